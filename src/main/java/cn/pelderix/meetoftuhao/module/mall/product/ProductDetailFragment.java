/*
 * Loads the goods listing for one product id and shows it through the base list fragment. The id
 * comes from the two-argument constructor and is sent in each request, and the parsed response
 * becomes the list's cache. When a load ends with no rows, the empty-text view says the product is
 * off the shelf; otherwise it is hidden.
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
public class ProductDetailFragment extends BaseListFragment<TradeRecord2> {
    private ListCache<TradeRecord2> listAdapter;
    private long productId;
    private String productName;

    public ProductDetailFragment() {
    }

    /**
     * The boxed id is unboxed into the long field, so passing null throws a NullPointerException.
     */
    public ProductDetailFragment(BaseListAdapter<TradeRecord2> adapter, Long productId) {
        super(adapter);
        this.productName = productName;
        this.productId = productId;
    }

    @Override
    public HttpRequest createRequest(String page) {
        // The offset is fixed at 1 and the page argument is ignored, so every load asks for the
        // same slice.
        int offset = 1;
        return ApiRequests.lockOnGoods(productId, offset);
    }

    @Override
    public ListCache<TradeRecord2> parseResponse(HttpResponse response) {
        listAdapter = JsonParser.parseGoodsDetail(response.getJson());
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
            emptyView.setText("该商品已下架");
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }
}
