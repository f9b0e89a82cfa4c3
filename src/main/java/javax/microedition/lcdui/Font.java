package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A MIDP font over an android Paint. Sizes are pixels of the game's screen: small 16, medium 20,
 * large 24.
 */
public class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int FACE_MONOSPACE = 32;
	public static final int FACE_PROPORTIONAL = 64;
	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_UNDERLINED = 4;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_LARGE = 16;

	/** Fonts made so far, by face | style | size (their bits do not overlap). */
	private static final Font[] s_fonts = new Font[128];

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Pixels from the top of the font to its baseline, and from the baseline down. */
	final int ascent, descent;

	private Font(int face, int style, int size) {
		Typeface base = face == FACE_MONOSPACE ? Typeface.MONOSPACE : Typeface.DEFAULT;
		paint.setTypeface(Typeface.create(base, style & (STYLE_BOLD | STYLE_ITALIC)));
		paint.setUnderlineText((style & STYLE_UNDERLINED) != 0);
		paint.setTextSize(size == SIZE_SMALL ? 16 : size == SIZE_LARGE ? 24 : 20);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		ascent = -fm.ascent;
		descent = fm.descent;
	}

	public static Font getFont(int face, int style, int size) {
		int key = (face | style | size) & 127;
		if (s_fonts[key] == null) {
			s_fonts[key] = new Font(face, style, size);
		}
		return s_fonts[key];
	}

	public static Font getDefaultFont() {
		return getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
	}

	public int getHeight() {
		return ascent + descent;
	}

	public int getBaselinePosition() {
		return ascent;
	}

	public int charWidth(char ch) {
		return Math.round(paint.measureText(String.valueOf(ch)));
	}

	public int stringWidth(String str) {
		return Math.round(paint.measureText(str));
	}

	public int substringWidth(String str, int offset, int len) {
		return Math.round(paint.measureText(str, offset, offset + len));
	}
}
