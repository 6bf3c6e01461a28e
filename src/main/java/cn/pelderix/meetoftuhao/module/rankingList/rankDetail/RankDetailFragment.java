/*
 * Shows one page of a ranking detail list, loaded through BaseListFragment with requests built
 * from the type and region given at construction. Each parsed reply yields list items plus an
 * optional RankHeader2 with index, name and avatar for three slots. A non-null header is cached
 * under the list key plus "_header". initViews inflates the header view and shows any cached
 * header at once. onBeforeLoad refills the header from the latest reply, adds the view to the list
 * once, or removes it when no header came back. Tapping an avatar in the header opens that user's
 * home page.
 */
package cn.pelderix.meetoftuhao.module.rankingList.rankDetail;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.AvatarData;
import cn.pelderix.meetoftuhao.model.RankHeader2;
import cn.pelderix.meetoftuhao.model.RankItem;
import cn.pelderix.meetoftuhao.module.user.activity.GradeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.net.http.HttpRequest;
import frame.net.http.HttpResponse;
import frame.ui.BaseListFragment;
import frame.util.Cache;
import frame.util.LogUtil;
import frame.util.PrefUtils;

@SuppressLint("ValidFragment")
public class RankDetailFragment extends BaseListFragment<RankItem> {
	private RankHeader2 header;
	private LinearLayout headerLayout;
	private View headerView;
	private boolean headerAdded;
	private String cacheKey;
	private Cache<RankHeader2> cache;
	private int rankType;
	private String rankRegion;
	private HeaderClickListener headerClickListener = new HeaderClickListener();
	/**
	 * Holds the last parsed reply. It stays null until the first response arrives, so the early
	 * onBeforeLoad call from initViews skips bindAv.
	 */
	private AvatarData page;

	public RankDetailFragment() {

	}

	/**
	 * type and region feed every page request. The header cache key becomes, for example,
	 * "ranking_detail_Week_2_header" for the key "ranking_detail_Week_2".
	 */
	public RankDetailFragment(BaseListAdapter<RankItem> adapter, Integer type,
			String region, String key) {
		super(adapter, key);
		this.rankType = type;
		this.rankRegion = region;
		this.cacheKey = key + "_header";
	}


	@Override
	public int getListViewId() {
		return R.id.rankingList_today_listview;
	}

	@Override
	public int getEmptyViewId() {
		return R.id.rankingList_today_nullTx;
	}

	@Override
	public int getLayoutId() {
		return R.layout.yh_find_today_fr;
	}

	@Override
	public HttpRequest createRequest(String pageNumber) {
		// pageNumber must be a decimal long string; anything else makes Long.parseLong throw
		// NumberFormatException.
		long longPage = Long.parseLong(pageNumber);
		return ApiRequests.rankingPage(longPage, rankType, rankRegion);
	}

	@Override
	public ListCache<RankItem> parseResponse(HttpResponse response) {

		this.page = JsonParser.parseRankingPage(response.getJson());
		header = page.getHeader();
		// A reply without a header leaves the earlier cached header in place. The cached entry is
		// only replaced, never cleared.
		if (header != null) {
			Cache.put(cacheKey, header);
		}
		return this.page.getItems();
	}

	@Override
	public void request(String requestId, String pageNumber, int requestTag) {
		// Tags 1 and 2 show the head spinner before the base class sends the request; other tags
		// do not.
		if (requestTag == 1 || requestTag == 2) {
			listView.showHeadRefreshing();
		}
		super.request(requestId, pageNumber, requestTag);
	}

	@Override
	public void onBeforeLoad() {
		if (page != null) {
			adapter.bindAv(page);
		}
		if (header != null) {
			// 头像
			headerLayout = (LinearLayout) headerView
					.findViewById(R.id.rankDetail_header_layout_ll);
			SimpleDraweeView first = (SimpleDraweeView) headerView
					.findViewById(R.id.rankDetail_header_first_img);
			TextView firstId = (TextView) headerView
					.findViewById(R.id.rankDetail_header_first_idx_tx);
			TextView firstName = (TextView) headerView
					.findViewById(R.id.rankDetail_header_first_name_tx);
			SimpleDraweeView sec = (SimpleDraweeView) headerView
					.findViewById(R.id.rankDetail_header_second_head_img);
			TextView secId = (TextView) headerView
					.findViewById(R.id.rankDetail_header_first_second_idx_tx);
			TextView lovesName = (TextView) headerView
					.findViewById(R.id.rankDetail_header_valueMark_tx);
			TextView secName = (TextView) headerView
					.findViewById(R.id.rankDetail_header_second_identity_tx);

			TextView loves = (TextView) headerView
					.findViewById(R.id.rankDetail_header_second_number_tx);
			TextView toSurpass = (TextView) headerView
					.findViewById(R.id.rankDetail_header_toSurpass_tx);
			SimpleDraweeView third = (SimpleDraweeView) headerView
					.findViewById(R.id.rankDetail_header_third_head_img);
			TextView thirdId = (TextView) headerView
					.findViewById(R.id.rankDetail_header_third_idx_tx);
			TextView thirdName = (TextView) headerView
					.findViewById(R.id.rankDetail_header_third_name_tx);
			// The first slot takes the pre* values, the middle slot the my* values and the third
			// slot the next* values.
			thirdId.setText(header.getNextIdx() + "");
			secId.setText(header.getMyIdx() + "");
			firstId.setText(header.getPreIdx() + "");
			thirdName.setText(header.getNextName());
			firstName.setText(header.getPreName());
			lovesName.setText(header.getValueMark());
			loves.setText(header.getMyValue());
			secName.setText(header.getMark());
			toSurpass.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startPage(GradeActivity.class);
				}
			});
			// Each avatar URL goes through ensureHttpUrl before being parsed into a Uri for its
			// drawee view.
			third.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(header.getNextHeadImg())));
			sec.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(header.getMyHeadImg())));
			first.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(header.getPreHeadImg())));
			headerView.setVisibility(View.VISIBLE);
			third.setOnClickListener(headerClickListener);
			sec.setOnClickListener(headerClickListener);
			first.setOnClickListener(headerClickListener);
			// The headerAdded flag ensures only the first load that has a header adds the view, so
			// it is never added twice. Later loads just refresh its contents.
			if (!headerAdded) {
				listView.addHeaderView(headerView);
				headerAdded = true;

			}
		} else {
			// With no header, the view is removed and the flag cleared, so a later header adds it
			// again.
			listView.removeHeaderView(headerView);
			headerAdded = false;
		}
	}

	@Override
	public void onResponse(HttpResponse result, int requestId) {
		// Stops the head spinner, started in request or setupList, before the base class handles
		// the reply.
		listView.finishRefresh();
		super.onResponse(result, requestId);
	}

	@Override
	public void initViews() {
		// Must be inflated before the onBeforeLoad call below, because every header lookup goes
		// through headerView.
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.yh_find_rankdetail_head, null);
		cache = new Cache<RankHeader2>();
		header = cache.get(cacheKey);
		// Shows the cached header right away, before any network reply arrives.
		onBeforeLoad();
	}

	@Override
	public void setupList() {
		listView.showHeadRefreshing();
		LogUtil.logError("initListTWO", "initListTWO");
		listView.setOnRefreshListener(null);
		listView.setCanRefresh(false);
		listView.setCanLoadMore(false);
	}

	@Override
	public void finishLoad(ListCache<RankItem> pageData) {
		super.finishLoad(pageData);
		// Turns refresh off again after the base class finishes each load, matching setupList.
		listView.setCanRefresh(false);

	}

	class HeaderClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The third avatar opens the next user's id, the first avatar the previous user's id,
			// and the middle avatar always the logged-in user.
			switch (v.getId()) {
			case R.id.rankDetail_header_third_head_img:
				openUserHome(header.getNextUserId());
				break;
			case R.id.rankDetail_header_second_head_img:
				// 跳进自己页面
				openUserHome(MyApplication.getLoginUserId());
				break;
			case R.id.rankDetail_header_first_img:
				openUserHome(header.getPreUserId());
				break;
			default:
				break;
			}
		}

		private void openUserHome(Long loginUserId) {
			// The user's own id opens MeHomeActivity. Any other id is written to the preference
			// "othersHome_userId" before OthersHomeActivity is started.
			if (loginUserId == MyApplication.getLoginUserId()) {
				startPage(MeHomeActivity.class);
			} else {
				PrefUtils.put("othersHome_userId", loginUserId.longValue());
				startPage(OthersHomeActivity.class);
			}
		}
	}
}
