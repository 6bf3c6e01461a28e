// Stand-in for Tencent map's MapController: keeps the centre and zoom of a MapView (no tiles exist here).
package com.tencent.tencentmap.mapsdk.map;

public class MapController {
	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 10;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point, Runnable callback) {
		center = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
		mapView.invalidate();
		if (callback != null) {
			callback.run();
		}
	}
}
