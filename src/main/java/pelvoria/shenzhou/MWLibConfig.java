/*
 * Holds the library's build-time switches and sizes as public static final fields: booleans that
 * turn features, workarounds and debug output on or off, and ints for screen size, key codes,
 * buffer sizes, timeouts and limits. Each field is set from a constant expression, so javac treats
 * it as a compile-time constant and copies the value into every class that reads it. A class
 * compiled against an old value keeps that value until it is recompiled as well. Code guarded by a
 * false flag here may be left out of the compiled class entirely. No initializer refers to
 * MWLibConfiguration, so the two classes hold separate values.
 */
package pelvoria.shenzhou;

/**
 * Compile-time library configuration constants.
 */

class MWLibConfig {
    public static final boolean useSystemGc = false;
    /**
     * The screen is 240 wide by 320 high, so height exceeds width. MWLibConfiguration starts with
     * the same pair, but its copies can be reassigned while these cannot, and reassigning them
     * never reaches classes that inlined these.
     */
    public static final int screenHeight = 320;
    public static final int screenWidth = 240;
    /**
     * Set to true here, and also true in MWLibConfiguration.useDrawRGBTranslationFix.
     */
    public static final boolean useDrawRGBTranslationFix = true;
    /**
     * Set to false here, and also false in MWLibConfiguration.useCallSerially, which code can
     * change at runtime.
     */
    public static final boolean useCallSerially = false;
    public static final int lowMemoryLimit = 0;
    public static final boolean useKeyAccumulation = true;
    /**
     * Set to true here. MWLibConfiguration splits this into two fields, useFrameDTOverride set to
     * false and useFrameDTFlag set to true.
     */
    public static final boolean useFrameDT = true;
    public static final boolean useSoftwareDoubleBuffer = false;
    public static final boolean useSoftwareDoubleBufferLarge = false;
    public static final boolean useRepaintAtResume = true;
    /**
     * Set to true here, but MWLibConfiguration.useServiceRepaints starts false. Code that reads
     * one of the two does not see the other's value.
     */
    public static final boolean useServiceRepaints = true;
    public static final int sprite_animFPS = 12;
    public static final boolean sprite_newTextRendering = true;
    public static final boolean sprite_debugErrors = false;
    public static final boolean sprite_debugColision = false;
    public static final boolean sprite_debugLoading = false;
    public static final boolean sprite_debugModuleUsage = false;
    public static final boolean sprite_debugTogglePaintModule = false;
    public static final boolean sprite_debugUsedMemory = false;
    public static final boolean sprite_fpsRegion = false;
    public static final boolean sprite_noFrameSkip = true;
    public static final boolean sprite_useCachePool = false;
    public static final boolean sprite_useCachedFrames = false;
    public static final boolean sprite_useCacheFlipXY = false;
    public static final boolean sprite_useCacheEffectReflection = false;
    public static final boolean sprite_useDynamicPng = false;
    public static final boolean sprite_useBSpriteFlags = true;
    public static final boolean sprite_useBitmapFont = false;
    public static final boolean sprite_useOperationRect = true;
    public static final boolean sprite_useOperationMark = false;
    public static final boolean sprite_useModuleMapping = true;
    public static final boolean sprite_useGifHeader = false;
    public static final boolean sprite_useNokiaUI = false;
    public static final boolean sprite_useSystemFont = false;
    /**
     * Set to 16, the same value as MWLibConfiguration.alphaRectBufferSize. The two are separate
     * fields, so editing this number leaves the runtime copy at 16.
     */
    public static final int alphaRectBufferSize = 16;
    public static final boolean alphaRectUseImage = false;
    public static final boolean sprite_useResize = false;
    public static final boolean sprite_fontBackslashChangePalette = true;
    public static final boolean sprite_useFrameRects = true;
    public static final boolean sprite_useCreateRGB = true;
    /**
     * Set to 10. MWLibConfiguration holds both textMaxStringsLog2 and textMaxStrings at 10. None
     * of the three is computed from another, so changing one does not change the rest.
     */
    public static final int text_maxStringsLog2 = 10;
    public static final boolean text_useInternalUTF8Converter = true;
    public static final boolean text_useMultipleTextPacks = false;
    public static final boolean text_useStringCache = true;
    public static final boolean sprite_useTransMappings = false;
    public static final boolean softkeyOKOnLeft = true;
    /**
     * These seven key codes run from -1 to -7 with no value repeated. Because they are constant
     * variables, they can serve together as case labels in one switch, since duplicate labels
     * would not compile. The MWLibConfiguration copies are not final and cannot be used that way.
     */
    public static final int keycodeLeftSoftkey = -6;
    public static final int keycodeRightSoftkey = -7;
    public static final int keycodeFire = -5;
    public static final int keycodeUp = -1;
    public static final int keycodeDown = -2;
    public static final int keycodeLeft = -3;
    public static final int keycodeRight = -4;
    /**
     * Set to 3000 while useFakeInterruptHandling is false. Both values match the mutable copies
     * fakeInterruptThreshold and useFakeInterruptHandling in MWLibConfiguration.
     */
    public static final int FakeInterruptThreshold = 3000;
    public static final boolean useFakeInterruptHandling = false;
    public static final boolean useTouchScreen = true;
    public static final boolean useTouchPad = true;
    public static final boolean useJoyStick = true;
    public static final boolean useAbsoluteValueOfKeyCode = false;
    public static final int text_maxPacks = 32;
    /**
     * FIXED_PRECISION, math_angleFixedPointBase and math_fixedPointBase are three independent
     * constants that all hold 8. Changing one does not change the others, so code mixing them must
     * keep them equal by hand.
     */
    public static final int FIXED_PRECISION = 8;
    public static final int MAX_MODULE_MAPPINGS = 16;
    public static final boolean math_AtanUseCacheTable = true;
    public static final int math_angleFixedPointBase = 8;
    public static final int math_fixedPointBase = 8;
    public static final int FPSLimiter = 25;
    public static final int SLEEP_DRAWSTRINGB = 1;
    public static final boolean sound_enable = true;
    public static final boolean sound_enableThread = true;
    public static final boolean sound_useJSR135 = true;
    /**
     * Set to 2. Neither this value nor the sound_ flags below have a counterpart for the channel
     * count in MWLibConfiguration.
     */
    public static final int sound_numberOfChannels = 2;
    public static final boolean sound_useCachedPlayers = false;
    public static final boolean sound_usePlayerListener = false;
    public static final boolean sound_usePrefetchedPlayers = false;
    public static final boolean sound_useRealizedPlayers = false;
    public static final boolean sound_useSetMediaTimeBeforePlay = true;
    public static final boolean sound_useSetLevel = true;
    public static final boolean sound_useFreeChannelOnStop = false;
    public static final boolean sound_useStopSoundsOnInterrupt = true;
    public static final boolean sound_allowURLCreation = false;
    public static final boolean sound_useFakeMediaDuration = false;
    public static final boolean sound_forcePromptOnURLLoad = false;
    public static final boolean sound_debugVerbose = false;
    public static final int pack_skipbufferSize = 256;
    public static final boolean pack_keepLoaded = false;
    public static final boolean pack_useSDCard = false;
    public static final boolean pack_dbgDataAccess = false;
    public static final boolean pack_supportLZMADecompression = true;
    public static final boolean pack_useBlackBerryGZipDecompression = false;
    public static final boolean rms_usePackRead = false;
    public static final boolean rms_useSharing = false;
    /**
     * Set to -1, the same value as TMP_ALT_BUFFER_SIZE and the doja ScratchPad fields. Passing it
     * straight to an array allocation would throw NegativeArraySizeException, so any reader must
     * test it first.
     */
    public static final int rms_maxRecordSize = -1;
    public static final boolean sprite_usePixelFormat1555 = true;
    public static final boolean sprite_useSingleDirectGraphics = false;
    public static final int tileset_maxLayerCount = 4;
    public static final boolean tileset_useFlagAs4bits = false;
    public static final boolean tileset_useIndexAsShort = false;
    public static final boolean tileset_usePhyAs1bit = false;
    public static final boolean tileset_usePixelEffects = false;
    public static final boolean tileset_useTileShift = false;
    public static final boolean useNativeKeyBehavior = false;
    /**
     * Every xplayer boolean here is false except xplayer_CARRIER_USCINGULAR_ORANGE.
     * MWLibConfiguration reverses two of them: its carrier-orange flag starts false and its
     * timeout flag starts true.
     */
    public static final boolean xplayer_ENABLE_DEBUG = false;
    public static final boolean xplayer_ENABLE_DUAL_TCP = false;
    /**
     * Set to 30000, alongside 7000 for xplayer_KEEP_ALIVE_TIME below. Both numbers are repeated in
     * xplayerConnTimeout and xplayerKeepAliveTime.
     */
    public static final int xplayer_CONN_TIMEOUT = 30000;
    public static final int xplayer_XPLAYER_VERSION = 1;
    public static final boolean xplayer_ENABLE_FIND_PLAYER = false;
    public static final boolean xplayer_ENABLE_M7_SUPPORT = false;
    public static final boolean xplayer_ENABLE_MULTIPLAYER = false;
    public static final boolean xplayer_ENABLE_PLAYER_SPECIFIC_DATA = false;
    public static final boolean xplayer_ENABLE_TIMEOUT = false;
    public static final boolean xplayer_HTTP_NO_CANCEL = false;
    public static final boolean xplayer_USE_BUG_FIX_MESSAGE_SIZE = false;
    public static final boolean xplayer_USE_HTTP_POST = false;
    public static final boolean xplayer_CARRIER_MXTELCEL = false;
    public static final boolean xplayer_CARRIER_USCINGULAR_BLUE = false;
    public static final boolean xplayer_CARRIER_USCINGULAR_ORANGE = true;
    public static final boolean xplayer_CARRIER_USNEXTEL = false;
    public static final boolean xplayer_CARRIER_USSPRINT = false;
    public static final boolean xplayer_CARRIER_USVIRGIN = false;
    public static final int xplayer_KEEP_ALIVE_TIME = 7000;
    /**
     * All three ScratchPad constants hold -1, so their values cannot tell them apart. Putting two
     * of them as case labels in one switch would fail to compile. The network codes 0, 1, 4 and -1
     * are all distinct.
     */
    public static final int doja_ScratchPad_SaveGameFile = -1;
    public static final int doja_ScratchPad_CreditsFile = -1;
    public static final int doja_ScratchPad_EOF = -1;
    public static final int doja_Network_ErrorNoNetwork = 0;
    public static final int doja_Network_ErrorNoNetworkAccess = 1;
    public static final int doja_Network_NoError = -1;
    public static final int doja_Network_ErrorNoCredits = 4;
    /**
     * Set to 400, the same value as MWLibConfiguration.pathfindingMaxNode.
     */
    public static final int pathfinding_MaxNode = 400;
    public static final boolean pathfinding_Debug = false;
    public static final boolean pfx_glowUseOneBuffer = false;
    public static final boolean pfx_useEffectGlow = false;
    public static final boolean pfx_useFullScreenEffectAdditive = false;
    public static final boolean pfx_useFullScreenEffectBlend = false;
    public static final boolean pfx_useFullScreenEffectBlur = false;
    public static final boolean pfx_useFullScreenEffectMultiplicative = false;
    public static final boolean pfx_useFullScreenEffectSubtractive = false;
    public static final boolean pfx_useScreenBuffer = false;
    /**
     * Among the pfx flags, only the additive sprite effect and the scale sprite effect are true.
     * MWLibConfiguration starts pfxUseSpriteEffectScale false, so the two classes disagree on
     * scaling.
     */
    public static final boolean pfx_useSpriteEffectAdditive = true;
    public static final boolean pfx_useSpriteEffectBlend = false;
    public static final boolean pfx_useSpriteEffectGrayscale = false;
    public static final boolean pfx_useSpriteEffectMultiplicative = false;
    public static final boolean pfx_useSpriteEffectScale = true;
    public static final boolean pfx_useSpriteEffectShine = false;
    /**
     * Every debug flag from here down to debug_mode is false.
     */
    public static final boolean debug_Colision = false;
    public static final boolean debug_Mem = false;
    public static final boolean debug_Load = false;
    public static final boolean debug_Message = false;
    public static final boolean debug_NetFlow = false;
    public static final boolean debug_NetMsg = false;
    public static final boolean debug_Phy = false;
    public static final boolean debug_Sound = false;
    public static final boolean debug_Time = false;
    public static final boolean debug_TouchRect = false;
    public static final boolean debug_FPS = false;
    public static final boolean debug_displayInfo = false;
    public static final boolean debug_mode = false;
    /**
     * MSG_PARSE_INMAIN is true here, while MWLibConfiguration.messageParseInMain starts false.
     * SUPPORT_FILE_SYSTEM is false here, while fileSystemSupport there starts true.
     */
    public static final boolean MSG_ENCODE = true;
    public static final boolean SUPPORT_FILE_SYSTEM = false;
    public static final boolean SUPPORT_MESSAGE_PART = false;
    public static final boolean MSG_PARSE_INMAIN = true;
    public static final int dbg_timeInfoFrame = 100;
    public static final boolean platformRequestOnExit = true;
    public static final boolean disableNotifyDestroyed = false;
    public static final boolean exitOnFailedAssert = false;
    public static final boolean handset_SE = false;
    public static final boolean strFmtDefaultSprModuleWH = true;
    public static final boolean useDrawLineClippingBug = false;
    public static final int MAX_WRAP_TEXT_INFO = 100;
    public static final int buff_maxShowCount = 4;
    public static final boolean sprite_useOperationRecord = true;
    public static final boolean sprite_useTransfRot = false;
    public static final boolean sprite_useTransfFlip = true;
    /**
     * Set to 3, the same value as MWLibConfiguration.maxFlipCount.
     */
    public static final int MAX_FLIP_COUNT = 3;
    /**
     * Set to true. MWLibConfiguration has two related fields with opposite values:
     * useSafeDrawRegionFlag is false and useSafeDrawRegionFlagOn is true.
     */
    public static final boolean useSafeDrawRegion = true;
    public static final boolean useSafeFillRect = false;
    public static final boolean useSoftwareDoubleBufferScaling = false;
    /**
     * Set to false, while MWLibConfiguration.spriteUseDrawRegionClipping starts true.
     */
    public static final boolean sprite_useDrawRegionClipping = false;
    public static final boolean useDrawRGBOffsetFix = false;
    public static final boolean useDrawRGBClipNotOnScreenBugFix = false;
    public static final boolean useFillTriangleSoft = false;
    public static final boolean useFlashLightInsteadOfVibration = false;
    public static final int PNG_BUFFER_SIZE = 256;
    public static final boolean MIDP2forceNonFullScreen = false;
    public static final boolean useDrawPartialRGB = false;
    public static final boolean useBugFixMultipleKeyPressed = false;
    /**
     * CONNECT_USE_HTTP_TIME_OUT is a boolean here, but the matching MWLibConfiguration field is an
     * int set to 20. A read cannot be switched from one class to the other without changing how
     * the value is used. CONNECT_USE_SOCKET_TIME_OUT is true here and false there.
     */
    public static final int CONNECT_SOCKET_TIME_OUT = 5;
    public static final int CONNECT_BUFFER_SIZE = 5120;
    public static final boolean CONNECT_USE_HTTP_TIME_OUT = true;
    public static final boolean CONNECT_USE_SOCKET_TIME_OUT = true;
    public static final boolean HTTP_CHECK_LOST = false;
    public static final boolean sprite_useAfOffShort = true;
    public static final boolean sprite_useFMOffShort = true;
    public static final boolean sprite_useExternImage = true;
    /**
     * These three flags are false here, and their MWLibConfiguration counterparts all start true.
     */
    public static final boolean sprite_alwaysBsNfm1Byte = true;
    public static final boolean sprite_alwaysBsNoAfStart = false;
    public static final boolean sprite_alwaysBsNoFmStart = false;
    public static final boolean sprite_alwaysBsSkipFrameRc = false;
    /**
     * Set to false, while MWLibConfiguration.spriteUseModuleUsageFromSprite starts true.
     */
    public static final boolean sprite_useModuleUsageFromSprite = false;
    public static final boolean sprite_useModuleColorAsByte = false;
    public static final boolean sprite_useModuleDataOffAsShort = false;
    public static final boolean sprite_useIndexExAframes = true;
    public static final int MAX_SPRITE_PALETTES = 8;
    /**
     * These three sizes are 65025, -1 and 10240. MWLibConfiguration holds the same values in
     * statB, statC and readBufferSize. The match is by value only; no field refers to another.
     */
    public static final int TMP_BUFFER_SIZE = 65025;
    public static final int TMP_ALT_BUFFER_SIZE = -1;
    public static final int READ_BUFFER_SIZE = 10240;
    /**
     * The 1555 pixel format above is the only pixel format enabled here. MWLibConfiguration also
     * starts with 8888 and 4444 enabled.
     */
    public static final boolean sprite_usePixelFormat8888 = false;
    public static final boolean sprite_usePixelFormat4444 = false;
    public static final boolean sprite_usePixelFormat0888 = false;
    public static final boolean sprite_usePixelFormat0565 = false;
    public static final boolean sprite_usePixelFormat0332 = false;
    public static final boolean sprite_useEncodeFormatI16 = false;
    public static final boolean sprite_useEncodeFormatI4 = false;
    public static final boolean sprite_useEncodeFormatI2 = false;
    public static final boolean sprite_useEncodeFormatA256_I256RLE = false;
    public static final boolean sprite_useEncodeFormatA256_I127RLE = false;
    public static final boolean sprite_useEncodeFormatA256_I64RLE = false;
    /**
     * Exactly three encode formats are enabled: I256RLE, I127RLE and I64RLE. MWLibConfiguration
     * starts with only I127RLE true among these.
     */
    public static final boolean sprite_useEncodeFormatI256RLE = true;
    public static final boolean sprite_useEncodeFormatI256 = false;
    public static final boolean sprite_useEncodeFormatI127RLE = true;
    public static final boolean sprite_useEncodeFormatI64RLE = true;
    /**
     * This is an int set to 16, not a boolean. MWLibConfiguration has a boolean
     * spriteUseGenPalette set to false and a separate spriteUseUseGenPalette set to true.
     */
    public static final int sprite_useGenPalette = 16;
    public static final boolean sprite_RGBArraysUseDrawRGB = false;
    public static final boolean sprite_useManualCacheRGBArrays = true;
    public static final boolean sprite_useCacheRGBArrays = false;
    /**
     * Set to false here, and sprite_useHyperFM below is false as well. In MWLibConfiguration,
     * spriteUseNonInterlaced and spriteUseHyperFMFlag both start true.
     */
    public static final boolean sprite_useNonInterlaced = false;
    public static final boolean sprite_useOriginalDrawRect = false;
    public static final boolean sprite_allowRAWSprites = false;
    public static final boolean sprite_allowPixelArrayGraphics = false;
    public static final boolean sprite_useModuleXYShort = true;
    public static final boolean sprite_useModuleWHShort = true;
    public static final boolean sprite_useModuleXY = false;
    public static final boolean sprite_useHyperFM = false;
    /**
     * Set to false, while MWLibConfiguration.spriteUseFrameCollRC starts true.
     */
    public static final boolean sprite_useFrameCollRC = false;
    public static final boolean sprite_useNokia7650DrawPixelBug = false;
    public static final boolean sprite_useA870CreateRGBTransparencyFix = false;
    public static final boolean sprite_getRGBTransparencyBug = false;
    public static final boolean sprite_useCreateRGBTransparencyBug = false;
    public static final boolean sprite_useLoadImageWithoutTransf = false;
    public static final boolean sprite_useTruncatedRGBBuffer = false;
    public static final boolean sprite_useDeactivateSystemGc = false;
    public static final boolean sprite_useMultipleModuleTypes = true;
    public static final boolean sprite_useFMPalette = false;
    public static final boolean sprite_ModuleMapping_useModuleImages = true;
    public static final boolean sprite_drawRGBTransparencyBug = false;
    public static final boolean sprite_fillRoundRectBug = false;
    /**
     * Set to true, while MWLibConfiguration.spriteUseIndexExFmodules starts false.
     */
    public static final boolean sprite_useIndexExFmodules = true;
    public static final boolean sprite_drawPixelClippingBug = false;
    public static final boolean sprite_useDrawStringSleep = false;
    public static final boolean sprite_useSingleFModuleCache = false;
    public static final boolean sprite_drawRegionFlippedBug = false;
    public static final boolean sprite_useBugFixImageOddSize = false;
    public static final boolean sprite_useSkipFastVisibilityTest = false;
    public static final boolean sprite_useSingleImageForAllModules = true;
    /**
     * Set to false, while MWLibConfiguration.spriteUsePng24Pool starts true.
     */
    public static final boolean sprite_usePng24Pool = false;
    public static final int touchScreenDelta = 10;
    /**
     * Set to true, while MWLibConfiguration.spriteUseDynamicPaletteBlendingCache starts false.
     */
    public static final boolean sprite_useDynamicPaletteBlendingCache = true;
    public static final boolean sprite_bufferTextPageFormatting = true;
    public static final boolean useFontLattice = false;
    public static final boolean sprite_fontUseOneFramePerLetter = false;
    public static final boolean sprite_useCacheFramesWithCustomBlit = false;
    public static final boolean sprite_fontDisableUnderlineBoldEffect = false;
    public static final boolean sprite_fontDisableBackslashChangePaletteEffect = false;
    public static final boolean sprite_usePrecomputedCRC = false;
    public static final boolean sprite_usePrecomputedFrameRect = false;
    public static final boolean sprite_packImageIndex = false;
    public static final boolean useScreenRGBBuffer = false;
    public static final boolean useNokiaS60SetClipBugfix = false;
    public static final boolean sprite_useSingleArrayForFMAF = false;
    public static final boolean sprite_useDynamicTransformBuffer = false;
    public static final boolean useSleepInsteadOfYield = false;
    /**
     * Set to false, the same value as MWLibConfiguration.useTransparencyBuffer.
     */
    public static final boolean tileset_useTransparencyBuffer = false;
}
