/*
 * Shows the signed-in user's date notices in a pull-to-refresh list, first from a per-user cache
 * and then from the server. loadData runs once the view exists and the fragment is visible. It
 * fills the adapter from Cache and sends request 97; a pull-down sends 101 and load-more sends
 * 100. onResponse replaces or appends the list, saves cache, newest id and timestamp through
 * PrefUtils, and then showMessages turns load-more on or off from has_next. The adapter gets the
 * handler, and row actions come back through it as agree or hesitate requests or as screen
 * launches.
 */
package cn.pelderix.meetoftuhao.module.message.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.base.BaseFragment;
import cn.pelderix.meetoftuhao.callback.OnIntResult;
import cn.pelderix.meetoftuhao.model.ChatMessage;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.message.adapter.DateMessageAdapter;
import cn.pelderix.meetoftuhao.net.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.HttpResponse;
import frame.util.Cache;
import frame.util.LogUtil;
import frame.util.PrefUtils;
import frame.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DateMessageFragment extends BaseFragment {

	/**
	 * The host activity, cast in onAttach; it gets onProgress(1) after every successful full load
	 * so it can clear this tab's badge.
	 */
	private OnIntResult tabListener;
	private View rootView;
	public RefreshListView listView;
	private TextView emptyView;
	private DateMessageAdapter adapter;
	/**
	 * The list handed to the adapter. Full loads may replace it and load-more appends to it, so
	 * adapter.setMessages must follow any reassignment.
	 */
	private List<ChatMessage> messages;
	private boolean hasUnread;
	private boolean hasNext;
	/**
	 * Set after the first successful 97 or 101 reply, and stops loadData from reloading the cache
	 * and sending 97 again.
	 */
	private boolean dataLoaded;
	private boolean viewCreated;
	private ChatMessage currentItem;

	private Cache<List<ChatMessage>> cache;

	/**
	 * Given to the adapter in initViews; msg.what picks the action and msg.obj carries the row's
	 * ChatMessage.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10: {
				// Kept in a field so the row being answered is still known after the request is
				// sent.
				currentItem = (ChatMessage) msg.obj;
				LogUtil.logError("xxx", "cccc   "+currentItem.getPreview().getDateId());
				showLoadingDialog(null);
				// Sent under request id 98 with its own tag, so pull-down and load-more
				// cancellations don't touch it; onRequestError redraws the rows if it fails.
				ApiRequests
						.agreeDate("" + currentItem.getUser().getUserId(),
								currentItem.getPreview().getDateId(), null, null)
						.send(self(),
								98,
								"yk_reply_ok");
				break;
			}
			case 11: {
				currentItem = (ChatMessage) msg.obj;
				showLoadingDialog(null);
				ApiRequests
						.dateHesitate(currentItem.getId())
						.send(self(),
								99,
								"yk_reply_no");
				break;
			}
			case 12: {
				ChatMessage message = (ChatMessage) msg.obj;
				
				// Put in PrefUtils before DetailTestActivitiy starts; for types 1 and 2 the
				// message's user also goes along as an extra.
				PrefUtils.put("appointmentID", message.getPreview().getDateId());
				PrefUtils.put("issueID", MyApplication.loginUser.getUserId()
				.longValue());
				PrefUtils.put("pageTag", "new_date");
				LogUtil.logError("xxx","xxx  "+message.getPreview().getDateId());
				if (message.getType() == 1
						|| message.getType() == 2) {
					launchActivityWithExtraNoHistory(
							DetailTestActivitiy.class, "reply_user_from_new_date",
							message.getUser());
				}else
					launchActivityNoHistory(DetailTestActivitiy.class);
				break;
			}
			case 13: {
				PrefUtils.put("replyList_dateId", ((ChatMessage) msg.obj).getPreview().getDateId());
				launchActivity(ReplyListActivity.class);
				break;
			}
			case 14: {
				// The new-reply count is reset before the reply list opens, so the count is
				// cleared even if that screen shows nothing.
				MyApplication.configHolder.setNewReplyNum(0);
				launchActivityNoHistory(ReplyDateListActivity.class);
				break;
			}
			}
		}

	};
	/**
	 * Despite its name, this is the load-more listener. It cancels the "refresh" task so a
	 * pull-down reply can't land while older pages are being appended.
	 */
	RefreshListView.OnLoadMoreListener refreshListener = new RefreshListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			cancelTask("refresh");
			listView.finishRefresh();
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				requestOlderMessages();
			} else {
				// With no network the footer is closed 200 ms later instead of at once.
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
	 * Despite its name, this is the pull-down listener. It takes an unread snapshot first, then
	 * cancels any "loadmore" task before asking for the newest page.
	 */
	public RefreshListView.OnRefreshListener loadMoreListener = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			refreshUnreadState();
			cancelTask("loadmore");
			listView.finishLoadMore();
			// 使用网络判断类
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				requestMessages(101);
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						LogUtil.logError("rururuurur", "rurruuruu");
						listView.finishRefresh();
					}
				}, 200);
				showToastCenter("无网络连接");
			}

		}
	};

	public DateMessageFragment() {
		messages = new ArrayList<ChatMessage>();
	}

	public static DateMessageFragment newInstance(int index) {
		Bundle args = new Bundle();
		args.putInt("index", index);
		DateMessageFragment fragment = new DateMessageFragment();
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
		// rootView is kept across onCreateView calls, so only the first call inflates it and runs
		// initViews and loadData. It is then removed from any old parent, because Android won't
		// add a view that already has a parent.
		if (rootView == null) {
			LogUtil.logError("xxx", "onCreateView()");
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
	public void onResume() {
		super.onResume();
		LogUtil.logError("xxx", "onResumeonResume");

	}

	@Override
	protected void onHidden() {
		LogUtil.logError("xxx", "release111");
	}

	/**
	 * Stores the id of the first (newest) message under a per-user key; the next loadData copies
	 * it into the last-msgid key.
	 */
	private void saveNewestMessageId() {
		if (messages.size() > 0 && messages.get(0) != null)
			PrefUtils.put(
					"yk_new_date_newest_msgid_"
							+ MyApplication.loginUser.getUserId().longValue(),
					messages.get(0).getId());
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.logError("xxx", "onPauseonPause");

	}

	private void initViews() {
		listView = (RefreshListView) rootView.findViewById(R.id.date_lv);
		emptyView = (TextView) rootView.findViewById(R.id.date_lv_nullTx);
		initListeners();
		adapter = new DateMessageAdapter(getActivity(), messages, handler);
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
			// ret 0 means success. An empty result keeps the current list. For example, if the
			// cache showed 5 items and the server returns 0, the 5 stay on screen and in the
			// cache.
			if (obj.optInt("ret") == 0) {
				List<ChatMessage> data = JsonParser.parseNoticeList(obj);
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
				List<ChatMessage> data = JsonParser.parseNoticeList(obj);
				if (data.size() > 0) {
					// Older pages are added after the current items; the stored timestamp then
					// moves to this reply's value, which is the cursor for the next page.
					messages.addAll(data);
				}
				if (obj.optLong("timestamp") > 0)
					PrefUtils.put("yk_new_date_last_timestamp",
							obj.optLong("timestamp"));
				hasNext = obj.optBoolean("has_next");
				showMessages();
			} else {
				// On failure only the footer is closed, and the items already loaded stay.
				listView.finishLoadMore();
				showToast(obj.optString("msg"));
			}
			break;
		case 101: // 下拉刷新
			if (obj.optInt("ret") == 0) {
				List<ChatMessage> data = JsonParser.parseNoticeList(obj);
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
		MyApplication.configHolder.setDateNoticeNum(0);
		tabListener.onProgress(1);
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

	protected void refreshUnreadState() {
		if (MyApplication.configHolder.getDateNoticeNum() > 0) {
			hasUnread = true;
		} else {
			hasUnread = false;
		}
	}

	/**
	 * The timestamp is kept only when positive. An empty list, or one whose first item is null, is
	 * not written, so the last good cache survives.
	 */
	private void cacheMessages(long modify_timestamp, List<ChatMessage> list) {
		if (modify_timestamp > 0)
			PrefUtils.put("yk_new_date_last_timestamp", modify_timestamp);
		if (list != null && list.size() > 0 && list.get(0) != null) {

			Cache.save("yk_jm_date_messages_cache_"
					+ MyApplication.loginUser.getUserId().longValue(), list);
		}
	}

	@Override
	public void onRequestError(int reqId) {
		super.onRequestError(reqId);
		listView.finishRefresh();
		listView.finishLoadMore();
		switch (reqId) {
		case 98:

			adapter.notifyDataSetChanged();
			break;
		case 99:
			adapter.notifyDataSetChanged();

			break;
		}
	}

	/**
	 * Pushes the list to the adapter and closes both indicators. Load-more is enabled only when
	 * the last reply said more pages exist.
	 */
	private void showMessages() {
		adapter.setMessages(messages);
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
		LogUtil.logError("xxx", "lazyload111");
		long lastMsgId = PrefUtils.getLong(
				"yk_new_date_newest_msgid_"
						+ MyApplication.loginUser.getUserId().longValue(), 0L);
		PrefUtils.put(
				"yk_new_date_last_msgid_"
						+ MyApplication.loginUser.getUserId().longValue(), lastMsgId);

		if (dataLoaded && adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Cache fill and request 97 happen once, and only when the view exists and the fragment is
		// visible. The loading dialog is dismissed in the 97 branch of onResponse.
		if (viewCreated && userVisible && !dataLoaded) {
			cache = new Cache<>();
			List<ChatMessage> cached = cache
					.get("yk_jm_date_messages_cache_"
							+ MyApplication.loginUser.getUserId().longValue());
			if (cached != null) {
				messages = cached;
			} else {
				messages = new ArrayList<ChatMessage>();
			}
			adapter.setMessages(messages);
			showLoadingDialog(null);
			requestMessages(97);
		}
	}

	protected void requestOlderMessages() {
		// Pages from the timestamp saved by the last successful reply, or from 0 if none was
		// saved.
		long modify_timestamp = PrefUtils.getLong("yk_new_date_last_timestamp", 0L);
		ApiRequests.dateNotice(modify_timestamp).send(self(), 100,
				"loadmore");
	}

	/**
	 * 加载最新消息，apiCode 区分首次加载(97)与下拉刷新(101)
	 */
	protected void requestMessages(int apiCode) {
		// Always passes timestamp 0 instead of the stored cursor, and uses the "refresh" tag that
		// the load-more listener cancels.
		ApiRequests.dateNotice(0L).send(self(), apiCode, "refresh");
	}

}
