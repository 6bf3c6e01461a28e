// Stand-in for Tencent's TencentSearch: there is no search service here, so reverse geocoding answers success with an empty result (no address).
package com.tencent.lbssearch;

import android.content.Context;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

public class TencentSearch {
	public TencentSearch(Context context) {
	}

	public void geo2address(Geo2AddressParam param, HttpResponseListener listener) {
		listener.onSuccess(200, null, new Geo2AddressResultObject());
	}
}
