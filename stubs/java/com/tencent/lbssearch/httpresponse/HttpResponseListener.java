// Stand-in for Tencent search's HttpResponseListener: receives a search's result or failure.
package com.tencent.lbssearch.httpresponse;

import org.apache.http.Header;

public interface HttpResponseListener {
	void onSuccess(int statusCode, Header[] headers, BaseObject object);

	void onFailure(int statusCode, Header[] headers, String response, Throwable error);
}
