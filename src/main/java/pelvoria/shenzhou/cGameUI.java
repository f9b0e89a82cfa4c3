/*
 * Holds the game's shared UI state in static fields and drives its menus, dialogs, grids and touch
 * input. loadUI reads a sprite lookup table and every cUI panel from one byte stream. The paint
 * and update methods then draw panels by index and turn a frame's click (clicked, keyCode) or
 * touch into actions and network messages. Dialogs follow a fixed order: a show method sets
 * dialogType, dialogId, dialogText and layout, updateDialogFrame reads input each frame and marks
 * an answer with closePending and dialogParam, updateOverlays dispatches that answer, and
 * renderState draws whatever is open. A queue of timed assist events is counted down by update and
 * answered through handleAssistMessage, and a key grid in flagsTable, where a set high bit marks a
 * disabled cell, is walked by the key moves and the touch hits.
 */
package pelvoria.shenzhou;

import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import java.lang.reflect.Array;
import java.util.Enumeration;
import javax.microedition.midlet.MIDlet;

public final class cGameUI extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {

    /**
     * Message id sent with menuText when dialog 154 is confirmed in updateOverlays; 0 sends
     * nothing. There, id 1141 or 549 also advances a guide step, and id 551 in mode 22 starts an
     * icon animation.
     */
    public static short menuIndex;
    public static String menuText;
    /**
     * Message id sent when dialog 154 is cancelled, with selectedText as the body. 0 sends
     * nothing, and 1303 sends a byte 1 and the hero's uid in place of the text.
     */
    public static short selectedCount;
    public static String selectedText;
    /**
     * Message id sent when a type 2 dialog's countdown runs out in updateDialogFrame, with
     * focusText as the body. As with selectedCount, 1303 sends byte 1 and the hero's uid, and 0
     * sends nothing.
     */
    public static short focusIndex;
    public static String focusText;
    public static boolean isPaused;
    /**
     * Set by updateTouchState: true while a touched grid cell (s_touchRectX, s_touchRectY) is
     * waiting or could not be selected.
     */
    public static boolean isVisible;
    /**
     * Set by setupTouchRects. updateTouchState handles a touched grid cell only while this is true
     * and s_touchRect exists.
     */
    public static boolean guideShown;
    /**
     * Set on each call of updateTouch to whether this frame's press lies inside touchArea.
     */
    public static boolean isActive;
    /**
     * One row per cell, [x, y, width, height], built by buildOverlay and moved by scrollBy.
     * getTouchedArea and getReleasedArea return the index of the row that was hit; null means
     * there are no cells.
     */
    public static int[][] gridCells;
    /**
     * Picks the hit test in getTouchedArea: true tests the release point and false the press
     * point. buildOverlay and setupMap clear it.
     */
    public static boolean paintDirty;
    public static int[][] gridData;
    /**
     * Row of the key cursor in flagsTable and colsPerRow. The key moves, processTouch and
     * setColumnWindow keep it in 0..colCount-1.
     */
    public static int colIndex;
    /**
     * Cell of the key cursor inside row colIndex.
     */
    public static int frameIndex;
    /**
     * First visible row of the grid window. With cursorY rows shown, the cursor row stays within
     * colOffset..colOffset + cursorY - 1.
     */
    public static int colOffset;
    /**
     * First visible cell of the current row. prevCell and advanceFrame move it so the cursor stays
     * inside the frameSpan visible cells.
     */
    public static int frameOffset;
    public static byte fontSize;
    public static int frameSpan;
    /**
     * Number of rows that setGridData copies into flagsTable.
     */
    public static int colCount;
    /**
     * Written with three meanings. setColumnWindow stores the grid's visible row count here,
     * setupMap and updateMapTouch use it as the column of the action-grid cursor, and resetPointer
     * sets it to half the screen height. Each path must set it before reading it.
     */
    public static int cursorY;
    /**
     * Row of the action-grid cursor; paintGrid highlights the cell at column cursorY, row cursorZ.
     */
    public static int cursorZ;
    /**
     * Actor moved by setActorPosition and rebuilt when dialog 180 is confirmed.
     */
    public static cActor activeActor;
    /**
     * True while a dialog or message is shown. Each show method sets it and resetView clears it.
     */
    public static boolean dialogActive;
    public static boolean dialogBlocked;
    public static boolean isLocked;
    public static boolean active;
    /**
     * Set when the open dialog has an answer. updateOverlays clears it before dispatching on
     * dialogType, dialogId and dialogParam, so one answer runs once.
     */
    public static boolean closePending;
    /**
     * hasBonus, bonusValue and levelValue feed paintInfoPanel. bonusValue is the unit price that
     * each option's amount multiplies, levelValue is the owned count, and hasBonus appends text
     * 2189 to it.
     */
    public static boolean hasBonus;
    public static int bonusValue;
    public static int levelValue;
    public static int pageIndex;
    /**
     * Number of options paintInfoPanel draws; byteBuffer must hold two bytes per option.
     */
    public static int itemCount;
    /**
     * Description lines for each option of paintInfoPanel, drawn with strFmtDraw; entry 0 is not
     * read.
     */
    public static Vector[] itemDesc;
    /**
     * Set by HUD item 2, which also fills commandList with text 2046.
     */
    public static boolean altTextShown;
    public static String dialogTitle;
    /**
     * Text that must be non-blank before key 6 of panel 81 sends message 2701.
     */
    public static String displayText;
    /**
     * Which of the three check boxes of panel 81 (components 1 to 3) is chosen, 0 to 2.
     * handleDialogInput unchecks the other two.
     */
    public static int optionIndex;
    /**
     * True while the action grid from setupMap is open. paintGrid and updateMapTouch act only
     * while it is set and actionCodes and gridCells exist.
     */
    public static boolean gridShown;
    /**
     * Name shown or sent by handleAction's chat, invite and confirm rows, paired with the id in
     * markerX.
     */
    public static String labelText;
    /**
     * Target id for handleAction's rows: the chat target, the trade count, the invite id and the
     * body of message 3855.
     */
    public static int markerX;
    public static int cellSelX;
    public static int anchorX;
    public static int anchorY;
    public static int anchorZ;
    public static boolean isConfirmed;
    /**
     * Rebuilt on each update: bit 0 for kind 8, bit 1 for kinds 0 and 1, bit 2 for kind 9, bit 3
     * for kind 7 and bit 4 for kind 10. paintAssists draws one icon per set bit.
     */
    public static int assistMask;
    /**
     * Number of bits set in assistMask this frame; at 0, paintAssists draws nothing.
     */
    public static int assistCount;
    /**
     * Milliseconds summed from frame times. paintAssists shows icons only in the first 500 ms of
     * each second, so they blink once a second.
     */
    public static int assistTimer;
    /**
     * While set, paintUi clears clicked and draws nothing, so no screen reacts.
     */
    public static boolean isBusy;
    public static cUIComponent focusComponent;
    /**
     * Sprite lookup rows read by loadUI, each [id, kind, index]. getSpriteById finds the row by id
     * and passes kind and index to getSprite. Each value is a signed byte, so ids stay within -128
     * to 127.
     */
    public static byte[][] dataTable;
    /**
     * Cache of sprites by id for getSpriteById, created on first use; removeSprite drops an entry.
     */
    public static Hashtable componentMap;
    /**
     * Every panel read by loadUI; uis is the same array.
     */
    public static cUI[] uiList;
    /**
     * Pairs of [type, value] read by getStringValue. Type 0 gives the value as a number and type 1
     * the entry at that value in server string container 4.
     */
    public static int[] stringParams;
    public static cUITag uiTag;
    /**
     * Hit rectangle [x, y, width, height] of the open action grid, set by setupMap. A press
     * outside it in updateMapTouch closes the grid.
     */
    public static int[] historyIds;
    /**
     * Rows of packed action cells: the low 16 bits are the frame paintGrid draws, and bits 16 to
     * 28 are the action handleAction runs. setupMap takes row 0's length as the width of every
     * row.
     */
    public static int[][] actionCodes;
    /**
     * String ids drawn on each action cell; null draws no text.
     */
    public static int[][] gridIcons;
    /**
     * Text colour for each action cell; null draws white.
     */
    public static int[][] gridColors;
    /**
     * Rectangle whose press closes the HUD menu in handleUIAction.
     */
    public static int[] timerTicks;
    public static boolean eventFlag;
    public static boolean helpFlag;
    /**
     * Set by HUD item 36 and cleared by keys 5 and 6 of handleDialogInput; each of these also sets
     * canUseJoyStick the opposite way.
     */
    public static boolean isReady;
    /**
     * bannerText and helpTextB are the two pages that updateTextScroll formats into pendingVector
     * for keys 2 and 3.
     */
    public static String bannerText;
    public static String helpTextB;
    /**
     * Kind of the open dialog. It decides how updateDialogFrame reads input, how updateOverlays
     * dispatches and how renderState draws: 0 timed message, 1 message with an action id, 2 text
     * panel, 3 wait text, 5 connection error, 6 number picker, 8 titled box, 9 confirm, 10 text
     * with buttons, 11 social list, 12 prompt, 13 board message, 14 two-column page.
     */
    public static int dialogType;
    public static boolean isSelected;
    /**
     * dragX and dragY are the scroll offsets (0 or negative) of the right and left columns of the
     * two-column page. dragIndex and dragZ hold their line counts, and a column scrolls and shows
     * a slider only from 10 lines.
     */
    public static int dragX;
    public static int dragY;
    public static int dragZ;
    public static int dragIndex;
    /**
     * Id of the open dialog, which updateOverlays switches on; -1 for plain messages.
     */
    public static int dialogId;
    public static String dialogText;
    /**
     * Answer of the open dialog, 1 for confirm and 0 for cancel, or the value its show method
     * passed in.
     */
    public static int dialogParam;
    /**
     * Countdown in ms for dialogs that close by themselves; -1 or 0 means none. The wait dialog
     * with text 225 reuses it to time its reconnect attempts.
     */
    public static int count;
    /**
     * Sprite frame that a type 8 dialog draws at component 10; -1 draws none.
     */
    public static int dialogExtra;
    public static int selectedIndex;
    /**
     * Digit chosen in each number-picker column. paintScrollDigits writes the digit at the centre
     * line, and updateOverlays builds the number from these.
     */
    public static int[] choiceCounts;
    /**
     * Message ids and server string indexes read in pairs. sendStringAction sends id [0] with
     * string [1], and showTextById(n) sends id [2n] with string [2n + 1]. Type 12 also reads [2]
     * as a flag.
     */
    public static int[] actionParams;
    /**
     * Screen y of each digit column's reference row. It wraps inside a 30 px window and snaps to
     * panelY + 227.
     */
    public static int[] itemPositions;
    /**
     * Total scroll of each digit column, drawn by paintNumberPad. Its length, 2 or 3, picks panel
     * 52 or 53.
     */
    public static int[] digitOffsets;
    /**
     * Vertical speed of each digit column, taken from its last drag.
     */
    public static int[] itemTimers;
    /**
     * Per column: true until the column first stops, so that first stop snaps to the centre at
     * once.
     */
    public static boolean[] enabled;
    /**
     * Time left in ms for a timed message or a wait dialog.
     */
    public static int dialogDuration;
    public static int kindNone = 0;
    public static Hashtable cacheTable = new Hashtable<>();
    public static Vector textLines    = new Vector<>();
    /**
     * Anchor of the dialog text. Most show methods set it to the screen centre; the two-button
     * prompts set it to 230, 163.
     */
    public static int baseWidth       = 400;
    public static int baseHeight      = 240;
    /**
     * Background colour of the dialog panel; -1 means none.
     */
    public static int dialogBgColor   = -1;
    /**
     * leftButtonRect and rightButtonRect are the screen rectangles of dialog 182's two buttons.
     * renderState writes them and updateDialogFrame hit tests them; they stay zero-sized until
     * that dialog is drawn.
     */
    public static int[] leftButtonRect = new int[4];
    public static int[] rectZ         = new int[4];
    /**
     * Put back to -1 on every call of updateTouchState.
     */
    public static int hitIndex        = -1;
    /**
     * Scratch rectangle shared by the list hit tests; each test overwrites it before using it.
     */
    public static int[] touchRect     = new int[4];
    /**
     * Second scratch rectangle, used for the icon column in handleCommandPick.
     */
    public static int[] hitY          = new int[4];
    public static int nextId          = 0;
    public static int pendingAction   = -1;
    public static int pendingArg      = -1;
    public static int pendingMode     = -1;
    /**
     * Start position for each of 11 grid ids, as [row, cell], read by setColumnWindow.
     */
    public static int[][] gridRects = new int[11][2];
    /**
     * Cell values of the key grid, 20 rows of 20, filled by setGridData. A value with the high bit
     * set is a disabled cell that the moves skip.
     */
    public static int[][] flagsTable = new int[20][20];
    /**
     * Number of cells in each flagsTable row.
     */
    public static int[] colsPerRow = new int[20];
    public static int modeNone = 0;
    public static int modeOne = 1;
    public static int modeTwo = 2;
    public static int dirNone = 0;
    public static int dirOne = 1;
    public static int dirTwo = 2;
    public static int sideNone = 0;
    public static int sideOne = 1;
    /**
     * Package-private, as is cardTable17, so both are visible only inside pelvoria.shenzhou.
     * Its four elements remain writable despite final.
     */
    static final int[] fieldSizes = {563, 321, 20, 20};
    public static int typeNone = 0;
    public static int typeOne = 1;
    public static int typeTwo = 2;
    public static int flagNone = 0;
    public static int flagOne = 1;
    // consecutive ids following iconBase
    public static int iconBase = 12;
    public static int iconNext = iconBase + 1;
    public static int iconAfter = iconNext + 1;
    public static int iconLast = iconAfter + 1;
    public static int stateNone = 0;
    public static int stateOne = 1;
    public static int stateTwo = 2;
    public static int stateIndex = 0;
    public static final int[][] layoutTable01 = {{196696}, {131161}, {262234}, {327771}, {393308}, {458845}, {2031833}, {2621786}};
    public static final int[][] layoutTable02 = {{196696}, {131161}, {262234}, {327771}, {393308}, {458845}, {2031833}, {2621786}, {3015088}};
    public static final int[][] layoutTable03 = {{196696}, {131161}, {262234}, {327771}, {393308}, {458845}, {2031833}};
    public static final int[][] layoutTable04 = {{131161}, {196696}, {458845}, {327771}, {1769647}, {1573041}};
    public static final int[][] layoutTable05 = {{131161}, {196696}, {458845}, {327771}};
    public static final int[][] layoutTable06 = {{1573041}};
    public static final int[][] layoutTable07 = {{1638576}};
    public static final int[][] layoutTable08 = {{1835187, 1900724}};
    public static final int[][] layoutTable09 = {{196696, 131161}, {458845, 327771}, {393308, 2031726}};
    public static final int[][] layoutTable10 = {{196696, 131161}, {458845, 327771}, {393308, 2031726}, {3015088}};
    public static final int[][] layoutTable11 = {{196696}};
    public static final int[][] layoutTable12 = {{2949314}};
    public static final int[][] paletteTable01 = {{852113}, {917649}, {983185}, {1048721}, {1114257}, {1179793}, {1245329}};
    public static final int[][] paletteTable02 = {{2162833}, {2228369}, {2293905}, {2359441}, {2424977}, {2490513}, {2556049}};
    public static final int[][] labelIds01 = {{89}, {23}, {22}, {21}, {20}, {18}, {17}};
    public static final int[][] colorTable01 = {{-11776948}, {-1}, {-16711936}, {-16776961}, {-8188028}, {-1197471}, {-32768}};
    public static final int[][] iconIds01 = {{469}, {466}, {468}, {472}, {467}, {470}, {465}};
    public static final int[][] iconIds02 = {{145}, {145}, {145}, {145}, {145}, {145}, {145}, {145}};
    public static final int[][] iconIds03 = {{465}, {468}, {466}, {469}, {467}, {470}, {471}, {472}};
    public static final int[][] groupTable01 = {{1310865, 1376401, 1441937}};
    public static final int[][] groupTable02 = {{484, 485, 486}};
    public static final int[][] groupTable03 = {{720951}, {786536}};
    public static final int[][] imageTable01 = {{66125945}};
    public static final int[][] imageTable02 = {{66191483}};
    public static final int[][] menuTable01 = {{162}, {164}, {172}, {165}, {166}, {167}};
    public static final int[][] menuTable02 = {{176}, {177}, {180}, {196, 45}};
    public static final int[][] menuTable03 = {{176}, {207}, {208}, {209}, {210, 211}};
    public static final int[][] menuTable04 = {{176}, {177}, {193}, {173, 172}, {194, 195}};
    public static final int[][] menuTable05 = {{240}, {50}};
    public static final int[][] menuTable06 = {{164}, {228}, {229}};
    public static final int[][] textTable01 = {{659, 70, 69}, {1085, 1086, 1124}, {1295}};
    public static final int[][] textTable02 = {{498, 508, 1135}, {509, 651, 652}};
    public static final int[][] textTable03 = {{314, 316, 321}, {318}};
    public static final int[][] textTable04 = {{378, 386, 391}, {325, 385, 1222}, {388}};
    public static final int[][] textTable05 = {{766, 810, 768}, {771, 773, 772}, {167}};
    // pairs of [labelId, iconId]
    public static final int[][] textTable06 = {{464, 22}, {465, 23}, {466, 25}, {468, 24}, {469, 26}, {470, 28}, {467, 27}};
    public static final int[][] buttonTable01 = {{823}, {820}, {821}, {822}};
    public static final int[][] buttonTable02 = {{790}, {791}};
    public static final int[][] buttonTable03 = {{800}, {801}, {802}};
    public static final int[][] buttonTable04 = {{792}, {793}};
    public static final int[][] buttonTable05 = {{803}, {804}};
    public static final int[][] buttonTable06 = {{805}, {806}};
    public static final int[][] buttonTable07 = {{794}, {795}, {796}, {797}};
    public static final int[][] buttonTable08 = {{794}, {798}, {799}, {791}};
    public static final int[][] listTable01 = {{967}, {968}, {969}, {970}, {231}};
    public static final int[][] listTable02 = {{508, 502, 325}};
    public static final int[][] toggleTable01 = {{47}, {48}};
    public static final int[][] toggleTable02 = {{78}, {79}, {87}, {86}, {81}, {532}};
    public static final int[][] toggleTable03 = {{81}, {96}};
    public static final int[][] toggleTable04 = {{77}, {79}};
    public static final int[][] toggleTable05 = {{712}, {79}};
    public static final int[][] toggleTable06 = {{84}, {79}, {88}, {86}, {80}, {81}};
    public static final int[][] borderTable01 = {{5505110, 0, 5767363}};
    public static final int[][] borderTable02 = {{0, 5505110}};
    public static final int[][] borderTable03 = {{0, 5767363}};
    public static final int[][] borderTable04 = {{0, 5767363}};
    public static final int[][] borderTable05 = {{0, 5505110}};
    public static final int[][] borderTable06 = {{5505110, 0, 5767363}};
    public static final int[][] borderTable07 = {{0, 5505110}};
    public static final int[][] borderTable08 = {{5505110, 458939, 196696}};
    public static final int[][] borderTable09 = {{5505110, 524859, 196696}};
    public static final int[][] borderTable10 = {{0, 5505110}};
    public static final int[][] borderTable11 = {{0, 35193019}};
    public static final int[][] borderTable12 = {{0, 5505110}};
    public static final int[][] cardTable01 = {{96862802, 0, 5112403}};
    public static final int[][] cardTable02 = {{721490, 5112403, 656084}};
    public static final int[][] cardTable03 = {{96862802, 0, 5046868}};
    public static final int[][] cardTable04 = {{721490, 5046868, 656084}};
    public static final int[][] cardTable05 = {{5505108, 5177423, 5767256}, {5636182, 81}};
    public static final int[][] cardTable06 = {{5505110, 5767363, 196696}};
    public static final int[][] cardTable07 = {{5505110, 0, 196696}};
    public static final int[][] cardTable08 = {{5505110, 0, 5767363}};
    public static final int[][] cardTable09 = {{0, 5505110}};
    public static final int[][] cardTable10 = {{0, 5505110, 0}};
    public static final int[][] cardTable11 = {{721490, 5505110, 656084}};
    public static final int[][] cardTable12 = {{590474, 0, 5505110}};
    public static final int[][] cardTable13 = {{590474, 5767363, 5505110}};
    public static final int[][] cardTable14 = {{5505110, 0, 5767363}};
    public static final int[][] cardTable15 = {{0, 5767363, 0}};
    public static final int[][] cardTable16 = {{5505110, 0, 5767363}};
    static final int[][] cardTable17 = {{0, 5505110, 0}};
    public static final int[][] cardTable18 = {{0, 1704384, 0}};
    public static final int[][] cardTable19 = {{0, 196696, 0}};
    public static final int[][] cardTable20 = {{5505110, 0, 5767363}};
    public static final int[][] cardTable21 = {{0, 5505110, 0}};
    public static final int[][] actorTable01 = {{79}, {84}, {1133}, {80}};
    public static final int[][] actorTable02 = {{339}, {98}, {141}};
    public static final int[][] actorTable03 = {{156}, {79}, {139}, {141}};
    public static final int[][] actorTable04 = {{80}, {273}, {339}};
    public static final int[][] actorTable05 = {{314}, {315}};
    public static final int[][] actorTable06 = {{1383}, {315}, {383}, {313}};
    public static final int[][] actorTable07 = {{339}, {340}, {341}, {342}};
    public static final int[][] actorTable08 = {{339}, {341}, {342}};
    public static final int[][] actorTable09 = {{340}, {343}, {344}, {345}, {348}, {349}, {350}, {341}, {45}};
    public static final int[][] actorTable10 = {{340}, {348}, {349}, {350}, {341}, {45}};
    public static final int[][] actorTable11 = {{343}, {344}, {345}, {341}, {45}};
    public static final int[][] actorTable12 = {{341}, {45}};
    public static final int[][] actorTable13 = {{315}, {383}};
    public static final int[][] actorTable14 = {{339}, {394}, {395}, {1046}, {348}, {349}, {396}};
    public static final int[][] actorTable15 = {{339}, {394}, {349}};
    public static final int[][] actorTable16 = {{339}, {394}, {402}, {348}, {349}, {396}};
    public static final int[][] actorTable17 = {{339}, {394}, {395}, {349}, {396}, {341}};
    public static final int[][] actorTable18 = {{339}, {348}, {341}};
    public static final int[][] actorTable19 = {{349}, {341}};
    public static final int[][] actorTable20 = {{349}, {341}};
    public static final int[][] actorTable21 = {{348}, {341}};
    public static final int[][] actorTable22 = {{339}, {411}, {412}, {394}, {348}, {349}, {413}, {414}, {415}};
    public static final int[][] actorTable23 = {{348}, {349}, {413}, {415}};
    public static final int[][] actorTable24 = {{395}, {45}};
    public static final int[][] actorTable25 = {{436}, {437}};
    public static final int[][] actorTable26 = {{339}, {175}};
    public static final int[][] actorTable27 = {{339}, {758}};
    public static final int[][] actorTable28 = {{339}};
    public static final int[][] actorTable29 = {{339}, {348}, {349}, {395}, {840}, {842}, {879}, {880}, {866}, {867}};
    public static final int[][] actorTable30 = {{339}, {863}};
    public static final int[][] actorTable31 = {{1078}, {86}, {706}, {87}};
    public static final int[][] actorTable32 = {{710}, {1132}};
    public static final int[][] actorTable33 = {{394}, {325}, {458}, {459}, {348}, {349}, {395}, {396}};
    public static final int[][] actorTable34 = {{460}, {394}, {325}, {458}, {459}, {348}, {349}, {395}, {396}};
    public static final int[][] actorTable35 = {{460}};
    public static final int[][] actorTable36 = {{460}, {394}, {325}, {458}, {459}, {348}, {349}, {395}, {396}};
    public static final int[][] actorTable37 = {{460}, {458}, {459}};
    public static final int[][] actorTable38 = {{487}, {479}};
    public static final int[][] actorTable39 = {{1008}, {45}};
    public static final int[][] actorTable40 = {{339}, {1009}, {45}};
    public static final int[][] actorTable41 = {{1010}, {1018}, {339}, {45}};
    public static final int[][] actorTable42 = {{339}, {866}, {867}, {348}, {394}, {45}};
    public static final int[][] actorTable43 = {{339}, {866}, {867}, {45}};
    public static final int[][] actorTable44 = {{1013}, {1019}, {45}};
    public static final int[][] actorTable45 = {{339}};
    public static final int[][] actorTable46 = {{710}, {866}, {867}, {45}};
    public static final int[][] actorTable47 = {{1229}, {866}, {867}, {45}};
    public static final int[][] actorTable48 = {{79}, {394}, {348}, {395}, {396}, {232}};
    public static final int[] itemIds01 = {1149, 1150, 1151, 1152};
    public static final int[][] effectTable01 = {{65752}};
    public static final int[][] effectTable02 = {{65752}};
    public static final int[][] effectTable03 = {{34865248, 34799714, 34930788}, {5111898, 5111808, 5111808}};
    public static final int[][] effectTable04 = {{34865248, 34799714, 34930788}, {721622, 5112403, 656084}};
    public static final int[][] effectTable05 = {{5111898, 5111808, 5111808}};
    public static final int[][] effectTable06 = {{34865248, 34799714, 34930788}, {721622, 5046868, 656084}};
    public static final int[][] effectTable07 = {{34865248, 34799714, 34930788}, {5046475, 5046272, 5046272}};
    public static final int[][] effectTable08 = {{262347, 262144, 262144}};
    public static final int[][] effectTable09 = {{327778}};
    public static final int[][] effectTable10 = {{0, 0, 918343}};
    public static final int[][] effectTable11 = {{5767363, 0, 918343}};
    public static final int[][] effectTable12 = {{0, 0, 983881}};
    public static final int[][] effectTable13 = {{5767363, 0, 983881}};
    public static final int[][] effectTable14 = {{786823}};
    public static final int[][] effectTable15 = {{852359}};
    public static final int[][] skillTable01 = {{1149}, {1150}, {44, 45}};
    public static final int[][] skillTable02 = {{5177423, 5636182}};
    public static final int[][] skillTable03 = {{21954829}};
    public static final int[][] skillTable04 = {{393563}};
    public static final int[][] skillTable05 = {{66125945}};
    public static final int[][] skillTable06 = {{95813710}};
    public static final int[][] skillTable07 = {{95815094}};
    public static final int[][] skillTable08 = {{5177423, 101189128}};
    public static final int[][] skillTable09 = {{65735}};
    public static final int[][] skillTable10 = {{0, 46661833}};
    public static final int[][] skillTable11 = {{131269, 46661833}};
    public static final int[][] skillTable12 = {{131269}};
    public static final int[][] skillTable13 = {{1049498}};
    public static final int[][] skillTable14 = {{1114953}};
    public static final int[][] skillTable15 = {{1180093}};
    public static final int[][] skillTable16 = {{1245631}};
    public static final int[][] stageTable01 = {{196696}, {131161}, {458845}, {1966299}, {2031833}, {393308}};
    public static final int[][] stageTable02 = {{196696}, {131161}, {458845}, {1966299}, {2031833}, {393308}, {3015088}};
    public static final int[][] stageTable03 = {{1966299}, {2031833}};
    public static final int[][] stageTable04 = {{2097371}};
    public static final int[][] stageTable05 = {{2687121}, {2752657}, {2818193}, {2883729}};
    public static final int[][] stageTable06 = {{89}, {1142}, {2064}, {2065}};
    public static final int[][] stageTable07 = {{3080648}, {3146179}, {3211716}, {3277253}, {3342790}, {3408327}};
    public static final int[][] stageTable08 = new int[0][];
    /**
     * Index into uiList of the panel that holds the key focus, set by openPanel and
     * selectContainer; getComponent(int) reads it.
     */
    public static byte activeUIIndex = 0;
    public static short activeTag = 0;
    /**
     * buttonPositions aliases this table, so paintButton with layout 1 draws sprite 4, frame 4.
     */
    public static final int[][] sizeTable = {new int[0], {4, 4}, new int[0]};
    public static final int[] indexOrder = {1, 2, 3, 9, 4, 10, 5, 6, 7};
    /**
     * Last horizontal move for each drag id (0 to 20). After release, getDragDelta fades it by 10
     * per call.
     */
    public static int[] slotLevels = new int[21];
    /**
     * Last vertical move for each drag id, faded in the same way.
     */
    public static int[] dragStartXs = new int[21];
    /**
     * Shared two-element result [dx, dy] of getDragDelta and getDragPoint.
     */
    public static int[] dragDelta = new int[21];
    public static int[] dragOrigin = new int[2];
    public static int touchStart = 0;
    /**
     * Formatted lines of the notice page, drawn by paintTextList and scrolled by noticeScroll.
     */
    public static Vector pendingVector = new Vector<>();
    /**
     * Two bytes for each paintInfoPanel option: its state (0 means disabled) and its amount.
     */
    public static MWLibVector byteBuffer = new MWLibVector();
    /**
     * Formatted info lines that paintInfoPanel draws under component 12.
     */
    public static Vector messageList = new Vector<>();
    public static int messageCount = 0;
    /**
     * Formatted lines of text 2046, filled by HUD item 2.
     */
    public static Vector commandList = new Vector<>();
    public static int[] pendingSlots = new int[5];
    /**
     * Set by cUIContainer when a container gets the focus: true when its grid has more than one
     * cell, so keys can move the focus.
     */
    public static boolean canNavigate;
    // True while the game is steered by keys; touch hit tests that pass !keyMode are then off.
    public static boolean keyMode;
    // Set by cTranscript when the bag lacks the items a card draw needs; shown as a tip once.
    public static boolean notEnoughItems;
    /**
     * Action menus of the item panels opened at 67, 90 (430, 90 for the shop). The pet pages'
     * panels (cGameRole: the bag, pet bag, sell and refine panels) take their own keys and none of
     * a tip's, so their tips show the item over one key without an icon (cGameGoods.layoutItemPanel
     * gives a null table the bag's keys for the item's type, and paintTip reads the first key's
     * cell). The shop page's worn-equipment tab (filter 12) has no table known and opens without
     * action rows, as openGoodsPanel((int[][])null, ...) does. The shop page's other tips have one button whose code (high 16 bits) is the dialog it opens
     * (cGameGoods.openTradeDialog): 11 buys the shop's item (1602), 14 sells the bag's (1603); both
     * draw frame 594, as code 11 does in cardTable02.
     */
    public static int[][] bagInfoRect = {{0}}, petBagInfoRect = bagInfoRect, refineInfoRect = bagInfoRect,
            refineItemRect = bagInfoRect, sellInfoRect = bagInfoRect, filteredTreasureInfoBg;
    public static int[][] shopInfoBg = {{11 << 16 | 594}}, itemInfoBg = {{14 << 16 | 594}}, treasureInfoBg = itemInfoBg;



    public static short firstTextId;

    public static String firstText;

    public static short secondTextId;

    public static String secondText;

    public static short thirdTextId;

    public static String thirdText;

    public static boolean isHidden;

    public static boolean needsRefresh;

    public static boolean isBlocked;

    public static int[][] popupLayout;

    public static boolean isScrolling;

    public static int[][] tableData;

    public static int gridRow;

    public static int gridCol;

    public static int gridTopRow;

    public static int gridLeftCol;

    public static int gridVisibleCols;

    public static int gridRowCount;

    public static int gridVisibleRows;

    /**
     * Set when a component has taken the press. updateTextScroll and handleMenuAction then skip
     * their key switch.
     */
    public static boolean inputConsumed;

    public static boolean isDragging;

    /**
     * True for the frame in which a panel component was clicked. The screen handlers then switch
     * on keyCode and set this back to false.
     */
    public static boolean clicked;

    public static int basePrice;

    public static int ownedAmount;

    public static int optionCount;

    public static Vector[] optionDescriptions;

    /**
     * True while the invite panel is shown; paintWindows and handleHudTouch act only then.
     */
    public static boolean invitePanelShown;

    /**
     * Code shown on the invite panel. A blank code makes the button send text 2045 instead of
     * message 2400.
     */
    public static String inviteCode;

    public static boolean popupShown;

    public static int popupSelCol;

    public static int popupSelRow;

    /**
     * Same array as uiList; loadUI assigns both together.
     */
    public static cUI[] uis;

    public static cUITag menuTag;

    public static int[][] popupFrames;

    public static int[][] popupTextIds;

    public static int[][] popupTextColors;

    public static boolean noticeShown;

    public static boolean purchaseShown;

    public static String noticeFirstText;

    public static String noticeSecondText;

    public static int frameCounter;

    public static String inputText;

    public static int offsetX;

    public static int offsetY;

    public static int[] itemIds;

    public static boolean[] itemFlags;

    public static int uiMode = 0;

    public static Hashtable cache = new Hashtable<>();

    /**
     * Pointer position; resetPointer moves it to the screen centre.
     */
    public static int cursorX = 400;

    public static int lastIndex = -1;

    public static int[] dragRect = new int[4];

    public static int touchState = 0;

    public static int pressedIndex = -1;

    public static int pressedRow = -1;

    public static int pressedCol = -1;

    public static int[][] gridPositions;

    public static int[][] gridFlags;

    public static int[] gridRowLengths;

    public static byte currentUI;

    public static short keyCode;

    public static Vector noticeText;

    public static MWLibVector optionData;

    public static Vector infoText;

    /**
     * Vertical offset of the notice text: 0 at the top, negative when scrolled.
     */
    public static int noticeScroll;

    /**
     * Formatted lines of the invite panel.
     */
    public static Vector inviteText;

    /**
     * Moves the key cursor one cell left in the current row, wrapping from the first cell to the
     * last. It keeps stepping until it lands on a cell whose high bit is clear, and pulls
     * frameOffset along so the cursor stays visible.
     */
    public static void prevCell() {
        cGameUtils.playSound(10);
        // the high bit of a grid cell marks it as disabled
        do {
            frameIndex--;
            if (frameIndex < frameOffset) {
                frameOffset = frameIndex;
            }
            if (frameIndex < 0) {
                // This wraps to the last cell and shows the last page. A row of 7 with 4 visible
                // gives frameOffset 3 and frameIndex 6.
                frameOffset = cGameUtils.maxInt(0, colsPerRow[colIndex] - frameSpan);
                frameIndex = colsPerRow[colIndex] - 1;
            }
        } while ((flagsTable[colIndex][frameIndex] & 0x80000000) == Integer.MIN_VALUE);
    }

    /**
     * Moves the key cursor one row down, wrapping to the top. The cell index is clamped to the new
     * row's length. If the landing cell is disabled, moveSelectionRight looks along that row
     * first, and the loop moves on only when the whole row is disabled.
     */
    public static void nextColumn() {
        cGameUtils.playSound(10);
        do {
            colIndex++;
            // This scrolls one row when the cursor passes the last visible row. With 5 visible
            // rows and colOffset 0, reaching row 5 sets colOffset to 1.
            if (colIndex > colOffset + cursorY - 1) {
                colOffset++;
            }
            // Wrapping past the last row must also reset colOffset, overriding the increment just
            // made.
            if (colIndex == colCount) {
                colIndex = 0;
                colOffset = 0;
            }
            // A shorter row pulls the cursor in: frameIndex 5 in a row of 3 cells becomes 2.
            if (frameIndex >= colsPerRow[colIndex]) {
                frameIndex = colsPerRow[colIndex] - 1;
            }
        } while ((flagsTable[colIndex][frameIndex] & 0x80000000) == Integer.MIN_VALUE && !moveSelectionRight());
    }

    /**
     * Moves the key cursor one row up, wrapping to the last row, with the same clamp and
     * disabled-cell handling as nextColumn.
     */
    public static void prevColumn() {
        cGameUtils.playSound(10);
        do {
            colIndex--;
            if (colIndex < colOffset) {
                colOffset--;
            }
            // Wrapping up to the last row scrolls so the last page is full. With 12 rows and 5
            // visible, colOffset becomes 7; max keeps it at 0 when all rows fit.
            if (colIndex < 0) {
                colIndex = colCount - 1;
                colOffset = cGameUtils.maxInt(0, colCount - cursorY);
            }
            if (frameIndex >= colsPerRow[colIndex]) {
                frameIndex = colsPerRow[colIndex] - 1;
            }
        } while ((flagsTable[colIndex][frameIndex] & 0x80000000) == Integer.MIN_VALUE && !moveSelectionRight());
    }

    /**
     * Only ever turns the goods detail off; updateTouchState calls it for the back key.
     */
    public static void toggleGoodsFlag() {
        if (cGameGoods.detailShown) {
            cGameGoods.detailShown = !cGameGoods.detailShown;
        }
    }

    // returns false when the whole row was walked without finding an enabled cell
    public static boolean moveSelectionRight() {
        // steps counts moves from the start cell. Reaching the row length means every other cell
        // was tried and found disabled; the start cell itself is not tested again. Unlike the
        // other moves, this one plays no sound and leaves frameOffset alone.
        int steps = 0;
        boolean found;
        do {
            frameIndex++;
            steps++;
            if (frameIndex >= colsPerRow[colIndex]) {
                frameIndex = 0;
            }
            if (steps == colsPerRow[colIndex]) {
                found = false;
                return found;
            }
        } while ((flagsTable[colIndex][frameIndex] & 0x80000000) == Integer.MIN_VALUE);
        found = true;
        return found;
    }

    /**
     * Clears this frame's pointer use and puts the pointer in the screen centre. In mode 58 it
     * first releases button 3 of panel 41's container 1. It ends by ignoring the next release, so
     * the lifted finger triggers nothing.
     */
    public static void resetPointer() {
        inputConsumed = false;
        if (cGame.mode == 58) {
            ((cUIButton) getComponent(41, 1, 3)).onRelease();
        }
        cursorX = cGame.screenWidth >> 1;
        cursorY = cGame.screenHeight >> 1;
        selectedIndex = -1;
        DisableNextRelase();
    }

    /**
     * Container currently shown in the panel that holds the key focus.
     */
    public static cUIContainer getCurrentContainer() {
        return uiList[activeUIIndex].getCurrent();
    }

    /**
     * Draws panel 7 and then the guide, in that order, so the guide stays on top.
     */
    public static void openGuide() {
        updateUiAt(7);
        cGameGuide.paintGuide();
    }

    /**
     * Draws the three tabs of panel 33, from container 2 when useSecondPage is set and from
     * container 1 otherwise. The first tab gets the selected look (focus state 2) while
     * firstSelected is true.
     */
    public static void paintSocialTabs() {
        cUIComponent[] components;
        if (cGameSocial.useSecondPage) {
            components = uis[33].containers[2].components;
        } else {
            components = uis[33].containers[1].components;
        }
        if (cGameSocial.firstSelected) {
            paintHighlighted(components[0].imageIndex, 2, components[0]);
        } else {
            components[0].paint();
        }
        components[1].paint();
        components[2].paint();
    }

    /**
     * Draws each button of panel 11. Any button whose focus id equals cGameRole.bitFlagB or
     * cGameGoods.tabButtonId gets the selected look, so two buttons can be lit at once.
     */
    public static void refreshRoleButtons() {
        cUIComponent[] components = uis[11].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            cUIButton button = (cUIButton) components[i];
            if (cGameRole.bitFlagB != button.focusId && cGameGoods.tabButtonId != button.focusId) {
                button.paint();
            } else {
                paintHighlighted(button.imageIndex, 2, button);
            }
        }
    }

    /**
     * Draws only the active components of panel 107, lighting the one at
     * cGameNotice.hotPointIndex.
     */
    public static void paintLayers() {
        cUIComponent[] components = uis[107].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            if (components[i].active) {
                if (i == cGameNotice.hotPointIndex) {
                    cUIButton button = (cUIButton) components[i];
                    paintHighlighted(button.imageIndex, 2, button);
                } else {
                    components[i].paint();
                }
            }
        }
    }

    /**
     * Draws panel 67's buttons, lighting the one whose focus id equals cGameNotice.currentScreen.
     */
    public static void paintInterface() {
        cUIComponent[] components = uis[67].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            cUIButton button = (cUIButton) components[i];
            if (cGameNotice.currentScreen == button.focusId) {
                paintHighlighted(button.imageIndex, 2, button);
            } else {
                button.paint();
            }
        }
    }

    /**
     * Draws panel 94. Components 1 to 3 are tab buttons drawn only below protocol version 9, with
     * the one matching cGameCopy.tabIndex lit; every other component is always drawn.
     */
    public static void refreshCopyButtons() {
        cUIComponent[] components = uis[94].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            if (i >= 1 && i <= 3) {
                if (cConnect.protocolVersion < 9) {
                    cUIButton button = (cUIButton) components[i];
                    if (cGameCopy.tabIndex == button.focusId) {
                        paintHighlighted(button.imageIndex, 2, button);
                    } else {
                        button.paint();
                    }
                }
            } else {
                components[i].paint();
            }
        }
    }

    /**
     * Draws panel 86. Components 3 to 10 are tabs whose focus ids are 3 above cGameRole.counterU,
     * so counterU 0 lights focus id 3 and counterU 7 lights 10.
     */
    public static void paintAll() {
        cUIComponent[] components = uis[86].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            if (i >= 3 && i <= 10) {
                cUIButton button = (cUIButton) components[i];
                if (cGameRole.counterU + 3 == button.focusId) {
                    paintHighlighted(button.imageIndex, 2, button);
                } else {
                    button.paint();
                }
            } else {
                components[i].paint();
            }
        }
    }

    /**
     * Draws panel 9's buttons, lighting the one whose focus id equals cGameRole.petKind.
     */
    public static void refreshRoleGenderButtons() {
        cUIComponent[] components = uis[9].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            cUIButton button = (cUIButton) components[i];
            if (cGameRole.petKind == button.focusId) {
                paintHighlighted(button.imageIndex, 2, button);
            } else {
                button.paint();
            }
        }
    }

    /**
     * Draws the main menu bar (panel 7) and acts on a click on any tab other than the one already
     * selected, mostly by asking cGame for a new state. It then handles the back key, unless a
     * guide is active, with the same settings check that tab 8 uses.
     */
    public static void handleMainUpdate() {
        paintUi(7);
        if (clicked && clicked && uiTag.selectedId != keyCode) {
            switch (keyCode) {
                case 1:
                    uiTag.select(1);
                    cGame.setPendingState(20);
                    break;
                case 2:
                    cGame.setPendingState(17);
                    break;
                case 3:
                    cGame.setPendingState(21);
                    break;
                case 4:
                    // With no pets, the tag goes back to its previous selection and guide step 22
                    // or 23 is finished. The early return skips uiTag.handleInput().
                    if (cGameRole.petList != null && cGameRole.petList.size() != 0) {
                        // Protocol 8 and up opens state 86; older clients open state 53.
                        if (cConnect.protocolVersion >= 8) {
                            cGame.setPendingState(86);
                            break;
                        }
                        cGame.setPendingState(53);
                        break;
                    }
                    uiTag.clear();
                    uiTag.select(uiTag.selectedId);
                    clicked = false;
                    cGame.sendText(cGameUtils.getString(1471));
                    if (!cGameGuide.isGuideActive(22) && !cGameGuide.isGuideActive(23)) {
                        return;
                    }
                    cGameGuide.beginGuideNoNext(cGameGuide.guideId);
                    return;
                case 5:
                    cGameSocial.pageIndex = 0;
                    cGame.s_connect.SendMessage((short) 1205);
                    resetView();
                    break;
                case 6:
                    if (cConnect.protocolVersion >= 4) {
                        // A hero with a guild name remembers request type 2 and sends message
                        // 1702; a hero without one gets type 0 and message 1704. Message 1721
                        // follows either way, and wait text 72 is shown.
                        cGameSocial.requestType = !cGameUtils.isNotBlank(cGame.hero.guildName) ? 0 : 2;
                        s_connect.SendMessage(cGameSocial.requestType == 0 ? (short) 1704 : (short) 1702);
                        cGame.s_connect.SendMessage((short) 1721);
                        showTextDialog(cGameUtils.getString(72));
                        if (cGameGuide.isGuideActive(33)) {
                            cGameGuide.beginGuideNoNext(cGameGuide.guideId);
                        }
                        break;
                    }
                    // Clients below protocol 4 only show text 2283.
                    showMessage(cGameUtils.getString(2283));
                    break;
                case 7:
                    cGame.setPendingState(5);
                    break;
                case 8:
                    // From state 5, the settings and hero option bits must both match their snapshot to
                    // go straight to state 9; otherwise confirmation 171 is shown. The back key
                    // below repeats this rule, so keep both in step.
                    if (cGame.mode == 5) {
                        cGameSystem.saveSettingsFromTree();
                        if (cGameSystem.settingFlagsOnOpen == cGameSystem.settingFlags && cHero.highlightColor == cGameSystem.heroOptionBitsOnOpen) {
                            cGame.setPendingState(9);
                        } else {
                            showDialog(171, cGameUtils.getString(1704));
                        }
                    } else {
                        cGame.setPendingState(9);
                    }
                    if (cGameGuide.isGuideActive(11)) {
                        cGameGuide.beginGuideNoNext(11);
                    }
                    uiTag.select(-1);
                    break;
                case 9:
                    cGameGoods.actionKind = 2;
                    cGame.setPendingState(22);
                    break;
                case 10:
                    // Heroes below level 15 get text 2354 and no request is sent.
                    if (cGame.hero.level < 15) {
                        showMessage(cGameUtils.getString(2354));
                        break;
                    }
                    cGame.s_connect.SendMessage((short) 750);
                    showTextDialog(cGameUtils.getString(72));
                    break;
                default:
                    break;
            }
            uiTag.handleInput();
            clicked = false;   // the menu's click is used up: its keys are also the pages' that read it after
        }
        if (cGame.isState19() && !cGameGuide.active) {
            if (cGame.mode == 5) {
                cGameSystem.saveSettingsFromTree();
                if (cGameSystem.settingFlagsOnOpen == cGameSystem.settingFlags && cHero.highlightColor == cGameSystem.heroOptionBitsOnOpen) {
                    cGame.setPendingState(9);
                } else {
                    showDialog(171, cGameUtils.getString(1704));
                }
            } else {
                cGame.setPendingState(9);
            }
            uiTag.select(-1);
        }
    }

    /**
     * Draws the action grid set up by setupMap. The panel reaches 8 px left of and 10 px above the
     * first cell; then one 90 by 45 cell is drawn per code, animation frame 1 for the cursor cell
     * and frame 0 for the rest. Two rows of three 90 px cells give a panel 3 * 90 + 20 = 290 wide.
     */
    public static void paintGrid() {
        if (gridShown && actionCodes != null && gridCells != null) {
            cGameGoods.paintPanel(gridCells[0][0] - 8, gridCells[0][1] - 10, actionCodes[0].length * gridCells[0][2] + 20, actionCodes.length * gridCells[0][3] + 20);
            int y = gridCells[0][1];
            int row = 0;
            while (row < actionCodes.length) {
                int x = gridCells[0][0];
                int col = 0;
                while (col < actionCodes[row].length) {
                    if (cursorY == col && cursorZ == row) {
                        cGame.sprites[4].PaintAFrame(g, actionCodes[row][col] & 0xffff, 1, x, y, 0);
                    } else {
                        cGame.sprites[4].PaintAFrame(g, actionCodes[row][col] & 0xffff, 0, x, y, 0);
                    }
                    int textX = x + 42;
                    int textY = y + 18;
                    // Cell text is centred 42 px right of and 18 px below the cell's corner. It is
                    // white unless gridColors gives a colour, and absent when gridIcons is null.
                    if (gridIcons != null && gridColors == null) {
                        cGameUtils.drawOutlinedString(g, cGameUtils.getString(gridIcons[row][col]), -1, -16777216, textX, textY, 3);
                    } else if (gridIcons != null && gridColors != null) {
                        cGameUtils.drawOutlinedString(g, cGameUtils.getString(gridIcons[row][col]), gridColors[row][col], -16777216, textX, textY, 3);
                    }
                    col++;
                    x += 90;
                }
                row++;
                y += 45;
            }
        }
    }

    /**
     * Draws panel 117; components 2 and 3 are the two view tabs, lit for cGameRole.viewMode 0 and
     * 1.
     */
    public static void paintCurrent() {
        cUIComponent[] components = uis[117].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            if (i == 2) {
                cUIButton button = (cUIButton) components[i];
                if (cGameRole.viewMode == 0) {
                    paintHighlighted(button.imageIndex, 2, button);
                } else {
                    button.paint();
                }
            } else if (i == 3) {
                cUIButton button = (cUIButton) components[i];
                if (cGameRole.viewMode == 1) {
                    paintHighlighted(button.imageIndex, 2, button);
                } else {
                    button.paint();
                }
            } else {
                components[i].paint();
            }
        }
    }

    /**
     * Draws panel 78. From protocol 6, components 1 to 6 are tabs matched by focus id and 7 and 8
     * are plain buttons. Older clients match components 1 to 6 to fixed options (by focus id, then
     * 2, 3, 5, 6 and 7), so option 4 has no tab there.
     */
    public static void refreshMenuButtons() {
        cUIComponent[] components = uis[78].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            if (cConnect.protocolVersion >= 6) {
                if (i >= 1 && i <= 6) {
                    cUIButton button = (cUIButton) components[i];
                    if (cGame.selectedOption == button.focusId) {
                        paintHighlighted(button.imageIndex, 2, button);
                    } else {
                        button.paint();
                    }
                } else if (i != 7 && i != 8) {
                    ((cUILable) components[i]).paint();
                } else {
                    ((cUIButton) components[i]).paint();
                }
            } else {
                switch (i) {
                    case 0:
                        ((cUILable) components[i]).paint();
                        break;
                    case 1:
                        {
                            cUIButton button = (cUIButton) components[i];
                            if (cGame.selectedOption == button.focusId) {
                                paintHighlighted(button.imageIndex, 2, button);
                                break;
                            }
                            button.paint();
                            break;
                        }
                    case 2:
                        {
                            cUIButton button = (cUIButton) components[i];
                            if (cGame.selectedOption == 2) {
                                paintHighlighted(button.imageIndex, 2, button);
                                break;
                            }
                            button.paint();
                            break;
                        }
                    case 3:
                        {
                            cUIButton button = (cUIButton) components[i];
                            if (cGame.selectedOption == 3) {
                                paintHighlighted(button.imageIndex, 2, button);
                                break;
                            }
                            button.paint();
                            break;
                        }
                    case 4:
                        {
                            cUIButton button = (cUIButton) components[i];
                            if (cGame.selectedOption == 5) {
                                paintHighlighted(button.imageIndex, 2, button);
                                break;
                            }
                            button.paint();
                            break;
                        }
                    case 5:
                        {
                            cUIButton button = (cUIButton) components[i];
                            if (cGame.selectedOption == 6) {
                                paintHighlighted(button.imageIndex, 2, button);
                                break;
                            }
                            button.paint();
                            break;
                        }
                    case 6:
                        {
                            cUIButton button = (cUIButton) components[i];
                            if (cGame.selectedOption == 7) {
                                paintHighlighted(button.imageIndex, 2, button);
                                break;
                            }
                            button.paint();
                            break;
                        }
                    case 7:
                    case 8:
                        ((cUIButton) components[i]).paint();
                        break;
                    default:
                        ((cUILable) components[i]).paint();
                        break;
                }
            }
        }
    }

    /**
     * Sends the selected option as one byte in message 2101, then an empty message 2103, and
     * closes the dialog. Confirming dialog 204 runs it.
     */
    public static void refreshPanel() {
        MWLibConnect.temp_int_send = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) cGame.selectedOption);
        cGame.sendMessage((short) 2101, MWLibConnect.temp_int_send);
        cGame.sendMessage((short) 2103, 0);
        resetView();
    }

    /**
     * Draws purchase panel 89: titles, the unit price bonusValue, the owned count with text 1994,
     * and one button per option whose look and text depend on its state byte.
     */
    public static void paintInfoPanel() {
        updateUiAt(89);
        cUIComponent titleComponent = getComponent(89, 0, 7);
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(2142), -12267, -16777216, titleComponent.getScreenX(), titleComponent.getScreenY(), 17);
        cUIComponent priceLabelComponent = getComponent(89, 0, 8);
        cGameUtils.drawColoredString(g, cGameUtils.getString(2143), -12267, priceLabelComponent.getScreenX(), priceLabelComponent.getScreenY(), 20);
        cUIComponent priceComponent = getComponent(89, 0, 9);
        cGameUtils.drawOutlinedString(g, "" + bonusValue, -65536, -16777216, priceComponent.getScreenX(), priceComponent.getScreenY(), 20);
        cUIComponent ownedLabelComponent = getComponent(89, 0, 10);
        cGameUtils.drawColoredString(g, cGameUtils.getString(2144), -12267, ownedLabelComponent.getScreenX(), ownedLabelComponent.getScreenY(), 20);
        cUIComponent ownedComponent = getComponent(89, 0, 11);
        cGameUtils.drawOutlinedString(g,
                new StringBuilder().append(levelValue).append(cGameUtils.getString(1994)).append(hasBonus ? cGameUtils.getString(2189) : "")
                .toString(), -2880, -16777216, ownedComponent.getScreenX(), ownedComponent.getScreenY(), 20);
        cUIComponent infoTitleComponent = getComponent(89, 0, 13);
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(2145), -14023, -16777216, infoTitleComponent.getScreenX(), infoTitleComponent.getScreenY(), 20);
        cUIComponent infoComponent = getComponent(89, 0, 12);
        strFmtDraw(messageList, infoComponent.getScreenX(), infoComponent.getScreenY());
        int frameWidth = cGame.sprites[4].GetFrameWidth(673);
        int frameHeight = cGame.sprites[4].GetFrameHeight(673);
        for (int index = 0; index < itemCount; index++) {
            cUIComponent optionComponent = getComponent(89, 0, index + 1);
            // two bytes per option: enabled state, then amount
            byte state = byteBuffer.getByte(index * 2);
            // amount is a signed byte, so only values up to 127 read as positive. The price shown
            // below is bonusValue * amount, e.g. 10 * 5 = 50.
            byte amount = byteBuffer.getByte(index * 2 + 1);
            // An enabled option takes quality colour index + 1 (option 0 gets colour 1, option 2
            // colour 3). Disabled options all use colour 1 and button state 1.
            int color = cGameGoods.qualityColors[index + 1];
            cUIButton button = (cUIButton) optionComponent;
            if (state == 0) {
                color = cGameGoods.qualityColors[1];
                button.setState(1);
            } else {
                button.setState(0);
            }
            int x = optionComponent.getScreenX();
            int y = optionComponent.getScreenY();
            String amountText = (int) amount + cGameUtils.getString(2141);
            // An enabled option wraps its amount in texts 2215 and 1269; a disabled one shows only
            // the amount and text 2141.
            String label = state != 0 ? cGameUtils.getString(2215) + amountText + cGameUtils.getString(1269) : amountText;
            cGameUtils.drawOutlinedString(g, label, color, -16777216, frameWidth / 2 + x, (frameHeight - MWLib.GetFontHeight()) / 2 + y, 17);
            if (state != 0) {
                // The first option shows fixed text 2182 and the others use
                // itemDesc[index], so itemDesc[0] is not read here.
                if (index == 0) {
                    cGameUtils.drawColoredString(g, cGameUtils.getString(2182), color, frameWidth / 2 + x, y + 45, 17);
                } else {
                    cGame.strFmtDraw(itemDesc[index], frameWidth / 2 + x, y + 45);
                }
                cGameUtils.drawColoredString(g, cGameUtils.getString(1280) + bonusValue * amount, color, frameWidth / 2 + x, y + 70, 17);
            }
        }
    }

    /**
     * Draws the notice page text clipped to its box and scrolled by noticeScroll. A scroll bar
     * appears past 17 lines: 20 lines make 20 * 21 = 420 px of content for a 364 px box.
     */
    public static void paintTextList() {
        updateUiAt(82);
        cUIComponent component = getComponent(82, 0, 1);
        int textX = component.getScreenX();
        int textY = component.getScreenY() + 20;
        // This clip and the drag area in updateTextScroll are the same 306 by 364 rectangle at offset
        // 251, 89. Change both together.
        SetClip(cGame.offsetX + 251, cGame.offsetY + 89, 306, 364);
        g.setColor(-1);
        cGame.strFmtDraw(pendingVector, textX, textY + noticeScroll);
        cGame.resetClip();
        if (pendingVector.size() > 0 && cGame.strFmtGetLines(pendingVector) > 17) {
            drawScrollBar(cGame.offsetX + 557, cGame.offsetY + 89, 364, noticeScroll, cGame.strFmtGetLines(pendingVector) * 21);
        }
    }

    /**
     * Lets panel 89 take presses even while a guide runs, by turning cGameGuide.active off around
     * updateUI and restoring it afterwards. Keys 1 to 6 send message 651 with the key as one byte,
     * and key 0 clears helpFlag.
     */
    public static void handleMenuAction() {
        boolean guideActive = cGameGuide.active;
        cGameGuide.active = false;
        updateUI(89);
        if (!cGameUI.inputConsumed && clicked) {
            switch (keyCode) {
                case 0:
                    helpFlag = false;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    cGame.sendMessage((short) 651, cGameNotice.writeByte((byte) (keyCode - 0)));
                    break;
                default:
                    break;
            }
        }
        cGameGuide.active = guideActive;
    }

    public static int WasAnyKeyPressed() {
        return MWLib.WasAnyKeyPressed();
    }

    public static int WasAnyKeyReleased() {
        return MWLib.WasAnyKeyReleased();
    }

    /**
     * Runs the notice page. Keys 2 and 3 reformat pendingVector from bannerText or helpTextB at
     * 290 px wide with 21 px lines, reset the scroll and swap the two tabs' pressed looks. Key 4
     * closes the page and sends the hint-off message for the client's protocol. Text longer than
     * 17 lines then scrolls with drag id 0.
     */
    public static void updateTextScroll() {
        paintUi(82);
        if (!inputConsumed && clicked) {
            switch (keyCode) {
                case 2:
                    noticeScroll = 0;
                    cGame.strFmtReset(pendingVector, 0, 0);
                    cGame.strFmtText(pendingVector, bannerText, null, 290 * 800 / 800, 21, 20);
                    ((cUIButton) getComponent(82, 0, 2)).pressed = true;
                    ((cUIButton) getComponent(82, 0, 3)).pressed = false;
                    break;
                case 3:
                    noticeScroll = 0;
                    cGame.strFmtReset(pendingVector, 0, 0);
                    cGame.strFmtText(pendingVector, helpTextB, null, 290 * 800 / 800, 21, 20);
                    ((cUIButton) getComponent(82, 0, 2)).pressed = false;
                    ((cUIButton) getComponent(82, 0, 3)).pressed = true;
                    break;
                case 4:
                    eventFlag = false;
                    if (cGame.hintOn) {
                        if (cConnect.protocolVersion >= 6) {
                            cGame.sendMessage((short) 2367, 0);
                        } else {
                            cGame.sendMessage((short) 2314, 0);
                        }
                        cGame.hintOn = false;
                    }
                    break;
                default:
                    break;
            }
        }
        if (strFmtGetLines(pendingVector) > 17) {
            int[] drag = getDragDelta(cGame.offsetX + 251, cGame.offsetY + 89, 306, 364, 0);
            if (drag != null) {
                // The content height gets 5 px extra, so a 20-line text (425 px) in the 364 px box
                // can scroll up to -61.
                noticeScroll = clampScroll(noticeScroll, drag[1], strFmtGetLines(pendingVector) * 21 + 5, 364);
            }
        }
    }

    /**
     * Draws the invite panel centred on screen: a close mark at its top-left corner, the invite
     * text at 25, 30 inside, and the code button at the spot handleHudTouch hit tests.
     */
    public static void paintWindows() {
        if (invitePanelShown) {
            int panelWidth = cGame.sprites[3].GetFrameWidth(557);
            int panelHeight = cGame.sprites[3].GetFrameHeight(557);
            int panelX = (cGame.screenWidth - panelWidth) / 2;
            int panelY = (cGame.screenHeight - panelHeight) / 2;
            cGame.sprites[3].PaintFrame(g, 557, panelX, panelY, 0, 0, 0);
            cGame.sprites[3].PaintAFrame(g, 1, 0, panelX - 10, panelY - 20, 0, 0, 0);
            cGame.strFmtDraw(inviteText, panelX + 25, panelY + 30);
            // The button sits 60 px right of the panel's middle at y + 138. handleHudTouch uses
            // the same numbers for its hit box, so change both together.
            int buttonX = panelX + (panelWidth / 2 + 60);
            int buttonY = panelY + 138;
            cGame.sprites[4].PaintAFrame(g, 278, 0, buttonX, buttonY, 0, 0, 0);
            cGameUtils.drawOutlinedString(g, inviteCode, -1, -16777216, buttonX - panelWidth / 2 - 40, buttonY + 12, 20);
        }
    }

    /**
     * Handles presses on the invite panel. The close mark (a 50 px square starting 10 px left of
     * and 20 px above the panel) is tested first, then the code button (90 by 46), then the strip
     * left of it, which opens form 34. A press inside the panel or on the close mark is consumed
     * with ResetKey even when it hits nothing.
     */
    public static void handleHudTouch() {
        if (invitePanelShown) {
            int panelWidth = cGame.sprites[3].GetFrameWidth(557);
            int panelHeight = cGame.sprites[3].GetFrameHeight(557);
            int panelX = (cGame.screenWidth - panelWidth) / 2;
            int panelY = (cGame.screenHeight - panelHeight) / 2;
            int buttonX = panelWidth / 2 + panelX + 60;
            int buttonY = panelY + 138;
            if (isTouchPressInRect(panelX, panelY, panelWidth, panelHeight, true) || isTouchPressInRect(panelX - 10, panelY - 20, 50, 50, true)) {
                if (isTouchPressInRect(panelX - 10, panelY - 20, 50, 50, true)) {
                    invitePanelShown = false;
                } else if (isTouchPressInRect(buttonX, buttonY, 90, 46, true)) {
                    if (cGameUtils.isNotBlank(inviteCode)) {
                        cGame.s_connect.SendMessage((short) 2400);
                    } else {
                        cGame.sendText(cGameUtils.getString(2045));
                    }
                } else if (isTouchPressInRect(panelX, panelY + 138, panelWidth / 2 + 25, 46, true)) {
                    cGameUtils.showForm(cGameUtils.getString(2007), 34);
                }
                ResetKey();
            }
        }
    }

    // nodeIndex -2 means the last line
    public static int treeIndex(cTree tree, int nodeIndex, int childIndex) {
        // Counts display lines: each group is one line, and an open (enabled) group adds one per
        // child. Take a tree whose group 0 is open with 3 children and whose group 1 is closed:
        // node 1 is line -1 + 1 + 3 + 1 = 4. With -2 the count starts at 0 instead, giving 5, the
        // total that paintTree multiplies by the row height.
        int lineIndex;
        if (tree == null) {
            lineIndex = 0;
        } else {
            if (nodeIndex == -2) {
                nodeIndex = tree.getChildCount() - 1;
                cTree node = tree.getChild(nodeIndex);
                if (node.isEnabled()) {
                    childIndex = node.getChildCount() - 1;
                    lineIndex = 0;
                } else {
                    childIndex = -1;
                    lineIndex = 0;
                }
            } else {
                lineIndex = -1;
            }
            for (int n = 0; n <= nodeIndex; n++) {
                lineIndex++;
                cTree node = tree.getChild(n);
                if (node.isEnabled()) {
                    if (n == nodeIndex) {
                        lineIndex += childIndex + 1;
                    } else {
                        lineIndex += node.getChildCount();
                    }
                }
            }
        }
        return lineIndex;
    }

    public static int actionIndex = 0;

    public static int[] touchArea = new int[4];

    public static int[] digitStates;

    public static int[] extraValues;

    public static int maxCount;

    /**
     * Draws one node and, if it is expanded, all its descendants depth-first, and returns the y
     * where the next row should start. A leaf is highlighted when its parent's index equals
     * hoverIndex and its own index equals selectedIndex. A group is highlighted when
     * selectedIndex is -1 and its index equals hoverIndex. The level argument is passed on
     * unchanged.
     */
    public static int drawTreeNode(cTree tree, cUITree uiTree, int x, int y, int level, int rowH)
    {
        int drawX = x;
        int drawY = y;
        boolean highlighted = tree.getChildCount() == 0 && tree.getParent().getIndex() == uiTree.hoverIndex && tree.getIndex() == uiTree.selectedIndex || uiTree.selectedIndex == -1 && tree.getChildCount() != 0 && tree.getIndex() == uiTree.hoverIndex;
        // With both hoverIndex and selectedIndex at -1 nothing is highlighted, even a group
        // whose index happens to be -1.
        if (uiTree.hoverIndex == -1 && uiTree.selectedIndex == -1)
        {
            highlighted = false;
        }

        // A selected node draws frame 271 behind itself. When open, it also gets a backing
        // rectangle tall enough for itself and all its children, (children + 1) * rowHeight.
        if (tree.selected)
        {
            if (tree.isEnabled())
            {
                cGame.pushRect(drawX, drawY, cGame.sprites[3].GetFrameWidth(271), (tree.getChildCount() + 1) * uiTree.rowHeight, -9283287);
            }

            cGame.sprites[3].PaintFrame(g, 271, drawX + 1, drawY - 10, 0);
        }

        // Highlight style depends on the tree's type2: type 0 gets a border, type 2 gets frame 92
        // on a group row or frame 91 on other rows, and other types get frame 272. In type 2, an
        // open group row that is not highlighted still gets frame 93.
        if (highlighted)
        {
            if (uiTree.type2 == 0)
            {
                cGameAssist.drawBorder(drawX - 2, drawY - (rowH >> 2));
            }
            else if (uiTree.type2 == 2 && tree.isExpanded())
            {
                cGame.sprites[3].PaintFrame(g, 92, drawX - 5, drawY - 10, 0);
            }
            else if (uiTree.type2 == 2 && !tree.isExpanded())
            {
                cGame.sprites[3].PaintFrame(g, 91, drawX + 2, drawY - 4, 0);
            }
            else
            {
                cGame.sprites[3].PaintFrame(g, 272, drawX + 1, drawY - 10, 0);
            }
        }
        else if (uiTree.type2 == 2 & tree.isExpanded())
        {
            cGame.sprites[3].PaintFrame(g, 93, drawX - 5, drawY - 10, 0);
        }

        if (tree.getTexts() != null)
        {
            // A row for which isExpanded() is true shows + while isEnabled() is false and its
            // children are hidden, or - while they show. Its items then move right by the marker's
            // width plus 5.
            if (tree.isExpanded())
            {
                if (!tree.isEnabled())
                {
                    cGameUtils.drawOutlinedString(g, "+", -4664221, -16777216, drawX + 2, drawY, 20);
                }
                else
                {
                    cGameUtils.drawOutlinedString(g, "-", -4664221, -16777216, drawX + 2, drawY, 20);
                }

                drawX += GetFontWidth('+') + 5;
            }

            for (int i = 0; i < tree.getCount(); i++)
            {
                int itemType = tree.getOffset(i);
                int itemColor = tree.getFlag(i);
                int itemState = tree.getIndent(i);

                // Item type 0 is text; colour 0 means the default colour. On non-group rows of
                // trees whose type2 is neither 1 nor 2, cGameAssist.drawTextLine draws it and is
                // passed the highlight.
                if (itemType == 0)
                {
                    if (tree.isExpanded())
                    {
                        cGameUtils.drawOutlinedString(g, tree.getTexts()[i], itemColor == 0 ? -4664221 : itemColor, -16777216, drawX, drawY, tree.getHeight(i));
                    }
                    else if (uiTree.type2 == 1)
                    {
                        cGameUtils.drawOutlinedString(g, tree.getTexts()[i], itemColor == 0 ? -4664221 : itemColor, -16777216, drawX + 10, drawY, tree.getHeight(i));
                    }
                    else if (uiTree.type2 == 2)
                    {
                        cGameUtils.drawOutlinedString(g, tree.getTexts()[i], -4664221, -16777216, drawX + 10, drawY, tree.getHeight(i));
                    }
                    else
                    {
                        int textColor = itemColor == 0 ? -1 : itemColor;
                        cGameAssist.drawTextLine(tree.getTexts()[i], textColor, drawX + 10, drawY, tree.getWidth(i), tree.getHeight(i), true, highlighted);
                    }
                }
                else if (itemType == 1)
                {
                    // Type 1 is a two-state toggle: frame 299 for state 0 and 301 otherwise,
                    // right-aligned 50 px inside the item width, the same spot handleTreeClick
                    // tests.
                    cGame.sprites[4].PaintFrame(g, itemState == 0 ? 299 : 301, tree.getWidth(i) + drawX - cGame.sprites[4].GetFrameWidth(299) - 50, drawY - 11, 0);
                }
                else if (itemType == 2)
                {
                    // Type 2 is a three-state toggle showing frames 299, 301 and 307 for states 0,
                    // 1 and 2.
                    int spriteFrame = 299;
                    if (itemState == 1)
                    {
                        spriteFrame = 301;
                    }

                    if (itemState == 2)
                    {
                        spriteFrame = 307;
                    }

                    cGame.sprites[4].PaintFrame(g, spriteFrame, tree.getWidth(i) + drawX - cGame.sprites[4].GetFrameWidth(295) - 50, drawY - 11, 0);
                }
                else if (itemType == 3)
                {
                    // Types 3, 4 and 5 are labels on frame 276. Type 3 sits centred 180 px right
                    // with text 1754, 1686 or 1687 for states 0 to 2. Type 4 sits at the item
                    // start, green with text 1689 in state 0 and red with text 1688 otherwise.
                    // Type 5 sits at 190 px with text 1757, 1758 or 1756.
                    String statusText = cGameUtils.getString(1754);
                    if (itemState == 1)
                    {
                        statusText = cGameUtils.getString(1686);
                    }
                    else if (itemState == 2)
                    {
                        statusText = cGameUtils.getString(1687);
                    }

                    cGame.sprites[3].PaintFrame(g, 276, drawX - cGame.sprites[3].GetFrameWidth(276) / 2 + 180, drawY - 2, 0);
                    cGameUtils.drawOutlinedString(g, statusText, itemColor == 0 ? -4664221 : itemColor, -16777216, drawX + 180, drawY, 17);
                }
                else if (itemType == 4)
                {
                    String statusText = cGameUtils.getString(1688);
                    if (itemState == 0)
                    {
                        statusText = cGameUtils.getString(1689);
                    }

                    cGame.sprites[3].PaintFrame(g, 276, drawX - cGame.sprites[3].GetFrameWidth(276) / 2, drawY - 2, 0);
                    cGameUtils.drawOutlinedString(g, statusText, itemState == 0 ? -16711936 : -65536, -16777216, drawX, drawY, 17);
                }
                else if (itemType == 5)
                {
                    String statusText = cGameUtils.getString(1757);
                    if (itemState == 1)
                    {
                        statusText = cGameUtils.getString(1758);
                    }
                    else if (itemState == 2)
                    {
                        statusText = cGameUtils.getString(1756);
                    }

                    cGame.sprites[3].PaintFrame(g, 276, drawX - cGame.sprites[3].GetFrameWidth(276) / 2 + 190, drawY - 2, 0);
                    cGameUtils.drawOutlinedString(g, statusText, itemColor == 0 ? -4664221 : itemColor, -16777216, drawX + 190, drawY, 17);
                }

                drawX += tree.getWidth(i);
            }

            // After a row, the next rows start 10 px further right and one row lower, so each
            // level of children is indented another 10 px.
            drawX = x + 10;
            drawY += rowH;
        }

        // Children are drawn only while the node isEnabled, which is also what treeIndex counts.
        if (tree.getChildCount() != 0 && tree.isEnabled())
        {
            for (int i = 0; i < tree.getChildCount(); i++)
            {
                drawY = drawTreeNode(tree.getChild(i), uiTree, drawX, drawY, level, rowH);
            }
        }

        return drawY;
    }

    /**
     * Scrolls one value by a drag inside rectangle key ([x, y, width, height]) with drag id arg.
     * The drag's component at index is added to base and clamped by clampScroll, with second as
     * the content size and first as the view size, then cast to short. Without movement, base
     * comes back unchanged.
     */
    public static int calcTreeValue(int[] key, int first, int second, int base, int arg, int index)
    {
        int[] values = getDragDelta(key[0], key[1], key[2], key[3], arg);
        return values != null ? (int) (short) clampScroll(base, values[index], second, first) : base;
    }

    /**
     * Looks up a sprite by store kind: 0 the main sprites array; 1, 2, 4, 6 and 9 hash tables
     * keyed by index; 3 one of two effect sprites chosen by index % 2; 5 the actor sprites; 11 the
     * five login sprites; 12 the alt sprites. Any other kind returns null, as can a missing key.
     */
    public static MWLibSprite getSprite(int kind, int index)
    {
        MWLibSprite sprite = null;

        switch (kind)
        {
            case 0:
                sprite = cGame.sprites[index];
                break;
            case 1:
                sprite = (MWLibSprite) cGame.sceneSprites.get(new Integer(index));
                break;
            case 2:
                sprite = (MWLibSprite) cGame.effectSprites.get(new Integer(index));
                break;
            case 9:
                sprite = (MWLibSprite) cGame.playerSprites.get(new Integer(index));
                break;
            case 6:
                sprite = (MWLibSprite) cGame.cachedSprites.get(new Integer(index));
                break;
            case 3:
                sprite = cGame.effectSprites2[index % 2];
                break;
            case 4:
                sprite = (MWLibSprite) cGame.effectMap.get(new Integer(index));
                break;
            case 5:
                sprite = cGame.actorSprites[index];
                break;
            case 11:
                if (index == 0)
                {
                    sprite = cGameLogin.loginSprite0;
                    break;
                }
                if (index == 1)
                {
                    sprite = cGameLogin.loginSprite1;
                    break;
                }
                if (index == 2)
                {
                    sprite = cGameLogin.loginSprite2;
                    break;
                }
                if (index == 3)
                {
                    sprite = cGameLogin.loginSprite3;
                    break;
                }
                if (index == 4)
                {
                    sprite = cGameLogin.loginSprite4;
                    break;
                }
                // any other index falls through to case 12
            case 12:
                sprite = cGame.altSprites[index];
                break;
            default:
                break;
        }

        return sprite;
    }

    /**
     * Returns the node under the tree's cursor: the group at hoverIndex, or its child at
     * selectedIndex when that is not -1. Returns null when the selection does not match a node.
     */
    public static cTree createTree(cUITree uiTree)
    {
        return uiTree == null ? null : getTreeChild(uiTree.tree, uiTree.hoverIndex, uiTree.selectedIndex);
    }

    /**
     * Shows wait text 72, which updateDialogFrame closes once its 3000 ms run out.
     */
    public static void showNotice()
    {
        String noticeText = cGameUtils.getString(72);
        showTextDialog(noticeText);
    }

    /**
     * Splits value into the picker's digit columns and sets each column's scroll to -digit * 30,
     * 30 px per digit. With three columns, 345 gives 3, 4 and 5 and offsets -90, -120 and -150;
     * with two, 47 gives 4 and 7. A null digitOffsets leaves everything unchanged.
     */
    public static void setDigits(int value)
    {
        if (digitOffsets != null)
        {
            int tens;
            int hundreds;
            int ones;

            if (digitOffsets.length == 3)
            {
                tens = value / 100;
                hundreds = value / 10 % 10;
                ones = value % 10;
            }
            else
            {
                tens = value / 10;
                hundreds = value % 10;
                ones = 0;
            }

            digitOffsets[0] = -tens * 30;
            digitOffsets[1] = -hundreds * 30;
            choiceCounts[0] = tens;
            choiceCounts[1] = hundreds;

            if (digitOffsets.length == 3)
            {
                digitOffsets[2] = -ones * 30;
                choiceCounts[2] = ones;
            }
        }
    }

    /**
     * The count parameter hides the static field, so the static count is left untouched. The
     * per-item arrays are reallocated at this size, and a count of 0 leaves them empty.
     * The three number columns' drags (sliderType 0-2) are dropped.
     */
    public static void initDialog(int id, int count, int textId)
    {
        for (int i = 0; i < 3; i++)
        {
            sliderType[i] = 0;
        }

        closePending = false;
        dialogBlocked = false;
        dialogType = 6;
        dialogId = id;
        dialogText = cGameUtils.getString(textId);
        selectedIndex = 0;
        baseWidth = cGame.screenWidth >> 1;
        baseHeight = cGame.screenHeight >> 1;
        uiList[52].resetAll();
        uiList[53].resetAll();
        dialogBgColor = -1;
        dialogActive = true;
        // A count of 3 makes updateDialogFrame and renderState use panel 53 and a count of 2 panel
        // 52, since both choose by the length of these arrays.
        enabled = new boolean[count];
        itemPositions = new int[count];
        choiceCounts = new int[count];
        digitOffsets = new int[count];
        itemTimers = new int[count];

        for (int i = 0; i < itemPositions.length; i++)
        {
            // Each column starts 300 px down and is flagged to snap to the centre at once the
            // first time it stops.
            itemPositions[i] = 300;
            enabled[i] = true;
        }
    }

    /**
     * Stores the rectangle, offset by cGame's origin, in touchArea and sets isActive to whether
     * this frame's press lies inside it.
     */
    public static void updateTouch(int x, int y, int w, int h)
    {
        setRect(touchArea, cGame.offsetX + x, cGame.offsetY + y, w, h);

        if (touchPressPosInArea(touchArea))
        {
            isActive = true;
        }
        else
        {
            isActive = false;
        }
    }

    /**
     * Draws a scroll thumb (frame 519 of sprite 4) clipped to a column of height h at x, y.
     * paintSpriteScrolled places it from offsetX over a range of total - h, and the previous clip
     * is restored.
     */
    public static void drawClippedSprite(int x, int y, int h, int offsetX, int total)
    {
        MWLibSprite sprite = cGame.sprites[4];
        int spriteW = sprite.GetFrameWidth(519);
        int savedX = GetClipX();
        int savedY = GetClipY();
        int savedW = GetClipWidth();
        int savedH = GetClipHeight();
        SetClip(x, y, spriteW, h);
        paintSpriteScrolled(sprite, 519, false, x + 1, y, h, -offsetX, total - h);
        SetClip(savedX, savedY, savedW, savedH);
    }

    /**
     * Draws a rectangle outline with stepped corners. The top and bottom lines stop radius px from
     * each side, each corner row i (1 to radius - 1) adds a 2 px step moving inward, and side
     * lines at x + 1 and x + w - 1 join the corners. Radius 4 puts the steps at x + 3, x + 2 and x
     * + 1 on the first three rows.
     */
    public static void drawRoundRect(int color, int x, int y, int w, int h, int radius)
    {
        SetColor(color);
        DrawLine(x + radius, y, x + w - radius, y);
        DrawLine(x + radius, y + h, x + w - radius, y + h);

        for (int i = 1; i < radius; i++)
        {
            DrawLine(x + radius - i, y + i, x + radius - i + 1, y + i);
            DrawLine(x + w - (radius - i) - 1, y + i, x + w - (radius - i), y + i);
            DrawLine(x + radius - i, y + h - i, x + radius - i + 1, y + h - i);
            DrawLine(x + w - (radius - i) - 1, y + h - i, x + w - (radius - i), y + h - i);
        }

        DrawLine(x + 1, y + radius, x + 1, y + h - radius);
        DrawLine(x + w - 1, y + radius, x + w - 1, y + h - radius);
    }

    /**
     * Draws the sprite with id index, found through getSpriteById. x is passed on as the frame, y
     * and w as the position, h and p as the box size and q as the anchor; a negative index draws
     * nothing.
     */
    public static void drawSpriteAt(int index, int x, int y, int w, int h, int p, int q)
    {
        if (index >= 0)
        {
            paintSpriteAligned(getSpriteById(index), x, y, w, h, p, q);
        }
    }

    /**
     * Fills a box row by row in fillColor, or with a one-row image of cGame.fadeColors[image]
     * built once per index and cached in cGame.cachedImages. Each row is clipped so the first and
     * last radius - 1 rows are inset, rounding the corners: radius 4 insets the top rows by 3, 2
     * and 1 px and the bottom rows by 1, 2 and 3. An outline comes first unless color is -1, and
     * the caller's clip is restored at the end.
     */
    public static void drawGradientBox(int color, int image, int fillColor, int x, int y, int w, int h, int radius)
    {
        if (color != -1)
        {
            drawRoundRect(color, x, y, w, h, radius);
        }

        int innerX = x + 2;
        int innerY = y + 1;
        int innerW = w - 3;
        int innerH = h - 1;
        int fadeRows = radius - 1;
        int savedClipX = GetClipX();
        int savedClipY = GetClipY();
        int savedClipW = GetClipWidth();
        int savedClipH = GetClipHeight();

        if (image == -1)
        {
            SetColor(fillColor);
        }
        else if (cGame.cachedImages[image] == null)
        {
            int rowWidth = cGame.screenWidth;
            int[] pixelData = new int[rowWidth];

            for (int p = 0; p < rowWidth; p++)
            {
                pixelData[p] = cGame.fadeColors[image];
            }

            cGame.cachedImages[image] = Image.createRGBImage(pixelData, rowWidth, 1, true);
        }

        for (int row = 0; row < innerH; row++)
        {
            int drawY = innerY + row;

            if (row < fadeRows)
            {
                int inset = fadeRows - row;
                SetClip(innerX + inset, drawY, innerW - inset * 2, drawY);
            }
            else if (row >= innerH - fadeRows)
            {
                int inset = row - (innerH - fadeRows) + 1;
                SetClip(innerX + inset, drawY, innerW - inset * 2, drawY);
            }
            else
            {
                SetClip(innerX, drawY, innerW, drawY);
            }

            if (image == -1)
            {
                DrawLine(innerX, drawY, cGame.screenWidth + innerX, drawY);
            }
            else
            {
                DrawImage(cGame.cachedImages[image], innerX, drawY, 20);
            }
        }

        SetClip(savedClipX, savedClipY, savedClipW, savedClipH);
    }

    /**
     * Draws a button's animated image, skipped when spriteId or frame is -1, then its text centred
     * on the box 5 px left of the middle. alpha is used as the RGB text colour at full opacity,
     * and black becomes white.
     */
    public static void drawTitledBox(int mode, int sub, int spriteId, int frame, int x, int y, int w, int h, String text, int textColor, int alpha)
    {
        if (spriteId != -1 && frame != -1)
        {
            drawAnimSprite(mode, sub, spriteId, frame, x, y, w, h, textColor);
        }

        int color = 0xFF000000 | alpha;
        if (color == -16777216)
        {
            color = -1;
        }

        cGameUtils.drawOutlinedString(g, text, 0xFF000000 | color, -16777216, (w >> 1) + x - 5, y + (h >> 1), 3);
    }

    /**
     * Paints frame mode of animation group on sprite index, aligned by paintSpriteAligned with
     * flag1 and flag2 as the box size and flag3 as the anchor. State 1 asks for frame 2, and any
     * frame past the last is clamped to the last. In state 1, a group with fewer than 3 frames
     * also gets a translucent black rectangle over it.
     */
    public static void drawAnimSprite(int mode, int state, int index, int group, int x, int y, int flag1, int flag2, int flag3)
    {
        MWLibSprite sprite = getSpriteById(index);
        int frames = sprite.GetAFrames(group);
        if (state == 1)
        {
            mode = 2;
        }

        if (mode >= frames)
        {
            mode = frames - 1;
        }

        int frameId = sprite.GetAnimFrame(group, mode);
        int offsetX = sprite.GetAFramesOX(group, mode);
        int offsetY = sprite.GetAFramesOY(group, mode);

        if (sprite != null)
        {
            paintSpriteAligned(sprite, frameId, offsetX + x, y + offsetY, flag1, flag2, flag3);
        }

        if (state == 1 && frames < 3)
        {
            cGame.pushRect(x, y, sprite.GetFrameWidth(frameId), sprite.GetFrameHeight(frameId), -1442840576);
        }
    }

    /**
     * Draws a label button on animation 145 of sprite 4. Flag 1 uses frame 2 when the animation
     * has 3 frames; otherwise state 0 uses frame 1 and states 1 and 2 use frame 0. Text is
     * centred, in colour -1197471 for state 0 and white otherwise. Flag 1 without a frame 2
     * darkens the button with a translucent rectangle.
     */
    public static void drawLabelButton(int state, int flag, int x, int y, int w, int h, String text)
    {
        int frames = cGame.sprites[4].GetAFrames(145);

        if (flag == 1 && frames >= 3)
        {
            cGame.sprites[4].PaintAFrame(g, 145, 2, x - 10, y - 8, 0);
        }

        if (flag != 1 || frames < 3)
        {
            switch (state)
            {
                case 0:
                    cGame.sprites[4].PaintAFrame(g, 145, 1, x - 10, y - 8, 0);
                    break;
                case 1:
                case 2:
                    cGame.sprites[4].PaintAFrame(g, 145, 0, x - 10, y - 8, 0);
                default:
                    break;
            }
        }

        cGameUtils.drawColoredString(g, text, state == 0 ? -1197471 : -1, x + (w >> 1), y + (h >> 1), 3);

        if (flag == 1 && frames < 3)
        {
            cGame.pushRect(x, y, w, h, -1442840576);
        }
    }

    /**
     * For the active actor, adds flag bits x when asWorld is true or removes them when false, then
     * sets its world position to y, z.
     */
    public static void setActorPosition(int x, int y, int z, boolean asWorld)
    {
        if (activeActor != null)
        {
            if (asWorld)
            {
                activeActor.addFlags(x);
            }
            else
            {
                activeActor.removeFlags(x);
            }

            activeActor.worldX = y;
            activeActor.worldY = z;
        }
    }

    /**
     * Draws a value with an icon or a unit text. Kind 3 uses frame 81 or text 352, kind 4 frame 80
     * or text 351, and kind 5 splits value into value / 100 and value % 100 with frames 82 and 83
     * or texts 353 and 354. asText true draws the bare numbers with icons; false draws the numbers
     * with unit texts and no icons. Kind 5 with 1234 shows 12 and then 34, and a value under 100
     * shows only the second unit.
     */
    public static void drawNumber(int x, int y, int kind, int value, boolean asText, int color)
    {
        SetColor(color);

        switch (kind)
        {
            case 3:
            {
                String energyText;
                if (!asText)
                {
                    energyText = value + cGameUtils.getString(352);
                }
                else
                {
                    energyText = value + "";
                }

                DrawString(g, energyText, x + 20, y, 20);
                if (asText)
                {
                    cGame.sprites[3].PaintFrame(g, 81, x, y, 0);
                }
                break;
            }
            case 4:
            {
                String actionText;
                if (!asText)
                {
                    actionText = value + cGameUtils.getString(351);
                }
                else
                {
                    actionText = value + "";
                }

                DrawString(g, actionText, x + 20, y, 20);
                if (asText)
                {
                    cGame.sprites[3].PaintFrame(g, 80, x, y, 0);
                }
                break;
            }
            case 5:
            {
                if (value / 100 > 0)
                {
                    String moneyText;
                    if (!asText)
                    {
                        moneyText = value / 100 + cGameUtils.getString(353);
                    }
                    else
                    {
                        moneyText = value / 100 + "";
                    }

                    DrawString(g, moneyText, x + 20, y, 20);
                    if (asText)
                    {
                        cGame.sprites[3].PaintFrame(g, 82, x, y, 0);
                    }

                    // The second part follows the first text's width plus 8 px. It is left out
                    // when the remainder is 0 or the first text is 85 px or wider.
                    int offset = GetStringWidth(moneyText) + 5;
                    if (value % 100 != 0 && offset < 90)
                    {
                        offset += 3;
                        String silverText;
                        if (!asText)
                        {
                            silverText = value % 100 + cGameUtils.getString(354);
                        }
                        else
                        {
                            silverText = value % 100 + "";
                        }

                        DrawString(g, silverText, x + 20 + 20 + offset, y, 20);
                        if (asText)
                        {
                            cGame.sprites[3].PaintFrame(g, 83, x + 20 + offset, y, 0);
                        }
                    }
                }
                else
                {
                    String silverText;
                    if (!asText)
                    {
                        silverText = value + cGameUtils.getString(354);
                    }
                    else
                    {
                        silverText = value + "";
                    }

                    DrawString(g, silverText, x + 20, y, 20);
                    if (asText)
                    {
                        cGame.sprites[3].PaintFrame(g, 83, x, y, 0);
                    }
                }
            }
        }
    }

    /**
     * Opens a type 10 dialog in container 1 of panel 56. A non-negative imageId shows that image
     * on label 1, shifted 6 px when button1 is 83. With two button ids, buttons 4 and 5 take them
     * and button 3 gets state 2. With one id, button 3 takes it and buttons 4 and 5 get state 2.
     * updateDialogFrame answers 1 for buttons 3 and 4 and 0 for button 5; param becomes
     * dialogParam.
     */
    public static void showTextDialog(int id, int param, int imageId, String text, int button1, int button2, int extra)
    {
        dialogId = id;
        closePending = false;
        dialogBlocked = false;
        dialogType = 10;
        dialogBgColor = -1442840576;
        dialogText = text + "\n ";
        dialogParam = param;
        count = -1;
        strFmtReset(textLines, 0, 0);
        strFmtText(textLines, dialogText, null, 250, 26, 20);
        selectContainer(56, 1);
        cUILable label = (cUILable) getComponent(56, 1, 1);
        if (imageId != -1)
        {
            label.imageType = 7;
            label.imageIndex = (short) imageId;
            if (button1 == 83)
            {
                label.x += 6;
            }
        }
        else
        {
            label.imageIndex = -1;
        }

        ((cUIButton)getComponent(56, 1, 3)).state = 0;
        ((cUIButton)getComponent(56, 1, 4)).state = 0;
        ((cUIButton)getComponent(56, 1, 5)).state = 0;

        if (button1 != -1 && button2 != -1)
        {
            ((cUIButton)getComponent(56, 1, 3)).state = 2;
            ((cUIButton)getComponent(56, 1, 4)).imageIndex = (short) button1;
            ((cUIButton)getComponent(56, 1, 5)).imageIndex = (short) button2;
        }
        else if (button1 != -1 && button2 == -1)
        {
            ((cUIButton)getComponent(56, 1, 3)).imageIndex = (short) button1;
            ((cUIButton)getComponent(56, 1, 4)).state = 2;
            ((cUIButton)getComponent(56, 1, 5)).state = 2;
        }
        else if (button1 == -1 && button2 != -1)
        {
            ((cUIButton)getComponent(56, 1, 3)).imageIndex = (short) button2;
            ((cUIButton)getComponent(56, 1, 4)).state = 2;
            ((cUIButton)getComponent(56, 1, 5)).state = 2;
        }
        else
        {
            ((cUIButton)getComponent(56, 1, 4)).state = 2;
            ((cUIButton)getComponent(56, 1, 5)).state = 2;
        }

        dialogActive = true;
    }

    /**
     * Opens a type 12 prompt in container 0 of panel 71 at 230, 163. Button 1 shows image 55, and
     * button 0 shows image 200 when choice is 1, else 201. updateDialogFrame runs the actionParams
     * action on key 0 and closes on keys 1 and 2.
     */
    public static void showPrompt(int id, int param, String text, byte choice)
    {
        dialogId = id;
        closePending = false;
        dialogBlocked = false;
        dialogType = 12;
        dialogBgColor = -1442840576;
        dialogText = text + "\n";
        dialogParam = param;
        strFmtReset(textLines, 0, 0);
        strFmtText(textLines, dialogText, null, 300, 26, 20);
        baseWidth = 230;
        baseHeight = 163;
        count = -1;
        dialogActive = true;
        selectContainer(71, 0);
        cUIButton button = (cUIButton) getComponent(71, 0, 1);
        button.imageIndex = 55;
        button.imageType = 8;
        button.state = 0;
        if (choice == 1)
        {
            cUIButton button1 = (cUIButton)getComponent(71, 0, 0);
            button1.imageIndex = 200;
            button1.imageType = 8;
            button1.state = 0;
        }
        else
        {
            cUIButton button1 = (cUIButton)getComponent(71, 0, 0);
            button1.imageIndex = 201;
            button1.imageType = 8;
            button1.state = 0;
        }
    }

    /**
     * A type 10 dialog with a single button whose image is button, plus image imageId.
     */
    public static void showMessageDialogWithType(int id, int imageId, String text, int button)
    {
        showTextDialog(id, 0, imageId, text, button, -1, 3);
    }

    /**
     * Opens a type 2 panel with no countdown; the second argument is passed on as its param and so
     * lands in dialogParam.
     */
    public static void showMessageDialog(int id, int imageId, String text)
    {
        showTextPanel(id, imageId, text, -1, 3);
    }

    /**
     * Opens a type 2 text panel 250 px wide with 26 px lines. A countArg of 0 becomes -1 (no
     * countdown); any other value is kept, and a positive one closes the panel after that many ms.
     * param becomes dialogParam, the answer a confirm key leaves in place.
     */
    public static void showTextPanel(int id, int param, String text, int countArg, int align)
    {
        dialogId = id;
        closePending = false;
        dialogBlocked = false;
        dialogType = 2;
        dialogBgColor = -1442840576;
        dialogText = text + "\n ";
        dialogParam = param;
        strFmtReset(textLines, 0, 0);
        strFmtText(textLines, dialogText, null, 250, 26, align);
        if (countArg == 0)
        {
            count = -1;
        }
        else
        {
            count = countArg;
        }

        dialogActive = true;
    }

   public static int[][] menuLayout;

   public static int menuItemHeight;

   public static int menuRowCount;

   public static int menuCursor;

   public static int menuScroll;

   public static boolean messageDismissed;

   public static boolean messageAnswered;

   public static String activeTitle;

   public static int cursorMaxY;

   public static int cursorMaxZ;



   public static String messageText;


   public static Hashtable uiTable = new Hashtable<>();

   public static int messageBgColor = -1;

   public static int[][] layoutTable;

   public static int[][] menuCells;

   public static final int[][] buttonPositions = sizeTable;

   public static int[] indexList;

   /**
    * Draws a button with its own text: layout 0 in its own image, layout 2 as a label button, and
    * any other layout in the image and frame from buttonPositions with anchor 3. A negative text
    * id draws nothing.
    */
   public static void paintButton(int layout, int drawMode, cUIComponent component) {
      cUIButton button = (cUIButton)component;
      short textId = button.textId;
      if(textId >= 0) {
         switch(layout) {
         case 0:
            drawTitledBox(drawMode, button.state, button.imageId, button.frame, button.getScreenX(), button.getScreenY(), button.width, button.height, cGameUtils.getString(textId), button.frameIndex, button.extraData);
            break;
         case 2:
            drawLabelButton(drawMode, button.state, button.getScreenX(), button.getScreenY(), button.width, button.height, cGameUtils.getString(textId));
            break;
         default:
            drawTitledBox(drawMode, button.state, buttonPositions[layout][0], buttonPositions[layout][1], button.getScreenX(), button.getScreenY(), button.width, button.height, cGameUtils.getString(textId), 3, button.extraData);
         }
      }
   }

   /** A button in its own image and frame with the text textId (its callers pass the button's own); none below 0. */
   public static void drawButton(int textId, int drawMode, cUIComponent component) {
      cUIButton button = (cUIButton)component;
      if(textId >= 0) {
         drawTitledBox(drawMode, button.state, button.imageId, button.frame, button.getScreenX(), button.getScreenY(), button.width, button.height, cGameUtils.getString(textId), button.frameIndex, button.extraData);
      }
   }

   /** A component's image, sprite imageType's animation frame (the tab rows pass the component's own imageIndex),
    *  in the look of focus state mode (2: selected), as drawButton draws a button's box; none without an image. */
   public static void paintHighlighted(int frame, int mode, cUIComponent component) {
      if (component.imageType >= 0 && frame >= 0) {
         drawAnimSprite(mode, 0, component.imageType, frame, component.getScreenX(), component.getScreenY(), component.width, component.height, component.frameIndex);
      }
   }

   /**
    * Like paintButton layout 0 but with text s, and only when the button has a text id and an
    * image.
    */
   public static void paintButtonText(int layout, int drawMode, cUIComponent component, String s) {
      cUIButton button = (cUIButton)component;
      if(button.textId >= 0 && button.imageId != -1) {
         drawTitledBox(drawMode, button.state, button.imageId, button.frame, button.getScreenX(), button.getScreenY(), button.width, button.height, s, button.frameIndex, button.extraData);
      }
   }

   public static void showMessage(int actionId, String s) {
      showTimedMessage(s, 3000);
      // showTimedMessage resets dialogType and dialogId, so these two must be set after
      // the call.
      dialogId = actionId;
      dialogType = 1;
   }

   /**
    * Same as showMessage(int, String) with a chosen duration; message 135 stays twice as long.
    */
   public static void showMessageWithTimer(int actionId, String s, int duration) {
      showTimedMessage(s, duration);
      dialogId = actionId;
      dialogType = 1;
      if(actionId == 135) {
         dialogDuration *= 2;
      }
   }

   /**
    * Same as showMessageWithTimer without the doubling, and also sets dialogParam.
    */
   public static void showMessageWithArg(int actionId, String s, int duration, int param) {
      showTimedMessage(s, duration);
      dialogId = actionId;
      dialogType = 1;
      dialogParam = param;
   }

   public static void setGridData(int i, int[][] cells, int j) {
      // Rows are copied into the preallocated flagsTable and colsPerRow, so the cells must fit
      // their sizes. menuLayout keeps the caller's array itself.
      menuLayout = cells;
      // i picks the start position from gridRects (a negative i starts at row 0, cell 0), and j is
      // the number of rows shown.
      colCount = cells.length;
      menuItemHeight = 20;

      for(int r = 0; r < colCount; ++r) {
         colsPerRow[r] = cells[r].length;

         for(int c = 0; c < cells[r].length; ++c) {
            flagsTable[r][c] = cells[r][c];
         }
      }

      setColumnWindow(i, j);
   }

   /**
    * A three-second message with no action id.
    */
   public static void showMessage(String s) {
      showTimedMessage(s, 3000);
   }

   public static void showTimedMessage(String s, int duration) {
      showStyledMessage(s, duration, -1, 3);
   }

   /**
    * Shows a timed message (type 0), 250 px wide with 21 px lines, coloured -402274. An empty text
    * only clears messageDismissed and leaves any open dialog as it was. Bit 4 of flags moves the
    * text up 125 px.
    */
   public static void showStyledMessage(String text, int duration, int bgColor, int flags) {
      messageDismissed = false;
      if(!text.equals("")) {
         messageAnswered = false;
         dialogType = 0;
         dialogId = -1;
         messageText = text;
         if(cGame.cachedImages != null && cGame.cachedImages[3] != null) {
            messageBgColor = bgColor;
         } else {
            // translucent black background
            messageBgColor = -1442840576;
         }

         baseWidth = cGame.screenWidth >> 1;
         baseHeight = cGame.screenHeight >> 1;
         strFmtReset(textLines, 0, 0);
         messageText = cGameGoods.colorText(messageText, -402274);
         strFmtText(textLines, messageText, null, 250, 21, flags);
         if((flags & 4) > 0) {
            strFmtUpdate(textLines, 0, -125);
         }

         dialogDuration = duration;
         dialogActive = true;
         takeTouch();   // the tap that raised it (or whose reply did) does not close it with its release
      }
   }

   /**
    * Removes the first cache entry whose sprite is s itself (compared by identity) and stops after
    * one; a null s does nothing.
    */
   public static void removeSprite(MWLibSprite s) {
      if(componentMap != null && s != null) {
         Enumeration enumeration = componentMap.keys();

         Integer integer;
         do {
            if(!enumeration.hasMoreElements()) {
               return;
            }

            integer = (Integer)enumeration.nextElement();
         } while(componentMap.get(integer) != s);

         componentMap.remove(integer);
      }
   }

   /**
    * Paints frame at x, y by anchor: 3 centres it in the width by height box, 33 puts it at the
    * box's bottom centre, and any other value draws at x, y. A 40 by 20 box at 100, 50 with anchor
    * 3 paints at 120, 60.
    */
   public static void paintSpriteAligned(MWLibSprite s, int frame, int x, int y, int width, int height, int anchor) {
      if(s != null) {
         switch(anchor) {
         case 3:
            s.PaintFrame(MWLib.g, frame, x + (width >> 1), y + (height >> 1), 0);
            break;
         case 33:
            s.PaintFrame(MWLib.g, frame, x + (width >> 1), y + height, 0);
            break;
         default:
            s.PaintFrame(MWLib.g, frame, x, y, 0);
         }

      }
   }

   /**
    * Paints a scroll thumb. i is the frame, j the x, k the top, l the track height, i1 the scroll
    * offset (a negative one counts as 0) and j1 the scroll range. The thumb's top is k + i1 * (l -
    * frame height) / (j1 - 1), or k when j1 is below 2: offset 100 over range 201 on a 362 px
    * track with a 40 px thumb gives k + 161. With flag set, nothing is painted.
    */
   public static void drawScrollBar(MWLibSprite s, int i, boolean flag, int j, int k, int l, int i1, int j1) {
      if(i1 < 0) {
         i1 = 0;
      }

      if(flag) {
         int l1 = i1 * l / j1 + j;
      } else {
         int l1 = j1 < 2?k:i1 * (l - s.GetFrameHeight(i)) / (j1 - 1) + k;
         s.PaintFrame(g, i, j, l1, 0);
      }

   }

   /**
    * Draws a tree in its view, clipped to the view plus 20 px above it, starting at the view top
    * shifted by scrollOffset. When the tree is expanded and its full height (treeIndex *
    * rowHeight) exceeds the view, a slider is drawn 2 px to its right. Clip and colour are
    * restored afterwards.
    */
   public static void paintTree(cTree cd, cUITree cx) {
      if(cd != null && cd.getChildCount() != 0 && cx != null) {
         int i = GetClipX();
         int j = GetClipY();
         int k = GetClipWidth();
         int l = GetClipHeight();
         SetClip(cx.getScreenX(), cx.getScreenY() - 20, cx.width, cx.height + 20);
         int i1 = GetColor();
         drawTreeNode(cd, cx, cx.getScreenX(), cx.getScreenY() + cx.scrollOffset, cx.width, cx.rowHeight);
         SetColor(i1);
         SetClip(i, j, k, l);
         if(cx.expanded) {
            int j1 = treeIndex(cx.tree, -2, -1) * cx.rowHeight;
            if(j1 > cx.height) {
               paintSlider(cx.getScreenX() + cx.width + 2, cx.getScreenY(), cx.height, cx.scrollOffset, j1);
            }
         }

      }
   }

   /**
    * Draws a combo. Open, every item is a row below the top, red for the selected one and grey for
    * the rest. Closed, only the selected item is drawn, in red. The clip is restored at the end.
    */
   public static void paintCombo(cUICombo cr) {
      int i = GetClipX();
      int j = GetClipY();
      int k = GetClipWidth();
      int l = GetClipHeight();
      if(cr.open) {
         for(int i1 = 0; i1 < cr.items.length; ++i1) {
            if(i1 == cr.selectedIndex) {
               SetColor(-65536);
            } else {
               SetColor(-11776948);
            }

            SetClip(cr.getScreenX(), cr.getScreenY() + cr.height * i1, cr.width, cr.height);
            FillRect(cr.getScreenX(), cr.getScreenY() + cr.height * i1, cr.width, cr.height);
            SetColor(-1);
            DrawString(g, cr.items[i1], cr.getScreenX(), cr.getCenterY() + cr.height * i1, 6);
         }
      } else {
         setDrawColor(-65536);
         SetClip(cr.getScreenX(), cr.getScreenY(), cr.width, cr.height);
         FillRect(cr.getScreenX(), cr.getScreenY(), cr.width, cr.height);
         SetColor(-1);
         DrawString(g, cr.items[cr.selectedIndex], cr.getScreenX(), cr.getCenterY(), 6);
      }

      SetClip(i, j, k, l);
   }

   public static void setPaintDirty(boolean flag) {
      paintDirty = flag;
   }

   /**
    * Reads UI data in order: a byte N, then N triples [id, kind, index] into dataTable, then a
    * byte M and M cUI records. Fixed adjustments follow, so the data must hold at least 67 panels:
    * scroll is called on containers of panels 10, 14, 36, 46 and 66, seven buttons of panel 14 are
    * muted, buttons 6 and 9 are stacked above button 5, and label 8 is placed above button 4.
    */
   public static void loadUI(byte[] data) {
      cGame.readOffset = 0;
      byte byte0 = cGame.readByte(data);
      dataTable = (byte[][])((byte[][])Array.newInstance(Byte.TYPE, new int[]{byte0, 3}));

      for(int i = 0; i < byte0; ++i) {
         for(int j = 0; j < 3; ++j) {
            dataTable[i][j] = cGame.readByte(data);
         }
      }

      byte0 = cGame.readByte(data);
      uis = uiList = new cUI[byte0];

      for(int k = 0; k < byte0; ++k) {
         uiList[k] = new cUI(data);
      }

      uiList[10].containers[0].scroll(0);
      uiList[10].containers[1].scroll(0);
      uiList[14].containers[0].scroll(0);
      uiList[14].containers[1].scroll(0);
      cUIButton cf = (cUIButton)getComponent(14, 0, 5);
      cUIButton cf1 = (cUIButton)getComponent(14, 0, 6);
      cUIButton cf2 = (cUIButton)getComponent(14, 0, 9);
      cUIButton cf3 = (cUIButton)getComponent(14, 0, 4);
      cUIButton cf4 = (cUIButton)getComponent(14, 0, 3);
      cUIButton cf5 = (cUIButton)getComponent(14, 0, 2);
      cUIButton cf6 = (cUIButton)getComponent(14, 0, 1);
      cf.soundMuted = true;
      cf1.soundMuted = true;
      cf2.soundMuted = true;
      cf3.soundMuted = true;
      cf4.soundMuted = true;
      cf5.soundMuted = true;
      cf6.soundMuted = true;
      cUILable ax = (cUILable)getComponent(14, 0, 8);
      // Each stacked item sits directly above the one before it: with button 5 at y 300 and button
      // 6 40 px tall, button 6 moves to 260.
      cf1.y = (short)(cf.y - cf1.height);
      cf2.y = (short)(cf1.y - cf2.height);
      ax.y = (short)(cf3.y - ax.height);
      uiList[36].containers[0].scroll(0);
      uiList[46].containers[0].scroll(1);
      uiList[66].containers[0].scroll(3);
   }

   /**
    * Writes x, y, w and h into rect; a null rect or one shorter than 4 is left unchanged.
    */
   public static void setRect(int[] rect, int x, int y, int w, int h) {
      if(rect != null && rect.length >= 4) {
         rect[0] = x;
         rect[1] = y;
         rect[2] = w;
         rect[3] = h;
      }
   }

   /**
    * Copies length ints from src to dst, front to back.
    */
   public static void copyInts(int[] src, int srcOff, int[] dst, int dstOff, int length) {
      for(int i = 0; i < length; ++i) {
         dst[dstOff + i] = src[srcOff + i];
      }

   }

   /**
    * Widens length shorts into ints the same way.
    */
   public static void copyShorts(short[] src, int srcOff, int[] dst, int dstOff, int length) {
      for(int i = 0; i < length; ++i) {
         dst[dstOff + i] = src[srcOff + i];
      }

   }

   /**
    * Opens an action grid without texts or colours; see setupMap.
    */
   public static void initDialog(int[][] actions, int gx, int gy) {
      setupMap(actions, (int[][])null, (int[][])null, gx, gy);
   }

   /**
    * Builds s_touchRect with one row per touchInfo row, at most maxRows rows. Each cell is [x, y,
    * 60, 20, 5], centred on baseX + column * colSpacing and baseY + row * rowSpacing from the
    * panel origin: column 1 with baseX 100 and colSpacing 70 starts at panelX + 140. In modes 4
    * and 13 the cells stay all zero.
    */
   public static void setupTouchRects(int[][] touchInfo, int maxRows, int baseX, int baseY, int rowSpacing, int colSpacing) {
      guideShown = true;
      s_touchRect = new int[cGameUtils.minInt(touchInfo.length, maxRows)][][];

      for(int i = 0; i < s_touchRect.length; ++i) {
         s_touchRect[i] = (int[][])((int[][])Array.newInstance(Integer.TYPE, new int[]{touchInfo[i].length, 5}));

         for(int j = 0; j < touchInfo[i].length; ++j) {
            if(cGame.mode != 4 && cGame.mode != 13) {
               s_touchRect[i][j][2] = 60;
               s_touchRect[i][j][3] = 20;
               s_touchRect[i][j][0] = cGame.panelX + baseX - (s_touchRect[i][j][2] >> 1) + colSpacing * j;
               s_touchRect[i][j][1] = cGame.panelY + baseY - (s_touchRect[i][j][3] >> 1) + i * rowSpacing;
               s_touchRect[i][j][4] = 5;
            }
         }
      }

   }

   /**
    * Lays cells out row by row from startX, startY, each width by height, up to maxCells. Any
    * remaining slots are then filled from the [x, y, w, h] rows of extras. maxCells 0 clears
    * gridCells. With 90 by 45 cells from 10, 20, the second row's second cell lands at 100, 65.
    */
   public static void buildOverlay(int[][] cells, int startX, int startY, int width, int height, int[][] extras, int maxCells) {
      paintDirty = false;
      if(maxCells != 0) {
         gridCells = (int[][])((int[][])Array.newInstance(Integer.TYPE, new int[]{maxCells, 4}));
         int x = startX;
         int y = startY;
         int cellIndex = 0;

         for(int r = 0; r < cells.length; ++r) {
            x = startX;

            for(int c = 0; c < cells[r].length; ++c) {
               gridCells[cellIndex][0] = x;
               gridCells[cellIndex][1] = y;
               gridCells[cellIndex][2] = width;
               gridCells[cellIndex][3] = height;
               x += width;
               ++cellIndex;
               if(cellIndex == maxCells) {
                  break;
               }
            }

            y += height;
            if(cellIndex == maxCells) {
               break;
            }
         }

         int extraIndex;
         if(extras != null) {
            for(extraIndex = 0; cellIndex < maxCells && extraIndex < extras.length; startX += width) {
               gridCells[cellIndex][0] = extras[extraIndex][0];
               gridCells[cellIndex][1] = extras[extraIndex][1];
               gridCells[cellIndex][2] = extras[extraIndex][2];
               gridCells[cellIndex][3] = extras[extraIndex][3];
               ++cellIndex;
               ++extraIndex;
            }
         }

      } else {
         gridCells = null;
      }
   }

   /**
    * Opens the action grid at gx, gy with 90 by 45 cells. The cursor goes to the top-left cell,
    * and its limits to the last column and the last row. Every row is taken to be as long as row
    * 0.
    */
   public static void setupMap(int[][] actions, int[][] icons, int[][] colors, int gx, int gy) {
      gridShown = true;
      actionCodes = actions;
      gridIcons = icons;
      gridColors = colors;
      historyIds = new int[]{gx, gy, actionCodes[0].length * 90, actionCodes.length * 45};
      buildOverlay(actionCodes, gx, gy, 90, 45, (int[][])null, actionCodes.length * actionCodes[0].length);
      paintDirty = false;
      cursorY = 0;
      cursorZ = 0;
      cursorMaxY = actions[0].length - 1;
      cursorMaxZ = actions.length - 1;
   }

   /**
    * True when container is one of panel index's containers, compared by identity.
    */
   public static boolean containsContainer(int index, cUIContainer container) {
      for(int i = 0; i < uiList[index].containers.length; ++i) {
         if(uiList[index].containers[i] == container) {
            return true;
         }
      }

      return false;
   }

   public static boolean isTouchPressInArea(int[] rect) {
      return touchPressPosInArea(rect);
   }

   public static boolean isTouchPressInRectArray(int[] rect, boolean flag) {
      return rect != null?isTouchPressInRect(rect[0], rect[1], rect[2], rect[3], flag):false;
   }

   /**
    * Draws the labels of login panel 81. In the special channel, text 2422 replaces 2000 and
    * component 7 is deactivated; in any other channel, component 7 shows text 2001.
    */
   public static void drawLoginButtons() {
      updateUiAt(81);
      cUIComponent cf = getComponent(81, 0, 8);
      cGameUtils.SetColor(-14023);
      if(cGameLogin.isSpecialChannel()) {
         cGameUtils.DrawString(g, cGameUtils.getString(2422), cf.getScreenX() + 30, cf.getScreenY(), 20);
      } else {
         cGameUtils.DrawString(g, cGameUtils.getString(2000), cf.getScreenX() + 30, cf.getScreenY(), 20);
      }

      cf = getComponent(81, 0, 7);
      if(cGameLogin.isSpecialChannel()) {
         cf.active = false;
      } else {
         cGameUtils.DrawString(g, cGameUtils.getString(2001), cf.getScreenX() + 28, cf.getScreenY(), 20);
      }

      cf = getComponent(81, 0, 1);
      cGameUtils.DrawString5(g, cGameUtils.getString(2002), -14023, -16777216, cf.getScreenX() + 25, cf.getScreenY() + 8, 20);
      cf = getComponent(81, 0, 2);
      cGameUtils.DrawString5(g, cGameUtils.getString(2003), -14023, -16777216, cf.getScreenX() + 25, cf.getScreenY() + 8, 20);
      cf = getComponent(81, 0, 3);
      cGameUtils.DrawString5(g, cGameUtils.getString(2004), -14023, -16777216, cf.getScreenX() + 25, cf.getScreenY() + 8, 20);
   }

   /**
    * Draws panel 81 and, while no dialog is open, handles its keys. Keys 1 to 3 pick one of three
    * check boxes and uncheck the other two, 4 opens form 33, 5 clears isReady and gives the
    * joystick back, and 6 does the same after sending message 2701 when displayText is not blank.
    */
   public static void handleDialogInput() {
      paintUi(81);
      if(!dialogActive && clicked) {
         switch (keyCode) {
         case 1:
            optionIndex = 0;
            ((cUICheckBox)getComponent(81, 0, 2)).checked = 0;
            ((cUICheckBox)getComponent(81, 0, 3)).checked = 0;
            break;
         case 2:
            optionIndex = 1;
            ((cUICheckBox)getComponent(81, 0, 1)).checked = 0;
            ((cUICheckBox)getComponent(81, 0, 3)).checked = 0;
            break;
         case 3:
            optionIndex = 2;
            ((cUICheckBox)getComponent(81, 0, 2)).checked = 0;
            ((cUICheckBox)getComponent(81, 0, 1)).checked = 0;
            break;
         case 4:
            cGameUtils.showForm(cGameUtils.getString(2007), 33);
            break;
         case 5:
            canUseJoyStick = true;
            isReady = false;
            break;
         case 6:
            if(cGameUtils.isNotBlank(displayText)) {
               cGame.s_connect.SendMessage((short)2701);
               isReady = false;
               canUseJoyStick = true;
            }
            break;
         default:
            break;
         }
      }

   }

   /**
    * While the HUD menu shows, a press on timerTicks closes it. Otherwise the item under the press
    * (see findTouchedItem) runs its action, and most items also close the HUD and reset input.
    */
   public static void handleUIAction() {
      if(cGame.showHud) {
         if(isTouchPressInArea(timerTicks)) {
            cGame.showHud = false;
            DisableNextRelase();
            cGame.resetInput();
         } else {
            int i = findTouchedItem();
            if(i != -1) {
               switch(i) {
               case 2:
                  altTextShown = true;
                  cGame.strFmtReset(commandList, 0, 0);
                  cGame.strFmtText(commandList, cGameUtils.getString(2046), null, 281, 21, 20);
                  cGame.showHud = false;
                  cGame.resetInput();
                  break;
               case 3:
                  cGameAssist.switchTarget();
                  cGame.showHud = false;
                  cGame.resetInput();
                  break;
               case 23:
                  // On a scene without lines (-1), only a text is sent and the HUD stays open.
                  if(cGame.channel == -1) {
                     cGame.sendText(cGameUtils.getString(1858));
                  } else {
                     cGame.s_connect.SendMessage((short)254);
                     cGame.showHud = false;
                  }

                  cGame.resetInput();
                  break;
               case 25:
                  if(cGame.gameMode == 4) {
                     cGame.sendText(cGameUtils.getString(2417));
                     break;
                  }

                  cGame.showHud = false;
                  cGame.resetInput();
                  cGameSocial.hidePanel();
                  break;
               case 35:
                  messageCount = 0;
                  strFmtReset(pendingVector, 0, 0);   // an empty page until its text (3301) comes: updateTextScroll reads it from now
                  eventFlag = true;
                  cGame.s_connect.SendMessage((short)3301);
                  cGame.showHud = false;
                  cGame.resetInput();
                  break;
               case 36:
                  isReady = true;
                  cGame.showHud = false;
                  cGame.resetInput();
                  canUseJoyStick = false;
                  break;
               case 38:
                  cGame.showHud = false;
                  cGame.resetInput();
                  cGame.s_connect.SendMessage((short)810);
                  break;
               case 43:
                  cGameSocial.sendRequest((short)1001);
                  cGame.setPendingState(23);
                  cGame.showHud = false;
                  resetPointer();
                  DisableNextRelase();
                  break;
               case 44:
                  cGame.s_connect.SendMessage((short)750);
                  showNotice();
                  if(cGameGuide.isGuideAtStep(25, 1)) {
                     cGameGuide.cursorIndex = 1;
                  }

                  cGame.showHud = false;
                  cGame.resetInput();
                  break;
               case 45:
                  cGame.sendMessage((short)650, cGameNotice.writeByte((byte)1));
                  cGame.showHud = false;
                  resetPointer();
                  cGame.resetInput();
                  break;
               case 49:
                  cGameRole.petKind = 3;
                  uiTag.select(1);
                  cGame.s_connect.SendMessage((short)2500);
                  showNotice();
                  cGame.showHud = false;
                  cGame.resetInput();
                  break;
               case 50:
                  cGameCopy.setMode((byte)1);
                  cGame.showHud = false;
                  cGame.resetInput();
                  break;
               case 51:
                  cGameCopy.setMode((byte)2);
                  cGame.showHud = false;
                  cGame.resetInput();
                  break;
               case 55:
                  cGameSocial.setTabType(0);
                  if(cGameGuide.isGuideAtStep(34, 1)) {
                     cGameGuide.beginGuideNoNext(34);
                  }

                  cGame.showHud = false;
                  cGame.resetInput();
                  break;
               case 56:
                  cGameSocial.sendOpenShop();
                  cGame.showHud = false;
                  cGame.resetInput();
                  break;
               default:
                  break;
               }
            }

         }
      }
   }

   /**
    * Returns the item id under the press from cGame.itemTable, laid out in 85 by 65 cells. Columns
    * start at panelX + 205 and rows are centred around y 240, so three rows start at panelY + 240
    * - 105. Each hit box is shifted 40 px right and 18 px down; -1 means nothing was hit.
    */
   public static int findTouchedItem() {
      int i = 205;
      int j = cGame.itemTable.length;
      int k = cGame.panelX + i;
      int l = 240 - j * 70 / 2 + cGame.panelY;

      for(int i1 = 0; i1 < cGame.itemTable.length; ++i1) {
         for(int j1 = 0; j1 < cGame.itemTable[i1].length; ++j1) {
            if(isTouchPressInRect(k + 40, l + 18, 85, 65, true)) {
               return cGame.itemTable[i1][j1];
            }

            k += 85;
         }

         l += 65;
         k = cGame.panelX + i;
      }

      return -1;
   }

   /**
    * Handles input on the open action grid. The confirm key runs the cursor cell. With no press
    * this frame, or a press inside the grid, a touched cell moves the cursor and a released cell
    * runs its action; a press outside closes the grid.
    */
   public static void updateMapTouch() {
      if(gridShown && actionCodes != null && gridCells != null) {
         if(cGame.isStateFive()) {
            gridShown = false;
            cGameSocial.panelVisible = false;
            cGame.resetInput();
            gridCells = null;
            handleAction(cursorZ, cursorY);
         }

         if(cGame.m_pressX == -1 || isTouchPressInArea(historyIds)) {
            int ai = getTouchedArea();
            int ai1 = getReleasedArea();
            if(ai != -1) {
               int i1 = 0;

               // A flat cell index becomes row and column by subtracting row lengths: with rows of
               // 3, index 4 is row 1, column 1.
               while(ai >= actionCodes[i1].length) {
                  ai -= actionCodes[i1].length;
                  ++i1;
               }

               cursorY = ai;
               cursorZ = i1;
            } else if(ai1 != -1) {
               cGameSocial.panelVisible = false;
               cGame.resetInput();
               gridCells = null;
               int j1 = 0;

               while(ai1 >= actionCodes[j1].length) {
                  ai1 -= actionCodes[j1].length;
                  ++j1;
               }

               cursorY = ai1;
               cursorZ = j1;
               handleAction(j1, ai1);
            }

            cGame.resetInput();
         } else {
            cGameSocial.panelVisible = false;
            historyIds = null;
            resetMapState();
            actionCodes = null;
            gridCells = null;
         }
      }

   }

   /**
    * Closes the action grid and zeroes its cursor. gridCells is kept only in mode 21 with an
    * active goods grid that is not type 3 and no assist running.
    */
   public static void resetMapState() {
      cursorY = 0;
      cursorZ = 0;
      cursorMaxY = 0;
      cursorMaxZ = 0;
      actionCodes = null;
      gridShown = false;
      gridIcons = null;
      gridColors = null;
      historyIds = null;
      if(cGame.mode != 21 || cGoods.getActiveGrid() == null || cGoods.getActiveGrid().gridType == 3 || cGameAssist.assistActive) {
         gridCells = null;
      }

      cGameSocial.panelVisible = false;
   }

    public static int fadeTimer;

    public static int lastAssistIndex;

    public static int lastPaintedX;

    public static int pendingCount;

    public static int actionCounter;

    public static int scrollSpeed;

    /**
     * Pending timed events, each an int[5] of [kind, three values for that kind, ms left];
     * openDialog and showNotice push them.
     */
    public static MWLibQueue assistQueue = new MWLibQueue();

    /**
     * Time left of the first event in each icon slot this frame, indexed like the bits of
     * assistMask.
     */
    public static int assistTimers[] = new int[5];

    /**
     * Counts down each queued event by this frame's time. Kinds 2 to 4 pause while a goods preview
     * plays, kind 5 until the bar is full, kind 6 outside mode 9 or under a guide or dialog, and
     * kind 13 while particles show. It also rebuilds assistMask, assistCount and assistTimers from
     * the first event of each icon kind. The first event to reach 0 is removed and answered
     * automatically through handleAssistMessage(data, true), and the method returns there, so at
     * most one event expires per frame and later events go uncounted that frame.
     */
    public static void update()
    {
        assistMask = 0;
        assistCount = 0;
        assistTimer += cGame.s_game_frameDT;
        for (MWLibQueue.Node node = assistQueue.m_head; node != null; node = node.m_next)
        {
            int data[] = (int[])node.data;
            int param = data[0];
            switch (param)
            {
                case 2: // '\002'
                case 3: // '\003'
                case 4: // '\004'
                    if (cGameGoods.previewPlayer == null)
                    {
                        data[4] -= s_game_frameDT;
                    }
                    break;

                case 5: // '\005'
                    if (cGameGoods.isBarFull)
                    {
                        data[4] -= s_game_frameDT;
                    }
                    break;

                case 6: // '\006'
                    if (cGame.mode == 9 && !cGameGuide.active && !dialogActive)
                    {
                        data[4] -= s_game_frameDT;
                    }
                    break;

                case 13: // '\r'
                    if (cGameSocial.particles == null || !cGameSocial.particles.visible)
                    {
                        data[4] -= s_game_frameDT;
                    }
                    break;

                default:
                    data[4] -= s_game_frameDT;
                    break;
            }
            if (param == 1 || param == 0)
            {
                if (cGameAssist.getBit(assistMask, 1) == 0)
                {
                    assistMask |= 2;
                    assistTimers[1] = data[4];
                    assistCount++;
                }
            } else
            if (param == 9)
            {
                if (cGameAssist.getBit(assistMask, 2) == 0)
                {
                    assistMask |= 4;
                    assistTimers[2] = data[4];
                    assistCount++;
                }
            } else
            if (param == 7)
            {
                if (cGameAssist.getBit(assistMask, 3) == 0)
                {
                    assistMask |= 8;
                    assistTimers[3] = data[4];
                    assistCount++;
                }
            } else
            if (param == 8)
            {
                if (cGameAssist.getBit(assistMask, 0) == 0)
                {
                    assistMask |= 1;
                    assistTimers[0] = data[4];
                    assistCount++;
                }
            } else
            if (param == 10 && cGameAssist.getBit(assistMask, 4) == 0)
            {
                assistMask |= 0x10;
                assistTimers[4] = data[4];
                assistCount++;
            }
            if (data[4] <= 0)
            {
                data[4] = 0;
                assistQueue.remove(node);
                handleAssistMessage(data, true);
                return;
            }
        }

    }

    /**
     * Removes every event of kinds 0 and 1.
     */
    public static void clearAssistQueue()
    {
        for (MWLibQueue.Node node = assistQueue.m_head; node != null; node = node.m_next)
        {
            int param = ((int[])node.data)[0];
            if (param == 1 || param == 0)
            {
                assistQueue.remove(node);
            }
        }

    }

    /**
     * Draws one blinking icon per set bit of assistMask at a corner of the hero's bounds: bit 1
     * top-right, bit 3 bottom-right, bit 0 top-left, and bottom-left for bit 4, or for bit 2 when
     * bit 4 is clear. From 10000 ms left down, the seconds are drawn on the icon as ms / 1000 + 1,
     * so 4200 ms shows 5.
     */
    public static void paintAssists()
    {
        if (cGame.hero != null && assistCount > 0)
        {
            cGame.hero.computeRect(cGame.hero.bounds);
            int x1 = cGame.hero.player.posX + cGame.Math_FixedPointToInt(cGame.hero.bounds[0]);
            int y1 = cGame.hero.player.posY + cGame.Math_FixedPointToInt(cGame.hero.bounds[1]);
            int x2 = cGame.hero.player.posX + cGame.Math_FixedPointToInt(cGame.hero.bounds[2]);
            int y2 = cGame.hero.player.posY + cGame.Math_FixedPointToInt(cGame.hero.bounds[3]);
            if (cGameAssist.getBit(assistMask, 1) != 0)
            {
                int b1 = cGame.sprites[2].GetFrameHeight(118);
                int b2 = cGame.sprites[2].GetFrameWidth(118);
                int cosCd = assistTimers[1];
                if (assistTimer % 1000 <= 500)
                {
                    cGame.sprites[2].PaintFrame(g, 118, x2, y1, 0);
                    if (cosCd <= 10000)
                    {
                        cGame.bgSprites[12].DrawString(g, "" + (cosCd / 1000 + 1), x2 + (b2 >> 1), y1 + (b1 >> 1), 3);
                    }
                }
            }
            if (cGameAssist.getBit(assistMask, 3) != 0)
            {
                int b1 = cGame.sprites[2].GetFrameHeight(120);
                int b2 = cGame.sprites[2].GetFrameWidth(120);
                int cosCd = assistTimers[3];
                if (assistTimer % 1000 <= 500)
                {
                    cGame.sprites[2].PaintFrame(g, 120, x2, y2 - b1, 0);
                    if (cosCd <= 10000)
                    {
                        cGame.bgSprites[12].DrawString(g, "" + (cosCd / 1000 + 1), x2 + (b2 >> 1), y2 - (b1 >> 1), 3);
                    }
                }
            }
            if (cGameAssist.getBit(assistMask, 0) != 0)
            {
                int b1 = cGame.sprites[2].GetFrameWidth(117);
                int b2 = cGame.sprites[2].GetFrameHeight(117);
                int cosCd = assistTimers[0];
                if (assistTimer % 1000 <= 500)
                {
                    cGame.sprites[2].PaintFrame(g, 117, x1 - b1, y1, 0);
                    if (cosCd <= 10000)
                    {
                        cGame.bgSprites[12].DrawString(g, "" + (cosCd / 1000 + 1), x1 - (b1 >> 1), y1 + (b2 >> 1), 3);
                    }
                }
            }
            if (cGameAssist.getBit(assistMask, 4) != 0)
            {
                int b1 = cGame.sprites[2].GetFrameWidth(191);
                int b2 = cGame.sprites[2].GetFrameHeight(191);
                int cosCd = assistTimers[4];
                if (assistTimer % 1000 <= 500)
                {
                    cGame.sprites[2].PaintFrame(g, 191, x1 - b1, y2 - b2, 0);
                    if (cosCd <= 10000)
                    {
                        cGame.bgSprites[12].DrawString(g, "" + (cosCd / 1000 + 1), x1 - (b1 >> 1), y2 - (b2 >> 1), 3);
                    }
                }
            } else
            if (cGameAssist.getBit(assistMask, 2) != 0)
            {
                int b1 = cGame.sprites[2].GetFrameWidth(119);
                int b2 = cGame.sprites[2].GetFrameHeight(119);
                int cosCd = assistTimers[2];
                if (assistTimer % 1000 <= 500)
                {
                    cGame.sprites[2].PaintFrame(g, 119, x1 - b1, y2 - b2, 0);
                    if (cosCd <= 10000)
                    {
                        cGame.bgSprites[12].DrawString(g, "" + (cosCd / 1000 + 1), x1 - (b1 >> 1), y2 - (b2 >> 1), 3);
                    }
                }
            }
        }
    }

    /**
     * Asks for the goods page with message 2801.
     */
    public static void openGoodsPage()
    {
        cGame.sendMessage((short)2801, 0);
    }

    /**
     * Sends message actionParams[0] with the container 2 server string at actionParams[1].
     */
    public static void sendStringAction()
    {
        int len = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, ServerStringContainer_Get(2).getValue(actionParams[1]));
        cGame.sendMessage((short)actionParams[0], len);
    }

    /**
     * Draws the HUD from container 1 of panel 10 when the social item queue has entries, else from
     * container 0. Below protocol 9, a hot point with a selection is drawn in place of component
     * 6.
     */
    public static void paintHud()
    {
        cUIComponent elements[];
        if (cGameSocial.itemQueue.getSize() == 0)
        {
            elements = uiList[10].containers[0].components;
        } else
        {
            elements = uiList[10].containers[1].components;
        }
        for (int i = 0; i < elements.length; i++)
        {
            if (i == 6)
            {
                if (cConnect.protocolVersion < 9 && cGameNotice.hotPoint.getSelected() != -1)
                {
                    cGameNotice.hotPoint.paint();
                    continue;
                }
                elements[i].draw();
            } else
            {
                elements[i].draw();
            }
        }

    }

    /**
     * Draws the two-column page: titles 2358 and 2359, then each column of historyBuffer clipped
     * to its own 320 by 248 box and scrolled by its offset, with a slider from 10 lines (26 px
     * each).
     */
    public static void paintTwoColumnDialog()
    {
        if (cGame.mode == 5)
        {
            cGameGuide.setViewport();
        }
        updateUiAt(106);
        cGameUtils.drawColoredString(g, cGameUtils.getString(2358), -256, cGame.offsetX + 160, cGame.offsetY + 110, 0);
        cGameUtils.drawColoredString(g, cGameUtils.getString(2359), -256, cGame.offsetX + 520, cGame.offsetY + 110, 0);
        Vector left = (Vector)cGame.historyBuffer.elementAt(0);
        Vector right = (Vector)cGame.historyBuffer.elementAt(1);
        if (left.size() > 0)
        {
            SetClip(cGame.offsetX + 66, cGame.offsetY + 131, 320, 248);
            strFmtDraw(left, cGame.offsetX + 68, cGame.offsetY + 134 + dragY);
        }
        if (dragZ >= 10)
        {
            paintSlider(cGame.offsetX + 380, cGame.offsetY + 131, 248, dragY, dragZ * 26);
        }
        if (right.size() > 0)
        {
            SetClip(cGame.offsetX + 407, cGame.offsetY + 131, 320, 248);
            strFmtDraw(right, cGame.offsetX + 408, cGame.offsetY + 134 + dragX);
        }
        if (dragIndex >= 10)
        {
            paintSlider(cGame.offsetX + 720, cGame.offsetY + 131, 248, dragX, dragIndex * 26);
        }
        cGame.resetClip();
    }

    /**
     * Handles the two-column page's keys. Key 2 quits the game, 3 returns to the login settings
     * and drops the pet list, 4 sends 106 and also drops it, 5 goes to state 9, and 6 only closes.
     * Each column of 10 lines or more then scrolls by its own drag id, 1 for the left and 2 for
     * the right.
     */
    public static void updateTwoColumnDialog()
    {
        paintUi(106);
        if (clicked)
        {
            switch (keyCode)
            {
            case 2: // '\002'
                dialogActive = false;
                cGame.Quit();
                cMIDlet.instance.destroyApp(true);
                break;

            case 3: // '\003'
                cGameSystem.enterLoginSettings();
                cGame.clearQueues();
                cGameRole.selectedPet = null;
                cGameRole.petList = null;
                dialogActive = false;
                canUseJoyStick = true;
                break;

            case 4: // '\004'
                dialogActive = false;
                s_connect.SendMessage((short) 106);
                cGameRole.selectedPet = null;
                cGameRole.petList = null;
                canUseJoyStick = true;
                break;

            case 5: // '\005'
                dialogActive = false;
                cGame.setPendingState(9);
                canUseJoyStick = true;
                break;

            case 6: // '\006'
                dialogActive = false;
                canUseJoyStick = true;
                break;
            }
        }
        if (dragZ >= 10)
        {
            int area[] = getDragDelta(cGame.offsetX + 66, cGame.offsetY + 131, 320, 248, 1);
            if (area != null)
            {
                // 15 lines make 390 px of content in the 248 px box, so dragY stays between -142
                // and 0.
                dragY = clampScroll(dragY, area[1], dragZ * 26, 248);
            }
        }
        if (dragIndex >= 10)
        {
            int area[] = getDragDelta(cGame.offsetX + 407, cGame.offsetY + 131, 320, 248, 2);
            if (area != null)
            {
                dragX = clampScroll(dragX, area[1], dragIndex * 26, 248);
            }
        }
    }

    /**
     * Hit tests one node's row and its visible children against the last release, recursing down.
     * It returns -1 once a release has hit and been handled, otherwise the y below the last row it
     * passed; the y parameter carries the row's x and type carries the row's y. It repeats
     * drawTreeNode's geometry (10 px indent, rows of arrowH, item widths), so the two must change
     * together.
     */
    public static int handleTreeClick(cTree tree, cUITree tree2, int y, int type, int arrowW, int arrowH)
    {
        if (tree.getTexts() != null)
        {
            if (MWLib.touchReleasePosInArea(new int[] {
                y - 2, type, arrowW + 4, arrowH - 4
            }) && MWLib.touchReleasePosInArea(new int[] {
                tree2.getScreenX(), tree2.getScreenY(), tree2.width, tree2.height
            }))
            {
                // On a group row (isExpanded) a release opens or closes the group and moves the
                // cursor onto it; on any other row, the items are tested one by one.
                if (tree.isExpanded())
                {
                    tree2.hoverIndex = tree.getIndex();
                    tree2.selectedIndex = -1;
                    tree.setEnabled(!tree.isEnabled());
                } else
                {
                    int x = y;
                    for (int i = 0; i < tree.getCount(); i++)
                    {
                        int tag = tree.getOffset(i);
                        if (tag != 0)
                        {
                            int arrowBitX = cGame.sprites[4].GetFrameWidth(299) ;
                            int x1 = (x + tree.getWidth(i)) - arrowBitX - 50;
                            if (tag == 3 || tag == 5)
                            {
                                arrowBitX = cGame.sprites[3].GetFrameWidth(276);
                                x1 = (x - arrowBitX / 2) + 190;
                            }
                            if (tag == 4)
                            {
                                arrowBitX = cGame.sprites[3].GetFrameWidth(276);
                                x1 = x - arrowBitX / 2;
                            }
                            if (MWLib.touchReleasePosInArea(new int[] {
                                x1 - 2, type, arrowBitX + 4, arrowH
                            }))
                            {
                                // Types 2 and 5 step through three states, with 2 wrapping to 0;
                                // the other types flip between 0 and 1.
                                int tam = tree.getIndent(i);
                                if (tag == 2 || tag == 5)
                                {
                                    tam++;
                                    tree.setIndent(i, tam % 3);
                                } else
                                if (tam != 0)
                                {
                                    tree.setIndent(i, 0);
                                } else
                                {
                                    tree.setIndent(i, 1);
                                }
                            }
                            // A type 3 item copies one byte of cHero.highlightColor, masked by
                            // cHero.barColors and picked by its new state, onto siblings 2 to 5.
                            // Bit 2k sets child k + 2's item 1, and bit 2k + 1 sets its item 2.
                            // For byte 0b0110, child 2 gets 0 and 1 and child 3 gets 1 and 0.
                            if (tag == 3)
                            {
                                int tam = tree.getIndent(i);
                                for (int k = 0; k < 4; k++)
                                {
                                    cTree child = tree.getParent().getChild(k + 2);
                                    int shftBtn = (cHero.highlightColor & cHero.barColors[tam]) >> tam * 8;
                                    if ((1 << k * 2 & shftBtn) != 0)
                                    {
                                        child.setIndent(1, 1);
                                    } else
                                    {
                                        child.setIndent(1, 0);
                                    }
                                    if ((shftBtn & 1 << k * 2 + 1) != 0)
                                    {
                                        child.setIndent(2, 1);
                                    } else
                                    {
                                        child.setIndent(2, 0);
                                    }
                                }
                            } else
                            if (tag == 4)
                            {
                                // A type 4 item puts the first sibling's item 1 into state 2.
                                tree.getParent().getChild(0).setIndent(1, 2);
                            }
                        }
                        x += tree.getWidth(i);
                    }
                    tree2.selectedIndex = tree.getIndex();
                    tree2.hoverIndex = tree.getParent().getIndex();
                    cGameAssist.scrollPos[0] = y;
                }
                type = -1;
                return type;
            }
            y += 10;
            type += arrowH;
        }
        if (tree.getChildCount() != 0 && tree.isEnabled())
        {
            for (int j = 0; j < tree.getChildCount(); j++)
            {
                int newType = handleTreeClick(tree.getChild(j), tree2, y, type, arrowW, arrowH);
                if (newType == -1)
                {
                    type = newType;
                    return type;
                }
                type = newType;
            }

        }
        return type;
    }

    /**
     * Returns group in of obj, or its child index when index is not -1. Returns null for an empty
     * tree, for in equal to -1, or for an index beyond the group's children.
     */
    public static cTree getTreeChild(cTree obj, int in, int index)
    {
        if (obj == null || obj.getChildCount() == 0 || in == -1 || in > obj.getChildCount())
        {
            return null;
        }
        if (index == -1)
        {
            return obj.getChild(in);
        }
        if (index >= obj.getChild(in).getChildCount())
        {
            return null;
        } else
        {
            return obj.getChild(in).getChild(index);
        }
    }

    /**
     * Closes the dialog without answering it. An answer already marked with closePending is still
     * dispatched by updateOverlays.
     */
    public static void resetView()
    {
        dialogActive = false;
        dialogBgColor = -1;
    }

    /**
     * Closes only the wait dialog (type 3); any other dialog stays open.
     */
    public static void resetDialogIfDone()
    {
        if (dialogActive && dialogType == 3)
        {
            dialogActive = false;
        }
    }

    /**
     * Draws each digit column 90 px apart, clipped to the 138 px band that starts at offsetY +
     * 158.
     */
    public static void paintNumberPad(int y)
    {
        SetClip(0, cGame.offsetY + 158, cGame.screenWidth, 138);
        for (int i = 0; i < digitOffsets.length; i++)
        {
            paintScrollDigits(y, digitOffsets[i], i);
            y += 90;
        }

        cGame.resetClip();
    }

    public static void showStringAt(int no, int arg)
    {
        showDialog(no, cGameUtils.getString(arg));
    }

    /**
     * Draws one digit column at the x in the first parameter, starting from off: digits 0, 1, 2
     * going down and 0, 9, 8 going up, 30 px apart, with extra digits on the side the column has
     * moved away from. The digit within 15 px of the centre line offsetY + 227 is drawn again in
     * red and stored in choiceCounts[index]. With off 60 px below the line, digit 8 sits on it.
     */
    public static void paintScrollDigits(int y, int off, int index)
    {
        int maxTop = 4;
        int maxBottom = 4;
        if (off > cGame.offsetY + 227)
        {
            maxTop += (off - (cGame.offsetY + 227)) / 30;
        }
        if (off < cGame.offsetY + 227)
        {
            maxBottom += (cGame.offsetY + 227 - off) / 30;
        }
        int bottomY = off;
        for (int j = 0; j < maxBottom; j++)
        {
            int bottom = (0 + j) % 10;
            if (bottomY > cGame.offsetY + 158 && bottomY < cGame.offsetY + 158 + 138)
            {
                DrawString5(g, "" + bottom, 0xff000000, 0xff403f3f, y, bottomY, 6);
            }
            if (cGame.Math_Abs(bottomY - (cGame.offsetY + 227)) < 15)
            {
                DrawString5(g, "" + bottom, 0xffff4e4e, 0xffff4e4e, y, bottomY, 6);
                choiceCounts[index] = bottom;
            }
            bottomY += 30;
        }

        for (int i = 0; i < maxTop; i++)
        {
            int topVal;
            // wrap the negative digit back into 0..9
            for (topVal = 0 - i; topVal < 0; topVal += 10) { }
            if (off > cGame.offsetY + 158 - 30 && off < cGame.offsetY + 158 + 138 + 30)
            {
                DrawString5(g, "" + topVal, 0xff000000, 0xff403f3f, y, off, 6);
            }
            if (cGame.Math_Abs(off - (cGame.offsetY + 227)) < 15)
            {
                DrawString5(g, "" + topVal, 0xffff4e4e, 0xffff4e4e, y, off, 6);
                choiceCounts[index] = topVal;
            }
            off -= 30;
        }

    }

    /**
     * Draws a slider: track frame 206 and thumb frame 28, clipped to the track. i is the scroll
     * offset (0 or negative) and h the content height; the thumb moves over a range of h - height.
     */
    public static void paintSlider(int x, int y, int height, int i, int h)
    {
        MWLibSprite sprite = cGame.sprites[3];
        int frameWidth = sprite.GetFrameWidth(206);
        int cx = GetClipX();
        int cy = GetClipY();
        int cw = GetClipWidth();
        int ch = GetClipHeight();
        SetClip(x, y, frameWidth, height);
        sprite.PaintFrame(g, 206, x, y, 0);
        paintSpriteScrolled(sprite, 28, false, x + 1, y, height, -i, h - height);
        SetClip(cx, cy, cw, ch);
    }

    /**
     * Draws a plain scroll bar only when the content (width) exceeds the view (height): a black
     * track and a thumb view² / content tall, placed by the offset width2 (0 or negative). Content
     * 400 in a 200 view gives a 100 px thumb, and offset -100 moves it 50 px down. i is the bar
     * width, and j and i1 its position.
     */
    public static void paintScrollBar(int width, int height, int width2, int i, int j, int i1)
    {
        if (width > height)
        {
            SetColor(0xff000000);
            FillRect(j, i1, i, height);
            int thumb = height * height / width;
            int thumbY = i1 - (height - thumb) * width2 / (width - height);
            SetColor(0xfff9cb3e);
            FillRect(j, thumbY, i, thumb);
        }
    }

    /**
     * Draws text id i beside a background frame: frame 58 of the login sprite, or frame 29 of
     * sprite 3 when the login sprite is missing. path draws the frame first; a negative id draws
     * the literal text null.
     */
    public static void paintNamedIcon(int i, int x, int y, boolean path)
    {
        MWLibSprite sprite = cGameLogin.loginSprite;
        int frameIndex;
        if (sprite == null)
        {
            sprite = cGame.sprites[3];
            frameIndex = 29;
        } else
        {
            frameIndex = 58;
        }
        int frameWidth = sprite.GetFrameWidth(frameIndex);
        int frameHeight = sprite.GetFrameHeight(frameIndex);
        int centerX = (frameWidth >> 1) + x;
        int centerY = y + (frameHeight >> 1);
        String s = i < 0 ? "null" : cGameUtils.getString(i);
        if (path)
        {
            if (frameIndex == 29)
            {
                paintSpriteAligned(sprite, frameIndex, x - 12, y + 13, frameWidth, frameHeight, 20);
            } else
            {
                paintSpriteAligned(sprite, frameIndex, x - 12, y - 14, frameWidth, frameHeight, 20);
            }
        }
        cGameUtils.drawOutlinedString(g, s, 0xffffffff, 0xff000000, x + frameWidth - 12, centerY - 1, 6);
		
    }

    /**
     * Opens a type 13 board message in container 2 of panel 56.
     */
    public static void showMessageDialog2(int type, int p, String message)
    {
        dialogId = type;
        closePending = false;
        dialogBlocked = false;
        dialogType = 13;
        dialogBgColor = 0xaa000000;
        dialogText = message + "\n ";
        dialogParam = p;
        strFmtReset(textLines, 0, 0);
        strFmtText(textLines, dialogText, null, 250, 26, 20);
        selectContainer(56, 2);
        count = -1;
        dialogActive = true;
    }

    /**
     * Opens a type 9 confirm in container 0 of panel 71 at 230, 163. Button 0 shows image 200 and
     * button 1 image 201, with state 1 when p2 is 1. updateDialogFrame sends actionParams pair 0
     * on key 0 and pair 1 on key 1.
     */
    public static void showConfirmDialog2(int type, int p, String message, byte p2)
    {
        dialogId = type;
        closePending = false;
        dialogBlocked = false;
        dialogType = 9;
        dialogBgColor = 0xaa000000;
        dialogText = message + "\n";
        dialogParam = p;
        strFmtReset(textLines, 0, 0);
        strFmtText(textLines, dialogText, null, 300, 26, 20);
        baseWidth = 230;
        baseHeight = 163;
        count = -1;
        dialogActive = true;
        selectContainer(71, 0);
        cUIButton bx = (cUIButton)getComponent(71, 0, 0);
        bx.imageIndex = 200;
        bx.imageType = 8;
        bx.state = 0;
        if (p2 == 1)
        {
            bx = (cUIButton)getComponent(71, 0, 1);
            bx.imageIndex = 201;
            bx.imageType = 8;
            bx.state = 1;
        } else
        {
            bx = (cUIButton)getComponent(71, 0, 1);
            bx.imageIndex = 201;
            bx.imageType = 8;
            bx.state = 0;
        }
    }

    /**
     * Opens a type 8 titled dialog in container 0 of panel 56 and draws frame extra beside the
     * text. Keys 8 and 9 answer 1 and 0.
     */
    public static void showTitledDialog(int type, int p, String message, int extra, int extra2)
    {
        dialogId = type;
        closePending = false;
        dialogBlocked = false;
        dialogType = 8;
        dialogBgColor = 0xaa000000;
        dialogText = message + "\n ";
        dialogParam = p;
        SetColor(0xffffffff);
        strFmtReset(textLines, 0, 0);
        strFmtText(textLines, dialogText, null, 250, 26, 20);
        selectContainer(56, 0);
        count = -1;
        dialogExtra = extra;
        dialogActive = true;
    }

    /**
     * A type 2 panel with dialogParam 1 and no countdown, so the confirm key answers 1.
     */
    public static void showDialog(int dialogId, String dialogText)
    {
        showTextPanel(dialogId, 1, dialogText, -1, 3);
    }

    /**
     * A type 8 dialog whose third argument is the frame drawn with it, for example 205 for dialog
     * 168 from handleAssistMessage.
     */
    public static void setupDialog(int dialogId, String dialogText, int dialogType)
    {
        showTitledDialog(dialogId, 0, dialogText, dialogType, 3);
    }

    /**
     * Opens a dialog of any type with no id and a countdown of extra; the text is 250 px wide with
     * 21 px lines. Bit 4 of align moves it up 125 px.
     */
    public static void showDialogInternal(int dialogType, String dialogText, int extra, int align)
    {
        closePending = false;
        dialogBlocked = false;
        cGameUI.dialogType = dialogType;
        cGameUI.dialogId = -1;
        cGameUI.dialogText = dialogText;
        baseWidth = cGame.screenWidth >> 1;
        baseHeight = cGame.screenHeight >> 1;
        strFmtReset(textLines, 0, 0);
        strFmtText(textLines, cGameUI.dialogText, null, 250, 21, align);
        if ((align & 4) > 0)
        {
            strFmtUpdate(textLines, 0, -125);
        }
        count = extra;
        dialogActive = true;
        takeTouch();   // as a message: the tap that raised it (or whose reply did) does not close it with its release
    }

    /**
     * Wait text placed 5 px below the screen centre.
     */
    public static void showTextDialog(String s)
    {
        showTextDialogAt(s, (cGame.screenHeight >> 1) + 5);
    }

    /**
     * Shows wait text message for 3 s (type 3), centred at y. The wait animation (animation 18 of
     * sprite 2) is centred horizontally above the text by half a frame plus one font line. Its
     * player is created once and reused.
     */
    public static void showTextDialogAt(String message, int y)
    {
        dialogDuration = 3000;
        closePending = false;
        dialogType = 3;
        dialogBlocked = false;
        dialogId = -1;
        cGameUI.dialogText = message;
        baseHeight = y;
        int x = cGame.screenWidth - cGame.sprites[2].GetFrameWidth(0) >> 1;
        y -= cGame.sprites[2].GetFrameHeight(0) >> 1;
        y -= GetFontHeight();
        if (cGameLogin.waitPlayer == null)
        {
            cGameLogin.waitPlayer = new MWLibPlayer(cGame.sprites[2], x, y);
            cGameLogin.waitPlayer.SetAnim(18, -1);
        } else
        {
            cGameLogin.waitPlayer.SetPos(x, y);
        }
        dialogActive = true;
    }

    /**
     * Paints frame i moved along a track of length start by offset over range, with shift = offset
     * * (start - frame height) / range. The shift is added to x when vertical is set and to y
     * otherwise. Offset 50, start 300, a 40 px frame and range 200 give a shift of 65; a negative
     * offset counts as 0.
     */
    public static void paintSpriteScrolled(MWLibSprite spr, int i, boolean vertical, int x, int y, int start, int offset, int range)
    {
        if (offset < 0)
        {
            offset = 0;
        }
        if (vertical)
        {
            int r = offset * (start - spr.GetFrameHeight(i)) / range;
            spr.PaintFrame(g, i, x + r, y, 4);
        } else
        {
            int y0 = offset != 0 ? offset * (start - spr.GetFrameHeight(i)) / range + y : y;
            spr.PaintFrame(g, i, x, y0, 0);
        }
    }

    /**
     * True when the release point is inside the rectangle, edges included; isTouchReleaseInRect
     * excludes the edges.
     */
    public static boolean isTouchInArea(int x, int y, int w, int h)
    {
        return m_releaseX >= x && m_releaseX <= x + w && m_releaseY >= y && m_releaseY <= y + h;
    }

    public static boolean dialogAltMode;

    public static boolean dialogClosing;

    public static int dialogValue;

    /**
     * Drag state for each id 0 to 20: 0 idle, 1 pressed, 2 moving.
     */
    public static int[] sliderType = new int[21];

    // Edge reached by the last scroll: 0 none, 1 top, 2 bottom
    public static int pairTotal;

    /**
     * Moves a tree by input. A drag inside the view scrolls it (drag id 1), a release on a row
     * runs handleTreeClick, and the up and down states move the cursor through groups and open
     * children, scrolling to keep it in view. Returns false when none of these applied.
     */
    public static boolean touchTree(cTree tree, cUITree tree1) {
        boolean actionUsed = true;

        if (tree == null || tree.getChildCount() == 0 || tree1 == null) {
            return false;
        }

        int curRow = tree1.hoverIndex;
        int curCol = tree1.selectedIndex;
        short viewHeight = tree1.height;
        int itemHeight = tree1.rowHeight;
        int scrollOffset = tree1.scrollOffset;
        int viewTotalIndex = treeIndex(tree, -2, -1) * itemHeight;
        int[] drags = getDragDelta(tree1.getScreenX(), tree1.getScreenY(), tree1.width, tree1.height, 1);

        if (drags != null) {
            tree1.scrollOffset = (short) clampScroll(tree1.scrollOffset, drags[1], viewTotalIndex, viewHeight);
        } else if (!getDragState() && handleTreeClick(tree, tree1, tree1.getScreenX(), tree1.getScreenY() + tree1.scrollOffset, tree1.width, tree1.rowHeight) == -1) {
            cGame.resetInput();

            if (curRow != -1) {
                cGame.currentState = 5;
            }
        } else if (cGame.isState1()) {
            // Up: from a child to the child above it, or from the first child to its group; from a
            // group to the previous group, or to that group's last child when it is open.
            if (curCol >= 0) {
                curCol--;
            } else if (curRow > 0) {
                curRow--;

                if (curRow != -1 && tree.getChild(curRow).isEnabled()) {
                    curCol = tree.getChild(curRow).getChildCount() - 1;
                }
            }

            tree1.hoverIndex = curRow;
            tree1.selectedIndex = curCol;
            tree1.scrollOffset = -cGameAssist.clampScroll(-scrollOffset / itemHeight, treeIndex(tree, curRow, curCol), (viewHeight - 1) / itemHeight + 1) * itemHeight;
            cGameAssist.scrollPos[0] = tree1.getScreenX() + 12;
        } else if (cGame.isState2()) {
            // Down: through an open group's children into the next group; the last group's last
            // child stays put, and a closed group steps to the next group.
            if (curRow != -1 && tree.getChild(curRow).isEnabled()) {
                curCol++;

                if (curCol >= tree.getChild(curRow).getChildCount()) {
                    if (curRow == tree.getChildCount() - 1) {
                        curCol = tree.getChild(curRow).getChildCount() - 1;
                    } else {
                        curCol = -1;
                        curRow++;
                    }
                }
            } else if (curRow < tree.getChildCount() - 1) {
                curRow++;
            }

            tree1.hoverIndex = curRow;
            tree1.selectedIndex = curCol;

            int itemPos = -cGameAssist.clampScroll(-scrollOffset / itemHeight, treeIndex(tree, curRow, curCol), (viewHeight - 1) / itemHeight + 1) * itemHeight;

            // Keep the selected row fully inside the view
            if (treeIndex(tree, curRow, curCol) * itemHeight + itemPos + itemHeight > viewHeight) {
                itemPos -= (itemPos + viewHeight) % itemHeight;
            }

            tree1.scrollOffset = itemPos;
            cGameAssist.clampScrollIndex(treeIndex(tree, curRow, curCol), (viewHeight - 1) / itemHeight + 1);
            cGameAssist.scrollPos[0] = tree1.getScreenX() + 12;
        } else {
            actionUsed = false;
        }

        return actionUsed;
    }

    /**
     * Handles a press on a combo. Closed, a press on it opens it; open, a press on a row picks
     * that row and closes, and a press anywhere else just closes. Returns true only when a row was
     * picked.
     */
    public static boolean isComboTouched(cUICombo combo) {
        if (combo.open) {
            for (byte i = 0; i < combo.items.length; ++i) {
                if (touchPressPosInArea(new int[]{combo.getScreenX(), combo.getScreenY() + combo.height * i, combo.width, combo.height})) {
                    combo.selectedIndex = i;
                    combo.open = false;
                    return true;
                }
            }

            // A press anywhere else closes the list
            if (touchPressPosInArea(new int[]{0, 0, cGame.screenWidth, cGame.screenHeight})) {
                combo.open = false;
            }
        } else if (touchPressPosInArea(new int[]{combo.getScreenX(), combo.getScreenY(), combo.width, combo.height})) {
            combo.open = true;
        }

        return false;
    }

    public static boolean isTouchReleaseInRectArray(int[] rect, boolean consume) {
        return rect != null ? isTouchReleaseInRect(rect[0], rect[1], rect[2], rect[3], consume) : false;
    }

    /**
     * Tests five rows from cGameAssist.pendingIndex, 25 px apart, each by its text box and its
     * icon. A hit sets cGameGoods.marketIndex and returns 5; otherwise event comes back unchanged.
     * Row pendingIndex + 2 is tested at offsetY + 128.
     */
    public static int handleCommandPick(int event) {
        int width = cGame.sprites[3].GetFrameWidth(210);
        int i = cGame.sprites[3].GetFrameHeight(210);

        for (int idx = cGameAssist.pendingIndex; idx < cGameAssist.pendingIndex + 5; ++idx) {
            setRect(touchRect, cGame.offsetX + 38, cGame.offsetY + 78 + (idx - cGameAssist.pendingIndex) * 25, 192, 21);
            setRect(hitY, 14, 82 + (idx - cGameAssist.pendingIndex) * 25, width, i);

            if (touchReleasePosInArea(touchRect) || touchReleasePosInArea(hitY)) {
                cGameGoods.marketIndex = idx;
                event = 5;
                break;
            }
        }

        return event;
    }

    public static void cancelDialog() {
        dialogClosing = false;

        if (dialogType == 6) {
            dialogActive = false;
        }

        // itemPositions must be non-null here, and sliderType, digitOffsets and itemTimers at
        // least as long. Because it is set to null below, it must be set up again before the next
        // call. Drags in progress for these ids are dropped.
        for (int i = 0; i < itemPositions.length; ++i) {
            sliderType[i] = 0;
            itemPositions[i] = 0;
            digitOffsets[i] = 0;
            itemTimers[i] = 0;
        }

        dialogBgColor = -1;
        enabled = null;
        itemPositions = null;
        choiceCounts = null;
        digitOffsets = null;
        itemTimers = null;
    }

    /**
     * Moves every grid cell by x, y.
     */
    public static void scrollBy(int x, int y) {
        if (gridCells != null) {
            for (int i = 0; i < gridCells.length; ++i) {
                gridCells[i][0] += x;
                gridCells[i][1] += y;
            }
        }
    }

    /**
     * Shows container panelIndex of panel uiIndex and selects value selection in it.
     */
    public static void openPanel(int uiIndex, int panelIndex, int selection) {
        activeUIIndex = (byte) uiIndex;
        cUI ui = uiList[activeUIIndex];
        ui.currentIndex = (byte) panelIndex;
        ui.containers[panelIndex].selectValue(selection);
    }

    /**
     * Draws a sprite scroll bar: a translucent track h - 2 tall, and thumb frame 28 moving over
     * total - h of scroll, where offset is 0 or negative.
     */
    public static void drawScrollBar(int x, int y, int h, int offset, int total) {
        MWLibSprite sprite = cGame.sprites[3];
        int frameWidth = sprite.GetFrameWidth(28);
        int clipX = GetClipX();
        int clipY = GetClipY();
        int clipWidth = GetClipWidth();
        int clipHeight = GetClipHeight();
        SetClip(x, y, frameWidth, h);
        cGame.pushRect(x, y, frameWidth, h - 2, -1442840576);
        drawScrollBar(sprite, 28, false, x + 1, y, h - 2, -offset, total - h);
        SetClip(clipX, clipY, clipWidth, clipHeight);
    }

    public static void showTextLine(int menuId, int param, String s, int leftAction, int rightAction) {
        showTextDialog(menuId, 0, param, s, leftAction, rightAction, 3);
    }

    public static void clearText(String s) {
    }

    /**
     * Answers a timed event: dialog is true when the event expired (from update) and false when it
     * is shown to the player (from removeMessage). On expiry, most kinds send the reply that
     * cancelling their dialog would: kinds 0 and 1 send 1302 with byte 0 like dialogs 167 and 168,
     * kind 8 sends 1203 with byte 0 like dialog 176, kind 9 calls sendPlayerSettings(0) like
     * dialog 85, and kind 10 calls sendReply(2) like dialog 188. When shown, they open that dialog
     * with the event's remaining time, data[4], as its countdown.
     */
    public static void handleAssistMessage(int[] data, boolean dialog) {
        switch (data[0]) {
            case 0:
                if (dialog) {
                    cGameSocial.troopTargetId = data[1];
                    int offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) 0);
                    cGame.sendMessage((short) 1302, cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, cGameSocial.troopTargetId));
                } else {
                    cGameSocial.troopTargetId = data[1];
                    // The server string is read and then removed from container 1, so each string
                    // is used once.
                    setupDialog(168, cGame.ServerStringContainer_Get(1).getValue(data[2]), 205);
                    count = data[4];
                    cGame.ServerStringContainer_Get(1).remove(data[2]);
                }

                break;

            case 1:
                if (dialog) {
                    cGameSocial.troopTargetId = data[1];
                    int offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) 0);
                    cGame.sendMessage((short) 1302, cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, cGameSocial.troopTargetId));
                } else {
                    cGameSocial.troopTargetId = data[1];
                    setupDialog(167, cGame.ServerStringContainer_Get(1).getValue(data[2]), 204);
                    count = data[4];
                    cGame.ServerStringContainer_Get(1).remove(data[2]);
                }

                break;

            case 2:
                String name = cGame.ServerStringContainer_Get(2).getValue(data[1]);
                cGameGoods.refreshItem();

                if (cGameGoods.currentItem != null) {
                    cGameGoods.currentItem.m_data[10] = data[2];
                }

                cGameGoods.updateItemView();
                showMessage(name);
                break;

            case 3:
                cGameGoods.refreshBonusLabels();
                break;

            case 4:
                cGameGoods.goodsState = 0;
                cGameGoods.handleSelectedAction();
                break;

            case 5:
                String e = cGame.ServerStringContainer_Get(2).getValue(data[1]);
                showMessage(e);
                cGameGoods.resetFlags();
                cGameGoods.clearSelectionState();
                break;

            case 6:
                cGameGuide.beginGuide(data[1]);
                cGameGuide.guideArg = data[2];
                break;

            case 7:
                if (dialog) {
                    cGameGoods.buyCount = data[1];
                    cGameGoods.sendTradeRequest((byte) 0);
                } else {
                    cGameGoods.buyCount = data[1];
                    showDialog(33, cGame.ServerStringContainer_Get(1).getAndRemoveValue(data[2]));
                    count = data[4];
                }

                break;

            case 8:
                if (dialog) {
                    cGameSocial.friendTargetId = data[1];
                    int offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) 0);
                    cGame.sendMessage((short) 1203, cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, cGameSocial.friendTargetId));
                } else {
                    cGameSocial.friendTargetId = data[1];
                    showTextLine(176, 520, cGame.ServerStringContainer_Get(1).getAndRemoveValue(data[2]), 215, 216);
                    count = data[4];
                }

                break;

            case 9:
                if (dialog) {
                    cGameSocial.inviteId = data[2];
                    cGameSocial.inviteName = cGame.ServerStringContainer_Get(1).getAndRemoveValue(data[1]);
                    cConnect.sendPlayerSettings((byte) 0);
                    break;
                }

                cGameSocial.inviteId = data[2];
                cGameSocial.inviteName = cGame.ServerStringContainer_Get(1).getAndRemoveValue(data[1]);
                showDialog(85, cGame.ServerStringContainer_Get(1).getAndRemoveValue(data[3]));
                count = data[4];
                break;

            case 10:
                if (dialog) {
                    cGameSocial.requestId = data[1];
                    cGameSocial.sendReply((byte) 2);
                } else {
                    cGameSocial.requestId = data[1];
                    showDialog(188, cGame.ServerStringContainer_Get(1).getValue(data[2]));
                    count = data[4];
                    cGame.ServerStringContainer_Get(1).remove(data[2]);
                }

                break;

            case 13:
                cGameSocial.applyState((byte) data[1]);
                break;
        }
    }

    /**
     * True when the press point is inside the rectangle, edges included.
     */
    public static boolean isTouchInside(int x, int y, int w, int h) {
        return m_pressX >= x && m_pressX <= x + w && m_pressY >= y && m_pressY <= y + h;
    }

    /**
     * Adds curPos to startPos and keeps the result within the scroll range for content start in a
     * view of size: from 0 at the top down to size - start. pairTotal records which edge stopped
     * it. Content 500 in a 364 view with -200 added to 0 stops at -136 with pairTotal 2, and
     * content smaller than the view always gives 0.
     */
    public static int clampScroll(int startPos, int curPos, int start, int size) {
        pairTotal = 0;
        int pos = startPos + curPos;

        if (start < size) {
            pos = 0;
        } else if (pos > 0) {
            pairTotal = 1;
            pos = 0;
        } else if (pos + start < size) {
            pairTotal = 2;
            pos = size - start;
        }

        return pos;
    }

    /**
     * Returns the first component with the given focus id, or null when the panel has none.
     */
    public static cUIComponent getComponent(int stateEnum, int eventEnum, int compType) {
        cUIComponent[] components = uiList[stateEnum].containers[eventEnum].components;
        int len = components.length;
        cUIComponent result = null;

        for (int idx = 0; idx < len; ++idx) {
            if (components[idx].focusId == compType) {
                result = components[idx];
                break;
            }
        }

        return result;
    }

    public static void setDrawColor(int color) {
        g.setColor(color);
    }

    /**
     * Starts the grid cursor at gridRects[col] (row 0, cell 0 when col is negative) with capacity
     * rows visible, scrolling so the cursor row shows: row 7 with 5 rows visible gives colOffset
     * 3.
     */
    public static void setColumnWindow(int col, int capacity) {
        colOffset = 0;
        cursorY = capacity;
        colIndex = col < 0 ? 0 : gridRects[col][0];
        frameIndex = col < 0 ? 0 : gridRects[col][1];

        if (colIndex > colCount) {
            colIndex = 0;
        }

        if (colIndex > cursorY - 1) {
            colOffset = colIndex - (cursorY - 1);
        }
    }

    /**
     * True only while a type 8 dialog 167 or 168 is open.
     */
    public static boolean isPaused() {
        if (!dialogActive) {
            return false;
        } else if (dialogType == 8 && dialogId == 167) {
            return true;
        } else {
            return dialogType == 8 && dialogId == 168;
        }
    }

    /**
     * Drag state per id in sliderType: 0 idle, 1 pressed inside the area, 2 moving. The result is
     * the shared static dragDelta array, overwritten by the next call, so callers must read it
     * before calling again. It is null when there is nothing to move by.
     */
    public static int[] getDragDelta(int tX, int tY, int tW, int tH, int id) {
        int dragX = 0;
        int dragY = 0;

        // A press inside the area arms the drag but reports no movement on this call.
        if (sliderType[id] == 0) {
            if (isTouchPressInRect(tX, tY, tW, tH, true)) {
                sliderType[id] = 1;
                return null;
            }

            // Let the last drag speed fade out by 10 per call
            if (slotLevels[id] > 0) {
                if (slotLevels[id] >= 10) {
                    slotLevels[id] -= 10;
                } else {
                    slotLevels[id] = 0;
                }
            } else if (slotLevels[id] < 0) {
                if (slotLevels[id] <= -10) {
                    slotLevels[id] += 10;
                } else {
                    slotLevels[id] = 0;
                }
            }

            // A last vertical move of -35 then reports -25, -15 and -5 on the next calls, and null
            // after that.
            if (dragStartXs[id] > 0) {
                if (dragStartXs[id] >= 10) {
                    dragStartXs[id] -= 10;
                } else {
                    dragStartXs[id] = 0;
                }
            } else if (dragStartXs[id] < 0) {
                if (dragStartXs[id] <= -10) {
                    dragStartXs[id] += 10;
                } else {
                    dragStartXs[id] = 0;
                }
            }

            if (slotLevels[id] == 0 && dragStartXs[id] == 0) {
                return null;
            } else {
                dragDelta[0] = slotLevels[id];
                dragDelta[1] = dragStartXs[id];
                return dragDelta;
            }
        } else {
            // A release ends the drag; if the drag moved, input is reset so the release does not
            // also count as a click.
            if (m_releaseX != -1) {
                if (sliderType[id] == 2) {
                    cGame.resetInput();
                }

                sliderType[id] = 0;
                return null;
            }

            // Each move reports the distance since the previous call and keeps it for the fade.
            if (getDragState()) {
                dragX = m_curX - m_dragStartX;
                dragY = m_curY - m_dragStartY;
                slotLevels[id] = dragX;
                dragStartXs[id] = dragY;
                m_dragStartX = m_curX;
                m_dragStartY = m_curY;
                sliderType[id] = 2;
                cGame.resetInput();
                dragDelta[0] = dragX;
                dragDelta[1] = dragY;
                return dragDelta;
            } else {
                return null;
            }
        }
    }

    /**
     * Like clampScroll, but around origin: the result stays between origin and origin -
     * (contentSize - viewSize), and content smaller than the view always gives origin. pos 0,
     * delta -300, origin 0, content 500 and view 364 give -136.
     */
    public static int applyScroll(int pos, int delta, int origin, int contentSize, int viewSize) {
        int target = pos + delta;

        if (contentSize < viewSize) {
            target = origin;
        } else if (target > origin) {
            target = origin;
        } else if (origin - target > contentSize - viewSize) {
            target = origin - (contentSize - viewSize);
        }

        return target;
    }

    /**
     * Finds a sprite by a dataTable id and caches each sprite it finds in componentMap. A miss is
     * not cached, so it is searched again on the next call.
     */
    public static MWLibSprite getSpriteById(int id) {
        if (componentMap == null) {
            componentMap = new Hashtable();
        }

        MWLibSprite sprite = (MWLibSprite) componentMap.get(new Integer(id));

        if (sprite == null) {
            for (int idx = 0; idx < dataTable.length; ++idx) {
                if (id == dataTable[idx][0]) {
                    sprite = getSprite(dataTable[idx][1], dataTable[idx][2]);

                    if (sprite != null) {
                        componentMap.put(new Integer(id), sprite);
                    }
                    break;
                }
            }
        }

        return sprite;
    }

    /**
     * Opens the two-column page (type 14) in container 2 of panel 56, using the current
     * dialogText.
     */
    public static void enterDialogState() {
        dialogAltMode = false;
        dialogClosing = false;
        dialogType = 14;
        dialogBgColor = -1442840576;
        strFmtReset(textLines, 0, 0);
        strFmtText(textLines, dialogText, null, 250, 26, 20);
        selectContainer(56, 2);
        count = -1;
        dialogActive = true;
    }

    /**
     * Draws page dots centred near xStart: the current page as a 24 px dot with its number, the
     * first and last as 14 px dots with numbers, and the rest as 10 px dots. From five pages on,
     * only the group of five holding cur is drawn, for example indexes 5 to 9 for cur 7, or 10 and
     * 11 for cur 11 of 12.
     */
    public static void paintPageDots(int xStart, int yStart, int numDots, int cur) {
        int off = xStart;
        int pin;
        int dotsInline = 5;

        if (numDots >= 1) {
            off -= (numDots >> 1) * 7 * 2;
            pin = yStart + 14;

            if (numDots >= dotsInline) {
                // Only the group of five dots holding the current page is shown
                int page = cur / dotsInline;

                for (int idx = page * dotsInline; idx < ((page + 1) * dotsInline > numDots ? numDots : (page + 1) * dotsInline); ++idx) {
                    if (cur == idx) {
                        off += 12;
                        cGame.sprites[3].PaintFrame(g, 12, off, pin, 0);
                        cGame.bgSprites[17].DrawString(cGame.g, "" + (idx + 1), off - 4, pin - 3, 20);
                        off += 12;
                    } else if (idx == page * dotsInline || idx == (page + 1) * dotsInline - 1) {
                        off += 7;
                        cGame.sprites[3].PaintFrame(g, 11, off, pin, 0);
                        cGame.bgSprites[17].DrawString(cGame.g, "" + (idx + 1), off - 4, pin - 3, 20);
                        off += 7;
                    } else {
                        off += 5;
                        cGame.sprites[3].PaintFrame(g, 10, off, pin, 0);
                        off += 5;
                    }
                }
            } else {
                for (int idx = 0; idx < numDots; ++idx) {
                    if (cur == idx) {
                        off += 12;
                        cGame.sprites[3].PaintFrame(g, 12, off, pin, 0);
                        cGame.bgSprites[17].DrawString(cGame.g, "" + (idx + 1), off - 4, pin - 3, 20);
                        off += 12;
                    } else if (idx == 0 || idx == numDots - 1) {
                        off += 7;
                        cGame.sprites[3].PaintFrame(g, 11, off, pin, 0);
                        cGame.bgSprites[17].DrawString(cGame.g, "" + (idx + 1), off - 4, pin - 3, 20);
                        off += 7;
                    } else {
                        off += 5;
                        cGame.sprites[3].PaintFrame(g, 10, off, pin, 0);
                        off += 5;
                    }
                }
            }
        }
    }

    /**
     * Moves the key cursor to a touched cell when that cell exists and is enabled, scrolling the
     * row window to show it. Otherwise it returns false and changes nothing.
     */
    public static boolean processTouch(int row, int col) {
        boolean change;

        if (row < colCount && col < colsPerRow[row] && (flagsTable[row][col] & 0x80000000) != Integer.MIN_VALUE) {
            colIndex = row;

            if (colIndex < colOffset) {
                colOffset = colIndex;
            }

            if (colIndex > colOffset + cursorY - 1) {
                colOffset = colIndex - (cursorY - 1);
            }

            if (frameIndex >= colsPerRow[colIndex]) {
                frameIndex = colsPerRow[colIndex] - 1;
            }

            frameIndex = col;
            change = true;
        } else {
            change = false;
        }

        return change;
    }

    public static boolean overlayShown;

    public static int scrollOffset;

    public static boolean dialogVisible;

    public static boolean inputMode;

    public static int[] menuValues;


    public static int[] rightButtonRect = new int[4];

    public static int originX;

    public static int originY;

    public static int viewWidth;

    public static int viewHeight;

    public static int focusedItem;

    public static final int[][] panelLayout;

    public static final int[][] buttonLayout;

    public static final int[][] tabLayout;

    public static final int[][] listLayout;

    public static final int[][] iconLayout;

    public static final int[][] frameLayout;

    public static final int[][] titleLayout;

    public static final int[][] scrollLayout;

    public static final int[][] slotLayout;

    public static final int[][] textLayout;

    public static final int[][] cellLayout;

    public static final int[][] dialogLayout;

    /**
     * Runs the open dialog for one frame. It counts down timers, reads keys or touches according
     * to dialogType, and on an answer sets closePending and dialogParam. Shared confirm and back
     * handling follows, then input is reset and updateOverlays dispatches the answer in the same
     * frame.
     */
    public static void updateDialogFrame() {
        // Types 2, 6 and 8 to 14 read their own buttons. For every other type, a touch release
        // anywhere sets goodsMenuState to 5. The goodsMenuState != -1 checks further down then treat
        // that touch like a key press.
        if (dialogType != 13 && dialogType != 14 && dialogType != 9 && dialogType != 2 && dialogType != 8 && dialogType != 10 && dialogType != 6
                && dialogType != 14 && dialogType != 11 && dialogType != 9 && dialogType != 12 && isTouchReleased()) {
            cGame.currentState = 5;
        }
        if (dialogType != 0 && dialogType != 1) {
            if (dialogType == 2) {
                // A type 2 countdown closes the panel when it runs out and sends a timeout reply:
                // sendReply(2) for dialog 188, sendPlayerSettings(0) for dialog 85, and message
                // focusIndex for others when it is set. This path itself sets no closePending.
                if (count != -1 && count > 0) {
                    count -= s_game_frameDT;
                    if (count <= 0) {
                        resetView();
                        if (dialogId == 188) {
                            cGameSocial.sendReply((byte) 2);
                            return;
                        }
                        if (dialogId == 85) {
                            cConnect.sendPlayerSettings((byte) 0);
                            return;
                        }
                        if (focusIndex != 0) {
                            if (focusIndex == 1303) {
                                int offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) 1);
                                int length = cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, cGame.hero.uid);
                                cGame.sendMessage(focusIndex, length);
                            } else {
                                int length = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, focusText);
                                cGame.sendMessage(focusIndex, length);
                            }
                        }
                    }
                }
                // Only dialog 182 draws these two rectangles (in renderState). A press on the left
                // one sets answer 1 and currentState 5; a press on the right one sets answer 0 and
                // currentState 19.
                if (MWLib.touchPressPosInArea(leftButtonRect)) {
                    cGame.currentState = 5;
                    dialogParam = 1;
                } else if (touchPressPosInArea(rightButtonRect)) {
                    // while a guide waits on the UI, only its own step may confirm
                    if (cGameGuide.active && cGameGuide.waitingUi && cGameGuide.guideId != 11 && dialogId != 67) {
                        return;
                    }
                    cGame.currentState = 19;
                    dialogParam = 0;
                }
            } else if (dialogType == 8) {
                // A type 8 countdown closes the dialog without giving an answer.
                if (count != -1 && count > 0) {
                    count -= s_game_frameDT;
                    if (count <= 0) {
                        resetView();
                    }
                }
                // paintUi fills in clicked and keyCode for the component pressed this frame.
                // While isBusy is set it clears clicked, so no case below runs.
                paintUi(56);
                if (clicked) {
                    switch (keyCode) {
                        case 8:
                            closePending = true;
                            dialogParam = 1;
                            break;

                        case 9:
                            closePending = true;
                            dialogParam = 0;
                            break;

                        default:
                            break;
                    }
                }
            } else if (dialogType == 10) {
                paintUi(56);
                if (clicked) {
                    switch (keyCode) {
                        // Button 3 is the single button of showTextDialog's one-button layout and
                        // button 4 the confirm of its two-button layout, so both answer 1; button
                        // 5 answers 0.
                        case 3:
                            closePending = true;
                            dialogParam = 1;
                            break;

                        case 4:
                            closePending = true;
                            dialogParam = 1;
                            break;

                        case 5:
                            closePending = true;
                            dialogParam = 0;
                            break;

                        default:
                            break;
                    }
                }
            } else if (dialogType == 3) {
                dialogDuration -= s_game_frameDT;
                if (dialogDuration < 0) {
                    dialogDuration = 0;
                }
                // Text 225 runs a reconnect loop. Once connected, it sends login message 110 and
                // closes. Until then, every 5000 ms it reopens the connection to the chosen server
                // and adds 5000 to cGameRole.detailScroll; past 60000, or on the back key, it
                // shows error text 37 as a type 5 dialog.
                if (dialogText != null && dialogText.equals(cGameUtils.getString(225))) {
                    if (MWLibConnect.s_isConnected) {
                        MWLibConnect.s_needRouterMsg = true;
                        cGame.sendMessage((short) 110, cGameLogin.buildLoginMessage());
                        closePending = true;
                        dialogActive = false;
                    } else {
                        count += s_game_frameDT;
                        if (count >= 5000) {
                            count -= 5000;
                            s_connect.CloseConnection();
                            s_connect.GetConnection(true, (String) cGameLogin.serverGroups[cGameLogin.serverGroup][cGameLogin.serverIndex * 6 + 4], (String) cGameLogin.serverGroups[cGameLogin.serverGroup][cGameLogin.serverIndex * 6 + 5]);
                            s_outtime = System.currentTimeMillis();
                            cGameRole.detailScroll += 5000;
                        }
                        if (cGameRole.detailScroll > 60000) {
                            cGameRole.detailScroll = 0;
                            showDialogInternal(5, cGameUtils.getString(37), -1, 3);
                            dialogActive = true;
                            return;
                        }
                    }
                    if (cGame.isState19()) {
                        cGameRole.detailScroll = 0;
                        showDialogInternal(5, cGameUtils.getString(37), -1, 3);
                        dialogActive = true;
                        return;
                    }
                } else if (dialogText != null && (dialogText.equals(cGameUtils.getString(191)) || dialogText.equals(cGameUtils.getString(185)))) {
                    switch (cGame.mode) {
                        case 4:
                        case 10:
                            if (cGameLogin.loginMode != 1 && (cGame.currentState == -1 || dialogDuration != 0)) {
                                break;
                            }
                            resetView();
                            closePending = true;
                            break;

                        case 9:
                            if (cGame.currentState != -1 && dialogDuration == 0) {
                                resetView();
                                closePending = true;
                            }
                            break;

                        case 11:
                        case 12:
                            if (cGameLogin.loginMode == 0 && (cGame.currentState == -1 || dialogDuration != 0)) {
                                break;
                            }
                            resetView();
                            closePending = true;
                            break;

                        case 20:
                            if (cGame.currentState != -1 && dialogDuration == 0) {
                                resetView();
                                closePending = true;
                            }
                            break;

                        default:
                            break;
                    }
                } else if (dialogText != null && dialogText.equals(cGameUtils.getString(72))) {
                    if (dialogDuration == 0) {
                        resetView();
                        closePending = true;
                        if (cGameGoods.previewPlayer != null && cGameGoods.previewPlayer.GetAnim() == 16) {
                            cGameGoods.previewPlayer = null;
                        }
                    }
                } else if (dialogText == null && cGame.mode == 12) {
                    if (!isButtonPressed(6) && !cGame.isState19()) {
                        if (dialogDuration == 0) {
                            resetView();
                            closePending = true;
                            dialogDuration = 5000;
                        }
                    } else {
                        cGame.setPendingState(4);
                        resetView();
                        closePending = true;
                    }
                }
            } else if (dialogType == 6) {
                // Number picker: key 2 confirms and key 3 cancels, except at guide 22 step 4,
                // where cancel is ignored; the back key also cancels. Each column is dragged with
                // its own id (0 to 2) inside a 90 by 138 box.
                paintUi(digitOffsets.length == 3 ? 53 : 52);
                if (clicked) {
                    switch (keyCode) {
                        case 2:
                            closePending = true;
                            break;

                        case 3:
                            if (!cGameGuide.isGuideAtStep(22, 4)) {
                                cancelDialog();
                                break;
                            }
                            return;

                        default:
                            break;
                    }
                    cGame.resetInput();
                }
                if (cGame.isState19()) {
                    cancelDialog();
                }
                if (itemPositions != null) {
                    for (int i = 0; i < itemPositions.length; i++) {
                        int position[] = getDragDelta(cGame.panelX + (itemPositions.length == 3 ? 365 : 430) + i * 90, cGame.panelY + 158, 90, 138, i);
                        boolean moving = false;
                        // A value of 2 in sliderType marks a column being dragged. The vertical
                        // delta is stored in itemTimers as the column's speed. digitOffsets moves
                        // by the same amount but never wraps, so it keeps the total scroll.
                        if (sliderType[i] == 2) {
                            if (position != null) {
                                itemTimers[i] = position[1];
                                itemPositions[i] += itemTimers[i];
                                digitOffsets[i] += itemTimers[i];
                            }
                            // wrap the column back into its visible window
                            while (itemPositions[i] > cGame.panelY + 242) {
                                itemPositions[i] = cGame.panelY + 212 + itemPositions[i] - (cGame.panelY + 242);
                            }
                            while (itemPositions[i] < cGame.panelY + 212) {
                                itemPositions[i] = cGame.panelY + 242 - (cGame.panelY + 212 - itemPositions[i]);
                            }
                            moving = true;
                        } else {
                            if (itemTimers[i] > 10) {
                                itemTimers[i] -= 10;
                                itemPositions[i] += itemTimers[i];
                                digitOffsets[i] += itemTimers[i];
                                moving = true;
                            }
                            if (itemTimers[i] < -10) {
                                itemTimers[i] += 10;
                                itemPositions[i] += itemTimers[i];
                                digitOffsets[i] += itemTimers[i];
                                moving = true;
                            } else {
                                itemTimers[i] = 0;
                            }
                        }
                        // snap the column towards its centre line once it stops
                        if (!moving) {
                            if (enabled[i]) {
                                enabled[i] = false;
                                digitOffsets[i] -= itemPositions[i] - (cGame.panelY + 227);
                                itemPositions[i] -= itemPositions[i] - (cGame.panelY + 227);
                            } else if (itemPositions[i] != cGame.panelY + 227) {
                                // A 20 px gap shrinks by a quarter each frame, to 15, 12, 9, 7 and
                                // so on, and once under 4 px it closes at once.
                                digitOffsets[i] -= itemPositions[i] - (cGame.panelY + 227) >> 2;
                                itemPositions[i] -= itemPositions[i] - (cGame.panelY + 227) >> 2;
                                if (cGame.Math_Abs(itemPositions[i] - (cGame.panelY + 227)) < 4) {
                                    digitOffsets[i] -= itemPositions[i] - (cGame.panelY + 227);
                                    itemPositions[i] -= itemPositions[i] - (cGame.panelY + 227);
                                }
                            }
                        }
                    }
                }
            } else if (dialogType == 12) {
                paintUi(71);
                if (clicked) {
                    // Hero flag 16384 clears cGame.dialogOpen2 on any click.
                    if (cGame.hero.hasFlag(16384)) {
                        cGame.dialogOpen2 = false;
                    }
                    switch (keyCode) {
                        case 0:
                            // Key 0 runs the prompt. With no message id (actionParams[0] is 0),
                            // flag actionParams[2] 1 opens dialog 67 with text 1922 and flag 0
                            // shows text 1919. Otherwise it sends the action, stops the hero and
                            // plays the mode's purchase feedback. Key 1 closes without an answer
                            // and key 2 with one.
                            if (actionParams[2] == 1 && actionParams[0] == 0) {
                                resetView();
                                closePending = true;
                                showStringAt(67, 1922);
                                return;
                            }
                            if (actionParams[2] == 0 && actionParams[0] == 0) {
                                resetView();
                                showMessage(cGameUtils.getString(1919));
                                break;
                            }
                            sendStringAction();
                            cGame.hero.resetMoveState();
                            cGame.hero.setState(0);
                            if (cGame.mode == 22 && cGameGoods.actionKind == 2) {
                                cGameGoods.setIconAnim(15, 2, cGame.panelX, cGame.panelY);
                            } else if (cGame.mode == 63) {
                                cGameNotice.isBuying = true;
                                cGameNotice.setButtonIcon(!cGameNotice.isBuying);
                                cGameUtils.playSound(55);
                            } else if (cGame.mode == 64) {
                                cGameNotice.selectedIndex = -1;
                                cGameNotice.isBuying = true;
                                cGameUtils.playSound(50);
                            }
                            resetView();
                            closePending = true;
                            break;

                        case 1:
                            if (cGame.mode == 63) {
                                cGameNotice.richState.isBonus = true;
                                cGameNotice.setButtonIcon(!cGameNotice.isBuying);
                            }
                            resetView();
                            break;

                        case 2:
                            if (cGame.mode == 63) {
                                cGameNotice.richState.isBonus = true;
                                cGameNotice.setButtonIcon(!cGameNotice.isBuying);
                            }
                            resetView();
                            closePending = true;
                            break;

                        default:
                            break;
                    }
                }
            } else if (dialogType == 9) {
                paintUi(71);
                if (clicked) {
                    cGame.DisableNextRelase();   // the press's release picks nothing beneath (the world map's list)
                    if (cGame.hero.hasFlag(16384)) {
                        cGame.dialogOpen2 = false;
                    }
                    if (cGameGuide.isGuideActive(21) && cGameGuide.step == 7) {
                        cGameGuide.beginGuideNoNext(21);
                    }
                    // Key 0 sends pair 0 unless its id is 0, which opens dialog 67 with text 1922
                    // instead. Key 1 sends pair 1 unless actionParams[2] is 0, which shows text
                    // 1919 instead. Key 2 cancels, and each key closes with closePending set.
                    switch (keyCode) {
                        case 0:
                            if (actionParams[0] == 0) {
                                resetView();
                                closePending = true;
                                showStringAt(67, 1922);
                                if (cGame.mode == 63) {
                                    cGameNotice.richState.isBonus = true;
                                    break;
                                }
                                if (cGame.mode == 64) {}
                                break;
                            }
                            showTextById(0);
                            cGame.hero.resetMoveState();
                            cGame.hero.setState(0);
                            if (cGame.mode == 22 && cGameGoods.actionKind == 2) {
                                cGameGoods.setIconAnim(15, 2, cGame.panelX, cGame.panelY);
                            } else if (cGame.mode == 63) {
                                cGameNotice.isBuying = true;
                                cGameNotice.setButtonIcon(!cGameNotice.isBuying);
                                cGameUtils.playSound(55);
                            } else if (cGame.mode == 64) {
                                cGameNotice.selectedIndex = -1;
                                cGameNotice.isBuying = true;
                                cGameUtils.playSound(50);
                            }
                            resetView();
                            closePending = true;
                            break;

                        case 1:
                            if (actionParams[2] == 0) {
                                if (cGame.mode == 63) {
                                    cGameNotice.richState.isBonus = true;
                                } else if (cGame.mode == 64) {}
                                resetView();
                                showTimedMessage(cGameUtils.getString(1919), -1);
                            } else {
                                showTextById(1);
                                cGame.hero.resetMoveState();
                                cGame.hero.setState(0);
                                if (cGame.mode == 22 && cGameGoods.actionKind == 2) {
                                    cGameGoods.setIconAnim(15, 2, cGame.panelX, cGame.panelY);
                                }
                                if (cGame.mode == 63) {
                                    cGameNotice.isBuying = true;
                                    cGameNotice.setButtonIcon(!cGameNotice.isBuying);
                                    cGameUtils.playSound(55);
                                } else if (cGame.mode == 64) {
                                    cGameNotice.selectedIndex = -1;
                                    cGameNotice.isBuying = true;
                                    cGameUtils.playSound(50);
                                } else if (cGame.mode == 66) {
                                    cGame.setPendingState(9);
                                }
                                resetView();
                            }
                            closePending = true;
                            break;

                        case 2:
                            if (cGame.mode == 63) {
                                cGameNotice.richState.isBonus = true;
                                cGameNotice.setButtonIcon(!cGameNotice.isBuying);
                            }
                            resetView();
                            closePending = true;
                            break;

                        default:
                            break;
                    }
                }
            } else if (dialogType == 13) {
                paintUi(56);
                // This dialog reads keyCode without checking clicked.
                switch (keyCode) {
                    case 3:
                        // Key 3 sends each board row still under its limit (short 2 below short
                        // 3), and key 4 runs that row's notice action; the dialog closes for each
                        // such row.
                        for (int i = 0; i < cGameNotice.boardSourceRows.size(); i++) {
                            MWLibVector row = (MWLibVector) cGameNotice.boardSourceRows.elementAt(i);
                            if (row.getShort(2) < row.getShort(3)) {
                                cGameNotice.sendStringMessage(row.getShort(4), row.getUTF(5));
                                resetView();
                                closePending = true;
                            }
                        }
                        break;

                    case 4:
                        for (int i = 0; i < cGameNotice.boardSourceRows.size(); i++) {
                            MWLibVector row = (MWLibVector) cGameNotice.boardSourceRows.elementAt(i);
                            if (row.getShort(2) < row.getShort(3)) {
                                cGameNotice.handleNoticeAction(row.getByte(0), cGameNotice.currentLevel, (byte) -1, true);
                                resetView();
                                closePending = true;
                            }
                        }
                        break;

                    default:
                        break;
                }
            } else if (dialogType == 11) {
                cGameSocial.handleListTouch();
            } else if (dialogType == 14) {
                updateTwoColumnDialog();
            }
        } else {
            // Types 0 and 1 close when their countdown ends or on any input state, except dialog
            // 222, which input cannot close, and dialog 214, which waits out its countdown.
            if (count > 0) {
                count -= s_game_frameDT;
                if (count <= 0) {
                    resetView();
                    closePending = true;
                }
            }
            if ((dialogId != 214 || count <= 0) && cGame.currentState != -1 && dialogId != 222) {
                resetView();
                closePending = true;
            }
        }
        // A type 5 dialog closes on any input or key down. A pending relogin goes back to the
        // login page (state 3), any mode other than 4 goes to state 4, and the connection error is
        // reset.
        if (dialogType == 5 && (cGame.currentState != -1 || IsAnyKeyDown() != -1)) {
            if (cGameLogin.reloginPending) {
                cGameLogin.loginState = 3;
                cGameLogin.loginPage = 4;
                cGame.setPendingState(3);
            } else if (cGame.mode != 4) {
                cGame.setPendingState(4);
            }
            resetView();
            closePending = true;
            s_connect.ConnectionErrorReset();
        } else if (cGame.isStateFiveOrEleven18()) {
            if (dialogId != 222 && dialogText != null && !dialogText.equals(cGameUtils.getString(225)) && dialogType != 3) {
                resetView();
                if ((dialogType == 9 || dialogType == 12) && cGame.hero.hasFlag(16384)) {
                    cGame.dialogOpen2 = false;
                }
                closePending = true;
            }
        } else if (cGame.isState19()) {
            // The back key answers 0 for types 0 and 2.
            if (dialogType == 0) {
                resetView();
                closePending = true;
                dialogParam = 0;
            } else if (dialogType == 2) {
                resetView();
                closePending = true;
                dialogParam = 0;
            }
        }
        // Input is reset before dispatch, so the dispatched actions see no leftover press.
        cGame.resetInput();
        updateOverlays();
    }

    public static void updateUiAt(int uiIndex) {
        uiList[uiIndex].updateCurrent();
    }

    /**
     * Puts the key focus on container containerIndex of panel uiIndex and selects its first
     * component.
     */
    public static void selectContainer(int uiIndex, int containerIndex) {
        activeUIIndex = (byte) uiIndex;
        uiList[activeUIIndex].currentIndex = (byte) containerIndex;
        uiList[activeUIIndex].containers[containerIndex].selectFirst();
    }

    /**
     * Slot 3 of the event is always 0. showNotice(int, ...) lets the caller set all five slots.
     */
    public static void openDialog(int first, int second, int third, int last) {
        int event[] = new int[5];
        event[0] = first;
        event[1] = second;
        event[2] = third;
        event[3] = 0;
        event[4] = last;
        assistQueue.push(event);
    }

    /**
     * A plain scroll bar 5 px wide; see paintScrollBar for the argument order.
     */
    public static void drawScrollBarAt(int first, int second, int third, int fourth, int fifth) {
        paintScrollBar(first, second, third, 5, fourth, fifth);
    }

    /**
     * Puts the key focus on the component with the given focus id; -1 leaves no component focused.
     */
    public static void setFocus(int id) {
        // Only writes keyCode, the id that the screen handlers switch on together with clicked.
        keyCode = (short) id;
    }

    public static cUIComponent getComponent(int uiIndex, int componentId) {
        return getComponent(uiIndex, 0, componentId);
    }

    public static void reloadMenu() {
        openGoodsPage();
    }

    public static void paintUi(int uiIndex) {
        // While isBusy is set, the frame's click is dropped before any panel sees it.
        if (isBusy) {
            clicked = false;
            return;
        }
        // during a guide only the guide's own buttons react, except on the listed screens
        if (cGameGuide.waitingUi && uiIndex != 81 && uiIndex != 82 && uiIndex != 71 && uiIndex != 53 && uiIndex != 52) {
            if (cGameGuide.buttons != null && cGameGuide.buttons.size() > 0) {
                for (int index = 0; index < cGameGuide.buttons.size(); index++) {
                    cUIComponent component = (cUIComponent) cGameGuide.buttons.elementAt(index);
                    if (containsContainer(uiIndex, component.container)) {
                        component.isTouched();
                    }
                }
            }
        } else {
            uiList[uiIndex].paintCurrent();
        }
    }

    /**
     * Queues a timed event with all five slots given by the caller.
     */
    public static void showNotice(int first, int second, int third, int fourth, int fifth) {
        int event[] = {
            first, second, third, fourth, fifth
        };
        assistQueue.push(event);
    }

    /**
     * Returns the container of panel uiIndex whose flags equal containerId, or null if there is
     * none.
     */
    public static cUIContainer getContainer(int uiIndex, int containerId) {
        cUIContainer containers[] = uiList[uiIndex].containers;
        int length = containers.length;
        for (int index = 0; index < length; index++) {
            if (containers[index].flags == containerId) {
                return containers[index];
            }
        }

        return null;
    }

	public static int[][] layoutRects;

	public static int originAnchor;

	public static int scrollValue;

	public static int[] iconIds;

	public static int[] iconStates;

	public static int[] choiceMin;

	public static int[] choiceMax;

	public static int hoverIndex;

	public static Hashtable componentTable = new Hashtable();

	public static Vector pendingList = new Vector();

	public static int screenWidth = 400;

	public static int screenHeight = 240;

	public static int[] clipRect = new int[4];

	public static int[] savedClip = new int[4];

	public static int[] tempRect = new int[4];

	public static int scrollX;

	public static int scrollY;

	public static int scrollMax;

	public static int pageStart;

	public static int pageEnd;

	public static int pageSize;

	public static int frameTimer;

	public static int blinkTimer;

	public static int tipTimer;

	public static final int[][] bagLayout;

	public static final int[][] shopLayout;

	public static final int[][] roleLayout;

	public static final int[][] skillLayout;

	public static final int[][] taskLayout;

	public static final int[][] friendLayout;

	public static final int[][] mailLayout;

	public static final int[][] teamLayout;

	public static final int[][] guildLayout;

	public static final int[][] systemLayout;

	public static final int[][] tradeLayout;

	public static final int[][] stallLayout;

	public static final int[][] marketLayout;

	public static final int[][] petLayout;

	public static final int[][] forgeLayout;

	public static final int[][] mountLayout;

	public static final int[][] rankLayout;

	public static final int[][] copyLayout;

	public static final int[][] noticeLayout;

	public static final int[][] loginLayout;

	public static final int[][] serverLayout;

	public static final int[][] chatLayout;

	public static final int[][] mapLayout;

	public static final int[][] helpLayout;

	public static final int[][] activityLayout;

	public static final int[][] rewardLayout;

	public static final int[][] storeLayout;

	public static final int[][] equipLayout;

	// No screen reads these layout tables, and no rows are known for them.
	static
	{
		panelLayout = buttonLayout = tabLayout = listLayout = iconLayout = frameLayout = titleLayout =
		scrollLayout = slotLayout = textLayout = cellLayout = dialogLayout = bagLayout = shopLayout =
		roleLayout = skillLayout = taskLayout = friendLayout = mailLayout = teamLayout = guildLayout =
		systemLayout = tradeLayout = stallLayout = marketLayout = petLayout = forgeLayout = mountLayout =
		rankLayout = copyLayout = noticeLayout = loginLayout = serverLayout = chatLayout = mapLayout =
		helpLayout = activityLayout = rewardLayout = storeLayout = equipLayout = null;
	}

	// dialogId the dialog and dialogParam the chosen button (1 = confirm, 0 = cancel)
	public static void updateOverlays()
	{
		// Dispatches a dialog's answer once. Type 2 runs the confirm (1) or cancel (0) action of
		// its dialogId, types 8 and 10 send their replies, type 1 runs a follow-up for a closed
		// message, and type 6 builds the picked number and clears the picker.
		if(closePending)
		{
			closePending = false;
			if(dialogType == 2)
			{
				if(dialogParam == 1)
				{
					switch(dialogId)
					{
						case 68:
							// Confirms the first queued goods action with message 501 and a byte
							// 0, then drops it from the queue.
							if(cGameGoods.actionQueue.size() > 0)
							{
								cGame.sendMessage((short)501, cGameGoods.packStringByte(((MWLibItem)cGameGoods.actionQueue.elementAt(0)).m_id, (byte)0));
								cGameGoods.actionQueue.removeElementAt(0);
							}

							break;
						case 7:
							cGameGoods.confirmPending = false;
							break;
						case 5:
							cGameGoods.processActionQueue();
							break;
						case 6:
							cGame.setPendingState(39);
							break;
						case 14:
							cGameGoods.sendBuyRequest();
							break;
						case 12:
							cGame.sendMessage((short)1602, cGameGoods.writeEmptyEntry(cGameGoods.itemLayouts[cGameGoods.marketIndex][0], cGameGoods.useFlag));
							cGameGoods.keepOpen = false;
							break;
						case 11:
							cGameGoods.sendSellRequest();
							break;
						case 21:
							cGameGoods.clearItemSelection();
							break;
						case 22:
							cGameGoods.sendEquipSelected();
							break;
						case 17:
							cGameLogin.retryLogin();
							break;
						case 23:
							// Dialog 23 sends the reward, hides three buttons of panel 68 and
							// resets the notice list to text 1760.
							cGame.sendMessage((short)706, cGameNotice.encodeFirstRewardInt());
							
							cGameNotice.richState.isBonus = true;
							((cUIButton)getComponent(68, 0, 0)).imageType = -1;
							((cUIButton)getComponent(68, 0, 6)).imageType = -1;
							((cUIButton)getComponent(68, 0, 7)).imageType = -1;
							cGameSocial.chatLists = new Vector[1];
							cGameSocial.chatLists[0] = new Vector();
							cGame.strFmtReset(cGameSocial.chatLists[0], 0, 0);
							cGame.strFmtText(cGameSocial.chatLists[0], cGameUtils.getString(1760), 235, 26);
							cGameSocial.selectedTab = cGame.strFmtGetLines(cGameSocial.chatLists[0]);
							
							cGameNotice.hitRects = null;
							cGameNotice.scrollOffset = 0;
							cGameNotice.hoverIndex = -1;
							
							break;
						case 31:
							cGameAssist.sendSocialRequest();
							break;
						case 33:
							cGameAssist.sendGoodsRequest();
							break;
						case 36:
							cGameSocial.confirmLeave();
							break;
						case 35:
							cGameSocial.confirmKick();
							break;
						case 37:
							cGameSocial.confirmDisband();
							break;
						case 41:
							cGameSocial.confirmTransfer();
							break;
						case 42:
							cGameSocial.confirmInvite();
							break;
						case 45:
							((cUIButton)getComponent(29, 1, 3)).onRelease();
							cGameSocial.sendRequest((short)1006);
							break;
						case 46:
							((cUIButton)getComponent(29, 0, 3)).onRelease();
							cGameSocial.sendRequest((short)1005);
							break;
						case 64:
							cGameSystem.resetSettings();
							break;
						case 65:
							cGameSystem.enterLoginSettings();
							cGame.clearQueues();
							cGameRole.selectedPet = null;
							cGameRole.petList = null;
							break;
						case 66:
							cGame.sendMessage((short)107, cGameGoods.setTempByte(3));
							break;
						case 67:
							reloadMenu();
							break;
						case 69:
							sendStringAction();
							resetView();
							closePending = true;
							break;
						case 80:
							s_connect.SendMessage((short)1709);
							break;
						case 81:
							s_connect.SendMessage((short)1708);
							break;
						case 83:
							s_connect.SendMessage((short)1715);
							break;
						case 85:
							cConnect.sendPlayerSettings((byte)1);
							break;
						case 90:
							cGame.setPendingState(9);
							break;
						case 91:
							cGame.Quit();
							cMIDlet.instance.destroyApp(true);
							break;
						case 92:
							cGameGoods.sendTradeRequest((byte)3);
							cGameGoods.closeTip();
							break;
						case 93:
							cGameLogin.selectServer(cGameLogin.serverGroup,
								((Integer)cGameLogin.loginItems[cGameLogin.selectedRole * 15 + 0]).intValue());
							break;
						case 94:
							cGameSocial.sendRequest((short)1003);
							break;
						case 95:
							((cUIButton)getComponent(29, 1, 0)).onRelease();
							cGameSocial.sendRequest((short)1004);
							break;
						case 97:
							cGameSocial.confirmApply();
							break;
						case 120:
							cGameGoods.clearSelection();
							break;
						case 153:
							cGame.s_connect.SendMessage((short)1137);
							break;
						case 154:
							// Confirming 154 sends menuIndex with menuText; see that field.
							if(menuIndex != 0)
							{
								int len = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, menuText);
								cGame.sendMessage(menuIndex, len);
								if((menuIndex == 1141) && (cGameGuide.isGuideAtStep(22, 4) || cGameGuide.isGuideActive(23)))
									cGameGuide.nextStep();
								else if((menuIndex == 549) && cGameGuide.isGuideActive(27))
									cGameGuide.nextStep();
								if((cGame.mode == 22) && (menuIndex == 551))
								{
									cGameGoods.setIconAnim(17, 2, cGame.offsetX, cGame.offsetY);
								}
							}
							break;
						case 155:
						{
							int index = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)1);
							index = cGame.Mem_SetInt(MWLibConnect.temp_byte, index, cGameSocial.troopTargetId);
							cGame.sendMessage((short)1302, index);
							dialogActive = false;
							break;
						}
						case 163:
							cGameGoods.sendItemRequest(2);
							break;
						case 164:
							cGameGoods.sendItemOption((byte) cGameGoods.selectedSlot);
							break;
						case 169:
							s_connect.SendMessage((short)855);
							((cUIButton)getComponent(41, 0, 4)).onRelease();
							showTextDialog(cGameUtils.getString(72));
							break;
						case 170:
							// Dialogs 170 and 171 apply the new settings. Music is stopped when
							// flag bit 8 is set and restarted otherwise, four values go out in
							// message 3100, and brightness and the frame limit follow lastOption:
							// 66 for option 0, 40 otherwise. 170 takes new snapshots and 171 also
							// leaves for state 9; cancelling either restores the snapshots.
							if(cGameAssist.getBit(cGameSystem.settingFlags, 8) != 0)
								cGameUtils.stopMusic();
							else
								cGameUtils.playMusic(cGame.musicId, true);
							cGame.sendMessage((short)3100, cGameSystem.packByteIntPairs(new byte[]{0, 3, 4, 5},
								new int[]{cGameAssist.getBit(cGameSystem.settingFlags, 7), cGameAssist.extractBits(cGameSystem.settingFlags, 14, 49152),
								cGameAssist.extractBits(cGameSystem.settingFlags, 16, 196608), cGameAssist.getBit(cGameSystem.settingFlags, 18)}));
							cGameSystem.settingFlagsOnOpen = cGameSystem.settingFlags;
							if(cGameSystem.extraEnabled != cGameSystem.extraEnabledOnOpen) {}
							PullParser.updateCurrentRole();
							if(cGameSystem.lastOption == 0)
							{
								if(MIDlet.DEFAULT_ACTIVITY.getBrightNess() < 0.0F)
									MIDlet.DEFAULT_ACTIVITY.setBrightNess(0.1F);
								else
									MIDlet.DEFAULT_ACTIVITY.setBrightNessPre(50);
								MWLib.m_FPSLimiter = 66;
								cGameSystem.lastOption = cGameAssist.getBit(cGameSystem.settingFlags, 19);
							}
							else
							{
								if(MIDlet.DEFAULT_ACTIVITY.getBrightNess() == 0.1F)
									MIDlet.DEFAULT_ACTIVITY.setBrightNess(-0.5F);
								else
									MIDlet.DEFAULT_ACTIVITY.setBrightNessPre(200);
								MWLib.m_FPSLimiter = 40;
								cGameSystem.lastOption = cGameAssist.getBit(cGameSystem.settingFlags, 19);
							}
							cGameSystem.settingFlagsOnOpen = cGameSystem.settingFlags;
							cGameSystem.heroOptionBitsOnOpen = cHero.highlightColor;
							break;
						case 171:
							if(cGameAssist.getBit(cGameSystem.settingFlags, 8) != 0)
								cGameUtils.stopMusic();
							else
								cGameUtils.playMusic(0, true);
							cGame.sendMessage((short)3100, cGameSystem.packByteIntPairs(new byte[]{0, 3, 4, 5},
								new int[]{cGameAssist.getBit(cGameSystem.settingFlags, 7), cGameAssist.extractBits(cGameSystem.settingFlags, 14, 49152),
								cGameAssist.extractBits(cGameSystem.settingFlags, 16, 196608), cGameAssist.getBit(cGameSystem.settingFlags, 18)}));
							cGame.setPendingState(9);
							if(cGameSystem.extraEnabled != cGameSystem.extraEnabledOnOpen) {}
							cGameSystem.settingFlagsOnOpen = cGameSystem.settingFlags;
							PullParser.updateCurrentRole();
							if(cGameSystem.lastOption == 0)
							{
								if(MIDlet.DEFAULT_ACTIVITY.getBrightNess() < 0.0F)
									MIDlet.DEFAULT_ACTIVITY.setBrightNess(0.1F);
								else
									MIDlet.DEFAULT_ACTIVITY.setBrightNessPre(50);
								MWLib.m_FPSLimiter = 66;
								cGameSystem.lastOption = cGameAssist.getBit(cGameSystem.settingFlags, 19);
								break;
							}
							if(MIDlet.DEFAULT_ACTIVITY.getBrightNess() == 0.1F)
								MIDlet.DEFAULT_ACTIVITY.setBrightNess(-0.5F);
							else
								MIDlet.DEFAULT_ACTIVITY.setBrightNessPre(200);
							MWLib.m_FPSLimiter = 40;
							cGameSystem.lastOption = cGameAssist.getBit(cGameSystem.settingFlags, 19);
							break;
						case 173:
						{
							// Dialog 173 lowers the split count to what the hero can pay: price 3
							// and statB 10 allow 3, so a count of 5 drops to 3 and takes 12 items,
							// 4 per count. A price below 1 sets no limit.
							int price = cGameGoods.slotRows[cGameGoods.selectedRow][3];
							int affordable;
							if(price < 1)
								affordable = cGameGoods.splitFlag;
							else
								affordable = cGame.hero.statB / price;
							if(affordable < cGameGoods.splitFlag)
							{
								cGameGoods.splitFlag = affordable;
								int itemCode = cGameGoods.slotItems[0].m_data[0];
								int attr = cGameGoods.slotItems[0].m_data[3];
								for(int slot = 0; slot < cGameGoods.slotItems.length; slot++)
									cGameGoods.slotItems[slot] = null;
								cGameGoods.resetSlotLayout();
								cGameGoods.removeItems(itemCode, cGameGoods.splitFlag * 4, attr);
							}
							cGameGoods.sendSlotAction();
							break;
						}
						case 174:
							s_connect.SendMessage((short)852);
							((cUIButton)getComponent(41, 1, 2)).onRelease();
							break;
						case 177:
							cGame.s_connect.SendMessage((short)1204);
							break;
						case 178:
							cGame.s_connect.SendMessage((short)1207);
							break;
						case 180:
						{
							// Dialog 180 rebuilds the actors. It drops every remapped actor and
							// the type 5 actors of layer 1, frees all actor sprites except slot 6,
							// and reloads slot 6 from pack 2 and the icon table from pack 12. It
							// then recreates the active actor and the hero's companion, frees
							// every effect sprite, reloads the enemies' skills and goes to state
							// 9.
							cGame.playerType = 1;
							Enumeration actors = cGame.keyRemap.elements();
							while(actors.hasMoreElements())
							{
								cActor actor = (cActor)actors.nextElement();
								actor.owner = null;
								actor.changeState(-2);
							}
							cActor next;
							// the next link is read first because changeState(-2) may unlink the actor
							for(cActor pet = cActor.layerHeads[1]; pet != null; pet = next)
							{
								next = pet.nextInLayer[1];
								if(pet.type == 5)
								{
									pet.owner = null;
									pet.changeState(-2);
								}
							}

							cGame.keyRemap.clear();
							for(int i = 0; i < 11; i++)
							{
								short paletteId = cGame.paletteA[i];
								if(i == 6)
									continue;
								cGame.actorSprites[i].FreeModuleImage(0, -1);
								cGame.actorSprites[i].unload();
								cGame.actorSprites[i] = null;
							}

							System.gc();
							System.gc();
							System.gc();
							try
							{
								Thread.sleep(100L);
							}
							catch(InterruptedException e)
							{
								e.printStackTrace();
							}
							Pack_Open("2");
							short paletteId = cGame.paletteA[6];
							cGame.actorSprites[6] = cGame.loadSpriteFromTable(5, paletteId);
							Pack_Close();
							cGameSocial.outroPlayers = null;
							cTranscript.previewPlayer = null;
							cGameSocial.outroPlayers = null;
							cGame.rankPlayer = null;
							Pack_Open("12");
							cGame.iconTable = (short[][])cGame.readArrayData(8);
							Pack_Close();
							for(cActor pet = cActor.layerHeads[2]; pet != null; pet = pet.nextInLayer[2])
							{
								if(pet.type == 18)
								{
									cGame.spawnActorPair(96, pet, null);
									continue;
								}
								if(pet.type == 6)
									pet.owner = null;
							}

							activeActor.changeState(-2);
							activeActor = cGame.createActor(5, 0, null, -1, -1);
							activeActor.addFlags(8);
							activeActor.player.SetAnim(28, -1);
							cHero.companion.changeState(-2);
							cHero.companion = cGame.createActor(7, 6, null, 0, 0);
							cHero.companion.player.SetAnim(20, -1);
							for(Enumeration sprites = cGame.effectSprites.elements(); sprites.hasMoreElements();)
							{
								MWLibSprite sprite = (MWLibSprite)sprites.nextElement();
								sprite.FreeModuleImage(0, -1);
								sprite.unload();
							}

							cGame.effectSprites.clear();
							System.gc();
							System.gc();
							System.gc();
							try
							{
								Thread.sleep(100L);
							}
							catch(InterruptedException e)
							{
								e.printStackTrace();
							}
							for(cActor pet = cActor.layerHeads[2]; pet != null; pet = pet.nextInLayer[2])
							{
								if(pet.type == 0)
								{
									((cEnemy)pet).loadSkills();
								}
							}

							cGame.setPendingState(9);
							break;
						}
						case 182:
							// Dialog 182 returns to the saved state when reconnectFlag is set;
							// otherwise it closes the connection and goes to state 12.
							if(cGameLogin.reconnectFlag != 0)
							{
								cGame.setPendingState(cGame.frameTimer);
							}
							else
							{
								s_connect.CloseConnection();
								cGame.setPendingState(12);
							}
							break;
						case 185:
							cGame.s_connect.SendMessage((short)212);
							break;
						case 186:
							cGame.s_connect.SendMessage((short)234);
							break;
						case 188:
							cGameSocial.sendReply((byte)1);
							break;
						case 191:
							cGameNotice.sendEntrySelection(1);
							break;
						case 193:
							cGame.s_connect.SendMessage((short)212);
							break;
						case 194:
							if(cGameGoods.pendingItem != null)
							{
								cGame.sendMessage((short)501, cGameGoods.packStringByte(cGameGoods.pendingItem.m_id, (byte)1));
								cGame.setPendingState(83);
							}
							break;
						case 195:
							// Dialog 195 uses the selected bag item: type 14 sends 505, and types
							// 5, 6 and 16 send 501 unless data[3] is 2, which shows text 543
							// instead.
							cGameGoods.hoverItem = cGameGoods.bagGoods.getSelectedItem();
							switch(cGameGoods.hoverItem.m_type)
							{
								case 14:
									cGame.sendMessage((short)505, cGameGoods.packByteStringByte((byte)1, cGameGoods.hoverItem.m_id, (byte)1));
									cGameAssist.itemUsed = true;
									break;
								case 5:
								case 6:
								case 16:
									if(cGameGoods.hoverItem == null)
										break;
									if(cGameGoods.hoverItem.m_data[3] == 2)
										showStringAt(21, 543);
									else
									{
										cGame.sendMessage((short)501, cGameGoods.packStringByte(cGameGoods.hoverItem.m_id, (byte)0));
									}
									break;
								default:
									break;
							}
							break;
						case 196:
							cGameCopy.sendUseSelected();
							break;
						case 197:
							cGameCopy.sendDetailQuery();
							break;
						case 198:
							cGameSocial.sendShortMessage((short)2336,
								cGameSocial.currentEntry.getShort(4));
							break;
						case 199:
						case 200:
							cGame.s_connect.SendMessage((short)1725);
							break;
						case 201:
							cGameSocial.sendRequest((short)1003);
							break;
						case 202:
							cGame.s_connect.SendMessage((short)1508);
							break;
						case 203:
							cGame.s_connect.SendMessage((short)1512);
							break;
						case 204:
							refreshPanel();
							break;
						default:
							break;
					}
				}
				else if(dialogParam == 0)
				{
					switch(dialogId)
					{
						case 7:
							// Cancelling returns to the page left last (frameTimer) and clears
							// pending input.
							cGame.setPendingState(cGame.frameTimer);
							cGame.resetInput();
							break;
						case 31:
							cGameAssist.sendSocialRequest();
							break;
						case 33:
							cGameAssist.sendGoodsRequest();
							break;
						case 46:
							((cUIButton)getComponent(29, 0, 3)).onRelease();
							break;
						case 45:
							((cUIButton)getComponent(29, 1, 3)).onRelease();
							break;
						case 69:
							resetView();
							break;
						case 67:
							if(cGame.mode == 63)
							{
								cGameNotice.richState.isBonus = true;
								cGameNotice.setButtonIcon(!cGameNotice.isBuying);
							}
							break;
						case 95:
							((cUIButton)getComponent(29, 1, 0)).onRelease();
							break;
						case 17:
							cGame.Quit();
							cMIDlet.instance.destroyApp(true);
							break;
						case 85:
							cConnect.sendPlayerSettings((byte)0);
							break;
						case 154:
							// Cancelling 154 sends selectedCount's message. In mode 35 with an
							// open buy entry, it also sends 2301 and marks that entry with 4.
							if(selectedCount != 0)
							{
								int index;
								if(selectedCount == 1303)
								{
									index = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)1);
									index = cGame.Mem_SetInt(MWLibConnect.temp_byte, index, cGame.hero.uid);
								}
								else
								{
									index = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, selectedText);
								}
								cGame.sendMessage(selectedCount, index);

								if(cGame.mode == 35 && cGameNotice.actionType == 4 && cGameNotice.mode == 1 && cGameNotice.selectedIndex >= 0)
								{
									cGame.sendMessage((short)2301, cGame.Mem_SetShort(MWLibConnect.temp_byte, 0,
										((MWLibVector)cGameNotice.emptyListA.elementAt(cGameNotice.activeIndex)).getShort(0)));
									cGameNotice.mode = 0;
									((MWLibVector)cGameNotice.emptyListA.elementAt(cGameNotice.activeIndex)).set(3, (byte)4);
								}
							}
							break;
						case 155:
						{
							int index = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)0);
							index = cGame.Mem_SetInt(MWLibConnect.temp_byte, index, cGameSocial.troopTargetId);
							cGame.sendMessage((short)1302, index);
							dialogActive = false;
							break;
						}
						case 188:
							cGameSocial.sendReply((byte)2);
							break;
						case 174:
							((cUIButton)getComponent(41, 1, 2)).onRelease();
							break;
						case 169:
							((cUIButton)getComponent(41, 0, 4)).onRelease();
							break;
						case 170:
							cGameSystem.settingFlags = cGameSystem.settingFlagsOnOpen;
							cHero.highlightColor = cGameSystem.heroOptionBitsOnOpen;
							break;
						case 171:
							cGameSystem.settingFlags = cGameSystem.settingFlagsOnOpen;
							cHero.highlightColor = cGameSystem.heroOptionBitsOnOpen;
							cGame.setPendingState(9);
							break;
						case 204:
							isSelected = false;
							dialogActive = false;
							break;
						default:
							break;
					}
				}
			}
			else if(dialogType == 8)
			{
				if(dialogParam == 1)
				{
					switch(dialogId)
					{
						case 168:
						case 167:
						{
							int index = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)1);
							index = cGame.Mem_SetInt(MWLibConnect.temp_byte, index, cGameSocial.troopTargetId);
							cGame.sendMessage((short)1302, index);
							dialogActive = false;
							break;
						}
						default:
							break;
					}
				}
				else if(dialogParam == 0)
				{
					switch(dialogId)
					{
						case 167:
						case 168:
						{
							int index = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)0);
							index = cGame.Mem_SetInt(MWLibConnect.temp_byte, index, cGameSocial.troopTargetId);
							cGame.sendMessage((short)1302, index);
							dialogActive = false;
							break;
						}
						default:
							break;
					}
				}
			}
			else if(dialogType == 10)
			{
				switch(dialogId)
				{
					case 176:
					{
						int index;
						if(dialogParam == 1)
						{
							index = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)1);
							index = cGame.Mem_SetInt(MWLibConnect.temp_byte, index, cGameSocial.friendTargetId);
						}
						else if(dialogParam == 0)
						{
							index = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)0);
							index = cGame.Mem_SetInt(MWLibConnect.temp_byte, index, cGameSocial.friendTargetId);
						}
						else
						{
							index = 0;
						}
						cGame.sendMessage((short)1203, index);
						dialogActive = false;
						break;
					}
					case 175:
						if(dialogParam == 1)
							cGame.s_connect.SendMessage((short)212);
						break;
					default:
						break;
				}
			}
			else if(dialogType == 1)
			{
				switch(dialogId)
				{
					case 137:
						if(s_display.getCurrent() == cGame.getInstance() && cGameLogin.loginState == 1)
						{
							cGame.setPendingState(13);
							cGameLogin.loginState = 4;
						}
						break;
					case 138:
						if(cGameLogin.loginReady == 1)
						{
							cGame.setPendingState(12);
							cGameLogin.loginState = 4;
						}
						break;
					case 135:
						resetView();
						cGameLogin.loginPending = false;
						break;
					case 175:
						cGame.s_connect.SendMessage((short)212);
						break;
					case 16:
						cGame.setPendingState(12);
						break;
					case 17:
						cGameLogin.retryLogin();
						break;
					default:
						break;
				}
			}
			else if(dialogType == 6)
			{
				int index;
				// the entered number is built from two or three digit fields
				if(digitOffsets.length == 3)
					index = choiceCounts[0] * 100 + choiceCounts[1] * 10 + choiceCounts[2];
				else
					index = choiceCounts[0] * 10 + choiceCounts[1];
				// Digits 3, 0 and 7 give 307.
				switch(dialogId)
				{
					case 140:
						cGameGoods.selectPage(index);
						break;
					case 166:
						cGameGoods.dropFlag = index;
						cGameGoods.sendBuyRequest();
						break;
					case 165:
						cGameGoods.useFlag = index;
						cGameGoods.sendSellRequest();
						break;
					case 187:
						cGameGoods.sendStringByte(cGameGoods.bagGoods.getSelectedItem().m_id, index);
						break;
					case 189:
						cGameNotice.sendRewardRequest(index);
						break;
					case 190:
						cGame.sendMessage((short)1140, cGameRole.buildFeedPacket(cGameGoods.bagGoods.getSelectedItem()
							.m_id, cGameRole.selectedPetId, index));
						if(cGameGuide.isGuideActive(22))
							cGameGuide.nextStep();
						break;
					case 172:
					{
						int itemCode = cGameGoods.slotItems[0].m_data[0];
						int attr = cGameGoods.slotItems[0].m_data[3];
						// Dialog 172 allows at most a quarter of the matching bag items, so 10
						// items allow 2; a count of 0 clears the selection.
						if(index > cGameGoods.countMatchingItems(cGameGoods.bagGoods, itemCode, attr) / 4)
						{
							showMessage(cGameUtils.getString(1692));
							break;
						}
						if(index == 0)
						{
							cGameGoods.clearSelectionState();
							break;
						}
						if(cGameGoods.slotItems != null)
						{
							for(int slot = 0; slot < cGameGoods.slotItems.length; slot++)
								cGameGoods.slotItems[slot] = null;

						}
						cGameGoods.resetSlotLayout();
						cGameGoods.removeItems(itemCode, index * 4, attr);
						cGameGoods.splitFlag = index;
						break;
					}
					case 199:
						cGameSocial.exchangeCount = index;
						showDialog(199, cGameUtils.replaceAll(cGameUtils.getString(2304),
							"x", (new StringBuilder()).append(index).toString()));
						break;
					case 200:
						cGameSocial.exchangeCount = index;
						showDialog(200, cGameUtils.replaceAll(cGameUtils.getString(2305),
							"x", (new StringBuilder()).append(index).toString()));
						break;
					case 191:
						cGameNotice.sendEntrySelection(index);
						break;
					case 181:
						if(cGame.codeByte == 0)
							sendSelectedIndex(index);
						else if(cGame.codeByte == 1)
							sendItemQuantity(index);
						break;
					default:
						break;
				}
				// cancelDialog always runs after dispatch, so the picker arrays stay null until
				// initDialog runs again.
				cancelDialog();
			}
		}
	}

  public static cActor focusActor;

  public static boolean flagSet;

  public static int dialogOption;

  public static int[] valueList;

  public static Hashtable uiCache = new Hashtable();

  public static int selectedRow;

  public static short flagValue;

  public static int[] dragStates = new int[21];

  public static int[] elementIds;

  public static int totalCount;

  public static void updateUI(int index)
  {
    uiList[index].pressCurrent();
  }

  /**
   * Draws the open dialog by dialogType. Types 0 and 1 share a confirm panel at baseWidth,
   * baseHeight, and type 14 draws the two-column page first.
   */
  public static void renderState()
  {
    if (dialogType == 14) {
      paintTwoColumnDialog();
    }
    if (dialogType == 11) {
      cGameSocial.render();
    } else if ((dialogType != 0) && (dialogType != 1)) {
      if (dialogType == 2) {
        // Dialog 182 draws its own panel and two buttons (texts 44 and 557) and stores their 100
        // by 60 rectangles for updateDialogFrame.
        if (dialogId == 182) {
          int frameWidth = cGameLogin.uiSprite.GetFrameWidth(92);
          int frameHeight = cGameLogin.uiSprite.GetFrameHeight(92);
          cGameLogin.uiSprite.PaintFrame(g, 92, cGame.offsetX + 400 - frameWidth / 2, cGame.offsetY + 240 - frameHeight / 2, 0);

          SetColor(-1);
          strFmtDraw(textLines, cGame.screenWidth >> 1, (cGame.screenHeight >> 1) - frameHeight / 4);
          int leftX = (cGame.screenWidth >> 1) - frameWidth / 2 + 10;
          int buttonY = (cGame.screenHeight >> 1) + frameHeight / 2 - 40;
          int textX = leftX + 44;
          int textY = buttonY + 20;
          cGameLogin.uiSprite.PaintAFrame(g, 23, 0, leftX, buttonY, 0);
          cGameUtils.drawOutlinedString(g, cGameUtils.getString(44), -1, 0, textX, textY, 3);
          leftButtonRect[0] = leftX;
          leftButtonRect[1] = buttonY;
          leftButtonRect[2] = 100;
          leftButtonRect[3] = 60;
          int rightX = (cGame.screenWidth >> 1) + frameWidth / 2 - 100;
          textX = rightX + 44;
          textY = buttonY + 20;
          cGameLogin.uiSprite.PaintAFrame(g, 23, 0, rightX, buttonY, 0);
          cGameUtils.drawOutlinedString(g, cGameUtils.getString(557), -1, 0, textX, textY, 3);
          rightButtonRect[0] = rightX;
          rightButtonRect[1] = buttonY;
          rightButtonRect[2] = 100;
          rightButtonRect[3] = 60;
        }
        else if ((dialogId == 178) || (dialogId == 177)) {
          // The shift applies to the whole sum, so the panel's y is (offsetY + screenHeight) / 2;
          // dialogs 177 and 178 start their text 116 px left of centre.
          cGameAssist.drawConfirmPanel(cGame.offsetX + (cGame.screenWidth >> 1), cGame.offsetY + cGame.screenHeight >> 1, 26, strFmtGetLines(textLines), dialogType);

          SetColor(-1);
          strFmtDraw(textLines, cGame.offsetX + (cGame.screenWidth >> 1) - 116, cGame.offsetY + cGame.screenHeight >> 1);
        }
        else {
          cGameAssist.drawConfirmPanel(cGame.offsetX + (cGame.screenWidth >> 1), cGame.offsetY + cGame.screenHeight >> 1, 26, strFmtGetLines(textLines), dialogType);

          SetColor(-1);
          strFmtDraw(textLines, cGame.offsetX + (cGame.screenWidth >> 1), cGame.offsetY + cGame.screenHeight >> 1);
        }

      }
      else if (dialogType == 8) {
        cUIComponent component = getComponent(56, 0, 10);
        updateUiAt(56);
        if (dialogExtra != -1) {
          cGame.sprites[3].PaintFrame(g, dialogExtra, component.getScreenX(), component.getScreenY(), 0);
        }

        SetColor(-1);
        component = getComponent(56, 0, 2);
        strFmtDraw(textLines, component.getScreenX() + 30, component.getScreenY() + 10);
        // The countdown is shown in seconds as count / 1000 + 1, so 2500 ms shows 3.
        if (count > 0) {
          int seconds = count / 1000 + 1;

          DrawString5(g, "" + seconds, -256, -16777216, cGame.screenWidth / 2 - 20, component.getScreenY() + 80, 17);
        }

      }
      else if (dialogType == 13) {
        cUIComponent component = getComponent(56, 2, 2);
        updateUiAt(56);

        component = getComponent(56, 2, 2);
        strFmtDraw(textLines, component.getScreenX() + 30, component.getScreenY() + 10);
      }
      else if (dialogType == 10) {
        getComponent(56, 0, 10);
        updateUiAt(56);

        SetColor(-1);
        cUIComponent component = getComponent(56, 0, 2);

        component.getScreenX();
        component.getScreenY();
        strFmtDraw(textLines, component.getScreenX(), component.getScreenY());
      }
      else if (dialogType == 3) {
        // Type 3 draws the wait text at baseHeight, then advances and draws the wait animation.
        cGameUtils.drawOutlinedString(g, dialogText, -1, -16777216, cGame.screenWidth >> 1, baseHeight, 17);

        cGameLogin.waitPlayer.Update(MWLib.s_game_frameDT);
        cGameLogin.waitPlayer.Render();
      }
      else if (dialogType == 5) {
        cGameAssist.drawConfirmPanel(baseWidth, baseHeight, 26, strFmtGetLines(textLines), dialogBgColor);

        SetColor(-1);
        strFmtDraw(textLines, baseWidth, baseHeight);
      }
      else if (dialogType == 6) {
        int uiId;
        if (digitOffsets.length == 3)
          uiId = 53;
        else {
          uiId = 52;
        }
        updateUiAt(uiId);

        cUIComponent component = getComponent(uiId, 1);
        cGameUtils.drawOutlinedString(g, dialogText, -39424, -12566721, component.getScreenX(), component.getScreenY(), 17);

        // The digits start 45 px into the first 90 px column, which begins at 365 for three
        // columns and 430 for two.
        int digitsX = cGame.offsetX + (itemPositions.length == 3 ? 365 : 430) + 45;
        paintNumberPad(digitsX);
        component = getComponent(uiId, 4);
        cGame.sprites[3].PaintFrame(g, digitOffsets.length == 3 ? 382 : 85, component.getScreenX(), component.getScreenY(), 0);
      } else if (dialogType == 9) {
        cGame.resetClip();

        int uiId = 71;
        updateUiAt(uiId);
        // The title is text 1133 in mode 75 and text 790 otherwise.
        if (cGame.mode == 75)
          cGameUtils.drawOutlinedString(g, cGameUtils.getString(1133), -20992, -16777216, cGame.offsetX + 376, cGame.offsetY + 127, 3);
        else {
          cGameUtils.drawOutlinedString(g, cGameUtils.getString(790), -20992, -16777216, cGame.offsetX + 376, cGame.offsetY + 127, 3);
        }

        SetColor(-1);
        strFmtDraw(textLines, baseWidth + cGame.offsetX, baseHeight + cGame.offsetY);
      } else if (dialogType == 12) {
        cGame.resetClip();

        int uiId = 71;
        updateUiAt(uiId);

        cGameUtils.drawOutlinedString(g, cGameUtils.getString(790), -20992, -16777216, cGame.offsetX + 376, cGame.offsetY + 127, 3);

        SetColor(-70217);
        strFmtDraw(textLines, baseWidth + cGame.offsetX, baseHeight + cGame.offsetY);
      }
    }
    else
    {
      cGame.resetClip();
      cGameAssist.drawConfirmPanel(baseWidth, baseHeight, 26, strFmtGetLines(textLines), dialogBgColor);

      SetColor(-1);
      strFmtDraw(textLines, baseWidth, baseHeight - 3);
    }

    cGame.resetClip();
  }

  public static void enterState(int uiId)
  {
    selectContainer(uiId, 0);
  }

  /**
   * Runs the action of the grid cell at row menu, column item, then always closes the grid.
   */
  public static void handleAction(int menu, int item)
  {
    // the action id is held in bits 16..28 of the action code
    switch ((actionCodes[menu][item] & 0x1FFF0000) >> 16) {
    case 1:
      {
        int offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)0);
        cGame.sendMessage((short)1303, cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, cGameSocial.selectedMemberRow));
        break;
      }
    case 2:
      if (cGame.mode == 67)
      {
        markerX = cGameSocial.selectedPlayerId;
      }
      cGame.s_connect.SendMessage((short)1102);

      showNotice();
      cGameSocial.requestPending = false;

      break;
    case 3:
      if (cGame.mode == 67) {
        cGameSocial.privateChat = true;

        cGameSocial.chatTargetId = cGameSocial.selectedPlayerId;
        cGameSocial.chatTargetName = cGameSocial.selectedPlayerName;
        cGameSocial.chatTitle = cGameSocial.selectedPlayerName;
        cGameSocial.lastChatTargetId = cGameSocial.chatTargetId;
      }
      else
      {
        if (cGame.mode == 24) {
          cGameSocial.privateChat = true;

          cGameSocial.lastChatTargetId = markerX;
        }
        cGameSocial.chatTargetName = labelText;
        cGameSocial.chatTargetId = markerX;
        cGameSocial.chatTitle = labelText;
      }
      cGameSocial.inputActive = false;

      cGameSocial.openChat();
      if (cGame.mode != 9)
      {
        cGame.setPendingState(9);
      }
      break;
    case 4:
      cGameGoods.buyCount = markerX;
      cGameGoods.sendTradeRequest((byte)2);

      break;
    case 5:
      cGameSocial.selectedPlayerId = markerX;
      cGameSocial.selectedPlayerName = labelText;

      s_connect.SendMessage((short)1201);

      break;
    case 6:
      cConnect.sendSettingInt();
      break;
    case 7:
      if (cGameSocial.itemQueue.m_size == 4)
      {
        cGame.sendText(cGameUtils.getString(417));
      } else {
        cGame.sendIntCommand(markerX);
      }
      break;
    case 8:
      cGame.setPendingState(23);

      cGameSocial.inviteName = labelText;
      cGameSocial.inviteId = markerX;

      uiTag.select(5);
    // Case 8 has no break, so it also opens tab 4 as case 13 does.
    case 13:
      cGameSocial.openTab(4);
      break;
    case 10:
      if (cGameSocial.selectedNode != null) {
        cChat chat = (cChat)cGameSocial.selectedNode.data;
        // The loop writes one option and three colours per option. cGameSocial.options and
        // cForm.selectionRanges must hold at least optionCount and 3*optionCount entries.
        cGameSocial.optionCount = chat.options == null ? 0 : chat.options.length;
        for (int i = 0; i < cGameSocial.optionCount; i++) {
          cGameSocial.options[i] = chat.options[i];

          cForm.selectionRanges[(i * 3)] = chat.colors[(i * 3)];
          cForm.selectionRanges[(i * 3 + 1)] = chat.colors[(i * 3 + 1)];
          cForm.selectionRanges[(i * 3 + 2)] = chat.colors[(i * 3 + 2)];
        }

        cForm.text = chat.topic;
      }
      break;
    case 12:
      s_touchRect = null;
      break;
    case 14:
      cGameSocial.openTab(3);
      break;
    case 15:
      cGameSocial.openTab(2);
      break;
    case 16:
      cGameSocial.openTab(8);
      break;
    case 17:
      cGameSocial.openTab(5);
      break;
    case 18:
      cGameSocial.openTab(6);
      break;
    case 19:
      cGameSocial.openTab(1);
      break;
    case 20:
      cGameSocial.selectFilter(0);
      break;
    case 21:
      cGameSocial.selectFilter(1);
      break;
    case 22:
      cGameSocial.selectFilter(2);
      break;
    case 23:
      cGameSocial.selectFilter(3);
      break;
    case 46:
      cGameSocial.showPlayerInfo(markerX);
      break;
    case 24:
      // Dialog 81 asks about the selected record, using text 1292 with x replaced by the record's
      // name in colour -256.
      String utf = ((MWLibVector)cGameSocial.recordList.elementAt(cGameSocial.recordIndex)).getUTF(2);

      showDialog(81, cGameUtils.replaceAll(cGameUtils.getString(1292), "x", cGameGoods.colorText(utf, -256) + cGameGoods.colorText("", -1)));

      break;
    case 27:
      showStringAt(83, 1290);
      break;
    case 25:
      showStringAt(80, 1896);
      break;
    case 28:
      cGameSocial.acceptFlag = 1;
      s_connect.SendMessage((short)1707);
      break;
    case 29:
      cGameSocial.acceptFlag = 0;
      s_connect.SendMessage((short)1707);
      break;
    case 30:
      // Texts 1869 and 1870 name the player in colour -14446337; they are confirmed as dialogs 177
      // and 178.
      showTextPanel(177, 1, cGameUtils.getString(1869) + cGameGoods.colorText(cGameSocial.selectedPlayerName, -14446337) + cGameGoods.colorText(cGameUtils.getString(1872), -1), -1, 6);

      break;
    case 31:
      showTextPanel(178, 1, cGameUtils.getString(1870) + cGameGoods.colorText(labelText, -14446337) + cGameGoods.colorText(cGameUtils.getString(1872), -1), -1, 6);

      break;
    case 32:
      cGame.s_connect.SendMessage((short)1208);
      break;
    case 33:
      cGameSocial.filterType = 0;
      break;
    case 34:
      cGameSocial.filterType = 1;
      break;
    case 35:
      cGameSocial.filterType = 2;
      break;
    case 36:
      cGameSocial.filterType = 3;
      break;
    case 37:
      cGameSocial.filterType = 4;
      break;
    case 38:
      cGameSocial.filterType = 5;
      break;
    case 39:
      cGameSocial.filterType = 6;
      break;
    case 40:
      cGame.sendMessage((short)3855, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, markerX));

      break;
    case 41:
      // Cases 41 to 44 set the ride mode to -1, 0, 1 or 2 and send 754.
      cGameVehicle.getInstance().rideMode = -1;
      cGame.s_connect.SendMessage((short)754);
      break;
    case 42:
      cGameVehicle.getInstance().rideMode = 0;
      cGame.s_connect.SendMessage((short)754);
      break;
    case 43:
      cGameVehicle.getInstance().rideMode = 1;
      cGame.s_connect.SendMessage((short)754);
      break;
    case 44:
      cGameVehicle.getInstance().rideMode = 2;
      cGame.s_connect.SendMessage((short)754);
      break;
    case 45:
      cGameSocial.refreshList();
      break;
    case 47:
      cGameRole.pageIndex = 0;
      cGameRole.openPage((byte)0);
      break;
    case 48:
      cGameRole.pageIndex = 0;
      cGameRole.openPage((byte)1);
      break;
    case 49:
      cGameRole.pageIndex = 0;
      cGameRole.openPage((byte)2);
      break;
    case 50:
      cGameRole.pageIndex = 0;
      cGameRole.openPage((byte)3);
      break;
    case 51:
      cGameRole.pageIndex = 0;
      cGameRole.openPage((byte)4);
      break;
    case 52:
      cGameRole.pageIndex = 0;
      cGameRole.openPage((byte)5);
      break;
    default:
      break;
    }

    resetMapState();
  }

  /**
   * Press test with the edges excluded; enabled false always gives false.
   */
  public static boolean isTouchPressInRect(int x, int y, int width, int height, boolean enabled)
  {
    if (!enabled) {
      return false;
    }
    return (m_pressX > x) && (m_pressX < x + width) && (m_pressY > y) && (m_pressY < y + height);
  }

  /**
   * Release test with the edges excluded; enabled false always gives false.
   */
  public static boolean isTouchReleaseInRect(int x, int y, int width, int height, boolean enabled)
  {
    if (!enabled) {
      return false;
    }
    return (m_releaseX > x) && (m_releaseX < x + width) && (m_releaseY > y) && (m_releaseY < y + height);
  }

  public static boolean isTouchReleased()
  {
    return MWLib.m_releaseX != -1;
  }

  /**
   * True on the frame the player dismisses what is shown: any pointer release or the back key.
   */
  public static boolean isDismissed()
  {
    return MWLib.m_releaseX != -1 || cGame.isState19();
  }

  /**
   * True only in the frame in which component value was clicked.
   */
  public static boolean isButtonPressed(int value) {
    return (clicked) && (keyCode == value);
  }

  public static cUIContainer getUIContainer(int index)
  {
    return uiList[index].getCurrent();
  }

  public static boolean isTouchPressed()
  {
    return MWLib.m_pressX != -1;
  }

  /**
   * Returns the text block pressed in the social list, or -1. Block 0 counts only in modes 29 and
   * 51, and blocks 1 to headerCount only when the first block's type is 3. A block of more than
   * one line is hit 26 px lower, and hit rows are 251 px wide and one font line plus 4 tall.
   */
  public static int findTouchedItem2()
  {
    for (int i = 0; i < cGameSocial.textBlocks.length; i++) {
      if (((i != 0) || (cGame.mode == 29) || (cGame.mode == 51)) && ((i <= 0) || (i >= cGameSocial.headerCount + 1) || (cGameSocial.blockTypes[0][0] == 3)))
      {
        int lineOffset = strFmtGetLines(cGameSocial.textBlocks[i]) > 1 ? 26 : 0;

        int[] rect = touchRect;
        int x = cGameSocial.listOffsetX + 38 + ((int[])cGameSocial.textBlocks[i].elementAt(0))[0] - 1;
        int y = cGameSocial.listRect[1] + cGameSocial.listScrollY + ((int[])cGameSocial.textBlocks[i].elementAt(0))[1] - 2 + lineOffset;

        int width = 251;
        int height = GetFontHeight() + 4;
        setRect(rect, x, y, width, height);
        if ((MWLib.touchPressPosInArea(touchRect)) && (cGameSocial.scrollIndex + i < cGameSocial.textBlocks.length))
        {
          return i;
        }
      }
    }return -1;
  }

  /**
   * Index of the team tab pressed this frame, or -1. The four tabs are the rows cGame.drawTabs
   * paints with frame 128, 45 px apart from offsetX + 233, offsetY + 170.
   */
  public static int getSelectedIndex()
  {
    int width = cGame.sprites[3].GetFrameWidth(128);
    int height = cGame.sprites[3].GetFrameHeight(128);
    for (int i = 0; i < 4; i++) {
      if (isTouchPressInRect(cGame.offsetX + 233, cGame.offsetY + 170 + i * 45, width, height, true)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Component with focus id index in the current container of the panel holding the key focus.
   */
  public static cUIComponent getComponent(int index)
  {
    return getComponent(activeUIIndex, uiList[activeUIIndex].currentIndex, index);
  }

  /**
   * Returns the group entry released on, rows 40 px tall below text block 2, and only when the
   * release is also inside the list.
   */
  public static int findTouchedListEntry()
  {
    for (int i = 0; i < cGameSocial.groupEntries.length; i++) {
      int[] rect = touchRect;

      int x = cGameSocial.listRect[0];
      int y = cGameSocial.listRect[1] + cGameSocial.listScrollY + ((int[])cGameSocial.textBlocks[2].elementAt(0))[1] + i * 40 - 13;

      int width = 250;
      int height = 40;
      setRect(rect, x, y, width, height);
      if ((MWLib.touchReleasePosInArea(cGameSocial.listRect)) && (MWLib.touchReleasePosInArea(touchRect)))
      {
        return i;
      }
    }return -1;
  }

  /**
   * For stringParams {0, 25, 1, 7}, index 0 gives "25" and index 1 server string 7 of container 4.
   * Returns null when the array is missing or too short, or the type is unknown.
   */
  public static String getStringValue(int index)
  {
    if (stringParams == null)
      return null;
    if (stringParams.length < index * 2 + 1) {
      return null;
    }
    switch (stringParams[(index * 2)]) {
    case 0:
      return String.valueOf(stringParams[(index * 2 + 1)]);
    case 1:
      return cGame.ServerStringContainer_Get(4).getValue(stringParams[(index * 2 + 1)]);
    }

    return null;
  }

  /**
   * Like findTouchedListEntry, for the member rows below text block 4.
   */
  public static int findTouchedRow()
  {
    for (int i = 0; i < cGameSocial.memberEntries.length; i++) {
      int[] rect = touchRect;

      int x = cGameSocial.listRect[0];
      int y = cGameSocial.listRect[1] + cGameSocial.listScrollY + ((int[])cGameSocial.textBlocks[4].elementAt(0))[1] + i * 40 - 13;

      int width = 250;
      int height = 40;
      setRect(rect, x, y, width, height);
      if ((MWLib.touchReleasePosInArea(cGameSocial.listRect)) && (MWLib.touchReleasePosInArea(touchRect)))
      {
        return i;
      }
    }return -1;
  }

  /**
   * A drag tracker separate from getDragDelta. The first call stores the start point; later calls
   * report a move only once it reaches 4 px vertically from the last reported point. A release
   * resets it.
   */
  public static int[] getDragPoint(int index)
  {
    if (MWLib.m_releaseX != -1) {
      if (dragStates[index] == 2) {
        cGame.resetInput();
      }
      dragStates[index] = 0;
      return null;
    }
    if (dragStates[index] == 0) {
      dragStates[index] = 2;
      m_dragStartX = m_curX;
      m_dragStartY = m_curY;
      return null;
    }
    int dx = m_curX - m_dragStartX;
    int dy = m_curY - m_dragStartY;
    if (MWLib.Math_Abs(dy) >= 4) {
      cGame.resetInput();
      dragDelta[0] = dx;
      dragDelta[1] = dy;
      m_dragStartX = m_curX;
      m_dragStartY = m_curY;
      return dragDelta;
    }
    return null;
  }

  /**
   * Returns the option row released on: rows 40 px tall and 250 wide, starting at offsetY + 170.
   */
  public static int findTouchedOption()
  {
    for (int i = 0; i < cGameSocial.visibleCount; i++) {
      setRect(touchRect, cGame.offsetX + 304, cGame.offsetY + 130 + (i + 1) * 40, 250, 40);

      if ((MWLib.touchReleasePosInArea(touchRect)) && (cGameSocial.scrollIndex + i < cGameSocial.textBlocks.length))
      {
        return i;
      }
    }return -1;
  }

  /**
   * Sends message 2102 with codeByte, the selected bag item's first data value and index as a
   * short.
   */
  public static void sendSelectedIndex(int index)
  {
    int offset = 0;

    offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, offset, cGame.codeByte);
    offset = cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, ((MWLibItem)cGame.bagItems2.elementAt(cGame.bagSelected)).m_data[0]);

    MWLibConnect.temp_int_send = cGame.Mem_SetShort(MWLibConnect.temp_byte, offset, (short)index);
    cGame.sendMessage((short)2102, MWLibConnect.temp_int_send);
  }

  /**
   * Returns the header block released on, or -1; always -1 while a guide runs.
   */
  public static int findTouchedLine()
  {
    if (cGameGuide.active) {
      return -1;
    }
    for (int i = 0; (i < cGameSocial.textBlocks.length) && (i < cGameSocial.headerCount + 1); i++) {
      if (((i != 0) || (cGame.mode == 29) || (cGame.mode == 51)) && ((i <= 0) || (i >= cGameSocial.headerCount + 1) || (cGameSocial.blockTypes[0][0] == 3)))
      {
        int lineOffset = strFmtGetLines(cGameSocial.textBlocks[i]) > 1 ? 26 : 0;

        int[] rect = touchRect;
        int x = cGameSocial.listRect[0];
        int y = cGameSocial.listRect[1] + cGameSocial.listScrollY + ((int[])cGameSocial.textBlocks[i].elementAt(0))[1] + lineOffset;

        int width = 251;
        int height = GetFontHeight() + 4;
        setRect(rect, x, y, width, height);
        if (MWLib.touchReleasePosInArea(touchRect))
        {
          return i;
        }
      }
    }return -1;
  }

  /**
   * Sends message 2104 with the item's id and the quantity, unless the quantity exceeds the item's
   * second-to-last data value, in which case text 2374 is shown.
   */
  public static void sendItemQuantity(int quantity)
  {
    MWLibItem item = (MWLibItem)cGame.goodsListA.elementAt(cGame.priceMax);

    if (quantity > item.m_data[(item.m_data.length - 2)]) {
      cGame.sendText(cGameUtils.getString(2374));
    } else {
      int offset = 0;

      offset = cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, item.m_data[0]);

      MWLibConnect.temp_int_send = cGame.Mem_SetShort(MWLibConnect.temp_byte, offset, (short)quantity);
      cGame.sendMessage((short)2104, MWLibConnect.temp_int_send);
    }
  }

  /**
   * Like findTouchedLine for the blocks after the headers, placed by the right list's rectangle
   * and scroll.
   */
  public static int findTouchedFollowing()
  {
    for (int i = cGameSocial.headerCount + 1; i < cGameSocial.textBlocks.length; i++) {
      if (((i != 0) || (cGame.mode == 29) || (cGame.mode == 51)) && ((i <= 0) || (i >= cGameSocial.headerCount + 1) || (cGameSocial.blockTypes[0][0] == 3)))
      {
        int lineOffset = strFmtGetLines(cGameSocial.textBlocks[i]) > 1 ? 26 : 0;

        int[] rect = touchRect;
        int x = cGameSocial.listRect[0];
        int y = cGameSocial.rightListRect[1] + cGameSocial.rightScrollY + ((int[])cGameSocial.textBlocks[i].elementAt(0))[1] + lineOffset;

        int width = 251;
        int height = GetFontHeight() + 4;
        setRect(rect, x, y, width, height);
        if ((MWLib.touchReleasePosInArea(touchRect)) && (cGameSocial.scrollIndex + i < cGameSocial.textBlocks.length))
        {
          return i;
        }
      }
    }return -1;
  }

	static 
	{
		// Runs after the field initializers above and replaces those arrays with new ones of the
		// same size.
		leftButtonRect = new int[4];
		rectZ = new int[4];
		hitIndex = -1;
		touchRect = new int[4];
	}

	public static void removeMessage(int type)
	{
		// Shows the player the first queued event of icon slot type, removing it and opening its
		// dialog through handleAssistMessage(message, false). Slots map to kinds as in update's
		// assistMask: 0 to kind 8, 1 to kinds 0 and 1, 2 to 9, 3 to 7 and 4 to 10.
		MWLibQueue.Node node = cGameUI.assistQueue.m_head;
		for (boolean found = false; node != null; node = node.m_next)
		{
			int[] message = (int[])node.data;
			int kind = message[0];
			if (type == 1 && (kind == 1 || kind == 0))
			{
				found = true;
			}
			else if (type == 2 && kind == 9)
			{
				found = true;
			}
			else if (type == 0 && kind == 8)
			{
				found = true;
			}
			else if (type == 3 && kind == 7)
			{
				found = true;
			}
			else if (type == 4 && kind == 10)
			{
				found = true;
			}
			if (found)
			{
				cGameUI.assistQueue.remove(node);
				cGameUI.handleAssistMessage(message, false);
				break;
			}
		}
	}

	/**
	 * Returns the event row pressed, one row per three eventData values, in 40 px rows scrolled by
	 * panelScroll.
	 */
	public static int findTouchedButton()
	{
		for (int i = 0; i < cGameSocial.eventData.length / 3; ++i)
		{
			setRect(cGameUI.touchRect, cGameSocial.listX + 25, cGameSocial.listY + i * 40 - 20 + cGameSocial.panelScroll, 250, 40);
			if (MWLib.touchPressPosInArea(cGameUI.touchRect))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Sends pair index of actionParams: message [2 * index] with the container 2 server string at
	 * [2 * index + 1].
	 */
	public static void showTextById(final int index)
	{
		int length = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, ServerStringContainer_Get(2).getValue(cGameUI.actionParams[index * 2 + 1]));
		cGame.sendMessage((short)cGameUI.actionParams[index * 2], length);
	}

	/**
	 * Returns the goods list entry touched. Tab 0 tests presses on up to 10 rows from y 49, and
	 * tab 1 tests releases on up to 9 rows from y 75, 26 px apart; the result adds the list's
	 * scroll offset. Row 2 of tab 0 is at offsetY + 101 + contentOffsetY.
	 */
	public static int getTouchedIndex()
	{
		switch (cGameGoods.activeTab)
		{
		case 0:
			for (int i = 0; i < cGameUtils.minInt(cGameGoods.itemCount, 10); ++i)
			{
				setRect(cGameUI.touchRect, cGame.offsetX + 19, 50 - 1 + i * 26 + cGameGoods.contentOffsetY + cGame.offsetY, cGame.screenWidth - 40, 21);
				if (MWLib.touchPressPosInArea(cGameUI.touchRect))
				{
					return i + cGameGoods.itemOffset;
				}
			}
			break;
			
		case 1:
			for (int i = 0; i < cGameUtils.minInt(cGameGoods.skillCount, 9); ++i)
			{
				setRect(cGameUI.touchRect, cGame.offsetX + 19, 76 - 1 + i * 26 + cGameGoods.contentOffsetY + cGame.offsetY, cGame.screenWidth - 40, 21);
				if (MWLib.touchReleasePosInArea(cGameUI.touchRect))
				{
					return i + cGameGoods.skillOffset;
				}
			}
			break;
		}
		return -1;
	}

	/**
	 * Returns the line pressed on the goods text page. Rows sit below the header lines (and, for
	 * type 1, the footer lines), 26 px apart from y 48, and rows starting below 458 are not
	 * tested.
	 */
	public static int getTouchedLine()
	{
		int headerLineCount = strFmtGetLines(cGameGoods.headerLines);
		switch (cGameGoods.tabType)
		{
		case 1:
			final int firstLine = headerLineCount + strFmtGetLines(cGameGoods.footerLines);
			int i = 0;
			final int length = cGameGoods.itemNames.length;
			int line = firstLine;
			while (i < length)
			{
				if (line * 26 + 48 + cGameGoods.listScroll <= 458)
				{
					setRect(cGameUI.touchRect, cGame.offsetX + 12, line++ * 26 + 48 + cGameGoods.listScroll + cGame.offsetY, cGame.screenWidth - 42, 21);
					if (MWLib.touchPressPosInArea(cGameUI.touchRect))
					{
						return i;
					}
				}
				++i;
			}
			break;
		case 2:
			int j = 0;
			final int optionLength = cGameGoods.actionCodes.length;
			int optionLine = headerLineCount;
			while (j < optionLength)
			{
				if (optionLine * 26 + 48 + cGameGoods.listScroll <= 458)
				{
					setRect(cGameUI.touchRect, cGame.offsetX + 12, optionLine++ * 26 + 48 + cGameGoods.listScroll + cGame.offsetY, cGame.screenWidth - 42, 21);
					if (MWLib.touchPressPosInArea(cGameUI.touchRect))
					{
						return j;
					}
				}
				++j;
			}
			break;
		}
		return -1;
	}

	/**
	 * Returns the grid cell touched, by release when paintDirty is set and by press otherwise,
	 * resetting input on a hit.
	 */
	public static int getTouchedArea()
	{
		if (cGameUI.gridCells != null)
		{
			for (int i = 0; i < cGameUI.gridCells.length; ++i)
			{
				if (cGameUI.paintDirty ? MWLib.touchReleasePosInArea(cGameUI.gridCells[i]) : MWLib.touchPressPosInArea(cGameUI.gridCells[i]))
				{
					cGame.resetInput();
					return i;
				}
			}
		}
		return -1;
	}

	public static int getReleasedArea()
	{
		if (cGameUI.gridCells != null)
		{
			for (int i = 0; i < cGameUI.gridCells.length; ++i)
			{
				if (MWLib.touchReleasePosInArea(cGameUI.gridCells[i]))
				{
					cGame.resetInput();
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Handles releases on the social list rows. A release right of the first 115 px returns the
	 * row when it is also inside component 7 of panel 29; one in the left 115 px flips bit 0 of
	 * that row's frameData and goes on. Returns -1 when no row has a cached rectangle or none is
	 * hit.
	 */
	public static int getSocialTouchIndex()
	{
		if (cGameSocial.goodsCache != null)
		{
			int i;
			for (i = 0; i < cGameSocial.friendList.m_size; ++i)
			{
				if (cGameSocial.goodsCache[i] != null)
				{
					break;
				}
			}
			if (i == cGameSocial.friendList.m_size)
			{
				return -1;
			}
			i = 0;
			while (i < cGameSocial.friendList.m_size)
			{
				if (cGameSocial.friendList.get(i) != null)
				{
					setRect(cGameUI.touchRect, cGameSocial.goodsCache[i][0] + 115, cGameSocial.goodsCache[i][1], cGameSocial.goodsCache[i][2] - 115, cGameSocial.goodsCache[i][3]);
					final cUIComponent component = getComponent(29, 1, 7);
					boolean b = MWLib.touchReleasePosInArea(cGameUI.touchRect);
					if (b)
					{
						b = MWLib.touchReleasePosInArea(new int[] { component.getScreenX(), component.getScreenY(), component.width, component.height });
					}
					if (b)
					{
						return i;
					}
					setRect(cGameUI.touchRect, cGameSocial.goodsCache[i][0], cGameSocial.goodsCache[i][1], 115, cGameSocial.goodsCache[i][3]);
					if (MWLib.touchReleasePosInArea(cGameUI.touchRect))
					{
						cGameSocial.frameData[i] ^= 1;
					}
				}
				++i;
			}
		}
		return -1;
	}

	/**
	 * True when the press is strictly inside the screen and no key was released this frame.
	 */
	public static boolean isPointerInScreen()
	{
		return cGameUI.m_pressX > 0 && cGameUI.m_pressX < cGame.screenWidth && cGameUI.m_pressY > 0 && cGameUI.m_pressY < cGame.screenHeight && WasAnyKeyReleased() == -1;
	}

	/**
	 * Runs the key grid for one frame. A touched cell waiting in s_touchRectX, s_touchRectY is
	 * selected once, then the up, down, left and right states move the cursor, and the back key
	 * closes the goods detail.
	 */
	public static void updateTouchState()
	{
		if (cGameUI.s_touchRectX != -1 && cGameUI.s_touchRectY != -1)
		{
			cGameUI.isVisible = true;
		}
		else
		{
			cGameUI.isVisible = false;
		}
		if (cGameUI.guideShown && cGameUI.s_touchRect != null && cGameUI.isVisible && !cGameGoods.detailMode)
		{
			cGameUI.isVisible = false;
			if (!cGameUI.processTouch(cGameUI.s_touchRectX, cGameUI.s_touchRectY))
			{
				cGameUI.isVisible = true;
			}
			cGameUI.s_touchRectX = (cGameUI.s_touchRectY = -1);
		}
		if (cGameUI.hitIndex != -1)
		{
			cGameUI.hitIndex = -1;
		}
		if (cGame.isState1())
		{
			cGameUI.prevColumn();
		}
		if (cGame.isState2())
		{
			cGameUI.nextColumn();
		}
		if (cGame.isState3())
		{
			cGameUI.prevCell();
		}
		if (cGame.isState4())
		{
			cGameUI.advanceFrame();
		}
		if (cGame.isState19())
		{
			cGameUI.toggleGoodsFlag();
		}
		if (cGame.isStateFiveOrEleven18())
		{
			
		}
	}

	/**
	 * Moves the key cursor one cell right, scrolling the window when it passes the last visible
	 * cell, wrapping to the first cell and window start, and skipping disabled cells. With 4 cells
	 * shown from 0, moving to cell 4 scrolls the window to 1.
	 */
	public static void advanceFrame()
	{
		cGameUtils.playSound(10);
		do
		{
			++cGameUI.frameIndex;
			if (cGameUI.frameIndex > cGameUI.frameOffset + cGameUI.frameSpan - 1)
			{
				++cGameUI.frameOffset;
			}
			if (cGameUI.frameIndex >= cGameUI.colsPerRow[cGameUI.colIndex])
			{
				cGameUI.frameIndex = (cGameUI.frameOffset = 0);
			}
		}
		// skip entries whose high bit marks them as disabled
		while ((cGameUI.flagsTable[cGameUI.colIndex][cGameUI.frameIndex] & Integer.MIN_VALUE) == Integer.MIN_VALUE);
	}

}
