/*
 * Shows, as a paged list, the market trade records the current user has put up for sale. The base
 * list fragment asks createRequest for each page using the last loaded id, passes the reply to
 * parseResponse, and binds the rows to the given adapter. After a load, onLoadFinished shows or
 * hides the empty-list text depending on the adapter's data size.
 */
package cn.pelderix.meetoftuhao.module.tradingMarket.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.model.TradeRecord2;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.net.http.HttpRequest;
import frame.net.http.HttpResponse;
import frame.ui.BaseListFragment;

@SuppressLint("ValidFragment")
public class BlackMarketGiftListFragment extends BaseListFragment<TradeRecord2> {
	private ListCache<TradeRecord2> parsedPage;

	public BlackMarketGiftListFragment() {
		super();
	}


	public BlackMarketGiftListFragment(BaseListAdapter<TradeRecord2> adapter, String cacheName) {
		super(adapter, cacheName);
	}

	@Override
	public HttpRequest createRequest(String lastId) {
		//我在集市中出售的礼物列表
		return ApiRequests.marketMySellingGoods(Long.parseLong(lastId));
	}

	@Override
	public ListCache<TradeRecord2> parseResponse(HttpResponse response) {
		//我在集市中出售的礼物列表
		parsedPage = JsonParser.parseOrderGoodsPageLastId(response.getJson());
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

	@Override
	public void onLoadFinished() {
		// With no rows, the empty text view is shown with a message that no gifts are on sale in
		// the market; any row hides it.
		if(getAdapter().getDataSet().size()==0){
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText("没有礼物在集市中出售");
		}else{
			emptyView.setVisibility(View.GONE);
		}
	}
}
