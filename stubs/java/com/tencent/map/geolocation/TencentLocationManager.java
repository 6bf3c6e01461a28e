// Stand-in for Tencent's TencentLocationManager: there is no location device here, so each request reports to its listener, on the main thread, that no fix could be had (ERROR_UNKNOWN, null location); removeUpdates drops a report not yet made.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
	private static TencentLocationManager instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<TencentLocationListener, Runnable> pending = new HashMap<TencentLocationListener, Runnable>();

	public static synchronized TencentLocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new TencentLocationManager();
		}
		return instance;
	}

	public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
		removeUpdates(listener);
		Runnable report = new Runnable() {
			@Override
			public void run() {
				pending.remove(listener);
				listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location device");
			}
		};
		pending.put(listener, report);
		handler.post(report);
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		Runnable report = pending.remove(listener);
		if (report != null) {
			handler.removeCallbacks(report);
		}
	}
}
