/*
 * Shows a paged list of users (UserInfo2) who liked one user's dynamics. BaseListFragment pages it
 * through createRequest and parseResponse, and the adapter comes from the caller.
 */
package cn.pelderix.meetoftuhao.module.dynamic.comment;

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

@SuppressLint("ValidFragment")
public class PraiseFragment extends BaseListFragment<UserInfo2> {
	private ListCache<UserInfo2> praiseList;
	/**
	 * Zero when built through the no-argument constructor, which also supplies no adapter; it is
	 * not saved to state.
	 */
	long userId;

	public PraiseFragment() {

	}

	@SuppressLint("ValidFragment")
	public PraiseFragment(BaseListAdapter<UserInfo2> adapter, long userId) {
		super(adapter);
		this.userId = userId;
	}

	@Override
	public int getListViewId() {
		return R.id.dynamic_praise_lv;
	}

	@Override
	public int getEmptyViewId() {
		return R.id.dynamic_praise_lv_nullTx;
	}

	@Override
	public int getLayoutId() {
		return R.layout.yh_dynamic_praise_listview;
	}

	@Override
	public HttpRequest createRequest(String cursor) {
		// The cursor is passed through unchanged, with no mapping of "0".
		return ApiRequests.dynamicZanList(cursor, userId);
	}

	@Override
	public ListCache<UserInfo2> parseResponse(HttpResponse response) {
		praiseList = JsonParser.parseZanListPage(response.getJson());
		return praiseList;
	}
}
