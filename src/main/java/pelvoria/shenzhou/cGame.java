package pelvoria.shenzhou;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.CanvasRender;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Holds the game's global state in static fields. The constructor sets instance and the screen
 * layout, and the static methods run per-frame map, actor, camera and notice work.
 */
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
    public static int gameState;
    public static int prevState;
    public static int cameraMinX;
    public static int cameraMaxX;
    public static int cameraMinY;
    public static int cameraMaxY;
    public static int loadStep;
    public static int loadTotal;
    public static int cameraX;
    public static int cameraY;
    public static int cameraTargetX;
    public static int cameraTargetY;
    public static int shakeSign;
    public static int shakeTimer;
    public static int shakeOffsetX;
    public static int shakeOffsetY;
    public static int viewWidth;
    public static int viewHeight;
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
    public static MWLibQueue floatingLabels;
    public static int labelCount;
    public static int stateTimer;
    public static MWLibItem[] bagItems;
    public static short selectedSlot;
    public static boolean isPaused;
    public static boolean isLoading;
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
    public static Vector taskList;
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
    public static cGame instance;
    public static int screenWidth;
    public static int screenHeight;
    public static int screenOffsetX;
    public static int screenOffsetY;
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
    public static Hashtable spriteTable;
    public static Hashtable playerTable;
    public static Hashtable actorTable;
    public static MWLibSprite[] effectSprites;
    public static Hashtable effectTable;
    public static MWLibSprite[] actorSprites;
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
    public static MWLibSprite[] fonts;
    public static Vector actorList = new Vector<>();
    public static Vector effectList = new Vector<>();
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
    public static int phaseIdle;
    public static int phaseStart;
    public static int phaseRun;
    public static int phasePause;
    public static int phaseEnd;
    public static int phaseDone;
    public static int[] cameraBounds;
    public static final long[] vibratePattern;
    public static final int[] palette;
    public static MWLibQueue pendingNotices;
    public static int noticeTimer;
    public static int maxNotices;
    public static int noticeOffset;
    public static String lineText;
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
    public static int lowMemoryMode;
    public static Vector spriteRequests;
    public static Vector spriteReleases;
    public static int spriteLoadCount;
    public static int[] layerSpriteIds;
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
    public static Hashtable tileSprites;
    public static byte[] saveData;
    public static MWLibSprite popupSprite;
    public static MWLibPlayer popupPlayer;
    public static Image[] cachedImages;
    public static final int[] overlayColors;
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
        saveData = null;
        popupSprite = null;
        popupPlayer = null;
        cachedImages = new Image[31];
        overlayColors = new int[]{-1442840576, -587202560, 1711276032, -1463698281, -578194098, -1384653397, -1996554240, -45024};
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

    public cGame(Object context, Object parent) {
        super(context, parent);
        Game_KeySetKeyCode(false, 50, 8);
        Game_KeySetKeyCode(false, 52, 10);
        Game_KeySetKeyCode(false, 54, 12);
        Game_KeySetKeyCode(false, 56, 14);
        Game_KeySetKeyCode(false, 53, 11);
        initLib();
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
        sizeChanged(longSide, shortSide);
        // Mode 1 (render target or big scale matrix) uses the original screen size and runs
        // sizeChanged again with it. Mode 2 marks a plain scale matrix. Otherwise renderMode is
        // left as it was.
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
            // The offsets go negative on screens smaller than the layout: 854x480 gives 27, 0 and
            // 640x360 gives -80, -60.
            screenOffsetX = longSide - 800 >> 1;
            screenOffsetY = shortSide - 480 >> 1;
        }
        cGameRole.activeSetting = cGameRole.wifiSetting;
        // Connection type 1 keeps the wifi setting; any other type switches to the mobile setting.
        if (MWLibConnectManager.getConnectType(MIDlet.DEFAULT_ACTIVITY) != 1) {
            cGameRole.activeSetting = cGameRole.mobileSetting;
        }
        // 272629760 is 260 * 1024 * 1024. Devices reporting that much or less run with
        // lowMemoryMode 1.
        if (cMIDlet.s_allMem <= 272629760L) {
            lowMemoryMode = 1;
        }
    }

    public static void drawFloatingLabels() {
        if (floatingLabels != null) {
            // Each node holds a cActor. params[7] picks the font, and params[3] and params[4]
            // shift the label from the actor's screen position.
            for (MWLibQueue.Node node = floatingLabels.m_head; node != null; node = node.m_next) {
                cActor actor = (cActor) node.data;
                int[] screenPos = cGameUtils.worldToScreen(actor.posX, actor.posY);
                MWLibSprite font = fonts[actor.params[7]];
                String text = actor.labelText;
                int x = screenPos[0] + actor.params[3];
                int y = screenPos[1];
                font.DrawString(g, text, x, actor.params[4] + y, 3);
            }
        }
    }

    public static void updateGame() {
        MWLibDebug.dbgTimeStart(4, "UMAP");
        updateMap();
        updateActors();
        cGameWeather.update();
        cGameSocial.updateOnMap();
        MWLibDebug.dbgTimeEnd(4);
        cGameGuide.update();
        updateTriggers();
        updateScene();
        updateNotices();
        cGameRole.updateRole();
        cGameRole.updateRoleEffects();
        cGameUI.update();
        cGameSocial.updateMessages();
        cGameSocial.updateRequests();
        cGameRole.updateRoleTasks();
        cGameRole.updateRoleTimers();
        cGameSocial.updatePending();
        updateQueued();
        // A banner queued by this frame's earlier updates takes effect here, before hints and
        // windows run.
        if (nextBannerText != null) {
            bannerText = nextBannerText;
            nextBannerText = null;
        }
        updateHints();
        updateWindows();
        cGameGoods.update();
        // cGameNotice.current updates only while cConnect.state is below 9.
        if (cConnect.state < 9) {
            cGameNotice.current.update();
        }
    }

    static void updateCamera() {
        int oldX = cameraX;
        int oldY = cameraY;
        cameraTargetX = Math_FixedPointToInt(hero.getFixedX(Math_IntToFixedPoint(0)));
        // The target point sits 30 pixels above the hero. Half a view is then taken off so that
        // point becomes the center of the view.
        cameraTargetY = Math_FixedPointToInt(hero.getFixedY(Math_IntToFixedPoint(0))) - 30;
        cameraTargetX -= viewWidth >> 1;
        cameraTargetY -= viewHeight >> 1;
        cameraTargetX = cGameUtils.clamp(cameraTargetX, cameraMinX, cameraMaxX);
        cameraTargetY = cGameUtils.clamp(cameraTargetY, cameraMinY, cameraMaxY);
        cameraX = cameraTargetX;
        cameraY = cameraTargetY;
        // screen shake: flip the offsets every frame and let them decay to zero
        if (shakeSign != 0) {
            shakeSign = -shakeSign;
            shakeOffsetY = -shakeOffsetY;
            shakeOffsetX = -shakeOffsetX;
            // Only a positive offset shrinks, so the size drops by one every second frame. An
            // offset of 4 runs -4, 3, -3, 2, -2, 1, -1, 0.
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
        // shakeTimer keeps counting down even when no shake is running. A new shake therefore
        // needs shakeTimer set above zero along with the offsets, or they are zeroed on that same
        // frame.
        shakeTimer -= s_game_frameDT;
        if (shakeTimer <= 0) {
            shakeSign = 0;
            shakeOffsetX = 0;
            shakeOffsetY = 0;
        }
        // Shake is added after the first clamp and then clamped again, so it never moves the view
        // past the camera limits. At an edge, the shake is cut off on that side.
        cameraX += shakeOffsetX;
        cameraY += shakeOffsetY;
        cameraX = cGameUtils.clamp(cameraX, cameraMinX, cameraMaxX);
        cameraY = cGameUtils.clamp(cameraY, cameraMinY, cameraMaxY);
        cameraBounds[0] = Math_IntToFixedPoint(cameraX);
        cameraBounds[1] = Math_IntToFixedPoint(cameraY);
        // Bounds are inclusive corners in fixed point: a view 800 wide at x 100 spans 100 to 899.
        cameraBounds[2] = Math_IntToFixedPoint(cameraX + (viewWidth - 1));
        cameraBounds[3] = Math_IntToFixedPoint(cameraY + (viewHeight - 1));
        MWLibPlayer.Tileset_SetCamera(0, cameraX, cameraY);
        for (int layer = 1; layer < layerCount; layer++) {
            MWLibPlayer.Tileset_SetCamera(layer, cameraX, cameraY);
        }
        // Deltas are taken after clamping and shake, so they hold the scroll actually applied this
        // frame.
        cameraDeltaX = cameraX - oldX;
        cameraDeltaY = cameraY - oldY;
    }

    public static final void vibrate() {
        // Vibration is skipped when setting 11 reads 1.
        if (cGameAssist.getSetting(cGameSystem.settings, 11) != 1) {
            cMIDlet.vibrate(vibratePattern, -1);
        }
    }

    static void updateListedActors() {
        cActor.prepareUpdate(2);
        cActor next;
        // next is read before update, so an actor that unlinks itself during its own update does
        // not end the walk. Actors carrying flag 67108864 are skipped, but their link is still
        // followed.
        for (cActor actor = cActor.listHeads[1]; actor != null; actor = next) {
            next = actor.nextInList[1];
            if (!actor.hasFlag(67108864)) {
                actor.update(true);
            }
        }
    }

    public static void updateActors() {
        MWLibDebug.dbgTimeStart(5, "UACTOR");
        updateListedActors();
        cActor.runUpdate(2);
        cActor.finishUpdate(2);
        MWLibDebug.dbgTimeEnd(5);
        // The camera is placed after all actors have moved, so it follows the hero's position for
        // this frame.
        updateCamera();
    }

    public static void reloadTileLayers() {
        MWLibSprite[] sprites = new MWLibSprite[12];
        byte[] spriteFlags = new byte[12];
        for (int layer = 0; layer < layerCount; layer++) {
            MWLibPlayer.Tileset_Refresh(layer);
            for (int slot = 0; slot < 4; slot++) {
                // layerSpriteIds holds four entries per layer, with -1 marking an empty slot. The
                // 12-entry sprite and flag arrays are shared across layers, so each layer's load
                // receives the slots of that layer and every earlier one.
                int spriteInfo = layerSpriteIds[layer * 4 + slot];
                if (spriteInfo != -1) {
                    // low 16 bits hold the sprite id, the bits above hold its flags
                    sprites[layer * 4 + slot] = (MWLibSprite) tileSprites.get(new Integer(0xffff & spriteInfo));
                    // For example, 0x00020005 gives sprite 5 and flags 2. The byte cast keeps only
                    // bits 16 to 23.
                    spriteFlags[layer * 4 + slot] = (byte) ((spriteInfo & ~0xffff) >> 16);
                }
            }
            // Layer 3 is refreshed and given the camera but is not loaded from the layer arrays,
            // which hold three layers.
            if (layer != 3) {
                MWLibPlayer.MutiTileset_LoadLayer(layer, layerTiles[layer], layerFlags[layer], layerAttributes[layer],
                        sprites, spriteFlags, 0, 16, 0, 0);
            }
            MWLibPlayer.Tileset_SetCamera(layer, cameraX, cameraY);
        }
    }

    public static void clearNotices() {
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
        // A notice is promoted only after more than 200 ms have passed since the last one.
        // noticeTimer starts at 100, so the first notice waits just over 100 ms.
        if (pendingNotices.m_size > 0 && noticeTimer > 200) {
            noticeTimer = 0;
            Vector notice = (Vector) pendingNotices.pop();
            int shownCount = shownNotices.m_size;
            // When maxNotices are already shown, one is popped to make room, and the loop below
            // walks one fewer entry.
            if (shownCount == maxNotices) {
                shownCount = maxNotices - 1;
                shownNotices.pop();
            }
            for (int i = 0; i < shownCount; i++) {
                int[] state = (int[]) ((Vector) shownNotices.get(i)).elementAt(0);
                // Notices that are appearing or shown switch to the 300 ms move-up phase. state[2]
                // keeps the shown time left so phase 1 resumes with it; 0 there means resume with
                // a full 2200 ms.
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
            // The new notice's state array is used as the caller built it; nothing here resets it.
            shownNotices.push(notice);
        }
    }

    public static void updateNotices() {
        promoteNotice();
        int size = shownNotices.getSize();
        for (int i = 0; i < size; i++) {
            Vector notice = (Vector) shownNotices.get(i);
            int[] state = (int[]) notice.elementAt(0);
            state[1] -= s_game_frameDT;
            if (state[1] <= 0) {
                // Phases go 0 to 1 to 3 to removal, and phase 2 returns to 1. Phases 1 and 3 each
                // last 2200 ms when entered from here.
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
                    // Removal shifts later entries down, so size and i step back to visit the
                    // entry that moved into this index.
                    shownNotices.remove(notice);
                    size--;
                    i--;
                }
            }
        }
    }

    public static void drawNotices() {
        int count = shownNotices.getSize();
        // The *480/480 cancels out, so the first line sits at 325 + (3 - count) * 25. One notice
        // starts at 375, five start at 275, and each later line sits 25 lower.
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
                for (int part = 1; part < partCount; part += 2) {
                    totalWidth = MWLib.GetStringWidth((String) notice.elementAt(part + 1)) + totalWidth;
                }
                // All parts of a notice share one row, centered on the screen by their summed
                // width.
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
                        // Fade in over 300 ms: alpha climbs from 51 to 255 while the line rises
                        // from 60 px below its slot. At 150 ms left, alpha is 153 and the offset
                        // is 30 px.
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
                            int shift = 0;
                            if (remaining > 0) {
                                // While moving up, the line is offset from its slot by remaining *
                                // 30 / 300 - 10. That is 20 px at 300 ms left and 5 px at 150 ms
                                // left.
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
                        // Fade out over 2200 ms while rising up to 60 px. At 1100 ms left, alpha
                        // is 127 and the line is 30 px up.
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
                    // The AND can only lower alpha and keeps RGB as stored. A color stored with
                    // full 0xFF alpha ends at exactly this alpha, and the opaque black outline
                    // follows the same alpha.
                    int color = (alpha << 24 | 0xffffff) & ((Integer) notice.elementAt(part)).intValue();
                    outlineColor &= alpha << 24 | 0xffffff;
                    String text = (String) notice.elementAt(part + 1);
                    cGameUtils.drawOutlinedString(g, text, color, outlineColor, drawX, baseY + offsetY, 36);
                    drawX = MWLib.GetStringWidth(text) + drawX;
                }
            }
            index++;
            lineY += 25;
        }
    }

    public static void updateOverlayPlayer() {
        try {
            if (overlayPlayer != null && cGameSocial.showOverlay) {
                // Any exception from the overlay's update or render is dropped, so the rest of the
                // frame still runs.
                overlayPlayer.Update(MWLib.s_game_frameDT);
                overlayPlayer.Render();
            }
        } catch (Exception e) {}
    }

    /**
     * Writes the string as a short length followed by its bytes in MWLib.text_encoding, and
     * returns the offset just past them. A null string is written with length zero. If encoding
     * throws, nothing is written and the offset comes back unchanged. The byte count is stored as
     * a short, so it must fit in one.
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
}
