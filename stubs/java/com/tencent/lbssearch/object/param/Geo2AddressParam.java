// Stand-in for Tencent search's Geo2AddressParam: the point to turn into an address.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public class Geo2AddressParam {
	private Location location;

	public Geo2AddressParam location(Location location) {
		this.location = location;
		return this;
	}
}
