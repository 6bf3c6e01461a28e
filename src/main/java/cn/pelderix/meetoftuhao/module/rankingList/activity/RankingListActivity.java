/*
 * Shows the ranking overview list to a logged-in user and sends anyone else to the login screen
 * first. onCreate fills the list from the last cached RankingResult, and every onResume sends a
 * new ranking request with id 100. The background callback parses the reply, preloads each entry's
 * image and caches the result under "rankList". The UI callback then hands that same parsed
 * rankData to the adapter and dismisses the progress shown in onCreate.
 */
package cn.pelderix.meetoftuhao.module.rankingList.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.RankEntry;
import cn.pelderix.meetoftuhao.model.RankingResult;
import cn.pelderix.meetoftuhao.module.base.view.TopMainBar;
import cn.pelderix.meetoftuhao.module.rankingList.adapter.RankingListAdapter;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.image.ImageUtils;
import frame.net.http.HttpRequest;
import frame.net.http.HttpResponse;
import frame.util.Cache;
import frame.util.LogUtil;
import frame.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 排行榜首页
 * 
 */
public class RankingListActivity extends BaseActivity {
	private RefreshListView listView;
	private TopMainBar header;
	private BackClickListener backListener = null;
	private Handler handler = new Handler();
	private RankingListAdapter adapter;
	private RankingResult rankData;
	private HttpRequest request;
	private Cache<RankingResult> cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no logged-in user, the login screen is opened with this class passed along, and
		// this activity finishes without building its views.
		if (MyApplication.loginUser == null) {
			Navigator.toLogin(getSelf(), RankingListActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_find_ranklist);
			setupTopBar();
			// Must run before disableListRefresh and showCachedRankings, which use listView and
			// adapter.
			initListView();
			disableListRefresh();
			bindClicks();
			showCachedRankings();
			// The key "rank_list" matches the tag given to the request in requestRanking.
			showCustomProgress("rank_list");
		}
	}

	private void showCachedRankings() {
		cache = new Cache<RankingResult>();
		// Reads the entry that onBackgroundResponse wrote on an earlier load. If there is none,
		// the list stays empty until the request returns.
		RankingResult cacheRes = cache.get("rankList");
		if (cacheRes != null) {
			adapter.setRankings(cacheRes.getRankings());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so the list is fetched again each time the
		// screen comes back.
		requestRanking();
	}

	private void requestRanking() {
		request = ApiRequests.rankingList();
		request.send(this, 100, "rank_list");
	}

	private void disableListRefresh() {
		listView.setOnLoadListener(null);
		listView.setOnRefreshListener(null);
		// Load-more and pull-to-refresh are off; the list only ever shows the single fetched
		// ranking.
		listView.setCanLoadMore(false);
		listView.setCanRefresh(false);
	}

	private void initListView() {
		listView = (RefreshListView) findViewById(R.id.yh_rankingList_lv);
		ArrayList<RankEntry> list = new ArrayList<RankEntry>();
		adapter = new RankingListAdapter(getSelf(), handler, list);
		listView.setAdapter(adapter);
	}

	private void setupTopBar() {
		header = new TopMainBar(getSelf(), findViewById(R.id.yh_rankingList_top));
		header.centerLayout.setVisibility(View.VISIBLE);
		header.tabGroup.setVisibility(View.GONE);
		header.globalCenterText.setVisibility(View.VISIBLE);
		header.globalCenterText.setText("排行榜");
		header.leftLayout.setVisibility(View.VISIBLE);
	}

	private void bindClicks() {
		backListener = new BackClickListener();
		header.leftLayout.setOnClickListener(backListener);
		header.centerText.setOnClickListener(backListener);
	}

	@Override
	public void onBackgroundResponse(HttpResponse result, int requestId) {
		switch (requestId) {
		case 100:
			// optInt gives 0 when "ret" is missing or not a number, so such a reply also counts as
			// success.
			int ret = result.getJson().optInt("ret");
			// ret 0 means success; other replies are left to onResponse.
			if (ret == 0) {
				JSONObject json = result.getJson();
				LogUtil.logError("排行榜列表json", "" + json.toString());
				rankData = JsonParser.parseRankingList(json);
				List<RankEntry> rankEntrys = rankData.getRankings();
				for (RankEntry e : rankEntrys) {
					String url = e.getImageUrl();
					// Each entry's image is fetched ahead of time, before the list shows it.
					ImageUtils.preload(url);
				}
				Cache.put("rankList", rankData);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(HttpResponse result, int requestId) {
		switch (requestId) {
		case 100:
			int ret = result.getJson().optInt("ret");
			if (ret == 0) {
				JSONObject json = result.getJson();
				LogUtil.logError("排行榜列表json", "" + json.toString());
				// rankData was filled by onBackgroundResponse for this same reply, so this branch
				// depends on that callback having run first.
				adapter.setRankings(rankData.getRankings());
			} else {
				// The server's "msg" text is shown as a toast. The progress is dismissed on both
				// branches.
				String msg = result.getString("msg");
				showToast(msg);
			}
			dismissProgress();
			break;
		default:
			break;
		}
	}

	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Both the left layout and the center title text, bound in bindClicks, close the
			// screen.
			switch (v.getId()) {
			case R.id.top_main_left_ll:
			case R.id.top_main_center_tx:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
