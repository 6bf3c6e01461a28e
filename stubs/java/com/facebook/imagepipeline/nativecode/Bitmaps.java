// Stand-in for Fresco 0.2.0's Bitmaps, whose copy of a bitmap's pixels (for a postprocessor) lives in its native library
// (not loadable in this JVM): the pixels are copied in Java; the rest as Fresco has it.
package com.facebook.imagepipeline.nativecode;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Bitmaps {
	public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	/** Copies src's pixels into dest, a mutable bitmap of the same size. */
	public static void copyBitmap(Bitmap dest, Bitmap src) {
		ByteBuffer pixels = ByteBuffer.allocate(src.getByteCount());
		src.copyPixelsToBuffer(pixels);
		pixels.rewind();
		dest.copyPixelsFromBuffer(pixels);
	}

	public static void reconfigureBitmap(Bitmap bitmap, int width, int height) {
		bitmap.reconfigure(width, height, BITMAP_CONFIG);
	}
}
