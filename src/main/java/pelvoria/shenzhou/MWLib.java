package pelvoria.shenzhou;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CanvasRender;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The engine base of the game classes: the Canvas the frame loop runs on, the static drawing and
 * text wrappers on g, input, byte/fixed-point helpers, packs and the record store.
 *
 * Frame: CanvasRender calls paint on the GL thread; paint sets g and s_game_frameDT (ms), turns
 * the key and touch events queued by the Canvas hooks (UI thread) into this frame's state, then
 * runs Game_Run (update) and Game_update (paint).
 *
 * Data (assets, big-endian): pack "N" is the asset folder N/, entry k of it the file N/k.dat.
 * Pack "0" entry 0 is the text table: UTF-8 lines, line i is string id i. An array entry
 * (Pack_ReadArray) is u8 dims (1 or 2); dims 1: u16 n, n x i16; dims 2: u16 rows, each u16 n,
 * n x i16. Record stores are files "rms_NAME" in the app's files.
 */
public class MWLib extends Canvas implements MWLibDefine {
	public static Graphics g;
	public static Display s_display;
	public static MIDlet s_application;
	public static MWLibConnect s_connect;
	public static String text_encoding = "UTF-8";
	static MWLib s_instance;

	// <editor-fold desc="timing">
	/** Milliseconds the last frame took. */
	public static int s_game_frameDT;
	/** Least milliseconds per frame (1000 / MWLibConfig.FPSLimiter). */
	public static int m_FPSLimiter = 1000 / MWLibConfig.FPSLimiter;
	/** Frames run, counted modulo MWLibConfig.dbg_timeInfoFrame. */
	public static int s_debugRunCount;
	/** Heartbeat interval in ms; s_outtime is the time of the last message. */
	public static long s_msgDT = 60000L;
	public static long s_outtime;
	public static int s_emulatorType;
	public static int s_rmsVersion = 1;
	public static String s_rmsResVersion;
	private static long s_lastFrameTime;
	private static boolean s_paused;
	// </editor-fold>

	public MWLib() {
	}

	/**
	 * owner is the MIDlet, display its Display.
	 */
	public MWLib(Object owner, Object display) {
		s_application = (MIDlet) owner;
		s_display = (Display) display;
	}

	/**
	 * The engine's own start: this canvas is the one the statics refer to, input starts empty.
	 */
	public void initLib() {
		s_instance = this;
		s_lastFrameTime = 0;
		ResetKey();
		m_pressX = m_pressY = m_releaseX = m_releaseY = -1;
		m_curX = m_curY = -1;
	}

	/**
	 * Creates the connection, reads the text table and the stored resource list, enters the first
	 * game state (69, loading) and then shows this canvas, whose frames start from there.
	 */
	public void Init() {
		s_connect = new cConnect();
		Pack_Open("0");
		byte[] text = ReadData(0, null);
		Pack_Close();
		if (text != null) {
			try {
				s_texts = SplitString(new String(text, "UTF-8"), "\n");
			} catch (UnsupportedEncodingException e) {
			}
		}
		byte[] list = rms_read(TEMP_RES_LIST);
		s_tempResList = new Vector();
		if (list != null) {
			for (int i = 0; i + 4 <= list.length; i += 4) {
				s_tempResList.addElement(new Integer(Mem_GetInt(list, i)));
			}
		}
		cGame.resetState();
		s_display.setCurrent(this);
	}

	/**
	 * Frame timing starts again so the time spent paused is not one long frame.
	 */
	public void Resume() {
		s_paused = false;
		s_lastFrameTime = 0;
		repaint();
	}

	public void Pause() {
		s_paused = true;
		ResetKey();
	}

	/**
	 * Text typed in the soft keyboard.
	 */
	public void enterText(String text) {
		cGame.inputText = text;
	}

	/**
	 * Back from a Form or Alert to the game screen.
	 */
	public void SetupDisplay() {
		s_display.setCurrent(this);
	}

	public static MWLib getCanvas() {
		return s_instance;
	}

	public static void Quit() {
		s_application.destroyApp(true);
	}

	public static void Gc() {
		System.gc();
	}

	public static void PlatformRequest(String url) {
		try {
			s_application.platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			Dbg("platformRequest " + url + ": " + e);
		}
	}

	public static void Dbg(String s) {
		Log.d("MWLib", s);
	}

	/**
	 * Reports a broken expectation; the game goes on (MWLibConfig.exitOnFailedAssert is off).
	 */
	public static void Assert(String s) {
		Log.e("MWLib", "Assert: " + s);
	}

	// <editor-fold desc="frame loop">
	public void Game_Run() {
	}

	public void Game_update() {
	}

	/**
	 * One frame: waits out m_FPSLimiter, then input, update and paint.
	 */
	public void paint(Graphics _g) {
		if (s_paused) {
			return;
		}
		long now = System.currentTimeMillis();
		if (s_lastFrameTime != 0 && now - s_lastFrameTime < m_FPSLimiter) {
			try {
				Thread.sleep(m_FPSLimiter - (now - s_lastFrameTime));
			} catch (InterruptedException e) {
			}
			now = System.currentTimeMillis();
		}
		s_game_frameDT = s_lastFrameTime == 0 ? m_FPSLimiter : (int) (now - s_lastFrameTime);
		s_lastFrameTime = now;
		s_debugRunCount = (s_debugRunCount + 1) % MWLibConfig.dbg_timeInfoFrame;
		g = _g;
		g.setFont(font());
		updateInput();
		MWLibDebug.dbgUpdate();
		Game_Run();
		Game_update();
		MWLibDebug.dbgPaint(g);
	}

	protected void sizeChanged(int w, int h) {
		s_screenWidth = w;
		s_screenHeight = h;
	}

	private static int s_screenWidth, s_screenHeight;

	public static int GetScreenWidth() {
		return s_screenWidth;
	}

	public static int GetScreenHeight() {
		return s_screenHeight;
	}
	// </editor-fold>

	// <editor-fold desc="input">
	/** This frame's touch points; -1 = none (or consumed by the game). */
	public static int m_pressX = -1, m_pressY = -1, m_releaseX = -1, m_releaseY = -1;
	/** The touch point now (-1 when up), and where the drag is measured from (the game moves it). */
	public static int m_curX = -1, m_curY = -1, m_dragStartX, m_dragStartY;
	/** Swallows the next release (DisableNextRelase). */
	public static boolean s_bDisableNextRelease;
	/** The touch in progress raised what stands on the screen now: its release is reported to no one (takeTouch). */
	private static boolean s_touchTaken;
	/** Tap targets: rows x columns x {x, y, w, h, key}; a release in one gives its column and row. */
	public static int[][][] s_touchRect;
	public static int s_touchRectX = -1, s_touchRectY = -1;
	/** The virtual stick: its box {x, y, w, h} (centre 103, 101 in), and what the game allows. */
	public static int[] JoyStickArea;
	public static boolean canUseJoyStick = true, s_isJoYStickActive, s_isTouchPadShow, s_inTrackArea;
	/** The current touch went down on the stick / touched it; the stick is pushed off centre. */
	public static boolean onPressJoyStick, s_bTouchedJoyStick, enableJoyStick;
	/** Pushed directions of the stick: 1 left, 2 right, 4 up, 8 down. */
	public static int touchKeyState;

	private static final int EV_PRESS = 0, EV_DRAG = 1, EV_RELEASE = 2, EV_KEY_DOWN = 3, EV_KEY_UP = 4, EV_PRESS2 = 5, EV_RELEASE2 = 6;
	private static final Vector s_events = new Vector();
	private static boolean s_touching, s_dragging;
	private static int s_keyPressed = -1, s_keyReleased = -1, s_touchReleaseKey = -1;
	/** Held game keys, bit k for key k; from the keys and from the stick. */
	private static int s_keysHeld, s_stickKeys;
	/** Device key code -> game key: -1..-4 arrows 1..4, -5 fire 5, '0'..'9' 6..15, '*' 16, '#' 17, soft keys 18, 19. */
	private static final java.util.Hashtable s_keyMap = new java.util.Hashtable();

	static {
		int[] codes = {-1, -2, -3, -4, -5, '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '*', '#', -6, -7};
		for (int i = 0; i < codes.length; i++) {
			s_keyMap.put(new Integer(codes[i]), new Integer(i + 1));
		}
	}

	/**
	 * Maps the device key code to game key gameKey; with clear, other codes of that key are
	 * dropped first.
	 */
	public static void Game_KeySetKeyCode(boolean clear, int code, int gameKey) {
		if (clear) {
			java.util.Enumeration e = s_keyMap.keys();
			while (e.hasMoreElements()) {
				Object k = e.nextElement();
				if (((Integer) s_keyMap.get(k)).intValue() == gameKey) {
					s_keyMap.remove(k);
				}
			}
		}
		s_keyMap.put(new Integer(code), new Integer(gameKey));
	}

	private static void post(int type, int a, int b) {
		synchronized (s_events) {
			s_events.addElement(new int[]{type, a, b});
		}
	}

	public void keyPressed(int keyCode) {
		post(EV_KEY_DOWN, keyCode, 0);
	}

	public void keyReleased(int keyCode) {
		post(EV_KEY_UP, keyCode, 0);
	}

	public void pointerPressed(int x, int y) {
		post(EV_PRESS, x, y);
	}

	public void pointerReleased(int x, int y) {
		post(EV_RELEASE, x, y);
	}

	public void pointerDragged(int x, int y) {
		post(EV_DRAG, x, y);
	}

	/**
	 * A second finger works the stick while the first one taps.
	 */
	public void pointerPressed2(int x, int y) {
		post(EV_PRESS2, x, y);
	}

	public void pointerReleased2(int x, int y) {
		post(EV_RELEASE2, x, y);
	}

	/**
	 * Turns the events queued since the last frame into this frame's key and touch state.
	 */
	private static void updateInput() {
		m_pressX = m_pressY = m_releaseX = m_releaseY = -1;
		if (!s_touching) {
			m_curX = m_curY = -1; // the released point lasts one frame
		}
		s_keyPressed = s_keyReleased = -1;
		Object[] evs;
		synchronized (s_events) {
			evs = new Object[s_events.size()];
			s_events.copyInto(evs);
			s_events.removeAllElements();
		}
		for (int i = 0; i < evs.length; i++) {
			int[] e = (int[]) evs[i];
			int x = e[1], y = e[2];
			switch (e[0]) {
			case EV_PRESS:
				m_pressX = m_curX = m_dragStartX = x;
				m_pressY = m_curY = m_dragStartY = y;
				s_touching = true;
				s_dragging = false;
				s_touchTaken = false;
				s_bTouchedJoyStick = false;
				if (inStick(x, y)) {
					onPressJoyStick = s_bTouchedJoyStick = true;
					moveStick(x, y);
				}
				break;
			case EV_DRAG:
				if (s_touching) {
					if (onPressJoyStick) {
						moveStick(x, y);
					} else if (Math_Abs(x - m_pressX) > MWLibConfig.touchScreenDelta
							|| Math_Abs(y - m_pressY) > MWLibConfig.touchScreenDelta) {
						s_dragging = true;
					}
					m_curX = x;
					m_curY = y;
				}
				break;
			case EV_RELEASE:
				s_touching = false;
				m_curX = x;
				m_curY = y;
				if (onPressJoyStick) {
					releaseStick();
				} else if (s_bDisableNextRelease || s_touchTaken) {
					s_bDisableNextRelease = s_touchTaken = false;
				} else {
					m_releaseX = x;
					m_releaseY = y;
					if (s_touchReleaseKey != -1) {
						s_keyPressed = s_keyReleased = s_touchReleaseKey;
						s_touchReleaseKey = -1;
					}
					if (s_touchRect != null) {
						for (int r = 0; r < s_touchRect.length; r++) {
							for (int c = 0; c < s_touchRect[r].length; c++) {
								int[] t = s_touchRect[r][c];
								if (x > t[0] && x < t[0] + t[2] && y > t[1] && y < t[1] + t[3]) {
									s_touchRectX = c;
									s_touchRectY = r;
								}
							}
						}
					}
				}
				break;
			case EV_PRESS2:
				if (inStick(x, y)) {
					onPressJoyStick = s_bTouchedJoyStick = true;
					moveStick(x, y);
				}
				break;
			case EV_RELEASE2:
				if (onPressJoyStick) {
					releaseStick();
				}
				break;
			case EV_KEY_DOWN:
			case EV_KEY_UP:
				Integer k = (Integer) s_keyMap.get(new Integer(x));
				if (k != null) {
					if (e[0] == EV_KEY_DOWN) {
						s_keyPressed = k.intValue();
						s_keysHeld |= 1 << k.intValue();
					} else {
						s_keyReleased = k.intValue();
						s_keysHeld &= ~(1 << k.intValue());
					}
				}
				break;
			}
		}
	}

	private static boolean inStick(int x, int y) {
		return canUseJoyStick && s_isJoYStickActive && JoyStickArea != null && x > JoyStickArea[0]
				&& x < JoyStickArea[0] + JoyStickArea[2] && y > JoyStickArea[1] && y < JoyStickArea[1] + JoyStickArea[3];
	}

	/**
	 * Directions from the stick's centre: past touchScreenDelta on an axis that is at least half
	 * the other one (so diagonals give two).
	 */
	private static void moveStick(int x, int y) {
		int dx = x - (JoyStickArea[0] + 103), dy = y - (JoyStickArea[1] + 101);
		int d = MWLibConfig.touchScreenDelta, adx = Math_Abs(dx), ady = Math_Abs(dy);
		touchKeyState = 0;
		s_stickKeys = 0;
		if (adx > d && adx * 2 >= ady) {
			touchKeyState |= dx < 0 ? 1 : 2;
			s_stickKeys |= 1 << (dx < 0 ? 3 : 4);
		}
		if (ady > d && ady * 2 >= adx) {
			touchKeyState |= dy < 0 ? 4 : 8;
			s_stickKeys |= 1 << (dy < 0 ? 1 : 2);
		}
		enableJoyStick = touchKeyState != 0;
	}

	/**
	 * Lets go of the stick: no direction is held any more.
	 */
	public void touchReleaseKey() {
		releaseStick();
	}

	private static void releaseStick() {
		onPressJoyStick = false;
		enableJoyStick = false;
		touchKeyState = 0;
		s_stickKeys = 0;
	}

	/**
	 * The next touch release also counts as a press and release of game key key.
	 */
	public static void setTouchReleaseKey(int key) {
		s_touchReleaseKey = key;
	}

	public static boolean IsKeyDown(int key) {
		return ((s_keysHeld | s_stickKeys) & (1 << key)) != 0;
	}

	/**
	 * A held game key, or -1.
	 */
	public static int IsAnyKeyDown() {
		int held = s_keysHeld | s_stickKeys;
		for (int k = 1; k < 32; k++) {
			if ((held & (1 << k)) != 0) {
				return k;
			}
		}
		return -1;
	}

	/**
	 * The game key pressed in this frame, or -1.
	 */
	public static int WasAnyKeyPressed() {
		return s_keyPressed;
	}

	public static int WasAnyKeyReleased() {
		return s_keyReleased;
	}

	/**
	 * Consumes the keys: this frame's press and release and the held keys.
	 */
	public static void ResetKey() {
		s_keyPressed = s_keyReleased = -1;
		s_keysHeld = 0;
	}

	/**
	 * Whether the current (or last) touch has moved more than touchScreenDelta since it went down.
	 */
	public static boolean getDragState() {
		return s_dragging;
	}

	/**
	 * Strictly inside rect {x, y, w, h}: x 10, w 100 takes 11 to 109. A rect not laid out yet
	 * (null: a list's rows before their first paint, a tip's button it does not have) holds none.
	 */
	public static boolean touchPressPosInArea(int[] rect) {
		return rect != null && m_pressX > rect[0] && m_pressX < rect[0] + rect[2] && m_pressY > rect[1] && m_pressY < rect[1] + rect[3];
	}

	public static boolean touchReleasePosInArea(int[] rect) {
		return rect != null && m_releaseX > rect[0] && m_releaseX < rect[0] + rect[2] && m_releaseY > rect[1] && m_releaseY < rect[1] + rect[3];
	}

	public static void DisableNextRelase() {
		s_bDisableNextRelease = true;
	}

	/**
	 * Gives the touch in progress to what it raised: its release, in this frame or a later one, is reported to no one.
	 */
	public static void takeTouch() {
		m_releaseX = m_releaseY = -1;
		s_touchTaken |= s_touching && !onPressJoyStick;
	}
	// </editor-fold>

	// <editor-fold desc="drawing">
	/** Percent sizes sprites are painted at (100 = as drawn). */
	public static int s_drawScaleX = 100, s_drawScaleY = 100;
	/** ARGB multiplied into sprite pixels, channel by channel; -1 = none. */
	public static int s_imageColor = -1;
	/** Text metrics in the logical size while a scale matrix is on. */
	public static boolean s_fontScale;
	/** An ARGB screen-size buffer painted over the frame when set. */
	public static int[] s_screenRGBBuffer;
	private static int s_color;

	public static void SetColor(int argb) {
		s_color = argb;
		if (g != null) {
			g.setColor(argb);
		}
	}

	/**
	 * The colour last set, alpha included.
	 */
	public static int GetColor() {
		return s_color;
	}

	public static void FillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public static void DrawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public static void DrawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	public static void SetClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public static int GetClipX() {
		return g.getClipX();
	}

	public static int GetClipY() {
		return g.getClipY();
	}

	public static int GetClipWidth() {
		return g.getClipWidth();
	}

	public static int GetClipHeight() {
		return g.getClipHeight();
	}

	public static void DrawImage(Image img, int x, int y, int anchor) {
		if (img != null) {
			g.drawImage(img, x, y, anchor);
		}
	}

	/**
	 * Fills the rectangle with argb, alpha blended (kind 3: a translucent panel; other kinds the
	 * same).
	 */
	public static void PushDrawRectParam(int kind, int argb, int x, int y, int w, int h) {
		if (w > 0 && h > 0) {
			int[] row = new int[w];
			for (int i = 0; i < w; i++) {
				row[i] = argb;
			}
			g.drawRGB(row, 0, 0, x, y, w, h, true);
		}
	}

	public static void ScreenRGBBuffer_Paint() {
		if (s_screenRGBBuffer != null) {
			g.drawRGB(s_screenRGBBuffer, 0, s_screenWidth, 0, 0, s_screenWidth, s_screenHeight, true);
		}
	}

	/**
	 * Tells the renderer to scale what follows from the logical to the real screen size
	 * (percent).
	 */
	public static void Set2SizeOffset() {
		CanvasRender.NativeSetScaleParam(CanvasRender.s_nOriScreenWidth * 100 / CanvasRender.s_nRealScreenWidth);
	}
	// </editor-fold>

	// <editor-fold desc="fonts and text">
	public static final int FONTSMALL = Font.SIZE_SMALL;
	private static int s_fontSize = FONTSMALL;
	private static String[] s_texts = new String[0];

	private static Font font() {
		return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, s_fontSize);
	}

	public static void SetFont(int size) {
		s_fontSize = size;
		if (g != null) {
			g.setFont(font());
		}
	}

	private static int scaled(int v) {
		return s_fontScale && CanvasRender.s_nRealScreenWidth > 0
				? v * CanvasRender.s_nOriScreenWidth / CanvasRender.s_nRealScreenWidth : v;
	}

	public static int GetFontHeight() {
		return scaled(font().getHeight());
	}

	public static int GetFontWidth(char c) {
		return scaled(font().charWidth(c));
	}

	public static int GetStringWidth(String s) {
		return scaled(font().stringWidth(s));
	}

	/**
	 * In the current colour.
	 */
	public static void DrawString(Graphics gr, String s, int x, int y, int anchor) {
		gr.drawString(s, x, y, anchor);
	}

	/**
	 * color text outlined in outline (one pixel each way); the colour set before is kept.
	 */
	public static void DrawString5(Graphics gr, String s, int color, int outline, int x, int y, int anchor) {
		int old = s_color;
		gr.setColor(outline);
		gr.drawString(s, x - 1, y, anchor);
		gr.drawString(s, x + 1, y, anchor);
		gr.drawString(s, x, y - 1, anchor);
		gr.drawString(s, x, y + 1, anchor);
		gr.setColor(color);
		gr.drawString(s, x, y, anchor);
		gr.setColor(old);
	}

	/**
	 * String id of the text table; "" for an id it lacks.
	 */
	public static String Text_GetString(int id) {
		return id >= 0 && id < s_texts.length ? s_texts[id] : "";
	}

	/**
	 * The parts of s between the separators, empty ones included, but none after a last separator: the script's pet
	 * label "id:" is one part, a pet whose level has not come yet (Script.run).
	 */
	public static String[] SplitString(String s, String sep) {
		Vector parts = new Vector();
		int from = 0, at;
		while ((at = s.indexOf(sep, from)) >= 0) {
			parts.addElement(s.substring(from, at));
			from = at + sep.length();
		}
		if (from < s.length()) {
			parts.addElement(s.substring(from));
		}
		String[] out = new String[parts.size()];
		parts.copyInto(out);
		return out;
	}

	private static MWLibServerStringContainer[] s_serverStrings;

	public static void ServeStringContainer_Create(int count) {
		s_serverStrings = new MWLibServerStringContainer[count];
	}

	public static void ServeStringContainer_Init(int id, int type, int size) {
		s_serverStrings[id] = new MWLibServerStringContainer(type, size);
	}

	public static MWLibServerStringContainer ServerStringContainer_Get(int id) {
		return s_serverStrings[id];
	}
	// </editor-fold>

	// <editor-fold desc="formatted text">
	/**
	 * A laid-out text: element 0 of the Vector is the header {x0, y0, lines, widest line,
	 * links}, the rest are these pieces, placed relative to the position strFmtDraw is given.
	 * Markup: "[\C]hex[C]" colour from here on; "[\M]hex8hex8[M]" colour and outline up to
	 * "[\N][N]"; "[\S]...[S]" a link; "[\I]" set index "[I]" frame index of cGame.altSprites[set]
	 * inline; '\n' a new line.
	 */
	static final class StrFmtPiece {
		String text;
		int x, y, w, h, line, color, outline, link = -1, iconSet = -1, icon;
		boolean colored, outlined;
	}

	/** The height of the lines the last strFmtText laid out. */
	public static int s_strFmtCurrentY;

	public static void strFmtReset(Vector fmt, int x0, int y0) {
		fmt.removeAllElements();
		fmt.addElement(new int[]{x0, y0, 0, 0, 0});
	}

	public static void strFmtText(Vector fmt, String text, int width) {
		strFmtText(fmt, text, (int[]) null, width, GetFontHeight(), Graphics.LEFT | Graphics.TOP, false);
	}

	public static void strFmtText(Vector fmt, String text, int width, int lineH) {
		strFmtText(fmt, text, (int[]) null, width, lineH, Graphics.LEFT | Graphics.TOP, false);
	}

	public static void strFmtText(Vector fmt, String text, int width, int lineH, int anchor, boolean wordWrap) {
		strFmtText(fmt, text, (int[]) null, width, lineH, anchor, wordWrap);
	}

	/**
	 * newLine marks line breaks besides '\n' (null: '\n' only).
	 */
	public static void strFmtText(Vector fmt, String text, String newLine, int width, int lineH, int anchor) {
		if (newLine != null && text != null) {
			text = replace(text, newLine, "\n");
		}
		strFmtText(fmt, text, (int[]) null, width, lineH, anchor, false);
	}

	private static String replace(String s, String what, String with) {
		StringBuffer sb = new StringBuffer();
		int from = 0, at;
		while ((at = s.indexOf(what, from)) >= 0) {
			sb.append(s.substring(from, at)).append(with);
			from = at + what.length();
		}
		return sb.append(s.substring(from)).toString();
	}

	/**
	 * Lays text out in lines of at most width pixels, lineH apart, below what fmt holds already,
	 * placed by anchor around the origin strFmtReset gave. iconSizes gives the width of the inline
	 * icons by icon index (null: the frame's own); wordWrap breaks after the last space of a line
	 * where there is one.
	 */
	public static void strFmtText(Vector fmt, String text, int[] iconSizes, int width, int lineH, int anchor, boolean wordWrap) {
		int[] hdr = (int[]) fmt.elementAt(0);
		int firstLine = hdr[2], line = firstLine, lineW = 0, color = 0, outline = 0, link = -1;
		boolean colored = false, outlined = false;
		int prevColor = 0;
		boolean prevColored = false;
		Vector pieces = new Vector();
		StrFmtPiece cur = null;
		int fh = GetFontHeight();
		if (text == null) {
			text = "";
		}
		int n = text.length();
		for (int i = 0; i < n; i++) {
			char c = text.charAt(i);
			if (c == '[' && i + 3 < n && text.charAt(i + 1) == '\\' && text.charAt(i + 3) == ']') {
				char tag = text.charAt(i + 2);
				int end = text.indexOf("[" + tag + "]", i + 4);
				if (end >= 0) {
					String arg = text.substring(i + 4, end);
					int next = end + 3;
					cur = null;
					if (tag == 'C') {
						color = (int) Long.parseLong(arg, 16);
						colored = true;
					} else if (tag == 'M') {
						prevColor = color;
						prevColored = colored;
						color = (int) Long.parseLong(arg.substring(0, arg.length() / 2), 16);
						outline = (int) Long.parseLong(arg.substring(arg.length() / 2), 16);
						colored = outlined = true;
					} else if (tag == 'N') {
						color = prevColor;
						colored = prevColored;
						outlined = false;
					} else if (tag == 'S') {
						// the link's text runs up to "[S]"
						link = ++hdr[4] - 1;
						next = i + 4;
					} else if (tag == 'I' && arg.length() >= 2) {
						StrFmtPiece p = new StrFmtPiece();
						p.iconSet = arg.charAt(0);
						p.icon = arg.charAt(1);
						MWLibSprite spr = iconSprite(p.iconSet);
						p.w = iconSizes != null && p.icon < iconSizes.length ? iconSizes[p.icon]
								: spr != null && p.icon < spr.GetFrameCount() ? spr.GetFrameWidth(p.icon) : fh;
						p.h = spr != null && p.icon < spr.GetFrameCount() ? spr.GetFrameHeight(p.icon) : fh;
						if (lineW > 0 && lineW + p.w > width) {
							line++;
							lineW = 0;
						}
						p.x = lineW;
						p.line = line;
						lineW += p.w;
						pieces.addElement(p);
					}
					i = next - 1;
					continue;
				}
			}
			if (c == '[' && link >= 0 && text.startsWith("[S]", i)) {
				link = -1;
				cur = null;
				i += 2;
				continue;
			}
			if (c == '\n') {
				line++;
				lineW = 0;
				cur = null;
				continue;
			}
			int cw = GetFontWidth(c);
			if (lineW > 0 && lineW + cw > width) {
				line++;
				lineW = 0;
				if (wordWrap && cur != null && cur.line == line - 1 && c != ' ') {
					int sp = cur.text.lastIndexOf(' ');
					if (sp >= 0 && sp < cur.text.length() - 1) {
						String tail = cur.text.substring(sp + 1);
						cur.text = cur.text.substring(0, sp + 1);
						cur.w = GetStringWidth(cur.text);
						StrFmtPiece p = copyStyle(cur);
						p.text = tail;
						p.w = GetStringWidth(tail);
						p.line = line;
						pieces.addElement(p);
						cur = p;
						lineW = p.w;
					} else {
						cur = null;
					}
				} else {
					cur = null;
				}
			}
			if (cur == null) {
				cur = new StrFmtPiece();
				cur.text = "";
				cur.x = lineW;
				cur.line = line;
				cur.color = color;
				cur.colored = colored;
				cur.outline = outline;
				cur.outlined = outlined;
				cur.link = link;
				pieces.addElement(cur);
			}
			cur.text += c;
			cur.w += cw;
			lineW += cw;
		}
		if (n > 0 && text.charAt(n - 1) == '\n' && line > firstLine) {
			line--; // a closing line break starts no line
		}
		int lines = n == 0 ? 0 : line - firstLine + 1;
		int[] widths = new int[Math.max(lines, 1)];
		for (int i = 0; i < pieces.size(); i++) {
			StrFmtPiece p = (StrFmtPiece) pieces.elementAt(i);
			int l = p.line - firstLine;
			widths[l] = Math.max(widths[l], p.x + p.w);
		}
		int dy = (anchor & Graphics.VCENTER) != 0 ? -lines * lineH / 2 : (anchor & Graphics.BOTTOM) != 0 ? -lines * lineH : 0;
		for (int i = 0; i < pieces.size(); i++) {
			StrFmtPiece p = (StrFmtPiece) pieces.elementAt(i);
			int w = widths[p.line - firstLine];
			p.x += hdr[0] - ((anchor & Graphics.HCENTER) != 0 ? w / 2 : (anchor & Graphics.RIGHT) != 0 ? w : 0);
			p.y = hdr[1] + p.line * lineH + dy;
			p.h = lineH;
			fmt.addElement(p);
		}
		for (int i = 0; i < lines; i++) {
			hdr[3] = Math.max(hdr[3], widths[i]);
		}
		hdr[2] += lines;
		s_strFmtCurrentY = lines * lineH;
	}

	private static StrFmtPiece copyStyle(StrFmtPiece s) {
		StrFmtPiece p = new StrFmtPiece();
		p.color = s.color;
		p.colored = s.colored;
		p.outline = s.outline;
		p.outlined = s.outlined;
		p.link = s.link;
		return p;
	}

	private static MWLibSprite iconSprite(int set) {
		return cGame.altSprites != null && set < cGame.altSprites.length ? cGame.altSprites[set] : null;
	}

	public static void strFmtDraw(Vector fmt, int x, int y) {
		strFmtDraw(g, fmt, x, y);
	}

	/**
	 * Pieces without a colour of their own take the colour set before; links are underlined.
	 */
	public static void strFmtDraw(Graphics gr, Vector fmt, int x, int y) {
		int old = s_color, fh = GetFontHeight();
		for (int i = 1; i < fmt.size(); i++) {
			StrFmtPiece p = (StrFmtPiece) fmt.elementAt(i);
			int px = x + p.x, py = y + p.y + (p.h - fh) / 2;
			if (p.iconSet >= 0) {
				MWLibSprite spr = iconSprite(p.iconSet);
				if (spr != null && p.icon < spr.GetFrameCount()) {
					int[] r = spr.GetFrameRect(p.icon);
					spr.PaintFrame(gr, p.icon, px - r[0], y + p.y + (p.h - r[3]) / 2 - r[1], 0);
				}
				continue;
			}
			int color = p.colored ? p.color : old;
			if (p.outlined) {
				DrawString5(gr, p.text, color, p.outline, px, py, Graphics.LEFT | Graphics.TOP);
			} else {
				gr.setColor(color);
				gr.drawString(p.text, px, py, Graphics.LEFT | Graphics.TOP);
			}
			if (p.link >= 0) {
				gr.setColor(color);
				gr.drawLine(px, py + fh - 1, px + p.w - 1, py + fh - 1);
			}
		}
		gr.setColor(old);
	}

	public static int strFmtGetLines(Vector fmt) {
		return ((int[]) fmt.elementAt(0))[2];
	}

	public static int strFmtGetLineWidth(Vector fmt) {
		return ((int[]) fmt.elementAt(0))[3];
	}

	/**
	 * Moves the lines from line on by dx pixels.
	 */
	public static void strFmtUpdate(Vector fmt, int line, int dx) {
		for (int i = 1; i < fmt.size(); i++) {
			StrFmtPiece p = (StrFmtPiece) fmt.elementAt(i);
			if (p.line >= line) {
				p.x += dx;
			}
		}
	}

	/**
	 * One touch rectangle {x, y, w, h} per link, on the line the link starts, widened by margin
	 * on both sides; null when there are no links.
	 */
	public static int[][] strFmtGetLinkXY(Vector fmt, int x, int y, int margin) {
		int links = ((int[]) fmt.elementAt(0))[4];
		if (links == 0) {
			return null;
		}
		int[][] rects = new int[links][];
		for (int i = 1; i < fmt.size(); i++) {
			StrFmtPiece p = (StrFmtPiece) fmt.elementAt(i);
			if (p.link >= 0) {
				int[] r = rects[p.link];
				if (r == null) {
					rects[p.link] = new int[]{x + p.x - margin, y + p.y, p.w + 2 * margin, p.h, p.line};
				} else if (r[4] == p.line) {
					r[2] = x + p.x + p.w + margin - r[0];
				}
			}
		}
		for (int i = 0; i < links; i++) {
			if (rects[i] == null) {
				rects[i] = new int[]{0, 0, 0, 0, 0};
			}
		}
		return rects;
	}
	// </editor-fold>

	// <editor-fold desc="bytes (big-endian)">
	/** Where the last Mem_GetCycContents / Mem_GetCycValue stopped. */
	public static int s_mem_pos;

	public static byte Mem_GetByte(byte[] b, int o) {
		return b[o];
	}

	public static short Mem_GetShort(byte[] b, int o) {
		return (short) ((b[o] << 8) | (b[o + 1] & 0xFF));
	}

	public static int Mem_GetInt(byte[] b, int o) {
		return (b[o] << 24) | ((b[o + 1] & 0xFF) << 16) | ((b[o + 2] & 0xFF) << 8) | (b[o + 3] & 0xFF);
	}

	public static long Mem_GetLong(byte[] b, int o) {
		return ((long) Mem_GetInt(b, o) << 32) | (Mem_GetInt(b, o + 4) & 0xFFFFFFFFL);
	}

	/**
	 * The bytes of the u16-length string at o.
	 */
	public static byte[] Mem_GetString(byte[] b, int o) {
		byte[] s = new byte[Mem_GetShort(b, o) & 0xFFFF];
		System.arraycopy(b, o + UTFHEAD_LENGTH, s, 0, s.length);
		return s;
	}

	/**
	 * The i32-length blob at o.
	 */
	public static byte[] Mem_GetBytes(byte[] b, int o) {
		byte[] s = new byte[Mem_GetInt(b, o)];
		System.arraycopy(b, o + BYTESHEAD_LENGTH, s, 0, s.length);
		return s;
	}

	/**
	 * Fills dst from src at o; returns the offset after.
	 */
	public static int Mem_GetArray(byte[] src, int o, byte[] dst) {
		System.arraycopy(src, o, dst, 0, dst.length);
		return o + dst.length;
	}

	public static short Mem_GetCycCount(byte[] b, int o) {
		return Mem_GetShort(b, o);
	}

	public static int Mem_SetByte(byte[] b, int o, int v) {
		b[o] = (byte) v;
		return o + 1;
	}

	public static int Mem_SetShort(byte[] b, int o, int v) {
		b[o] = (byte) (v >> 8);
		b[o + 1] = (byte) v;
		return o + 2;
	}

	public static int Mem_SetInt(byte[] b, int o, int v) {
		Mem_SetShort(b, o, v >> 16);
		return Mem_SetShort(b, o + 2, v);
	}

	public static int Mem_SetLong(byte[] b, int o, long v) {
		Mem_SetInt(b, o, (int) (v >> 32));
		return Mem_SetInt(b, o + 4, (int) v);
	}

	public static int Mem_SetCycCount(byte[] b, int o, int count) {
		return Mem_SetShort(b, o, count);
	}

	/**
	 * u16 length, then s in text_encoding.
	 */
	static int Mem_SetString(byte[] b, int o, String s) throws UnsupportedEncodingException {
		return Mem_SetString(b, o, (s == null ? "" : s).getBytes(text_encoding));
	}

	public static int Mem_SetString(byte[] b, int o, byte[] s) {
		o = Mem_SetShort(b, o, s.length);
		return Mem_SetArray(b, o, s);
	}

	public static int Mem_SetArray(byte[] b, int o, byte[] src) {
		System.arraycopy(src, 0, b, o, src.length);
		return o + src.length;
	}

	/**
	 * Reads one record laid out by format (MWLibDefine codes) from pos: one int per field; a
	 * string (UTF) goes into server string container container under key (-1: a new key) and its
	 * slot holds the key; BYTES give their length, LONG its low int. Leaves the end in s_mem_pos.
	 */
	public static int[] Mem_GetCycContents(byte[] buf, int pos, byte[] format, int container, int key) {
		int[] out = new int[format.length];
		s_mem_pos = pos;
		for (int i = 0; i < format.length; i++) {
			out[i] = Mem_GetCycValue(buf, format[i], container, key);
		}
		return out;
	}

	/**
	 * One field of type at s_mem_pos, as Mem_GetCycContents reads it; moves s_mem_pos past it.
	 */
	public static int Mem_GetCycValue(byte[] buf, byte type, int container, int key) {
		int p = s_mem_pos, v = 0;
		switch (type) {
		case BYTE:
			v = buf[p];
			p += BYTE_LENGTH;
			break;
		case SHORT:
		case CYCCOUNT:
			v = Mem_GetShort(buf, p);
			p += SHORT_LENGTH;
			break;
		case INT:
			v = Mem_GetInt(buf, p);
			p += INT_LENGTH;
			break;
		case LONG:
			v = (int) Mem_GetLong(buf, p);
			p += LONG_LENGTH;
			break;
		case UTF:
			byte[] s = Mem_GetString(buf, p);
			p += UTFHEAD_LENGTH + s.length;
			try {
				v = ServerStringContainer_Get(container).add(key, new String(s, text_encoding));
			} catch (UnsupportedEncodingException e) {
			}
			break;
		case BYTES:
			v = Mem_GetInt(buf, p);
			p += BYTESHEAD_LENGTH + v;
			break;
		}
		s_mem_pos = p;
		return v;
	}

	/**
	 * The transform every outgoing frame passes through: each byte XORed with ENDECODE_KEY (0x5A).
	 * It is its own inverse, so the receiver undoes it the same way. Returns a new array.
	 */
	public static byte[] endecode(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ ENDECODE_KEY);
		}
		return out;
	}

	static final int ENDECODE_KEY = 0x5A;
	// </editor-fold>

	// <editor-fold desc="fixed point (8 fraction bits); angles 256 to the turn">
	private static final int[] s_sin = new int[256];

	static {
		for (int i = 0; i < 256; i++) {
			s_sin[i] = (int) Math.round(Math.sin(i * Math.PI / 128) * 256);
		}
	}

	public static int Math_IntToFixedPoint(int v) {
		return v << MWLibConfig.FIXED_PRECISION;
	}

	public static int Math_FixedPointToInt(int v) {
		return v >> MWLibConfig.FIXED_PRECISION;
	}

	public static int Math_FixedPoint_Multiply(int a, int b) {
		return (int) ((long) a * b >> MWLibConfig.FIXED_PRECISION);
	}

	public static int Math_DegreeToFixedPointAngle(int deg) {
		return (deg * 256 / 360) & 255;
	}

	public static int Math_FixedPointAngleToDegree(int a) {
		return (a & 255) * 360 / 256;
	}

	/**
	 * x 256.
	 */
	public static int Math_Sin(int a) {
		return s_sin[a & 255];
	}

	public static int Math_Cos(int a) {
		return s_sin[(a + 64) & 255];
	}

	/**
	 * The angle (0..255, 0 along +x, 64 along +y) of the vector dx, dy.
	 */
	public static int Math_Atan(int dx, int dy) {
		return (int) Math.round(Math.atan2(dy, dx) * 128 / Math.PI) & 255;
	}

	public static int Math_DistPointPoint(int dx, int dy) {
		return (int) Math.sqrt((double) dx * dx + (double) dy * dy);
	}

	public static int Math_Abs(int v) {
		return v < 0 ? -v : v;
	}

	public static int Math_Log2(int v) {
		return 31 - Integer.numberOfLeadingZeros(v);
	}

	private static final java.util.Random s_random = new java.util.Random();

	/**
	 * min to max, both included.
	 */
	public static int Math_Rand(int min, int max) {
		return max <= min ? min : min + s_random.nextInt(max - min + 1);
	}

	/**
	 * Whether two rectangles given as left, top, right, bottom overlap.
	 */
	public static boolean Math_RectIntersect(int l1, int t1, int r1, int b1, int l2, int t2, int r2, int b2) {
		return l1 <= r2 && l2 <= r1 && t1 <= b2 && t2 <= b1;
	}
	// </editor-fold>

	// <editor-fold desc="packs and record stores">
	private static String s_pack;
	private static Vector s_tempResList = new Vector();
	private static final String TEMP_RES_LIST = "tempres";

	public static void Pack_Open(String name) {
		s_pack = name;
	}

	public static void Pack_Close() {
		s_pack = null;
	}

	/**
	 * Entry index of the open pack (null if there is none or no pack is open); index -1 gives raw
	 * back as it is: data the server sends is the entry itself.
	 */
	public static byte[] ReadData(int index, byte[] raw) {
		if (index == -1) {
			return raw;
		}
		if (s_pack == null) {
			return null;
		}
		try {
			return readAll(s_application.getAssets().open(s_pack + "/" + index + ".dat"));
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	public static Object Pack_ReadArray(int index) {
		return Pack_ReadArray(ReadData(index, null));
	}

	/**
	 * short[] or short[][] from an array entry (layout in the class comment); null if unreadable.
	 */
	public static Object Pack_ReadArray(byte[] data) {
		try {
			int p = 1;
			if (data[0] == 1) {
				short[] a = new short[Mem_GetShort(data, p) & 0xFFFF];
				for (int i = 0; i < a.length; i++) {
					a[i] = Mem_GetShort(data, p + 2 + i * 2);
				}
				return a;
			}
			short[][] rows = new short[Mem_GetShort(data, p) & 0xFFFF][];
			p += 2;
			for (int r = 0; r < rows.length; r++) {
				rows[r] = new short[Mem_GetShort(data, p) & 0xFFFF];
				p += 2;
				for (int i = 0; i < rows[r].length; i++, p += 2) {
					rows[r][i] = Mem_GetShort(data, p);
				}
			}
			return rows;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * The record store name, null if it does not exist.
	 */
	public static byte[] rms_read(String name) {
		try {
			return readAll(s_application.openFileInput("rms_" + name));
		} catch (Exception e) {
			return null;
		}
	}

	public static void rms_write(String name, byte[] data) {
		try {
			OutputStream out = s_application.openFileOutput("rms_" + name, android.content.Context.MODE_PRIVATE);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Dbg("rms_write " + name + ": " + e);
		}
	}

	/**
	 * Resource id of type type kept in the record store ("res_TYPE_ID"), or null.
	 */
	public static byte[] Pack_ReadRMSData(int type, int id) {
		return rms_read("res_" + type + "_" + id);
	}

	/**
	 * A resource the server sent ("tmp_TYPE_ID", listed in the temp list), or null.
	 */
	public static byte[] Pack_ReadRMSTempData(int type, int id) {
		return s_tempResList.contains(new Integer(type << 16 | id & 0xFFFF)) ? rms_read("tmp_" + type + "_" + id) : null;
	}

	public static void rmsTempResUpdate(byte type, int id, byte[] raw) {
		rms_write("tmp_" + type + "_" + id, raw);
		Integer key = new Integer(type << 16 | id & 0xFFFF);
		if (!s_tempResList.contains(key)) {
			s_tempResList.addElement(key);
		}
	}

	/**
	 * Stores the list of resources rmsTempResUpdate kept (an int per entry: type << 16 | id).
	 */
	public static void rmsTempResListSave() {
		byte[] list = new byte[s_tempResList.size() * 4];
		for (int i = 0; i < s_tempResList.size(); i++) {
			Mem_SetInt(list, i * 4, ((Integer) s_tempResList.elementAt(i)).intValue());
		}
		rms_write(TEMP_RES_LIST, list);
	}
	// </editor-fold>
}
