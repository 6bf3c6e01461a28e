/*
 * Loads a general market listing page by page. Each request is built from the market type and
 * category given at construction plus the last loaded id, and the reply is parsed into a page of
 * trade records for the base list fragment to show. It uses the same list, empty-view and layout
 * ids as the gift list fragment, but leaves the empty view untouched.
 */
package cn.pelderix.meetoftuhao.module.tradingMarket.fragment;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.module.tradingMarket.adapter.MarketListAdapter;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.net.http.HttpRequest;
import frame.net.http.HttpResponse;
import frame.ui.BaseListFragment;

/**
 * 
 *通用集市列表
 */
@SuppressLint("ValidFragment")
public class BlackMarketListFragment extends BaseListFragment<TradeRecord2> {
	private ListCache<TradeRecord2> parsedPage;
	private int marketType;
	private int category;

	public BlackMarketListFragment() {
		super();
	}

	/**
	 * Chains to the two-argument constructor first, then stores the filters that createRequest
	 * sends; the no-argument constructor leaves both at 0.
	 */
	public BlackMarketListFragment(MarketListAdapter cardApplyAdapter, String cacheName, int marketType, int category) {
		this(cardApplyAdapter, cacheName);
		this.marketType = marketType;
		this. category = category;
	}

	public BlackMarketListFragment(BaseListAdapter<TradeRecord2> adapter, String cacheName) {
		super(adapter, cacheName);
	}

	@Override
	public HttpRequest createRequest(String lastId) {
		// Here lastId is parsed as an int, so text outside the int range, or non-numeric text,
		// throws NumberFormatException.
		return ApiRequests.marketAll( marketType,  category,  Integer.parseInt(lastId));
	}

	@Override
	public ListCache<TradeRecord2> parseResponse(HttpResponse response) {
		parsedPage = JsonParser.parseOrderGoodsPage(response.getJson());
		return parsedPage;
	}

	@Override
	public int getListViewId() {
		return R.id.yh_market_black__lv;
	}

	@Override
	public int getEmptyViewId() {
		return R.id.yh_marke_black_lv_nullTx;
	}

	@Override
	public int getLayoutId() {
		return R.layout.yh_market_blackmarket_lv;
	}
}
