package cn.pelderix.meetoftuhao.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in place (a box blur run along the rows, then the columns).
 */
public class BlurUtils {

	/**
	 * Each pixel becomes the mean of the pixels within radius of it. The result is written back
	 * into the bitmap (inPlace), which must be mutable, as the ones Fresco hands to a postprocessor
	 * are.
	 */
	public static void blur(Bitmap bitmap, int radius, boolean inPlace) {
		if (radius < 1) {
			return;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] line = new int[Math.max(w, h)];
		for (int y = 0; y < h; y++) {
			boxBlur(pixels, y * w, 1, w, radius, line);
		}
		for (int x = 0; x < w; x++) {
			boxBlur(pixels, x, w, h, radius, line);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	/**
	 * Blurs count pixels starting at start, step apart, with a running sum per channel.
	 */
	private static void boxBlur(int[] pixels, int start, int step, int count, int radius, int[] line) {
		for (int i = 0; i < count; i++) {
			line[i] = pixels[start + i * step];
		}
		long a = 0, r = 0, g = 0, b = 0;
		int n = 0;
		// The window of pixel 0 is [0, radius].
		for (int i = 0; i <= radius && i < count; i++) {
			int c = line[i];
			a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
			n++;
		}
		for (int i = 0; i < count; i++) {
			pixels[start + i * step] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
			int out = i - radius;
			if (out >= 0) {
				int c = line[out];
				a -= c >>> 24; r -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff;
				n--;
			}
			int in = i + radius + 1;
			if (in < count) {
				int c = line[in];
				a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
				n++;
			}
		}
	}
}
