/*
 * Drives the game's canvas: the constructor fixes a landscape screen size, a render mode and
 * offsets that center an 800x480 layout, then Game_Run updates the network, polls keys and runs
 * updateFrame while Game_update paints through paintScreen. updateFrame applies a state queued by
 * setPendingState and calls dispatchState with phase 0 on entry, 1 per update and 3 on exit;
 * paintScreen uses phase 2, and mode picks the handler. The map state (mode 9) runs runStatePhase,
 * updating through updateSceneFrame and painting through paintGame. Most state is static and
 * shared with the other game classes, alongside sprite loading, a timed notice queue, store
 * panels, side lists and floating labels.
 */
package pelvoria.shenzhou;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.CanvasRender;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import java.lang.reflect.Array;
import java.util.Enumeration;

public final class cGame extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IGUIDE, IImages,
        IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {
    public static short[] baseValues;
    public static short[] extraValues;
    public static cHero hero;
    public static String titleText;
    public static int gameMode;
    public static int subMode;
    public static short[][] rowTable;
    public static short[] indexTable;
    public static short[] offsetTable;
    public static short[] sizeTable;
    public static short[] typeTable;
    public static short[] flagTable;
    public static short[] linkTable;
    public static short[] orderTable;
    public static short[][][] layeredTable;
    public static short[][][] nestedTable;
    public static byte[][] byteRows;
    public static int[] intValues;
    public static int prevState;
    /**
     * Bounds in map pixels that updateCamera clamps the camera's top-left corner to, once before
     * and once after the shake offset is added.
     */
    public static int cameraMinX;
    public static int cameraMaxX;
    public static int cameraMinY;
    public static int cameraMaxY;
    public static int loadStep;
    public static int loadTotal;
    /**
     * Top-left corner of the view in map pixels; updateCamera sets it from cameraTargetX/Y plus
     * the shake offsets and hands it to every tileset layer.
     */
    public static int cameraX;
    public static int cameraY;
    /**
     * Where the camera sits without shake: the hero's position minus half the view, raised 30 px
     * and clamped to the camera bounds.
     */
    public static int cameraTargetX;
    public static int cameraTargetY;
    /**
     * Nonzero while a shake runs; updateCamera flips its sign and the offsets' signs every frame
     * and clears it once both offsets reach zero or shakeTimer runs out.
     */
    public static int shakeSign;
    /**
     * Milliseconds left for the shake; updateCamera subtracts the frame time and zeroes all shake
     * fields once it is at or below zero.
     */
    public static int shakeTimer;
    public static int shakeOffsetX;
    public static int shakeOffsetY;
    /**
     * Size of the visible area in pixels; updateCamera centers the hero in it and derives the
     * inclusive right and bottom edges of cameraBounds from it.
     */
    public static int viewWidth;
    public static int viewHeight;
    /**
     * How far the camera moved during the last updateCamera call, shake included, in pixels.
     */
    public static int cameraDeltaX;
    public static int cameraDeltaY;
    public static int frameCounter;
    public static MWLibSprite cursorSprite;
    public static int tickCount;
    public static MWLibPlayer cursorPlayer;
    public static int menuIndex;
    public static int menuCount;
    public static int menuOffset;
    public static int menuPage;
    public static int[] valueBuffer;
    public static int[] scratchBuffer;
    public static int[][] cellTable;
    public static int selectIndex;
    public static int selectCount;
    public static int selectOffset;
    public static int[] levelTable;
    public static int[][] pathGrid;
    public static int[][] costGrid;
    public static int[][] visitGrid;
    public static int[][] blockGrid;
    public static int labelCount;
    public static int stateTimer;
    /**
     * Items of the quick-action popup; paintBagBtn draws the first bagCount of them and updateBag
     * opens the goods panel on slots 1 to 3.
     */
    public static MWLibItem[] bagItems;
    public static int[] selectedSlot;
    public static boolean isPaused;
    public static boolean isLoading;
    /**
     * Animation over the quick-action button while bagValue is 0; runStatePhase creates it on
     * entering the map and updateBag drops it once the animation is over.
     */
    public static MWLibPlayer effectPlayer;
    public static MWLibItem selectedItem;
    public static String statusText;
    public static boolean isTitleShown;
    public static String bannerText;
    public static String nextBannerText;
    public static String hintText;
    public static int textIndex;
    public static int listIndex;
    public static int listSize;
    public static MWLibPlayer overlayPlayer;
    public static int pageIndex;
    public static boolean isMenuOpen;
    public static int pageCount;
    public static boolean isDialogOpen;
    public static boolean isChatOpen;
    public static boolean isBagOpen;
    public static cEnemy targetEnemy;
    public static long lastTickTime;
    public static int waitTime;
    public static int scrollX;
    public static int scrollY;
    public static int scrollSpeed;
    public static int subStateTimer;
    public static int dialogIndex;
    public static long startTime;
    public static long pauseTime;
    public static long resumeTime;
    public static long lastInputTime;
    public static long lastSyncTime;
    public static boolean isWaiting;
    public static boolean isReady;
    public static int dialogTimer;
    public static boolean isSaved;
    public static Vector chatLines;
    public static int dialogCount;
    public static boolean isDirty;
    public static int retryCount;
    public static int roundIndex;
    public static int stageIndex;
    public static int rewardIndex;
    public static int slotIndex;
    public static int slotCount;
    public static boolean hasFocus;
    public static int[][] touchAreas;
    public static boolean isLocked;
    public static MWLibSprite panelSprite;
    public static MWLibSprite iconSprite;
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;
    public static boolean showHud;
    public static boolean showMinimap;
    public static boolean showNames;
    public static boolean showEffects;
    public static Thread workerThread;
    public static Script script;
    public static boolean isRunning;
    public static boolean isFirstFrame;
    public static int[][] buttonRects;
    public static int focusIndex;
    public static boolean isDragging;
    public static Vector doneTaskList;
    public static String inputText;
    public static int[] colorTable;
    public static int[][] iconRects;
    public static boolean isScrolling;
    public static boolean isZooming;
    public static int[] savedValues;
    public static int[] loadedValues;
    public static byte selectedTab;
    public static Vector inboxList;
    public static Vector outboxList;
    public static int tabIndex;
    public static int tabCount;
    public static int rowIndex;
    public static int rowCount;
    public static int columnCount;
    public static Vector friendList;
    public static Vector teamList;
    public static int columnIndex;
    public static cGameTryOn tryOn;
    public static Vector shopList;
    public static int itemIndex;
    public static int itemCount;
    public static int itemOffset;
    public static boolean isTouched;
    public static MWLibVector pathNodes;
    public static int optionIndex;
    public static int optionCount;
    public static int optionOffset;
    public static Vector buffList;
    public static Vector skillList;
    public static int popupState;
    public static int popupTimer;
    public static Vector rankList;
    public static boolean isHidden;
    public static MWLibPlayer dialogPlayer;
    public static byte inputMode;
    public static MWLibPlayer titlePlayer;
    public static boolean isSuspended;
    public static int touchX;
    public static int touchY;
    public static Image backgroundImage;
    public static int[] paletteValues;
    /**
     * The canvas the constructor built; getInstance returns it and logs when it is still null.
     */
    public static cGame instance;
    /**
     * Screen size in pixels with the longer side as width; the constructor replaces it with the
     * unscaled size when a render target or big scale matrix is used.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Offset that centers the 800x480 layout on the screen when renderMode is 0; zero for the
     * scaled modes.
     */
    public static int screenOffsetX;
    public static int screenOffsetY;
    /**
     * 0 when no scaling is in use, 1 for a render target or big scale matrix, 2 for a plain scale
     * matrix; set by the constructor.
     */
    public static int renderMode;
    public static int scaleMode;
    public static int displayMode;
    public static boolean needRepaint;
    public static int updateCounter;
    static int paintCounter;
    public static Vector loadQueue;
    public static Vector unloadQueue;
    public static boolean needReload;
    public static boolean needRelayout;
    public static boolean isTransition;
    public static int promptIndex;
    public static boolean isFadingIn;
    public static boolean isFadingOut;
    public static boolean isBlocked;
    public static Vector popupList;
    public static MWLibVector effectNodes;
    public static String errorText;
    public static boolean isAutoMode;
    public static boolean isSkipMode;
    public static boolean isFastMode;
    public static MWLibSprite[] uiSprites;
    public static MWLibSprite[] iconSprites;
    public static short[] spriteTable;
    public static Hashtable playerTable;
    public static Hashtable actorTable;
    public static Hashtable effectSprites;
    public static Hashtable effectTable;
    /**
     * Eleven actor sprites, in the order paletteA lists their ids; loadIconSprites fills them and
     * createActor takes them for types 5, 7, 10, 15 to 18 and 20.
     */
    public static MWLibSprite[] actorSprites = new MWLibSprite[11];
    public static MWLibSprite[] itemSprites;
    public static StringBuffer textBuffer;
    public static Graphics offscreenGraphics;
    public static int frameTime;
    public static cTranscript transcript;
    public static String[] textLines;
    public static byte languageIndex;
    public static int stepIndex;
    public static int phaseIndex;
    public static int phaseTimer;
    public static String messageText;
    public static byte[] dataBuffer;
    public static int layerCount;
    public static int layerIndex;
    public static int[][] regionTable;
    public static short[][] shortRows;
    public static int areaIndex;
    public static byte directionCode;
    public static long frameStartTime;
    public static Vector actorList = new Vector<>();
    public static Vector effectList = new Vector<>();
    /**
     * Per-layer tile, flag and attribute arrays that reloadTileLayers passes to
     * MutiTileset_LoadLayer for each layer other than 3.
     */
    public static byte[][] layerTiles;
    public static byte[][] layerFlags;
    public static byte[][] layerAttributes;
    public static byte[] flagBytes;
    public static Hashtable resourceTable;
    public static Vector eventList;
    public static Vector npcList;
    public static Vector monsterList;
    public static Vector dropList;
    static Hashtable imageCache;
    static Hashtable soundCache;
    static Hashtable textCache;
    public static boolean isInitialized;
    public static boolean isStarted;
    public static int sequenceIndex;
    /**
     * Phase numbers 0 to 5, set once in the static block below.
     */
    public static int phaseIdle;
    public static int phaseStart;
    public static int phaseRun;
    public static int phasePause;
    public static int phaseEnd;
    public static int phaseDone;
    /**
     * View rectangle in fixed point: left, top, and the inclusive right and bottom edges,
     * rewritten by each updateCamera call.
     */
    public static int[] cameraBounds;
    /**
     * Vibration pattern for cMIDlet.vibrateDevice: no delay, then 80 ms.
     */
    public static final long[] vibratePattern;
    public static final int[] palette;
    /**
     * Notice Vectors waiting to be shown; pushQueue appends to it and promoteNotice moves at most
     * one into shownNotices every 200 ms.
     */
    public static MWLibQueue pendingNotices;
    /**
     * Milliseconds since the last promotion; starting at 100 lets the first notice appear once
     * about 100 ms more have passed.
     */
    public static int noticeTimer;
    /**
     * Most notices on screen at once; promoteNotice pops one from shownNotices when this many are
     * showing.
     */
    public static int maxNotices;
    public static int noticeOffset;
    public static String lineText;
    /**
     * Notices on screen, aged by updateNotices and drawn by drawNotices, the newest one last.
     */
    public static MWLibQueue shownNotices;
    static final int[] whiteShades;
    static final int[] warmColors;
    static final int[] coolColors;
    public static MWLibQueue eventQueue;
    public static int lastActionTime;
    public static int selectedId;
    public static Vector menuItems;
    public static Vector menuLabels;
    public static Vector menuIcons;
    public static Vector menuActions;
    public static Vector menuValues;
    public static Vector menuColors;
    public static Vector menuTips;
    public static Vector menuStates;
    public static Vector menuGroups;
    public static Vector menuLinks;
    public static int targetId;
    public static int targetIndex;
    public static int pendingId;
    /**
     * 1 when the device reports at most 272629760 bytes (260 x 1024 x 1024) of memory; set by the
     * constructor.
     */
    public static int lowMemoryMode;
    public static Vector spriteRequests;
    public static Vector spriteReleases;
    public static int spriteLoadCount;
    /**
     * Four entries per tile layer: the low 16 bits are a key into tileSprites and the bits above
     * are that sprite's flags; -1 marks an empty slot.
     */
    public static int[] layerSpriteIds;
    /**
     * Icon ids buildItemTable lays out in this order, four per row.
     */
    public static final int[] reservedIds;
    public static boolean isPromptShown;
    public static boolean soundEnabled;
    public static boolean musicEnabled;
    public static boolean isBusy;
    public static int lastMenuId;
    public static boolean isExiting;
    public static boolean isResuming;
    public static boolean isRestarting;
    public static boolean isSwitching;
    public static boolean isTeleporting;
    public static boolean isCutscene;
    public static boolean showTips;
    public static int refreshInterval;
    public static int syncInterval;
    public static boolean isRequesting;
    public static int requestId;
    public static boolean isResponding;
    public static int responseId;
    public static byte pendingCommand;
    /**
     * Tile sprites by id, read by reloadTileLayers through layerSpriteIds.
     */
    public static Hashtable tileSprites;
    public static byte[] saveData;
    public static MWLibSprite popupSprite;
    public static MWLibPlayer popupPlayer;
    public static Image[] cachedImages;
    /**
     * Colours pushRect substitutes for the colour arguments 0 to 7.
     */
    public static final int[] fadeColors;
    public static int dragStartX;
    public static int dragStartY;
    public static float fadeFrom;
    public static float fadeTo;
    public static float fadeValue;
    public static float scaleFrom;
    public static float scaleTo;
    public static float scaleValue;
    public static float moveFromX;
    public static float moveFromY;
    public static float moveToX;
    public static float moveToY;
    public static float rotateFrom;
    public static float rotateTo;
    public static long effectStartTime;
    public static boolean isFlashing;
    public static int effectCount;
    public static Vector floatTexts;
    public static int barWidth;
    public static int barMax;
    public static int barHeight;
    static Vector pendingMessages;

    static {
        // Three tile layers; layerFlags and layerAttributes start without rows and must be filled
        // before reloadTileLayers loads them.
        layerTiles = new byte[3][2];
        layerFlags = new byte[3][];
        layerAttributes = new byte[3][];
        flagBytes = new byte[2];
        resourceTable = new Hashtable<>();
        eventList = new Vector<>();
        npcList = new Vector<>(20);
        monsterList = new Vector<>(20);
        dropList = new Vector<>(20);
        imageCache = new Hashtable<>();
        soundCache = new Hashtable<>();
        textCache = new Hashtable<>();
        isInitialized = false;
        isStarted = false;
        sequenceIndex = 0;
        phaseIdle = 0;
        phaseStart = 1;
        phaseRun = 2;
        phasePause = 3;
        phaseEnd = 4;
        phaseDone = 5;
        cameraBounds = new int[4];
        vibratePattern = new long[]{0L, 80L};
        palette = new int[]{-12058610, -3206653, -25198, -3206653, -3206653, -3206653, -8781813, -7077887, -11993070,
                -12058610};
        pendingNotices = new MWLibQueue();
        noticeTimer = 100;
        maxNotices = 5;
        noticeOffset = 0;
        lineText = new String();
        shownNotices = new MWLibQueue();
        whiteShades = new int[]{1442840575, -1426063361, -1};
        warmColors = new int[]{-2725026, -7009024, -5111798};
        coolColors = new int[]{-13144660, -11698763, -16755056};
        eventQueue = new MWLibQueue();
        lastActionTime = -1000;
        selectedId = -1;
        menuItems = new Vector<>();
        menuLabels = new Vector<>();
        menuIcons = new Vector<>();
        menuActions = new Vector<>();
        menuValues = new Vector<>();
        menuColors = new Vector<>();
        menuTips = new Vector<>();
        menuStates = new Vector<>();
        menuGroups = new Vector<>();
        menuLinks = new Vector<>();
        targetId = -1;
        targetIndex = -1;
        pendingId = -1;
        lowMemoryMode = 0;
        spriteRequests = new Vector<>(12);
        spriteReleases = new Vector<>(12);
        spriteLoadCount = 0;
        layerSpriteIds = null;
        reservedIds = new int[]{3, 49, 55, 2, 25, 35, 36, 38, 43, 44, 45, 50, 56, 51};
        isPromptShown = false;
        soundEnabled = true;
        musicEnabled = true;
        isBusy = false;
        lastMenuId = -1;
        isExiting = false;
        isResuming = false;
        isRestarting = false;
        isSwitching = false;
        isTeleporting = false;
        isCutscene = false;
        showTips = true;
        refreshInterval = 1000;
        syncInterval = 1000;
        isRequesting = false;
        requestId = -1;
        isResponding = false;
        responseId = -2;
        pendingCommand = -1;
        tileSprites = new Hashtable<>();
        // The caches loadAndCacheSprite fills by sprite type and the lookups read.
        sceneSprites = new Hashtable<>();
        effectSprites = new Hashtable<>();
        colorSprites = new Hashtable<>();
        bufferSprites = new Hashtable<>();
        playerSprites = new Hashtable<>();
        effectMap = new Hashtable<>();
        cachedSprites = new Hashtable<>();
        saveData = null;
        popupSprite = null;
        popupPlayer = null;
        cachedImages = new Image[31];
        fadeColors = new int[]{-1442840576, -587202560, 1711276032, -1463698281, -578194098, -1384653397, -1996554240, -45024};
        dragStartX = 0;
        dragStartY = 0;
        fadeFrom = 0.0F;
        fadeTo = 0.0F;
        fadeValue = 0.0F;
        scaleFrom = 0.0F;
        scaleTo = 0.0F;
        scaleValue = 0.0F;
        moveFromX = 0.0F;
        moveFromY = 0.0F;
        moveToX = 0.0F;
        moveToY = 0.0F;
        rotateFrom = 0.0F;
        rotateTo = 0.0F;
        effectStartTime = 0L;
        isFlashing = false;
        effectCount = 0;
        floatTexts = new Vector<>();
        barWidth = 80;
        barMax = 100;
        barHeight = 20;
        pendingMessages = new Vector<>();
    }

    /**
     * Builds the canvas, binds the number keys, settles the screen size and render mode, and picks
     * the connection and memory settings once for the whole run.
     */
    public cGame(Object context, Object parent) {
        super(context, parent);
        // Key codes 50, 52, 54, 56 and 53 are the MIDP number keys 2, 4, 6, 8 and 5; each is bound
        // to game key 8, 10, 12, 14 and 11 in turn.
        Game_KeySetKeyCode(false, 50, 8);
        Game_KeySetKeyCode(false, 52, 10);
        Game_KeySetKeyCode(false, 54, 12);
        Game_KeySetKeyCode(false, 56, 14);
        Game_KeySetKeyCode(false, 53, 11);
        initLib();
        // instance is set only after initLib has returned.
        instance = this;
        screenWidth = instance.getWidth();
        screenHeight = instance.getHeight();
        // the game always runs in landscape: the longer side is the width
        int longSide;
        if (screenWidth > screenHeight) {
            longSide = screenWidth;
        } else {
            longSide = screenHeight;
        }
        int shortSide;
        if (screenWidth > screenHeight) {
            shortSide = screenHeight;
        } else {
            shortSide = screenWidth;
        }
        // sizeChanged gets the landscape size even when the device reports portrait: 480x800 is
        // passed as 800x480.
        sizeChanged(longSide, shortSide);
        // A render target or big scale matrix renders at the original screen size, so the size is
        // replaced and sizeChanged called again; a plain scale matrix keeps the real size and only
        // sets renderMode 2.
        if (!CanvasRender.s_bUseRenderTarget && !CanvasRender.s_bUseScaleBigMatrix) {
            if (CanvasRender.s_bUseScaleMatrix) {
                renderMode = 2;
            }
        } else {
            renderMode = 1;
            screenWidth = CanvasRender.s_nOriScreenWidth;
            screenHeight = CanvasRender.s_nOriScreenHeight;
            sizeChanged(screenWidth, screenHeight);
        }
        // without scaling, the 800x480 layout is centered on the screen
        if (renderMode != 0) {
            screenOffsetX = 0;
            screenOffsetY = 0;
        } else {
            // Example with an 854x480 screen and renderMode 0: screenOffsetX = (854 - 800) >> 1 =
            // 27 and screenOffsetY = (480 - 480) >> 1 = 0.
            screenOffsetX = longSide - 800 >> 1;
            screenOffsetY = shortSide - 480 >> 1;
        }
        // Connection type 1 keeps wifiSetting as the active setting; any other reported type
        // switches it to mobileSetting.
        cGameRole.activeSetting = cGameRole.wifiSetting;
        if (MWLibConnectManager.getConnectType(MIDlet.DEFAULT_ACTIVITY) != 1) {
            cGameRole.activeSetting = cGameRole.mobileSetting;
        }
        if (cMIDlet.s_allMem <= 272629760L) {
            lowMemoryMode = 1;
        }
    }

    /**
     * Draws every label spawnEnemyActor queued: the world position goes through toLocalCoords,
     * params[7] picks the bgSprites font, params[3] and params[4] offset the text (updateEffects
     * moves them each frame through extra, the same array), and anchor 3 (HCENTER | VCENTER)
     * centers it.
     */
    public static void drawFloatingLabels() {
        if (actorQueue != null) {
            for (MWLibQueue.Node node = actorQueue.m_head; node != null; node = node.m_next) {
                cActor actor = (cActor) node.data;
                int[] screenPos = cGameUtils.toLocalCoords(actor.worldX, actor.worldY);
                MWLibSprite font = bgSprites[actor.params[7]];
                String text = actor.text;
                int x = screenPos[0] + actor.params[3];
                int y = screenPos[1];
                font.DrawString(g, text, x, actor.params[4] + y, 3);
            }
        }
    }

    /**
     * Runs the scene's per-frame update and then the bag grid's update, in that order.
     */
    public static void updateGame() {
        updateSceneFrame();
        cGameGoods.update();
    }

    /**
     * The frame's map, actors, HUD, messages and notices under every state's own screen. The bag's
     * grid and page tabs (cGameGoods.update) are left to the bag's state, which runs them after this.
     */
    public static void updateSceneFrame() {
        MWLibDebug.dbgTimeStart(4, "UMAP");
        updateGameTimer();
        // Actors update before weather, social and guide steps, and updateActors also moves the
        // camera, so every later step sees the hero's new position and view.
        updateActors();
        cGameWeather.update();
        cGameSocial.updateOnMap();
        MWLibDebug.dbgTimeEnd(4);
        cGameGuide.updateGuide();
        updateBossTimer();
        updateScroll();
        cGameRole.updateAll();
        cGameRole.decreaseBuffTimers();
        cGameUI.update();
        cGameSocial.updateMessages();
        cGameSocial.updateRequests();
        cGameRole.sendHeartbeat();
        cGameRole.updateRoleTimers();
        cGameSocial.updatePending();
        updateEffects();
        // A banner set during this frame waits in nextBannerText and shows from the next frame on;
        // a second set in the same frame replaces the first.
        if (nextBannerText != null) {
            bannerText = nextBannerText;
            nextBannerText = null;
        }
        updateHints();
        updateGoodsAnims();
        // cGameNotice.hotPoint animates only while cConnect.protocolVersion is below 9.
        if (cConnect.protocolVersion < 9) {
            cGameNotice.hotPoint.updateAnimations();
        }
    }

    /**
     * Follows the hero with no easing: each call sets the camera straight to the clamped target,
     * adds the decaying shake, clamps again, then refreshes cameraBounds, every tileset layer's
     * camera and the per-frame delta.
     */
    static void updateCamera() {
        int oldX = cameraX;
        int oldY = cameraY;
        // The hero's position comes back in fixed point and is converted to pixels. Example: hero
        // at x 1000 with viewWidth 800 gives a target of 1000 - 400 = 600 before clamping.
        cameraTargetX = Math_FixedPointToInt(hero.offsetX(Math_IntToFixedPoint(0)));
        cameraTargetY = Math_FixedPointToInt(hero.offsetY(Math_IntToFixedPoint(0))) - 30;
        cameraTargetX -= viewWidth >> 1;
        cameraTargetY -= viewHeight >> 1;
        cameraTargetX = cGameUtils.clampInt(cameraTargetX, cameraMinX, cameraMaxX);
        cameraTargetY = cGameUtils.clampInt(cameraTargetY, cameraMinY, cameraMaxY);
        cameraX = cameraTargetX;
        cameraY = cameraTargetY;
        // screen shake: flip the offsets every frame and let them decay to zero
        if (shakeSign != 0) {
            shakeSign = -shakeSign;
            shakeOffsetY = -shakeOffsetY;
            shakeOffsetX = -shakeOffsetX;
            // Each frame the offsets change sign and a positive one shrinks by one, so a start of
            // 4 runs -4, 3, -3, 2, -2, 1, -1, 0 over eight frames and then ends the shake.
            if (shakeOffsetY > 0) {
                shakeOffsetY--;
            }
            if (shakeOffsetX > 0) {
                shakeOffsetX--;
            }
            if (shakeOffsetY == 0 && shakeOffsetX == 0) {
                shakeSign = 0;
            }
        }
        // The timer ends the shake even if the offsets have not decayed to zero yet.
        shakeTimer -= s_game_frameDT;
        if (shakeTimer <= 0) {
            shakeSign = 0;
            shakeOffsetX = 0;
            shakeOffsetY = 0;
        }
        cameraX += shakeOffsetX;
        cameraY += shakeOffsetY;
        // Clamped a second time so the shake can never move the view past the map edges.
        cameraX = cGameUtils.clampInt(cameraX, cameraMinX, cameraMaxX);
        cameraY = cGameUtils.clampInt(cameraY, cameraMinY, cameraMaxY);
        cameraBounds[0] = Math_IntToFixedPoint(cameraX);
        cameraBounds[1] = Math_IntToFixedPoint(cameraY);
        cameraBounds[2] = Math_IntToFixedPoint(cameraX + (viewWidth - 1));
        cameraBounds[3] = Math_IntToFixedPoint(cameraY + (viewHeight - 1));
        // Layer 0 and then layers 1 to layerCount - 1 all receive the same camera position.
        MWLibPlayer.Tileset_SetCamera(0, cameraX, cameraY);
        for (int layer = 1; layer < layerCount; layer++) {
            MWLibPlayer.Tileset_SetCamera(layer, cameraX, cameraY);
        }
        cameraDeltaX = cameraX - oldX;
        cameraDeltaY = cameraY - oldY;
    }

    /**
     * Vibrates once with vibratePattern unless bit 11 of the settings flags is 1; -1 is passed as
     * the repeat argument.
     */
    public static final void vibrate() {
        if (cGameAssist.getBit(cGameSystem.settingFlags, 11) != 1) {
            cMIDlet.vibrateDevice(vibratePattern, -1);
        }
    }

    /**
     * Clears layer 2, then marks busy every actor of layer 1 that lacks flag 67108864 (bit 26).
     * The next link is read before setBusy so the walk does not depend on the actor's links after
     * the call.
     */
    static void updateListedActors() {
        cActor.clearLayer(2);
        cActor next;
        for (cActor actor = cActor.layerHeads[1]; actor != null; actor = next) {
            next = actor.nextInLayer[1];
            if (!actor.hasFlag(67108864)) {
                actor.setBusy(true);
            }
        }
    }

    /**
     * Order matters: layer 2 is cleared and layer-1 actors marked busy before processLayer and
     * updateLayer run on layer 2, and the camera moves last, once the hero has moved this frame.
     */
    public static void updateActors() {
        MWLibDebug.dbgTimeStart(5, "UACTOR");
        updateListedActors();
        cActor.processLayer(2);
        cActor.updateLayer(2);
        MWLibDebug.dbgTimeEnd(5);
        updateCamera();
    }

    /**
     * For each tile layer, refreshes its tileset, fills that layer's four sprite slots from
     * layerSpriteIds, loads every layer other than 3 and resets the layer's camera. The 12-slot
     * arrays are created once, so each load receives every slot filled so far, including earlier
     * layers'.
     */
    public static void reloadTileLayers() {
        MWLibSprite[] sprites = new MWLibSprite[12];
        byte[] spriteFlags = new byte[12];
        for (int layer = 0; layer < layerCount; layer++) {
            MWLibPlayer.Tileset_Refresh(layer);
            for (int slot = 0; slot < 4; slot++) {
                // Example: an entry of 0x00020005 gives tileSprites key 5 and flag byte 2; the
                // byte cast keeps only the low eight flag bits.
                int spriteInfo = layerSpriteIds[layer * 4 + slot];
                if (spriteInfo != -1) {
                    // low 16 bits hold the sprite id, the bits above hold its flags
                    sprites[layer * 4 + slot] = (MWLibSprite) tileSprites.get(new Integer(0xffff & spriteInfo));
                    spriteFlags[layer * 4 + slot] = (byte) ((spriteInfo & ~0xffff) >> 16);
                }
            }
            if (layer != 3) {
                MWLibPlayer.MutiTileset_LoadLayer(layer, layerTiles[layer], layerFlags[layer], layerAttributes[layer],
                        sprites, spriteFlags, 0, 16, 0, 0);
            }
            MWLibPlayer.Tileset_SetCamera(layer, cameraX, cameraY);
        }
    }

    /**
     * Drops both the waiting and the shown notices at once, so nothing from before remains on
     * screen or in line.
     */
    public static void clearQueues() {
        pendingNotices.clear();
        shownNotices.clear();
    }

    /**
     * Each notice is a Vector whose first element is an int[3] state:
     * [0] phase (0 appearing, 1 shown, 2 moving up, 3 fading out),
     * [1] time left in the phase, [2] time to resume the shown phase with.
     * The following elements are pairs of color (Integer) and text (String).
     */
    public static void promoteNotice() {
        noticeTimer += s_game_frameDT;
        // At most one notice moves up per call, and only once more than 200 ms have passed since
        // the last one.
        if (pendingNotices.m_size > 0 && noticeTimer > 200) {
            noticeTimer = 0;
            Vector notice = (Vector) pendingNotices.pop();
            int shownCount = shownNotices.m_size;
            // A full screen gives up one shown notice before the new one is pushed, so no more
            // than maxNotices are ever shown.
            if (shownCount == maxNotices) {
                shownCount = maxNotices - 1;
                shownNotices.pop();
            }
            // Every shown notice still appearing or steady moves up for 300 ms (phase 2), with [2]
            // saving the time to resume with. Example: a steady notice with 1500 ms left becomes
            // {2, 300, 1500} and later returns to phase 1 with 1500 ms; one still appearing saves
            // 0 and later gets a full 2200 ms.
            for (int i = 0; i < shownCount; i++) {
                int[] state = (int[]) ((Vector) shownNotices.get(i)).elementAt(0);
                if (state[0] == 0 || state[0] == 1) {
                    if (state[0] == 0) {
                        state[2] = 0;
                    } else {
                        state[2] = state[1];
                    }
                    state[0] = 2;
                    state[1] = 300;
                }
            }
            // The new notice joins last, so drawNotices puts it on the lowest row.
            shownNotices.push(notice);
        }
    }

    /**
     * Promotes first, then ages every shown notice by the frame time and advances its phase when
     * its time runs out: 0 (300 ms from pushQueue's {0, 300, 0}) goes to 1 for 2200 ms, 1 goes to
     * 3 for 2200 ms, 2 goes back to 1 with the saved time, and 3 removes it.
     */
    public static void updateNotices() {
        promoteNotice();
        int size = shownNotices.getSize();
        for (int i = 0; i < size; i++) {
            Vector notice = (Vector) shownNotices.get(i);
            int[] state = (int[]) notice.elementAt(0);
            state[1] -= s_game_frameDT;
            if (state[1] <= 0) {
                if (state[0] == 0) {
                    state[0] = 1;
                    state[1] = 2200;
                } else if (state[0] == 1) {
                    state[0] = 3;
                    state[1] = 2200;
                } else if (state[0] == 2) {
                    state[0] = 1;
                    if (state[2] != 0) {
                        state[1] = state[2];
                    } else {
                        state[1] = 2200;
                    }
                } else if (state[0] == 3) {
                    // Removing shifts the later notices down, so size and i step back and the next
                    // notice is not skipped.
                    shownNotices.remove(notice);
                    size--;
                    i--;
                }
            }
        }
    }

    /**
     * Draws every shown notice on its own 25 px row, centering its coloured parts as one line and
     * fading or sliding them by phase.
     */
    public static void drawNotices() {
        int count = shownNotices.getSize();
        // The rows always end at the same place: the last row is at y 375 whatever the count.
        // Example: 3 notices sit at 325, 350 and 375; 5 start at 275. The factor 480 / 480 leaves
        // the value unchanged.
        int lineY = (3 - count) * 25 * 480 / 480 + 325;
        int index = 0;
        while (index < count) {
            Vector notice = (Vector) shownNotices.get(index);
            if (notice != null) {
                int[] state = (int[]) notice.elementAt(0);
                int phase = state[0];
                int remaining = state[1];
                int partCount = notice.size();
                int totalWidth = 0;
                // Parts come as (colour, text) pairs from element 1, so the texts sit at elements
                // 2, 4 and so on.
                for (int part = 1; part < partCount; part += 2) {
                    totalWidth = MWLib.GetStringWidth((String) notice.elementAt(part + 1)) + totalWidth;
                }
                int drawX = (screenWidth - totalWidth) / 2;
                int alpha;
                int offsetY;
                int baseY;
                switch (phase) {
                    case 0:
                        if (remaining <= 0) {
                            alpha = 255;
                            offsetY = 0;
                            baseY = lineY;
                            break;
                        }
                        // Appearing: alpha rises from 51 to 255 while the text slides up from 60
                        // px below its row. Example: 150 ms left gives alpha (150 * 204 / 300) +
                        // 51 = 153 and an offset of 30.
                        alpha = (300 - remaining) * 204 / 300 + 51;
                        if (alpha > 255) {
                            alpha = 255;
                        }
                        offsetY = remaining * 60 / 300;
                        baseY = lineY;
                        break;
                    case 1:
                        alpha = 255;
                        offsetY = 0;
                        baseY = lineY;
                        break;
                    case 2:
                        {
                            // Moving up: the shift runs from 20 at the start of the phase toward
                            // -10 as its 300 ms pass, and is 0 once the time is out.
                            int shift = 0;
                            if (remaining > 0) {
                                shift = remaining * 30 / 300 - 10;
                            }
                            alpha = 255;
                            offsetY = 0;
                            baseY = shift + lineY;
                            break;
                        }
                    case 3:
                        if (remaining <= 0) {
                            alpha = 0;
                            offsetY = 0;
                            baseY = lineY - 60;
                            break;
                        }
                        // Fading: alpha falls with the remaining time and the row rises by up to
                        // 60 px. Example: 1100 ms left gives alpha 127 and a rise of 30.
                        alpha = remaining * 255 / 2200;
                        if (alpha > 255) {
                            alpha = 255;
                        }
                        baseY = lineY - (2200 - remaining) * 60 / 2200;
                        offsetY = 0;
                        break;
                    default:
                        alpha = 255;
                        offsetY = 0;
                        baseY = 0;
                        break;
                }
                int outlineColor = -16777216;
                for (int part = 1; part < partCount; part += 2) {
                    // The phase alpha is ANDed into the part's own colour, so the lower alpha of
                    // the two wins; the outline keeps ANDing the same mask into -16777216.
                    int color = (alpha << 24 | 0xffffff) & ((Integer) notice.elementAt(part)).intValue();
                    outlineColor &= alpha << 24 | 0xffffff;
                    String text = (String) notice.elementAt(part + 1);
                    // Anchor 36 is BOTTOM | LEFT in MIDP: each part is drawn from its left edge on
                    // the row's baseline and the next part starts where its text width ends.
                    cGameUtils.drawOutlinedString(g, text, color, outlineColor, drawX, baseY + offsetY, 36);
                    drawX = MWLib.GetStringWidth(text) + drawX;
                }
            }
            index++;
            lineY += 25;
        }
    }

    /**
     * Steps and renders the overlay only while cGameSocial.showOverlay is set; any exception from
     * the player is caught and dropped, so painting goes on.
     */
    public static void updateOverlayPlayer() {
        try {
            if (overlayPlayer != null && cGameSocial.showOverlay) {
                overlayPlayer.Update(MWLib.s_game_frameDT);
                overlayPlayer.Render();
            }
        } catch (Exception e) {}
    }

    /**
     * Writes s as a length short followed by its bytes in MWLib.text_encoding and returns the
     * offset just past them; null is written as an empty string. Example: "abc" at offset 0 with
     * one byte per character fills bytes 0 to 4 and returns 5. If getBytes throws, nothing is
     * written and i comes back unchanged.
     */
    static int Mem_SetString(byte[] bs, int i, String s) {
        try {
            byte[] bytes = (s == null ? "" : s).getBytes(MWLib.text_encoding);
            i = Mem_SetShort(bs, i, (short) bytes.length);
            System.arraycopy(bytes, 0, bs, i, bytes.length);
            i = bytes.length + i;
        } catch (Exception e) {}
        return i;
    }


    public static int sceneId;

    public static short[][] mapRows;

    public static short[] searchMap;

    public static short[] indexMap;

    public static short[] rowMap;

    public static short[] columnMap;

    public static short[] layerStarts;

    public static short[] layerEnds;

    public static short[] backMap;

    public static short[][][] collisionLayers;

    public static short[][][] objectLayers;

    public static byte[][] mapBytes;

    public static int[] mapDatas;

    /**
     * The mode that was left at the last state change; updateFrame stores it before switching.
     */
    public static int frameTimer;

    /**
     * The state id dispatchState switches on; updateFrame moves the queued state into it, and
     * resetState sets 69, which dispatchState sends to the loading screen.
     */
    public static int mode;

    /**
     * How many of bagItems paintBagBtn draws in the popup.
     */
    public static short bagCount;

    /**
     * True while the quick-action popup (UI 79) is open; updateBag and paintBagBtn skip the popup
     * otherwise.
     */
    public static boolean bagOpen;

    /**
     * Set by updateBag while bagValue is 0; paintBagBtn then shows frame 573 in place of the
     * remaining time.
     */
    public static boolean bagFlag;

    public static MWLibPlayer animPlayer;

    /**
     * Vertical scroll of dialogItems' list, kept in range by clampScroll in drawDialog.
     */
    public static int dialogScroll;

    public static boolean dialogOpen;

    /**
     * Index of the selected row of dialogItems, -1 for none; drawDialog highlights that row and
     * shows its details.
     */
    public static int countdown;

    public static boolean showDetail;

    public static boolean bossActive;

    public static cEnemy bossTarget;

    public static int bossStartTime;

    public static int bossElapsed;

    /**
     * The state setPendingState queued, or -1; updateFrame moves it into mode at the start of the
     * next frame.
     */
    public static int bonusCount;

    /**
     * Interval in milliseconds between updateGameTimer's periodic reports.
     */
    public static int comboCount;

    /**
     * Time base updateGameTimer builds on; no periodic report goes out while it is 0.
     */
    public static long lastHitTime;

    public static long comboTimer;

    public static long comboStartTime;

    public static long comboElapsed;

    public static long comboEndTime;

    /**
     * False until updateGameTimer has sent its first report; resetTimers clears it again.
     */
    public static boolean comboFlag;

    /**
     * The two strips drawScroll paints in gameMode 9 and updateScroll moves.
     */
    public static MWLibSprite topStripSprite;

    public static MWLibSprite bottomStripSprite;

    public static int topOffset;

    public static int bottomOffset;

    public static int topWrapOffset;

    public static int bottomWrapOffset;

    public static boolean topWrapping;

    public static boolean bottomWrapping;

    public static boolean topReset;

    public static boolean bottomReset;

    public static boolean stateFlag;

    /**
     * Set when the current state still needs its phase 0; updateFrame clears it, resets
     * blinkCounter and stateTime, and calls dispatchState(0).
     */
    public static boolean ready;

    /**
     * Base offset added to most panel coordinates, e.g. offsetX + 300 for the store panel;
     * setOffsetX also updates remainX.
     */
    public static int offsetX;

    public static int offsetY;

    public static String rankTitle;

    public static boolean rankVisible;

    /**
     * Shared UI sprites as used here: [0] icons painted by paintElement, [2] HUD frames, [3] list
     * and dialog frames, [4] store frames, [5] the alternate icons of paintFrame.
     */
    public static MWLibSprite[] sprites;

    /**
     * Sprite caches filled by loadAndCacheSprite: types 1, 9 and 4 go to sceneSprites,
     * playerSprites and colorSprites.
     */
    public static Hashtable sceneSprites;

    public static Hashtable playerSprites;

    public static Hashtable colorSprites;

    /**
     * Frames since the current state was entered; drawSocialIcons shows its blinking icons for 8
     * of every 14 frames.
     */
    public static int blinkCounter;

    public static int hintCounter;

    public static int stepCount;

    public static int[][] tileData;

    public static Vector pendingList = new Vector<>();

    static int[] iconFrames;

    static int[] buttonFrames;

    /**
     * Rows of the timed list drawDialog shows, each an MWLibVector with a UTF name at 0, an icon
     * byte at 1, the remaining milliseconds at 2 and a UTF description at 3.
     */
    public static MWLibQueue dialogItems = new MWLibQueue();

    /**
     * Quick action's cooldown in milliseconds: above 0 it counts down through decreaseCooldown, 0
     * means ready, and -1000 means there is no quick action, which disables the button.
     */
    public static int bagValue;

    /**
     * Bag slot whose tip paintBagBtn draws, -1 for none.
     */
    public static int lastIndex;

    /**
     * Formatted detail text; drawDialog formats it and handleDetailTouch reads its line count.
     */
    public static Vector descText = new Vector();

    public static Vector bagText = new Vector();

    /**
     * Cache of type 6 sprites, which are also registered with cGameLogin.
     */
    public static Hashtable bufferSprites;

    /**
     * Creates the hero-panel animation once (sprites[2], animation 32 at 8, 77); later calls keep
     * the same player, and updatePlayer steps and renders it.
     */
    public static void ensurePlayer() {
        if (animPlayer == null) {
            animPlayer = new MWLibPlayer();
            animPlayer.SetSprite(sprites[2]);
            animPlayer.SetAnim(32);
            animPlayer.SetPos(8, 77);
        }
    }

    /**
     * Draws the timed list of dialogItems with drag scrolling and row picking, and a detail panel
     * beside it for the selected row.
     */
    public static void drawDialog() {
        if (dialogOpen) {
            cGameUI.updateUiAt(51);
            cUIComponent contentLayer = cGameUI.getComponent(51, 9);
            // The drag area leaves out the bottom 21 px of the content box.
            int[] drag = cGameUI.getDragDelta(contentLayer.getScreenX(), contentLayer.getScreenY(), contentLayer.width,
                    contentLayer.height - 21, 0);
            if (cGameUI.sliderType[0] == 2) {
                showDetail = false;
            }
            if (drag != null) {
                int oldScroll = dialogScroll;
                // Content is 41 px per row and the visible height is the box less 54 px; the
                // factor 800 / 800 leaves it unchanged, and scrollBy moves the UI by the same
                // change.
                dialogScroll = cGameUI.clampScroll(oldScroll, drag[1], dialogItems.m_size * 41 * 800 / 800,
                        contentLayer.height - 54);
                cGameUI.scrollBy(0, dialogScroll - oldScroll);
            }
            int rowY = dialogScroll + contentLayer.getScreenY() + 10;
            int[] dims = {dialogItems.m_size, 1};

            // One overlay cell per row, 42 px high, lets getTouchedArea report which row a press
            // hit.
            cGameUI.buildOverlay((int[][]) Array.newInstance(int.class, dims),
                    contentLayer.getScreenX(), rowY - 5,
                    contentLayer.width, 42, (int[][]) null, dialogItems.m_size);
            cUIComponent contentCmp = cGameUI.getComponent(51, 9);
            int contentX = contentCmp.getScreenX();
            int contentY = contentCmp.getScreenY();
            int contentW = contentCmp.width;
            int contentH = contentCmp.height;
            // A press inside the box selects the touched row and opens its details.
            if (cGameUI.touchPressPosInArea(new int[]{contentX, contentY, contentW, contentH})) {
                int tab = cGameUI.getTouchedArea();
                if (tab != -1) {
                    countdown = tab;
                    showDetail = true;
                }
            }
            // Rows are clipped to the content box, from 3 px above its top to 20 px short of its
            // bottom.
            SetClip(contentLayer.getScreenX(), contentLayer.getScreenY() - 3, contentLayer.width + 13, contentLayer.height - 20);

            // Rows step 44 px: background frame 128, frame 129 over the selected row, then icon,
            // name and remaining time.
            for (int i = 0; i < dialogItems.m_size; i++) {
                MWLibVector v = (MWLibVector) dialogItems.get(i);
                sprites[3].PaintFrame(g, 128, contentLayer.getScreenX() + 5, rowY - 6, 0);
                if (i == countdown) {
                    sprites[3].PaintFrame(g, 129, contentLayer.getScreenX() + 5, rowY - 6, 0);
                }
                paintElement(2, v.getByte(1), contentLayer.getScreenX() + 30, rowY + 15);
                cGameUtils.drawColoredString(g, v.getUTF(0), -16777216, contentLayer.getScreenX() + 55, rowY + 15, Graphics.LEFT | Graphics.VCENTER);
                cGameRole.drawRemainingTime(contentLayer.getScreenX() + 190, rowY + 15, v.getInt(2));
                rowY += 44;
            }
            resetClip();

            // The detail panel sits 10 px right of the box: the name, then the description wrapped
            // at 180 px with 22 px lines.
            if (showDetail) {
                MWLibVector md = (MWLibVector) dialogItems.get(countdown);
                cGameGoods.paintPanel(contentLayer.getScreenX() + contentLayer.width + 10,
                        contentLayer.getScreenY() - 38, 252, 300);
                cGameUtils.drawColoredString(g, md.getUTF(0), -16776961,
                        contentLayer.getScreenX() + 330,
                        contentLayer.getScreenY() - 25, Graphics.TOP | Graphics.LEFT);
                strFmtReset(descText, 0, 0);
                cGameUtils.SetColor(-1);
                strFmtText(descText, md.getUTF(3), 180, 22);
                strFmtDraw(descText, contentLayer.getScreenX() + 330, contentLayer.getScreenY());
            }
        }
    }

    public static void resetBossState() {
        bossActive = false;
        bossTarget = null;
        bossStartTime = 0;
        bossElapsed = 0;
    }

    public static void doNothing() {
    }

    public static void updateBossTimer() {
        bossElapsed += s_game_frameDT;
    }

    /**
     * Handles the map's main input: buttons 7 and 8 of UI 10 issue hero commands 0 and 1, button 2
     * closes the timed list, a press outside the detail box hides it, and the list's timers age by
     * the frame time.
     */
    public static void updateMainInput() {
        cGameUI.paintUi(51);
        cUIComponent firstButton = cGameUI.getComponent(10, 7);
        cUIComponent secondButton = cGameUI.getComponent(10, 8);
        // The last argument turns the rectangle off while cGameSocial.inputBlocked is set.
        if (cGameUI.isTouchPressInRect(firstButton.getScreenX(), firstButton.getScreenY(), firstButton.width, firstButton.height,
                !cGameSocial.inputBlocked)) {
            resetInput();
            hero.handleCommand(0);
        } else if (cGameUI.isTouchPressInRect(secondButton.getScreenX(), secondButton.getScreenY(), secondButton.width,
                secondButton.height, !cGameSocial.inputBlocked) && hero.companion != null && hero.companion.isVisible()) {
            resetInput();
            // Command 1 also needs a companion that is visible.
            hero.handleCommand(1);
        }
        if (cGameUI.isButtonPressed(2)) {
            dialogOpen = false;
            showDetail = false;
            countdown = -1;
            cGameUI.gridCells = null;
        }
        if (cGameUI.isTouchPressed()) {
            cUIComponent listCmp = cGameUI.getComponent(51, 9);
            // a touch outside the detail box closes it
            if (!touchPressPosInArea(new int[]{listCmp.x + listCmp.width + 20, listCmp.y - 38, 246, 300})) {
                showDetail = false;
                countdown = -1;
            }
        }
        decreaseQueueTimers(s_game_frameDT);
    }

    /**
     * Draws the quick-action button and, when open, its popup with up to bagCount item slots and
     * the tip of the chosen item; the button is hidden while a social panel, social dialog or
     * detail is open.
     */
    public static void paintBagBtn() {
        if (cGameSocial.socialPanelOpen == false && cGameSocial.socialDialogOpen == false) {
            if (showDetail == false) {
                cUIComponent bagButton = cGameUI.getComponent(10, 0, 12);
                // Counting down: frame 34 with the time left as a badge. Ready (0): frame 34,
                // frame 140 and the effect animation. At -1000 the button is not drawn.
                if ((bagValue != 0) && (bagValue != -1000)) {
                    sprites[2].PaintFrame(g, 34, bagButton.getScreenX(), bagButton.getScreenY(), 0);
                    cGameRole.drawValueBadge(bagButton.getScreenX() + 41,
                            bagButton.getScreenY() + 40, bagValue);
                } else if (bagValue == 0) {
                    sprites[2].PaintFrame(g, 34, bagButton.getScreenX(), bagButton.getScreenY(), 0);
                    sprites[2].PaintFrame(g, 140, bagButton.getScreenX() + 10,
                            bagButton.getScreenY() + 40, 0);
                    if (effectPlayer != null) {
                        effectPlayer.Render();
                    }
                }
            }
        }
        if (bagOpen) {
            cGameUI.updateUiAt(79);
            if (!bagFlag) {
                cUIComponent component = cGameUI.getComponent(79, 0, 6);
                cGameRole.drawValueBadge(component.getScreenX() + 50, component.getScreenY() + 10, bagValue);
            } else {
                cUIComponent component = cGameUI.getComponent(79, 0, 6);
                sprites[4].PaintFrame(g, 573, component.getScreenX() + 9, component.getScreenY() + 10, 0);
            }
            if (bagItems != null) {
                for (int i = 0; i < bagCount; i++) {
                    cUIComponent con = cGameUI.getComponent(79, 0, i + 1);
                    int x = con.getScreenX() + 50;
                    String name = ServerStringContainer_Get(2).getValue(bagItems[i].m_data[1]);
                    // names longer than five characters wrap onto a second line
                    if (name.length() <= 5) {
                        cGameUtils.DrawString5(g, name,
                                -1,
                                -11776948, x,
                                con.getScreenY() + con.height + 12,
                                Graphics.TOP | Graphics.HCENTER);
                    } else {
                        // Example: a seven-character name draws five characters 12 px below the
                        // slot and the other two 35 px below it.
                        cGameUtils.DrawString5(g, name.substring(0, 5),
                                -1,
                                -11776948, x,
                                con.getScreenY() + con.height + 12,
                                Graphics.TOP | Graphics.HCENTER);
                        cGameUtils.DrawString5(g, name.substring(5),
                                -1,
                                -11776948, x,
                                con.getScreenY() + con.height + 35,
                                Graphics.TOP | Graphics.HCENTER);
                    }
                    paintElement(0, bagItems[i].m_data[2], x + 3,
                            con.getScreenY() + con.width / 2);
                    // From protocol 6 the badge comes from m_anim, before that from m_data[6].
                    if (cConnect.protocolVersion >= 6) {
                        cGameGoods.paintBadge(bagItems[i].m_anim, x + 3,
                                con.getScreenY() + con.width / 2);
                    } else {
                        cGameGoods.paintBadge(bagItems[i].m_data[6], x + 3,
                                con.getScreenY() + con.width / 2);
                    }
                    cGameGoods.drawGradeIcon(bagItems[i].m_cornerMark,
                            con.getScreenX() + 23, con.getScreenY() + 10);
                    cGameUtils.DrawString5(g, "X" + bagItems[i].m_count,
                            -5273,
                            -11776948, x + 55,
                            con.getScreenY() + con.height / 2,
                            Graphics.TOP | Graphics.HCENTER);
                }
            }
            cUIComponent detail = cGameUI.getComponent(79, 0, 0);
            if (bagText != null) {
                strFmtDraw(bagText, detail.getScreenX() + detail.width / 2, detail.getScreenY() + 210);
            }
            if (lastIndex != -1) {
                cGameGoods.drawItemTip(bagItems[lastIndex]);
            }
        }
    }

    /**
     * Handles the quick-action popup: button 6 sends 1901, 7 closes, 1 to 3 open the goods panel
     * on that slot if it exists; afterwards the ready effect steps whether or not the popup is
     * open.
     */
    public static void updateBag() {
        if (bagOpen) {
            cGameGoods.handleTouch();
            cGameUI.paintUi(79);
            if (cGameUI.isTouchPressed()) {
                cUIComponent detail = cGameUI.getComponent(79, 0, 0);
                // A press on the detail panel is consumed so the map below ignores it.
                if (touchPressPosInArea(new int[]{detail.getScreenX(), detail.getScreenY(), detail.width, detail.height})) {
                    resetInput();
                }
            }
            // When ready, button 6 closes the popup after sending; while counting down it sends
            // and the popup stays open.
            if (bagValue == 0) {
                bagFlag = true;
                if (cGameUI.isButtonPressed(6)) {
                    s_connect.SendMessage((short) 1901);
                    bagOpen = false;
                    canUseJoyStick = true;
                }
            } else {
                bagFlag = false;
                if (cGameUI.isButtonPressed(6)) {
                    s_connect.SendMessage((short) 1901);
                }
            }
            if (cGameUI.isButtonPressed(7)) {
                bagOpen = false;
                cGameGoods.closeTip();
                canUseJoyStick = true;
            } else if (cGameUI.isButtonPressed(1)) {
                // lastIndex is the slot number minus one, the bagItems index whose tip paintBagBtn
                // shows.
                if (bagCount >= 1) {
                    cUIComponent slot = cGameUI.getComponent(79, 0, 1);
                    cGameGoods.openGoodsPanel((int[][]) null, slot.getScreenX(), slot.getScreenY());
                    lastIndex = 0;
                    cGameGoods.requestCompare(false);
                }
            } else if (cGameUI.isButtonPressed(2)) {
                if (bagCount >= 2) {
                    cUIComponent slot = cGameUI.getComponent(79, 0, 2);
                    cGameGoods.openGoodsPanel((int[][]) null, slot.getScreenX(), slot.getScreenY());
                    lastIndex = 1;
                    cGameGoods.requestCompare(false);
                }
            } else if (cGameUI.isButtonPressed(3) && bagCount >= 3) {
                cUIComponent slot = cGameUI.getComponent(79, 0, 3);
                cGameGoods.openGoodsPanel((int[][]) null, slot.getScreenX(), slot.getScreenY());
                lastIndex = 2;
                cGameGoods.requestCompare(false);
            }
            cGameGoods.handleTouch();
        }
        if (bagValue == 0 && effectPlayer != null) {
            effectPlayer.Update(MWLib.s_game_frameDT);
            if (effectPlayer.IsAnimOver()) {
                effectPlayer = null;
            }
        }
    }

    /**
     * Paints both strips and their second copies; the bottom strip is placed by the height of
     * frame 197.
     */
    public static void drawScroll() {
        resetClip();
        if (topStripSprite != null) {
            topStripSprite.PaintFrame(g, 197, topOffset, 0, 0);
            if (topWrapping) {
                topStripSprite.PaintFrame(g, 197, topWrapOffset, 0, 0);
            }
        }
        if (bottomStripSprite != null) {
            bottomStripSprite.PaintFrame(g, 196, bottomOffset, screenHeight - bottomStripSprite.GetFrameHeight(197), 0);
            if (bottomWrapping) {
                bottomStripSprite.PaintFrame(g, 196, bottomWrapOffset, screenHeight - bottomStripSprite.GetFrameHeight(197), 0);
            }
        }
    }

    // The top strip scrolls right and the bottom strip left; a second copy follows each to fill the gap.
    public static void updateScroll() {
        // Runs only in gameMode 9 with both strips present; the top offset grows and the bottom
        // one shrinks by one pixel per frame.
        if (!(gameMode != 9 || topStripSprite == null || bottomStripSprite == null)) {
            topOffset++;
            if (topWrapping) {
                topWrapOffset++;
                if (Math_Abs(topWrapOffset) >= topStripSprite.GetFrameWidth(197) + screenWidth) {
                    topWrapping = false;
                    topReset = false;
                }
            }
            if (topWrapping && Math_Abs(topWrapOffset) >= topStripSprite.GetFrameWidth(197) && !topReset) {
                topOffset = 0;
                topReset = true;
            } else if (!topWrapping &&
                    Math_Abs(topOffset) > topStripSprite.GetFrameWidth(197)) {
                // Once the top strip has moved past its frame width, a second copy starts at 1;
                // when that copy has moved a frame width too, the first restarts from 0.
                topWrapping = true;
                topWrapOffset = 1;
            }
            bottomOffset--;
            if (bottomWrapping) {
                bottomWrapOffset--;
                if (Math_Abs(bottomWrapOffset) >= topStripSprite.GetFrameWidth(196)) {
                    bottomWrapping = false;
                    bottomReset = false;
                }
            }
            if (bottomWrapping && Math_Abs(bottomWrapOffset) > bottomStripSprite.GetFrameWidth(196) -
                    screenWidth && !bottomReset) {
                bottomReset = true;
                bottomOffset = screenWidth - 1;
            } else if (!bottomWrapping &&
                    Math_Abs(bottomOffset) >
                    (bottomStripSprite.GetFrameWidth(196) - screenWidth)) {
                // The bottom copy starts at the right edge (screenWidth - 1) once the strip has
                // moved past its width less the screen width.
                bottomWrapping = true;
                bottomWrapOffset = screenWidth - 1;
            }
        }
    }

    /**
     * Sets the starting offsets only when a strip is missing: the top strip starts at the right
     * edge and the bottom 200 px left; both end up as sprites[2].
     */
    public static void initScroll() {
        if (topStripSprite == null || bottomStripSprite == null) {
            topOffset = screenWidth;
            bottomOffset = -200;
            topStripSprite = new MWLibSprite();
            topStripSprite = sprites[2];
            bottomStripSprite = new MWLibSprite();
            bottomStripSprite = sprites[2];
        }
    }

    /**
     * In gameMode 4 draws the ranking: the first entry at rankX, every other one 180 px to its
     * right, each with a name and a fill bar.
     */
    public static void drawRankList() {
        if (gameMode == 4 && rankList != null) {
            int rankX = offsetX + 200;
            // rankY rises 40 px for rankTab 1 and 80 px for any other nonzero tab.
            int rankY = offsetY + 420 - (cGameSocial.rankTab == 0 ? 0 : cGameSocial.rankTab == 1 ? 40 : 80);
            for (int i = 0; i < rankList.size(); i++) {
                if (i == 0) {
                    // Icons are painted at 60 percent and the scale is back at 100 before the
                    // text, so nothing else is drawn scaled.
                    s_drawScaleX = 60;
                    s_drawScaleY = 60;
                    sprites[2].PaintFrame(g, 87, rankX, rankY, 0);
                    s_drawScaleX = 100;
                    s_drawScaleY = 100;
                    cGameUtils.drawOutlinedString(
                            g, ((MWLibVector) rankList.elementAt(i)).getUTF(0),
                            -1, -16777216, rankX + 55, rankY, Graphics.TOP | Graphics.LEFT);
                } else {
                    s_drawScaleX = 60;
                    s_drawScaleY = 60;
                    sprites[2].PaintFrame(g, 86, rankX + 180, rankY, 0);
                    s_drawScaleX = 100;
                    s_drawScaleY = 100;
                    cGameUtils.drawOutlinedString(g,
                            ((MWLibVector) rankList.elementAt(i)).getUTF(0),
                            -65536, -16777216, rankX + 180 + 55, rankY,
                            Graphics.TOP | Graphics.LEFT);
                }
                sprites[2].PaintFrame(g, 8, rankX + 55 + i * 180, rankY + 25, 0);

                // the bar is clipped to the percentage of the first value over the second
                cGame.SetClip(rankX + 55 + i * 180, rankY + 25,
                        (int) ((long) ((MWLibVector) rankList.elementAt(i))
                        .getInt(1) * 100L / (long) (((MWLibVector) rankList.
                        elementAt(i)).getInt(2))),
                        sprites[2].GetFrameHeight(27));
                // Example: values 30 and 120 leave a fill 25 px wide.
                sprites[2].PaintFrame(g, 23, rankX + 55 + i * 180, rankY + 25 + 1,
                        0);
                cGame.resetClip();
            }
            cGameUtils.DrawString(g, rankTitle, screenWidth / 2, 113, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Clears the combo and timer fields, comboFlag included, so updateGameTimer sends its first
     * report again.
     */
    public static void resetTimers() {
        comboCount = 0;
        lastHitTime = 0;
        comboTimer = 0;
        comboStartTime = 0;
        comboEndTime = 0;
        comboFlag = false;
        comboElapsed = 0;
    }

    // Rows of seven shorts start with an id; columns after the first are shifted by three per level.
    public static int lookupAction(int id, int column, int level) {
        short value;
        for (int row = 0; row < packTable0.length; row += 7) {
            if (id == packTable0[row + 0]) {
                // Example: column 2 at level 1 reads packTable0[row + 5]; column 0 returns the id
                // itself, and no matching row gives -1.
                value = column < 1 ? packTable0[row + column] : packTable0[row + column + level * 3];
                return value;
            }
        }
        value = -1;
        return value;
    }

    /**
     * Writes i at the start of the shared MWLibConnect.temp_byte buffer and returns the length
     * written, the payload size sendMessage(short, int) takes.
     */
    public static int writeLong(long i) {
        return Mem_SetLong(MWLibConnect.temp_byte, 0, i);
    }

    /**
     * Portrait frame for the target panel: 86 for camp 2, 87 otherwise.
     */
    private static int getEnemyFrame(cActor actor) {
        return ((cEnemy) actor).camp == 2 ? 86 : 87;
    }

    public static int readInt(byte[] m_loadBuffer) {
        // readOffset, the cursor readByte and readShort share: it moves past the four bytes first and the read uses the
        // old position, so from 0 it reads bytes 0 to 3 and leaves 4; callers set it before a run
        // of reads.
        readOffset += 4;
        return Mem_GetInt(m_loadBuffer, readOffset - 4);
    }

    /**
     * Returns the index of the first element equal to text, or -1; a text of -1 is never searched
     * for.
     */
    public static int indexOfShort(short[] array, int text) {
        if (text != -1) {
            for (int i = 0; i < array.length; i++) {
                if (text == array[i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the text after the first occurrence of key up to the next '&' or the end, or null
     * when key is absent. Example: "a=1&b=2" with key "b=" gives "2".
     */
    public static String getParamValue(String input, String key) {
        int i = input.indexOf(key);
        if (i == -1) {
            return null;
        }
        int j = input.indexOf('&', i);
        if (j == -1) {
            j = input.length();
        }
        return input.substring(i + key.length(), j);
    }

    /**
     * Reads resource id with ReadData from whichever pack is open and builds a sprite from it.
     */
    public static final MWLibSprite loadSpriteById(int id, int mapperID,
            int type, int value, boolean isInRom,
            boolean shouldCollectInfo, boolean shouldCache) {
        return buildSprite(ReadData(id, null), mapperID, type, value,
                isInRom,
                shouldCollectInfo, shouldCache);
    }

    /**
     * The same with type 0, which builds the selected palettes without changing their alpha.
     */
    public static final MWLibSprite loadSpriteByIdDefault(int id, int mapperID,
            boolean isInRom,
            boolean shouldCollectInfo,
            boolean shouldCache) {
        return loadSpriteById(id, mapperID, 0, 0, isInRom,
                shouldCollectInfo,
                shouldCache);
    }

    /**
     * Builds sprite data by sprite type and stores types 1, 2, 4, 6 and 9 in their caches under
     * id; types 5 and 8 build palette 0 only (mask 1), type 6 is also registered with cGameLogin,
     * and the other types are returned without caching.
     */
    public static MWLibSprite loadAndCacheSprite(int spriteIndex, int id, byte[] spriteData) {
        MWLibSprite sprite;
        switch (spriteIndex) {
            case 0:
                sprite = loadSpriteFromBytes(spriteData, -1, true, true, false);
                break;
            case 1:
                sprite = loadSpriteFromBytes(spriteData, -1, true, true, false);
                sceneSprites.put(new Integer(id), sprite);
                break;
            case 2:
                sprite = loadSpriteFromBytes(spriteData, -1, true, true, false);
                effectSprites.put(new Integer(id), sprite);
                break;
            case 3:
                sprite = loadSpriteFromBytes(spriteData, -1, true, false, false);
                break;
            case 4:
                sprite = loadSpriteFromBytes(spriteData, -1, true, true, false);
                colorSprites.put(new Integer(id), sprite);
                break;
            case 5:
                sprite = loadSpriteFromBytes(spriteData, 1, true, true, false);
                break;
            case 6:
                sprite = loadSpriteFromBytes(spriteData, -1, false, false, false);
                cGameLogin.registerSprite(0, new Integer(id), sprite);
                bufferSprites.put(new Integer(id), sprite);
                break;
            case 8:
                sprite = loadSpriteFromBytes(spriteData, 1, true, true, false);
                break;
            case 9:
                sprite = loadSpriteFromBytes(spriteData, -1, true, true, false);
                playerSprites.put(new Integer(id), sprite);
                break;
            default:
                sprite = loadSpriteFromBytes(spriteData, -1, false, false, false);
                break;
        }
        return sprite;
    }

    // mapperID is a bit mask of the palettes to build; type 1 sets their alpha to value, type 2 takes it from the last palette
    public static MWLibSprite buildSprite(byte[] spriteData, int mapperID,
            int type, int value, boolean isInRom,
            boolean shouldCollectInfo, boolean shouldCache) {
        int idx = 0;
        // Loads the data, turns on the RGB cache when asked, builds a 24-bit image for each
        // selected palette and then frees the cache data.
        MWLibSprite sprite = new MWLibSprite();
        sprite.Load(spriteData, 0);
        if (shouldCache) {
            sprite.SetUseCacheRGB(true);
        }
        // A mask of -1 never shifts down to 0, so it builds every palette up to _palettes.
        // Example: mask 5 builds palettes 0 and 2 and stops after index 2, since 5 >> 3 is 0.
        while (mapperID >> idx != 0 && idx < sprite._palettes) {
            if (((mapperID >> idx) & 1) != 0) {
                if (type == 0) {
                } else if (type == 1) {
                    sprite.ModifyPaletteAlpha(idx, value);
                } else if (type == 2) {
                    sprite.ModifyPaletteAlphaUsingLastPalette(idx);
                }
                if (1 != 0) {
                    sprite.BuildPng24Image(idx, -1);
                }
            }
            idx++;
        }
        if (1 != 0 && 1 != 0) {
            sprite.FreeCacheData();
        }
        return sprite;
    }

    public static final MWLibSprite loadSpriteFromBytes(byte[] spriteData, int mapperID, boolean isInRom, boolean shouldCollectInfo, boolean shouldCache) {
        return buildSprite(spriteData, mapperID, 0, 0, isInRom, shouldCollectInfo, shouldCache);
    }

    /**
     * Creates an actor of a type at fixed-point x, y with its own player, links it into layer 1
     * and returns it, or null when the type has no sprite.
     */
    public static cActor createActor(int type, int spriteIndex, String label, int x, int y) {
        cActor actor = new cActor();
        MWLibSprite sprite;
        // A spriteIndex of -1 always takes sprites[1], even for type 14, so the projectiles of
        // spawnActorGroup get a sprite.
        if (spriteIndex == -1) {
            sprite = sprites[1];
        } else {
            switch (type) {
                case 5:
                case 7:
                case 10:
                case 18:
                case 20:
                    sprite = actorSprites[spriteIndex];
                    break;
                // Type 14 with a real index has no sprite and yields null.
                case 14:
                    sprite = null;
                    break;
                case 15:
                    // Types 15 to 17 start one fixed-point unit lower.
                    y += 1;
                    sprite = actorSprites[spriteIndex];
                    break;
                case 16:
                    y += 1;
                    sprite = actorSprites[spriteIndex];
                    break;
                case 17:
                    y += 1;
                    sprite = actorSprites[spriteIndex];
                    break;
                default:
                    sprite = sprites[spriteIndex];
                    break;

            }
        }
        if (sprite == null) {
            actor = null;
        } else {
            // The player gets the pixel position converted from the fixed-point one.
            actor.player = new MWLibPlayer(sprite,
                    Math_FixedPointToInt(x), Math_FixedPointToInt(y));
            actor.type = type;
            if (label != null) {
                actor.text = label;
                if (type == 5) {
                    // Only type 5 actors with a label are registered, so getLabelActor can find
                    // and replace them later.
                    cGameUtils.registerLabelActor(actor);
                }
            }
            // Flag Integer.MIN_VALUE is bit 31.
            actor.addFlags(Integer.MIN_VALUE);
            actor.worldX = x;
            actor.worldY = y;
            actor.activate();
            actor.applyBounds();
            actor.setBusy(false);
            actor.changeState(0);
            // Layer 1 is the list updateListedActors walks on the next frame.
            cActor.insertIntoLayer(actor, 1);
        }
        return actor;
    }

    /**
     * Types 0, 1, 19 and 22 become cEnemy, 3, 4 and 6 plain actors and 21 a cFish; any other type
     * leaves actor null, which is still passed to registerActor and returned.
     */
    public static cActor createActorByType(int actorType, int[] params) {
        cActor actor = null;
        switch (actorType) {
            case 0:
                actor = (cEnemy) cEnemy.create(actorType, 1, params);
                break;
            case 1:
                actor = (cEnemy) cEnemy.create(actorType, 1, params);
                break;
            case 3:
            case 4:
            case 6:
                actor = cActor.create(actorType, 1, params);
                break;
            case 19:
                actor = (cEnemy) cEnemy.create(actorType, 1, params);
                break;
            case 21:
                actor = (cFish) cFish.create(actorType, 1, params);
                break;
            case 22:
                actor = (cEnemy) cEnemy.create(actorType, 1, params);
                break;
        }
        cGameUtils.registerActor(actor);
        return actor;
    }

    /**
     * Returns to the loading screen: mode 69 is dispatched to cGameLogin.drawLoadingScreen, and
     * ready makes the next updateFrame run its phase 0; the old mode gets no exit phase.
     */
    public static void resetState() {
        mode = 69;
        frameTimer = -1;
        bonusCount = -1;
        stateFlag = false;
        ready = true;
        blinkCounter = 0;
        hintCounter = 0;
    }

    public static short[] actionTable;

    public static short[] secondaryTable;

    public static int mapIndex;

    public static int mapIndex2;

    /**
     * Spawn records for the spawn methods: element 1 set to 1 splits the records into four
     * direction groups, and from element 2 on come records of ten shorts each.
     */
    public static short[][] iconTable;

    public static short[] actorIdTable;

    public static int rawData;

    /**
     * startScript runs only while this is 0 and sets it to 1.
     */
    public static int scriptState;

    public static int coinCount;

    public static int diamondCount;

    public static int[] choiceIndices;

    public static boolean active;

    /**
     * The tracked tasks, each an MWLibVector: an int id at 0, a UTF title at 1, a kind byte at 2,
     * a UTF name at 3, a status byte at 4 and goal entries from 5 on.
     */
    public static Vector chatLog;

    /**
     * Set to 1 by showChoices when a listed task has an unfinished goal; 2 stops updateGuideTimer
     * from drawing.
     */
    public static int hintFlag;

    public static int chatScroll;

    /**
     * Cards behind the hint list; rebuildMailList turns them into guildList entries, and kind 4
     * cards carry a Vector of conditions at element 2.
     */
    public static Vector cardList;

    public static boolean enabled;

    public static int lastScreenW, lastScreenH;

    /**
     * Six alternate sprites, loaded by loadItemSprites and used by paintClippedSprite when its
     * flag is set.
     */
    public static MWLibSprite[] altSprites = new MWLibSprite[6];

    public static String[] phoneLines;

    public static int counter;

    public static int centerY;

    public static Vector messageList = new Vector();

    static Hashtable cache = new Hashtable();

    public static boolean loaded;

    static int[] bagSlotIndices;

    /**
     * 0 enables spawnEnemyTrigger and drawShieldEffect's animation and makes loadIconSprites skip
     * actor sprite 6.
     */
    public static int playerType;

    /**
     * True for 2000 ms after updateMemberStatus moves an entry up with type 2; bannerIndex is that
     * entry's row, which paintChatList flashes.
     */
    public static boolean bannerOn;

    public static int bannerIndex;

    /**
     * Lets updateGuideTimer draw the guide arrow at guideY.
     */
    public static boolean readyFlag;

    /**
     * The hint entry last chosen; paintMailList highlights it and showHint's case 4 reads its
     * card.
     */
    public static int hintIndex;

    public static int selectedRow;

    /**
     * Points the assistant at a screen control for a hint kind: each case passes x, y (mostly
     * relative to offsetX and offsetY), a direction byte, a text and a number to init; kinds
     * without a case do nothing.
     */
    public static void showHint(byte target) {
        switch (target) {
            case 9:
                cGameAssistant.getInstance().init(-1, -1, (byte) 1, cGameUtils.getString(2320), 9, target);
                break;
            case 11:
                cGameAssistant.getInstance().init(offsetX + 668, offsetY + 444, (byte) 3, cGameUtils.getString(2321), 35, target);
                break;
            case 14:
                cGameAssistant.getInstance().init(offsetX + 555, offsetY + 196, (byte) 3, cGameUtils.getString(2319), 81, target);
                break;
            case 7:
                cGameAssistant.getInstance().init(offsetX + 506, offsetY + 433, (byte) 3, cGameUtils.getString(2319), 79, target);
                break;
            case 22:
                cGameAssistant.getInstance().init(offsetX + 272, offsetY + 400, (byte) 3, cGameUtils.getString(2323), 80, target);
                break;
            case 6:
                cGameAssistant.getInstance().init(offsetX + 670, -1, (byte) 3, cGameUtils.getString(2316), 74, target);
                break;
            case 5:
                cGameAssistant.getInstance().init(offsetX + 113, offsetY + 235, (byte) 0, cGameUtils.getString(2316), 76, target);
                break;
            case 10:
                cGameAssistant.getInstance().init(offsetX + 205, offsetY + 428, (byte) 2, cGameUtils.getString(2316), 77, target);
                break;
            case 3:
                cGameAssistant.getInstance().init(offsetX + 326, offsetY + 302, (byte) 2, cGameUtils.getString(2317), 63, target);
                break;
            case 20:
            case 21:
                cGameAssistant.getInstance().init(offsetX + 723, -1, (byte) 1, cGameUtils.getString(2322), 82, target);
                break;
            case 1:
            case 25:
                cGameAssistant.getInstance().init(0, offsetY + 241, (byte) 2, cGameUtils.getString(2316), 71, target);
                break;
            case 4:
                // Kind 4 points at the first condition of card hintIndex whose items are held in
                // the required count, at x 159 for a count of 1 and 284 otherwise; with no
                // condition met nothing is shown.
                MWLibVector entry = (MWLibVector) cardList.elementAt(hintIndex);
                for (int i = 0; i < ((Vector) entry.elementAt(2)).size(); ++i) {
                    MWLibVector condition = (MWLibVector) ((Vector) entry.elementAt(2)).elementAt(i);
                    if (cGameNotice.countItems(condition.getInt(1)) >= condition.getByte(2)) {
                        cGameNotice.selectedId = condition.getShort(0);
                        if (condition.getByte(2) == 1) {
                            cGameAssistant.getInstance().init(offsetX + 159, offsetY + 267, (byte) 0, cGameUtils.getString(2318), 64, target);
                            return;
                        } else {
                            cGameAssistant.getInstance().init(offsetX + 284, offsetY + 267, (byte) 0, cGameUtils.getString(2318), 64, target);
                            return;
                        }
                    }
                }
                break;
            case 13:
                cGameAssistant.getInstance().init(offsetX + 555, offsetY + 392, (byte) 3, cGameUtils.getString(2316), 81, target);
                break;
        }
    }

    /**
     * Moves the assistant and scrolls a list to follow a guide command: 6, 1 and 18 read a slot
     * index from arguments[0], and 20 finds the first matching detail row.
     */
    public static void applyCommand(byte command, String[] arguments) {
        switch (command) {
            case 6:
                // Two slots share each 208 px page. Example: slot 5 scrolls to 5 / 2 * -208 = -416
                // and, being odd, puts the assistant at offsetY + 446.
                cGameNotice.scrollOffset = Integer.parseInt(arguments[0]) / 2 * -208;
                if (Integer.parseInt(arguments[0]) % 2 == 0) {
                    cGameAssistant.getInstance().setY(offsetY + 320 + 21);
                } else {
                    cGameAssistant.getInstance().setY(offsetY + 320 + 105 + 21);
                }
                break;
            case 18:
            case 1:
                if (Integer.parseInt(arguments[0]) == 0) {
                    cGameAssistant.getInstance().setDirection((byte) 2);
                    cGameAssistant.getInstance().setX(sprites[4].GetFrameWidth(277) + 49 + offsetX);
                } else {
                    cGameAssistant.getInstance().setDirection((byte) 3);
                    // Example: slot 2 gives x = 2 * 147 + 44 + offsetX = offsetX + 338.
                    cGameAssistant.getInstance().setX(Integer.parseInt(arguments[0]) * 147 + 49 + offsetX
                            - 26 + 21);
                }
                break;
            case 20:
                // Rows are 170 px tall, or 190 from protocol 9 on.
                int rowHeight = 170;
                if (cConnect.protocolVersion >= 9) {
                    rowHeight += 20;
                }
                for (int i = 0; i < cGameCopy.details.size(); ++i) {
                    MWLibVector entry = (MWLibVector) cGameCopy.details.elementAt(i);
                    if (entry.getByte(7) == 1 && entry.getByte(2) != entry.getByte(3)) {
                        // Two rows per 330 px page, clamped to the content. Example: 5 rows of 170
                        // px with row 4 give -660, clamped to -(850 - 330) = -520, and y = offsetY
                        // + 196 + 680 - 520 = offsetY + 356.
                        cGameCopy.detailScroll = i / 2 * -330;
                        if (cGameCopy.details.size() * rowHeight < 330) {
                            cGameCopy.detailScroll = 0;
                        } else if (-cGameCopy.detailScroll > cGameCopy.details.size() * rowHeight - 330) {
                            cGameCopy.detailScroll = -cGameCopy.details.size()
                                    * rowHeight + 330;
                        }
                        cGameAssistant.getInstance().setY(rowHeight * i + (offsetY + 196)
                                + cGameCopy.detailScroll);
                        break;
                    }
                }
                break;
        }

    }

    /**
     * Queues state for the start of the next updateFrame, which runs the old mode's exit phase,
     * switches mode and then runs the new mode's phase 0; calls within one frame overwrite each
     * other, so the last one wins.
     */
    public static void setPendingState(int state) {
        bonusCount = state;
        stateChanging = true;
        s_bDisableNextRelease = false;
    }

    /**
     * Moves a tracked task within chatLog by type and rebuilds the tip layouts so the list's text
     * follows the new order.
     */
    public static void updateMemberStatus(int index, byte type) {
        MWLibVector entry;
        // Type 4 moves it to the front. Example: index 3 is inserted at 0, which shifts the
        // original to 4, and that one is removed.
        if (type == 4) {
            entry = (MWLibVector) chatLog.elementAt(index);
            chatLog.insertElementAt(entry, 0);
            chatLog.removeElementAt(1 + index);
        } else if (type == 2) {
            // Type 2 moves it before the first task whose status byte is not 4 and starts a 2000
            // ms highlight on its new row.
            for (int i = 0; i < chatLog.size(); ++i) {
                if (((MWLibVector) chatLog.elementAt(i)).getByte(4) != 4) {
                    chatLog.insertElementAt((MWLibVector) chatLog.elementAt(index), i);
                    chatLog.removeElementAt(index + 1);
                    bannerOn = true;
                    bannerIndex = i;
                    break;
                }
            }
        } else if (type == 3) {
            // Type 3 moves it to the end.
            chatLog.insertElementAt((MWLibVector) chatLog.elementAt(index), chatLog.size());
            chatLog.removeElementAt(index);
        }
        buildTipLayouts();
    }

    /**
     * Centers the pad at xInc, yInc; the touch area is 206 x 217 px around it. Example: 100, 370
     * gives (-3, 269, 206, 217).
     */
    public static final void setJoyStickArea(int xInc, int yInc) {
        padX = xInc;
        padY = yInc;
        JoyStickArea = new int[4];
        JoyStickArea[0] = padX - 101 - 2;
        JoyStickArea[1] = padY - 101;
        JoyStickArea[2] = 101 * 2 + 4;
        JoyStickArea[3] = 101 * 2 + 15;
    }

    /**
     * Paints index of sprites[0], passing only the low eight bits of flag.
     */
    public static void paintElement(int index, int flag, int x, int y) {
        sprites[0].PaintAFrame(g, index, flag & 255, x, y, 0);
    }

    public static void fillColorRect(int x, int y, int width, int height, int color) {
        SetColor(color);
        FillRect(x, y, width, height);
    }

    /**
     * Paints a bar frame cut to width out of maxWidth, in two clipped passes so the frame's right
     * end lands where the fill ends.
     */
    public static void paintClippedSprite(int index, int frame, int x, int y, int width, int height, int maxWidth, boolean flag) {
        MWLibSprite sprite = sprites[index];
        if (flag) {
            sprite = altSprites[index];
        }
        int clipWidth = width;
        // Widths over maxWidth are capped, 2 or less draw nothing and 3 to 7 become 8, so a small
        // value still shows the bar's end.
        if (width > maxWidth) {
            clipWidth = maxWidth;
        } else if (width <= 2) {
            clipWidth = 0;
        } else if (width < 8) {
            clipWidth = 8;
        }
        // Example: maxWidth 100 and width 60: the first pass shows x to x + 56, the second paints
        // the frame 40 px to the left and shows x + 4 to x + 64, so the fill covers x to x + 60
        // and ends in the frame's own right edge.
        SetClip(x, y, clipWidth - 4, height);
        sprite.PaintFrame(g, frame, x, y, 0);
        resetClip();
        SetClip(x + 4, y, clipWidth, height);
        sprite.PaintFrame(g, frame, x - (maxWidth - clipWidth), y, 0);
        resetClip();
    }

    public static void paintActorIcon(int frame, int x, int y, int[] view, cActor actor) {
        // World position is converted to pixels (>> 8), scaled by miniMapScaleX/256 (or
        // miniMapScaleY/256), then reduced by the view shift.
        cGameLogin.miniMapSprite.PaintFrame(g, frame, ((actor.worldX >> 8) * miniMapScaleX >> 8 >> view[0]) + x + 3,
                ((actor.worldY >> 8) * miniMapScaleY >> 8 >> view[1]) + (y + 32), 0);
    }

    /**
     * Spawns the records of group 0 of iconTable[iconIndex].
     */
    public static final void spawnActors(int type, int iconIndex, cActor player, cActor target) {
        spawnActorGroup(type, iconIndex, player, target, 0);
    }

    /**
     * Walks ten-short spawn records and creates an actor for each: [0] animation (negative for
     * special records), [1] flags shifted left 17, [2] and [3] extra[0] and extra[1], [4] a
     * distance, [5] extra[2] or a speed, [6] an angle in degrees, [7] a sprite id looked up in
     * paletteA, [8] and [9] extra[6] and extra[7].
     */
    public static void spawnActorGroup(int type, int iconIndex, cActor player, cActor target, int groupNo) {
        int offset = 2;
        int end = iconTable[iconIndex].length;
        // Grouped records: the area after element 1 splits into four equal groups. Example: length
        // 82 gives 20 shorts (two records) per group, so group 2 covers offsets 42 to 61.
        if (iconTable[iconIndex][1] == 1) {
            end = (iconTable[iconIndex].length - 2) / 4;
            offset = 2 + end * groupNo;
            end += offset;
        }
        while (offset < end) {
            cActor spawned = null;
            // Bit 6 of a record's flags becomes flag 8388608 (bit 23); clear, the record makes a
            // plain animated actor; set, a type-14 projectile in the last branch.
            if (iconTable[iconIndex][0 + offset] >= 0 && (iconTable[iconIndex][1 + offset] << 17 & 8388608) == 0) {
                int index = indexOfShort(paletteA, iconTable[iconIndex][7 + offset]);
                if (index != -1) {
                    spawned = createActor(type, index, null, player.worldX, player.worldY);
                    if (spawned == null) {
                        // continue skips the step at the end of the loop, so the offset is
                        // advanced here.
                        offset += 10;
                        continue;
                    }
                    spawned.angle = player.angle;
                    int flag = -1;
                    if (iconTable[iconIndex][2 + offset] == 0
                            && iconTable[iconIndex][3 + offset] == 0) {
                        flag = 1;
                    }
                    spawned.extra[1] = iconTable[iconIndex][3 + offset];
                    if (iconTable[iconIndex][0 + offset] >= 0) {
                        if ((iconTable[iconIndex][1 + offset] << 17 & 8388608) == 0) {
                            spawned.player.SetAnim(iconTable[iconIndex][0 + offset], flag);
                        }
                    } else {
                        spawned.extra[5] = iconTable[iconIndex][0 + offset];
                    }
                    spawned.extra[2] = iconTable[iconIndex][5 + offset];
                    spawned.extra[0] = iconTable[iconIndex][2 + offset];
                    // A positive extra[0] also sets flag 8.
                    if (spawned.extra[0] > 0) {
                        spawned.addFlags(8);
                    }
                    spawned.addFlags(iconTable[iconIndex][1 + offset] << 17);
                    int dx = iconTable[iconIndex][4 + offset]
                            * Math_Cos(Math_DegreeToFixedPointAngle(iconTable[iconIndex][6 + offset])) >> 8;
                    int dy = iconTable[iconIndex][4 + offset]
                            * Math_Sin(Math_DegreeToFixedPointAngle(iconTable[iconIndex][6 + offset])) >> 8;
                    spawned.worldX = player.worldX + (dx << 8);
                    spawned.worldY = player.worldY + (dy << 8);
                    // The offset plus mapIndex and mapIndex2 is kept in extra[3] and extra[4]; the
                    // position itself is set again below.
                    spawned.extra[3] = dx + mapIndex;
                    spawned.extra[4] = dy + mapIndex2;
                    spawned.extra[6] = iconTable[iconIndex][8 + offset];
                    spawned.extra[7] = iconTable[iconIndex][9 + offset];
                    // Flag 1048576 (record bit 3) places the actor on the target, otherwise on the
                    // player; flag 2097152 (record bit 4) makes the one it sits on its owner, and
                    // types 15 to 17 always take the player as owner.
                    if (spawned.hasFlag(1048576) && target != null) {
                        spawned.worldX = target.worldX;
                        spawned.worldY = target.worldY;
                        if (spawned.hasFlag(2097152)) {
                            spawned.owner = target;
                        }
                    } else if (!spawned.hasFlag(1048576) && player != null) {
                        spawned.worldX = player.worldX;
                        spawned.worldY = player.worldY;
                        if (spawned.hasFlag(2097152) || spawned.type == 15 || spawned.type == 16 || spawned.type == 17) {
                            spawned.owner = player;
                        }
                    }
                    // Flag 4194304 (record bit 5) starts it two thirds into the player's bounds,
                    // aimed at the target's center unless the target owns it.
                    if (spawned.hasFlag(4194304) && player != null && target != null) {
                        spawned.worldX = player.worldX + (player.bounds[0] + player.bounds[2]) * 2 / 3;
                        spawned.worldY = player.worldY + (player.bounds[1] + player.bounds[3]) * 2 / 3;
                        if (spawned.hasFlag(2097152)) {
                            spawned.owner = target;
                        } else {
                            spawned.setTarget(target.worldX + (target.bounds[0] + target.bounds[2]) / 2,
                                    target.worldY + (target.bounds[1] + target.bounds[3]) / 2);
                            spawned.owner = null;
                        }
                    }
                    // Mask 983040 covers bits 16 to 19; with none set, worldY moves down one
                    // fixed-point unit.
                    if (!spawned.hasFlag(983040)) {
                        ++spawned.worldY;
                    }
                }
            } else if (iconTable[iconIndex][0 + offset] < 0) {
                // A special record with animation -1 starts script 5 with 500, without vibration.
                if (Math_Abs(iconTable[iconIndex][0 + offset]) + 10 == 11) {
                    startScript(5, 500, false);
                }
            } else {
                spawned = createActor(14, -1, null, player.worldX, player.worldY);
                if (spawned == null) {
                    offset += 10;
                    continue;
                }
                spawned.angle = player.angle;
                // The projectile's vertical offset uses half the distance (>> 9), and both offsets
                // turn toward the target.
                int dx = iconTable[iconIndex][4 + offset]
                        * Math_Cos(Math_DegreeToFixedPointAngle(iconTable[iconIndex][6 + offset])) >> 8;
                int dy = iconTable[iconIndex][4 + offset]
                        * Math_Sin(Math_DegreeToFixedPointAngle(iconTable[iconIndex][6 + offset])) >> 9;
                if (target.worldX - player.worldX < 0) {
                    dx = -dx;
                }
                if (target.worldY - player.worldY < 0) {
                    dy = -dy;
                }
                spawned.worldX = player.worldX + (dx << 8);
                spawned.worldY = player.worldY + (dy << 8);
                spawned.extra[2] = 1;
                spawned.extra[3] = iconTable[iconIndex][0 + offset];
                spawned.extra[1] = iconTable[iconIndex][2 + offset];
                spawned.extra[4] = dx;
                spawned.extra[5] = dy;
                spawned.extra[8] = 0;
                // extra[9] is the step count, the horizontal pixel distance over the speed plus 2;
                // extra[6] and extra[7] are the pixels per step. Example: 300 px at speed 10 gives
                // 32 steps of 9 px.
                spawned.extra[9] = (Math_Abs(player.worldX - target.worldX) >> 8)
                        / iconTable[iconIndex][5 + offset] + 2;
                spawned.extra[6] = (target.worldX - player.worldX >> 8) / spawned.extra[9];
                spawned.extra[7] = (target.worldY - player.worldY >> 8) / spawned.extra[9];
                spawned.extra[10] = 0;
            }
            offset += 10;
            // Types 15 to 17 go to the player's childQueue; other types go to pendingQueue only
            // while attacking.
            if (type == 15 || type == 16 || type == 17) {
                ((cEnemy) player).childQueue.push(spawned);
                continue;
            }
            if (cGameSocial.attacking) {
                ((cEnemy) player).pendingQueue.push(spawned);
            }
        }
    }

    /**
     * With playerType 0 only, spawns group 0 of type's row as type 17 around character.
     */
    public static void spawnEnemyTrigger(int size, int type, cEnemy character) {
        if (playerType == 0) {
            int index = findRowIndex(type);
            if (index != -1 && character != null) {
                spawnActors(17, index, character, null);
            }
        }
    }

    /**
     * Starts only when no script runs and menuPage has run out; both counts take i, menuPage takes
     * j, and k adds a vibration.
     */
    static void startScript(int i, int j, boolean k) {
        if (scriptState == 0 && menuPage <= 0) {
            scriptState = 1;
            diamondCount = i;
            coinCount = i;
            menuPage = j;
            if (k) {
                vibrate();
            }
        }
    }

    /**
     * Queues a one-part notice: it sends nothing over the network, and cmd is the colour of data.
     * The state {0, 300, 0} starts it appearing for 300 ms.
     */
    public static void sendMessage(int cmd, String data) {
        Vector optional = new Vector();
        optional.addElement(new int[]{0, 300, 0});
        optional.addElement(new Integer(cmd));
        optional.addElement(data);
        pushQueue(optional);
    }

    /**
     * Queues a two-part notice: data1 in colour cmd followed by data2 in colour result.
     */
    public static void showPopup(int cmd, String data1, int result, String data2, boolean send) {
        Vector message = new Vector();
        message.addElement(new int[]{0, 300, 0});
        message.addElement(new Integer(cmd));
        message.addElement(data1);
        message.addElement(new Integer(result));
        message.addElement(data2);
        pushQueue(message);
    }

    /**
     * Spawns group 0 of iconIndex as type 5 effects between player and target.
     */
    public static final void spawnActorPair(int iconIndex, cActor player, cActor target) {
        spawnActors(5, iconIndex, player, target);
    }

    /**
     * Spawns a type 5 effect for every record of iconTable[iconIndex]: at ex[8], ex[9] when enemy
     * is null, or on the enemy under a label that replaces its previous one; ex then overrides
     * extra[0..7].
     */
    public static void spawnEnemyActors(int iconIndex, cEnemy enemy, int[] ex) {
        for (int offset = 2; offset < iconTable[iconIndex].length; offset += 10) {
            cActor actor = null;
            String label = null;
            if (enemy == null) {
                int index = indexOfShort(paletteA, iconTable[iconIndex][7 + offset]);
                if (index == -1) {
                    continue;
                }
                actor = createActor(5, index, null, ex[8], ex[9]);
                if (actor == null) {
                    continue;
                }
                actor.player.GetSprite().SetCurrentPalette(iconTable[iconIndex][8 + offset]);
                // Loop -1 repeats the animation; it is used for [3] of -1 or above 0, the latter
                // kept in extra[1], while [3] of 0 plays once.
                int loop = 1;
                if (iconTable[iconIndex][3 + offset] == -1) {
                    loop = -1;
                } else if (iconTable[iconIndex][3 + offset] == 0) {
                    loop = 1;
                    actor.extra[1] = 0;
                } else {
                    actor.extra[1] = iconTable[iconIndex][3 + offset];
                    loop = -1;
                }
                actor.player.SetAnim(iconTable[iconIndex][0 + offset], loop);
                actor.extra[2] = iconTable[iconIndex][5 + offset];
                actor.extra[0] = iconTable[iconIndex][2 + offset];
                if (actor.extra[0] > 0) {
                    actor.addFlags(8);
                }
                actor.addFlags(iconTable[iconIndex][1 + offset] << 17);
                int dx = iconTable[iconIndex][4 + offset]
                        * Math_Cos(Math_DegreeToFixedPointAngle(iconTable[iconIndex][6 + offset])) >> 8;
                int dy = iconTable[iconIndex][4 + offset]
                        * Math_Sin(Math_DegreeToFixedPointAngle(iconTable[iconIndex][6 + offset])) >> 9;
                actor.extra[3] = dx;
                actor.extra[4] = dy;
                actor.extra[6] = iconTable[iconIndex][8 + offset];
            } else {
                // Example: enemy text "foe", iconIndex 12 and the first record give label
                // "foe120"; an actor already holding that label goes to state -2.
                label = enemy.text + iconIndex + (offset - 2) / 10;
                cActor existing = cGameUtils.getLabelActor(label);
                if (existing != null) {
                    existing.changeState(-2);
                }
                int index = indexOfShort(paletteA, iconTable[iconIndex][7 + offset]);
                if (index != -1) {
                    actor = createActor(5, index, label, enemy.worldX, enemy.worldY);
                }
                if (actor == null) {
                    continue;
                }
            }
            if (enemy != null) {
                actor.angle = enemy.angle;
                int loop = 1;
                if (iconTable[iconIndex][3 + offset] == -1) {
                    loop = -1;
                } else if (iconTable[iconIndex][3 + offset] == 0) {
                    loop = 1;
                    actor.extra[1] = 0;
                } else {
                    actor.extra[1] = iconTable[iconIndex][3 + offset];
                    loop = -1;
                }
                actor.player.SetAnim(iconTable[iconIndex][0 + offset], loop);
                actor.extra[2] = iconTable[iconIndex][5 + offset];
                actor.extra[0] = iconTable[iconIndex][2 + offset];
                if (actor.extra[0] > 0) {
                    actor.addFlags(8);
                }
                actor.addFlags(iconTable[iconIndex][1 + offset] << 17);
                actor.owner = enemy;
                int dx = iconTable[iconIndex][4 + offset]
                        * Math_Cos(Math_DegreeToFixedPointAngle(iconTable[iconIndex][6 + offset])) >> 8;
                int dy = iconTable[iconIndex][4 + offset]
                        * Math_Sin(Math_DegreeToFixedPointAngle(iconTable[iconIndex][6 + offset])) >> 9;
                actor.extra[3] = dx;
                actor.extra[4] = dy;
                actor.extra[6] = iconTable[iconIndex][8 + offset];
                if (actor.hasFlag(4194304)) {
                }
            }
            // Entries of ex that are -1 keep the record's values; a record with [3] of 0 keeps
            // extra[1] at 0 whatever ex holds.
            if (ex != null) {
                for (int i = 0; i < 8; ++i) {
                    if (ex[i] != -1) {
                        actor.extra[i] = ex[i];
                    }
                }
                if (iconTable[iconIndex][3 + offset] == 0) {
                    actor.extra[1] = 0;
                }
            }
            if (!actor.hasFlag(983040)) {
                ++actor.worldY;
            }
        }
    }

    /**
     * Builds the wrapped text of the first flag1 tasks only to count its lines, then places the
     * guide arrow after the last line (guideY) and lets it show.
     */
    public static void showChoices(int flag1, boolean flag2) {
        hintFlag = 0;
        // No arrow at all at level 12 or more with flag2, at level 25 or more, with a pending
        // assist action, or with a single task above level 13.
        if (flag2 && hero.level >= 12 || hero.level >= 25 || cGameAssist.pendingAction != 0 || chatLog != null &&
                chatLog.size() == 1 && hero.level > 13) {
            return;
        }
        selectedRow = flag1;
        // -1 means no rows, so the hint points at 134, the box under the list.
        if (flag1 == -1) {
            readyFlag = true;
            guideY = 134;
            return;
        }
        int lineCount = 0;
        for (int i = 0; i < flag1; ++i) {
            MWLibVector task = (MWLibVector) chatLog.elementAt(i);
            Vector lines = new Vector();
            String text = task.getUTF(1) + "\n";
            for (int j = 5; j < task.size(); ++j) {
                MWLibVector goal = (MWLibVector) task.elementAt(j);
                // A finished goal in a task with status 2 turns the task into a report to its NPC
                // (string 2063 when the name is empty) and skips the remaining goals; otherwise
                // the goal is listed in the finished colour.
                if (goal.getShort(2) == goal.getShort(3)) {
                    if (task.getByte(4) == 2) {
                        String npcName = task.getUTF(3);
                        if (npcName.equals("")) {
                            text += cGameGoods.wrapTagged(cGameUtils.getString(340)
                                    + '['
                                    + cGameUtils.getString(2063)
                                    + ']', -16711894, -16777216);
                        } else {
                            text += cGameGoods.wrapTagged(cGameUtils.getString(340)
                                    + '[' + npcName + ']', -16711894, -16777216);
                        }
                        break;
                    }
                    text += cGameGoods.wrapTagged(goal.getUTF(1) + "(" + goal.getShort(2) + "/"
                            + goal.getShort(3) + ")", -16711894, -16777216);
                    if (j + 1 < task.size()) {
                        text += '\n';
                    }
                } else if (task.getByte(4) == 4) {
                    text += cGameGoods.wrapTagged(goal.getUTF(1) + "(" + goal.getShort(2) + "/"
                            + goal.getShort(3) + ")", -65536, -16777216);
                    if (j + 1 < task.size()) {
                        text += '\n';
                    }
                } else {
                    // An unfinished goal of a normal task sets hintFlag to 1, which holds back
                    // updateGuideTimer's arrow while the hero walks a path.
                    if (hintFlag == 0) {
                        hintFlag = 1;
                    }
                    text += cGameGoods.wrapTagged(goal.getUTF(1) + "(" + goal.getShort(2) + "/"
                            + goal.getShort(3) + ")", -1, -16777216);
                    if (j + 1 < task.size()) {
                        text += '\n';
                    }
                }
            }
            strFmtReset(lines, 0, 0);
            strFmtText(lines, text, 180, 26);
            lineCount += strFmtGetLines(lines);
        }
        readyFlag = true;
        if (lineCount == 0) {
            guideY = 134;
            return;
        }
        // The hint points at the rows' last line: 26 px per wrapped line beyond the first. For
        // example, 3 lines give 108 + 52 = 160.
        guideY = 108 + (lineCount - 1) * 26;
    }

    /**
     * Unpacks bytes and keeps the array as actionTable (0) or secondaryTable (1); a null result
     * leaves both unchanged.
     */
    public static void loadTable(int index, byte[] bytes) {
        Object data = MWLib.Pack_ReadArray(bytes);
        if (data == null) {
            return;
        }
        switch (index) {
            case 0:
                actionTable = (short[]) data;
                break;
            case 1:
                secondaryTable = (short[]) data;
                break;
        }
    }

    /**
     * Queues text as a notice in colour -655.
     */
    public static void sendText(String text) {
        sendMessage(-655, text);
    }

    /**
     * Splits text into lines with cGameGetPhoneMessage and sends message 3001: a count short, then
     * each line as a length-prefixed string from Mem_SetString.
     */
    public static void sendPhoneMessage(String text, int size) {
        cGameGetPhoneMessage message = new cGameGetPhoneMessage(text, size);
        phoneLines = message.getInfo();

        int offset = Mem_SetShort(MWLibConnect.temp_byte, 0, (short) phoneLines.length);
        for (int i = 0; i < phoneLines.length; ++i) {
            offset = Mem_SetString(MWLibConnect.temp_byte, offset, phoneLines[i]);
        }
        sendMessage((short) 3001, offset);
    }

    public static void logError(String message, Exception e) {
    }

    /**
     * Appends to pendingNotices; promoteNotice shows at most one every 200 ms.
     */
    public static void pushQueue(Vector v) {
        pendingNotices.push(v);
    }

    public static void paintSprite(MWLibSprite sprite, int index, int palette, int left, int top) {
        sprite.PaintAFrame(g, index, palette & 255, left, top, 0);
    }

    /**
     * Paints baseIndex, then clipIndex clipped to count / totalWidth of its width, and restores
     * the caller's clip. Example: a 60 px frame with 30 of 120 shows 15 px; totalWidth 0 shows the
     * whole frame.
     */
    public static void paintSpriteClipped(MWLibSprite sprite, int clipIndex, int baseIndex, int count, int totalWidth, int left, int top) {
        int clipX = GetClipX();
        int clipY = GetClipY();
        int clipW = GetClipWidth();
        int clipH = GetClipHeight();
        sprite.PaintFrame(g, baseIndex, left, top, 0);
        int frameWidth = sprite.GetFrameWidth(baseIndex);
        SetClip(left, top, totalWidth != 0 ? count * frameWidth / totalWidth : frameWidth, sprite.GetFrameHeight(baseIndex));
        sprite.PaintFrame(g, clipIndex, left, top, 0);
        SetClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Counts labels of smallOffsetType so later ones spread sideways; updateEffects decrements it
     * for atValue labels.
     */
    public static int actorCount;

    public static int camMinX;

    public static int camMaxX;

    public static int camMinY;

    public static int camMaxY;

    /**
     * Vertical draw shift of the map in pixels; paintMap draws the tiles that far up and paints
     * the black border when it is not 0.
     */
    public static int lootTimer;

    public static int goodsCount;

    public static int itemFlagsL;

    public static int itemFlagsM;

    /**
     * Floating labels made by spawnEnemyActor; updateEffects moves and expires them and
     * drawFloatingLabels draws them.
     */
    public static MWLibQueue actorQueue;

    /**
     * Counts labels of largeOffsetType; from the second one on they spread sideways.
     */
    public static int eventCount;

    /**
     * Extra width of the trailing bar behind the hero's health in paintPanel; it shrinks by one
     * per frame.
     */
    public static int barAnim;

    /**
     * Icon grid paintRewards draws row by row; 0 marks an empty cell.
     */
    public static int[][] itemTable;

    /**
     * Rows of the reward dialog: [0] the command byte sent when chosen, [1] a server string id for
     * the label, [4] milliseconds before it can be chosen (protocol 7 on).
     */
    public static int[][] entityRows;

    public static Vector dialogLines;

    public static Vector dialogParts;

    public static boolean entityReady;

    public static boolean isDialogSkippable;

    public static int[] dialogOffsetsX;

    public static int[] dialogOffsetsY;

    public static byte itemSet;

    /**
     * Items of the right-hand store grid (two columns), each MWLibItem read through the last
     * entries of m_data.
     */
    public static Vector bagItems2;

    /**
     * Items of the left-hand store column, shown from protocol 6.
     */
    public static Vector goodsListA;

    public static int buyCount;

    /**
     * Store countdown in milliseconds; formatCountdown shows it, and updateGameFrame lets it run
     * on to -3000 before sending 2103 once.
     */
    public static int countdownMs;

    /**
     * Selected index in bagItems2, -1 for none; choosing in one list sets the other's index to -1.
     */
    public static int bagSelected;

    /**
     * Selected index in goodsListA, -1 for none.
     */
    public static int priceMax;

    /**
     * Vertical scroll of the left column, which is 130 px per item.
     */
    public static int discount;

    /**
     * Formatted price text per bagItems2 entry, made by onItemListLoaded in the same order.
     */
    public static Vector bagTextList;

    /**
     * Formatted price text per goodsListA entry, made by buildStoreItemList in the same order.
     */
    public static Vector doneList;

    public static int bagScroll;

    public static cGameTryOn tryOnView;

    /**
     * True while the try-on preview is open; drawGoodsPanels paints it and updateGameFrame updates
     * it.
     */
    public static boolean flashOn;

    public static int detailScroll;

    /**
     * True while an item's detail view is open over the store.
     */
    public static boolean blinkOn;

    /**
     * Set once message 2103 has gone out for the current countdown.
     */
    public static boolean timeoutSent;

    public static byte[][] byteData;

    /**
     * Label types spawnEnemyActor compares against: the first two spread labels sideways, the last
     * two still or randomize a label's motion.
     */
    public static int largeOffsetType;

    public static int smallOffsetType;

    public static int noSpreadType;

    public static int randomSpreadType;

    static int[] bagSlotOffsets;

    /**
     * True while the store overlay is open; updateFrame then runs updateGameFrame before the
     * state, and paintScreen draws the panels.
     */
    public static boolean alertOn;

    /**
     * 0 when the last choice came from the right grid, 1 when it came from the left column.
     */
    public static byte codeByte;

    // maps the enemy's facing angle to one of four directions before spawning
    public static void fireAtEnemy(cEnemy enemy, int type, cActor owner) {
        int spriteId = findRowIndex(type);
        if (spriteId >= 0) {
            // Example: angle 100 gives 1, 200 gives 2, 300 gives 3 and 10 gives 0; a negative
            // angle keeps a negative remainder and falls to 0.
            int dir = enemy.angle % 360;
            if (dir >= 135 && dir <= 225) {
                dir = 2;
            } else if (dir > 45 && dir < 135) {
                dir = 1;
            } else if (dir > 225 && dir < 315) {
                dir = 3;
            } else if (dir >= 315 || dir <= 45) {
                dir = 0;
            }
            spawnActorGroup(5, spriteId, enemy, owner, dir);
        }
    }

    /**
     * Queues a floating label over the enemy's top edge. Despite their names, x picks the font
     * (params[7]), y is the horizontal offset (params[3]) and z less 28 the vertical one
     * (params[4]).
     */
    public static void spawnEnemyActor(cEnemy enemy, String itemId, int type, int dir, int x, int y, int z, int vx, int vy) {
        if (actorQueue == null) {
            actorQueue = new MWLibQueue();
        }
        cActor actor = new cActor();
        actor.elapsed = 0;
        enemy.computeRect(enemy.bounds);
        actor.worldY = cActor.scratchRect[1];
        actor.worldX = enemy.worldX;
        actor.params = new int[10];
        // updateEffects moves the label through extra, drawFloatingLabels draws it from params.
        actor.extra = actor.params;
        actor.text = itemId;
        actor.params[0] = type;
        actor.params[2] = dir;
        actor.params[7] = x;
        actor.params[3] = y;
        actor.params[4] = z - 28;
        // A nonzero speed is jittered by a random amount within a quarter of itself, so 40 ends up
        // near 30 to 50.
        if (vx != 0) {
            int absVx = MWLib.Math_Abs(vx);
            vx += MWLib.Math_Rand(-(absVx >> 2), absVx >> 2);
        }
        if (vy != 0) {
            int absVy = MWLib.Math_Abs(vy);
            vy += MWLib.Math_Rand(-(absVy >> 2), absVy >> 2);
        }

        // spread depends on type
        if (type == noSpreadType) {
            // noSpreadType keeps the label still.
            vx = 0;
            vy = 0;
        } else if (type == randomSpreadType) {
            // randomSpreadType moves the start up to 30 px either way and up to 30 px upward, and
            // puts a random value in params[9].
            int ranx = MWLib.Math_Rand(-30, 30);
            actor.params[3] += ranx;
            ranx = MWLib.Math_Rand(-30, 0);
            actor.params[4] += ranx;
            actor.params[9] = MWLib.Math_Rand(-10, 10);
        }

        // Speeds are stored times 256; params[8] keeps half of the horizontal one.
        actor.params[5] = vx << 8;
        actor.params[6] = vy << 8;
        actor.params[8] = actor.params[5] >> 1;

        // From the second label of largeOffsetType on, the x offset is a random -20 to 20 pushed
        // 70 px further out, so labels fall on either side; smallOffsetType does the same with 20
        // px while actorCount is above 0.
        if (type == largeOffsetType) {
            if (eventCount > 0) {
                actor.params[3] = MWLib.Math_Rand(-20, 20);
                if (actor.params[3] < 0) {
                    actor.params[3] -= 70;
                } else {
                    actor.params[3] += 70;
                }
            }
            eventCount++;
        } else if (type == smallOffsetType) {
            if (actorCount > 0) {
                actor.params[3] = MWLib.Math_Rand(-20, 20);
                if (actor.params[3] < 0) {
                    actor.params[3] -= 20;
                } else {
                    actor.params[3] += 20;
                }
            }
            actorCount++;
        }
        actorQueue.push(actor);
    }

    // maps the enemy's facing angle to one of four directions before spawning
    public static void fireAtEnemyIfVisible(cEnemy enemy, cActor owner) {
        // With setting bit 10 at 1, only effects that involve the hero are shown; the row comes
        // from enemy.tag.
        if (cGameAssist.getBit(cGameSystem.settingFlags, 10) == 0 || enemy == hero || owner == hero) {
            int spriteId = findRowIndex(enemy.tag);
            if (spriteId >= 0) {
                int dir = enemy.angle % 360;
                if (dir >= 135 && dir <= 225) {
                    dir = 2;
                } else if (dir > 45 && dir < 135) {
                    dir = 1;
                } else if (dir > 225 && dir < 315) {
                    dir = 3;
                } else if (dir >= 315 || dir <= 45) {
                    dir = 0;
                }
                spawnActorGroup(5, spriteId, enemy, owner, dir);
            }
        }
    }

    // switches the display to the given form
    public static void showForm(cForm screen) {
        s_display.setCurrent(screen);
    }

    // sends a message carrying the first payloadLength bytes of the shared buffer
    public static void sendMessage(short msgType, int payloadLength) {
        // A length of 0 sends an empty payload; a negative length sends nothing.
        if (payloadLength >= 0) {
            MWLibMessage msg = new MWLibMessage(msgType);
            msg.m_data = new byte[payloadLength];
            System.arraycopy(MWLibConnect.temp_byte, 0, msg.m_data, 0, payloadLength);
            s_connect.SendMessage(msg);
        }
    }

    /**
     * Paints from sprites[5] instead of sprites[0] when flag is set, with the low eight bits of
     * index.
     */
    public static void paintFrame(boolean flag, int frame, int index, int x, int y) {
        MWLibSprite sprite = sprites[0];
        if (flag) {
            sprite = sprites[5];
        }
        sprite.PaintAFrame(g, frame, index & 0xFF, x, y, 0);
    }

    /**
     * Screens wider than 900 or taller than 530 always paint the panels.
     */
    public static void updateWithFlag(boolean flag1, boolean flag2) {
        paintGame(flag1, isLargeScreen() ? true : flag2);
    }

    /**
     * An empty array leaves itemTable unchanged.
     */
    public static void setRowTable(int[][] items) {
        if (items.length != 0) {
            itemTable = items;
        }
    }

    /**
     * Sorts (key, value) pairs in place by key, smallest first, moving each value with its key.
     * Example: {3, 7, 1, 9} becomes {1, 9, 3, 7}.
     */
    public static int[] sortPairs(int[] ary) {
        for (int i = 0; i < ary.length; i += 2) {
            int lowestData = ary[i];
            for (int j = i; j < ary.length; j += 2) {
                if (i != j && lowestData > ary[j]) {
                    int temp = ary[j];
                    ary[j] = lowestData;
                    ary[i] = temp;
                    int pairTemp = ary[j + 1];
                    ary[j + 1] = ary[i + 1];
                    ary[i + 1] = pairTemp;
                    lowestData = temp;
                }
            }
        }
        return ary;
    }

    /**
     * Runs the hero's pet transformation: taskState 2 is a 2000 ms start, then 1 until taskTimer
     * passes cGameRole.petIndex milliseconds, then 0; a press on control 8 of UI 14 in mode 9 asks
     * to start or end it.
     */
    public static void updateHeroState() {
        if (hero.taskState != 0) {
            hero.taskTimer += s_game_frameDT;
        }
        switch (hero.taskState) {
            case 1:
                if (hero.taskTimer > cGameRole.petIndex) {
                    hero.taskState = 0;
                }
                break;
            case 2:
                hero.startTimer += s_game_frameDT;
                if (hero.startTimer >= 2000) {
                    hero.taskState = 1;
                }
                break;
        }
        if ((cGameUI.isTouchPressed()) && (mode == 9)) {
            if (!hero.hasFlag(8192)) {
                // To start, the hero needs canUseSkillA, taskState 0 and a gameMode other than 9;
                // with no active pet string 1472 is shown instead of sending 1135.
                if ((!hero.canUseSkillA) || (hero.taskState != 0) || (gameMode == 9)) {
                    return;
                }
                cUIComponent ctrl = cGameUI.getComponent(14, 0, 8);
                if (cGameUI.isTouchPressInRect(ctrl.getScreenX(), ctrl.getScreenY(), ctrl.width, ctrl.height, true)) {
                    if (cGameRole.activePetId != -1) {
                        s_connect.SendMessage((short) 1135);
                    } else {
                        showForm(cGameUtils.getString(1472));
                    }
                    cGameUI.resetPointer();
                }
            } else {
                // Ending (flag 8192 set) is refused during the 2000 ms start; the hero is reset
                // locally before 1136 is sent.
                if (hero.taskState != 2) {
                    cUIComponent ctrl = cGameUI.getComponent(14, 0, 8);
                    if (cGameUI.isTouchPressInRect(ctrl.getScreenX(), ctrl.getScreenY(), ctrl.width, ctrl.height, true)) {
                        cancelTask();
                        hero.taskActive = false;
                        s_connect.SendMessage((short) 1136);
                    }
                }
            }
        }
    }

    /**
     * Puts back the default attribute table and the hero's own form, and clears canUseSkillA.
     */
    public static void cancelTask() {
        cGameRole.activeTable = cGameRole.defaultTable;
        cGameRole.curPetIndex = 0;
        cGameAssist.pageIndex = 0;
        cGameAssist.pageBase = 0;
        cGameRole.pendingTask = null;
        hero.reset();
        cGameUI.selectContainer(14, 0);
        cGameUI.resetPointer();
        barAnim = 0;
        hero.canUseSkillA = false;
    }

    /**
     * Switches to the pet's attribute table and model, keeps move modes 1 and 2 and resets any
     * other to 0, and starts the 2000 ms start phase.
     */
    public static void startTask() {
        cGameRole.activeTable = cGameRole.petAttributeTable;
        cGameRole.curPetIndex = 0;
        cGameAssist.pageIndex = 0;
        cGameAssist.pageBase = 2;
        hero.transform(hero.petModelId);
        cGameAssist.rebuildSlots(cGameRole.petAttributeTable);
        barAnim = 0;
        if ((hero.moveMode == 1) || (hero.moveMode == 2)) {
            hero.setMoveMode(hero.moveMode);
        } else {
            hero.setMoveMode(0);
        }
        hero.taskState = 2;
        hero.startTimer = 0;
        hero.taskTimer = 0;
    }

    /**
     * Ends the reward dialog: drops its rows and their labels in server string container 1, the
     * formatted lines and the part offsets.
     */
    public static void clearGameData() {
        if (entityRows != null) {
            int i = entityRows.length;
            for(int j = 0; j < i; j++) {
                /* drops the server string registered for each row */
                ServerStringContainer_Get(1).remove(entityRows[j][1]);
            }
        }
        descText.removeAllElements();
        dialogLines = null;
        entityRows = null;
        isDialogSkippable = false;
        entityReady = false;
        dialogParts = null;
        dialogOffsetsX = null;
        dialogOffsetsY = null;
    }

    /**
     * Opens the store on the left column: resets selection and scroll state, turns the overlay on
     * and formats a price text for every goodsListA item into doneList, in the same order.
     */
    public static void buildStoreItemList() {
        canUseJoyStick = false;
        priceMax = -1;
        discount = 0;
        cGameUI.selectContainer(78, 0);
        if (doneList == null) {
            doneList = new Vector();
        }
        else {
            doneList.removeAllElements();
        }
        alertOn = true;
        blinkOn = false;
        flashOn = false;
        String s2 = (new StringBuilder("[\\I]")).append('\004').append('\005').append("[I]").toString();
        for (int i = 0; i < goodsListA.size(); i++)
        {
            MWLibItem item = (MWLibItem)goodsListA.elementAt(i);
            String s = "";
            // The entry four from the end of m_data is shown after string 1992 only when it
            // differs from the entry three from the end, which always follows string 1995;
            // otherwise the first line is left blank.
            if (item.m_data[item.m_data.length - 3] != item.m_data[item.m_data.length - 4]) {
                s = (new StringBuilder(s)).append(cGameGoods.wrapTagged(cGameUtils.getString(1992), -1, 0xff000000)).toString();
                s = (new StringBuilder(s)).append(s2).toString();
                s = (new StringBuilder(s)).append(cGameGoods.wrapTagged((new StringBuilder("")).append(item.m_data[item.m_data.length - 4]).toString(), -1, 0xff000000)).toString();
                s = (new StringBuilder(s)).append('\n').toString();
            }
            else {
                s = (new StringBuilder(s)).append('\n').toString();
            }
            s = (new StringBuilder(s)).append(cGameGoods.wrapTagged(cGameUtils.getString(1995), -139720, 0xff000000)).toString();
            s = (new StringBuilder(s)).append(s2).toString();
            s = (new StringBuilder(s)).append(cGameGoods.wrapTagged((new StringBuilder("")).append(item.m_data[item.m_data.length - 3]).toString(), -11731001, 0xff000000)).toString();
            s = (new StringBuilder(s)).append("  ").toString();
            Vector formatted = new Vector();
            strFmtReset(formatted, 0, 0);
            // Each text is wrapped at 170 px with 26 px lines.
            strFmtText(formatted, s, 170, 26);
            doneList.addElement(formatted);
        }
        cGameGoods.pendingRefresh = true;
        cGameGoods.openGoodsPanelAt((int[][])null, offsetX + 300, offsetY + 90, 283, 350);
        resetInput();
    }

    /**
     * The same for the right grid: formats bagItems2 into bagTextList and starts the selection
     * animation both store lists draw.
     */
    public static void onItemListLoaded() {
        canUseJoyStick = false;
        bagScroll = 0;
        detailScroll = 0;
        cGameUI.selectContainer(78, 0);
        bagSelected = -1;
        alertOn = true;
        blinkOn = false;
        flashOn = false;
        cGameNotice.companionPlayer = new MWLibPlayer(sprites[3], 0, 0);
        cGameNotice.companionPlayer.SetAnim(0, -1);
        bagTextList = new Vector();
        String s2;
        // itemSet picks one of two tag strings put between each label and its value.
        if (itemSet == 0) {
            s2 =  (new StringBuilder("[\\I]")).append('\004').append('\005').append("[I]").toString();
        } else {
            s2 = (new StringBuilder("[\\I]")).append('\004').append('\001').append("[I]").toString();
        }

        for (int i = 0; i < bagItems2.size(); i++)
        {
            MWLibItem item = (MWLibItem)bagItems2.elementAt(i);
            String s;
            String s1 = "";
            // The first line also shows when the entry two from the end is 2.
            if (item.m_data[item.m_data.length - 2] == 2 || item.m_data[item.m_data.length - 3] != item.m_data[item.m_data.length - 4]) {
                s1 = (new StringBuilder(s1)).append(cGameGoods.wrapTagged(cGameUtils.getString(1992), -1, 0xff000000)).toString();
                s1 = (new StringBuilder(s1)).append(s2).toString();
                s1 = (new StringBuilder(s1)).append(cGameGoods.wrapTagged((new StringBuilder("")).append(item.m_data[item.m_data.length - 4]).toString(), -1, 0xff000000)).toString();
                s1 = (new StringBuilder(s1)).append('\n').toString();
            } else {
                s1 = (new StringBuilder(s1)).append('\n').toString();
            }
            s1 = (new StringBuilder(s1)).append(cGameGoods.wrapTagged(cGameUtils.getString(1995), -139720, 0xff000000)).toString();
            s1 = (new StringBuilder(s1)).append(s2).toString();
            s1 = (new StringBuilder(s1)).append(cGameGoods.wrapTagged((new StringBuilder("")).append(item.m_data[item.m_data.length - 3]).toString(), -11731001, 0xff000000)).toString();
            s1 = (new StringBuilder(s1)).append("  ").toString();
            s = s1;
            Vector formatted = new Vector();
            strFmtReset(formatted, 0, 0);
            strFmtText(formatted, s, 170, 26);
            bagTextList.addElement(formatted);
        }
        cGameGoods.pendingRefresh = true;
        cGameGoods.openGoodsPanelAt((int[][])null, offsetX + 300, offsetY + 90, 283, 350);
        resetInput();
    }

    /**
     * Closes the store overlay, applying the try-on preview first if there is one, and gives the
     * joystick back.
     */
    public static void endItemMode() {
        bagSelected = 0;
        selectedOption = 0;
        bagItems2 = null;
        itemSet = 0;
        alertOn = false;
        blinkOn = false;
        if (tryOnView != null) {
            tryOnView.apply();
            tryOnView = null;
        }
        canUseJoyStick = true;
        cGameUI.isPaused = false;
    }

    /**
     * Per-frame update of the store overlay: tab keys, then the detail view or the grids, and the
     * countdown.
     */
    public static void updateGameFrame() {
        cGameUI.paintUi(78);
        if (cGameUI.clicked) {
            switch(cGameUI.keyCode) {
                case 0:
                    // keyCode 0..5 picks the store tab. From protocol 6 it is the key code itself.
                    // Before that keys 1..5 map to 2, 3, 5, 6, 7, and key 0 gives 0.
                    selectedOption = cGameUI.keyCode;
                    cGameUI.refreshPanel();
                    break;
                case 1:
                    if (cConnect.protocolVersion >= 6) {
                        selectedOption = cGameUI.keyCode;
                    } else {
                        selectedOption = 2;
                    }
                    cGameUI.refreshPanel();
                    break;
                case 2:
                    if (cConnect.protocolVersion >= 6) {
                        selectedOption = cGameUI.keyCode;
                    } else {
                        selectedOption = 3;
                    }
                    cGameUI.refreshPanel();
                    break;
                case 3:
                    if (cConnect.protocolVersion >= 6) {
                        selectedOption = cGameUI.keyCode;
                    } else {
                        selectedOption = 5;
                    }
                    cGameUI.refreshPanel();
                    break;
                case 4:
                    if (cConnect.protocolVersion >= 6) {
                        selectedOption = cGameUI.keyCode;
                    } else {
                        selectedOption = 6;
                    }
                    cGameUI.refreshPanel();
                    break;
                case 5:
                    if (cConnect.protocolVersion >= 6) {
                        selectedOption = cGameUI.keyCode;
                    } else {
                        selectedOption = 7;
                    }
                    cGameUI.refreshPanel();
                    break;
                // Key 6 closes the store and key 7 opens the goods page.
                case 6:
                    endItemMode();
                    break;
                case 7:
                    cGameUI.openGoodsPage();
                    break;
            }
        }
        if (cGameUI.isPaused) {
            cGameUI.isPaused = false;
            cGameUI.openGoodsPage();
        }
        if (blinkOn) {
            handleDetailTouch();
            if (tryOnView != null) {
                if (flashOn) {
                    tryOnView.update();
                }
            }
            // From protocol 6 the countdown runs on to -3000 ms, three seconds past zero, and
            // message 2103 then goes out once.
            if (cConnect.protocolVersion >= 6) {
                if (countdownMs > -3000) {
                    countdownMs -= s_game_frameDT;
                }
                if (!timeoutSent && countdownMs <= -3000) {
                    timeoutSent = true;
                    sendMessage((short) 2103, 0);
                }
                handleStoreTouch();
            }
        } else {
            if (tryOnView != null) {
                if (flashOn) {
                    tryOnView.update();
                }
            }
            handleBagTouch();
            handleBagTouchList();
            if (cConnect.protocolVersion >= 6) {
                if (countdownMs > -3000) {
                    countdownMs -= s_game_frameDT;
                }
                if (!timeoutSent && countdownMs <= -3000) {
                    timeoutSent = true;
                    sendMessage((short) 2103, 0);
                }
                handleStoreTouch();
            }
        }
    }

    /**
     * Handles the buy buttons: a release on one selects its item and opens the count dialog (181),
     * checking the right grid first and then the left column.
     */
    public static void handleBagTouch() {
        if (blinkOn || cGameUI.dialogActive || bagItems2 == null) {
            return;
        }
        for (int i = 0; i < bagItems2.size(); i++) {
            // Right-grid buttons sit in two columns 240 px apart and rows 130 px apart. Example:
            // item 3 is at x offsetX + 640 and y offsetY + 307 + bagScroll.
            if (cGameUI.isTouchReleaseInRect(400 + i % 2 * 240 + offsetX, offsetY + 177 + i / 2 * 130 + bagScroll, sprites[4].GetFrameWidth(537), sprites[4].GetFrameHeight(537), true)) {
                if (bagSelected != i) {
                    bagSelected = i;
                }
                priceMax = -1;
                codeByte = 0;
                flashOn = false;
                cGameUI.initDialog(181, 3, 1554);
                cGameUI.setDigits(1);
                resetInput();
                return;
            }
        }

        if (cConnect.protocolVersion >= 6 && goodsListA != null) {
            for (int i = 0; i < goodsListA.size(); i++) {
                if (cGameUI.isTouchReleaseInRect(offsetX + 159, offsetY + 177 + i * 130 + discount, sprites[4].GetFrameWidth(537), sprites[4].GetFrameHeight(537), true)) {
                    if (priceMax != i) {
                        priceMax = i;
                    }
                    MWLibItem item = (MWLibItem)goodsListA.elementAt(i);
                    bagSelected = -1;
                    flashOn = false;
                    codeByte = 1;
                    // Left-column items open the dialog only when the entry two from the end is
                    // above 0.
                    if (item.m_data[item.m_data.length - 2] > 0) {
                        cGameUI.initDialog(181, 3, 1554);
                        cGameUI.setDigits(1);
                    }
                    resetInput();
                    return;
                }
            }

        }
    }

    /**
     * While a detail view is open: drags scroll its text when it has more than 11 lines, the back
     * button or a touch outside the detail closes it, and touches inside it are consumed.
     */
    public static void handleDetailTouch() {
        if (blinkOn) {
            if (strFmtGetLines(descText) + 2 > 13) {
                int lx = offsetX + 59;
                int ly = offsetY + 96;
                cGameUI.sliderType[1] = 0;
                cGameUI.sliderType[4] = 0;
                int ret[] = cGameUI.getDragDelta(lx, ly, 288, 280, 3);
                if (ret != null) {
                    // Content height is the text plus two lines, 26 px each, shown in 280 px.
                    detailScroll = cGameUI.clampScroll(detailScroll, ret[1], (strFmtGetLines(descText) + 2) * 26, 280);
                    resetInput();
                    return;
                }
            }
            if (bagSelected != -1) {
                MWLibItem item = (MWLibItem)bagItems2.elementAt(bagSelected);
                if (cGameUI.isTouchReleaseInRect(offsetX + cGameGoods.backRect[0], offsetY + cGameGoods.backRect[1], 50, 50, true)) {
                    blinkOn = false;
                    flashOn = false;
                    resetInput();
                } else if (cGameUI.isTouchReleaseInRect(offsetX + 59, offsetY + 96, 288, 280, true)) {
                    resetInput();
                } else if (m_releaseX != -1) {
                    // For the right grid any other release closes, for the left column any other
                    // press; DisableNextRelase keeps the closing touch from acting again.
                    blinkOn = false;
                    flashOn = false;
                    resetInput();
                    DisableNextRelase();
                }
            } else if (priceMax != -1) {
                MWLibItem item = (MWLibItem)goodsListA.elementAt(priceMax);
                if (cGameUI.isTouchReleaseInRect(offsetX + cGameGoods.backRect[0], offsetY + cGameGoods.backRect[1], 50, 50, true)) {
                    blinkOn = false;
                    flashOn = false;
                    resetInput();
                } else if (cGameUI.isTouchReleaseInRect(offsetX + 420, offsetY + 96, 288, 280, true)) {
                    resetInput();
                } else if (m_pressX != -1) {
                    blinkOn = false;
                    flashOn = false;
                    resetInput();
                    DisableNextRelase();
                }
            }
        }
    }

    /**
     * Formats countdownMs as hours, minutes and seconds with unit strings 1993, 1994 and 2238;
     * minutes show from 60 s on and hours from 3600 s. Example: 3725000 ms gives 1, 2 and 5 with
     * their units; 0 or less gives "".
     */
    public static String formatCountdown() {
        if (countdownMs <= 0) {
            return "";
        }
        StringBuffer countdown = new StringBuffer();
        int cont = countdownMs / 1000;
        if (cont >= 3600) {
            countdown.append(cont / 3600);
            countdown.append(cGameUtils.getString(1993));
        }
        if (cont >= 60) {
            countdown.append((cont % 3600) / 60);
            countdown.append(cGameUtils.getString(1994));
        }
        countdown.append((cont % 3600) % 60).append(cGameUtils.getString(2238));
        return countdown.toString();
    }

    /**
     * Handles the left column: a release on an item's icon opens its detail with a preview for
     * kinds 15, 20 and 16, a release on its row selects it, and a drag inside the column scrolls
     * it when it holds more than two items.
     */
    public static void handleStoreTouch() {
        if (!blinkOn && !cGameUI.dialogActive) {
            if (goodsListA == null) {
                return;
            }
            for (int i = 0; i < goodsListA.size(); i++) {
                if (cGameUI.isTouchReleaseInRect(offsetX + 42, offsetY + 118 + i * 130 + discount, 98, 91, true)) {
                    MWLibItem item = (MWLibItem)goodsListA.elementAt(i);
                    detailScroll = 0;
                    blinkOn = true;
                    // The entry five from the end is the kind and the last entry the id the
                    // preview shows.
                    if (item.m_data[item.m_data.length - 5] == 15) {
                        if (tryOnView == null) {
                            tryOnView = new cGameTryOn();
                        }
                        tryOnView.openPreview(item.m_data[item.m_data.length - 1], offsetX + 285, offsetY + 70);
                        flashOn = true;
                    } else if (item.m_data[item.m_data.length - 5] == 20) {
                        if (tryOnView == null) {
                            tryOnView = new cGameTryOn();
                        }
                        tryOnView.openRolePreview(item.m_data, offsetX + 349, offsetY + 98);
                        flashOn = true;
                    } else if (item.m_data[item.m_data.length - 5] == 16) {
                        if (tryOnView == null) {
                            tryOnView = new cGameTryOn();
                        }
                        tryOnView.openItemPreview(item.m_data[item.m_data.length - 1], item.m_data[item.m_data.length - 5], item.m_data[9], offsetX + 285, offsetY + 70);
                        flashOn = true;
                    }
                    codeByte = 1;
                }
                if (cGameUI.isTouchReleaseInRect(offsetX + 37, offsetY + 96 + i * 130 + discount, 260, 100, true)) {
                    priceMax = i;
                    bagSelected = -1;
                    resetInput();
                    codeByte = 1;
                }
            }
        }
        if (!blinkOn && goodsListA != null && goodsListA.size() > 2) {
            int lx = offsetX + 30, ly = offsetY + 95;
            // Drags must start inside the column's 238 px width.
            if (!(m_dragStartX > lx && m_dragStartX < lx + 238)) {
                return;
            }
            cGameUI.sliderType[4] = 0;
            int ret[] = cGameUI.getDragDelta(lx, ly, 238, 308, 5);
            if (ret != null) {
                discount = cGameUI.clampScroll(discount, ret[1], goodsListA.size() * 130, 308);
                resetInput();
                DisableNextRelase();
            }
        }
    }

    /**
     * The same for the right grid in two columns; it scrolls when there are more than four items.
     */
    public static void handleBagTouchList() {
        if (bagItems2 != null) {
            if (!(blinkOn || cGameUI.dialogActive)) {
                for (int i = 0; i < bagItems2.size(); i++) {
                    if (cGameUI.isTouchReleaseInRect(287 + i % 2 * 240 + offsetX, offsetY + 118 + i / 2 * 130 + bagScroll, 98, 91, true)) {
                        MWLibItem item = (MWLibItem)bagItems2.elementAt(i);
                        detailScroll = 0;
                        blinkOn = true;
                        if (item.m_data[item.m_data.length - 5] == 15) {
                            if (tryOnView == null) {
                                tryOnView = new cGameTryOn();
                            }
                            tryOnView.openPreview(item.m_data[item.m_data.length - 1], offsetX + 285, offsetY + 70);
                            flashOn = true;
                        } else if (item.m_data[item.m_data.length - 5] == 20) {
                            if (tryOnView == null) {
                                tryOnView = new cGameTryOn();
                            }
                            tryOnView.openRolePreview(item.m_data, offsetX + 349, offsetY + 98);
                            flashOn = true;
                        } else if (item.m_data[item.m_data.length - 5] == 16) {
                            if (tryOnView == null) {
                                tryOnView = new cGameTryOn();
                            }
                            tryOnView.openItemPreview(item.m_data[item.m_data.length - 1], item.m_data[item.m_data.length - 5], item.m_data[9], offsetX + 285, offsetY + 70);
                            flashOn = true;
                        }
                        codeByte = 0;
                    }
                    if (cGameUI.isTouchReleaseInRect(offsetX + 285 + i % 2 * 240, offsetY + 96 + i / 2 * 130 + bagScroll, 260, 100, true)) {
                        bagSelected = i;
                        priceMax = -1;
                        codeByte = 0;
                        resetInput();
                    }
                }
            }
            if (bagItems2.size() > 4 && !blinkOn) {
                int lx = offsetX + 282, ly = offsetY + 95;
                if (!(m_dragStartX > lx && m_dragStartX < lx + 479)) {
                    return;
                }
                cGameUI.sliderType[5] = 0;
                int ret[] = cGameUI.getDragDelta(lx, ly, 479, 308, 4);
                if (ret != null) {
                    // Rows are half the items rounded up, 130 px each: 5 items give 3 rows, 390
                    // px.
                    bagScroll = cGameUI.clampScroll(bagScroll, ret[1], (bagItems2.size() % 2 == 0 ? (bagItems2.size() / 2) : (bagItems2.size() / 2 + 1)) * 130, 308);
                    resetInput();
                    DisableNextRelase();
                }
            }
        }
    }

    /**
     * 0 when the last pick was in the stage's upper slot row, 1 for the lower.
     */
    public static int keyHold;

    public static int camDeltaX;

    public static int camDeltaY;

    /**
     * Score shown on the stage's result page; it counts up to useTouchScreen[0] and gates the tap
     * that starts picking.
     */
    public static int score;

    public static int cursorIndex;

    public static int rightMargin;

    /**
     * Milliseconds toward the next whole second in updateStage.
     */
    public static int elapsedMs;

    /**
     * Confirm button rectangle, set by paintDialog while picking.
     */
    public static int[] confirmRect;

    /**
     * Colours pushRect uses for the colour arguments 12 to 21.
     */
    public static int[] colorPalette;

    public static int[][] layoutTable;

    /**
     * Milliseconds until updateGameTimer's next report.
     */
    public static long countdown2;

    /**
     * updateGameTimer's times: elapsedB a fresh start, elapsedC the last report time, elapsedD the
     * accumulated total.
     */
    public static long elapsedB;

    public static long elapsedC;

    public static long elapsedD;

    /**
     * True while the team tab panel is open, from initSocialList until resetSocialState.
     */
    public static boolean isOnline;

    public static int tableCWait;

    public static int tableBWait;

    public static boolean competitionMode;

    /**
     * The reward row last pressed; dialogOpen2 keeps a second command from going out.
     */
    public static int dialogIndex2;

    public static boolean dialogOpen2;

    public static String dialogName;

    /**
     * Frame per reward button: 0 normal, 1 pressed, 2 waiting.
     */
    public static int[] menuSizes;

    /** Reward dialog button rectangles. */
    public static int[][] menuLayout;

    /** Vector of vectors containing formatted text. */
    public static Vector tipLayouts;

    /**
     * Task entry highlighted in paintChatList, -1 for none.
     */
    public static int tipIndex;

    /**
     * Total wrapped lines in tipLayouts; the task list scrolls above 6.
     */
    public static int tipLines;

    /**
     * Key state polled on each update by pollKeyState; handlers also write state numbers into it,
     * and resetKeys sets -1.
     */
    public static int currentState;

    /**
     * Frame time converted by updateFrameTime.
     */
    public static int clipLeft;

    public static int expTimer;

    public static boolean menuVisible;

    public static boolean popupVisible;

    public static long[] timeSteps;

    public static int[] slotOffsets;

    /**
     * Whether tables A, B and C are loaded; reinitPanels loads A and requests the others.
     */
    public static boolean tableALoaded;

    public static boolean tableBLoaded;

    public static boolean tableCLoaded;

    public static boolean tableCRequested;

    public static boolean tableBRequested;

    public static boolean tipsEnabled;

    /** Draws left/right goods panels and overlays. */
    public static void drawGoodsPanels() {
        if(alertOn) {
            paintGame(false, true);
            resetClip();
            cGameUI.refreshMenuButtons();
            drawRightGoods();
            if(cConnect.protocolVersion >= 6) {
                drawLeftGoods();
            }
            if(flashOn) {
                tryOnView.paint();
            }
            cGameUtils.drawOutlinedString(g, "" + hero.statC, 0xffffffff, 0xff000000, offsetX + 292, offsetY + 423, 24);
            cGameUtils.drawOutlinedString(g, "" + hero.maxFlipCount, 0xffffffff, 0xff000000, offsetX + 504, offsetY + 423, 24);

            if(blinkOn && bagSelected != -1) {
                cGameGoods.drawItemDetail2((MWLibItem) bagItems2.elementAt(bagSelected));
            } else if(blinkOn && priceMax != -1) {
                cGameGoods.drawItemDetail2((MWLibItem) goodsListA.elementAt(priceMax));
            }

        }
    }

    /** Draws the left goods column. */
    public static void drawLeftGoods() {
        if(goodsListA == null || goodsListA.size() == 0) {
            return;
        }
        SetClip(offsetX + 30, offsetY + 95, 238, 308);
        for(int i = 0; i < goodsListA.size(); i++) {
            // Rows whose title y falls outside -35 to 403 (before offsetY) are skipped; the clip
            // hides the rest of partly visible rows.
            if(i * 130 + 111 + discount > 403 || i * 130 + 111 + discount < -35) {
                continue;
            }
            sprites[4].PaintFrame(g, 518, offsetX + 37, i * 130 + 96 + offsetY + discount, 0);
            MWLibItem entry = (MWLibItem) goodsListA.elementAt(i);
            cGameUtils.drawOutlinedString(g, ServerStringContainer_Get(2).getValue(entry.m_data[1]), cGameGoods.colorTable[entry.m_data[6]], 0xff000000, offsetX + 180, i * 130 + 111 + discount + offsetY, 3);
            cGameUtils.drawOutlinedString(g, cGameUtils.getString(2371) + entry.m_data[entry.m_data.length - 2], 0xffffa545, 0xff000000, offsetX + 53, i * 130 + 200 + discount + offsetY, 20);
            strFmtDraw((Vector) doneList.elementAt(i), offsetX + 138, i * 130 + 130 + offsetY + discount);
            paintElement(0, entry.m_data[2], offsetX + 87, i * 130 + 164 + discount + offsetY);
            cGameGoods.paintBadge(entry.m_anim, offsetX + 87, i * 130 + 164 + discount + offsetY);
            cGameGoods.drawGradeIcon(entry.m_cornerMark, offsetX + 87 - 32, i * 130 + 164 + discount + offsetY - 32);
            // The selected row shows the companion animation, which is stepped here while
            // painting.
            if(priceMax == i) {
                cGameNotice.companionPlayer.SetPos(offsetX + 55, i * 130 + 131 + discount + offsetY);
                cGameNotice.companionPlayer.Update(MWLib.s_game_frameDT);
                cGameNotice.companionPlayer.Render();
            }
            if(entry.m_data[entry.m_data.length - 2] > 0) {
                sprites[4].PaintFrame(g, 843, offsetX + 159, i * 130 + 177 + discount + offsetY, 0);
                // The button shows its pressed frame while a release is inside it.
                if(cGameUI.isTouchReleaseInRect(offsetX + 159, i * 130 + 177 + discount + offsetY, sprites[4].GetFrameWidth(537), sprites[4].GetFrameHeight(537), true)) {
                    sprites[4].PaintFrame(g, 844, offsetX + 159, i * 130 + 177 + discount + offsetY, 0);
                }
            }
        }
        // A second pass adds frame 847 to every row.
        SetClip(offsetX + 30 - 8, offsetY + 97, 479, 308);
        for(int i = 0; i < goodsListA.size(); i++) {
            sprites[4].PaintFrame(g, 847, offsetX + 15, i * 130 + 92 + offsetY + discount, 0);
        }
        resetClip();
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(2372) + formatCountdown(), 0xffffa545, 0xff000000, offsetX + 150, offsetY + 79, 3);
        // The scrollbar shows only for more than two items.
        if(goodsListA.size() > 2) {
            cGameUI.drawClippedSprite(offsetX + 269, offsetY + 95, 308, discount, goodsListA.size() * 130);
        }
    }

    /** Draws right goods panels. */
    public static void drawRightGoods() {
        SetClip(offsetX + 282, offsetY + 95, 479, 308);
        // at least 6 cells, always an even number (two columns)
        int itemCount = bagItems2.size() < 6 ? 6 : (bagItems2.size() % 2 == 0 ? bagItems2.size() : bagItems2.size() + 1);
        for(int c = 0; c < itemCount; c++) {
            sprites[4].PaintFrame(g, 518, c % 2 * 240 + 285 + offsetX, c / 2 * 130 + 96 + offsetY + bagScroll, 0);
            // Cells above the visible area are skipped; the clip hides the rest.
            if(c >= bagItems2.size() || c / 2 * 130 + 130 + offsetY + bagScroll + sprites[4].GetFrameHeight(518) < offsetY + 95 || offsetY + 95 > offsetY + 95 + 308) {
                continue;
            }
            MWLibItem entry = (MWLibItem) bagItems2.elementAt(c);
            cGameUtils.drawOutlinedString(g, ServerStringContainer_Get(2).getValue(entry.m_data[1]), cGameGoods.colorTable[entry.m_data[6]], 0xff000000, c % 2 * 240 + 430 + offsetX, c / 2 * 130 + 111 + bagScroll + offsetY, 3);
            strFmtDraw((Vector) bagTextList.elementAt(c), c % 2 * 240 + 385 + offsetX, c / 2 * 130 + 130 + offsetY + bagScroll);
            paintElement(0, entry.m_data[2], c % 2 * 240 + 336 + offsetX, c / 2 * 130 + 164 + bagScroll + offsetY);
            cGameGoods.paintBadge(entry.m_anim, c % 2 * 240 + 336 + offsetX, c / 2 * 130 + 164 + bagScroll + offsetY);
            cGameGoods.drawGradeIcon(entry.m_cornerMark, c % 2 * 240 + 336 + offsetX - 32, c / 2 * 130 + 164 + bagScroll + offsetY - 32);
            if(bagSelected == c) {
                cGameNotice.companionPlayer.SetPos(c % 2 * 240 + 304 + offsetX, c / 2 * 130 + 131 + bagScroll + offsetY);
                cGameNotice.companionPlayer.Update(MWLib.s_game_frameDT);
                cGameNotice.companionPlayer.Render();
            }
            sprites[4].PaintFrame(g, 537, c % 2 * 240 + 400 + offsetX, c / 2 * 130 + 177 + bagScroll + offsetY, 0);
            if(cGameUI.isTouchReleaseInRect(c % 2 * 240 + 400 + offsetX, c / 2 * 130 + 177 + bagScroll + offsetY, sprites[4].GetFrameWidth(537), sprites[4].GetFrameHeight(537), true)) {
                sprites[4].PaintFrame(g, 538, c % 2 * 240 + 400 + offsetX, c / 2 * 130 + 177 + bagScroll + offsetY, 0);
            }
        }
        SetClip(offsetX + 282 - 8, offsetY + 97, 479, 308);
        for(int i = 0; i < bagItems2.size(); i++) {
            MWLibItem entry2 = (MWLibItem) bagItems2.elementAt(i);
            // The entry two from the end picks tag frame 551 for 1 and 552 for 2.
            if(entry2.m_data[entry2.m_data.length - 2] == 1) {
                sprites[4].PaintFrame(g, 551, i % 2 * 240 + 266 + offsetX, i / 2 * 130 + 92 + offsetY + bagScroll, 0);
            } else if(entry2.m_data[entry2.m_data.length - 2] == 2) {
                sprites[4].PaintFrame(g, 552, i % 2 * 240 + 266 + offsetX, i / 2 * 130 + 92 + offsetY + bagScroll, 0);
            }
        }
        resetClip();
        if(bagItems2.size() > 4) {
            cGameUI.drawClippedSprite(offsetX + 760, offsetY + 95, 308, bagScroll, (bagItems2.size() % 2 == 0 ? bagItems2.size() / 2 : bagItems2.size() / 2 + 1) * 130);
        }
    }

    /** Handles touches on the reward dialog buttons. */
    public static void updateRewards() {
        if(entityRows == null || entityRows.length == 0 || cGameSocial.inScene) {
            return;
        }
        for(int i = 0; i < menuSizes.length; i++) {
            // From protocol 7 a row still waiting counts down and cannot be pressed; a pressed row
            // gets frame 1 and sends its command once, guarded by dialogOpen2.
            if(cConnect.protocolVersion >= 7) {
                if(entityRows[i][4] > 0) {
                    entityRows[i][4] -= s_game_frameDT;
                } else if(cGameUI.isTouchPressInRectArray(menuLayout[i], true)) {
                    dialogIndex2 = i;
                    menuSizes[i] = 1;
                    if(!dialogOpen2) {
                        sendByteCommand((byte) entityRows[dialogIndex2][0]);
                        dialogOpen2 = true;
                    }
                } else {
                    menuSizes[i] = 0;
                }
            } else if(cGameUI.isTouchPressInRectArray(menuLayout[i], true)) {
                dialogIndex2 = i;
                menuSizes[i] = 1;
                if(!dialogOpen2) {
                    sendByteCommand((byte) entityRows[dialogIndex2][0]);
                    dialogOpen2 = true;
                }
            }
        }
        // The 74 x 27 button queues state 87.
        if(cGameUI.isTouchPressInRect(offsetX + 365, offsetY + 316, 74, 27, true)) {
            setPendingState(87);
        }
        // The press is used up here so later handlers this frame do not see it.
        if(m_pressX != -1) {
            m_pressX = -1;
        }
    }

    /**
     * Shows the reward dialog over a dimmed screen only with hero flag 16384, rows present and
     * mode 9.
     */
    public static void drawRewardDialog() {
        if(hero.hasFlag(16384) && entityRows != null && entityRows.length != 0 && mode == 9) {
            pushRect(0, 0, screenWidth, screenHeight, 0xaa000000);
            // Frame 757 from protocol 9, 118 before.
            int resId = cConnect.protocolVersion >= 9 ? 757 : 118;
            int frameHeight = sprites[3].GetFrameHeight(resId);
            int frameWidth = sprites[3].GetFrameWidth(resId);
            int left = (screenWidth - frameWidth) >> 1;
            int top = (screenHeight - frameHeight) >> 1;
            int centerX = (frameWidth >> 1) + left;
            sprites[3].PaintFrame(g, resId, left, top, 0);
            int textBottom;
            if(dialogLines == null) {
                SetColor(-1);
                cGameUtils.drawColoredString(g, Text_GetString(735), -1, left + 10 + 10, top + 50 + 15, 20);
                textBottom = top + 100 + 30;
            } else {
                strFmtReset(dialogLines, 0, 0);
                strFmtText(dialogLines, dialogName, frameWidth, 50, 20, false);
                strFmtDraw(dialogLines, left + 10 + 10, top + 50 + 15);
                // Example: two wrapped lines give textBottom = top + 50 + 100 + 30.
                textBottom = top + 50 + strFmtGetLines(dialogLines) * 50 + 30;
            }
            MWLibSprite sprite = sprites[4];
            int buttonWidth = sprite.GetFrameWidth(161);
            int buttonHeight = sprite.GetFrameHeight(161);
            int buttonLeft = left + ((frameWidth - buttonWidth) >> 1);
            int count = entityRows.length;
            int buttonStartY = textBottom + 40;
            // Buttons step 50 px from 40 px below the text; only rows that can be pressed get a
            // touch rectangle.
            for(int i = 0; i < count; i++) {
                if(cConnect.protocolVersion >= 7) {
                    if(entityRows[i][4] > 0) {
                        menuSizes[i] = 2;
                        sprite.PaintAFrame(g, 82, menuSizes[i], buttonLeft, i * 50 + buttonStartY - 25, 0);
                        cGameUtils.drawColoredString(g, cGameUtils.getString(2402) + formatTime(entityRows[i][4]), -1, screenWidth / 2, buttonStartY + i * 50, 3);
                    } else {
                        sprite.PaintAFrame(g, 82, menuSizes[i], buttonLeft, i * 50 + buttonStartY - 25, 0);
                        menuSizes[i] = 0;
                        cGameUtils.drawColoredString(g, ServerStringContainer_Get(1).getValue(entityRows[i][1]), -1, screenWidth / 2, buttonStartY + i * 50, 3);
                        cGameUI.setRect(menuLayout[i], buttonLeft, i * 50 + buttonStartY - (buttonHeight - GetFontHeight()), buttonWidth, buttonHeight);
                    }
                } else {
                    sprite.PaintAFrame(g, 82, menuSizes[i], buttonLeft, i * 50 + buttonStartY - 25, 0);
                    menuSizes[i] = 0;
                    cGameUtils.drawColoredString(g, ServerStringContainer_Get(1).getValue(entityRows[i][1]), -1, screenWidth / 2, buttonStartY + i * 50, 3);
                    cGameUI.setRect(menuLayout[i], buttonLeft, i * 50 + buttonStartY - (buttonHeight - GetFontHeight()), buttonWidth, buttonHeight);
                }
            }
            int titleX = offsetX + 400;
            int titleY = offsetY + 326;
            String title = cGameUtils.getString(2502);
            cGameUtils.drawOutlinedString(g, title, 0xffffff00, 0xff000000, titleX, titleY, 3);
            int textWidth = MWLib.GetStringWidth(title);
            // underline below the label: dark shadow, then a yellow line
            fillColorRect(titleX - textWidth / 2 + 2, titleY - 1 + 13, textWidth, 3, 0xff000000);
            fillColorRect(titleX - textWidth / 2 + 3, titleY + 13, textWidth - 2, 1, 0xffffff00);
        }
    }

    /**
     * Draws two social icons at the top right; the blinking ones show for 8 of every 14 frames,
     * and the leave marker blinks with them.
     */
    public static void drawSocialIcons() {
        if(cGameSocial.state == 1 && !cGameSocial.socialIconBlinking) {
            sprites[2].PaintFrame(g, 76, screenWidth - 162 - 38, 85, 0);
        }
        if(blinkCounter % 14 < 8) {
            if(cGameRole.loaded) {
                sprites[2].PaintFrame(g, 35, screenWidth - 162, 85, 0);
            } else if(cGameSocial.socialIconBlinking) {
                sprites[2].PaintFrame(g, 76, screenWidth - 162 - 38, 85, 0);
            }
            if(cGameSocial.pendingLeave) {
                cUIButton button = (cUIButton) cGameUI.getComponent(14, 0, 7);
                sprites[2].PaintFrame(g, 77, button.getScreenX(), button.getScreenY(), 0);
            }
        }
    }

    /**
     * Handles presses on the two icons: the right one opens state 21 when cGameRole.loaded, the
     * left one sends 1001 and opens state 23 when blinking or in social state 1, except while the
     * guide waits for the UI.
     */
    public static void handleSocialTouch() {
        if(cGameSocial.inScene || cGameSocial.confirmed) {
            return;
        }
        if(!cGameRole.loaded && !cGameSocial.socialIconBlinking && cGameSocial.state != 1) {
            return;
        }
        if(cGameUI.isTouchPressInRect(screenWidth - 162, 85, 47, 42, true)) {
            resetInput();
            if(cGameRole.loaded) {
                setPendingState(21);
            }
            DisableNextRelase();
        }
        if(cGameUI.isTouchPressInRect(screenWidth - 162 - 38, 85, 45, 42, true) && !cGameGuide.waitingUi) {
            resetInput();
            if(cGameSocial.socialIconBlinking || cGameSocial.state == 1) {
                cGameSocial.sendRequest((short) 1001);
                setPendingState(23);
            }
            DisableNextRelase();
        }
    }

    public static cGame getInstance() {
        if(instance == null) {
            logError("ERROR: cGame Instance is null!!", (Exception) null);
        }
        return instance;
    }

    /**
     * With a socket, closes it when more than 1.5 x s_msgDT has passed since s_outtime and
     * restarts that timer; then parses queued messages.
     */
    public static final void updateNetwork() {
        if(MWLib.s_connect != null && MWLib.s_connect.m_useSocket && System.currentTimeMillis() - s_outtime > s_msgDT * 3 / 2) {
            MWLib.s_connect.CloseConnection();
            MWLib.s_connect.ShowConnMsg("out time exception", true);
            s_outtime = System.currentTimeMillis();
        }
        if(s_connect != null) {
            MWLibDebug.dbgTimeStart(8, "parse");
            s_connect.updateParseMessage();
            MWLibDebug.dbgTimeEnd(8);
        }
    }

    public static final boolean isStateFive() {
        return currentState == 5;
    }

    public static final boolean isState18() {
        return currentState == 18;
    }

    /**
     * True for states 18, 5 and 11.
     */
    public static final boolean isStateFiveOrEleven18() {
        return currentState == 18 || currentState == 5 || currentState == 11;
    }

    public static final boolean isStateFiveOrEleven() {
        return currentState == 5 || currentState == 11;
    }

    /** Sends message 10 with the accumulated time, once at start and then at a fixed interval. */
    public static void updateGameTimer() {
        if(!comboFlag) {
            comboFlag = true;
            // The first call sends 0 and arms the interval.
            sendMessage((short) 10, writeLong(0L));
            countdown2 = comboCount;
        } else if(lastHitTime != 0L) {
            countdown2 -= (long) s_game_frameDT;
            if(countdown2 < 0L) {
                countdown2 = comboCount;
                if(elapsedB != 0L) {
                    long currentTime = System.currentTimeMillis();
                    elapsedD = lastHitTime + (currentTime - elapsedB);
                    elapsedC = currentTime;
                    sendMessage((short) 10, writeLong(elapsedD));
                    elapsedB = 0L;
                } else if(elapsedC != 0L) {
                    long currentTime = System.currentTimeMillis();
                    elapsedD = currentTime - elapsedC + elapsedD;
                    elapsedC = currentTime;
                    sendMessage((short) 10, writeLong(elapsedD));
                    elapsedB = 0L;
                }
            }
        }
    }

    public static void updateGuide() {
        if(cGameGuide.isGuideAtStep(30, 0)) {
            cGameGuide.targetEnemy = cGameGuide.findEnemyByName(Text_GetString(2092));
        }
        if(cGameGuide.active) {

        }
    }

    /** Draws the team member tabs. */
    public static void drawTabs() {
        resetClip();
        if(isOnline) {
            cGameUI.updateUiAt(55);
            int y = offsetY + 170;
            int i = 0;
            while(i < 4) {
                if(retryCount == i) {
                    sprites[3].PaintFrame(g, 129, offsetX + 233, y, 0);
                } else {
                    sprites[3].PaintFrame(g, 128, offsetX + 233, y, 0);
                }
                int[] member = (int[]) cGameSocial.itemQueue.get(i);
                if(member != null) {
                    // first entry and the hero's own entry get their own colours
                    int color = i == 0 ? 0xff840084 : member[0] == hero.uid ? 0xff008444 : 0xff000000;
                    int textX;
                    if(i == 0) {
                        textX = offsetX + 233 + 40;
                        sprites[2].PaintFrame(g, 88, offsetX + 233, y, 0);
                    } else {
                        textX = offsetX + 233 + 25;
                    }
                    cGameAssist.drawTextLine(ServerStringContainer_Get(3).getValue(member[1]), color, textX, y + 10, 220, 20, true, i == retryCount);
                }
                i++;
                y += 45;
            }
        }
    }

    public static void buildTipLayouts() {
        if(tipsEnabled) {
            tipIndex = -1;
            cGame.tipLines = 0;
            if(tipLayouts == null) {
                tipLayouts = new Vector();
            } else {
                tipLayouts.removeAllElements();
            }

            if(chatLog != null) {
                for(int i = 0; i < chatLog.size(); i++) {
                    MWLibVector field = (MWLibVector) chatLog.elementAt(i);
                    Vector vector = new Vector();
                    String s = cGameGoods.wrapTagged(field.getUTF(1), 0xffffea00, 0xff000000) + "\n";
                    if(5 == field.size() && field.getByte(4) == 2) {
                        s += cGameGoods.wrapTagged(cGameUtils.getString(340) + "[" + field.getUTF(3) + "]", 0xff00ff2a, 0xff000000);
                    }
                    for(int j = 5; j < field.size(); j++) {
                        MWLibVector field2 = (MWLibVector) field.elementAt(j);
                        if(field2.getShort(2) >= field2.getShort(3)) {
                            if(field.getByte(4) == 2) {
                                String s3 = field.getUTF(3);
                                if(s3.equals("")) {
                                    if(field.getByte(2) == 3 || field.getByte(2) == 4) {
                                        s += cGameGoods.wrapTagged(cGameUtils.getString(340) + "[" + cGameUtils.getString(2240) + "]", 0xff00ff2a, 0xff000000);
                                    } else if(field.getByte(2) == 2) {
                                        s += cGameGoods.wrapTagged(cGameUtils.getString(340) + "[" + cGameUtils.getString(2148) + "]", 0xff00ff2a, 0xff000000);
                                    } else {
                                        s += cGameGoods.wrapTagged(cGameUtils.getString(340) + "[" + cGameUtils.getString(2063) + "]", 0xff00ff2a, 0xff000000);
                                    }
                                } else {
                                    s += cGameGoods.wrapTagged(cGameUtils.getString(340) + "[" + s3 + "]", 0xff00ff2a, 0xff000000);
                                }
                                break;
                            }
                            s += cGameGoods.wrapTagged(field2.getUTF(1) + "(" + field2.getShort(2) + "/" + field2.getShort(3) + ")", 0xff00ff2a, 0xff000000);
                            if(j + 1 < field.size()) {
                                s += "\n";
                            }
                        } else {
                            if(field.getByte(4) == 4) {
                                s += cGameGoods.wrapTagged(field2.getUTF(1) + "(" + field2.getShort(2) + "/" + field2.getShort(3) + ")", 0xffff0000, 0xff000000);
                            } else {
                                s += cGameGoods.wrapTagged(field2.getUTF(1) + "(" + field2.getShort(2) + "/" + field2.getShort(3) + ")", 0xffffffff, 0xff000000);
                            }
                            if(j + 1 < field.size()) {
                                s += "\n";
                            }
                        }
                    }
                    strFmtReset(vector, 0, 0);
                    strFmtText(vector, s, 180, 26);
                    tipLayouts.addElement(vector);
                    cGame.tipLines += strFmtGetLines(vector);
                }
                Vector vector2 = new Vector();
                strFmtReset(vector2, 0, 0);
                String s1 = cGameGoods.wrapTagged(cGameUtils.getString(407), 0xffffea00, 0xff000000) + "\n" + cGameGoods.wrapTagged(cGameUtils.getString(2077), 0xff00ff00, 0xff000000);
                strFmtText(vector2, s1, 180, 26);
                tipLayouts.addElement(vector2);
                cGame.tipLines += strFmtGetLines(vector2);
            }
        }
    }

    public static void requestTableB() {
        if(!tableBLoaded) {
            tableBRequested = true;
            tableBWait = 0;
        }
    }

    public static void requestTableC() {
        if(!tableCLoaded) {
            tableCRequested = true;
            tableCWait = 0;
        }
    }

    public static void reinitPanels() {
        if(!tableALoaded) {
            loadArrayData();
        }
        if(!tableBLoaded) {
            requestTableB();
        }
        if(!tableCLoaded) {
            requestTableC();
        }
    }

    // the actor sprites' ids (actorSprites[i] is id paletteA[i]), by which spawn records name theirs
    public static short paletteA[];

    public static int stateEnd;

    public static int stateDone;

    public static int hintIndex2;

    public static int slotItems[][];

    public static int altSlotItems[][];

    public static int altSlotRects[][];

    public static int pageRows[][];

    public static int hoverIndex;

    public static int subState;

    public static boolean canSave;

    public static Vector noticeEntries;

    public static int chatLimit;

    public static int counterX;

    public static int counterV;

    public static int counterW;

    public static int hudHeight;

    public static boolean menuDirty;

    public static boolean tryOnDirty;

    public static MWLibVector tryOnVector;

    public static int guideY;

    public static int chatRows;

    public static Vector guildList;

    public static int mailCount;

    public static int mailIndex;

    public static Vector hintEntries;

    public static MWLibPlayer weatherPlayer;

    public static int listTouchHeight;

    public static short layerShorts[][];

    public static int modeIndex;

    public static int atValue;

    public static int roundSeconds;

    public static int limitB;

    public static boolean optionC;

    public static boolean hintActive;

    public static boolean flagU;

    public static boolean flagW;

    public static boolean flagCY;

    public static int waitTimer;

    public static boolean skipFlag;

    public static byte localArrayData[];

    public static void handleMailListTouch()
    {
        if(!flagCY || !optionA || cardList == null)
            return;
        if(cardList.size() == 0)
        {
            if(cGameUI.isTouchReleaseInRect(40, hudHeight + 108, 180, 78, true))
                sendMessage((short)1160, 0);
            return;
        }
        int i = 0;
        for(int j = 0; j < guildList.size(); j++)
            if(i * 26 + 108 + mailIndex >= 30 && i * 26 + 108 + mailIndex <= 340)
            {
                if(j < hintEntries.size())
                {
                    MWLibVector mwlibvector = (MWLibVector)hintEntries.elementAt(j);
                    if(cGameUI.isTouchReleaseInRect(40, mailIndex + (i * 26 + 108), 180, strFmtGetLines((Vector)guildList.elementAt(j)) * 26, true))
                    {
                        hero.resetMoveState();
                        hintIndex = j;
                        if(mwlibvector.getByte(0) == 4)
                        {
                            for(int k = 0; k < ((Vector)mwlibvector.elementAt(2)).size(); k++)
                            {
                                MWLibVector mwlibvector1 = (MWLibVector)((Vector)mwlibvector.elementAt(2)).elementAt(k);
                                byte byte0 = mwlibvector1.getByte(2);
                                if(cGameNotice.countItems(mwlibvector1.getInt(1)) < byte0)
                                    continue;
                                int i1 = Mem_SetShort(MWLibConnect.temp_byte, 0, mwlibvector1.getShort(0));
                                cGameNotice.itemType = mwlibvector1.getByte(5);
                                sendMessage((short)2305, i1);
                                break;
                            }

                        } else
                        {
                            cGameAssist.stopAssist(false);
                            waitTimer = 1000;
                            int l = Mem_SetByte(MWLibConnect.temp_byte, 0, mwlibvector.getByte(0));
                            if(mwlibvector.getByte(0) == 25 || mwlibvector.getByte(0) == 11)
                                skipFlag = true;
                            sendMessage((short)1173, l);
                        }
                        resetInput();
                        showHint(mwlibvector.getByte(0));
                        break;
                    }
                    i = strFmtGetLines((Vector)guildList.elementAt(j)) + i;
                } else
                if(cGameUI.isTouchReleaseInRect(40, mailIndex + (i * 26 + 108), 180, strFmtGetLines((Vector)guildList.elementAt(j)) * 26, true))
                {
                    hero.resetMoveState();
                    hintIndex = j;
                    sendMessage((short)1160, 0);
                    continue;
                }
                continue;
            } else
            {
                i = strFmtGetLines((Vector)guildList.elementAt(j)) + i;
            }
        if(mailCount > 6)
        {
            boolean flag = false;
            if(cGameUtils.pointInRect(40, 0, 180, listTouchHeight) && !onPressJoyStick && !s_bTouchedJoyStick)
                flag = true;
            if(cGameUtils.pointInRect(40, 0, 180, 108 + 154) && !onPressJoyStick && !s_bTouchedJoyStick)
                s_inTrackArea = true;
            if(flag && s_inTrackArea)
            {
                int ai[] = cGameUI.getDragPoint(0);
                if(ai != null)
                {
                    mailIndex = cGameUI.clampScroll(mailIndex, ai[1], mailCount * 26, 154);
                    resetInput();
                    DisableNextRelase();
                }
            }
        }
    }

    public static void applyTryOnUpdate()
    {
        if(chatLog == null || !tryOnDirty)
            return;
        tryOnDirty = false;
        if(gameMode == 5 || gameMode == 1 || gameMode == 9 || gameMode == 2 || gameMode == 10 || gameMode == 11 || gameMode == 12)
            return;
        if(noticeData != null && noticeData.length > 0)
            cGameNotice.handleNoticeAction(((MWLibVector)tryOnVector.elementAt(5)).getByte(0), tryOnVector.getInt(0), tryOnVector.getByte(2), tryOnVector.getByte(4) == 2);
    }

    public static void handleChatListTouch()
    {
        applyTryOnUpdate();
        if(!flagCY || cGameGuide.waitingUi || cGameSocial.hasTarget || !optionC || chatLog == null)
            return;
        if(chatLog.size() == 0)
        {
            if(cGameUI.isTouchReleaseInRect(40, hudHeight + 108, 180, 52, true))
            {
                showHud = false;   // the function grid (HUD key 3) closes for the quest log, as its own log key (55) does
                readyFlag = false;
                cGameSocial.setTabType(1);
            }
            chatRows = 2;
            return;
        }
        int i = 0;
        int j = 0;
        for(int k = 0; k < chatLog.size(); k++)
            if(i * 26 + 108 + hudHeight >= 30 && i * 26 + 108 + hudHeight <= 340)
            {
                j += strFmtGetLines((Vector)tipLayouts.elementAt(k));
                Vector vector = (Vector)tipLayouts.elementAt(k);
                int i1;
                if(5 == ((MWLibVector)chatLog.elementAt(k)).size())
                {
                    int j1 = 0 != 0 ? 0 : i * 26 + 108;
                    if(cGameUI.isTouchReleaseInRect(40, j1 + hudHeight, 180, strFmtGetLines(vector) * 26, true))
                    {
                        if(hintFlag != 1)
                            readyFlag = false;
                        tipIndex = k;
                        cGameAssist.stopAssist(true);
                        waitTimer = 1000;
                        cGameSocial.sendItemAction(((MWLibVector)chatLog.elementAt(k)).getInt(0), -1);
                        resetInput();
                        return;
                    }
                    i1 = j1;
                } else
                {
                    i1 = 0;
                }
                for(int i2 = 5; i2 < ((MWLibVector)chatLog.elementAt(k)).size(); i2++)
                {
                    if(i1 == 0)
                        i1 = i * 26 + 108;
                    if(cGameUI.isTouchReleaseInRect(40, 108, 180, chatRows < 6 ? chatRows * 26 : 154, true) && cGameUI.isTouchReleaseInRect(40, hudHeight + i1, 180, strFmtGetLines(vector) * 26, true))
                    {
                        if(hintFlag != 1)
                            readyFlag = false;
                        tipIndex = k;
                        if(((MWLibVector)chatLog.elementAt(k)).getByte(4) == 2)
                        {
                            if(((MWLibVector)chatLog.elementAt(k)).getByte(2) == 1)
                                sendMessage((short)2302, Mem_SetShort(MWLibConnect.temp_byte, 0, (short)-1));
                            else
                            if(((MWLibVector)chatLog.elementAt(k)).getByte(2) == 2)
                                sendMessage((short)2327, Mem_SetShort(MWLibConnect.temp_byte, 0, (short)-1));
                            else
                            if(((MWLibVector)chatLog.elementAt(k)).getByte(2) == 3)
                                cGameCopy.sendSetting(((MWLibVector)chatLog.elementAt(k)).getInt(0));
                            else
                            if(((MWLibVector)chatLog.elementAt(k)).getByte(2) == 4)
                                cGameCopy.sendSetting(((MWLibVector)chatLog.elementAt(k)).getInt(0));
                            else
                            {
                                cGameAssist.stopAssist(true);
                                waitTimer = 1000;
                                cGameSocial.sendItemAction(((MWLibVector)chatLog.elementAt(k)).getInt(0), -1);
                            }
                        } else
                        {
                            cGameNotice.handleNoticeAction(((MWLibVector)((MWLibVector)chatLog.elementAt(k)).elementAt(i2)).getByte(0), ((MWLibVector)chatLog.elementAt(k)).getInt(0), ((MWLibVector)chatLog.elementAt(k)).getByte(2), true);
                        }
                        resetInput();
                        hero.resetMoveState();
                        break;
                    }
                }

                i = strFmtGetLines(vector) + i;
                if(bannerOn)
                {
                    chatLimit += s_game_frameDT;
                    if(chatLimit >= 2000)
                    {
                        bannerOn = false;
                        chatLimit = 0;
                        bannerIndex = -1;
                    }
                }
            } else
            {
                i = strFmtGetLines((Vector)tipLayouts.elementAt(k)) + i;
            }

        if(cGameUI.isTouchReleaseInRect(40, i * 26 + 108 + hudHeight, 180, 52, true))
        {
            showHud = false;
            tipIndex = -1;
            cGameSocial.setTabType(1);
        }
        chatRows = i + 2;
        if(tipLines > 6)
        {
            boolean flag1 = false;
            if(cGameUtils.pointInRect(40, 0, 180, listTouchHeight) && !onPressJoyStick && !s_bTouchedJoyStick)
                flag1 = true;
            if(cGameUtils.pointInRect(40, 0, 180, 108 + 154) && !onPressJoyStick && !s_bTouchedJoyStick)
                s_inTrackArea = true;
            if(flag1 && s_inTrackArea)
            {
                int ai1[] = cGameUI.getDragPoint(0);
                if(ai1 != null)
                {
                    hudHeight = cGameUI.clampScroll(hudHeight, ai1[1], tipLines * 26, 154);
                    resetInput();
                    DisableNextRelase();
                }
            }
        }
    }

    public static void tickHintTimer()
    {
        if(hintActive)
        {
            counterX += s_game_frameDT;
            if(counterX > 0x493e0)
            {
                counterX = 0;
                hintActive = false;
            }
        }
    }

    public static void tickFlagWTimer()
    {
        if(flagW)
        {
            counterW += s_game_frameDT;
            if(counterW > 0x493e0)
            {
                counterW = 0;
                flagW = false;
            }
        }
    }

    public static void tickFlagUTimer()
    {
        if(flagU)
        {
            counterV += s_game_frameDT;
            if(counterV > 0x493e0)
            {
                counterV = 0;
                flagU = false;
            }
        }
    }

    public static void drawStatusIcons()
    {
        if(flagCY)
        {
            if(hintActive)
            {
                if(counterX % 500 >= 250)
                    sprites[2].PaintAFrame(g, 52, 0, -10, 110, 0);
                else
                    sprites[2].PaintAFrame(g, 52, 1, -10, 110, 0);
            } else
            {
                sprites[2].PaintAFrame(g, 52, optionA ? 1 : 0, -10, 110, 0);
            }
            if(flagU)
            {
                if(counterV % 500 >= 250)
                    sprites[2].PaintAFrame(g, 40, 0, -10, 160, 0);
                else
                    sprites[2].PaintAFrame(g, 40, 1, -10, 160, 0);
            } else
            {
                sprites[2].PaintAFrame(g, 40, optionC ? 1 : 0, -10, 160, 0);
            }
            if(flagW)
            {
                if(counterW % 500 >= 250)
                    sprites[2].PaintAFrame(g, 41, 0, -10, 213, 0);
                else
                    sprites[2].PaintAFrame(g, 41, 1, -10, 213, 0);
            } else
            {
                sprites[2].PaintAFrame(g, 41, optionB ? 1 : 0, -10, 213, 0);
            }
        }
    }

    public static void updateGuideTimer()
    {
        if(readyFlag && !cGameGuide.active && hintFlag != 2)
        {
            if(hintFlag == 1 && hero != null && (cHero.isMoving() || cGameUI.dialogActive && cGameUI.dialogType == 3) && cHero.pathActive)
                return;
            if(chatLog != null && guideY < 262)
            {
                cGameGuide.drawGuideFrame(cGameGuide.dirUp, 220, guideY, 0, chatLog.size() != 0 ? 0x834 : 0x835);
                if(!cGameGuide.active)
                {
                    cGameGuide.tick += s_game_frameDT;
                    if(cGameGuide.tick > 1000)
                        cGameGuide.tick = 0;
                }
            }
        }
    }

    public static void paintChatList()
    {
        if(!flagCY || !optionC)
            return;
        SetClip(40, 108, 180, 154);
        if(tipLayouts != null)
        {
            int i = 0;
            for(int j = 0; j < tipLayouts.size(); j++)
                if(i * 26 + 108 + hudHeight >= 4 && i * 26 + 108 + hudHeight <= 340)
                {
                    Vector vector = (Vector)tipLayouts.elementAt(j);
                    if(bannerIndex == j)
                    {
                        if(chatLimit % 500 >= 250)
                            pushRect(40, i * 26 + 108 + hudHeight, 180, strFmtGetLines(vector) * 26 - 1, 1291830566);
                        else
                            pushRect(40, i * 26 + 108 + hudHeight, 180, strFmtGetLines(vector) * 26 - 1, 1275068416);
                    } else
                    if(tipIndex == j)
                        pushRect(40, i * 26 + 108 + hudHeight, 180, strFmtGetLines(vector) * 26 - 1, 1291830566);
                    else
                        pushRect(40, i * 26 + 108 + hudHeight, 180, strFmtGetLines(vector) * 26 - 1, 1275068416);
                    strFmtDraw(vector, 40, i * 26 + 108 + hudHeight);
                    i = strFmtGetLines(vector) + i;
                } else
                {
                    i = strFmtGetLines((Vector)tipLayouts.elementAt(j)) + i;
                }

            resetClip();
            updateGuideTimer();
            if(tipLines > 6)
                cGameUI.drawScrollBar(220, 108, 156, hudHeight, tipLines * 26);
        }
    }

    public static void rebuildMailList()
    {
        mailCount = 0;
        if(guildList == null)
            guildList = new Vector();
        else
            guildList.removeAllElements();
        if(hintEntries == null)
            hintEntries = new Vector();
        else
            hintEntries.removeAllElements();
        if(cardList == null)
            return;
        String s = "";
        for(int i = 0; i < cardList.size(); i++)
        {
            MWLibVector mwlibvector = (MWLibVector)cardList.elementAt(i);
            Vector vector = new Vector();
            if(mwlibvector.getByte(0) == 4)
            {
                for(int j = 0; j < ((Vector)mwlibvector.elementAt(2)).size(); j++)
                {
                    MWLibVector mwlibvector1 = (MWLibVector)((Vector)mwlibvector.elementAt(2)).elementAt(j);
                    byte byte0 = mwlibvector1.getByte(2);
                    if(cGameNotice.countItems(mwlibvector1.getInt(1)) < byte0)
                        continue;
                    String s1 = cGameGoods.wrapTagged(mwlibvector1.getUTF(3), 0xffffea00, 0xff000000) + "\n";
                    s1 = s1 + cGameGoods.wrapTagged(mwlibvector1.getUTF(4), 0xff00ff2a, 0xff000000);
                    s = s1;
                    break;
                }

            } else
            {
                String s2 = cGameGoods.wrapTagged(mwlibvector.getUTF(2), 0xffffea00, 0xff000000) + "\n";
                s2 = s2 + cGameGoods.wrapTagged(mwlibvector.getUTF(3), 0xff00ff2a, 0xff000000);
                s = s2;
            }
            if(s != null && s.length() != 0)
            {
                strFmtReset(vector, 0, 0);
                strFmtText(vector, s, 180, 26);
                s = "";
                guildList.addElement(vector);
                mailCount += strFmtGetLines(vector);
                hintEntries.addElement(mwlibvector);
            }
        }

        String s3 = cGameGoods.wrapTagged(cGameUtils.getString(2314), 0xffffea00, 0xff000000) + "\n";
        s3 = s3 + cGameGoods.wrapTagged(cGameUtils.getString(2315), 0xff00ff2a, 0xff000000);
        Vector vector1 = new Vector();
        strFmtReset(vector1, 0, 0);
        strFmtText(vector1, s3, 180, 26);
        guildList.addElement(vector1);
        mailCount += strFmtGetLines(vector1);
    }

    public static void paintMailList()
    {
        if(!flagCY || !optionA)
            return;
        if(guildList == null)
            return;
        SetClip(40, 108, 180, 154);
        int i = 0;
        for(int j = 0; j < guildList.size(); j++)
            if(i * 26 + 108 + mailIndex >= 4 && i * 26 + 108 + mailIndex <= 340)
            {
                Vector vector = (Vector)guildList.elementAt(j);
                if(hintIndex == j)
                    pushRect(40, i * 26 + 108 + mailIndex, 180, strFmtGetLines(vector) * 26 - 1, 1291830566);
                else
                    pushRect(40, i * 26 + 108 + mailIndex, 180, strFmtGetLines(vector) * 26 - 1, 1275068416);
                strFmtDraw(vector, 40, i * 26 + 108 + mailIndex);
                i = strFmtGetLines(vector) + i;
            } else
            {
                i = strFmtGetLines((Vector)guildList.elementAt(j)) + i;
            }

        resetClip();
        if(mailCount > 6)
            cGameUI.drawScrollBar(220, 108, 156, mailIndex, mailCount * 26);
    }

    public static void handleSocialSelect()
    {
        if(!isOnline)
            return;
        int i = cGameUI.getSelectedIndex();
        if(i != -1)
        {
            int ai[] = (int[])cGameSocial.itemQueue.get(i);
            if(ai != null)
            {
                retryCount = i;
                if(ai[0] == hero.uid)
                    canSave = true;
                else
                    canSave = false;
            }
            updateSocialButtons();
            resetInput();   // the row's tap is the popup's, not the ground's
        }
        cGameUI.paintUi(55);
        if(cGameSocial.canInteract)
        {
            if(cGameUI.clicked)
            {
                int ai1[] = (int[])cGameSocial.itemQueue.get(retryCount);
                switch(cGameUI.keyCode)
                {
                case 1:
                    resetSocialState();
                    break;

                case 9:
                    if(ai1 != null)
                    {
                        sendMessage((short)1303, cGameSocial.packLeaveTeam(canSave ? 1 : 0, ai1[0]));
                        if(canSave)
                            resetSocialState();
                    }
                    break;

                case 8:
                    if(ai1 != null)
                        sendMessage((short)1304, cGameSocial.packNewLeader(ai1[0]));
                    break;

                default:
                    break;
                }
                resetInput();
            }
        } else
        if(cGameUI.clicked)
        {
            switch(cGameUI.keyCode)
            {
            case 1:
                resetSocialState();
                break;

            case 9:
                sendMessage((short)1303, cGameSocial.packLeaveTeam(1, hero.uid));
                resetSocialState();
                break;

            default:
                break;
            }
            resetInput();
        }
        cGameUI.clicked = false;   // the popup's press is not the HUD's: their key codes overlap
    }

    public static void updateSocialButtons()
    {
        if(canSave)
        {
            if(cGameSocial.canInteract)
            {
                ((cUIButton)cGameUI.getComponent(55, 0, 9)).textId = 87;
                ((cUIButton)cGameUI.getComponent(55, 8)).state = 2;
            } else
            {
                cUIButton cuibutton = (cUIButton)cGameUI.getComponent(55, 1, 9);
                cuibutton.textId = 87;
                cuibutton.state = 0;
            }
        } else
        if(cGameSocial.canInteract)
        {
            ((cUIButton)cGameUI.getComponent(55, 0, 9)).textId = 198;
            ((cUIButton)cGameUI.getComponent(55, 8)).state = 0;
        } else
        {
            ((cUIButton)cGameUI.getComponent(55, 1, 9)).state = 2;
        }
    }

    public static void initSocialList()
    {
        if(cGameSocial.itemQueue == null || cGameSocial.itemQueue.m_size == 0)
            return;
        int i = 0;
        for(MWLibQueue.Node node = cGameSocial.itemQueue.m_head; node != null;)
        {
            int ai[] = (int[])node.data;
            if(hero.uid == ai[0])
                retryCount = i;
            node = node.m_next;
            i++;
        }

        isOnline = true;
        cGameUI.buildOverlay(new int[4][1], offsetX + 233, offsetY + 170, 300, 45, (int[][])null, 4);
        cGameUI.setPaintDirty(false);
        canSave = true;
        if(cGameSocial.canInteract)
            cGameUI.selectContainer(55, 0);
        else
            cGameUI.selectContainer(55, 1);
        updateSocialButtons();
    }

    public static void resetSocialState()
    {
        isOnline = false;
        cGameUI.gridCells = null;
        retryCount = 0;
        canSave = false;
    }

    public static void flushGoodsQueue()
    {
        cGameUI.paintUi(14);
        if(!cGameUI.clicked)
            return;
        switch(cGameUI.keyCode)
        {
        case 1:
            currentState = 5;
            if(mode == 26)
            {
                sendMessage((short)603, cGameGoods.packStringInt(cGameGoods.goodsName, -1));
                cGameGoods.listGoods.clearAll();
                cGameGoods.listGoods.setSlotCount(0);
                resetInput();
            }
            break;
        }
    }

    public static void paintHeroPreview()
    {
        if(cGameRole.activePetId == -1 || gameMode == 9)
            return;
        if(hero.hasFlag(8192))
        {
            menuDirty = false;
            if(hero.taskState != 2)
            {
                cUIComponent cuicomponent1 = cGameUI.getComponent(14, 0, 8);
                sprites[2].PaintFrame(g, 40, cuicomponent1.getScreenX(), cuicomponent1.getScreenY(), 0);
            }
        } else
        if(hero.canUseSkillA)
        {
            cUIComponent cuicomponent = cGameUI.getComponent(14, 0, 8);
            if(hero.taskState != 1)
            {
                if(weatherPlayer == null)
                {
                    weatherPlayer = new MWLibPlayer();
                    weatherPlayer.SetSprite(sprites[2]);
                    weatherPlayer.SetAnim(16, -1);
                }
                weatherPlayer.SetPos(cuicomponent.getScreenX(), cuicomponent.getScreenY());
                weatherPlayer.Update(s_game_frameDT);
                weatherPlayer.Render();
                if(!menuDirty)
                {
                    menuDirty = true;
                    cGameUtils.playSound(51);
                }
            } else
            {
                sprites[2].PaintAFrame(g, 16, 0, cuicomponent.getScreenX(), cuicomponent.getScreenY(), 0);
                int i = cGameRole.petIndex - hero.taskTimer;
                paintCountdown(cuicomponent.getScreenX() + 42, cuicomponent.getScreenY() + 35, i, cGameRole.petIndex);
            }
        }
    }

    // Reads sprite data from RMS, then from the packed resources via the type's index table, then from temporary RMS data.
    public static MWLibSprite loadSpriteFromTable(int i, int j)
    {
        localArrayData = Pack_ReadRMSData(i, j);
        if(localArrayData == null)
        {
            int k = j;
            switch(i)
            {
            default:
                break;

            case 0:
            case 3:
                k = j;
                break;

            case 2:
                k = indexOfShort(packTable4, j);
                break;

            case 6:
                k = indexOfShort(packTable5, j);
                break;

            case 5:
            case 8:
                k = indexOfShort(paletteA, j);
                break;

            case 4:
                k = indexOfShort(packTable3, j);
                break;

            case 9:
                k = indexOfShort(spriteTable, j);
                break;

            case 1:
                k = indexOfShort(packTable2, j);
                break;
            }
            if(k >= 0)
                localArrayData = ReadData(k, (byte[])null);
        }
        if(localArrayData == null && j != -1)
            localArrayData = Pack_ReadRMSTempData(i, j);
        return localArrayData != null ? loadAndCacheSprite(i, j, localArrayData) : null;
    }

    public static short[] shortData;

    public static int resetClipFlag;

    public static int panelState;

    public static int panelParam;

    public static int[][] layoutRects;

    public static int[][] tabRects;

    public static int sceneType;

    public static MWLibPlayer musicPlayer;

    public static int musicId;

    public static boolean musicOn;

    public static int volume;

    public static boolean vibrationEnabled;

    public static boolean autoEnabled;

    public static cEnemy selectedEnemy;

    public static long lastTime;

    public static int timerValue;

    public static int timerState;

    public static int screenIndex;

    public static int clipFlag;

    public static boolean panelOpen;

    public static boolean dirty;

    public static boolean progressActive;

    public static int progressType;

    static int readOffset;

    public static Vector goodsAnims;

    public static int frameIndex;

    public static int lineHeight;

    public static short[][] shortTables;

    public static byte byteFlag;

    public static long countdownTime;

    public static byte[][] resourceData;

    public static byte[][] mapData;

    public static int msgX;

    public static int msgY;

    public static int msgTimer;

    public static String lastMessage;

    public static MWLibQueue pendingQueue;

    static int[] colorsB;

    public static boolean overlayActive;

    public static boolean teamPanelVisible;

    public static int progressTime;

    public static int progressDuration;

    public static float flickDirection;

    public static float flickSpeed;

    public static boolean flickEnabled;

    public static Vector rewardTexts = new Vector();

    public static int rewardSpreadX;

    public static int rewardArcHeight;

    public static int rewardFallY;

    /**
     * Reads a short at the current read offset and advances it.
     */
    public static short readShort(byte[] bs)
    {
        readOffset += 2;
        return Mem_GetShort(bs, readOffset - 2);
    }

    public static void scrollToItem(byte key)
    {
        // Below level 15, or while the hints' list (optionA) is open, the call changes nothing.
        if (hero.level >= 15 && !optionA) {
            hintActive = true;
            counterX = 0;
            int i = 0, j = 0;
            boolean end = true;
            while (i < hintEntries.size()) {
                if (key == ((MWLibVector)hintEntries.elementAt(i)).getByte(0)) {
                    if (j > 6) {
                        mailIndex = -(((j += strFmtGetLines((Vector)guildList.elementAt(i))) * 26 - 154));

                        if (-mailIndex > mailCount * 26 - 154) {
                            mailIndex = -(mailCount * 26 - 154);
                        }
                    } else {
                        mailIndex = 0;
                    }

                    hintIndex = i;
                    end = false;
                    break;
                }

                j += strFmtGetLines((Vector)guildList.elementAt(i));
                ++i;
            }
            if (end) {
                hintActive = false;
                counterX = 0;
            }
        }
    }

    public static void paintPanel(int panelId, int x, int y)
    {
        switch (panelId) {
            case 0:
                int nFrame12w = sprites[2].GetFrameWidth(12);
                sprites[2].GetFrameWidth(14);
                int nFrame12h = sprites[2].GetFrameHeight(12);
                int nFrame31h = sprites[2].GetFrameHeight(31);
                sprites[2].GetFrameHeight(14);
                cGameUtils.drawOutlinedString(g, hero.name, 0xFFFFFFFF, 0xFF000000, x + 70 + 15, y + 20, 20);
                if (hero != null) {
                    sprites[2].PaintFrame(g, 12, 75 + x, 41 + y, 0);
                    sprites[2].PaintFrame(g, 31, 75 + x, nFrame12h + (41 + y), 0);
                    sprites[2].PaintFrame(g, 14, 75 + x, nFrame12h + (41 + y) + nFrame31h, 0);
                    if (hero.hp > 0) {
                        int left = (int)(((long)hero.hp * nFrame12w) / hero.power);
                        barAnim += barAnim >= 0 ? -1 : 0;
                        paintClippedSprite(2, 41, 75 + x, 2 + (41 + y), barAnim + left, nFrame12h, nFrame12w, false);
                        paintClippedSprite(2, 9, 75 + x, 2 + (41 + y), left, nFrame12h, nFrame12w, false);
                    } else {
                        if (barAnim >= 0) {
                            barAnim--;
                            if (barAnim < 0) {
                                barAnim = 0;
                            }
                        }
                        paintClippedSprite(2, 41, 75 + x, 2 + (41 + y), barAnim, nFrame12h, nFrame12w, false);
                    }
                    if (hero.attackLow > 0) {
                        int width = (int)(((long)hero.attackLow * nFrame12w) / hero.attackHigh);
                        paintClippedSprite(2, 6, 75 + x, 2 + (nFrame12h + (41 + y)), width, nFrame12h, nFrame12w, false);
                    }
                    if (hero.shield > 0) {
                        drawShieldEffect(x, y);
                    }
                    cGameLogin.paintPortrait(hero.variant, false, hero.spawnLevel, (60 + x) - 33, y + 50);
                    if (hero.titleIcon != 0) {
                        sprites[2].PaintFrame(g, hero.titleIcon + 159, 0, 0, 0);
                    }
                    bgSprites[13].DrawString(g, String.valueOf(hero.level), x - 6, y + 95, 3);
                    hero.drawFloaters(x + 85, y + 88, 5);
                    if (cGameSocial.canInteract) {
                        sprites[2].PaintFrame(g, 88, x - 30, y, 0);
                    }
                    updatePlayer();
                }
                break;
            case 1:
                if (hero.target != null) {
                    y += 5;
                    int nFrame27w = sprites[2].GetFrameWidth(27);
                    int j1 = x + nFrame27w - 10;
                    int k1 = y + 35;
                    int l1 = y + sprites[2].GetFrameHeight(27);
                    int nFrame8h = sprites[2].GetFrameHeight(8);
                    int nFrame8w = sprites[2].GetFrameWidth(8);
                    int color = 0xFFFFFFFF;
                    int type = hero.target.type;
                    if (type == 0 || type == 1 || type == 19) {
                        cEnemy enemy = (cEnemy)hero.target;
                        sprites[2].PaintFrame(g, 27, x, y, 0);
                        sprites[2].PaintFrame(g, 8, j1, k1, 0);
                        sprites[2].PaintFrame(g, 11, j1, k1 + nFrame8h + 1, 0);
                        if (enemy.hp > 0) {
                            int k2 = (int)(((long)enemy.hp * nFrame8w) / ((cEnemy)hero.target).power);
                            bonusLevel += bonusLevel >= 0 ? -3 : 0;
                            paintClippedSprite(2, 42, j1, k1 + 2, k2 + bonusLevel, l1, nFrame8w, false);
                            paintClippedSprite(2, 23, j1, k1 + 2, k2, l1, nFrame8w, false);
                        }
                        if (enemy.attackLow > 0) {
                            int l2 = (int)(((long)enemy.attackLow * nFrame8w) / enemy.attackHigh);
                            paintClippedSprite(2, 7, j1, k1 + nFrame8h + 1, l2, l1, nFrame8w, false);
                        }
                        color = enemy.camp != 2 ? -256 : -47289;
                    }
                    if (type == 0) {
                        cEnemy enemy = (cEnemy)hero.target;
                        cGameLogin.paintPortrait(enemy.variant, false, enemy.spawnLevel, x + 38, y + 22);
                        color = enemy.camp != 2 ? -256 : -47289;
                    } else if (type == 1 || type == 19) {
                        sprites[2].PaintFrame(g, getEnemyFrame(hero.target), x, y, 0);
                    }
                    if (type == 0 || type == 1 || type == 19) {
                        if (((cEnemy)hero.target).titleIcon != 0) {
                            sprites[2].PaintFrame(g, ((cEnemy)hero.target).titleIcon + 169, x, y, 0);
                        }
                        bgSprites[13].DrawString(g, String.valueOf(((cEnemy)hero.target).level), j1 - 7, l1 - 8, 33);
                        cGameUtils.drawOutlinedString(g, ((cEnemy)hero.target).name, color, 0xFF000000, j1, y + 10, 20);
                        ((cEnemy)hero.target).drawFloaters(x + 98, y + 67, 5);
                    }
                }
                break;
            case 2:
                if (cGameSocial.itemQueue != null && cGameSocial.itemQueue.m_size != 0) {
                    MWLibQueue.Node node = cGameSocial.itemQueue.m_head;
                    int k3 = x + 85;
                    sprites[2].GetFrameHeight(27);
                    sprites[2].GetFrameHeight(8);
                    sprites[2].GetFrameWidth(8);
                    int k = 26;
                    while (node != null) {
                        int[] ai = (int[])node.data;
                        // the hero itself is not listed
                        if (ai[0] == hero.uid) {
                            node = node.m_next;
                            continue;
                        }
                        cEnemy enemy1 = cGameUtils.getEnemy(ai[0]);
                        if (node == cGameSocial.itemQueue.m_head) {
                            sprites[2].PaintFrame(g, 88, x + 165, y - 10, 0);
                        }
                        cGameUtils.drawOutlinedString(g, ServerStringContainer_Get(3).getValue(ai[1]), -1, -10471408, 123 + x, y - 14, 3);
                        if (ai[4] > 0) {
                            paintSpriteClipped(sprites[2], 89, 91, ai[4], ai[5], k3, y);
                        }
                        if (ai[6] > 0) {
                            paintSpriteClipped(sprites[2], 90, 91, ai[6], ai[7], k3, y + 10);
                        }
                        if (ai[9] == 0) {
                            sprites[2].PaintFrame(g, 106, x + 55, y, 0);
                        } else if (enemy1 == null) {
                            sprites[2].PaintFrame(g, 107, x + 55, y, 0);
                        } else if (ai[4] == 0) {
                            sprites[2].PaintFrame(g, 105, x + 55, y, 0);
                        } else {
                            sprites[2].PaintAFrame(g, 19, ai[3], x + 55, y, 0);
                        }
                        bgSprites[12].DrawString(g, "" + ai[8], x + 78, y + 20, 20);
                        k += 55;
                        node = node.m_next;
                        y += 55;
                    }
                }
                // fall through
            default:
                return;
        }
    }

    public static void paintCountdown(int startIndex, int i1, int k, int l)
    {
        if (k <= 0 || l <= 0) {
            return;
        }

        int nFrameIndex = (k * 32) / l;
        if (nFrameIndex >= 32) {
            nFrameIndex = 31;
        }
        sprites[2].PaintAFrame(g, 14, nFrameIndex, startIndex, i1, 0);
        bgSprites[13].DrawString(g, "" + (1 + k / 1000), startIndex, i1, 3);
    }

    /**
     * Small colour indices are looked up in the palettes; other values outside the known set fall back to a default.
     */
    public static void pushRect(int x, int y, int w, int h, int color)
    {
        if (color >= 12 && color <= 21) {
            color = colorPalette[color - 12];
        } else if (color < 8 && color >= 0) {
            color = fadeColors[color];
        } else {
            switch (color) {
                case -2013265920:
                case -2013237055:
                case -2000569193:
                case -1996554240:
                case -1442840576:
                case -1442275272:
                case -1094193421:
                case -869440389:
                case -779061164:
                case -578194098:
                case -450478507:
                case -443516844:
                case -16647331:
                case -1911886:
                case 1291830566:
                case 1291841678:
                case 2060820586:
                case 2138667120:
                case 2147483647:
                    break;

                default:
                    color = 1426063360;
                    break;
            }
        }

        MWLib.PushDrawRectParam(3, color, x, y, w, h);
    }

    /**
     * Drops every queued entry whose text contains the given string.
     */
    public static void sendPriceTextUpper(String s)
    {
        MWLibQueue queue = new MWLibQueue();
        int size = pendingNotices.m_size;
        for (int i = 0; i < size; i++) {
            Vector vector = (Vector)pendingNotices.pop();

            if (((String)vector.elementAt(2)).indexOf(s) == -1) {
                queue.push(vector);
            }
        }
        pendingNotices = queue;
    }

    public static void paintGame(boolean full, boolean withPanels)
    {
        resetClip();
        cGameAssist.slotIndex = -1;
        MWLibDebug.dbgTimeStart(9, "Map");
        paintMap();
        MWLibDebug.dbgTimeEnd(9);
        MWLibDebug.dbgTimeStart(10, "Actors");
        updateActors2();
        if (resetClipFlag != 0 || resetClipFlag != 0) {
            resetClip();
        }
        if (full) {
            drawFloatingLabels();
            updateHeroTurn();
            cGameUI.paintAssists();   // the waiting requests' icons round the hero, where cHero.handleTouchInput reads their taps
            paintRewardTexts();
        }
        cGameWeather.draw();
        cGameSocial.paintTeamMarks();
        MWLibDebug.dbgTimeEnd(10);
        MWLibDebug.dbgTimeStart(11, "scene");
        if (CanvasRender.s_bUseScaleMatrix || CanvasRender.s_bUseScaleBigMatrix) {
            MWLib.Set2SizeOffset();
        }
        drawRankList();
        if (sceneType == 9) {
            drawScroll();
        }
        if (full || withPanels) {
            updateOverlayPlayer();
        }
        drawMiniMap(screenWidth - 98, 0);
        cGameUI.paintHud();
        paintPanel(0, 25, -5);
        paintPanel(1, 230, 10);
        cGameUI.updateUiAt(14);
        drawDirectionPad();
        cGameSocial.paintChat();
        paintHeroPreview();
        cGameAssist.drawAllSlots(false);
        paintExpBar();
        MWLibDebug.dbgTimeEnd(11);
        MWLibDebug.dbgTimeStart(12, "other");
        drawStatusIcons();
        cGameUI.paintWindows();
        drawRewardDialog();
        if (full) {
            drawNotices();
        }
        MWLibDebug.dbgTimeEnd(12);
        if (transcript != null) {
            transcript.drawTimer();
        }
        paintCountdownTimer();
        if (full || withPanels) {
            if (cGameGoods.newItems.size() == 0 && menuVisible) {
                drawTabs();
                if (panelOpen) {
                    paintChatList();
                    resetClip();
                    if (teamPanelVisible) {
                        paintPanel(2, 0, 130);
                    }
                    if (optionA) {
                        paintMailList();
                    }
                }
            } else if (cGameGoods.newItems.size() == 0) {
                paintPanel(2, 0, 130);
            }
        }
        if (gameMode == 9) {
            cGameGoods.paintPanel2();
        }
        paintFinal();
    }

    public static final boolean heroLevelReached(int[] is)
    {
        return hero.attackLow >= is[6];
    }

    public static boolean isState3()
    {
        return currentState == 3;
    }

    public static final boolean isState4()
    {
        return currentState == 4;
    }

    public static final boolean isState2()
    {
        return currentState == 2;
    }

    public static final boolean isState1()
    {
        return currentState == 1;
    }

    public static final boolean isState19()
    {
        return currentState == 19;
    }

    public static final boolean isState16()
    {
        return currentState == 16;
    }

    public static void resetClip()
    {
        SetClip(0, 0, screenWidth, screenHeight);
    }

    public static final void clearFlags()
    {
        cGameGoods.busy = false;
        cGameSocial.panelVisible = false;
    }

    public static void resetKeys()
    {
        MWLib.ResetKey();
        currentState = -1;
    }

    public static void resetTouch()
    {
        m_releaseY = -1;
        m_releaseX = -1;
        m_pressY = -1;
        m_pressX = -1;
    }

    /**
     * Consumes the frame's key and touch, so later handlers in the same frame see no input.
     */
    public static void resetInput()
    {
        resetKeys();
        resetTouch();
    }

    public static void cancelProgress()
    {
        progressActive = false;
        progressTime = 0;
        if (progressType == 1) {
            sendText(cGameUtils.getString(2135));
        }
        progressType = 0;
    }

    /**
     * Starts a progress bar of the given type over the hero; updateProgress runs the type's action
     * once duration ms have passed.
     */
    public static void jumpTo(int type, int duration)
    {
        progressType = type;
        progressDuration = duration;
        progressTime = 0;
        progressActive = true;
    }

    public static void clearProgress()
    {
        progressActive = false;
        progressTime = 0;
        progressType = 0;
    }

    public static void stopProgress()
    {
        progressActive = false;
        progressTime = 0;
    }

    /**
     * Advances the progress bar and runs the action of its type once it has run out.
     */
    public static void updateProgress()
    {
        if (progressActive) {
            progressTime += s_game_frameDT;
            if (progressTime >= progressDuration) {
                stopProgress();
            }
            switch (progressType) {
                case 1:
                    if (hero.target != null && hero.target.type == 6) {
                        if (!progressActive) {
                            hero.sendItemUse();
                            hero.changeState(0);
                            progressType = 0;
                        }
                        break;
                    }
                    clearProgress();
                    break;
                case 2:
                    if (!progressActive) {
                        s_connect.SendMessage((short)920);
                        progressType = 0;
                    }
                    break;
                case 3:
                    if (!progressActive) {
                        s_connect.SendMessage((short)109);
                        progressType = 0;
                    }
                    break;
                case 4:
                    if (!progressActive) {
                        cGameSocial.finishAction();
                        progressType = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static void paintProgress()
    {
        if (progressActive) {
            switch (progressType) {
                case 1:
                case 2:
                case 3:
                case 4:
                {
                    int width = sprites[2].GetFrameWidth(14);
                    int height = sprites[2].GetFrameHeight(14);
                    int left = hero.player.posX - (width >> 1);
                    int top = hero.player.posY + 10;
                    int filled = progressTime * width / progressDuration;
                    sprites[2].PaintFrame(g, 14, left, top - 1, 0);
                    paintClippedSprite(2, 13, left, top, filled, height, width, true);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public static void updateGoodsAnims()
    {
        int i = 0;
        if (goodsAnims != null && goodsAnims.size() != 0) {
            int size = goodsAnims.size();
            for (int j = 0; j < size; j++) {
                ((cGetGoodsAnim)goodsAnims.elementAt(j)).update();
            }
            // keep only the animations that have not finished
            Vector vector = new Vector<>();
            for (; i < size; i++) {
                cGetGoodsAnim anim = (cGetGoodsAnim)goodsAnims.elementAt(i);
                if (anim.getState() != 5) {
                    vector.addElement(anim);
                }
            }
            goodsAnims = vector;
        }
    }

    public static void paintGoodsAnims()
    {
        if (goodsAnims != null && goodsAnims.size() != 0) {
            for (int i = 0; i < goodsAnims.size(); i++) {
                cGetGoodsAnim anim = (cGetGoodsAnim)goodsAnims.elementAt(i);
                if (anim.getState() > 1 && anim.getState() != 5) {
                    switch (anim.getState()) {
                        case 2:
                        case 3:
                            MWLib.s_drawScaleX = 80;
                            MWLib.s_drawScaleY = 80;
                            break;
                        case 4:
                        {
                            int time = anim.getMoveElapsed();
                            if (time > 1000) {
                                time = 1000;
                            }
                            MWLib.s_drawScaleX = 100 - time * 70 / 1000;
                            MWLib.s_drawScaleY = 100 - time * 70 / 1000;
                            break;
                        }
                        default:
                            break;
                    }
                    paintElement(0, anim.getStartTime(), anim.getX(), anim.getY());
                    MWLib.s_drawScaleX = 100;
                    MWLib.s_drawScaleY = 100;
                }
            }
        }
    }

    public static void checkFlick()
    {
        if (flickEnabled) {
            if (hasFlag(32768) && flickSpeed > 0.0F && flickDirection > 0.0F) {
                setFlag(1);
            }
            if (hasFlag(65536) && flickSpeed > 0.0F && flickDirection < 0.0F) {
                setFlag(2);
            }
        }
    }

    public static void paintRewardTexts()
    {
        for (int i = 0; i < rewardTexts.size(); i++) {
            int[] is = (int[])rewardTexts.elementAt(i);
            switch (is[3]) {
                case 1:
                {
                    // rises along an arc away from the hero
                    int dx = rewardSpreadX * is[2] / 1000;
                    int dy = Math_Sin(Math_DegreeToFixedPointAngle(is[2] * 180 / 1000)) * rewardArcHeight >> 8;
                    int side = is[4] == 0 ? -1 : 1;
                    int tx = hero.player.posX + dx * side;
                    int ty = hero.player.posY - dy - 50;
                    is[5] = tx;
                    is[6] = ty;
                    cGameUtils.drawOutlinedString(g, cGameUtils.getString(is[0]) + "+" + is[1], -256, -16777216, tx, ty, 17);
                    break;
                }
                case 2:
                {
                    // falls and fades out
                    int fall = is[2] > 500 ? rewardFallY * (is[2] - 500) / 1000 : 0;
                    int alpha = 255 - is[2] * 204 / 1500;
                    if (alpha < 51) {
                        alpha = 51;
                    }
                    int textColor = ~0xff & (alpha << 24 | 0xffffff);
                    int outlineColor = ~0xffffff & (alpha << 24 | 0xffffff);
                    if (is[4] == 0) {}
                    cGameUtils.drawOutlinedString(g, cGameUtils.getString(is[0]) + "+" + is[1], textColor, outlineColor, is[5], is[6] + fall, 17);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public static void updateRewardTexts()
    {
        for (int i = 0; i < rewardTexts.size(); i++) {
            int[] is = (int[])rewardTexts.elementAt(i);
            switch (is[3]) {
                case 0:
                    is[2] -= s_game_frameDT;
                    if (is[2] <= 0) {
                        is[2] = 0;
                        is[3] = 1;
                        is[5] = Math_Rand(0, 10);
                        is[6] = Math_Rand(0, 10);
                    }
                    break;
                case 1:
                    is[2] += s_game_frameDT;
                    if (is[2] >= 1000) {
                        is[2] = 0;
                        is[3] = 2;
                    }
                    break;
                case 2:
                    is[2] += s_game_frameDT;
                    if (is[2] >= 1000) {
                        is[2] = 0;
                        is[3] = 3;
                    }
                    break;
                default:
                    break;
            }
        }
        if (rewardTexts.size() > 0 && ((int[])rewardTexts.elementAt(0))[3] == 3) {
            rewardTexts.removeElementAt(0);
        }
    }

    public static void requestServerUpdate()
    {
        s_connect.SendMessage((short)1120);
    }

    public static void paintCountdownTimer()
    {
        if (sceneType == 15 && countdownTime > 0L) {
            String s = cGameUtils.getString(1546);
            int total = (int)(countdownTime / 1000L);
            countdownTime -= (long)s_game_frameDT;
            int seconds = total % 60;
            int minutes = total / 60 % 60;
            int hours = total / 60 / 60;
            if (hours > 0) {
                s = s + hours + " : ";
            }
            String s1;
            if (minutes < 10) {
                s1 = s + "0" + minutes + " : ";
            } else {
                s1 = s + minutes + " : ";
            }
            String s2 = seconds < 10 ? s1 + "0" + seconds : s1 + seconds;
            cUIComponent component = cGameUI.getComponent(10, 0, 15);
            int left = component.getScreenX() + component.width + 12 + 150;
            int top = component.getScreenY() + (component.height - GetFontHeight() >> 1);
            DrawString5(g, s2, -65536, -16777216, left, top, 20);
        }
    }

    private static final void paintExpBar()
    {
        cUIComponent component = cGameUI.getComponent(10, 0, 9);
        sprites[2].PaintFrame(g, 79, component.getScreenX(), component.getScreenY(), 0);
        if (cGameRole.heroStats[1] != 0) {
            if (cGameRole.heroStats[0] < cGameRole.heroStats[1]) {
                int width = (int)((long)cGameRole.heroStats[0] * sprites[2].GetFrameWidth(81) / cGameRole.heroStats[1]);
                cGameAssist.SetClip(component.getScreenX() + 53, component.getScreenY(), width, component.height);
                sprites[2].PaintFrame(g, 81, component.getScreenX(), component.getScreenY(), 0);
            } else {
                short width = component.width;
                cGameAssist.SetClip(component.getScreenX() + 53, component.getScreenY(), width, component.height);
                sprites[2].PaintFrame(g, 81, component.getScreenX(), component.getScreenY(), 0);
            }
            resetClip();
            sprites[2].PaintFrame(g, 78, component.getScreenX(), component.getScreenY(), 0);
        }
    }

    private void pollKeyState()
    {
        currentState = cGameUI.WasAnyKeyPressed();
    }

    /**
     * Reads a byte at the current read offset and advances it.
     */
    public static byte readByte(byte[] bs)
    {
        readOffset++;
        return Mem_GetByte(bs, readOffset - 1);
    }

    public static short[] packTable0;

    // rows of 7 shorts, the first one being the row id
    public static short[] recordTable;

    public static String mapName;

    public static short[][] idTable;

    public static short[] packTable2;

    public static short[] packTable3;

    public static short[] packTable4;

    public static short[] packTable5;

    public static short[][][] formData;

    public static int remainX;

    public static int remainY;

    public static int miniMapTimer;

    public static MWLibPlayer markerPlayer;

    public static int mapType;

    public static boolean paused;

    public static int totalWidth;

    public static int totalHeight;

    public static MWLibPlayer rankPlayer;

    public static byte shieldState;

    public static boolean running;

    public static int miniMapScaleX;

    public static int miniMapScaleY;

    public static Image miniMapImage;

    public static boolean transferPending;

    public static int transferMap;

    public static MWLibSprite[] effectSprites2 = new MWLibSprite[2];

    public static Hashtable effectMap;

    public static StringBuffer coordBuffer;

    public static int frameCount;

    public static int tick;

    public static int padX;

    public static int padY;

    public static String message;

    public static MWLibSprite[] bgSprites = new MWLibSprite[21];

    public static Vector queueA = new Vector<>();

    public static Vector queueB = new Vector<>();

    public static byte[][] rowBytes;

    public static byte[] tempBytes;

    public static Vector auxList;

    public static boolean touchEnabled;

    public static int selectedIndex;

    /** The line the hero stands on (the scene entry's last byte, 203); -1 on a scene without lines. */
    public static int channel;

    public static int dialogStep;

    public static Hashtable cachedSprites;

    public static byte[] rmsData;

    public static int transferPoint;

    public static int flagBits;

public static boolean isLargeScreen()
{
	return screenWidth>900 || screenHeight>530;
}

public static void loadDialogData() {
        Dbg("loading array data");
        Pack_Open("12");
        formData = DFORM.allWindowLayouts;
        mapBytes = DMESSAGE.messageTable;
        paletteA = (short[]) readArrayData(6);
        cGameUI.loadUI(loadRawData(9));
        Pack_Close();
        ServeStringContainer_Create(7);
        ServeStringContainer_Init(1, 1, -1);
        ServeStringContainer_Init(2, 1, -1);
        ServeStringContainer_Init(3, 1, -1);
        ServeStringContainer_Init(4, 1, -1);
        ServeStringContainer_Init(5, 1, -1);
        ServeStringContainer_Init(6, 1, -1);

    }

    public static void loadItemSprites() {
        Pack_Open("15");
        for (int i = 0; i < 6; i++) {
            if (altSprites[i] == null) {
                altSprites[i] = loadSpriteFromTable(12, i);
            }
        }
        Pack_Close();
    }

public static void loadPortraitSprites() {
        for (int i = 0; i < 2; i++) {
            effectSprites2[i] = loadSpriteFromTable(3, i);
        }
    }

public static void loadFontSprites() {
	   Pack_Open("10");
	   short[] charMap = (short[])Pack_ReadArray(0);
       for (int i = 0; i < 21; i++) {
           bgSprites[i] = loadSpriteByIdDefault(i + 1, 31, true, true, false);
           bgSprites[i].SetCharMap(charMap);
           bgSprites[i].SetLineHeight(bgSprites[i].GetFrameHeight(0));
       }
       Pack_Close();
   }

public static void loadIconSprites() {
        for (int i = 0; i < 11; i++) {
            short paletteId = paletteA[i];
            if (playerType!=0||i!=6) {
              actorSprites[i] = loadSpriteFromTable(5, paletteId);
              actorSprites[i].m_scaleType = 1;
            }


        }
    }

    public static void freeAllSprites() {

        Enumeration it;
        it = cachedSprites.keys();
        while (it.hasMoreElements()) {
            Integer idx = (Integer) it.nextElement();
            MWLibSprite sprite = (MWLibSprite) cachedSprites.get(idx);
            sprite.FreeModuleImage(0, -1);
            sprite.unload();
            cachedSprites.remove(idx);
        }

        it = effectMap.keys();
        while (it.hasMoreElements()) {
            Integer idx = (Integer) it.nextElement();
            MWLibSprite sprite = (MWLibSprite) effectMap.get(idx);
            sprite.FreeModuleImage(0, -1);
            sprite.unload();
            effectMap.remove(idx);
        }

        it = effectSprites.keys();
        while (it.hasMoreElements()) {
            Integer idx = (Integer) it.nextElement();
            MWLibSprite sprite = (MWLibSprite) effectSprites.get(idx);
            sprite.FreeModuleImage(0, -1);
            sprite.unload();
            effectSprites.remove(idx);
        }

        it = sceneSprites.keys();
        while (it.hasMoreElements()) {
            Integer idx = (Integer) it.nextElement();
            MWLibSprite sprite = (MWLibSprite) sceneSprites.get(idx);
            sprite.FreeModuleImage(0, -1);
            sprite.unload();
            sceneSprites.remove(idx);
        }


       for (int i = 0; i < effectSprites2.length; i++) {
            if (effectSprites2[i] != null) {
                effectSprites2[i].FreeModuleImage(0, -1);
                effectSprites2[i].unload();
                effectSprites2[i] = null;
            }
        }

       for (int i = 0; i < actorSprites.length; i++) {
            if (actorSprites[i] != null) {
                actorSprites[i].FreeModuleImage(0, -1);
                actorSprites[i].unload();
                actorSprites[i]= null;
            }
        }


         for (int i = 0; i < bgSprites.length; i++) {
            if (bgSprites[i] != null) {
                bgSprites[i].FreeModuleImage(0, -1);
                bgSprites[i].unload();
                bgSprites[i]= null;
            }
        }


    }

    public static void updateDialogState(int i) {
        if (i == 0) {
            dialogStep = 0;
            cGameUI.dialogBlocked = false;
        } else if (i == 1) {
          updateSceneFrame();
            switch (dialogStep) {
                case 4:
                    setPendingState(9);
                    break;
                default:
                    break;
            }

        } else if (i == 2) {
          paintGame(false, true);
            int frameWidth = sprites[2].GetFrameWidth(14);
            int frameHeight = sprites[2].GetFrameHeight(14);
            int i5 = hero.player.posX - (frameWidth >> 1);
            int i6 = hero.player.posY + 10;
            int i7 = (dialogStep * frameWidth) / 4;

            sprites[2].PaintFrame(MWLib.g, 14, i5,i6-1, 0);
            paintClippedSprite(2, 13, i5, i6, i7, frameHeight, frameWidth, true);

        }
    }

    public static void startDialog(String str) {
        dialogIndex2 = 0;
        dialogOpen2 = false;
        entityReady = false;
        isDialogSkippable = false;
        dialogParts = new Vector();
        dialogOffsetsX = new int[4];
        dialogOffsetsY = new int[4];
        if (cGameUtils.isNotBlank(str)) {
            dialogName = str;
            dialogLines = new Vector();
            strFmtReset(dialogLines, 0, 0);
        }
    }

    public static void freeItemSprites() {
        Enumeration en = cGameUI.componentMap.keys();
        while (en.hasMoreElements()) {
            Integer key = (Integer) en.nextElement();
            MWLibSprite sprite = (MWLibSprite) cGameUI.componentMap.get(key);
         for (int i = 0; i < altSprites.length ; i++) {

            if (!(altSprites[i] != sprite)) {
                if (altSprites[i] != null) {
                	sprite.unload();
                    sprite.FreeModuleImage(0, -1);
                    cGameUI.componentMap.remove(key);
                    break;
                }
            }

        }
     }

        for (int k = 0; k < altSprites.length; k++) {
            if (altSprites[k] != null) {

            	altSprites[k].FreeModuleImage(0, -1);
            	altSprites[k].unload();
            	altSprites[k]= null;
            }
        }
    }

  static final boolean hasFlag(int bitVal) {
        return (flagBits & bitVal) != 0;
    }

    static final void setFlag(int bitVal) {
        flagBits |= bitVal;
    }

public static void drawShieldEffect(int x, int y) {
    sprites[2].GetFrameWidth(12);
    int frameWidth2 = sprites[2].GetFrameWidth(14);
    int frameHeight = sprites[2].GetFrameHeight(12);
    int frameHeight2 = sprites[2].GetFrameHeight(31);
    int whiteHeight =  sprites[2].GetFrameHeight(14);

if (playerType == 0 && hero.canUseSkillB) {
	  if (rankPlayer == null) {
              rankPlayer = new MWLibPlayer();
              rankPlayer.SetSprite(actorSprites[5]);
              rankPlayer.SetAnim(3, 1);
        rankPlayer.SetPos(x+75+frameWidth2, y+41 + frameHeight +frameHeight2);
	  shieldState = 1;

            } else if (shieldState == 1) {
              rankPlayer.Update(MWLib.s_game_frameDT);
              rankPlayer.Render();
              if (rankPlayer.IsAnimOver()) {
                rankPlayer.SetAnim(4);
                rankPlayer.SetPos(x + 75, frameHeight + (y + 41) + frameHeight2);
                shieldState = 2;
              }
            } else if (shieldState == 2) {
              rankPlayer.Update(MWLib.s_game_frameDT);
              rankPlayer.Render();
            }

        	 } else {
        	    	if (rankPlayer != null) {
          	  rankPlayer = null;
          	 shieldState = -1;
                       }
        	  		paintClippedSprite(2, 13, x + 75, frameHeight + (y + 41) + frameHeight2, hero.hp * frameWidth2 / hero.power, whiteHeight, frameWidth2, false);
        	  	}
                }

    public static int getRecordField(int id, int column) {
        if (id != -1 && id != 0) {
            for (int row = 0; row < recordTable.length; row += 7) {
                if (id == recordTable[row + 0]) {
                    return recordTable[row + column];
                }
            }
            return -1;
        }
        return -1;
    }

    // reads the array from the record store first, then from the open pack
    public static Object readArrayData(int index) {
        Dbg("loading array data");
        rmsData = Pack_ReadRMSData(7, index);
        Object data;
        if (rmsData != null) {
            data = MWLib.Pack_ReadArray(rmsData);
        } else {
            data = Pack_ReadArray(index);
        }
        if (data == null) {
            Assert("The local " + index + " array is null, will download from server!");
        }
        return data;
    }

    public static void useOriginalScreenSize() {
        if (CanvasRender.s_bUseScaleMatrix) {
            MWLib.Set2SizeOffset();
            screenWidth = CanvasRender.s_nOriScreenWidth;
            screenHeight = CanvasRender.s_nOriScreenHeight;
            MWLib.s_fontScale = true;
        }
        if (CanvasRender.s_bUseScaleBigMatrix) {
            MWLib.Set2SizeOffset();
        }
    }

    public static final void sendByteCommand(byte value) {
        sendMessage((short) 2001, Mem_SetByte(MWLibConnect.temp_byte, 0, value));
    }

    public static void useRealScreenSize() {
        if (CanvasRender.s_bUseScaleMatrix) {
            screenWidth = CanvasRender.s_nRealScreenWidth;
            screenHeight = CanvasRender.s_nRealScreenHeight;
            MWLib.s_fontScale = false;
        }
    }

    public static void drawMiniMap(int x, int y) {
        if (markerPlayer != null) {
            markerPlayer.Update(MWLib.s_game_frameDT);
        }
        miniMapTimer += MWLib.s_game_frameDT;
        int[] shift = cGameUtils.tileShift;
        DrawImage(miniMapImage, x + 3, y + 32, 20);
        sprites[2].PaintFrame(g, 26, x, y, 0);
        if (hero.target != null) {
            // pulsing marker size between 0 and 7
            int size = miniMapTimer / 100 % 14;
            if (size > 7) {
                size = 14 - size;
            }
            cActor target = hero.target;
            if (target.isVisible()) {
                int color = target instanceof cEnemy && ((cEnemy) target).camp == 2 ? -65536 : -16711936;
                int px = ((target.worldX >> 8) * miniMapScaleX >> 8 >> shift[0]) + x + 3;
                int py = ((target.worldY >> 8) * miniMapScaleY >> 8 >> shift[1]) + (y + 32);
                fillColorRect(px - size / 2, py - size / 2, size, size, color);
            }
        }
        cActor next;
        for (cActor actor = cActor.layerHeads[2]; actor != null; actor = next) {
            next = actor.nextInLayer[2];
            if (actor.type != 1 && actor.type != 19) {
                if (actor != hero.target) {
                    if (actor != hero && actor.type == 0 && cGameSocial.isFriend(((cEnemy) actor).uid)) {
                        paintActorIcon(9, x, y, shift, actor);
                    } else if (actor.type == 18) {
                        drawMiniMapMarker(((actor.worldX >> 8) * miniMapScaleX >> 8 >> shift[0]) + x + 3 + 1,
                                ((actor.worldY >> 8) * miniMapScaleY >> 8 >> shift[1]) + (y + 32) - 2);
                    } else if (actor.type == 0 && ((cEnemy) actor).camp == 2 && gameMode != 4 && (Math_Abs(actor.worldX - hero.worldX)
                            <= 102400 && Math_Abs(actor.worldY - hero.worldY) <= 102400 || gameMode == 6 || gameMode == 2 || gameMode == 8
                            || gameMode == 10 || gameMode == 11)) {
                        fillColorRect(((actor.worldX >> 8) * miniMapScaleX >> 8 >> shift[0]) + x + 3 - 2 + 1,
                                ((actor.worldY >> 8) * miniMapScaleY >> 8 >> shift[1]) + (y + 32) - 2 + 1, 4, 4, -47289);
                    }
                }
            } else if (((cEnemy) actor).camp == 2) {
                if (actor != hero.target) {
                    paintActorIcon(8, x, y, shift, actor);
                }
            } else {
                int npcType = ((cEnemy) actor).tier;
                if (6 == npcType || 7 == npcType) {
                    MWLib.s_imageColor = -14024728;
                }
                if (npcType == 8 || 9 == npcType) {
                    MWLib.s_imageColor = -23589;
                }
                switch (npcType) {
                    case 1:
                    case 6:
                    case 8:
                        paintActorIcon(12, x, y, shift, actor);
                        break;
                    case 2:
                    case 7:
                    case 9:
                        paintActorIcon(11, x, y, shift, actor);
                        break;
                    case 3:
                        paintActorIcon(15, x, y, shift, actor);
                        break;
                    default:
                        break;
                }
                MWLib.s_imageColor = -1;
                if (actor != hero.target) {
                    paintActorIcon(7, x, y, shift, actor);
                }
            }
        }
        paintActorIcon(10, x, y, shift, hero);
        if (channel == -1 && mapName != null) {
            cGameAssist.drawTextLineWith(mapName, -1197471, x + 49, y + 3, 98, 17, true, true, 2);
        } else if (mapName != null) {
            // alternate between the map name and the channel text
            if (miniMapTimer % 7000 <= 5000) {
                cGameAssist.drawTextLineWith(mapName, -1197471, x + 49, y + 3, 98, 17, true, true, 2);
            } else {
                cGameAssist.drawTextLineWith(cGameUtils.getString(1859) + channel, -1197471, x + 49, y + 3, 98, 17, true, true, 2);
            }
        }
        coordBuffer = new StringBuffer();
        coordBuffer.append("X:").append(hero.worldX >> 8).append("Y:").append(hero.worldY >> 8);
        bgSprites[12].DrawString(g, coordBuffer.toString(), x + 49, y + 106 + 8, 3);
    }

    public static byte[] loadRawData(int index) {
        Dbg("loading array data");
        byte[] bs = Pack_ReadRMSData(7, index);
        if (bs == null) {
            Pack_Open("12");
            bs = ReadData(index, null);
            Pack_Close();
            if (bs == null) {
                Assert("The local " + index + " array is null, will download from server!");
            }
        }
        return bs;
    }

    public static short[] readShortArray(byte[] bs) {
        int count = readInt(bs);
        short[] ss = new short[count];
        for (int i = 0; i < count; i++) {
            ss[i] = readShort(bs);
        }
        return ss;
    }

    public static int findRowIndex(int id) {
        int row;
        for (row = 0; row < idTable.length; row++) {
            if (idTable[row][0] == id) {
                return row;
            }
        }
        row = -1;
        return row;
    }

    public static void drawMiniMapMarker(int x, int y) {
        if (markerPlayer == null) {
            markerPlayer = new MWLibPlayer(cGameLogin.markerSprite, 0, 0);
            markerPlayer.SetAnim(8, -1);
        }
        markerPlayer.SetPos(x, y);
        markerPlayer.Render();
    }

    public static void drawDirectionPad() {
        sprites[2].PaintFrame(g, 36, padX - 5, padY + 1, 0);
        if ((touchKeyState & 1) != 0) {
            sprites[2].PaintFrame(g, 2, padX - 68, padY, 1);
        } else {
            sprites[2].PaintFrame(g, 1, padX - 68, padY, 1);
        }
        if ((touchKeyState & 2) != 0) {
            sprites[2].PaintFrame(g, 2, padX + 68, padY, 0);
        } else {
            sprites[2].PaintFrame(g, 1, padX + 68, padY, 0);
        }
        if ((touchKeyState & 4) != 0) {
            sprites[2].PaintFrame(g, 21, padX, padY - 68, 0);
        } else {
            sprites[2].PaintFrame(g, 0, padX, padY - 68, 0);
        }
        if ((touchKeyState & 8) != 0) {
            sprites[2].PaintFrame(g, 21, padX, padY + 68, 2);
        } else {
            sprites[2].PaintFrame(g, 0, padX, padY + 68, 2);
        }
    }

    public static void setOffsetX(int offsetX) {
        cGame.offsetX = offsetX;
        remainX = totalWidth - cGame.offsetX - 0;
    }

    public static void handleMessageEvent(int id, int i1) {
        if (cardList != null) {
            int done = 0;
            for (int t = 0; t < cardList.size(); t++) {
                MWLibVector task = (MWLibVector) cardList.elementAt(t);
                if (done != 0) {
                    return;
                }
                switch (task.getByte(0)) {
                    case 4:
                        {
                            Vector items = (Vector) task.elementAt(2);
                            for (int k = 0; k < items.size(); k++) {
                                if (((MWLibVector) items.elementAt(k)).getInt(1) == id) {
                                    rebuildMailList();
                                    showHint((byte) 4);
                                    break;
                                }
                            }
                            done = 1;
                            break;
                        }
                    default:
                        break;
                }
            }
        }
    }

    public static void setOffsetY(int offsetY) {
        cGame.offsetY = offsetY;
        remainY = totalHeight - cGame.offsetY - 0;
    }

    public static void decreaseQueueTimers(int elapsed) {
        for (int k = 0; k < dialogItems.m_size; k++) {
            MWLibVector vector = (MWLibVector) dialogItems.get(k);
            int remaining = vector.getInt(2);
            // Integer.MAX_VALUE marks an entry without a time limit
            if (remaining != Integer.MAX_VALUE) {
                int left = remaining - elapsed;
                if (left <= 0) {
                    left = 0;
                }
                vector.set(2, left);
            }
        }
    }

    public static void beginTransfer(int transferMap, int transferPoint) {
        clearProgress();
        transferPending = true;
        cGame.transferPoint = transferPoint;
        cGame.transferMap = transferMap;
        hero.setState(0);
    }

    public static void decreaseCooldown(int elapsed) {
        if (bagValue > 0) {
            bagValue -= elapsed;
            if (bagValue <= 0) {
                bagValue = 0;
            }
        }
    }

    public static MWLibVector findItemById(int id) {
        MWLibVector vector;
        for (int k = 0; k < chatLog.size(); k++) {
            vector = (MWLibVector) chatLog.elementAt(k);
            if (vector.getInt(0) == id) {
                return vector;
            }
        }
        vector = null;
        return vector;
    }

    public static void loadArrayData() {
        Dbg("loading array data");
        Pack_Open("12");
        // Entries 2 to 5 and spriteTable are the id lists of sprite types 1, 4, 2, 6 and 9
        // (loadSpriteFromTable); entry 0 is the action table lookupAction reads.
        packTable2 = (short[]) readArrayData(2);
        packTable3 = (short[]) readArrayData(3);
        packTable4 = (short[]) readArrayData(4);
        packTable5 = (short[]) readArrayData(5);
        spriteTable = DSPRITE.frameIndices;
        idTable = (short[][]) readArrayData(7);
        packTable0 = (short[]) readArrayData(0);
        recordTable = (short[]) readArrayData(1);
        Pack_Close();
        cGameUtils.initShifts();
    }

    public static void sendIntCommand(int value) {
        sendMessage((short) 1301, Mem_SetInt(MWLibConnect.temp_byte, 0, value));
    }

    // milliseconds to minutes and seconds text
    public static String formatTime(int millis) {
        StringBuffer buffer = new StringBuffer();
        int seconds = millis / 1000;
        if (seconds >= 60) {
            buffer.append(seconds / 60);
            buffer.append(cGameUtils.getString(1994));
        }
        if (seconds % 60 > 0) {
            buffer.append(seconds % 60);
            buffer.append(cGameUtils.getString(1028));
        }
        if (buffer.toString().equals("")) {
            buffer.append("0");
        }
        return buffer.toString();
    }

    public static void unloadArrayData() {
        Dbg("unloading array data");
        packTable2 = null;
        packTable3 = null;
        packTable4 = null;
        packTable0 = null;
        idTable = null;
        cGameUI.componentMap = null;
    }

    public static void clearPageComponents() {
        touchEnabled = false;
        confirmRect = null;
        pageRows = null;
        altSlotRects = null;
        slotItems = null;
        altSlotItems = null;
    }

    public static short[] shortTable;

    public static int[] useTouchScreen;

    public static int lastInput;

    public static int altSlotCount;

    public static int[][] actionTable2;

    public static int spreadCount;

    public static int mapWidth;

    public static int mapHeight;

    public static boolean hudVisible;

    public static boolean flagD;

    public static int[][] gridData;

    public static int tickCounter;

    public static byte byteValue;

    public static long timestamp;

    public static byte[] byteBuffer;

    public static boolean flagAh;

    public static int spreadEffectType;

    public static int riseEffectType;

    static int[] defaultTable;

    public static int[] alertIds;

    // <editor-fold defaultstate="collapsed" desc="Stage System">
    public static void updateStage() {
        // modeIndex drives a four-state flow. State 0 shows the result panel and waits for a
        // full-screen tap, but only once the counted score equals useTouchScreen[0]. States 1 and
        // 2 are the timed picking states. State 3 reveals the slots and counts hoverIndex down to
        // clearPageComponents.
        if (modeIndex == 0) {
            if (score == useTouchScreen[0] && cGameUI.isTouchPressInRect(0, 0, screenWidth, screenHeight, true)) {
                modeIndex = 1;
            }
        } else if (modeIndex != 3) {
            elapsedMs += MWLib.s_game_frameDT;
            if (elapsedMs >= 1000) {
                elapsedMs -= 1000;
                roundSeconds--;
                if (roundSeconds == 0) {
                    flagAh = false;
                    for (int slot = 0; slot < lastInput; slot++) {
                        actionTable2[slot][0] = 1;
                    }

                    if (selectedSlot[0] == -1) {
                        keyHold = 0;
                        selectedSlot[keyHold] = Math_Rand(0, lastInput);
                    }

                    modeIndex = 3;
                    elapsedMs = 0;
                }
            }

            if (selectedSlot[0] != -1 && selectedSlot[1] != -1) {
                flagAh = false;
                for (int slot = 0; slot < lastInput; slot++) {
                    actionTable2[slot][0] = 1;
                }

                modeIndex = 3;
                elapsedMs = 0;
            }
        }

        if (modeIndex == 1) {
            if (cGameUI.isTouchPressInRectArray(confirmRect, true)) {
                if (choiceIndices[0] != -1 || choiceIndices[1] != -1 || selectedSlot[0] != -1 && selectedSlot[1] != -1) {
                    return;
                }

                if (cGameGoods.countItemsById(useTouchScreen[6]) == 0) {
                    flagAh = !flagAh;
                    modeIndex = 2;
                }
            }

            int slot;
            for (slot = 0; slot < lastInput; slot++) {
                if (pageRows != null && cGameUI.isTouchPressInRectArray(pageRows[slot], true)) {
                    selectedSlot[0] = slot;
                    keyHold = 0;
                }
            }

            for (slot = 0; slot < altSlotCount; slot++) {
                if (altSlotRects != null && cGameUI.isTouchPressInRectArray(altSlotRects[slot], true)) {
                    selectedSlot[1] = slot;
                    keyHold = 1;
                }
            }
        } else if (modeIndex == 2) {
            if (cGameUI.isTouchPressInRectArray(confirmRect, true)) {
                flagAh = !flagAh;
                modeIndex = 1;
            }

            if (choiceIndices[0] == -1 && choiceIndices[1] == -1) {
                int slot;
                for (slot = 0; slot < lastInput; slot++) {
                    if (pageRows != null && cGameUI.isTouchPressInRectArray(pageRows[slot], true)) {
                        choiceIndices[0] = slot;
                        keyHold = 0;
                    }
                }

                for (slot = 0; slot < altSlotCount; slot++) {
                    if (altSlotRects != null && cGameUI.isTouchPressInRectArray(altSlotRects[slot], true)) {
                        keyHold = 1;
                        choiceIndices[1] = slot;
                    }
                }
            } else {
                modeIndex = 1;
                flagAh = !flagAh;
            }
        } else if (modeIndex == 3) {
            // hoverIndex drops once per second, and clearPageComponents runs only when it reaches exactly
            // zero.
            elapsedMs += MWLib.s_game_frameDT;
            if (elapsedMs >= 1000) {
                elapsedMs -= 1000;
                hoverIndex--;
                if (hoverIndex == 0) {
                    cGame.clearPageComponents();
                }
            }
        }

    }

    public static int[][] buildItemTable() {
        // Lays reservedIds into a 4x4 grid row by row, four per row, leaving zeros in unused cells.
        // Id 44 is placed only when hero.threshold is positive and progress has reached it;
        // otherwise it takes no cell. At most 16 ids may be placed.
        int col = 0;
        int row = 0;
        int[][] grid = new int[4][4];
        int[] ids = reservedIds;

        for (int k = 0; k < ids.length; k++) {
            if (44 == ids[k]) {
                if (hero.skillCount > 0 && hero.attackLevel >= hero.skillCount) {
                    grid[row][col] = ids[k];
                    col++;
                }
            } else {
                grid[row][col] = ids[k];
                if (col >= 3) {
                    row++;
                    col = 0;
                } else {
                    col++;
                }
            }
        }

        return grid;
    }

    public static void paintRewards() {
        if (showHud) {
            int rowY = 240 - itemTable.length * 70 / 2;
            int cellX = 205;
            rowY += offsetY;
            cellX += offsetX;
            sprites[3].PaintFrame(cGame.g, 568, cellX, rowY, 0);
            sprites[2].PaintFrame(cGame.g, 37, cellX, rowY, 0);

            for (int row = 0; row < itemTable.length; row++) {
                for (int col = 0; col < itemTable[row].length; col++) {
                    if (itemTable[row][col] != 0) {
                        int iconId = itemTable[row][col];
                        int anim;

                        if ((iconId == 50 || iconId == 51) && cConnect.protocolVersion < 4) {
                            anim = 1;
                        } else {
                            anim = 0;
                        }

                        sprites[2].PaintAFrame(cGame.g, iconId, anim, cellX + 40, rowY + 18, 0);
                        if (cGameGuide.isGuideAtStep(25, 1) && iconId == 44) {
                            cGameGuide.screenPos[0] = cellX + 40 + sprites[2].GetFrameWidth(sprites[2].GetAnimFrame(iconId, anim));
                            cGameGuide.screenPos[1] = rowY + 18 + (sprites[2].GetFrameHeight(sprites[2].GetAnimFrame(iconId, anim)) >> 1);
                        } else if (cGameGuide.isGuideAtStep(34, 1) && iconId == 56) {
                            cGameGuide.screenPos[0] = cellX + 40 + sprites[2].GetFrameWidth(sprites[2].GetAnimFrame(iconId, anim));
                            cGameGuide.screenPos[1] = rowY + 18 + (sprites[2].GetFrameHeight(sprites[2].GetAnimFrame(iconId, anim)) >> 1);
                        } else if (cGameGuide.isGuideAtStep(32, 1) && iconId == 50) {
                            cGameGuide.screenPos[0] = cellX + 40 + sprites[2].GetFrameWidth(sprites[2].GetAnimFrame(iconId, anim));
                            cGameGuide.screenPos[1] = rowY + 18 + (sprites[2].GetFrameHeight(sprites[2].GetAnimFrame(iconId, anim)) >> 1);
                        }

                        cellX += 85;
                    }
                }

                rowY += 65;
                cellX = 205 + offsetX;
            }
        } else if (cGameUI.altTextShown) {
            // the grid's Help (item 2): its text (281 px wide, lines of 21) on a panel where the grid stood
            int h = strFmtGetLines(cGameUI.commandList) * 21 + 20;
            cGameGoods.paintPanel(offsetX + 250, 240 - h / 2 + offsetY, 301, h);
            SetColor(-1);
            strFmtDraw(cGameUI.commandList, offsetX + 260, 250 - h / 2 + offsetY);
        }

    }

    // <editor-fold defaultstate="collapsed" desc="Dialog Painting">
    public static void paintDialog() {
        if (active) {
            int left = screenWidth - 650 >> 1;
            int top = screenHeight - 350 >> 1;
            int fontHeight = GetFontHeight();
            cGameUI.drawGradientBox(-4080489, 1, -1, left, top, 650, 350, 3);
            cGameUI.drawRoundRect(-4080489, left - 1, top - 1, 652, 352, 3);
            MWLibSprite sprite = sprites[2];
            if (modeIndex == 0) {
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(136), -13539841, left + 50, top + 50, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(125), -1, left + 50, top + 50 + 130, 20);
                cGameUtils.drawColoredString(cGame.g, ServerStringContainer_Get(4).getValue(useTouchScreen[5]), -1, left + 100, top + 50 + 260, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(127), -1, left + 50 + 325, top + 50, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(128), -1, left + 50 + 325, top + 50 + 52, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(129), -1, left + 50 + 325, top + 50 + 104, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(130), -1, left + 50 + 325, top + 50 + 156, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(126), -1, left + 50 + 325, top + 50 + 208, 20);
                int seconds = useTouchScreen[1] % 60;
                int minutes = useTouchScreen[1] % 3600 / 60;
                int hours = useTouchScreen[1] / 3600;
                int labelWidth = cGameUtils.GetStringWidth(cGameUtils.getString(126)) + 20;
                cGameUtils.drawColoredString(cGame.g, hours + ":" + minutes + ":" + seconds, -1, left + 50 + 325 + labelWidth, top + 50, 20);
                cGameUtils.drawColoredString(cGame.g, useTouchScreen[2] + "", -1, left + 50 + 325 + labelWidth, top + 50 + 52, 20);
                cGameUtils.drawColoredString(cGame.g, useTouchScreen[3] + "", -1, left + 50 + 325 + labelWidth, top + 50 + 104, 20);
                cGameUtils.drawColoredString(cGame.g, useTouchScreen[4] + "人", -1, left + 50 + 325 + labelWidth, top + 50 + 156, 20);
                // the shown score counts up towards the final value
                if (useTouchScreen[0] / 15 > 0) {
                    score += useTouchScreen[0] / 15;
                } else {
                    score++;
                }

                if (score > useTouchScreen[0]) {
                    score = useTouchScreen[0];
                }

                cGameUtils.drawColoredString(cGame.g, score + "", -1, left + 50 + 325 + labelWidth, top + 50 + 208, 20);
                int boxTop = top + 50 + 234;
                int lineGap = (56 - GetFontHeight() * 3) / 4;
                cGameUI.drawGradientBox(-16754268, 5, -1, left + 325 + 10, boxTop, 305, 56, 3);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(387), -1, left + 50 + 325, boxTop + lineGap, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(387), -1, left + 50 + 325, fontHeight + boxTop + lineGap * 2, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(387), -1, left + 50 + 325, fontHeight * 2 + boxTop + lineGap * 3, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(387), -1, left + 50 + 325 + 152, boxTop + lineGap, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(387), -1, left + 50 + 325 + 152, fontHeight + boxTop + lineGap * 2, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(387), -1, left + 50 + 325 + 152, fontHeight * 2 + boxTop + lineGap * 3, 20);
            } else if (modeIndex == 1 || modeIndex == 3 || modeIndex == 2) {
                int buttonWidth = sprite.GetFrameWidth(0);
                int buttonHeight = sprite.GetFrameHeight(0);
                sprite.PaintFrame(cGame.g, 0, left + 10, top + 10, 0);
                if (modeIndex == 1 || modeIndex == 2) {
                    cGameUI.setRect(confirmRect, left + 10, top + 10, buttonWidth, buttonHeight);
                }

                cGameUtils.drawColoredString(cGame.g, "x" + cGameGoods.countItemsById(useTouchScreen[6]), -1, left + 10 + buttonWidth, top + 10 + buttonHeight, 36);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(131), -1, left + 10, top + 10 + buttonHeight, 20);
                int slotWidth = sprite.GetFrameWidth(0);
                int slotHeight = sprite.GetFrameHeight(0);
                int upperGap = (650 - lastInput * slotWidth) / (lastInput + 1);
                int lowerGap = (650 - altSlotCount * slotWidth) / (altSlotCount + 1);
                int color;
                int nameColor;

                for (int slot = 0; slot < lastInput; slot++) {
                    if (selectedSlot[0] == -1 && (modeIndex == 1 || flagAh && choiceIndices[0] == -1)) {
                        if (pageRows == null) {
                            pageRows = new int[lastInput][4];
                        }

                        pageRows[slot][0] = left + 10 + (upperGap + slotWidth) * slot;
                        pageRows[slot][1] = top + 12 + buttonHeight + fontHeight;
                        pageRows[slot][2] = slotWidth;
                        pageRows[slot][3] = slotHeight;
                    } else {
                        pageRows = null;
                    }

                    if (modeIndex == 3) {
                        sprites[2].PaintFrame(cGame.g, 0, (upperGap + slotWidth) * slot + (left + 10), top + 12 + buttonHeight + fontHeight, 0);
                        color = GetColor();
                        if (slotItems != null) {
                            nameColor = cGameGoods.colorTable[slotItems[slot][2]];
                            cGameUtils.drawColoredString(cGame.g, ServerStringContainer_Get(4).getValue(slotItems[slot][0]), nameColor, left + 10 + (upperGap + slotWidth) * slot + 72, top + 12 + buttonHeight + fontHeight + 78, 3);
                            paintElement(0, slotItems[slot][1], left + 10 + (upperGap + slotWidth) * slot + 53, top + 12 + buttonHeight + fontHeight + 17);
                            SetColor(color);
                            if (selectedSlot[0] == slot) {
                                DrawRect(left + 10 + (upperGap + slotWidth) * slot - 1, top + 12 + buttonHeight + fontHeight - 1, slotWidth + 2, slotHeight + 2);
                            }
                        }
                    } else if ((actionTable2[slot][0] == 1 || actionTable2[slot][1] == 1) && (selectedSlot[0] == slot || choiceIndices[0] == slot)) {
                        sprite.PaintFrame(cGame.g, 0, (upperGap + slotWidth) * slot + (left + 10), top + 12 + buttonHeight + fontHeight, 0);
                        color = GetColor();
                        nameColor = cGameGoods.colorTable[slotItems[slot][2]];
                        cGameUtils.drawColoredString(cGame.g, ServerStringContainer_Get(4).getValue(slotItems[slot][0]), nameColor, left + 10 + (upperGap + slotWidth) * slot + 72, top + 12 + buttonHeight + fontHeight + 78, 3);
                        paintElement(0, slotItems[slot][1], left + 10 + (upperGap + slotWidth) * slot + 53, top + 12 + buttonHeight + fontHeight + 17);
                        SetColor(color);
                    } else {
                        sprite.PaintFrame(cGame.g, 0, (upperGap + slotWidth) * slot + (left + 10), top + 12 + buttonHeight + fontHeight, 0);
                    }

                    if (flagAh && selectedSlot[0] == -1) {
                        DrawRect(left + 10 + (upperGap + slotWidth) * slot - 1, top + 12 + buttonHeight + fontHeight - 1, slotWidth + 2, slotHeight + 2);
                    }
                }

                for (int slot = 0; slot < altSlotCount; slot++) {
                    if (selectedSlot[1] == -1 && (modeIndex == 1 || flagAh && choiceIndices[1] == -1)) {
                        if (altSlotRects == null) {
                            altSlotRects = new int[altSlotCount][4];
                        }

                        altSlotRects[slot][0] = left + 10 + (upperGap + slotWidth) * slot;
                        altSlotRects[slot][1] = top + 350 - slotHeight;
                        altSlotRects[slot][2] = slotWidth;
                        altSlotRects[slot][3] = slotHeight;
                    } else {
                        altSlotRects = null;
                    }

                    if (modeIndex == 3 && selectedSlot[1] != -1) {
                        sprite.PaintFrame(cGame.g, 0, (upperGap + slotWidth) * slot + (left + 10), top + 350 - slotHeight, 0);
                        color = GetColor();
                        nameColor = cGameGoods.colorTable[altSlotItems[slot][2]];
                        cGameUtils.drawColoredString(cGame.g, ServerStringContainer_Get(4).getValue(altSlotItems[slot][0]), nameColor, left + 10 + (upperGap + slotWidth) * slot + 72, top + 350 - slotHeight + 78, 3);
                        paintElement(0, altSlotItems[slot][1], left + 10 + (upperGap + slotWidth) * slot + 53, top + 350 - slotHeight + 17);
                        SetColor(color);
                        if (selectedSlot[1] == slot) {
                            DrawRect(left + 10 + (upperGap + slotWidth) * slot - 1, top + 350 - slotHeight - 1, slotWidth + 2, slotHeight + 2);
                        }
                    } else if ((actionTable2[lastInput + slot][0] == 1 || actionTable2[lastInput + slot][1] == 1) && (selectedSlot[1] == slot || choiceIndices[1] == slot)) {
                        sprite.PaintFrame(cGame.g, 0, (upperGap + slotWidth) * slot + (left + 10), top + 350 - slotHeight, 0);
                        color = GetColor();
                        nameColor = cGameGoods.colorTable[altSlotItems[slot][2]];
                        cGameUtils.drawColoredString(cGame.g, ServerStringContainer_Get(4).getValue(altSlotItems[slot][0]), nameColor, left + 10 + (upperGap + slotWidth) * slot + 72, top + 350 - slotHeight + 78, 3);
                        paintElement(0, altSlotItems[slot][1], left + 10 + (upperGap + slotWidth) * slot + 53, top + 350 - slotHeight + 17);
                        SetColor(color);
                    } else {
                        sprite.PaintFrame(cGame.g, 0, (upperGap + slotWidth) * slot + (left + 10), top + 350 - slotHeight, 0);
                        bgSprites[0].DrawString(cGame.g, useTouchScreen[8] + "", left + 10 + (upperGap + slotWidth) * slot + 77, top + 350 - slotHeight + 67, 3);
                    }

                    if (flagAh && selectedSlot[1] == -1) {
                        DrawRect(left + 10 + (upperGap + slotWidth) * slot - 1, top + 350 - slotHeight - 1, slotWidth + 2, slotHeight + 2);
                    }
                }

                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(132), -1, left + 10, top + 350 - slotHeight - fontHeight - 2, 20);
                if (modeIndex == 1 || modeIndex == 2) {
                    bgSprites[0].DrawString(cGame.g, roundSeconds + "", left + 650 - 50, top + 10 + buttonHeight, 36);
                }
            }
        }

    }

    // <editor-fold defaultstate="collapsed" desc="Map Painting">
    public static final void paintMap() {
        if (lootTimer != 0 || lootTimer != 0) {
            paintBackground();
        }
        int rightMargin = 0;
        int overflow = 0;
        // Near the map's right end, overflow is how far the camera passes mapWidth - screenWidth,
        // e.g. 2000, 800 and cameraX 1300 give 100. This widens the clip's left shift.
        if (cameraX >= mapWidth - screenWidth - rightMargin) {
            overflow = cameraX - (mapWidth - screenWidth - rightMargin);
        }

        SetClip(-(scrollX + overflow), -lootTimer, mapWidth, mapHeight);
        for (int layer = 0; layer < layerCount - 1; layer++) {
            MWLibPlayer.MutiTileset_Draw(g, 0 - scrollX, 0 - lootTimer, layer);
        }
        MWLibPlayer.MutiTileset_Draw(g, 0 - scrollX, 0 - lootTimer, layerCount - 1);
    }

    public static void paintBackground() {
        resetClip();
        SetColor(-16777216);
        FillRect(0, 0, -scrollX, screenHeight);

        int rightEdge = -scrollX + mapWidth - 64;
        FillRect(rightEdge, 0, screenWidth - rightEdge, screenHeight);

        FillRect(-scrollX, 0, mapWidth - 64, -lootTimer);

        int bottomEdge = -lootTimer + mapHeight - 128;
        FillRect(-scrollX, bottomEdge, mapWidth - 64, screenHeight - bottomEdge);
    }

    final void updateFrameTime() {
        clipLeft = Math_IntToFixedPoint(MWLib.s_game_frameDT) / 1000;
    }

    // <editor-fold defaultstate="collapsed" desc="Actor System">
    public static final void updateActors2() {
        cActor.clearLayer(3);
        cActor actor = cActor.layerHeads[2];

        cActor next;
        while (actor != null) {
            next = actor.nextInLayer[2];
            actor.computeRect(actor.bounds);
            if (actor.player != null && cGameUtils.rectIntersectsView(cActor.scratchRect)) {
                cActor.insertIntoLayer(actor, 3);
            } else if (actor.isBlockingType() && actor.player != null) {
                cEnemy enemy = (cEnemy) actor;
                if (enemy.pet != null && enemy.pet.player != null) {
                    enemy.pet.computeRect(actor.bounds);
                    if (cGameUtils.rectIntersectsView(cHeroPet.scratchRect)) {
                        cActor.insertIntoLayer(actor, 3);
                    }
                }
            }

            actor = next;
        }

        cActor.renderLayer(3);
    }

    public static void updateHeroTurn() {
        if (hero.target != null && hero.target.worldY <= hero.worldY && cGameUtils.rectIntersectsView(hero.target.computeRect(hero.target.bounds))) {
            hero.target.drawLabel(true);
            if (hero.target.isBlockingType()) {
                ((cEnemy) hero.target).drawStatusIcon();
                ((cEnemy) hero.target).drawChat();
            }
        }

        hero.computeRect(hero.bounds);
        hero.drawLabel(cGameAssist.getBit(cGameSystem.settingFlags, 0) == 0);
        hero.drawChat();
        if (hero.target != null && hero.target.worldY > hero.worldY && cGameUtils.rectIntersectsView(hero.target.computeRect(hero.target.bounds))) {
            hero.target.drawLabel(true);
            if (hero.target.isBlockingType()) {
                ((cEnemy) hero.target).drawStatusIcon();
                ((cEnemy) hero.target).drawChat();
            }
        }

        cActor actor = cActor.layerHeads[3];

        while (actor != null) {
            if (cGameUtils.rectIntersectsView(actor.computeRect(actor.bounds)) && actor.isBlockingType() && hero.target != actor && actor != hero) {
                cEnemy enemy = (cEnemy) actor;
                if (enemy.type != 1 && enemy.type != 19) {
                    if (enemy.type == 0 && cGameSocial.hasNodeWithId(enemy.uid)) {
                        enemy.drawLabel(true);
                        enemy.drawChat();
                    } else if (enemy.type == 0) {
                        if (enemy.camp == 2) {
                            if (gameMode == 4) {
                                enemy.drawLabel(true);
                            } else {
                                enemy.drawLabel(cGameAssist.getBit(cGameSystem.settingFlags, 4) == 0);
                            }
                        } else if (enemy.camp == 1) {
                            enemy.drawLabel(cGameAssist.getBit(cGameSystem.settingFlags, 3) == 0);
                        }

                        enemy.drawChat();
                    }
                } else {
                    enemy.drawStatusIcon();
                    if (enemy.camp == 2 && cGameAssist.getBit(cGameSystem.settingFlags, 2) == 0) {
                        enemy.drawLabel(true);
                    } else if (enemy.camp == 1 && cGameAssist.getBit(cGameSystem.settingFlags, 1) == 0) {
                        enemy.drawLabel(true);
                    }

                    enemy.drawChat();
                }
            }

            actor = actor.nextInLayer[3];
        }

    }

    // <editor-fold defaultstate="collapsed" desc="Effect Timers">
    public static void updateEffects() {
        if (actorQueue != null) {
            MWLibQueue.Node node = actorQueue.m_head;

            while (node != null) {

                cActor effect = (cActor) node.data;
                effect.elapsed += s_game_frameDT;

                if (effect.extra[0] == riseEffectType) {
                    if (effect.elapsed > effect.extra[2] * (effect.extra[9] + 45) / 100) {
                        effect.extra[6] = 20480;
                        effect.extra[5] = effect.extra[8] >> 1;
                        if (effect.extra[7] >= 0 && effect.extra[7] <= 5) {
                            effect.extra[7] += 6;
                        }
                    }
                } else if (effect.extra[0] == noSpreadType) {
                    if (effect.elapsed > effect.extra[2] * 50 / 100) {
                        effect.extra[6] = -160;
                        effect.extra[5] = effect.extra[8];
                    }
                } else if (effect.extra[0] == spreadEffectType) {
                    if (effect.extra[9] == 0 && effect.elapsed > effect.extra[2] * 30 / 100) {
                        spreadCount--;
                        effect.extra[9] = 1;
                    }
                } else if (effect.extra[0] == atValue && effect.extra[9] == 0 && effect.elapsed > effect.extra[2] * 20 / 100) {
                    --actorCount;
                    effect.extra[9] = 1;
                }

                effect.extra[3] += cActor.scaleByZoom(effect.extra[5]) >> 8;
                effect.extra[4] += cActor.scaleByZoom(effect.extra[6]) >> 8;
                if (effect.elapsed > effect.extra[2]) {
                    actorQueue.pop();
                }

                node = node.m_next;
            }

        }
    }

    @Override
    public void Game_Run() {
        if (CanvasRender.s_bUseScaleMatrix) {
            MWLib.s_fontScale = true;
        }
        updateNetwork();
        MWLibDebug.dbgTimeStart(2, "update");
        pollKeyState();
        updateFrame();
        if (CanvasRender.s_bUseScaleMatrix) {
            MWLib.s_fontScale = false;
        }
        MWLibDebug.dbgTimeEnd(2);
        MWLibDebug.reckonByTime();
    }

    @Override
    public void Game_update() {
        updateFrameTime();
        MWLibDebug.dbgTimeStart(3, "paint");
        try {
            useOriginalScreenSize();
            paintScreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MWLibDebug.dbgTimeEnd(3);
        if (MWLibConnectManager.s_httpTimerState == 1) {
            if (mode != 69 && mode != 70) {
                cGameUI.showMessage((new StringBuffer()).append(cGameUtils.getString(38)).append(MWLibConnectManager.s_httpTimerTime / 1000L).toString());
            }
            if (MWLibConnectManager.updateHttpTimer(s_game_frameDT)) {
                MWLibConnectManager.s_httpFailTimes++;
                MWLib.s_connect.LostConnection(1, "http connect error\n", null);
            }
        }
        useRealScreenSize();
    }

    // Tracks the per-millisecond change of the three axis values and the extremes of that change.
    public void updateAxis(float x, float y, float z) {
        if (lastFrameTime == 0L) {
            lastFrameTime = System.currentTimeMillis();
        } else {
            long l = System.currentTimeMillis() - lastFrameTime;
            // Samples less than 50 ms after the last accepted one are dropped whole. lastX/Y/Z are
            // not updated and checkFlick is not called, so the next delta still spans from
            // the last accepted sample.
            if (l < 50L) {
                return;
            }
            deltaX = (x - lastX) / l;
            deltaY = (y - lastY) / l;
            deltaZ = (z - lastZ) / l;
            if (deltaX > maxDeltaX) {
                maxDeltaX = deltaX;
            }
            if (deltaX < minDeltaX) {
                minDeltaX = deltaX;
            }
            if (deltaY > maxDeltaY) {
                maxDeltaY = deltaY;
            }
            if (deltaY < minDeltaY) {
                minDeltaY = deltaY;
            }
            if (deltaZ > maxDeltaZ) {
                maxDeltaZ = deltaZ;
            }
            if (deltaZ < minDeltaZ) {
                minDeltaZ = deltaZ;
            }
            lastFrameTime = System.currentTimeMillis();
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        checkFlick();
    }

    public void handleSoftKey() {
        cGameUI.paintUi(10);
        if (!cGameUI.dialogActive && cGameUI.clicked && !cGameSocial.hasTarget) {
            switch (cGameUI.keyCode) {
                default:
                    break;

                case 13:
                    optionsTouched = true;
                    if (optionC) {
                        optionB = false;
                        optionC = false;
                        optionA = false;
                        break;
                    }
                    optionB = false;
                    optionC = true;
                    optionA = false;
                    flagU = false;
                    counterV = 0;
                    break;

                case 14:
                    optionsTouched = true;
                    if (optionB) {
                        optionB = false;
                        optionC = false;
                        optionA = false;
                        break;
                    }
                    optionB = true;
                    optionC = false;
                    optionA = false;
                    flagW = false;
                    counterW = 0;
                    break;

                case 15:
                    if (cConnect.protocolVersion < 5) {
                        sendText(cGameUtils.getString(2353));
                    }
                    optionsTouched = true;
                    if (optionA) {
                        optionC = false;
                        optionB = false;
                        optionA = false;
                        break;
                    }
                    hintActive = false;
                    counterX = 0;
                    // Below level 15 the option is refused. hintActive and counterX are already
                    // reset, but optionB and optionC keep their previous values.
                    if (hero.level < 15) {
                        sendText(cGameUtils.getString(2354));
                        break;
                    }
                    optionC = false;
                    optionB = false;
                    optionA = true;
                    break;

                case 11: // '\013'
                    if (!showHud) {
                        dialogOpen = false;
                        if (hero.target != null && hero.target.isValid()) {
                            cEnemy enemy = (cEnemy) hero.target;
                            // A player (type 0) of camp 1, or of camp 2 outside game modes 6, 2
                            // and 4, gets the player popup. All other valid targets switch
                            // currentState to 11 instead.
                            if (enemy.camp != 1 && (enemy.camp != 2 || gameMode == 6 || gameMode == 2 || gameMode == 4) || enemy.type != 0) {
                                currentState = 11;
                            } else {
                                cHero.refreshHeroUi();
                            }
                        }
                    }
                    break;

                case 12: // '\f'
                    if (!cGameSocial.inScene && !cGameSocial.confirmed && bagValue != -1000) {
                        cGameUI.enterState(79);
                        cGameUI.uiList[79].pressCurrent();
                        if (!bagOpen) {
                            s_connect.SendMessage((short) 1900);
                        }
                    }
                    break;

                case 16: // '\020'
                    if (!cGameSocial.inScene && !cGameSocial.confirmed && !onPressJoyStick && !s_bTouchedJoyStick) {
                        cGameUI.refreshPanel();
                    }
                    break;

                case 3: // '\003'
                    if (!cGameSocial.inScene && !cGameSocial.confirmed) {
                        showHud = true;
                        cGameUI.altTextShown = false;
                        setRowTable(buildItemTable());
                        cGameUI.timerTicks = (new int[]{
                            offsetX + 205, 240 - itemTable.length * 70 / 2 + offsetY, 50, 50
                        });
                    }
                    break;

                case 5: // '\005'
                    if (!cGameSocial.inScene && !cGameSocial.confirmed && !onPressJoyStick && !s_bTouchedJoyStick) {
                        cGameNotice.sendTabRequest(0);
                    }
                    break;

                case 6: // '\006'
                    if (!cGameSocial.inScene && !cGameSocial.confirmed && !onPressJoyStick && !s_bTouchedJoyStick) {
                        if (cConnect.protocolVersion < 9) {
                            if (cGameNotice.hotPoint != null && cGameNotice.hotPoint.getSelected() != -1) {
                                setPendingState(85);
                            } else {
                                sendMessage((short) 1160, 0);
                            }
                        } else {
                            sendMessage((short) 1160, 0);
                        }
                    }
                    break;

                case 10: // '\n'
                    if (!cGameSocial.inScene && !cGameSocial.confirmed && gameMode != 6 && gameMode != 2) {
                        if (5 == gameMode) {
                            s_connect.SendMessage((short) 238);
                        } else if (8 == gameMode) {
                            cGameUI.showDialog(185, cGameUtils.getString(2183));
                        } else if (9 == gameMode || 1 == gameMode || 12 == gameMode || 11 == gameMode || 4 == gameMode || 16 == gameMode || 15 == gameMode || 14 == gameMode) {
                            cGameUI.showDialog(193, cGameUtils.getString(2231));
                        } else {
                            cMap.actionCode = -1;
                            cMap.sendByteAction(cMap.actionCode);
                        }
                    }
                    break;

                case 4: // '\004'
                    if (!cGameSocial.inScene && !cGameSocial.confirmed) {
                        if (gameMode == 2) {
                            sendText(cGameUtils.getString(1866));
                        } else {
                            clearFlags();
                        }
                    }
                    break;

                case 1: // '\001'
                    if (cGameSocial.dirty2 && !cGameGuide.active) {
                        cGameSocial.dirty2 = false;
                        setPendingState(17);
                        cGameUI.uiTag.select(2);
                    } else {
                        setPendingState(21);
                        cGameUI.uiTag.select(3);
                    }
                    cGameUI.DisableNextRelase();
                    break;
            }
        }
    }

    public void handleNumberKey() {
        cGameUI.paintUi(14);
        if (cGameUI.clicked) {
            switch (cGameUI.keyCode) {
                default:
                    break;

                case 1: // '\001'
                    if (!hero.hasFlag(16384)) {
                        currentState = 5;
                    }
                    break;

                case 2: // '\002'
                    if (!hero.hasFlag(16384) && gameMode != 9) {
                        currentState = 7;
                    }
                    break;

                case 3: // '\003'
                    if (!hero.hasFlag(16384) && gameMode != 9) {
                        currentState = 8;
                    }
                    break;

                case 4: // '\004'
                    if (!hero.hasFlag(16384) && gameMode != 9) {
                        currentState = 9;
                    }
                    break;

                case 5: // '\005'
                    if (!hero.hasFlag(16384) && gameMode != 9) {
                        currentState = 10;
                    }
                    break;

                case 6: // '\006'
                    currentState = 15;
                    break;

                case 7: // '\007'
                    cGameSocial.enterScene();
                    cGameSocial.chatScrollX = 0;
                    cGameSocial.chatScrollY = 0;
                    break;

                case 9: // '\t'
                    cGameAssist.switchTarget();
                    break;

                case 10: // '\n'
                    cGameAssist.toggleAction();
                    if (!cGameGuide.isGuideDone(36)) {
                        cGameGuide.beginGuideNoNext(36);
                    }
                    break;
            }
        }
        cUIComponent component = cGameUI.getComponent(14, 0, 7);
        component.active = false;
        if (cGameSocial.chatLineCount == 0) {
            component.active = true;
        } else {
            int i = screenHeight - 4;
            int j = screenWidth - 202 - 205;
            int k;
            if (cGameSocial.chatLineCount == 1) {
                k = 40;
            } else {
                k = 80;
            }
            if (cGameUI.isTouchPressInRect(202, (i - k) - (GetFontHeight() >> 1), j, k, true)) {
                cGameSocial.enterScene();
                cGameSocial.chatScrollX = 0;
                cGameSocial.chatScrollY = 0;
                resetInput();
            }
        }
    }

    public void updateFrame() {
        if (stateChanging) {
            dispatchState(3);
            stateChanging = false;
            ready = true;
            frameTimer = mode;
            mode = bonusCount;
            bonusCount = -1;
            s_touchRect = null;
            resetInput();
        }
        if (alertOn) {
            if (cGameUI.dialogActive) {
                cGameUI.updateDialogFrame();
            } else {
                updateGameFrame();
                resetInput();
            }
            cGameUI.clicked = false;   // the overlay's (or its dialog's) press is not the state's below: their key codes overlap
        }
        cGameSocial.updateSystemMessages();
        decreaseCooldown(s_game_frameDT);
        updateNotices();   // drawn over every screen (paintScreen), so they age on every screen
        if (ready) {
            ready = false;
            blinkCounter = 0;
            stateTime = 0;
            dispatchState(0);
        }
        cGameSocial.handleCards();
        cGameSocial.updateEvents();
        if (cGameUI.dialogActive) {
            if (!alertOn) {
                cGameUI.updateDialogFrame();
                cGameUI.clicked = false;   // the dialog's press is not the state's below: their key codes overlap
            }
            if (cGameUI.dialogType != 3 || cGameUI.dialogText == null || !cGameUI.dialogText.equals(cGameUtils.getString(225))) {
                dispatchState(1);
            }
        } else {
            dispatchState(1);
        }
        blinkCounter++;
        stateTime += s_game_frameDT;
        cGameUI.cursorZ = 100;
        cGameUI.clicked = false;
        cGameUI.isLocked = false;
        if (MWLib.m_releaseX != -1) {
            cGameUI.focusComponent = null;
        }
    }

    public void dispatchState(int i) {
        try {
            switch (mode) {
                case 1:
                    cGameLogin.handleStartScreen(i);
                    break;

                case 2:
                    cGameLogin.handleBootScreen(i);
                    break;

                case 10:
                    cGameLogin.handleAccountCreate(i);
                    break;

                case 12:
                    cGameLogin.handleRoleScreen(i);
                    break;

                case 14:
                    cGameLogin.handleRoleCreate(i);
                    break;

                case 5: // '\005'
                    cGameSystem.handleSettingsScreen(i);
                    break;

                case 6: // '\006'
                    cGameSystem.handleTextEditScreen(i);
                    break;

                case 69: // 'E'
                    cGameLogin.drawLoadingScreen(i);
                    break;

                case 70: // 'F'
                    cGameLogin.drawUpdateScreen(i);
                    break;

                case 3: // '\003'
                    cGameLogin.handleDialogScreen(i);
                    break;

                case 11: // '\013'
                    cGameLogin.handleServerSelect(i);
                    break;

                case 13: // '\r'
                    cGameLogin.handleCharacterScreen(i);
                    break;

                case 4: // '\004'
                    cGameLogin.handleLoginScreen(i);
                    break;

                case 9: // '\t'
                    runStatePhase(i);
                    break;

                case 82: // 'R'
                    cGameCopy.handleMenu(i);
                    break;

                case 23: // '\027'
                    cGameSocial.onStage(i);
                    break;

                case 36: // '$'
                    cGameSocial.loadSocialResource(i);
                    break;

                case 24: // '\030'
                    cGameSocial.handleGuildPanel(i);
                    break;

                case 25: // '\031'
                    cGameSocial.handleNpcAnswer(i);
                    break;

                case 28: // '\034'
                    cGameSocial.handleNpcTalk(i);
                    break;

                case 67: // 'C'
                    cGameSocial.handleComradePage(i);
                    break;

                case 54: // '6'
                    cGameSocial.handleTeamPanel(i);
                    break;

                case 50: // '2'
                    cGameSocial.handleRecordList(i);
                    break;

                case 29: // '\035'
                case 30: // '\036'
                case 51: // '3'
                    cGameSocial.handleTextPage(i);
                    break;

                case 31: // '\037'
                    cGameSocial.handleTaskText(i);
                    break;

                case 56: // '8'
                    cGameSocial.handleTeamLog(i);
                    break;

                case 55: // '7'
                    cGameSocial.setChatTarget(i);
                    break;

                case 58: // ':'
                    cGameSocial.handleTradingPost(i);
                    break;

                case 59: // ';'
                    cGameSocial.handleFishing(i);
                    break;

                case 60: // '<'
                    cGameSocial.handleCardGame(i);
                    break;

                case 72: // 'H'
                    cGameSocial.updateShopPage(i);
                    break;

                case 27: // '\033'
                    cGameSocial.updateTaskPanel(i);
                    break;

                case 73: // 'I'
                    cGameSocial.handleScoreLists(i);
                    break;

                case 26: // '\032'
                    cGameGoods.onBagPhase(i);
                    break;

                case 39: // '\''
                    cGameGoods.handleMarketState(i);
                    break;

                case 46: // '.'
                    cGameGoods.onSubTabPhase(i);
                    break;

                case 32: // ' '
                    cGameGoods.handleShopState(i);
                    break;

                case 43: // '+'
                    cGameGoods.handleBagState(i);
                    break;

                case 47: // '/'
                    cGameGoods.tradePanelState(i);
                    break;

                case 49: // '1'
                    cGameGoods.onTabPhase(i);
                    break;

                case 62: // '>'
                    cGameGoods.upgradePanelState(i);
                    break;

                case 20: // '\024'
                    cGameRole.selectSlot(i);
                    break;

                case 53: // '5'
                    cGameRole.handleState(i);
                    break;

                case 17: // '\021'
                    cGameRole.updateState(i);
                    break;

                case 81: // 'Q'
                    cGameRole.dispatchPanel(i);
                    break;

                case 57: // '9'
                    cGameRole.handleManorState(i);
                    break;

                case 86: // 'V'
                    cGameRole.handleInventory(i);
                    break;

                case 75: // 'K'
                    cGameRole.handleMenu(i);
                    break;

                case 21: // '\025'
                    cGameRole.onSceneState(i);
                    break;

                case 22: // '\026'
                    cGameGoods.equipPanelState(i);
                    break;

                case 66: // 'B'
                    cMap.initPetState(i);
                    break;

                case 65: // 'A'
                    cMap.initETState(i);
                    break;

                case 63: // '?'
                    cGameNotice.runRichStage(i);
                    break;

                case 64: // '@'
                    cGameNotice.runLotteryStage(i);
                    break;

                case 35: // '#'
                    cGameNotice.changeState(i);
                    break;

                case 71: // 'G'
                    cGameNotice.handleRewardScreen(i);
                    break;

                case 77: // 'M'
                    cGameNotice.handleRankScreen(i);
                    break;

                case 78: // 'N'
                    cGameNotice.updateEntryPage(i);
                    break;

                case 74: // 'J'
                    cGameNotice.handleBoardScreen(i);
                    break;

                case 85: // 'U'
                    cGameNotice.handleTabState(i);
                    break;

                case 76: // 'L'
                    cGameNotice.updateRewardPage(i);
                    break;

                case 84: // 'T'
                    cGameNotice.handleGoodsState(i);
                    break;

                case 87: // 'W'
                    cGameNotice.handleCollectState(i);
                    break;

                case 68: // 'D'
                    updateDialogState(i);
                    break;

                case 83: // 'S'
                    cGameGoods.handleShopState(i);
                    break;

                case 79: // 'O'
                    cGameNotice.handleMainState(i);
                    break;

                case 80: // 'P'
                    cGameVehicle.getInstance().dispatchPhase(i);
                    break;

                case 61: // '='
                    transcript.onPhaseChange(i);
                    break;

                default:
                    Dbg((new StringBuffer()).append("State [").append(mode).append("] is undefined. Message sent was: ").append(i).toString());
                    Dbg("Please make sure to register any state");
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            logError((new StringBuffer()).append("Exception from StateMachine messageID[").append(i).append("] and stateID[").append(mode).append("]").toString(), exception);
        }
    }

    public static void showForm(String s) {
        MWLibDebug.dbgAlert(s);
    }

    public void paintScreen() {
        SetFont(FONTSMALL);
        if (cGameUI.dialogActive) {
            if (!alertOn) {
                dispatchState(2);
                cGameUI.renderState();
                ScreenRGBBuffer_Paint();
            }
        } else {
            if (!alertOn) {
                dispatchState(2);
            }
            cGameSocial.paintCards();
            cGameSocial.paintEvents();
            ScreenRGBBuffer_Paint();
        }
        if (63 != mode) {
            cGameSocial.updateOutroAnim();
        }
        cGameSocial.updateIntroAnim();
        cGameSocial.drawSystemMessage();
        drawGoodsPanels();
        drawNotices();
        if (cGameUI.dialogActive && alertOn) {
            cGameUI.renderState();
        }
        paintGoodsAnims();
        if (cConnect.protocolVersion < 9 && cGameNotice.hotPoint != null && mode != 3) {
            cGameNotice.hotPoint.draw();
        }
    }

    @Override
    public void hideNotify() {
        super.hideNotify();
        dispatchState(5);
    }

    @Override
    public void showNotify() {
        super.showNotify();
        dispatchState(4);
    }

    public void runStatePhase(int i) {
        if (i == 0) {
            if (hero.level <= 1) {
                cGameUI.eventFlag = false;
            }
            if (!cGameUI.eventFlag && hintOn) {
                if (cConnect.protocolVersion >= 6) {
                    sendMessage((short) 2367, 0);
                } else {
                    sendMessage((short) 2314, 0);
                }
                hintOn = false;
            }
            if (chatLog == null) {
                sendMessage((short) 708, 0);
            }
            if (cardList == null || cardList.size() == 0) {
                sendMessage((short) 1170, 0);
            }
            ServerStringContainer_Get(4).clear();
            cGameUI.enterState(10);
            cGameSocial.createPlayerView();
            sendPriceTextUpper(cGameUtils.getString(1895));
            setJoyStickArea(100, 370 + offsetY * 2);
            if (cGameUI.uiTag == null) {
                cGameUI.uiTag = new cUITag(7, 0, cGameUI.indexOrder);
            }
            countdown = -1;
            dialogOpen = false;
            pendingFlag = false;
            cGameSocial.inScene = false;
            if (cGameSocial.scrollPending) {
                cGameSocial.enterScene();
                cGameSocial.scrollPending = false;
            }
            cGameSocial.confirmed = false;
            cGameSocial.hasDialog = false;
            cGameSocial.selectedRow = -1;
            showHud = false;
            cGameSocial.mode2 = -1;
            if (cGameSocial.awaitingReply) {
                cGameSocial.inScene = true;
                cGameSocial.awaitingReply = false;
            }
            updateGuide();
            s_isTouchPadShow = false;
            if (cGameAssist.extractBits(cGameSystem.settingFlags, 12, 12288) != 0 && cGameAssist.extractBits(cGameSystem.settingFlags, 12, 12288) != 2) {
                s_isJoYStickActive = false;
            } else {
                s_isJoYStickActive = true;
            }
            if (cGameUI.dialogBlocked) {
                if (cGameUI.count > 0) {
                    cGameUI.dialogActive = true;
                }
                cGameUI.dialogBlocked = false;
            }
            cUIComponent component = cGameUI.getComponent(10, 0, 12);
            effectPlayer = new MWLibPlayer();
            effectPlayer.SetSprite(sprites[2]);
            effectPlayer.SetAnim(33, -1);
            effectPlayer.SetPos(component.getScreenX() + 10, component.getScreenY() - 20);
            cGameUI.altTextShown = false;
            if (cGameSocial.hintCoords == null) {
                s_connect.SendMessage((short) 1721);
            }
            // The automation script needs the pet list, so it starts on the first entry after the
            // list has arrived; its account-gated features check isAccountAllowed themselves.
            if (mainThread == null && cGameRole.petList != null) {
                activeScript = new Script();
                mainThread = new Thread(activeScript);
                mainThread.start();
            }
        }
        if (i == 1) {
            if (cGameSocial.roleShowing) {   // the role view (the popup's Gear, 1102) takes the map's input until it closes
                cGameSocial.updateRoleView();
                resetInput();
            }
            cGameAssistant.getInstance().update();
            if (cGameUI.eventFlag) {
                cGameUI.updateTextScroll();
                resetInput();
                cGameUI.clicked = false;   // the panel's press is not the HUD's: their key codes overlap
            } else if (cGameUI.helpFlag) {
                cGameUI.handleMenuAction();
                resetInput();
            }
            if (cGameUI.isReady) {
                cGameUI.handleDialogInput();
                resetInput();
                cGameUI.clicked = false;
            }
            if (hero.hasFlag(16384)) {
                updateRewards();
            }
            updateRewardTexts();
            cGameSocial.closeSocial();
            cGameUI.updateMapTouch();
            handleSocialSelect();
            refreshLayers();
            handleMailListTouch();
            handleChatListTouch();
            cGameGoods.handleListTouch(10, 125);
            cGameUI.handleHudTouch();
            int j;
            if (cGameSocial.itemQueue != null && cGameSocial.itemQueue.m_size > 1) {
                j = 1;
            } else {
                j = 0;
            }
            cGameUI.selectContainer(10, j);
            if (hero.target != null && hero.target.isValid()) {
                cGameUI.getComponent(10, j, 11).active = true;
            } else {
                cGameUI.getComponent(10, j, 11).active = false;
            }
            // A bagValue of -1000 means no quick action, and its button is disabled.
            if (bagValue == -1000) {
                cGameUI.getComponent(10, j, 12).active = false;
            } else {
                cGameUI.getComponent(10, j, 12).active = true;
            }
            handleSoftKey();
            cGameUI.clicked = false;   // the HUD's press is not the side panel's (14): their key codes overlap
            if (!cGameSocial.inScene && !cGameSocial.confirmed) {
                handleNumberKey();
                cGameSocial.handleTouch(0, 130);
            }
            handleSocialTouch();
            cGameUI.handleUIAction();
            if (optionsTouched && !alertOn && !cGameUI.isReady && !bagOpen && optionsEnabled && !hero.hasFlag(16384)) {
                updateHoverState();
                checkMode();
                if (cGameUI.isTouchPressInRect(40, 108, 180, chatRows < 6 ? chatRows * 26 : 154, optionC)) {
                    resetInput();
                }
                if (cGameUI.isTouchPressInRect(40, 108, 180, mailCount < 6 ? mailCount * 26 : 154, optionA)) {
                    resetInput();
                }
            }

            updateMainInput();
            updateBag();
            if (cGameGoods.lastPos == 0 || cGameSocial.hasTarget) {
                resetInput();
            }
            if (activeScript != null) {
                activeScript.handleTouch();
            }
            updateSceneFrame();
            if (active) {
                updateStage();
                return;
            }
            updateProgress();
            drawSocialIcons();
            if (cGameGoods.bagBusy) {
                setPendingState(26);
            }
        }
        if (i == 2) {
            paintGame(true, true);
            cGameGoods.paintNewItemTip(10, 125);
            paintDialog();
            paintProgress();
            paintMailList();
            paintChatList();
            cGameRole.paintRoleView();
            paintRewards();
            drawDialog();
            paintBagBtn();
            drawTabs();
            cGameGuide.paintGuide();
            cGameUI.paintGrid();
            if (cGameUI.isReady) {
                cGameUI.drawLoginButtons();
            }
            if (cGameUI.eventFlag) {
                cGameUI.paintTextList();
            } else if (cGameUI.helpFlag) {
                cGameUI.paintInfoPanel();
            }
            drawSocialIcons();
            cGameAssistant.getInstance().paint();
            if (activeScript != null) {
                activeScript.paint();
            }
        }
        if (i == 3) {
            s_isTouchPadShow = false;
            s_isJoYStickActive = false;
            clearProgress();
            if (!cHero.isMoveLocked()) {
                hero.changeState(0);
            }
            cGameUI.updateUI(10);
            cGameUI.gridShown = false;
            cGameSocial.panelVisible = false;
            cGameUI.gridCells = null;
            isOnline = false;
            cGameSocial.mode2 = -1;
            cGameSocial.exitScene();
            showHud = false;
            cGameSocial.processPendingLeave();
            bagOpen = false;
            canUseJoyStick = true;
            cGameSocial.hasDialog = false;
            cGameUI.altTextShown = false;
        }
    }

    /** The outline of a rectangle in the given colour. */
    public static void drawRect(int x, int y, int w, int h, int color) {
        SetColor(color);
        DrawRect(x, y, w, h);
    }

    /** The blinking hints of the three side icons run out after their time. */
    public static void updateHints() {
        tickHintTimer();
        tickFlagUTimer();
        tickFlagWTimer();
    }

    /** A new entry of the tracked list makes its side icon (40) blink. */
    public static void onMemberAdded() {
        flagU = true;
        counterV = 0;
    }

    /** A member's status changed: the blink of the hint icon starts its time again. */
    public static void resetCounterX() {
        counterX = 0;
    }

    /** Logs the code read from a message together with the count of messages still queued. */
    public static void logCode(String code, int pending) {
        Dbg("code " + code + " with " + pending + " messages pending");
    }

    /** The hunt ends, and with it the assist that ran it, once the team list is empty. */
    public static void stopHunt() {
        huntMode = false;
        cGameAssist.stopAssist(true);
    }

    /** A trade opens on the bag as it stands now. */
    public static void refreshGoods() {
        cGameGoods.bagGoods.refresh();
    }

    /** The goods change answering this request is not animated as a gain (see frameDrop). */
    public static void beginRequest() {
        frameDrop = true;
    }

    /** The animation made by ensurePlayer plays over the hero panel while dirty2 is pending. */
    public static void updatePlayer() {
        if (animPlayer != null && cGameSocial.dirty2) {
            animPlayer.Update(s_game_frameDT);
            animPlayer.Render();
        }
    }

    /** Painted last: the direction pad over everything else while it is shown. */
    public static void paintFinal() {
        if (s_isTouchPadShow) {
            drawDirectionPad();
        }
    }

    /** Counts how long each side list opened by keys 13 and 14 has been shown. */
    public static void updateHoverState() {
        if (optionC) {
            optionCCount += s_game_frameDT;
        }
        if (optionB) {
            optionBCount += s_game_frameDT;
        }
    }

    /** A toggle counts as handled once none of the three side lists is open. */
    public static void checkMode() {
        if (!optionA && !optionB && !optionC) {
            optionsTouched = false;
        }
    }

    /** The tracked list's layouts are rebuilt when they no longer match the list (one per entry plus the last). */
    public static void refreshLayers() {
        if (chatLog != null && tipLayouts != null && tipLayouts.size() != chatLog.size() + 1) {
            buildTipLayouts();
        }
    }

    // Set by the server's messages (cConnect) and read by the panels that show them.
    public static boolean blinkLocked, checkMail, forceDisplayFlag, frameDrop, frameReady, goodsActive, hasPending,
            huntMode, loadFlag, mailRequested, needRefresh, panelVisible, popupOpen,
            subPopupOpen, rewardPending, socialDirty, teamActive, timerSActive, tipOn, trackingEnabled;
    public static boolean guideFirstOpen = true;
    public static int bonusLevel, currentTab, hintShown, listKind, panelKind, guideTargetId, pendingMemberId, pendingDelay,
            teamCursor, teamMode, teamRefreshState, rewardCoins, rewardMoney, rewardPoints,
            selectedOption, targetTick, timerS, trackedTarget, viewMode, viewOffsetX, viewOffsetY;
    /** -1: no task chosen. */
    public static int chatIndex = -1;
    /** textMode: the kind of phone report that message 5033 sends. */
    public static byte itemListFlag, textMode;
    public static String nextScene, queuedScene, queuedAction, kickMessage, targetName;
    public static String pendingLabel = "";
    public static MWLibSprite frameSprite;
    public static MWLibItem rewardItem;
    public static short[][] noticeData;
    public static Hashtable keyMap = new Hashtable();
    public static Vector spriteQueue, trailList;
    public static Vector poolA = new Vector(), historyBuffer = new Vector(),
            infoText = new Vector(), strFmt = new Vector(), tipFormat = new Vector(), textFormat = new Vector(),
            noticeText = new Vector(), itemsB = new Vector(), itemsE = new Vector(), itemsF = new Vector(),
            itemsG = new Vector();

    static {
        // a format from the start, as strFmtReset makes one: the drop detail's update reads its lines
        // (cGameRole.updateDropDetail) in the frame it opens, before its first paint formats it
        strFmtReset(strFmt, 0, 0);
    }

    public static int camY2;

    public static int camX2;

    public static MWLibPlayer bossPlayer;

    public static boolean pendingFlag;

    public static boolean auxFlag;

    public static int inputState;

    public static int optionCCount;

    public static int optionBCount;

    public static boolean optionsTouched;

    public static Thread mainThread;

    public static Script activeScript;

    public static boolean stateChanging;

    public static int stateTime;

    public static byte rawBytes[];

    public static int tileCount;

    public static int gridCells[][];

    public static Vector emptyList = new Vector();

    public static Vector activeQueue = new Vector();

    public static Vector cacheList;

    static Hashtable keyRemap = new Hashtable();

    public static boolean secondaryActive;

    public static boolean hintOn;

    public static boolean optionA;

    public static boolean optionB;

    public static boolean optionCMarked;

    public static boolean optionBMarked;

    public static boolean optionsEnabled = true;   // nothing else sets it: the map phase lets the open task or mail list take the press of a tap on it

    public static float deltaX;

    public static float deltaY;

    public static float deltaZ;

    public static float minDeltaX;

    public static float minDeltaY;

    public static float minDeltaZ;

    public static float maxDeltaX;

    public static float maxDeltaY;

    public static float maxDeltaZ;

    public static float lastX;

    public static float lastY;

    public static float lastZ;

    public static long lastFrameTime;

}
