/*
 * Lists DateBean items for one status code. The inherited list code calls createRequest for each
 * page and parseResponse on each reply. onLoadFinished puts in its own message for an empty list.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.DateBean;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.net.http.HttpResponse;
import frame.net.http.HttpRequest;
import frame.ui.BaseListFragment;

/**
 * 按状态展示应约约会列表的Fragment
 *
 */
@SuppressLint("ValidFragment")
public class DateStatusFragment extends BaseListFragment<DateBean> {
	
	private int status;
	private ListCache<DateBean> parsedPage;
	
	public DateStatusFragment(){
		super();
	}
	
	public DateStatusFragment(BaseListAdapter<DateBean> adapter, int status){
		super(adapter);
		this.status = status;
	}
	

	@Override
	public HttpRequest createRequest(String position) {
		HttpRequest request = null;
		// Position "0" marks the first page and is sent as a null cursor. Any other value is
		// passed as the cursor together with the status. position must be non-null.
		if(position.equals("0")){
			request = ApiRequests.replyDateList(null, status);
		}else{
			request = ApiRequests.replyDateList(position, status);
		}
		return request;
	}

	@Override
	public ListCache<DateBean> parseResponse(HttpResponse response) {
		parsedPage = JsonParser.parseReplyPage(response.getJson());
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
	public void onLoadFinished() {
		// After the base load-start handling, the empty view is shown with its own text only when
		// the adapter holds no items, and it is hidden otherwise.
		onLoadStart();
		if(getAdapter().getDataSet().size()==0){
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText("没有应约约会");
		}else{
			emptyView.setVisibility(View.GONE);
		}
	}

}
