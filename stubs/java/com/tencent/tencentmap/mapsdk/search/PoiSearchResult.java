// Stand-in for Tencent map's place search result: the places of the page asked for.
package com.tencent.tencentmap.mapsdk.search;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchResult {
	private final List<PoiItem> items = new ArrayList<PoiItem>();

	public List<PoiItem> getCurrentPagePoiItems() {
		return items;
	}
}
