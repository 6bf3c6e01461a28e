/*
 * Shows a pull-to-refresh list of topics. On the first view creation it fills the adapter from the
 * cached list and requests page 1 with request code 10. Code 10 responses replace and cache the
 * list; code 11 responses, from load-more, append to it. Refresh and load-more each cancel the
 * other's tagged request first. An item tap arrives through the adapter as message 100, which
 * saves the topic's id and content to preferences and opens the topic activity.
 */
package cn.pelderix.meetoftuhao.module.base.home;

import android.annotation.SuppressLint;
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
import cn.pelderix.meetoftuhao.model.Photo;
import cn.pelderix.meetoftuhao.model.PhotoList;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.TopicsAdapter;
import cn.pelderix.meetoftuhao.net.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonParser;

import frame.net.http.HttpResponse;
import frame.util.Cache;
import frame.util.PrefUtils;
import frame.view.RefreshListView;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TopicsFragment extends BaseFragment {
	
	private RefreshListView listView;
	private Cache<PhotoList> cache ;
	private View rootView;
	private int index = -1 ;
	private TextView emptyText;
	private PhotoList topicList = new PhotoList();
	private TopicsAdapter adapter;
	private boolean loaded;
	private Photo topicInfo;
	
	/**
	 * The index travels in the arguments under "fragment_index" and is read back in onCreateView.
	 */
	public static TopicsFragment newInstance(int index) {
		Bundle args = new Bundle();
		args.putInt("fragment_index", index);
		TopicsFragment fragment = new TopicsFragment();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is built once and reused, so views and data load only on first creation. It is
		// detached from any old parent before being returned, since a view can have only one
		// parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.yh_topics_listview, container, false);
			Bundle args = getArguments();
			if (args != null) {
				index= args.getInt("fragment_index");
			}
			initViews();
			loaded = true;
			loadTopics();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	
	
	private void initViews() {
		listView = (RefreshListView) rootView.findViewById(R.id.topics_lv);
		emptyText = (TextView)rootView.findViewById(R.id.topics_lv_nullTx);
		setupListView();
		// The adapter gets the handler so that item taps come back as message 100.
		adapter = new TopicsAdapter(getActivity(), topicList.getPhotos(),handler);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Pull refresh is on and load-more is off until a response reports more pages.
	 */
	private void setupListView() {
		listView.showHeadRefreshing();
		listView.setOnRefreshListener(loadMoreListener );
		listView.setCanRefresh(true);
		listView.setCanLoadMore(false);
		listView.setOnLoadListener(null);
		
		
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Stores the chosen topic's id and content under these preference keys, then
				// launches the topic activity.
				topicInfo = (Photo) msg.obj;
				PrefUtils.putLong("newhome_topicsId", topicInfo.getId());
				PrefUtils.putString("newhome_topic_content", topicInfo.getTopicContent());
				launchActivity(DynamicTopicActivity.class);
				break;
			}
		};
	};
	@Override
	protected void loadData() {
		
	}
	
	/**
	 * topicList takes whatever the cache returns; when nothing is cached it is null until a code
	 * 10 response arrives.
	 */
	private void loadTopics() {
		cache = new Cache<PhotoList>();
		topicList =cache.get("home_title_topics");
		if (topicList != null) {
			adapter.setTopics(topicList.getPhotos());
		}
		if (loaded) {
			ApiRequests.topicList(1).send(this.self(), 10, "refresh");
		}
	}
	
	@Override
	public void onResponse(HttpResponse response, int requestCode) {
		super.onResponse(response, requestCode);
		JSONObject json = response.getJson();
		switch (requestCode) {
		case 10:
			int res = json.optInt("ret");
			// ret 0 means success; any other value shows the server's msg and ends the refresh
			// spinner.
			if (res == 0) {
				topicList =  JsonParser.parseTopicInfo(response.getJson());
				dismissLoadingDialog();
				applyRefreshResult();
				// Saved under the key loadTopics reads, so the next creation shows this list at
				// once.
				Cache.save("home_title_topics",topicList);

			} else {
				dismissLoadingDialog();
				listView.finishRefresh();
				showToast(json.optString("msg"));
			}
			break;
		case 11:
			int retCode = json.optInt("ret");
			if (retCode == 0) {
				PhotoList topList = JsonParser.parseTopicInfo(response.getJson());
				// Appends the new page to the current list and takes hasMore and total from that
				// page.
				topicList.getPhotos().addAll(topList.getPhotos());
				topicList.setHasMore(topList.isHasMore());
				topicList.setTotal(topList.getTotal());
				refreshAfterLoadMore();
			} else {
				listView.finishLoadMore();
				showToast(json.optString("msg"));
			}
			break;
		}
	}
	
	@Override
	public void onRequestError(int requestCode) {
		// Any failed request ends both spinners, since either kind may be in flight.
		super.onRequestError(requestCode);
		listView.finishRefresh();
		listView.finishLoadMore();
	}
	
	
	/**
	 * 刷新设置
	 */
	private void refreshAfterLoadMore() {
		adapter.setTopics(topicList.getPhotos());
		listView.finishLoadMore();
		if (topicList.isHasMore()) {
			listView.setOnLoadListener(refreshListener);
		} else {
			listView.setCanLoadMore(false);
		}
	}
	
	
	RefreshListView.OnLoadMoreListener refreshListener = new RefreshListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// Cancelling the refresh task keeps a late page-1 response from replacing the list
			// mid-load.
			cancelTask("refresh");
			listView.finishRefresh();
				
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				// Sends the list's current total where a refresh sends 1.
				ApiRequests.topicList(topicList.getTotal()).send(self(), 11, "loadmore");
			} else {
				// Without network the spinner ends after 200 ms and a toast explains why.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.finishLoadMore();
					}
				}, 200);
				showToastCenter("无网络连接");
			}
		}
	};
	
	public RefreshListView.OnRefreshListener loadMoreListener = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Cancelling the load-more task keeps a late page from being appended to the refreshed
			// list.
			cancelTask("loadmore");
			listView.finishLoadMore();
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				ApiRequests.topicList(1).send(self(), 10, "refresh");
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.finishRefresh();
					}
				}, 200);
				showToastCenter("无网络连接");
			}
			
		}
	};
	
	/**
	 * 刷新设置
	 */
	private void applyRefreshResult() {
		adapter.setTopics(topicList.getPhotos());
		listView.finishRefresh();
		if (topicList.isHasMore()) {
			listView.setOnLoadListener(refreshListener);
			listView.setCanLoadMore(true);
		} else {
			listView.setCanLoadMore(false);
		}
		listView.setCanRefresh(true);
	}
	
	
		
}
