package cn.pelderix.meetoftuhao.model;

import android.graphics.Bitmap;

/**
 * Screen and device facts, filled once by MyApplication.initDeviceInfo: width is the shorter
 * side and height the longer one.
 */
public class ScreenInfo {
	/** 2048 is the texture size every GL ES 2.0 device supports, the bound for decoded images. */
	private static final int MAX_TEXTURE = 2048;

	public float density;
	public int width;
	public int height;
	public int screenWidth;
	public int screenHeight;
	public String deviceId;
	public Bitmap.Config imageConfig;
	public int maxSize = MAX_TEXTURE;
	public int maxImageSize = MAX_TEXTURE;
	public int maxTextureSize = MAX_TEXTURE;

	public int dpToPx(int dp) {
		return (int) (dp * density + 0.5f);
	}
}
