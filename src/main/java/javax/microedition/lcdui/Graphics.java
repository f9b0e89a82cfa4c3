package javax.microedition.lcdui;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * MIDP drawing on an android.graphics.Canvas: CanvasView's screen bitmap or a mutable Image.
 * Coordinates are moved by the translation here, not on the Canvas, so the clip stays in
 * absolute pixels. Colours are 0xRRGGBB and always drawn opaque; pixels with alpha go through
 * drawRGB or an Image made with processAlpha.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	private android.graphics.Canvas canvas;
	private final Paint paint = new Paint();
	private final Paint text = new Paint();
	private final Paint bitmapPaint = new Paint();
	private final Matrix matrix = new Matrix();
	private final Path path = new Path();
	private Font font;
	private int color, tx, ty, cx, cy, cw, ch;

	public Graphics(android.graphics.Canvas canvas) {
		setCanvas(canvas);
	}

	/**
	 * Binds to canvas with the state paint starts from in MIDP: no translation, clip on the
	 * whole canvas, black, default font.
	 */
	public void setCanvas(android.graphics.Canvas canvas) {
		this.canvas = canvas;
		tx = ty = 0;
		setColor(0);
		setFont(null);
		setClip(0, 0, canvas.getWidth(), canvas.getHeight());
	}

	public void translate(int x, int y) {
		tx += x;
		ty += y;
	}

	public int getTranslateX() {
		return tx;
	}

	public int getTranslateY() {
		return ty;
	}

	public void setColor(int rgb) {
		color = rgb & 0xFFFFFF;
		paint.setColor(0xFF000000 | color);
	}

	public void setColor(int red, int green, int blue) {
		setColor((red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF));
	}

	public int getColor() {
		return color;
	}

	/**
	 * null selects the default font.
	 */
	public void setFont(Font f) {
		font = f == null ? Font.getDefaultFont() : f;
		text.set(font.paint);
	}

	public Font getFont() {
		return font;
	}

	public void setClip(int x, int y, int width, int height) {
		clip(x + tx, y + ty, width, height);
	}

	/**
	 * Intersects the clip with the rectangle.
	 */
	public void clipRect(int x, int y, int width, int height) {
		int x1 = Math.max(cx, x + tx), y1 = Math.max(cy, y + ty);
		int x2 = Math.min(cx + cw, x + tx + width), y2 = Math.min(cy + ch, y + ty + height);
		clip(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
	}

	/**
	 * Replaces the canvas clip: back to the unclipped state saved at level 1, then clip anew.
	 */
	private void clip(int x, int y, int w, int h) {
		cx = x;
		cy = y;
		cw = w;
		ch = h;
		canvas.restoreToCount(1);
		canvas.save();
		canvas.clipRect(x, y, x + w, y + h);
	}

	public int getClipX() {
		return cx - tx;
	}

	public int getClipY() {
		return cy - ty;
	}

	public int getClipWidth() {
		return cw;
	}

	public int getClipHeight() {
		return ch;
	}

	public void fillRect(int x, int y, int width, int height) {
		if (width > 0 && height > 0) {
			canvas.drawRect(x + tx, y + ty, x + tx + width, y + ty + height, paint);
		}
	}

	/**
	 * The outline covers width + 1 by height + 1 pixels, as in MIDP.
	 */
	public void drawRect(int x, int y, int width, int height) {
		if (width >= 0 && height >= 0) {
			fillRect(x, y, width + 1, 1);
			fillRect(x, y + height, width + 1, 1);
			fillRect(x, y + 1, 1, height - 1);
			fillRect(x + width, y + 1, 1, height - 1);
		}
	}

	/**
	 * Both end points are drawn.
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		float ox = tx + 0.5f, oy = ty + 0.5f;
		canvas.drawLine(x1 + ox, y1 + oy, x2 + ox, y2 + oy, paint);
		canvas.drawPoint(x2 + ox, y2 + oy, paint);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		path.reset();
		path.moveTo(x1 + tx, y1 + ty);
		path.lineTo(x2 + tx, y2 + ty);
		path.lineTo(x3 + tx, y3 + ty);
		path.close();
		canvas.drawPath(path, paint);
	}

	public void drawString(String str, int x, int y, int anchor) {
		drawSubstring(str, 0, str.length(), x, y, anchor);
	}

	public void drawChar(char character, int x, int y, int anchor) {
		drawSubstring(String.valueOf(character), 0, 1, x, y, anchor);
	}

	/**
	 * anchor 0 means TOP | LEFT. Vertically TOP, BASELINE, BOTTOM or VCENTER place the text box.
	 */
	public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {
		int base;
		if ((anchor & BASELINE) != 0) {
			base = y;
		} else if ((anchor & BOTTOM) != 0) {
			base = y - font.descent;
		} else if ((anchor & VCENTER) != 0) {
			base = y - font.getHeight() / 2 + font.ascent;
		} else {
			base = y + font.ascent;
		}
		x = alignX(x, font.substringWidth(str, offset, len), anchor);
		text.setColor(paint.getColor());
		canvas.drawText(str, offset, offset + len, x + tx, base + ty, text);
	}

	/**
	 * anchor 0 means TOP | LEFT.
	 */
	public void drawImage(Image img, int x, int y, int anchor) {
		canvas.drawBitmap(img.bitmap, alignX(x, img.getWidth(), anchor) + tx,
				alignY(y, img.getHeight(), anchor) + ty, bitmapPaint);
	}

	/**
	 * Draws the width x height region of src at (xSrc, ySrc), turned by a MIDP Sprite transform:
	 * 0 none, 1 mirror + rot180, 2 mirror, 3 rot180, 4 mirror + rot270, 5 rot90, 6 rot270,
	 * 7 mirror + rot90 (mirror is about the vertical axis, first; rotations are clockwise). The
	 * anchor applies to the turned region.
	 */
	public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform,
			int xDest, int yDest, int anchor) {
		boolean mirror = transform == 1 || transform == 2 || transform == 4 || transform == 7;
		int rot = transform == 1 || transform == 3 ? 180 : transform == 4 || transform == 6 ? 270
				: transform == 5 || transform == 7 ? 90 : 0;
		int w = rot == 90 || rot == 270 ? height : width;
		int h = rot == 90 || rot == 270 ? width : height;
		int dx = alignX(xDest, w, anchor) + tx, dy = alignY(yDest, h, anchor) + ty;
		matrix.setTranslate(-xSrc, -ySrc);
		if (mirror) {
			matrix.postScale(-1, 1);
			matrix.postTranslate(width, 0);
		}
		matrix.postRotate(rot);
		matrix.postTranslate(rot == 90 ? height : rot == 180 ? width : 0,
				rot == 180 ? height : rot == 270 ? width : 0);
		matrix.postTranslate(dx, dy);
		canvas.save();
		canvas.clipRect(dx, dy, dx + w, dy + h);
		canvas.drawBitmap(src.bitmap, matrix, bitmapPaint);
		canvas.restore();
	}

	/**
	 * Draws 0xAARRGGBB pixels, scanlength apart; without processAlpha they are opaque.
	 */
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width,
			int height, boolean processAlpha) {
		if (width > 0 && height > 0) {
			canvas.drawBitmap(Image.bitmap(rgbData, offset, scanlength, width, height, processAlpha),
					x + tx, y + ty, bitmapPaint);
		}
	}

	private static int alignX(int x, int w, int anchor) {
		return (anchor & HCENTER) != 0 ? x - w / 2 : (anchor & RIGHT) != 0 ? x - w : x;
	}

	private static int alignY(int y, int h, int anchor) {
		return (anchor & VCENTER) != 0 ? y - h / 2 : (anchor & BOTTOM) != 0 ? y - h : y;
	}
}
