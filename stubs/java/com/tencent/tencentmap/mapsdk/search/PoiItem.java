// Stand-in for Tencent map's PoiItem: a place (name, address, point).
package com.tencent.tencentmap.mapsdk.search;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

public class PoiItem {
	public String name;
	public String address;
	public GeoPoint point;
}
