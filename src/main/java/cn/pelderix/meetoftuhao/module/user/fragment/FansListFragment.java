/*
 * Shows a list of UserInfo2 entries for one user ID by filling in BaseListFragment's hooks.
 * createRequest passes the stored userId and a start ID to ApiRequests.followContact,
 * parseResponse turns the JSON body into a ListCache through JsonParser.parseAcceptPersonPage, and
 * onLoadFinished ends the list refresh and then shows or hides the empty-text view from the
 * adapter's item count.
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
public class FansListFragment extends BaseListFragment<UserInfo2> {

	/**
	 * User whose list is requested; stays 0 when the no-argument constructor is used.
	 */
	private long userId;

	public FansListFragment() {
	}

	public FansListFragment(BaseListAdapter<UserInfo2> adapter,
			long userId) {
		super(adapter);
		this.userId=userId;
	}

	public FansListFragment(BaseListAdapter<UserInfo2> adapter,
			long userId, String cacheName) {
		super(adapter, cacheName);
		this.userId=userId;
	}
	
	@Override
	public HttpRequest createRequest(String startID) {
	    return ApiRequests.followContact(userId, startID);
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
		listView.finishRefresh();
		bindViews();
	}

	public void bindViews() {
		// Runs after each load, so the empty text follows the adapter's current item count rather
		// than any single response.
		if(this.getAdapter().getDataSet().size()==0){
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText("暂无粉丝");
		}else{
			emptyView.setVisibility(View.GONE);
		}
	}
}
