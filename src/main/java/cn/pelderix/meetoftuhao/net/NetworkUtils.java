/*
 * Reports whether the device has an active network that is available. It returns false when the
 * ConnectivityManager reports no active network, and it fetches the manager again on every call.
 */
package cn.pelderix.meetoftuhao.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	private static ConnectivityManager cm = null;
	// 网络连接状态
	public static boolean isNetworkAvailable(Context context) {
		cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {
			return cm.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
}
