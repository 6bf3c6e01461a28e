// Stand-in for Tencent map's PoiSearch: there is no place service here, so every search answers an empty page.
package com.tencent.tencentmap.mapsdk.search;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

public class PoiSearch {
	public PoiSearch(Context context) {
	}

	public void setPageCapacity(int capacity) {
	}

	public void setPageNumber(int number) {
	}

	public PoiSearchResult searchPoiInCity(String keyword, String city) {
		return new PoiSearchResult();
	}

	public PoiSearchResult searchPoiInCircle(String keyword, GeoPoint center, int radius) {
		return new PoiSearchResult();
	}
}
