/*
 * Base fragment for a pull-to-refresh list backed by a BaseListAdapter and ListCache pages. When
 * the view is created it sets the adapter, and with autoLoad it either reads a named cache on a
 * background RetryThread or requests the first page directly. A cache read hands its result to a
 * handler, which shows a non-empty cache and then still requests fresh data. Responses are routed
 * by integer request ID: 1 and 2 replace the data, 3 appends a further page and 5 prepends.
 * Subclasses supply the layout, view IDs, request building and parsing, and may override the empty
 * hooks that run around loading.
 */
package frame.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.net.NetworkUtils;

import frame.base.BaseFragment;
import frame.base.BaseListAdapter;
import frame.base.RetryThread;
import frame.base.cache.ListCache;
import frame.net.http.HttpResponse;
import frame.net.http.ListRequest;
import frame.util.Cache;
import frame.util.LogUtil;
import frame.view.RefreshListView;

public abstract class BaseListFragment<T> extends BaseFragment {
	public TextView emptyView;
	public RefreshListView listView;
	private TextView refreshProgressView;
	private TextView loadMoreView;
	private TextView netErrorView;// 无网络显示
	/**
	 * Sent as the request ID on pull-down refresh, so by default the response reaches case 2 and
	 * replaces the data; setting 5 would prepend instead.
	 */
	public int startPage = 2;
	public BaseListAdapter<T> adapter;
	/**
	 * Set only by the constructors that take an adapter. When true, onCreateView loads data
	 * itself; otherwise a subclass must call bindAdapter.
	 */
	public boolean autoLoad = false;
	/**
	 * Name passed to Cache.read. When null, no cache is read and the first page is requested at
	 * once.
	 */
	private String cacheName;
	public View rootView;

	public abstract int getLayoutId();

	public abstract int getListViewId();

	public abstract int getEmptyViewId();

	public abstract ListCache<T> parseResponse(HttpResponse response);

	public abstract ListRequest createRequest(String listApi);

	public BaseListFragment(BaseListAdapter<T> adapter) {
		this.adapter = adapter;
		autoLoad = true;
	}

	public BaseListFragment(BaseListAdapter<T> adapter, String cacheName) {
		this.adapter = adapter;
		this.cacheName = cacheName;
		autoLoad = true;
	}

	public BaseListFragment() {

	}

	/**
	 * Uses listView, so it must be called only after onCreateView has assigned it.
	 */
	public void bindAdapter(BaseListAdapter<T> adapter, String cacheName) {
		this.adapter = adapter;
		this.cacheName = cacheName;
		listView.setAdapter(adapter);
		if (this.cacheName != null) {			
			// The cache read runs off the calling thread. Its result, null or not, is posted to
			// cacheHandler as message 1313; the handler ignores that code and reads only the
			// object.
			new RetryThread() {
				@Override
				public void run() {
					ListCache cache = (ListCache) new Cache<ListCache>().read(BaseListFragment.this.cacheName);
					cacheHandler.obtainMessage(1313, cache).sendToTarget();
				}
			}.deliverTo(this, "getCache");
		}
		else {
			onLoadStart();
			// Without a network, no request is sent: the header spinner is stopped by a runnable
			// posted with a 200 ms delay, and a toast is shown.
			if (NetworkUtils.isNetworkAvailable(getActivity())) {				
				request(adapter.getLoadingTag(), "refresh", 1);
			} else {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						listView.finishRefresh();
					}
				}, 200);
				LogUtil.logError("cccccccccccccccccccc", "cccccccccccccccccc");
				showToastCenter("无网络连接");

			}
		}
	}

	/**
	 * A non-empty cache is shown at once, and a refresh with ID 1 is still sent to replace it. A
	 * null cache, null items or empty items all take the same path as having no cache name: the
	 * onLoadStart hook, then a request or the no-network handling.
	 */
	private Handler cacheHandler = new Handler() {
		public void handleMessage(Message msg) {
			ListCache cache = (ListCache) msg.obj;
			if (cache != null) {
				if (cache.getItems() != null) {
					if (cache.getItems().size() > 0) {
						// 获取列表数据缓存
						LogUtil.logError("取缓存", "取缓存");
						adapter.getDataSet().replaceWith(cache);
						adapter.notifyDataSetChanged();
						request(adapter.getLoadingTag(), "refresh", 1);
					} else {
						onLoadStart();
						// 列表数据
						if (NetworkUtils.isNetworkAvailable(getActivity()))
							request(adapter.getLoadingTag(), "refresh", 1);
						else {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									listView.finishRefresh();
								}
							}, 200);
							showToastCenter("无网络连接");

						}

					}
				} else {
					onLoadStart();
					if (NetworkUtils.isNetworkAvailable(getActivity()))
						request(adapter.getLoadingTag(), "refresh", 1);
					else {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								listView.finishRefresh();
							}
						}, 200);
						showToastCenter("无网络连接");

					}
				}
			} else {
				onLoadStart();
				if (NetworkUtils.isNetworkAvailable(getActivity()))
					request(adapter.getLoadingTag(), "refresh", 1);
				else {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							listView.finishRefresh();
						}
					}, 200);
					showToastCenter("无网络连接");

				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters here. The list view must exist before bindViews searches inside it, and
		// the adapter is set before setupList and bindAdapter run.
		rootView = inflater.inflate(getLayoutId(), container, false);
		listView = (RefreshListView) rootView.findViewById(getListViewId());
		emptyView = (TextView) rootView.findViewById(getEmptyViewId());
		bindViews();
		initViews();
		listView.setAdapter(adapter);
		setupList();
		if (autoLoad)
			bindAdapter(adapter, cacheName);
		return rootView;
	}

	@SuppressLint("WrongViewCast")
	private void bindViews() {
		// These are looked up inside the list view, so they resolve only if its header or footer
		// content carries those IDs.
		netErrorView = (TextView) listView.findViewById(R.id.tv_setNet);
		loadMoreView = (TextView) listView.findViewById(R.id.tv_load_more);
		refreshProgressView = (TextView) listView.findViewById(R.id.pull_to_refresh_progress);
	}

	public void setupList() {
		LogUtil.logError("initList", "initList");
		// Shows the header spinner immediately and keeps load-more disabled until finishLoad
		// learns from a response that more pages exist.
		listView.showHeadRefreshing();
		listView.setOnRefreshListener(loadMoreListener);
		listView.setCanRefresh(true);
		listView.setCanLoadMore(false);
	}

	/**
	 * Set as the pull-down refresh listener. It passes "loadmore" to cancelTask and resets the
	 * footer, then requests with startPage as the ID.
	 */
	public RefreshListView.OnRefreshListener loadMoreListener = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			cancelTask("loadmore");
			listView.finishLoadMore();
			if (NetworkUtils.isNetworkAvailable(getActivity()))
				request(adapter.getLoadingTag(), "refresh", startPage);
			else {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						listView.finishRefresh();
					}
				}, 200);
				showToastCenter("无网络连接");

			}
		}
	};

	/**
	 * Attached as the load-more listener only after a response reports more pages. It passes
	 * "refresh" to cancelTask, then sends ID 3, whose response appends. Here the adapter key, not
	 * the loading tag, is given to createRequest.
	 */
	RefreshListView.OnLoadMoreListener refreshListener = new RefreshListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			cancelTask("refresh");
			listView.finishRefresh();
			if (NetworkUtils.isNetworkAvailable(getActivity()))
				request(adapter.getKey(), "loadmore", 3);
			else {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						listView.finishLoadMore();
					}
				}, 200);
				showToastCenter("无网络连接");

			}

		}
	};

	public void initViews() {

	}

	public void setAdapter(BaseListAdapter<T> adapter) {
		this.adapter = adapter;
		listView.setAdapter(this.adapter);
	}

	/**
	 * Cases 1, 2 and 5 treat only a ret of 0 as success and otherwise show the server's msg; case
	 * 3 parses without that check. Any other ID is ignored.
	 */
	@Override
	public void onResponse(HttpResponse response, int requestID) {
		switch (requestID) {
		case 1:
		case 2:
			if (response.getJson().optInt("ret") == 0) {
				ListCache<T> cache = parseResponse(response);
				// onBeforeLoad runs before the adapter data is replaced; onDataLoaded and
				// onLoadFinished run after finishLoad has updated the list state.
				onBeforeLoad();
				adapter.replaceData(cache);
				finishLoad(cache);
				onDataLoaded();
				this.onLoadFinished();
			} else {
				showToast(response.getString("msg"));
			}
			break;
		case 3:
			handleLoadMore(response);
			LogUtil.logError("加载", response.getJson().toString());
			onLoadMoreFinished();
			break;

		case 5: // 替换原有数据
			if (response.getJson().optInt("ret") == 0) {
				ListCache<T> cache = parseResponse(response);
				adapter.prependData(cache);
				finishLoad(cache);
				onDataLoaded();
				this.onLoadFinished();
			} else {
				showToast(response.getString("msg"));
			}
			break;
		}
	}

	// 上拉加载更多数据
	private void handleLoadMore(HttpResponse response) {
		ListCache<T> cache = parseResponse(response);
		adapter.appendData(cache);
		listView.finishLoadMore();
		// Unlike finishLoad, a true flag here only re-attaches the listener; it leaves the earlier
		// setCanLoadMore(true) in place.
		if (cache.getHasMore()) {
			listView.setOnLoadListener(refreshListener);
		} else
			listView.setCanLoadMore(false);
	}

	// 数据加载完成后设置
	public void finishLoad(ListCache<T> cache) {
		// Load-more is enabled only when the page says more exist. For example, a first page with
		// hasMore true attaches refreshListener, so pulling up sends request 3.
		listView.finishRefresh();
		if (cache.getHasMore()) {
			listView.setOnLoadListener(refreshListener);
			listView.setCanLoadMore(true);
		} else
			listView.setCanLoadMore(false);
		listView.setCanRefresh(true);
	}

	public void onDataLoaded() {
	}

	public void onBeforeLoad() {
	}

	public void onLoadStart() {
	}

	public void onLoadFinished() {

	}

	public BaseListAdapter<T> getAdapter() {
		return this.adapter;
	}

	public void onLoadMoreFinished() {
	}

	/**
	 * loadingTag is passed to createRequest as the list API. loadDirection ("refresh" or
	 * "loadmore") goes to send unchanged.
	 */
	public void request(String loadingTag, String loadDirection, int requestId) {
		// A new request is built on every call; the integer ID given here is the one onResponse
		// later switches on.
		ListRequest request = createRequest(loadingTag);
		request.send(this, requestId, this, loadDirection);
	}

	@Override
	public void onRequestError(int requestID) {
		super.onRequestError(requestID);
		// Both the header and the footer are reset, because the failed request could have been
		// either a refresh or a load-more.
		listView.finishRefresh();
		listView.finishLoadMore();
	}
}
