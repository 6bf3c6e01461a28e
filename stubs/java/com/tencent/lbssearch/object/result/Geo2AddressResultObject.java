// Stand-in for Tencent search's Geo2AddressResultObject: the answer of reverse geocoding; result stays null when no address was found.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

public class Geo2AddressResultObject extends BaseObject {
	public static class ReverseAddressResult {
		public String address;
	}

	public ReverseAddressResult result;
}
