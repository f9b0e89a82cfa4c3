/*
 * Holds library and game settings as public static fields without final, so any class in this
 * package can reassign them at runtime and later reads see the new value. None is a compile-time
 * constant, so reads are not inlined, and none can be a switch case label. Every initial value is
 * set once, when the class is initialized. Many values match MWLibConfig, but several differ in
 * value or in type, and nothing links the two classes, so changing one never changes the other.
 * Alongside the library switches sit fields named for game state, such as isMoving, sightRange and
 * autoAttack.
 */
package pelvoria.shenzhou;

/**
 * Mutable library configuration values.
 */

class MWLibConfiguration {
    /**
     * Starts at 240 by 320, matching MWLibConfig. Reassigning these does not reach classes that
     * read MWLibConfig.screenWidth or screenHeight, because those classes compiled the constant
     * in.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static boolean useDrawRGBTranslationFix = true;
    public static int lowMemoryLimit = 0;
    /**
     * None of these fields is volatile. A write from one thread is guaranteed visible to another
     * thread only through synchronization or another happens-before edge.
     */
    public static boolean soundEnabled = true;
    public static boolean useJoyStick = true;
    public static boolean useFakeInterruptHandling = false;
    public static boolean useSafeFillRect = false;
    public static boolean useKeyAccumulation = true;
    /**
     * Starts false, while useFrameDTFlag further down starts true. The two are separate fields,
     * and MWLibConfig.useFrameDT is true.
     */
    public static boolean useFrameDTOverride = false;
    public static boolean useSoftwareDoubleBuffer = false;
    public static boolean useRepaintAtResume = true;
    public static boolean useScreenRGBBuffer = false;
    public static boolean useSystemGc = false;
    public static boolean useSleepInsteadOfYield = false;
    public static int animFPS = 12;
    public static boolean spriteNewTextRendering = true;
    public static boolean spriteDebugErrors = false;
    public static boolean spriteNoFrameSkip = true;
    public static boolean spriteUseCachePool = false;
    public static int fakeInterruptThreshold = 3000;
    public static boolean spriteUseDynamicPng = false;
    public static boolean spriteUseBSpriteFlags = true;
    public static boolean spriteUseBitmapFont = false;
    public static boolean spriteUseOperationRect = true;
    public static boolean spriteUseModuleMapping = true;
    public static boolean spriteUseGifHeader = false;
    public static boolean spriteUseNokiaUI = false;
    public static boolean spriteUseSystemFont = false;
    public static int alphaRectBufferSize = 16;
    public static boolean spriteUseResize = false;
    public static boolean spriteFontBackslashChangePalette = true;
    public static boolean spriteUseFrameRects = true;
    public static boolean spriteUseCreateRGB = true;
    /**
     * Starts at 10, as does textMaxStrings. Neither is derived from the other, so code that relies
     * on a relation between them must update both.
     */
    public static int textMaxStringsLog2 = 10;
    public static boolean spriteUseTransMappings = false;
    public static boolean softkeyOKOnLeft = true;
    /**
     * These are runtime copies of the MWLibConfig key codes, -6 down to -4. Because they are not
     * final, matching a key against them takes if/else comparisons rather than case labels, and
     * reassigning one changes every later match.
     */
    public static int keycodeLeftSoftkey = -6;
    public static int keycodeRightSoftkey = -7;
    public static int keycodeFire = -5;
    public static int keycodeUp = -1;
    public static int keycodeDown = -2;
    public static int keycodeLeft = -3;
    public static int keycodeRight = -4;
    public static boolean refreshHeroUi = true;
    public static boolean findTargetAtPress = false;
    public static boolean useCallSerially = false;
    /**
     * Starts false, while MWLibConfig.useServiceRepaints is true.
     */
    public static boolean useServiceRepaints = false;
    public static boolean useBugFixMultipleKeyPressed = false;
    /**
     * fixedPrecision and mathFixedPointBase both start at 8, and each can be changed on its own.
     */
    public static int fixedPrecision = 8;
    public static int mathFixedPointBase = 8;
    public static boolean useTouchScreen = true;
    public static boolean useTouchPad = true;
    /**
     * Starts true, as does useJoyStick above. They are two independent fields.
     */
    public static boolean useJoyStickFlag = true;
    public static boolean useAbsoluteValueOfKeyCode = false;
    public static int textMaxPacks = 32;
    public static int textMaxStrings = 10;
    /**
     * isStateThree, isStateTwo and isMoving all start true. multiplayerVersion starts at 2, while
     * multiplayerVersionNumber starts at 1 and MWLibConfig.xplayer_XPLAYER_VERSION is 1.
     */
    public static boolean isStateThree = true;
    public static int multiplayerVersion = 2;
    public static boolean isStateTwo = true;
    public static boolean isMoving = true;
    public static boolean soundUsePlayerListener = false;
    public static boolean soundUsePrefetchedPlayers = false;
    public static boolean soundUseRealizedPlayers = false;
    public static boolean soundUseSetMediaTimeBeforePlay = true;
    public static boolean soundUseFreeChannelOnStop = false;
    public static boolean findTargetForAttack = false;
    public static boolean soundUseStopSoundsOnInterrupt = true;
    public static boolean soundEnableThread = true;
    public static boolean soundAllowURLCreation = false;
    public static boolean soundUseFakeMediaDuration = false;
    public static boolean soundForcePromptOnURLLoad = false;
    public static boolean soundDebugVerbose = false;
    public static int packSkipBufferSize = 256;
    public static boolean packKeepLoaded = false;
    public static boolean packUseSDCard = false;
    public static boolean packDbgDataAccess = false;
    public static boolean packSupportLZMADecompression = true;
    public static boolean packUseBlackBerryGZipDecompression = false;
    public static boolean rmsUsePackRead = false;
    public static boolean rmsUseSharing = false;
    /**
     * Starts at -1, like rmsUnusedRecordFlag. A negative value must be checked before it sizes an
     * array, or allocation throws NegativeArraySizeException.
     */
    public static int rmsMaxRecordSize = -1;
    public static boolean spritePixelFormat1555 = true;
    public static boolean spriteUseSingleDirectGraphics = false;
    public static int tilesetMaxLayerCount = 4;
    public static boolean tilesetUseFlagAs4bits = false;
    public static boolean tilesetUseIndexAsShort = false;
    public static boolean tilesetUsePhyAs1bit = false;
    public static boolean tilesetUsePixelEffects = false;
    /**
     * Starts at 12, the same as animFPS, but the two are separate fields.
     */
    public static int spritePaletteFrameRate = 12;
    public static boolean rankId = true;
    public static int sightRange = 8;
    public static int maxFlipCount = 3;
    /**
     * statB and statC start at 65025 and -1, the same values as MWLibConfig.TMP_BUFFER_SIZE and
     * TMP_ALT_BUFFER_SIZE.
     */
    public static int statB = 65025;
    public static int statC = -1;
    public static int pngBufferSize = 256;
    public static int attackLevel = 8;
    /**
     * skillCount, posOffsetX, posOffsetY and heroLevel are declared boolean despite their names.
     * They hold only true or false, so storing a number needs a type change. From here to frozen,
     * only colorIndex, posOffsetX and spriteUseMultipleModuleTypes start true.
     */
    public static boolean skillCount = false;
    public static boolean canUseSkillA = false;
    public static boolean canUseSkillB = false;
    public static boolean colorIndex = true;
    public static boolean posOffsetX = true;
    public static boolean posOffsetY = false;
    public static boolean hasMount = false;
    public static boolean mountType = false;
    public static boolean spriteUseMultipleModuleTypes = true;
    public static boolean heroLevel = false;
    public static boolean companion = false;
    public static boolean pathActive = false;
    public static boolean moveState = false;
    public static boolean moveStateArg = false;
    public static boolean autoAttack = false;
    public static boolean enabled = false;
    public static boolean frozen = false;
    /**
     * Starts false, while MWLibConfig.sprite_useIndexExFmodules is true.
     */
    public static boolean spriteUseIndexExFmodules = false;
    public static boolean attackMode = false;
    /**
     * An int starting at 1, set between boolean fields.
     */
    public static int debugFPSValue = 1;
    public static boolean spriteUseDrawStringSleep = false;
    /**
     * pathIndex, routeIndex, path, route and queuedRoute are booleans starting false; queueIndex
     * starts true.
     */
    public static boolean pathIndex = false;
    public static boolean routeIndex = false;
    public static boolean path = false;
    public static boolean route = false;
    public static boolean queueIndex = true;
    public static boolean queuedRoute = false;
    public static boolean spriteUseCacheEffectReflection = false;
    public static boolean spriteUseSingleFModuleCache = false;
    public static boolean lastTarget = true;
    public static boolean spriteUseSkipFastVisibilityTest = false;
    /**
     * Starts true, while MWLibConfig.sprite_useDrawRegionClipping is false.
     */
    public static boolean spriteUseDrawRegionClipping = true;
    public static boolean heroTitle = true;
    public static boolean barColors = false;
    public static boolean highlightColor = false;
    public static boolean pendingAttack = false;
    public static boolean pendingSkill = true;
    /**
     * canAct is an int starting at 16, unlike the can-prefixed booleans above it. lastRouteX
     * starts false and lastRouteY starts true.
     */
    public static int canAct = 16;
    public static boolean lastRouteX = false;
    public static boolean lastRouteY = true;
    public static boolean heroQueue = false;
    /**
     * Only I127RLE starts true among these encode formats. MWLibConfig also enables I256RLE and
     * I64RLE.
     */
    public static boolean spriteUseEncodeFormatI4 = false;
    public static boolean spriteUseEncodeFormatI256 = false;
    public static boolean spriteUseEncodeFormatA256I64RLE = false;
    public static boolean spriteUseEncodeFormatA256I127RLE = false;
    public static boolean spriteUseEncodeFormatA256I256RLE = false;
    public static boolean spriteUseEncodeFormatI127RLE = true;
    public static boolean spriteUseEncodeFormatI256RLE = false;
    public static boolean spriteUseEncodeFormatI64RLE = false;
    public static boolean spriteUsePixelFormat0332 = false;
    public static boolean spriteUsePixelFormat0565 = false;
    public static boolean spriteUsePixelFormat0888 = false;
    /**
     * 4444 and 8888 start true, while MWLibConfig has both false. spriteUsePng24Pool below
     * likewise starts true against a false constant.
     */
    public static boolean spriteUsePixelFormat4444 = true;
    public static boolean spriteUsePixelFormat8888 = true;
    public static boolean spriteUsePng24Pool = true;
    public static boolean spriteUsePrecomputedCRC = false;
    public static boolean spriteUsePrecomputedFrameRect = false;
    /**
     * A boolean starting false, while MWLibConfig.sprite_useGenPalette is an int set to 16 and
     * spriteUseUseGenPalette further down starts true.
     */
    public static boolean spriteUseGenPalette = false;
    public static boolean spriteUseDynamicPaletteBlendingCache = false;
    public static boolean spriteUseUseCacheFramesWithCustomBlit = false;
    public static boolean spriteUseCustomBlitFix = false;
    /**
     * These three start true, while the MWLibConfig constants of the same purpose are all false.
     */
    public static boolean spriteAlwaysBsNoAfStart = true;
    public static boolean spriteAlwaysBsNoFmStart = true;
    public static boolean spriteAlwaysBsSkipFrameRc = true;
    public static boolean spriteUseFrameCollRC = true;
    public static boolean spriteUseModuleUsageFromSprite = true;
    public static boolean spriteUseModuleColorAsByte = false;
    public static boolean spriteUseModuleDataOffAsShort = false;
    public static boolean spriteUseModuleXY = false;
    public static boolean spriteUseModuleMappingImages = true;
    public static boolean spriteUseNokia7650DrawPixelBug = false;
    /**
     * spriteUseNonInterlaced and spriteUseHyperFMFlag start true, while MWLibConfig has both
     * false.
     */
    public static boolean spriteUseNonInterlaced = true;
    public static boolean spriteUseHyperFMFlag = true;
    public static boolean spriteUseOperationRecord = true;
    public static boolean spriteUseUseNokiaS60Fix = false;
    public static boolean spriteUseUseA870Fix = false;
    public static boolean spriteUseUseDrawRGBFix = false;
    public static boolean spriteUseUseFrameRect = true;
    public static boolean spriteUseUseIndexFrames = false;
    public static boolean spriteUseUseTransMappings = false;
    public static boolean spriteUseUseResize = false;
    public static int spriteMaxNumberOfModules = 16;
    public static boolean spriteUseDisableBackslashEffect = true;
    public static boolean spriteUseUseSmoothing = false;
    public static boolean spriteUseUseDebugMode = false;
    public static boolean spriteUseUseGenPalette = true;
    public static boolean spriteUseUseOneBuffer = false;
    public static boolean spriteUseUsePixelBuffer = false;
    public static boolean spriteUseUseSystemGc = false;
    public static boolean useHashedLookup = false;
    public static boolean useFontLatticeFlag = false;
    public static boolean useSoftwareBufferLarge = false;
    public static boolean useSoftwareBufferScaling = false;
    /**
     * useSafeDrawRegionFlag starts false and useSafeDrawRegionFlagOn starts true. Setting one
     * leaves the other untouched, and MWLibConfig.useSafeDrawRegion is true.
     */
    public static boolean useSafeDrawRegionFlag = false;
    public static boolean useTransparencyBuffer = false;
    public static boolean useFrameDTFlag = true;
    public static boolean useSafeDrawRegionFlagOn = true;
    public static int maxWrapTextInfo = 100;
    public static boolean useDrawRGBClipFix = true;
    public static boolean useDrawPartialRGB = false;
    public static boolean useDrawLineClippingBug = false;
    public static boolean useFillTriangleSoft = false;
    public static boolean useFlashLightInsteadOfVibration = false;
    public static boolean useDrawRGBOffsetFix = false;
    public static boolean useDrawRGBClipNotOnScreenBugFix = false;

    public static int multiplayerVersionNumber = 1;
    public static boolean xplayerEnableDebug = false;
    public static boolean xplayerEnableDualTcp = false;
    public static int xplayerConnTimeout = 30000;
    public static boolean xplayerEnableFindPlayer = false;
    public static boolean xplayerEnableM7Support = false;
    public static boolean xplayerEnableMultiplayer = false;
    public static boolean xplayerEnablePlayerSpecificData = false;
    /**
     * Starts true, while MWLibConfig.xplayer_ENABLE_TIMEOUT is false.
     * xplayerCarrierUscingularOrange starts false, while its constant is true.
     */
    public static boolean xplayerEnableTimeout = true;
    public static boolean xplayerHttpNoCancel = false;
    public static boolean xplayerUseBugFixMessageSize = false;
    public static boolean xplayerUseHttpPost = false;
    public static boolean xplayerCarrierMxtelcel = false;
    public static boolean xplayerCarrierUscingularBlue = false;
    public static boolean xplayerCarrierUscingularOrange = false;
    public static boolean xplayerCarrierUsnextel = false;
    public static boolean xplayerCarrierUssprint = false;
    public static boolean xplayerCarrierUsvirgin = false;
    public static int xplayerKeepAliveTime = 7000;
    public static int rmsUnusedRecordFlag = -1;
    public static int doja_ScratchPadSaveGameFile = -1;
    public static int dojaScratchPadCreditsFile = -1;
    public static int dojaScratchPadEof = -1;
    /**
     * Starts at 0, with 1 and 4 below, so the three network codes stay distinct.
     */
    public static int dojaNetworkNoNetwork = 0;
    public static int dojaNetworkNoNetworkAccess = 1;
    public static int dojaNetworkErrorNoCredits = 4;
    public static int pathfindingMaxNode = 400;
    public static boolean pathfindingDebug = false;
    public static boolean pfxGlowUseOneBuffer = false;
    public static boolean pfxUseEffectGlow = false;
    public static boolean pfxUseFullScreenEffectAdditive = false;
    public static boolean pfxUseFullScreenEffectBlend = false;
    public static boolean pfxUseFullScreenEffectBlur = false;
    public static boolean pfxUseFullScreenEffectMultiplicative = false;
    public static boolean pfxUseFullScreenEffectSubtractive = false;
    public static boolean pfxUseScreenBuffer = false;
    public static boolean pfxUseSpriteEffectAdditive = true;
    public static boolean pfxUseSpriteEffectBlend = false;
    public static boolean pfxUseSpriteEffectGrayscale = false;
    public static boolean pfxUseSpriteEffectMultiplicative = false;
    /**
     * Starts false, while MWLibConfig.pfx_useSpriteEffectScale is true.
     */
    public static boolean pfxUseSpriteEffectScale = false;
    public static boolean pfxUseSpriteEffectShine = false;
    public static int spriteDefaultPaletteBits = 4;
    public static boolean debugCollision = false;
    public static boolean debugMem = false;
    public static boolean debugLoad = false;
    public static boolean debugNetFlow = false;
    public static boolean debugNetMsg = false;
    public static boolean debugPhy = false;
    public static boolean debugSound = false;
    public static boolean debugTime = false;
    public static boolean debugTouchRect = false;
    public static boolean debugDisplayInfo = false;
    public static boolean messageEncode = true;
    public static boolean messagePartSupport = false;
    /**
     * Starts false, while MWLibConfig.MSG_PARSE_INMAIN is true.
     */
    public static boolean messageParseInMain = false;
    public static int dbgTimeInfoFrame = 100;
    public static boolean platformRequestOnExit = true;
    public static boolean sprite48Flag = true;
    public static int connectSocketTimeOut = 5;
    public static int connectBufferSize = 5120;
    /**
     * An int starting at 20, while MWLibConfig.CONNECT_USE_HTTP_TIME_OUT is a boolean.
     * connectUseSocketTimeOut starts false, but its constant is true.
     */
    public static int connectUseHttpTimeOut = 20;
    public static boolean connectUseSocketTimeOut = false; // Boolean value
    public static boolean httpCheckLost = false; // Boolean value
    public static boolean exitOnFailedAssert = false;
    public static boolean handsetSE = false;
    public static int readBufferSize = 10240;
    /**
     * Starts true, while MWLibConfig.SUPPORT_FILE_SYSTEM is false.
     */
    public static boolean fileSystemSupport = true;
}
