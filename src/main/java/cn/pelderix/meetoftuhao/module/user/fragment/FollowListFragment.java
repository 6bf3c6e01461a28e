/*
 * Lists UserInfo2 entries for a user through BaseListFragment's hooks, with the same layout, view
 * IDs and JSON parser as the fans list. createRequest sends userId, the start ID and an optional
 * TradeRecord2 tag to ApiRequests.myContacts, parseResponse maps the JSON body with
 * JsonParser.parseAcceptPersonPage, and onLoadFinished ends the list refresh and shows or hides
 * the empty text.
 */
package cn.pelderix.meetoftuhao.module.user.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.net.http.HttpRequest;
import frame.net.http.HttpResponse;
import frame.ui.BaseListFragment;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FollowListFragment extends BaseListFragment<UserInfo2> {

	/**
	 * Boxed Long, but every constructor assigns it from a primitive long, so it is never null once
	 * constructed.
	 */
	private Long userId;
    /**
     * Optional tag forwarded to myContacts; it stays null unless the constructor taking a
     * TradeRecord2 is used.
     */
    private TradeRecord2 tag;

	public FollowListFragment(BaseListAdapter<UserInfo2> adapter,
			long userId) {
		super(adapter);
		this.userId=userId;
	}

	public FollowListFragment(BaseListAdapter<UserInfo2> adapter,
			long userId,TradeRecord2 tag) {
		super(adapter);
		this.userId=userId;
		this.tag=tag;
	}

	public FollowListFragment(BaseListAdapter<UserInfo2> adapter,
			long userId, String cacheName) {
		super(adapter, cacheName);
		this.userId=userId;
	}
	
	@Override
	public HttpRequest createRequest(String startID) {
	    return ApiRequests.myContacts(userId, startID,tag);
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
		// An empty adapter shows the empty view with its message; one or more items hide it.
		if(this.getAdapter().getDataSet().size()==0){
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText("暂无关注");
		}else{
			emptyView.setVisibility(View.GONE);
		}
	}
}
