/*
 * Lists Appointment2 items from ApiRequests.myUnderwayDate, narrowed by the filter id and flag
 * given to the constructor. The inherited list code calls createRequest for each page and
 * parseResponse on each reply. The overridden onResponse only passes through to the base class.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.Appointment2;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.net.http.HttpResponse;
import frame.net.http.HttpRequest;
import frame.ui.BaseListFragment;

/**
 * 约会列表_附近
 *
 */
@SuppressLint("ValidFragment")
public class NearbyDateFragment extends BaseListFragment<Appointment2> {
	private ListCache<Appointment2> parsedPage;
	/**
	 * A boxed Long, so it stays null when the no-argument constructor is used; filterFlag then
	 * stays false.
	 */
	private Long filterId ;
	private boolean filterFlag = false;

	public NearbyDateFragment() {
		super();
	}

	public NearbyDateFragment(BaseListAdapter<Appointment2> adapter, String senderId, Long filterId, boolean filterFlag) {
		super(adapter, senderId);
		this.filterId = filterId;
		this.filterFlag = filterFlag;
	}

	@Override
	public HttpRequest createRequest(String position) {
		HttpRequest request = null;
		// The first page, "0", is sent as an empty string, and other positions go through as
		// given. Because the comparison starts from the literal, a null position does not throw;
		// it takes the second branch and is passed on as null.
		if("0".equals(position)){
			request = ApiRequests.myUnderwayDate("", filterId, filterFlag);
		}else{
			request = ApiRequests.myUnderwayDate(position, filterId, filterFlag);
		}
		return request;
	}

	@Override
	public ListCache<Appointment2> parseResponse(HttpResponse response) {
		parsedPage = JsonParser.parseDatePage(response.getJson());
		return parsedPage;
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
	public void onResponse(HttpResponse response, int requestCode) {
		super.onResponse(response, requestCode);
	}

}
