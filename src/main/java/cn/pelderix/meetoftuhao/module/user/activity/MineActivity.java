/*
 * Builds the signed-in user's personal center. onCreate either redirects to login and finishes, or
 * inflates the layout and wires each clickable row to one shared click listener. Each onResume
 * selects the bottom tab, fills the header from MyApplication.loginUser and redraws the badges
 * from MyApplication.configHolder. It also sends two requests whose replies come back through
 * onResponse by request code. A first-launch guidance overlay is shown from onStart until it is
 * touched or a built instance is destroyed, and that flag is kept in PrefUtils.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.base.view.MainBottomBar;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.FinanceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PrepaidActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.setting.SettingMainActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import com.umeng.analytics.MobclickAgent;

import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.Vector;

import org.json.JSONObject;

/** 个人中心 */
public class MineActivity extends BaseWithRedActivity  {
	/**
	 * Each row clears its own unread counter in configHolder before leaving. When this screen
	 * resumes, onRedPointChanged then hides that badge.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		// Dispatches on the clicked view id, and ids not listed do nothing. Umeng events are
		// logged only for the gain-coin and cloakroom rows.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.user_mine_gain_fcion_rl:
					MobclickAgent.onEvent(getSelf(), "wo_lingyinbi_01");
					startPageWithExtra(GainFcionActivity.class, "page_tag", "mine");
					break;
				case R.id.user_mine_personal_rl:// 个人详细资料
					startPage(MeHomeActivity.class);
					break;
				case R.id.user_mine_datemanage_rl:// 约吧管理
					MyApplication.configHolder.setDateNoticeNum(0);
					startPage(CreateDateListActivity.class);
					break;
				case R.id.user_mine_setting_rl:
					startPage(SettingMainActivity.class);
					break;
				case R.id.user_mine_cloakroom_rl:
					MobclickAgent.onEvent(getSelf(), "wo_daoju_01");
					// Cached userSettings is dropped and giftList is replaced with an empty Vector
					// just before PackageActivity starts.
					MyApplication.userSettings=null;
					MyApplication.giftList = new Vector<>();
					startPage(PackageActivity.class);
					break;
				case R.id.user_mine_records_rl: //最近到访功能
					MyApplication.configHolder.setNewVisitedNum(0);
					startPage(AccessRecordsActivity.class);
					break;
				case R.id.user_mine_myfriment_rl: //我的关注 功能
					MyApplication.configHolder.setNewFansNum(0);
					startPage(MyFollowsActivity.class);
					break;
				case R.id.user_mine_moneymanage_rl:
					// Zeroes both configHolder income values before FinanceActivity opens.
					MyApplication.configHolder.setIncomeY(0.00d);
					MyApplication.configHolder.setFincomeY(0.00d);
					startPage(FinanceActivity.class);
					break;
				case R.id.user_mine_vip_rl:
					// pendingText is cleared before VipActivity opens, and the free description is
					// turned off with "no".
					MyApplication.pendingText=null;
					startPageWithExtra(VipActivity.class, "is_show_free_desc", "no");
					break;
				case R.id.user_mine_prepaid_rl:
					startPage(PrepaidActivity.class);
					break;
				case R.id.user_mine_grade_rl:
					startPage(GradeActivity.class);
					break;
			}
		}
	};
	/**
	 * Set to 1 when onCreate sent the user to login and finished, or to 0 when the layout was
	 * built. It is read only in onDestroy.
	 */
	private int loginRedirected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The visit count is zeroed on every create, before the login check, so the first
		// onRedPointChanged hides the visited badge.
		MyApplication.configHolder.setNewVisitedNum(0);
		LogUtil.logError("onCreate", "onCreate");
		// With no logged-in user the layout is never inflated and no view field is set. finish()
		// ends this instance, and loginRedirected = 1 keeps onDestroy from clearing the guidance
		// flag.
		if (MyApplication.loginUser == null) {
			Navigator.toLogin(getSelf(), MineActivity.class);
			loginRedirected = 1;
			finish();
		} else {
			setContentView(R.layout.yh_user_mine);
			loginRedirected = 0;
			initViews();
		}
	}

	@Override
	protected void onResume() {
		LogUtil.logError("onResume", "onResume");
		super.onResume();
		MobclickAgent.onEvent(getSelf(), "wo_zhuye_01");
		// bottomBar is only set in initViews. This relies on onResume never running for a
		// redirected instance.
		bottomBar.selectTab(bottomBar.mineTab);
		// refreshData dereferences loginUser directly, so it is called only while a user is
		// present.
		if (MyApplication.loginUser != null) {
			refreshData();

		}
		onRedPointChanged();
		// Request codes 111 and 222 are matched in onResponse, so change both places together.
		ApiRequests.refreshMoney().send(getSelf(), 111, "refreshMoney");
		ApiRequests.recycleTotal().send(getSelf(), 222, "getRecycleTotal");
	}

	@Override
	protected void onStart() {
		LogUtil.logError("onStart", "onStart");
		// onStart runs on every return to the foreground, so the overlay is shown again each time
		// until a touch or onDestroy stores false. The default of true makes a missing key count
		// as a first launch.
		if (PrefUtils.getBoolean("mine_isFirstLaunch", true)) {
			initGuidance();
		}
		super.onStart();
	}

	private RelativeLayout guidanceRl;
	/**
	 * The touch listener returns true, so it consumes every touch on the overlay and nothing
	 * beneath it reacts. The first touch hides the overlay and stores false, so later onStart
	 * calls skip it.
	 */
	private void initGuidance() {
		guidanceRl = (RelativeLayout) findViewById(R.id.mine_guidance_rl);
		guidanceRl.setVisibility(View.VISIBLE);
		guidanceRl.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				guidanceRl.setVisibility(View.GONE);
				PrefUtils.putBoolean("mine_isFirstLaunch", false);
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		LogUtil.logError("onDestroy", "onDestroy");
		// Clears the first-launch flag when a built instance is destroyed, so the guidance appears
		// during at most one full lifetime of this screen even if it is never touched. A
		// redirected instance leaves the flag set, so the guidance still appears after login.
		if(PrefUtils.getBoolean("mine_isFirstLaunch", true)&&loginRedirected==0){
			PrefUtils.putBoolean("mine_isFirstLaunch", false);
		}
		super.onDestroy();
	}
	/**
	 * Must run after setContentView. It looks up every view field, attaches clickListener to the
	 * 11 rows it handles, and creates the bottomBar that onResume uses.
	 */
	void initViews() {
		gradeRl = (RelativeLayout) this.findViewById(R.id.user_mine_grade_rl);
		gradeRl.setOnClickListener(clickListener);
		giftNewsTx = (TextView) findViewById(R.id.user_mine_gift_news_tx);
		fansNewsTx = (TextView) findViewById(R.id.user_mine_fans_news_tx);
		replyNewsTx = (TextView) findViewById(R.id.user_mine_reply_news_tx);
		visitedNewsTx = (TextView) findViewById(R.id.user_mine_visited_news_tx);
		gainFcoinNewsTx = (TextView) findViewById(R.id.user_mine_gain_fcoin_news_tx);
		incomeTx = (TextView) findViewById(R.id.user_mine_income_tx);
		coinTx = (TextView) findViewById(R.id.user_mine_coin_tx);
		fincomeTx = (TextView) findViewById(R.id.user_mine_fincome_tx);
		fcoinTx = (TextView) findViewById(R.id.user_mine_fcoin_tx);

		bottomBar = new MainBottomBar(getSelf(), findViewById(R.id.yh_bottom));

		gainFcionRl = (RelativeLayout) findViewById(R.id.user_mine_gain_fcion_rl);
		gainFcionRl.setOnClickListener(clickListener);
		dateManageRl = (RelativeLayout) findViewById(R.id.user_mine_datemanage_rl);
		dateManageRl.setOnClickListener(clickListener);
		personalRl = (RelativeLayout) findViewById(R.id.user_mine_personal_rl);
		personalRl.setOnClickListener(clickListener);
		settingRl = (RelativeLayout) findViewById(R.id.user_mine_setting_rl);
		settingRl.setOnClickListener(clickListener);

		userIdTx = (TextView) findViewById(R.id.user_mine_userid_tx);
		headImg = (ImageView)findViewById(R.id.user_mine_head_img);

		cloakroomRl = (RelativeLayout) findViewById(R.id.user_mine_cloakroom_rl);
		cloakroomRl.setOnClickListener(clickListener);
		cloakroomCoinTx = (TextView) findViewById(R.id.user_mine_cloakroom_coin_tx);
		recordsRl = (RelativeLayout) findViewById(R.id.user_mine_records_rl);
		recordsRl.setOnClickListener(clickListener);
		myFollowsRl =(RelativeLayout) findViewById(R.id.user_mine_myfriment_rl);
		myFollowsRl.setOnClickListener(clickListener);
		moneyManageRl = (RelativeLayout) findViewById(R.id.user_mine_moneymanage_rl);
		moneyManageRl.setOnClickListener(clickListener);
		gradeStatuImg = (ImageView) findViewById(R.id.user_mine_grade_statu_img);
		vipRl = (RelativeLayout)findViewById(R.id.user_mine_vip_rl);
		vipRl.setOnClickListener(clickListener);
		prepaidRl = (RelativeLayout)findViewById(R.id.user_mine_prepaid_rl);
		prepaidRl.setOnClickListener(clickListener);

	}

	@Override
	public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
		handleBackPress();
		return true;
	}
	/**
	 * Groups thousands and drops decimals with half-even rounding, so 1234.5 shows as "1,234". It
	 * is shared by refreshData, onResponse and onRedPointChanged.
	 */
	Format numberFormat = new DecimalFormat("#,##0");
	@Override
	public void onResponse(HttpResponse response, int requestCode) {
		super.onResponse(response, requestCode);
		JSONObject obj = response.getJson();
		switch (requestCode) {
			case 111:
				if (obj.optInt("ret") == 0) {
					// optDouble returns NaN for a missing or non-numeric field, and the boxed
					// result is never null, so isNaN is the real test. Each value that is present
					// is stored on loginUser, persisted and shown, e.g. coin 15000.0 shows as
					// "15,000".
					Double coinDW = obj.optDouble("coin");
					Double fcoin = obj.optDouble("fcoin");
					if (coinDW != null && !coinDW.isNaN()){
						if(MyApplication.loginUser != null) {
							MyApplication.loginUser.setCoin(coinDW);
							MyApplication.saveLoginUser();
							coinTx.setText(numberFormat.format(MyApplication.loginUser.getCoin())+"");
						}
					}
					if (fcoin != null && !fcoin.isNaN()){
						if(MyApplication.loginUser != null) {
							MyApplication.loginUser.setFcoin(fcoin);
							MyApplication.saveLoginUser();
							fcoinTx.setText(numberFormat.format(MyApplication.loginUser.getFcoin())+"");
						}
					}
				}
				break;
			case 222:
				if (obj.optInt("ret") == 0) {
					Double recycleCoin = obj.optDouble("recycle_coin");//可回收的金币
					if(recycleCoin!=null&&recycleCoin>0){
						// Integer division by 10 truncates: 125 coins give 12 元, while 7 coins
						// give 0, so only the coin count is shown. A missing recycle_coin is NaN,
						// fails the > 0 test and hides the label.
						int recycleRmb = (int)(recycleCoin / 10);
						cloakroomCoinTx.setVisibility(View.VISIBLE);
						if(recycleRmb>0) {
							cloakroomCoinTx.setText("可回收 " + numberFormat.format(recycleCoin) + " 金币 = "+recycleRmb+"元");
						}else{
							cloakroomCoinTx.setText("可回收 " + numberFormat.format(recycleCoin) + " 金币");
						}
					}else{
						cloakroomCoinTx.setVisibility(View.GONE);
					}
				}
				break;
		}

	}
	@Override
	public void onRequestFinish(int requestCode) {

	}

	private void refreshData() {
		// Fills the header from the cached loginUser without a network call. onResponse later
		// overwrites the coin labels if the server reports new balances.
		LogUtil.logError("xxx", MyApplication.loginUser.getHeadUrl());
		new frame.image.ImageLoader2(MyApplication.loginUser.getHeadUrl(), "photo").display(headImg, R.drawable.login_avatar_default, 200);

		userIdTx.setText("ID:"+ MyApplication.loginUser.getUserNo()+"");// 设置userid
		coinTx.setText(numberFormat.format(MyApplication.loginUser.getCoin()) + "");
		fcoinTx.setText(numberFormat.format(MyApplication.loginUser.getFcoin()) + "");
		//我的等级标签图片
		if (MyApplication.loginUser.getSex() == 0) {
			// Sex 0 picks the woman icon map, and any other value picks the man map.
			// Both are keyed by getWorthLevel().
			gradeStatuImg.setImageResource(MyApplication.womanLabelIcons.get(MyApplication.loginUser.getWorthLevel()));
		} else {
			gradeStatuImg.setImageResource(MyApplication.manLabelIcons.get(MyApplication.loginUser.getWorthLevel()));
		}
	}

	private RelativeLayout gradeRl;

	private RelativeLayout gainFcionRl;
	private TextView giftNewsTx;
	private TextView fansNewsTx;
	private TextView replyNewsTx;
	private TextView visitedNewsTx;
	private TextView gainFcoinNewsTx;
	private TextView incomeTx;
	private TextView fincomeTx;
	private TextView coinTx;
	private TextView fcoinTx;
	private RelativeLayout personalRl;
	private ImageView headImg;
	private TextView userIdTx;
	private RelativeLayout dateManageRl;
	private RelativeLayout settingRl;
	private RelativeLayout cloakroomRl;
	private TextView cloakroomCoinTx;
	private RelativeLayout prepaidRl;
	private RelativeLayout recordsRl;//访问记录
	private RelativeLayout myFollowsRl;
	private RelativeLayout moneyManageRl;
	private RelativeLayout vipRl;
	private ImageView gradeStatuImg;
	@Override
	public void onRedPointChanged() {
		// Every badge is set to VISIBLE or GONE each time, so calling this again after a counter
		// changes fully redraws them. Fans and visits show a count, while the reply and gift
		// badges are plain markers.
		if (MyApplication.configHolder.getNewFansNum() > 0) {
			fansNewsTx.setVisibility(View.VISIBLE);
			fansNewsTx.setText(MyApplication.configHolder.getNewFansNum() + "");
		} else {
			fansNewsTx.setVisibility(View.GONE);
		}
		// Replies and dynamic notices share one marker, so 0 replies plus 2 notices still shows
		// it.
		if (MyApplication.configHolder.getNewReplyNum() + MyApplication.configHolder.getDynamicNoticeNum() > 0) {
			replyNewsTx.setVisibility(View.VISIBLE);
		} else {
			replyNewsTx.setVisibility(View.GONE);
		}
		if (MyApplication.configHolder.getNewVisitedNum() > 0) {
			visitedNewsTx.setVisibility(View.VISIBLE);
			visitedNewsTx.setText(MyApplication.configHolder.getNewVisitedNum() + "");
		} else {
			visitedNewsTx.setVisibility(View.GONE);
		}
		if (MyApplication.configHolder.hasNewGift()) {
			giftNewsTx.setVisibility(View.VISIBLE);
		} else {
			giftNewsTx.setVisibility(View.GONE);
		}
		if (MyApplication.configHolder.getNewIncome() > 0) {
			incomeTx.setVisibility(View.VISIBLE);
			// New income is shown with a plus sign and grouping, e.g. 2500 becomes "+2,500".
			incomeTx.setText("+"+numberFormat.format(MyApplication.configHolder.getNewIncome()));
		}else{
			incomeTx.setVisibility(View.GONE);
		}
		if (MyApplication.configHolder.getNewCoins() > 0) {
			fincomeTx.setVisibility(View.VISIBLE);
			fincomeTx.setText("+"+numberFormat.format(MyApplication.configHolder.getNewCoins()));
		}else{
			fincomeTx.setVisibility(View.GONE);
		}
		// This badge works in reverse: it stays visible until isSignedToday turns true.
		if(MyApplication.configHolder.isSignedToday()){
			gainFcoinNewsTx.setVisibility(View.GONE);
		}else{
			gainFcoinNewsTx.setVisibility(View.VISIBLE);
		}

	}
}
