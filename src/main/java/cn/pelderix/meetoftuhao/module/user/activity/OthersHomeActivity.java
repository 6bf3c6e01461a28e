/*
 * Shows another user's profile page and the actions a logged-in viewer can take on it. onCreate
 * either redirects (to login, or to the viewer's own page) or builds the views and requests the
 * profile as request 111. onResponse routes each server reply by its request id; the profile load
 * replaces homeInfo and userProfile, and refreshView then repaints every section from them. The
 * shared click listener opens child pages, passing the owner's number through PrefUtils keys or
 * intent extras, or sends follow, block, report, greeting and agree-date requests. HomeHandler and
 * onRestart share MyApplication.userSettings and giftList so that gifts bought in the mall are
 * added to this profile's gift data.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.db.UserInfoDao;
import cn.pelderix.meetoftuhao.model.ConfigItem;
import cn.pelderix.meetoftuhao.model.HomeInfo;
import cn.pelderix.meetoftuhao.model.PhotoItem;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.PublishDateActivity;
import cn.pelderix.meetoftuhao.module.date.view.DeductionDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallSearchActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.user.adapter.DetailGridWithMessageAdapter;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import cn.pelderix.meetoftuhao.utils.ImMessageUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import com.umeng.analytics.MobclickAgent;

import frame.image.ImageLoader2;
import frame.net.http.HttpResponse;
import frame.util.Cache;
import frame.util.PrefUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人资料
 */
public class OthersHomeActivity extends OtherHomeActivity {
	private TextView themeTx;
	private TextView datetimeTx;
	private TextView addressTx;
	private TextView dateTypeTx;
	private TextView payTypeTx;
	private TextView dateNoTx;
	private TextView giftNoTx;
	private TextView situationContentTx;
	private TextView situationTimeTx;
	private TextView detailTx, chatTx, distanceTx, timeTx;
	/**
	 * needRefresh only decides whether an analytics event fires after a date is agreed.
	 * sayHelloSent becomes true once a greeting message is sent, and onResume then turns the chat
	 * button into private chat.
	 */
	private boolean needRefresh = true, sayHelloSent;
	private TextView addIdolTx;
	private TextView fansNoTx;
	private TextView followsNoTx;
	private TextView locCityTx;
	private TextView wantThemTx;
	private TextView wantAddressTx;

	private ImageView gift1Img;
	private ImageView gift2Img;
	private ImageView gift3Img;
	private ImageView situationImg;
	private ImageView wantGoImg;
	private ImageView pic1Img, pic2Img, pic3Img, playPic1Img, playPic2Img, playPic3Img, addIdolImg;
	private ImageView chatImg;
	private GridView gridView;
	private DetailGridWithMessageAdapter gridAdapter;

	/**
	 * Starts as an empty HomeInfo so refreshView and the click handlers can run before request 111
	 * returns; its fields stay null until then, which is why so many branches test them for null.
	 */
	private HomeInfo homeInfo = new HomeInfo();
	/**
	 * Null until request 111 succeeds; handlers that need the owner's nickname, sex or counts test
	 * it first and show a refresh toast instead.
	 */
	private UserInfo2 userProfile;
	private int userSex;
	/**
	 * The profile owner's number, read from the "othersHome_userId" preference in onCreate. Most
	 * click handlers unbox it with longValue, so it must be non-null once the page is built.
	 */
	private Long userId;

	private LinearLayout topLayout;
	private LinearLayout pictureWallLayout2;
	private LinearLayout detailLayout;
	private LinearLayout dynamicLayout;
	private LinearLayout chatLayout, datePtLayout, giftPtLayout;
	private LinearLayout fansFollowsLayout, fansLayout, followsLayout, addIdolLayout;
	private LinearLayout wantGoLayout;
	private RelativeLayout agreeAmRl, dateDetailRl, dateRl, giftRl;

	private int gridHeight;

	/**
	 * Relation data for the owner, fetched from ImMessageUtils after an IM message is sent and
	 * either updated or replaced with a new map.
	 */
	private ConcurrentHashMap<String, Object> chatInfo;
	private DeductionDialog deductionDialog;
	/**
	 * Coin amounts for the date deduction dialog: totalCoin is the full date price, deductibleCoin
	 * the part that may be deducted, deductedCoin what the checkbox applies (0 or deductibleCoin),
	 * and payCoin what is left to pay.
	 */
	private long deductibleCoin, deductedCoin, totalCoin, payCoin;
	private LinearLayout othersLayout, agreeAmMainLayout;
	private Cache<ConcurrentHashMap<String, Object>> dataStore = new Cache<ConcurrentHashMap<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The login check comes first because everything below reads MyApplication.loginUser;
		// without a logged-in user the page hands this class to the login navigator and closes.
		if (MyApplication.loginUser == null) {
			Navigator.toLogin(getSelf(), OthersHomeActivity.class);
			this.finish();
		} else {
			userId = PrefUtils.getLong("othersHome_userId");
			// Viewing one's own number redirects to MeHomeActivity. A null userId skips this check
			// and continues into the normal page.
			if (userId != null && MyApplication.loginUser.getUserNo().longValue() == userId.longValue()) {
				startPage(MeHomeActivity.class);
				this.finish();
			} else {
				// The handler is created before initViews because initViews passes it into
				// DetailGridWithMessageAdapter, which can post messages 33 and 34 back to
				// HomeHandler.
				handler = new HomeHandler();
				initPagerAndPictureWall();
				initViews();
				// The progress key matches the request tag, so the spinner belongs to this
				// request; refreshView then draws the empty homeInfo as placeholders until the
				// reply arrives.
				showCustomProgress("others_home_" + MyApplication.getLoginUserId());
				ApiRequests.viewUserInfo(userId).send(getSelf(), 111,
						"others_home_" + MyApplication.getLoginUserId());
				refreshView();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(getSelf(), "yonghu_zhuye_01");
		// A greeting sent during this visit is shown by setting greetState to 0 locally, so the
		// button switches to private chat without reloading the profile.
		if (sayHelloSent && userProfile != null) {
			userProfile.setGreetState(0);
			updateChatButton();
		}
		// When returning with the dialog still open, the amounts are recomputed so the pay or
		// recharge choice follows the current coin balance of MyApplication.loginUser.
		if (deductionDialog != null && deductionDialog.isShowing()) {
			refreshDateDeduction();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Gifts bought in the mall are merged in only for this profile. HomeHandler sets
		// userSettings and a fresh giftList before opening the mall, and the target's
		// number must equal userId so that gifts sent to someone else are not counted here.
		if (homeInfo != null && MyApplication.giftList != null && MyApplication.giftList.size() > 0
				&& MyApplication.userSettings != null && userId != null
				&& userId.longValue() == MyApplication.userSettings.getUserNo().longValue()) {
			// Mall gifts come first, newest first, because giftList is walked from its end; the
			// existing gift images follow. Example: giftList [A, B] and existing images [X] give
			// [B, A, X].
			List<String> tempList = new ArrayList<String>();
			for (int i = 0; i < MyApplication.giftList.size(); i++) {
				tempList.add(MyApplication.giftList.get(MyApplication.giftList.size() - 1 - i).getImageUrl());
			}
			if (homeInfo.getGiftImages() != null && homeInfo.getGiftImages().length > 0) {
				for (int i = 0; i < homeInfo.getGiftImages().length; i++) {
					tempList.add(homeInfo.getGiftImages()[i]);
				}
			}
			String[] gifts = new String[tempList.size()];
			for (int i = 0; i < tempList.size(); i++) {
				gifts[i] = tempList.get(i);
			}
			homeInfo.setPictures(gifts);
			// The gift count rises by the number of newly bought gifts, e.g. 5 existing plus 2
			// bought gives 7; getGiftCount must be non-null here because it is unboxed.
			homeInfo.setGiftCount(homeInfo.getGiftCount() + MyApplication.giftList.size());
			// Clearing the target and starting a new list means a later restart cannot merge the
			// same gifts a second time.
			MyApplication.userSettings = null;
			MyApplication.giftList = new Vector<>();
			refreshView();
		}
	}

	/**
	 * Looks up every view the page updates and points each tappable section at the shared
	 * clickListener, which tells them apart by view id.
	 */
	private void initViews() {
		agreeAmMainLayout = (LinearLayout) findViewById(R.id.yh_others_personal_buttom_agreeAm_main_ll);
		agreeAmRl = (RelativeLayout) findViewById(R.id.yh_others_personal_buttom_agreeAm_rl);
		dateDetailRl = (RelativeLayout) findViewById(R.id.yh_others_personal_buttom_date_detail_rl);
		agreeAmRl.setOnClickListener(clickListener);
		dateDetailRl.setOnClickListener(clickListener);
		othersLayout = (LinearLayout) findViewById(R.id.ll_personal_others);
		wantGoLayout = (LinearLayout) findViewById(R.id.user_othershome_wantgo_ll);
		wantGoLayout.setOnClickListener(clickListener);
		wantGoImg = (ImageView) findViewById(R.id.user_othershome_wantgo_img);
		wantThemTx = (TextView) findViewById(R.id.user_othershome_wantthem_tx);
		wantAddressTx = (TextView) findViewById(R.id.user_othershome_wantaddres_tx);
		locCityTx = (TextView) findViewById(R.id.user_otherhome_loc_city_tx);
		topLayout = (LinearLayout) findViewById(R.id.user_othershome_top_ly);
		topLayout.setOnClickListener(clickListener);
		fansNoTx = (TextView) findViewById(R.id.user_othershome_fans_no_tx);
		followsNoTx = (TextView) findViewById(R.id.user_othershome_follows_no_tx);
		addIdolLayout = (LinearLayout) findViewById(R.id.user_otherhome_addidol_ly);
		addIdolLayout.setOnClickListener(clickListener);
		addIdolTx = (TextView) findViewById(R.id.user_otherhome_addidol_tx);
		addIdolImg = (ImageView) findViewById(R.id.user_otherhome_addidol_img);
		fansFollowsLayout = (LinearLayout) findViewById(R.id.user_othershome_fansfollows_ly);
		fansLayout = (LinearLayout) findViewById(R.id.user_othershome_fans_ly);
		followsLayout = (LinearLayout) findViewById(R.id.user_othershome_follows_ly);
		fansLayout.setOnClickListener(clickListener);
		followsLayout.setOnClickListener(clickListener);

		distanceTx = (TextView) findViewById(R.id.user_othershome_distance_tx);
		timeTx = (TextView) findViewById(R.id.user_othershome_time_tx);
		giftRl = (RelativeLayout) findViewById(R.id.yh_personal_otherhome_gift_rl);
		giftRl.setOnClickListener(clickListener);
		pictureWallLayout2 = (LinearLayout) findViewById(R.id.personal_otherhome_picturewall_ll);
		pictureWallLayout2.setOnClickListener(clickListener);
		detailLayout = (LinearLayout) findViewById(R.id.yh_user_othershome_detail_ly);
		detailLayout.setOnClickListener(clickListener);
		dateRl = (RelativeLayout) findViewById(R.id.user_othershome_date_rl);
		dateRl.setOnClickListener(clickListener);
		dynamicLayout = (LinearLayout) findViewById(R.id.user_othershome_dynamic_ly);
		dynamicLayout.setOnClickListener(clickListener);

		// 约会详情
		themeTx = (TextView) findViewById(R.id.user_othershome_theme_tx);
		datetimeTx = (TextView) findViewById(R.id.user_othershome_datetime_tx);
		addressTx = (TextView) findViewById(R.id.user_othershome_address_tx);
		dateTypeTx = (TextView) findViewById(R.id.user_othershome_dateTtype_tx);
		payTypeTx = (TextView) findViewById(R.id.user_othershome_paytype_tx);
		dateNoTx = (TextView) findViewById(R.id.user_othershome_dateno_tx);
		// 礼物
		giftNoTx = (TextView) findViewById(R.id.user_othershome_giftno_tx);
		gift1Img = (ImageView) findViewById(R.id.user_othershome_gift1_img);
		gift2Img = (ImageView) findViewById(R.id.user_othershome_gift2_img);
		gift3Img = (ImageView) findViewById(R.id.user_othershome_gift3_img);
		// 近期动态
		situationImg = (ImageView) findViewById(R.id.user_othershome_situation_img);
		situationContentTx = (TextView) findViewById(R.id.user_othershome_situationcontent_tx);
		situationTimeTx = (TextView) findViewById(R.id.user_othershome_situationtime_tx);
		// 个人信息
		detailTx = (TextView) findViewById(R.id.yh_user_othershome_detail_tx);
		pic1Img = (ImageView) findViewById(R.id.user_othershome_pic_img1);
		pic2Img = (ImageView) findViewById(R.id.user_othershome_pic_img2);
		pic3Img = (ImageView) findViewById(R.id.user_othershome_pic_img3);
		playPic1Img = (ImageView) findViewById(R.id.user_othershome_picplay_img1);
		playPic2Img = (ImageView) findViewById(R.id.user_othershome_picplay_img2);
		playPic3Img = (ImageView) findViewById(R.id.user_othershome_picplay_img3);
		chatLayout = (LinearLayout) findViewById(R.id.yh_user_othershome_chat_ly);
		chatLayout.setOnClickListener(clickListener);
		chatTx = (TextView) findViewById(R.id.yh_user_othershome_chat_tx);
		chatImg = (ImageView) findViewById(R.id.yh_user_othershome_chat_img);

		datePtLayout = (LinearLayout) findViewById(R.id.user_othershome_datept_ly);
		giftPtLayout = (LinearLayout) findViewById(R.id.user_othershome_giftpt_ly);

		gridView = (GridView) findViewById(R.id.gridview);
		// A transparent selector removes the default highlight drawn behind a tapped grid cell.
		gridView.setSelector(new ColorDrawable(0));
		// 两行四列的高度：图片边长按屏宽计算，再加上上下内边距
		int margin = dp2px(this, 60.0F);
		int padding = dp2px(this, 12.0F);
		gridHeight = (getWindowManager().getDefaultDisplay().getWidth() - margin) / 4 * 2 + padding * 2;
		((LinearLayout.LayoutParams) gridView.getLayoutParams()).height = gridHeight;
		// The adapter starts with no data; refreshView fills it later through setGifts with the
		// owner's photo map.
		gridAdapter = new DetailGridWithMessageAdapter(this, null, handler);
		gridView.setAdapter(gridAdapter);
	}

	/**
	 * Builds a new popup on each open, so its label reflects blockStatus at that moment: 0 shows
	 * block, any other value shows unblock. The caller checks that blockStatus is non-null first.
	 */
	private PopupWindow createBlockPopup() {
		View popupMenuView = LayoutInflater.from(getSelf()).inflate(R.layout.yh_user_othershome_pop, null, false);
		final PopupWindow popup = new PopupWindow(popupMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		LinearLayout blockBt = (LinearLayout) popupMenuView.findViewById(R.id.user_othershome_pop_block_ll);
		LinearLayout reportBt = (LinearLayout) popupMenuView.findViewById(R.id.user_othershome_pop_report_ll);
		TextView blockTx = (TextView) popupMenuView.findViewById(R.id.user_othershome_pop_block_tx);
		if (homeInfo.getBlockStatus().intValue() == 0) {
			blockTx.setText("拉黑");
		} else {
			blockTx.setText("取消拉黑");
		}
		// A background drawable lets the focusable popup be dismissed by touching outside it or by
		// the back key on older platform versions.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		blockBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				// blockStatus is read again at tap time; 0 sends a block request (115), anything
				// else an unblock request (116), and onResponse flips the local status on success.
				if (homeInfo.getBlockStatus().intValue() == 0) {
					showCustomProgress("addBlack");
					ApiRequests.blockUser(userId.longValue()).send(getSelf(), 115, "addBlack");
				} else {
					showCustomProgress("cancelBlack");
					ApiRequests.unblockUser(userId.longValue()).send(getSelf(), 116, "cancelBlack");
				}
			}
		});
		reportBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				showCustomProgress("impeach");
				// Reporting keeps no local state; reply 117 only shows a toast.
				ApiRequests.impeach(userId.longValue()).send(getSelf(), 117, "impeach");
			}
		});
		return popup;
	}

	/**
	 * Sends the agree-date request under the "agree_am" progress tag; the caller chooses the
	 * request id, and the click handler uses 119 with null coordinates.
	 */
	protected void agreeAppointment(String poiId, long userId, Double localLongitude, Double localLatitude, int requestId) {
		showCustomProgress("agree_am");
		ApiRequests.agreeDate(poiId, userId, localLongitude, localLatitude).send(getSelf(), requestId, "agree_am");
	}

	/**
	 * Recomputes the dialog from the date price. Example: a price giving totalCoin 100 and
	 * deductibleCoin 20 fills the description with "200" and "20", resets payCoin to 100, then
	 * applies the checkbox tag.
	 */
	private void refreshDateDeduction() {
		deductibleCoin = CommonUtils.getMaxAllowedValue(Double.valueOf(homeInfo.getDatePrice()));
		// totalCoin relies on formatDouble returning a whole number string; parseLong throws
		// NumberFormatException on anything else.
		totalCoin = Long.parseLong(CommonUtils.formatDouble(homeInfo.getDatePrice()));
		deductionDialog.deductibleDescText.setText(CommonUtils.formatString(getSelf(),
				new String[] { "" + deductibleCoin * 10L, "" + deductibleCoin }, R.string.reply_date_deductible_desc));
		payCoin = totalCoin;
		deductionDialog.noVipNumText.setText(CommonUtils.formatString(getSelf(), new String[] { "" + totalCoin },
				R.string.agree_date_novip_num));
		updateDeductionState(deductionDialog.deductionCheckImage.getTag());
	}

	/**
	 * The checkbox image tag holds the state. "selected" charges totalCoin minus deductibleCoin,
	 * "unselected" charges the full price, and any other tag leaves payCoin as it was. Example:
	 * total 100, deductible 20, selected gives payCoin 80 and deductedCoin 20.
	 */
	private void updateDeductionState(Object tag) {
		String state = (String) tag;
		if (TextUtils.equals(state, "unselected")) {
			payCoin = totalCoin;
			deductedCoin = 0L;
			deductionDialog.deductionCheckImage.setImageResource(R.drawable.deduction_box);
			deductionDialog.amountText.setText(payCoin + "金币");
		} else if (TextUtils.equals(state, "selected")) {
			payCoin = totalCoin - deductibleCoin;
			deductedCoin = deductibleCoin;
			deductionDialog.deductionCheckImage.setImageResource(R.drawable.deduction_box_selct);
			deductionDialog.amountText.setText(payCoin + "金币");
		}
		deductionDialog.amountText.setText(payCoin + "金币");
		// 余额足够时直接支付，否则先充值
		if (Long.parseLong(CommonUtils.formatDouble(MyApplication.loginUser.getCoinBalance().doubleValue())) >= payCoin) {
			deductionDialog.rechargeTipLayout.setVisibility(View.GONE);
			deductionDialog.payButton.setText("确认支付");
			deductionDialog.payButton.setTag("pay");
		} else {
			deductionDialog.rechargeTipLayout.setVisibility(View.VISIBLE);
			deductionDialog.payButton.setText("充值支付");
			deductionDialog.payButton.setTag("charge");
		}
	}

	/**
	 * One listener serves every tappable section; each case checks the data it needs and shows a
	 * refresh toast when the profile is not loaded yet.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_othershome_top_ly:
				// blockStatus stays null until request 111 succeeds, so the menu cannot open
				// before the first load.
				if (homeInfo == null || homeInfo.getBlockStatus() == null) {
					showToast("请刷新页面");
				} else {
					PopupWindow popupMenu = createBlockPopup();
					popupMenu.showAsDropDown(topLayout);
				}
				break;
			case R.id.user_othershome_follows_ly:
				if (homeInfo == null || userProfile == null) {
					showToast("请刷新页面");
				} else {
					// The follows page gets the owner's sex as its title string; the fans page
					// below gets the same extras plus isFans set to true.
					startPageWithTitle(OtherFollowsActivity.class, "person_id", userId, "" + userProfile.getSex());
				}
				break;
			case R.id.user_othershome_fans_ly:
				if (homeInfo == null || userProfile == null) {
					showToast("请刷新页面");
				} else {
					Intent intent = new Intent(getSelf(), OtherFollowsActivity.class);
					intent.putExtra("person_id", userId);
					intent.putExtra("title", "" + userProfile.getSex());
					intent.putExtra("isFans", true);
					getSelf().startActivity(intent);
				}
				break;
			case R.id.personal_otherhome_picturewall_ll:
				// With no photos the tap does nothing. Pages opened here read the owner's number
				// from a PrefUtils key, so the key is written before startPage.
				if (homeInfo == null || homeInfo.getPhotos() == null || homeInfo.getPhotos().size() <= 0) {
				} else {
					MobclickAgent.onEvent(getSelf(), "yonghu_zhuye_xiangce_01");
					PrefUtils.putLong("videoAndPhoto_userId", userId.longValue());
					startPage(VideoAndPhotoActivity.class);
				}
				break;
			case R.id.user_othershome_date_rl:
				// The date list opens only when a date is present and dateCount is positive.
				if (homeInfo == null || homeInfo.getDate() == null || homeInfo.getDateCount() <= 0) {
				} else {
					MobclickAgent.onEvent(getSelf(), "yonghu_zhuye_yuehui_01");
					PrefUtils.putLong("PublishDate_userid", userId.longValue());
					startPage(PublishDateActivity.class);
				}
				break;
			case R.id.user_othershome_wantgo_ll:
				MobclickAgent.onEvent(getSelf(), "yonghu_zhuye_xiangqu_01");
				// userSex is 0 until reply 111 sets it from the profile, so an early tap passes 0.
				startPageWithExtras(WantGoActivity.class, "wantgo_person_id", userId, "wantgo_sex", userSex);
				break;
			case R.id.user_othershome_dynamic_ly:
				MobclickAgent.onEvent(getSelf(), "yonghu_zhuye_dongtai_01");
				PrefUtils.putLong("DynamicMyself_userid", userId.longValue());
				startPage(DynamicMyselfActivity.class);
				break;
			case R.id.yh_personal_otherhome_gift_rl:
				// getGiftCount is null-checked before the comparison unboxes it.
				if (homeInfo == null || homeInfo.getGiftCount() == null || homeInfo.getGiftCount() <= 0) {
				} else {
					MobclickAgent.onEvent(getSelf(), "yonghu_zhuye_liwu_01");
					PrefUtils.putLong("gift_userId", userId.longValue());
					startPage(GiftActivity.class);
				}
				break;
			case R.id.yh_user_othershome_detail_ly:
				if (homeInfo == null || userProfile == null) {
					showToast("请重新加载");
				} else {
					MobclickAgent.onEvent(getSelf(), "yonghu_zhuye_xiangqing_01");
					PrefUtils.putLong("PersonalDetails_userid", userId.longValue());
					Intent intent = new Intent(OthersHomeActivity.this, PersonalDetailsActivity.class);
					/**
					 * 由于使用Bundle传递对象时，所传递的类必须实现序列化接口
					 */
					Bundle userBundle = new Bundle();
					userBundle.putSerializable("user", userProfile);
					intent.putExtra("user", userBundle);
					startActivity(intent);
				}
				break;
			case R.id.user_otherhome_addidol_ly:
				MobclickAgent.onEvent(getSelf(), " yonghu_zhuye_guanzhu_01");
				// followStatus 0 sends follow (113) and 1 sends unfollow (114), both under the
				// "follow" progress tag; any other value, including null before loading, only
				// shows a toast.
				if (homeInfo != null && homeInfo.getFollowStatus() != null && homeInfo.getFollowStatus() == 0) {
					showCustomProgress("follow");
					ApiRequests.addIdol(userId.longValue()).send(getSelf(), 113, "follow");
				} else if (homeInfo != null && homeInfo.getFollowStatus() != null && homeInfo.getFollowStatus() == 1) {
					showCustomProgress("follow");
					ApiRequests.deleteIdol(userId.longValue()).send(getSelf(), 114, "follow");
				} else {
					showToast("请刷新页面");
				}
				break;
			case R.id.yh_user_othershome_chat_ly:
				MobclickAgent.onEvent(getSelf(), "yonghu_zhuye_siliao_01");
				if (homeInfo == null || userProfile == null) {
					showToast("未获取到信息,请刷新页面重试");
				} else {
					// The contact is stored in UserInfoDao before any chat starts, with
					// getNickname and getHeadUrl passed in the name and portrait positions of the
					// RongIM UserInfo.
					UserInfo userInfo = new UserInfo("" + String.valueOf(userId), userProfile.getNickname(), Uri.parse(userProfile.getHeadUrl()));
					UserInfoDao.saveUserInfo(userInfo);
					// isPrivateChat reads the tag set by updateChatButton. With "private_chat" the
					// conversation opens directly; otherwise the greeting config is fetched (118)
					// and sendSayHello sends it.
					if (isPrivateChat()) {
						RongIM.getInstance().startPrivateChat(OthersHomeActivity.this, "" + String.valueOf(userId), userProfile.getNickname());
					} else {
						AnalyticsEvents.track31();
						obtainSayHelloInfo();
					}
				}
				break;
			case R.id.yh_others_personal_buttom_agreeAm_rl:
				AnalyticsEvents.trackPageType(3);
				// A limit of -1 skips the count check. Otherwise agreeing is allowed while the
				// count is below the limit; e.g. limit 3 and count 3 opens VipActivity with this
				// class and the owner's number as extras instead.
				if (MyApplication.userBundle.getAgreeDateLimit() == -1) {
					// getDateReplyId is passed as the poiId string and getAppointmentId as the
					// userId argument of agreeAppointment.
					agreeAppointment(String.valueOf(homeInfo.getDateReplyId()), homeInfo.getAppointmentId(), null, null, 119);
				} else {
					if (MyApplication.userBundle.getAgreeDateCount() < MyApplication.userBundle.getAgreeDateLimit()) {
						agreeAppointment(String.valueOf(homeInfo.getDateReplyId()), homeInfo.getAppointmentId(), null, null, 119);
					} else {
						startPageWithExtras(VipActivity.class, "jump_class_after_openvip_success", OthersHomeActivity.class,
								"because_who_user_id", String.valueOf(homeInfo.getUser().getUserNo().longValue()));
					}
				}
				break;
			case R.id.yh_others_personal_buttom_date_detail_rl:
				// The detail page reads the appointment id, the viewer's own number as issueID and
				// the page tag "OthersHome" from preferences, so all three are written before it
				// starts.
				PrefUtils.putLong("appointmentID", homeInfo.getAppointmentId());
				PrefUtils.putLong("issueID", MyApplication.loginUser.getUserNo().longValue());
				PrefUtils.putString("pageTag", "OthersHome");
				startPage(DetailTestActivitiy.class);
				break;
			}
		}
	};

	@Override
	public void onResponse(HttpResponse response, int requestId) {
		// The progress indicator is dismissed for every reply whatever its id; ret 0 marks
		// success, and on any other value the server's msg is shown as a toast.
		super.onResponse(response, requestId);
		dismissProgress();
		JSONObject jobj = response.getJson();
		int ret = jobj.optInt("ret");
		switch (requestId) {
		case 111:
			if (ret == 0) {
				// Each successful load replaces homeInfo and userProfile, caches the contact, and
				// chooses the bottom bar from homeInfo.getDateReplyId.
				homeInfo = JsonParser.parseUserDetail(jobj);
				userProfile = homeInfo.getUser();
				UserInfoDao.saveUserInfo(new UserInfo("" + userId, userProfile.getNickname(), Uri.parse(userProfile.getHeadUrl())));
				// The bottom bar is chosen before refreshView: a positive date reply id shows the
				// agree-date bar, anything else the regular buttons.
				updateBottomButtons(homeInfo.getDateReplyId());
				userSex = userProfile.getSex();
				// pagerAdapter receives the whole HomeInfo so the pager shows the same load as the
				// rest of the page.
				pagerAdapter.setData(homeInfo);
				refreshView();
			} else {
				showToast(jobj.optString("msg"));
			}
			break;
		case 112:
			if (ret == 0) {
				showToast("发送成功");
			} else {
				showToast(jobj.optString("msg"));
			}
			break;
		case 113:
			if (ret == 0) {
				// Only the local state changes here; refreshView redraws the fans count, and the
				// follow label and icon are set to match followStatus 1.
				addIdolTx.setText("取消关注");
				homeInfo.setFollowStatus(1);
				// getFansNo is the count shown in fansNoTx, so a follow adds one locally instead
				// of reloading the profile. Request 114 subtracts one.
				userProfile.setFansNo(userProfile.getFansNo() + 1);
				refreshView();
				showToast("关注成功");
				addIdolImg.setBackgroundResource(R.drawable.personal_icon_cancel_follow);
			} else {
				showToast(jobj.optString("msg"));
			}
			break;
		case 114:
			if (ret == 0) {
				homeInfo.setFollowStatus(0);
				addIdolTx.setText("关注");
				userProfile.setFansNo(userProfile.getFansNo() - 1);
				refreshView();
				showToast("取消成功");
				addIdolImg.setBackgroundResource(R.drawable.personal_icon_follow);
			} else {
				showToast(jobj.optString("msg"));
			}
			break;
		case 115:
			if (ret == 0) {
				// Block status is kept only in homeInfo; the next popup reads it to choose its
				// label.
				homeInfo.setBlockStatus(1);
				showToast("拉黑成功");
			} else {
				showToast(jobj.optString("msg"));
			}
			break;
		case 116:
			if (ret == 0) {
				homeInfo.setBlockStatus(0);
				showToast("取消成功");
			} else {
				showToast(jobj.optString("msg"));
			}
			break;
		case 117:
			if (ret == 0) {
				showToast("举报成功");
			} else {
				showToast(jobj.optString("msg"));
			}
			break;
		case 118:
			if (ret == 0) {
				// The parsed greeting config goes straight into sendSayHello, which opens the chat
				// and sends the greeting.
				ConfigItem data = JsonParser.parseHelloConfig(jobj);
				sendSayHello(data);
			} else {
				showToast(jobj.optString("msg"));
			}
			break;
		case 119:
			JSONObject data = response.getJson();
			if (data.optInt("ret") == 0) {
				showToast("已同意约会");
				// initPager must run before the ids are cleared, because buildAgreeExtra reads
				// getAppointmentId synchronously; clearing first would send a date_id of "0".
				initPager();
				homeInfo.setDateReplyId(0L);
				homeInfo.setAppointmentId(0L);
				homeInfo.setDistance(0.0);
				// Passing 0 switches the page back to the regular bottom buttons now that the date
				// is agreed.
				updateBottomButtons(0L);
				if (deductionDialog != null && deductionDialog.isShowing()) {
					deductionDialog.dismiss();
				}
				// The agree count is raised locally only when there is a limit, matching the check
				// in the click handler.
				if (MyApplication.userBundle.getAgreeDateLimit() != -1) {
					MyApplication.userBundle.setAgreeDateCount(MyApplication.userBundle.getAgreeDateCount() + 1);
				}
				if (needRefresh) {
					AnalyticsEvents.trackNoArgEvent1();
				}
				// JSONObject.optDouble returns NaN for a missing key, so absent coin or fcoin
				// values reach updateLocation as NaN.
				MyApplication.updateLocation(Double.valueOf(data.optDouble("coin")), Double.valueOf(data.optDouble("fcoin")));
			} else {
				showToast(data.optString("msg"));
			}
			break;
		}
	}

	/**
	 * Sends the fixed agree-date text to the owner with the agree extra attached. On success it
	 * sets a preference flag and updates the stored relation; errors are ignored, so nothing local
	 * changes when the send fails.
	 */
	protected void initPager() {
		TextMessage msgContent = TextMessage.obtain("Hi！我同意了你的应约哦~我们交换一下联系方式吧！");
		msgContent.setExtra(buildAgreeExtra());
		RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE,
				"" + userProfile.getUserNo().longValue(), msgContent, null, null, new RongIMClient.SendMessageCallback() {
			@Override
			public void onSuccess(Integer messageId) {
				PrefUtils.putBoolean("fresh_feel_click_agree_date_op", true);
				chatInfo = ImMessageUtils.getRelationMap("" + userProfile.getUserNo().longValue());
				// No stored relation map gives a null contact state, which takes the else branch
				// and records contact state "1"; existing states "1" and "2" are kept by passing
				// null.
				String contactState = chatInfo == null ? null : (String) chatInfo.get("contact_state");
				if (TextUtils.equals(contactState, "1") || TextUtils.equals(contactState, "2")) {
					ImMessageUtils.saveRelationState("" + userProfile.getUserNo().longValue(), null, null, null, null,
							"" + userProfile.getSex().intValue(), false, true, null);
				} else {
					ImMessageUtils.saveRelationState("" + userProfile.getUserNo().longValue(), "1", null, null, null,
							"" + userProfile.getSex().intValue(), false, true, null);
				}
			}

			@Override
			public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
			}
		}, null);
	}

	/**
	 * Builds the IM extra for an agreed date. Example: appointment id 42 gives
	 * {"extratype":"agree_date","date_id":"42"}; if put throws, the keys added so far are
	 * returned.
	 */
	private String buildAgreeExtra() {
		JSONObject json = new JSONObject();
		try {
			json.put("extratype", "agree_date");
			json.put("date_id", "" + homeInfo.getAppointmentId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * The parameter hides the userId field; callers pass a date reply id. A positive value shows
	 * the agree-date bar and hides the regular buttons, zero or negative does the reverse.
	 */
	private void updateBottomButtons(long userId) {
		if (userId > 0) {
			othersLayout.setVisibility(View.GONE);
			agreeAmMainLayout.setVisibility(View.VISIBLE);
		} else {
			othersLayout.setVisibility(View.VISIBLE);
			agreeAmMainLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the private chat first, then sends the config's subtitle as text with its title as the
	 * extra. On success sayHelloSent is set and the relation is either created with defaults or
	 * updated; on error nothing changes, so onResume keeps the greeting button.
	 */
	protected void sendSayHello(ConfigItem data) {
		data.getPriority();
		// getCount becomes the relation's next step, falling back to "2" when the config leaves it
		// null.
		final Integer nextStep = data.getCount();
		RongIM.getInstance().startPrivateChat(getSelf(), "" + userProfile.getUserNo().longValue(), userProfile.getNickname());
		TextMessage msgContent = TextMessage.obtain(data.getSubtitle());
		msgContent.setExtra(data.getTitle());
		RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE,
				"" + userProfile.getUserNo().longValue(), msgContent, null, null, new RongIMClient.SendMessageCallback() {
			@Override
			public void onSuccess(Integer messageId) {
				sayHelloSent = true;
				PrefUtils.putBoolean("fresh_feel_is_say_hello_op", true);
				chatInfo = ImMessageUtils.getRelationMap("" + userProfile.getUserNo().longValue());
				if (chatInfo == null) {
					chatInfo = new ConcurrentHashMap<String, Object>();
					// Missing values fall back to online state 3 and sex "2"; a new relation
					// starts with contact state "0" and marked active.
					chatInfo.put("other_user_online", "" + (userProfile.getOnlineState() == null ? 3 : userProfile.getOnlineState()));
					chatInfo.put("contact_state", "0");
					chatInfo.put("next_step", "" + (nextStep == null ? "2" : nextStep));
					chatInfo.put("is_active", true);
					chatInfo.put("other_user_sex", "" + (userProfile.getSex() == null ? "2" : userProfile.getSex()));
					ImMessageUtils.putRelationMap("" + userProfile.getUserNo().longValue(), chatInfo);
				} else {
					ImMessageUtils.saveRelationState("" + userProfile.getUserNo().longValue(), null, (nextStep == null ? "2" : nextStep)
							+ "", true, (userProfile.getOnlineState() == null ? 3 : userProfile.getOnlineState()) + "",
							(userProfile.getSex() == null ? "2" : userProfile.getSex()) + "", null, null, null);
				}
			}

			@Override
			public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
			}
		}, null);
	}

	/**
	 * True only when the chat button's tag equals "private_chat"; a null tag before
	 * updateChatButton runs gives false.
	 */
	protected boolean isPrivateChat() {
		return "private_chat".equals(chatLayout.getTag());
	}

	/**
	 * Requests the greeting config for the owner's number, sex and greetState; the reply arrives
	 * as 118 under the same progress tag. The intValue calls unbox sex and greetState, so both
	 * must be non-null.
	 */
	protected void obtainSayHelloInfo() {
		showCustomProgress("obtain_sayHello_info");
		ApiRequests.sayHello("" + userProfile.getUserNo().longValue(), "" + userProfile.getSex().intValue(),
				userProfile.getGreetState().intValue()).send(getSelf(), 118, "obtain_sayHello_info");
	}

	/**
	 * Repaints every section from homeInfo and userProfile. It runs on the empty initial homeInfo
	 * as well as after each load, so each section tests its data before use.
	 */
	void refreshView() {
		if (homeInfo != null) {
			Integer dateCount = homeInfo.getDateCount();// 约会数量
			dateNoTx.setText(dateCount == null ? "0" : "" + dateCount);// 约会数量
			if (homeInfo.getDate() != null && dateCount != null && dateCount > 0) {
				datePtLayout.setVisibility(View.GONE);
				themeTx.setText(homeInfo.getDate().getTheme());
				String date = DateUtils.format(homeInfo.getDate().getDateTime(), "MM月dd日", null);
				// timeType 0 shows the date with hours and minutes; 1 to 5 append a fixed label,
				// e.g. 2 gives "03月05日前有效"; other values leave the previous text.
				if (homeInfo.getDate().getTimeType() == 1) {
					datetimeTx.setText(date + " 时间随意");
				} else if (homeInfo.getDate().getTimeType() == 2) {
					datetimeTx.setText(date + "前有效");
				} else if (homeInfo.getDate().getTimeType() == 3) {
					datetimeTx.setText(date + " 上午");
				} else if (homeInfo.getDate().getTimeType() == 4) {
					datetimeTx.setText(date + " 下午");
				} else if (homeInfo.getDate().getTimeType() == 5) {
					datetimeTx.setText(date + " 晚上");
				} else if (homeInfo.getDate().getTimeType() == 0) {
					datetimeTx.setText(DateUtils.format(homeInfo.getDate().getDateTime(), "MM月dd日", "HH:mm"));
				}
				addressTx.setText(homeInfo.getDate().getAddress());
				dateTypeTx.setText(homeInfo.getDate().getTypeName());
				// Pay types 0 to 2 map to fixed labels; any other value leaves payTypeTx
				// unchanged.
				switch (homeInfo.getDate().getPayType()) {
				case 0:
					payTypeTx.setText("我请客");
					break;
				case 1:
					payTypeTx.setText("你请客");
					break;
				case 2:
					payTypeTx.setText("AA制");
					break;
				}
				ScreenInfo screenInfo2 = MyApplication.deviceInfo;
				// The theme is capped at screen width minus 180dp, e.g. 1080px at density 3 gives
				// 540px.
				themeTx.setMaxWidth(screenInfo2.width - dp2px(getSelf(), 180.0F));
			} else {
				datePtLayout.setVisibility(View.VISIBLE);
			}
			if (homeInfo.getGiftCount() != null && homeInfo.getGiftCount() != 0) {
				giftRl.setVisibility(View.VISIBLE);
				giftPtLayout.setVisibility(View.GONE);
				giftNoTx.setText("" + homeInfo.getGiftCount());

				// All three slots are hidden first, then one is shown per image; images past the
				// third fall outside the switch. Each cache key is the URL plus its index.
				// getGiftImages must be non-null whenever the count is non-zero.
				gift1Img.setVisibility(View.GONE);
				gift2Img.setVisibility(View.GONE);
				gift3Img.setVisibility(View.GONE);
				for (int i = 0; i < homeInfo.getGiftImages().length; i++) {
					switch (i) {
					case 0:
						gift1Img.setVisibility(View.VISIBLE);
						new ImageLoader2(homeInfo.getGiftImages()[0], homeInfo.getGiftImages()[0] + i, 1000).display(gift1Img, 200);
						break;
					case 1:
						gift2Img.setVisibility(View.VISIBLE);
						new ImageLoader2(homeInfo.getGiftImages()[1], homeInfo.getGiftImages()[1] + i, 1000).display(gift2Img, 200);
						break;
					case 2:
						gift3Img.setVisibility(View.VISIBLE);
						new ImageLoader2(homeInfo.getGiftImages()[2], homeInfo.getGiftImages()[2] + i, 1000).display(gift3Img, 200);
						break;
					}
				}
			} else {
				giftRl.setVisibility(View.GONE);
				giftPtLayout.setVisibility(View.VISIBLE);
			}
			if (homeInfo.getDynamic() == null) {
				dynamicLayout.setVisibility(View.GONE);
			} else {
				dynamicLayout.setVisibility(View.VISIBLE);
				if (homeInfo.getDynamic().getImageUrl() != null) {
					new ImageLoader2(homeInfo.getDynamic().getImageUrl(), homeInfo.getDynamic().getImageUrl() + "situation", 1000)
							.display(situationImg, 450);
				}
				// The marker @REPLACE_CONTENT@ in the content is replaced with getReplaceContent;
				// without replace content the text is shown as is.
				if (homeInfo.getDynamic().getReplaceContent() != null) {
					situationContentTx.setText(homeInfo.getDynamic().getContent().replace("@REPLACE_CONTENT@",
							homeInfo.getDynamic().getReplaceContent()));
				} else {
					situationContentTx.setText(homeInfo.getDynamic().getContent());
				}
				situationTimeTx.setText(homeInfo.getDynamic().getTime());
			}
			if (homeInfo.getWantGo() != null) {
				wantGoLayout.setVisibility(View.VISIBLE);
				wantAddressTx.setText(homeInfo.getWantGo().getAddress());
				wantThemTx.setText(homeInfo.getWantGo().getTheme());
				new ImageLoader2(homeInfo.getWantGo().getPicUrl(), 200).display(wantGoImg, 450);
			} else {
				wantGoLayout.setVisibility(View.GONE);
			}
			if (userProfile != null && !TextUtils.isEmpty(userProfile.getDateAddress())) {
				detailTx.setText("约会常去 : " + userProfile.getDateAddress());
			} else {
				detailTx.setText("");
			}
			// Play icons and default backgrounds are reset first, so a reload with fewer photos
			// does not keep the previous load's images or video marks.
			playPic1Img.setVisibility(View.GONE);
			playPic2Img.setVisibility(View.GONE);
			playPic3Img.setVisibility(View.GONE);
			pic1Img.setBackgroundResource(R.drawable.yh_icon_default_pic_middle);
			pic2Img.setBackgroundResource(R.drawable.yh_icon_default_pic_middle);
			pic3Img.setBackgroundResource(R.drawable.yh_icon_default_pic_middle);
			// pictureWall is visible only when there are no photos; with any photos it is hidden
			// and at most the first three are drawn.
			if (homeInfo.getPhotos() == null || homeInfo.getPhotos().size() <= 0) {
				pictureWall.setVisibility(View.VISIBLE);
			} else {
				for (int i = 0; i < homeInfo.getPhotos().size(); i++) {
					pictureWall.setVisibility(View.GONE);
					switch (i) {
					case 0:
						new ImageLoader2(((PhotoItem) homeInfo.getPhotos().get(0)).getUrl(),
								((PhotoItem) homeInfo.getPhotos().get(i)).getUrl() + 0).display(pic1Img,
								R.drawable.yh_icon_default_pic_middle, 200);
						// A video flag of 1 shows the play overlay on that thumbnail.
						if (((PhotoItem) homeInfo.getPhotos().get(0)).getVideoFlag() == 1) {
							playPic1Img.setVisibility(View.VISIBLE);
						}
						break;
					case 1:
						new ImageLoader2(((PhotoItem) homeInfo.getPhotos().get(1)).getUrl(),
								((PhotoItem) homeInfo.getPhotos().get(i)).getUrl() + 1).display(pic2Img,
								R.drawable.yh_icon_default_pic_middle, 200);
						if (((PhotoItem) homeInfo.getPhotos().get(1)).getVideoFlag() == 1) {
							playPic2Img.setVisibility(View.VISIBLE);
						}
						break;
					case 2:
						new ImageLoader2(((PhotoItem) homeInfo.getPhotos().get(2)).getUrl(),
								((PhotoItem) homeInfo.getPhotos().get(i)).getUrl() + 2).display(pic3Img,
								R.drawable.yh_icon_default_pic_middle, 200);
						if (((PhotoItem) homeInfo.getPhotos().get(2)).getVideoFlag() == 1) {
							playPic3Img.setVisibility(View.VISIBLE);
						}
						break;
					}
				}
			}
			if (userProfile != null) {
				gridAdapter.setGifts(userProfile.getPhotoMap());
				fansNoTx.setText("" + userProfile.getFansNo());// 粉丝数
				followsNoTx.setText("" + userProfile.getFollowsCount());// 关注数
				String province = userProfile.getLocCity();
				String city = userProfile.getLocProvince();
				// When both values are "附近", MyApplication's values are used instead; if either is
				// still null the location text is cleared.
				if (TextUtils.equals(province, "附近") && TextUtils.equals(city, "附近")) {
					province = MyApplication.getJmCity();
					city = MyApplication.getJmProvince();
				}
				if (province == null || city == null) {
					locCityTx.setText("");
				} else {
					locCityTx.setText(CommonUtils.formatProvinceCity(city, province));
				}
			}
			// Online state values 1, 2 and 3 map to online-time labels, and 0 or null leaves timeTx
			// unchanged.
			if (userProfile == null || userProfile.getOnlineState() == null || userProfile.getOnlineState() == 0) {

			} else {
				switch (userProfile.getOnlineState()) {
				case 1:
					timeTx.setText("15分钟内");
					break;
				case 2:
					timeTx.setText("1小时内");
					break;
				case 3:
					timeTx.setText("24小时前");
					break;
				}
			}
			if (userProfile != null && userProfile.getDistance() != null) {
				distanceTx.setVisibility(View.VISIBLE);
				// Distance is divided by 1000 before formatting, so 2500 is shown as
				// formatDouble(2.5) followed by "km".
				distanceTx.setText(CommonUtils.formatDouble(userProfile.getDistance().doubleValue() / 1000.0) + "km");
				if (dateCount != null) {
					CommonUtils.formatDouble((double) dateCount.intValue());
				}
			}
			// Follow states other than 0 and 1, including null, leave the button as it is.
			if (homeInfo.getFollowStatus() != null && homeInfo.getFollowStatus() == 0) {
				addIdolTx.setText("关注");
				addIdolImg.setBackgroundResource(R.drawable.personal_icon_follow);
			} else if (homeInfo.getFollowStatus() != null && homeInfo.getFollowStatus() == 1) {
				addIdolTx.setText("取消关注");
				addIdolImg.setBackgroundResource(R.drawable.personal_icon_cancel_follow);
			}
			updateChatButton();
		}
	}

	private void updateChatButton() {
		// greetState 0 selects private chat; null or any other value selects greeting. The tag
		// stored here is what isPrivateChat checks on tap.
		if (userProfile != null && userProfile.getGreetState() != null && userProfile.getGreetState() == 0) {
			chatTx.setText("私聊");
			chatImg.setBackgroundResource(R.drawable.personal_icon_talk);
			chatLayout.setTag("private_chat");
		} else {
			chatTx.setText("打招呼");
			chatImg.setBackgroundResource(R.drawable.personal_icon_tosay);
			chatLayout.setTag("say_hello");
		}
	}

	/**
	 * Messages 33 and 34 open the mall or the mall search for this profile. Both set
	 * userSettings and a fresh giftList, which onRestart later merges into the gift data.
	 */
	public class HomeHandler extends Handler {
		/**
		 * Created with the default constructor on the thread that runs onCreate, so messages are
		 * handled there. Both cases need a loaded profile before they set the shared gift target.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 33:
				MobclickAgent.onEvent(getSelf(), "yonghu_zhuye_daoju_o1");
				if (homeInfo == null || userProfile == null) {
					showToast("请刷新页面");
				} else {
					MyApplication.userSettings = userProfile;
					MyApplication.giftList = new Vector<>();
					startPage(MallActivity.class);
				}
				break;
			case 34:
				MobclickAgent.onEvent(getSelf(), "yonghu_zhuye_daoju_o1");
				if (homeInfo == null || userProfile == null) {
					showToast("请刷新页面");
				} else {
					MyApplication.userSettings = userProfile;
					MyApplication.giftList = new Vector<>();
					// Message 34 must carry a TradeRecord2 in obj; its title and id are passed as
					// the search value and goods id, with isId true.
					TradeRecord2 searchTxBean = (TradeRecord2) msg.obj;
					Intent intent = new Intent(getSelf(), MallSearchActivity.class);
					intent.putExtra("value", searchTxBean.getTitle());
					intent.putExtra("goodsId", searchTxBean.getId());
					intent.putExtra("isId", true);
					// FLAG_ACTIVITY_CLEAR_TOP reuses an existing MallSearchActivity in the task
					// and closes the activities above it instead of stacking a new copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
			}
		}
	}

}
