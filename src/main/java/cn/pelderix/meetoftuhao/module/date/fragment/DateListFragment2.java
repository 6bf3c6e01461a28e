/*
 * Supplies BaseListFragment with what it needs for a list of created dates of one dateType: a
 * request per page, a parser into ListCache, the layout and view ids, and a finish hook that shows
 * a fixed empty text when no items are loaded.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.CreateDateItem;
import cn.pelderix.meetoftuhao.parser.JsonParser;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.net.http.HttpRequest;
import frame.net.http.HttpResponse;
import frame.ui.BaseListFragment;

@SuppressLint("ValidFragment")
public class DateListFragment2 extends BaseListFragment<CreateDateItem> {

	private int dateType;
	private ListCache<CreateDateItem> listCache;
	
	/**
	 * The no-argument constructor passes no adapter and leaves dateType at 0.
	 */
	public DateListFragment2() {
	}
	
	
	public DateListFragment2(BaseListAdapter<CreateDateItem> adapter,int dateType) {
		super(adapter);
		this.dateType=dateType;
	}


	@Override
	public HttpRequest createRequest(String page) {
		HttpRequest request=null;
		// Page "0" is sent as a null page and any other value is passed through; page must not be
		// null, or equals throws.
		if (page.equals("0")) {
			request = ApiRequests.createDateList(null, dateType);
		}else {
			request = ApiRequests.createDateList(page, dateType);
		}
		return request;
	}


	@Override
	public ListCache<CreateDateItem> parseResponse(HttpResponse response) {
		listCache = JsonParser.parseDateNotifyPage(response.getJson());
		return listCache;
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
		listView.finishRefresh();
		// The empty text is shown only when the adapter holds no items after the load, and is
		// hidden otherwise.
		if (getAdapter().getDataSet().size()==0) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText("没有发起约会");
		}else {
			emptyView.setVisibility(View.GONE);
		}
	}
	

}
