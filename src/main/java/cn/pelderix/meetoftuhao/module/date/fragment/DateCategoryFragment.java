/*
 * Shows a paged list of Appointment2 items for one keyword and category. The inherited list code
 * asks createRequest for each page and hands each reply to parseResponse. The result is shown
 * through the adapter given to the constructor. setCategory can change the category later, and the
 * next request uses it.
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
 * 约会分类查询后展示的列表
 * 
 */
@SuppressLint("ValidFragment")
public class DateCategoryFragment extends BaseListFragment<Appointment2> {

	private int category;
	private String keyword;
	private ListCache<Appointment2> parsedPage;
	
	public DateCategoryFragment() {
		super();
	}
	
	public DateCategoryFragment(BaseListAdapter<Appointment2> adapter, String senderId, String keyword, int category) {
		super(adapter, senderId);
		this.keyword = keyword;
		setCategory(category);
	}

	@Override
	public HttpRequest createRequest(String position) {
		// The position string is parsed as an integer page number, so it must be numeric or
		// parseInt throws NumberFormatException. The keyword and the current category go with
		// every page request.
		HttpRequest request = ApiRequests.themeDateList(keyword, category, Integer.parseInt(position));
		return request;
	}
	
	@Override
	public ListCache<Appointment2> parseResponse(HttpResponse response) {
		parsedPage = JsonParser.parseDatePageWithShare(response.getJson());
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
	
	public void setCategory(int category) {
		this.category = category;
	}

}
