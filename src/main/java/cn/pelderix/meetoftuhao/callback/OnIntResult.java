/*
 * Callback that hands an integer progress value to onProgress.
 */
package cn.pelderix.meetoftuhao.callback;

public abstract interface OnIntResult {
	public abstract void onProgress(int progress);
}
