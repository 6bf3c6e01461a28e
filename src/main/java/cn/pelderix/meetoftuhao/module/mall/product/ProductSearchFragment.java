/*
 * Runs a keyword goods search as a paged list. The keyword, mall type and sort order are fixed at
 * construction, and each page the base list fragment asks for becomes a search request whose
 * response is parsed into a goods page. An empty result shows a message that the product does not
 * exist or is off the shelf; otherwise the empty-text view is hidden.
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
public class ProductSearchFragment extends BaseListFragment<TradeRecord2> {
    private ListCache<TradeRecord2> listAdapter;
    private int sortType = 2;
    private int mallType;
    /**
     * Null when built with the no-argument constructor, and then null is what the search request
     * receives.
     */
    private String keyword;

    public ProductSearchFragment() {
    }

    public ProductSearchFragment(BaseListAdapter<TradeRecord2> adapter, String keyword, int data, int forward) {
        super(adapter);
        this.keyword = keyword;
        this.sortType = forward;
        this.mallType = data;
    }

    @Override
    public HttpRequest createRequest(String page) {
        // The last request argument is always 1, while the page string is parsed as the offset and
        // must be a decimal integer.
        int forward = 1;
        int offset = Integer.valueOf(page);
        return ApiRequests.searchGoods(keyword, mallType, sortType, offset, forward);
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
            emptyView.setText("相应商品不存在或已下架");
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }
}
