// Stand-in for Tencent map's Overlay: something a MapView draws over the map.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView) {
	}
}
