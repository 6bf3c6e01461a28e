/*
 * Shows the replies to one date, whose id is read from preferences, in a pull-to-refresh list, and
 * lets the owner agree to, confirm, pin, hide or chat with each replier. ReplyAdapter is given
 * messageHandler and the backing list, and row actions reach the handler as messages that carry
 * the ReplyInfo. For agree and confirm, the message also carries the row index in arg1. The
 * handler keeps that row in currentItem, position or selectedActionItem and sends a request.
 * onResponse reads those same fields back to update the row, so they must stay put until the reply
 * arrives. After a successful agreement, a greeting goes out through RongIM with the date id
 * attached as a JSON extra.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.ReplyInfo;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.module.base.view.TopHomeTabBar;
import cn.pelderix.meetoftuhao.module.date.adapter.ReplyAdapter;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.date.view.DeductionDialog;
import cn.pelderix.meetoftuhao.module.date.view.ItemDialog;
import cn.pelderix.meetoftuhao.module.date.view.ReplyConfirmDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.net.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.ImMessageUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;
import frame.view.RefreshListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应约列表页
 */
public class ReplyListActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout buyVipLayout;
	private Button buyVipButton;
	private DeductionDialog agreeDialog;
	private RefreshListView listView;
	/**
	 * Never changed in this class; while it stays true, each successful agreement also fires
	 * trackNoArgEvent1.
	 */
	private boolean shouldNotifyPay = true;
	private ReplyConfirmDialog confirmDialog;
	private ConfirmDialog actionDialog;

	/**
	 * Rows backing the adapter. Response 111 replaces this object, so the new list must be handed
	 * to the adapter through setData.
	 */
	private ArrayList<ReplyInfo> replyList;
	private ReplyAdapter adapter;
	/**
	 * Page to ask for on load more: one past the page the last list response reported, so page 1
	 * gives 2.
	 */
	private int nextPage;
	/**
	 * Row of the latest agree, confirm or chat action. Responses 114 and 117 change its status and
	 * write it back at position.
	 */
	private ReplyInfo currentItem;
	/**
	 * Row picked for pin or hide; the 112/113 response removes this same object from replyList.
	 */
	private ReplyInfo selectedActionItem;
	private boolean hasNext;
	private long dateId;
	private TopHomeTabBar titleBar;
	/**
	 * Set from msg.arg1 only by the agree and confirm messages, and used as the index when the
	 * updated row is written back.
	 */
	private int position; // 应约列表 当前点击的item 位置
	private ConcurrentHashMap<String, Object> contactInfo;
	private View headerView;
	/**
	 * Amounts for the agree payment dialog, in coins, recomputed by refreshAgreeDialog and
	 * updatePayAmount.
	 */
	long payAmount;
	private long deductionAmount;
	long fullPrice;
	long deductibleCoin;

	public ReplyListActivity() {
		replyList = new ArrayList<ReplyInfo>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in user, the page routes to login with CreateDateActivity as the class
		// and closes itself. Otherwise the views are built before any request is sent.
		if(MyApplication.loginUser == null){
			Navigator.toLogin(getSelf(), CreateDateActivity.class);
			finish();
		}else{
			setContentView(R.layout.yh_date_replylist);
			initTitleBar();
			initViews();
			// The date id must be read before the first load, because loadReplies sends it with
			// the page number.
			readDateId();
			loadReplies(1, 111);
		}
	}

	/**
	 * Fills an ItemDialog from the gift record. Sex 0 takes the level label from womanLabelCopy
	 * and sex 1 from manLabelCopy; any other value leaves the level image as it is. Coin type 1
	 * shows the price in gold coins and 2 in silver; any other type sets no value text.
	 */
	protected void showItemDialog(TradeRecord2 tradeRecord) {
		ItemDialog itemDialog = new ItemDialog(getSelf(),
				R.style.Dialog);
		itemDialog.iconImage.setImageURI(Uri.parse(CommonUtils
				.ensureHttpUrl(tradeRecord.getImageUrl())));
		itemDialog.nameText.setText(tradeRecord.getTitle());
		if (tradeRecord.getSex() == 0) { // 角色
			itemDialog.levelImage.setImageResource(MyApplication.womanLabelCopy.get(tradeRecord
					.getLevel()));
		} else if (tradeRecord.getSex() == 1) { // 坐骑
			itemDialog.levelImage.setImageResource(MyApplication.manLabelCopy.get(tradeRecord
					.getLevel()));
		}
		if (tradeRecord.getCoinType() == 1) {
			itemDialog.valueText.setText("价值："
					+ CommonUtils.formatDouble(tradeRecord.getPrice())
					+ "金币");
		} else if (tradeRecord.getCoinType() == 2) {
			itemDialog.valueText.setText("价值："
					+ CommonUtils.formatDouble(tradeRecord.getPrice())
					+ "银币");
		}
		itemDialog.show();
	}

	/**
	 * 确认赴约 state 1
	 * @param replyId 
	 * */
	protected void confirmDate(String replyId) {
		// The progress dialog and the request share the tag "confirm_jm". The reply comes back as
		// code 117 and sets the row to status 8.
		showCustomProgress("confirm_jm");
		ApiRequests.confirmReply(replyId, 1).send(getSelf(),
				117, "confirm_jm");
	}

	/**
	 * 同意约会
	 * */
	protected void agreeDate(String replyId, long dateId, Double longitude, Double latitude,int requestCode ) {
			// Every call in this class passes null for both coordinates and 114 as the code.
			showCustomProgress("agree_am");
			ApiRequests.agreeDate(replyId, dateId, longitude, latitude).send(getSelf(),
					requestCode, "agree_am");
	}

	/**
	 * 初始化控件
	 * */
	private void initViews() {
		listView = (RefreshListView) findViewById(R.id.yh_reply_list_content_listview); // 列表中间listview
		buyVipButton = (Button) findViewById(R.id.yh_reply_list_buy_vip_btn); // 列表上面成为vip按钮
		buyVipLayout = (RelativeLayout) findViewById(R.id.yh_reply_list_buy_vip_rl); // 列表上面成为vip布局
		
		setListeners(); // 设置监听器
		addHeader(); // 添加头部
		initListView(); // 更新列表set适配器
	}

	/**
	 * 设置列表上面vip提示信息的显示
	 * */
	private void updateVipBar() {
		if (MyApplication.isVipUser()) {
			buyVipLayout.setVisibility(View.GONE);
		} else {
			buyVipLayout.setVisibility(View.VISIBLE);
			
		}
		
	}

	/**
	 * 设置监听器
	 * */
	private void setListeners() {
		buyVipButton.setOnClickListener(this);
	}

	/**
	 * 添加头部
	 * */
	private void addHeader() {
		headerView = getSelf().getLayoutInflater().inflate(
				R.layout.yh_date_replylist_header, null);
		listView.addHeaderView(headerView);
	}

	/**
	 * 更新列表set适配器
	 * */
	private void initListView() {
		// Load more starts with no listener; onListRefreshed turns it on only when the first page
		// reports has_next.
		listView.showHeadRefreshing();
		listView.setOnRefreshListener(loadMoreListener);
		listView.setCanRefresh(true);
		listView.setCanLoadMore(false);
		listView.setOnLoadListener(null);
		// The adapter is given messageHandler; this is the only route shown by which row actions
		// reach the handler's cases.
		adapter = new ReplyAdapter(messageHandler, getSelf(), replyList);
		listView.setAdapter(adapter);
	}

	/**
	 * 读取应约列表
	 * 
	 * @param page 页数
	 * @param requestCode 请求成功后返回的码
	 * */
	private void loadReplies(int page, int requestCode) {
		ApiRequests.dateReplyList(dateId, page).send(getSelf(),
				requestCode);
	}

	/**
	 * 初始化标题bar
	 * 
	 * */
	private void initTitleBar() {
		titleBar = new TopHomeTabBar(getSelf(),
				findViewById(R.id.yh_reply_list_top));
		titleBar.leftLayout.setVisibility(View.VISIBLE);
		titleBar.centerText.setVisibility(View.VISIBLE);
		titleBar.createDateImage.setVisibility(View.GONE);

		titleBar.leftLayout.setOnClickListener(this);
		titleBar.centerText.setText("应约列表");
	}

	/**
	 * listview刷新监听
	 * */
	public RefreshListView.OnRefreshListener loadMoreListener = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// First cancels the task tagged "loadmore" and closes the load-more footer, then
			// reloads page 1 as code 111. Offline, the header spinner closes after a 200 ms delay
			// and a toast is shown.
			cancelTask("loadmore");
			listView.finishLoadMore();
			if (NetworkUtils.isNetworkAvailable(getSelf())) {
				loadReplies(1, 111);
			} else {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						LogUtil.logError("rururuurur", "rurruuruu");
						listView.finishRefresh();
					}
				}, 200L);
				showToast("无网络连接");
			}
		}
	};

	/**
	 * listview加载更多监听
	 * */
	RefreshListView.OnLoadMoreListener refreshListener = new RefreshListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// Mirrors the refresh listener: it cancels the "refresh" task, then asks for nextPage
			// as code 115. Offline, it closes the footer after 200 ms.
			cancelTask("refresh");
			listView.finishRefresh();
			if (NetworkUtils.isNetworkAvailable(getSelf())) {
				loadReplies(nextPage, 115);
			} else {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						listView.finishLoadMore();
					}
				}, 200L);
				showToast("无网络连接");
			}
		}
	};

	/**
	 * 列表加载更多
	 * */
	private void onMoreLoaded() {
		// New rows were appended to the list the adapter already holds, so a notify is enough.
		// When no page is left, load more is switched off.
		adapter.notifyDataSetChanged();
		listView.finishLoadMore();
		if (hasNext) {
			listView.setOnLoadListener(refreshListener);
		} else {
			listView.setCanLoadMore(false);
		}
	}

	/**
	 * 列表刷新数据
	 * */
	private void onListRefreshed() {
		// Response 111 assigned a new list object, so it is passed to the adapter instead of only
		// notifying. Load more is enabled only when has_next was true.
		adapter.setData(replyList);
		listView.finishRefresh();
		if (hasNext) {
			listView.setOnLoadListener(refreshListener);
			listView.setCanLoadMore(true);
		} else {
			listView.setCanLoadMore(false);
		}
		listView.setCanRefresh(true);
	}

	void readDateId() {
		// Read from preferences rather than the intent, so the caller must store the id under this
		// key before opening the page.
		dateId = PrefUtils.getLong("replyList_dateId"); // 获得约会id
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateVipBar();
		// An open payment dialog is recomputed on return, so its balance check uses loginUser's
		// current coin count.
		if (agreeDialog != null && agreeDialog.isShowing()) {
			refreshAgreeDialog();
		}
	}
	
	private void refreshAgreeDialog() {
		// Both values come from currentItem's fee. fullPrice parses the formatted fee as a long,
		// so parseLong throws unless formatDouble gives an integer string. The description shows
		// deductibleCoin times ten and deductibleCoin, so 20 gives "200" and "20". The check box
		// tag then picks the final amount.
		deductibleCoin = CommonUtils.getMaxAllowedValue(currentItem.getNeedPay());
		fullPrice = Long.parseLong(CommonUtils.formatDouble(currentItem
				.getNeedPay().doubleValue()));
		agreeDialog.deductibleDescText.setText(CommonUtils.formatString(getSelf(), new String[] {
				"" + deductibleCoin * 10L, "" + deductibleCoin },
				R.string.reply_date_deductible_desc));
		payAmount = fullPrice;
		agreeDialog.noVipNumText.setText(CommonUtils.formatString(getSelf(),
				new String[] { "" + fullPrice },
				R.string.agree_date_novip_num));
		updatePayAmount(agreeDialog.deductionCheckImage.getTag());
	}

	/**
	 * The tag is "unselected" or "selected". With fullPrice 100 and deductibleCoin 20, these give
	 * 100 or 80 coins; any other tag keeps the previous payAmount. The balance, parsed the same
	 * way, is then compared: 50 coins against 80 shows the recharge tip and tags the button
	 * "charge", while 80 or more tags it "pay".
	 */
	private void updatePayAmount(Object tag) {
		String description = (String) tag;
		if (TextUtils.equals(description, "unselected")) {
			payAmount = fullPrice;
			deductionAmount = 0L;
			agreeDialog.deductionCheckImage
					.setImageResource(R.drawable.deduction_box);
			agreeDialog.amountText.setText(payAmount
					+ "金币");
		} else if (TextUtils.equals(description, "selected")) {
			payAmount = fullPrice - deductibleCoin;
			deductionAmount = deductibleCoin;
			agreeDialog.deductionCheckImage
					.setImageResource(R.drawable.deduction_box_selct);
			agreeDialog.amountText.setText(payAmount
					+ "金币");
		}
		agreeDialog.amountText.setText(payAmount + "金币");
		if (Long.parseLong(CommonUtils.formatDouble(MyApplication.loginUser
				.getCoin().doubleValue())) >= payAmount) {
			agreeDialog.rechargeTipLayout.setVisibility(View.GONE);
			agreeDialog.payButton.setText("确认支付");
			agreeDialog.payButton.setTag("pay");
		} else {
			agreeDialog.rechargeTipLayout
					.setVisibility(View.VISIBLE);
			agreeDialog.payButton.setText("充值支付");
			agreeDialog.payButton.setTag("charge");
		}
	}

	@Override
	public void onResponse(HttpResponse r, int requestCode) {
		JSONObject resp = r.getJson();
		// Codes: 111 replaces the list from page 1, 115 appends a page, 114 is the agree result,
		// 117 the confirm result, 112/113 the pin/hide result.
		switch (requestCode) {
		case 111: // 第一次进入读取应约列表
			// On success, the list object is replaced by the parsed one and the paging state is
			// reset. On failure, only the spinner stops and the old rows stay.
			if (resp.optInt("ret") == 0) {
				replyList.clear();
				replyList = JsonParser.parseReplyList(r.getJson());
				hasNext = resp.optBoolean("has_next"); // 是否有下一页
				nextPage = resp.optInt("page") + 1;
				onListRefreshed();
			} else {
				showToast(resp.optString("msg"));
				listView.finishRefresh();
			}
			break;
		case 115: // 列表加载更多读取下一页
			if (resp.optInt("ret") == 0) {
				ArrayList<ReplyInfo> tempList = JsonParser
						.parseReplyList(r.getJson());
				// Rows are appended in place, so existing row positions stay valid.
				replyList.addAll(tempList);
				hasNext = resp.optBoolean("has_next");
				nextPage = resp.optInt("page") + 1;
				onMoreLoaded();
			} else {
				showToast(resp.optString("msg"));
				listView.finishLoadMore();
			}
			break;
		case 114: // 同意约会
			dismissProgress();
			if (resp.optInt("ret") == 0) {
				AnalyticsEvents.track21131Tag();
				String message = "已同意约会";
				showToast(message);
				// Status 1 marks the row as agreed. position was set by the same handler message
				// that set currentItem.
				currentItem.setStatus(1);
				replyList.set(
						position,
						currentItem);
				adapter.setData(replyList);
				if (agreeDialog != null && agreeDialog.isShowing()) {
					agreeDialog.dismiss();
				}
				// The count grows only when a limit applies (limit not -1), matching the check in
				// handler case 41.
				if (MyApplication.userBundle.getAgreeDateLimit() != -1) {
					MyApplication.userBundle
							.setAgreeDateCount(MyApplication.userBundle.getAgreeDateCount() + 1);
				}
				if(shouldNotifyPay){
					AnalyticsEvents.trackNoArgEvent1();
				}
				MyApplication.updateLocation(resp.optDouble("coin"),resp.optDouble("fcoin"));
				LogUtil.logError("xxx", "onSuccess  同意约会限制次数： " + MyApplication.userBundle.getAgreeDateLimit() + "    已同意过次数" + MyApplication.userBundle.getAgreeDateCount());
				
				// The replier's IM relation is looked up by user number, and a missing map becomes
				// an empty one. In that case contact_state reads null, so the relation is saved
				// with "1"; a state already "1" or "2" is saved with null in that slot.
				contactInfo = ImMessageUtils.getRelationMap(currentItem.getReplyer()
						.getUserNo() + "");
				if (contactInfo == null) {
					contactInfo = new ConcurrentHashMap<String, Object>();
				}
				if (TextUtils.equals((String) contactInfo.get("contact_state"),
						"2")
						|| TextUtils.equals(
								(String) contactInfo.get("contact_state"), "1")) {
					ImMessageUtils.saveRelationReply(currentItem.getReplyer()
							.getUserNo() + "", null, false, true, dateId + "");
				} else {
					ImMessageUtils.saveRelationReply(currentItem.getReplyer()
							.getUserNo() + "",
							"1", false, true, dateId
									+ "");
				}
				// The greeting is sent only after the local relation has been saved.
				sendGreeting(currentItem);
			} else {
				showToast(resp.optString("msg"));
			}
			break;
		case 117: // 已确认赴约
			dismissProgress();
			if (resp.optInt("ret") == 0) {
				if (confirmDialog != null && confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}
				// Status 8 marks the row as confirmed for the date.
				currentItem.setStatus(8);
				replyList.set(position, currentItem);
				adapter.setData(replyList);
			} else {
				showToast(resp.optString("msg"));
			}
			break;
		case 112: // 置顶: the row moves to the top, marked
		case 113: // 屏蔽: the row goes
			dismissProgress();
			if (resp.optInt("ret") == 0) {
				// remove(Object) drops the first equal element, so pinning moves the row: [A, B,
				// C] with C pinned becomes [C, A, B], and hiding B leaves [A, C].
				replyList.remove(selectedActionItem);
				if (requestCode == 112) {
					selectedActionItem.setIsTop(1);
					replyList.add(0, selectedActionItem);
				}
				adapter.setData(replyList);
			} else {
				showToast(resp.optString("msg"));
			}
			break;
		}
	}

	/**
	 * 点击了返回键
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		try {
			// Any exception from the static release is swallowed, so super.onPause still runs.
			ReplyAdapter.release();
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			// The release runs again here, and exceptions are ignored for the same reason.
			ReplyAdapter.release();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	private Handler messageHandler = new Handler() {

		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 33:
					if (agreeDialog != null
							&& agreeDialog.isShowing()) {

					}
				break;
			case 34:
				// The chosen row is kept in a field because both dialog callbacks and the 112/113
				// response read it after this message is gone. Pinning sends without a progress
				// dialog, while hiding shows one; both use the "replyList" tag.
				selectedActionItem = (ReplyInfo) msg.obj;
				actionDialog = new ConfirmDialog(ReplyListActivity.this,
						R.style.Dialog);
				actionDialog.setConfirmText("置顶");
				actionDialog.setDeleteText("屏蔽");
				actionDialog
						.setListener(new ConfirmDialog.BlockDateDialogListener() {

							@Override
							public void onConfirm() {
								showToast("置顶");
								adapter.notifyDataSetChanged();
								ApiRequests
										.dateReplyListTop(
												selectedActionItem
														.getReplyId(), dateId)
										.send(getSelf(),
												112,
												"replyList");
							}
						});
				actionDialog
						.setDeleteListener(new ConfirmDialog.OnDeleteListener() {

							@Override
							public void onDelete() {
								showCustomProgress("replyList");
								ApiRequests
										.dateReplyListShield(
												selectedActionItem
														.getReplyId(), dateId)
										.send(getSelf(),
												113,
												"replyList");
							}
						});
				actionDialog.show();
				break;
			case 35:
				currentItem = (ReplyInfo) msg.obj;
				// Opens a private chat that targets the replier's user number and passes their
				// nickname.
				RongIM.getInstance().startPrivateChat(
						getSelf(),
						currentItem.getReplyer().getUserNo() + "",
						currentItem.getReplyer().getNickname());
				break;
			case 41:
				AnalyticsEvents.trackPageType(1);
				currentItem = (ReplyInfo)msg.obj;
				position = msg.arg1; // 当前位置
				LogUtil.logError("xxx",
						"同意约会限制次数： " + MyApplication.userBundle.getAgreeDateLimit()
								+ "    已同意过次数" + MyApplication.userBundle.getAgreeDateCount());
				// For example, a limit of 3 with 3 agreements already made opens VipActivity, with
				// this class and the replier's number as extras. With 2 agreements, the request
				// goes out, and success raises the count to 3.
				if (MyApplication.userBundle.getAgreeDateLimit() == -1) { // -1 代表无限次
					agreeDate(currentItem.getReplyId(),
							dateId, null, null, 114);
				} else if (MyApplication.userBundle.getAgreeDateCount() >= MyApplication.userBundle
						.getAgreeDateLimit()) { // 超过同意限制次数
					startPageWithExtras(VipActivity.class, "jump_class_after_openvip_success",
							ReplyListActivity.class, "because_who_user_id",currentItem.getReplyer().getUserNo() + "");
				} else {
					agreeDate(currentItem.getReplyId(), dateId,null, null, 114);
				}
				break;
			/**
			 * 待赴约
			 */
			case 42:
				currentItem = (ReplyInfo) msg.obj;
				// Storing the index lets the 117 response write the confirmed row back in its
				// place.
				position = msg.arg1; // 当前位置
				AnalyticsEvents.track2114();
				confirmDate(currentItem.getReplyId());
				break;
			/**
			 * 显示物品详情
			 */
			case 43:
				ReplyInfo rinfo = (ReplyInfo) msg.obj;
				showItemDialog(rinfo.getGift());
				break;
			default:
				break;
			}
		};
	};

	protected void sendGreeting(ReplyInfo replyInfo) {
		// The text carries the JSON from buildExtra. Both send callbacks are empty, so neither
		// success nor error changes the page.
		TextMessage textMessage = TextMessage
				.obtain("Hi！我同意了你的应约哦~我们交换一下联系方式吧！");
		textMessage.setExtra(buildExtra());
		RongIM.getInstance()
				.getRongIMClient()
				.sendMessage(
						Conversation.ConversationType.PRIVATE,
						replyInfo.getReplyer().getUserNo() + "",
						textMessage,
						null,
						null,
						new RongIMClient.SendMessageCallback() {
							@Override
							public void onSuccess(Integer messageId) {
							}

							@Override
							public void onError(Integer messageId,
									RongIMClient.ErrorCode e) {
							}
						}, null);
	}

	private String buildExtra() {
		// Produces {"extratype":"agreereply","date_id":"<dateId>"}, with the id as a string. If
		// put throws, whatever was already added is still returned.
		JSONObject result = new JSONObject();
		try {
			result.put("extratype", "agreereply");
			result.put("date_id", "" + dateId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	@Override
	public void onClick(View v) {
		// The title back button and the VIP button are wired to this method in initTitleBar and
		// setListeners. The confirm-dialog cancel case dismisses the dialog only if it is showing.
		switch (v.getId()) {
		case R.id.top_main_left_ll: // 返回键
			finish();
			break;
		case R.id.yh_reply_list_buy_vip_btn: // 列表上面成为vip按钮
			// VipActivity receives this class under its extra key.
			startPageWithClassExtra(VipActivity.class, "jump_class_after_openvip_success",
					ReplyListActivity.class);
			break;
		case R.id.yh_confirm_reply_vip_left_btn: // 确认应约框 左边 取消按钮
			if (confirmDialog != null && confirmDialog.isShowing()) {
				confirmDialog.dismiss();
			}
			break;
		default:
			break;

		}
	}

}
