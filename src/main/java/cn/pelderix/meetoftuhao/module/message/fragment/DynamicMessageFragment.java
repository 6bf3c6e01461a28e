/*
 * Shows the signed-in user's notices about dynamics in a pull-to-refresh list, starting with a
 * per-user cache and then the server. loadData runs once the view exists and the fragment is
 * visible. It fills the adapter from Cache and sends request 97; a pull-down sends 101 and
 * load-more sends 100 using the last stored timestamp. onResponse replaces or appends the list,
 * saves cache, newest id and timestamp, and showMessages enables load-more from has_next. The
 * adapter gets the handler, and a tapped row opens the dynamic's detail screen.
 */
package cn.pelderix.meetoftuhao.module.message.fragment;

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
import cn.pelderix.meetoftuhao.callback.OnIntResult;
import cn.pelderix.meetoftuhao.model.ChatMessage;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.message.adapter.DynamicMsgAdapter;
import cn.pelderix.meetoftuhao.net.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.HttpResponse;
import frame.util.Cache;
import frame.util.LogUtil;
import frame.util.PrefUtils;
import frame.view.RefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DynamicMessageFragment extends BaseFragment {

	/**
	 * The host activity, cast in onAttach; it is sent onProgress(2) after each successful full
	 * load so it can clear this tab's badge.
	 */
	private OnIntResult tabListener;
	private View rootView;
	public RefreshListView listView;
	private DynamicMsgAdapter adapter;
	/**
	 * The list given to the adapter. Full loads may replace it and load-more appends to it, so
	 * adapter.setItems must follow any reassignment.
	 */
	private List<ChatMessage> messages;
	/**
	 * Set after the first successful 97 or 101 reply, and stops loadData from reloading the cache
	 * and re-sending 97.
	 */
	private boolean dataLoaded;
	private boolean viewCreated;
	private boolean hasNext;
	private TextView emptyView;

	private Cache<List<ChatMessage>> cache;

	/**
	 * Does nothing when the message or its preview is null. Otherwise it wraps the preview id in a
	 * one-item UserInfo3 list as the "dynamic" extra. REORDER_TO_FRONT brings an open detail
	 * screen forward instead of stacking a new one. Types 1 and 2 also pass the message's user.
	 */
	protected void openDynamicDetail(ChatMessage msg) {
		if (msg != null && msg.getPreview() != null) {
			UserInfo3 dyn = new UserInfo3();
			dyn.setDynamicId(msg.getPreview().getId());
			List<UserInfo3> dyns = new ArrayList<>();
			dyns.add(dyn);
			Intent intent = new Intent(getActivity(),
					DynamicDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("dynamic", (Serializable) dyns);// 把话题传递进去
			intent.putExtra("from_other", true);
			if (msg.getType() == 1
					|| msg.getType() == 2) {
				intent.putExtra("reply_user_from_new_dynamic", msg.getUser());
			}
			self().startActivity(intent);
		}
	}

	/**
	 * Given to the adapter in initViews. Only what-code 12 is handled, with msg.obj as the row's
	 * ChatMessage, and other codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12: {
				ChatMessage message = (ChatMessage) msg.obj;
				openDynamicDetail(message);
				break;
			}
			}
		};
	};

	/**
	 * Despite its name, this listens for load-more. It cancels the "refresh" task first so a
	 * pull-down reply can't interleave with appended pages.
	 */
	RefreshListView.OnLoadMoreListener refreshListener = new RefreshListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			cancelTask("refresh");
			listView.finishRefresh();
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				requestOlderMessages();
			} else {
				// With no network the footer is closed 200 ms later, not at once.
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

	/**
	 * Despite its name, this listens for pull-down. It cancels any "loadmore" task before asking
	 * for the newest page.
	 */
	public RefreshListView.OnRefreshListener loadMoreListener = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			cancelTask("loadmore");
			listView.finishLoadMore();
			// 使用网络判断类
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				requestMessages(101);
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

	public DynamicMessageFragment() {
		messages = new ArrayList<ChatMessage>();
	}

	public static DynamicMessageFragment newInstance(int index) {
		Bundle args = new Bundle();
		args.putInt("index", index);
		DynamicMessageFragment fragment = new DynamicMessageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			tabListener = (OnIntResult) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across onCreateView calls, so only the first one inflates, wires
		// listeners and starts loading. It is then detached from any old parent, because Android
		// won't add a view that already has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.yh_datelist_nearby_listview,
					container, false);
			initViews();
			viewCreated = true;
			loadData();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	protected void onHidden() {

	}

	private void initViews() {
		listView = (RefreshListView) rootView.findViewById(R.id.date_lv);
		emptyView = (TextView) rootView.findViewById(R.id.date_lv_nullTx);
		initListeners();
		adapter = new DynamicMsgAdapter(getActivity(), messages, handler);
		listView.setAdapter(adapter);
	}

	private void initListeners() {
		listView.setOnRefreshListener(loadMoreListener);
		listView.setCanRefresh(true);
		// Load-more stays off until a reply reports has_next.
		listView.setCanLoadMore(false);
		listView.setOnLoadListener(null);
	}

	@Override
	public void onResponse(HttpResponse resp, int reqId) {
		super.onResponse(resp, reqId);
		JSONObject obj = resp.getJson();
		switch (reqId) {
		case 97: // 首次加载
			dismissLoadingDialog();
			// ret 0 means success. An empty parsed list keeps the current items, so cached items
			// stay on screen when the server returns nothing.
			if (obj.optInt("ret") == 0) {
				List<ChatMessage> data = JsonParser.parseNoticeListWithTopics(obj);
				if (data.size() > 0) {
					messages = data;
				}
				cacheMessages(obj.optLong("timestamp"), messages);
				saveNewestMessageId();
				hasNext = obj.optBoolean("has_next");
				dataLoaded = true;
				showMessages();
				updateEmptyView();
				markTabRead();
			} else {
				showToast(obj.optString("msg"));
			}
			break;
		case 100: // 加载更多
			if (obj.optInt("ret") == 0) {
				List<ChatMessage> data = JsonParser.parseNoticeListWithTopics(obj);
				if (data.size() > 0) {
					// Older items go after the current ones; a positive timestamp becomes the
					// cursor for the next load-more.
					messages.addAll(data);
				}
				if (obj.optLong("timestamp") > 0)
					PrefUtils.put("yk_new_dynamic_last_timestamp",
							obj.optLong("timestamp"));
				hasNext = obj.optBoolean("has_next");
				showMessages();
			} else {
				// On failure only the footer closes, and items already shown remain.
				listView.finishLoadMore();
				showToast(obj.optString("msg"));
			}
			break;
		case 101: // 下拉刷新
			if (obj.optInt("ret") == 0) {
				List<ChatMessage> data = JsonParser.parseNoticeListWithTopics(obj);
				if (data.size() > 0) {
					messages = data;
				}
				cacheMessages(obj.optLong("timestamp"), messages);
				saveNewestMessageId();
				hasNext = obj.optBoolean("has_next");
				dataLoaded = true;
				long lastMsgId = PrefUtils.getLong(
						"yk_new_dynamic_last_msgid", 0L);
				LogUtil.logError("xxx", lastMsgId+"");
				showMessages();
				updateEmptyView();
				markTabRead();
			} else {
				listView.finishRefresh();
				showToast(obj.optString("msg"));
			}
			break;
		}
	}

	/**
	 * 标记未读已读
	 */
	private void markTabRead() {
		MyApplication.configHolder.setDynamicNoticeNum(0);
		tabListener.onProgress(2);
	}
	/**
	 * 显示空View
	 */
	private void updateEmptyView() {
		if (messages.size() == 0) {
			emptyView.setText("暂无历史消息");
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Saves the id of the first (newest) item under a per-user key; the next loadData copies it to
	 * the last-msgid key.
	 */
	private void saveNewestMessageId() {
		if (messages != null && messages.size() > 0 && messages.get(0) != null) {
			PrefUtils.put(
					"yk_new_dynamic_newest_msgid_"
							+ MyApplication.loginUser.getUserId().longValue(),
					messages.get(0).getId());
		}
	}

	/**
	 * A timestamp is kept only when positive. An empty list, or one led by a null item, is not
	 * cached, so the previous cache stays.
	 */
	private void cacheMessages(long modify_timestamp, List<ChatMessage> list) {
		if (modify_timestamp > 0)
			PrefUtils.put("yk_new_dynamic_last_timestamp", modify_timestamp);
		if (list != null && list.size() > 0 && list.get(0) != null) {
			Cache.save("yk_jm_dynamic_messages_cache_"
					+ MyApplication.loginUser.getUserId().longValue(), list);
		}
	}

	@Override
	public void onRequestError(int reqId) {
		super.onRequestError(reqId);
		// Both indicators close because either request kind may have failed.
		listView.finishRefresh();
		listView.finishLoadMore();
	}

	private void showMessages() {
		adapter.setItems(messages);
		listView.finishRefresh();
		listView.finishLoadMore();
		listView.setCanRefresh(true);
		if (hasNext) {
			listView.setOnLoadListener(refreshListener);
			listView.setCanLoadMore(true);
		} else {
			listView.setCanLoadMore(false);
		}

	}

	@Override
	protected void loadData() {
		// Copies the newest id saved by the previous load into the last-msgid key before any new
		// reply. For example, a stored 88 becomes last-msgid 88 while a fresh reply may move
		// newest to 92.
		long lastMsgId = PrefUtils.getLong(
				"yk_new_dynamic_newest_msgid_"
						+ MyApplication.loginUser.getUserId().longValue(), 0L);
		PrefUtils.put(
				"yk_new_dynamic_last_msgid_"
						+ MyApplication.loginUser.getUserId().longValue(),
				lastMsgId);
		if (dataLoaded && adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Cache fill and request 97 run once, only when the view exists and the fragment is
		// visible. The dialog shown here is dismissed in the 97 branch of onResponse.
		if (viewCreated && userVisible && !dataLoaded) {
			cache = new Cache<>();
			List<ChatMessage> cached = cache
					.get("yk_jm_dynamic_messages_cache_"
							+ MyApplication.loginUser.getUserId().longValue());
			if (cached != null) {
				messages = cached;
			} else {
				messages = new ArrayList<ChatMessage>();
			}
			adapter.setItems(messages);
			showLoadingDialog(null);
			requestMessages(97);
		}
	}

	protected void requestOlderMessages() {
		// Uses the timestamp saved by the last successful reply, or 0 if none exists.
		long modify_timestamp = PrefUtils.getLong("yk_new_dynamic_last_timestamp",
				0L);
		ApiRequests.dynamicNotice(modify_timestamp).send(self(), 100,
				"loadmore");
	}

	/**
	 * 加载最新消息，apiCode 区分首次加载(97)与下拉刷新(101)
	 */
	protected void requestMessages(int apiCode) {
		// Always sends timestamp 0, under the "refresh" tag that the load-more listener cancels.
		ApiRequests.dynamicNotice(0L).send(self(), apiCode, "refresh");
	}

}
