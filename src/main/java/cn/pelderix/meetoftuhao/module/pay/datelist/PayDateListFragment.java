/*
 * Pages a bill list through the list framework: createRequest turns a cache key into a detail
 * request, and parseResponse turns the reply into a page of items. Key "0" asks with the values
 * given to the constructor. Key "1" takes the year and month from the time string of the first
 * item in the adapter's data set, and any other key takes them from the last item. The three date
 * formats are shared fields used only to split those time strings.
 */
package cn.pelderix.meetoftuhao.module.pay.datelist;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.BillItem;
import cn.pelderix.meetoftuhao.parser.JsonParser;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.net.http.HttpRequest;
import frame.net.http.HttpResponse;
import frame.ui.BaseListFragment;
import frame.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("ValidFragment")
public class PayDateListFragment extends BaseListFragment<BillItem> {

	private ListCache<BillItem> listAdapter;
	private int pageIndex;
	private int sortOrder;
	private int type;
	private int filterType;
	private int scope;
	public PayDateListFragment() {}

	/**
	 * These three formats turn an item time such as "yyyy-MM-dd HH:mm:ss" into two numbers: the
	 * year, and the month as text like "03", which Integer.valueOf later reads as 3.
	 */
	private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	private SimpleDateFormat defaultDayFormat = new SimpleDateFormat("MM");
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private Boolean isSelf;
	/**
	 * Stores the filters used to build every request; isSelfDetail is unboxed in createRequest for
	 * key "0", so it must not be null there.
	 */
	public PayDateListFragment(BaseListAdapter<BillItem> listAdapter, int type, int pageIndex, int sortOrder, int filterType, int scope, Boolean isSelfDetail) {
		super(listAdapter);
		this.startPage = 5;
		this.type = type;
		this.pageIndex = pageIndex;
		this.sortOrder = sortOrder;
		this.filterType = filterType;
		this.scope = scope;
		this.isSelf = isSelfDetail;
	}

	@Override
	public HttpRequest createRequest(String cacheKey) {
		HttpRequest request;
		if (cacheKey.equals("0")) {
			// With isSelf the last argument is empty; otherwise it is the key "0" itself.
			if (isSelf) {
				LogUtil.logError("", "");
				request = ApiRequests.myDealDetail(type, pageIndex, sortOrder, filterType, scope, "");
			} else {
				LogUtil.logError("", "");
				request = ApiRequests.myDealDetail(type, pageIndex, sortOrder, filterType, scope, cacheKey);
			}
		} else if (cacheKey.equals("1")) {
			LogUtil.logError("", "" + adapter.dataSet.getItem(0).getId());
			// If the time can't be parsed, the defaults year 0 and month 1 are sent instead.
			int year = 0, defaultDay = 1;
			try {
				Date date= dateTimeFormat.parse(adapter.dataSet.getItem(0).getTime());
				year = Integer.valueOf(yearFormat.format(date));
				defaultDay = Integer.valueOf(defaultDayFormat.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Year and month take the places that type and page index fill in the key "0" request.
			request = ApiRequests.myDealDetail(year, defaultDay, sortOrder, filterType, scope, cacheKey);
		} else {
			// Same as key "1", but the date comes from the last item loaded rather than the first.
			LogUtil.logError("", "" + adapter.dataSet.getItem(adapter.dataSet.size() - 1).getId());
			int year = 0, defaultDay = 1;
			try {
				Date date= dateTimeFormat.parse(adapter.dataSet.getItem(adapter.dataSet.size() - 1).getTime());
				year = Integer.valueOf(yearFormat.format(date));
				defaultDay = Integer.valueOf(defaultDayFormat.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			request = ApiRequests.myDealDetail(year, defaultDay, sortOrder, filterType, scope, cacheKey);
		}
		return request;
	}

	@Override
	public ListCache<BillItem> parseResponse(HttpResponse httpResponse) {
		// Keeps the parsed page in a field as well as returning it to the framework.
		listAdapter = JsonParser.parsePayDetailPage(httpResponse.getJson());
		return listAdapter ;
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

}
