/*
 * Shows a pull-to-refresh list of same-city dates with theme-push entries mixed in, and reports
 * some actions to the host activity through OnDateListListener. On the first view creation it
 * loads the cached page and then always requests page one. Response 21 replaces pageData, 22
 * appends the next page and 4 removes a blocked date; the request filters come from preferences.
 * The adapter posts item events to the handler, which opens theme screens, confirms and sends a
 * block, or opens date detail after notifying the host. Refresh and load-more cancel each other,
 * and load-more stays enabled only while the last response reported more pages.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.base.BaseFragment;
import cn.pelderix.meetoftuhao.model.Appointment2;
import cn.pelderix.meetoftuhao.model.OptionGroup;
import cn.pelderix.meetoftuhao.model.OptionItem2;
import cn.pelderix.meetoftuhao.model.PageData;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.module.date.adapter.DateListAdapter;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.net.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import com.umeng.analytics.MobclickAgent;

import frame.net.http.HttpResponse;
import frame.util.Cache;
import frame.util.LogUtil;
import frame.util.PrefUtils;
import frame.view.RefreshListView;

import java.util.List;

import org.json.JSONObject;

public class DateListFragment extends BaseFragment {
	public RefreshListView listView;
	private View rootView;

	private DateListAdapter adapter;
	private Cache<PageData> cache;
	private PageData pageData = new PageData();
	private TextView emptyText;
	/**
	 * Position of the date being blocked, set by handler case 10 and used when request 4 succeeds;
	 * only one such position is held at a time.
	 */
	private int pendingPosition;
	private ConfirmDialog dialog;
	
	public interface OnDateActionListener {
		public void onSelectionChanged(int position);
	}

	// 约会列表页（DateListActivity）实现：网络回调、红点检查和视图事件
	public interface OnDateListListener {
		public void onResponse(HttpResponse response, int requestCode);

		public void onRedPointChanged();

		public void onViewEvent(int eventType);
	}
	

	/**
	 * The index is kept in the arguments bundle, which the framework keeps when it re-creates the
	 * fragment.
	 */
	public static DateListFragment newInstance(int index) {
		Bundle args = new Bundle();
		args.putInt("index", index);
		DateListFragment fragment = new DateListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private OnDateListListener callback;
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnDateListListener; a failed cast is thrown again as
		// ClassCastException with the activity in its message.
		try {
            callback = (OnDateListListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across view re-creation, so views, adapter and the first load are set
		// up once per fragment instance. Later calls detach it from its old parent first, because
		// a view can have only one parent.
		if (this.rootView == null) {
			this.rootView=inflater.inflate(R.layout.yh_datelist_nearby_listview,container, false);
			initViews();
			restoreFromCache();
		}
		ViewGroup parent=(ViewGroup) rootView.getParent();
		if (parent!=null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	protected void loadData() {

	}

	private void initViews() {
		listView=(RefreshListView) rootView.findViewById(R.id.date_lv);
		emptyText=(TextView) rootView.findViewById(R.id.date_lv_nullTx);
		configureListView();
		// The adapter starts with pageData's current list; later data reaches it through setDates.
		adapter = new DateListAdapter(getActivity(), pageData.getList(),handler);
		listView.setAdapter(adapter);
	}

	private void configureListView() {
		// The refresh header shows at once because restoreFromCache starts a refresh; load-more
		// stays off until a response reports more pages.
		listView.showHeadRefreshing();
		listView.setOnRefreshListener(refreshListener);
		listView.setCanRefresh(true);
		listView.setCanLoadMore(false);
		listView.setOnLoadListener(null);
	}

	protected void restoreFromCache() {
		cache = new Cache<PageData>();
		// Replaces pageData with the cached page, which may be null when nothing was saved; a
		// refresh is requested in either case.
		pageData = cache.get("yk_city_date_list");
		if (pageData != null) {
			adapter.setDates(pageData.getList());
		}
		requestRefresh();
	}
	

	public RefreshListView.OnRefreshListener refreshListener = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
				// Cancels a running load-more by its tag and closes its footer, so the two
				// requests never run together.
				cancelTask("loadmore");  
				listView.finishLoadMore();
    	    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                requestRefresh();
            } else {
            	// Without a network no request is sent, so the header is closed by hand after 200
            	// ms.
            	new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						LogUtil.logError("rururuurur", "");
						listView.finishRefresh();
					}
				}, 200);
                showToastCenter("");            
            }
		}

	};

	RefreshListView.OnLoadMoreListener loadMoreListener = new RefreshListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Mirrors onRefresh: any running refresh is cancelled and its header closed before the
			// next page is requested.
			cancelTask("refresh");  
    	    listView.finishRefresh();
    	    MobclickAgent.onEvent(getActivity(),"");
	        if (NetworkUtils.isNetworkAvailable(getActivity())) {
	            requestLoadMore();
	        } else {
	        	new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.finishLoadMore();
					}
				}, 200);
	            showToastCenter("");            
	        }	
		}

	};

	@Override
	public void onResponse(HttpResponse res, int what) {
		super.onResponse(res, what);
		JSONObject json = res.getJson();
		switch (what) {
		// Request 4 is the block request from the confirm dialog; the row is removed only after
		// the server accepts it.
		case 4:
			if(json.optInt("")==0){
				removeItem(pendingPosition);
			}else {
				showToast(json.optString("msg"));
			}
			break;
		case 21:
			if (json.optInt("") == 0) {
				// A refresh replaces the whole page, merges the theme pushes into it, redraws, and
				// saves the result under the same key restoreFromCache reads.
				pageData = JsonParser.parseDateListPage(res.getJson());
				fillItems(pageData.getList(), res.getJson());
				updateAfterRefresh();
				Cache.save("yk_city_date_list", pageData);
			}else {
    			showToast(json.optString("msg"));		
    		}
			break;
		case 22:
			if (json.optInt("") == 0) {
				PageData data = JsonParser.parseDateListPage(res.getJson());
				fillItems(data.getList(), res.getJson());
				// New items, with pushes already merged, are appended to the existing list, and
				// the page number and hasMore are taken from the response.
				pageData.getList().addAll(data.getList());
				pageData.setHasMore(data.getHasMore());
				pageData.setPage(data.getPage());
				updateAfterLoadMore();
			}else {
				showToast(json.optString("msg"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Turns each theme-push group into an Appointment2 with remark "400" and inserts it into list.
	 * A null group id appends it at the end, -1 puts it first, and any other id puts it right
	 * after the first date whose record id equals it; if no date matches, the push is left out.
	 * Example: with [A(7), B(9)], a push for group 9 gives [A, B, push]. Pushes are handled in
	 * order, so a later -1 push lands ahead of an earlier one.
	 */
	private void fillItems(List<Appointment2> list, JSONObject jsonObject) {
		List<OptionGroup> tips = JsonParser.parseThemePushes(jsonObject);
		for (int i = 0; i < tips.size(); i++) {
			OptionGroup item = tips.get(i);
			Appointment2 appointment=new Appointment2();
			appointment.setRemark("400");
			appointment.setOptions(item.getOptions());
			if (item.getGroupId()==null) {
				list.add(appointment);
				continue;
			}
			if (item.getGroupId()==-1) {
				list.add(0, appointment);
			}else {
				for (int j = 0; j < list.size(); j++) {
					// Entries without a record id, including pushes inserted earlier, are skipped.
					if (list.get(j).getRecordId()==null) {
						continue;
					}
					if (list.get(j).getRecordId().equals(item.getGroupId())) {
						list.add(j+1, appointment);
						break;
					}
				}
			}
		}
		
	}

	private void removeItem(int position) {
		pageData.getList().remove(position);
		adapter.refreshItem(position);
	
	}

	/**
	 * On a failed request both indicators are closed, so the list does not stay in a loading
	 * state.
	 */
	@Override
	public void onRequestError(int what) {
		super.onRequestError(what);
		listView.finishRefresh();
		listView.finishLoadMore();
	}

	private void updateAfterLoadMore() {
		adapter.setDates(pageData.getList());
		listView.finishLoadMore();
		if (pageData.getHasMore()) {
			listView.setOnLoadListener(loadMoreListener);
		} else {
			listView.setCanLoadMore(false);
		}
	}

	private void updateAfterRefresh() {
		adapter.setDates(pageData.getList());
		listView.finishRefresh();
		// The load-more listener is attached and enabled only when the server reports another
		// page.
		if (pageData.getHasMore()) {
			listView.setOnLoadListener(loadMoreListener);
			listView.setCanLoadMore(true);
		} else {
			listView.setCanLoadMore(false);
		}
		listView.setCanRefresh(true);
	}

	/**
	 * Builds the first-page request from the filters in preferences; the reply comes back as 21,
	 * and the tag "refresh" lets onLoadMore cancel it.
	 */
	protected void requestRefresh() {
		LogUtil.logError("xxx", "refreshData");
		int relationStatus = MyApplication.loginUser == null ? 2 :
			MyApplication.loginUser.getSex();
		// default filter: 0 and 1 swap, anything else becomes 2
		int friendStatus=2;
		if (relationStatus==0) {
			friendStatus=1;
		}else if (relationStatus==1) {
			friendStatus=0;
		}
		// A value stored in preferences, when present, replaces the default computed above.
		friendStatus=PrefUtils.getInt("", friendStatus);
		ApiRequests.sameCityDates("", friendStatus,PrefUtils.getInt("time", 0),
				PrefUtils.getInt("money", 0),PrefUtils.getInt("date_type_local", -1),PrefUtils.getString("jm_filter_city",""),
				PrefUtils.getString("jm_city"),PrefUtils.getString("jm_district")
				).send(self(),
				21, "refresh");
		
	}

	/**
	 * Asks for the page number held in pageData; the reply is 22 with tag "loadmore". The friend
	 * filter defaults to 2 here instead of the value derived in requestRefresh.
	 */
	protected void requestLoadMore() {
		ApiRequests.sameCityDates(pageData.getPage() + "",
				PrefUtils.getInt("", 2),PrefUtils.getInt("time", 0),
				PrefUtils.getInt("money", 0),PrefUtils.getInt("date_type_local", -1),PrefUtils.getString("jm_filter_city",""),
				PrefUtils.getString("jm_city"),PrefUtils.getString("jm_district")).send(self(),
				22, "loadmore");
	}

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 34: //话题item点击
            	OptionItem2 option= (OptionItem2) msg.obj;
        		// Type 3 themes that have child nodes open the child-theme list; every other theme
        		// opens the theme detail.
        		if (option.getType()==3&&option.getHasNodes()) {
        			Navigator.startActivityWithExtra(getActivity(), SingleThemeActivity.class, "theme_id", option.getThemeId()+"");
				}else {
					Navigator.startActivityWithExtra(getActivity(), DateThemeDetailActivity.class, "theme_id", option.getThemeId()+"");
				}
                break;
            case 10: //屏蔽约会
                pendingPosition = msg.arg1;
                final Appointment2 appointment = (Appointment2) msg.obj;
                // A new dialog is built only when none is showing, so repeated taps do not stack
                // dialogs.
                if (dialog == null || !dialog.isShowing()) {
                    dialog = new ConfirmDialog(getActivity(), R.style.Dialog);
                    dialog.setMessage("");
                    dialog
                            .setListener(new ConfirmDialog.BlockDateDialogListener() {
                                @Override
                                public void onConfirm() {
                                	// Blocking needs a logged-in user; otherwise login opens and
                                	// then returns to this activity.
                                	if (MyApplication.loginUser==null) {
            	                		Navigator.toLoginWithExtra(getActivity(), getActivity().getClass(), "goBackOnlyFinish", true);
                						return;
                					} 
                                	ApiRequests.shieldDate(appointment.getDateId(),0).send(self(),4, "blockDate");
                                	
                                }
                            });
                    dialog.show();
                }
            	break;
            case 35://约会item点击
            	 AnalyticsEvents.track22121();
            	 // The host is told about event -1 before the detail screen opens.
            	 callback.onViewEvent(-1);
            	 Appointment2 currentAppointment = (Appointment2) msg.obj;
	             Intent intent = new Intent();
	             intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	             intent.setClass(getActivity(), DetailTestActivitiy.class);
	             // The detail screen reads the date id, the sponsor's user number and the source
	             // tag from preferences, not from the intent.
	             PrefUtils.putLong("appointmentID", currentAppointment.getDateId());
	             PrefUtils.putLong("issueID", currentAppointment.getSponsor().getUserNo());
	             PrefUtils.putString("pageTag","MeetList");
	             getActivity().startActivity(intent);
                break;
            default:
                break;
            }
        };
    };
}
