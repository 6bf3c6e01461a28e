// Stand-in for Fresco 0.2.0's Bitmaps, whose copy of a bitmap's pixels (for a postprocessor) lives in its native library
// (not loadable in this JVM): the pixels are copied in Java, as an int array (Fresco's threads call it, where the native
// graphics can't take an nio Buffer); the rest as Fresco has it.
package com.facebook.imagepipeline.nativecode;

import android.graphics.Bitmap;

public class Bitmaps {
	public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	/** Copies src's pixels into dest, a mutable bitmap of the same size. */
	public static void copyBitmap(Bitmap dest, Bitmap src) {
		int width = src.getWidth(), height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		dest.setPixels(pixels, 0, width, 0, 0, width, height);
	}

	public static void reconfigureBitmap(Bitmap bitmap, int width, int height) {
		bitmap.reconfigure(width, height, BITMAP_CONFIG);
	}
}
