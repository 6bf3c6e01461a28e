/*
 * Shows a list of nearby people by supplying the hooks BaseListFragment overrides: the layout and
 * view ids, a request built for each cache key, and a parser that turns the response JSON into a
 * ListCache page. Both constructors are kept so the fragment can be created either empty or with
 * an adapter and key passed to the base class. bindViews lets a caller restart the list from
 * outside.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.nearby;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.parser.JsonParser;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.net.http.HttpRequest;
import frame.net.http.HttpResponse;
import frame.ui.BaseListFragment;
import frame.util.PrefUtils;

@SuppressLint("ValidFragment")
public class NearbyAllFragment extends BaseListFragment<UserInfo2>{
	public NearbyAllFragment(){ 
	}
	
	@SuppressLint("ValidFragment")
	public NearbyAllFragment(BaseListAdapter<UserInfo2> adapter, String key) {
		super(adapter, key);
	}
	/**
	 * Holds the most recently parsed page; each parseResponse call overwrites it before returning
	 * it.
	 */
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
		// A key of "0" is sent as an empty string, and any other key is passed through unchanged.
		// Both branches read the same preference with default "2" and parse it as an int, so a
		// non-numeric stored value throws NumberFormatException.
		if(cacheKey.equals("0")){
			return ApiRequests.newPeople("",Integer.parseInt(PrefUtils.getString("", "2")),0);
		}else{
			return ApiRequests.newPeople(cacheKey,Integer.parseInt(PrefUtils.getString("", "2")),0);
		}
	}
	@Override
	public ListCache<UserInfo2> parseResponse(HttpResponse response) {
		parsedPage = JsonParser.parsePersonPage(response.getJson());
		return parsedPage; 
	}
	// Refreshes when already at the top, otherwise scrolls back to the top
	public void bindViews(){
	    if(adapter != null && listView != null){
		     if (listView.getFirstVisiblePosition() == 0) {
			     listView.startRefresh();
		     }else {
               adapter.notifyDataSetChanged();
               listView.setSelection(0);
		      }
		}
	}
}
