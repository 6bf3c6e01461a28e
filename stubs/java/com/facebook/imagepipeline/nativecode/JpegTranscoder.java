// Stand-in for Fresco 0.2.0's JpegTranscoder, whose resizing and turning of a JPEG lives in its native library (not loadable
// in this JVM): the same in Java, the picture is decoded with BitmapFactory, scaled by scaleNumerator/8, turned by the angle
// and compressed to JPEG again, so pictures asked at another size draw.
package com.facebook.imagepipeline.nativecode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JpegTranscoder {
	public static void transcodeJpeg(InputStream inputStream, OutputStream outputStream, int rotationAngle, int scaleNumerator, int quality)
			throws IOException {
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		if (bitmap == null) {
			throw new IOException("not a JPEG");
		}
		Matrix matrix = new Matrix();
		matrix.setScale(scaleNumerator / 8f, scaleNumerator / 8f);
		matrix.postRotate(rotationAngle);
		Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true)
				.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
	}
}
