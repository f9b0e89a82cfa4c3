package pelvoria.shenzhou;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class cGameRole extends MWLib implements IActor, IActorFlags, IActorType, IConsts,
        IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites,
        IStates, IVibration, MDefines {

    public static void refreshLoginState() {
        if (cGame.pendingCode != 13 && cGame.pendingCode != 14) {
            cGameLogin.loadArmourSprites();
            cGameLogin.loadNpcSprites();
        }
    }

    public static String[] labels;
    public static int roleFlag;
    public static int[] petLevels;
    public static int[] contentRect;
    public static byte petKind;
    public static Image teamIcon;
    public static int[][] gridCells;
    public static int selectedIndex;
    public static int cursorSide;
    public static int cursorCol;
    public static int cursorRow;
    public static int colCount;
    public static int gridCols;
    public static int cellWidth;

    public static int cellHeight;
    public static int[] columnStart;
    public static int gridTop;
    public static int originX;
    public static int originY;
    public static int[][] gridCells2;
    public static int cursorPos;
    public static long lastHeartbeat;
    public static int listTop;
    public static int incomeTimer;
    public static int listBottom;
    public static int enemyHeaderX;
    public static int enemyCount;
    public static boolean awaitingReply;
    public static int hintTimer;
    public static boolean hasNotice;
    public static Vector noticeText;
    public static int lineCount;
    public static int noticeX;
    public static int noticeY;
    public static int noticeWidth;
    public static int panelState;
    public static Vector petList;
    public static Hashtable altTable;
    public static int filterCount;
    public static int cooldownTimer;
    public static Vector assistRows;
    public static Vector assistEntries;
    public static boolean busyFlag;
    public static boolean flagReady;
    public static int[] flags;
    public static int[] frameBackB;
    public static int[] equipButtonRect;
    public static int[] frameArrowRight;
    public static byte curPetSlot;
    public static int[] detailButtonRect;
    public static int[] backButtonRect;
    public static int curPetIndex;
    public static int curPetLevel;
    public static int[] attackData;
    public static MWLibPlayer ownerPlayer;
    public static int activeId;
    public static cGoods selectedGoods;
    public static boolean flagA;
    public static boolean flagB;
    public static MWLibPlayer petSprite;
    public static int petExp;
    public static cEnemy enemyInfo;
    public static MWLibVector allItems;
    public static MWLibVector filteredItems;
    public static MWLibVector enemyList;
    public static MWLibVector dropVector;
    public static int itemIndex;
    public static int hoverIndex;
    public static int[] boxBounds;
    public static int[] boxPos;
    public static int[] boxSize;
    public static int[] boxOffset;
    public static int boxCount;
    public static int boxIndex;
    public static boolean boxShown;
    public static byte boxType;
    public static int[] slotA;
    public static int[] slotB;
    public static int[] slotC;
    public static int slotCount;
    public static boolean hasSkill;
    public static int petSlot;
    public static cPet selectedPet;
    public static int activePetId;
    public static int petIndex;

    public static MWLibVector roleStatsBlock;
    public static Vector buffList;
    public static short handleRoleListTouch;
    public static byte petLevelA;
    public static byte handleGoodsPanelInput;
    public static int[] clipRect;
    public static int[] listRect;
    public static int barY;
    public static Vector menuList;
    public static Vector menuItems;
    public static int buildRecordTexts;
    public static int menuSelected;
    public static boolean hasFight;
    public static Vector detailList;
    public static int eventIndex;
    public static boolean eventShown;
    public static int[] equipSlots;
    public static byte bagIndex;
    public static MWLibItem currentItem;
    public static MWLibItem hoverItem;
    public static boolean holdingItem;

    public static cGoods activeGoods;
    public static byte levelType;
    public static String nameText;
    public static boolean nameShown;
    public static cUITree treeUI;
    public static cTree selectedTree;
    public static cTree parentTree;
    public static int detailScroll;
    public static int detailHeight;
    public static String labelText;
    public static int labelIndex;
    public static Vector allRecords;
    public static Vector recordLayouts;
    public static Vector partyList;
    public static Vector mainLayout;
    public static MWLibVector leaderVector;
    public static int scrollOffset;
    public static int scrollTop;
    public static int buttonState;
    public static int scrollMax;
    public static int pageCount;
    public static int pageStart;
    public static int pageEnd;
    public static int[] dragRect;
    public static int[] dropRect;
    public static int[] tipBounds;
    public static int[] tipCloseRect;
    public static int tipIndex;
    public static boolean dragging;
    public static boolean tipShown;
    public static int tipScroll;
    public static int currentTab;
    public static int tabIndex;
    public static int[][] cellGrid;
    public static int[][] cellGridAlt;
    public static boolean gridReady;
    public static boolean gridChanged;
    public static int gridX;
    public static int gridY;
    public static int chosenRowId;
    public static int gridHeight;
    public static String[] menuLabels;
    public static MWLibPlayer[][] playerGrid;
    public static boolean countdownActive;
    public static int countdownTotal;
    public static int countdownLeft;
    public static cEnemy enemyTarget;
    public static boolean countdownDone;
    public static int[] panelFlags;
    public static MWLibVector dataVector;
    public static boolean inPanel;
    public static boolean panelLoaded;
    public static Vector attrTextBuf;
    public static int infoX;
    public static int infoY;
    public static int infoWidth;
    public static int infoHeight;
    public static int infoLines;
    public static String infoTitle;
    public static String infoText;
    public static int infoIndex;
    public static int[] infoRect;
    public static Vector panelItems;
    public static Vector panelRows;
    public static Vector panelEntries;
    public static Vector detailTextBuf;
    public static int entryCount;
    public static boolean entriesLoaded;
    public static int frameCount;
    public static String roleName;
    public static int rowCount;
    public static int columnIndex;
    public static int cellIndex;
    public static int lineIndex;
    public static cGoods currentGoods;
    public static int level;
    public static int lastMenu;
    public static int pageIndex;
    public static int mainPhase;
    public static byte bitFlagA;
    public static byte bitFlagB;
    public static boolean loaded;
    public static int itemValue;
    public static int goodsValue;
    public static int rowIndex;
    public static int[] slotFlags;
    public static int curRoleIndex = -1;
    public static MWLibPlayer defaultPlayer = new MWLibPlayer();
    public static byte[] petBuffer = new byte[24];
    public static int actionCounter = 0;
    public static int lastRoleIndex = -1;
    public static boolean firstEntry = true;

    public static boolean entered = false;
    public static Hashtable activeTable = new Hashtable();
    public static Hashtable defaultTable = new Hashtable();
    public static Hashtable extraTable = new Hashtable();
    public static int expireLimit = 1000;

    public static int offsetX = 0;

    public static int offsetY = 0;
    public static final int[][] buttonFrameIds = {{302, 303}, {304, 305}, {307, 306}};
    public static final int[][] altFrameIds = {{261, 262}, {263, 264}, {266, 265}};

    public static int selectedRow = -1;
    public static int selectedColumn = -1;
    public static int selectedMode = -1;

    public static int modeIndex = 0;

    public static int stepIndex = 0;
    public static int tierNone = 0;
    public static int tierOne = 1;
    public static int tierTwo = 2;
    public static int tierThree = 3;

    public static int maxValue = 10000;
    public static boolean showHints = true;

    /**
     * Evaluated once, when the class is initialised, so a later change to protocolVersion does not
     * change it. It is the number of visible pet rows: 6 from protocol 8 on, otherwise 5. With 52
     * px rows that gives a list height of 312 or 260.
     */
    public static int petLimit = cConnect.protocolVersion >= 8 ? 6 : 5;
    public static final int[] petIds = new int[]{8, 9, 10
            , 11, 12, 13, 14};
    public static int pendingPetId = -1;
    public static int pendingStage = -1;
    public static int[] cooldowns = new int[8];

    /**
     * Each row has three values. The first nine rows have 1 first and 0 to 8 second; the rest have
     * -1 second.
     */
    public static final int[][] petTable2 = new int[][]{{1, 0, 8}, {
            1, 1, 10}, {1, 2, 15}, {1, 3, 11}, {1, 4, 12}, {1, 5, 16}, {1, 6, 13}, {1, 7, 14}, {1, 8, 17},
            {2, -1, 4}, {3, -1, 6},
            {4, -1, 7}, {5, -1, 1}, {6, -1, 2}, {7, -1, 9}};

    public static Hashtable detailCache = new Hashtable();
    /**
     * The last twelve keys repeat the first twelve.
     */
    public static int[] goodsLabelKeys=new int[]{1618
            , 1619, 1620, 1621,
            1626, 1627, 1628, 1629,
            1625, 1624, 1623, 1622,
            1618, 1619, 1620, 1621,
            1626, 1627, 1628, 1629,
            1625, 1624, 1623, 1622};

    public static final int[] menuOrder = new int[]{0, 1, 2, 6,
            8, 9, 7, 11, 10,
            5, 3, 4,
            12, 13, 14,
            18, 20, 21, 19, 23, 22,
            15, 16};

    public static boolean firstShow = true;

    public static int[] petSpriteIds = new int[]{89, 1142, 2064, 2065};

    public static void dispatchPanel(int panel) {
        if (panel == 0) {
            resetPanelState();
        }
        // ---- Update (param 1) ----
        if (panel == 1) {
            cGameAssistant.getInstance().update();
            cGame.updateSceneFrame();
            if (inPanel) {
                drawDetailPanel();
            }
            else if (cGameNotice.detailOpen) {
                // While the detail box is open, a touch only closes it, and the main update is
                // skipped for that frame.
                if (cGameUI.isTouchPressed())  cGameNotice.detailOpen = false;
            }
            else {

                updateDetailPanelFrame();

                cGameUI.handleMainUpdate();

                drawPanelFooter();
            }
        }
        // ── Panel 2: paint ──
        if (panel == 2) {
            if (inPanel) {
                // Use alternate frame layout
                cGame.updateWithFlag(false, false);
                cGameUI.openPanel(92);
                showFramePanel();
            }else {
                cGame.updateWithFlag(false, false);
                cGameUI.openPanel(92);
                cGameUI.refreshRoleGenderButtons();
                cGameUI.openGuide();
                drawPetFrames();
                drawRoleFrame();
                if (panelFlags[5] == 1) {
                    cGame.uiSprites[3].PaintFrame(cGameRole.g, 385, cGame.panelX + 576, cGame.panelY + 270, 0);
                } else {
                    cGame.uiSprites[3].PaintFrame(cGameRole.g, 454, cGame.panelX + 586, cGame.panelY + 280, 0);
                }
                cGame.paintElement(0, 177, cGame.panelX + 650, cGame.panelY + 45);
                if (panelFlags[6] == 1) {
                    cGameUtils.drawOutlinedString(cGameRole.g, cGameUtils.getString(2214), -65536, -16777216, cGame.panelX + 650, cGame.panelY + 86, 3);
                } else {
                    cGameUtils.drawOutlinedString(cGameRole.g, cGameUtils.getString(2213), -7168, -16777216, cGame.panelX + 650 - 2, cGame.panelY + 86, 3);
                }
                if (cGameNotice.detailOpen) {
                    // 36 px per line of attribute text. The panel starts 30 px left of the text
                    // and is 252 px wide.
                    int lines = strFmtGetLines(cGameRole.attrTextBuf) * 36;
                    int buttonX = cGame.panelX + 304;
                    int buttonY = cGame.panelY + 178;
                    cGameGoods.paintPanel(buttonX - 30, buttonY - 9, 192 + 60, lines);
                    strFmtDraw(cGameRole.attrTextBuf, buttonX, buttonY);
                }
                cGameAssistant.getInstance().paint();
            }
        }

        // ── Panel 3: Close role menu and clean up ──
        if (panel == 3) {
            // Keep the panel data while state 81 is active
            if (cGame.lastState != 81) {
                // The paint step reads panelFlags[5] and [6], so they must be loaded again before
                // the next paint outside the detail panel.
                panelFlags = null;
                cGameRole.dataVector = null;
                cGameRole.panelItems = null;
            }
            // Unload banner sprite
            if (cGameNotice.bannerSprite != null) {
                cGameNotice.bannerSprite.unload();
            }
            cGameNotice.bannerSprite = null;
            cGameRole.inPanel = false;
            cGameNotice.detailOpen = false;
        }
    }

    /*
    ** Decrement all buff/effect timers
             */
    public static void decreaseBuffTimers() {
        // slotData holds 30 records of three ints, with the timer second. Slot 2 uses index 7, so
        // the array needs at least 89 entries.
        for (int slot = 0; slot < 30; slot++) {
            int index = slot * 3 + 1;
            // Decrement the timer
            if (cGameAssist.slotData[index] > 0) {
                cGameAssist.slotData[index] -= s_game_frameDT;
            }
            // Expire timers that went negative
            if (cGameAssist.slotData[index] < 0) {
                cGameAssist.slotData[index] = 0;
            }
        }
    }
    /*
    ** Draw the tooltip overlay if visible
             */
    public static void drawTip() {
        if (cGameRole.hasNotice) {
            cGameGoods.paintPanel(
                    cGameRole.noticeX - 10, cGameRole.noticeY - 10,
                    cGameRole.noticeWidth + 20, cGameRole.lineCount * 26 + 10);
            strFmtDraw(cGameRole.noticeText, cGameRole.noticeX, cGameRole.noticeY);
        }
    }
    /*
    ** Clear the cached data of all pets
             */
    public static void clearPetOwners() {
        if (cGameRole.petList != null) {
            Enumeration enumeration = cGameRole.petList.elements();
            while (enumeration.hasMoreElements()) {
                cPet pet = (cPet) enumeration.nextElement();
                pet.extraValues = null;
                pet.slots = null;
            }
        }
    }
    /*
    ** Lay out the pet list and find the active pet
             */

    public static void layoutPetList() {
        if (cGameRole.petList == null || cGameRole.petList.isEmpty()) {
            return;
        }
        // Dropping extraValues on every pet makes loadCurrentPet see null and request the chosen
        // pet's data again.
        clearPetOwners();
        cPet targetPet = null;
        // There is no break, so when several pets share the active id the last one wins. With no
        // match, the first pet is used below.
        for (int i = 0; i < cGameRole.petList.size(); i++) {
            targetPet = ((cPet) cGameRole.petList.elementAt(i)).enemyTypes[0] == cGameRole.activePetId
                    ? (cPet) cGameRole.petList.elementAt(i) : targetPet;
        }
        if (targetPet == null) {
            targetPet = (cPet) cGameRole.petList.firstElement();
        }
        // petSlot must be set before loadCurrentPet, which looks the pet up by it.
        cGameRole.petSlot = targetPet.enemyTypes[0];
        loadCurrentPet();
        cGameRole.currentTab = 1;
        cGameUI.openPanel(16, 0);
        // The button is only set to 1 here and never cleared. handlePetListTouch sets it to either
        // state.
        if (cGameRole.petSlot == cGameRole.activePetId && cGame.hero.hasFlag(8192)) {
            ((cUIButton) cGameUI.findComponent(18, 0, 5)).state = 1;
        }
        // Rectangle of the scrollable list
        cGameRole.barY = cGame.panelY + 76;
        cGameRole.listRect = new int[4];
        cGameRole.listRect[0] = cGame.panelX + 500;
        cGameRole.listRect[1] = cGame.panelY + 76;
        cGameRole.listRect[2] = 188;
        cGameRole.listRect[3] = cGameRole.petLimit * 52;
        // Full content area of the list
        cGameRole.clipRect = new int[4];
        cGameRole.clipRect[0] = cGameRole.listRect[0];
        cGameRole.clipRect[1] = cGameRole.listRect[1];
        // clipRect[2] holds the visible height and clipRect[3] the full content height; with 8
        // rows that is 416 px against 312 visible. handlePetListTouch passes clipRect[3] and
        // listRect[3] to scrollList.
        cGameRole.clipRect[2] = cGameRole.listRect[3];
        cGameRole.clipRect[3] = cGameRole.petLevelA * 52;
    }
    /*
    ** Select the current pet and request its data if missing
             */

    public static void loadCurrentPet() {
        cGameRole.selectedPet = cGameRole.findPet(cGameRole.petSlot);
        // extraValues stays null until the request below is answered, so stringParams may be null
        // at this point.
        cGameUI.stringParams = cGameRole.selectedPet.extraValues;
        cGameRole.hasFight = cGameRole.selectedPet.enemyTypes[7] > 0;
        cGameRole.menuSelected = -1;
        if (cGameRole.selectedPet != null && cGameRole.selectedPet.extraValues == null) {
            // Protocol 8 and later use message 1502, older ones 1131. The text dialog stays up
            // while waiting.
            if (cConnect.protocolVersion >= 8) {
                cGame.s_connect.SendMessage((short) 1502);
            } else {
                cGame.s_connect.SendMessage((short) 1131);
            }
            cGameUI.showTextDialog(cGameUtils.getString(72));
        }
    }
    /*
    ** Value of the active pet, 100000 if there is none
             */
    public static int getCurrentPetValue() {
        // Returned unchanged when there is no active pet (-1) or findPet finds none.
        int value = 100000;
        if (cGameRole.activePetId != -1) {
            cPet pet = cGameRole.findPet(cGameRole.activePetId);
            if (pet != null) {
                value = pet.enemyTypes[5];
            }
        }
        return value;
    }
    /*
    ** Paint the scrollable list of all pets
         */
    public static void paintPetList() {
        if (cGameRole.petList == null) {
            return;
        }
        SetClip(cGameRole.listRect[0], cGameRole.listRect[1], cGameRole.listRect[2], cGameRole.listRect[3]);
        int index = 0;
        int highlightRow = -1;
        int y = 0;
        // index and y always move together. y is the row number used for the 52 px step from barY,
        // so rows follow the scroll offset.
        while (index < cGameRole.petLevelA) {
            // Rows below both handleRoleListTouch and handleGoodsPanelInput show a pet head. Other
            // rows below handleGoodsPanelInput show the empty frame 309. Rows from
            // handleGoodsPanelInput on add frame 311 over it.
            if (index < cGameRole.handleGoodsPanelInput) {
                if (index < cGameRole.handleRoleListTouch && cGameRole.petList.elementAt(index) != null) {
                    cPet pet = (cPet) cGameRole.petList.elementAt(index);
                    paintRoleHead(pet.enemyTypes, cGameRole.listRect[0], cGameRole.barY + y * 52, pet.enemyTypes[0] == cGameRole.petSlot);
                    if (pet.enemyTypes[0] == cGameRole.activePetId) {
                        highlightRow = y;
                    }
                } else {
                    cGame.uiSprites[3].PaintFrame(cGameRole.g, 309, cGameRole.listRect[0], cGameRole.barY + y * 52, 0);
                }
            } else {
                // Locked slot
                cGame.uiSprites[3].PaintFrame(cGameRole.g, 309, cGameRole.listRect[0], cGameRole.barY + y * 52, 0);
                cGame.uiSprites[3].PaintFrame(cGameRole.g, 311, cGameRole.listRect[0], cGameRole.barY + y * 52, 0);
            }
            ++index;
            ++y;
        }
        if (highlightRow > -1) {
            // The marker for the active pet sits 40 px left of the list's right edge (panelX +
            // 648) and 10 px below the row top.
            int iconX = cGame.panelX + 500 + 188 - 30 - 10;
            int iconY = cGameRole.barY + highlightRow * 52 + 10;
            cGame.uiSprites[3].PaintFrame(cGameRole.g, 275, iconX, iconY, 0);
        }
        cGame.resetClip();
        if (cGameRole.petLevelA > cGameRole.petLimit) {
            SetColor(16777216);
            FillRect(cGameRole.listRect[0] + cGameRole.listRect[2], cGameRole.listRect[1], 5, cGameRole.listRect[3]);
            // The thumb scales the visible height by visible rows over all rows. With petLimit 6
            // and petLevelA 8 it is 312 * 6 / 8 = 234 px. Multiplying before dividing keeps
            // integer precision.
            int barHeight = cGameRole.petLimit * 52 * cGameRole.petLimit / cGameRole.petLevelA;
            // listRect[1] - barY is how far the list has scrolled. The thumb travels the spare
            // track length (312 - 234 = 78) over the full scroll range ((8 - 6) * 52 = 104), so
            // fully scrolled it moves 104 * 78 / 104 = 78 px. The divisor is nonzero only because
            // this block runs just when petLevelA exceeds petLimit.
            int barTop = cGameRole.listRect[1] + (cGameRole.listRect[1] - cGameRole.barY) * (cGameRole.petLimit * 52 - barHeight) / ((cGameRole.petLevelA - cGameRole.petLimit) * 52);
            SetColor(16370494);
            FillRect(cGameRole.listRect[0] + cGameRole.listRect[2], barTop, 5, barHeight);
        }
    }
    /*
    ** Handle touch interactions with the scrollable pet list
             */
    public static void handlePetListTouch() {
        int[] dragInfo = cGameUI.findTouchedRectArea(cGameRole.listRect[0], cGameRole.listRect[1], cGameRole.listRect[2], cGameRole.listRect[3], 0);
        // A drag scrolls the list and takes precedence over a tap, so a drag never selects a pet.
        if (dragInfo != null) {
            cGameRole.barY = cGameUI.scrollList(cGameRole.barY, dragInfo[1],
                    cGameRole.listRect[1], cGameRole.clipRect[3], cGameRole.listRect[3]);
        } else if (touchPressPosInArea(cGameRole.listRect)) {
            // Hit testing against each visible row
            int slideRow = 0;
            int y = 0;
            // Only rows below handleRoleListTouch are hit-tested; a tap on a later row selects
            // nothing.
            while (slideRow < cGameRole.handleRoleListTouch) {
                if (touchPressPosInArea(new int[]{cGameRole.listRect[0], cGameRole.barY + y * 52, 188, 52})) {
                    if (slideRow < cGameRole.handleGoodsPanelInput) {
                        cPet pet = (cPet) cGameRole.petList.elementAt(slideRow);
                        if (pet != null) {
                            int prevSlot = cGameRole.petSlot;
                            cGameRole.petSlot = pet.enemyTypes[0];
                            // Reloading only on a change avoids re-sending the data request when
                            // the selected pet is tapped again.
                            if (prevSlot != cGameRole.petSlot) {
                                loadCurrentPet();
                            }
                            if (cGameRole.petSlot == cGameRole.activePetId && cGame.hero.hasFlag(8192)) {
                                ((cUIButton) cGameUI.findComponent(18, 0, 5)).state = 1;
                            } else {
                                ((cUIButton) cGameUI.findComponent(18, 0, 5)).state = 0;
                            }
                            // The tap is consumed and the search ends at the first matching row.
                            cGame.resetInput();
                            return;
                        }
                    }
                    cGame.resetInput();
                }
                ++slideRow;
                ++y;
            }
        }
    }


    /*
    ** Handle selection of a pet skill slot and its tip box
             */
    public static void updateComponentTouch() {
        // Runs only on tab 1 while no goods filter is active. updateTabs sets pendingStage to a
        // filter key, and key 8 resets it to -1.
        if (1 == cGameRole.currentTab && cGameRole.pendingStage == -1) {
            cGameUI.pollInput(17);
            if (cGameUI.hasInput) {
                cGameRole.pendingPetId = cGameUI.keyCode;
                cGameRole.tipScroll = 0;
                // Hides the tooltip drawn by drawTip while the slot box is in use.
                cGameRole.hasNotice = false;
                // slots[0] has no button; component k shows slots[k + 1]. Valid indexes therefore
                // run from 0 to slots.length - 2.
                if (cGameRole.pendingPetId >= cGameRole.selectedPet.slots.length - 1) {
                    cGameRole.pendingPetId = -1; // Out of range
                } else {
                    cUIComponent component = cGameUI.findComponent(17, 0, cGameRole.pendingPetId + 0);
                    // The 250 x 355 tip box opens up and to the left of the button. It is pushed
                    // back to at least 2 px from the top and left screen edges.
                    int x = component.getScreenX() - 250;
                    if (x < 2) x = 2;
                    int y = component.getScreenY() - 230;
                    if (y < 2) y = 2;
                    cGameRole.dragRect = new int[]{x, y, 250, 355};
                    // The 50 x 50 square at the box's top-left corner is the close button;
                    // paintPetPanel draws frame 20 there.
                    cGameRole.dropRect = new int[]{cGameRole.dragRect[0], cGameRole.dragRect[1], 50, 50};
                }
            } else if (cGameUI.isTouchPressed() && cGameRole.pendingPetId > -1
                    && cGameRole.pendingPetId < cGameRole.selectedPet.slots.length - 1) {
                // A touch inside the box keeps it open, elsewhere or on the close button closes it
                if (touchPressPosInArea(cGameRole.dragRect)
                        && !touchPressPosInArea(cGameRole.dropRect)) {
                    if (touchPressPosInArea(cGameRole.dragRect)) {
                        // Consumes the press so it does not reach controls under the box.
                        ResetKey();
                    }
                } else {
                    cGameRole.pendingPetId = -1;
                    cGameRole.dragRect = null;
                    cGameRole.dropRect = null;
                }
            }
        }
    }
    /*
    ** Paint the content of the current pet tab
             */
    public static void paintPetPanel() {
        if (cGameRole.petList == null || cGameRole.petList.isEmpty()) {
            return;
        }
        if (1 == cGameRole.currentTab) {
            if (cGameRole.selectedPet.slots == null) {
                return;
            }
            cUIComponent[] components = cGameUI.uiList[17].containers[0].components;
            int length = cGameRole.selectedPet.slots.length;
            // Starts at 1 to skip slots[0]. Slot i is drawn on component i - 1, matching the index
            // used by updateComponentTouch.
            for (int i = 1; i < length; i++) {
                cUIComponent component = components[i - 1];
                int x = component.getCenterX();
                int y = component.getCenterY();

                cGame.uiSprites[2].PaintFrame(cGameRole.g, 24, x, y, 0);
                cGame.paintSprite(cGame.uiSprites[0], 1, cGameRole.selectedPet.slots[i][0], x, y);
                cGame.uiSprites[3].PaintFrame(cGameRole.g, 50, x, y, 0);
            }
            if (cGameRole.pendingPetId != -1) {
                drawGoodsTip(cGameRole.dragRect[0], cGameRole.dragRect[1],
                        250, 355, cGameRole.selectedPet.slots[cGameRole.pendingPetId + 1]);
                cGame.uiSprites[3].PaintFrame(cGameRole.g, 20, cGameRole.dropRect[0], cGameRole.dropRect[1], 0);
            }
        } else if (2 == cGameRole.currentTab) {
            cUIComponent[] components = cGameUI.uiList[16].containers[1].components;
            for (int i = 0; i < components.length; i++) {
                if (components[i].focusId >= 16 && components[i].focusId <= 22) {
                    // Focus ids 16 to 22 map to petIds[0..6], which has exactly seven entries.
                    int index = components[i].focusId - 16;
                    int value = cGameRole.setRoleId(cGameUI.getStringValue(cGameRole.petIds[index]));
                    cGameRole.drawProgressBar2(index, components[i].getScreenX(), components[i].getScreenY(), value);
                }
            }
            // Progress bars are drawn in a first pass, so the active components with focus ids 8
            // to 15 paint over them.
            for (int i = 0; i < components.length; i++) {
                if (components[i].focusId >= 8 && components[i].focusId <= 15 && components[i].active) {
                    components[i].draw();
                }
            }
        } else if (3 == cGameRole.currentTab) {

        }
    }

    /*
    ** Draw the buttons and labels of the pet panel
             */
    public static void updatePetButtons() {
        cUIComponent[] components = cGameUI.uiList[18].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            // Focus id 18 is drawn as a button only from protocol 6 on. On older protocols it
            // falls to the switch, which has no case for it, so it is not drawn.
            if (components[i].focusId <= 10 || (cConnect.protocolVersion >= 6 && components[i].focusId == 18)) {
                cUIButton button = (cUIButton) components[i];
                if (button.focusId <= 3) {
                    // The current tab's button is drawn in state 2 instead of its normal look.
                    if (cGameRole.currentTab == button.focusId) {
                        cGameUI.drawButton(button.textId, 2, button);
                    } else {
                        button.draw();
                    }
                } else if (button.focusId != 7 && button.focusId != 10) {
                    button.draw();
                } else if (cGameRole.petSlot == cGameRole.activePetId) {
                    if (button.focusId == 7) {
                        button.draw();
                    }
                } else {
                    if (button.focusId == 10) {
                        button.draw();
                    }
                }
            } else {
                switch (components[i].focusId) {
                    case 11:
                        if (cGameRole.selectedPet != null) {
                            cGameRole.selectedPet.updateEnemy(components[i].getCenterX(), components[i].getScreenY() + components[i].height);
                        }
                        break;
                    case 12:
                        if (cGameRole.selectedPet != null) {
                            String text = cGame.ServerStringContainer_Get(2).getValue(cGameRole.selectedPet.enemyTypes[1]);
                            ((cUILable) components[i]).setText(text);
                            ((cUILable) components[i]).draw();
                        }
                        break;
                    case 13:
                        if (cGameRole.selectedPet != null) {
                            String text = cGameRole.selectedPet.enemyTypes[0] == cGameRole.activePetId ? cGame.Text_GetString(1468) : cGame.Text_GetString(1467);
                            ((cUILable) components[i]).setText(text);
                            ((cUILable) components[i]).draw();
                        }
                        break;
                    case 14:
                        if (cGameRole.selectedPet != null) {
                            cGameRole.drawGauge(cGameRole.selectedPet.enemyTypes[2], components[i].getScreenX(), components[i].getScreenY());
                        }
                        break;
                    case 15:
                    case 17:
                        components[i].draw();
                        break;
                    case 16:
                        ((cUILable) components[i]).setText((int) cGameRole.handleRoleListTouch + "/" + (int) cGameRole.handleGoodsPanelInput);
                        ((cUILable) components[i]).draw();
                        break;
                }
            }
        }
        if (cGameRole.selectedPet != null) {
            cGameRole.drawBadge(cGameRole.selectedPet.enemyTypes[12] - 58, cGame.panelX + 446, cGame.panelY + 30);
        }
    }

    // Tab and button handling of the goods panel beside the pet panel
    public static void updateTabs() {
        cGameGoods.refresh();
        cGameGoods.updateInput();
        cGameUI.pollInput(19);
        // Pressing the key of the current filter again does nothing, so the filter is not
        // reapplied.
        if (cGameUI.hasInput && cGameRole.pendingStage != cGameUI.keyCode) {
            switch (cGameUI.keyCode) {
                case 3:
                    cGameRole.pendingStage = cGameUI.keyCode;
                    cGameGoods.bagGoods.applyFilter(18);
                    break;
                case 4:
                    cGameRole.pendingStage = cGameUI.keyCode;
                    cGameGoods.bagGoods.applyFilter(8);
                    break;
                case 5:
                    cGameRole.pendingStage = cGameUI.keyCode;
                    cGameGoods.bagGoods.applyFilter(19);
                    break;
                case 6:
                    cGameRole.pendingStage = cGameUI.keyCode;
                    cGameGoods.bagGoods.applyFilter(20);
                    break;
                case 7:
                    // From protocol 6 on, key 7 sets no filter, yet the selection reset below
                    // still runs for it.
                    if (cConnect.protocolVersion < 6) {
                        cGameRole.pendingStage = cGameUI.keyCode;
                        cGameGoods.bagGoods.applyFilter(21);
                    }
                    break;
                case 8:
                    // Back to -1, so updateComponentTouch handles the skill slots again.
                    cGameRole.pendingStage = -1;
                    cGameGoods.goodsPanelOpen = false;
                    cGameGoods.isLocked = false;
                    if (cGameGuide.isGuideActive(22)) {
                        cGameGuide.resetAndBeginGuide(22, 11);
                    }
                    if (cGameGuide.isGuideActive(23)) {
                        cGameGuide.resetAndBeginGuide(23, 11);
                    }
                    break;
                case 13:
                    // The request is sent only while filter 4 or 5 is active; in other stages key
                    // 13 does nothing.
                    switch (cGameRole.pendingStage) {
                        case 4:
                        case 5:
                            cGame.s_connect.SendMessage((short) 1146);
                            cGameUI.showLoading();
                            break;
                    }
                    break;
            }
            cGameRole.updatePetPanelFrame();
            // Keys 3 to 7 clear the selection of the active grid.
            if (cGameUI.keyCode >= 3 && cGameUI.keyCode <= 7) {
                cGoods.getActiveGrid().selectedIndex = -1;
            }
        }

        cGameRole.updatePetsState();
        switch (cGameRole.pendingStage) {
            case 3:
            case 4:
            case 5:
                // With stage 3 to 5 this runs every frame, in addition to the call after a handled
                // key.
                cGameRole.updatePetPanelFrame();
                break;
        }
        cUIComponent component = cGameUI.getComponent(19, 2);
        // The upper half of the result tells whether an item was picked
        if ((cGameGoods.bagGoods.handleClick(component.getScreenX(), component.getScreenY()) & -65536) >> 16 != 0) {
            cGameGoods.layoutItemPanel(cGameGoods.bagGoods.getSelectedItem(), 67, 90, (int[][]) null);
        }
    }

    public static void updatePetsState() {
    }

}
