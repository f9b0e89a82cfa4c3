package pelvoria.shenzhou;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite: modules (pieces of its image, or plain filled/outlined rectangles in a palette
 * colour), frames (modules placed at offsets), animations (frames in time) and palettes. Paint
 * flags: 1 mirrors left-right, 2 top-bottom. Painting honours MWLib.s_drawScaleX/Y and
 * MWLib.s_imageColor.
 *
 * Data (big-endian), as Load reads it:
 * u16 modules, each u8 type: 0 image piece u16 x, y, w, h; 1 filled / 2 outlined rectangle
 * u8 colour index, u16 w, h.
 * u16 frames, each u8 n, n x (u16 module, i16 ox, i16 oy, u8 flags), u8 markers, x (i16 x, y).
 * u16 animations, each u8 n, n x (u16 frame, u8 time in 1/12 s, i16 ox, i16 oy, u8 flags).
 * u8 palettes, u8 colours, palettes x colours x i32 ARGB.
 * u8 module mappings, each u16 n, n x (u16 module, u16 replacement).
 * u16 image width, u16 height, width x height u8 colour indexes, row by row (0 x 0: no image).
 */
public class MWLibSprite {
	public int _palettes;
	/** 1: frames scale about their bottom centre; 0: about the point they are painted at. */
	public int m_scaleType;

	private int[] m_modType, m_modX, m_modY, m_modW, m_modH;
	private short[][] m_frames; // per frame: module, ox, oy, flags, ...
	private short[][] m_markers;
	private short[][] m_anims; // per animation: frame, time, ox, oy, flags, ...
	private int[][] m_pal;
	private int[][] m_mappings;
	private int m_imgW, m_imgH;
	private byte[] m_pixels;
	private Image[] m_images;
	private int[][] m_rgb;
	private boolean m_useCacheRGB;
	private int m_curPal, m_curMapping = -1;
	private Hashtable m_effectCache = new Hashtable();
	private short[] m_charMap;
	private int m_lineHeight;

	public void Load(byte[] d, int o) {
		int n = u16(d, o);
		o += 2;
		m_modType = new int[n];
		m_modX = new int[n];
		m_modY = new int[n];
		m_modW = new int[n];
		m_modH = new int[n];
		for (int i = 0; i < n; i++) {
			m_modType[i] = d[o++];
			if (m_modType[i] == 0) {
				m_modX[i] = u16(d, o);
				m_modY[i] = u16(d, o + 2);
				o += 4;
			} else {
				m_modX[i] = d[o++] & 0xFF;
			}
			m_modW[i] = u16(d, o);
			m_modH[i] = u16(d, o + 2);
			o += 4;
		}
		n = u16(d, o);
		o += 2;
		m_frames = new short[n][];
		m_markers = new short[n][];
		for (int i = 0; i < n; i++) {
			o = readRecords(d, o, m_frames, i, true);
			int k = d[o++] & 0xFF;
			m_markers[i] = new short[k * 2];
			for (int j = 0; j < k * 2; j++, o += 2) {
				m_markers[i][j] = MWLib.Mem_GetShort(d, o);
			}
		}
		n = u16(d, o);
		o += 2;
		m_anims = new short[n][];
		for (int i = 0; i < n; i++) {
			o = readRecords(d, o, m_anims, i, false);
		}
		_palettes = d[o++] & 0xFF;
		int colours = d[o++] & 0xFF;
		m_pal = new int[_palettes][colours];
		for (int p = 0; p < _palettes; p++) {
			for (int c = 0; c < colours; c++, o += 4) {
				m_pal[p][c] = MWLib.Mem_GetInt(d, o);
			}
		}
		n = d[o++] & 0xFF;
		m_mappings = new int[n][];
		for (int i = 0; i < n; i++) {
			m_mappings[i] = new int[u16(d, o) * 2];
			o += 2;
			for (int j = 0; j < m_mappings[i].length; j++, o += 2) {
				m_mappings[i][j] = u16(d, o);
			}
		}
		m_imgW = u16(d, o);
		m_imgH = u16(d, o + 2);
		o += 4;
		m_pixels = new byte[m_imgW * m_imgH];
		System.arraycopy(d, o, m_pixels, 0, m_pixels.length);
		m_images = new Image[_palettes];
		m_rgb = new int[_palettes][];
	}

	/**
	 * One frame (u16 module, i16 ox, i16 oy, u8 flags) or animation (u16 frame, u8 time, i16 ox,
	 * i16 oy, u8 flags) record list: 4 or 5 shorts per entry.
	 */
	private static int readRecords(byte[] d, int o, short[][] into, int i, boolean frame) {
		int k = d[o++] & 0xFF, w = frame ? 4 : 5;
		short[] r = into[i] = new short[k * w];
		for (int j = 0; j < k; j++) {
			int b = j * w;
			r[b] = (short) u16(d, o);
			o += 2;
			if (!frame) {
				r[b + 4] = (short) (d[o++] & 0xFF);
			}
			r[b + 1] = MWLib.Mem_GetShort(d, o);
			r[b + 2] = MWLib.Mem_GetShort(d, o + 2);
			r[b + 3] = (short) (d[o + 4] & 0xFF);
			o += 5;
		}
		return o;
	}

	private static int u16(byte[] d, int o) {
		return MWLib.Mem_GetShort(d, o) & 0xFFFF;
	}

	// <editor-fold desc="palettes and images">
	/**
	 * Keep the built images' pixels, for scaled and tinted painting.
	 */
	public void SetUseCacheRGB(boolean use) {
		m_useCacheRGB = use;
	}

	/**
	 * Sets the alpha of every colour of palette pal that is not fully transparent.
	 */
	public void ModifyPaletteAlpha(int pal, int alpha) {
		int[] p = m_pal[pal];
		for (int i = 0; i < p.length; i++) {
			if ((p[i] >>> 24) != 0) {
				p[i] = (alpha << 24) | (p[i] & 0xFFFFFF);
			}
		}
	}

	/**
	 * Palette pal takes, colour by colour, the alpha of the last palette.
	 */
	public void ModifyPaletteAlphaUsingLastPalette(int pal) {
		int[] p = m_pal[pal], last = m_pal[_palettes - 1];
		for (int i = 0; i < p.length; i++) {
			p[i] = (last[i] & 0xFF000000) | (p[i] & 0xFFFFFF);
		}
	}

	/**
	 * Builds the image of palette pal from the colour indexes; pixels of colour index transparent
	 * (-1: none) are left clear.
	 */
	public void BuildPng24Image(int pal, int transparent) {
		if (m_pixels == null || m_imgW == 0) {
			return;
		}
		int[] argb = new int[m_pixels.length], p = m_pal[pal];
		for (int i = 0; i < argb.length; i++) {
			int c = m_pixels[i] & 0xFF;
			argb[i] = c == transparent || c >= p.length ? 0 : p[c];
		}
		m_images[pal] = Image.createRGBImage(argb, m_imgW, m_imgH, true);
		if (m_useCacheRGB) {
			m_rgb[pal] = argb;
		}
	}

	/**
	 * Drops the colour indexes once the images are built.
	 */
	public void FreeCacheData() {
		m_pixels = null;
	}

	/**
	 * Drops the image of palette pal (the sprite has one image, so module -1 or any other).
	 */
	public void FreeModuleImage(int pal, int module) {
		if (m_images != null && pal < m_images.length) {
			m_images[pal] = null;
			m_rgb[pal] = null;
		}
		m_effectCache.clear();
	}

	public void unload() {
		m_images = null;
		m_rgb = null;
		m_pixels = null;
		m_effectCache.clear();
	}

	public void SetCurrentPalette(int pal) {
		m_curPal = pal;
	}

	/**
	 * Module mapping m replaces modules while painting; -1 none.
	 */
	public void SetCurrentMMapping(int m) {
		m_curMapping = m;
	}
	// </editor-fold>

	// <editor-fold desc="geometry">
	int GetFrameCount() {
		return m_frames.length;
	}

	public int GetAnimationCount() {
		return m_anims.length;
	}

	public int GetAFrames(int anim) {
		return m_anims[anim].length / 5;
	}

	public int GetAnimFrame(int anim, int aframe) {
		return m_anims[anim][aframe * 5];
	}

	public int GetAFramesOX(int anim, int aframe) {
		return m_anims[anim][aframe * 5 + 1];
	}

	public int GetAFramesOY(int anim, int aframe) {
		return m_anims[anim][aframe * 5 + 2];
	}

	public int GetAFrameFlags(int anim, int aframe) {
		return m_anims[anim][aframe * 5 + 3];
	}

	/**
	 * In 1/12 s.
	 */
	int GetAFrameTime(int anim, int aframe) {
		return m_anims[anim][aframe * 5 + 4];
	}

	/**
	 * x, y pairs.
	 */
	public int[] GetFrameMarkers(int frame) {
		short[] m = m_markers[frame];
		int[] out = new int[m.length];
		for (int i = 0; i < m.length; i++) {
			out[i] = m[i];
		}
		return out;
	}

	private int module(int m) {
		if (m_curMapping >= 0 && m_curMapping < m_mappings.length) {
			int[] map = m_mappings[m_curMapping];
			for (int i = 0; i < map.length; i += 2) {
				if (map[i] == m) {
					return map[i + 1];
				}
			}
		}
		return m;
	}

	/**
	 * {left, top, right, bottom} of the frame's modules, relative to its origin.
	 */
	private int[] bounds(int frame) {
		short[] f = m_frames[frame];
		if (f.length == 0) {
			return new int[4];
		}
		int l = Integer.MAX_VALUE, t = l, r = Integer.MIN_VALUE, b = r;
		for (int i = 0; i < f.length; i += 4) {
			int m = module(f[i]);
			l = Math.min(l, f[i + 1]);
			t = Math.min(t, f[i + 2]);
			r = Math.max(r, f[i + 1] + m_modW[m]);
			b = Math.max(b, f[i + 2] + m_modH[m]);
		}
		return new int[]{l, t, r, b};
	}

	public int GetFrameWidth(int frame) {
		int[] b = bounds(frame);
		return b[2] - b[0];
	}

	public int GetFrameHeight(int frame) {
		int[] b = bounds(frame);
		return b[3] - b[1];
	}

	/**
	 * {x, y, width, height} relative to the frame's origin.
	 */
	public int[] GetFrameRect(int frame) {
		int[] b = bounds(frame);
		return new int[]{b[0], b[1], b[2] - b[0], b[3] - b[1]};
	}

	/**
	 * out = {left, top, right, bottom} of the rectangle l, t, r, b (relative) painted at x, y
	 * with flags.
	 */
	private static void place(int[] out, int l, int t, int r, int b, int x, int y, int flags) {
		out[0] = x + ((flags & 1) != 0 ? -r : l);
		out[2] = x + ((flags & 1) != 0 ? -l : r);
		out[1] = y + ((flags & 2) != 0 ? -b : t);
		out[3] = y + ((flags & 2) != 0 ? -t : b);
	}

	/**
	 * The frame as PaintFrame(g, frame, x, y, flags, hx, hy) would cover it, as {left, top,
	 * right, bottom}.
	 */
	public void GetFrameRect(int[] out, int frame, int x, int y, int flags, int hx, int hy) {
		int[] b = bounds(frame);
		place(out, b[0], b[1], b[2], b[3], x + hx, y + hy, flags);
	}

	public void GetAFrameRect(int[] out, int anim, int aframe, int x, int y, int flags) {
		int ox = GetAFramesOX(anim, aframe), oy = GetAFramesOY(anim, aframe);
		GetFrameRect(out, GetAnimFrame(anim, aframe), x + ((flags & 1) != 0 ? -ox : ox),
				y + ((flags & 2) != 0 ? -oy : oy), flags ^ GetAFrameFlags(anim, aframe), 0, 0);
	}

	public void GetModuleRect(int[] out, int module, int x, int y, int flags) {
		int m = module(module);
		place(out, 0, 0, m_modW[m], m_modH[m], x, y, flags);
	}
	// </editor-fold>

	// <editor-fold desc="painting">
	public void PaintAFrame(Graphics g, int anim, int aframe, int x, int y, int flags) {
		PaintAFrame(g, anim, aframe, x, y, flags, 0, 0);
	}

	/**
	 * The animation frame's offset is mirrored with the flags, its own flags added to them.
	 */
	public void PaintAFrame(Graphics g, int anim, int aframe, int x, int y, int flags, int hx, int hy) {
		int ox = GetAFramesOX(anim, aframe), oy = GetAFramesOY(anim, aframe);
		PaintFrame(g, GetAnimFrame(anim, aframe), x + ((flags & 1) != 0 ? -ox : ox),
				y + ((flags & 2) != 0 ? -oy : oy), flags ^ GetAFrameFlags(anim, aframe), hx, hy);
	}

	public void PaintFrame(Graphics g, int frame, int x, int y, int flags) {
		PaintFrame(g, frame, x, y, flags, 0, 0);
	}

	/**
	 * hx, hy move the frame's origin.
	 */
	public void PaintFrame(Graphics g, int frame, int x, int y, int flags, int hx, int hy) {
		short[] f = m_frames[frame];
		for (int i = 0; i < f.length / 4; i++) {
			PaintFModule(g, frame, i, x + hx, y + hy, flags);
		}
	}

	/**
	 * Module fmodule of frame at its offset, mirrored with flags.
	 */
	public void PaintFModule(Graphics g, int frame, int fmodule, int x, int y, int flags) {
		short[] f = m_frames[frame];
		int b = fmodule * 4, m = module(f[b]), ox = f[b + 1], oy = f[b + 2], w = m_modW[m], h = m_modH[m];
		flags ^= f[b + 3];
		int sx = MWLib.s_drawScaleX, sy = MWLib.s_drawScaleY;
		if (sx != 100 || sy != 100) {
			int ax = 0, ay = 0;
			if (m_scaleType == 1) {
				int[] r = bounds(frame);
				ax = (r[0] + r[2]) / 2;
				ay = r[3];
			}
			ox = ax + (ox - ax) * sx / 100;
			oy = ay + (oy - ay) * sy / 100;
			w = w * sx / 100;
			h = h * sy / 100;
		}
		if (w <= 0 || h <= 0) {
			return;
		}
		drawModule(g, m, x + ((flags & 1) != 0 ? -ox - w : ox), y + ((flags & 2) != 0 ? -oy - h : oy), w, h, flags);
	}

	/**
	 * Module module with its top-left corner at x, y (its right / bottom edge there when mirrored).
	 */
	void PaintModule(Graphics g, int module, int x, int y, int flags) {
		int m = module(module), w = m_modW[m], h = m_modH[m];
		drawModule(g, m, (flags & 1) != 0 ? x - w : x, (flags & 2) != 0 ? y - h : y, w, h, flags);
	}

	private void drawModule(Graphics g, int m, int px, int py, int w, int h, int flags) {
		int tint = MWLib.s_imageColor;
		if (m_modType[m] != 0) {
			int c = tint(m_modX[m] < m_pal[m_curPal].length ? m_pal[m_curPal][m_modX[m]] : 0, tint);
			if ((c >>> 24) == 0) {
				return;
			}
			if (m_modType[m] == 2) {
				g.setColor(c);
				g.drawRect(px, py, w - 1, h - 1);
			} else if ((c >>> 24) == 0xFF) {
				g.setColor(c);
				g.fillRect(px, py, w, h);
			} else {
				MWLib.PushDrawRectParam(3, c, px, py, w, h);
			}
			g.setColor(MWLib.GetColor());
			return;
		}
		Image img = m_images == null ? null : m_images[m_curPal];
		if (img == null) {
			return;
		}
		if (w == m_modW[m] && h == m_modH[m] && tint == -1) {
			int t = (flags & 3) == 1 ? 2 : (flags & 3) == 2 ? 1 : (flags & 3);
			g.drawRegion(img, m_modX[m], m_modY[m], w, h, t, px, py, Graphics.LEFT | Graphics.TOP);
			return;
		}
		String key = m_curPal + "," + m + "," + (flags & 3) + "," + w + "," + h + "," + tint;
		Image e = (Image) m_effectCache.get(key);
		if (e == null) {
			e = effectImage(img, m, flags, w, h, tint);
			if (m_effectCache.size() > 64) {
				m_effectCache.clear();
			}
			m_effectCache.put(key, e);
		}
		g.drawImage(e, px, py, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Module m of img at w x h (nearest pixel), mirrored by flags, tinted.
	 */
	private Image effectImage(Image img, int m, int flags, int w, int h, int tint) {
		int mw = m_modW[m], mh = m_modH[m];
		int[] src = new int[mw * mh], rgb = m_rgb[m_curPal];
		if (rgb != null) {
			for (int y = 0; y < mh; y++) {
				System.arraycopy(rgb, (m_modY[m] + y) * m_imgW + m_modX[m], src, y * mw, mw);
			}
		} else {
			img.getRGB(src, 0, mw, m_modX[m], m_modY[m], mw, mh);
		}
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++) {
			int yy = (flags & 2) != 0 ? h - 1 - y : y;
			for (int x = 0; x < w; x++) {
				int xx = (flags & 1) != 0 ? w - 1 - x : x;
				out[y * w + x] = tint(src[yy * mh / h * mw + xx * mw / w], tint);
			}
		}
		return Image.createRGBImage(out, w, h, true);
	}

	/**
	 * c multiplied channel by channel (alpha too) by tint; -1 leaves it.
	 */
	private static int tint(int c, int tint) {
		if (tint == -1) {
			return c;
		}
		int out = 0;
		for (int s = 0; s < 32; s += 8) {
			out |= (((c >>> s) & 0xFF) * ((tint >>> s) & 0xFF) / 255) << s;
		}
		return out;
	}
	// </editor-fold>

	// <editor-fold desc="sprite font">
	/**
	 * Frame i draws character map[i].
	 */
	public void SetCharMap(short[] map) {
		m_charMap = map;
	}

	public void SetLineHeight(int h) {
		m_lineHeight = h;
	}

	private int charFrame(char c) {
		if (m_charMap != null) {
			for (int i = 0; i < m_charMap.length && i < m_frames.length; i++) {
				if (m_charMap[i] == c) {
					return i;
				}
			}
		}
		return -1;
	}

	private int charWidth(char c) {
		int f = charFrame(c);
		return f >= 0 ? GetFrameWidth(f) : MWLib.GetFontWidth(c);
	}

	/**
	 * Text in the sprite's glyph frames, in the current palette; a character without a frame is
	 * drawn in the system font in the palette's first colour. Lines ('\n') are m_lineHeight apart.
	 */
	public void DrawString(Graphics g, String s, int x, int y, int anchor) {
		String[] lines = MWLib.SplitString(s, "\n");
		int lh = m_lineHeight > 0 ? m_lineHeight : MWLib.GetFontHeight();
		int top = y - ((anchor & Graphics.VCENTER) != 0 ? lines.length * lh / 2 : (anchor & Graphics.BOTTOM) != 0 ? lines.length * lh : 0);
		int[] pal = m_pal[m_curPal];
		for (int l = 0; l < lines.length; l++) {
			String line = lines[l];
			int w = 0;
			for (int i = 0; i < line.length(); i++) {
				w += charWidth(line.charAt(i));
			}
			int cx = x - ((anchor & Graphics.HCENTER) != 0 ? w / 2 : (anchor & Graphics.RIGHT) != 0 ? w : 0);
			int cy = top + l * lh;
			for (int i = 0; i < line.length(); i++) {
				char c = line.charAt(i);
				int f = charFrame(c);
				if (f >= 0) {
					int[] r = GetFrameRect(f);
					PaintFrame(g, f, cx - r[0], cy + (lh - r[3]) / 2 - r[1], 0);
				} else if (c != ' ') {
					g.setColor(pal.length > 0 ? pal[0] : MWLib.GetColor());
					g.drawString(String.valueOf(c), cx, cy + (lh - MWLib.GetFontHeight()) / 2, Graphics.LEFT | Graphics.TOP);
					g.setColor(MWLib.GetColor());
				}
				cx += charWidth(c);
			}
		}
	}
	// </editor-fold>
}
