/*
 * Lists UserInfo2 entries with BaseListFragment's hooks and no user ID: createRequest passes only
 * the start ID to ApiRequests.visitor, parseResponse maps the JSON body with
 * JsonParser.parseAcceptPersonPage, and onLoadFinished ends the list refresh and shows the empty
 * text when the adapter holds no items.
 */
package cn.pelderix.meetoftuhao.module.user.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.net.http.HttpRequest;
import frame.net.http.HttpResponse;
import frame.ui.BaseListFragment;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class VisitorListFragment extends BaseListFragment<UserInfo2> {

	public VisitorListFragment() {
	}

	/**
	 * The cache name is handed to the base class; the no-argument constructor supplies none.
	 */
	public VisitorListFragment(BaseListAdapter<UserInfo2> adapter,
			String cacheName) {
		super(adapter, cacheName);
	}
	
	@Override
	public HttpRequest createRequest(String startID) {
	    return ApiRequests.visitor(startID);
	}

	@Override
	public ListCache<UserInfo2> parseResponse(HttpResponse resp) {
		JSONObject entity = resp.getJson();
		return JsonParser.parseAcceptPersonPage(entity);
	}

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
	public void onLoadFinished() {
		// Called first, so the refresh ends on both the empty and non-empty paths.
		listView.finishRefresh();
		if(this.getAdapter().getDataSet().size()==0){
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText("暂无来访");
		}else{
			emptyView.setVisibility(View.GONE);
		}
	}
}
