package pelvoria.shenzhou;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Final and made only of static members, so all UI state exists in one shared copy. Every caller
 * reads and writes the same fields, and a value persists until something assigns it again.
 */
public final class cGameUI extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {

    /**
     * A short holds -32768..32767, and incrementing past 32767 wraps to -32768 without error. The
     * same holds for selectedCount, focusIndex and activeTag. fontSize and activeUIIndex are bytes
     * and wrap past 127.
     */
    public static short menuIndex;
    public static String menuText;
    public static short selectedCount;
    public static String selectedText;
    public static short focusIndex;
    public static String focusText;
    public static boolean isPaused;
    public static boolean isVisible;
    public static boolean guideShown;
    public static boolean isActive;
    /**
     * Array and object fields declared without an initializer start as null, numbers as 0 and
     * flags as false. Reading an element or member before assignment throws NullPointerException.
     */
    public static int[][] gridCells;
    public static boolean paintDirty;
    public static int[][] gridData;
    public static int colIndex;
    public static int frameIndex;
    public static int colOffset;
    public static int frameOffset;
    public static byte fontSize;
    public static int frameSpan;
    public static int colCount;
    public static int cursorY;
    public static int cursorZ;
    public static cActor activeActor;
    public static boolean dialogActive;
    public static boolean dialogBlocked;
    public static boolean isLocked;
    public static boolean active;
    public static boolean closePending;
    public static boolean hasBonus;
    public static int bonusValue;
    public static int levelValue;
    public static int pageIndex;
    public static int itemCount;
    public static Vector[] itemDesc;
    public static boolean altTextShown;
    public static String dialogTitle;
    public static String footerText;
    public static int optionIndex;
    public static boolean gridShown;
    public static String labelText;
    public static int markerX;
    public static int cellSelX;
    public static int anchorX;
    public static int anchorY;
    public static int anchorZ;
    public static boolean isConfirmed;
    public static int assistMask;
    public static int assistCount;
    public static int assistTimer;
    public static boolean isBusy;
    public static cUIComponent focusComponent;
    public static byte[][] dataTable;
    public static Hashtable componentMap;
    public static cUI[] uiList;
    public static int[] stringParams;
    public static cUITag uiTag;
    public static int[] historyIds;
    public static int[][] actionCodes;
    public static int[][] gridIcons;
    public static int[][] gridColors;
    public static int[] timerTicks;
    public static boolean eventFlag;
    public static boolean helpFlag;
    public static boolean isReady;
    public static String bannerText;
    public static String helpTextB;
    public static int dialogType;
    public static boolean isSelected;
    public static int dragX;
    public static int dragY;
    public static int dragZ;
    public static int dragIndex;
    public static int dialogId;
    public static String dialogText;
    public static int dialogParam;
    public static int count;
    public static int dialogExtra;
    public static int selectedIndex;
    public static int[] choiceCounts;
    public static int[] actionParams;
    public static int[] itemPositions;
    public static int[] digitOffsets;
    public static int[] itemTimers;
    public static boolean[] enabled;
    public static int dialogDuration;
    /**
     * This value and the mode, dir, side, type, flag and state values below are not final. Any
     * class can reassign them, and they cannot serve as switch case labels.
     */
    public static int kindNone = 0;
    /**
     * Hashtable throws NullPointerException on a null key or value, unlike HashMap, so null must
     * not be stored. This Hashtable and the Vectors below lock per call, but a check followed by a
     * put or add is not atomic as a pair.
     */
    public static Hashtable cacheTable = new Hashtable<>();
    public static Vector textLines    = new Vector<>();
    public static int baseWidth       = 400;
    public static int baseHeight      = 240;
    public static int dialogBgColor   = -1;
    public static int[] leftButtonRect = new int[4];
    public static int[] rectZ         = new int[4];
    /**
     * Starts at -1, which no array index can equal, so an unset value cannot be mistaken for index
     * 0. pendingAction, pendingArg and pendingMode also start at -1.
     */
    public static int hitIndex        = -1;
    public static int[] touchRect     = new int[4];
    public static int[] hitY          = new int[4];
    public static int nextId          = 0;
    public static int pendingAction   = -1;
    public static int pendingArg      = -1;
    public static int pendingMode     = -1;
    /**
     * Eleven rows of two ints, all zero at start. Indexes outside 0..10 throw.
     */
    public static int[][] gridRects = new int[11][2];
    /**
     * Fixed at 20 by 20, so valid indexes on both axes are 0..19. colsPerRow also has 20 entries.
     */
    public static int[][] flagsTable = new int[20][20];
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
    /**
     * Evaluated once at class initialisation, in declaration order. With iconBase 12 this gives
     * iconNext 13, iconAfter 14 and iconLast 15. Assigning iconBase later leaves these three
     * unchanged. Moving a line above the one it reads is a compile error (illegal forward
     * reference).
     */
    public static int iconNext = iconBase + 1;
    public static int iconAfter = iconNext + 1;
    public static int iconLast = iconAfter + 1;
    public static int stateNone = 0;
    public static int stateOne = 1;
    public static int stateTwo = 2;
    public static int stateIndex = 0;
    /**
     * Every table below is final only as a reference. The arrays and their rows stay writable by
     * any class, so a write through one changes it for every reader. Row lengths vary between
     * tables and within a table (menuTable02 ends with a two-int row), so reading past row[0] must
     * check the row's length first.
     */
    public static final int[][] layoutTable01 = {{196696}, {131161}, {262234}, {327771}, {393308}, {458845}, {2031833}, {2621786}};
    /**
     * Same rows as layoutTable01 with {3015088} appended, while layoutTable03 is layoutTable01
     * without its last row. layoutTable10 and stageTable02 relate the same way to layoutTable09
     * and stageTable01.
     */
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
    /**
     * Successive entries differ by exactly 65536 (852113, 917649, 983185, ...). paletteTable02,
     * groupTable01 and stageTable05 step the same way.
     */
    public static final int[][] paletteTable01 = {{852113}, {917649}, {983185}, {1048721}, {1114257}, {1179793}, {1245329}};
    public static final int[][] paletteTable02 = {{2162833}, {2228369}, {2293905}, {2359441}, {2424977}, {2490513}, {2556049}};
    /**
     * Seven rows, the same count as paletteTable01, paletteTable02, colorTable01, iconIds01 and
     * textTable06.
     */
    public static final int[][] labelIds01 = {{89}, {23}, {22}, {21}, {20}, {18}, {17}};
    public static final int[][] colorTable01 = {{-11776948}, {-1}, {-16711936}, {-16776961}, {-8188028}, {-1197471}, {-32768}};
    public static final int[][] iconIds01 = {{469}, {466}, {468}, {472}, {467}, {470}, {465}};
    /**
     * Eight rows that all hold 145.
     */
    public static final int[][] iconIds02 = {{145}, {145}, {145}, {145}, {145}, {145}, {145}, {145}};
    /**
     * Holds every value of iconIds01 in another order, plus 471, so it has eight rows against
     * iconIds01's seven.
     */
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
    /**
     * Has no rows, so loops over it run zero times and stageTable08[0] throws.
     */
    public static final int[][] stageTable08 = new int[0][];
    public static byte activeUIIndex = 0;
    public static short activeTag = 0;
    /**
     * Only sizeTable[1] has elements ({4, 4}). sizeTable[0] and sizeTable[2] have length 0, so
     * reading index 0 from them throws ArrayIndexOutOfBoundsException.
     */
    public static final int[][] sizeTable = {new int[0], {4, 4}, new int[0]};
    /**
     * Nine values from 1 to 10, each at most once. 0 and 8 never appear.
     */
    public static final int[] indexOrder = {1, 2, 3, 9, 4, 10, 5, 6, 7};
    /**
     * 21 entries, indexes 0..20, all starting at 0. dragStartXs and dragDelta have the same
     * length.
     */
    public static int[] slotLevels = new int[21];
    public static int[] dragStartXs = new int[21];
    public static int[] dragDelta = new int[21];
    /**
     * Two entries only, so indexes 0 and 1.
     */
    public static int[] dragOrigin = new int[2];
    public static int touchStart = 0;
    public static Vector pendingVector = new Vector<>();
    public static MWLibVector byteBuffer = new MWLibVector();
    public static Vector messageList = new Vector<>();
    public static int messageCount = 0;
    public static Vector commandList = new Vector<>();
    public static MWLibQueue eventQueue = new MWLibQueue();
    /**
     * Five entries, indexes 0..4, all starting at 0.
     */
    public static int[] pendingSlots = new int[5];

}
