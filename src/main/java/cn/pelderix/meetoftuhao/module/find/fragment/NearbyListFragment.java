/*
 * Loads pages of user search results into a list and tells a host listener whether anything was
 * found. createRequest builds a searchUsers call from the fixed type, sex and keyword plus the
 * paging tag, and parseResponse turns the reply into a page with JsonParser. onLoadFinished then
 * shows or hides the empty view and calls onData or onEmpty. Request failures and error codes also
 * end in onEmpty.
 */
package cn.pelderix.meetoftuhao.module.find.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.parser.JsonParser;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.net.http.HttpRequest;
import frame.net.http.HttpResponse;
import frame.ui.BaseListFragment;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NearbyListFragment extends BaseListFragment<UserInfo2> {

    private int type,sex;
    private String keyword;
    private Listener listener;

    public NearbyListFragment() {}

    /**
     * This constructor is the only place the listener is set, and the load and error callbacks
     * call it directly.
     */
    @SuppressLint("ValidFragment")
    public NearbyListFragment(BaseListAdapter<UserInfo2> adapter, int type, int sex, String keyword, Listener listener) {
        super(adapter);

        this.type=type;this.sex=sex;this.keyword=keyword;
        this.listener=listener;
    }

    @Override
    public int getListViewId() {
        return R.id.nearby_lv;
    }

    @Override
    public int getEmptyViewId() {
        return R.id.nearby_lv_nullTx;
    }

    @Override
    public int getLayoutId() {

        return R.layout.yh_nearby_listview;
    }


    @Override
    public HttpRequest createRequest(String tag) {
        // Tag "0", the loading tag the adapters return, asks for the first page with a null
        // cursor. Any other tag is read as a Long, so "250" requests searchUsers(250L, ...) and a
        // non-numeric tag throws NumberFormatException.
        if(tag.equals("0")) {
            return ApiRequests.searchUsers(null, type, sex, keyword);
        }
        return ApiRequests.searchUsers(Long.valueOf(tag), type,sex,keyword);
    }
    private ListCache<UserInfo2> userCache;
    @Override
    public ListCache<UserInfo2> parseResponse(HttpResponse response) {
        userCache = JsonParser.parseNearbyPersonPage(response.getJson());

        return userCache;
    }

    @Override
    public void onLoadFinished() {
        listView.finishRefresh();
        // The check is on the adapter's whole data set, not the last page, so an empty later page
        // still counts as data when earlier rows exist.
        if(getAdapter().getDataSet().size()==0){
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("查无此人");
           listener.onEmpty();
        }
        else{
            emptyView.setVisibility(View.GONE);
            listener.onData();
        }
    }

    @Override
    public void onRequestError(int errorCode) {
        super.onRequestError(errorCode);

        listener.onEmpty();
    }

    @Override
    public void handleErrorCode(int errorCode, JSONObject json, int action) {
        super.handleErrorCode(errorCode, json, action);
        listener.onEmpty();
    }

    public interface Listener {
        void onEmpty();
        void onData();
    }

}
