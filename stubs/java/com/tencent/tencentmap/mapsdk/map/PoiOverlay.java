// Stand-in for Tencent map's PoiOverlay: draws its marker at each place it is given; the info window shows nothing.
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.tencent.tencentmap.mapsdk.search.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends Overlay {
	private final Drawable marker;
	private List<PoiItem> items = new ArrayList<PoiItem>();

	public PoiOverlay(Drawable marker) {
		this.marker = marker;
	}

	public void setPoiItems(List<PoiItem> items) {
		this.items = new ArrayList<PoiItem>(items);
	}

	/**
	 * Empty here, so no info window appears, unlike the Tencent map library, which shows the one
	 * for the place at that index.
	 */
	public void showInfoWindow(int index) {
	}

	@Override
	public void draw(Canvas canvas, MapView mapView) {
		if (marker == null) {
			return;
		}
		for (PoiItem item : items) {
			if (item.point == null) {
				continue;
			}
			Point p = mapView.getProjection().toPixels(item.point, null);
			int w = marker.getIntrinsicWidth() / 2, h = marker.getIntrinsicHeight();
			marker.setBounds(p.x - w, p.y - h, p.x + w, p.y);
			marker.draw(canvas);
		}
	}
}
