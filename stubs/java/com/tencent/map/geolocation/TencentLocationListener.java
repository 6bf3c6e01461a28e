// Stand-in for Tencent's TencentLocationListener: receives fixes (or the error that no fix could be had) and status changes.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
	void onLocationChanged(TencentLocation location, int error, String reason);

	void onStatusUpdate(String name, int status, String desc);
}
