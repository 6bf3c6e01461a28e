/*
 * Shows two paged lists of appointments, page 0 for the nearby list and page 1 for the newest
 * list, each switchable between a list and a grid adapter and filtered by a sex choice made in a
 * panel that slides down from the header. Adapters and the appointment dialog post Messages to the
 * shared handler, which opens the detail dialog, starts chats, sends greetings, opens home pages
 * or starts a reply. Network results return through onResponse, keyed by request codes 118, 222
 * and 401. PrefUtils carries the clicked row position and operation flags across screens, so
 * onResume can patch that one row in place. onCreate's init steps must run in their written order,
 * because later steps read fields and tags set by earlier ones.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.Appointment2;
import cn.pelderix.meetoftuhao.model.ConfigItem;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.freshfeel.adapter.NearbyGridAdapter;
import cn.pelderix.meetoftuhao.module.freshfeel.adapter.NearbyListAdapter;
import cn.pelderix.meetoftuhao.module.freshfeel.dialog.AppointmentDialog;
import cn.pelderix.meetoftuhao.module.freshfeel.nearby.NearbyAllFragment;
import cn.pelderix.meetoftuhao.module.freshfeel.nearby.NearbyFragment;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import cn.pelderix.meetoftuhao.utils.ImMessageUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;
import cn.pelderix.meetoftuhao.utils.ReplyUtils;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.net.http.HttpResponse;
import frame.util.Cache;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class NearbyActivity extends BaseActivity {
	/**
	 * True while page 1 is the selected page; it decides which sex value the radios show and edit,
	 * and whether row updates and refreshes go to page 1 (messages 29 and 31) or page 0 (messages
	 * 28 and 30).
	 */
	private Boolean newMode = false;
	/**
	 * Records which tab styling is applied, so onPageSelected can tell a real tab switch from a
	 * report of the page already shown.
	 */
	private Boolean onNewTab = false;

	private NearbyFragment nearbyFragment;
	private NearbyAllFragment newFragment;
	private String newSex;
	private String nearbySex;
	private RadioButton sexAllRadio, sexManRadio, sexWomanRadio;// 性别选择按钮
	private RadioGroup sexRadioGroup;
	private AppointmentDialog appointmentDialog; // 约会详情

	private UserInfo2 selectedItem;
	/**
	 * Read from prefs in proceedReply; the value "yes" lets a non-VIP user reply without paying,
	 * and a successful reply clears that pref entry.
	 */
	private String replyFlag;// 记录约会是否已经由会员付费免费应约
	/**
	 * Relation map from ImMessageUtils for the selected user; its "contact_state" entry decides
	 * whether a tap greets or opens a chat.
	 */
	private ConcurrentHashMap<String, Object> contactState; // 会话状态信息
	private RelativeLayout guidanceLayout; // 首次进入时的引导界面

	/**
	 * Time of the last rebind of a page's views; onPageSelected rebinds at most once per 500 ms.
	 */
	long lastPageChangeTime;

	/**
	 * Filled by the 222 response; message cases 456 and 789, handleAppointmentClick, proceedReply
	 * and the 401 response all read it, so a detail must have loaded before any of them runs.
	 */
	public Appointment2 appointmentDetail;
	/**
	 * The same cache is given to both the list and the grid adapter for page 0, so toggling the
	 * layout keeps the loaded rows.
	 */
	ListCache<UserInfo2> nearbyItems = new ListCache<UserInfo2>();// 附近约会
	ListCache<UserInfo2> newItems = new ListCache<UserInfo2>();// 最新约会

	private LinearLayout returnLayout, nearbyTabLayout, newTabLayout, floatLayout, floatInsideLayout;
	private RelativeLayout selectImgLayout, selectOkLayout;
	private RelativeLayout changeLayout;
	private ImageView changeIcon;
	private TextView nearbyText, newText, floatBottomText;
	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	private List<Fragment> fragments;
	private TranslateAnimation showAnimation;
	private TranslateAnimation hideAnimation;
	private ImageView cursor;
	private Boolean floatShowing = false;

	private String nearbyKey = "";// 附近约会列表的键
	private String newKey = "";// 最新约会列表的键
	/**
	 * Cursor width in pixels; onPageSelected multiplies it by the page index, so going from page 0
	 * to page 1 slides the cursor from 0 to one full width.
	 */
	private int cursorWidth = MyApplication.deviceInfo.dpToPx(70);
	private int currentPage = 0;
	/**
	 * Gap between ViewPager pages, used only in grid mode; list mode sets the margin to 0.
	 */
	private int pageMargin = MyApplication.deviceInfo.dpToPx(3);

	private Cache<ConcurrentHashMap<String, Object>> contactStateList = new Cache<ConcurrentHashMap<String, Object>>();
	/**
	 * Row index taken from msg.arg1 of message 34; the 118 response saves it to prefs so message
	 * 28 or 29 can patch that row.
	 */
	private int clickedPosition = -1; // 点击招呼或应答的位置
	/**
	 * Time of the last accepted greeting or chat tap, used for the 1500 ms debounce in case 34.
	 */
	private long lastClickTime = 0; // 上次点击招呼或应答的时间毫秒数
	/**
	 * Created on the activity's thread, so every case runs on the UI thread and may touch views
	 * and adapters directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Patches the page 0 row at the stored position without reloading: "agree" sets the
			// agree state to 2 and "sayhello" sets the hello state to 1. For example, a stored "3"
			// updates items.get(3).
			case 28:// 刷新刚才点击的附近列表项的数据
				LogUtil.logError("xxx", "28");
				String optType = (String) msg.obj;
				String clickListPosition = PrefUtils.getString("fresh_feel_click_list_position");
				LogUtil.logError("xxx", "");
				if(!TextUtils.isEmpty(clickListPosition) && nearbyFragment!=null && nearbyFragment.adapter !=null && nearbyFragment.adapter.getDataSet()!=null){
					// The stored position is always written as a decimal int by case 35 or the 118
					// response.
					int position = Integer.parseInt(clickListPosition);
					Vector<UserInfo2> items = nearbyFragment.adapter.getDataSet().getItems();
					// The bounds check skips the update if the list was reloaded and is now
					// shorter than the stored position.
					if(items!=null && items.size() > position){
						UserInfo2 previewDate = items.get(position);
						if(TextUtils.equals(optType, "agree")){
							previewDate.setAgreeState(2);
						}else if(TextUtils.equals(optType, "sayhello")){
							previewDate.setHelloState(1);
						}

						// Writes the row back and notifies the adapter so the changed state is
						// redrawn at once.
						items.set(position, previewDate);
						nearbyFragment.adapter.getDataSet().setItems(items);
						nearbyFragment.adapter.notifyDataSetChanged();
					}
				}

				// The position is cleared after every attempt, matched or not, so a later resume
				// cannot patch a stale row.
				PrefUtils.putString("fresh_feel_click_list_position", null);

				break;

			// Same in-place patch as case 28, applied to page 1's adapter.
			case 29:// 刷新刚才点击的最新列表项的数据
				String optType2 = (String) msg.obj;
				String clickListPosition2 = PrefUtils.getString("fresh_feel_click_list_position");
				if(!TextUtils.isEmpty(clickListPosition2) && newFragment!=null && newFragment.adapter !=null && newFragment.adapter.getDataSet()!=null){
					int position = Integer.parseInt(clickListPosition2);
					Vector<UserInfo2> items = newFragment.adapter.getDataSet().getItems();
					if(items!=null && items.size() > position){
						UserInfo2 previewDate = items.get(position);
						if(TextUtils.equals(optType2, "agree")){
							previewDate.setAgreeState(2);
						}else if(TextUtils.equals(optType2, "sayhello")){
							previewDate.setHelloState(1);
						}

						items.set(position, previewDate);
						newFragment.adapter.getDataSet().setItems(items);
						newFragment.adapter.notifyDataSetChanged();
					}
				}

				PrefUtils.putString("fresh_feel_click_list_position", null);

				break;

			// Sent after the sex filter is confirmed on page 0: stops any fling so the jump to the
			// top holds, then starts a pull refresh.
			case 30:// 附近列表回到顶部并重新加载
				if (nearbyFragment.listView.getFirstVisiblePosition() > 0) {
					CommonUtils.endListViewFling(nearbyFragment.listView);
					nearbyFragment.listView.setSelectionFromTop(0, 0);
				}
				nearbyFragment.listView.startRefresh();

				break;

			case 31:// 最新列表回到顶部并重新加载
				if (newFragment.listView.getFirstVisiblePosition() > 0) {
					CommonUtils.endListViewFling(newFragment.listView);
					newFragment.listView.setSelectionFromTop(0, 0);
				}
				newFragment.listView.startRefresh();

				break;

			// Stores the date id, requests its detail with code 222, and shows the dialog with a
			// progress indicator at once; showAppointment fills the dialog in when the response
			// arrives.
			case 32: // 点击列表项，弹出约会详情
				AnalyticsEvents.track22121();
				selectedItem = (UserInfo2) msg.obj;
				appointmentDialog = new AppointmentDialog(NearbyActivity.this, R.style.Dialog, handler);

				PrefUtils.putLong("appointmentID", selectedItem.getDateId().longValue());
				int roomType = 5;
				ApiRequests.dateDetail(PrefUtils.getLong("appointmentID"), MyApplication.getJmLatitude(),
						MyApplication.getJmLongitude(), roomType, true).send(getSelf(), 222, "detail");

				appointmentDialog.show();
				showCustomProgress("detail");

				break;

			// Opens a private chat keyed by the target's user number as a string; the user must be
			// logged in.
			case 33: // 跳转到聊天页面发消息
				if (!isLoggedIn()) {
					NearbyActivity.this.goToLogin();
					return;
				}

				NearbyActivity.this.selectedItem = (UserInfo2) msg.obj;

				if (RongIM.getInstance() != null) {
					RongIM.getInstance().startPrivateChat(getSelf(), selectedItem.getUserNo() + "", selectedItem.getNickname());
				} else {
					showToast("");
				}

				break;

			// Tapping the greet or chat control: requires login, debounces, then chooses between
			// sending a greeting and opening a chat.
			case 34: // 点击招呼

				if (!isLoggedIn()) {
					NearbyActivity.this.goToLogin();
					return;
				}

				long clickTime = System.currentTimeMillis();
				// Taps within 1500 ms of the last accepted tap are dropped; a second tap 800 ms
				// after the first does nothing.
				if ((clickTime - lastClickTime) <= 1500) { // 快速连续点击，忽略之
					return;
				}

				lastClickTime = clickTime;
				NearbyActivity.this.selectedItem = (UserInfo2) msg.obj;
				clickedPosition = msg.arg1;
				contactState = ImMessageUtils.getRelationMap(selectedItem.getUserNo() + "");
				// 判断招呼还是聊天
				String state = "";
				if (contactState != null) {
					state = (String) contactState.get("contact_state");

					if (TextUtils.isEmpty(state)) {
						state = "";
					}
				}

				String access = String.valueOf(selectedItem.getHelloStatus());
				// Greets only when the stored relation state and the item's hello status are both
				// "0"; any other pair opens the chat instead.
				if (state.equals("0") && access.equals("0")) {// 点击的招呼
					AnalyticsEvents.track31();
					requestSayHelloInfo(selectedItem);
				} else {// 点击的聊天
					if (RongIM.getInstance() != null) {
						RongIM.getInstance().startPrivateChat(getSelf(), selectedItem.getUserNo() + "", selectedItem.getNickname());
					} else {
						showToast("");
					}
				}

				break;

			// Opening a home page first resets both operation flags and saves the row position, so
			// onResume after returning patches only if another screen sets a flag.
			case 35:// 跳转到个人主页

				if (!isLoggedIn()) {
					NearbyActivity.this.goToLogin();
					return;
				}

				selectedItem = (UserInfo2) msg.obj;

				int listPosition = msg.arg1;

				PrefUtils.putBoolean("fresh_feel_is_say_hello_op", false);
				PrefUtils.putBoolean("fresh_feel_click_agree_date_op", false);
				PrefUtils.putString("fresh_feel_click_list_position", listPosition + "");

				Intent intent = new Intent();

				PrefUtils.putString("personaldetail_tu_id", selectedItem.getUserNo() + "");
				// The user's own entry opens MeHomeActivity; anyone else's stores their id for
				// OthersHomeActivity.
				if (selectedItem.getUserNo().longValue() == MyApplication.loginUser.getUserNo().longValue()) { // 自己的个人信息

					intent.setClass(getSelf(), MeHomeActivity.class);

					NearbyActivity.this.startActivity(intent);
				} else {
					PrefUtils.putLong("othersHome_userId", selectedItem.getUserNo().longValue());
					intent.setClass(getSelf(), OthersHomeActivity.class);
					NearbyActivity.this.startActivity(intent);
				}

				break;

			// Opens the full detail page for the loaded appointmentDetail, passing the date id,
			// the sponsor id and a page tag through prefs.
			case 456:// 跳转到约会详情界面
				Intent detailIntent = new Intent();
				detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				detailIntent.setClass(NearbyActivity.this, DetailTestActivitiy.class);
				PrefUtils.putLong("appointmentID", appointmentDetail.getDateId());
				PrefUtils.putLong("issueID", appointmentDetail.getSponsor().getUserNo().longValue());
				PrefUtils.putString("pageTag", "MeetList");
				startActivity(detailIntent);
				break;

			// Requires login, then runs the reply checks in handleAppointmentClick against the
			// detail loaded by case 32.
			case 789:// 点击应约按钮
				if (!isLoggedIn()) {
					NearbyActivity.this.goToLogin();
					return;
				}
				AnalyticsEvents.trackFreshType(1);
				handleAppointmentClick();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The progress tag matches the request tag, and request code 118 routes the result to the
	 * greeting branch of onResponse.
	 */
	protected void requestSayHelloInfo(UserInfo2 chatInfoItem) {
		showCustomProgress("obtain_sayHello_info");
		ApiRequests.sayHello(chatInfoItem.getUserNo() + "", chatInfoItem.getSex() + "", 1).send(getSelf(), 118, "obtain_sayHello_info");
	}

	private boolean firstCreate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.loginUser == null) {
			// 未登录时先去登录，登录后再回到本界面
			Navigator.toLogin(getSelf(), NearbyActivity.class);
			finish();
		} else {
			firstCreate = false;
			setContentView(R.layout.yh_nearby_main);
			initAnimations();
			initDefaultSex();
			initViews();
			initFragments();
			initViewPager();
			initCursor();
		}
	}

	/**
	 * Sets the default filter to the opposite of the logged-in user's sex: 0 becomes 1, 1 becomes
	 * 0, and any other value becomes 2 (all). For example, a user with sex 1 starts with "0"
	 * checked, which is the woman radio. A value is filled only if the field is still empty.
	 */
	private void initDefaultSex() {
		Integer relation = MyApplication.loginUser == null? 2 :MyApplication.loginUser.getSex().intValue();
		Integer defaultSex;
		if (relation!=null && relation == 0) {
			defaultSex = 1;
		}else if (relation!=null && relation == 1) {
			defaultSex = 0;
		}else {
			defaultSex = 2;
		}
		if(TextUtils.isEmpty(nearbySex)){
			nearbySex = defaultSex + "";
			PrefUtils.putString("sexNearby", defaultSex+"");
		}
		if (TextUtils.isEmpty(newSex)) {
			newSex = defaultSex + "";
			PrefUtils.putString("", defaultSex+"");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		String sayHelloOpId="fresh_feel_is_say_hello_op";
		boolean isOperaBelong = PrefUtils.getBooleanOrDefault(sayHelloOpId, false);

		String agreeContactOpId="fresh_feel_click_agree_date_op";
		boolean isAgreeContact = PrefUtils.getBooleanOrDefault(agreeContactOpId, false);
		if(isAgreeContact){
			if(!newMode){
				handler.obtainMessage(28, "agree").sendToTarget();
			}else{
				handler.obtainMessage(29, "agree").sendToTarget();
			}
		}else if (isOperaBelong) {
			if(!newMode){
				handler.obtainMessage(28, "sayhello").sendToTarget();
			}else{
				handler.obtainMessage(29, "sayhello").sendToTarget();
			}
		}
	}

	@Override
	protected void onStart() {
		boolean isFirstLaunchApp = PrefUtils.getBooleanOrDefault("fresh_isFirstLaunch", true);
		if (isFirstLaunchApp) {
			showGuidance();
			changeIcon.setImageResource(R.drawable.icon_line_layout);
		}
		super.onStart();
	}

	@Override
	public void onResponse(HttpResponse response, int curApi) {

		JSONObject json = response.getJson();
		switch (curApi) {

		// After a successful greeting, it saves the flag and row position, posts 28 or 29 at once
		// to mark the row as greeted, and sends the greeting chat message built from the config in
		// the response.
		case 118:// 招呼数据
			dismissProgress();

			int status=json.optInt("");
			if (status == 0) {
				showToast("");
				PrefUtils.putBoolean("fresh_feel_is_say_hello_op", true);
				PrefUtils.putString("fresh_feel_click_list_position", clickedPosition+"");
				handler.obtainMessage(newMode ? 29 : 28, "sayhello").sendToTarget();
				sendSayHelloMessage(JsonParser.parseHelloConfig(response.getJson()));
			}else {
				showToast(json.optString("msg"));
			}

			break;
		// Parses the detail. If the sponsor is the logged-in user, the dialog already opened by
		// case 32 is left unfilled.
		case 222: // 获取约会详情
			dismissProgress();

			int status2 = json.optInt("");
			if (status2 == 0) {
				appointmentDetail = JsonParser.parseDateDetail(response.getJson());
				appointmentDetail.getRecordId().longValue();
				if (isLoggedIn() && appointmentDetail.getSponsor().getUserNo().longValue() == MyApplication.getLoginUserId().longValue()) {// 自己发布的约会不弹出详情
				} else {
					showAppointment(appointmentDetail);
				}
			} else {
				showToast(response.getString("msg"));
			}

			break;
		// After a successful reply, non-VIP users have today's reply count increased locally and
		// the returned coin and fcoin values are stored. An IM text with reply metadata goes to
		// the sponsor, any paid-reply mark for this date is cleared, and the detail page opens.
		case 401:// 应约
			dismissProgress();
			int status1= json.optInt("");
			if (status1 == 0) {
				if(!MyApplication.isVipUser()){
					MyApplication.userBundle.setTodayReplyCount(MyApplication.userBundle.getTodayReplyCount() + 1);
					LogUtil.logError("xxx", "今天已应约次数             " + MyApplication.userBundle.getTodayReplyCount());
				}
				MyApplication.updateLocation(json.optDouble("coin"), json.optDouble("fcoin"));
				AnalyticsEvents.trackReplyMode(0);

				String replyDesc = ReplyUtils.buildReplyExtra("addreply", appointmentDetail.getDateId(),
						Long.parseLong(json.optString("reply_id")), MyApplication.loginUser.getUserNo().longValue(), "");
				ImMessageUtils.sendTextMessage("我对你发起的约会很感兴趣，可以让我陪你一起去吗~\n\n查看约会",
						appointmentDetail.getSponsor().getUserNo() + "", replyDesc, null, 0);

				if (TextUtils.equals(replyFlag, "yes")) {
					PrefUtils.putString("charge_reply_date_success" + appointmentDetail.getDateId(), null);
				}

				PrefUtils.putLong("appointmentID", appointmentDetail.getDateId());
				PrefUtils.putString("pageTag", "");
				this.startPage(DetailTestActivitiy.class);
				showToast("应约成功，您还可以追加礼物增加诚意哦！");
			} else {
				showToast(json.optString("msg"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the greeting as a private RongIM text, using the config subtitle as the body and the
	 * config title as the extra. A pref entry keyed by both user numbers records that a greeting
	 * was started. On success it creates or updates the local relation entry, defaulting next_step
	 * to "2", online state to "3" and sex to "2" when the values are missing. The error callback
	 * does nothing.
	 */
	protected void sendSayHelloMessage(ConfigItem sayHelloInfo) {

		// 招呼配置项
		final Integer countPerDayInt = sayHelloInfo.getCount();

		// 临时存放曾经发起过招呼的ID
		PrefUtils.putString("jm_message_extra_cache_" + MyApplication.loginUser.getUserNo().longValue() + selectedItem.getUserNo().longValue(), "jm_say_hello_message_extra" + MyApplication.getLoginUserId().longValue()
				+ selectedItem.getUserNo().longValue());
		 TextMessage textMessage  = TextMessage.obtain(sayHelloInfo.getSubtitle());
		 textMessage.setExtra(sayHelloInfo.getTitle());

		if (RongIM.getInstance() != null) {
		 RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE,selectedItem.getUserNo()+"",textMessage, null, null,new RongIMClient.SendMessageCallback() {

				@Override
				public void onSuccess(Integer messageId) {
					contactState = ImMessageUtils.getRelationMap(selectedItem.getUserNo() + "");

			    	if (contactState == null) {
			    		contactState = new ConcurrentHashMap<String, Object>();
			    		contactState.put("other_user_online", selectedItem.getOnlineState() == null ? "3" : String.valueOf(selectedItem.getOnlineState()));
			    		contactState.put("contact_state", "0");
			    		contactState.put("next_step", countPerDayInt == null ? "2" : String.valueOf(countPerDayInt));
			    		contactState.put("is_active", true);
			    		contactState.put("other_user_sex", selectedItem.getSex() == null ? "2" : String.valueOf(selectedItem.getSex()));
			    		ImMessageUtils.putRelationMap(selectedItem.getUserNo() + "", contactState);
			    	} else {
			    		ImMessageUtils.saveRelationState(selectedItem.getUserNo() + "", null, countPerDayInt == null ? "2" : String.valueOf(countPerDayInt), true, selectedItem.getOnlineState() == null ? "3" : String.valueOf(selectedItem.getOnlineState()),selectedItem.getSex() == null ? "2" : String.valueOf(selectedItem.getSex()), null, null, null);
			    	}
				}

				@Override
				public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
				}
			},null);

		}else{
			showToast("");
		}
	}

	/**
	 * Fills the dialog from the detail. The tag "1" is set on the reply button, a VIP level above
	 * 0 shows the mark, and sex 0 uses the woman drawables while any other value uses the man
	 * drawables.
	 */
	private void showAppointment(Appointment2 appointmentDetail) {

		appointmentDialog.replyButton.setTag("1");
		// 显示约会详细
		appointmentDialog.avatarImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(appointmentDetail.getSponsor().getHeadUrl())));// 用户头像
		appointmentDialog.nicknameText.setText(appointmentDetail.getSponsor().getNickname());// 用户昵称
		if (appointmentDetail.getSponsor().getVipLevel().intValue() > 0) {
			appointmentDialog.ageMark.setVisibility(View.VISIBLE);
		}else {
			appointmentDialog.ageMark.setVisibility(View.GONE);
		}
		if (appointmentDetail.getSponsor().getSex().intValue() == 0) {
			appointmentDialog.sexLayout.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
			appointmentDialog.sexIcon.setImageResource(R.drawable.icon_sex_woman);
		}else{
			appointmentDialog.sexLayout.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
			appointmentDialog.sexIcon.setImageResource(R.drawable.icon_sex_man);
		}

		appointmentDialog.housingText.setText(appointmentDetail.getSponsor().getAge()+"");

		// 距离，米换算为公里
		DecimalFormat df = new DecimalFormat("#0.0");
		String showDis = df.format(appointmentDetail.getSponsor().getDistance().doubleValue() / 1000.0);
		appointmentDialog.distanceText.setText(showDis + "");
		appointmentDialog.remarkText.setText(appointmentDetail.getRemark() + "");
		appointmentDialog.themeText.setText(appointmentDetail.getTheme() + "");

		String UtcTime = appointmentDetail.getDateTime();
		String date = DateUtils.format(UtcTime, "MM月dd日", null);
		// Time types 1 through 5 show only the date, type 0 shows the date plus HH:mm, and any
		// other type leaves the time text unchanged.
		int hour = appointmentDetail.getTimeType();
		if (hour == 1) {
		    appointmentDialog.timeText.setText(date + "");
		}else if (hour == 2) {
			appointmentDialog.timeText.setText(date + "");
		}else if (hour == 3) {
			appointmentDialog.timeText.setText(date + "");
		}else if (hour == 4) {
			appointmentDialog.timeText.setText(date + "");
		}else if (hour == 5) {
			appointmentDialog.timeText.setText(date + "");
		}else if (hour == 0) {
			UtcTime = appointmentDetail.getDateTime();
			String time = DateUtils.format(UtcTime, "MM月dd日", "HH:mm");
			appointmentDialog.timeText.setText(time);
		}

		appointmentDialog.addressText.setText(appointmentDetail.getAddress() + "");

		// A date already replied to (isReply 1) gets the disabled background and an unclickable
		// button; otherwise the button is enabled.
		if (appointmentDetail.getIsReply().intValue() == 1) {
			appointmentDialog.replyButton.setBackgroundResource(R.drawable.nearby_btn_is_bg);
			appointmentDialog.replyButton.setClickable(false);
			appointmentDialog.replyButton.setText("");
		} else {
			appointmentDialog.replyButton.setBackgroundResource(R.drawable.nearby_btn_bg);
			appointmentDialog.replyButton.setClickable(true);
			appointmentDialog.replyButton.setText("");
		}
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用 super，不保存实例状态
    }
	/**
	 * Any touch on the overlay hides it, stores the first-launch flag as false, and returns true
	 * so the touch does not reach the views underneath.
	 */
	private void showGuidance() {
		guidanceLayout = (RelativeLayout) findViewById(R.id.fresh_guidance_rl);
		guidanceLayout.setVisibility(View.VISIBLE);
		guidanceLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				guidanceLayout.setVisibility(View.GONE);
				PrefUtils.putBoolean("fresh_isFirstLaunch", false);
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		boolean isFirstLaunchApp = PrefUtils.getBooleanOrDefault("fresh_isFirstLaunch", true);
		if (isFirstLaunchApp) {
			PrefUtils.putBoolean("fresh_isFirstLaunch", false);
		}
		super.onDestroy();
	}

	/**
	 * changeLayout's tag holds the layout mode as a Boolean: true means grid and false means list.
	 * It defaults to true when nothing is saved, and buildListAdapter, initViewPager and
	 * savePageDisplay all read it.
	 */
	void initViews() {
		// 标题布局
		returnLayout = (LinearLayout) findViewById(R.id.nearby_top_return_ll);
		returnLayout.setOnClickListener(clickListener);
		selectImgLayout = (RelativeLayout) findViewById(R.id.nearby_select_img_rl);
		selectOkLayout = (RelativeLayout) findViewById(R.id.nearby_select_ok_rl);
		changeLayout = (RelativeLayout) findViewById(R.id.nearby_change_rl);
		changeIcon = (ImageView) findViewById(R.id.nearby_change_icon);
		if (PrefUtils.getBoolean("fresh_page_display")) {
			changeIcon.setImageResource(R.drawable.icon_line_layout);
		} else {
			changeIcon.setImageResource(R.drawable.icon_list_layout);
		}
		changeLayout.setTag(PrefUtils.getBooleanOrDefault("fresh_page_display", true));
		selectImgLayout.setOnClickListener(clickListener);
		selectOkLayout.setOnClickListener(clickListener);

		floatLayout = (LinearLayout) findViewById(R.id.nearby_float_ll);
		floatLayout.setVisibility(View.GONE);

		nearbyTabLayout = (LinearLayout) findViewById(R.id.nearby_nearby_ll);
		nearbyTabLayout.setOnClickListener(clickListener);
		nearbyText = (TextView) findViewById(R.id.nearby_nearby_text);
		// The initial tab colours mark page 0 as selected, matching newMode starting as false.
		nearbyText.setTextColor(getResources().getColor(R.color.subject_color));
		newTabLayout = (LinearLayout) findViewById(R.id.nearby_new_ll);
		newTabLayout.setOnClickListener(clickListener);
		newText = (TextView) findViewById(R.id.nearby_new_text);
		newText.setTextColor(Color.parseColor("#fafafa"));

		viewPager = (ViewPager) findViewById(R.id.nearby_viewpager);
		cursor = (ImageView) findViewById(R.id.cursor);

		floatInsideLayout = (LinearLayout) findViewById(R.id.nearby_float_inside_ll);
		sexRadioGroup = (RadioGroup) findViewById(R.id.nearby_sex_radioGroup);
		sexAllRadio = (RadioButton) findViewById(R.id.nearby_sex_all);
		sexManRadio = (RadioButton) findViewById(R.id.nearby_sex_man);
		sexWomanRadio = (RadioButton) findViewById(R.id.nearby_sex_woman);
		updateSexRadio();
		floatBottomText = (TextView) findViewById(R.id.nearby_float_bottom);
		floatBottomText.setOnClickListener(clickListener);

		// Toggling flips the tag and gives both fragments new adapters over the same caches and
		// keys. Grid mode uses the page margin and list mode uses a margin of 0.
		changeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((Boolean) changeLayout.getTag()) {
					changeLayout.setTag(false);
					changeIcon.setImageResource(R.drawable.icon_list_layout);
					nearbyFragment.setAdapter(buildListAdapter(nearbyItems, nearbyKey));
					newFragment.setAdapter(buildListAdapter(newItems, newKey));
					viewPager.setPageMargin(0);
				} else {
					changeLayout.setTag(true);
					changeIcon.setImageResource(R.drawable.icon_line_layout);
					nearbyFragment.setAdapter(new NearbyGridAdapter(getSelf(), nearbyItems, nearbyKey, handler));
					newFragment.setAdapter(new NearbyGridAdapter(getSelf(), newItems, newKey, handler));
					viewPager.setPageMargin(pageMargin);
				}
			}
		});
	}

	/**
	 * Both fragments get adapters from buildListAdapter, so their first layout follows the saved
	 * mode. Index 0 is nearby and index 1 is newest, matching the page indices that set newMode.
	 */
	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		nearbyFragment = new NearbyFragment(buildListAdapter(nearbyItems, nearbyKey), nearbyKey);
		newFragment = new NearbyAllFragment(buildListAdapter(newItems, newKey), newKey);
		fragments.add(nearbyFragment);
		fragments.add(newFragment);
	}

	/**
	 * The pager adapter returns the fragments built in initFragments and never creates new ones.
	 */
	private void initViewPager() {
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		if ((Boolean) changeLayout.getTag()) {
			viewPager.setPageMargin(pageMargin);
		} else {
			viewPager.setPageMargin(0);
		}
		viewPager.setCurrentItem(0);

	}

	/**
	 * The cursor width is set to the same 70 dp as cursorWidth, so one page step moves the cursor
	 * exactly its own width.
	 */
	private void initCursor() {
		cursor.getLayoutParams().width = MyApplication.deviceInfo.dpToPx(70);
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		cursor.setImageMatrix(matrix);
	}

	// 页卡切换监听
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = new TranslateAnimation(cursorWidth * currentPage, cursorWidth * arg0, 0, 0);
			currentPage = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			switch (arg0) {
			case 0:
				if (onNewTab) {
					nearbyText.setTextColor(getResources().getColor(R.color.subject_color));
					newText.setTextColor(Color.parseColor("#fafafa"));
					nearbyTabLayout.setBackgroundResource(R.drawable.top_tab_bg_left);
					newTabLayout.setBackgroundResource(R.color.subject_color);
					newMode = false;
					updateSexRadio();
					onNewTab = false;
				} else {
					long now = System.currentTimeMillis();
					if (Math.abs(now - lastPageChangeTime) > 500) {
						lastPageChangeTime = now;
						if (nearbyFragment != null) {
							nearbyFragment.bindViews();
						}
					}
				}
				break;
			case 1:
				if (!onNewTab) {
					nearbyText.setTextColor(Color.parseColor("#fafafa"));
					newText.setTextColor(getResources().getColor(R.color.subject_color));
					newTabLayout.setBackgroundResource(R.drawable.top_tab_bg_right);
					nearbyTabLayout.setBackgroundResource(R.color.subject_color);
					newMode = true;
					updateSexRadio();
					onNewTab = true;
				} else {
					long now = System.currentTimeMillis();
					if (Math.abs(now - lastPageChangeTime) > 500) {
						lastPageChangeTime = now;
						if (newFragment != null) {
							newFragment.bindViews();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
		// 用户点击物理回退按键时调用
		savePageDisplay();
		return super.onKeyDownDefault(keyCode, event);
	}

	/**
	 * List mode gets an adapter built without the handler, while grid mode gets one with it.
	 * changeLayout's tag must already be set by initViews.
	 */
	private BaseListAdapter<UserInfo2> buildListAdapter(ListCache<UserInfo2> items, String key) {
		if (!(Boolean) changeLayout.getTag()) {
			return new NearbyListAdapter(getSelf(), items, key);
		} else {
			return new NearbyGridAdapter(getSelf(), items, key, handler);
		}
	}

	/**
	 * Maps the current page's sex value to a radio: "2" checks all, "1" checks man, and any other
	 * value checks woman.
	 */
	public void updateSexRadio() {
		if (!newMode) {
			if (TextUtils.equals(nearbySex, "2")) {
				sexAllRadio.setChecked(true);
			} else if (TextUtils.equals(nearbySex, "1")) {
				sexManRadio.setChecked(true);
			} else {
				sexWomanRadio.setChecked(true);
			}
		} else {
			if (TextUtils.equals(newSex, "2")) {
				sexAllRadio.setChecked(true);
			} else if (TextUtils.equals(newSex, "1")) {
				sexManRadio.setChecked(true);
			} else {
				sexWomanRadio.setChecked(true);
			}
		}
	}

	/**
	 * Persists the layout mode that initViews reads on the next visit.
	 */
	protected void savePageDisplay() {
		PrefUtils.putBoolean("fresh_page_display", (Boolean) changeLayout.getTag());
	}

	public void saveNearbySex() {
		readNearbySex();
	}

	/**
	 * Reads the checked radio into nearbySex, but only while page 0 is active; an unrecognised id,
	 * such as when no radio is checked, leaves the value unchanged.
	 */
	private void readNearbySex() {
		if (!newMode) {
			switch (sexRadioGroup.getCheckedRadioButtonId()) {
			case R.id.nearby_sex_all:
				nearbySex = "2";
				break;
			case R.id.nearby_sex_man:
				nearbySex = "1";
				break;
			case R.id.nearby_sex_woman:
				nearbySex = "0";
				break;
			default:
				break;
			}
		}
	}

	public void saveNewSex() {
		readNewSex();
	}

	/**
	 * Same mapping as readNearbySex, applied to newSex and only while page 1 is active.
	 */
	private void readNewSex() {
		if (newMode) {
			switch (sexRadioGroup.getCheckedRadioButtonId()) {
			case R.id.nearby_sex_all:
				newSex = "2";
				break;
			case R.id.nearby_sex_man:
				newSex = "1";
				break;
			case R.id.nearby_sex_woman:
				newSex = "0";
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && floatShowing) {
			dismissFloat(floatInsideLayout);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Handles the header buttons: return closes the panel if it is open and otherwise saves the
	 * layout and finishes; the tabs change the page; confirm saves the current page's sex to prefs
	 * and refreshes that page with message 30 or 31.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nearby_top_return_ll:
				if (floatShowing) {
					dismissFloat(floatInsideLayout);
				} else {
					savePageDisplay();
					NearbyActivity.this.finish();
				}
				break;
			case R.id.nearby_nearby_ll:
				viewPager.setCurrentItem(0);
				break;
			case R.id.nearby_new_ll:
				viewPager.setCurrentItem(1);
				break;
			case R.id.nearby_select_img_rl:
				showFloat(floatInsideLayout);
				// The invalidate is posted after 200 ms, which matches the length of the show
				// animation.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						floatLayout.invalidate();
					}
				}, 200);
				break;
			case R.id.nearby_select_ok_rl:
				dismissFloat(floatInsideLayout);
				if (!newMode) {
					saveNearbySex();
					PrefUtils.putString("sexNearby", nearbySex);
					handler.obtainMessage(30).sendToTarget();
				} else {
					saveNewSex();
					PrefUtils.putString("", newSex);
					handler.obtainMessage(31).sendToTarget();
				}
				break;
			case R.id.nearby_float_bottom:
				dismissFloat(floatInsideLayout);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Marks the panel open, swaps the header buttons so confirm replaces the filter icon, then
	 * slides the panel in from above.
	 */
	void showFloat(View contentV) {
		floatShowing = true;
		selectOkLayout.setVisibility(View.VISIBLE);
		selectImgLayout.setVisibility(View.GONE);
		floatLayout.setVisibility(View.VISIBLE);
		contentV.startAnimation(showAnimation);
	}

	/**
	 * The panel is hidden by hideAnimation's end listener, not here, so the slide-out stays
	 * visible.
	 */
	public void dismissFloat(View contentV) {
		floatShowing = false;
		selectImgLayout.setVisibility(View.VISIBLE);
		selectOkLayout.setVisibility(View.GONE);
		contentV.startAnimation(hideAnimation);
	}

	void initAnimations() {
		// The show animation moves from one parent height above to its place in 200 ms; the hide
		// animation reverses that in 150 ms and hides floatLayout when it ends.
		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		showAnimation.setDuration(200);
		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
		hideAnimation.setDuration(150);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				floatLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 判断用户是否已经登录
	 * @return
	 */
	private boolean isLoggedIn() {
		return MyApplication.loginUser != null;
	}

	private void goToLogin(){
		Navigator.startActivity(getSelf(), LoginActivity.class);
	}

	/**
	 * 点击了应约按钮
	 */
	private void handleAppointmentClick() {
		int status = appointmentDetail.getByCar();
		int source = appointmentDetail.getDeleteFlag();

		if (appointmentDetail.getSponsor().getUserNo().longValue() == MyApplication.getLoginUserId().longValue()) {
			showToast("不能应约自己");
		} else if (source == 1) {
			showToast("约会已删除,请刷新列表");
		} else {
			switch (status) {
			case 0:// 可以应约
				if (appointmentDetail.getIsReply().intValue() == 0) {
					proceedReply();
					break;
				}
				if (appointmentDetail.getIsReply().intValue() == 1) {
					showToast("已应约过此次约会，不能再次应约");
				}
				break;
			case 1:
				showToast("主人已成功应约");
				break;
			case 2:
				showToast("");
				break;
			case 3:
				showToast("");
				break;
			case 4:
			case 5:
			case 6:
				showToast("抱歉，约会已取消");
				break;
			default:
				break;
			}
		}
	}

	// 应约：会员或免费约会直接应约，否则跳转开通会员
	protected void proceedReply() {
		// Stores the theme, sponsor id and date id in prefs for later screens. VIP users reply at
		// once, and non-VIP users do too when the price is 0 or this date is marked "yes".
		// Otherwise VipActivity opens with this class as the return target and the sponsor id.
		Double price = appointmentDetail.getPrice();
		PrefUtils.putString("ReplyDate_theme", appointmentDetail.getTheme());
		PrefUtils.putLong("sponsor_user_id", appointmentDetail.getSponsor().getUserNo().longValue());
		PrefUtils.putLong("ReplyDate_dateId", appointmentDetail.getDateId());

		int dailyReplyLimit = MyApplication.userBundle.getReplyDateLimit();
		LogUtil.logError("xxx", "" + MyApplication.userBundle.getTodayReplyCount() + "" + dailyReplyLimit);
		replyFlag = PrefUtils.getString("charge_reply_date_success" + appointmentDetail.getDateId());
		if (MyApplication.isVipUser()) {
			sendReplyRequest();
		} else if (price == 0 || TextUtils.equals(replyFlag, "yes")) {
			sendReplyRequest();
		} else {
			startPageWithExtras(VipActivity.class, "jump_class_after_openvip_success", NearbyActivity.class, "because_who_user_id", appointmentDetail.getSponsor().getUserNo().longValue()+"");
		}
	}

	private void sendReplyRequest() {
		// Request code 401 routes the result to the reply branch of onResponse, which dismisses
		// the "addReply" progress.
		showCustomProgress("addReply");
		ApiRequests.addDateReply(Long.valueOf(appointmentDetail.getDateId()), null, null, null, 0L, 0).send(getSelf(), 401, "addReply");
	}

}
