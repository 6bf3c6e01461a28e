/*
 * Loads topic Sessions page by page for the base list fragment. createRequest builds the request
 * for a page number, and parseResponse turns the JSON reply into a ListCache.
 */
package cn.pelderix.meetoftuhao.module.dynamic.comment;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.Session;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.net.http.HttpRequest;
import frame.net.http.HttpResponse;
import frame.ui.BaseListFragment;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TopicListFragment extends BaseListFragment<Session> {
	private ListCache<Session> topicData;

	public TopicListFragment() {
	}

	/**
	 * Passes the adapter and cache name straight to the base class.
	 */
	@SuppressLint("ValidFragment")
	public TopicListFragment(BaseListAdapter<Session> adp, String cacheName) {
		super(adp, cacheName);
	}

	@Override
	public int getListViewId() {
		return R.id.topics_lv;
	}

	@Override
	public int getEmptyViewId() {
		return R.id.topics_lv_nullTx;
	}

	@Override
	public int getLayoutId() {
		return R.layout.yh_topics_listview;
	}

	@Override
	public HttpRequest createRequest(final String p) {
		// The page string must be a decimal integer; anything else throws NumberFormatException.
		return ApiRequests.topicList(Integer.parseInt(p));
	}

	@Override
	public ListCache<Session> parseResponse(HttpResponse response) {
		JSONObject data = response.getJson();
		// The parsed page is also kept in topicData.
		topicData = JsonParser.parseTopicPage(data);
		return topicData;
	}
}
