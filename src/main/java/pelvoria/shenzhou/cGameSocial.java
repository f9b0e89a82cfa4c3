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
    public static int[] colorPalette;
    public static boolean inputActive;
    public static int lastChatTargetId;
    public static boolean pendingLeave;
    public static boolean privateChat;

    // NPC dialogue, function menu, tasks
    public static boolean autoAccept;
    public static Vector backStack;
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
    public static String[] itemNames;
    public static String lastMessage;
    public static int listOffsetX;
    public static int[] listRect;
    public static int listScrollY;
    public static int listX;
    public static int listY;
    public static int[][] lockObject;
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
    public static boolean active2;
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
    public static MWLibQueue friendList;
    public static boolean friendMenuOpen;
    public static int friendTab;
    public static int friendTargetId;
    public static int goldCount;
    public static int[][] goodsCache;
    public static int honorPoints;
    public static int lastCode;
    public static int[] oldFriendIds;
    public static short pageCount;
    public static int requestId;
    public static int[][][] s_touchRect;
    public static int selectedFriend;
    public static int silverCount;
    public static boolean socialEnabled;
    public static int state;

    // team (1300-1312)
    public static MWLibQueue buddyList;
    public static boolean canInteract;
    public static boolean inTeam;
    public static int inviteId;
    public static String inviteName;
    public static boolean isTeamLeader;
    public static MWLibQueue itemQueue;
    public static int scrollOffset;
    public static int selection;
    public static int targetId;
    public static MWLibQueue teamList;
    public static MWLibQueue teamMembers;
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
    public static int friendId;
    public static String friendName;
    public static MWLibVector friendsData;
    public static cGameTryOn particles;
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
    public static short quantity;
    public static short queryId;
    public static boolean refreshing;
    public static int requestType;
    public static int selectedApplicant;
    public static int selectedItem;
    public static short selectedItemId;
    public static byte selectedType;
    public static boolean sellMode;
    public static int socialRequestId;
    public static int sortMode;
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
    public static Vector scoreTable;
    public static short signatureTotal;
    public static Vector signatures;
    public static Vector socialLists;

    // trading post and search (850-858)
    public static int bagPage;
    public static short bagPageCount;
    public static int[][] bagResults;
    public static boolean bagSearch;
    public static int baseOffsetB;
    public static String contentB;
    public static int counterK;
    public static int curMembers;
    public static int currentItemCount;
    public static int cursorY2;
    public static int exchangeCount;
    public static int filterMax;
    public static int filterMin;
    public static String filterText;
    public static int[][] goodsA;
    public static int[][] goodsB;
    public static Vector goodsRecords;
    public static int goodsSelectX;
    public static int goodsSelectY;
    public static int groupScrollY;
    public static boolean hasDetail;
    public static int hoverIndex3;
    public static int hoverIndex4;
    public static int iconId;
    public static int inputNumber;
    public static String inputText2;
    public static int modeC;
    public static byte modeD;
    public static boolean newSearch;
    public static String noteInput;
    public static String noteText;
    public static int pageSize;
    public static int pageTarget;
    public static int price;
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
    public static int[][] searchResults;
    public static boolean searching;
    public static int selectedA;
    public static int tabIndex2;
    public static String title;

    // country war events
    public static boolean attacking;
    public static boolean dialogOpen;
    public static Vector eventList;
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
    public static byte selectedSub;

    // misc
    public static short[] commandIds;
    public static int commandIndex;
    public static int cooldownTimer;
    public static MWLibVector currentEntry;
    public static MWLibQueue.Node currentNode;
    public static int extraFieldEnabled;
    public static boolean goodsPicked;
    public static int hitCount;
    public static MWLibVector loadState;
    public static boolean needsRefresh;
    public static MWLibQueue.Node nodeSecond;
    public static MWLibPlayer[] outroPlayers;
    public static String settingName;
    public static int settingValue;
    public static boolean showOverlay;
    public static int[][] socialEntries;
    public static String targetName;

    // player popup menu and social tabs
    public static int eM;
    public static int filterType;
    public static boolean firstSelected;
    public static int[] frameData;
    public static int optionCount;
    public static String[] options;
    public static MWLibQueue pendingQueue;
    public static int recordIndex;
    public static Vector recordList;
    public static boolean requestPending;
    public static MWLibQueue.Node selectedNode;
    public static boolean useSecondPage;

    // titles (244)
    public static boolean inputLocked;
    public static String[] levelNames;
    public static int[][] levelTable;

}
