/*
 * Builds the product list for a mall entry point. The request is chosen from the static jump
 * parameter held by the application, combined with the mall type and sort order given at
 * construction and the page number from the base list fragment. Responses are parsed into a goods
 * page. After each load, the empty-text view shows a no-matching-products message only when the
 * adapter has no rows.
 */
package cn.pelderix.meetoftuhao.module.mall.product;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.module.mall.bean.MallConfig;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.net.http.HttpRequest;
import frame.net.http.HttpResponse;
import frame.ui.BaseListFragment;

@SuppressLint("ValidFragment")
public class ProductListFragment extends BaseListFragment<TradeRecord2> {
    private ListCache<TradeRecord2> listAdapter;
    /**
     * This default survives only with the no-argument constructor; the other constructor
     * overwrites it with its forward argument.
     */
    private int sortType = 2;
    private int mallType;

    public ProductListFragment() {
    }

    public ProductListFragment(BaseListAdapter<TradeRecord2> adapter, int data, int forward) {
        super(adapter);
        this.sortType = forward;
        this.mallType = data;
    }

    @Override
    public HttpRequest createRequest(String page) {
        int forward = 1;
        // The page string must hold a decimal integer, or Integer.valueOf throws
        // NumberFormatException.
        int offset = Integer.valueOf(page);
        // Type 1 asks for mall goods, type 2 for brand goods, and type 3 or any other value for
        // special goods, all keyed by the same id. The static parameter must be set before a load
        // starts, because its fields are read here.
        MallConfig param = MyApplication.mallJumpParam;
        if (param.type == 1) {
            return ApiRequests.mallGoods(param.id, mallType, sortType, offset, forward);
        }
        if (param.type == 2) {
            return ApiRequests.searchBrandGoods(param.id, mallType, sortType, offset, forward);
        }
        if (param.type == 3) {
            return ApiRequests.searchSpecialGoods(param.id, mallType, sortType, offset, forward);
        }

        return ApiRequests.searchSpecialGoods(param.id, mallType, sortType, offset, forward);
    }

    @Override
    public ListCache<TradeRecord2> parseResponse(HttpResponse response) {
        listAdapter = JsonParser.parseGoodsPage(response.getJson());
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
