/*
 * Runs the role-related screens as static state handlers: the pet pages, the role and equipment
 * view, the VIP page, the skill grid, the manor map, the title list, and the per-frame timers with
 * the heartbeat. Most screens have one entry method that branches on a stage number: 0 sets the
 * screen up, 1 reads input, 2 paints and 3 tears down. Every field is public and static, so values
 * set in one stage are read by the later stages and by cGame, cGameUI and cGameGoods. These values
 * include the selected pet, scroll offsets, touch rectangles and cached server records. Outgoing
 * packets are written into MWLibConnect.temp_byte by small helpers that return the end offset, and
 * that offset is passed to cGame.sendMessage as the length.
 */
package pelvoria.shenzhou;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;
import java.lang.reflect.Array;

/**
 * Every member is static, so all screens share one set of fields; the unqualified drawing and
 * input helpers (SetClip, FillRect, touchPressPosInArea, g) come through the MWLib superclass.
 */
public final class cGameRole extends MWLib implements IActor, IActorFlags, IActorType, IConsts,
        IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites,
        IStates, IVibration, MDefines {

    /**
     * Reloads the armour and NPC sprites on every call except while cGame.mode is 13 or 14;
     * updateAll calls it together with the other per-frame chores.
     */
    public static void refreshLoginState() {
        if (cGame.mode != 13 && cGame.mode != 14) {
            cGameLogin.loadArmourSprites();
            cGameLogin.loadNpcSprites();
        }
    }

    /**
     * Stat list shown on tab 4 of page 8. drawStatList reads the first half as text ids (offset by
     * 1845) and the second half as the matching values, so the array needs an even length.
     */
    public static String[] labels;
    /**
     * Y origin of the scrolled stat list. refreshScroll moves it with applyScroll between the view
     * top and the content height, and drawStatList draws each row 50 pixels below the previous
     * one, starting from it.
     */
    public static int roleFlag;
    public static int[] petLevels;
    /**
     * Only contentRect[3] is read: it is the full height of the stat list, used as the scroll
     * range by refreshScroll and as the content size of the scrollbar in drawStatList.
     */
    public static int[] contentRect;
    /**
     * Tab chosen on page 9, 1 to 4. selectSlot draws the portrait, radar and bars for tabs 1 to 3
     * and the scrolled stat list for tab 4, and handleTabInput ignores a click on the tab already
     * chosen.
     */
    public static byte petKind;
    public static Image teamIcon;
    /**
     * Five outline points {x, y} of the radar chart. buildRoleImage fills them relative to the
     * 180-pixel image and drawRadar offsets them by the draw position and joins them into a closed
     * pentagon.
     */
    public static int[][] gridCells;
    /**
     * Button of page 28 drawn pressed by refreshButtons. handleMenuChange sets it to every clicked
     * key except 4, initBattle resets it to 0, and drawStatsPanel also prints it as a number.
     */
    public static int selectedIndex;
    /**
     * Side of the skill grid the cursor is on: 0 makes findSlot search assistRows, 1 makes it
     * search assistEntries, so it also decides which side every findSlot call reads.
     */
    public static int cursorSide;
    /**
     * Cursor cell of the skill grid. findSlot receives cursorCol as the record's byte 0 and
     * cursorRow as its byte 1; -1 in both, as set by initBattle, means no cell is chosen.
     */
    public static int cursorCol;
    public static int cursorRow;
    /**
     * Number of byte-0 positions on each side; the touch loops scan 0 to colCount - 1 and
     * renderUnits draws links to the next position only below colCount - 1.
     */
    public static int colCount;
    /**
     * Number of byte-1 positions on each side, scanned by the touch loops and used by renderUnits
     * to decide whether a cell has a right neighbour.
     */
    public static int gridCols;
    /**
     * Cell pitch of the skill grid in pixels; initBattle sets both cellWidth and cellHeight to 80,
     * and the touch loops hit 72-pixel squares on that pitch.
     */
    public static int cellWidth;

    public static int cellHeight;
    /**
     * Left x of each side's grid, index 0 and 1, set by initBattle to 71 and 402 pixels into the
     * panel.
     */
    public static int[] columnStart;
    public static int gridTop;
    /**
     * Width and height of the skill detail box drawn by drawRoleDetail; initBattle sets them to
     * 290 by 350.
     */
    public static int originX;
    public static int originY;
    /**
     * Point counters of the skill grid. drawRoleDetail compares gridCells2[0][side] with a cell's
     * byte 11, renderUnits also reads gridCells2[side][0], and paintHeader prints [0][0]/[1][0]
     * and [0][1]/[1][1].
     */
    public static int[][] gridCells2;
    /**
     * Free points of the skill grid. paintHeader prints it after text 308; in renderUnits a value
     * of 0 or less keeps cells without points locked and stops the unlock animation.
     */
    public static int cursorPos;
    public static long lastHeartbeat;
    public static int listTop;
    /**
     * Milliseconds gathered toward the next periodic 500 request of updateIncome; the period is
     * subtracted when it fires, so the remainder carries over.
     */
    public static int incomeTimer;
    public static int listBottom;
    public static int enemyHeaderX;
    public static int enemyCount;
    public static boolean awaitingReply;
    public static int hintTimer;
    /**
     * True while the text box built by showNotice or setCellState is open. drawTip and
     * handleInventory paint it, and a press or release outside it clears the flag.
     */
    public static boolean hasNotice;
    public static Vector noticeText;
    /**
     * Line count of noticeText; drawTip sizes the box as lineCount * 26 + 10, so three lines give
     * an 88-pixel box.
     */
    public static int lineCount;
    public static int noticeX;
    public static int noticeY;
    /**
     * Box width written by setCellState and read by drawTip. showNotice stores noticeHeight
     * instead and leaves this field unchanged.
     */
    public static int noticeWidth;
    public static int panelState;
    /**
     * Owned pets as cPet objects. findPet, getPet, removePet and dropPet search it by petIds[0],
     * and an empty list stops every pet layout method early.
     */
    public static Vector petList;
    /**
     * Unit table used by expireUnit in place of petAttributeTable when the hero has flags 8192 and
     * 16777216; updateRoleTimers counts its entries down as well.
     */
    public static Hashtable altTable;
    public static int filterCount;
    /**
     * Shared cooldown in ms, set to cooldownDuration by expireUnit. paintTimerOverlay draws it
     * instead of a unit's own counter whenever it is the longer of the two.
     */
    public static int cooldownTimer;
    /**
     * Cell records of skill-grid side 0, one MWLibVector per cell. Bytes 0 and 1 give the
     * position, short 2 the unit id (-1 for none), byte 6 the points and byte 7 the maximum.
     */
    public static Vector assistRows;
    /**
     * Cell records of skill-grid side 1, in the same layout as assistRows; update and updateState
     * paint nothing until both lists exist.
     */
    public static Vector assistEntries;
    /**
     * Detail box modes of the skill grid. busyFlag shows the next-level view and flagReady the
     * list of all levels; update paints the box while either is set, and handleTouchInput swaps
     * them.
     */
    public static boolean busyFlag;
    public static boolean flagReady;
    /**
     * Touch rectangle of the view-switch mark in the detail box. Like the rectangles below it,
     * drawRoleDetail fills it on each paint through setRect, initBattle allocates it and
     * updateState stage 3 drops it.
     */
    public static int[] flags;
    /**
     * Rectangle of the add-point button; a press on it sends message 316 when the cell's byte 5 is
     * 1.
     */
    public static int[] frameBackB;
    /**
     * Rectangle of the forward arrow shown in the assist view; moveCursor steps to the next cell
     * that has points.
     */
    public static int[] equipButtonRect;
    /**
     * Rectangle of the backward arrow shown in the assist view; moveCursor steps back to the
     * previous cell that has points.
     */
    public static int[] frameArrowRight;
    /**
     * Picks the icon set in drawRoleDetail: 0 draws the cell icon from sprites[0] with frames 333
     * and 52, any other value draws it from sprites[5] with frames 334 and 51.
     */
    public static byte curPetSlot;
    /**
     * Rectangle of the upgrade button; a press on it opens the assist view for the cursor cell
     * unless the cell's byte 8 is 1.
     */
    public static int[] detailButtonRect;
    public static int[] backButtonRect;
    /**
     * drawLink picks the downward connector frame (48 or 441) by this value; initBattle sets it to
     * 0 and enterPetScene sets the separate currentPetIndex.
     */
    public static int curPetIndex;
    /**
     * Scroll offset of the skill detail text. updateState clamps it to the text height and
     * handleTouchInput resets it to 0 when the cursor moves to another cell.
     */
    public static int curPetLevel;
    /**
     * Area around the close corner of the detail box, 70 pixels square and 20 pixels up and left
     * of the box. A press there closes the box in updateState.
     */
    public static int[] attackData;
    public static MWLibPlayer ownerPlayer;
    /**
     * Cache of getActiveId; 0 means no unit has been found yet, so the search runs again on the
     * next call.
     */
    public static int activeId;
    /**
     * Equipment grid shown in the role view. drawSkillSlot draws its items and handleMenuInput
     * selects its slots through menuOrder.
     */
    public static cGoods selectedGoods;
    public static boolean flagA;
    public static boolean flagB;
    /**
     * Animation drawn over the refine slot in paintPetDetail while an item is held and the goods
     * panel is open.
     */
    public static MWLibPlayer petSprite;
    /**
     * Full capacity of the pet in tenths (petIds[7]). paintStackedFrames draws a 48-pixel tile for
     * every 10 and a half tile for any remainder.
     */
    public static int petExp;
    /**
     * Figure of the creature whose details are shown on the third pet tab. openLootList builds it
     * and paintEnemyInfo positions it under label 5.
     */
    public static cEnemy enemyInfo;
    /**
     * Creature list of the third pet tab, four entries per record: int id, UTF name, kind byte and
     * color byte.
     */
    public static MWLibVector allItems;
    /**
     * The allItems records that match boxType, in the same four-entry layout; its size divided by
     * 4 is the row count.
     */
    public static MWLibVector filteredItems;
    /**
     * Detail record of the chosen creature. int 0 is its id, short 1 its figure, UTF 2 a text,
     * shorts 3 to 8 its stat values and byte 9 a count of shown marks.
     */
    public static MWLibVector enemyList;
    /**
     * Drop records of nine entries each: icon, name, level, maximum level, requirement, state, two
     * texts and a color index. Record 0 is drawn as the large icon and the list starts at record
     * 1.
     */
    public static MWLibVector dropVector;
    /**
     * Selected record of filteredItems, counted in records, not entries; openPage resets it when
     * the kind changes.
     */
    public static int itemIndex;
    /**
     * Drop record whose detail panel is shown; 0 is the large icon and -1, set by openLootList,
     * means none.
     */
    public static int hoverIndex;
    /**
     * Full content height of the item list in boxBounds[3] (49 pixels per record); boxPos is the
     * visible area and boxIndex its scroll offset.
     */
    public static int[] boxBounds;
    public static int[] boxPos;
    /**
     * Full content height of the loot list in boxSize[3] (31 pixels per record after the first);
     * boxOffset is the visible area and boxCount its scroll offset.
     */
    public static int[] boxSize;
    public static int[] boxOffset;
    public static int boxCount;
    public static int boxIndex;
    public static boolean boxShown;
    /**
     * Filter of the creature list: 0 shows every record, 1 to 5 one kind. selectTab resets values
     * outside that range to 0.
     */
    public static byte boxType;
    public static int[] slotA;
    public static int[] slotB;
    public static int[] slotC;
    /**
     * Scroll offset of the drop detail text, reset to 0 whenever the panel opens or closes.
     */
    public static int slotCount;
    /**
     * True while the drop detail panel is open; updateDropDetail and paintDropDetail do nothing
     * while it is false.
     */
    public static boolean hasSkill;
    public static int petSlot;
    /**
     * Pet shown on the pet pages. loadCurrentPet and onActivePetChanged set it from selectedPetId,
     * and every slot and value read on these pages goes through it.
     */
    public static cPet selectedPet;
    /**
     * Id (petIds[0]) of the pet currently out. The lists mark its row, and buttons 7 and 10 send
     * recall or send-out depending on whether the shown pet is this one.
     */
    public static int activePetId;
    public static int petIndex;

    public static MWLibVector roleStatsBlock;
    public static Vector buffList;
    /**
     * Number of pets owned. Rows below it hold a pet; removePet and dropPet count it down and
     * switch to state 9 when it reaches 0.
     */
    public static short handleRoleListTouch;
    /**
     * Total rows of the pet list, locked rows included; it sets the content height clipRect[3] and
     * the scrollbar thumb size.
     */
    public static byte petLevelA;
    /**
     * Number of unlocked pet rows; rows at or beyond it are drawn locked, and touch selection
     * ignores them.
     */
    public static byte handleGoodsPanelInput;
    /**
     * Only clipRect[3] is read for scrolling: it is the full list height, the range applyScroll
     * keeps barY within.
     */
    public static int[] clipRect;
    /**
     * Visible pet list area {x, y, width, height}. It is the clip rectangle while rows are drawn
     * and the drag area while scrolling.
     */
    public static int[] listRect;
    /**
     * Y of the first pet row. Scrolling moves it up from listRect[1], and every row and hit box is
     * placed relative to it.
     */
    public static int barY;
    /**
     * Status text lines of the goods sub-panel beside the pet; buildStatusText replaces the Vector
     * on every call.
     */
    public static Vector menuList;
    /**
     * Kept parallel to petList; removePet removes the element at the same index as the removed
     * pet.
     */
    public static Vector menuItems;
    /**
     * Index in petList of the pet last found by findPet; it is left unchanged when no pet matches.
     */
    public static int buildRecordTexts;
    public static int menuSelected;
    /**
     * True when the selected pet's petIds[7] is positive; updateButtonStates opens the left button
     * of sub-panel 3 only then.
     */
    public static boolean hasFight;
    /**
     * Pairs {amount, start} for the active pet slots, built by showPetStats and drawn by
     * paintStackedFrames as colored tiles over the capacity bar.
     */
    public static Vector detailList;
    /**
     * Focus id (8 to 13) of the chosen equipment slot button on page 114, or -1 when none; buttons
     * 25 and 26 follow that slot's entry 12.
     */
    public static int eventIndex;
    /**
     * True while the refine view (page 116) replaces the pet tabs; handleInventory then routes
     * input to updateRefinePanel and paints paintPetDetail.
     */
    public static boolean eventShown;
    /**
     * Six entries mapping slot buttons 8 to 13 to a pet slot index, or -1 for a button with no
     * active slot.
     */
    public static int[] equipSlots;
    public static byte bagIndex;
    /**
     * Item placed in the refine slot, or null while the slot is empty; encodePetRecord sends its
     * id with message 1506.
     */
    public static MWLibItem currentItem;
    /**
     * Last item tapped in the bag. In updateRefinePanel, a second tap on the same item places it
     * in the refine slot, and the first tap only shows its info.
     */
    public static MWLibItem hoverItem;
    public static boolean holdingItem;

    /**
     * Grid whose selection the role view shows and whose tip clearSelection draws; enterPetScene
     * points it at selectedGoods.
     */
    public static cGoods activeGoods;
    /**
     * Level number printed with texts 84 and 1545 in the countdown panel.
     */
    public static byte levelType;
    /**
     * Name printed at the top of the countdown panel.
     */
    public static String nameText;
    /**
     * True while the tree panel of the manor is open; handleManorState then gives it the input and
     * refreshMenuTitle paints it.
     */
    public static boolean nameShown;
    /**
     * Tree of the opened manor region. While it is null, a tap on a tree region sends message 929
     * instead of opening the panel.
     */
    public static cUITree treeUI;
    /**
     * Node whose description the tree panel shows; clearTreePanel drops it with treeUI and
     * parentTree.
     */
    public static cTree selectedTree;
    public static cTree parentTree;
    /**
     * Scroll offset of the tree node description; detailHeight, measured by paintTreeDetail, is
     * its drag range.
     */
    public static int detailScroll;
    public static int detailHeight;
    /**
     * Title text painted on page 8 in the color cGameGoods.colorTable[labelIndex] when the hero's
     * titleStyle is not -1.
     */
    public static String labelText;
    public static int labelIndex;
    /**
     * All title records of page 86. filterRecords copies the ones passing recordFilter into
     * partyList, and buildRecordLayouts wraps their texts into recordLayouts with the same
     * indexes.
     */
    public static Vector allRecords;
    public static Vector recordLayouts;
    public static Vector partyList;
    /**
     * Wrapped text of the leader card, built from the leader record's UTF 8.
     */
    public static Vector mainLayout;
    /**
     * Record shown on the fixed left card of page 86; null when there is none, which makes
     * counterS -2 if the party list is also empty.
     */
    public static MWLibVector leaderVector;
    /**
     * Page scroll of stepScroll, snapped to multiples of the page width once it crosses a page
     * boundary.
     */
    public static int scrollOffset;
    public static int scrollTop;
    /**
     * Filter button drawn pressed in the manor goods panel (3 to 5); handleRegionTouch sets it to
     * 4 when the panel opens.
     */
    public static int buttonState;
    public static int scrollMax;
    /**
     * Number of four-card pages in partyList, 0 when the list is empty; paintRecordPanel then
     * shows '1/1'.
     */
    public static int pageCount;
    public static int pageStart;
    public static int pageEnd;
    /**
     * Area of the pet slot popup {x, y, width, height}; dropRect is its 50-pixel close corner at
     * the top-left.
     */
    public static int[] dragRect;
    public static int[] dropRect;
    public static int[] tipBounds;
    public static int[] tipCloseRect;
    public static int tipIndex;
    /**
     * Set when a slot popup opens and cleared when it closes; while set, handleInventory does not
     * handle slot key clicks again.
     */
    public static boolean dragging;
    public static boolean tipShown;
    public static int tipScroll;
    /**
     * Selected tab of the pet pages, 1 to 3; handleUiAction and handleTabChange ignore a click on
     * the current tab.
     */
    public static int currentTab;
    public static int tabIndex;
    public static int[][] cellGrid;
    public static int[][] cellGridAlt;
    public static boolean gridReady;
    public static boolean gridChanged;
    public static int gridX;
    public static int gridY;
    /**
     * Id of the row picked in the manor equipment list, sent with message 921.
     */
    public static int chosenRowId;
    public static int gridHeight;
    /**
     * Eight labels, text ids 1531 to 1538, loaded by handleManorState and indexed by rid[0] in
     * updateEquipSlots.
     */
    public static String[] menuLabels;
    /**
     * Two figures per gridSlots row, built by updateTasks and drawn by paintGridPlayers; leaving
     * the manor sets it to null.
     */
    public static MWLibPlayer[][] playerGrid;
    public static boolean countdownActive;
    /**
     * Countdown of the manor panel in ms. updateCountdownPanel subtracts frame time and closes the
     * panel when countdownLeft reaches 0, and the bar fills with the elapsed part.
     */
    public static int countdownTotal;
    public static int countdownLeft;
    /**
     * Character drawn and described by the role views; enterPetScene and refreshGoods set it to
     * the hero.
     */
    public static cEnemy enemyTarget;
    public static boolean countdownDone;
    public static int[] panelFlags;
    /**
     * VIP table rows. initVipPage takes the size of row 0 minus two as the number of VIP columns,
     * and dispatchPanel stage 3 drops the rows.
     */
    public static MWLibVector dataVector;
    /**
     * True while the reward panel is shown instead of the VIP table, which changes both input and
     * painting in dispatchPanel.
     */
    public static boolean inPanel;
    public static boolean panelLoaded;
    /**
     * Lines of the bonus box built by buildAttrText, reused on each call.
     */
    public static Vector attrTextBuf;
    public static int infoX;
    public static int infoY;
    public static int infoWidth;
    public static int infoHeight;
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
    /**
     * Name printed at the top of drawStatsPanel.
     */
    public static String roleName;
    public static int rowCount;
    public static int columnIndex;
    public static int cellIndex;
    public static int lineIndex;
    public static cGoods currentGoods;
    /**
     * Number drawn at component 19 of the stats panel.
     */
    public static int level;
    /**
     * 0 when the role view shows the hero, 1 otherwise.
     */
    public static int lastMenu;
    /**
     * State that handleMenuInput asks for once cGame reports state 19 and no guide waits for the
     * UI.
     */
    public static int pageIndex;
    /**
     * Which grid holds the current selection; handleMenuInput uses 3 for the equipment slots, and
     * drawGoodsSlot shows its preview at 14. onGridSelected clears the old selection when the
     * phase changes.
     */
    public static int mainPhase;
    /**
     * Set from hero.subKind by enterPetScene.
     */
    public static byte bitFlagA;
    public static byte bitFlagB = 13;   // the bag's worn-slot page (13 or 14), which the role view also shows
    public static boolean loaded;
    /**
     * Total of countGoods for the shown grid, printed in the hero's role panel after text 1645.
     */
    public static int itemValue;
    public static int goodsValue;
    public static int rowIndex;
    /**
     * 104 parameters shared as cGameUI.stringParams. fillStringIds writes a flag at even index i*2
     * (1 when the next entry is a string id, 0 for a plain number) and the value at i*2+1.
     */
    public static int[] slotFlags;
    /**
     * Equipment slot last picked on page 13, -1 when none.
     */
    public static int curRoleIndex = -1;
    /**
     * One player object reused to draw every role figure; setPlayerSprite swaps its sprite before
     * each draw.
     */
    public static MWLibPlayer defaultPlayer = new MWLibPlayer();
    /**
     * One byte per equipment slot (24). A nonzero byte makes drawSkillSlot draw a frame box over
     * that slot when the hero is shown.
     */
    public static byte[] petBuffer = new byte[24];
    public static int actionCounter = 0;
    public static int lastRoleIndex = -1;
    public static boolean firstEntry = true;

    public static boolean loginChecked = false;
    /**
     * Table that getUnit and canSelectUnit read; updateState points it at defaultTable while the
     * assist view is open.
     */
    public static Hashtable activeTable = new Hashtable();
    /**
     * Units keyed by their id, entry 0. registerById adds them, removeHidden and clearUnits remove
     * them, and updateRoleTimers counts them down.
     */
    public static Hashtable defaultTable = new Hashtable();
    // Skill table of the pet-linked mode, filled from the pet's attributes (readPetAttributes).
    public static Hashtable petAttributeTable = new Hashtable();
    // Pending entry of the pet-linked timed mode; cancelTask clears it.
    public static int[] pendingTask;
    // Row chosen in the cost list of cGameGoods (records of four ints).
    public static int selectIndex;
    // Hero record: exp scale in ms and the VIP value.
    public static int maxExp;
    public static byte vVal;
    // Hero stats sent as attributes -14, -15, -13 and -16: [0] exp, [1] exp of the next level.
    public static int[] heroStats = new int[5];
    public static cGoods depotGoods;
    // Connection profile chosen at start-up (cGame constructor) by the network type.
    public static int activeSetting;
    public static int wifiSetting;
    public static int mobileSetting = 1;
    // View modes deciding when selecting a target asks for its details (500).
    public static final int viewPage = 0;
    public static final int stateNormal = 1;
    public static int listScroll;
    public static byte heroState;
    public static boolean refreshPending;
    public static Hashtable extraTable = new Hashtable();
    /**
     * Full length of the shared cooldown in ms, used by paintTimerOverlay as the denominator of
     * the shared progress.
     */
    public static int expireLimit = 1000;

    public static int offsetX = 0;

    public static int offsetY = 0;
    /**
     * Text ids indexed [hero.variant][cursorSide], naming the side whose points a cell requires in
     * drawRoleDetail.
     */
    public static final int[][] buttonFrameIds = {{302, 303}, {304, 305}, {307, 306}};
    /**
     * Header frames indexed [hero.camp][0 for the left, 1 for the right], painted by paintHeader.
     */
    public static final int[][] altFrameIds = {{261, 262}, {263, 264}, {266, 265}};

    public static int selectedRow = -1;
    public static int selectedColumn = -1;
    public static int selectedMode = -1;

    public static int modeIndex = 0;

    public static int stepIndex = 0;
    /**
     * Activity tiers compared with currentTier; the higher ones lengthen the periods of
     * updateIncome and tickCooldownTimer, and tiers above one skip some requests.
     */
    public static int tierNone = 0;
    public static int tierOne = 1;
    public static int tierTwo = 2;
    public static int tierThree = 3;

    public static int maxValue = 10000;
    public static boolean showHints = true;

    /**
     * Visible rows of the pet list: 6 from protocol 8, else 5. The visible list height and the
     * scrollbar both depend on it.
     */
    public static int petLimit = cConnect.protocolVersion >= 8 ? 6 : 5;
    /**
     * Text parameter ids of the seven growth bars on tab 2, indexed by a component's focusId - 16.
     */
    public static final int[] petIds = new int[]{8, 9, 10
            , 11, 12, 13, 14};
    /**
     * Open pet slot popup: on page 16 a slot button index, on page 114 a key 8 to 13; -1 when no
     * popup is open.
     */
    public static int pendingPetId = -1;
    /**
     * Open goods sub-panel beside the pet (key 3 to 7), -1 when closed. While it is set,
     * handleState routes input to updateTabs and painting to drawPetPanel.
     */
    public static int pendingStage = -1;
    /**
     * Countdowns in ms; tickCooldown counts entry 5 and sends 935 when it runs out.
     */
    public static int[] cooldowns = new int[8];

    /**
     * Rows of {type, slot or -1 for any slot, component id}. updateTasks uses them to find the
     * component of page 35 that places a gridSlots row.
     */
    public static final int[][] slotLayout = new int[][]{{1, 0, 8}, {
            1, 1, 10}, {1, 2, 15}, {1, 3, 11}, {1, 4, 12}, {1, 5, 16}, {1, 6, 13}, {1, 7, 14}, {1, 8, 17},
            {2, -1, 4}, {3, -1, 6},
            {4, -1, 7}, {5, -1, 1}, {6, -1, 2}, {7, -1, 9}};

    /**
     * Tree node descriptions keyed by node tag, stored as String[][]; openTreePanel and
     * clearTreePanel empty it.
     */
    public static Hashtable detailCache = new Hashtable();
    /**
     * Text id per equipment slot index, drawn in place of an item when the slot is empty.
     */
    public static int[] goodsLabelKeys=new int[]{1618
            , 1619, 1620, 1621,
            1626, 1627, 1628, 1629,
            1625, 1624, 1623, 1622,
            1618, 1619, 1620, 1621,
            1626, 1627, 1628, 1629,
            1625, 1624, 1623, 1622};

    /**
     * Maps a slot button index (0 to 23, the second page starting at 12) to the equipment grid
     * slot that button shows.
     */
    public static final int[] menuOrder = {
        0, 1, 2, 6, 8, 9, 
        7, 11, 10, 5, 3, 4, 
        12, 13, 14, 18, 20, 21, 
        19, 23, 22, 17, 15, 16
    };

    public static boolean firstShow = true;

    /**
     * Text ids of the four title filters, drawn on the side panel and, for recordFilter, at the
     * top of the record panel.
     */
    public static int[] petSpriteIds = new int[]{89, 1142, 2064, 2065};

    /**
     * State handler of the VIP page (92): 0 sets it up, 1 reads input, 2 paints and 3 tears down.
     * The stages are separate ifs on the same value, so one call runs exactly one stage.
     */
    public static void dispatchPanel(int panel) {
        if (panel == 0) {
            initVipPage();
        }
        // ---- Update (param 1) ----
        if (panel == 1) {
            // The assistant and the scene advance every frame, whatever the page shows.
            cGameAssistant.getInstance().update();
            cGame.updateSceneFrame();
            // Only one input path runs: the reward panel when open, then the bonus box (any tap
            // closes it), and otherwise the VIP table, the main menu and the tab strip.
            if (inPanel) {
                handleDetailInput();
            }
            else if (cGameNotice.detailOpen) {
                if (cGameUI.isTouchPressed())  cGameNotice.detailOpen = false;
            }
            else {

                // handleVipPageInput clears cGameUI.clicked after acting, so the main update below
                // does not act again on the same key.
                handleVipPageInput();

                cGameUI.handleMainUpdate();

                handleTabInput();
            }
        }
        // ── Panel 2: paint ──
        if (panel == 2) {
            // Both branches paint the scene and page 92 first; the reward panel then adds its
            // option list, and the table view adds the gauge, table, status marks and the bonus
            // box.
            if (inPanel) {
                // Use alternate frame layout
                cGame.updateWithFlag(false, false);
                cGameUI.updateUiAt(92);
                paintDropList();
            }else {
                cGame.updateWithFlag(false, false);
                cGameUI.updateUiAt(92);
                cGameUI.refreshRoleGenderButtons();
                cGameUI.openGuide();
                paintVipGauge();
                paintVipList();
                // vipInfo[5] picks between two status frames, each placed at its own offset.
                if (vipInfo[5] == 1) {
                    cGame.sprites[3].PaintFrame(cGameRole.g, 385, cGame.panelX + 576, cGame.panelY + 270, 0);
                } else {
                    cGame.sprites[3].PaintFrame(cGameRole.g, 454, cGame.panelX + 586, cGame.panelY + 280, 0);
                }
                cGame.paintElement(0, 177, cGame.panelX + 650, cGame.panelY + 45);
                // vipInfo[6] picks the status text (2214 or 2213) and its color.
                if (vipInfo[6] == 1) {
                    cGameUtils.drawOutlinedString(cGameRole.g, cGameUtils.getString(2214), -65536, -16777216, cGame.panelX + 650, cGame.panelY + 86, 3);
                } else {
                    cGameUtils.drawOutlinedString(cGameRole.g, cGameUtils.getString(2213), -7168, -16777216, cGame.panelX + 650 - 2, cGame.panelY + 86, 3);
                }
                if (cGameNotice.detailOpen) {
                    // The box is 36 pixels per line of bonus text, the line height buildAttrText
                    // lays it out with.
                    int lines = strFmtGetLines(cGameRole.attrTextBuf) * 36;
                    int buttonX = cGame.panelX + 304;
                    int buttonY = cGame.panelY + 178;
                    // The panel starts 30 pixels left of the text and is 60 pixels wider than the
                    // 192-pixel text column.
                    cGameGoods.paintPanel(buttonX - 30, buttonY - 9, 192 + 60, lines);
                    strFmtDraw(cGameRole.attrTextBuf, buttonX, buttonY);
                }
                cGameAssistant.getInstance().paint();
            }
        }

        // ── Panel 3: Close role menu and clean up ──
        if (panel == 3) {
            // Keep the panel data while state 81 is active
            if (cGame.frameTimer != 81) {
                // The paint step reads vipInfo[5] and [6], so they must be loaded again before
                // the next paint outside the detail panel.
                vipInfo = null;
                cGameRole.dataVector = null;
                cGameRole.rewardOptions = null;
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
        // slotData holds 30 triples {key, remaining ms, total ms}, and index slot * 3 + 1 is the
        // remaining time of that slot.
        for (int slot = 0; slot < 30; slot++) {
            int index = slot * 3 + 1;
            // Decrement the timer
            if (cGameAssist.slotData[index] > 0) {
                // For example, 500 ms left and a 66 ms frame leave 434.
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
        // The box is padded 10 pixels on each side of the text and is 26 pixels per line plus 10
        // high.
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
        // Dropping values and slots makes the next loadCurrentPet ask the server for the pet
        // again, because it requests data whenever values is null.
        if (cGameRole.petList != null) {
            Enumeration enumeration = cGameRole.petList.elements();
            while (enumeration.hasMoreElements()) {
                cPet pet = (cPet) enumeration.nextElement();
                pet.values = null;
                pet.slots = null;
            }
        }
    }
    /*
    ** Lay out the pet list and find the active pet
             */

    public static void layoutPetList() {
        // With no pets nothing is laid out and the earlier selection stays.
        if (cGameRole.petList == null || cGameRole.petList.isEmpty()) {
            return;
        }
        clearPetOwners();
        cPet targetPet = null;
        // The loop runs over the whole list and keeps the last pet whose id matches activePetId;
        // with no match the first pet is chosen.
        for (int i = 0; i < cGameRole.petList.size(); i++) {
            targetPet = ((cPet) cGameRole.petList.elementAt(i)).petIds[0] == cGameRole.activePetId
                    ? (cPet) cGameRole.petList.elementAt(i) : targetPet;
        }
        if (targetPet == null) {
            targetPet = (cPet) cGameRole.petList.firstElement();
        }
        // selectedPetId must be set before loadCurrentPet, which looks the pet up by it.
        cGameRole.selectedPetId = targetPet.petIds[0];
        loadCurrentPet();
        // The page always opens on tab 1 with the first page of container 16.
        cGameRole.currentTab = 1;
        cGameUI.selectContainer(16, 0);
        // Button 5 of page 18 is set to state 1 only when the shown pet is out and the hero has
        // flag 8192; otherwise it keeps its earlier state.
        if (cGameRole.selectedPetId == cGameRole.activePetId && cGame.hero.hasFlag(8192)) {
            ((cUIButton) cGameUI.getComponent(18, 0, 5)).state = 1;
        }
        // Rectangle of the scrollable list
        cGameRole.barY = cGame.panelY + 76;
        // Rows are 52 pixels high, so with petLimit 5 the visible list is 260 pixels.
        cGameRole.listRect = new int[4];
        cGameRole.listRect[0] = cGame.panelX + 500;
        cGameRole.listRect[1] = cGame.panelY + 76;
        cGameRole.listRect[2] = 188;
        cGameRole.listRect[3] = cGameRole.petLimit * 52;
        // Full content area of the list
        cGameRole.clipRect = new int[4];
        cGameRole.clipRect[0] = cGameRole.listRect[0];
        cGameRole.clipRect[1] = cGameRole.listRect[1];
        cGameRole.clipRect[2] = cGameRole.listRect[3];
        // clipRect[3] is the content height, e.g. 8 rows give 416; applyScroll keeps barY between
        // listRect[1] and that height minus the visible part.
        cGameRole.clipRect[3] = cGameRole.petLevelA * 52;
    }
    /*
    ** Select the current pet and request its data if missing
             */

    public static void loadCurrentPet() {
        // findPet returns the last pet when no id matches, so selectedPet is null only when the
        // list is empty.
        cGameRole.selectedPet = cGameRole.findPet(cGameRole.selectedPetId);
        cGameUI.stringParams = cGameRole.selectedPet.values;
        // hasFight later opens the left button of sub-panel 3 in updateButtonStates.
        cGameRole.hasFight = cGameRole.selectedPet.petIds[7] > 0;
        cGameRole.menuSelected = -1;
        // Missing values mean the pet was never loaded or was cleared. The request id depends on
        // the protocol version, and a waiting dialog with text 72 is opened.
        if (cGameRole.selectedPet != null && cGameRole.selectedPet.values == null) {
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
        // Returns 100000 when no pet is active; otherwise petIds[5] of findPet's result, which is
        // the last pet in the list if the id is not found.
        int value = 100000;
        if (cGameRole.activePetId != -1) {
            cPet pet = cGameRole.findPet(cGameRole.activePetId);
            if (pet != null) {
                value = pet.petIds[5];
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
        // Rows are clipped to the visible list, and barY carries the scroll offset.
        SetClip(cGameRole.listRect[0], cGameRole.listRect[1], cGameRole.listRect[2], cGameRole.listRect[3]);
        int index = 0;
        int highlightRow = -1;
        int y = 0;
        // Each row is one of three kinds: a pet (below the pet count and present), an empty
        // unlocked row (below handleGoodsPanelInput), or a locked row drawn with frames 309 and
        // 311.
        while (index < cGameRole.petLevelA) {
            if (index < cGameRole.handleGoodsPanelInput) {
                if (index < cGameRole.handleRoleListTouch && cGameRole.petList.elementAt(index) != null) {
                    cPet pet = (cPet) cGameRole.petList.elementAt(index);
                    paintRoleHead(pet.petIds, cGameRole.listRect[0], cGameRole.barY + y * 52, pet.petIds[0] == cGameRole.selectedPetId);
                    if (pet.petIds[0] == cGameRole.activePetId) {
                        // The active pet's row is remembered so its mark can be drawn after all
                        // rows.
                        highlightRow = y;
                    }
                } else {
                    cGame.sprites[3].PaintFrame(cGameRole.g, 309, cGameRole.listRect[0], cGameRole.barY + y * 52, 0);
                }
            } else {
                // Locked slot
                cGame.sprites[3].PaintFrame(cGameRole.g, 309, cGameRole.listRect[0], cGameRole.barY + y * 52, 0);
                cGame.sprites[3].PaintFrame(cGameRole.g, 311, cGameRole.listRect[0], cGameRole.barY + y * 52, 0);
            }
            ++index;
            ++y;
        }
        // The active mark sits 40 pixels inside the list's right edge and 10 pixels below the row
        // top.
        if (highlightRow > -1) {
            int iconX = cGame.panelX + 500 + 188 - 30 - 10;
            int iconY = cGameRole.barY + highlightRow * 52 + 10;
            cGame.sprites[3].PaintFrame(cGameRole.g, 275, iconX, iconY, 0);
        }
        cGame.resetClip();
        // A scrollbar is drawn only when there are more rows than petLimit.
        if (cGameRole.petLevelA > cGameRole.petLimit) {
            SetColor(16777216);
            FillRect(cGameRole.listRect[0] + cGameRole.listRect[2], cGameRole.listRect[1], 5, cGameRole.listRect[3]);
            // The thumb height is the visible share of the track: with petLimit 5 and 8 rows, 260
            // * 5 / 8 = 162.
            int barHeight = cGameRole.petLimit * 52 * cGameRole.petLimit / cGameRole.petLevelA;
            // listRect[1] - barY is how far the list has scrolled. It is mapped from the scroll
            // range (extra rows * 52) onto the free part of the track.
            int barTop = cGameRole.listRect[1] + (cGameRole.listRect[1] - cGameRole.barY) * (cGameRole.petLimit * 52 - barHeight) / ((cGameRole.petLevelA - cGameRole.petLimit) * 52);
            SetColor(16370494);
            FillRect(cGameRole.listRect[0] + cGameRole.listRect[2], barTop, 5, barHeight);
        }
    }
    /*
    ** Handle touch interactions with the scrollable pet list
             */
    public static void handlePetListTouch() {
        // A drag scrolls the list; only a press that is not part of a drag selects a row.
        int[] dragInfo = cGameUI.getDragDelta(cGameRole.listRect[0], cGameRole.listRect[1], cGameRole.listRect[2], cGameRole.listRect[3], 0);
        if (dragInfo != null) {
            cGameRole.barY = cGameUI.applyScroll(cGameRole.barY, dragInfo[1],
                    cGameRole.listRect[1], cGameRole.clipRect[3], cGameRole.listRect[3]);
        } else if (touchPressPosInArea(cGameRole.listRect)) {
            // Hit testing against each visible row
            int slideRow = 0;
            int y = 0;
            // Only rows that can hold an owned pet are hit-tested; each is 188 by 52 pixels.
            while (slideRow < cGameRole.handleRoleListTouch) {
                if (touchPressPosInArea(new int[]{cGameRole.listRect[0], cGameRole.barY + y * 52, 188, 52})) {
                    if (slideRow < cGameRole.handleGoodsPanelInput) {
                        cPet pet = (cPet) cGameRole.petList.elementAt(slideRow);
                        if (pet != null) {
                            // Pet data is requested only when the selection changes, but the out
                            // button's state is updated on every hit.
                            int prevSlot = cGameRole.selectedPetId;
                            cGameRole.selectedPetId = pet.petIds[0];
                            if (prevSlot != cGameRole.selectedPetId) {
                                loadCurrentPet();
                            }
                            if (cGameRole.selectedPetId == cGameRole.activePetId && cGame.hero.hasFlag(8192)) {
                                ((cUIButton) cGameUI.getComponent(18, 0, 5)).state = 1;
                            } else {
                                ((cUIButton) cGameUI.getComponent(18, 0, 5)).state = 0;
                            }
                            cGame.resetInput();
                            return;
                        }
                    }
                    // A hit on a row without a usable pet clears the input, and the loop goes on
                    // checking the later rows.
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
        // Slot tips work only on tab 1 while no goods sub-panel is open.
        if (1 == cGameRole.currentTab && cGameRole.pendingStage == -1) {
            cGameUI.paintUi(17);
            if (cGameUI.clicked) {
                // keyCode is the slot button index; button i shows pet slot i + 1, so the last
                // usable index is slots.length - 2.
                cGameRole.pendingPetId = cGameUI.keyCode;
                cGameRole.tipScroll = 0;
                cGameRole.hasNotice = false;
                if (cGameRole.pendingPetId >= cGameRole.selectedPet.slots.length - 1) {
                    cGameRole.pendingPetId = -1; // Out of range
                } else {
                    cUIComponent component = cGameUI.getComponent(17, 0, cGameRole.pendingPetId + 0);
                    // The tip box opens 250 pixels left of and 230 pixels above the button, but
                    // never closer than 2 pixels to the screen edge.
                    int x = component.getScreenX() - 250;
                    if (x < 2) x = 2;
                    int y = component.getScreenY() - 230;
                    if (y < 2) y = 2;
                    cGameRole.dragRect = new int[]{x, y, 250, 355};
                    // dropRect is the box's 50-pixel close corner at its top-left.
                    cGameRole.dropRect = new int[]{cGameRole.dragRect[0], cGameRole.dragRect[1], 50, 50};
                }
            } else if (cGameUI.isTouchPressed() && cGameRole.pendingPetId > -1
                    && cGameRole.pendingPetId < cGameRole.selectedPet.slots.length - 1) {
                // A touch inside the box keeps it open, elsewhere or on the close button closes it
                if (touchPressPosInArea(cGameRole.dragRect)
                        && !touchPressPosInArea(cGameRole.dropRect)) {
                    // ResetKey drops the press so the controls under the box do not react to it.
                    if (touchPressPosInArea(cGameRole.dragRect)) {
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
        // Nothing is drawn until the pet list exists; tab 1 also waits for the selected pet's
        // slots.
        if (cGameRole.petList == null || cGameRole.petList.isEmpty()) {
            return;
        }
        if (1 == cGameRole.currentTab) {
            if (cGameRole.selectedPet.slots == null) {
                return;
            }
            cUIComponent[] components = cGameUI.uiList[17].containers[0].components;
            int length = cGameRole.selectedPet.slots.length;
            // Slot 0 has no button, so slot i is drawn on component i - 1 with a background, its
            // icon and a frame.
            for (int i = 1; i < length; i++) {
                cUIComponent component = components[i - 1];
                int x = component.getCenterX();
                int y = component.getCenterY();

                cGame.sprites[2].PaintFrame(cGameRole.g, 24, x, y, 0);
                cGame.paintSprite(cGame.sprites[0], 1, cGameRole.selectedPet.slots[i][0], x, y);
                cGame.sprites[3].PaintFrame(cGameRole.g, 50, x, y, 0);
            }
            // The tip shows slot pendingPetId + 1, matching the button-to-slot shift above.
            if (cGameRole.pendingPetId != -1) {
                drawGoodsTip(cGameRole.dragRect[0], cGameRole.dragRect[1],
                        250, 355, cGameRole.selectedPet.slots[cGameRole.pendingPetId + 1]);
                cGame.sprites[3].PaintFrame(cGameRole.g, 20, cGameRole.dropRect[0], cGameRole.dropRect[1], 0);
            }
        } else if (2 == cGameRole.currentTab) {
            cUIComponent[] components = cGameUI.uiList[16].containers[1].components;
            // Focus ids 16 to 22 are the seven growth bars; parseRatio turns each 'current/max'
            // string into per mille for drawProgressBar2.
            for (int i = 0; i < components.length; i++) {
                if (components[i].focusId >= 16 && components[i].focusId <= 22) {
                    int index = components[i].focusId - 16;
                    int value = cGameRole.parseRatio(cGameUI.getStringValue(cGameRole.petIds[index]));
                    cGameRole.drawProgressBar2(index, components[i].getScreenX(), components[i].getScreenY(), value);
                }
            }
            // The active value labels (focus 8 to 15) are drawn after the bars so they appear on
            // top of them.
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
        // Components with a focus id up to 10, and component 18 from protocol 6, are drawn as
        // buttons; the rest are labels filled from the selected pet.
        cUIComponent[] components = cGameUI.uiList[18].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            if (components[i].focusId <= 10 || (cConnect.protocolVersion >= 6 && components[i].focusId == 18)) {
                cUIButton button = (cUIButton) components[i];
                // Focus 1 to 3 are the tabs, and the current tab is drawn pressed.
                if (button.focusId <= 3) {
                    if (cGameRole.currentTab == button.focusId) {
                        cGameUI.drawButton(button.textId, 2, button);
                    } else {
                        button.draw();
                    }
                } else if (button.focusId != 7 && button.focusId != 10) {
                    button.draw();
                } else if (cGameRole.selectedPetId == cGameRole.activePetId) {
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
                        // Focus 11 draws the pet figure centered on the component's bottom edge.
                        if (cGameRole.selectedPet != null) {
                            cGameRole.selectedPet.update(components[i].getCenterX(), components[i].getScreenY() + components[i].height);
                        }
                        break;
                    case 12:
                        if (cGameRole.selectedPet != null) {
                            // Pet names are in server string container 2, keyed by petIds[1].
                            String text = cGame.ServerStringContainer_Get(2).getValue(cGameRole.selectedPet.petIds[1]);
                            ((cUILable) components[i]).setText(text);
                            ((cUILable) components[i]).draw();
                        }
                        break;
                    case 13:
                        if (cGameRole.selectedPet != null) {
                            // Text 1468 for the pet that is out, 1467 for the others.
                            String text = cGameRole.selectedPet.petIds[0] == cGameRole.activePetId ? cGame.Text_GetString(1468) : cGame.Text_GetString(1467);
                            ((cUILable) components[i]).setText(text);
                            ((cUILable) components[i]).draw();
                        }
                        break;
                    case 14:
                        if (cGameRole.selectedPet != null) {
                            // petIds[2] is the number of filled pips in drawGauge.
                            cGameRole.drawGauge(cGameRole.selectedPet.petIds[2], components[i].getScreenX(), components[i].getScreenY());
                        }
                        break;
                    case 15:
                    case 17:
                        components[i].draw();
                        break;
                    // Shows pets owned over rows unlocked, e.g. '3/5'.
                    case 16:
                        ((cUILable) components[i]).setText((int) cGameRole.handleRoleListTouch + "/" + (int) cGameRole.handleGoodsPanelInput);
                        ((cUILable) components[i]).draw();
                        break;
                }
            }
        }
        if (cGameRole.selectedPet != null) {
            // petIds[12] - 58 selects the badge frame, counted from 665 by drawBadge.
            cGameRole.drawBadge(cGameRole.selectedPet.petIds[12] - 58, cGame.panelX + 446, cGame.panelY + 30);
        }
    }

    // Tab and button handling of the goods panel beside the pet panel
    public static void updateTabs() {
        // The goods grid handles touch first; the tab row of page 19 is read after it.
        cGameGoods.handleTouch();
        cGameGoods.updateInput();
        cGameUI.paintUi(19);
        // A click on the sub-panel already open does nothing.
        if (cGameUI.clicked && cGameRole.pendingStage != cGameUI.keyCode) {
            switch (cGameUI.keyCode) {
                // Keys 3 to 7 open a sub-panel and filter the bag to that sub-panel's goods.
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
                    // Key 7 works only before protocol 6, matching drawPetPanel, which hides it
                    // from then on.
                    if (cConnect.protocolVersion < 6) {
                        cGameRole.pendingStage = cGameUI.keyCode;
                        cGameGoods.bagGoods.applyFilter(21);
                    }
                    break;
                // Key 8 closes the sub-panel and unlocks the goods panel; if guides 22 or 23 are
                // active they restart at step 11.
                case 8:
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
                // Key 13 is the right button; it sends 1146 only in sub-panels 4 and 5 and shows a
                // waiting notice.
                case 13:
                    switch (cGameRole.pendingStage) {
                        case 4:
                        case 5:
                            cGame.s_connect.SendMessage((short) 1146);
                            cGameUI.showNotice();
                            break;
                    }
                    break;
            }
            cGameRole.buildStatusText();
            // Switching the filter drops the grid selection.
            if (cGameUI.keyCode >= 3 && cGameUI.keyCode <= 7) {
                cGoods.getActiveGrid().selectedIndex = -1;
            }
        }

        cGameRole.updatePetsState();
        // Sub-panels 3 to 5 rebuild their text every frame, so the counts they show stay current.
        switch (cGameRole.pendingStage) {
            case 3:
            case 4:
            case 5:
                cGameRole.buildStatusText();
                break;
        }
        cUIComponent component = cGameUI.getComponent(19, 2);
        // The upper half of the result tells whether an item was picked
        if ((cGameGoods.bagGoods.handleClick(component.getScreenX(), component.getScreenY()) & -65536) >> 16 != 0) {
            // The picked item's info panel opens at 67, 90 with the default layout.
            cGameGoods.layoutItemPanel(cGameGoods.bagGoods.getSelectedItem(), 67, 90, (int[][]) null);
        }
    }

    public static void updatePetsState() {
    }



   public static int currentPetIndex = -1;

   public static Hashtable aaTable = new Hashtable();

   /**
    * Id (petIds[0]) of the pet shown on the pet pages; loadCurrentPet, onActivePetChanged and the
    * packet helpers all read it.
    */
   public static int selectedPetId;

   /**
    * When set, the next initPetLayout opens tab 2 instead of tab 1 and clears the flag.
    */
   public static boolean flagCg;

   public static int fieldI;

   /**
    * Looks up the selected pet and always asks for its data with message 1502, whatever the
    * protocol, opening the waiting dialog.
    */
   public static void onActivePetChanged() {
      selectedPet = getPet(selectedPetId);
      cGame.s_connect.SendMessage((short)1502);
      cGameUI.showTextDialog(cGameUtils.getString(72));
   }

   public static void buildStatusText() {
      String text = "";
      // cap is petIds[13], the limit the level values are compared with.
      int cap = selectedPet.petIds[13];
      int countColor;
      // A count at its maximum (petIds[8] == petIds[9]) gets the first color, otherwise the
      // second; the level is colored the same way against the cap.
      if (selectedPet.petIds[8] == selectedPet.petIds[9]) {
         countColor = -65536;
      } else {
         countColor = -256;
      }

      int levelColor;
      if (selectedPet.petIds[10] == cap) {
         levelColor = -65536;
      } else {
         levelColor = -256;
      }

      // Sub-panel 3 shows one heading, 4 and 5 add the count and level lines under their own
      // headings, and 6 and 7 show one line each; any other stage leaves the text empty.
      switch(pendingStage) {
      case 3:
         text = cGameGoods.wrapTagged(cGameUtils.getString(1812) + "\n", -256, -16777216);
         break;
      case 4: {
         String part1 = "" + cGameGoods.wrapTagged(cGameUtils.getString(1815) + "\n" + cGameUtils.getString(1816), -256, -16777216);
         // For example, petIds[8] 3 and petIds[9] 5 show '3/5' in the second color.
         String part2 = part1 + cGameGoods.wrapTagged(selectedPet.petIds[8] + "/" + selectedPet.petIds[9] + "\n", countColor, -16777216);
         String part3 = part2 + cGameGoods.wrapTagged(cGameUtils.getString(1817), -256, -16777216);
         text = part3 + cGameGoods.wrapTagged(selectedPet.petIds[10] + "/" + selectedPet.petIds[11], levelColor, -16777216);
         break;
      }
      case 5: {
         String part1 = "" + cGameGoods.wrapTagged(cGameUtils.getString(1818) + "\n" + cGameUtils.getString(1816), -256, -16777216);
         String part2 = part1 + cGameGoods.wrapTagged(selectedPet.petIds[8] + "/" + selectedPet.petIds[9] + "\n", countColor, -16777216);
         String part3 = part2 + cGameGoods.wrapTagged(cGameUtils.getString(1817), -256, -16777216);
         text = part3 + cGameGoods.wrapTagged(selectedPet.petIds[10] + "/" + selectedPet.petIds[11], levelColor, -16777216);
         break;
      }
      case 6:
         text = "" + cGameGoods.wrapTagged("" + cGameUtils.getString(1819), -256, -16777216);
         break;
      case 7:
         text = "" + cGameGoods.wrapTagged("" + cGameUtils.getString(1820), -256, -16777216);
         break;
      default:
         break;
      }

      // A new Vector is laid out on each call, 338 pixels wide with 26-pixel lines, and then the
      // buttons are set to match the stage.
      menuList = new Vector();
      strFmtReset(menuList, 0, 0);
      strFmtText(menuList, text, 338, 26);
      updateButtonStates();
   }

   public static void updateButtonStates() {
      // Both buttons start in state 2, and only the stage's conditions set one of them to 0.
      cUIButton leftButton = (cUIButton)cGameUI.getComponent(19, 0, 12);
      leftButton.state = 2;
      cUIButton rightButton = (cUIButton)cGameUI.getComponent(19, 0, 13);
      rightButton.state = 2;
      switch(pendingStage) {
      case 3:
         if (hasFight) {
            leftButton.state = 0;
         }
         break;
      case 4:
      case 5: {
         int cap = selectedPet.petIds[13];
         // The right button opens when the count is full and petIds[11] is still below the cap.
         if (selectedPet.petIds[8] == selectedPet.petIds[9] && selectedPet.petIds[11] < cap) {
            rightButton.state = 0;
         }
         break;
      }
      default:
         break;
      }

   }

   public static void drawPetPanel() {
      cUIComponent[] children = cGameUI.uiList[19].containers[0].components;

      for(int i = 0; i < children.length; ++i) {
         // Component 7 is skipped from protocol 6 on, matching updateTabs.
         if (children[i].focusId != 7 || cConnect.protocolVersion < 6) {
            if (children[i].focusId >= 3 && children[i].focusId <= 7) {
               cUIButton button = (cUIButton)children[i];
               if (pendingStage == button.focusId) {
                  cGameUI.drawButton(button.textId, 2, button);
               } else {
                  button.draw();
               }
            } else {
               children[i].draw();
            }
         }
      }

      // The status text is drawn at component 9 and the bag grid at container 2.
      cUIComponent textArea = cGameUI.getComponent(19, 0, 9);
      strFmtDraw(menuList, textArea.getScreenX(), textArea.getScreenY());

      cUIComponent gridArea = cGameUI.getComponent(19, 2);
      cGameGoods.bagGoods.paintGridAt(gridArea.getScreenX(), gridArea.getScreenY(), true);

      // The goods tip is hidden during guide 22 step 2 and guide 23 step 5.
      if (!cGameGuide.isGuideAtStep(22, 2) && !cGameGuide.isGuideAtStep(23, 5)) {
         cGameGoods.drawGoodsTip(cGoods.getActiveGrid(), cGoods.getActiveGrid().selectedIndex, false);
      }

      cGameGoods.paintPanel2();
   }

   public static void handleUiAction() {
      // Page 18's click is handled once; a click on the current tab returns before the input is
      // reset.
      cGameUI.paintUi(18);
      if (cGameUI.clicked) {
         if (currentTab == cGameUI.keyCode) {
            return;
         }

         switch(cGameUI.keyCode) {
         case 1:
            if (currentTab != cGameUI.keyCode) {
               currentTab = cGameUI.keyCode;
               cGameUI.selectContainer(16, 0);
            }
            break;
         case 2:
            if (currentTab != cGameUI.keyCode) {
               currentTab = cGameUI.keyCode;
               cGameUI.selectContainer(16, 1);
            }
            break;
         case 3:
            if (currentTab != cGameUI.keyCode) {
               currentTab = cGameUI.keyCode;
               cGameUI.selectContainer(16, 2);
            }
            break;
         // Key 5 jumps to tab 2, opens sub-panel 3 with filter 18 and preselects grid index 1.
         case 5:
            if (currentTab != 2) {
               currentTab = 2;
               cGameUI.selectContainer(16, 1);
            }

            pendingStage = 3;
            cGameGoods.bagGoods.applyFilter(18);
            cGoods.getActiveGrid().selectedIndex = 1;
            updatePetsState();
            buildStatusText();
            DisableNextRelase();
            break;
         // Keys 7 and 10 both toggle: 1133 when the shown pet is out, 1132 to send another pet
         // out, and in that case guide 8 restarts at step 11 if it is active.
         case 7:
         case 10:
            if (selectedPetId == activePetId) {
               cGame.s_connect.SendMessage((short)1133);
            } else {
               cGame.s_connect.SendMessage((short)1132);
               if (cGameGuide.isGuideActive(8)) {
                  cGameGuide.resetAndBeginGuide(8, 11);
               }
            }
            break;
         case 8:
            cGame.s_connect.SendMessage((short)1134);
            break;
         // Key 9 asks for confirmation in dialog 153, naming the pet after text 74.
         case 9: {
            String petName = cGame.ServerStringContainer_Get(2).getValue(findPet(selectedPetId).petIds[1]);
            cGameUI.showDialog(153, cGameUtils.getString(74) + petName);
            break;
         }
         case 18:
            // Key 18 sends 1150 with the string '0,' followed by the pet id.
            cGame.sendMessage((short)1150, encodePetKey());
            break;
         default:
            break;
         }

         cGame.resetInput();
         hasNotice = false;
      }

   }

   /**
    * Packs the string '0,<selectedPetId>' at offset 0 and returns its end offset, the length that
    * sendMessage sends.
    */
   public static int encodePetKey() {
      return cGame.Mem_SetString(MWLibConnect.temp_byte, 0, "0," + selectedPetId);
   }

   /**
    * Packs the selected pet's id as an int followed by the refine item's id string; currentItem
    * must be set.
    */
   public static int encodePetRecord() {
      int offset = cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, findPet(selectedPetId).petIds[0]);
      return cGame.Mem_SetString(MWLibConnect.temp_byte, offset, currentItem.m_id);
   }

   /**
    * Does the same as layoutPetList for page 114, with 49-pixel rows measured from cGame.offsetX
    * and offsetY instead of the panel origin.
    */
   public static void initPetLayout() {
      if (petList != null && !petList.isEmpty()) {
         // closeSocial stops the social flash and drops every pet's cached values and slots.
         closeSocial();
         if (flagCg) {
            flagCg = false;
            cGameUI.selectContainer(114, 1);
            currentTab = 2;
         } else {
            cGameUI.selectContainer(114, 0);
            currentTab = 1;
         }

         cPet pet = null;

         for(int i = 0; i < petList.size(); ++i) {
            if (((cPet)petList.elementAt(i)).petIds[0] == activePetId) {
               pet = (cPet)petList.elementAt(i);
            }
         }

         // 未找到出战宠物时默认选中第一只
         if (pet == null) {
            pet = (cPet)petList.firstElement();
         }

         // onActivePetChanged requests the pet's data on every layout, even when it was already
         // loaded.
         selectedPetId = pet.petIds[0];
         onActivePetChanged();
         eventShown = false;
         flagA = false;
         flagB = false;
         barY = cGame.offsetY + 76;
         listRect = new int[4];
         listRect[0] = cGame.offsetX + 500;
         listRect[1] = cGame.offsetY + 76;
         listRect[2] = 188;
         // With 49-pixel rows, petLimit 6 gives a 294-pixel list.
         listRect[3] = petLimit * 49;
         clipRect = new int[4];
         clipRect[0] = listRect[0];
         clipRect[1] = listRect[1];
         clipRect[2] = listRect[3];
         clipRect[3] = petLevelA * 49;
      }

   }

   public static void refreshPetDetails() {
      // Only on page 86, and not while page 114 shows index 2, which has its own layout.
      if (cGame.mode == 86 && cGameUI.uiList[114].currentIndex != 2) {
         // Component 3, the third tab, is hidden before protocol 9.
         if (cConnect.protocolVersion < 9) {
            cGameUI.getComponent(115, 0, 3).active = false;
         }

         cUILable iconLabel = (cUILable)cGameUI.getComponent(115, 0, 19);
         cUILable nameLabel = (cUILable)cGameUI.getComponent(115, 0, 12);
         cUILable typeLabel = (cUILable)cGameUI.getComponent(115, 0, 21);
         cUILable statusLabel = (cUILable)cGameUI.getComponent(115, 0, 13);
         cUILable skillLabel = (cUILable)cGameUI.getComponent(115, 0, 23);
         cUILable extraLabel = (cUILable)cGameUI.getComponent(115, 0, 24);
         cUILable countLabel = (cUILable)cGameUI.getComponent(115, 0, 16);
         cUIButton fightButton = (cUIButton)cGameUI.getComponent(115, 0, 5);
         cUIButton button7 = (cUIButton)cGameUI.getComponent(115, 0, 7);
         cUIButton button10 = (cUIButton)cGameUI.getComponent(115, 0, 10);
         cUIButton tabButton1 = (cUIButton)cGameUI.getComponent(115, 0, 25);
         cUIButton tabButton2 = (cUIButton)cGameUI.getComponent(115, 0, 26);
         cUIButton tabButton3 = (cUIButton)cGameUI.getComponent(115, 0, 27);
         cPet pet = findPet(selectedPetId);
         // petIds[6] - 58 + 665 is the same badge frame drawBadge would draw.
         iconLabel.imageIndex = (short)(pet.petIds[6] - 58 + 665);
         String petName = ServerStringContainer_Get(2).getValue(pet.petIds[1]);
         // petIds[11] picks the name color; petIds[8] picks the type text (2443 + petIds[8]) and
         // its color.
         nameLabel.extraData = cGameGoods.colorTable[pet.petIds[11]];
         nameLabel.setText(petName);
         String typeName = cGameUtils.getString(pet.petIds[8] + 2444 - 1);
         typeLabel.extraData = cGameGoods.colorTable[pet.petIds[8]];
         typeLabel.setText(typeName);
         // The skill text needs the pet's values; until they arrive the label keeps its old text.
         if (pet.values != null) {
            skillLabel.setText(ServerStringContainer_Get(4).getValue(pet.values[18]));
         }

         statusLabel.setText(cGameUtils.getString(selectedPetId == activePetId ? 1468 : 1467));
         if (selectedPetId == activePetId && cGame.hero.hasFlag(8192)) {
            fightButton.state = 1;
         } else {
            fightButton.state = 0;
         }

         countLabel.setText(handleRoleListTouch + "/" + handleGoodsPanelInput);
         // The lower buttons follow the tab: on tab 1 only button 27 is in state 0, on tab 2
         // buttons 25 and 26, and on tab 3 none.
         switch(currentTab) {
         case 1:
            tabButton1.state = 2;
            tabButton2.state = 2;
            tabButton3.state = 0;
            break;
         case 2:
            tabButton1.state = 0;
            tabButton2.state = 0;
            tabButton3.state = 2;
            break;
         case 3:
            tabButton1.state = 2;
            tabButton2.state = 2;
            tabButton3.state = 2;
            break;
         default:
            break;
         }

         setTabSelected(currentTab);
         // The slot selection and any popup from the previous pet are dropped.
         eventIndex = -1;
         pendingPetId = -1;
      }
   }

   /**
    * Refreshes the shared header, then the content of whichever index page 114 shows; other
    * indexes return.
    */
   public static void refreshTabView() {
      if (cGame.mode == 86) {
         refreshPetDetails();
         switch(cGameUI.uiList[114].currentIndex) {
         case 0:
            showPetAttributes();
            break;
         case 1:
            showPetStats();
            break;
         case 2:
            selectTab();
            break;
         default:
            return;
         }

      }
   }

   public static void showPetAttributes() {
      cPet pet = findPet(selectedPetId);
      // Title text ids of the six bonus lines; the last one depends on the pet's kind, petIds[6].
      int[] titleIds = new int[]{109, 1384, 1386, 1404, 2443, pet.petIds[6] - 58 + 1425};
      // 属性加成位于 extraValues 的最后 6 项
      int base = pet.values.length - 6;

      for(int id = 8; id <= 13; ++id) {
         cUILable label = (cUILable)cGameUI.getComponent(114, 0, id);
         // Labels 8 to 13 take the last six values in order. Labels 11 and 12 show a server text
         // followed by '%', and the others show plain numbers.
         int value = pet.values[base + 0 + (id - 8)];
         label.setText(cGameUtils.getString(titleIds[id - 8]) + " +"
               + (id != 11 && id != 12 ? String.valueOf(value) : ServerStringContainer_Get(4).getValue(value) + "%"));
      }

   }

   public static void showPetStats() {
      cPet pet = findPet(selectedPetId);
      cUILable totalLabel = (cUILable)cGameUI.getComponent(114, 1, 4);
      cUILable freeLabel = (cUILable)cGameUI.getComponent(114, 1, 6);
      // Capacities are in tenths: 35 shows '3.5' and 30 shows '3'.
      String totalText = "" + pet.petIds[7] / 10;
      int totalFraction = pet.petIds[7] % 10;
      totalLabel.setText(totalFraction > 0 ? totalText + "." + totalFraction : totalText);
      int used = 0;

      // Used capacity sums the low byte of entry 10 of every active slot (entry 13 == 1).
      for(int i = 0; i < pet.slots.length; ++i) {
         if (pet.slots[i] != null && pet.slots[i][13] == 1) {
            used += pet.slots[i][10] & 255;
         }
      }

      String usedText = "" + used / 10;
      int usedFraction = used % 10;
      if (usedFraction > 0) {
         String usedWithFraction = usedText + "." + usedFraction;
      }

      int free = pet.petIds[7] - used;
      // For example, capacity 40 and used 25 leave 15, shown as '1.5'.
      freeLabel.setText(free % 10 == 0 ? "" + free / 10 : free / 10 + "." + free % 10);
      if (detailList == null) {
         detailList = new Vector();
      } else {
         detailList.removeAllElements();
      }

      petExp = pet.petIds[7];
      int offset = 0;

      // Each active slot with a positive amount gets {amount, start}, the start being the running
      // sum, so amounts 10 and 15 give {10, 0} and {15, 10}.
      for(int i = 0; i < pet.slots.length; ++i) {
         if (pet.slots[i] != null && pet.slots[i][13] == 1) {
            int amount = pet.slots[i][10];
            int[] entry = new int[2];
            if (amount > 0) {
               entry[0] = amount;
               entry[1] = offset;
               detailList.addElement(entry);
               offset += amount;
            }
         }
      }

      eventIndex = -1;
      // equipSlots maps button index to slot index. Only active slots are marked, so the pet's
      // active slots must lie within the six entries.
      equipSlots = new int[]{-1, -1, -1, -1, -1, -1};

      for(int i = 0; i < pet.slots.length; ++i) {
         if (pet.slots[i] != null && pet.slots[i][13] == 1) {
            equipSlots[i] = i;
         }
      }

   }

   /**
    * Packs type and subType as bytes, then codeName as a string and codeId as an int; the returned
    * end offset is the message length.
    */
   public static final int findFrameIndex(int type, int subType, String codeName, int codeId) {
      int offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)type);
      offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, offset, (byte)subType);
      offset = cGame.Mem_SetString(MWLibConnect.temp_byte, offset, codeName);
      return cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, codeId);
   }

   /**
    * Packs text at offset 0 and returns the end offset; the tree and role requests send the hero's
    * name with it.
    */
   public static final int lookupStringId(String text) {
      return cGame.Mem_SetString(MWLibConnect.temp_byte, 0, text);
   }

   /**
    * Packs a string, an int and a byte in that order and returns the end offset.
    */
   public static int buildFeedPacket(String codeId, int value, int type) {
      int offset = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, codeId);
      offset = cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, value);
      return cGame.Mem_SetByte(MWLibConnect.temp_byte, offset, (byte)type);
   }

   /**
    * Sums entry 24 of each item in the first 12 slots, or 24 slots from protocol 4, of an
    * equipment grid (type 3 or 14); any other grid gives 0.
    */
   public static int countGoods(cGoods goodsInstance) {
      int total = 0;
      if (goodsInstance.gridType == 3 || goodsInstance.gridType == 14) {
         int slotCount = 12;
         if (cConnect.protocolVersion >= 4) {
            slotCount = 12 + 12;
         }

         for(int slot = 0; slot < slotCount; ++slot) {
            MWLibItem item = goodsInstance.getItem(slot);
            if (item != null) {
               if (cConnect.protocolVersion >= 4) {
                  // From protocol 4 an item is skipped when the flag at 27 + 2 * m_data[25] is 1.
                  int index = item.m_data[25] * 2;
                  if (item.m_data[index + 27] == 1) {
                     continue;
                  }
               }

               total += goodsInstance.getItem(slot).m_data[24];
            }
         }
      }

      return total;
   }

   /**
    * Sets up the role view for the hero. Both slot containers open on their first page, the bag is
    * shown 5 by 4 unfiltered, the string parameters are fresh, and message 1101 is sent with the
    * hero's name.
    */
   public static void enterPetScene() {
      enemyTarget = cGame.hero;
      activeGoods = selectedGoods;
      cGameUI.selectContainer(11, 0);
      cGameUI.selectContainer(12, 0);
      cGameUI.uiList[12].pressCurrent();
      cGameUI.uiList[11].pressCurrent();
      bitFlagB = 13;
      cGameGoods.pageIndex = 16;
      currentPetIndex = 0;
      cGameGoods.goodsPanelOpen = false;
      cGameGoods.bagGoods.setGridSize(5, 4);
      cGameGoods.bagGoods.applyFilter(0);
      slotFlags = new int[104];
      cGameUI.stringParams = slotFlags;
      // Server strings are kept while guide 7 runs.
      if (!cGameGuide.isGuideActive(7)) {
         cGame.ServerStringContainer_Get(4).clear();
      }

      cGame.sendMessage((short)1101, lookupStringId(enemyTarget.name));
      if (enemyTarget == cGame.hero) {
         activeGoods = selectedGoods;
         lastMenu = 0;
         bitFlagA = cGame.hero.subKind;
      } else {
         lastMenu = 1;
      }

      rowIndex = 0;
      activeGoods.selectedIndex = -1;
      cGameGoods.bagGoods.selectedIndex = -1;
      buildSlotLayout();
      // goodsValue is printed in the hero's role panel.
      goodsValue = countGoods(activeGoods);
      cGameAssist.assistActive = false;
   }

   /**
    * Rebuilds filteredItems from allItems for one kind (1 to 5) or for all (0), then lays out the
    * list; invalid filters and an empty list change nothing.
    */
   public static void openPage(byte filterType) {
      if (filterType >= 0 && filterType <= 5 && allItems != null && allItems.size() != 0) {
         // The selection restarts at 0 when the kind changes or the old index lies outside the old
         // filtered list.
         if (boxType != filterType || itemIndex < 0 || itemIndex >= filteredItems.size() / 4) {
            itemIndex = 0;
         }

         boxType = filterType;
         dropdownOpen = false;
         filteredItems.removeAllElements();
         if (filterType == 0) {
            for(int i = 0; i < allItems.size(); ++i) {
               filteredItems.addElement(allItems.elementAt(i));
            }
         } else {
            // 每条记录占 4 项，第 3 项为类别
            for(int i = 0; i < allItems.size(); i += 4) {
               // A record's kind byte minus 57 is its filter number, so kind byte 58 belongs to
               // filter 1.
               if (allItems.getByte(i + 2) - 58 + 1 == filterType) {
                  filteredItems.addElement(allItems.elementAt(i + 0));
                  filteredItems.addElement(allItems.elementAt(i + 1));
                  filteredItems.addElement(allItems.elementAt(i + 2));
                  filteredItems.addElement(allItems.elementAt(i + 3));
               }
            }
         }

         openItemList();
      }

   }

   /**
    * The pet's values hold six triples from index 0. The first triple whose entry i*3+1 equals
    * targetPetId gets state in entry i*3+2; this happens only on page 86.
    */
   public static void setBothStates(byte targetPetId, byte state) {
      if (cGame.mode == 86) {
         for(int i = 0; i <= 5; ++i) {
            if (selectedPet.values[i * 3 + 1] == targetPetId) {
               selectedPet.values[i * 3 + 2] = state;
               return;
            }
         }
      }

   }

   /**
    * State handler of the role view: 0 sets it up, 1 reads input, 2 paints and 3 closes the goods
    * state.
    */
   public static void onSceneState(int stage) {
      if (stage == 0) {
         enterPetScene();
      }

      if (stage == 1) {
         cGame.updateSceneFrame();
         // While the assist view is open it handles the whole update, and the slot menu and main
         // update are skipped.
         if (cGameAssist.assistActive) {
            cGameAssist.updateAssist();
            if (cGameUI.isTouchPressed()) {
               return;
            }

            return;
         }

         cGameGoods.handleTouch();
         cGameGoods.update();
         // A locked goods panel takes the input instead of the slot menu.
         if (cGameGoods.isLocked) {
            cGameGoods.updateInput();
         } else {
            handleMenuInput();
         }

         cGameGoods.handleTouch();
         if (!cGameAssist.assistActive) {
            cGameUI.handleMainUpdate();
         }
      }

      if (stage == 2) {
         cGame.updateWithFlag(false, false);
         clearSelection();
         cGameGuide.paintGuide();
      }

      if (stage == 3) {
         // Closing unlocks the goods panel, drops the tip and resets the bag's scroll and filter.
         cGameGoods.isLocked = false;
         cGameGoods.selectedItem = null;   // the bag's pick (its key 0) is not the forge's, whose tabs look it up again
         cGameGoods.closeTip();
         cGameGoods.bagGoods.resetScroll();
         cGameGoods.bagGoods.reset(0);
      }

   }

   /**
    * Sends 1102 with the pet id packed as an int and remembers the page to return to.
    */
   public static void sendPetSelect(int petId, int page) {
      cGame.sendMessage((short)1102, getGoodsSlotId(petId));
      pageIndex = page;
   }

   /**
    * Nothing is drawn for a zero, negative or MAX_VALUE total. Hours show whole with 'R', minutes
    * and seconds one above the whole count: 90000 ms gives '2M' and 4500 ms gives '5'.
    */
   public static void drawTimer(int x, int y, int remaining, int total) {
      if (total > 0 && total != Integer.MAX_VALUE) {
         String text = remaining >= 3600000 ? remaining / 3600000 + "R" : remaining >= 60000 ? remaining / 60000 + 1 + "M" : "" + (remaining / 1000 + 1);
         cGame.bgSprites[12].DrawString(g, text, x + 12, y + 12, 40);
      }
   }

   /**
    * The background is clipped to 263 by 13 pixels. The fill is clipped to 263 * current / max,
    * computed in long, so 50 of 200 gives 65 pixels; a zero max shows only the background.
    */
   public static void drawProgressBar(int x, int y, int current, int max, int frame) {
      SetClip(x, y, 263, 13);
      cGame.sprites[3].PaintFrame(g, 207, x, y, 0);
      if (max != 0) {
         SetClip(x, y, (int)(263L * current / max), 13);
         cGame.sprites[3].PaintFrame(g, frame, x, y, 0);
         cGame.resetClip();
      }

   }

   /**
    * Draws the connector into cell (toRow, toCol) of one side from cell (fromRow, fromCol);
    * highlighted selects the alternate frames of the horizontal piece.
    */
   public static void drawLink(int grid, int fromRow, int fromCol, int toRow, int toCol, boolean highlighted) {
      SetColor(-1197471);
      int rowDelta = toRow - fromRow;
      int colDelta = toCol - fromCol;
      int toX = columnStart[grid] + toCol * cellWidth;
      int toY = gridTop + toRow * cellHeight;
      int fromX = columnStart[grid] + fromCol * cellWidth;
      int fromY = gridTop + fromRow * cellHeight;
      int arrowHeight = cGame.sprites[3].GetFrameHeight(48);
      // Same row: a horizontal piece starts 32 pixels right of the left cell.
      if (rowDelta == 0 && colDelta != 0) {
         if (colDelta > 0) {
            if (!highlighted) {
               cGame.sprites[3].PaintFrame(g, 49, fromX + 32, toY, 0);
            } else {
               cGame.sprites[3].PaintFrame(g, 442, fromX + 32, toY, 0);
            }
         } else if (!highlighted) {
            cGame.sprites[3].PaintFrame(g, 49, toX + 32, toY, 0);
         } else {
            cGame.sprites[3].PaintFrame(g, 442, toX + 32, toY, 0);
         }
      } else if (colDelta == 0 && rowDelta != 0) {
         if (rowDelta > 0) {
            if (curPetIndex == 0) {
               cGame.sprites[3].PaintFrame(g, 48, toX, fromY + 32, 0);
            } else {
               cGame.sprites[3].PaintFrame(g, 441, toX, fromY + 32, 0);
            }
         }
      } else if (colDelta != 0 && rowDelta != 0) {
         if (colDelta < 0) {
            if (rowDelta <= 1) {
               cGame.sprites[3].PaintFrame(g, 44, toX, fromY, 0);
               cGame.sprites[3].PaintFrame(g, 48, toX, toY - 32 - arrowHeight + 1, 0);
               cGame.sprites[3].PaintFrame(g, 49, fromX - 32 - arrowHeight, fromY, 0);
            }
         } else if (rowDelta <= 1) {
            cGame.sprites[3].PaintFrame(g, 45, toX, fromY, 0);
            cGame.sprites[3].PaintFrame(g, 48, toX, toY - 32 - arrowHeight + 1, 0);
            cGame.sprites[3].PaintFrame(g, 49, fromX + 32, fromY, 0);
         }
      }

   }

	/**
	 * 渲染商店物品信息界面
	 * 显示商品详情、描述和价格信息
	 * @param posX X轴坐标
	 * @param posY Y轴坐标
	 * @param width 界面宽度
	 * @param height 界面高度
	 * @param itemData 商品数据数组
	 */
	public static void drawGoodsTip(int posX, int posY, int width, int height,
			int[] itemData) {
		// Draws the slot tip: the icon at the right, then the name with its kind in brackets, the
		// description and, for kind 0, a percentage and a time.
		cGameGoods.paintPanel(posX, posY, width, height);
		cGame.sprites[2].PaintFrame(g, 24,posX+width-50, posY+20+20,0);
		int mtype=itemData[0];
		cGame.paintElement(1, mtype,  posX + width-50, posY+20+20);
		cGame.sprites[3].PaintFrame(g, 50,  posX + width-50, posY+20+20,0);
	
		strFmtReset(cGame.infoText, 0, 0);
		
		
		StringBuffer sb = new StringBuffer();
		String name=ServerStringContainer_Get(4).getValue(itemData[1]);
		// itemData[2] chooses text 276 when it is 0 and 275 otherwise.
		String str_fen=itemData[2] == 0 ? cGameUtils
				.getString(276) : cGameUtils.getString(275);	
        str_fen="("+str_fen+")";
		String miaoshu=ServerStringContainer_Get(4).getValue(itemData[5]);
		sb.append(cGameGoods.colorText(name, 0xFF0093FF));
		sb.append(cGameGoods.colorText(str_fen, 0xFF0093FF));
		sb.append("\n\n\n");
		sb.append(cGameGoods.colorText(miaoshu, 0xFFFFFFFF));
		if (itemData[2] == 0) {
			
			String zhekou=cGameGoods.colorText(cGameUtils.getString(91)+cGameUtils.getString(110), 0xFFFFFFFF)+
					cGameGoods.colorText(itemData[3]+"%", 0xFF0093FF);
			// itemData[4] is in ms and shown in whole seconds after text 283.
			String time=cGameGoods.colorText(cGameUtils.getString(283), 0xFFFFFFFF)+
					cGameGoods.colorText(""+itemData[4]/1000, 0xFF0093FF)+cGameUtils.getString(277);
			sb.append("\n\n"+zhekou+"\n"+time);
			
			
		}
		// The text wraps 40 pixels narrower than the box and starts 20 pixels in from its left
		// edge.
		strFmtText(cGame.infoText, sb.toString(),
				width - 40);
		strFmtDraw(cGame.infoText, posX+ 20, posY + 30);
		// The line count is also printed to standard output.
		System.out.println(strFmtGetLines(cGame.infoText));
	}

	/**
	 * Radar chart built by buildRoleImage and drawn by drawRadar; a zero total in fillRankValues
	 * sets it to null so no chart shows.
	 */
	public static Image roleImage;

	/**
	 * Third argument of the last showNotice, which showNotice uses as the wrap width.
	 */
	public static int noticeHeight;

	public static int markedIndex = -1;

	/**
	 * 显示系统通知信息
	 * @param posX X轴坐标
	 * @param posY Y轴坐标
	 * @param height 通知框高度
	 * @param content 通知内容文本
	 */
	public static void showNotice(int posX, int posY, int height, String content) {
		// 初始化通知文本组件
		if (noticeText == null) {
			noticeText = new Vector();
		}
		hasNotice = true;
		strFmtReset(noticeText, 0, 0);
		cGameUtils.SetColor(0xFFFFFFFF);
		// The third parameter is the wrap width, with 26-pixel lines. noticeWidth is not changed
		// here, so drawTip keeps the width of the last setCellState.
		strFmtText(noticeText,cGameGoods.wrapTagged(content,0XFFFFFFFF,0xFF000000), height, 26);
                // 保存通知尺寸信息
		lineCount = strFmtGetLines(noticeText);
		cGameRole.noticeX = posX;
		cGameRole.noticeY = posY;
		cGameRole.noticeHeight = height;
		cGame.resetInput();
		cGame.DisableNextRelase();
	}

	/**
	 * 绘制进度条
	 * @param posX X轴坐标
	 * @param posY Y轴坐标
	 * @param valueStr 数值字符串，格式：当前值/最大值
	 * @param barType 进度条类型，1与其他类型使用不同的末端图标
	 * @param hasFrame 是否显示末端图标
	 */
	public static void drawProgressBar(int posX, int posY, String valueStr,
			byte barType, boolean hasFrame) {
		// 解析数值字符串
		String[] values = MWLib.SplitString(valueStr, "/");
		// The bar is drawn 3 pixels lower than asked.
		posY += 3;

		// 计算进度条参数
		int currentValue = Integer.valueOf(values[0]).intValue();
		int maxValue = Integer.valueOf(values[1]).intValue();
		// The bar width scales with the maximum: 100 * max / 100 * 206 / 100, so a max of 50 gives
		// 103 pixels, and any max of 100 or more is capped at 206.
		int barWidth = 100 * maxValue / 100 * 206 / 100;

		// 限制进度条最大宽度
		if (barWidth >= 206) {
			barWidth = 206;
		}

		// 计算填充宽度
		int fillWidth;
		if (maxValue == 0) {
			fillWidth = 0;
		} else {
			// The fill takes the whole percentage first: 30 of 50 is 60 percent of 103, i.e. 61
			// pixels; a zero max leaves it empty.
			fillWidth = 100 * currentValue / maxValue * barWidth / 100;
			if (fillWidth >= barWidth) {
				fillWidth = barWidth;
			}
		}

		// 绘制进度条背景
		cGameUtils.SetColor(0xFF08202F);
		cGameUtils.FillRect(posX - 1, posY, barWidth + 2, 24);

		cGameUtils.SetColor(0xFF99E300);
		cGameUtils.FillRect(posX, posY+1, fillWidth, 24-2);
		// The value string is drawn over the bar, left-aligned 2 pixels in and centered
		// vertically.
		DrawString5(g, valueStr, 0xFFFFFFFF, 0xFF000000, posX + 2, posY + 11, 6);
		if (hasFrame) {
			// barType 1 uses end frame 149 and any other value 720.
			int frameId = (barType == 1) ? 149 : 720;
			cGame.sprites[3].PaintFrame(g, frameId, posX + barWidth + 1, posY,
					0);
		}
	}

/**
 * Draws equipment button idx. menuOrder maps it to the grid slot; an item draws its icon, flag,
 * quality background and badges, and an empty slot draws its text label.
 */
public static void drawSkillSlot(int idx,cUIComponent comp){
        int rid=menuOrder[idx];
        int x=comp.getScreenX() + 32; 
        int y=comp.getScreenY() + 32;
        // cGameGoods.hoverItem is reused as the current item, so after the call it holds this
        // slot's item.
        cGameGoods.hoverItem = selectedGoods.getItem(rid);
        if(cGameGoods.hoverItem != null)
        {
            cGame.paintElement(0, cGameGoods.hoverItem.m_data[2], x, y);
            cGoods.paintItemFlag(cGameGoods.hoverItem.m_data, (x + 32) - 18, (y - 32) + 2);
            cGameGoods.paintBackground(cGameGoods.hoverItem.m_data[6], comp.getScreenX() + 1, comp.getScreenY()+ 1);
            // petBuffer marks are shown only when the hero is displayed.
            if(enemyTarget == cGame.hero){
                if(petBuffer[rid]!=0){
                   int frameWidth = cGame.sprites[3].GetFrameWidth(210);
                   int frameHeight = cGame.sprites[3].GetFrameHeight(210);
                   cGameUI.drawGradientBox(0xFFFFFFFF, 6, 0xFFFFFFFF, x - (frameWidth >> 1), y - (frameHeight >> 1), frameWidth, frameHeight, 3);
                 }
            }
            // The preview appears on the selected slot while mainPhase is 3, the phase
            // handleMenuInput sets when a slot is picked.
            if(rid == activeGoods.selectedIndex && mainPhase == 3){
                cGoods.drawPreviewIfEnabled(x - 31, y - 31);
            }
            // From protocol 6 the badge comes from m_anim and a grade icon is added; earlier the
            // badge uses m_data[6].
            if(cConnect.protocolVersion>=6){
                cGameGoods.paintBadge(cGameGoods.hoverItem.m_anim, x, y);
                cGameGoods.drawGradeIcon(cGameGoods.hoverItem.m_cornerMark, comp.getScreenX()+ 1, comp.getScreenY()+1);
            }else{
                 cGameGoods.paintBadge(cGameGoods.hoverItem.m_data[6], x, y);
            }
        }
        else{
            SetColor(0xFFFFFFFF);
            DrawString(g, cGameUtils.getString(goodsLabelKeys[idx]), x, y, 3);
        }
}

	/**
	 * 重置冷却时间标志
	 * @param skillId 技能ID
	 * @param flag 为真时类型为2或3的技能不重置
	 */
	public static void resetCooldown(int skillId, boolean flag) {
		// Clears the unit's wait counter (entry 5). With flag set, units whose entry 11 is 2 or 3
		// keep their counter; an id missing from activeTable is ignored.
		int[] skillInfo = getUnit(skillId);
		if ((skillInfo != null) && (!flag || ((skillInfo[11] != 2) && (skillInfo[11] != 3)))) {
			skillInfo[5] = 0;
		}
	}

	/**
	 * 重建面板文本
	 * @param row 替换到提示文本中的数值
	 * @param flag1 是否更新提示文本
	 * @param flag2 是否更新列表文本
	 */
	public static void refreshPanelText(int row, boolean flag1, boolean flag2) {
		// 更新提示文本
		if (flag1) {
			// flag1 rebuilds the tip from text 2188 with 'XX' replaced by row, wrapped at 415
			// pixels with 26-pixel lines.
			if (detailLines == null) {
				detailLines = new Vector();
			} else {
				detailLines.removeAllElements();
			}
			String s = cGameUtils.replaceAll(cGameUtils.getString(2188), "XX", "" + row);
				strFmtReset(detailLines, 0, 0);
				strFmtText(detailLines, s, 415, 26);
		}
		// 重建列表文本
		if (flag2) {
			// flag2 lists the text (entry 2) of every reward option, one per line, wrapped at 610
			// pixels with 35-pixel lines.
			if (infoLines == null) {
				infoLines = new Vector();
			} else {
				infoLines.removeAllElements();
			}
			String s = "";
			for (int i = 0; i < rewardOptions.size(); i++) {
				MWLibVector v = (MWLibVector) rewardOptions
						.elementAt(i);
				String str = v.getUTF(2);
				s += (str + "\n");
			}
			strFmtReset(infoLines, 0, 0);
			strFmtText(infoLines, s, 610,
					35);
		}

	}

	/**
	 * 递减表中所有条目的冷却时间，最小为0
	 * @param table 技能数据表
	 */
	public static void updateTimers(Hashtable table) {
		// Every entry's wait counter (index 5) loses the frame time and stops at 0, and a null
		// table is skipped. Each value must be an int array of at least six entries.
		if (table != null) {
			Enumeration enum1 = table.keys();
			while (enum1.hasMoreElements()) {
				int[] goodsData = (int[]) table.get(enum1.nextElement());
					goodsData[5] -= s_game_frameDT;
				if (goodsData[5] < 0) {
					goodsData[5] = 0;
				}
			}
		}
	}

	/**
	 * 设置当前物品
	 * 更新物品标记并刷新背包显示
	 * @param item 要设置的物品，为null时取消
	 */
	public static void setRefineItem(MWLibItem item) {
		// 取消当前物品
		if (item == null) {
			// Clearing unmarks the old item (m_sign -1) and ends holding; setting marks the new
			// item with 7 and leaves the previous item's mark as it was.
			if (currentItem != null)
				cGameRole.currentItem.m_sign = -1;
			holdingItem = false;
			cGameGoods.bagGoods.applyFilter(32);
		} else {
                    // 标记新物品
			item.m_sign = 7;
			cGameGoods.bagGoods.applyFilter(32);
		}
		cGameRole.currentItem = item;
	}

	/**
	 * 设置角色精灵图形
	 * 更新角色的显示图像和动画状态
	 * @param sprite 要设置的精灵图形资源
	 */
	public static void setPlayerSprite(MWLibSprite sprite) {
		// The sprite and animation 1 are applied only when they differ, so calling this every
		// frame does not apply them again.
		if (defaultPlayer.GetSprite() != sprite) {
			defaultPlayer.SetSprite(sprite);
		}
		if (defaultPlayer.GetAnim() != 1) {
			defaultPlayer.SetAnim(1, -1);
		}
	}

	/**
	 * 构建属性文本
	 * 将三项加成数值与物品列表格式化为显示文本
	 * @param itemList 物品列表
	 * @param level 第三项加成数值
	 * @param floor 第一项加成数值
	 * @param attack 第二项加成数值
	 */
	public static void buildAttrText(MWLibVector itemList, int level, int floor, int attack)
	{
	  // Builds the bonus box text: up to three bonus lines, each an icon tag ('[\I]' followed by
	  // character 4 and character 1, 2 or 3) and a colored number. Zero bonuses are left out.
	  String strBuff= "";
	  if(floor != 0)
	    strBuff = (new StringBuilder()).append(strBuff).append("[\\I]").append(String.valueOf('\004')).append(String.valueOf('\001')).append("[I]").append(cGameGoods.colorText(" + "+floor, 0xFFFFCF00)).append("\n").toString();
	  if(attack != 0)
	    strBuff = (new StringBuilder()).append(strBuff).append("[\\I]").append(String.valueOf('\004')).append(String.valueOf('\002')).append("[I]").append(cGameGoods.colorText(" + "+attack, 0xFFFFCF00)).append("\n").toString();
	  if(level != 0)
	    strBuff = (new StringBuilder()).append(strBuff).append("[\\I]").append(String.valueOf('\004')).append(String.valueOf('\003')).append("[I]").append(cGameGoods.colorText("  + "+level, 0xFFFFCF00)).append("\n").toString();
	  for(int i = 0; i < itemList.size(); i++)
	  {
	    MWLibVector v = (MWLibVector)itemList.elementAt(i);
	    // Item lines take the icon number from short 2, the name from UTF 0, the count from short
	    // 1 and the color index from byte 3.
	    strBuff = (new StringBuilder()).append(strBuff).append("[\\I]").append(String.valueOf('\0')).append(String.valueOf((char) v.getShort(2))).append("[I]").append(cGameGoods.colorText((new StringBuilder()).append(" ").append(v.getUTF(0)).append(" x ").append(v.getShort(1)).toString(), cGameGoods.colorTable[v.getByte(3)])).append("\n").toString();
	  	
	  }
	  if(attrTextBuf == null)
	    attrTextBuf = new Vector();
	  else
	    attrTextBuf.removeAllElements();
	  strFmtReset(attrTextBuf, 0, 0);
	  // Lines are 260 pixels wide and 35 high. Setting detailOpen makes dispatchPanel paint the
	  // box and close it on the next tap.
	  strFmtText(attrTextBuf, strBuff, 260,35);
	  cGameNotice.detailOpen = true;
	}

	/**
	 * 移除技能关联的角色
	 * @param e 要处理的实体
	 * @param skillIndex 技能索引
	 */
	public static void removeLinkedActors(cEnemy e, int skillIndex) {
		// Looks up skill skillIndex in the enemy's attack buffer; entry 5 is an effect id, and its
		// row in cGame.iconTable holds groups of ten values starting at index 2. For each group,
		// the actor labelled with e.text, the row and the group number gets state -2.
		if (e.attackBuffer != null) {                                     
			int skill[] = null;
			MWLibQueue.Node node = e.attackBuffer.findById(skillIndex);
			if (node != null) {
				skill = (int[])node.data;
			}
			if (skill != null) {
				int cmdId = skill[5];
				if (cmdId != -1) {
					int startLabel = cGame.findRowIndex(cmdId);
					if ((startLabel != -1) && (e != null)) {
						for (int i = 2; i < cGame.iconTable[startLabel].length; i += 10) {
							if (e != null) {
								cActor act = cGameUtils.getLabelActor(e.text + startLabel + (i - 2) / 10);
								if (act != null) {
									act.changeState(-2);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 绘制成对的精灵框架
	 * @param enemy 敌人实例
	 * @param floor 中心X坐标
	 * @param level 两帧间距
	 * @param yOff Y坐标
	 */
	public static void paintPairFrame(cEnemy enemy, int floor, int level,
			int yOff) {
		// Frames titleGroup and titleGroup + 1 are placed level / 2 left and right of floor.
		cGame.sprites[8].PaintFrame(g, enemy.titleGroup, floor - (level / 2)-0, yOff, 0);
		cGame.sprites[8].PaintFrame(g, enemy.titleGroup + 1, (level / 2) + floor+0, yOff, 0);
	}

	/**
	 * 设置技能数据
	 * 更新或添加技能到技能缓冲区
	 * @param enemy 目标敌人
	 * @param node 技能索引
	 * @param data 技能数据
	 */
	public static void setSkillData(cEnemy enemy, int node,
			int[] data) {
		// An existing node gets data copied over its array, which must not be shorter than data; a
		// new id is inserted in sorted order.
		MWLibQueue.Node old = enemy.attackBuffer.findById(node);
		int[] tmpAttackBuff;
		if (old != null) {
                    tmpAttackBuff = (int[])old.data;
                    System.arraycopy(data, 0, tmpAttackBuff, 0, data.length);
		}
		else {
			enemy.attackBuffer.insertSorted(data);
		}
	}

	/**
	 * 应用技能效果
	 * 有目标时在目标上生成效果，否则在指定坐标生成
	 * @param target 目标敌人
	 * @param skillInfo 技能信息数组
	 */
	public static void applySkillEffect(cEnemy target, int[] skillInfo) {
		// With a target, the effect spawns on it unless settings bit 10 is set and the target is
		// not the hero; without a target it spawns at the point in skillInfo[0] and [1].
		if (target != null) {
			if ((cGameAssist.getBit(cGameSystem.settingFlags, 10) == 0) || (target == cGame.hero)) {
				// 处理目标技能效果
				if ((skillInfo != null) && (skillInfo[4] > 0)) {
					int[] index = new int[8];
					for (int i = 0; i < index.length; i++) {
						index[i] = -1;
					}
					int useEffId = skillInfo[5];
					if (useEffId != -1) {
						int iconcount = cGame.findRowIndex(useEffId);
						if (iconcount != -1) {
							// Effect row 130 spawns an actor pair; other rows pass skillInfo[4] in
							// index[1] with every other slot at -1.
							if (iconcount == 130) {
								cGame.spawnActorPair(iconcount, target, (cActor)null);
							} else {
								index[1] = skillInfo[4];
								cGame.spawnEnemyActors(iconcount, target, index);
							}
						}
					}
				}
			}
		} else {
			// 在指定坐标生成效果
			int[] index = new int[10];
			for (int i = 0; i < index.length; i++) {
				index[i] = -1;
			}
			if ((skillInfo != null) && (skillInfo[3] > 0)) {
				int useEffId = skillInfo[2];
				if (useEffId != -1) {
					int iconcount = cGame.findRowIndex(useEffId);
					if (iconcount != -1) {
						index[1] = skillInfo[3];
						// The coordinates are converted to fixed point for the spawned actors.
						index[8] = cGame.Math_IntToFixedPoint(skillInfo[0]);
						index[9] = cGame.Math_IntToFixedPoint(skillInfo[1]);
						cGame.spawnEnemyActors(iconcount, target, index);
					}
				}
			}
		}
	}

	/**
	 * 绘制角色面板
	 * 显示角色详细信息、装备状态和属性数值
	 * @param isRoleInfo 是否使用属性面板布局
	 */
	public static void paintRolePanel(boolean isRoleInfo) {
		// Paints the role view: the character's name, figure, stat lines and the twelve slots of
		// the current page. isRoleInfo shifts the name 10 pixels left and uses container 47, whose
		// slot buttons start at component 3.
		Graphics g = cGameRole.g;
		String name = enemyTarget.name;
		int panelX = cGame.panelX + 187;
		if (isRoleInfo)
			panelX -= 10;
		int panelY = cGame.panelY;
		panelY += 25;
		DrawString5(g, name, 0xFFFF8000, 0xFF000000, panelX, panelY, 17 );
		// 初始化绘制坐标
		int x = cGame.panelX + 130;
		int y = cGame.panelY + 85;
		// activeSlot 1 moves the figure and the stats 15 pixels left.
		if (cGameSocial.activeSlot == 1) {
			x = cGame.panelX + 130-15;
		}

		// The figure is drawn with all names shown and elite drawing off; both flags are restored
		// afterwards, so the scene keeps its own settings.
		boolean o_showAllNames = cEnemy.showAllNames;
		cEnemy.showAllNames = true;
		boolean o_isElite = enemyTarget.isElite;
		setPlayerSprite(enemyTarget.player.GetSprite());
		defaultPlayer.Update(s_game_frameDT);
		enemyTarget.isElite = false;
		// 设置默认玩家属性
		MWLibPlayer pPlayer = defaultPlayer;
		int aWid = 110>>1;
		pPlayer.SetPos(x + 55 , y + 100);
		// Flag 8192 draws the saved stats instead of the current skills.
		if(enemyTarget.hasFlag(8192)){
		   enemyTarget.drawSelf(pPlayer,enemyTarget.savedStats,false);
		}else{
	           enemyTarget.drawSelf(pPlayer,enemyTarget.skills,false);
		}
		cEnemy.showAllNames = o_showAllNames;
		enemyTarget.isElite = o_isElite;
		// Stat rows start 138 pixels below y and are 33 pixels apart; the label is at x and the
		// value 55 pixels to its right.
		int nextY = y + 13;
		DrawString5(cGameRole.g, cGameUtils.getString(109),
                                     0xFFFF8000, 0xFF000000, x, nextY + 125, 20);
		SetColor(0xFFFFCF00);
		int ates=enemyTarget.power;
		DrawString(cGameRole.g,ates+"", x + 55, nextY + 125, 20);
		nextY += 33;
		DrawString5(cGameRole.g, cGameUtils.getString(1456),
                                     0xFFFF8000, 0xFF000000, x, nextY + 125, 20);
		SetColor(0xFFFFCF00);
		DrawString(cGameRole.g, enemyTarget.attackHigh+"", x + 55, nextY + 125, 20);
		nextY += 33;
		// Attack level and goodsValue are shown only for the hero.
		if (enemyTarget == cGame.hero) {
			DrawString5(cGameRole.g, cGameUtils.getString(1404),
                                         0xFFFF8000, 0xFF000000, x, nextY + 125, 20);
			SetColor(0xFFFFCF00);
			DrawString(cGameRole.g, cGame.hero.attackLevel+"", x + 55,
					nextY + 125, 20);
			nextY += 33;
			DrawString5(cGameRole.g, cGameUtils.getString(1645),
                                         0xFFFF8000, 0xFF000000, x, nextY + 125, 20);
			SetColor(0xFFFFCF00);
			DrawString(cGameRole.g, (new StringBuilder()).append(goodsValue)
					.toString(), x + 55, nextY + 125, 20);
		}
		// 绘制装备格
		cUIComponent[] components = cGameUI.getUIContainer(12).components;
		int offset = 0;
		if (isRoleInfo) {
			offset = 3;
			components = cGameUI.getUIContainer(47).components;
		}
		 // bitFlagB 13 shows slots 0 to 11, and 14 shows slots 12 to 23, the latter only from
		 // protocol 4.
		 if(bitFlagB == 13)
         {
             for(int i = 0; i < 12; i++)
                 drawSkillSlot(i, components[i + offset]);

         } else
         if(bitFlagB == 14 && cConnect.protocolVersion >= 4)
         {
             for(int i = 0; i < 12; i++)
                 drawSkillSlot(i + 12, components[i + offset]);

         }
	}

	public static void registerById(int[] gdata){
		// Adds or replaces the unit under its id, entry 0.
		defaultTable.put(new Integer(gdata[0]), gdata);
	}

	/**
	 * 填充字符串ID数组
	 * 将目标的名称、类型、等级和称号转换为字符串ID用于显示
	 * @param vList 字符串ID数组
	 * @param loop 未使用
	 */
	public static void fillStringIds(int[] vList, int loop) {
		// Fills parameters 48 to 51 with the target's name, class text (250 + variant), level and
		// title (text 700 when the title is empty). Strings are added to container 4, and their
		// new ids are stored as values.
		int id=0;
		for (int i = 48; i < 52; i++) {
			switch (i) {
			case 48:
				String userName=enemyTarget.name;
				id = cGame.ServerStringContainer_Get(4).add(-1, userName);
				slotFlags[i * 2] = 1;
				break; // 
			case 49:
				String str = cGameUtils.getString(250
						+enemyTarget.variant);
				id = cGame.ServerStringContainer_Get(4).add(-1, str);
				slotFlags[i * 2] = 1;
				break; // 
			case 50:
				id = enemyTarget.level;
				slotFlags[i * 2] = 0;
				break; // 
			case 51:
				String gangStr;
				if(enemyTarget.titleText==null||enemyTarget.titleText.length()<=0){
					gangStr=cGameUtils.getString(700);
				}else{
					gangStr=enemyTarget.titleText;
				}
				id = cGame.ServerStringContainer_Get(4).add(-1, gangStr);
				slotFlags[i * 2] = 1;
				break; // 
			default:
				break;
			}
			// The value goes to vList at i*2+1, while the flag above goes to slotFlags at i*2.
			vList[i * 2 + 1] = id;
		}
	}

	/**
	 * 更新信息面板显示
	 * 刷新面板位置和各标签内容
	 * @param rid 显示数据
	 * @param classIndex 面板X坐标
	 * @param slot 面板Y坐标
	 */
	public static void updateEquipSlots(int[] rid, int classIndex, int slot) {
		// 获取面板UI组件
		cUIComponent[] components = cGameUI.uiList[38].containers[0].components;

		// The panel takes its position and draws its background before its children draw.
		cGameUI.uiList[38].containers[0].offsetX = (short) classIndex;
		cGameUI.uiList[38].containers[0].offsetY = (short) slot;
		cGameUI.uiList[38].containers[0].draw();
		// Components are filled by type: 1 the menuLabels text, 2 the level when it is not 0, 4
		// 'rid[2]/rid[3]', 6 rid[4], 8 rid[5]. Type 11 shows text 27 at level 0; type 12 shows 506
		// when rid[6] > 0, else 26 from level 1.
		for (int i = 0; i < components.length; i++) {
			switch (components[i].type) {
			case 1:
				 ((cUILable)components[i]).drawTextAt(menuLabels[rid[0]], 0xFDE6B3 , 0xFF000000);
				break;
			case 2:
				if (rid[1] != 0) {
					((cUILable)components[i]).drawTextAt("Lv" + rid[1] , 0xFDE6B3, 0xFF000000);
				}
				break;
			case 3:
				((cUILable)components[i]).draw();
				break;
			case 4:
				((cUILable)components[i]).drawText((new StringBuilder()).append(rid[2])
						.append("/").append(rid[3]).toString());
				break;
			case 5:
				((cUILable)components[i]).draw();
				break;
			case 6:
				((cUILable)components[i]).drawText(rid[4] + "");
				break;
			case 8:
				((cUILable)components[i]).drawText((new StringBuilder()).append(rid[5])
						.append("").toString());
				break;
			case 9:
			case 10:
				components[i].draw();
				break;
				
			case 11:
				if (rid[1] == 0) {
					((cUILable)components[i])
					.drawTextAt(cGameUtils.getString(27),
                                                      		 0xFFF3D7 , 0xFF000000);
				}
				break;
			case 12:
				if (rid[6] > 0) {
					((cUILable)components[i])
					.drawTextAt(cGameUtils.getString(506),
                                                      		 0xFFF3D7 , 0xFF000000);
				} else {
					if (rid[1] > 0) {
					((cUILable)components[i])
					.drawTextAt(cGameUtils.getString(26),
                                                			0xFFF3D7, 0xFF000000);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 绘制定时器覆盖效果
	 * 显示技能冷却时间的进度指示
	 * @param gData 技能数据
	 * @param idx X轴坐标
	 * @param y Y轴坐标
	 * @param type 绘制类型 0:矩形遮罩 1:帧动画与剩余秒数
	 */
	public static void paintTimerOverlay(int[] gData, int idx, int y,
			int type) {
		// Nothing is drawn unless the shared cooldown or the unit's own counter is running.
		if ((cooldownTimer != 0) || (gData[5] != 0)) {
			switch (type) {
			case 0: {
				// Units with entry 11 equal to 1 always show their own progress; other units show
				// whichever of their own counter and the shared cooldown is longer.
				if (gData[11] != 1) {
					if (gData[5] > cooldownTimer) {
						// Type 0 shades the unfinished part of a 58-pixel cell from the bottom:
						// total 3000 with 1500 left gives h 29, a mask from y + 29 that is 30
						// pixels high.
						int h = (gData[2] - gData[5]) * 58
								/ gData[2];
						cGame.pushRect(idx, h + y, 58, 58 - h + 1,
								0xAA000000);
					} else {
						int h = (expireLimit - cooldownTimer) * 58
								/ expireLimit;
						cGame.pushRect(idx, h + y, 58, 58 - h, 0xAA000000);
					}
				} else {
					
						int h = (gData[2] - gData[5]) * 58
								/ gData[2];
						cGame.pushRect(idx, h + y, 58, 58 - h + 1,
								0xAA000000);
				}
				break;
			}
			case 1: {
				int kw=0;
				if (gData[11] != 1) {
					if (gData[5] > cooldownTimer) {
						// Type 1 picks frame remaining * 32 / total of animation 14, clamped to
						// 31, and prints the whole seconds left plus one.
						kw=(gData[5] * 32 / gData[2]);
					}else {
						kw= (cooldownTimer * 32 / expireLimit);
					}
				}else {
					kw = (gData[5] * 32 / gData[2]);
				}
				
				if ( kw >= 32) {
					kw = 31;
				}

				cGame.sprites[2].PaintAFrame(g, 14, kw, idx, y, 0);
				cGame.bgSprites[13].DrawString(g, ""
						+ (gData[5] / 1000 + 1), idx, y, 3);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * 绘制角色头像
         * 显示头像框、徽记和名称
	 * @param headData 头像数据
	 * @param px X轴坐标
	 * @param py Y轴坐标
	 * @param isSelected 是否选中状态
	 */
	public static void paintRoleHead(int[] headData, int px, int py,
			boolean isSelected) {
		// Frame 310 marks the selected head and 309 the others; the name is drawn centered 94
		// pixels to the right.
		cGame.sprites[3].PaintFrame(g, isSelected ? 310 : 309, px, py, 0);
		drawBadge(headData[12] - 58,px+ 5, py+ 12);
		String str = cGame.ServerStringContainer_Get(2).getValue(headData[1]);
		if (str != null) {
			cGameUtils.drawOutlinedString(g, str, isSelected ? 0xFF00FBAB
                                                                     	 : 0xFF279FCC, 0xFF000000, px + 94,  py + 26, 3);
		}
	}

	public static Vector entryList;

	public static Vector headerText;

	public static long lastTickTime;

	public static int viewMode;

	public static int viewParam;

	public static int viewCounter;

	public static int menuIndex;

	public static int[] detailPanel;

	public static int[] detailCloseRect;

	public static int[] detailTextRect;

	public static cGoods compareGoods;

	public static int[] upgradeButtonPos;

	public static int[] upgradeLabelPos;

	public static int infoScroll;

	public static int cursorIndex;

	public static int cursorKind;

	public static int loadStep = 0;

	public static int tabOffset = 0;

	public static int infoTab = 0;

	public static int equipTab = 1;

	public static int skillTab = 2;

	public static int valueLimit = 10000;

    /**
     * Draws a pet slot popup from a slot record. Entry 0 is the icon, 1 the name id, 2 the kind, 5
     * and 7 text ids, 8 and 9 level and maximum, 10 a requirement in tenths, 11 and 12 flags for
     * two notes.
     */
    public static void drawGoodsInfoPanel(int[] _panel, int[] _roleInfo, int _showSeparator) {
		int g_x = _panel[0];
		int _y = _panel[1];
		int _w = _panel[2];
		int _h = _panel[3];
		cGameGoods.paintPanel(g_x, _y, _w, _h);
		int _sx = g_x + 50;
		int _sy = _y + 50;
		cGame.sprites[2].PaintFrame(g, 24, _sx, _sy, 0);
		cGame.paintElement(1, _roleInfo[0], _sx, _sy);
		if (_roleInfo[2] == 0) {
			cGame.sprites[3].PaintFrame(g, 333, _sx - 36, _sy - 38, 0);
		} else {
			cGame.sprites[3].PaintFrame(g, 52, _sx, _sy, 0);
		}
		strFmtReset(cGame.strFmt, 0, 0);
		StringBuffer desCont = new StringBuffer();
		String _roleName = ServerStringContainer_Get(4).getValue(_roleInfo[1]);
		String _roleLevel = cGameUtils.getString(2438) + _roleInfo[8] + "/" + _roleInfo[9];
		int _buf = _roleInfo[10] / 10;
		// The requirement is in tenths: 25 shows '2.5' and 20 shows '2'.
		String _lv9Value = _buf + ((_roleInfo[10] % 10 != 0) ? "." + (_roleInfo[10] % 10) : "");
		String _reqLv = cGameUtils.getString(2439) + ":" + _lv9Value;
		String _roleState = (_roleInfo[2] == 0) ? cGameUtils.getString(276) : cGameUtils
				.getString(275);
		String _roleSilver = cGameUtils.getString(2456);
		String _roleGold = cGameUtils.getString(2457);
		String _buff = ServerStringContainer_Get(4).getValue(_roleInfo[5]);
		String _skill = ServerStringContainer_Get(4).getValue(_roleInfo[7]);
		cGameUtils.drawColoredString(g, _roleName, -16739329, g_x + 90, _y + 20, 20);
		cGameUtils.drawColoredString(g, _roleLevel, -16777216, g_x + 90, _y + 50, 20);
		cGameUtils.drawColoredString(g, _reqLv, -16777216, g_x + 20, _y + 90, 20);
		cGameUtils.drawColoredString(g, _roleState, -16777216, g_x + 150, _y + 90, 20);
		if (_roleInfo[12] != 1) {
			cGameUtils.drawColoredString(g, _roleSilver, -65536, g_x + 20, _y + 112, 20);
		}
		if (_roleInfo[11] != 1) {
			cGameUtils.drawColoredString(g, _roleGold, -65536, g_x + 150, _y + 112, 20);
		}
		desCont.append(cGameGoods.colorText(cGameUtils.getString(2467), -256)).append("\n");
		desCont.append(cGameGoods.colorText(_buff, -1)).append("\n");
		if (_skill != null && !_skill.equals("")) {
			desCont.append(cGameGoods.colorText(cGameUtils.getString(2468), -256)).append("\n");
			desCont.append(cGameGoods.colorText(_skill, -1));
		}
		strFmtText(cGame.strFmt, desCont.toString(), _w - 40);
		// The text is clipped to 170 pixels starting at y + 136 and shifted by popupScroll; a
		// slider appears when the text is taller.
		SetClip(g_x, _y + 136, _w, 170);
		strFmtDraw(cGame.strFmt, g_x + 20, _y + 136 + popupScroll);
		if (strFmtGetLines(cGame.strFmt) * MWLib.GetFontHeight() > 170) {
			cGameUI.paintSlider(g_x + _w - 14, _y + 136, 170, popupScroll, strFmtGetLines(cGame.strFmt)
					* MWLib.GetFontHeight());
		}
		cGame.resetClip();
		cGame.sprites[3].PaintFrame(g, 20, dropRect[0], dropRect[1], 0);
		// The two buttons are drawn only below the maximum level and for a slot index other than
		// 0; handleInventory creates their rectangles only for buttons other than the first.
		if (_roleInfo[8] < _roleInfo[9] && _showSeparator != 0) {
			cGame.sprites[4].PaintFrame(g, 928, primaryButtonRect[0], primaryButtonRect[1], 0);
			cGame.sprites[4].PaintFrame(g, 926, secondaryButtonRect[0], secondaryButtonRect[1], 0);
		}
	}

	// Builds a 180x180 pentagon chart from five radii, each of the five triangles shaded between its corner colours
	public static void buildRoleImage(int[] _size, int[][] _colors) {
		int side = 90;
		// Gap is 2π/5, the angle between neighbouring spokes; the first spoke points along angle π
		// from the center (90, 90).
		double Gap = 1.2566370614359172;
		gridCells = new int[5][2];
		int[] pixels = new int[side * 2 * (side * 2)];
		int one_side = _size[0];
		int two_side = _size[1];
		int three_side = _size[2];
		int four_side = _size[3];
		int five_side = _size[4];
		int[][] fp = new int[180][180];
		int[] c0 = _colors[0];
		int[] c1 = _colors[1];
		int[] c2 = _colors[2];
		int[] c3 = _colors[3];
		int[] c4 = _colors[4];
		int[] c5 = _colors[5];
		// Each triangle has the center in color c0 and its two outer corners in the colors of its
		// two spokes.
		int[][] four251 = new int[][]{c0, c5, c1};
		int[][] four250 = new int[][]{{side, side},
				{(int) (side + one_side * Math.cos(Math.PI)),
						(int) (side + one_side * Math.sin(Math.PI))},
				{(int) (side + two_side * Math.cos(Gap + Math.PI)),
						(int) (side + two_side * Math.sin(Gap + Math.PI))}};
		// gridCells gets the outline points that drawRadar joins; each lies a quarter turn (π/2)
		// past a spoke angle, at the radius written beside it.
		gridCells[0] = new int[]{
				(int) (side + one_side * Math.cos(Math.PI + Math.PI / 2)),
				(int) (side + one_side * Math.sin(Math.PI + Math.PI / 2))};
		gridCells[1] = new int[]{
				(int) (side + five_side * Math.cos(Gap + Math.PI + Math.PI / 2)),
				(int) (side + five_side * Math.sin(Gap + Math.PI + Math.PI / 2))};
		fp = fillTriangle(fp, four250, four251);
		double theta = Math.PI + Gap;
		four251 = new int[][]{c0, c1, c2};
		four250 = new int[][]{{side, side},
				{(int) (side + two_side * Math.cos(theta)),
						(int) (side + two_side * Math.sin(theta))},
				{(int) (side + three_side * Math.cos(Gap + theta)),
						(int) (side + three_side * Math.sin(Gap + theta))}};
		gridCells[2] = new int[]{
				(int) (side + four_side * Math.cos(Gap + theta + Math.PI / 2)),
				(int) (side + four_side * Math.sin(Gap + theta + Math.PI / 2))};
		fp = fillTriangle(fp, four250, four251);
		theta = theta + Gap;
		four251 = new int[][]{c0, c2, c3};
		four250 = new int[][]{{side, side},
				{(int) (side + three_side * Math.cos(theta)),
						(int) (side + three_side * Math.sin(theta))},
				{(int) (side + four_side * Math.cos(Gap + theta)),
						(int) (side + four_side * Math.sin(Gap + theta))}};
		gridCells[3] = new int[]{
				(int) (side + three_side * Math.cos(Gap + theta + Math.PI / 2)),
				(int) (side + three_side * Math.sin(Gap + theta + Math.PI / 2))};
		fp = fillTriangle(fp, four250, four251);
		theta = theta + Gap;
		four251 = new int[][]{c0, c3, c4};
		four250 = new int[][]{{side, side},
				{(int) (side + four_side * Math.cos(theta)),
						(int) (side + four_side * Math.sin(theta))},
				{(int) (side + five_side * Math.cos(Gap + theta)),
						(int) (side + five_side * Math.sin(Gap + theta))}};
		gridCells[4] = new int[]{
				(int) (side + two_side * Math.cos(Gap + theta + Math.PI / 2)),
				(int) (side + two_side * Math.sin(Gap + theta + Math.PI / 2))};
		fp = fillTriangle(fp, four250, four251);
		theta = Gap + theta;
		four251 = new int[][]{c0, c4, c5};
		four250 = new int[][]{{side, side},
				{(int) (side + five_side * Math.cos(theta)),
						(int) (side + five_side * Math.sin(theta))},
				{(int) (side + one_side * Math.cos(Gap + theta) + 2.0D),
						(int) (side + one_side * Math.sin(theta + Gap))}};
		fp = fillTriangle(fp, four250, four251);
		// Each first-index array of fp becomes one 180-pixel image row of an ARGB image with
		// alpha.
		for (int row = 0; row < fp.length; row++) {
			cGameUI.copyInts(fp[row], 0, pixels, fp[row].length * row, fp[row].length);
		}
		Image tif = Image.createRGBImage(pixels, 180, 180, true);
		roleImage = tif;
	}

	// Gouraud-style fill: colours are interpolated in 8.8 fixed point, scanning columns from the leftmost vertex
    public static int[][] fillTriangle(int[][] _bgp, int[][] _xy, int[][] _clr) {
		int[][] _argb = new int[_clr.length][3];
		for (int i = 0; i < _clr.length; i++) {
			cGameUI.copyInts(_clr[i], 0, _argb[i], 0, _clr[i].length);
		}
		int maxi;
		// maxi and mini are the corners with the largest and smallest x, and midi is the remaining
		// one.
		if (_xy[0][0] > _xy[1][0]) {
			if (_xy[0][0] > _xy[2][0]) {
				maxi = 0;
			} else {
				maxi = 2;
			}
		} else {
			if (_xy[1][0] > _xy[2][0]) {
				maxi = 1;
			} else {
				maxi = 2;
			}
		}
		int mini;
		if (_xy[0][0] < _xy[1][0]) {
			if (_xy[0][0] < _xy[2][0]) {
				mini = 0;
			} else {
				mini = 2;
			}
		} else {
			if (_xy[1][0] < _xy[2][0]) {
				mini = 1;
			} else {
				mini = 2;
			}
		}
		int midi = 0;
		for (byte i = 0; i < _xy.length; ++i) {
			if (i != maxi && i != mini) {
				midi = i;
				break;
			}
		}
		for (int i = 0; i < _argb.length; i++) {
			for (int k = 0; k < _argb[i].length; k++) {
				// Colors are scaled by 256 so the per-step deltas keep eight fraction bits.
				_argb[i][k] = _argb[i][k] << 8;
			}
		}
		int taddif = _xy[midi][0] - _xy[mini][0];
		int x2_x0 = _xy[maxi][0] - _xy[mini][0];
		// slip_a is the slope of the long edge from mini to maxi, and slip_b the slope of the edge
		// from mini to midi.
		double slip_a = (double) (_xy[maxi][1] - _xy[mini][1])
				/ (double) (_xy[maxi][0] - _xy[mini][0]);
		double slip_b = (double) (_xy[midi][1] - _xy[mini][1])
				/ (double) (_xy[midi][0] - _xy[mini][0]);
		// First half: columns from mini's x up to midi's x. Each column is filled between the two
		// edges, with colors blended along each edge and then across the column.
		for (int r0 = 0; r0 < taddif; r0++) {
			int start_r = _argb[mini][0] + ((_argb[maxi][0] - _argb[mini][0]) / x2_x0) * r0;
			int start_g = _argb[mini][1] + ((_argb[maxi][1] - _argb[mini][1]) / x2_x0) * r0;
			int start_b = _argb[mini][2] + ((_argb[maxi][2] - _argb[mini][2]) / x2_x0) * r0;
			int end_r = _argb[mini][0] + ((_argb[midi][0] - _argb[mini][0]) / taddif) * r0;
			int end_g = _argb[mini][1] + ((_argb[midi][1] - _argb[mini][1]) / taddif) * r0;
			int end_b = _argb[mini][2] + ((_argb[midi][2] - _argb[mini][2]) / taddif) * r0;
			int st = 0;
			int ed = 0;
			int _toru = 0;
			if ((double) r0 * slip_a > (double) r0 * slip_b) {
				st = ((int) ((double) r0 * slip_b + _xy[mini][1]));
				ed = ((int) ((double) r0 * slip_a + _xy[mini][1]));
				_toru = 0;
			} else {
				st = ((int) ((double) r0 * slip_a + _xy[mini][1]));
				ed = ((int) ((double) r0 * slip_b + _xy[mini][1]));
				_toru = 1;
			}
			int r = 0;
			int g = 0;
			int b = 0;
			int step = 0;
			for (int c0 = st; c0 < ed; c0++) {
				if (_toru == 1) {
					r = (start_r + ((end_r - start_r) / (ed - st)) * step) >> 8;
					g = (start_g + ((end_g - start_g) / (ed - st)) * step) >> 8;
					b = (start_b + ((end_b - start_b) / (ed - st)) * step) >> 8;
				} else {
					r = (end_r + ((start_r - end_r) / (ed - st)) * step) >> 8;
					g = (end_g + ((start_g - end_g) / (ed - st)) * step) >> 8;
					b = (end_b + ((start_b - end_b) / (ed - st)) * step) >> 8;
				}
				// Pixels are written as _bgp[x][y] with alpha 0x96.
				_bgp[_xy[mini][0] + r0][c0] = (0x96000000 | (r << 16) | (g << 8) | (b));
				step++;
			}
		}
		// Second half: columns from midi's x to maxi's x, with the short edge now running from
		// midi to maxi.
		slip_b = (double) (_xy[maxi][1] - _xy[midi][1]) / (double) (_xy[maxi][0] - _xy[midi][0]);
		for (int r0 = taddif, r2 = 0, r2e = 0; r0 < x2_x0; r0++, r2++, r2e++) {
			int start_r = _argb[mini][0] + ((_argb[maxi][0] - _argb[mini][0]) / x2_x0) * r0;
			int start_g = _argb[mini][1] + ((_argb[maxi][1] - _argb[mini][1]) / x2_x0) * r0;
			int start_b = _argb[mini][2] + ((_argb[maxi][2] - _argb[mini][2]) / x2_x0) * r0;
			int end_r = _argb[midi][0] + ((_argb[maxi][0] - _argb[midi][0]) / (x2_x0 - taddif))
					* r2e;
			int end_g = _argb[midi][1] + ((_argb[maxi][1] - _argb[midi][1]) / (x2_x0 - taddif))
					* r2e;
			int end_b = _argb[midi][2] + ((_argb[maxi][2] - _argb[midi][2]) / (x2_x0 - taddif))
					* r2e;
			int st = 0;
			int ed = 0;
			int _toru = 0;
			if ((double) r0 * slip_a > (double) r0 * slip_b) {
				st = ((int) ((double) r0 * slip_a + _xy[mini][1]));
				ed = ((int) ((double) r2 * slip_b + _xy[midi][1]));
				_toru = 0;
			} else {
				st = ((int) ((double) r2 * slip_b + _xy[midi][1]));
				ed = ((int) ((double) r0 * slip_a + _xy[mini][1]));
				_toru = 1;
			}
			int r = 0;
			int g = 0;
			int b = 0;
			int step = 0;
			for (int c0 = st; c0 < ed; c0++) {
				if (_toru == 0) {
					r = (start_r + ((end_r - start_r) / (ed - st)) * step) >> 8;
					g = (start_g + ((end_g - start_g) / (ed - st)) * step) >> 8;
					b = (start_b + ((end_b - start_b) / (ed - st)) * step) >> 8;
				} else {
					r = (end_r + ((start_r - end_r) / (ed - st)) * step) >> 8;
					g = (end_g + ((start_g - end_g) / (ed - st)) * step) >> 8;
					b = (end_b + ((start_b - end_b) / (ed - st)) * step) >> 8;
				}
				_bgp[_xy[mini][0] + r0][c0] = (0x96000000 | (r << 16) | (g << 8) | (b));
				step++;
			}
		}
		// The same array is filled and returned, so calls can be chained.
		return _bgp;
	}

	public static void updateRoleUi() {
		cGameUI.update();
	}

	public static void handleItemListTouch() {
		// With an empty filtered list there is nothing to hit.
		if (filteredItems == null || filteredItems.size() == 0) {
			return;
		} else {
			// calcTreeValue applies any drag to the list's scroll before hit testing.
			boxIndex = cGameUI.calcTreeValue(boxPos, boxPos[3], boxBounds[3], boxIndex, 7, 1);
			int _max_num = filteredItems.size() / 4;
			if (touchPressPosInArea(boxPos) == false) {
				return;
			}
			int _h = 49;
			// Rows are 49 pixels high and offset by the scroll. A tap on a new row requests its
			// details with 1520; a tap on the current row only consumes the input.
			for (int i = 0; i < _max_num; i++) {
				int[] _box = new int[]{boxPos[0], boxIndex + (boxPos[1] + i * _h), boxPos[2], _h};
				if (touchPressPosInArea(_box) == false) {
					continue;
				}
				if (itemIndex != i) {
					itemIndex = i;
					cGame.s_connect.SendMessage((short) 1520);
				}
				cGame.resetInput();
				return;
			}
			return;
		}
	}

	public static void handleDropListTouch() {
		if (dropVector == null || dropVector.size() == 0) {
			return;
		}
		updateDropDetail();
		boxCount = cGameUI.calcTreeValue(boxOffset, boxOffset[3], boxSize[3], boxCount, 4, 1);
		// Records are nine entries each and record 0 is the big icon, so list rows start at record
		// 1, and row i sits at (i - 1) * 31.
		int _max_num = dropVector.size() / 9;
		if (touchPressPosInArea(boxOffset) == false) {
			return;
		}
		int _h = 31;
		for (int i = 1; i < _max_num; i++) {
			int[] _box = new int[]{boxOffset[0], boxCount + (boxOffset[1] + (i - 1) * _h), 153, _h};
			if (touchPressPosInArea(_box) == false) {
				continue;
			}
			// The detail panel opens for a new row, or for the same row while the panel is closed.
			if (hoverIndex != i || hasSkill == false) {
				hoverIndex = i;
				showDropDetail();
			}
			cGame.resetInput();
			return;
		}
	}

	public static void showDropDetail() {
		closeDropdown();
		hasSkill = true;
		slotCount = 0;
		// The panel sits left of the loot list with its bottom on the list's bottom. The close
		// area is its 80-pixel top-left corner, and the text area starts 136 pixels down and ends
		// 15 pixels short of the bottom.
		detailPanel = new int[]{boxOffset[0] - 250, boxOffset[1] + boxOffset[3] - 355, 250, 355};
		detailCloseRect = new int[]{detailPanel[0], detailPanel[1], 80, 80};
		detailTextRect = new int[]{detailPanel[0], detailPanel[1] + 136, detailPanel[2], detailPanel[3] - 136 - 15};
	}

	public static void hideDropDetail() {
		hasSkill = false;
		slotCount = 0;
		detailPanel = null;
		detailCloseRect = null;
		detailTextRect = null;
	}

	public static void updateDropDetail() {
		if (hasSkill == false) {
			return;
		}
		// Text taller than the text area can be dragged, and a press on the close corner hides the
		// panel and swallows the key.
		int _lines = strFmtGetLines(cGame.strFmt) * MWLib.GetFontHeight();
		if (_lines > detailTextRect[3]) {
			slotCount = cGameUI.calcTreeValue(detailTextRect, detailTextRect[3], _lines, slotCount, 5, 1);
		}
		if (m_pressX != -1 && detailPanel != null) {
			if (cGameUI
					.isTouchPressInRect(detailCloseRect[0], detailCloseRect[1], detailCloseRect[2], detailCloseRect[3], true)) {
				hideDropDetail();
				ResetKey();
				return;
			}
		}
	}

	public static void paintDropDetail() {
		if (hasSkill == false) {
			return;
		}
		if (dropVector == null || hoverIndex > dropVector.size() - 1) {
			return;
		}
		int g_x = detailPanel[0];
		int _y = detailPanel[1];
		int _w = detailPanel[2];
		int _h = detailPanel[3];
		cGameGoods.paintPanel(g_x, _y, _w, _h);
		int _sx = g_x + 50;
		int _sy = _y + 50;
		// base is the first of the record's nine entries.
		int base = hoverIndex * 9;
		cGame.sprites[2].PaintFrame(g, 24, _sx, _sy, 0);
		cGame.paintElement(1, dropVector.getByte(base + 0), _sx, _sy);
		// Entry 5 picks the mark: frame 333 centered by its rectangle when 0, frame 52 otherwise.
		if (dropVector.getByte(base + 5) == 0) {
			cGame.sprites[3].PaintFrame(g, 333, _sx - 36, _sy - 38, 0);
		} else {
			cGame.sprites[3].PaintFrame(g, 52, _sx, _sy, 0);
		}
		strFmtReset(cGame.strFmt, 0, 0);
		StringBuffer desCont = new StringBuffer();
		String _roleName = dropVector.getUTF(hoverIndex * 9 + 1);
		String _roleLevel = cGameUtils.getString(2438) + dropVector.getByte(base + 2) + "/"
				+ dropVector.getByte(base + 3);
		String _reqLv = "" + dropVector.getByte(base + 4);
		String f_repeq = cGameUtils.getString(2439) + ":" + _reqLv;
		String _roleState = dropVector.getByte(base + 5) == 0 ? cGameUtils.getString(276)
				: cGameUtils.getString(275);
		String _buff = dropVector.getUTF(base + 6);
		String _skill = dropVector.getUTF(base + 7);
		cGameUtils.drawColoredString(g, _roleName, -16739329, g_x + 90, _y + 20, 20);
		cGameUtils.drawColoredString(g, _roleLevel, -16777216, g_x + 90, _y + 50, 20);
		cGameUtils.drawColoredString(g, f_repeq, -16777216, g_x + 20, _y + 90, 20);
		cGameUtils.drawColoredString(g, _roleState, -16777216, g_x + 150, _y + 90, 20);
		desCont.append(cGameGoods.colorText(cGameUtils.getString(2467), -256)).append("\n");
		desCont.append(cGameGoods.colorText(_buff, -1)).append("\n");
		if (_skill != null && !_skill.equals("")) {
			desCont.append(cGameGoods.colorText(cGameUtils.getString(2468), -256)).append("\n");
			desCont.append(cGameGoods.colorText(_skill, -1));
		}
		strFmtText(cGame.strFmt, desCont.toString(), _w - 40);
		SetClip(detailTextRect[0], detailTextRect[1], detailTextRect[2], detailTextRect[3]);
		// slotCount is the text scroll, applied inside the clip.
		strFmtDraw(cGame.strFmt, g_x + 20, _y + 136 + slotCount);
		int _tLines = strFmtGetLines(cGame.strFmt) * MWLib.GetFontHeight();
		if (_tLines > detailTextRect[3]) {
			cGameUI.drawScrollBarAt(_tLines, detailTextRect[3], slotCount, detailTextRect[0] + detailTextRect[2] - 10, detailTextRect[1]);
		}
		cGame.resetClip();
		cGame.sprites[3].PaintFrame(g, 20, detailCloseRect[0], detailCloseRect[1], 0);
	}

	public static void updateSlotButtons(int[][] slots) {
		if (slots == null || cGame.mode != 86) {
			return;
		} else {
			// Buttons 8 to 13 show slots 0 to 5. A pet with fewer slots gets empty buttons, and
			// the button whose focus equals eventIndex is highlighted.
			for (int i = 8; i <= 13; i++) {
				cUIButton _btn = (cUIButton) cGameUI.getComponent(114, 1, i);
				int[] _itemdetail = slots.length > i - 8 ? slots[i - 8] : null;
				int paintx = _btn.getScreenX() + _btn.width / 2;
				int painty = _btn.getScreenY() + _btn.height / 2;
				int _isSelected = i == eventIndex ? 1 : 0;
				drawItemSlot(_itemdetail, paintx, painty, _isSelected == 1);
			}
			return;
		}
	}

	public static void paintPetTab() {
		if (cGame.mode != 86) {
			return;
		}
		switch (cGameUI.uiList[114].currentIndex) {
			case 0:
				paintPetAttributes();
				break;
			case 1:
				paintPetEquipment();
				break;
			case 2:
				updateRoleView();
				break;
		}
	}

	public static void paintPetAttributes() {
		cPet _pet = getPet(selectedPetId);
		if (_pet.values == null) {
			return;
		}
		// Labels 2 to 7 each get a bar from a values triple: entry 0 is a text id holding
		// 'current/max', and entry 2 the bar type.
		for (int i = 2; i <= 7; i++) {
			cUILable _lable = ((cUILable) cGameUI.getComponent(114, 0, i));
			int index = (i - 2) * 3;
			String _sprefix = ServerStringContainer_Get(4).getValue(
					_pet.values[index + 0]);
			byte _friendValue = (byte) _pet.values[index + 2];
			drawProgressBar(_lable.getScreenX() + _lable.width + 5,
					_lable.getScreenY() - 4, _sprefix, _friendValue, false);
		}
	}

	public static void paintPetEquipment() {
		cPet _pet = getPet(selectedPetId);
		if (_pet.slots != null) {
			paintStackedFrames();
			updateSlotButtons(_pet.slots);
		}
	}

	/**
	 * True when the cell's prerequisite (bytes 13 and 14) is another cell. type is not used, and
	 * the cell is looked up on the cursor's side.
	 */
	public static boolean hasRequirement(int type, int x, int y) {
		return findSlot(x,y).getByte(13) != x || findSlot(x,y).getByte(14) != y ;
	}

    /**
     * Buttons of the slot popup; they stay null for the first slot button, which has no buttons.
     */
    public static int[] primaryButtonRect;

    public static int[] secondaryButtonRect;

    /**
     * Scroll offset of the slot popup text, reset by resetPopup.
     */
    public static int popupScroll;

    public static int[][] regionGrid;

    public static boolean pickingGoods;

    public static int pickMode;

    public static int touchedRegion;

    public static int stateValue;

    public static cGoods heldGoods;

    public static Hashtable dataTable;

    public static int targetIndex = -1;

    public static boolean enabledFlag;

    static {
        // Runs after the field initializers and sets the same values again.
        curRoleIndex = -1;
        defaultPlayer = new MWLibPlayer();
        petBuffer = new byte[24];
        dataTable = new Hashtable();
        expireLimit = 1000;
        targetIndex = -1;
        tierTwo = 2;
        tierThree = 3;
        valueLimit = 10000;
        enabledFlag = true;
        petLimit = cConnect.protocolVersion >= 8 ? 6 : 5;
        pendingPetId = -1;
        cooldowns = new int[8];
        detailCache = new Hashtable();
    }

    public static void updateRoleView() {
        // Index 2 paints the creature list, its figure and stats, the loot list and the drop
        // detail, with the open dropdown on top.
        if (cGameUI.uiList[114].currentIndex == 2 && filteredItems != null) {
            paintItemList();
            paintEnemyInfo();
            paintLootList();
            paintDropDetail();
            if (dropdownOpen) {
                drawRoleUi();
            }
        }
    }

    public static void paintItemList() {
        // Records are four entries; rows are 49 pixels high from the scrolled top.
        int regionIndex = filteredItems.size() / 4;
        SetClip(boxPos[0], boxPos[1], boxPos[2], boxPos[3]);
        for (int index = 0; index < regionIndex; index++) {
            drawListItem(index, boxPos[0], boxIndex + boxPos[1] + index * 49);
        }

        cGame.resetClip();
    }

    public static void paintEnemyInfo() {
        if (enemyInfo != null) {
            cUILable enemyLabel = (cUILable) cGameUI.getComponent(114, 2, 5);
            enemyInfo.setPosition(enemyLabel.getCenterX(), enemyLabel.getScreenY() + enemyLabel.height - 20);
        }

        // Labels 24 to 29 show stats 3 to 8 of enemyList; stats missing from the record are
        // skipped.
        for (int statIndex = 24; statIndex <= 29; ++statIndex) {
            cUILable statLabel = (cUILable) cGameUI.getComponent(114, 2, statIndex);
            int enemyIndex = statIndex - 24 + 3;
            if (enemyList == null || enemyIndex >= enemyList.size()) {
                continue;
            }
            drawStatBar(enemyIndex, statLabel.getScreenX() + statLabel.width + 5, statLabel.getScreenY() - 2);
        }

    }

    public static void paintLootList() {
        if (dropVector == null || dropVector.size() == 0) {
            return;
        }
        // The first record is drawn as the icon on button 12 and the rest as 31-pixel rows; the
        // scrollbar compares the content height with the visible height.
        cUIButton icon = (cUIButton) cGameUI.getComponent(114, 2, 12);
        drawSkillIcon(icon.getScreenX() + (icon.width >> 1), icon.getScreenY() + (icon.height >> 1));
        int count = dropVector.size() / 9;
        SetClip(boxOffset[0], boxOffset[1], boxOffset[2], boxOffset[3]);
        for (int idx = 1; idx < count; ++idx) {
            drawItemRow(idx, boxOffset[0], boxCount + boxOffset[1] + (idx - 1) * 31);
        }

        cGame.resetClip();
        cGameUI.paintScrollBar(boxSize[3], boxOffset[3], boxCount, 5, boxOffset[0] + boxOffset[2], boxOffset[1]);
    }

    public static void paintStackedFrames() {
        if (detailList == null || detailList.size() == 0) {
            return;
        }
        if (cGame.mode != 86) {
            return;
        }
        cUILable timeLabel = (cUILable) cGameUI.getComponent(114, 1, 7);
        int baseX = timeLabel.getScreenX();
        int baseY = timeLabel.getScreenY();

    // petExp is in tenths: every 10 paints a 48-pixel tile and a remainder adds a half tile, so 35
    // paints three tiles and a half.
    if (petExp % 10 == 0) {
        for (int q = 0; q < petExp / 10; ++q) {
            cGame.sprites[3].PaintFrame(g, 725, baseX, baseY, 0);
            baseX += 48;
        }

    } else {
        for (int q = 0; q < petExp / 10; ++q) {
            cGame.sprites[3].PaintFrame(g, 725, baseX, baseY, 0);
            baseX += 48;
        }

        cGame.sprites[3].PaintFrame(g, 726, baseX, baseY, 0);
    }

        // Each active slot's amount is then painted over the background in its own frame pair (707
        // + 2i full, the next frame half), starting where the previous slot ended.
        int start = timeLabel.getScreenX();
        for (int i = 0; i < detailList.size(); ++i) {
            int[] tile = (int[]) detailList.elementAt(i);
            // A slot that starts on a whole tile draws its full tiles and then a half tile for any
            // remainder.
            if (tile[1] % 10 == 0) {
                for (int q = 0; q < tile[0] / 10; ++q) {
                    cGame.sprites[3].PaintFrame(g, i * 2 + 707, start, baseY, 0);
                    start += 48;
                }

                if (tile[0] % 10 != 0) {
                    cGame.sprites[3].PaintFrame(g, i * 2 + 707 + 1, start, baseY, 0);
                    start += 24;
                }

            } else if (tile[0] % 10 == 0) {
                // A slot that starts on a half tile with a whole amount draws a half tile, then
                // one full tile fewer, then another half tile; 20 therefore shows as half, full,
                // half.
                cGame.sprites[3].PaintFrame(g, i * 2 + 707 + 1, start - 2, baseY, 0);
                start += 24;

            for (int q = 0; q < tile[0] / 10 - 1; ++q) {
                cGame.sprites[3].PaintFrame(g, i * 2 + 707, start, baseY, 0);
                start += 48;
            }

                cGame.sprites[3].PaintFrame(g, i * 2 + 707 + 1, start, baseY, 0);
                start += 24;
            } else {
                // A slot that starts on a half tile with a half amount draws a half tile and then
                // its full tiles; 15 shows as half, full.
                cGame.sprites[3].PaintFrame(g, i * 2 + 707 + 1, start - 3, baseY, 0);
                start += 24;

            for (int q = 0; q < tile[0] / 10; ++q) {
                cGame.sprites[3].PaintFrame(g, i * 2 + 707, start, baseY, 0);
                start += 48;
            }
            }
        }

    }

    public static void paintPopup() {
        // The popup is shown only while a slot key (8 to 13) is pending.
        if (pendingPetId == -1) {
            return;
        }
        int slotIndex = equipSlots[pendingPetId - 8];
        drawGoodsInfoPanel(dragRect, selectedPet.slots[slotIndex], slotIndex);
    }

    public static void activatePendingSlot() {
        if (pendingPetId != -1) {
            // When the text is taller than 170 pixels, a drag over the text area scrolls the popup
            // and ends this frame's handling.
            if (strFmtGetLines(cGame.descText) * GetFontHeight() > 170) {
                int panelX = dragRect[0];
                int panelY = dragRect[1] + 4 + 132;
                int panelW = dragRect[2];
                int panelH = 170;
                cGameUI.sliderType[4] = 0;
                int[] sliderRegion = cGameUI.getDragDelta(panelX, panelY, panelW, panelH, 1);
                if (sliderRegion != null) {
                    popupScroll = cGameUI.clampScroll(popupScroll, sliderRegion[1], strFmtGetLines(cGame.descText) * GetFontHeight(), panelH);
                    return;
                }
            }

            if (m_pressX == -1 || dragRect == null) {
                return;
            }
            // Without buttons, any press outside the popup or on its close corner closes it.
            if (primaryButtonRect == null || secondaryButtonRect == null) {
                if (!touchPressPosInArea(dragRect) || touchPressPosInArea(dropRect)) {
                    resetPopup();
                    dragging = false;
                    ResetKey();
                }
                return;
            }
            // The first button opens the pet bag panel and the second sends 1515; a press
            // elsewhere inside the popup keeps it open.
            if (cGameUI.isTouchPressInRect(primaryButtonRect[0], primaryButtonRect[1], primaryButtonRect[2], primaryButtonRect[3], true)) {
                openPetBagPanel();
                resetPopup();
                dragging = false;
                ResetKey();
            } else if (cGameUI.isTouchPressInRect(secondaryButtonRect[0], secondaryButtonRect[1], secondaryButtonRect[2], secondaryButtonRect[3], true)) {
                cGame.s_connect.SendMessage((short) 1515);
                resetPopup();
                dragging = false;
                ResetKey();
            } else if (!touchPressPosInArea(dragRect) || touchPressPosInArea(dropRect) || touchPressPosInArea(primaryButtonRect) || touchPressPosInArea(secondaryButtonRect)) {
                resetPopup();
                dragging = false;
                ResetKey();
            }

        }
    }

    /**
     * Closes the slot popup and forgets its rectangles, buttons and scroll.
     */
    public static void resetPopup() {
        pendingPetId = -1;
        dragRect = null;
        dropRect = null;
        primaryButtonRect = null;
        secondaryButtonRect = null;
        popupScroll = 0;
    }

    /**
     * paintPetList for page 114: 49-pixel rows, frames 703 and 704 for pets, 724 over locked rows
     * and marker 705 on the pet that is out.
     */
    public static void paintPetList2() {
        if (petList == null) {
            return;
        }
        SetClip(listRect[0], listRect[1], listRect[2], listRect[3]);
        int placedCells = 0;
        int slotOffset = -1;
        for (int p = 0; p < petLevelA; ++p) {
            if (p < handleGoodsPanelInput) {
                if (p < handleRoleListTouch && petList.elementAt(p) != null) {
                    cPet pet = (cPet) petList.elementAt(p);
                    drawPetRow(pet.petIds, listRect[0], barY + placedCells * 49, pet.petIds[0] == selectedPetId);
                    if (pet.petIds[0] == activePetId) {
                        slotOffset = placedCells;
                    }
                } else {
                    cGame.sprites[3].PaintFrame(g, 703, listRect[0], barY + placedCells * 49, 0);
                }
            } else {
                cGame.sprites[3].PaintFrame(g, 703, listRect[0], barY + placedCells * 49, 0);
                cGame.sprites[3].PaintFrame(g, 724, listRect[0], barY + placedCells * 49, 0);
            }
            ++placedCells;
        }

        if (slotOffset > -1) {
            int activeX = cGame.offsetX + 500 + 188 - 30 - 10;
            int activeY = barY + slotOffset * 49 + 9;
            cGame.sprites[3].PaintFrame(g, 705, activeX, activeY - 10, 0);
        }

        cGame.resetClip();
        if (petLevelA <= petLimit) {
            return;
        }
        SetColor(16777216);
        FillRect(listRect[0] + listRect[2], listRect[1], 5, listRect[3]);
        // The thumb is sized as in paintPetList, with 49-pixel rows.
        int indicatorHeight = petLimit * 49 * petLimit / petLevelA;
        int indicatorY = listRect[1] + (listRect[1] - barY) * (petLimit * 49 - indicatorHeight) / ((petLevelA - petLimit) * 49);
        SetColor(16370494);
        FillRect(listRect[0] + listRect[2], indicatorY, 5, indicatorHeight);
    }

    public static void updatePetPanel() {
        // Buttons follow the shown pet: 24 and 7 appear only for the pet that is out, and 10 only
        // for the others.
        cUIComponent[] components = cGameUI.uiList[115].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            if (components[i].focusId == 24) {
                if (selectedPetId == activePetId) {
                    components[i].draw();
                }
            } else if (components[i].focusId == 7) {
                if (selectedPetId == activePetId) {
                    components[i].draw();
                }
            } else if (components[i].focusId == 10) {
                if (selectedPetId != activePetId) {
                    components[i].draw();
                }
            } else if (components[i].focusId == 25) {
                // Buttons 25 and 26 follow the chosen slot: state 0 when its entry 12 is 1,
                // otherwise 1.
                if (components[i].active) {
                    if (selectedPet != null && selectedPet.slots != null && eventIndex != -1) {
                        cUIButton button = (cUIButton) cGameUI.getComponent(115, 0, 25);
                        int index = equipSlots[eventIndex - 8];
                        button.state = (byte) ((selectedPet.slots[index][12] == 1) ? 0 : 1);
                    }
                    components[i].draw();
                }
            } else if (components[i].focusId == 26) {
                if (components[i].active) {
                    if (selectedPet != null && selectedPet.slots != null && eventIndex != -1) {
                        cUIButton button = (cUIButton) cGameUI.getComponent(115, 0, 26);
                        int index = equipSlots[eventIndex - 8];
                        button.state = (byte) ((selectedPet.slots[index][12] == 1) ? 0 : 1);
                    }
                    components[i].draw();
                }

            } else if (components[i].focusId == 5) {
                // values[18] is the text id of a 'current/max' string: button 5 appears below the
                // maximum and button 28 at or above it, and the hidden one is set inactive.
                if (selectedPet.values != null) {
                    String[] split = MWLib.SplitString(cGame.ServerStringContainer_Get(4).getValue(selectedPet.values[18]), "/");
                    if (Integer.valueOf(split[0]).intValue() < Integer.valueOf(split[1]).intValue()) {
                        components[i].active = true;
                        components[i].draw();
                    } else {
                        components[i].active = false;
                    }
                } else {
                    components[i].active = false;
                }
            } else if (components[i].focusId == 28) {
                if (selectedPet.values != null) {
                    String[] split = MWLib.SplitString(cGame.ServerStringContainer_Get(4).getValue(selectedPet.values[18]), "/");
                    if (Integer.valueOf(split[0]).intValue() >= Integer.valueOf(split[1]).intValue()) {
                        components[i].active = true;
                        components[i].draw();
                    } else {
                        components[i].active = false;
                    }
                } else {
                    components[i].active = false;
                }
            } else {
                components[i].draw();
            }

        }
        if (selectedPet != null) {
            cUILable label = (cUILable) cGameUI.getComponent(115, 0, 22);
            // The gauge sits 20 pixels left of and 6 pixels above label 22.
            drawGauge(selectedPet.petIds[2], label.getScreenX() - 6 - 14, label.getScreenY() - 6);
            cUILable label2 = (cUILable) cGameUI.getComponent(115, 0, 11);
            selectedPet.update(label2.getCenterX(), label2.getScreenY() + label2.height);
        }
    }

    public static void paintPetDetail() {
        // The refine view draws only once the pet's values are loaded.
        if (eventShown) {
            cPet pet = getPet(selectedPetId);
            if (pet.values != null) {
                cGameUI.updateUiAt(116);
                cUILable c = (cUILable) cGameUI.getComponent(116, 0, 2);
                pet.update(c.getCenterX(), c.getScreenY() + c.height);
                // Labels 5 to 10 get the six value bars, each with its end mark.
                for (int i = 5; i <= 10; i++) {
                    cUILable label = (cUILable) cGameUI.getComponent(116, 0, i);
                    int p = (i - 5) * 3;
                    String value = ServerStringContainer_Get(4).getValue(pet.values[p + 0]);
                    byte b = (byte) pet.values[p + 2];
                    drawProgressBar(label.getScreenX() + label.width + 5, label.getScreenY() - 3, value, b, true);
                }
                cUILable label = (cUILable) cGameUI.getComponent(116, 0, 20);
                cGameGoods.bagGoods.paintGridAt(label.getScreenX() + 10, label.getScreenY() + 10 + 2, true);
                cUIComponent component = cGameUI.getComponent(116, 0, 3);
                // The item in the refine slot is drawn with its badge; the animation plays over it
                // while it is held and the goods panel is open.
                if (currentItem != null) {
                    cGame.paintElement(0, currentItem.m_data[2], component.getScreenX() + 32 + 2, component.getScreenY() + 32 - 3);
                    cGameGoods.paintBadge(currentItem.m_anim, component.getScreenX() + 32, component.getScreenY() + 32);
                    if (petSprite != null && holdingItem && cGameGoods.goodsPanelOpen) {
                        petSprite.SetPos(component.getScreenX() + 2, component.getScreenY() - 3);
                        petSprite.Update(s_game_frameDT);
                        petSprite.Render();
                    }

                }
                // The tip describes the bag's selection until an item is held, and the held item
                // after that.
                if (holdingItem == false) {

                    cGameGoods.drawItemTip(cGameGoods.bagGoods.getSelectedItem());
                } else {
                    cGameGoods.drawItemTip(currentItem);
                }
                cGameGoods.paintPanel2();
            }
        }
    }

    public static void closeSocial() {
        cGameSocial.flashActive = false;
        clearPetOwners();
    }

    public static void openTreePanel() {
        cGameUI.uiList[54].pressCurrent();
        nameShown = false;
        cUIContainer panel = cGameUI.uiList[54].containers[0];
        cUIContainer anchor = cGameUI.uiList[49].containers[0];
        // Panel 54 is placed to the right of panel 49, and cached descriptions are cleared each
        // time it opens.
        panel.baseX = (short) (anchor.getX() + anchor.width);
        if (detailCache == null) {
            detailCache = new Hashtable();
        }
        detailCache.clear();
    }

    public static void clearTreePanel() {
        detailCache.clear();
        nameShown = false;
        treeUI = null;
        selectedTree = null;
        parentTree = null;
    }

    public static void handleRegionTouch() {
        // A drag pans the map of page 35 within 1024 pixels; only a release that does not end a
        // drag hits the regions.
        cUIContainer overlay = cGameUI.uiList[35].containers[0];
        int[] touchArea = cGameUI.getDragDelta(overlay.getX(), overlay.getY(), overlay.width, overlay.height, 0);
        if (touchArea != null) {
            overlay.baseX = (short) cGameUI.clampScroll(overlay.baseX, touchArea[0], 1024, cGame.screenWidth);
            overlay.baseY = (short) cGameUI.clampScroll(overlay.baseY, touchArea[1], 1024, cGame.screenHeight);
            return;
        }
        if (!cGameUI.isTouchReleased() || getDragState()) {
            return;
        }
        int gridIndex;
        // Each gridSlots row is a region: entry 0 the type, 3 the slot, 6 the state and 7 to 10
        // its rectangle relative to the map.
        for (gridIndex = 0; gridIndex < gridSlots.length; gridIndex++) {
            int[] region = gridSlots[gridIndex];
            if (!MWLib.touchReleasePosInArea(new int[]{
                region[7] + overlay.baseX, region[8] + overlay.baseY, region[9],
                region[10]
            })) {
                continue;
            }
            switch (region[0]) {
                case 1:
                    // Type 1: state 0 opens the goods panel on filter 10, state 4 sends 928, state
                    // 5 sends 927 and any other state sends 925, each with type and slot.
                    if (region[6] == 0) {
                        goodsPanelOpen = true;
                        mainPhase = 1;   // the panel's grid is the bag, whose tip paintRoleGoods draws
                        buttonState = 4;
                        cGameGoods.bagGoods.applyFilter(10);
                    } else if (region[6] == 4) {
                        cGame.sendMessage((short) 928, packPair(region[0], region[3]));
                        cGameUI.showTextDialog(cGameUtils.getString(72));
                    } else if (region[6] == 5) {
                        cGame.sendMessage((short) 927, packPair(region[0], region[3]));
                        cGameUI.showTextDialog(cGameUtils.getString(72));
                    } else {
                        cGame.sendMessage((short) 925, packPair(region[0], region[3]));
                        cGameUI.showTextDialog(cGameUtils.getString(72));
                    }
                    break;
                case 2:
                    cGameSocial.initSpinGame();
                    break;
                case 3:
                    cFish.initStage();
                    cGame.mode = 59;
                    break;
                case 4:
                case 5:
                case 6:
                    // Types 4 to 6: state 0 opens the tree, asking for it with 929 while treeUI is
                    // null; state 3 sends 925 and other states send 928.
                    if (region[6] == 0) {
                        if (treeUI == null) {
                            cGame.sendMessage((short) 929, packByte(region[0]));
                            cGameUI.showTextDialog(cGameUtils.getString(72));
                        } else {
                            nameShown = true;
                        }
                    } else if (region[6] == 3) {
                        cGame.sendMessage((short) 925, packPair(region[0], region[3]));
                        cGameUI.showTextDialog(cGameUtils.getString(72));
                    } else {
                        cGame.sendMessage((short) 928, packPair(region[0], region[3]));
                        cGameUI.showTextDialog(cGameUtils.getString(72));
                    }
                    break;
                default:
                    break;
            }
            cGame.resetInput();
            // curSlot records the hit row; the countdown and tree panels read it.
            curSlot = gridIndex;
            return;
        }
    }

    public static void tickCooldown() {
        // cooldowns[5] counts down; 935 is sent once when it reaches 0, and nothing happens while
        // it stays at 0 or below.
        if (cooldowns[5] <= 0) {
            return;
        }
        cooldowns[5] -= s_game_frameDT;
        if (cooldowns[5] <= 0) {
            s_connect.SendMessage((short) 935);
        }
    }

    public static void selectTab() {
        if (cGameUI.uiList[114].currentIndex == 2) {
            // Opening index 2 clears old details, presses button 4 and hides components 15 to 23,
            // then lists the creatures or asks for them with 1519.
            resetSelection();
            if (boxType < 0 || boxType > 5) {
                boxType = 0;
            }
            ((cUIButton) cGameUI.getComponent(114, 2, 4)).pressed = true;
            for (int i = 15; i <= 23; i++) {
                cGameUI.getComponent(114, 2, i).active = false;
            }
            if (allItems == null || allItems.size() == 0) {
                cGame.s_connect.SendMessage((short) 1519);
                return;
            }
            openPage(boxType);
        }
    }

    public static void resetSelection() {
        hideDropDetail();
        closeDropdown();
        enemyList = null;
        dropVector = null;
    }

    public static void openItemList() {
        if (cGameUI.uiList[114].currentIndex == 2) {
            hideDropDetail();
            closeDropdown();
            // The list area comes from component 34, and its content height is 49 pixels per
            // filtered record.
            cUIComponent comp = cGameUI.getComponent(114, 2, 34);
            boxPos = new int[4];
            boxPos[0] = comp.getScreenX();
            boxPos[1] = comp.getScreenY();
            boxPos[2] = comp.width;
            boxPos[3] = comp.height;
            boxBounds = new int[4];
            boxBounds[0] = listRect[0];
            boxBounds[1] = listRect[1];
            boxBounds[2] = listRect[2];
            boxBounds[3] = filteredItems.size() / 4 * 49;
            // A negative itemIndex restarts the scroll at the top.
            if (itemIndex < 0) {
                boxIndex = 0;
            }
            cUIButton t = (cUIButton) cGameUI.getComponent(114, 2, 33);
            // The dropdown button shows the icon for boxType 0 to 5.
            t.imageIndex = (short) new int[]{
                456, 451, 452, 453, 454, 455
            }[boxType];
            // 1520 asks for the selected creature's details.
            cGame.s_connect.SendMessage((short) 1520);
        }
    }

    /**
     * Lays out the loot list and the creature header from enemyList and dropVector, which must
     * both be filled; the loot content is 31 pixels per record after the first.
     */
    public static void openLootList() {
        if (cGameUI.uiList[114].currentIndex == 2) {
            hideDropDetail();
            closeDropdown();
            hoverIndex = -1;
            cUIComponent comp = cGameUI.getComponent(114, 2, 32);
            boxOffset = new int[4];
            boxOffset[0] = comp.getScreenX();
            boxOffset[1] = comp.getScreenY();
            boxOffset[2] = comp.width;
            boxOffset[3] = comp.height;
            boxSize = new int[4];
            boxSize[0] = boxOffset[0];
            boxSize[1] = boxOffset[1];
            boxSize[2] = boxOffset[2];
            boxSize[3] = (dropVector.size() / 9 - 1) * 31;
            boxCount = 0;
            // If the shown record is not the creature enemyList describes, itemIndex moves to the
            // matching record.
            if (filteredItems.getInt(itemIndex * 4 + 0) != enemyList.getInt(0)) {
                for (int i = 0; i < filteredItems.size(); i++) {
                    if (filteredItems.getInt(i * 4 + 0) == enemyList.getInt(0)) {
                        itemIndex = i;
                        break;
                    }
                }
            }
            enemyInfo = new cEnemy(enemyList.getShort(1));
            cGameUI.getComponent(114, 2, 6).imageIndex = (short) (filteredItems.getByte(itemIndex * 4 + 2) - 58 + 665);
            cUIComponent nameComp = cGameUI.getComponent(114, 2, 7);
            nameComp.extraData = cGameGoods.colorTable[filteredItems.getByte(itemIndex * 4 + 3)];
            ((cUIText) nameComp).layoutText(filteredItems.getUTF(itemIndex * 4 + 1));
            ((cUIText) cGameUI.getComponent(114, 2, 9)).layoutText("" + enemyList.getByte(9));
            // Of components 15 to 23, the first enemyList byte 9 are shown and the rest hidden.
            for (int i = 15; i <= 23; i++) {
                cUIComponent s = cGameUI.getComponent(114, 2, i);
                if (enemyList.getByte(9) > i - 15) {
                    s.active = true;
                } else {
                    s.active = false;
                }
            }
            ((cUIText) cGameUI.getComponent(114, 2, 14)).layoutText("" + enemyList.getUTF(2));
        }
    }

    public static void openAttributeView() {
        // Opens the refine view: copies the six bonus texts of page 114 to page 116, shows the bag
        // at 3 by 4 with filter 32 and empties the refine slot.
        eventShown = true;
        cGameUI.enterState(116);
        for (int i = 8,k = 0; i <= 13; ++i,++k) {
            cUILable skillLevel = (cUILable) cGameUI.getComponent(114, 0, i);
            cUILable skillLevel2 = (cUILable) cGameUI.getComponent(116, 0, 11 + k);
            skillLevel2.setText(skillLevel.text);
        }
        cGameGoods.viewMode = 19;
        activeGoods.selectedIndex = -1;
        cGameGoods.bagGoods.selectedIndex = -1;
        cGameGoods.bagGoods.setGridSize(3, 4);
        cGameGoods.bagGoods.applyFilter(32);
        currentItem = null;
        holdingItem = false;
    }

  public static Image radarImage;

  // 五边形各顶点相对坐标
  public static int[][] radarPoints;

  public static int gridPage;

  public static int gridRow;

  public static int gridCol;

  public static int gridRows;

  // 每一页格子起始x
  public static int[] pageLeft;

  public static int pendingValue;

  public static int[][] valueTable;

  public static int selectionValue;

  // 出售界面的分页：0 / 1
  public static int sellTab;

  public static Vector firstPageSlots;

  public static Vector secondPageSlots;

  public static boolean infoVisible;

  public static boolean infoCollapsed;

  public static int[] toggleRect;

  public static int[] actionRect;

  public static int[] optionRect;

  public static int[] extraRect;

  public static byte displayMode;

  public static int[] useRect;

  public static int[] closeRect;

  public static int popupMode;

  public static int popupTick;

  public static int[] panelRect;

  public static int actionCount;

  public static cGoods equippedGoods;

  /**
   * True while the sell panel or the pet bag panel of page 117 is open; the two share it.
   */
  public static boolean sellPanelOpen;

  public static boolean bagPanelOpen;

  public static int filterIndex;

  /**
   * True while the kind dropdown of the third tab is open.
   */
  public static boolean dropdownOpen;

  public static boolean filterLocked;

  public static cPet currentPet;

  public static short petListRows;

  public static byte petCount;

  public static boolean refineActive;

  /**
   * Attribute id chosen with keys 25 to 30 of the refine view.
   */
  public static byte selectedAttr;

  public static MWLibItem refineItem;

  /**
   * True while the refine item's info panel is open, waiting for a second press of key 3.
   */
  public static boolean refineConfirming;

  public static cGoods sellGoods;

  // 每行 11 个值
  public static int[][] areaTable;

  public static cEnemy targetEnemy;

  public static String statusText;

  public static int statusValue;

  public static int equipViewMode;

  public static byte statusMode;

  public static int selectedSlot = -1;

  public static int actionInterval = 1000;

  /**
   * Set to 1 when the add-point request 316 is sent.
   */
  public static int requestState = 0;

  public static int requestCount = 0;

  public static final int[][] tabFrames = {{302, 303}, {304, 305}, {307, 306}};

  public static final int[][] tabFramesPressed = {{261, 262}, {263, 264}, {266, 265}};

  public static int pendingTarget = -1;

  public static int pendingSource = -1;

  public static int pendingSlot = -1;

  public static int dropdownSelection = -1;

  // 空装备格显示的文字
  public static int[] emptySlotLabels = {1618, 1619, 1620, 1621, 1626, 1627,
      1628, 1629, 1625, 1624, 1623, 1622, 1618, 1619, 1620, 1621, 1626, 1627,
      1628, 1629, 1625, 1624, 1623, 1622};

  // 界面格子序号到装备位的对应
  public static final int[] slotOrder = {0, 1, 2, 6, 8, 9, 7, 11, 10, 5, 3, 4,
      12, 13, 14, 18, 20, 21, 19, 23, 22, 17, 15, 16};

  /**
   * Handles page 115: keys 1 to 3 switch tabs (tab 3's page opens only from protocol 9) and the
   * other keys are actions.
   */
  public static void handleTabChange() {
    cGameUI.paintUi(115);
    if (cGameUI.clicked && currentTab != cGameUI.keyCode) {
      if (cGameUI.keyCode >= 1 && cGameUI.keyCode <= 3
          && currentTab != cGameUI.keyCode) {
        currentTab = cGameUI.keyCode;
        switch (cGameUI.keyCode) {
          case 1:
            cGameUI.selectContainer(114, 0);
            break;
          case 2:
            cGameUI.selectContainer(114, 1);
            break;
          case 3:
            if (cConnect.protocolVersion >= 9) {
              cGameUI.selectContainer(114, 2);
            }
            break;
          default:
            break;
        }
        refreshTabView();
      } else {
        switch (cGameUI.keyCode) {
          // Key 5 goes back to tab 1 and opens the bag panel.
          case 5:
            if (currentTab != 1) {
              currentTab = 1;
              cGameUI.selectContainer(114, 0);
              refreshTabView();
            }
            openBagPanel();
            DisableNextRelase();
            break;
          case 7:
          case 10:
            // Keys 7 and 10 send the pet out or recall it, as on page 18.
            if (selectedPetId == activePetId) {
              cGame.s_connect.SendMessage((short) 1133);
              break;
            }
            cGame.s_connect.SendMessage((short) 1132);
            if (cGameGuide.isGuideActive(8)) {
              cGameGuide.resetAndBeginGuide(8, 11);
            }
            break;
          case 8:
            cGame.s_connect.SendMessage((short) 1134);
            break;
          case 9: {
            String value = cGame.ServerStringContainer_Get(2).getValue(
                findPet(selectedPetId).petIds[1]);
            cGameUI.showDialog(153, cGameUtils.getString(2464) + value);
            break;
          }
          // Key 25 sends 1509, 26 asks for confirmation in dialog 203, 27 opens the refine view,
          // 28 sends 1150 with the pet key and 29 sends 1503.
          case 25:
            cGame.s_connect.SendMessage((short) 1509);
            break;
          case 26:
            cGameUI.showDialog(203, cGameUtils.getString(2455));
            break;
          case 27:
            openAttributeView();
            break;
          case 28:
            cGame.sendMessage((short) 1150, encodePetKey());
            break;
          case 29:
            cGame.s_connect.SendMessage((short) 1503);
            break;
          default:
            break;
        }
      }
      cGame.resetTouch();
      // The page's ids 1..10 are also the main menu's tabs (7 system); the click is used up here.
      cGameUI.clicked = false;
    }
  }

  public static void updateRefinePanel() {
    cGameUI.paintUi(116);
    if (cGameUI.clicked && currentTab != cGameUI.keyCode) {
      switch (cGameUI.keyCode) {
        case 3:
          if (currentItem != null) {
            // The condition reduces to refineConfirming with an open goods panel: key 3 then takes
            // the item out; otherwise it opens the item's info panel and sets refineConfirming.
            if (refineConfirming && (!refineConfirming || cGameGoods.goodsPanelOpen)) {
              setRefineItem((MWLibItem) null);
              currentItem = null;
              refineConfirming = false;
              hoverItem = null;
              break;
            }
            refineConfirming = true;
            cGameUI.getComponent(116, 0, 3);
            cGameGoods.layoutItemPanel(currentItem, 67, 90, cGameUI.refineInfoRect);
            cGameGoods.needsSelect = false;
            cGameGoods.bagGoods.selectedIndex = -1;
            MWLib.s_bDisableNextRelease = true;
          }
          break;
        case 4:
          if (currentItem != null) {
            // Key 4 sends 1506 with the pet and the item; without an item, text 2476 is shown.
            cGame.sendMessage((short) 1506, encodePetRecord());
            break;
          }
          cGame.sendText(cGameUtils.getString(2476));
          break;
        case 23:
          clearRefine();
          break;
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30: {
          // 每个属性按钮占 3 个值
          int i = (cGameUI.keyCode - 25) * 3 + 1;
          // selectedAttr takes the attribute id; its state byte chooses text 2458 (when 0) or
          // 2459, with 'x' replaced by the attribute's name.
          selectedAttr = (byte) selectedPet.values[i];
          byte b = (byte) selectedPet.values[i + 1];
          int i1 = cGameUI.keyCode - 25;
          String s = cGameUtils.getString(
              (new int[] {2441, 1488, 1489, 1487, 1491, 2442})[i1]);
          cGameUI.showDialog(202, cGameUtils.replaceAll(
              cGameUtils.getString(b == 0 ? 2458 : 2459), "x", s));
          break;
        }
        default:
          break;
      }
      cGame.resetTouch();
    }
    cUILable lable = (cUILable) cGameUI.getComponent(116, 0, 20);
    // 高16位非0表示点中了格子
    if ((cGameGoods.bagGoods.handleClick(lable.getScreenX() + 10, lable.getScreenY() + 12)
        & ~0xffff) >> 16 != 0) {
      MWLibItem item = cGameGoods.bagGoods.getSelectedItem();
      // A grid tap first closes an open confirmation.
      if (refineConfirming) {
        refineConfirming = false;
        cGameGoods.closePanel();
      }
      // With the slot filled, only text 2466 is shown. An empty slot takes the item on the second
      // tap of the same item; the first tap shows its info.
      if (currentItem != null) {
        cGame.sendText(cGameUtils.getString(2466));
      } else if (currentItem == null && item != null && hoverItem == item) {
        setRefineItem(item);
        item.m_sign = 7;
        cGameGoods.closePanel();
        cGameGoods.bagGoods.applyFilter(32);
        cGameGoods.bagGoods.selectedIndex = -1;
      } else {
        hoverItem = item;
        cGameGoods.layoutItemPanel(item, 67, 90, cGameUI.refineItemRect);
      }
    }
  }

  /**
   * Leaves the refine view and clears the bag's selection.
   */
  public static void clearRefine() {
    eventShown = false;
    currentItem = null;
    refineConfirming = false;
    cGameGoods.bagGoods.select(-1);
  }

  /**
   * Opens the sell panel on its first tab: the bag at 5 by 4 with filter 34 and button 2 pressed.
   */
  public static void openSellPanel() {
    sellPanelOpen = true;
    hoverItem = null;
    cGameUI.selectContainer(117, 0);
    cGameGoods.listMode = 5;
    activeGoods.selectedIndex = -1;
    cGameGoods.bagGoods.selectedIndex = -1;
    ((cUIButton) cGameUI.getComponent(117, 0, 2)).pressed = true;
    ((cUIButton) cGameUI.getComponent(117, 0, 3)).pressed = false;
    sellTab = 0;
    cGameGoods.bagGoods.setGridSize(5, 4);
    cGameGoods.bagGoods.applyFilter(34);
  }

  public static void updateSellPanel() {
    // Works only while page 117 shows index 0: key 1 closes, and keys 2 and 3 switch between
    // filters 34 and 35.
    if (cGameUI.uiList[117].currentIndex == 0) {
      cGameUI.paintUi(117);
      if (cGameUI.clicked) {
        switch (cGameUI.keyCode) {
          case 1:
            cGameGoods.closePanel();
            sellPanelOpen = false;
            break;
          case 2:
            activeGoods.selectedIndex = -1;
            sellTab = 0;
            cGameGoods.bagGoods.selectedIndex = -1;
            cGameGoods.bagGoods.applyFilter(34);
            ((cUIButton) cGameUI.getComponent(117, 0, 2)).pressed = true;
            ((cUIButton) cGameUI.getComponent(117, 0, 3)).pressed = false;
            break;
          case 3:
            activeGoods.selectedIndex = -1;
            sellTab = 1;
            cGameGoods.bagGoods.selectedIndex = -1;
            cGameGoods.bagGoods.applyFilter(35);
            ((cUIButton) cGameUI.getComponent(117, 0, 2)).pressed = false;
            ((cUIButton) cGameUI.getComponent(117, 0, 3)).pressed = true;
            break;
          default:
            break;
        }
        cGame.resetTouch();
      }
      cUIComponent component = cGameUI.getComponent(117, 0, 4);
      // A picked item becomes hoverItem, and its info panel opens at the sell info rectangle.
      if ((cGameGoods.bagGoods.handleClick(component.getScreenX(), component.getScreenY())
          & ~0xffff) >> 16 != 0) {
        cGameGoods.layoutItemPanel(hoverItem = cGameGoods.bagGoods.getSelectedItem(),
            67, 90, cGameUI.sellInfoRect);
      }
    }
  }

  public static void drawSellPanel() {
    if (cGameUI.uiList[117].currentIndex == 0) {
      cGameUI.paintCurrent();
      cUIComponent component = cGameUI.getComponent(117, 0, 4);
      cGameGoods.bagGoods.paintGridAt(component.getScreenX(), component.getScreenY(), true);
      cGameGoods.drawItemTip(cGameGoods.bagGoods.getSelectedItem());
    }
  }

  /**
   * Opens index 1 of page 117 with filter 33, using the same sellPanelOpen flag as the sell panel.
   */
  public static void openPetBagPanel() {
    sellPanelOpen = true;
    hoverItem = null;
    cGameUI.selectContainer(117, 1);
    cGameGoods.listMode = 5;
    activeGoods.selectedIndex = -1;
    cGameGoods.bagGoods.selectedIndex = -1;
    cGameGoods.bagGoods.setGridSize(5, 4);
    cGameGoods.bagGoods.applyFilter(33);
  }

  public static void updatePetBagPanel() {
    if (cGameUI.uiList[117].currentIndex == 1) {
      cGameUI.paintUi(117);
      if (cGameUI.clicked) {
        switch (cGameUI.keyCode) {
          case 2:
            cGameGoods.closePanel();
            sellPanelOpen = false;
            break;
          default:
            break;
        }
        cGame.resetTouch();
      }
      cUIComponent component = cGameUI.getComponent(117, 1, 4);
      if ((cGameGoods.bagGoods.handleClick(component.getScreenX(), component.getScreenY())
          & ~0xffff) >> 16 != 0) {
        cGameGoods.layoutItemPanel(hoverItem = cGameGoods.bagGoods.getSelectedItem(),
            67, 90, cGameUI.petBagInfoRect);
      }
    }
  }

  public static void drawPetBagPanel() {
    if (cGameUI.uiList[117].currentIndex == 1) {
      cGameUI.updateUiAt(117);
      cUIComponent component = cGameUI.getComponent(117, 1, 4);
      cGameGoods.bagGoods.paintGridAt(component.getScreenX(), component.getScreenY(), true);
      cGameGoods.drawItemTip(cGameGoods.bagGoods.getSelectedItem());
      cPet pet = findPet(selectedPetId);
      // petIds[10]/petIds[9] is printed below the grid after text 2463.
      cGameUtils.drawColoredString(g, cGameUtils.getString(2463) + ":" + pet.petIds[10]
          + "/" + pet.petIds[9], -1, cGame.offsetX + 324, cGame.offsetY + 444, 20);
    }
  }

  /**
   * Opens index 1 of page 19 with filter 20.
   */
  public static void openBagPanel() {
    bagPanelOpen = true;
    hoverItem = null;
    cGameUI.selectContainer(19, 1);
    activeGoods.selectedIndex = -1;
    cGameGoods.bagGoods.selectedIndex = -1;
    cGameGoods.bagGoods.setGridSize(5, 4);
    cGameGoods.bagGoods.applyFilter(20);
  }

  public static void updateBagPanel() {
    if (cGameUI.uiList[19].currentIndex == 1) {
      cGameUI.paintUi(19);
      if (cGameUI.clicked) {
        switch (cGameUI.keyCode) {
          case 1:
            cGameGoods.closePanel();
            bagPanelOpen = false;
            break;
          default:
            break;
        }
        cGame.resetTouch();
      }
      cUIComponent component = cGameUI.getComponent(19, 1, 3);
      if ((cGameGoods.bagGoods.handleClick(component.getScreenX(), component.getScreenY())
          & ~0xffff) >> 16 != 0) {
        cGameGoods.layoutItemPanel(hoverItem = cGameGoods.bagGoods.getSelectedItem(),
            67, 90, cGameUI.bagInfoRect);
      }
    }
  }

  public static void drawBagPanel() {
    if (cGameUI.uiList[19].currentIndex == 1) {
      cGameUI.updateUiAt(19);
      cUIComponent component = cGameUI.getComponent(19, 1, 3);
      cGameGoods.bagGoods.paintGridAt(component.getScreenX(), component.getScreenY(), true);
      cGameGoods.drawItemTip(cGameGoods.bagGoods.getSelectedItem());
    }
  }

  public static void updateArtifactPage() {
    updateArtifactHeader();
    updateArtifactSelection();
  }

  public static void updateArtifactHeader() {
    if (cGameUI.uiList[114].currentIndex != 0) {}
  }

  public static void updateArtifactSelection() {
    // The slot popup's input is handled on index 1 only.
    if (cGameUI.uiList[114].currentIndex == 1 && pendingPetId != -1) {
      activatePendingSlot();
    }
  }

  public static void updatePetListScroll() {
    int[] scrollbar = cGameUI.getDragDelta(listRect[0], listRect[1],
        listRect[2], listRect[3], 0);
    // 拖动了滚动条
    if (scrollbar != null) {
      barY = cGameUI.applyScroll(barY, scrollbar[1], listRect[1],
          clipRect[3], listRect[3]);
    } else if (touchPressPosInArea(listRect)) {
      // 单击了列表区域，每行高 49
      int i = 0;
      int row = 0;
      while (i < handleRoleListTouch) {
        // Rows are hit within the top 42 of their 49 pixels.
        if (touchPressPosInArea(new int[] {listRect[0], barY + row * 49, 188, 42})) {
          // A hit on a row beyond handleGoodsPanelInput still consumes the touch but selects nothing.
          if (i < handleGoodsPanelInput) {
            cPet pet = (cPet) petList.elementAt(i);
            if (pet != null) {
              int previousId = cGameRole.selectedPetId;
              cGameRole.selectedPetId = pet.petIds[0];
              // The pet's data is asked for only when the selection changes; pet details are
              // refreshed on every hit.
              if (previousId != cGameRole.selectedPetId) {
                loadCurrentPet();
              }
              refreshPetDetails();
              cGame.resetTouch();
              return;
            }
          }
          cGame.resetTouch();
        }
        i++;
        row++;
      }
    }
  }

  public static void updateFilterPage() {
    if (cGameUI.uiList[114].currentIndex == 2) {
      handleFilterInput();
      handleItemListTouch();
      handleDropListTouch();
    }
  }

  public static void handleFilterInput() {
    // While the dropdown is open the UI update runs first.
    if (dropdownOpen) {
      updateRoleUi();
    }
    if (cGameUI.clicked) {
      switch (cGameUI.keyCode) {
        // Keys 2 and 3 leave the third tab for tab 1 or tab 2.
        case 2:
          hideDropDetail();
          closeDropdown();
          cGameUI.selectContainer(114, 0);
          currentTab = 1;
          refreshTabView();
          break;
        case 3:
          hideDropDetail();
          closeDropdown();
          cGameUI.selectContainer(114, 1);
          currentTab = 2;
          refreshTabView();
          break;
        case 12:
          // The icon is the first drop record; while its detail is shown the tap does nothing.
          if (hoverIndex == 0 && hasSkill) {
            break;
          }
          hoverIndex = 0;
          showDropDetail();
          break;
        case 33:
          // Key 33 toggles the dropdown.
          dropdownOpen = !dropdownOpen;
          if (dropdownOpen) {
            openDropdown();
            break;
          }
          closeDropdown();
          break;
        default:
          break;
      }
      cGame.resetTouch();
    }
  }

  public static void openDropdown() {
    hideDropDetail();
    cUIComponent component = cGameUI.getComponent(114, 2, 33);
    // The dropdown opens 3 pixels left of and 60 pixels below its button.
    cGameUI.setupMap(cGameUI.stageTable07, (int[][]) null, (int[][]) null,
        component.getScreenX() - 3, component.getScreenY() + 60);
  }

  public static void closeDropdown() {
    cGameUI.resetMapState();
    dropdownOpen = false;
  }

  public static void drawRoleUi() {
    cGameUI.paintAll();
  }

  // 解析 "当前/最大" 形式的字符串，返回千分比
  public static int parseRatio(String s) {
    int i;
    if (s == null) {
      i = 0;
    } else {
      // 47 is '/'. For example, '3/4' gives 750; null, no slash or an empty part gives 0.
      int indexOf = s.indexOf(47);
      if (indexOf == -1) {
        i = 0;
      } else {
        String s1 = s.substring(0, indexOf);
        indexOf++;
        String s2 = s.substring(indexOf);
        i = s2.equals("") ? 0 : s1.equals("") ? 0
            : Integer.parseInt(s1) * 1000 / Integer.parseInt(s2);
      }
    }
    return i;
  }

  public static void buildSlotLayout() {
    // Fills a 110 by 125 array with two triangles split along its diagonal, colors running from
    // the shape color to zero at one corner of each. It then copies the array row by row into a
    // table of 110 * 125 = 13750 entries.
    int[] slotTable = new int[13750];
    int[] blank = {0, 0, 0};
    int[] shape = {79, 103, 147};
    int[] size = {110, 125};
    int[][] pos = fillTriangle(fillTriangle(
        (int[][]) Array.newInstance(int.class, size),
        new int[][] {{0, 0}, {110, 0}, {0, 125}},
        new int[][] {shape, shape, blank}),
        new int[][] {{110, 0}, {0, 125}, {110, 125}},
        new int[][] {blank, shape, shape});
    for (int i = 0; i < pos.length; i++) {
      cGameUI.copyInts(pos[i], 0, slotTable, pos[i].length * i, pos[i].length);
    }
  }

  public static void setTempByte(byte b) {
    // Sends 2507 with a single byte.
    cGame.sendMessage((short) 2507,
        cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, b));
  }

  public static void onGridSelected(int mode) {
    // Switching phase clears the active grid's selection and selectedSlot.
    if (cGameRole.mainPhase != mode) {
      if (cGoods.getActiveGrid() != null) {
        cGoods.getActiveGrid().selectedIndex = -1;
      }
      selectedSlot = -1;
      cGameRole.mainPhase = mode;
    }
  }

  public static void drawRadar(int x, int y) {
    if (roleImage != null && gridCells != null) {
      DrawImage(roleImage, x, y, 20);
      for (int i2 = 0; i2 < 5; i2++) {
        int i3 = i2 + 1;
        // Wrap the last vertex back to the first so five edges close the pentagon; gridCells
        // needs at least five {x, y} rows.
        if (i3 > 4) {
          i3 = 0;
        }
        g.setColor(60, 100, 200);
        DrawLine(gridCells[i2][0] + x, gridCells[i2][1] + y,
            gridCells[i3][0] + x, gridCells[i3][1] + y);
      }
    }
  }

  public static void drawRemainingTime(int x, int y, int millis) {
    // 3725000 ms shows as 1 h 2 min 5 s using texts 1026, 1027 and 277. Under an hour it shows
    // minutes and seconds, and under a minute the seconds plus one.
    if (millis > 0 && millis != Integer.MAX_VALUE) {
      String s = millis >= 3600000
          ? millis / 60000 / 60 + cGameUtils.getString(1026) + millis / 60000 % 60
              + cGameUtils.getString(1027) + millis / 1000 % 60 + cGameUtils.getString(277)
          : millis >= 60000 && millis < 3600000
              ? millis / 60000 + cGameUtils.getString(1027) + millis / 1000 % 60
                  + cGameUtils.getString(277)
              : millis / 1000 + 1 + cGameUtils.getString(277);
      cGameUtils.DrawString(g, s, x + 12 + 95, y + 12, 40);
    }
  }

  public static void drawCooldown(int x, int y, int remaining, int total) {
    if (remaining > 0 && total > 0) {
      // With remaining no larger than total, frame runs 0..31 (32 is clamped to the last frame);
      // e.g. 1500 of 3000 ms gives frame 16 and the label 2.
      int frame = remaining * 32 / total;
      if (frame >= 32) {
        frame = 31;
      }
      cGame.sprites[2].PaintAFrame(g, 14, frame, x, y, 0);
      cGame.bgSprites[13].DrawString(g, "" + (remaining / 1000 + 1), x, y, 3);
    }
  }

  public static void addGridEntry(int i, int i1, int i2, int i3, int i4) {
    int[] row = {i, i1, 1, i2, i3, i4};
    // Every row is rebuilt at 11 values; the new row holds {i, i1, 1, i2, i3, i4} followed by five
    // zeros. gridSlots must be non-null and each existing row at least 11 long.
    int[] dims = {gridSlots.length + 1, 11};
    int[][] table = (int[][]) Array.newInstance(int.class, dims);
    for (int i5 = 0; i5 < gridSlots.length; i5++) {
      System.arraycopy(gridSlots[i5], 0, table[i5], 0, 11);
    }
    System.arraycopy(row, 0, table[table.length - 1], 0, row.length);
    gridSlots = table;
  }

  // A task of a slot that has no row yet (934): a new row with the slot in column 3 and the task
  // id, value and state in columns 4 to 6.
  public static void addTask(byte roleId, byte slot, byte taskId, int taskValue, byte taskState) {
    addGridEntry(roleId, 0, slot, taskId, taskValue);
    gridSlots[gridSlots.length - 1][6] = taskState;
  }

  /**
   * Like drawSkillSlot, but for the active grid through slotOrder, with the preview at mainPhase
   * 14 and the item left in cGameGoods.currentItem.
   */
  public static void drawGoodsSlot(int i, cUIComponent component) {
    cGoods goods = cGoods.getActiveGrid();
    int slot = slotOrder[i];
    int cx = component.getScreenX() + 32;
    int cy = component.getScreenY() + 32;
    cGameGoods.currentItem = goods.getItem(slot);
    if (cGameGoods.currentItem != null) {
      cGame.paintElement(0, cGameGoods.currentItem.m_data[2], cx, cy);
      cGameGoods.drawQualityFrame(cGameGoods.currentItem.m_data[6],
          component.getScreenX() + 1, component.getScreenY() + 1);
      if (slot == goods.selectedIndex && mainPhase == 14) {
        cGoods.drawPreview(cx - 31, cy - 31);
      }
      if (cConnect.protocolVersion >= 6) {
        cGameGoods.paintBadge(cGameGoods.currentItem.m_anim, cx, cy);
        cGameGoods.drawGradeIcon(cGameGoods.currentItem.m_cornerMark,
            component.getScreenX() + 1, component.getScreenY() + 1);
      } else {
        cGameGoods.paintBadge(cGameGoods.currentItem.m_data[6], cx, cy);
      }
    } else {
      SetColor(-1);
      DrawString(g, cGameUtils.getString(emptySlotLabels[i]), cx, cy, 3);
    }
  }

  /**
   * Press handling of the skill grid. z is true while a detail box is shown; then only the cursor
   * side's cells and the box buttons react, otherwise a cell on either side can be picked.
   */
  public static void handleTouchInput(boolean z) {
    int i = cellWidth;
    int i1 = cellHeight;
    // Cells are hit as 72-pixel squares centered on the cell position, hence the 36-pixel offset.
    int i2 = gridTop - 36;
    if (z) {
      int i3 = columnStart[cursorSide] - 36;
      for (int i4 = 0; i4 < colCount; i4++) {
        int i5 = i1 * i4 + i2;
        for (int i6 = 0; i6 < gridCols; i6++) {
          if (findSlot(i4, i6).getShort(2) != -1
              && cGameUI.isTouchPressInRect(i * i6 + i3, i5, 72, 72, true)) {
            // During guides 7, 2 and 11 a cell tap is swallowed without moving the cursor.
            if (!cGameGuide.isGuideActive(7) && !cGameGuide.isGuideActive(2)
                && !cGameGuide.isGuideActive(11)) {
              cursorCol = i4;
              cursorRow = i6;
              // In the level-list view, tapping a cell that is full or has no points switches the
              // box to the next-level view.
              if (flagReady && (findSlot(i4, i6).getByte(6)
                  == findSlot(i4, i6).getByte(7)
                  || findSlot(i4, i6).getByte(6) == 0)) {
                flagReady = false;
                busyFlag = true;
              }
              // The new cell's text starts at the top.
              curPetLevel = 0;
            }
            return;
          }
        }
      }
      if (!cGameGuide.isGuideActive(11)) {
        // The add-point button works for cells with byte 5 equal to 1: it sends 316 and sets
        // requestState, and if guide 7 is not done, guides 7, 2 and 11 start.
        if (findSlot(cursorCol, cursorRow).getByte(5) == 1
            && !cGameGuide.isGuideActive(2)
            && cGameUI.isTouchPressInRectArray(frameBackB, true)) {
          s_connect.SendMessage((short) 316);
          cUIComponent.resetPressPoint();
          requestState = 1;
          if (!cGameGuide.isGuideDone(7)) {
            cGameGuide.beginGuideNoNext(7);
            cGameGuide.beginGuideNoNext(2);
            cGameGuide.beginGuide(11);
          }
          return;
        }
        // The mode button swaps between the two box views while points do not exceed the maximum.
        if (findSlot(cursorCol, cursorRow).getByte(6)
            <= findSlot(cursorCol, cursorRow).getByte(7)
            && cGameUI.isTouchPressInRectArray(flags, true)) {
          if (busyFlag) {
            busyFlag = false;
            flagReady = true;
          } else {
            flagReady = false;
            busyFlag = true;
          }
          cUIComponent.resetPressPoint();
          return;
        }
        // The upgrade button opens the assist view for the cell unless its byte 8 is 1, and moves
        // guide 2 on.
        if (cGameUI.isTouchPressInRectArray(detailButtonRect, true)) {
          if (findSlot(cursorCol, cursorRow).getByte(8) != 1) {
            cGameAssist.assistValue = findSlot(cursorCol, cursorRow).getShort(2);
            cGameAssist.activate(0);
            cUIComponent.resetPressPoint();
            flagReady = false;
            busyFlag = true;
            if (cGameGuide.isGuideActive(2)) {
              cGameGuide.nextStep();
              return;
            }
          }
          return;
        }
        // The close button resets popupTick.
        if (cGameUI.isTouchPressInRectArray(closeRect, true)) {
          popupTick = 0;
          return;
        }
      }
      return;
    }
    if (!cGameGuide.isGuideActive(11) && assistRows != null
        && assistEntries != null) {
      // Without a box, a tap on any cell with a unit on either side selects it and opens the
      // next-level view; during guide 7 only cell (0, 2) of side 0 responds.
      for (int i3 = 0; i3 < 2; i3++) {
        int i4 = columnStart[i3] - 36;
        for (int i5 = 0; i5 < colCount; i5++) {
          int i6 = i1 * i5 + i2;
          for (int i7 = 0; i7 < gridCols; i7++) {
            if (findSlot(i5, i7).getShort(2) != -1
                && cGameUI.isTouchPressInRect(i * i7 + i4, i6, 72, 72, true)) {
              if (!cGameGuide.isGuideActive(7)) {
                cursorCol = i5;
                cursorRow = i7;
                cursorSide = i3;
                busyFlag = true;
                flagReady = false;
                return;
              }
              // 引导中只允许点第一页第一行第三格
              if (i3 == 0 && i5 == 0 && i7 == 2) {
                cursorCol = i5;
                cursorRow = i7;
                cursorSide = i3;
                busyFlag = true;
                flagReady = false;
                cGameGuide.nextStep();
                return;
              }
            }
          }
        }
        // After each side without a hit the cursor is cleared.
        cursorCol = -1;
        cursorRow = -1;
      }
    }
  }

	public static byte selectedTab; //页面9当前选中的标签

	public static boolean primaryFlag, secondaryFlag;

	public static MWLibVector goodsList;

	// Friend list of the tree reply: one child per friend, tagged {friendId, friendState}.
	public static cTree friendTree = new cTree(0);

	// Task rows of the task-list reply; taskListReady is set once they arrived.
	public static int[][] taskList;

	public static boolean taskListReady;

	public static int taskListIndex;

	public static cEnemy currentEnemy;

	public static String text;

	public static int currentIndex;

	public static int[][] gridSlots;

	public static byte byteFlag;

	public static boolean openedFromTab = false;

	public static int skillMinRange = -1;

	public static int skillMaxRange = -1;

	/** 绘制名片信息 */
	public static void drawPetRow(int[] role, int x, int y, boolean newMsg) {
		cGame.sprites[3].PaintFrame(g, newMsg ? 704 : 703, x, y, 0);
		drawBadge(role[6] - 58, x + 5, y + 6);
		String rn = cGame.ServerStringContainer_Get(2).getValue(role[1]);
		int rnc = cGameGoods.colorTable[role[11]];
		if (rn != null) {
			cGameUtils.drawOutlinedString(g, rn, rnc, 0xFF000000, x + 94, y + 21, 3);
		}
	}

	public static boolean isUnitReady(int[] role) {
		if (role[5] == 0 && role[11] != 2 && role[11] != 3 && role[11] != 1) {
			// 判断等级是否够
			if (cGame.heroLevelReached(role)) {
				int aiStatus = role[8];
				if (aiStatus == 3) {
					return true;
				} else if (aiStatus == 0) {
					return cGame.hero.target == null ? true : cGame.hero.target.isBlockingType();
				}
				
				// 判断距离
				if (cGame.hero.target == null) {
					return false;
				}
				skillMaxRange = role[10] << 8;
				skillMinRange = role[9] << 8;
				int dist = cGame.Math_DistPointPoint(cGame.hero.worldX - cGame.hero.target.worldX, cGame.hero.worldY - cGame.hero.target.worldY);
				if (skillMaxRange >= dist && skillMinRange <= dist) {
					return true;
				}
			}
		}
		return false;
	}

	/** 处理页面92的输入及详细信息框的输入 */
	public static void handleDetailInput() {
		if (showDetail) {
			if (cGameUI.isTouchReleaseInRect(cGame.panelX + 150, cGame.panelY + 100, 40, 40, true)) {
				showDetail = false;
				cGame.DisableNextRelase();
			}
			if (strFmtGetLines(detailLines) > 8) {
				int[] tmp = cGameUI.getDragDelta(cGame.panelX + 168, cGame.panelY + 147, 420, 207, 1);
				if (tmp != null) {
					detailScroll = cGameUI.clampScroll(detailScroll, tmp[1], strFmtGetLines(detailLines) * 26, 207);
				}
			}
			return;
		}
		cGameUI.paintUi(92);
		if (cGameUI.clicked) {
			switch (cGameUI.keyCode) {
			case 2:
				if (closeRequest) {
					cGame.s_connect.SendMessage((short) 2500);
					cGameUI.showNotice();
				} else {
					inPanel = false;
					cGameUI.selectContainer(92, 0);
				}
				break;
			case 3:
				cGame.s_connect.SendMessage((short) 2504);
				break;
			case 4:
				showDetail = true;	//需要显示详细信息
				break;
			case 5:
				sendDropSelect();
				break;
			case 6:
			case 7:
			case 8:
			case 9:
				selectedOption = cGameUI.keyCode - 6;
				break;
			}
		}
		if (strFmtGetLines(infoLines) > 4) {
			int[] tmp = cGameUI.getDragDelta(cGame.panelX + 83, cGame.panelY + 267, 621, 136, 0);
			if (tmp != null) {
				descScroll = cGameUI.clampScroll(descScroll, tmp[1], strFmtGetLines(infoLines) * 35, 136);
			}
		}
	}

	public static int vipColumnOffset;	//VIP等级列的偏向

	public static int vipRowOffset;	//VIP列表行的偏向

	public static int descScroll;	//信息列表偏向

	public static int viewedVipLevel; //当前VIP，VIPn

	public static String leftVipLabel, rightVipLabel; //VIPn VIPn+

	public static int currentVipRow; //VIP列表偏向，当前VIP在第几行

	public static int[] vipThresholds; //VIP数值

	/** VIP介绍页面初始化 */
	public static void initVipPage() {
		cGameNotice.detailOpen = false;
		inPanel = false;
		closeRequest = false;
		vipRowOffset = 0;
		int x = ((MWLibVector) dataVector.elementAt(0)).size() - 2;
		if (vipInfo[0] == 0) {
			vipColumnOffset = 0;
			leftVipLabel = new String("VIP1");
			rightVipLabel = new String("VIP2");
			currentVipRow = 0;
			viewedVipLevel = 1;
		} else if (vipInfo[0] == vipThresholds.length / 2) {
			leftVipLabel = new String("VIP" + (vipInfo[0] - 1));
			rightVipLabel = new String("VIP" + vipInfo[0]);
			vipColumnOffset = -(x - 5) * 65;
			currentVipRow = 5;
			viewedVipLevel = vipThresholds.length / 2 - 1;
		} else {
			if (vipInfo[0] + 4 <= x) {
				vipColumnOffset = -(vipInfo[0] - 1) * 65;
				currentVipRow = 1;
			} else {
				vipColumnOffset = -(x - 5) * 65;
				currentVipRow = vipInfo[0] - (x - 4) + 1;
			}
			viewedVipLevel = vipInfo[0];
			leftVipLabel = new String("VIP" + vipInfo[0]);
			rightVipLabel = new String("VIP" + (vipInfo[0] + 1));
		}
		
		cGameUI.selectContainer(92, 0);
		//控制按钮左右
		cUIButton btn = (cUIButton) cGameUI.getComponent(92, 0, 6);
		cUIButton btn2 = (cUIButton) cGameUI.getComponent(92, 0, 7);
		if (vipInfo[0] == 0 || vipInfo[0] == 1) {
			btn.state = 0;
			btn2.state = 1;
		} else if (vipInfo[0] == vipThresholds.length / 2 || vipInfo[0] == vipThresholds.length / 2 - 1) {
			btn2.state = 0;
			btn.state = 1;
		} else {
			btn.state = 0;
			btn2.state = 0;
		}
		cGameUI.selectContainer(9, 0);
		if (vipInfo != null) {
			cUIButton btn3 = (cUIButton) cGameUI.getComponent(92, 0, 8);
			if (vipInfo[5] == 1) {
				btn3.state = 1;
			} else {
				btn3.state = 0;
			}
			cUILable lal = (cUILable) cGameUI.getComponent(92, 0, 12);
			cUIButton btn4 = (cUIButton) cGameUI.getComponent(92, 0, 9);
			if (vipInfo[0] == 0) {
				btn4.imageIndex = 333;
				lal.text = "-";
			} else {
				btn4.imageIndex = 347;
				lal.text = "VIP" + vipInfo[0];
			}
			cUILable lal2 = (cUILable) cGameUI.getComponent(92, 0, 13);
			if (vipInfo[2] == 0) {
				lal2.text = "-";
			} else {
				lal2.text = vipInfo[2] + cGameUtils.getString(2184);
			}
			cUILable lal3 = (cUILable) cGameUI.getComponent(92, 0, 14);
			if (ServerStringContainer_Get(4).getValue(vipInfo[4]).equals("")) {
				lal3.text = "-";
			} else {
				lal3.text = ServerStringContainer_Get(4).getValue(vipInfo[4]);
			}
			cUILable lal4 = (cUILable) cGameUI.getComponent(92, 0, 16);
			lal4.text = "" + vipInfo[1];
			vipDescLines = new Vector();
			String des;
			if (vipInfo[2] < 0) {
				if (vipInfo[0] == 1) {
					des = cGameUtils.replaceAll(cGameUtils.getString(2187), "XX", "" + vipInfo[3]);
				} else {
					des = cGameUtils.replaceAll(cGameUtils.getString(2178), "XX", "" + vipInfo[3]);
					des = cGameUtils.replaceAll(des, "YY", "" + (vipInfo[0] - 1));
				}
			} else {
				if (vipInfo[0] == 0) {
					des = "-";
				} else if (vipInfo[0] == x) {
					des = "-";
				} else {
					des = cGameUtils.replaceAll(cGameUtils.getString(2177), "XX", "" + vipInfo[3]);
					des = cGameUtils.replaceAll(des, "YY", "" + (vipInfo[0] + 1));
				}
			}
			cGame.strFmtReset(vipDescLines, 0, 0);
			strFmtText(vipDescLines, des, 300, 26, 3, true);
		}
	}

	public static boolean closeRequest;	//关闭时是否向服务器发送请求

	public static boolean showDetail;	//是否详细信息界面，需要读Key

	public static int[] vipInfo;	//当前玩家VIP数据数组

	public static Vector vipDescLines, rewardOptions, detailLines, infoLines;

	public static int selectedOption;	//rewardOptions中选中的位置

	/** 绘制VIP进度条 */
	public static void paintVipGauge() {
		if (vipInfo != null) {
			if (viewedVipLevel == vipInfo[0]) { //当前VIP
				SetClip(cGame.panelX + 80, cGame.panelY + 53, vipInfo[1] * 461 / vipThresholds[viewedVipLevel * 2 + 1], 30);
				cGame.sprites[3].PaintFrame(g, 607, cGame.panelX + 97, cGame.panelY + 56, 0);
				cGame.resetClip();
				cGameUtils.drawOutlinedString(g, vipInfo[1] + "/" + vipThresholds[viewedVipLevel * 2 + 1], 0xFFFFDF04, 0XFF000000,
						cGame.panelX + 324, cGame.panelY + 53 + 11, 3);
			} else if (viewedVipLevel < vipInfo[0]) {//过去状态
				cGame.sprites[3].PaintFrame(g, 607, cGame.panelX + 97, cGame.panelY + 56, 0);
				cGameUtils.drawOutlinedString(g, vipInfo[1] + "/" + vipThresholds[viewedVipLevel * 2 + 1], 0xFFFFDF04, 0XFF000000,
						cGame.panelX + 324, cGame.panelY + 53 + 11, 3);
			} else {	//未到状态
				cGameUtils.drawOutlinedString(g, vipInfo[1] + "/" + vipThresholds[viewedVipLevel * 2 + 1], 0xFFFFDF04, 0XFF000000,
						cGame.panelX + 324, cGame.panelY + 53 + 11, 3);
			}
			cGameUtils.drawOutlinedString(g, leftVipLabel, 0xFFFFDF04, 0XFF000000,
					cGame.panelX + 117, cGame.panelY + 53 + 11, 3);
			cGameUtils.drawOutlinedString(g, rightVipLabel, 0xFFFFDF04, 0XFF000000,
					cGame.panelX + 529, cGame.panelY + 53 + 11, 3);
		}
	}

	/** 绘制四个选项及信息列表 */
	public static void paintDropList() {
		for (int i = 0; i < 4; i++) {
			MWLibVector tmp = (MWLibVector) rewardOptions.elementAt(i);
			if (selectedOption == i) {
				cGame.sprites[3].PaintFrame(g, 619, i * 165 + 74 + cGame.panelX, cGame.panelY + 76, 0);
			} else {
				cGame.sprites[3].PaintFrame(g, 618, i * 165 + 74 + cGame.panelX, cGame.panelY + 76, 0);
			}
			cGameNotice.bannerSprite.PaintFrame(g, 30 + i, i * 165 + 80 + cGame.panelX, cGame.panelY + 85, 0);
			cGame.sprites[6].PaintAFrame(g, 4, 5, i * 165 + 77 + cGame.panelX, cGame.panelY + 213, 0);
			cGameUtils.drawOutlinedString(g, "" + tmp.getInt(1), 0xFFEDBA61, 0XFF000000,
					i * 165 + 80 + 77 + cGame.panelX, cGame.panelY + 221 + 3, 3);
		}
		int lCount = strFmtGetLines(infoLines);
		SetClip(cGame.panelX + 83, cGame.panelY + 267, 621, 136);
		for (int i = 0; i < lCount; i++) {
			cGame.sprites[3].PaintFrame(g, 617, cGame.panelX + 83, 267 + i * 35 + descScroll + cGame.panelY, 0);
		}
		strFmtDraw(infoLines, cGame.panelX + 83 + 5, 267 + 3 + descScroll + cGame.panelY);
		cGame.resetClip();
		if (lCount > 4) {
			cGameUI.drawScrollBar(cGame.panelX + 710, cGame.panelY + 267, 136, descScroll, lCount * 35);
		}
		
		if (showDetail) {
			cGame.sprites[3].PaintFrame(g, 620, cGame.panelX + 150, cGame.panelY + 100, 0);
			cGame.sprites[3].PaintFrame(g, 20, cGame.panelX + 150, cGame.panelY + 100, 0);
			SetClip(cGame.panelX + 168, cGame.panelY + 147, 420, 207);
			strFmtDraw(detailLines, cGame.panelX + 169, 147 + detailScroll + cGame.panelY);
			int lc = strFmtGetLines(detailLines);
			if (lc > 8) {
				cGameUI.drawScrollBar(cGame.panelX + 595, cGame.panelY + 147, 207, detailScroll, lc * 26);
			}
		}
	}

	/** 绘制VIP列表信息 */
	public static void paintVipList() {
		if (dataVector != null) {
			int s;
			if (vipColumnOffset == 0) {	//从VIP1开始显示
				s = 1;
			} else {
				s = cGame.Math_Abs(vipColumnOffset / 65);
			}
			for (int i = s; i < s + 5; i++) {
				SetClip(cGame.panelX + 202, cGame.panelY + 161, 323, 30);
				if (vipColumnOffset == 0) {
					cGameUtils.drawOutlinedString(g, "VIP" + i, 0xFFEDBA61, 0XFF000000,
							vipColumnOffset + 202 + 31 + (i - 1) * 65 + cGame.panelX, cGame.panelY + 161 + 16, 3);
				} else {
					cGameUtils.drawOutlinedString(g, "VIP" + (i + 1), 0xFFEDBA61, 0XFF000000,
							vipColumnOffset + 202 + 31 + i * 65 + cGame.panelX, cGame.panelY + 161 + 16, 3);
				}
			}
			for (int l = 0; l < dataVector.size(); l++) {
				SetClip(cGame.panelX + 21, cGame.panelY + 191, 506, 235);
				cGame.sprites[3].PaintFrame(g, currentVipRow + 609, cGame.panelX + 21, l * 30 + 191 + vipRowOffset + cGame.panelY, 0);
				
				MWLibVector tmp = (MWLibVector) dataVector.elementAt(l);
				if (l * 30 + 191 + 16 + vipRowOffset + cGame.panelY >= (cGame.panelY + 191)
						&& l * 30 + 191 + 16 + vipRowOffset + cGame.panelY <= (cGame.panelY + 191 + 235)) {
					cGameUtils.drawOutlinedString(g, tmp.getUTF(0), 0xFFEDBA61, 0XFF000000, cGame.panelX + 21 + 90, l * 30 + 191 + 16 + vipRowOffset + cGame.panelY, 3);
				}
				
				SetClip(cGame.panelX + 202, cGame.panelY + 191, 323, 235);
				int nameCategory = tmp.getByte(1);
				if (nameCategory == 3) {
					for (int i = 2; i < tmp.size(); i++) {
						if ((202 + (i - 2) * 65 + 31 + vipColumnOffset - 14 + cGame.panelX) >= cGame.panelX + 21 && (202 + (i - 2) * 65 + 31 + vipColumnOffset - 14 + cGame.panelX) <= cGame.panelX + 202 + 323) {
							if ((l * 30 + 191 + 16 + vipRowOffset + cGame.panelY) >= cGame.panelY + 191 - 30 && (l * 30 + 191 + 16 + vipRowOffset + cGame.panelY) <= cGame.panelY + 191 + 235 + 30) {
								if (tmp.getShort(i) == 1) {
									cGame.sprites[3].PaintFrame(g, 29, 202 + (i - 2) * 65 + 31 + vipColumnOffset - 14 + cGame.panelX, 191 + 16 + l * 30 + vipRowOffset + cGame.panelY, 0);
								}
							}
						}
					}
				} else if (nameCategory == 1) {
					for (int i = 2; i < tmp.size(); i++) {
						if ((202 + (i - 2) * 65 + 31 + vipColumnOffset + cGame.panelX) >= cGame.panelX + 21 && (202 + (i - 2) * 65 + 31 + vipColumnOffset + cGame.panelX) <= cGame.panelX + 202 + 323) {
							if ((l * 30 + 191 + 16 + vipRowOffset + cGame.panelY) >= cGame.panelY + 191 - 30 && (l * 30 + 191 + 16 + vipRowOffset + cGame.panelY) <= cGame.panelY + 191 + 235 + 30) {
								if (tmp.getShort(i) != 0) {
									cGameUtils.drawOutlinedString(g, "+" + tmp.getShort(i), 0xffffffff, 0XFF000000,
											202 + (i - 2) * 65 + 31 + vipColumnOffset + cGame.panelX, 191 + 16 + l * 30 + vipRowOffset + cGame.panelY, 3);
								}
							}
						}
					}
				} else if (nameCategory == 2) {
					for (int i = 2; i < tmp.size(); i++) {
						if ((202 + (i - 2) * 65 + 31 + vipColumnOffset + cGame.panelX) >= cGame.panelX + 21 && (202 + (i - 2) * 65 + 31 + vipColumnOffset + cGame.panelX) <= cGame.panelX + 202 + 323) {
							if ((l * 30 + 191 + 16 + vipRowOffset + cGame.panelY) >= cGame.panelY + 191 - 30 && (l * 30 + 191 + 16 + vipRowOffset + cGame.panelY) <= cGame.panelY + 191 + 235 + 30) {
								if (tmp.getShort(i) != 0) {
									cGameUtils.drawOutlinedString(g, "+" + tmp.getShort(i) + "%", 0xffffffff, 0XFF000000,
											202 + (i - 2) * 65 + 31 + vipColumnOffset + cGame.panelX, 191 + 16 + l * 30 + vipRowOffset + cGame.panelY, 3);
								}
							}
						}
					}
				}
				cGame.resetClip();
			}
			cGame.resetClip();
			strFmtDraw(vipDescLines, cGame.panelX + 581 - 39, cGame.panelY + 116);
			if (dataVector.size() > 8) {
				cGameUI.drawScrollBar(cGame.panelX + 527, cGame.panelY + 191, 235, vipRowOffset, dataVector.size() * 30);
			}
		}
	}

	/** 处理VIP页面按钮输入 */
	public static void handleVipPageInput() {
		cGameUI.paintUi(92);
		if (cGameUI.clicked) {
			cUIButton btn = (cUIButton) cGameUI.getComponent(92, 0, 6);
			cUIButton btn2 = (cUIButton) cGameUI.getComponent(92, 0, 7);
			switch (cGameUI.keyCode) {
			case 6:
				viewedVipLevel++;
				if (viewedVipLevel == vipThresholds.length / 2 - 1) {
					btn.state = 1;
				}
				btn2.state = 0;
				leftVipLabel = "VIP" + vipThresholds[(viewedVipLevel - 1) * 2];
				rightVipLabel = "VIP" + vipThresholds[viewedVipLevel * 2];
				cGame.resetInput();
				break;
			case 7:
				viewedVipLevel--;
				if (viewedVipLevel == 1) {
					btn2.state = 1;
				}
				btn.state = 0;
				leftVipLabel = "VIP" + vipThresholds[(viewedVipLevel - 1) * 2];
				rightVipLabel = "VIP" + vipThresholds[viewedVipLevel * 2];
				cGame.resetInput();
				break;
			case 8:
				sendVipRequest();
				break;
			case 9:
				cGameNotice.bannerSprite = cGameLogin.loadSpriteFromPack("7", 1);
				cGame.s_connect.SendMessage((short) 2501);
				cGameUI.showNotice();	//封锁屏幕事件
				break;
			case 17:
				setTempByte((byte)2);
				break;
			case 18:
				setTempByte((byte)1);
				break;
			}
			cGameUI.clicked = false;	// the page's click is used up: its keys 6-9 are also the main menu's
		}
		if (dataVector.size() >= 8) {
			int[] tmp = cGameUI.getDragDelta(cGame.panelX + 21, cGame.panelY + 191, 506, 235, 0);
			if (tmp != null) {
				vipRowOffset = cGameUI.clampScroll(vipRowOffset, tmp[1], dataVector.size() * 30, 235);
			}
		}
	}

	/** 处理页面9的标签切换输入 */
	public static void handleTabInput() {
		cGameUI.paintUi(9);
		if (cGameUI.clicked && petKind != cGameUI.keyCode) {
			switch (cGameUI.keyCode) {
			case 1:
				petKind = 1;
				if (cGame.mode == 81) {
					cGame.setPendingState(20);
					break;
				}
				openedFromTab = true;
				cGameUI.selectContainer(8, 0);
				break;
			case 2:
				petKind = 2;
				if (cGame.mode == 81) {
					cGame.setPendingState(20);
					break;
				}
				openedFromTab = true;
				cGameUI.selectContainer(8, 1);
				break;
			case 3:
				petKind = 3;
				cGame.s_connect.SendMessage((short) 2500);
				cGameUI.showNotice();
				break;
			// Tab 4 only sends message 1107; its reply sets petKind.
			case 4:
				cGame.s_connect.SendMessage((short) 1107);
				cGameUI.showNotice();
				break;
			}
		}
	}

	/** 发送消息2505 */
	public static void sendVipRequest() {
		cGame.sendMessage((short) 2505, 0);
	}

	/** 发送选中选项的编号 */
	public static void sendDropSelect() {
		cGame.sendMessage((short) 2502, 
				cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, 
						((MWLibVector) rewardOptions.elementAt(selectedOption)).getByte(0)));
	}

	public static void updateTasks() {
		int[][] hEq = gridSlots;
		for (int i = 0; i < hEq.length; i++) {
			for (int j = 0; j < slotLayout.length; j++) {
				if (hEq[i][0] == slotLayout[j][0] && 
						(slotLayout[j][1] == -1 || slotLayout[j][1] == hEq[i][3])) {	//同位置
					cUIComponent uic = cGameUI.getComponent(35, slotLayout[j][2]);	//更新屏幕显示坐标
					hEq[i][7] = uic.x;
					hEq[i][8] = uic.y;
					hEq[i][9] = uic.width;
					hEq[i][10] = uic.height;
					break;
				}
			}
		}
		if (playerGrid == null || playerGrid.length < gridSlots.length) { //重建所有显示对象
			playerGrid = new MWLibPlayer[hEq.length][2];
		}
		for (int i = 0; i < hEq.length; i++) {
			if (hEq[i][2] == -1) {
				playerGrid[i][0] = null;
			} else {
				if (playerGrid[i][0] == null) {
					playerGrid[i][0] = new MWLibPlayer(cGame.altSprites[1], 0, 0);
				}
				playerGrid[i][0].SetAnim(hEq[i][2], -1);
			}
			if (hEq[i][4] == -1) {
				playerGrid[i][1] = null;
			} else {
				if (hEq[i][0] == 1) {
					if (playerGrid[i][1] == null) {
						playerGrid[i][1] = new MWLibPlayer(cGame.altSprites[2], 0, 0);
					}
					playerGrid[i][1].SetAnim(hEq[i][4] * 5 + (hEq[i][6] - 1), -1);
				} else {
					if (playerGrid[i][1] == null) {
						playerGrid[i][1] = new MWLibPlayer(cGame.altSprites[1], 0, 0);
					}
					playerGrid[i][1].SetAnim(hEq[i][4], -1);
				}
			}
		}
	}

	public static void paintGridPlayers() {
		if (playerGrid != null) {
			cUIContainer hUic = cGameUI.uiList[35].containers[0];
			for (int i = 0; i < playerGrid.length; i++) {
				
				MWLib.SetColor(0xFF0000);
				MWLib.DrawRect(gridSlots[i][7] + hUic.baseX, gridSlots[i][8] + hUic.baseY, gridSlots[i][9], gridSlots[i][10]);
				
				if (playerGrid[i][0] != null) {
					playerGrid[i][0].Update(MWLib.s_game_frameDT);
					playerGrid[i][0].SetPos(gridSlots[i][7] + gridSlots[i][9] / 2 + hUic.baseX, gridSlots[i][8] + gridSlots[i][10] / 2 + hUic.baseY);
					playerGrid[i][0].Render();
				}
				if (playerGrid[i][1] != null) {
					playerGrid[i][1].Update(MWLib.s_game_frameDT);
					playerGrid[i][1].SetPos(gridSlots[i][7] + gridSlots[i][9] / 2 + hUic.baseX, gridSlots[i][8] + gridSlots[i][10] / 2 + hUic.baseY);
					playerGrid[i][1].Render();
				}
			}
		}
	}

	public static void tickGridTimers() {
		if (gridSlots != null) {
			for (int i = 0; i < gridSlots.length; i++) {
				if (gridSlots[i][5] > 0) {
					gridSlots[i][5] -= MWLib.s_game_frameDT;
					if (gridSlots[i][5] <= 0) {
						cGame.sendMessage((short) 934, getSlotIndex(gridSlots[i][0], gridSlots[i][3]));
					}
				}
			}
		}
	}

	public static void handleMiscInput() {
		cGameUI.paintUi(36);
		if (cGameUI.clicked) {
			switch (cGameUI.keyCode) {
			case 1:
				cGame.setPendingState(9);
				break;
			case 3:
				s_connect.SendMessage((short) 933);
				break;
			}
		}
	}

    public static int fashionScroll;

    public static int listStart;

    public static Vector roleList;

    public static Vector roleItems;

    public static int roleListIndex;

    public static int roleListSize;

    public static boolean roleListOpen;

    public static Vector extraList;

    public static int extraIndex;

    public static int selectedRecord;

    public static int recordFilter;

    public static int curPage;

    public static int recordScroll;

    public static int[][] roleSlots;

    public static int[][] equipRows;

    public static boolean gridPanelOpen;

    public static boolean goodsPanelOpen;

    public static int gridScroll;

    public static int curSlot;

    public static boolean countdownOpen;

    public static boolean filterMenuOpen;

    public static int roleMode;

    public static String roleText;

    public static int roleIndex = -1;

    public static int roleCount;

    public static int roleKind;

    public static int rolePage;

    public static byte roleType;

    public static int selectedId = -1;

    public static int[] infoList = new int[8];

    public static void paintRoleDetail()
    {
        cGameUI.updateUiAt(36);
        cUIComponent[] components = cGameUI.uiList[36].containers[0].components;
        for (int i = 0; i < components.length; i++)
        {
            switch (components[i].focusId)
            {
                case 7:// 角色名称
                    ((cUILable) components[i]).drawText(cGame.hero.name);
                    break;
                case 14:// 角色大行走图
                    cGameLogin.paintPortrait(cGame.hero.variant, false, cGame.hero.spawnLevel,
                            components[i].getCenterX(), components[i].getCenterY() + 10);
                    break;
                case 5:
                    cGameUtils.drawColoredString(g, "" + infoList[0],
                            components[i].extraData, components[i].getScreenX() + components[i].width,
                            components[i].getCenterY(), 6);
                    break;
                case 8:// 进度条
                    if (infoList[2] != 0)
                    {
                        int wt = infoList[1] * components[i].width / infoList[2];
                        cGame.paintClippedSprite(3, 26, components[i].getScreenX(),
                                components[i].getScreenY(), wt, components[i].height,
                                components[i].width, true);
                    }
                    break;
                case 9:
                    ((cUILable) components[i]).drawText("" + infoList[3]);
                    break;
                case 10:
                    ((cUILable) components[i]).drawText("" + infoList[4]);
                    break;
            }
        }
    }

    public static void paintRoleEquipGrid()
    {
        cGameUI.updateUiAt(37);
        cUIComponent[] components = cGameUI.uiList[37].containers[0].components;
        for (int i = 0; i < components.length; i++)
        {
            switch (components[i].focusId)
            {
                case 1:
                case 2:
                    components[i].draw();
                    break;
                case 3:
                {
                    SetClip(components[i].getScreenX(), components[i].getScreenY(),
                            components[i].width, components[i].height);
                    int x = components[i].getScreenX();
                    int y = components[i].getScreenY();
                    for (int row = 0; row < equipRows.length; row++)
                    {
                        updateEquipSlots(equipRows[row], x, gridScroll + y);
                        y += 72;
                    }
                    cGame.resetClip();
                    // 滚动条
                    int maxScroll = (equipRows.length - 4) * 72;
                    cGameUI.drawScrollBar(cGame.altSprites[1], 21, false,
                            components[i].getScreenX() + components[i].width, components[i].getScreenY(),
                            components[i].height, -gridScroll, maxScroll);
                    break;
                }
                case 4:
                    ((cUILable) components[i]).drawText("" + infoList[4]);
                    break;
                default:
                    break;
            }
        }
    }

    public static void handleRoleGridTouch()
    {
        cUIComponent component = cGameUI.getComponent(37, 3);
        int[] touch = cGameUI.getDragDelta(component.getScreenX(),
                component.getScreenY(), component.width, component.height,
                0);
        if (touch != null)
        {
            gridScroll = (short) cGameUI.clampScroll(gridScroll,
                    touch[1], 72 * (equipRows.length), component.height);
        }
        else
        {
            cGameUI.paintUi(37);
            if (cGameUI.clicked)
            {
                switch (cGameUI.keyCode)
                {
                    case 1:
                        // 离开
                        gridPanelOpen = false;
                        break;
                }
            }
            if (!getDragState() && cGameUI.isTouchReleased())
            {
                cUIComponent gridArea = cGameUI.getComponent(37, 3);
                cGameUI.uiList[38].containers[0].baseX = (short) gridArea.getScreenX();
                cGameUI.uiList[38].containers[0].baseY = (short) gridArea.getScreenY();
                component = cGameUI.getComponent(38, 11);
                int x = component.getScreenX();
                int y = component.getScreenY() + gridScroll;

                short width = component.width;
                short height = component.height;
                int i = 0;
                while (i < equipRows.length)
                {
                    if (MWLib.touchReleasePosInArea(new int[]
                            {x, y, width, height}) && MWLib.touchReleasePosInArea(new int[]
                            {gridArea.getScreenX(), gridArea.getScreenY(), gridArea.width, gridArea.height}))
                    {
                        chosenRowId = equipRows[i][0];
                        cGame.sendMessage((short) 921, packByte(chosenRowId));
                        cGameUI.showTextDialog(cGameUtils.getString(72));
                        cGame.resetInput();
                        break;
                    }
                    i++;
                    y += 72;
                }
            }
        }
    }

    public static void paintRoleGoods()
    {
        cGameUI.updateUiAt(39);
        cUIComponent[] components = cGameUI.uiList[39].containers[0].components;
        for (int i = 0; i < components.length; i++)
        {
            if (components[i].focusId >= 3 && components[i].focusId <= 5)
            {
                cUIButton button = (cUIButton) components[i];
                if (button.focusId == buttonState)
                {
                    cGameUI.drawButton(button.textId, 2, button);
                }
                else
                {
                    button.draw();
                }
            }
            else
            {
                components[i].draw();
            }
        }

        // 列表条绘制
        cUIComponent component = cGameUI.getComponent(39, 1);
        cGameGoods.bagGoods.paintGridAt(component.getScreenX(), component.getScreenY(), true);
        // 物品浮动框绘制
        cGameGoods.drawGoodsTip(cGoods.getActiveGrid(), cGoods.getActiveGrid().selectedIndex, false);
        cGameGoods.paintPanel2();
    }

    public static void handleRoleGoodsInput()
    {
        cGameUI.paintUi(39);
        if (cGameUI.clicked)
        {
            if (buttonState != cGameUI.keyCode)
            {
                switch (cGameUI.keyCode)
                {
                    case 2:
                        goodsPanelOpen = false;
                        break;
                    case 3:
                        buttonState = cGameUI.keyCode;
                        cGameGoods.bagGoods.applyFilter(1);
                        break;
                    case 4:
                        buttonState = cGameUI.keyCode;
                        cGameGoods.bagGoods.applyFilter(10);
                        break;
                    case 5:
                        buttonState = cGameUI.keyCode;
                        cGameGoods.bagGoods.applyFilter(9);
                        break;
                }
            }
        }
        cGameGoods.handleTouch();

        cUIComponent cff = cGameUI.getComponent(39, 1);
        int result = cGameGoods.bagGoods.handleClick(cff.getScreenX(),
                cff.getScreenY());
        if ((result & 0xFFFF0000) >> 16 != 0)
        {
            cGameGoods.layoutItemPanel(cGameGoods.bagGoods.getSelectedItem(), 67, 90, (int[][]) null);
        }
    }

    public static void paintCountdownPanel()
    {
        cUIComponent[] comps = cGameUI.uiList[40].containers[0].components;
        cGameUI.uiList[40].containers[0].draw();
        for (int i = 0; i < comps.length; i++)
        {
            switch (comps[i].focusId)
            {
                case 1:
                    // 名字
                    ((cUILable) comps[i]).drawText(nameText);
                    break;
                case 6:
                    // 时间
                    ((cUILable) comps[i]).drawText(cGameUtils.formatTime(countdownLeft / 1000, 1));
                    break;

                case 4:
                    // 进度条
                    int fw = cGame.altSprites[3].GetFrameWidth(17);
                    int wt = (countdownTotal - countdownLeft) * fw / countdownTotal - 6;
                    cGame.altSprites[3].PaintFrame(g, 17, comps[i].getScreenX(), comps[i].getScreenY(), 0);
                    cGame.paintClippedSprite(3, 18,
                            comps[i].getScreenX() + 3, comps[i].getScreenY(),
                            wt, comps[i].height, fw, true);
                    break;
                case 5:
                    // 等级
                    ((cUILable) comps[i]).drawText(cGameUtils.getString(84)
                            + levelType + cGameUtils.getString(1545));
                    break;
                default:
                    comps[i].draw();
                    break;
            }
        }
    }

    public static void updateCountdownPanel()
    {
        countdownLeft -= MWLib.s_game_frameDT;
        if (countdownLeft <= 0)
        {
            countdownOpen = false;
        }
        cUIContainer container = cGameUI.uiList[40].containers[0];
        cGameUI.paintUi(40);
        if (cGameUI.clicked)
        {
            switch (cGameUI.keyCode)
            {
                case 3:
                    cGame.sendMessage((short) 932, getSlotIndex(gridSlots[curSlot][0], gridSlots[curSlot][3]));
                    cGameUI.showTextDialog(cGameUtils.getString(72));
                    break;
                case 8:
                    cGame.sendMessage((short) 927, getSlotIndex(gridSlots[curSlot][0], gridSlots[curSlot][3]));
                    cGameUI.showTextDialog(cGameUtils.getString(72));
                    break;
            }
        }
        if (cGameUI.isTouchReleased()
                && !touchReleasePosInArea(new int[]
                        {container.getX(), container.getY(), container.width, container.height}))
        {
            countdownOpen = false;
            cGame.resetInput();
        }
    }

    public static void refreshMenuTitle()
    {
        cGameUI.updateUiAt(49);
        ((cUILable) cGameUI.getComponent(49, 1)).drawText(
                cGameUtils.getString(1539 + gridSlots[curSlot][0] - 4));
        if (selectedTree != null)
        {
            paintTreeDetail();
        }
    }

    // 学习技能处理
    public static void handleRoleTreeInput()
    {
        cUIComponent com = cGameUI.getComponent(54, 4);
        int[] sc = cGameUI.getDragDelta(com.getScreenX(), com.getScreenY(),
                com.width, com.height, 0);
        if (sc != null)
        {
            //拖动
            detailScroll = cGameUI.clampScroll(detailScroll,
                    sc[1], detailHeight, com.height);

        }
        else
        {
            cGameUI.paintUi(49);
            if (cGameUI.clicked)
            {
                switch (cGameUI.keyCode)
                {
                    case 2: // 关闭
                        clearTreePanel();

                        break;
                }
            }
            if (!getDragState())
            {
                //点击技能树结点
                if (cGame.isStateFive())
                {
                    cTree tree = cGameUI.createTree(treeUI);

                    if (tree == null)
                    {
                        return;
                    }
                    if (tree.isEnabled())
                    {
                        // 叶节点
                        if (tree.getChildCount() == 0)
                        {
                            parentTree = tree;
                            cGame.sendMessage((short) 930, packPair(gridSlots[curSlot][0], parentTree.tags[0]));
                            cGameUI.showTextDialog(cGameUtils.getString(72));
                            return;
                        }
                    }
                    else
                    {
                        // 获取描述
                        selectedTree = tree;
                        detailScroll = 0;
                        String desc[][] = (String[][]) detailCache.get(new Integer(selectedTree.tags[0]));
                        if (desc == null)
                        {
                            cGame.sendMessage((short) 931, writeByteInt(gridSlots[curSlot][0], selectedTree.tags[0]));
                            cGameUI.showTextDialog(cGameUtils.getString(72));
                            return;
                        }
                    }
                }

                if (selectedTree != null)
                {
                    cGameUI.paintUi(54);
                    if (cGameUI.clicked)
                    {
                        switch (cGameUI.keyCode)
                        {
                            case 2:
                                cGame.sendMessage((short) 926,
                                        findFrameIndex(gridSlots[curSlot][0],
                                        gridSlots[curSlot][3], "" + selectedTree.tags[0], 0));
                                cGameUI.showTextDialog(cGameUtils.getString(72));
                                clearTreePanel();
                                cGame.resetInput();
                                break;
                            case 3: // 描述
                                String desc[][] = (String[][]) detailCache.get(new Integer(selectedTree.tags[0]));
                                cGameUI.showMessage(desc[0][5]);
                                break;
                        }
                    }
                }
            }
        }
    }

    public static void paintTreeDetail()
    {
        cGameUI.updateUiAt(54);
        String desc[][] = (String[][]) detailCache.get(new Integer(selectedTree.tags[0]));
        if (desc == null)
        {
            return;
        }
        // 技能名
        ((cUILable) cGameUI.getComponent(54, 1)).drawText(
                selectedTree.getTexts()[0]);
        // 获取图标
        cUILable imageLable =
                (cUILable) cGameUI.getComponent(54, 5);
        cGame.paintElement(0, Integer.parseInt(desc[1][0]),
                imageLable.getCenterX(), imageLable.getCenterY());
        // 描述面板
        cUIComponent com = cGameUI.getComponent(54, 4);
        int y = com.getScreenX(), x = com.getScreenY() + detailScroll;
        SetClip(com.getScreenX(), com.getScreenY(), com.width, com.height);
        int rowHeight = 26;
        SetColor(0x481a03);
        DrawString(g, cGameUtils.getString(1553), y, x, 0x14);
        if (Integer.parseInt(desc[1][1]) > gridSlots[curSlot][1])
        {
            SetColor(0xffff0000);
        }
        DrawString(g, desc[0][1], 120 + y, x, 0x14);
        x += rowHeight;
        SetColor(0x481a03);
        DrawString(g, cGameUtils.getString(1552), y, x, 0x14);
        DrawString(g, desc[0][2] + cGameUtils.getString(1027), 120 + y, x,
                0x14);
        x += rowHeight;
        DrawString(g, cGameUtils.getString(1033), y, x, 0x14);
        DrawString(g, desc[0][4] + "-" + desc[0][3], 120 + y, x, 0x14);
        x += rowHeight;
        DrawString(g, cGameUtils.getString(29), y, x, 0x14);
        x += rowHeight;
        int itemrowHeight = 78;
        for (int i = 0, p = 0; i < desc[1].length / 5; i++, p += 5)
        {
            int hasCont = cGameGoods.countItemsById(Integer.parseInt(desc[1][p + 0]));
            // 图标
            SetColor(0x481a03);
            cGame.paintElement(0, Integer.parseInt(desc[1][p + 1]),
                    32 + y, x + 32);

            // 名字
            cGame.SetColor(cGameGoods.colorTable[Integer.parseInt(desc[1][p + 2])]);
            DrawString(g, desc[1][p + 3], 100 + y, x, 0x14);
            // 数量
            if (Integer.parseInt(desc[1][p + 4]) > hasCont)
            {
                SetColor(0xffff0000);
            }
            DrawString(g, desc[1][p + 4] + "/" + hasCont, 100 + y, x + 26, 0x14);
            x += itemrowHeight;
        }
        detailHeight = x - (com.getScreenY() + detailScroll);
        SetClip(com.getScreenX(), com.getScreenY(), com.width, com.height);
        cGame.resetClip();
    }

    public static void paintRecordPanel()
    {
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(1125), 0xffedba61, 0xff000000, cGame.offsetX + 90, cGame.offsetY + 77, 3);
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(petSpriteIds[recordFilter]), 0xffffffff, 0xff000000, cGame.offsetX + 738, cGame.offsetY + 25, 3);
        SetClip(cGame.offsetX + 177, cGame.offsetY + 88, 612, 337);
        int tempX = cGame.offsetX + 180;
        for (int i = 0; i < partyList.size(); i++)
        {
            MWLibVector vector = (MWLibVector) partyList.elementAt(i);
            if (counterY + tempX > 27 && counterY + tempX < cGame.offsetX + 789)
            {
                // 绘制头像框
                if (i != counterS)
                {
                    cGame.sprites[3].PaintFrame(g, 570, counterY + tempX, cGame.offsetY + 105, 0);
                }
                else
                {
                    cGame.sprites[3].PaintFrame(g, 571, counterY + tempX, cGame.offsetY + 105, 0);
                }
                cGameUtils.drawOutlinedString(g, vector.getUTF(7), 0xffffffff, 0xff000000, cGame.offsetX + 254 + counterY + i * 153, cGame.offsetY + 390, 3);

                cGameUtils.drawOutlinedString(g, vector.getUTF(1), cGameGoods.colorTable[vector.getByte(2)], 0xff000000, cGame.offsetX + 254 + counterY + i * 153, cGame.offsetY + 120, 3);
                cGame.strFmtDraw((Vector) recordLayouts.elementAt(i), cGame.offsetX + 254 + counterY + i * 153, cGame.offsetY + 251);
                if (vector.getByte(6) == 1)
                {
                    cGame.pushRect(counterY + tempX, cGame.offsetY + 105,
                            cGame.sprites[3].GetFrameWidth(571),
                            cGame.sprites[3].GetFrameHeight(571),
                            0xAa000000
                    );
                }

            }
            tempX += 153;
        }
        cGame.resetClip();

        if (leaderVector != null)
        {
            // The leader card is highlighted (frame 571) only while counterS is -1.
            if (counterS != -1)
            {
                cGame.sprites[3].PaintFrame(g, 570, cGame.offsetX + 17, cGame.offsetY + 105, 0);
            }
            else
            {
                cGame.sprites[3].PaintFrame(g, 571, cGame.offsetX + 17, cGame.offsetY + 105, 0);
            }
            cGameUtils.drawOutlinedString(g, leaderVector.getUTF(1), cGameGoods.colorTable[leaderVector.getByte(2)], 0xff000000, cGame.offsetX + 90, cGame.offsetY + 120, 3);
            cGameUtils.drawOutlinedString(g, leaderVector.getUTF(7), 0xffffffff, 0xff000000, cGame.offsetX + 90, cGame.offsetY + 390, 3);
            cGame.strFmtDraw(mainLayout, cGame.offsetX + 90, cGame.offsetY + 251);
        }

        // 本页
        String numberString = "";
        if (pageCount == 0)
        {
            numberString = "1/1";
        }
        else
        {
            numberString = (curPage + 1) + "/" + pageCount;
        }
        cGameUtils.drawColoredString(g, numberString, 0xffffffff, cGame.offsetX + 177, cGame.offsetY + 445, 20);
        // 绘制页指示器
        cGameNotice.drawPageDots(cGame.offsetX + 317, cGame.offsetY + 445, pageCount, curPage);
    }

    public static void buildRecordLayouts()
    {
        if (recordLayouts == null)
        {
            recordLayouts = new Vector();
        }
        else
        {
            recordLayouts.removeAllElements();
        }

        for (int i = 0; i < partyList.size(); i++)
        {
            MWLibVector vector = (MWLibVector) partyList.elementAt(i);
            Vector fsLayout = new Vector();
            String skillstring = cGameGoods.wrapTagged(vector.getUTF(8), 0xff3bd8ff, 0xff000000);
            cGame.strFmtReset(fsLayout, 0, 0);
            cGame.strFmtText(fsLayout, skillstring, 142, 26, 3, true);
            recordLayouts.addElement(fsLayout);
        }

        if (leaderVector != null)
        {
            if (mainLayout == null)
            {
                mainLayout = new Vector();
            }
            else
            {
                mainLayout.removeAllElements();
            }
            String skillstring = cGameGoods.wrapTagged(leaderVector.getUTF(8), 0xff3bd8ff, 0xff000000);
            cGame.strFmtReset(mainLayout, 0, 0);
            cGame.strFmtText(mainLayout, skillstring, 142, 26, 3, true);
        }
    }

    public static void refreshRoleInfo()
    {
        ((cUIButton) cGameUI.getComponent(86, 0, 1)).state = 2;
        // counterS is -1 for the leader card, -2 when there is neither a leader nor party
        // entries, and otherwise an index into partyList.
        if (counterS == -1 || counterS == -2)
        {
            if (counterS != -2)
            {
                if (leaderVector.getByte(5) == 0)
                {
                    cUIButton button = ((cUIButton) cGameUI.getComponent(86, 0, 1));
                    button.imageType = 8;
                    button.imageIndex = 319;
                    button.state = 2;
                }
                else if (leaderVector.getByte(5) == 1)
                {
                    cUIButton button = ((cUIButton) cGameUI.getComponent(86, 0, 1));
                    button.imageType = 8;
                    button.imageIndex = 319;
                    button.state = 0;
                }
                cUIButton button = ((cUIButton) cGameUI.getComponent(86, 0, 2));
                button.imageType = 8;
                button.imageIndex = 55;
                button.state = 0;
            }
            else
            {
                ((cUIButton) cGameUI.getComponent(86, 0, 2)).state = 2;
                ((cUIButton) cGameUI.getComponent(86, 0, 1)).state = 2;
            }
        }
        else
        {
            MWLibVector vector = ((MWLibVector) partyList.elementAt(counterS));
            if (vector.getByte(4) == 1)
            {
                ((cUIButton) cGameUI.getComponent(86, 0, 1)).state = 2;
                cUIButton button = ((cUIButton) cGameUI.getComponent(86, 0, 2));
                button.imageType = 8;
                button.imageIndex = 318;
                button.state = 0;
            }
            else if (vector.getByte(5) == 1 && vector.getByte(6) == 1)
            {
                cUIButton button = ((cUIButton) cGameUI.getComponent(86, 0, 1));
                button.imageType = 8;
                button.imageIndex = 319;
                button.state = 0;
                button = ((cUIButton) cGameUI.getComponent(86, 0, 2));
                button.imageType = 8;
                button.imageIndex = 318;
                button.state = 1;
            }
            else if (vector.getByte(5) == 1 && vector.getByte(6) == 0)
            {
                cUIButton button = ((cUIButton) cGameUI.getComponent(86, 0, 1));
                button.imageType = 8;
                button.imageIndex = 319;
                button.state = 0;
                button = ((cUIButton) cGameUI.getComponent(86, 0, 2));
                button.imageType = 8;
                button.imageIndex = 318;
                button.state = 0;
            }
            else if (vector.getByte(5) == 0 && vector.getByte(6) == 1)
            {
                cUIButton button = ((cUIButton) cGameUI.getComponent(86, 0, 2));
                button.imageType = 8;
                button.imageIndex = 318;
                button.state = 1;
            }
            else if (vector.getByte(6) == 0)
            {
                cUIButton button = ((cUIButton) cGameUI.getComponent(86, 0, 2));
                button.imageType = 8;
                button.imageIndex = 318;
                button.state = 0;
            }
        }
    }

    public static void paintPartyGrid()
    {
        // 背景
        cGameGoods.paintPanelFrame(cGame.offsetX + 688,
                cGame.offsetY + 41, 105, (petSpriteIds.length * 50), 0xe5907854);
        for (int i = 0; i < petSpriteIds.length; i++)
        {
            // 判断是否触屏
            if (cGameUI.isTouchReleaseInRect(cGame.offsetX + 694, cGame.offsetY + 46 + i * 50, 103, 45, true))
            {
                // 按钮
                cGame.sprites[4].PaintAFrame(g, 327, 1, cGame.offsetX + 694, cGame.offsetY + 46 + i * 50, 0);
            }
            else
            {
                // 按钮
                cGame.sprites[4].PaintAFrame(g, 327, 0, cGame.offsetX + 694, cGame.offsetY + 46 + i * 50, 0);
            }
            // 文字
            cGameUtils.drawOutlinedString(g, cGameUtils.getString(petSpriteIds[i]), 0xffffffff, 0xff000000, cGame.offsetX + 738, cGame.offsetY + 65 + i * 50, 3);
        }
    }

    public static void handleRecordTouch()
    {
        for (int i = 0; i < petSpriteIds.length; i++)
        {
            if (cGameUI.isTouchReleaseInRect(cGame.offsetX + 694, cGame.offsetY + 46 + i * 50, 103, 45, true))
            {
                // Refilter before updating the buttons. filterRecords resets counterS and
                // partyList, which refreshRoleInfo reads.
                recordFilter = i;
                cGame.DisableNextRelase();
                sidePanelOpen = false;
                counterY = 0;
                filterRecords();
                refreshRoleInfo();
                break;
            }
        }
        if (m_releaseX != -1)
        {
            if (sidePanelOpen)
            {
                sidePanelOpen = false;
            }
        }
    }

    public static void filterRecords()
    {
        if (partyList == null)
        {
            partyList = new Vector();
        }
        else
        {
            partyList.removeAllElements();
        }
        if (recordFilter == 0)
        {
            for (int i = 0; i < allRecords.size(); i++)
            {
                partyList.addElement((MWLibVector) allRecords.elementAt(i));
            }
        }
        else if (recordFilter == 1)
        {
            for (int i = 0; i < allRecords.size(); i++)
            {
                MWLibVector vector = (MWLibVector) allRecords.elementAt(i);
                if (vector.getByte(4) == 1)
                {
                    partyList.addElement(vector);
                }
            }
        }
        else if (recordFilter == 2)
        {
            for (int i = 0; i < allRecords.size(); i++)
            {
                MWLibVector vector = (MWLibVector) allRecords.elementAt(i);
                if (vector.getByte(5) == 0)
                {
                    partyList.addElement(vector);
                }
            }
        }
        else if (recordFilter == 3)
        {
            for (int i = 0; i < allRecords.size(); i++)
            {
                MWLibVector vector = (MWLibVector) allRecords.elementAt(i);
                if (vector.getByte(5) == 1)
                {
                    partyList.addElement(vector);
                }
            }
        }
        if (partyList.size() == 0)
        {
            curPage = 0;
            pageCount = 0;
            if (leaderVector != null)
            {
                counterS = -1;
            }
            else
            {
                counterS = -2;
            }
        }
        else
        {
            if (leaderVector == null)
            {
                counterS = 0;
            }
            else
            {
                counterS = -1;
            }
            curPage = 0;
            pageCount = partyList.size() % 4 == 0 ? partyList.size() / 4 : partyList.size() / 4 + 1;
        }
        buildRecordLayouts();
    }

    public static int counterS;

    public static int counterU;

    public static int counterY;

    public static int counterZ;

    public static int aoVal = 0;

    public static int apVal = 0;

    public static void updateButtons() {
        cUIButton b = (cUIButton)cGameUI.getComponent(0x56, 0, 0xa);
        b.imageType = 8;
        b.imageIndex = 0x147;
        b.state = 0;
        buttonState=0;

        if ((partyList != null && partyList.size() != 0) || (leaderVector != null)) {
            if ((leaderVector != null) && (leaderVector.getByte(3) == 1)) {
                counterS=-1;

                b = (cUIButton)cGameUI.getComponent(0x56, 0, 2);
                b.imageType = 8;
                b.imageIndex = 0x37;
                b.state = 0;

                if (leaderVector.getByte(5) == 1) {
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 1);
                    b.imageType = 8;
                    b.imageIndex = 0x13f;
                    b.state = 0;
                } else {
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 1);
                    b.state = 2;
                }
            } else if ((partyList != null) && (partyList.size() > 0)) {
                counterS=0;

                if (((MWLibVector)partyList.elementAt(counterS)).getByte(4) == 1) {
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 1);
                    b.state = 2;
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 2);
                    b.imageType = 8;
                    b.imageIndex = 0x13e;
                    b.state = 0;
                } else if ((((MWLibVector)partyList.elementAt(counterS)).getByte(5) == 1) && (((MWLibVector)partyList.elementAt(counterS)).getByte(6) == 1)) {
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 1);
                    b.imageType = 8;
                    b.imageIndex = 0x13f;
                    b.state = 0;
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 2);
                    b.imageType = 8;
                    b.imageIndex = 0x13e;
                    b.state = 1;
                } else if ((((MWLibVector)partyList.elementAt(counterS)).getByte(5) == 1) && (((MWLibVector)partyList.elementAt(counterS)).getByte(6) == 0)) {
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 1);
                    b.imageType = 8;
                    b.imageIndex = 0x13f;
                    b.state = 0;
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 2);
                    b.imageType = 8;
                    b.imageIndex = 0x13e;
                    b.state = 0;
                } else if ((((MWLibVector)partyList.elementAt(counterS)).getByte(5) == 0) && (((MWLibVector)partyList.elementAt(counterS)).getByte(6) == 1)) {
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 2);
                    b.imageType = 8;
                    b.imageIndex = 0x13e;
                    b.state = 1;
                } else if ((((MWLibVector)partyList.elementAt(counterS)).getByte(6) == 0) && (((MWLibVector)partyList.elementAt(counterS)).getByte(5) == 0)) {
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 1);
                    b.imageType = 8;
                    b.imageIndex = 0x13f;
                    b.state = 2;
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 2);
                    b.imageType = 8;
                    b.imageIndex = 0x13e;
                    b.state = 0;
                }
            }
        }else{
            counterS=-2;
        }

        if (counterS == -2){
            b = (cUIButton)cGameUI.getComponent(0x56, 0, 2);
            b.state = 2;
        }
    }

    public static void handleTouch(){
        int i, startX;

        if(allRecords==null||allRecords.size()==0) //列表为空时不处理
            return;

        startX=cGame.panelX+180;

        for (i = 0; i < partyList.size(); i++) {
            if(counterY+startX > 27 && counterY+startX < (cGame.panelX + 789) && cGameUI.isTouchReleaseInRect(counterY+startX, 105, 153, 337, true)){
                counterS=i;
                refreshRoleInfo();
                cGame.resetInput();
                break;
            }

            startX+=153;
        }


        if(leaderVector != null && cGameUI.isTouchReleaseInRect(cGame.panelX + 17, cGame.panelY + 105, 153, 337, true)){
            counterS=-1;
            refreshRoleInfo();
            cGame.resetInput();
        }


        if (pageCount <= 1 /* 1 页不需要翻页 */ ) {
            return;
        }

        int[] point   = cGameUI.getDragDelta(cGame.panelX + 177, cGame.panelY + 88, 612, 337, 1);
        if (cGameUI.sliderType[1] == 2 ) {
            if (point == null) {
                stepScroll(612);
            }else{
                counterY = (short) cGameUI.clampScroll(counterY, point[0], pageCount * 612, 612);
                if (Math.abs(point[0]) < (612>>1)) {
                    counterZ = point[0];
                }

                cGame.resetInput();
                DisableNextRelase();
            }
        } else {
            stepScroll(612);
        }
    }

    public static void sendMarkPacket(){
        int temp_offset;

        temp_offset=cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)counterU);
        cGame.sendMessage((short) 0x925, cGame.Mem_SetByte(MWLibConnect.temp_byte, temp_offset, (byte) -1));
    }

    public static void sendSelectedRole(){
        cGame.sendMessage((short) 0x926, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, ((MWLibVector)partyList.elementAt(counterS)).getInt(0)));
    }

    public static void sendLeaderRole() {
        cGame.sendMessage((short) 0x927, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, leaderVector.getInt(0)));
    }

    public static void sendActiveRole(){

        if(counterS==-1 && leaderVector!=null)
            cGame.sendMessage((short) 0x928, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, leaderVector.getInt(0)));
        else
            cGame.sendMessage((short) 0x928, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, ((MWLibVector)partyList.elementAt(counterS)).getInt(0)));
    }

    // 【返回值】写入后的偏移。
    public static final int getGoodsSlotId(int slot) {
        return Mem_SetInt(MWLibConnect.temp_byte, 0, slot);
    }

    public static MWLibVector findSlot(int type, int index) {
        MWLibVector recordVector = null;

        if (cursorSide == 0) {
            for(int i=0; i < assistRows.size(); ++i) {
                recordVector = (MWLibVector)assistRows.elementAt(i);
                if (recordVector.getByte(0) == type && recordVector.getByte(1) == index) {
                    break;
                }
            }
        } else {
            for(int i=0; i < assistEntries.size(); ++i) {
                recordVector = (MWLibVector)assistEntries.elementAt(i);
                if (recordVector.getByte(0) == type && recordVector.getByte(1) == index) {
                    break;
                }
            }
        }

        return recordVector;
    }

    public static void handleMenuInput() {
        cGameUI.paintUi(13);
        boolean noCount;
        int index;
        if (cGameUI.clicked) {
            switch(cGameUI.keyCode) {
                case 0:
                    cGameGoods.selectedItem = (cGoods.getActiveGrid()).getSelectedItem();
                    if (cGameGoods.selectedItem != null && cGameGoods.goodsPanelOpen) {
                        noCount = false;
                        if (cGameGoods.selectedItem.m_type == 5 || cGameGoods.selectedItem.m_type == 6) {
                            noCount = true;
                        }

                        String name;
                        if (cGameGoods.selectedItem.m_type == 15) {
                            name = (new StringBuffer()).append(MWLib.ServerStringContainer_Get(2).getValue(cGameGoods.selectedItem.m_data[7])).toString();
                            name = cGameGoods.colorText(name, cGameGoods.colorTable[cGameGoods.selectedItem.m_data[6]]);
                        } else {
                            name = cGameGoods.colorText(cGameGoods.buildItemName(cGameGoods.selectedItem.m_data, 2, noCount), cGameGoods.colorTable[cGameGoods.selectedItem.m_data[6]]);
                        }

                        name = (new StringBuffer()).append(cGameUtils.getString(74)).append(name).toString();
                        if (!noCount) {
                            name = (new StringBuffer()).append(name).append("x").append(cGameGoods.selectedItem.m_count).toString();
                        }

                        cGameUI.showDialog(22, name);
                    } else {
                        cGameUI.showMessage(cGameUtils.getString(1633));
                    }

                    cGameGoods.closeTip();
                    break;
                case 1:
                    cGameGoods.closeTip();
                    if (!cGame.frameReady) {
                        cGame.frameReady = true;
                        cGame.sendMessage((short) 502, cGameGoods.packOneByte((byte) 1));
                    }
            }
            cGameUI.clicked = false;   // the bag's click is used up: its key 1 is also a slot's below and the main menu's
        }

        cGameUI.paintUi(12);
        index = cGameUI.keyCode - 1;
        if (cGameUI.clicked && index > -1) {
            int orderIndex;
            if (cGameRole.bitFlagB == 13) {
                if (index <= 12) {
                    index = cGameRole.menuOrder[index];
                    onGridSelected(3);
                    if (index == selectedGoods.selectedIndex) {
                        if (cGameGoods.goodsPanelOpen) {
                            cGame.currentState = 5;
                        }
                    } else {
                        selectedGoods.selectedIndex = index;
                        curRoleIndex = index;
                    }

                    if (selectedGoods.getSelectedItem() != null) {
                        cGameGoods.layoutItemPanel(selectedGoods.getSelectedItem(), 67, 90, (int[][]) null);
                    } else {
                        if (cGameGoods.goodsPanelOpen) {
                            cGameGoods.closeTip();
                        }

                        cGame.resetInput();
                    }
                }
            } else if (cGameRole.bitFlagB == 14 && index < 12) {
                orderIndex = index + 12;
                index = cGameRole.menuOrder[orderIndex];
                cGameGoods.goodsPanelOpen = true;
                onGridSelected(3);
                if (index == activeGoods.selectedIndex) {
                    cGame.currentState = 5;
                    if (enemyTarget != cGame.hero) {
                        cGame.currentState = 6;
                    }
                } else {
                    activeGoods.selectedIndex = index;
                }

                cGameGoods.layoutItemPanel(activeGoods.getSelectedItem(), 67, 90, (int[][]) null);
            }
            cGameUI.clicked = false;   // the slot's click is used up: its keys 1-12 are also the main menu's (7)
        }

        if (cGame.isState19() && !cGameGuide.waitingUi) {
            cGame.setPendingState(pageIndex);
        }

        if (cGame.isStateFive() && cGameGoods.goodsPanelOpen) {
            cGameGoods.sendUseSelected();
            cGameGoods.bagGoods.selectedIndex = -1;
            cGameGoods.closeTip();
        }
    }

    public static void drawValueBadge(int x, int y, int time) {
        if (time > 0) {
            String tip;

            if (time >= 60000) {
                if (((time/1000)%60) < 10) {
                    tip = "" + (int)time/60000  + ": 0" + (int)(time/1000)%60;
                } else {
                    tip = "" + (int)time/60000  + ":"  + (int)(time/1000)%60;
                }
            } else {
                if ((time/1000) < 10) {
                    tip = "00 : 0" + (int)(time/1000);
                } else {
                    tip = "00 :"  + (int)(time/1000);
                }
            }

            DrawString5(g, tip, 0xffff0000, 0xffffec86, x + 12, y + 12, 3);
        }
    }

    // 【返回值】无。
    public static void setCellState(int x, int y, int w, int textId) {
        String content;

        if (noticeText == null) {
            noticeText = new Vector<String>();
        }

        // 【步骤 1】显示交互信息。
        cGameRole.hasNotice =true;
        // 【步骤 1.1】文本排版初始化。
        strFmtReset(cGameRole.noticeText, 0, 0);
        content = cGameUtils.getString(textId);
        // 【步骤 1.2】文本排版。
        cGameUtils.SetColor(0xffffffff);
        strFmtText(cGameRole.noticeText, cGameGoods.wrapTagged(content, 0xffffffff, 0xff000000), w, 26);
        // 【步骤 1.3】编排行数。
        lineCount   = strFmtGetLines(cGameRole.noticeText);

        // 【步骤 2】设置交互信息位置。
        cGameRole.noticeX = x;
        cGameRole.noticeY = y;
        cGameRole.noticeWidth  = w;
    }

    /*****************************************************************************
     * [函数名称：sendStatusText]
     * [参数说明：[in]msg:要显示的描述信息]
     *****************************************************************************/
     public static void sendStatusText(String msg)
    {
        if(cGame.mode==86)
        {
            if(cGameUI.uiList[114].currentIndex == 0)
                showNotice(50, 200, 400, msg);
        }
    }

    // 【返回值】无
    public static void drawRoleDetail(boolean isFocused) {
        String info, lvStr, tip;
        MWLibSprite iconSprite, headSprite, buttonSprite;
        MWLibVector recordVector;
        byte headIndex;
        int frame, anim, left;
        int width = originX, height = originY;
        int top = cGame.panelY + 70;

        left = (cursorSide == 0 && !isFocused) ? 387 : 30;
        left += 20;
        left += cGame.panelX;
        recordVector     = findSlot(cursorCol, cursorRow);
        iconSprite   = cGame.sprites[4];
        // 【步骤 1】判断记录是否有效。
        if (recordVector.getShort(2) != -1) {
            // 【步骤 1.1】绘制背景。
            cGameGoods.paintPanel(left - 30, top, width + 30, height);
            // 【步骤 1.2】绘制外框。
            cGame.sprites[3].PaintFrame(cGameRole.g, 20, left - 30, top, 0);
            cGameUI.setRect(attackData, left - 20, top - 20, 70, 70);
            cGameUI.setRect(backButtonRect, left, top, width, height);

            int iconX = left + 2;
            int iconY = top + 2;
            frame = iconSprite.GetAnimFrame(94, 0);
            int frameWidth    = iconSprite.GetFrameWidth(frame);
            int frameHeight    = iconSprite.GetFrameHeight(frame);
            int rectWidth   = frameWidth + 20;
            int rectHeight   = frameHeight + 20;

            // 【步骤 2】绘制头像。
            headSprite = (curPetSlot == 0) ? cGame.sprites[0] : cGame.sprites[5];
            headIndex   = recordVector.getByte(4);
            cGame.paintSprite(headSprite, 1, headIndex, iconX + 36, iconY + 36);
            int[] markRect = cGame.sprites[3].GetFrameRect(333);

            if (curPetSlot == 0) {
                if (recordVector.getByte(8) == 0) {
                    cGame.sprites[3].PaintFrame(cGameRole.g, 333, iconX + 36 - markRect[2] / 2, iconY + 36 - markRect[3] / 2, 0);
                } else{
                    cGame.sprites[3].PaintFrame(cGameRole.g, 52, iconX + 36, iconY + 36, 0);
                }
            } else if (recordVector.getByte(8) == 0) {
                cGame.sprites[3].PaintFrame(cGameRole.g, 334, iconX + 36 - markRect[2] / 2, iconY + 36 - markRect[3] / 2, 0);
            } else{
                cGame.sprites[3].PaintFrame(cGameRole.g, 51, iconX + 36, iconY + 36, 0);
            }

            // 【步骤 3】显示名称。
            info    = MWLib.ServerStringContainer_Get(4).getValue(recordVector.getInt(3));
            lvStr = (recordVector.getByte(8) == 0) ? cGameUtils.getString(276) : cGameUtils.getString(275);
            cGameUtils.drawOutlinedString(cGameRole.g, info + "(" + lvStr + ")", 0xff0093ff, 0xff000000, left + (width>>1), iconY + 15, 17);

            // 【步骤 4】显示等级等信息。
            tip    = "";

            if(cGameRole.busyFlag || cGameRole.flagReady) {
                if(cGameRole.flagReady){
                    lvStr = "";
                    for (int star = 1; star <= recordVector.getByte(7); star++) {
                        lvStr += star;
                        lvStr += ((star==recordVector.getByte(7))?cGameUtils.getString(521):(cGameUtils.getString(521) + "/"));
                    }
                    cGameUtils.drawOutlinedString(cGameRole.g, (cGameUtils.getString(259) + " " + lvStr), 0xff0093ff, 0xff000000, left + (width>>1), iconY + 15 + 26, 17);
                } else if (recordVector.getByte(6) == 0) {
                    lvStr = (new StringBuffer()).append(cGameUtils.getString(259)).append(" ").append((int)recordVector.getByte(6)).append("->").append(String.valueOf(recordVector.getByte(6) + 1)).toString();
                    cGameUtils.drawOutlinedString(cGameRole.g, lvStr, 0xff0093ff, 0xff000000, left + (width>>1), iconY + 15 + 26, 17);
                } else {
                    lvStr = (new StringBuffer()).append(cGameUtils.getString(259)).append(" ").append((int)recordVector.getByte(6)).toString();
                    cGameUtils.drawOutlinedString(cGameRole.g, lvStr, 0xff0093ff, 0xff000000, left + (width>>1), iconY + 15 + 26, 17);
                }

                if(cGameRole.flagReady){
                    tip  = cGameGoods.wrapTagged(cGameUtils.getString(1999), 0xffffae69, 0xff000000);
                    tip  = (new StringBuffer()).append(tip).append("\n").append(MWLib.ServerStringContainer_Get(4).getValue(recordVector.getInt(12))).toString();
                }else{
                    tip  = cGameGoods.wrapTagged(cGameUtils.getString(1999), 0xffffae69, 0xff000000);
                    tip  = (new StringBuffer()).append(tip).append("\n").append(MWLib.ServerStringContainer_Get(4).getValue(recordVector.getInt(9))).toString();
                }
            }

            // 【步骤 5】显示需求条件。
            if(cGameRole.flagReady || curPetSlot != 0 || recordVector.getByte(6) == 0){
                if (hasRequirement(cursorSide, cursorCol, cursorRow)) {
                    byte needType  = recordVector.getByte(13);
                    byte needIndex   = recordVector.getByte(14);
                    String needName    = MWLib.ServerStringContainer_Get(4).getValue(findSlot(needType, needIndex).getInt(3));
                    if (recordVector.getByte(15) > 0) {
                        //需求不足时
                        if(findSlot(needType, needIndex).getByte(6) < recordVector.getByte(15)){
                            tip = cGameGoods.wrapTagged(cGameUtils.getString(518) + needName + (int)recordVector.getByte(15), 0xffff0000, 0xff000000) + "\n" + tip;
                        }
                        //需求足够时
                        else{
                            tip = cGameGoods.wrapTagged(cGameUtils.getString(518) + needName + (int)recordVector.getByte(15), 0xff00ff00, 0xff000000) + "\n" + tip;
                        }
                    }
                }

                int nameId    = buttonFrameIds[cGame.hero.variant][cursorSide];
                if (recordVector.getByte(11) > 0) {
                    if(cGameRole.gridCells2[0][cursorSide] >= recordVector.getByte(11)){
                        tip = cGameGoods.wrapTagged(cGameUtils.getString(518) + cGameUtils.getString(nameId) + (int)recordVector.getByte(11), 0xff00ff00, 0xff000000) + "\n" + tip;
                    }
                    else{
                        tip = cGameGoods.wrapTagged(cGameUtils.getString(518) + cGameUtils.getString(nameId) + (int)recordVector.getByte(11), 0xffff0000, 0xff000000) + "\n" + tip;
                    }
                }
            }

            info  = cGameGoods.colorText(tip, 0xff0000ff);

            if(recordVector.getByte(8) == 0)
            {
                int cellValue = getCellValue(recordVector.getShort(2), 2) / 1000;
                if(cellValue!=0)
                    info = info + "\n[\\C]ffffffff[C]" + cGameUtils.getString(283) + "[\\C]ff00b0f0[C] " + cellValue + "[\\C]ffffffff[C] " + cGameUtils.getString(277);
            }


            // 【步骤 6】显示信息内容。
            strFmtReset(cGame.infoText, 0, 0);
            strFmtText(cGame.infoText, info, width - 25);
            // 【步骤 6.1】限制绘制区域。
            SetClip(left, iconY + 72, 280, 230);
            strFmtDraw(cGame.infoText, left, iconY + 72 + curPetLevel);
            // 【步骤 6.2】恢复剪贴区域。
            cGame.resetClip();

            // 【步骤 6.3】行数超过 10 行时显示滚动条。
            if (strFmtGetLines(cGame.infoText) > 10) {
                cGameUI.drawScrollBar(left + 275 + cGame.panelX, top + 85 + cGame.panelY, 230, curPetLevel, strFmtGetLines(cGame.infoText)*26);
            }

            // 【步骤 7】显示操作按钮。
            if (recordVector.getByte(5) == 1 || isFocused) {
                if(isFocused){
                    int buttonY = top + height - frameHeight - 21;
                    int rectY = buttonY - 10;
                    cGameUI.setRect(frameArrowRight, left - 10, rectY, rectWidth, rectHeight);
                    iconSprite.PaintAFrame(cGameRole.g, 96, 0, left, buttonY, 0);

                    int buttonX = left + width - frameWidth - 24;
                    cGameUI.setRect(equipButtonRect, buttonX - 10, rectY, rectWidth, rectHeight);
                    iconSprite.PaintAFrame(cGameRole.g, 97, 0, buttonX, buttonY, 0);
                } else if(cGameRole.cursorPos > 0){
                    frame    = iconSprite.GetAnimFrame(221, 0);
                    int buttonX;
                    if (recordVector.getByte(8) == 0) {
                        buttonX   = left;
                    } else {
                        buttonX   = (width - frameWidth - 20) / 2 + left;
                    }

                    int buttonY = top + height - frameHeight;
                    cGameUI.setRect(frameBackB, buttonX - 10, buttonY - 10, rectWidth, rectHeight);
                    if(recordVector.getByte(6) == 0){
                        iconSprite.PaintAFrame(cGameRole.g, 221, aoVal, buttonX, buttonY, 0);
                    } else{
                        iconSprite.PaintAFrame(cGameRole.g, 222, aoVal, buttonX, buttonY, 0);
                    }

                    aoVal=0;
                }
            }

            // 【步骤 8】显示状态标记。
            if(cGameRole.busyFlag){
                frame    = iconSprite.GetAnimFrame(46, 0);
                anim     = 47;
            } else {
                anim     = 0;
            }

            if(cGameRole.flagReady){
                iconSprite   = cGame.sprites[3];
                frame    = iconSprite.GetAnimFrame(3, 0);
                anim     = 3;
            }

            int flagX = left + width - iconSprite.GetFrameWidth(frame) - 26;
            int flagY = top + 8;
            cGameUI.setRect(flags, flagX, flagY, frameWidth, frameHeight);
            iconSprite.PaintAFrame(cGameRole.g, anim, 0, flagX, flagY, 0);

            // 【步骤 9】显示升级按钮。
            buttonSprite  = cGame.sprites[4];
            if (recordVector.getByte(8) == 0 && recordVector.getByte(6) > 0 && !isFocused) {
                buttonSprite.GetAnimFrame(44, 0);
                int upX = left + width - frameWidth - 24;
                int upY = top + height - frameHeight;
                cGameUI.setRect(detailButtonRect, upX - 10, upY - 10, rectWidth, rectHeight);
                buttonSprite.PaintAFrame(cGameRole.g, 44, apVal, upX, upY, 0);
            }
        }
    }

	public static int listLayout;

	public static cGoods roleGoods;

	public static MWLibPlayer rolePlayer;

	public static int roleState;

	public static int extraValue;

	public static cGoods markedGoods;

	public static int roleParam;

	public static boolean needsRefresh = true;

	public static boolean rankDirty = false;

	public static int assistIndex = 0;

	public static int assistOffset = 0;

	// target filter modes for countTargets
	public static int filterNone = 0;

	public static int filterCampState = 1;

	public static int filterCamp = 2;

	public static int filterCampType = 3;

	public static boolean titleEnabled = true;

	public static void drawItemSlot(int[] itemData, int x, int y, boolean bActive) {
		int[] frameRect = cGame.sprites[3].GetFrameRect(333);
		if (bActive) {
			cGame.sprites[2].PaintFrame(g, 19, x, y, 0);
		}
		if (itemData == null) {
			cGame.sprites[3].PaintFrame(g, 51, x, y, 0);
			cGameUtils.drawColoredString(g, cGameUtils.getString(2452), 0xFF000000, x - 2, y - 8, 3);
			cGameUtils.drawColoredString(g, cGameUtils.getString(2453), 0xFF000000, x - 2, (y - 8) + GetFontHeight(), 3);
		} else {
			int fb = 0;
			int ft = 0;
			if (itemData[2] == 0) {
				fb = 370;
				ft = 333;
			} else {
				fb = 369;
				ft = 52;
			}
			cGame.paintElement(1, itemData[0], x, y);
			if (ft == 333) {
				cGame.sprites[3].PaintFrame(g, ft, x - (frameRect[2] / 2), y - (frameRect[3] / 2), 0);
			} else {
				cGame.sprites[3].PaintFrame(g, ft, x, y, 0);
			}
			cGame.sprites[3].PaintFrame(g, fb, x + 10, y + 10, 0);
			cGameUtils.drawColoredString(g, "" + itemData[8], -1, x + 20, y + 22, 3 | 0);
		}
	}

	public static int getCellValue(int i, int t) {
		int[] v = getUnit(i);
		if (v == null) {
			return 0;
		}
		return v[t];
	}

	public static void clearSelection() {
		cGameUI.updateUiAt(12);
		cGameUI.refreshRoleButtons();
		cGameUI.updateUiAt(13);
		cGameUI.openGuide();
		paintRolePanel(false);
		if (enemyTarget == cGame.hero) {
			cGameGoods.drawStatusNumbers();
		} else if (cursorSide == 1) {
			cGameUtils.drawColoredString(g, cGameUtils.getString(659), -1, 500, 200, 3);
		} else {
			cGameUtils.drawColoredString(g, cGameUtils.getString(659), -1197471, 500, 200, 3);
		}
		cGameGoods.drawGoodsTip(activeGoods, activeGoods.selectedIndex, false);
		cGameGoods.paintPanel2();
	}

	public static void selectSlot(int action) {
		switch (action) {
			case 0:
				refreshGoods();
				if (cGame.frameTimer != 81) {
					petKind = 1;
					cGameUI.selectContainer(8, 0);
				} else if (petKind != 4) {
					cGameUI.selectContainer(8, (petKind + 0) - 1);
				}
				if (!titleEnabled) {
					((cUIButton) cGameUI.getComponent(8, 0, 59)).state = 0x2;
				}
				cGameUI.selectContainer(9, 0);
				return;
			case 1:
				cGame.updateSceneFrame();
				cGameUI.handleMainUpdate();
				handleConnectMessages();
				if (rankDirty) {
					fillRankValues(petKind);
				}
				handleTabInput();
				if (petKind == 4) {
					refreshScroll();
				}
				return;
			case 2:
				SetColor(-1197471);
				cGame.updateWithFlag(false, false);
				int ex = cGame.panelX + 218;
				int ey = cGame.panelY + 118;
				cGameUI.updateUiAt(8);
				cGameUI.refreshRoleGenderButtons();
				if (petKind != 4) {
					cGameLogin.paintPortrait(cGame.hero.variant, true, cGame.hero.spawnLevel, cGame.panelX + 88, (cGame.panelY + 93) - 15);
					drawRadar(cGame.panelX + 595 - 90, cGame.panelY + 145 - 90);
					DrawString5(g, enemyTarget.name, -1, -12568011, cGame.panelX + 220, cGame.panelY + 28, 17);
					if (titleEnabled) {
						if (cGame.hero.titleStyle == -1) {
							DrawString5(g, cGameUtils.getString(2212), -65536, -16777216, cGame.panelX + 400, cGame.panelY + 28, 17);
						} else {
							DrawString5(g, labelText, cGameGoods.colorTable[labelIndex], -16777216, cGame.panelX + 400, cGame.panelY + 28, 17);
						}
					}
					DrawString5(g, cGameUtils.getString(enemyTarget.variant + 250), -24064, -16777216, cGame.panelX + 250, cGame.panelY + 62, 17);
					DrawString5(g, enemyTarget.level + "", -1583, -16777216, cGame.panelX + 420, cGame.panelY + 62, 17);
					SetColor(-65536);
					DrawString(g, enemyTarget.hp + "/" + enemyTarget.power, ex + 120, ey - 20, 17);
					drawProgressBar(ex, ey, enemyTarget.hp, enemyTarget.power, 137);
					SetColor(-16732417);
					int ey2 = ey + 32;
					DrawString(g, enemyTarget.attackLow + "/" + enemyTarget.attackHigh, ex + 120, ey2 - 20, 17);
					drawProgressBar(ex, ey2, enemyTarget.attackLow, enemyTarget.attackHigh, 136);
					if (enemyTarget == cGame.hero) {
						SetColor(-22528);
						int ey3 = ey2 + 32;
						DrawString(g, cGame.hero.attackLevel + "/" + ((int) cGame.hero.skillCount), ex + 120, ey3 - 20, 17);
						drawProgressBar(ex, ey3, cGame.hero.attackLevel, cGame.hero.skillCount, 135);
						SetColor(-6095104);
						int ey4 = ey3 + 32;
						DrawString(g, cGame.hero.shield + "/" + cGame.hero.sightRange, ex + 120, ey4 - 20, 17);
						drawProgressBar(ex, ey4, cGame.hero.shield, cGame.hero.sightRange, 134);
					}
				}
				if (petKind == 4) {
					drawStatList();
				}
				cGameUI.openGuide();
				return;
			case 3:
				slotFlags = null;
				labelText = "";
				actionCounter = 0;
				return;
			default:
				return;
		}
	}

	public static void drawBadge(int l, int x, int y) {
		cGame.sprites[3].PaintFrame(g, l + 665, x, y, 0);
	}

	public static void drawProgressBar2(int l, int x, int y, int per) {
		cGame.sprites[3].PaintFrame(g, 314, x, y, 0);
		int height = cGame.sprites[3].GetFrameHeight(314);
		SetClip(x, y, (cGame.sprites[3].GetFrameWidth(314) * per) / 1000, height);
		cGame.sprites[3].PaintFrame(g, l + 315, x + 2, y + 2, 0);
		cGame.resetClip();
	}

	// Writes the uids of the matching actors of a layer into the shared buffer and returns the write offset
	public static int countTargets(int l, int type) {
		cActor head = cActor.layerHeads[l];

		int offset = 2;
		int count = 0;

		int maxCount = 50;
		if (type == filterCampState) {
			maxCount = 25;
		}
		if (type == filterCamp) {
			maxCount = 15;
		}
		if (type == filterCampType) {
			maxCount = 10;
		}

		if (l == 1 && type != filterCampType) {
			maxCount = 99;
		}

		for (;head != null; head = head.nextInLayer[l]) {
			boolean CTS = false;
			if (head.isBlockingType() == true) {
				cEnemy player = (cEnemy)head;
				if (head != cGame.hero.target
					&& (cGameSystem.isSecondaryEnabled() || player.type != 0 || player.camp != 1)
					&& !head.hasFlag(16392)
					&& (l != 1 || player.camp != 1)) {
					CTS = true;

					if (type == filterCampState) {
						if ((cGame.gameMode == 7 || cGame.gameMode == 9) && player.camp == 1) {
							CTS = false;
						}
					} else if (type == filterCamp) {
						CTS = player.camp != 1;
					} else if (type == filterCampType) {
						CTS = player.camp != 1 && player.type != 1;
					}
				}

				if (CTS) {
					if (count > maxCount) {
						break;
					}
					offset = cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, player.uid);
					count++;
				}
			}
		}

		cGame.Mem_SetCycCount(MWLibConnect.temp_byte, 0, (short)count);

		return offset;
	}

	public static void paintRoleView() {
		if (cGameSocial.mode2 == 1) {
			cGameUI.updateUiAt(60);
			cHeroPet.paused = true;
			drawStatsPanel();
			cHeroPet.paused = false;
			if (cGoods.getActiveGrid().selectedIndex > -1 && cGoods.getActiveGrid().getSelectedItem() != null) {
				cGoods goodsRef = cGoods.getActiveGrid();
				cGameGoods.drawGoodsTip(goodsRef, goodsRef.selectedIndex, goodsRef.gridType == 5);
				cGameGoods.paintPanel2();
			}
		}
	}

	public static void fillRankValues(int rankType) {
		int[] array = new int[5];
		switch (rankType) {
			case 1:
				int total2 = 0;
				for (int k = 0; k < 5; ++k) {
					total2 += Integer.parseInt(cGameUI.getStringValue(5 + k));
				}
				if (total2 == 0) {
					roleImage = null;
					rankDirty = false;
					break;
				}
				for (int k = 0; k < array.length; ++k) {
					array[k] = (Math.max(Math.min(Integer.parseInt(cGameUI.getStringValue(5 + k)) * 1000 / total2, 500), 50) + 250) * 90 * (1 + Math.min(total2, 1000) / 3200) / 1000;
				}
				buildRoleImage(array, palette);
				rankDirty = false;
				break;
			case 2:
				int total3 = 0;
				for (int k = 0; k < 5; ++k) {
					total3 += Integer.parseInt(cGameUI.getStringValue(33 + k));
				}
				if (total3 == 0) {
					roleImage = null;
					rankDirty = false;
					break;
				}
				for (int k = 0; k < array.length; ++k) {
					array[k] = (Math.max(Math.min(Integer.parseInt(cGameUI.getStringValue(33 + k)) * 1000 / (total3 + 1), 500), 50) + 250) * 90 * (1 + Math.min(total3, 1000) / 3200) / 1000;
				}
				buildRoleImage(array, palette);
				rankDirty = false;
				break;
		}
	}

	public static void drawGauge(int value, int x, int y) {
		int start = x;
		int width = cGame.sprites[3].GetFrameWidth(84);
		int offset = 7;
		if (cConnect.protocolVersion >= 8) {
			offset = 9;
		}

		for (int i = 0; i < offset; i++) {
			if (i < value) {
				cGame.sprites[3].PaintFrame(g, 84, ((width * i) + start), y, 0);
			} else {
				cGame.sprites[3].PaintFrame(g, 274, ((width * i) + start), y, 0);
			}
		}
	}

	public static final int packByte(int b0) {
		int i = 0;
		i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, (byte)b0);
		return i;
	}

	public static void drawStatsPanel() {
		int x = cGame.panelX + 130;
		int y = cGame.panelY + 85;
		cEnemy armPlayer = enemyTarget;
		cUIComponent cui = cGameUI.getComponent(60, 0, 19);
		cGame.bgSprites[13].DrawString(g, "" + level, cui.getScreenX() + 20, cui.getScreenY() + 22, 3 | 0);
		if (armPlayer != null) {
			boolean bak = cEnemy.showAllNames;
			cEnemy.showAllNames = true;
			boolean bak2 = enemyTarget.isElite;
			setPlayerSprite(enemyTarget.player.GetSprite());
			defaultPlayer.Update(cGame.s_game_frameDT);
			enemyTarget.isElite = false;
			MWLibPlayer player = defaultPlayer;
			int halfWidth = 110 >> 1;
			player.SetPos(x + 55, y + 100);
			if (armPlayer.hasFlag(8192)) {
				armPlayer.drawSelf(player, armPlayer.savedStats, false);
			} else {
				armPlayer.drawSelf(player, armPlayer.skills, false);
			}
			cEnemy.showAllNames = bak;
			enemyTarget.isElite = bak2;
		}
		DrawString5(g, roleName, -256, -16777216, cGame.panelX + 180, cGame.panelY + 35, 3 | 0);
		y += 13;
		DrawString5(g, selectedIndex + "", -256, -16777216, x + 48, y + 125, 20);
		y += 33;

		DrawString5(g, columnIndex + "", -256, -16777216, x + 48, y + 125, 20);
		y += 33;

		DrawString5(g, cellIndex + "", -256, -16777216, x + 48, y + 125, 20);
		y += 33;

		DrawString5(g, extraValue + "", -256, -16777216, x + 48, y + 125, 20);
		cUIComponent[] components = cGameUI.getUIContainer(60).components;
		if (bitFlagB == 13) {
			for (int i = 0; i < 12; i++) {
				drawGoodsSlot(i, components[i + 2]);
			}
		} else if (bitFlagB == 14) {
			for (int i = 0; i < 12; i++) {
				drawGoodsSlot(i + 12, components[i + 2]);
			}
		}
	}

	public static void registerAssist(int key, int value) {
		boolean bFind = false;
		for (int i = 0; i < 30; ++i) {
			if (cGameAssist.slotData[i * 3 + 0] == key) {
				cGameAssist.slotData[i * 3 + 1] = value;
				cGameAssist.slotData[i * 3 + 2] = value;
				bFind = true;
				break;
			}
		}
		if (!bFind) {
			// 找到没有装备上的
			for (int i = 0; i < 30; ++i) {
				boolean bOK = false;
				for (int j = 0; j < cGameAssist.slotTable.length; ++j) {
					for (int k = 0; k < cGameAssist.slotTable[j].length / 2; ++k) {
						bOK = false;
						for (int l = 0; l < cGameGoods.bagGoods.capacity; ++l) {
							cGameGoods.hoverItem = cGameGoods.bagGoods.getItem(l);
							if (cGameGoods.hoverItem == null
								|| cGameGoods.hoverItem.m_type != 1) {
								continue;
							}
							if (cGameGoods.hoverItem.m_data[0]
								== cGameAssist.slotTable[j][k * 2 + 1]) {
								;
							}
							if (cGameGoods.hoverItem.m_data[7] != cGameAssist.slotData[i * 3 + 0]) {
								continue;
							}
							bOK = true;
						}
					}
				}
				if (!bOK) {
					cGameAssist.slotData[i * 3 + 0] = key;
					cGameAssist.slotData[i * 3 + 1] = value;
					cGameAssist.slotData[i * 3 + 2] = value;
					break;
				}
			}
		}
	}

	public static void drawListItem(int i, int x, int y) {
		int frame = 703;
		if (i == itemIndex) {
			frame = 704;
		}
		cGame.sprites[3].PaintFrame(g, frame, x, y, 0);
		int m_temp = i * 4;

		drawBadge(filteredItems.getByte(m_temp + 2) - 58, x + 5, y + 6);
		String s = filteredItems.getUTF(m_temp + 1);
		int c = cGameGoods.colorTable[filteredItems.getByte(m_temp + 3)];
		cGameUtils.drawOutlinedString(g, s, c, -16777216, x + 94, y + 21, 3 | 0);
	}

	public static void handleConnectMessages() {
		cGameUI.paintUi(8);
		if (cGameUI.clicked) {
			switch (cGameUI.keyCode) {
				case 59:
				case 85:
					if (cConnect.protocolVersion >= 2) {
						cGame.s_connect.SendMessage((short) 2340);
						cGameUI.showNotice();
					}
					break;
				case 60:
				case 86:
					cGame.s_connect.SendMessage((short) 810);
					break;
			}
		}
	}

	public static void updateState(int state) {
		if (state == 0) {
			if (cGameGuide.isGuideActive(7) == false) {
				initBattle();
			}
		}
		if (state == 1) {
			cGame.updateSceneFrame();
			if (cGameAssist.assistActive) {
				activeTable = defaultTable;
				if (cGameUI.isTouchPressInRect(attackData[0], attackData[1], attackData[2], attackData[3], true)) {
	                if (busyFlag || flagReady) {
		                cUIComponent.vibrate();
		                cGameUtils.playSound(10);
		                if (cGameGuide.isGuideActive(7) == false && cGameGuide.isGuideActive(2) == false) {
			                cGameAssist.assistActive = false;
		                }
	                }
				}
				cGameAssist.updateAssist();
				if (cGameUI.isTouchPressed()) {
					moveCursor();
				}
				return;
			} else {
				if (cGame.infoText != null && cGame.infoText.size() != 0 && strFmtGetLines(cGame.infoText) > 10) {
					int[] liftPoint = cGameUI.getDragDelta(listLayout == 0 ? 393 : (cGame.panelX + 23), cGame.panelY + 143, 285, 227, 0);
					if (liftPoint != null) {
						curPetLevel = cGameUI.clampScroll(curPetLevel, liftPoint[1], strFmtGetLines(cGame.infoText) * 26, 227);
					}
				}
				if ((busyFlag || flagReady) && cGameUI.isTouchPressInRect(attackData[0], attackData[1], attackData[2], attackData[3], true)) {
					if ((busyFlag || flagReady) && !cGameGuide.isGuideActive(7) && !cGameGuide.isGuideActive(2)) {
						flagReady = false;
						busyFlag = false;
					}
				} else if (cGameUI.isTouchPressed()) {
					handleTouchInput(busyFlag || flagReady);
				}
			}
			cGameUI.handleMainUpdate();
			handleMenuChange();
		}
		if (state == 2) {
			cGame.updateWithFlag(false, false);
			paintHeader();
			if (assistEntries == null) {
				return;
			}
			if (assistRows == null) {
				return;
			}
			update();
			refreshButtons();
			cGameUI.openGuide();
			if (cGameAssist.assistActive) {
				cGame.pushRect(0, 0, cGame.screenWidth, cGame.screenHeight, -1442840576);
				drawRoleDetail(true);
				cGameUI.updateUiAt(42);
				cGameAssist.drawAllSlots(true);
				cGameGuide.paintGuide();
				return;
			}
		}
		if (state == 3) {
			ServerStringContainer_Get(4).clear();
			assistEntries = null;
			assistRows = null;
			flags = null;
			frameBackB = null;
			detailButtonRect = null;
			backButtonRect = null;
			equipButtonRect = null;
			frameArrowRight = null;
			assistIndex = 0;
			assistOffset = 0;
			cGameAssist.deactivate();
		}
	}

	public static void drawSkillIcon(int x, int y) {

		int[] array = cGame.sprites[3].GetFrameRect(333);
		if (hoverIndex == 0 && hasSkill) {
			cGame.sprites[2].PaintFrame(g, 19, x, y, 0);
		}
		int ft;
		if (dropVector.getByte(5) == 0) {
			ft = 333;
		} else {
			ft = 52;
		}
		cGame.paintElement(1, dropVector.getByte(0), x, y);
		if (ft == 333) {
			cGame.sprites[3].PaintFrame(g, ft, x - (array[2] / 2), y - (array[3] / 2), 0);
		} else {
			cGame.sprites[3].PaintFrame(g, ft, x, y, 0);
		}
	}

	public static void drawItemRow(int i, int x, int y) {
		int frame = 745;
		if (i == hoverIndex && hasSkill) {
			frame = 746;
		}
		cGame.sprites[3].PaintFrame(g, frame, x, y, 0);
		String s = dropVector.getUTF(i * 9 + 1);
		int c = cGameGoods.colorTable[dropVector.getByte(i * 9 + 8)];
		cGameUtils.drawOutlinedString(g, s, c, -16777216, x + 10, y + 2, 20);
	}

	public static final int getSlotIndex(int i, int j) {
		int off = 0;
		off = cGame.Mem_SetByte(MWLibConnect.temp_byte, off, (byte)i);
		off = cGame.Mem_SetByte(MWLibConnect.temp_byte, off, (byte)j);
		return off;
	}

	public static void refreshGoods() {
		rowIndex = 0;
		selectedSlot = -1;
		slotFlags = new int[104];
		cGameUI.stringParams = slotFlags;
		rankDirty = false;
		enemyTarget = cGame.hero;
		cGame.sendMessage((short) 1101, lookupStringId(cGame.hero.name));
		needsRefresh = true;
	}

	public static int[] viewRect;

	public static int[][] roleTable;

	public static int freePoints;

	public static byte cursorState;

	public static int lockState;

	public static MWLibPlayer unlockAnim;

	public static MWLibVector statData;

	public static int roleX;

	public static int roleY;

	public static int roleWidth;

	public static int roleHeight;

	public static byte roleSubType;

	public static int[] roleData;

	public static int pendingId = -1;

	public static Hashtable unitTable = new Hashtable();

	public static Hashtable hiddenUnits = new Hashtable();

	public static Hashtable teamUnits = new Hashtable();

	public static int cooldownDuration = 1000;

	public static int scrollCounter = 0;

	public static int holdCounter = 0;

	public static int skillRange = -1;

	public static int skillRadius = -1;

	public static int lastActiveButtonIndex = -1;

	public static void renderUnits(int side)
	{
		int cellW = cellWidth;
		int cellH = cellHeight;
		int baseTop = gridTop;
		Vector entries;
		if (side == 0)
		{
			entries = new Vector();
			for (int n = 0;n < assistRows.size();n++){
				entries.addElement(assistRows.elementAt(n));
			}
		}
		else
		{
			entries = new Vector();
			for (int n = 0;n < assistEntries.size();n++){
				entries.addElement(assistEntries.elementAt(n));
			}
		}

		for (int n = 0; n < entries.size(); n++)
		{
			int baseX = columnStart[side];
			MWLibVector entry = (MWLibVector)entries.elementAt(n);
			int py = baseTop + entry.getByte(0) * cellH;
			int px = baseX + entry.getByte(1) * cellW;
			if (cGameGuide.isGuideActive(7) && entry.getByte(0) == 0 && entry.getByte(1) == 2 && side == 0)
			{
			  cGameGuide.screenPos[0] = px;
			  cGameGuide.screenPos[1] = py;
			  cGameGuide.cursorIndex = entry.getByte(4);
			  
			}
			// The checks run in order. A cell that already has points (byte 6) stays unlocked even
			// when cursorPos (the free points) is 0. Otherwise it unlocks when it is its own prerequisite (bytes
			// 13/14 equal its position), or when the prerequisite cell's points reach byte 15.
			// Hero level below byte 10, or gridCells2[0][side] below byte 11, keeps it locked.
			lockState = 1;
			if (entry.getByte(6) > 0)
			{
				lockState = 0;
			}
			else if (cursorPos <= 0)
			{
				lockState = 1;
			}
			else if ((cGame.hero.level < entry.getByte(10)) || (gridCells2[0][side] < entry.getByte(11)))
			{
				;
			}
			else if ((entry.getByte(13) == entry.getByte(0)) && (entry.getByte(14) == entry.getByte(1)))
			{
				entry.set(5, (byte)1);
				lockState = 0;
			}
			else
			{
				// bytes 13 and 14 locate the prerequisite cell
				byte linkX = entry.getByte(13);
				byte linkY = entry.getByte(14);
				for (int k = 0; k < entries.size(); k++)
				{
					if ((((MWLibVector)entries.elementAt(k)).getByte(0) == linkX) && (((MWLibVector)entries.elementAt(k)).getByte(1) == linkY))
					{
						if (((MWLibVector)entries.elementAt(k)).getByte(6) >= entry.getByte(15))
						{
							entry.set(5, (byte)1);
							lockState = 0;
						}
					}
				}
			}
			if ((entry.getByte(8) != 0) || (entry.getByte(0) > colCount - 1))
			{
				;
			}
			else
			{
				if (entry.getByte(0) < colCount - 1)
				{
					MWLibVector neighbour = findSlot(entry.getByte(0) + 1, entry.getByte(1));
					if ((neighbour.getByte(15) <= entry.getByte(6)) && (gridCells2[side][0] >= neighbour.getByte(11)))
					{
						cGame.sprites[3].PaintFrame(g, 42, px, py + 30, 0);
					}
					else
					{
						cGame.sprites[3].PaintFrame(g, 435, px, py + 30, 0);
					}
				}
				if (entry.getByte(1) + 1 <= gridCols - 1)
				{
					MWLibVector neighbour = findSlot(entry.getByte(0), entry.getByte(1) + 1);
					if ((neighbour.getByte(15) <= entry.getByte(6)) && (gridCells2[side][0] >= neighbour.getByte(11)))
					{
						drawLink(side, neighbour.getByte(13), neighbour.getByte(14), entry.getByte(0), entry.getByte(1) + 1, false);
					}
					else
					{
						drawLink(side, neighbour.getByte(13), neighbour.getByte(14), entry.getByte(0), entry.getByte(1) + 1, true);
					}
				}
			}
			if ((cursorSide == side) && (cursorCol == entry.getByte(0)) && (cursorRow == entry.getByte(1)))
			{
				cGame.sprites[2].PaintFrame(g, 19, px, py, 0);
				
			}
			if ((entry.getByte(1) - 1 >= 0) && (findSlot(entry.getByte(0),entry.getByte(1) - 1).getByte(8) != 0) && ((entry.getByte(0) != entry.getByte(13)) || (entry.getByte(1) != entry.getByte(14))) && (entry.getByte(8) == 1))
			{
				MWLibVector neighbour = findSlot(entry.getByte(0),entry.getByte(1) + 1);
				if ((neighbour.getByte(6) >= neighbour.getByte(15)) && (gridCells2[side][0] >= neighbour.getByte(11)))
				{
					drawLink(side, entry.getByte(13), entry.getByte(14), entry.getByte(0),entry.getByte(1), false);
				}
				else
				{
					drawLink(side, entry.getByte(13), entry.getByte(14), entry.getByte(0),entry.getByte(1), true);
				}
			}
			cGame.paintSprite(cGame.sprites[lockState == 0 ? 0 : 5], 1, entry.getByte(4), px, py);
			int[] frameRect = cGame.sprites[3].GetFrameRect(333);
			if (lockState == 0)
			{
				if (entry.getByte(8) == 0)
				{
					if (entry.getByte(7) > entry.getByte(6))
					{
						if (cursorPos == 0)
						{
							cGame.sprites[3].PaintFrame(g, 333, px - frameRect[2] / 2, py - frameRect[3] / 2, 0);
						}
						else
						{
							cGame.sprites[3].PaintFrame(g, 333, px - frameRect[2] / 2, py - frameRect[3] / 2, 0);
							unlockAnim.SetPos(px - frameRect[2] / 2 + 0, py - frameRect[3] / 2 + 0);
							unlockAnim.Render();
						}
						cGame.sprites[3].PaintFrame(g, 367, px, py + 9, 0);
						String text = (int)entry.getByte(6) + "/" + (int)entry.getByte(7);
						cGame.bgSprites[20].DrawString(g, text, px + 20, py + 20 + 0, 3);
					}
					else if (entry.getByte(7) == entry.getByte(6))
					{
						cGame.sprites[3].PaintFrame(g, 333, px - frameRect[2] / 2, py - frameRect[3] / 2, 0);
						cGame.sprites[3].PaintFrame(g, 370, px + 9, py + 9, 0);
						String text = "" + (int)(entry.getByte(7));
						cGame.bgSprites[20].DrawString(g, text, px + 20, py + 20 + 0, 3);
					}
					if ((cursorSide == side) && (cursorCol == entry.getByte(0)) && (cursorRow == entry.getByte(1)))
					{
						cursorState = 0;
					}
				}
				else
				{
					if (entry.getByte(7) > entry.getByte(6))
					{
						if (cursorPos == 0)
						{
							cGame.sprites[3].PaintFrame(g, 52, px, py, 0);
						}
						else
						{
							cGame.sprites[3].PaintFrame(g, 52, px, py, 0);
							unlockAnim.SetPos(px - frameRect[2] / 2 + 0, py - frameRect[3] / 2 + 0);
							unlockAnim.Render();
						}
						cGame.sprites[3].PaintFrame(g, 366, px, py + 9, 0);
						String text = (int)entry.getByte(6) + "/" + (int)entry.getByte(7);
						cGame.bgSprites[18].DrawString(g, text, px + 20, py + 20 + 0, 3);
					}
					else if (entry.getByte(7) == entry.getByte(6))
					{
						cGame.sprites[3].PaintFrame(g, 52, px, py, 0);
						cGame.sprites[3].PaintFrame(g, 369, px + 9, py + 9, 0);
						String text = "" + (int)(entry.getByte(7));
						cGame.bgSprites[18].DrawString(g, text, px + 20, py + 20 + 0, 3);
					}
					if ((cursorSide == side) && (cursorCol == entry.getByte(0)) && (cursorRow == entry.getByte(1)))
					{
						cursorState = 0;
					}
				}
			}
			else
			{
				if (entry.getByte(8) == 0)
				{
					cGame.sprites[3].PaintFrame(g, 334, px - frameRect[2] / 2, py - frameRect[3] / 2, 0);
				}
				else
				{
					cGame.sprites[3].PaintFrame(g, 51, px, py, 0);
				}
				cGame.sprites[3].PaintFrame(g, 368, px, py + 9, 0);
				String text = (int)entry.getByte(6) + "/" + (int)entry.getByte(7);
				cGame.bgSprites[19].DrawString(g, text, px + 20, py + 20 + 0, 3);
				if ((cursorSide != side) || (cursorCol != entry.getByte(0)) || (cursorRow != entry.getByte(1)))
				{
					;
				}
				else
				{
					cursorState = 1;
				}
			}
		}
		return;

	}

	public static void drawStatBar(int index, int x, int y)
	{
		if ((index < 3) || (index > 8))
		{
			return;
		}
		short value = enemyList.getShort(index);
		String text = cGameUtils.getString(2493) + (int)value;
		int dy = 3;
		int panelWidth = 206;
		short maxValue = 100;
		int barX = x + dy;
		int barW = value;
		barW = barW >= maxValue ? panelWidth : barW * panelWidth / maxValue;
		cGameUtils.SetColor(-16244689);
		cGameUtils.FillRect(barX - 1, y, barW + 1 + 1, 24);
		cGameUtils.SetColor(-6692096);
		cGameUtils.FillRect(barX, y + 1, barW, 24 - 2);
		barX += 2;
		DrawString5(g, text, -1, -16777216, barX, y + 11, 6);
	}

	public static final int packPair(int first, int second)
	{
		int l = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)first);
		int cur = cGame.Mem_SetByte(MWLibConnect.temp_byte, l, (byte)second);
		return cur;
	}

	public static void refreshScroll()
	{
		int[] rect = cGameUI.getDragDelta(viewRect[0], viewRect[1], viewRect[2], viewRect[3], 0);
		if (rect == null) return;
	    roleFlag = cGameUI.applyScroll(roleFlag, rect[1], viewRect[1], contentRect[3], viewRect[3]);
	}

	public static void removeHidden(int id){
		defaultTable.remove(new Integer(id));
	}

	/**
	 * Like packPair, but the second field is an int written at the offset the byte write
	 * returned.
	 */
	public static final int writeByteInt(int b, int value)
	{
		int i = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)b);
		i = cGame.Mem_SetInt(MWLibConnect.temp_byte, i, value);
		return i;
	}

    public static void drawStatList()
    {
        SetClip(viewRect[0], viewRect[1], viewRect[2], viewRect[3]);
        MWLibSprite sprite = cGame.sprites[3];
        sprite.PaintFrame(g, 521, viewRect[0] + 170, roleFlag + 5, 0);
        cUIComponent pane = cGameUI.getComponent(8, 2, 2);
        cUIComponent pane2 = cGameUI.getComponent(8, 2, 3);
        // the first half of labels holds text ids, the second half the values
        int n = labels.length >> 1;
        for (int k = 0; k < n; k++){
            int rowY = roleFlag + (k + 1) * 50;
            int color = -1;
            switch(k){
                 case 0:
                 case 3:
                 case 5:
                 case 6:
                 case 9:
                 case 11:
                 color = 0xffffd34f;
                 break;

                 case 1:
                 case 4:
                 case 7:
                 case 10:
                 color = 0xffff0000;
                 break;

                 case 2:
                 case 8:
                 case 12:
                 color = 0xff49ff45;
                 break;

                 default:
                 color = 0xffffd34f;
             }
             sprite.PaintFrame(g, 494, viewRect[0], rowY, 0);
             String labelText = cGameUtils.getString(Integer.parseInt(labels[k]) + 1845);
             DrawString5(g, labelText, color, 0xff000000, pane.getScreenX(), rowY + 12, 17);
             DrawString5(g, labels[n + k], color, 0xff000000, pane2.getScreenX() + 25, rowY + 12, 17);
         }

        int thumbH = (viewRect[3] * viewRect[3]) / contentRect[3];
        int thumbX = (viewRect[0] + viewRect[2]) - 11;
        int baseY = cGame.panelY + 25;
        int thumbY = (baseY + ((390 - thumbH) * (viewRect[1] - roleFlag)) / (contentRect[3] - viewRect[3]));
        SetColor(0xF9CB3E);
        cGameUI.drawScrollBar(thumbX, viewRect[1], viewRect[3], roleFlag - viewRect[1], contentRect[3]);
        cGame.resetClip();
    }

    public static int[] getUnit(int index)
	{
		return (int[]) activeTable.get(new Integer(index));
	}

	public static void initBattle () {
		cGame.s_connect.SendMessage ((short)315);
		cGameUI.showTextDialog (cGameUtils.getString (72));
		unlockAnim = new MWLibPlayer (cGame.sprites[3], 0, 0);
		curPetIndex = 0;
		attackData = new int[4];
		unlockAnim.SetAnim (35, -1);
		columnStart = new int[2];
		selectedIndex = 0;
		cellWidth = 80;
		cellHeight = 80;
		originX = 290;
		originY	= 350;
		columnStart[0] = cGame.panelX + 71;
		columnStart[1] = cGame.panelX + 402;
		gridTop	= cGame.panelY + 115;
		cursorSide = 0;
		cursorCol = -1;
		cursorRow = -1;
		busyFlag = false;
		flagReady = false;
		scrollCounter = 0;
		holdCounter = 0;
		frameBackB = new int[4];
		equipButtonRect = new int[4];
		frameArrowRight = new int[4];
		flags = new int[4];
		detailButtonRect = new int[4];
		backButtonRect = new int[4];
	}

	/**
	 * Puts the unit's wait counter (index 5) back to its index 2 value. Units with index 11 equal
	 * to 1 neither start nor receive the shared cooldown. If id is not in activeTable, nothing
	 * changes.
	 */
	public static void expireUnit(int id)
	{
		int[] data = getUnit(id);
		boolean changed = false;
		if (data != null)
		{
			data[5] = data[2];
			if (data[11] != 1)
			{
				cooldownTimer = cooldownDuration;
				changed = true;
			}
		}
		if (changed)
		{
			// every other unit waits at least the shared cooldown
			if (cGame.hero.hasFlag(8192))
			{
				// The table is chosen by hero flags: altTable when both flags are set and it
				// exists, petAttributeTable with flag 8192 alone, defaultTable otherwise.
				Hashtable table = petAttributeTable;
				if (cGame.hero.hasFlag(16777216) && altTable != null)
				{
					table = altTable;
				}
				Enumeration enumeration = table.keys();
				while (enumeration.hasMoreElements())
				{
					Object key = enumeration.nextElement();
					int[] unit = (int[])table.get(key);
					if ((unit[11] != 1) && (unit[5] < cooldownDuration) && (unit[0] != id))
					{
						unit[5] = cooldownDuration;
					}
				}
			}
			else
			{
				Enumeration enumeration = defaultTable.keys();
				while (enumeration.hasMoreElements())
				{
					Object key = enumeration.nextElement();
					int[] unit = (int[])defaultTable.get(key);
					if ((unit[11] != 1) && (unit[5] < cooldownDuration) && (unit[0] != id))
					{
						unit[5] = cooldownDuration;
					}
				}
			}
		}
        return;
	}

	public static void refreshButtons()
	{
		
		cUIComponent[] components = cGameUI.uiList[28].containers[0].components;
		for (int idx = 0; idx < components.length; idx++)
		{
			cUIButton button = (cUIButton)components[idx];
			if (selectedIndex == button.focusId)
			{
				cGameUI.drawButton(button.textId, 2, button);
			}
			else
			{
				button.draw();
			}
		}
		
	}

    public static boolean canSelectUnit(int itemId){
    cGameAssist.errorCode = -1;
    int[] item = getUnit(itemId);
    if (item == null) return false;
    if (item[5] != 0) {
        if (item[11] != 1) {
            cGameAssist.errorCode = 1;
        }
        return false;
    }
    if (!cGame.heroLevelReached(item)) {
        cGameAssist.errorCode = 0;
        return false;
    }

    int s_style = item[8];

   if(s_style == 3){
   	skillRadius = -1;
    skillRange = -1;
    lastActiveButtonIndex = -1;
	return true;
   }
    else
    if(s_style == 0){
        	  if(cGame.hero.target == null){
               skillRadius = -1;
	           skillRange = -1;
               lastActiveButtonIndex = -1;
	         return true;
	      } 
	      if(!cGame.hero.target.isValid()){
				 return false;
        	   }
         lastActiveButtonIndex = itemId;
		 // skill range values are kept in 8-bit fixed point
		 skillRadius = item[10] << 8;
		 skillRange = item[9] << 8; 
		 return true;
    }else if(s_style == 2){
		if((cGame.hero.target == null || !cGame.hero.target.isValid() || ((cEnemy)cGame.hero.target).camp != 1 || (cGame.hero.target.hasFlag(16384) && (item[11] != 4 || !cGame.hero.target.hasFlag(16384))))){
             return false;		
		}
    ((cActor)cGame.hero).setTarget(cGame.hero.target.worldX, cGame.hero.target.worldY);
	 skillRadius = item[10] << 8;
	 skillRange = item[9] << 8;
     lastActiveButtonIndex = itemId;
     return true;
    }else{
	  if(cGame.hero.target != null){
           if(!cGame.hero.target.isValid()){
             cGameAssist.selectTarget(true, 1, true);
			 lastActiveButtonIndex = -1;
			  cGameAssist.cancelPending();
             return false;
           }
		   if((((cEnemy)cGame.hero.target).camp != 2 || cGame.hero.target.hasFlag(16384))){
            cGameAssist.selectTarget(true, 1, true);
             lastActiveButtonIndex = -1;
			 cGameAssist.cancelPending();
             return false;
		   }
		   
		 ((cActor)cGame.hero).setTarget(cGame.hero.target.worldX, cGame.hero.target.worldY);
         skillRadius = item[10] << 8;
         skillRange = item[9] << 8;
         
        lastActiveButtonIndex = itemId;
        return true;
                }
           else{
            cGameAssist.selectTarget(true, 1, true);
            lastActiveButtonIndex = -1;
			 return false;			                 }

    }

    }

     public static void handleMenuChange(){
	 if(cGameGuide.isGuideActive(7)||cGameGuide.isGuideActive(2))return;
	 cGameUI.paintUi(28);
   if(cGameUI.clicked && selectedIndex != cGameUI.keyCode){
   switch(cGameUI.keyCode){
     case 0: 
	    s_connect.SendMessage ((short)315);
		cGameUI.showTextDialog (cGameUtils.getString (72));
     break;
     case 4:
     s_connect.SendMessage ((short)317);
     break;
        }
	if(cGameUI.keyCode != 4)		
        selectedIndex =  cGameUI.keyCode;
      }
	  }

     public static final void setSelectedId(int itemId){
	lastActiveButtonIndex = itemId;
    }

     public static void moveCursor(){
 if (cGameUI.isTouchPressInRectArray(equipButtonRect, true)) {
     cUIComponent.vibrate();
     boolean exit = true;
     // step to the next cell that has points, wrapping across both sides
     while (exit) {
         cursorCol = (cursorCol + 1);
         if (cursorCol >= 4) {
             cursorSide = (cursorSide + 1);
             if (cursorSide > 1) {
                 cursorSide = 0;
             }
             cursorCol = 0;
         }
         MWLibVector info = findSlot(cursorCol, cursorRow);
         if (info.getByte(6) > 0) {
             exit = false;
         }
     }
     cGameAssist.assistValue = findSlot(cursorCol, cursorRow).getShort(2);
 }

 if (cGameUI.isTouchPressInRectArray(frameArrowRight, true)) {
     cUIComponent.vibrate();
     boolean exit = true;
     while (exit) {
         cursorCol = (cursorCol - 1);
         if (cursorCol < 0) {
             cursorSide = (cursorSide - 1);
             if (cursorSide < 0) {
                 cursorSide = 1;
             }
             cursorCol = 3;
         }
         MWLibVector info = findSlot(cursorCol, cursorRow);
         if (info.getByte(6) > 0) {
             exit = false;
         }
     }
     cGameAssist.assistValue = findSlot(cursorCol, cursorRow).getShort(2);
}
    }

   	public static void useGoodsOn(int id) {
	if(cGame.hero.hasFlag(17408))
	 return;
	// goods marked with data[3] == 1 are tried first
	for(int j= 0;j<cGameGoods.bagGoods.capacity;j++){
	  cGameGoods.hoverItem = cGameGoods.bagGoods.getItem(j);
	  if (cGameGoods.hoverItem != null && cGameGoods.hoverItem.m_data[0] == id && cGameGoods.hoverItem.m_data[3] == 1) {
	   if(cGameGoods.hoverItem.m_type == 1){
           if (isAvailable(cGameGoods.hoverItem.m_data[7])) {
	        cGame.sendMessage((short)505, cGameGoods.packByteStringByte ((byte)1, cGameGoods.hoverItem.m_id, (byte)1));
	        cGameAssist.itemUsed = true;
           }
	}
        else if (cGameGoods.hoverItem.m_type == 11) {
	cGame.sendMessage((short)505, cGameGoods.packByteStringByte ((byte)1, cGameGoods.hoverItem.m_id, (byte)1));    
	cGameAssist.itemUsed = true;
        cGameUI.showTextDialog(cGameUtils.getString(72));
     }return;
	                               }
                                                                }
	for(int j= 0;j<cGameGoods.bagGoods.capacity;j++){
	  cGameGoods.hoverItem = cGameGoods.bagGoods.getItem(j);
	  if (cGameGoods.hoverItem != null && cGameGoods.hoverItem.m_data[0] == id) {
	   if(cGameGoods.hoverItem.m_type == 1){
           if (isAvailable(cGameGoods.hoverItem.m_data[7])) {
	        cGame.sendMessage((short)505, cGameGoods.packByteStringByte ((byte)1, cGameGoods.hoverItem.m_id, (byte)1));
	        cGameAssist.itemUsed = true;
           }
	}
        else if (cGameGoods.hoverItem.m_type == 11) {
	cGame.sendMessage((short)505, cGameGoods.packByteStringByte ((byte)1, cGameGoods.hoverItem.m_id, (byte)1));    
	cGameAssist.itemUsed = true;
        cGameUI.showTextDialog(cGameUtils.getString(72));
     }return;
	                               }
                                                                }

			}

    public static String[] textLines;

    public static int[] roleParams;

    public static int[][] roleGrid;

    public static int listCount;

    public static int listEnd;

    public static int listCursor;

    public static int listPage;

    public static int listTotal;

    public static int[][] sideCounts;

    public static int headerNumber;

    public static long lastHeartbeatTime;

    public static int socialTimer;

    public static int goodsTimer;

    public static int bonusTimer;

    public static boolean heartbeatReplied;

    public static int heartbeatCount;

    public static int noticeTextId;

    public static int cooldownTime;

    public static Vector firstSideList;

    public static Vector secondSideList;

    public static boolean firstSideFlag;

    public static boolean secondSideFlag;

    public static int[] statValues;

    public static int[] statBonuses;

    public static int[] statLimits;

    public static byte statMode;

    public static int[] skillIds;

    public static int[] skillLevels;

    public static int[] skillCosts;

    public static MWLibPlayer sideAnim;

    public static boolean sellMode;

    public static boolean panelMode;

    public static MWLibPlayer inventoryAnim;

    public static int petSlotCount;

    public static int petPage;

    public static int petPageCount;

    public static MWLibVector petItems;

    public static Vector petSkills;

    public static byte petType;

    public static byte petState;

    public static int[] petAttrs;

    public static int[] petGrowth;

    public static boolean petLocked;

    public static Vector petRecords;

    public static int[] slotPetIndexes;

    public static byte slotMode;

    public static MWLibItem equipItem;

    public static MWLibItem compareItem;

    public static boolean compareMode;

    public static boolean namePanelOpen;

    public static Vector menuRoles;

    public static Vector menuRoleInfo;

    public static Vector menuRoleExtra;

    public static MWLibVector menuRoleItems;

    public static int menuSelection;

    public static int selectedRole;

    public static int menuPage;

    public static int scrollPage;

    public static int scrollSpeed;

    public static int[] popupRect;

    public static int[] popupIconRect;

    public static int[] popupLeftButton;

    public static int[] popupRightButton;

    public static int popupValue;

    public static boolean optionPanelOpen;

    public static boolean choicePanelOpen;

    public static String[] loginTexts;

    public static MWLibPlayer[][] loginAnims;

    public static boolean countdownPanelOpen;

    public static boolean sidePanelOpen;

    public static String roleTitle;

    public static int roleCode;

    public static int roleLevel;

    public static int roleExp;

    public static int roleMoney;

    public static byte roleStyle;

    public static boolean roleReady;

    public static int roleDir;

    public static int actionTarget = -1;

    public static boolean actionPending = false;

    public static Hashtable timerTable = new Hashtable();

    public static int actionPhase = 0;

    public static int memoryCheckTimer = 0;

    public static int currentTier = 0;

    public static int heartbeatInterval = 10000;

    public static boolean heartbeatEnabled = true;

    public static void update() {
        if (assistRows == null) return;
        if (assistEntries == null) {
            return;
        }
        unlockAnim.Update(MWLib.s_game_frameDT);
        for (int i = 0; i < 2; ++i) {
            renderUnits(i);
        }
        if ((busyFlag || flagReady) && !cGameAssist.assistActive) {
            drawRoleDetail(false);
        }
    }

    public static boolean isAvailable(int n) {
        int n2 = 0;
        while (n2 < 30) {
            if (cGameAssist.slotData[n2 * 3 + 0] == n) {
                if (cGameAssist.slotData[n2 * 3 + 1] <= 0) {
                    return true;
                }
                cGame.sendMessage(-65536, cGameUtils.getString(297));
                return false;
            }
            ++n2;
        }
        return true;
    }

    public static void paintHeader() {
        cGame.sprites[3].PaintFrame(g, 21, cGame.panelX, cGame.panelY, 0);
        cGameUtils.drawOutlinedString(g, new StringBuffer().append(cGameUtils.getString(308)).append(cursorPos).toString(), -65536, -16777216, cGame.panelX + 358, cGame.panelY + 30, 3);
        int n = cGame.hero.camp;
        cGame.sprites[4].PaintFrame(g, altFrameIds[n][0], cGame.panelX + 107, cGame.panelY + 38, 0);
        cGame.sprites[4].PaintFrame(g, altFrameIds[n][1], cGame.panelX + 600, cGame.panelY + 38, 0);
        if (assistRows != null) {
            if (assistEntries == null) return;
            cGameUtils.drawOutlinedString(g, new StringBuffer().append("").append(gridCells2[0][0]).append("/").append(gridCells2[1][0]).toString(), -1, -16777216, cGame.panelX + 330, cGame.panelY + 416, 40);
            cGameUtils.drawOutlinedString(g, new StringBuffer().append("").append(gridCells2[0][1]).append("/").append(gridCells2[1][1]).toString(), -1, -16777216, cGame.panelX + 660, cGame.panelY + 416, 40);
        }
    }

    public static boolean isCooldownOver(int n) {
        for (int i = 0; i < 30; ++i) {
            if (cGameAssist.slotData[i * 3 + 0] != n) continue;
            if (cGameAssist.slotData[i * 3 + 1] <= 0) return true;
            return false;
        }
        return true;
    }

    public static void clearRoleTable() {
        if (defaultTable == null) {
            defaultTable = new Hashtable();
        }
        defaultTable.clear();
    }

    public static void handleState(int n) {
        if (n == 0) {
            pendingPetId = -1;
            pendingStage = -1;
            cursorIndex = 0;
            mainPhase = 1;
            cGameGoods.bagGoods.setGridSize(5, 4);
            cGameGoods.bagGoods.applyFilter(0);
            layoutPetList();
            hasNotice = false;
        }
        if (n == 1) {
            cGameAssistant.getInstance().update();
            cGame.updateSceneFrame();
            updateComponentTouch();
            if (pendingStage != -1) {
                updateTabs();
                return;
            }
            handleUiAction();
            cGameUI.paintUi(16);
            if (cGameUI.clicked) {
                if (currentTab == 1) {
                    switch (cGameUI.keyCode) {
                        case 27: {
                            setCellState(250, 200, 400, 2112);
                            break;
                        }
                        case 28: {
                            setCellState(50, 200, 300, 2113);
                            break;
                        }
                        case 29: {
                            setCellState(50, 300, 400, 2115);
                            break;
                        }
                        default:
                    }
                }
                if (currentTab == 2) {
                    switch (cGameUI.keyCode) {
                        case 23: {
                            setCellState(250, 200, 400, 2114);
                            break;
                        }
                        case 24: {
                            setCellState(50, 300, 400, 2115);
                            break;
                        }
                        default:
                    }
                }
                if (currentTab == 3) {
                    switch (cGameUI.keyCode) {
                        case 40: {
                            setCellState(50, 300, 400, 2115);
                            break;
                        }
                        default:
                    }
                }
            } else if (cGameUI.isTouchPressInRect(0, 0, cGame.screenWidth, cGame.screenHeight, true)) {
                hasNotice = false;
            }
            cGameUI.handleMainUpdate();
            handlePetListTouch();
        }
        if (n == 2) {
            cGame.updateWithFlag(false, false);
            cGame.resetClip();
            cGameUI.updateUiAt(16);
            paintPetList();
            updatePetButtons();
            paintPetPanel();
            cGameUI.openGuide();
            if (pendingStage != -1) {
                drawPetPanel();
            }
            drawTip();
            cGameGuide.paintGuide();
            cGameAssistant.getInstance().paint();
        }
        if (n == 3) {
            clearPetOwners();
        }
    }

    public static cPet findPet(int n) {
        cPet cPet2 = null;
        int n2 = 0;
        Enumeration enumeration = petList.elements();
        while (enumeration.hasMoreElements()) {
            cPet2 = (cPet) enumeration.nextElement();
            if (cPet2.petIds[0] == n) {
                buildRecordTexts = n2;
                break;
            }
            ++n2;
        }
        return cPet2;
    }

    public static void clearUnits() {
        Enumeration k = defaultTable.keys();
        Object oKey;
        int[] iArrElem;
        while (k.hasMoreElements()) {
            oKey = k.nextElement();
            iArrElem = (int[]) defaultTable.get(oKey);
            cGame.ServerStringContainer_Get(4).remove(iArrElem[13]);
        }
        clearRoleTable();
    }

    public static int getActiveId() {
        if (activeId == 0) {
            Enumeration aKey = activeTable.keys();
            while (aKey.hasMoreElements()) {
                Object aObjKey = aKey.nextElement();
                int[] aIntArr = (int[]) activeTable.get(aObjKey);
                if (aIntArr[11] != 1) continue;
                activeId = aIntArr[0];
                return aIntArr[0];
            }
            activeId = 0;
            return activeId;
        }
        return activeId;
    }

    public static void removePet(int dw) {
        Enumeration enemies = petList.elements();
        cPet dbPet = null;
        int i = 0;
        while (enemies.hasMoreElements()) {
            dbPet = (cPet) enemies.nextElement();
            if (dbPet.petIds[0] == dw) {
                petList.removeElement(dbPet);
                menuItems.removeElementAt(i);
                cGame.ServerStringContainer_Get(2).remove(dw);
                layoutPetList();
                --handleRoleListTouch;
                if (handleRoleListTouch <= 0) {
                    cGame.ServerStringContainer_Get(4).clear();
                    cGameUI.uiTag.select(-1);
                    cGame.setPendingState(9);
                }
                return;
            }
            ++i;
        }
    }

    public static cPet getPet(int dw) {
        cPet dbEnemy = null;
        int i = 0;
        Enumeration enemies = petList.elements();
        while (enemies.hasMoreElements()) {
            dbEnemy = (cPet) enemies.nextElement();
            if (dbEnemy.petIds[0] == dw) {
                return dbEnemy;
            }
            ++i;
        }
        return dbEnemy;
    }

    public static void updateRoleTimers() {
        cooldownTime -= s_game_frameDT;
        if (cooldownTime < 0) {
            cooldownTime = 0;
        }
        updateTimers(timerTable);
        updateTimers(defaultTable);
        updateTimers(altTable);
    }

    public static void sendHeartbeat() {
        if (heartbeatInterval <= 0) return;
        if (cGame.s_connect == null) return;
        if (!cGame.s_connect.m_useSocket) return;
        if (!heartbeatEnabled) return;
        long cur = System.currentTimeMillis();
        long timeSpan = cur - lastHeartbeatTime;
        if (timeSpan >= heartbeatInterval) {
            lastHeartbeatTime = System.currentTimeMillis();
            cGame.s_connect.SendMessage((short) 1);
            heartbeatCount++;
            heartbeatReplied = false;
            if (heartbeatCount > 6) {
                heartbeatCount = 0;
            }
        } else if (timeSpan > 10000) {
            // resend while the previous heartbeat is still unanswered
            if (heartbeatReplied) return;
            lastHeartbeatTime = System.currentTimeMillis();
            cGame.s_connect.SendMessage((short) 1);
            heartbeatCount++;
        }
    }

    public static void dropPet(int dw) {
        Enumeration enemies = petList.elements();
        cPet dbEnemy = null;
        int i = 0;
        while (enemies.hasMoreElements()) {
            dbEnemy = (cPet) enemies.nextElement();
            if (dbEnemy.petIds[0] == dw) {
                petList.removeElement(dbEnemy);
                cGame.ServerStringContainer_Get(2).remove(dw);
                initPetLayout();
                --handleRoleListTouch;
                if (handleRoleListTouch <= 0) {
                    cGame.ServerStringContainer_Get(4).clear();
                    cGameUI.uiTag.select(-1);
                    cGame.setPendingState(9);
                }
                return;
            }
            ++i;
        }
    }

    public static MWLibMessage pollMessage() {
        MWLibMessage msg = null;
        if (heartbeatInterval <= 0) return msg;
        if (cGame.s_connect == null) return msg;
        if (!cGame.s_connect.m_useSocket) return msg;
        if (cGame.mode == 12) return msg;
        if (!heartbeatEnabled) return msg;
        long timeSpan = System.currentTimeMillis() - lastHeartbeatTime;
        if (timeSpan >= heartbeatInterval) {
            lastHeartbeatTime = System.currentTimeMillis();
            msg = cConnect.createEmptyMessage();
        }
        return msg;
    }

    public static void handleInventory(int n) {
        if (n == 0) {
            pendingPetId = -1;
            cursorIndex = 0;
            initPetLayout();
            hasNotice = false;
            inventoryAnim = new MWLibPlayer();
            inventoryAnim.SetSprite(cGame.sprites[3]);
            inventoryAnim.SetAnim(0, -1);
            cGameUI.getComponent(114, 1).active = false;
            dragging = false;
        }
        if (n == 1) {
            cGameAssistant.getInstance().update();
            if (hasNotice) {
                if (m_releaseX == -1) return;
                if (cGameUI.isTouchReleaseInRect(noticeX, noticeY, 400, strFmtGetLines(noticeText) * 26, true)) return;
                hasNotice = false;
                return;
            }
            cGameGoods.handleTouch();
            cGameGoods.updateInput();
            if (sellPanelOpen) {
                updateSellPanel();
                updatePetBagPanel();
                return;
            }
            if (bagPanelOpen) {
                updateBagPanel();
                return;
            }
            if (eventShown) {
                updateRefinePanel();
                return;
            }
            updateArtifactPage();
            cGameUI.paintUi(114);
            if (currentTab == 2 && cGameUI.clicked && !dragging) {
                if (cGameUI.keyCode >= 8 && cGameUI.keyCode <= 13) {
                    if (pendingPetId != -1) {
                        pendingPetId = -1;
                        cGame.resetInput();
                        return;
                    }
                    // Keys 8..13 map to slots 0..5. A negative equipSlots entry means the slot
                    // holds nothing.
                    int n2 = cGameUI.keyCode - 8;
                    if (equipSlots[n2] > -1) {
                        eventIndex = cGameUI.keyCode;
                        pendingPetId = cGameUI.keyCode;
                        dragging = true;
                        dragRect = new int[]{n2 * 84 + 65 + cGame.panelX, cGame.panelY + 35, 250, 355};
                        dropRect = new int[]{dragRect[0], dragRect[1], 50, 50};
                        popupValue = selectedPet.slots[equipSlots[n2]][6];
                        if (n2 != 0) {
                            primaryButtonRect = new int[]{dragRect[0] + 3, dragRect[1] + 355 - 50, 120, 30};
                            secondaryButtonRect = new int[]{dragRect[0] + 250 - 120 - 3, dragRect[1] + 355 - 50, 120, 30};
                        }
                    } else if (pendingPetId == -1) {
                        openSellPanel();
                    }
                    cGameUI.clicked = false;   // the slot's click is used up: keys 8-10 are also the page's (115) and the menu's
                }
                cGame.resetInput();
            }
            if (currentTab != 3) {
                handleTabChange();
                updatePetListScroll();
            }
            if (currentTab == 3) {
                updateFilterPage();
            }
            cGameUI.handleMainUpdate();
            cGame.updateSceneFrame();
        }
        if (n == 2) {
            cGame.updateWithFlag(false, false);
            cGame.resetClip();
            if (!eventShown) {
                cGameUI.updateUiAt(114);
                paintPetTab();
                if (cGameUI.uiList[114].currentIndex != 2) {
                    paintPetList2();
                    updatePetPanel();
                }
                cGameUI.openGuide();
            }
            if (eventShown) {
                paintPetDetail();
            }
            if (bagPanelOpen) {
                drawBagPanel();
            }
            if (sellPanelOpen) {
                drawSellPanel();
                drawPetBagPanel();
            }
            paintPopup();
            cGameGoods.updateGoodsAnim();
            if (hasNotice) {
                cGameGoods.paintPanel(cGame.panelX + 100, cGame.panelY + 100, 420, strFmtGetLines(noticeText) * 26);
                strFmtDraw(noticeText, cGame.panelX + 110, cGame.panelY + 114);
            }
            cGameAssistant.getInstance().paint();
            cGameSocial.updateFlashAnim();
        }
        if (n != 3) return;
        closeSocial();
    }

    public static void updateAll() {
        checkMemory();
        updateIncome();
        tickCooldownTimer();
        refreshLoginState();
    }

    public static void setTabSelected(int n) {
        if (cGame.mode != 86) return;
        if (n < 1) return;
        if (n > 3) return;
        boolean flag = false;
        cUIButton cUIButton2 = (cUIButton) cGameUI.getComponent(115, 0, 1);
        cUIButton2.pressed = flag;
        cUIButton cUIButton3 = (cUIButton) cGameUI.getComponent(115, 0, 2);
        cUIButton3.pressed = flag;
        cUIButton cUIButton4 = (cUIButton) cGameUI.getComponent(115, 0, 3);
        cUIButton4.pressed = flag;
        cUIButton cUIButton5 = (cUIButton) cGameUI.getComponent(115, 0, n);
        cUIButton5.pressed = true;
    }

    public static void checkMemory() {
        if (cGame.playerType == 1) return;
        memoryCheckTimer += cGame.s_game_frameDT;
        if (memoryCheckTimer < 60000) return;
        memoryCheckTimer -= 60000;
        cMIDlet.instance.getMemoryNow();
        // warn when less than 10 MB of memory is left
        if (cMIDlet.s_nowMem < 10485760L) {
            cGameUI.showDialog(180, cGameUtils.getString(1868));
        }
    }

    public static void handleManorState(int n) {
        if (n == 0) {
            cUIContainer container = cGameUI.uiList[35].containers[0];
            container.baseX = 0;
            container.baseY = 0;
            cGameLogin.resetGameStateForLogin(false);
            cGame.loadItemSprites();
            menuLabels = new String[8];
            int i = 0;
            while (i < 8) {
                menuLabels[i] = cGameUtils.getString(1531 + i);
                ++i;
            }
            gridPanelOpen = false;
            goodsPanelOpen = false;
            cGameGoods.bagGoods.setGridSize(4, 3);
            updateTasks();
            cGame.resetInput();
            cGameUI.uiList[40].pressCurrent();
            openTreePanel();
        }
        if (n == 3) {
            // Message 937 is sent before the item sprites and login data are released; the fish a round left go as the
            // map's actors went on the way in.
            s_connect.SendMessage((short) 937);
            cGameLogin.resetGameStateForLogin(false);
            cGame.freeItemSprites();
            playerGrid = null;
            menuLabels = null;
            clearTreePanel();
        }
        if (n == 1) {
            sendHeartbeat();
            tickCooldown();
            tickGridTimers();
            if (nameShown) {
                handleRoleTreeInput();
                return;
            }
            if (gridPanelOpen) {
                handleRoleGridTouch();
                return;
            }
            if (goodsPanelOpen) {
                handleRoleGoodsInput();
                return;
            }
            if (countdownOpen) {
                updateCountdownPanel();
                return;
            }
            handleMiscInput();
            handleRegionTouch();
        }
        if (n != 2) return;
        cGame.resetClip();
        cGameUI.uiList[35].containers[0].draw();
        paintGridPlayers();
        paintRoleDetail();
        if (gridPanelOpen) {
            paintRoleEquipGrid();
        }
        if (goodsPanelOpen) {
            paintRoleGoods();
        }
        if (countdownOpen) {
            paintCountdownPanel();
        }
        if (nameShown) {
            refreshMenuTitle();
        }
    }

    public static void updateIncome() {
        incomeTimer += cGame.s_game_frameDT;
        bonusTimer += cGame.s_game_frameDT;
        goodsTimer += cGame.s_game_frameDT;
        int n = 40000;
        if (currentTier == tierOne) {
            n = 60000;
        } else if (currentTier == tierTwo) {
            n = 100000;
        } else if (currentTier == tierThree) {
            n = 200000;
        }
        if (incomeTimer >= n) {
            incomeTimer -= n;
            cGame.sendMessage((short) 500, countTargets(3, currentTier));
        }
        if (currentTier == tierTwo || currentTier == tierThree) {
        }
        if (bonusTimer >= 1200000) {
            bonusTimer -= 1200000;
            cGame.sendMessage((short) 500, countTargets(1, currentTier));
        }
        int n3 = 5000;
        if (currentTier == tierOne) {
            n3 = 7000;
        }
        if (goodsTimer >= n3) {
            goodsTimer -= n3;
            // The target's details (500, by a creature's or player's uid) are asked only at tierNone
            // or tierOne; at tierOne the target must also not be in state 1. A gathered object has none.
            if (currentTier <= tierOne && cGame.hero.target != null && cGame.hero.target.isValid() && cGame.hero.target.isBlockingType()) {
                if (currentTier == tierNone) {
                    cGame.sendMessage((short) 500, cGameGoods.getEnemyValue());
                } else if (cGame.hero.target.state != 1) {
                    cGame.sendMessage((short) 500, cGameGoods.getEnemyValue());
                }
            }
        }
    }

    public static void handleMenu(int n) {
        if (n == 0) {
            cGameUI.selectContainer(86, 0);
            counterU = 0;
            menuPage = 0;
            filterRecords();
            updateButtons();
        }
        if (n == 1) {
            cGame.updateSceneFrame();
            cGameGuide.updateGuide();
            if (sidePanelOpen) {
                handleRecordTouch();
            } else {
                cGameUI.paintUi(86);
                if (cGameUI.clicked) {
                    switch (cGameUI.keyCode) {
                        case 0: {
                            cGame.setPendingState(9);
                            break;
                        }
                        case 1: {
                            sendActiveRole();
                            break;
                        }
                        case 2: {
                            cUIButton c2 = (cUIButton) cGameUI.getComponent(86, 0, 2);
                            // updateButtons gives the button image 318 to wear the selected
                            // title (2342) and another to take off the worn one (2343).
                            if (c2.imageIndex == 318) {
                                sendSelectedRole();
                            } else {
                                sendLeaderRole();
                            }
                            if (cGameGuide.isGuideAtStep(24, 6)) {
                                cGameGuide.nextStep();
                                break;
                            }
                            break;
                        }
                        case 3: 
                        case 4: 
                        case 5: 
                        case 6: 
                        case 7: 
                        case 8: 
                        case 9: {
                            counterU = cGameUI.keyCode - 3;
                            if (counterU == 0) {
                                counterU = -1;
                            }
                            sendMarkPacket();
                            if (counterU == -1) {
                                counterU = 0;
                            }
                            scrollOffset = 0;
                            cGameUI.showNotice();
                            break;
                        }
                        case 10: {
                            cGame.resetInput();
                            cGame.DisableNextRelase();
                            sidePanelOpen = true;
                            break;
                        }
                        case 12: {
                            cGame.setPendingState(20);
                            break;
                        }
                        default:
                    }
                }
                handleTouch();
            }
        }
        if (n == 2) {
            cGame.updateWithFlag(false, false);
            cGameUI.paintAll();
            paintRecordPanel();
            if (sidePanelOpen) {
                paintPartyGrid();
            }
            cGameGuide.paintGuide();
        }
        if (n != 3) return;
        menuRoles = null;
        menuRoleInfo = null;
        menuRoleExtra = null;
        menuRoleItems = null;
        menuSelection = -2;
        counterU = 0;
        menuPage = 0;
        scrollOffset = 0;
        scrollSpeed = 0;
        sidePanelOpen = false;
    }

    public static void tickCooldownTimer() {
        if (cGameSocial.itemQueue == null) return;
        if (cGameSocial.itemQueue.m_size == 0) return;
        int n = 60000;
        if (currentTier == tierOne) {
            n = 120000;
        }
        socialTimer += s_game_frameDT;
        if (socialTimer < n) return;
        socialTimer -= n;
        if (currentTier <= tierOne) {
            cGame.s_connect.SendMessage((short) 1300);
        }
    }

    // Moves the scroll offset and snaps it to the nearest multiple of the page size.
    public static void stepScroll(int n) {
        int n2;
        int nMod = scrollOffset % n;
        if (Math.abs(scrollSpeed) > n) {
        }
        if (nMod == 0 && Math.abs(scrollSpeed) < n) {
            scrollSpeed = 0;
            return;
        }
        if (Math.abs(scrollSpeed) < 15) {
            if (Math.abs(nMod) > n / 2) {
                scrollSpeed = nMod > 0 ? 15 : -15;
            } else {
                scrollSpeed = nMod > 0 ? -15 : 15;
            }
        }
        int nMid = scrollOffset;
        scrollOffset += scrollSpeed;
        int nEnd = scrollOffset;
        if (nMid / n == nEnd / n && nMid * nEnd >= 0) {
            return;
        }
        int nPage = (nMid + nEnd) / 2 / n;
        int n3 = Math.abs((nMid + nEnd) / 2 % n) > n / 2 ? 1 : 0;
        if (nMid + nEnd > 0) {
            n2 = nPage + n3;
        } else {
            n2 = nPage - n3;
        }
        scrollOffset = n2 * n;
        scrollSpeed = 0;
        scrollPage = -n2;
    }

}
