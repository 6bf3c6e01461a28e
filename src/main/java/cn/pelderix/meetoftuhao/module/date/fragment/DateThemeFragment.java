/*
 * Supplies BaseListFragment with a paged theme list: the layout and view ids, a request built from
 * the page number, and a parser into ListCache<OptionItem2>.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.OptionItem2;
import cn.pelderix.meetoftuhao.parser.JsonParser;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.net.http.HttpRequest;
import frame.net.http.HttpResponse;
import frame.ui.BaseListFragment;

@SuppressLint("ValidFragment")
public class DateThemeFragment extends BaseListFragment<OptionItem2> {

	private ListCache<OptionItem2> listCache;
	
	public DateThemeFragment() {
	}
	
	
	/**
	 * Hands the adapter and themeId to the base class; themeId is not used anywhere else in this
	 * class.
	 */
	@SuppressLint("ValidFragment") public DateThemeFragment(BaseListAdapter<OptionItem2> adapter, String themeId) {
		super(adapter,themeId);
	}


	@Override
	public int getListViewId() {
		return R.id.topics_lv;
	}


	@Override
	public int getEmptyViewId() {
		return R.id.topics_lv_nullTx;
	}


	@Override
	public int getLayoutId() {
		return R.layout.yh_topics_listview;
	}


	@Override
	public HttpRequest createRequest(String page) {
		// The page string must be a decimal integer, or parseInt throws NumberFormatException.
		return ApiRequests.themeList(Integer.parseInt(page));
	}


	@Override
	public ListCache<OptionItem2> parseResponse(HttpResponse response) {
		listCache = JsonParser.parseThemePage(response.getJson());
		return listCache;
	}

}
