/*
 * Shows a second nearby list with the same layout, view ids and refresh behaviour as
 * NearbyAllFragment, but it requests active people and parses timed person pages. createRequest
 * works out a default filter value from the logged-in user's getSex result. A stored "sexNearby"
 * preference can override that value, and the cache key is sent as a long.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.nearby;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.net.http.HttpRequest;
import frame.net.http.HttpResponse;
import frame.ui.BaseListFragment;
import frame.util.PrefUtils;

@SuppressLint("ValidFragment")
public class NearbyFragment extends BaseListFragment<UserInfo2>{

	public NearbyFragment(){}
		public NearbyFragment(BaseListAdapter<UserInfo2> adapter,
			String key) {
		super(adapter, key);
	}

	private ListCache<UserInfo2> parsedPage;
	@Override
	public int getListViewId() {
		return R.id.nearby_lv;
	}
	@Override
	public int getEmptyViewId() {
		return R.id.nearby_lv_nullTx;
	}
	@Override
	public int getLayoutId() {
		return R.layout.yh_nearby_listview;
	} 
	@Override
	public HttpRequest createRequest(String cacheKey) {
		// Stays 2 when nobody is logged in; otherwise it takes getSex, which may itself return
		// null.
		Integer relationStatus;
		if (MyApplication.loginUser == null) {
			relationStatus = 2;
		} else {
			relationStatus = MyApplication.loginUser.getSex();
		}
		// Default filter: 0 and 1 swap, anything else becomes 2
		Integer sex;
		// The null checks come first because comparing a null Integer with == would unbox it and
		// throw NullPointerException; for example, a null or 5 falls through to 2.
		if (relationStatus != null && relationStatus == 0) {
			sex = 1;
		} else if (relationStatus != null && relationStatus == 1) {
			sex = 0;
		} else {
			sex = 2;
		}
		// The computed sex is only the default string: a stored "sexNearby" value wins and must
		// parse as an int. The cache key must be numeric for Long.parseLong, so "0" becomes 0L and
		// a non-numeric key throws NumberFormatException.
		return ApiRequests.activePeople(Long.parseLong(cacheKey),Integer.parseInt(PrefUtils.getString("sexNearby", "" + sex)),0);
	} 
	@Override
	public ListCache<UserInfo2> parseResponse(HttpResponse response) {
		// Uses parseTimedPersonPage rather than the parsePersonPage used by NearbyAllFragment, and
		// keeps the page in parsedPage before returning it.
		parsedPage = JsonParser.parseTimedPersonPage(response.getJson());
		return parsedPage;
	}
	// Refreshes when already at the top, otherwise scrolls back to the top
	public void bindViews(){
		if(adapter != null && listView != null){
			if (listView.getFirstVisiblePosition() == 0) {
				listView.startRefresh();
		   }
			else {
			    adapter.notifyDataSetChanged();
			    listView.setSelection(0);
		   }
		}
	}
}
