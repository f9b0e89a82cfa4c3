package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A MIDP image over an ARGB_8888 Bitmap. Only images made by createImage(width, height) are
 * mutable and give a Graphics.
 */
public class Image {
	final Bitmap bitmap;
	private final boolean mutable;

	private Image(Bitmap bitmap, boolean mutable) {
		this.bitmap = bitmap;
		this.mutable = mutable;
	}

	/**
	 * A mutable image, white all over.
	 */
	public static Image createImage(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFFFFFFFF);
		return new Image(b, true);
	}

	/**
	 * Decodes PNG (or any format BitmapFactory reads) data; undecodable data throws
	 * IllegalArgumentException.
	 */
	public static Image createImage(byte[] data, int offset, int length) {
		Bitmap b = BitmapFactory.decodeByteArray(data, offset, length);
		if (b == null) {
			throw new IllegalArgumentException("undecodable image data");
		}
		return new Image(b, false);
	}

	public static Image createImage(InputStream in) throws IOException {
		Bitmap b = BitmapFactory.decodeStream(in);
		if (b == null) {
			throw new IOException("undecodable image data");
		}
		return new Image(b, false);
	}

	/**
	 * rgb holds 0xAARRGGBB pixels row by row; without processAlpha every pixel is opaque.
	 */
	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		return new Image(bitmap(rgb, 0, width, width, height, processAlpha), false);
	}

	/**
	 * A bitmap of the w x h pixels that start at rgb[offset], scanlength apart (may be negative).
	 */
	static Bitmap bitmap(int[] rgb, int offset, int scanlength, int w, int h, boolean processAlpha) {
		int[] px = new int[w * h];
		for (int y = 0; y < h; y++) {
			System.arraycopy(rgb, offset + y * scanlength, px, y * w, w);
		}
		if (!processAlpha) {
			for (int i = 0; i < px.length; i++) {
				px[i] |= 0xFF000000;
			}
		}
		return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
	}

	public Graphics getGraphics() {
		if (!mutable) {
			throw new IllegalStateException("immutable image");
		}
		return new Graphics(new android.graphics.Canvas(bitmap));
	}

	public boolean isMutable() {
		return mutable;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	/**
	 * Copies the region's 0xAARRGGBB pixels into rgbData, scanlength apart.
	 */
	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}
}
