// Stand-in for Tencent's TencentLocation: a location fix and the error codes a request reports.
package com.tencent.map.geolocation;

public interface TencentLocation {
	int ERROR_OK = 0;
	int ERROR_UNKNOWN = 404;

	double getLatitude();

	double getLongitude();

	float getAccuracy();

	String getName();

	String getProvince();

	String getCity();

	String getDistrict();
}
