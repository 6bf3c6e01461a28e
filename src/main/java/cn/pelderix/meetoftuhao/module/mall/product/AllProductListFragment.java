/*
 * Lists the mall's coin goods as one paged list screen. The base list fragment asks this class for
 * the request to send and hands back the response, which is parsed into a ListCache. The layout
 * and view ids given here tell it where to show the rows. After each load, the empty-text view
 * shows a no-matching-products message when the adapter holds no rows, and is hidden otherwise.
 */
package cn.pelderix.meetoftuhao.module.mall.product;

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

@SuppressLint("ValidFragment")
public class AllProductListFragment extends BaseListFragment<TradeRecord2> {
    private ListCache<TradeRecord2> listAdapter;
    private int mallType = 2;

    public AllProductListFragment() {
    }

    public AllProductListFragment(BaseListAdapter<TradeRecord2> adapter) {
        super(adapter);
    }

    @Override
    public HttpRequest createRequest(String page) {
        // The page argument is not used, so every load sends the same request.
        return ApiRequests.mallFcoin();
    }

    @Override
    public ListCache<TradeRecord2> parseResponse(HttpResponse response) {
        // The parsed page is also kept in a field, which each response overwrites.
        listAdapter = JsonParser.parseFcoinGoodsPage(response.getJson());
        return listAdapter;
    }

    @Override
    public int getListViewId() {
        return R.id.date_lv;
    }

    @Override
    public int getEmptyViewId() {
        return R.id.date_lv_nullTx;
    }

    @Override
    public int getLayoutId() {
        return R.layout.yh_datelist_nearby_listview;
    }

    @Override
    public void onLoadFinished() {
        super.onLoadFinished();
        if(this.getAdapter().getDataSet().size()==0){
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("没有相应的商品");
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }
}
