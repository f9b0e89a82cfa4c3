/*
 * Drives the OpenGL surface for the game. The constructor uses the physical screen size to pick a
 * logical design resolution and decide whether native drawing goes through an offscreen render
 * target or a scale matrix. It stores that choice in static fields, which the touch handler in
 * CanvasView also reads. On the first surface creation it looks up the installed APK path, starts
 * the native engine with it and passes the chosen render mode across. Each frame, the Java Canvas
 * paints into the view's Graphics, and then the native game loop advances one step.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.midlet.MIDlet;

public class CanvasRender implements GLSurfaceView.Renderer {
	/**
	 * Both references are set through SetCanves, and onDrawFrame dereferences them, so they must
	 * be assigned before the first frame is drawn.
	 */
	public Canvas m_pCanvas;
	public CanvasView m_pCanvasView;

	public static boolean s_bUseRenderTarget;// 是否开启FBO
	public static boolean s_bUseScaleMatrix;// 是否开启缩放
	public static boolean s_bUseScaleBigMatrix;

	/**
	 * Logical resolution the game is laid out in; CanvasView maps touch coordinates into this
	 * space whenever a scaling mode is on.
	 */
	public static int s_nOriScreenWidth;
	public static int s_nOriScreenHeight;

	/**
	 * Physical screen size in pixels, exactly as passed to the constructor.
	 */
	public static int s_nRealScreenWidth;
	public static int s_nRealScreenHeight;

	private static Context s_context;
	private static int s_screenWidth;
	private static int s_screenHeight;

	public static boolean s_GLUsed;
	/**
	 * Set by the first onSurfaceCreated, so native setup runs once per process even if the GL
	 * surface is later recreated.
	 */
	public static boolean s_GLLoaded;

	public CanvasRender(Context context, int width, int height){
		// The native InitGame call comes first, before any of the screen-size and render-mode
		// fields below are assigned.
		InitGame();
		s_context = context;
		s_screenWidth = width;
		s_screenHeight = height;
		// Reset here so s_GLPrepared reads false until onSurfaceCreated has finished sending the
		// render mode to native code.
		s_GLPrepared = false;

		s_nRealScreenWidth = width;
		s_nRealScreenHeight = height;

		// Default design sizes are 480x320 for the mid build and 800x480 otherwise; the checks
		// below may replace them with the real screen size.
		if (MIDlet.bMidVersion) {
			s_nOriScreenWidth = 480;
			s_nOriScreenHeight = 320;
		} else {
			s_nOriScreenWidth = 800;
			s_nOriScreenHeight = 480;
		}

		s_bUseRenderTarget = false;
		s_bUseScaleMatrix = false;

		Log.e("fbooo0000000000000000000000", android.os.Build.MODEL);

		// Mid build: a screen smaller than 800x480 in either dimension draws at its own size, and
		// anything larger keeps 480x320 and renders through the offscreen target. Example: 854x480
		// fails both smaller-than tests, so the render target is used.
		if (MIDlet.bMidVersion) {
			if (s_nRealScreenWidth < 800 || s_nRealScreenHeight < 480) {
				s_nOriScreenWidth = s_nRealScreenWidth;
				s_nOriScreenHeight = s_nRealScreenHeight;
			} else {
				s_bUseRenderTarget = true;
			}
		} else {
			// Other builds: exactly 480x320 keeps the 800x480 design and shrinks it with the scale
			// matrix. Screens up to 960x640, or any 1024-wide screen, draw at real size, and
			// larger screens keep 800x480 in a render target. Example: 1280x720 fails both tests
			// and takes the render target.
			if (s_nRealScreenWidth == 480 && s_nRealScreenHeight == 320) {
				s_bUseScaleMatrix = true;
			} else if ((s_nRealScreenWidth <= 960 && s_nRealScreenHeight <= 640)
					|| s_nRealScreenWidth == 1024) {
				s_nOriScreenWidth = s_nRealScreenWidth;
				s_nOriScreenHeight = s_nRealScreenHeight;

			} else {
				// A few specific device models also set s_nRtF, which is only passed along to the
				// native render-type call.
				if (android.os.Build.MODEL.equals("Galaxy Nexus")
						|| android.os.Build.MODEL.equals("I9250")
						|| android.os.Build.MODEL.equals("i9250")) {
					s_nRtF = true;
				}
				s_bUseRenderTarget = true;
			}
		}
	}

	/**
	 * Called from CanvasView.SetCanves with the game canvas and the view itself.
	 */
	public void SetCanves(Canvas pCanvas, CanvasView pCanvasView) {
		m_pCanvas = pCanvas;
		m_pCanvasView = pCanvasView;
	}

	public static final float PI = 3.1415927f;
	public static final int GLDRAW_FRAME_LIMIT = 40;
	public static final int FIXED_BIT = 16; // >> 16，位移16位运算

	public static long s_lDrawTime_Start = 0;
	public static long s_lDrawTime_EndIntADD = 0;
	public static long s_lDrawTime_EndFloatADD = 0;
	public static long s_lDrawTime_EndIntX = 0;
	public static long s_lDrawTime_EndFloatX = 0;
	public static long s_lDrawTime_EndIntY = 0;
	public static long s_lDrawTime_EndFloatY = 0;
	public static long s_lDrawTime_memcpy = 0;
	public static long s_lDrawTime_GL_FIXED = 0;
	public static long s_lDrawTime_GL_FUNFIXED_START = 0;
	public static long s_lDrawTime_GL_FUNFIXED = 0;
	public static long s_lDrawTime_GL_FUNFLoaT = 0;
	public static long s_lDrawTime_End3 = 0;
	public static long s_TesttimmeStart = 0;
	public static long s_TesttimmeEnd = 0;
	public static int s_TestCount = 0;
	public static int s_TestAllTime = 0;
	public static boolean s_GLPrepared = false;
	/**
	 * The value 1.0 in 16.16 fixed point, that is 1 << FIXED_BIT = 65536.
	 */
	public static final int FIXED_ONE = 1 << 16;

	public static long s_CurTime = 0;
	public static long s_fpsTime = 0;
	public static boolean s_nRtF = false;

	public static long S_testTime;

	/**
	 * The whole body runs only on the first call per process; later surface recreations skip
	 * native setup and only reach onSurfaceChanged.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (!s_GLLoaded) {
			// indexOf yields the position of the extension name in the extension list, or -1 when
			// it is absent; isGLOM keeps its initial -100 until this runs.
			isGLOM = gl.glGetString(GL10.GL_EXTENSIONS).indexOf("GL_QCOM");// 判断是否使用了高通硬件
			// Raises the GL thread's scheduling priority, since on Android a negative niceness
			// means higher priority.
			android.os.Process.setThreadPriority(android.os.Process.myTid(), -5);
			s_GLLoaded = true;
			String apkFilePath = null;
			ApplicationInfo appInfo = null;
			PackageManager packMgmr = s_context.getPackageManager();
			try {

				// Chooses the package name to look up from the build flag and packageVersion; its
				// sourceDir becomes the path given to Nativeinit, and a failed lookup aborts with
				// a RuntimeException.
				if (MIDlet.bMidVersion) {
					if (MIDlet.packageVersion == 0) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouM", 0);
					} else if (MIDlet.packageVersion == 1) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhou91M", 0);
					} else if (MIDlet.packageVersion == 2) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouMappChina", 0);
					} else if (MIDlet.packageVersion == 4) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouLeDouM", 0);
					} else if (MIDlet.packageVersion == 5) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouSinaM", 0);
					} else if (MIDlet.packageVersion == 6) {
						appInfo = packMgmr.getApplicationInfo(
								"cn.mobage.g13000220M", 0);
					} else if (MIDlet.packageVersion == 3) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouUCM", 0);
					} else if (MIDlet.packageVersion == 7) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouHuaWeiM", 0);
					} else if (MIDlet.packageVersion == 8) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouHuaQQM", 0);
					} else if (MIDlet.packageVersion == 9) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouUCM.uc", 0);
					} else if (MIDlet.packageVersion == 10) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouM", 0);
					} else if (MIDlet.packageVersion == 11) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhou360M", 0);
					} else if (MIDlet.packageVersion == 12) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouAnZhiM", 0);
					}
				} else {
					if (MIDlet.packageVersion == 0) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhou", 0);
					} else if (MIDlet.packageVersion == 1) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhou91", 0);
					} else if (MIDlet.packageVersion == 2) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouappChina", 0);
					} else if (MIDlet.packageVersion == 4) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouLeDou", 0);
					} else if (MIDlet.packageVersion == 5) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouSina", 0);
					} else if (MIDlet.packageVersion == 6) {
						appInfo = packMgmr.getApplicationInfo(
								"cn.mobage.g13000220", 0);
					} else if (MIDlet.packageVersion == 3) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouUC", 0);
					} else if (MIDlet.packageVersion == 7) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouHuaWei", 0);
					} else if (MIDlet.packageVersion == 8) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouQQ", 0);
					} else if (MIDlet.packageVersion == 9) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouUC.uc", 0);
					} else if (MIDlet.packageVersion == 10) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhou", 0);
					} else if (MIDlet.packageVersion == 11) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhou360", 0);
					} else if (MIDlet.packageVersion == 12) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhou", 0);
					} else if (MIDlet.packageVersion == 13) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouXiaoMi", 0);
					} else if (MIDlet.packageVersion == 14) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhou2", 0);
					} else if (MIDlet.packageVersion == 15) {
						appInfo = packMgmr.getApplicationInfo(
								"pelvoria.shenzhouSuoLe", 0);
					}
				}

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException(
						"Unable to locate assets, aborting...");
			}
			apkFilePath = appInfo.sourceDir;
			// The native engine starts with the physical screen size, not the design size.
			Nativeinit(apkFilePath, s_screenWidth, s_screenHeight);

			Log.e("fbooo",
					"s_bUseRenderTarget: "
							+ (s_bUseRenderTarget ? "true" : "false"));
			Log.e("fbooo", "s_bUseScaleMatrix: "
					+ (s_bUseScaleMatrix ? "true" : "false"));

			// The mid build uses the shorter overload, which carries no big-matrix or s_nRtF
			// argument.
			if (MIDlet.bMidVersion) {
				NativeSetRenderType(s_bUseRenderTarget, s_bUseScaleMatrix,
						s_nOriScreenWidth, s_nOriScreenHeight,
						s_nRealScreenWidth, s_nRealScreenHeight);
			} else {
				NativeSetRenderType(s_bUseRenderTarget, s_bUseScaleMatrix,
						s_bUseScaleBigMatrix, s_nOriScreenWidth,
						s_nOriScreenHeight, s_nRealScreenWidth,
						s_nRealScreenHeight, s_nRtF);
			}
			// Set only after the render type has reached native code.
			s_GLPrepared = true;
			// The available-memory figure is truncated to int before being handed over as the
			// texture size limit.
			NativeSetTextureMaxSize((int) MIDlet.DEFAULT_ACTIVITY.s_aviableMem);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		// Forwards every surface size change, unlike onSurfaceCreated, which acts only once.
		NativeChange(w, h);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
			// Java drawing happens first, so the native update runs after this frame's paint;
			// s_GLUsed is then cleared for the next frame.
			m_pCanvas.paint(m_pCanvasView.GetGraphics());// 显示到缓冲区
			GameUpdate();// 游戏逻辑
			s_GLUsed = false;
	}

	public native void Nativeinit(String apkFilePath, int screenWidth,
			int screenHeight);

	public static native void NativeSetTextureMaxSize(int lAviableMemory);

	public native void InitGame();

	public native void NativeChange(int width, int height);

	public native void GameUpdate();

	public native void NativeDone();

	/**
	 * Stays at -100 until the extension check in onSurfaceCreated runs; after that it holds the
	 * indexOf result, with -1 meaning not found.
	 */
	public int isGLOM = -100;

	public static native void NativeSetRenderType(boolean bUseRenderTarget,
			boolean bUseScaleMatrix, int oriScreenWidth, int oriScreenHeight,
			int realScreenWidth, int realScreenHeight);

	public static native void NativeSetRenderType(boolean bUseRenderTarget,
			boolean bUseScaleMatrix, boolean bUseScaleBigMatrix,
			int oriScreenWidth, int oriScreenHeight, int realScreenWidth,
			int realScreenHeight, boolean bRtF);

	public static native int GetRGB(int nImgIndex, int[] data, int offset,
			int stride, int x, int y, int width, int height);

	public static native int NativeCreatURLImage(byte[] url, int length);

	public static native int NativeCreatNewImage(int width, int height,
			int[] data);

	public static native int NativeCreatRGBImage(int[] data, int width,
			int height, int mode);

	public static native void SetImageRect(int id, int width, int height);

	public static native int NativeCreatImage(byte[] page, int offset,
			int length);

	public static native void NativeAllReleaseImage(int id);

	public static native void NativeReleaseImage(int imageid);

	public static native void NativeDrawAllElement(int textureID, int srcX,
			int srcY, int destX, int destY, int width, int height);

	public static native void NativerSetUpElementArray1(int[] width,
			char[] height, int[] textureID, int[] xoffset);

	public static native void NativerSetUpElementArray2(int[] xwidth,
			int[] yheight, int[] size);

	public static native int NativeGetCharWidth(int chars);

	public static native int NativeGetImageWidth(int nImgIndex);

	public static native int NativeGetImageHeight(int nImgIndex);

	public static native void NativeSetScaleParam(int scaleParam);

	public static native int GetScreenRGB(byte[] data);
}
