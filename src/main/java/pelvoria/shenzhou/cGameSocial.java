package pelvoria.shenzhou;

import java.util.Vector;

/**
 * World-interaction module: the social screens (states 23-31, 36, 50, 51, 54-56, 58-60, 67, 72,
 * 73), NPC dialogue, function menus and tasks, chat, friends, team, comrades, guild, rankings, the
 * trading post, country war events, sanctity animals, the tree view, mini-games and the per-frame
 * hooks of the main scene. Screen handlers take a phase: 0 enter, 1 update, 2 paint, 3 exit,
 * 4 shown, 5 hidden. Everything is static, filled by the message handlers in cConnect and read by
 * the screens.
 */
public final class cGameSocial extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {

    // main scene and frame hooks
    public static int activeSlot;
    public static boolean awaitingReply;
    public static boolean confirmed;
    public static String currentText;
    public static String currentTitle;
    public static boolean dirty2;
    public static boolean flashActive;
    public static int focusItem;
    public static boolean hasDialog;
    public static boolean inputBlocked;
    public static boolean isViewing;
    public static int lastViewId;
    public static MWLibItem linkedItem;
    public static int mode2;
    public static boolean panelVisible;
    public static boolean scrollPending;
    public static boolean socialDialogOpen;
    public static int socialMode;
    public static boolean socialPanelOpen;
    public static int tipIndex;
    public static MWLibItem tipTarget;
    public static int viewMode;

    // chat
    public static MWLibItem[] attachments = new MWLibItem[3];
    public static String[] attachNames = new String[3];
    public static String[] slotNames = new String[3];
    public static int attachmentCount;
    public static int chatChannel;
    public static MWLibQueue.Node chatCursor;
    public static String chatFooter;
    public static int chatLineCount;
    public static String[] chatLines;
    public static Vector[] chatLists;
    public static short[] chatMessageIds;
    public static boolean chatReady;
    public static int[][] chatRecords;
    public static int chatScrollX;
    public static int chatScrollY;
    public static int chatTargetId;
    public static String chatTargetName;
    public static String chatTitle;
    public static byte[] chatTypes;
    public static boolean inputActive;
    public static int lastChatTargetId;
    public static boolean pendingLeave;
    public static boolean privateChat;

    // NPC dialogue, function menu, tasks
    public static boolean autoAccept;
    public static Vector backStack = new Vector();
    public static int[][] blockTypes;
    public static byte buttonMode;
    public static int[][] cellRects;
    public static int[][] costItems;
    public static int currentIndex;
    public static String currentTitle2;
    public static int cursorLimit;
    public static short cursorSpan;
    public static short cursorX;
    public static short cursorY;
    public static byte[] dataBuffer;
    public static int[] eventCodes;
    public static String[] eventData;
    public static int extraCount;
    public static int extraSlots;
    public static String extraText;
    public static int firstItemIndex;
    public static int[][] groupEntries;
    public static boolean guideActive;
    public static boolean hasTarget;
    public static int headerCount;
    public static String headerText2;
    public static boolean inScene;
    public static int[][] itemList;
    public static String lastMessage;
    public static int listOffsetX;
    public static int[] listRect;
    public static int listScrollY;
    public static int listX;
    public static int listY;
    public static int[][] taskData;
    public static int[][] memberEntries;
    public static short[] menuKeys;
    public static int messageFlag;
    public static int moneyCost;
    public static int panelScroll;
    public static int pendingAction;
    public static int[][] questData;
    public static int questType;
    public static int[] resourceCounts;
    public static int[] rightListRect;
    public static int rightScrollY;
    public static int scrollIndex;
    public static int selectedTab;
    public static cUITree socialTree;
    public static Vector[] textBlocks;
    public static int visibleCount;

    // friends (1001-1007)
    public static boolean socialIconBlinking;
    public static boolean batchRemoveConfirm;
    public static boolean batchRemoveMode;
    public static boolean batchRemovePending;
    public static boolean batchResetConfirm;
    public static boolean batchResetMode;
    public static boolean batchResetPending;
    public static int bondCount;
    public static int[][] buttonRects2;
    public static short cachedShort;
    public static String currentName;
    public static int friendCursor;
    public static int[] friendIds;
    public static MWLibQueue friendList = new MWLibQueue();
    public static boolean friendMenuOpen;
    public static int friendTab;
    public static int friendTargetId;
    public static int goldCount;
    public static int[][] goodsCache;
    public static int honorPoints;
    public static int lastCode;
    public static int[] oldFriendIds;
    public static int pageCount;
    public static int requestId;
    public static int selectedFriend;
    public static int silverCount;
    public static boolean socialEnabled;
    public static int state;

    // team (1300-1312)
    public static boolean canInteract;
    public static int inviteId;
    public static String inviteName;
    public static boolean isTeamLeader;
    public static MWLibQueue itemQueue = new MWLibQueue();
    public static int scrollOffset;
    public static int selection;
    public static int troopTargetId;

    // comrades (1201-1216)
    public static int actorCount;
    public static Vector actorList;
    public static Vector allComrades;
    public static MWLibVector applyData;
    public static byte[] cardData;
    public static short[] cardLevels;
    public static MWLibVector cardList;
    public static String[] cardNames;
    public static int cardSelected;
    public static short[] cardStars;
    public static int clickedIndex2;
    public static Vector comradeList;
    public static boolean confirmReady;
    public static int focusId;
    public static MWLibVector friendsData;
    public static Effect particles;
    public static int selectedPlayerId;
    public static String selectedPlayerName;

    // guild (1700-1736, 2336)
    public static int acceptFlag;
    public static Vector applicantList;
    public static Vector applyList;
    public static int applySelected;
    public static MWLibVector blackList;
    public static boolean canIncrease;
    public static int currentPage;
    public static Vector dataList;
    public static MWLibVector dataVector;
    public static String detailText;
    public static int[][][] entryIdRows;
    public static int entryIndex;
    public static int[][] entryInfo;
    public static int[][][] entryNameRows;
    public static int[][][] entryTextPairs;
    public static Vector entryVector;
    public static Vector friendList2;
    public static int friendSelected;
    public static int[] hintCoords;
    public static String inputText;
    public static String labelText;
    public static int lastAnswer;
    public static String lastItemText2;
    public static int lastItemText;
    public static int lastTargetId;
    public static int listOffset;
    public static byte memberFlag;
    public static MWLibVector memberList;
    public static boolean membersLoaded;
    public static String nameText;
    public static String noticeText;
    public static int pageIndex2;
    public static int pageIndex;
    public static String pageLabel;
    public static int pageMax;
    public static int pendingIndex3;
    public static MWLibVector profileData;
    public static String profileText;
    public static int quantity;
    public static int queryId;
    public static boolean refreshing;
    public static int requestType;
    public static int selectedApplicant;
    public static int selectedItem;
    public static short selectedItemId;
    public static byte selectedType;
    public static boolean sellMode;
    public static int socialRequestId;
    public static int tabIndex;
    public static String titleA;
    public static String titleB;
    public static String titleDesc;
    public static String titleName;
    public static String titleText;

    // rankings, score lists, player info
    public static boolean dialogShowing;
    public static boolean infoLoaded;
    public static boolean infoReady;
    public static Vector infoText;
    public static int listIndex;
    public static int listScroll;
    public static int listSelection;
    public static int myScore;
    public static boolean pendingScoreQuery;
    public static int rankFirst;
    public static int[] rankIds;
    public static int[] rankLevels;
    public static String[][] rankRows;
    public static int rankSelected;
    public static int rankTab;
    public static Vector rankTable;
    public static Vector rankText;
    public static boolean rankUpdated;
    public static boolean roleShowing;
    public static Vector scoreLevels;
    public static int scorePage;
    public static java.util.Hashtable scoreTable = new java.util.Hashtable();
    public static short signatureTotal;
    public static Vector socialLists;

    // trading post and search (850-858)
    public static int bagPage;
    public static short bagPageCount;
    public static boolean bagSearch;
    public static int baseOffsetB;
    public static String contentB;
    public static int counterK;
    public static int cursorY2;
    public static int exchangeCount;
    public static int filterMax;
    public static int filterMin;
    public static String filterText;
    public static int[][] goodsA;
    public static int[][] goodsB;
    public static int goodsSelectX;
    public static int goodsSelectY;
    public static int groupScrollY;
    public static boolean hasDetail;
    public static int hoverIndex3;
    public static int hoverIndex4;
    public static int iconId;
    public static int inputNumber;
    public static String inputText2;
    public static byte modeC;
    public static byte modeD;
    public static boolean newSearch;
    public static String noteInput;
    public static int pageSize;
    public static int priceAmount;
    public static int quantity2;
    public static int queryLevel;
    public static int queryPage;
    public static int queryRange;
    public static String queryText;
    public static MWLibItem receivedItem;
    public static String receiverName;
    public static int savedFlag;
    public static byte savedTabType;
    public static int scrollL;
    public static int searchPage;
    public static short searchPageCount;
    public static boolean searching;
    public static byte selectedA;
    public static int tabIndex2;
    public static String title;

    // country war events
    public static boolean attacking;
    public static boolean dialogOpen;
    public static Vector eventList = new Vector();
    public static int fightSeconds;
    public static int fightSelected;
    public static byte fightTimerMode;
    public static int hoverIndex5;

    // sanctity animals
    public static int animalCursor;
    public static Vector animalList;
    public static int animalScroll;
    public static Vector animalText;
    public static boolean animalsReady;

    // tree view and mini-games
    public static int[][] assignCards;
    public static int[][] assignEntries;
    public static int[] assignMarks;
    public static int[] cycleInfo;
    public static cUITree treeControl;
    public static int treeCurrent;
    public static short treeHeader;
    public static int treePage;
    public static int treePrevious;
    public static int treeSelectedChild;
    public static int treeSelectedGroup;
    public static int treeTotal;

    // lists shared with the notice screens
    public static boolean clickHandled;
    public static int firstGroupCount;
    public static int menuResult;
    public static int noticeScroll;
    public static int pageIndex3;
    public static boolean refreshNeeded;
    public static int[][] relationData;
    public static int selectedId;
    public static int selectedRow;
    public static int selectedSub;

    // misc
    public static short[] commandIds;
    public static int commandIndex;
    public static MWLibVector currentEntry;
    public static MWLibQueue.Node currentNode;
    public static int extraFieldEnabled;
    public static boolean goodsPicked;
    public static int hitCount;
    public static byte loadState;
    public static boolean needsRefresh;
    public static MWLibQueue.Node nodeSecond;
    public static MWLibPlayer[] outroPlayers;
    public static String settingName;
    public static int settingValue;
    public static boolean showOverlay;
    public static int[][] socialEntries;
    public static String targetName;

    // player popup menu and social tabs
    public static int selectedMemberRow;
    public static int filterType;
    public static boolean firstSelected;
    public static int[] frameData;
    public static int optionCount;
    public static String[] options = new String[3];
    public static int recordIndex;
    public static Vector recordList;
    public static boolean requestPending;
    public static MWLibQueue.Node selectedNode;
    public static boolean useSecondPage;

    // titles (244)
    public static boolean inputLocked;
    public static String[] levelNames;
    public static int[][] levelTable;


    // ------------------------------------------------------------------------------------------
    // Shared page layout. Every social screen is drawn as one framed panel over the scene: a title
    // row, rows of 40 px, a close box in the top right corner and a slider past the visible rows.
    // Keys: 1 up, 2 down, 5 confirm, 19 back; a release inside a row picks it.
    // ------------------------------------------------------------------------------------------
    static final int PAGE_X = 60, PAGE_Y = 20, PAGE_W = 680, PAGE_H = 440, ROW_H = 40, ROWS = 8;
    // the pages' and the open chat's ground, over the map and the HUD
    static final int PAGE_GROUND = 0xFF7A8A9A;
    // chat log kept for the chat overlay and the two-line ticker, newest last
    private static MWLibQueue chatLog = new MWLibQueue();
    private static final int CHAT_MAX = 40;
    // system message ticker: each entry is {text, time left in ms}
    private static Vector tickerQueue = new Vector();
    private static int tickerX;

    static int pageX() {
        return cGame.panelX + PAGE_X;
    }

    static int pageY() {
        return cGame.panelY + PAGE_Y;
    }

    /** Scene behind, a ground over the whole screen (the HUD's keys do nothing here), the frame, and the title centred in
     * the title row. */
    static void paintPage(String title) {
        cGame.updateWithFlag(false, true);
        cGame.fillColorRect(0, 0, cGame.screenWidth, cGame.screenHeight, PAGE_GROUND);
        cGameGoods.paintPanel(pageX(), pageY(), PAGE_W, PAGE_H);
        if (title != null) {
            cGameUtils.drawOutlinedString(g, title, -6038, -16777216, pageX() + PAGE_W / 2, pageY() + 22, 3);
        }
        cGameUtils.drawOutlinedString(g, "X", -1, -16777216, pageX() + PAGE_W - 30, pageY() + 22, 3);
    }

    /** Back key, or a release on the close box. */
    static boolean isClosing() {
        return cGame.currentState == 19 || cGameUI.isTouchReleaseInRect(pageX() + PAGE_W - 60, pageY(), 60, 32, true);
    }

    /** Index of the row released on, counting from first, or -1. Rows start 60 px below the top. */
    static int touchedRow(int first, int count) {
        for (int i = 0; i < ROWS && first + i < count; i++) {
            if (cGameUI.isTouchReleaseInRect(pageX() + 20, pageY() + 60 + i * ROW_H, PAGE_W - 40, ROW_H, true)) {
                return first + i;
            }
        }
        return -1;
    }

    /** Moves a cursor with keys 1/2 inside [0, count). */
    static int moveCursor(int cursor, int count) {
        if (cGame.currentState == 1 && cursor > 0) {
            cursor--;
        } else if (cGame.currentState == 2 && cursor < count - 1) {
            cursor++;
        }
        return cursor;
    }

    /** First visible row that keeps the cursor on screen. */
    static int firstRow(int cursor) {
        return cursor < ROWS ? 0 : cursor - ROWS + 1;
    }

    /** A button of the bottom bar: its box, its label, greyed while it does nothing. */
    static void paintButton(int x, String label, boolean enabled) {
        int y = pageY() + PAGE_H - 50;
        cGame.pushRect(x, y, 140, 44, enabled ? 1291830566 : 1275068416);
        cGameUtils.drawOutlinedString(g, label, enabled ? -1 : -8355712, -16777216, x + 70, y + 22, 3);
    }

    /** One row: a highlight bar under the selected row and the text at its left. */
    static void paintRow(int slot, String text, boolean selected, int color) {
        int y = pageY() + 60 + slot * ROW_H;
        cGame.pushRect(pageX() + 20, y, PAGE_W - 40, ROW_H - 2, selected ? 1291830566 : 1275068416);
        cGameUtils.drawOutlinedString(g, text, color, -16777216, pageX() + 30, y + ROW_H / 2, 6);
    }

    /** Rows first..first+ROWS of a string list, and the slider past ROWS rows. */
    static void paintRows(String[] rows, int cursor) {
        if (rows == null) {
            return;
        }
        int first = firstRow(cursor);
        for (int i = 0; i < ROWS && first + i < rows.length; i++) {
            paintRow(i, rows[first + i], first + i == cursor, -1);
        }
        if (rows.length > ROWS) {
            cGameUI.paintSlider(pageX() + PAGE_W - 22, pageY() + 60, ROWS * ROW_H, -first * ROW_H, rows.length * ROW_H);
        }
    }

    /** Formatted text inside the page, clipped to the area below the title. */
    static void paintText(Vector text, int x, int y, int w, int h, int scroll) {
        if (text == null) {
            return;
        }
        SetClip(x, y, w, h);
        strFmtDraw(text, x, y + scroll);
        cGame.resetClip();
        if (strFmtGetLines(text) * 26 > h) {
            cGameUI.paintSlider(x + w, y, h, scroll, strFmtGetLines(text) * 26);
        }
    }

    /** Scroll of a text area by keys 1/2, kept between the end of the text and 0. */
    static int scrollText(Vector text, int scroll, int h) {
        if (text == null) {
            return 0;
        }
        int max = strFmtGetLines(text) * 26 - h;
        if (cGame.currentState == 1) {
            scroll += 26;
        } else if (cGame.currentState == 2) {
            scroll -= 26;
        }
        if (scroll < -max) {
            scroll = -max;
        }
        return scroll > 0 ? 0 : scroll;
    }

    static Vector format(String text, int w) {
        Vector v = new Vector();
        strFmtReset(v, 0, 0);
        strFmtText(v, text == null ? "" : text, w, 26);
        return v;
    }

    // ------------------------------------------------------------------------------------------
    // B. Main scene and frame hooks
    // ------------------------------------------------------------------------------------------

    /** Every frame from cGame.updateFrame: ages the ticker entries, the head one scrolls in. */
    public static void updateSystemMessages() {
        if (tickerQueue.size() == 0) {
            return;
        }
        Object[] head = (Object[]) tickerQueue.elementAt(0);
        int left = ((Integer) head[1]).intValue() - s_game_frameDT;
        head[1] = new Integer(left);
        tickerX -= s_game_frameDT / 10 + 1;
        if (left <= 0 || tickerX < -GetStringWidth((String) head[0])) {
            tickerQueue.removeElementAt(0);
            tickerX = cGame.screenWidth;
        }
    }

    /** Over every screen: the head of the ticker in a translucent band at the top. */
    public static void drawSystemMessage() {
        if (tickerQueue.size() == 0 || cGame.mode == 69 || cGame.mode == 70) {
            return;
        }
        String text = (String) ((Object[]) tickerQueue.elementAt(0))[0];
        cGame.pushRect(0, 60, cGame.screenWidth, 28, 1275068416);
        SetClip(0, 60, cGame.screenWidth, 28);
        cGameUtils.drawOutlinedString(g, text, -256, -16777216, tickerX, 74, 6);
        cGame.resetClip();
    }

    /** Channel 9 (system) chat lines go to the ticker for 15 s. */
    public static void addMessage(String text) {
        if (tickerQueue.size() == 0) {
            tickerX = cGame.screenWidth;
        }
        tickerQueue.addElement(new Object[] {text, new Integer(15000)});
    }

    /** State 9 entry: the chat overlay starts closed, the bottom lines show the last two. */
    public static void createPlayerView() {
        selectedNode = null;
        chatScrollY = 0;
        chatLineCount = chatLog.m_size > 1 ? 2 : chatLog.m_size;
    }

    /** Opens the chat overlay of the map (button 7 or a tap on the chat lines). */
    public static void enterScene() {
        inScene = true;
        canUseJoyStick = false; // the overlay covers the stick, as the bag does
        pendingLeave = false;
        selectedNode = null;
        cGame.resetInput();
    }

    /** Closes the chat overlay. */
    public static void exitScene() {
        if (!inScene) {
            return;
        }
        inScene = false;
        canUseJoyStick = true;
        selectedNode = null;
    }

    /** State 9 update: input of the open chat overlay. */
    public static void closeSocial() {
        if (!inScene) {
            return;
        }
        updateChatOverlay();
    }

    /** State 9 update with no overlay open: a tap on the bottom chat lines opens the chat. */
    public static void handleTouch(int x, int h) {
        if (chatLineCount > 0 && cGameUI.isTouchReleaseInRect(x + 202, cGame.screenHeight - h, cGame.screenWidth - 407, h, true)) {
            enterScene();
        }
    }

    /** Leaving the map: overlays close; pendingLeave is kept so the chat button still blinks. */
    public static void processPendingLeave() {
        inScene = false;
        hasTarget = false;
        selectedNode = null;
    }

    /** Team members on the map carry a mark over their heads. */
    public static void paintTeamMarks() {
        if (itemQueue == null || itemQueue.m_size < 2) {
            return;
        }
        for (MWLibQueue.Node node = itemQueue.m_head; node != null; node = node.m_next) {
            int[] member = (int[]) node.data;
            cEnemy enemy = cGameUtils.getEnemy(member[0]);
            if (enemy != null && enemy != cGame.hero && enemy.player != null) {
                cGame.sprites[2].PaintFrame(g, 88, enemy.player.posX - 8, enemy.player.posY - 90, 0);
            }
        }
    }

    /** Whether the actor id belongs to a team member (other than the hero). */
    public static boolean hasNodeWithId(int id) {
        if (itemQueue == null) {
            return false;
        }
        for (MWLibQueue.Node node = itemQueue.m_head; node != null; node = node.m_next) {
            if (((int[]) node.data)[0] == id) {
                return true;
            }
        }
        return false;
    }

    /** Progress bar type 4 ended: switch to the line picked on the world map (254). */
    public static void finishAction() {
        cGame.sendMessage((short) 254, cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, loadState));
    }

    /** Function grid item 25: closes the NPC panel and every overlay of the map. */
    public static void hidePanel() {
        panelVisible = false;
        exitScene();
        hasTarget = false;
        cGameUI.resetMapState();
    }

    /** Function grid item 56: the trading post (858 brings its category tree, then state 58). */
    public static void sendOpenShop() {
        searchPage = 1;
        newSearch = true;
        cGame.s_connect.SendMessage((short) 858);
    }

    // ------------------------------------------------------------------------------------------
    // C. Chat. cChat.count is the channel: 0 world, 1 private, 2 team, 3 guild, 4 country,
    // 5 nearby (bubble only), 6 notice, 7 system, 8 trumpet, 9 ticker, 10 announcement.
    // ------------------------------------------------------------------------------------------
    public static int[] colorPalette = {-1, -65281, -16711936, -16744193, -23296, -1, -256, -256, -39322, -256, -256};
    // tab of the chat overlay: the channel shown, -1 for all
    private static int chatFilter = -1;
    // last tag seen on each channel, the labels of the chat overlay tabs
    private static String[] channelNames = new String[11];
    // speakers offered by state 55
    private static Vector chatTargets = new Vector();
    private static int targetCursor;

    /** A received line: kept in the log (oldest dropped past CHAT_MAX) and shown in the ticker rows. */
    public static void addChatMessage(cChat chat, String text) {
        if (chat.count != 1 && chat.count < channelNames.length && chat.channelName != null && chat.channelName.length() > 0) {
            channelNames[chat.count] = chat.channelName;
        }
        chat.messages = format(text, 520);
        chat.width = strFmtGetLines(chat.messages);
        chatLog.push(chat);
        if (chatLog.m_size > CHAT_MAX) {
            if (chatLog.m_head == selectedNode) {
                selectedNode = null;
            }
            chatLog.remove(chatLog.m_head);
        }
        chatLineCount = chatLog.m_size > 1 ? 2 : chatLog.m_size;
        hitCount++;
    }

    /**
     * Marks the link spans of a line ("[\S]name[S]", one per option) in the colour of their option
     * (colors[i*3] indexes cGameGoods.colorTable); the rest keeps the channel colour.
     */
    public static String formatLinks(String text, int[] colors, int channel, boolean bubble) {
        StringBuffer out = new StringBuffer();
        int from = 0;
        int link = 0;
        int start;
        while ((start = text.indexOf("[\\S]", from)) >= 0) {
            int end = text.indexOf("[S]", start + 4);
            if (end < 0) {
                break;
            }
            out.append(text.substring(from, start));
            int color = colors != null && link * 3 < colors.length ? cGameGoods.colorTable[colors[link * 3] % cGameGoods.colorTable.length] : colorPalette[channel];
            String name = text.substring(start + 4, end);
            out.append(cGameGoods.colorText(bubble ? name : "[\\S]" + name + "[S]", color)).append(cGameGoods.colorText("", colorPalette[channel]));
            from = end + 3;
            link++;
        }
        return out.append(text.substring(from)).toString();
    }

    /** Text of a nearby bubble: the links coloured but not clickable. */
    public static String colorizeText(String text, int[] colors, int channel) {
        return cGameGoods.colorText(formatLinks(text, colors, channel, true), colorPalette[channel]);
    }

    /** Announcement lines (channel 10) name a player: his name goes to the ticker. */
    public static void sendNameRequest(String text) {
        addMessage(text);
    }

    /** After login: the log and the ticker restart empty. */
    public static void updateChat() {
        chatLog.clear();
        tickerQueue.removeAllElements();
        chatLineCount = 0;
        chatFilter = -1;
        pendingLeave = false;
        attachmentCount = 0;
        attachments = new MWLibItem[3];
        chatChannel = 0;
    }

    /**
     * Sends a chat line (700): channel, target id (-1 for none), target name, the text and the
     * ids of the attached items.
     */
    public static void postMessage(int channel, int targetId, String text, int kind) {
        if (text == null || text.trim().length() == 0) {
            return;
        }
        byte[] b = MWLibConnect.temp_byte;
        int pos = cGame.Mem_SetByte(b, 0, (byte) kind);
        pos = cGame.Mem_SetInt(b, pos, targetId);
        pos = cGame.Mem_SetString(b, pos, kind == 1 && chatTargetName != null ? chatTargetName : "");
        pos = cGame.Mem_SetString(b, pos, text);
        pos = cGame.Mem_SetByte(b, pos, (byte) attachmentCount);
        for (int i = 0; i < attachments.length; i++) {
            if (attachments[i] != null) {
                pos = cGame.Mem_SetString(b, pos, attachments[i].m_id);
                attachments[i] = null;
            }
        }
        attachmentCount = 0;
        cForm.text = null;
        cGame.sendMessage((short) 700, pos);
    }

    /** Form 31: the name of the player to chat with in private; the input form follows. */
    public static void sendChatText(String name) {
        if (name == null || name.trim().length() == 0) {
            return;
        }
        targetName = name.trim();
        chatTargetId = -1;
        chatTargetName = targetName;
        chatTitle = targetName;
        openChat();
    }

    /** Popup action 3: private chat with the chosen player, the input form opens on channel 1. */
    public static void openChat() {
        chatChannel = 1;
        privateChat = true;
        chatFilter = 1;
        inScene = true;
        canUseJoyStick = false;
        awaitingReply = cGame.mode != 9;
        pendingLeave = false;
        cGame.showForm(new cForm(chatTitle == null ? cGameUtils.getString(478) : chatTitle, 25));
    }

    /** Dungeon member list: chat with the member picked there (focusItem, currentTitle). */
    public static void openTargetChat() {
        chatTargetId = focusItem;
        chatTargetName = currentTitle;
        chatTitle = currentTitle;
        lastChatTargetId = focusItem;
        openChat();
    }

    /** Rows of the log on the given channel (-1 all), newest first. */
    private static Vector chatRows() {
        Vector rows = new Vector();
        for (MWLibQueue.Node node = chatLog.m_rear; node != null; node = node.m_prev) {
            if (chatFilter == -1 || ((cChat) node.data).count == chatFilter) {
                rows.addElement(node);
            }
        }
        return rows;
    }

    /** Chat overlay input: channel tabs, picking a line (its links), input and close. */
    private static void updateChatOverlay() {
        int x = 20, y = 80, w = 540, h = cGame.screenHeight - 160;
        for (int i = 0; i < 5; i++) {
            if (cGameUI.isTouchReleaseInRect(x + i * 90, y - 40, 88, 38, true)) {
                chatFilter = i == 0 ? -1 : i - 1;
                chatChannel = i == 0 ? 0 : i - 1;
                chatScrollY = 0;
                selectedNode = null;
            }
        }
        Vector rows = chatRows();
        int lineY = y + chatScrollY;
        for (int i = 0; i < rows.size(); i++) {
            MWLibQueue.Node node = (MWLibQueue.Node) rows.elementAt(i);
            int lh = ((cChat) node.data).width * 26;
            if (cGameUI.isTouchReleaseInRect(x, lineY, w, lh, lineY >= y && lineY < y + h)) {
                selectedNode = node;
                cChat chat = (cChat) node.data;
                if (chat.count == 1 || chat.channelId != cGame.hero.uid) {
                    chatTargetId = chat.channelId;
                    chatTargetName = chat.channelName;
                }
            }
            lineY += lh;
        }
        if (cGame.currentState == 1 && chatScrollY < 0) {
            chatScrollY += 26;
        } else if (cGame.currentState == 2 && lineY > y + h) {
            chatScrollY -= 26;
        }
        if (cGameUI.isTouchReleaseInRect(x, y + h + 10, 200, 50, true) || cGame.currentState == 5) {
            inputActive = true;
            privateChat = chatChannel == 1;
            cGame.showForm(new cForm(cGameUtils.getString(478), privateChat ? 25 : 24));
        } else if (cGameUI.isTouchReleaseInRect(x + w - 100, y + h + 10, 100, 50, true) || cGame.currentState == 19) {
            exitScene();
        }
        cGame.resetInput();
    }

    /** The open chat overlay on its ground, or the last two lines at the bottom of the map. */
    public static void paintChat() {
        if (!inScene) {
            int y = cGame.screenHeight - 4 - (chatLineCount == 1 ? 40 : 80);
            int i = 0;
            for (MWLibQueue.Node node = chatLog.m_rear; node != null && i < chatLineCount; node = node.m_prev, i++) {
                Vector v = ((cChat) node.data).messages;
                SetClip(202, y, cGame.screenWidth - 454, chatLineCount == 1 ? 40 : 80);   // ends left of the HUD's key Sk3 (x 552)
                strFmtDraw(v, 202, y + (chatLineCount - 1 - i) * 40);
                cGame.resetClip();
            }
            return;
        }
        int x = 20, y = 80, w = 540, h = cGame.screenHeight - 160;
        cGame.fillColorRect(0, 0, cGame.screenWidth, cGame.screenHeight, PAGE_GROUND);
        cGameGoods.paintPanel(x - 10, y - 50, w + 20, h + 120);
        for (int i = 0; i < 5; i++) {
            boolean on = i == 0 ? chatFilter == -1 : chatFilter == i - 1;
            cGame.pushRect(x + i * 90, y - 40, 88, 38, on ? 1291830566 : 1275068416);
            String label = i == 0 ? "*" : i == 2 && chatTargetName != null ? chatTargetName : channelNames[i - 1];
            cGameUtils.drawOutlinedString(g, label == null ? "" : label, on ? -256 : colorPalette[i == 0 ? 0 : i - 1], -16777216, x + i * 90 + 44, y - 21, 3);
        }
        SetClip(x, y, w, h);
        Vector rows = chatRows();
        int lineY = y + chatScrollY;
        for (int i = 0; i < rows.size(); i++) {
            MWLibQueue.Node node = (MWLibQueue.Node) rows.elementAt(i);
            cChat chat = (cChat) node.data;
            if (node == selectedNode) {
                cGame.pushRect(x, lineY, w, chat.width * 26, 1291830566);
            }
            strFmtDraw(chat.messages, x, lineY);
            lineY += chat.width * 26;
        }
        cGame.resetClip();
        cGameUtils.drawOutlinedString(g, privateChat && chatTargetName != null ? chatTargetName : cGameUtils.getString(478), -1, -16777216, x + 100, y + h + 35, 3);
        cGameUtils.drawOutlinedString(g, "X", -1, -16777216, x + w - 50, y + h + 35, 3);
    }

    /** State 55: picks the private chat target among the team and the last speakers. */
    public static void setChatTarget(int phase) {
        if (phase == 0) {
            chatTargets = new Vector();
            for (MWLibQueue.Node node = chatLog.m_rear; node != null; node = node.m_prev) {
                cChat chat = (cChat) node.data;
                if (chat.channelName != null && chat.channelName.length() > 0 && chat.channelId != cGame.hero.uid) {
                    boolean known = false;
                    for (int i = 0; i < chatTargets.size(); i++) {
                        known |= ((cChat) chatTargets.elementAt(i)).channelId == chat.channelId;
                    }
                    if (!known) {
                        chatTargets.addElement(chat);
                    }
                }
            }
            targetCursor = 0;
        } else if (phase == 1) {
            cGame.updateSceneFrame();
            targetCursor = moveCursor(targetCursor, chatTargets.size());
            int row = touchedRow(firstRow(targetCursor), chatTargets.size());
            if (row != -1 || cGame.currentState == 5 && chatTargets.size() > 0) {
                cChat chat = (cChat) chatTargets.elementAt(row != -1 ? row : targetCursor);
                chatTargetId = chat.channelId;
                chatTargetName = chat.channelName;
                chatTitle = chat.channelName;
                lastChatTargetId = chatTargetId;
                cGame.setPendingState(9);
                awaitingReply = true;
                openChat();
            } else if (isClosing()) {
                cGame.setPendingState(9);
            }
            cGame.resetInput();
        } else if (phase == 2) {
            paintPage(null);
            String[] rows = new String[chatTargets.size()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = ((cChat) chatTargets.elementAt(i)).channelName;
            }
            paintRows(rows, targetCursor);
        }
    }

    // ------------------------------------------------------------------------------------------
    // D. NPC dialogue (607 -> 28, 1700 -> 25), function menu (608 -> 27), task and text pages
    // (609/650 task data, 701/702/703 -> 30, 1614 -> 50, 1615 -> 51, 1605 -> 36), task accept page
    // (1401 -> 72, 1402 back), auto-path (704).
    // ------------------------------------------------------------------------------------------

    /** Remembers how the current NPC page was reached (message id and NPC name), for goBack. */
    public static void addKey(int messageId, String name) {
        backStack.addElement(new Object[] {new Integer(messageId), name});
    }

    /** 1402 with a kept page: asks the NPC of the top of the back stack again. */
    public static void goBack() throws java.io.UnsupportedEncodingException {
        if (backStack.size() == 0) {
            cGame.setPendingState(9);
            return;
        }
        Object[] key = (Object[]) backStack.lastElement();
        int len = MWLib.Mem_SetString(MWLibConnect.temp_byte, 0, (String) key[1]);
        cGame.sendMessage((short) ((Integer) key[0]).intValue(), len);
    }

    /**
     * Picks a function or task by id (706): -2 from an NPC menu of one entry, -1 from the task list
     * of the map, which has no NPC and so opens the standalone menu page.
     */
    public static void sendItemAction(int id, int from) {
        if (from == -1) {
            hasTarget = false;
        }
        cGame.sendMessage((short) 706, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, id));
    }

    /** Walks to a task target (704: type 0, target id, name of the target). */
    public static void startAutoPath(int targetId, int nameKey) {
        questType = 0;
        questData = new int[][] {{0, nameKey, targetId}};
        cGame.s_connect.SendMessage((short) 704);
    }

    /**
     * Function grid item 55 (type 0) and the entry box under the task list (type 1): the task log
     * on that tab.
     */
    public static void setTabType(int type) {
        selectedType = (byte) type;
        cGame.sendMessage((short) 1160, cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) type));
    }

    /** Task 610: the entry left the task list; the open task page follows. */
    public static void updateButtonStates() {
        if (cGame.mode == 29 || cGame.mode == 30) {
            buildInfoPanel();
        }
    }

    /**
     * Lays out the text page from the chat* fields: block 0 title and footer, the header rows
     * (entries of type 0) on the left, the option rows on the right. Element 0 of each block holds
     * its origin, which the touch helpers of cGameUI read.
     */
    public static void buildInfoPanel() {
        int n = chatMessageIds == null ? 0 : chatMessageIds.length;
        textBlocks = new Vector[n + 1];
        blockTypes = new int[n + 1][];
        listRect = new int[] {cGame.panelX + 80, cGame.panelY + 80, 300, 340};
        rightListRect = new int[] {cGame.panelX + 420, cGame.panelY + 80, 300, 340};
        listScrollY = rightScrollY = scrollIndex = 0;
        listOffsetX = listRect[0] - 38;
        textBlocks[0] = new Vector();
        strFmtReset(textBlocks[0], 0, 0);
        strFmtText(textBlocks[0], cGameGoods.colorText((chatTitle == null ? "" : chatTitle) + "\n", -23227) + (chatFooter == null ? "" : chatFooter), 300, 26);
        blockTypes[0] = new int[] {n > 0 ? chatTypes[0] : 0, 0};
        int leftY = s_strFmtCurrentY;
        int rightY = 0;
        headerCount = 0;
        for (int i = 0; i < n; i++) {
            boolean header = chatTypes[i] == 0 && headerCount == i;
            if (header) {
                headerCount++;
            }
            Vector v = new Vector();
            strFmtReset(v, 0, header ? leftY : rightY);
            strFmtText(v, header ? chatLines[i * 3] : cGameGoods.colorText(chatLines[i * 3], -256), 300, 26);
            if (header) {
                leftY = s_strFmtCurrentY;
            } else {
                rightY = s_strFmtCurrentY + 14;
            }
            textBlocks[i + 1] = v;
            blockTypes[i + 1] = new int[] {chatTypes[i], chatMessageIds[i]};
        }
        visibleCount = n - headerCount;
        chatReady = false;
    }

    /** 701: the options of the open page changed; the page is laid out again. */
    public static void refreshSelection() {
        buildInfoPanel();
    }

    /** An option of the text page: its message id with its value as the payload. */
    private static void pickTextOption(int block) {
        int e = block - 1;
        if (e < 0 || chatMessageIds == null || e >= chatMessageIds.length) {
            return;
        }
        if (chatMessageIds[e] <= 0) {
            cGame.setPendingState(9);
            return;
        }
        currentIndex = e;
        cGame.sendMessage(chatMessageIds[e], cGame.Mem_SetString(MWLibConnect.temp_byte, 0, chatLines[e * 3 + 1]));
    }

    /** States 29, 30 and 51: the text page of a task or NPC. */
    public static void handleTextPage(int phase) {
        if (phase == 0) {
            if (textBlocks == null || chatReady) {
                buildInfoPanel();
            }
            currentIndex = 0;
        } else if (phase == 1) {
            cGame.updateSceneFrame();
            if (chatReady) {
                buildInfoPanel();
            }
            int picked = cGameUI.findTouchedFollowing();
            if (picked == -1 && (cGame.mode == 29 || cGame.mode == 51)) {
                picked = cGameUI.findTouchedItem2();
            }
            if (picked > headerCount) {
                pickTextOption(picked);
            } else if (cGame.currentState == 5 && visibleCount > 0) {
                pickTextOption(headerCount + 1 + currentIndex);
            } else if (isClosing()) {
                taskData = null;
                cGame.setPendingState(9);
            } else {
                currentIndex = moveCursor(currentIndex, visibleCount);
            }
            cGame.resetInput();
        } else if (phase == 2) {
            paintPage(chatTitle);
            if (textBlocks == null) {
                return;
            }
            SetClip(listRect[0], listRect[1], listRect[2], listRect[3]);
            for (int i = 0; i <= headerCount && i < textBlocks.length; i++) {
                strFmtDraw(textBlocks[i], listRect[0], listRect[1] + listScrollY);
            }
            SetClip(rightListRect[0], rightListRect[1], rightListRect[2], rightListRect[3]);
            for (int i = headerCount + 1; i < textBlocks.length; i++) {
                int[] origin = (int[]) textBlocks[i].elementAt(0);
                if (i - headerCount - 1 == currentIndex) {
                    cGame.pushRect(rightListRect[0], rightListRect[1] + rightScrollY + origin[1] - 2, rightListRect[2], strFmtGetLines(textBlocks[i]) * 26, 1291830566);
                }
                strFmtDraw(textBlocks[i], rightListRect[0], rightListRect[1] + rightScrollY);
            }
            cGame.resetClip();
        } else if (phase == 3) {
            chatReady = false;
        }
    }

    /** State 28: the NPC's words (headerText2) and his answers (eventData: label, value, -). */
    public static void handleNpcTalk(int phase) {
        if (phase == 0) {
            currentIndex = 0;
            panelScroll = 0;
            listX = pageX() + 200;
            listY = pageY() + 260;
            dialogVector = format(headerText2, PAGE_W - 80);
        } else if (phase == 1) {
            cGame.updateSceneFrame();
            int n = eventData == null ? 0 : eventData.length / 3;
            int picked = n > 0 ? cGameUI.findTouchedButton() : -1;
            if (picked != -1 || cGame.currentState == 5 && n > 0) {
                currentIndex = picked != -1 ? picked : currentIndex;
                cGame.s_connect.SendMessage((short) 1700);
            } else if (isClosing() || cGame.currentState == 5) {
                eventData = null;
                headerText2 = null;
                cGame.setPendingState(9);
            } else {
                currentIndex = moveCursor(currentIndex, n);
            }
            cGame.resetInput();
        } else if (phase == 2) {
            paintPage(cGame.hero.target != null ? cGame.hero.target.text : null);
            paintText(dialogVector, pageX() + 40, pageY() + 60, PAGE_W - 80, 170, 0);
            for (int i = 0; eventData != null && i < eventData.length / 3; i++) {
                int y = listY + i * 40 - 20 + panelScroll;
                cGame.pushRect(listX + 25, y, 250, 38, i == currentIndex ? 1291830566 : 1275068416);
                cGameUtils.drawOutlinedString(g, eventData[i * 3], -6038, -16777216, listX + 150, y + 19, 3);
            }
        } else if (phase == 3) {
            dialogVector = null;
        }
    }
    // the formatted NPC words of state 28
    private static Vector dialogVector;

    /** State 25: the answer of the NPC to the chosen line (1700). */
    public static void handleNpcAnswer(int phase) {
        if (phase == 0) {
            dialogVector = format(noticeText, PAGE_W - 80);
            noticeScroll = 0;
        } else if (phase == 1) {
            cGame.updateSceneFrame();
            noticeScroll = scrollText(dialogVector, noticeScroll, 360);
            if (isClosing() || cGame.currentState == 5 || cGameUI.isTouchReleaseInRect(pageX(), pageY() + 60, PAGE_W, 380, true)) {
                cGame.setPendingState(backStack.size() > 0 && lastItemText == 1 ? 28 : 9);
            }
            cGame.resetInput();
        } else if (phase == 2) {
            paintPage(null);
            paintText(dialogVector, pageX() + 40, pageY() + 60, PAGE_W - 80, 360, noticeScroll);
        } else if (phase == 3) {
            dialogVector = null;
        }
    }

    /** State 27: the function menu of the NPC, a tree of groups and entries (608). */
    public static void updateTaskPanel(int phase) {
        if (phase == 0) {
            if (socialTree != null) {
                socialTree.collapseAll();
            }
        } else if (phase == 1) {
            cGame.updateSceneFrame();
            if (socialTree != null && socialTree.tree != null) {
                socialTree.isTouched();
                cTree node = cGameUI.createTree(socialTree);
                if (node != null && node.tags != null) {
                    sendItemAction(node.tags[0], -2);
                    socialTree.update();
                }
            }
            if (isClosing()) {
                hasTarget = false;
                cGame.setPendingState(9);
            }
            cGame.resetInput();
        } else if (phase == 2) {
            paintPage(cGame.hero.target != null ? cGame.hero.target.text : null);
            if (socialTree != null && socialTree.tree != null) {
                socialTree.draw();
            }
        } else if (phase == 3) {
            hasTarget = false;
        }
    }

    /** 1605 while in state 36: the server menu changed under the open page. */
    public static void initDetailPanel() {
        currentIndex = 0;
        guideActive = false;
    }

    /** State 36: a server-defined menu (lastMessage, the rows of eventData: label, value, text, with their menuKeys). */
    public static void loadSocialResource(int phase) {
        if (phase == 0) {
            initDetailPanel();
            dialogVector = format(lastMessage, PAGE_W - 80);
        } else if (phase == 1) {
            cGame.updateSceneFrame();
            int n = menuKeys == null ? 0 : menuKeys.length;
            visibleCount = n;
            currentIndex = moveCursor(currentIndex, n);
            int row = touchedRow(firstRow(currentIndex), n);
            if (row != -1 || cGame.currentState == 5 && n > 0) {
                currentIndex = row != -1 ? row : currentIndex;
                if (dataBuffer[currentIndex] == 0) {
                    cGame.sendText(eventData[currentIndex * 3 + 2]);
                } else {
                    cGame.sendMessage(menuKeys[currentIndex], cGame.Mem_SetString(MWLibConnect.temp_byte, 0, eventData[currentIndex * 3 + 1]));
                }
            } else if (isClosing()) {
                eventData = null;
                menuKeys = null;   // its rows go with their labels: this frame's paint sizes them by menuKeys
                cGame.setPendingState(9);
            }
            cGame.resetInput();
        } else if (phase == 2) {
            paintPage(eventData != null && eventData.length > 0 ? null : lastMessage);
            String[] rows = new String[menuKeys == null ? 0 : menuKeys.length];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = eventData[i * 3];
            }
            paintRows(rows, currentIndex);
        } else if (phase == 3) {
            dialogVector = null;
        }
    }

    private static int menuCursor;

    /** State 50: a record list (1614), one row per chatRecords entry (text, count, state). */
    public static void handleRecordList(int phase) {
        if (phase == 0) {
            menuCursor = 0;
        } else if (phase == 1) {
            cGame.updateSceneFrame();
            menuCursor = moveCursor(menuCursor, chatRecords == null ? 0 : chatRecords.length);
            if (isClosing()) {
                cGame.setPendingState(9);
            }
            cGame.resetInput();
        } else if (phase == 2) {
            paintPage(chatTitle);
            String[] rows = new String[chatRecords == null ? 0 : chatRecords.length];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = ServerStringContainer_Get(4).getValue(chatRecords[i][1]) + "  " + chatRecords[i][2];
            }
            paintRows(rows, menuCursor);
        }
    }

    /**
     * State 72: the task offered by the NPC (1401). Accepting sends 1402 with the task id
     * (moneyCost) and the reward picked among costItems; autoAccept tasks are taken on entry.
     */
    public static void updateShopPage(int phase) {
        if (phase == 0) {
            dialogVector = format(headerText2 + (extraText != null && extraText.length() > 0 ? extraText + " " + extraCount : ""), PAGE_W - 80);
            noticeScroll = 0;
            menuCursor = 0;
            if (autoAccept) {
                acceptTask();
            }
        } else if (phase == 1) {
            cGame.updateSceneFrame();
            noticeScroll = scrollText(dialogVector, noticeScroll, 300);
            for (int i = 0; costItems != null && i < costItems.length; i++) {
                if (cGameUI.isTouchReleaseInRect(pageX() + 40 + i * 90, pageY() + 370, 80, 50, true)) {
                    menuCursor = i;
                }
            }
            if (cGame.currentState == 5 || cGameUI.isTouchReleaseInRect(pageX() + PAGE_W - 200, pageY() + 370, 160, 50, true)) {
                acceptTask();
            } else if (isClosing()) {
                cGame.setPendingState(backStack.size() > 0 ? 27 : 9);
            }
            cGame.resetInput();
        } else if (phase == 2) {
            paintPage(currentTitle2);
            paintText(dialogVector, pageX() + 40, pageY() + 60, PAGE_W - 80, 300, noticeScroll);
            for (int i = 0; costItems != null && i < costItems.length; i++) {
                cGame.pushRect(pageX() + 40 + i * 90, pageY() + 370, 80, 50, i == menuCursor ? 1291830566 : 1275068416);
                cGameUtils.drawOutlinedString(g, ServerStringContainer_Get(2).getValue(costItems[i][1]), -1, -16777216, pageX() + 80 + i * 90, pageY() + 395, 3);
            }
            cGame.pushRect(pageX() + PAGE_W - 200, pageY() + 370, 160, 50, 1291830566);
            cGameUtils.drawOutlinedString(g, cGameUtils.getString(44), -1, -16777216, pageX() + PAGE_W - 120, pageY() + 395, 3);
        } else if (phase == 3) {
            dialogVector = null;
        }
    }

    private static void acceptTask() {
        int pos = cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, moneyCost);
        pos = cGame.Mem_SetInt(MWLibConnect.temp_byte, pos, costItems != null && costItems.length > 0 ? costItems[menuCursor][0] : -1);
        cGame.sendMessage((short) 1402, pos);
        messageFlag = 1;
    }

    /** State 31: the text of the selected task in the task data of 609/650 (taskData). */
    public static void handleTaskText(int phase) {
        if (phase == 0) {
            noticeScroll = 0;
        } else if (phase == 1) {
            cGame.updateSceneFrame();
            if (taskData != null && chatLists == null) {
                cGameNotice.buildSocialLists();
            }
            if (isClosing()) {
                cGame.setPendingState(9);
            }
            cGame.resetInput();
        } else if (phase == 2) {
            paintPage(null);
            SetClip(pageX() + 40, pageY() + 60, PAGE_W - 80, 360);
            for (int i = 0; chatLists != null && i < chatLists.length; i++) {
                strFmtDraw(chatLists[i], pageX() + 40, pageY() + 60 + noticeScroll);
            }
            cGame.resetClip();
        } else if (phase == 3) {
            chatLists = null;
        }
    }

    // ------------------------------------------------------------------------------------------
    // E. Friends (1001-1007), state 23. friendList rows (mapBytes[25]): [0] name key (container 4),
    // [1] title, [2] guild, [3] level, [4] map, [5] online. frameData marks rows for batch actions.
    // ------------------------------------------------------------------------------------------

    /** Friend requests of the panel, each with the payload its reply expects. */
    public static void sendRequest(short id) {
        byte[] b = MWLibConnect.temp_byte;
        int pos = 0;
        switch (id) {
            case 1001:
                pos = cGame.Mem_SetByte(b, 0, (byte) friendTab);
                pos = cGame.Mem_SetShort(b, pos, (short) currentPage);
                break;
            case 1002:
            case 1003:
            case 1005:
                if (selectedFriend < 0 || selectedFriend >= friendList.m_size) {
                    return;
                }
                pos = cGame.Mem_SetString(b, 0, friendName(selectedFriend));
                break;
            case 1004:
            case 1006:
                int n = 0;
                for (int i = 0; frameData != null && i < frameData.length; i++) {
                    n += frameData[i] & 1;
                }
                pos = cGame.Mem_SetShort(b, 0, (short) n);
                for (int i = 0; frameData != null && i < frameData.length; i++) {
                    if ((frameData[i] & 1) != 0) {
                        pos = cGame.Mem_SetString(b, pos, friendName(i));
                    }
                }
                if (id == 1006) {
                    batchRemovePending = true;
                } else {
                    batchResetPending = true;
                }
                break;
        }
        cGame.sendMessage(id, pos);
    }

    private static String friendName(int row) {
        return ServerStringContainer_Get(4).getValue(((int[]) friendList.get(row))[0]);
    }

    /** Drops the named friend from the queue (the marks follow their rows). */
    public static void removeFriend(String name) {
        int i = 0;
        for (MWLibQueue.Node node = friendList.m_head; node != null; node = node.m_next, i++) {
            if (ServerStringContainer_Get(4).getValue(((int[]) node.data)[0]).equals(name)) {
                friendList.remove(node);
                if (frameData != null && i < frameData.length) {
                    int[] marks = new int[frameData.length - 1];
                    System.arraycopy(frameData, 0, marks, 0, i);
                    System.arraycopy(frameData, i + 1, marks, i, marks.length - i);
                    frameData = marks;
                }
                return;
            }
        }
    }

    /** A friend went offline (1003/1004): the rows are redrawn, the marks cleared. */
    public static void refreshFriendList() {
        frameData = new int[friendList.m_size];
        goodsCache = new int[friendList.m_size][];
    }

    /** Mini-map: whether the player is on the friend list (friendIds of the page). */
    public static boolean isFriend(int ownerId) {
        for (int i = 0; friendIds != null && i < friendIds.length; i++) {
            if (friendIds[i] == ownerId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Answer to the invitation of server request type 10 (dialog 188): 1 accept, 2 refuse (also on
     * timeout), with the id of the request (1724).
     */
    public static void sendReply(byte answer) {
        int pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, answer);
        cGame.sendMessage((short) 1724, cGame.Mem_SetInt(MWLibConnect.temp_byte, pos, requestId));
    }

    /** Server request type 13: the social icon of the HUD blinks (1) or stops (0). */
    public static void applyState(byte value) {
        state = value;
        socialIconBlinking = value != 0;
    }

    /** Opens the social panel on a tab (popup actions 8 and 13-19). */
    public static void openTab(int tab) {
        friendTab = tab;
        currentPage = 0;
        selectedFriend = -1;
        friendCursor = 0;
        firstSelected = tab == 1;
        useSecondPage = tab > 4;
        sendRequest((short) 1001);
        if (cGame.mode != 23) {
            cGame.setPendingState(23);
        }
    }

    /** Popup actions 20-23: which friends the list shows (all, online, same map, guild). */
    public static void selectFilter(int filter) {
        filterType = filter;
        friendCursor = 0;
        refreshFriendList();
    }

    private static boolean friendShown(int[] row) {
        switch (filterType) {
            case 1:
                return row[5] != 0;
            case 2:
                return row[5] != 0 && ServerStringContainer_Get(4).getValue(row[4]).equals(cGame.mapName);
            case 3:
                return ServerStringContainer_Get(4).getValue(row[2]).equals(cGame.hero.guildName);
            default:
                return true;
        }
    }

    /** State 23: the friend list with its pages, marks, info (1002) and removal (dialogs 45/46). */
    public static void onStage(int phase) {
        if (phase == 0) {
            friendCursor = 0;
            selectedFriend = -1;
            state = 0;
            socialIconBlinking = false;
            if (frameData == null || frameData.length != friendList.m_size) {
                refreshFriendList();
            }
        } else if (phase == 1) {
            cGame.updateSceneFrame();
            if (frameData == null || frameData.length != friendList.m_size) {
                refreshFriendList();
            }
            int row = cGameUI.getSocialTouchIndex();
            if (row == -1) {
                row = touchedRow(firstRow(friendCursor), friendList.m_size);
            }
            friendCursor = moveCursor(friendCursor, friendList.m_size);
            if (row != -1 || cGame.currentState == 5 && friendList.m_size > 0) {
                selectedFriend = friendCursor = row != -1 ? row : friendCursor;
                sendRequest((short) 1002);
            } else if (cGameUI.isTouchReleaseInRect(pageX() + 20, pageY() + PAGE_H - 50, 120, 44, currentPage > 0)) {
                currentPage--;
                sendRequest((short) 1001);
            } else if (cGameUI.isTouchReleaseInRect(pageX() + 160, pageY() + PAGE_H - 50, 120, 44, currentPage < pageCount - 1)) {
                currentPage++;
                sendRequest((short) 1001);
            } else if (cGameUI.isTouchReleaseInRect(pageX() + PAGE_W - 280, pageY() + PAGE_H - 50, 120, 44, selectedFriend != -1)) {
                cGameUI.showDialog(46, friendName(selectedFriend));
            } else if (cGameUI.isTouchReleaseInRect(pageX() + PAGE_W - 140, pageY() + PAGE_H - 50, 120, 44, frameData.length > 0)) {
                batchRemoveMode = true;
                int marked = 0;
                for (int i = 0; i < frameData.length; i++) {
                    marked += frameData[i] & 1;
                }
                cGameUI.showDialog(45, String.valueOf(marked));
            } else if (isClosing()) {
                cGame.setPendingState(9);
            }
            cGame.resetInput();
        } else if (phase == 2) {
            paintPage(null);
            int first = firstRow(friendCursor);
            int i = 0;
            for (MWLibQueue.Node node = friendList.m_head; node != null; node = node.m_next, i++) {
                int[] f = (int[]) node.data;
                goodsCache[i] = null;
                if (i < first || i >= first + ROWS || !friendShown(f)) {
                    continue;
                }
                int slot = i - first;
                goodsCache[i] = new int[] {pageX() + 20, pageY() + 60 + slot * ROW_H, PAGE_W - 40, ROW_H};
                paintRow(slot, ((frameData[i] & 1) != 0 ? "* " : "") + ServerStringContainer_Get(4).getValue(f[0]) + "  Lv" + f[3] + "  " + ServerStringContainer_Get(4).getValue(f[4]), i == friendCursor, f[5] != 0 ? -1 : -8355712);
            }
            cGameUtils.drawOutlinedString(g, (currentPage + 1) + "/" + (pageCount <= 0 ? 1 : pageCount), -1, -16777216, pageX() + PAGE_W / 2, pageY() + PAGE_H - 28, 3);
            paintButton(pageX() + 20, "<", currentPage > 0);
            paintButton(pageX() + 160, ">", currentPage < pageCount - 1);
            paintButton(pageX() + PAGE_W - 280, "Remove", selectedFriend != -1);
            paintButton(pageX() + PAGE_W - 140, "Del marked", frameData != null && frameData.length > 0);
            if (selectedFriend != -1 && currentName != null) {
                cGameUtils.drawOutlinedString(g, currentName + "  " + goldCount + "/" + silverCount + "/" + bondCount + "  " + honorPoints, -256, -16777216, pageX() + PAGE_W / 2, pageY() + 44, 3);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // F. Team (1300-1312): itemQueue holds the member records (mapBytes[28]): [0] id, [1] name key
    // (container 3), [2] state, ... The team overlay of the map lives in cGame (menu 55).
    // ------------------------------------------------------------------------------------------

    /** The team is dissolved or rebuilt: members and the popup of the overlay. */
    public static void clearQueues() {
        itemQueue.clear();
        canInteract = false;
    }

    /** A line of the team log (kind 2), shown in the log list of the team panel. */
    public static void addRecord(int kind, String title, String text) {
        if (recordList == null) {
            recordList = new Vector();
        }
        MWLibVector record = new MWLibVector();
        record.add((byte) kind);
        record.add(title);
        record.add(text);
        recordList.addElement(record);
        if (recordList.size() > CHAT_MAX) {
            recordList.removeElementAt(0);
        }
        recordIndex = recordList.size() - 1;
    }

    /** 1303 payload: the self flag (1 leave, 0 kick) and the member id. */
    public static int packLeaveTeam(int self, int id) {
        int pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) self);
        return cGame.Mem_SetInt(MWLibConnect.temp_byte, pos, id);
    }

    /** 1304 payload: the member who becomes the leader. */
    public static int packNewLeader(int id) {
        return cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, id);
    }

    /** 1307 payload: the mode (0 free pick, 1 in turn) and the item rule chosen. */
    public static int packTeamRules(int mode, int rule) {
        int pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) mode);
        return cGame.Mem_SetByte(MWLibConnect.temp_byte, pos, (byte) rule);
    }

    private static int[] memberAt(int row) {
        return row < 0 ? null : (int[]) itemQueue.get(row);
    }

    /** Dialog 36: the hero leaves the team. */
    public static void confirmLeave() {
        cGame.sendMessage((short) 1303, packLeaveTeam(1, cGame.hero.uid));
    }

    /** Dialog 35: the selected member is put out. */
    public static void confirmKick() {
        int[] m = memberAt(selectedMemberRow);
        if (m != null) {
            cGame.sendMessage((short) 1303, packLeaveTeam(0, m[0]));
        }
    }

    /** Dialog 37: the leader dissolves the team, every member is put out. */
    public static void confirmDisband() {
        for (MWLibQueue.Node node = itemQueue.m_head; node != null; node = node.m_next) {
            int id = ((int[]) node.data)[0];
            cGame.sendMessage((short) 1303, packLeaveTeam(id == cGame.hero.uid ? 1 : 0, id));
        }
    }

    /** Dialog 41: the selected member becomes the leader. */
    public static void confirmTransfer() {
        int[] m = memberAt(selectedMemberRow);
        if (m != null) {
            cGame.sendMessage((short) 1304, packNewLeader(m[0]));
        }
    }

    /** Dialog 42: the invitation of the player picked in the popup (1301). */
    public static void confirmInvite() {
        cGame.sendMessage((short) 1301, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, inviteId));
    }

    /** States 54 (team) and 56 (team log with cycleInfo): members, leader actions, the log. */
    public static void handleTeamPanel(int phase) {
        if (phase == 0) {
            selectedMemberRow = 0;
        } else if (phase == 1) {
            cGame.updateSceneFrame();
            selectedMemberRow = moveCursor(selectedMemberRow, itemQueue.m_size);
            int row = touchedRow(0, itemQueue.m_size);
            if (row != -1) {
                selectedMemberRow = row;
            }
            boolean leader = canInteract;
            int[] m = memberAt(selectedMemberRow);
            int by = pageY() + PAGE_H - 50;
            if (cGameUI.isTouchReleaseInRect(pageX() + 20, by, 150, 44, itemQueue.m_size > 0)) {
                cGameUI.showDialog(36, cGameUtils.getString(422) + cGameUtils.getString(420));
            } else if (cGameUI.isTouchReleaseInRect(pageX() + 180, by, 150, 44, leader && m != null && m[0] != cGame.hero.uid)) {
                cGameUI.showDialog(35, ServerStringContainer_Get(3).getValue(m[1]) + cGameUtils.getString(419));
            } else if (cGameUI.isTouchReleaseInRect(pageX() + 340, by, 150, 44, leader && m != null && m[0] != cGame.hero.uid)) {
                cGameUI.showDialog(41, ServerStringContainer_Get(3).getValue(m[1]));
            } else if (cGameUI.isTouchReleaseInRect(pageX() + 500, by, 150, 44, leader)) {
                cGameUI.showDialog(37, cGameUtils.getString(423));
            } else if (isClosing()) {
                cGame.setPendingState(9);
            }
            cGame.resetInput();
        } else if (phase == 2) {
            paintPage(cGameUtils.getString(471));
            int i = 0;
            for (MWLibQueue.Node node = itemQueue.m_head; node != null && i < ROWS; node = node.m_next, i++) {
                int[] m = (int[]) node.data;
                paintRow(i, (i == 0 ? "* " : "") + ServerStringContainer_Get(3).getValue(m[1]), i == selectedMemberRow, m[0] == cGame.hero.uid ? -16743356 : -1);
            }
            boolean leader = canInteract && selectedMemberRow > 0;
            paintButton(pageX() + 20, "Leave", itemQueue.m_size > 0);
            paintButton(pageX() + 180, "Kick", leader);
            paintButton(pageX() + 340, "Lead", leader);
            paintButton(pageX() + 500, "Disband", canInteract);
            int y = pageY() + 60 + 4 * ROW_H + 10;
            for (int k = 0; recordList != null && k < recordList.size() && k < 4; k++) {
                MWLibVector r = (MWLibVector) recordList.elementAt(recordList.size() - 1 - k);
                cGameUtils.drawOutlinedString(g, r.getUTF(2), -5233, -16777216, pageX() + 30, y + k * 26, 20);
            }
            if (cGame.mode == 56 && cycleInfo != null) {
                StringBuffer s = new StringBuffer();
                for (int k = 0; k < cycleInfo.length; k++) {
                    s.append(cycleInfo[k]).append(k + 1 < cycleInfo.length ? " / " : "");
                }
                cGameUtils.drawOutlinedString(g, s.toString(), -256, -16777216, pageX() + PAGE_W / 2, pageY() + 44, 3);
            }
        }
    }

    /** State 56: the same panel showing cycleInfo (241). */
    public static void handleTeamLog(int phase) {
        handleTeamPanel(phase);
    }

    // ------------------------------------------------------------------------------------------
    // G. Comrades (1201-1216), state 67: comradeList (shown) and allComrades (all) hold the same
    // cComrade objects; applyData and friendsData are flat MWLibVectors of memFormats[89]/[88].
    // ------------------------------------------------------------------------------------------
    // rows of the comrade page and which list they come from: 1 comrades, 2 requests, 3 table
    private static int layoutKind, layoutRows;

    /** The comrade page shows list kind with rows entries. */
    public static void setLayout(int kind, int rows) {
        layoutKind = kind;
        layoutRows = rows;
        if (clickedIndex2 >= rows) {
            clickedIndex2 = -1;
        }
    }

    /** 610: the task left the list; its page closes when it is the one shown. */
    public static void setLayout(int taskId) {
        if (taskData != null && taskData[0].length > 2 && taskData[0][2] == taskId) {
            taskData = null;
            chatLists = null;
        }
    }

    /** 1215/1216 and the guild and transcript notes: a text box over the screen. */
    public static void setMessage(String text) {
        cGameUI.showTextDialog(text);
    }

    /** Popup action 46: the record of the player (1210), shown on the comrade page. */
    public static void showPlayerInfo(int id) {
        selectedPlayerId = id;
        actorCount = 1;
        cGame.sendMessage((short) 1210, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, id));
        cGame.setPendingState(67);
    }

    /** A celebration effect of the comrade system (1213): state 0 hides it, others show it. */
    public static final class Effect {
        boolean active, visible;
        int state, timer;
    }

    public static void initParticles(int value) {
        particles = new Effect();
        particles.state = value;
        particles.active = value != 0;
        particles.visible = value != 0;
        particles.timer = 3000;
    }

    private static String comradeRow(int i) {
        if (layoutKind == 1) {
            cComrade c = (cComrade) comradeList.elementAt(i);
            return c.name + "  " + (c.title == null ? "" : c.title) + (cConnect.protocolVersion >= 7 ? "  Lv" + c.level : "");
        }
        MWLibVector v = layoutKind == 2 ? applyData : friendsData;
        int w = cGame.mapBytes[layoutKind == 2 ? 89 : 88].length;
        return v.getUTF(i * w) + "  " + v.getUTF(i * w + 1);
    }

    /** State 67: comrades (focusId 0), requests (2) and the table (confirmReady). */
    public static void handleComradePage(int phase) {
        if (layoutKind == 1 && layoutRows != comradeList.size()) {   // a comrade parted with (1204, 1207) left comradeList
            setLayout(1, comradeList.size());
            clickedIndex2 = -1;
        }
        if (phase == 0) {
            clickedIndex2 = -1;
            takeTouch();   // the tap that opened the page (the menu's Mates tab over its Requests key) picks nothing on it
        } else if (phase == 1) {
            cGame.updateSceneFrame();
            if (particles != null && particles.visible && (particles.timer -= s_game_frameDT) <= 0) {
                particles.visible = false;
            }
            int row = touchedRow(firstRow(clickedIndex2 < 0 ? 0 : clickedIndex2), layoutRows);
            if (row != -1) {
                clickedIndex2 = row;
                if (layoutKind == 1) {
                    cComrade c = (cComrade) comradeList.elementAt(row);
                    selectedPlayerId = c.id;
                    selectedPlayerName = c.name;
                    cGameUI.markerX = c.id;
                    cGameUI.labelText = c.name;
                }
            }
            int by = pageY() + PAGE_H - 50;
            if (cGameUI.isTouchReleaseInRect(pageX() + 20, by, 150, 44, true)) {
                focusId = 0;
                cGame.s_connect.SendMessage((short) 1205);
            } else if (cGameUI.isTouchReleaseInRect(pageX() + 180, by, 150, 44, true)) {
                focusId = 2;
                cGame.sendMessage((short) 1209, 0);
            } else if (cGameUI.isTouchReleaseInRect(pageX() + 340, by, 150, 44, layoutKind == 1 && clickedIndex2 != -1)) {
                cGameUI.showTextPanel(177, 1, cGameUtils.getString(1869) + selectedPlayerName + cGameUtils.getString(1872), -1, 6);
            } else if (cGameUI.isTouchReleaseInRect(pageX() + 500, by, 150, 44, layoutKind == 1 && clickedIndex2 != -1)) {
                chatTargetId = selectedPlayerId;
                chatTargetName = selectedPlayerName;
                chatTitle = selectedPlayerName;
                cGame.setPendingState(9);
                openChat();
            } else if (layoutKind == 2 && clickedIndex2 != -1 && cGame.currentState == 5) {
                cGame.sendMessage((short) 1204, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, applyData.getInt(clickedIndex2 * cGame.mapBytes[89].length + 2)));
            } else if (isClosing()) {
                cGame.setPendingState(9);
            }
            cGame.resetInput();
        } else if (phase == 2) {
            paintPage(null);
            String[] rows = new String[layoutRows];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = comradeRow(i);
            }
            paintRows(rows, clickedIndex2 < 0 ? 0 : clickedIndex2);
            paintButton(pageX() + 20, "Mates", focusId != 0);
            paintButton(pageX() + 180, "Requests", focusId != 2);
            paintButton(pageX() + 340, "Remove", layoutKind == 1 && clickedIndex2 != -1);
            paintButton(pageX() + 500, "Chat", layoutKind == 1 && clickedIndex2 != -1);
            for (int i = 0; actorList != null && i < actorList.size() && i < 3; i++) {
                MWLibVector a = (MWLibVector) actorList.elementAt(i);
                cGameUtils.drawOutlinedString(g, a.getUTF(1) + "  " + a.getInt(3), -256, -16777216, pageX() + PAGE_W / 2, pageY() + 44 + i * 24, 3);
            }
        }
    }

    /** Card overlay (1212): the cards of a comrade set, painted over every screen until closed. */
    private static boolean cardsOpen;

    public static void openCardPanel() {
        cardsOpen = true;
    }

    /** Every frame: a release anywhere closes the card overlay. */
    public static void handleCards() {
        if (cardsOpen && m_releaseX != -1) {
            cardsOpen = false;
            cGame.resetInput();
        }
    }

    public static void paintCards() {
        if (!cardsOpen || cardNames == null) {
            return;
        }
        int w = cardNames.length * 130;
        int x = (cGame.screenWidth - w) / 2;
        int y = cGame.screenHeight / 2 - 80;
        cGameGoods.paintPanel(x - 20, y - 20, w + 40, 200);
        for (int i = 0; i < cardNames.length; i++) {
            cGame.pushRect(x + i * 130, y, 120, 160, cardData[i] != 0 ? 1291830566 : 1275068416);
            cGameUtils.drawOutlinedString(g, cardNames[i], -1, -16777216, x + i * 130 + 60, y + 40, 3);
            cGameUtils.drawOutlinedString(g, "Lv" + cardLevels[i], -256, -16777216, x + i * 130 + 60, y + 80, 3);
            cGameUtils.drawOutlinedString(g, String.valueOf(cardStars[i]), -23296, -16777216, x + i * 130 + 60, y + 120, 3);
        }
    }

    // ------------------------------------------------------------------------------------------
    // H. Guild (1700-1736), state 24 on UI 21. dataVector is the own guild (mapBytes[106]),
    // cardList the guild list of 1704, dataList the pages of 1702, entryVector the members of 1705
    // (friendList2 the rows shown), applyList the applicants of 1706, blackList the detail of 1720.
    // Tabs: 0 guild, 1 members, 2 guild list, 3 applicants.
    // ------------------------------------------------------------------------------------------

    /** Rows of the members tab from the member list (table 44: name 2, online 10): online first, each part in its order. */
    public static void updateTabContents() {
        profileData = dataVector;
        if (entryVector != null) {
            friendList2 = new Vector();
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < entryVector.size(); i++) {
                    MWLibVector m = (MWLibVector) entryVector.elementAt(i);
                    if ((m.getByte(10) != 0) == (pass == 0)) {
                        friendList2.addElement(m);
                    }
                }
            }
            if (friendSelected >= friendList2.size()) {
                friendSelected = friendList2.size() - 1;
            }
        }
        if (dataVector != null && dataVector.size() > 13) {
            nameText = dataVector.getUTF(13);
            titleText = dataVector.getUTF(12);
        }
    }

    /** 1705: whether applications are accepted automatically (checkbox 22 of page 1). */
    public static void setAnswer(int answer) {
        lastAnswer = answer;
        ((cUICheckBox) cGameUI.getComponent(21, 1, 22)).checked = (byte) (answer == 0 ? 1 : 0);
    }

    /** The hero left the guild: its pages are dropped and the guild list is shown. */
    public static void refreshGuildTab() {
        resetState();
        tabIndex = 2;
        pageIndex2 = 1;
    }

    /** Guild data is dropped (left the guild, or a new session). */
    public static void resetState() {
        dataVector = null;
        entryVector = null;
        friendList2 = null;
        applyList = null;
        profileData = null;
        friendSelected = 0;
        applySelected = 0;
        entryIndex = 0;
    }

    /** 1720 detail on the map: the buttons of page 100 follow the state byte (1). */
    public static void setupDetailButtons() {
        boolean member = blackList.getByte(1) != 0;
        ((cUIButton) cGameUI.getComponent(100, 0, 1)).state = (byte) (member ? 1 : 0);
        ((cUIButton) cGameUI.getComponent(100, 0, 2)).state = (byte) (member ? 0 : 1);
    }

    /** 1720 detail in the guild panel: as above, and join is refused without the cost. */
    public static void refreshDetailButtons() {
        setupDetailButtons();
        if (!canAffordCost(7)) {
            ((cUIButton) cGameUI.getComponent(100, 0, 1)).state = 1;
        }
    }

    /** Whether the hero holds the money of cost field n of the guild detail. */
    public static boolean canAffordCost(int n) {
        return blackList != null && blackList.size() > n && cGameRole.roleMoney >= blackList.getShort(n);
    }

    /** Page 103 of apply info: more or less quantity (buttons 1 and 2). */
    public static void updateActionButtons() {
        ((cUIButton) cGameUI.getComponent(103, 0, 3)).state = (byte) (sellMode ? 0 : 1);
    }

    /** The guild tab stored in the guild record (field 9). */
    public static void switchTab(byte tab) {
        tabIndex = tab;
    }

    /** Form 7: the title picked for a member (1713 sends entry entryIndex). */
    public static void applyTitleText() {
        if (titleName != null && titleName.length() > 0) {
            titleA = titleName;
            titleB = titleDesc;
            cGame.s_connect.SendMessage((short) 1701);
        }
    }

    private static String guildRow(int i) {
        switch (tabIndex) {
            case 1: {
                MWLibVector m = (MWLibVector) friendList2.elementAt(i);
                return m.getUTF(2) + "  " + m.getUTF(9);
            }
            case 2: {
                MWLibVector m = (MWLibVector) dataList.elementAt(i);
                return m.getUTF(0) + "  " + m.getUTF(1);
            }
            case 3: {
                MWLibVector m = (MWLibVector) applyList.elementAt(i);
                return m.getUTF(1);
            }
        }
        MWLibVector c = (MWLibVector) cardList.elementAt(i);
        return c.getUTF(1) + "  " + c.getUTF(4);
    }

    private static int guildRows() {
        switch (tabIndex) {
            case 1:
                return friendList2 == null ? 0 : friendList2.size();
            case 2:
                return dataList == null ? 0 : dataList.size();
            case 3:
                return applyList == null ? 0 : applyList.size();
        }
        return cardList == null ? 0 : cardList.size();
    }

    /** Whether the hero is in a guild (the menu's test for 1704 or 1702; 1709 clears the name). */
    private static boolean inGuild() {
        return cGameUtils.isNotBlank(cGame.hero.guildName);
    }

    private static int guildCursor() {
        return tabIndex == 1 ? friendSelected : tabIndex == 2 ? rankSelected : tabIndex == 3 ? applySelected : cardSelected;
    }

    private static void setGuildCursor(int row) {
        if (tabIndex == 1) {
            friendSelected = row;
        } else if (tabIndex == 2) {
            rankSelected = row;
        } else if (tabIndex == 3) {
            applySelected = row;
        } else {
            cardSelected = row;
        }
    }

    /** State 24: the guild panel; in a guild, its page's key asks for the sanctity animals (1727), whose panel then
     * stands over it. */
    public static void handleGuildPanel(int phase) {
        if (phase == 0) {
            if (requestType == 2 && dataVector == null) {
                tabIndex = 2;
            }
            animalsReady = false;
            updateTabContents();
        } else if (phase == 1) {
            cGame.updateSceneFrame();
            if (animalsReady) {
                updateAnimals();
                cGame.resetInput();
                return;
            }
            for (int t = 0; t < 4; t++) {
                if (cGameUI.isTouchReleaseInRect(pageX() + 20 + t * 160, pageY() + 32, 150, 28, t != 1 && t != 3 || inGuild())) {
                    tabIndex = t;
                    if (t == 1) {
                        cGame.s_connect.SendMessage((short) 1705);
                    } else if (t == 2) {
                        pageIndex2 = pageIndex2 < 1 ? 1 : pageIndex2;
                        cGame.s_connect.SendMessage((short) 1702);
                    } else if (t == 3) {
                        cGame.s_connect.SendMessage((short) 1706);
                    }
                }
            }
            int n = guildRows();
            int row = touchedRow(firstRow(guildCursor() < 0 ? 0 : guildCursor()), n);
            if (row != -1) {
                setGuildCursor(row);
            } else {
                setGuildCursor(moveCursor(guildCursor(), n));
            }
            int by = pageY() + PAGE_H - 50;
            if (tabIndex == 2 && cGameUI.isTouchReleaseInRect(pageX() + 20, by, 120, 44, pageIndex2 > 1)) {
                pageIndex2--;
                cGame.s_connect.SendMessage((short) 1702);
            } else if (tabIndex == 2 && cGameUI.isTouchReleaseInRect(pageX() + 160, by, 120, 44, pageIndex2 < pageMax)) {
                pageIndex2++;
                cGame.s_connect.SendMessage((short) 1702);
            } else if (tabIndex == 2 && cGameUI.isTouchReleaseInRect(pageX() + PAGE_W - 160, by, 140, 44, rankSelected >= 0 && !inGuild())) {
                cGameUI.showDialog(97, ((MWLibVector) dataList.elementAt(rankSelected)).getUTF(0));
            } else if (tabIndex == 1 && cGameUI.isTouchReleaseInRect(pageX() + PAGE_W - 160, by, 140, 44, friendSelected >= 0 && memberFlag > 0)) {
                cGameUI.showDialog(81, cGameUtils.replaceAll(cGameUtils.getString(1292), "x", ((MWLibVector) friendList2.elementAt(friendSelected)).getUTF(2)));
            } else if (tabIndex == 1 && cGameUI.isTouchReleaseInRect(pageX() + PAGE_W - 320, by, 140, 44, friendSelected >= 0)) {
                cGameUI.markerX = ((MWLibVector) friendList2.elementAt(friendSelected)).getInt(0);
                cGameUI.labelText = ((MWLibVector) friendList2.elementAt(friendSelected)).getUTF(2);
                cGame.s_connect.SendMessage((short) 1102);
            } else if (tabIndex == 3 && applySelected >= 0 && cGameUI.isTouchReleaseInRect(pageX() + PAGE_W - 160, by, 140, 44, memberFlag > 0)) {
                acceptFlag = 1;
                cGame.s_connect.SendMessage((short) 1707);
            } else if (tabIndex == 3 && applySelected >= 0 && cGameUI.isTouchReleaseInRect(pageX() + PAGE_W - 320, by, 140, 44, memberFlag > 0)) {
                acceptFlag = 0;
                cGame.s_connect.SendMessage((short) 1707);
            } else if (tabIndex == 0 && cGameUI.isTouchReleaseInRect(pageX() + PAGE_W - 160, by, 140, 44, inGuild())) {
                cGameUI.showDialog(80, cGameUtils.getString(1896));
            } else if (tabIndex == 0 && cGameUI.isTouchReleaseInRect(pageX() + PAGE_W - 320, by, 140, 44, dataVector != null && memberFlag > 0)) {
                cGame.showForm(new cForm(dataVector.getUTF(13), 22));
            } else if (tabIndex == 0 && cGameUI.isTouchReleaseInRect(pageX() + 20, by, 140, 44, inGuild())) {
                cGameRole.mainPhase = 1;   // the bag is the active grid, whose pick 1728's answer clears
                cGame.s_connect.SendMessage((short) 1727);
            } else if (isClosing()) {
                cGame.setPendingState(9);
            }
            cGame.resetInput();
        } else if (phase == 2) {
            paintPage(dataVector != null && dataVector.size() > 13 ? dataVector.getUTF(13) : null);
            if (animalsReady) {
                paintAnimals();
                return;
            }
            for (int t = 0; t < 4; t++) {
                cGame.pushRect(pageX() + 20 + t * 160, pageY() + 32, 150, 28, t == tabIndex ? 1291830566 : 1275068416);
                cGameUtils.drawOutlinedString(g, new String[] {"Info", "Members", "Guilds", "Requests"}[t], -1, -16777216, pageX() + 95 + t * 160, pageY() + 46, 3);
            }
            if (tabIndex == 0 && dataVector != null && inGuild()) {
                paintText(format(dataVector.getUTF(12), PAGE_W - 80), pageX() + 40, pageY() + 90, PAGE_W - 80, 280, 0);
                paintButton(pageX() + 20, "Animals", true);
                paintButton(pageX() + PAGE_W - 320, "Notice", memberFlag > 0);
                paintButton(pageX() + PAGE_W - 160, "Leave", true);
                return;
            }
            String[] rows = new String[guildRows()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = guildRow(i);
            }
            paintRows(rows, guildCursor() < 0 ? 0 : guildCursor());
            if (tabIndex == 2) {
                cGameUtils.drawOutlinedString(g, pageIndex2 + "/" + (pageMax == 0 ? 1 : pageMax), -1, -16777216, pageX() + PAGE_W / 2, pageY() + PAGE_H - 28, 3);
                paintButton(pageX() + 20, "<", pageIndex2 > 1);
                paintButton(pageX() + 160, ">", pageIndex2 < pageMax);
                paintButton(pageX() + PAGE_W - 160, "Apply", rankSelected >= 0 && !inGuild());
            } else if (tabIndex == 1) {
                paintButton(pageX() + PAGE_W - 320, "View", friendSelected >= 0);
                paintButton(pageX() + PAGE_W - 160, "Expel", friendSelected >= 0 && memberFlag > 0);
            } else if (tabIndex == 3) {
                paintButton(pageX() + PAGE_W - 320, "Refuse", applySelected >= 0 && memberFlag > 0);
                paintButton(pageX() + PAGE_W - 160, "Accept", applySelected >= 0 && memberFlag > 0);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // I. Rankings and score lists: socialLists (state 73) of {name, byte, persons {id, short,
    // int}}, scoreTable (player id -> score), scoreLevels and infoText (score info), applicantList (the records, 812);
    // helpers of the rank screen of cGameNotice (listScroll, listSelection, role view, dialog).
    // ------------------------------------------------------------------------------------------

    /** Shows the list of the given query (0 = first) from its first entry. */
    public static void showEntry(int query) {
        queryId = query;
        entryIndex = 0;
        listScroll = 0;
        rankUpdated = true;
    }

    /** Score info arrived (infoText, scoreLevels): the info dialog opens. */
    public static void openInfoPanel() {
        rankText = new Vector();
        strFmtReset(rankText, 0, 0);
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < scoreLevels.size(); i++) {
            MWLibVector level = (MWLibVector) scoreLevels.elementAt(i);
            s.append(level.getUTF(0)).append(": ").append(level.getInt(1)).append(" / ").append(level.getInt(2)).append('\n');
        }
        strFmtText(rankText, s.toString(), 500, 26);
        dialogShowing = true;
        infoLoaded = true;
    }

    /** Signatures of the list arrived: one text line each, below the list. */
    public static void updateSignatures() {
        rankText = new Vector();
        strFmtReset(rankText, 0, 0);
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < applicantList.size(); i++) {
            MWLibVector sig = (MWLibVector) applicantList.elementAt(i);
            s.append(sig.getShort(0)).append(". ").append(sig.getUTF(3)).append("  ").append(sig.getUTF(6)).append('\n');
        }
        strFmtText(rankText, s.toString(), 500, 26);
        rankUpdated = true;
    }

    /** Rank screen: the page asked from the server (1723: page, list id, 10 rows). */
    public static void requestPage(int page) {
        currentPage = page;
        listSelection = -1;
        listScroll = 0;
        int pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) page);
        pos = cGame.Mem_SetShort(MWLibConnect.temp_byte, pos, (short) queryId);
        cGame.sendMessage((short) 1723, cGame.Mem_SetByte(MWLibConnect.temp_byte, pos, (byte) 10));
        cGameUI.showNotice();
    }

    /** Rank screen, every update: keys 1/2 move the selected row, the list follows it. */
    public static void updateRankList() {
        int rows = cGameNotice.friendList == null ? 0 : cGameNotice.friendList.size() - 1;
        listSelection = moveCursor(listSelection < 0 ? 0 : listSelection, rows);
        if (listSelection * 26 + listScroll > 8 * 26) {
            listScroll = 8 * 26 - listSelection * 26;
        } else if (listSelection * 26 + listScroll < 0) {
            listScroll = -listSelection * 26;
        }
        listOffset = listScroll;
    }

    /** Rank screen footer: the record of the selected player (1102), shown in the role view. */
    public static void openRankInfo() {
        if (listSelection < 0 || cGameNotice.friendList == null || listSelection + 1 >= cGameNotice.friendList.size()) {
            return;
        }
        cGameUI.markerX = ((MWLibVector) cGameNotice.friendList.elementAt(listSelection + 1)).getInt(0);
        cGame.s_connect.SendMessage((short) 1102);
        roleShowing = true;
    }

    /** The role view (rank screens, the map) closes on a release or the back key. */
    public static void updateRoleView() {
        if (m_releaseX != -1 || cGame.currentState == 19) {
            roleShowing = false;
            mode2 = -1;
            cGame.resetInput();
        }
    }

    /** The info dialog of the rank screen scrolls with 1/2 and closes on a release. */
    public static void updateDialog() {
        noticeScroll = scrollText(rankText, noticeScroll, 260);
        if (m_releaseX != -1 || cGame.currentState == 19 || cGame.currentState == 5) {
            dialogShowing = false;
            cGame.resetInput();
        }
    }

    public static void paintDialog() {
        cGameGoods.paintPanel(cGame.panelX + 140, cGame.panelY + 100, 520, 300);
        paintText(rankText, cGame.panelX + 160, cGame.panelY + 120, 480, 260, noticeScroll);
    }

    /** The rank table's page. Its rows (the tabs: id, icon, state) carry no text, which paintTabs and
     * cGameNotice.updateButtonState show. */
    public static void paintRankTable(MWLibVector table) {
        cGameUtils.drawOutlinedString(g, (currentPage + 1) + "/" + (pageCount <= 0 ? 1 : pageCount), -4857065, -16777216, cGame.panelX + 517, cGame.panelY + 390, 3);
    }

    /** 1301 payload: the player invited to the team. */
    public static int packPlayerId(int id) {
        return cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, id);
    }

    /** Rank popup 348: a comrade request (1201) to the player of the row. */
    public static void sendSocialRequest(byte type, int id, String name, byte flag) {
        selectedPlayerId = id;
        selectedPlayerName = name;
        int pos = cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, id);
        pos = cGame.Mem_SetString(MWLibConnect.temp_byte, pos, name);
        cGame.sendMessage((short) (type == 1 ? 1201 : 1203), flag == 0 ? pos : cGame.Mem_SetByte(MWLibConnect.temp_byte, pos, flag));
    }

    /** State 73: the score lists; tabs are the lists, rows their players and scores. */
    public static void handleScoreLists(int phase) {
        if (phase == 0) {
            entryIndex = 0;
        } else if (phase == 1) {
            cGame.updateSceneFrame();
            if (roleShowing) {   // a row's role (1102) is shown over the lists until a release
                updateRoleView();
                return;
            }
            int lists = socialLists == null ? 0 : socialLists.size();
            for (int t = 0; t < lists; t++) {
                if (cGameUI.isTouchReleaseInRect(pageX() + 20 + t * 130, pageY() + 32, 120, 28, true)) {
                    listIndex = t;
                    entryIndex = 0;
                }
            }
            int n = lists == 0 ? 0 : ((MWLibVector) socialLists.elementAt(listIndex)).size() - 2;
            entryIndex = moveCursor(entryIndex, n);
            int row = touchedRow(firstRow(entryIndex), n);
            if (row != -1) {
                entryIndex = row;
                cGameUI.markerX = ((MWLibVector) ((MWLibVector) socialLists.elementAt(listIndex)).elementAt(row + 2)).getInt(0);
                cGame.s_connect.SendMessage((short) 1102);
            } else if (isClosing()) {
                cGame.setPendingState(9);
            }
            cGame.resetInput();
        } else if (phase == 2) {
            paintPage(null);
            if (socialLists == null || socialLists.size() == 0) {
                return;
            }
            for (int t = 0; t < socialLists.size(); t++) {
                cGame.pushRect(pageX() + 20 + t * 130, pageY() + 32, 120, 28, t == listIndex ? 1291830566 : 1275068416);
                cGameUtils.drawOutlinedString(g, ((MWLibVector) socialLists.elementAt(t)).getUTF(0), -1, -16777216, pageX() + 80 + t * 130, pageY() + 46, 3);
            }
            MWLibVector list = (MWLibVector) socialLists.elementAt(listIndex);
            String[] rows = new String[list.size() - 2];
            for (int i = 0; i < rows.length; i++) {
                MWLibVector p = (MWLibVector) list.elementAt(i + 2);
                Object s = scoreTable.get(p.getInt(0) + "");
                rows[i] = (i + 1) + ".  " + p.getShort(1) + "  " + p.getInt(2) + (s != null ? "  (" + s + ")" : "");
            }
            paintRows(rows, entryIndex);
            if (roleShowing) {
                cGameRole.paintRoleView();
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // J. Trading post (850-858): goodsA the search page (850), goodsB the own listings (851).
    // ------------------------------------------------------------------------------------------

    /** Form 38: digits only. */
    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /** The rows of a listing without row index (855 cancelled it). */
    public static int[][] removeRow(int[][] rows, int index) {
        if (rows == null || index < 0 || index >= rows.length) {
            return rows;
        }
        int[][] out = new int[rows.length - 1][];
        System.arraycopy(rows, 0, out, 0, index);
        System.arraycopy(rows, index + 1, out, index, out.length - index);
        return out;
    }

    /** The same for the own listings (852 bought). */
    public static int[][] removeEntry(int[][] rows, int index) {
        return removeRow(rows, index);
    }

    /**
     * State 58: the trading post. The category tree of 858 on the left, the search page of 850
     * on the right; picking a category searches it, picking a row buys it (855 after dialog 169).
     * Its key "My" (tabIndex2 1, UI 41 container 1) shows the own listings (851) with the bag.
     */
    public static void handleTradingPost(int phase) {
        if (phase == 0) {
            hoverIndex3 = -1;
            tabIndex2 = 0;
            cGameUI.selectContainer(41, 0);
            takeTouch();   // the tap that opened the page picks nothing on it
        } else if (phase == 1 && tabIndex2 == 1) {
            cGame.updateSceneFrame();
            updateOwnListings();
            cGame.resetInput();
        } else if (phase == 1) {
            cGame.updateSceneFrame();
            int n = goodsA == null ? 0 : goodsA.length;
            int row = -1;
            for (int i = 0; i < ROWS && i < n; i++) {
                if (cGameUI.isTouchReleaseInRect(pageX() + 240, pageY() + 60 + i * ROW_H, PAGE_W - 260, ROW_H, true)) {
                    row = i;
                }
            }
            int by = pageY() + PAGE_H - 50;
            if (row != -1) {
                hoverIndex3 = hoverIndex4 = row;
                cGameUI.showDialog(169, ServerStringContainer_Get(4).getValue(goodsA[row][3]));
            } else if (cGameUI.isTouchReleaseInRect(pageX() + 240, by, 120, 44, searchPage > 1)) {
                searchPage--;
                cGame.s_connect.SendMessage((short) 850);
            } else if (cGameUI.isTouchReleaseInRect(pageX() + 380, by, 120, 44, searchPage < searchPageCount)) {
                searchPage++;
                cGame.s_connect.SendMessage((short) 850);
            } else if (cGameUI.isTouchReleaseInRect(pageX() + PAGE_W - 160, by, 140, 44, true)) {
                cGame.showForm(new cForm(cGameUtils.getString(1066), 26));
            } else if (cGameUI.isTouchReleaseInRect(pageX() + 20, by, 140, 44, true)) {
                tabIndex2 = 1;
                hoverIndex3 = -1;
                bagPage = 1;
                cGameUI.selectContainer(41, 1);
                cGameGoods.bagGoods.reset(26);
                cGame.s_connect.SendMessage((short) 851);
            } else if (isClosing()) {
                cGame.setPendingState(9);
            } else if (treeControl != null && treeControl.tree != null && treeControl.isTouched()) {
                // last: the tree's touch test takes the input of any tap outside it
                cTree node = cGameUI.createTree(treeControl);
                if (node != null && node.tags != null && node.getChildCount() == 0) {
                    cTree group = node.getParent();
                    treeSelectedGroup = group == null ? node.tags[1] : group.tags[1];
                    treeSelectedChild = node.tags[1];
                    goodsSelectY = treeSelectedGroup;
                    goodsSelectX = treeSelectedChild;
                    newSearch = true;
                    searchPage = 1;
                    cGame.s_connect.SendMessage((short) 850);
                }
                treeControl.update();
            }
            cGame.resetInput();
        } else if (phase == 2 && tabIndex2 == 1) {
            paintOwnListings();
        } else if (phase == 2) {
            paintPage(null);
            if (treeControl != null && treeControl.tree != null) {
                treeControl.draw();
            }
            for (int i = 0; goodsA != null && i < ROWS && i < goodsA.length; i++) {
                int y = pageY() + 60 + i * ROW_H;
                cGame.pushRect(pageX() + 240, y, PAGE_W - 260, ROW_H - 2, i == hoverIndex3 ? 1291830566 : 1275068416);
                cGameUtils.drawOutlinedString(g, ServerStringContainer_Get(4).getValue(goodsA[i][3]) + "  " + cGameGoods.formatMoney(goodsA[i][4]), -1, -16777216, pageX() + 250, y + 20, 6);
            }
            cGameUtils.drawOutlinedString(g, searchPage + "/" + (searchPageCount <= 0 ? 1 : searchPageCount), -1, -16777216, pageX() + 200, pageY() + PAGE_H - 28, 3);
            paintButton(pageX() + 240, "<", searchPage > 1);
            paintButton(pageX() + 380, ">", searchPage < searchPageCount);
            paintButton(pageX() + PAGE_W - 160, "Search", true);
            paintButton(pageX() + 20, "My", true);
        }
    }

    /**
     * The own listings (UI 41 container 1): a row picked and key 2 withdraws it (852 after dialog
     * 174); an item picked in the bag asks its price (form 28), key 3 lists it (853) and asks for
     * the rows again; key 1 goes back to the search.
     */
    static void updateOwnListings() {
        cGameUI.paintUi(41);
        int key = cGameUI.clicked ? cGameUI.keyCode : -1;
        int n = goodsB == null ? 0 : goodsB.length;
        for (int i = 0; i < ROWS && i < n; i++) {
            if (cGameUI.isTouchReleaseInRect(pageX() + 20, pageY() + 60 + i * ROW_H, 300, ROW_H, true)) {
                hoverIndex3 = hoverIndex4 = i;
            }
        }
        cUIComponent grid = cGameUI.getComponent(41, 1, 6);
        MWLibItem item = (cGameGoods.bagGoods.handleClick(grid.getScreenX(), grid.getScreenY()) & 0xffff0000) != 0
                ? cGameGoods.bagGoods.getSelectedItem() : null;
        if (key == 1) {
            tabIndex2 = 0;
            hoverIndex3 = -1;
            cGameUI.selectContainer(41, 0);
        } else if (key == 2 && hoverIndex3 >= 0 && hoverIndex3 < n) {
            cGameUI.showDialog(174, ServerStringContainer_Get(4).getValue(goodsB[hoverIndex3][3]));
        } else if (key == 3) {
            cGame.s_connect.SendMessage((short) 853);
            cGame.s_connect.SendMessage((short) 851);
        } else if (item != null) {
            inputText2 = item.m_id;
            title = cGameGoods.buildItemName(item.m_data, 2, cGameGoods.isEquipType(item.m_type));
            iconId = item.m_data[2];
            quantity2 = item.m_count;
            hasDetail = true;
            cGame.showForm(new cForm(title, 28));
        } else if (isClosing()) {
            cGame.setPendingState(9);
        }
    }

    static void paintOwnListings() {
        paintPage(hasDetail ? title + "  " + cGameGoods.formatMoney(priceAmount) : null);
        cGameUI.updateUiAt(41);
        for (int i = 0; goodsB != null && i < ROWS && i < goodsB.length; i++) {
            int y = pageY() + 60 + i * ROW_H;
            cGame.pushRect(pageX() + 20, y, 300, ROW_H - 2, i == hoverIndex3 ? 1291830566 : 1275068416);
            cGameUtils.drawOutlinedString(g, ServerStringContainer_Get(4).getValue(goodsB[i][3]) + "  " + cGameGoods.formatMoney(goodsB[i][4]), -1, -16777216, pageX() + 30, y + 20, 6);
        }
        cUIComponent grid = cGameUI.getComponent(41, 1, 6);
        cGameGoods.bagGoods.paintGridAt(grid.getScreenX(), grid.getScreenY(), true);
    }

    // ------------------------------------------------------------------------------------------
    // K. Country war events (CountryFightMessage list, 2335, 950).
    // ------------------------------------------------------------------------------------------
    // rows of the event panel, rebuilt with the list
    private static Vector eventRows = new Vector();

    /** The event list arrived or changed: rows of the selected event's groups. */
    public static void rebuildEventList() {
        if (fightSelected >= eventList.size()) {
            fightSelected = eventList.size() - 1;
        }
        if (fightSelected < 0 && eventList.size() > 0) {
            fightSelected = 0;
        }
    }

    /** Text rows of the event panel: each event's name, its two sides and its score. */
    public static void rebuildEventPanel() {
        eventRows.removeAllElements();
        for (int i = 0; i < eventList.size(); i++) {
            CountryFightMessage ev = (CountryFightMessage) eventList.elementAt(i);
            eventRows.addElement(ev.getTitle() + "  " + ev.getOwnerName() + " / " + ev.getRivalName() + "  " + ev.getScore());
        }
    }

    /** Every frame, over every screen while the events are open (1732): a row picks an event, the key "Join" joins it
     * (1733 with its icon type, whose answer takes the hero to its region), X or back closes them; the frame's input is
     * theirs (a message dialog up takes it instead: the events are not painted under one). */
    public static void updateEvents() {
        if (!dialogOpen || cGameUI.dialogActive) {
            return;
        }
        int n = eventList.size();
        int row = touchedRow(0, n);
        fightSelected = row != -1 ? row : moveCursor(fightSelected, n);
        if (cGameUI.isTouchReleaseInRect(pageX() + PAGE_W - 160, pageY() + PAGE_H - 50, 140, 44, fightSelected >= 0)) {
            dialogOpen = false;
            byte type = ((CountryFightMessage) eventList.elementAt(fightSelected)).getIconType();
            cGame.sendMessage((short) 1733, cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, type));
        } else if (isClosing()) {
            dialogOpen = false;
        }
        cGame.resetInput();
    }

    /** Over every screen while open: the panel, a row per event, the events at their places (CountryFightMessage.paint). */
    public static void paintEvents() {
        if (!dialogOpen) {
            return;
        }
        cGameGoods.paintPanel(pageX(), pageY(), PAGE_W, PAGE_H);
        cGameUtils.drawOutlinedString(g, "X", -1, -16777216, pageX() + PAGE_W - 30, pageY() + 22, 3);
        for (int i = 0; i < ROWS && i < eventRows.size(); i++) {
            paintRow(i, (String) eventRows.elementAt(i), i == fightSelected, -1);
        }
        for (int i = 0; i < eventList.size(); i++) {
            ((CountryFightMessage) eventList.elementAt(i)).paint();
        }
        paintButton(pageX() + PAGE_W - 160, "Join", fightSelected >= 0);
    }

    public static void resetEventSelection() {
        fightSelected = eventList.size() > 0 ? 0 : -1;
    }

    /** 2335: the effect at iconIndex plays on each of the players ids. */
    public static void attackTargets(int iconIndex, int[] ids) {
        if (iconIndex < 0) {
            return;
        }
        for (int i = 0; i < ids.length; i++) {
            cEnemy target = cGameUtils.getEnemy(ids[i]);
            if (target != null) {
                cGame.spawnActorPair(iconIndex, target, null);
            }
        }
    }

    // players gathered by collectActors for notifyActors
    private static Vector warActors = new Vector();

    /** 950: gathers the players of the camp (0 = every camp) in sight. */
    public static void collectActors(byte camp) {
        warActors.removeAllElements();
        for (java.util.Enumeration e = cGame.keyMap.elements(); e.hasMoreElements();) {
            cEnemy a = (cEnemy) e.nextElement();
            if (a.type == 0 && (camp == 0 || a.camp == camp)) {
                warActors.addElement(a);
            }
        }
    }

    /** 950: the effect at iconIndex plays on every gathered player. */
    public static void notifyActors(int iconIndex) {
        for (int i = 0; iconIndex >= 0 && i < warActors.size(); i++) {
            cGame.spawnActorPair(iconIndex, (cActor) warActors.elementAt(i), null);
        }
        warActors.removeAllElements();
    }

    // ------------------------------------------------------------------------------------------
    // L. Sanctity animals (1727 list, feed/update).
    // ------------------------------------------------------------------------------------------

    /** The animal list arrived: cursor and scroll stay inside it. */
    public static void refreshAnimalList() {
        if (animalCursor >= animalList.size()) {
            animalCursor = animalList.size() - 1;
        }
        if (animalCursor < 0) {
            animalCursor = 0;
        }
        animalsReady = true;
    }

    /** An animal changed (1728): the panel's rows show its new values; the help text stays. */
    public static void refreshAnimals() {
        refreshAnimalList();
    }

    /** The animals' panel (UI 108) over the guild page: a row picks an animal, whose keys update it (1728) and feed it
     * (1729) by its key (the level the answers match); X or back closes it. */
    static void updateAnimals() {
        int n = animalList.size();
        int row = touchedRow(firstRow(animalCursor), n);
        animalCursor = row != -1 ? row : moveCursor(animalCursor, n);
        int by = pageY() + PAGE_H - 50;
        if (cGameUI.isTouchReleaseInRect(pageX() + PAGE_W - 320, by, 140, 44, n > 0)) {
            cGame.sendMessage((short) 1728, packInt(((SanctityAnimal) animalList.elementAt(animalCursor)).getLevel()));
        } else if (cGameUI.isTouchReleaseInRect(pageX() + PAGE_W - 160, by, 140, 44, n > 0)) {
            cGame.sendMessage((short) 1729, packInt(((SanctityAnimal) animalList.elementAt(animalCursor)).getLevel()));
        } else if (isClosing()) {
            animalsReady = false;
        }
    }

    /** A row per animal: name, level, feed, love and hp/mp, the fed one (exp 1, 1729) in yellow; the help text under. */
    static void paintAnimals() {
        int first = firstRow(animalCursor);
        for (int i = 0; i < ROWS && first + i < animalList.size(); i++) {
            SanctityAnimal a = (SanctityAnimal) animalList.elementAt(first + i);
            paintRow(i, a.getName() + "  Lv" + a.getLevel() + "  " + a.getFeedText() + "  " + a.getLoveText() + "  " + a.getHpText(),
                    first + i == animalCursor, a.getExp() != 0 ? -256 : -1);
        }
        int y = pageY() + 70 + Math.min(animalList.size(), ROWS) * ROW_H;
        paintText(animalText, pageX() + 40, y, 357, pageY() + PAGE_H - 60 - y, animalScroll);
        paintButton(pageX() + PAGE_W - 320, "Upgrade", animalList.size() > 0);
        paintButton(pageX() + PAGE_W - 160, "Feed", animalList.size() > 0);
    }

    // ------------------------------------------------------------------------------------------
    // M. Fishing (59), card assignment and spin game (923 -> 60).
    // ------------------------------------------------------------------------------------------

    /** State 59: cFish runs the round, back to the manor (57) when it ends. */
    public static void handleFishing(int phase) {
        if (phase == 1) {
            cFish.updateGame();
        } else if (phase == 2) {
            cGame.paintMap();   // the ground only: the fish are in the map's actor layers, which cFish.paintGame draws
            cFish.paintGame();
        } else if (phase == 3) {
            cFish.resetState();
        }
    }

    /** Manor region 2: the card table (6 cards of {x, y, w, h, face, entry}) and its draw (923). */
    public static void initSpinGame() {
        assignCards = new int[6][];
        for (int i = 0; i < assignCards.length; i++) {
            assignCards[i] = new int[] {cGame.panelX + 130 + i % 3 * 190, cGame.panelY + 90 + i / 3 * 170, 160, 150, 0, -1};
        }
        cycleIndex = 0;
        cGame.sendMessage((short) 923, 0);
    }

    /** State 60: the cards turn over one by one; a tap turns the next, back leaves. */
    public static void handleCardGame(int phase) {
        if (phase == 0) {
            cycleIndex = 0;
        } else if (phase == 1) {
            cGame.updateSceneFrame();
            for (int i = 0; i < assignCards.length; i++) {
                int[] c = assignCards[i];
                if (c[4] == 0 && c[5] != -1 && cGameUI.isTouchReleaseInRect(c[0], c[1], c[2], c[3], true)) {
                    c[4] = 1;
                    assignMarks[cycleIndex++] = i;
                }
            }
            if (isClosing() || cycleIndex >= assignEntries.length && cGame.currentState == 5) {
                cGame.setPendingState(57);
            }
            cGame.resetInput();
        } else if (phase == 2) {
            paintPage(null);
            for (int i = 0; i < assignCards.length; i++) {
                int[] c = assignCards[i];
                cGame.pushRect(c[0], c[1], c[2], c[3], c[4] != 0 ? 1291830566 : 1275068416);
                if (c[4] != 0 && c[5] != -1) {
                    int k = 0;
                    while (assignMarks[k] != i) {
                        k++;
                    }
                    int[] e = assignEntries[k];   // the card turned k-th shows the k-th entry: the won prize comes first
                    cGameUtils.drawOutlinedString(g, ServerStringContainer_Get(2).getValue(e[0]), cGameGoods.colorTable[e[2] % cGameGoods.colorTable.length], -16777216, c[0] + c[2] / 2, c[1] + c[3] / 2, 3);
                }
            }
        }
    }
    private static int cycleIndex;

    // ------------------------------------------------------------------------------------------
    // N. Lists shared with the notice, reward and transcript screens.
    // ------------------------------------------------------------------------------------------
    private static int savedClipX, savedClipY, savedClipW, savedClipH;

    /** Keeps the clip of the caller, who draws its rows in a clipped area. */
    public static void beginScrollArea() {
        savedClipX = GetClipX();
        savedClipY = GetClipY();
        savedClipW = GetClipWidth();
        savedClipH = GetClipHeight();
    }

    /** Gives the clip kept by beginScrollArea back. */
    public static void endScrollArea() {
        SetClip(savedClipX, savedClipY, savedClipW, savedClipH);
    }

    /** A single int payload (702). */
    public static int packInt(int value) {
        return cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, value);
    }

    /** Page buttons under the applicant list of the notice panel. */
    public static void paintButtons() {
        int y = cGame.panelY + 390;
        cGameUtils.drawOutlinedString(g, "<", pageIndex3 > 0 ? -1 : -8355712, -16777216, cGame.panelX + 450, y, 3);
        cGameUtils.drawOutlinedString(g, ">", pageIndex3 < pageCount - 1 ? -1 : -8355712, -16777216, cGame.panelX + 590, y, 3);
    }

    /** The tab or page changed: the lists of the panel are rebuilt from the top. */
    public static void refreshList() {
        listSelection = -1;
        listScroll = 0;
        selectedRow = -1;
        pageIndex3 = currentPage;
        refreshNeeded = true;
    }

    public static void setListPage(int page) {
        currentPage = page;
        pageIndex3 = page;
    }

    /** Transcript key 5: the record is kept (260) and the panel closes. */
    public static void sendClosePanel() {
        cGame.s_connect.SendMessage((short) 260);
        cGame.setPendingState(9);
    }

    // ------------------------------------------------------------------------------------------
    // O. Misc hooks.
    // ------------------------------------------------------------------------------------------

    /** Country list of the world map: the state icon of a line (0 free, 1 busy, 2 full). */
    public static void drawStatusIcon(byte status, int x, int y) {
        cGame.sprites[3].PaintFrame(g, 497 + status, x, y, 0);
    }

    /** Pet summoned (1140): a short flash over the pet page. */
    public static void initFlashAnim() {
        flashActive = true;
        flashTimer = 600;
    }
    private static int flashTimer, introTimer;

    public static void updateFlashAnim() {
        if (!flashActive) {
            return;
        }
        flashTimer -= s_game_frameDT;
        cGame.pushRect(0, 0, cGame.screenWidth, cGame.screenHeight, (flashTimer * 255 / 600 & 0xFF) << 24 | 0xFFFFFF);
        if (flashTimer <= 0) {
            flashActive = false;
        }
    }

    /** Level up of the hero: a banner over the screen for 2 s. */
    public static void initIntroAnim() {
        introTimer = 2000;
        showOverlay = true;
    }

    public static void updateIntroAnim() {
        if (introTimer <= 0) {
            return;
        }
        introTimer -= s_game_frameDT;
        if (cGame.hero != null) {
            cGameUtils.drawOutlinedString(g, "Lv " + cGame.hero.level, -256, -16777216, cGame.screenWidth / 2, cGame.screenHeight / 3 - (2000 - introTimer) / 40, 3);
        }
        if (introTimer <= 0) {
            showOverlay = false;
        }
    }

    /** Animations left playing over the screen (outroPlayers) run to their end, then go. */
    public static void updateOutroAnim() {
        if (outroPlayers == null) {
            return;
        }
        for (int i = 0; i < outroPlayers.length; i++) {
            if (outroPlayers[i] != null) {
                outroPlayers[i].Update(s_game_frameDT);
                outroPlayers[i].Render();
                if (outroPlayers[i].IsAnimOver()) {
                    outroPlayers[i] = null;
                }
            }
        }
    }

    /** Attribute 400 of a player changed: the HUD of the hero follows. */
    public static void onAttrChange(int id, int attr, int value) {
        if (cGame.hero != null && id == cGame.hero.uid) {
            needsRefresh = true;
        }
    }

    /** Authentication accepted: back to the map with the social state reset. */
    public static void openMainView() {
        inScene = false;
        confirmed = false;
        cGame.setPendingState(9);
    }

    /** Dialog 97: the application to the guild of the selected row of the list (1703). */
    public static void confirmApply() {
        cGame.s_connect.SendMessage((short) 1703);
    }

    /** Dialog 198: a message with one short (2336 with the entry of the list). */
    public static void sendShortMessage(short id, short value) {
        cGame.sendMessage(id, cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, value));
    }

    /** Form 6: the typed text as the payload of the chosen command. */
    public static int writeString(String text) {
        return cGame.Mem_SetString(MWLibConnect.temp_byte, 0, text);
    }

    /** Every frame on the map: the skills' shared cooldown (cGameRole.cooldownTimer, set as a skill is used, or by 3841)
     * runs out. */
    public static void updateOnMap() {
        if (cGameRole.cooldownTimer > 0) {
            cGameRole.cooldownTimer -= s_game_frameDT;
            if (cGameRole.cooldownTimer < 0) {
                cGameRole.cooldownTimer = 0;
            }
        }
    }

    /** Every frame: the HUD social icon blinks while a friend request waits. */
    public static void updateMessages() {
        if (particles != null && particles.visible && (particles.timer -= s_game_frameDT) <= 0) {
            particles.visible = false;
            particles.active = false;
        }
    }

    /** Every frame: a waiting private chat target reopens the chat once the map is back. */
    public static void updateRequests() {
        if (awaitingReply && cGame.mode == 9 && !inScene) {
            awaitingReply = false;
            enterScene();
        }
    }

    /** Every frame: the received item of the trading post is shown once, then dropped. */
    public static void updatePending() {
        if (receivedItem != null && !goodsPicked) {
            goodsPicked = true;
            receivedItem = null;
        }
    }

    /** Dialog type 11 of cGameUI: the list of recordList, one row per record. */
    public static void render() {
        int n = recordList == null ? 0 : recordList.size();
        int x = cGame.screenWidth / 2 - 200, y = cGame.screenHeight / 2 - 20 * n - 20;
        cGameGoods.paintPanel(x, y, 400, n * 40 + 40);
        for (int i = 0; i < n; i++) {
            cGame.pushRect(x + 20, y + 20 + i * 40, 360, 38, i == recordIndex ? 1291830566 : 1275068416);
            cGameUtils.drawOutlinedString(g, ((MWLibVector) recordList.elementAt(i)).getUTF(2), -1, -16777216, x + 200, y + 39 + i * 40, 3);
        }
    }

    public static void handleListTouch() {
        int n = recordList == null ? 0 : recordList.size();
        int x = cGame.screenWidth / 2 - 200, y = cGame.screenHeight / 2 - 20 * n - 20;
        for (int i = 0; i < n; i++) {
            if (cGameUI.isTouchReleaseInRect(x + 20, y + 20 + i * 40, 360, 38, true)) {
                recordIndex = i;
                cGameUI.handleAction(0, 0);
            }
        }
        if (m_releaseX != -1 && !cGameUI.isTouchReleaseInRect(x, y, 400, n * 40 + 40, true)) {
            cGameUI.resetDialogIfDone();
        }
    }

    /** An item picked in the bag while the chat is open: it is linked in the chat input. */
    public static void openSocialView() {
        MWLibItem item = cGameGoods.currentItem;
        if (item == null || attachmentCount >= attachments.length) {
            mode2 = -1;
            return;
        }
        for (int i = 0; i < attachments.length; i++) {
            if (attachments[i] == null) {
                String name = "[" + item.m_ditialTitle + "]";
                String text = cForm.text == null ? "" : cForm.text;
                cForm.selectionRanges[i * 3] = text.length();
                cForm.selectionRanges[i * 3 + 1] = name.length();
                cForm.text = text + name;
                attachments[i] = item;
                attachmentCount++;
                break;
            }
        }
        mode2 = -1;
        cGame.showForm(new cForm(cGameUtils.getString(478), 30));
    }

    // ------------------------------------------------------------------------------------------
    // Q. Titles and levels (244): levelTable rows with the name key in column 1.
    // ------------------------------------------------------------------------------------------

    /** The level table arrived: the search form starts from its first level. */
    public static void loadTitleData() {
        if (levelTable.length > 0) {
            queryLevel = levelTable[0][0];
            queryRange = levelTable[levelTable.length - 1][0];
        }
        queryPage = 1;
    }

    /** Form 26 committed: the trading post searches with its text, levels and page (850). */
    public static void refreshTitleTexts() {
        if (queryText == null) {
            return;
        }
        contentB = queryText;
        cursorY2 = queryLevel;
        baseOffsetB = queryRange;
        searchPage = queryPage;
        newSearch = false;
        cGame.s_connect.SendMessage((short) 850);
    }
}
