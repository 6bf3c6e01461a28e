// Stand-in for Tencent map's Projection: places a point on the view, in a flat projection around the controller's centre (256 px per 360 degrees at zoom 0).
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint point, Point out) {
		MapController c = mapView.getController();
		double scale = (256L << c.zoom) / 360e6;
		if (out == null) {
			out = new Point();
		}
		out.x = mapView.getWidth() / 2 + (int) ((point.getLongitudeE6() - c.center.getLongitudeE6()) * scale);
		out.y = mapView.getHeight() / 2 - (int) ((point.getLatitudeE6() - c.center.getLatitudeE6()) * scale);
		return out;
	}
}
