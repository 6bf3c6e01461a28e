/*
 * Callback that hands one String result to onResult.
 */
package cn.pelderix.meetoftuhao.callback;

public abstract interface OnStringResult {
	public abstract void onResult(String ret);
}
