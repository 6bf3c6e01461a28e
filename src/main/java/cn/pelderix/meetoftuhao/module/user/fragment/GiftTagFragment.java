/*
 * Lists TradeRecord2 items for a tag ID and tag type through BaseListFragment's hooks.
 * createRequest converts the start ID to an int for ApiRequests.myGift, parseResponse maps the
 * JSON with JsonParser.parseClothesPage and stores it in dataSource, and onLoadFinished toggles
 * the empty text from the adapter's item count without touching the list's refresh state.
 */
package cn.pelderix.meetoftuhao.module.user.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.net.http.HttpRequest;
import frame.net.http.HttpResponse;
import frame.ui.BaseListFragment;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class GiftTagFragment extends BaseListFragment<TradeRecord2>{
	/**
	 * Holds the most recently parsed page; replaced on every response.
	 */
	private ListCache<TradeRecord2> dataSource;
	private Long tagId;
	private int tagType;

	public GiftTagFragment() {
	}

	@SuppressLint("ValidFragment")
	public GiftTagFragment(BaseListAdapter<TradeRecord2> adapter, Long tagId,
			int tagType) {
		super(adapter);
		this.tagId = tagId;
		this.tagType=tagType;
	}

	@Override
	public int getListViewId() {
		return R.id.package_lv;
	}

	@Override
	public int getEmptyViewId() {
		return R.id.package_lv_nullTx;
	}

	@Override
	public int getLayoutId() {
		return R.layout.yh_package_listview;
	}


	@Override
	public HttpRequest createRequest(String startID) {
		// Integer.parseInt throws NumberFormatException when startID is null or not a decimal
		// integer such as "abc"; "40" becomes 40.
		return ApiRequests.myGift(Integer.parseInt(startID), tagId, tagType);
	}

	@Override
	public ListCache<TradeRecord2> parseResponse(HttpResponse resp) {
		JSONObject entity = resp.getJson();
		dataSource = JsonParser.parseClothesPage(entity);
		return dataSource;
	}

	@Override
	public void onLoadFinished() {
		if (this.getAdapter().getDataSet().size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText("此标签下没有礼物");
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}
}
