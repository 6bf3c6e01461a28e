/*
 * Runs the date list screen: it sends users who are not logged in to login and builds a two-page
 * ViewPager whose tabs are the top bar's red segments. If no location is known yet, a province
 * picker runs first and writes location prefs; otherwise message 50 on the handler refreshes the
 * title and builds the pager. The segment listener, the page-change listener and selectPage keep
 * the checked segment, currentPage and pageIndex in step. A ViewStub-backed float menu, tracked by
 * menuOpen and slid by translate animations, opens the type and city dialogs, which write prefs.
 * Replies to network requests come into onResponse by request code (111, 666, 88), and onResume
 * sends a daily sign-in for VIP users.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.SignResult;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.base.view.MainBottomBar;
import cn.pelderix.meetoftuhao.module.base.view.TopSegmentBar;
import cn.pelderix.meetoftuhao.module.date.adapter.DateFragmentPagerAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.DateListFragment;
import cn.pelderix.meetoftuhao.module.date.fragment.DateListFragment3;
import cn.pelderix.meetoftuhao.module.date.view.TypeSelectDialog;
import cn.pelderix.meetoftuhao.module.find.dialog.SignDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.module.user.activity.WantGoActivity;
import cn.pelderix.meetoftuhao.module.user.view.CityPickerDialog;
import cn.pelderix.meetoftuhao.module.user.view.ProvincePickerDialog;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import com.umeng.analytics.MobclickAgent;

import frame.image.ImageLoader2;
import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;
import frame.view.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also acts as click, stub-inflate and fragment callback listener, so onClick, onInflate,
 * setSelectedPosition and onViewEvent receive events from the views and from both fragments.
 */
public class DateListActivity extends BaseWithRedActivity implements View.OnClickListener,ViewStub.OnInflateListener,DateListFragment.OnDateListListener,DateListFragment3.OnDateActionListener{
	/**
	 * Shown only while the second page is selected; selectPage toggles it.
	 */
	private LinearLayout wantGoLayout;

	//初始化是否需要定位
	private boolean isLocationSuccess;

	/***********tab显示的view**************/
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Last page reported by onPageSelected; the bottom-bar reselect sends it as arg2 of message 40
	 * to choose which list to reset.
	 */
	private int pageIndex = 0;
	private DateFragmentPagerAdapter pagerAdapter;
	private ViewPager contentPager;

	/**
	 * Both fragments are created in setupPager, or by the segment listener if still null when a
	 * tab is checked.
	 */
	private DateListFragment firstFragment;
	private DateListFragment3 secondFragment;
	
	private SignResult signResult;
	private SignDialog signDialog;

	/**
	 * Runs list work on the main thread: 30 scrolls the first list to the top and starts its
	 * refresh, 40 resets the list picked by arg2, and 50 sets up the screen once a location
	 * exists.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 30: {
				if(firstFragment.listView != null){
					//此处判断是否需要清空当前列表的fling操作
					if(firstFragment.listView.getFirstVisiblePosition()>0){
						CommonUtils.endListViewFling(firstFragment.listView);
						firstFragment.listView.setSelectionFromTop(0, 0);
					}
					firstFragment.listView.startRefresh();
				}
				break;
			}
			case 40: {
				RefreshListView rfListView = null;
				// arg2 0 picks the first fragment's list and 1 the second's, matching the order
				// fragments are added in setupPager.
				if(msg.arg2 == 0){
					rfListView = firstFragment.listView;
				}else if(msg.arg2 == 1){
					rfListView = secondFragment.listView;
				}

				if(CommonUtils.checkIntervalElapsed(500)){//防止重复执行
					// Already at the top means refresh; otherwise this tap only scrolls to the
					// top, so a second reselect is needed to refresh.
					if(rfListView.getFirstVisiblePosition()==0){
						rfListView.startRefresh();
					}else{
						CommonUtils.endListViewFling(rfListView);
						rfListView.setSelection(0);
						rfListView.setSelectionFromTop(0, 0);
					}	
				}
				break;
			}
			//首页初始化程序
			case 50:{
				//刷新标题
				refreshTopTitle();
				//初始化分页
				setupPager();
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning right after finish keeps the rest of the screen from being built without a
		// user; buildTitleText and the sign-in code read loginUser.
		if(MyApplication.loginUser == null){
			Navigator.toLogin(getSelf(), MineActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_activity_date_list);
		initViews();
		initTopBar();
		//初始请求是否绑定手机号
		ApiRequests.cashoutMyMobile().send(getSelf(), 111);		

		// Created once here and filled by updateSignView each time a sign-in reply succeeds.
		signDialog = new SignDialog(R.style.Dialog, this);
		
		// The picker shows only when the intent flag is false and both stored coordinates are
		// empty; in that case the pager is not built until a province is chosen.
		isLocationSuccess = getIntent().getBooleanExtra("isLocationSuccess", false);
		//初始化如果没定位，就显示定位
		if(!isLocationSuccess && TextUtils.isEmpty(MyApplication.getJmLatitude()) && TextUtils.isEmpty(MyApplication.getJmLongitude())){
			showLocationPicker();
		}else{
			handler.obtainMessage(50).sendToTarget();
		}
	}

	/**************没有定位是的定位初始化起点城市*************************/
	private ProvincePickerDialog provinceDialog;
	/**
	 * Loads the province coordinate map, then shows the picker; back presses inside the dialog go
	 * to handleBackPress instead of only closing it.
	 */
	private void showLocationPicker() {	//刚开始为选择省份的dialog
		startMode = 0;
		MyApplication.getProvinceCoordinates();
		provinceDialog = new ProvincePickerDialog(this, R.style.Dialog, "直辖市");
		provinceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
				// 拦截点击事件进入dialog中的返回事件
				if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
					handleBackPress();
					return true;
				}else {
					return false;
				}
			}
		});
		//点击设置
		provinceDialog.setListener(new ProvincePickerDialog.OnLocationCitySelectedListener() {
			@Override
			public void onSelected(String provinceName, String cityName){
				// For these two groups the map is keyed by the city name; for all other provinces
				// by the province name, which is also what gets stored as jm_province.
				if(provinceName.equals("直辖市") || provinceName.equals("特别行政区")){
					location = MyApplication.provinceCoordinatesMap.get(cityName);
					PrefUtils.putString("jm_province", cityName);
				}else{
					location = MyApplication.provinceCoordinatesMap.get(provinceName);
					PrefUtils.putString("jm_province", provinceName);
				}

				// The coordinate array holds longitude at index 0 and latitude at index 1, as the
				// pref keys show.
				PrefUtils.putString("jm_latitude", location[1]);
				PrefUtils.putString("jm_longitude", location[0]);
				// Adds the 市 suffix when missing, so a pick of 北京 is stored as 北京市 in both jm_city
				// and jm_filter_city, and the district is cleared.
				if(!cityName.endsWith("市")){
					cityName += "市";
				}
				PrefUtils.putString("jm_city", cityName);
				PrefUtils.putString("jm_district", "");
				PrefUtils.putString("jm_filter_city", cityName);

				//如果登录，更新地理位置
				if(MyApplication.getLoginUserId() != null){
					ApiRequests.uploadGeo().send(getSelf(), 666);
				}

				// Sent after the prefs are written, so refreshTopTitle in message 50 reads the new
				// filter city.
				handler.obtainMessage(50).sendToTarget();
			}
		});
		provinceDialog.show();
	}

	//开屏签到
	private void requestSignIn(){
		// Only VIP users send the request (code 88); for others nothing is stored, so needsSign
		// stays true and this is reached again on each resume.
		if(MyApplication.loginUser == null)
			return;
		if(MyApplication.isVipUser())
			ApiRequests.dailySign().send(getSelf(), 88);
	}

	//保存
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	//开辟pager
	private void setupPager(){
		// Clearing first keeps a repeated message 50 from adding more fragments; list order is the
		// page index, 0 then 1.
		fragments.clear();
		firstFragment = DateListFragment.newInstance(0);
		secondFragment = DateListFragment3.newInstance(1);
		fragments.add(firstFragment);
		fragments.add(secondFragment);
		pagerAdapter = new DateFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		contentPager.setAdapter(pagerAdapter);		
		// Ties swipes to selectPage so the segments follow the pager.
		contentPager.setOnPageChangeListener(pageChangeListener);
		contentPager.setCurrentItem(0);
	}

	//网络监听
	@Override
	public void onResponse(HttpResponse response, int requestCode) {
		if(requestCode == 111){
			//绑定手机
			if(response.getJson().optInt("ret")== 0 && !TextUtils.isEmpty(response.getJson().optString("mobile"))){
				PrefUtils.putString("bound_phone_number", response.getJson().optString("mobile"));
			}else{
				PrefUtils.putString("bound_phone_number", "");
			}
		}else if(requestCode == 666){
			dismissProgress();
			response.getJson().optInt("ret");
		}else if(requestCode == 88){
			dismissProgress();
			// ret 0 shows the reward dialog and records the day; ret 2 records the day without a
			// dialog; any other ret shows the server msg and leaves sign_day unchanged, so the
			// next resume retries.
			if(response.getJson().optInt("ret")== 0){
				//成功
				signResult = JsonParser.parseGiftInfo(response.getJson());
				updateSignView(signResult);
				signDialog.show();

				if(!MyApplication.configHolder.isSignedToday()){
					MyApplication.configHolder.setSignedToday(true);
				}
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
				String currentDay = f.format(new Date());
				// Value is the yyyy-MM-dd day with the user id appended and no separator, e.g.
				// user 42 gives the day string followed by 42; needsSign compares against exactly
				// this.
				PrefUtils.putString("sign_day", currentDay + MyApplication.loginUser.getUserId());
			}else if(response.getJson().optInt("ret")== 2){
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
				String currentDay = f.format(new Date());
				PrefUtils.putString("sign_day", currentDay + MyApplication.loginUser.getUserId());
			}else {
				showToast(response.getJson().optString("msg"));
			}
		}
	}
	
	/**
	 * Chooses the dialog layout from result type: -1 shows coins plus a name, 0 shows coins only,
	 * and every other type shows a goods name and image. The VIP line is shown only for VIP users.
	 */
	protected void updateSignView(SignResult result) {
		if(MyApplication.isVipUser())
			signDialog.vipText.setVisibility(View.VISIBLE);
		else
			signDialog.vipText.setVisibility(View.GONE);
		
		if(result.getType() == -1){
			signDialog.addedLayout.setVisibility(View.VISIBLE);
			signDialog.nameText.setVisibility(View.VISIBLE);
			// The int cast drops any fractional part of the reward before the text is built.
			signDialog.addedText.setText((int) result.getReward() + "银币");
			signDialog.nameText.setText(result.getName() + "");
			signDialog.coinIcon.setVisibility(View.VISIBLE);
			signDialog.goodsIcon.setVisibility(View.GONE);
		}else if(result.getType() == 0){
			//平台币
			signDialog.addedLayout.setVisibility(View.VISIBLE);
			signDialog.nameText.setVisibility(View.GONE);
			signDialog.addedText.setText((int) result.getReward() + "银币");
			signDialog.coinIcon.setVisibility(View.VISIBLE);
			signDialog.goodsIcon.setVisibility(View.GONE);
		}else{
			//商品
			signDialog.addedLayout.setVisibility(View.GONE);
			signDialog.nameText.setVisibility(View.VISIBLE);
			signDialog.nameText.setText(result.getName() + "");
			signDialog.coinIcon.setVisibility(View.GONE);
			signDialog.goodsIcon.setVisibility(View.VISIBLE);

			ImageLoader2 loader = new ImageLoader2(result.getImageUrl(), null);
			loader.display(signDialog.goodsIcon, 300);
		}
	}

	/************************* 标题栏 **************************/

	public static final String[] TYPE_LABELS = { "全部", "美食", "电影", "逛街", "游玩", "唱歌", "运动", "泡吧", "度假", "演出展览", "美容养生", "刺激冒险", "其他" };
	public static final int[] TYPE_VALUES = { -1, 1, 2, 13, 14, 3, 4, 6, 15, 9, 16, 17, 0 };

	/**
	 * Set by onInflate; a ViewStub can be inflated only once, so getFloatView checks this before
	 * inflating.
	 */
	private boolean floatInflated; 	//左侧悬浮菜单的初始化
	private View floatView;
	private RelativeLayout overflowBg;
	private LinearLayout typeLayout;
	private TextView typeText;

	private String[] location;						//设置位置经纬度
	/**
	 * Read when the activity object is built, defaulting to -1 (全部); the type dialog updates it
	 * and the pref together.
	 */
	private int dateType = PrefUtils.getInt("date_type_local", -1);				//类型id
	private CityPickerDialog cityDialog;

	private ViewStub floatStub;
	private TypeSelectDialog typeDialog;

	private TranslateAnimation showAnim;
	private TranslateAnimation hideAnim;
	private RelativeLayout overflowFloat;
	private TopSegmentBar topBar;

	/**
	 * Every open or close path sets this before animating, and back, finish, background tap, tab
	 * switch and pause all read it.
	 */
	private boolean menuOpen = false;
	/**
	 * Gets the province and city chosen in the city dialog.
	 */
	private UserInfo2 dateFilter = new UserInfo2();

	private int startMode = 1;

	/**
	 * Needs initViews first; refreshTopTitle here may leave the title empty until a location
	 * exists and message 50 refreshes it.
	 */
	private void initTopBar() {
		topBar = new TopSegmentBar(this, findViewById(R.id.yh_top));
		topBar.leftImage.setImageResource(R.drawable.icon_positioning);
		refreshTopTitle();

		// 设置topbar的样式
		topBar.leftLayout.setVisibility(View.GONE);       			//隐藏
		topBar.leftImageTextLayout.setVisibility(View.VISIBLE);     //显示
		topBar.rightLayout.setVisibility(View.VISIBLE);
		topBar.redFirstSegment.setText("约会");
		topBar.redSecondSegment.setText("约哪");
		topBar.segmentGroup.setVisibility(View.GONE);
		topBar.segmentWithRed.setVisibility(View.VISIBLE);		//显示
		topBar.centerLayout.setVisibility(View.VISIBLE);

		topBar.leftImageTextLayout.setOnClickListener(this);   //菜单点击
		topBar.finishText.setOnClickListener(this);
		topBar.rightImage.setOnClickListener(this);		//发起约会

		topBar.redFirstSegment.setOnCheckedChangeListener(tabCheckListener);
		topBar.redSecondSegment.setOnCheckedChangeListener(tabCheckListener);

		wantGoLayout = (LinearLayout)findViewById(R.id.datelist_right_mywantgo);
		wantGoLayout.setOnClickListener(this);
	}

	//刷新顶部标题
	private void refreshTopTitle(){
		// With no filter city the title is cleared rather than built.
		if(!TextUtils.isEmpty(MyApplication.getJmFilterCity())){
			//只显示市
			topBar.leftImageText.setText(buildTitleText());
		} else {
			topBar.leftImageText.setText("");
		}
	}

	/**
	 * Sex 0 gives 男, any other non-null value 女, and null adds nothing; for example filter city
	 * 上海市 with sex 1 gives 上海·女.
	 */
	private String buildTitleText() {
		String sexLetter = "";
		if(MyApplication.loginUser.getSex() != null){
			if(MyApplication.loginUser.getSex() == 0){
				sexLetter = "男";
			}else{
				sexLetter = "女";
			}
		}
		String title = stripCitySuffix(MyApplication.getJmFilterCity());
		if(!TextUtils.isEmpty(sexLetter)){
			title = title + "·" + sexLetter;
		}
		return title;
	}

	private int currentPage = 0;
	protected void selectPage(int index) {
		// Because currentPage is updated before the segments change, the re-entrant call from the
		// checked-change listener returns here at once; it starts at 0, so selecting page 0 first
		// does nothing.
		if (currentPage != index) {
			currentPage = index;
			topBar.redFirstSegment.setChecked(false);
			topBar.redSecondSegment.setChecked(false);
			switch (currentPage) {
			case 0:
				topBar.redFirstSegment.setChecked(true);
				wantGoLayout.setVisibility(View.GONE);
				break;
			case 1:
				// Opening the second page clears its update dot: the notified flag is reset and
				// the unread image hidden.
				if(MyApplication.configHolder.hasDateDot()){		//有更新
					//提示更新
					MyApplication.configHolder.setSameCityThemeNotified(false);
					topBar.unreadImage.setVisibility(View.GONE);
				}
				topBar.redSecondSegment.setChecked(true);
				wantGoLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Removes one trailing 市, e.g. 北京市 becomes 北京; null or empty input is returned unchanged.
	 */
	private String stripCitySuffix(String cityName) {
		if (TextUtils.isEmpty(cityName)) {
			return cityName;
		}
		if (cityName.endsWith("市")) {
			cityName = cityName.substring(0,cityName.length() - 1);
		}
		return cityName;
	}

	@Override
	public void onInflate(ViewStub stub, View resultLayout) {
		switch (stub.getId()) {
		case R.id.yh_date_float_include:
			floatInflated = true;
			break;
		}
	}

	//tab监听
	CompoundButton.OnCheckedChangeListener tabCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton view, boolean checked) {
			if(checked){
				switch (view.getId()) {
				case R.id.top_center_segment_red_first_rb:
					selectPage(0);
					topBar.leftImageTextLayout.setVisibility(View.VISIBLE);
					if(firstFragment == null){
						firstFragment = DateListFragment.newInstance(0);
					}
					contentPager.setCurrentItem(0);
					break;
				case R.id.top_center_segment_red_second_rb:
					MobclickAgent.onEvent(getSelf(), "yuehui_yuena_01");     //约哪点击事件
					selectPage(1);
					if(menuOpen == true){
						menuOpen = false;
						hideFloatPanel(getFloatView(), 0, 0.0f, 0, -1.0f);
					}

					topBar.leftImageTextLayout.setVisibility(View.GONE);
					if(secondFragment == null){
						secondFragment = DateListFragment3.newInstance(1);	
					}
					contentPager.setCurrentItem(1);
					break;
				}
			}
		}
	};

	private void initViews() {
		contentPager = (ViewPager)findViewById(R.id.datelist_center_content_pager);
		overflowFloat = (RelativeLayout) findViewById(R.id.dateList_overflow_float_rl);
		overflowBg = (RelativeLayout) findViewById(R.id.dateList_overflow_float_bg_rl);
		floatStub = (ViewStub) findViewById(R.id.yh_date_float_include);
		// Reselecting the bottom date tab sends message 40 with pageIndex as arg2, so the list on
		// screen is reset.
		bottomBar = new MainBottomBar(this, findViewById(R.id.yh_bottom));
		bottomBar.setReselectListener(new MainBottomBar.OnTabReselectListener() {

			@Override
			public void onReselected() {
				//List复位
				handler.obtainMessage(40, 0, pageIndex).sendToTarget();
			}
		});

		bindStubListener();
	}

	private void bindStubListener() {
		floatStub.setOnInflateListener(this);
	}

	/**
	 * Needs typeLayout, which initFloatViews sets only after the stub is inflated.
	 */
	private void initFloatListeners() {
		this.overflowBg.setOnClickListener(this);
		String cityName;
		if (!TextUtils.isEmpty(MyApplication.getJmFilterCity())) {
			cityName = MyApplication.getJmFilterCity();
		} else {
			cityName = MyApplication.getJmCity();
		}
		if (!TextUtils.isEmpty(cityName) && cityName.endsWith("市")) {
			cityName.substring(0, cityName.length() - 1);
		}
		typeLayout.setOnClickListener(this);
		findViewById(R.id.dateList_float_city_ll).setOnClickListener(this);
	}

	//Menu菜单
	public View getFloatView() {
		if (!floatInflated) {
			floatStub.inflate();
			initFloatViews();
		}
		if (floatView == null) {
			floatView = findViewById(R.id.yh_date_float_inflate_id);
			initFloatListeners();

			updateTypeLabel(0);
		}
		return floatView;
	}

	private void initFloatViews() {
		typeText = (TextView)findViewById(R.id.dateList_float_type_text);
		typeLayout = (LinearLayout)findViewById(R.id.dateList_float_type_ll);
	}

	/**
	 * The container must be visible before the slide starts; the top bar's finish text doubles as
	 * the close button while the menu is open.
	 */
	void showFloatPanel(View floatView, float startX, float endX, float startY, float endY) {
		overflowFloat.setVisibility(View.VISIBLE);		//显示左侧悬浮菜单
		topBar.finishText.setText("完成");
		topBar.finishText.setVisibility(View.VISIBLE);
		startShowAnim(floatView, startX, endX, startY, endY);
	}

	private void startShowAnim(View floatView, float startX, float endX, float startY, float endY) {
		// Values are fractions of the parent, so a start Y of -1 and an end Y of 0 slide the panel
		// down from one parent height above into place.
		showAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, startX, Animation.RELATIVE_TO_PARENT, endX, Animation.RELATIVE_TO_PARENT, startY, Animation.RELATIVE_TO_PARENT, endY);
		showAnim.setDuration(300);
		floatView.startAnimation(showAnim);		
	}

	private void startHideAnim(final View floatView, float startX, float endX, float startY, float endY) {
		hideAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, startX, Animation.RELATIVE_TO_PARENT, endX, Animation.RELATIVE_TO_PARENT, startY, Animation.RELATIVE_TO_PARENT, endY);
		hideAnim.setDuration(200);
		hideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The container is hidden only after the 200 ms slide ends, so the panel stays
				// visible while moving out.
				overflowFloat.setVisibility(View.GONE);
			}
		});
		floatView.startAnimation(hideAnim);
	}

	public void hideFloatPanel(View floatView, float startX, float endX, float startY, float endY) {
		topBar.finishText.setVisibility(View.GONE);

		startHideAnim(floatView, startX, endX, startY, endY);
	}

	/***************** 工作流程 **********************/
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so onResume reads this intent's tab_tag.
		setIntent(intent);
	}


	private long resumeTime;
	@Override
	protected void onResume() {
		super.onResume();
		if(contentPager != null && contentPager.getCurrentItem() == 0){
			MobclickAgent.onEvent(getSelf(), "yuehui_01");		//这个页面活动人数
		}
		resumeTime = System.currentTimeMillis();

		// A non-empty tab_tag checks the first segment, and the segment listener then moves the
		// pager to page 0.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("tab_tag"))){
			topBar.redFirstSegment.setChecked(true);
		}
		//底部设置
		this.bottomBar.selectTab(this.bottomBar.dateTab);

		onRedPointChanged();

		if(needsSign()){	//签到
			requestSignIn();
		}
	}

	/**
	 * Must build the same day-plus-user-id string that onResponse stores under sign_day.
	 */
	private Boolean needsSign(){
		// Returns false with no user; otherwise false only when sign_day holds today's day
		// followed by this user's id, as onResponse writes it.
		if(MyApplication.loginUser== null)
			return false;
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		String currentDay = f.format(new Date());
		if((currentDay + MyApplication.loginUser.getUserId()).equals(PrefUtils.getString("sign_day"))){
			return false;
		}
		return true;
	}


	@Override
	protected void onPause() {
		//停留时间监听方法
		String duration = "" + (System.currentTimeMillis() - resumeTime)/1000;
		int seconds = Integer.parseInt(duration);
		MobclickAgent.onEventValue(getSelf(), "yuehui_tingliu_01", null, seconds);


		menuOpen = false;
		// Closes the menu on every pause so it is not left open on return.
		hideFloatPanel(getFloatView(), 0, 0.0f, 0, -1.0f);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override	//返回按钮
	public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
		// With the menu open, back only closes it and returns false; otherwise handleBackPress
		// runs and true is returned.
		boolean ret = true;
		if(menuOpen){
			menuOpen = false;
			hideFloatPanel(getFloatView(), 0, 0.0f, 0, -1.0f);
			ret = false;
		}else{
			handleBackPress();
		}
		return ret;
	}


	/*******************************************************/

	//点击城市响应
	protected void onCityClick() {
		MobclickAgent.onEvent(getSelf(), "yuehui_chengshi_01");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_segment_left_img_text_ll:
			if(this.menuOpen == false){
				this.menuOpen = true;
				// Shows by sliding from Y -1 to 0 and hides by sliding from 0 to -1, both as
				// parent fractions.
				this.showFloatPanel(getFloatView(), 0.0f, 0.0f, -1.0f, 0.0f);
			}else{
				this.menuOpen = false;
				this.hideFloatPanel(getFloatView(), 0, 0.0f, 0, -1.0f);
			}
			break;
		case R.id.dateList_overflow_float_bg_rl:	//左侧半透明背景
			this.menuOpen = false;
			hideFloatPanel(getFloatView(), 0, 0.0f, 0, -1.0f);
			break;
		case R.id.dateList_float_type_ll:
			//类型
			typeDialog = new TypeSelectDialog(this, R.style.Dialog, TYPE_LABELS, TYPE_VALUES);
			typeDialog.setOnTypeSelectListener(new TypeSelectDialog.OnTypeSelectListener() {
				@Override
				public void onTypeSelected(String typeLabel, int typeValue) {
					typeText.setText(typeLabel);
					dateType = typeValue;
					PrefUtils.putInt("date_type_local", dateType);
				}
			});
			typeDialog.show();
			break;
		case R.id.dateList_float_city_ll:
			// Built once; later taps reuse it and show it after 100 ms only if it is not already
			// showing.
			if (cityDialog == null) {
				cityDialog = new CityPickerDialog(this, R.style.Dialog, "直辖市");
				cityDialog.setListener(new CityPickerDialog.OnCitySelectedListener() {
					@Override
					public void onSelected(String provinceName, String cityName) {
						// The city choice is the list's filter city (jm_filter_city, ending in 市 as the
						// location picker writes it); the location prefs stay.
						dateFilter.setProvince(provinceName);
						dateFilter.setCity(cityName);
						PrefUtils.putString("jm_filter_city", cityName.endsWith("市") ? cityName : cityName + "市");
						refreshTopTitle();
						onCityClick();
					}
				});
				cityDialog.show();
			} else {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if(!cityDialog.isShowing()) {
							cityDialog.show();
						}
					}
				},100);
			}
			break;
		case R.id.top_segment_finish_tx:		//点击完成
			if(this.menuOpen == true){
				this.menuOpen = false;

				this.hideFloatPanel(getFloatView(), 0, 0.0f, 0, -1.0f);

				//需要等menu关闭后再执行
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.obtainMessage(30, pageIndex, 0).sendToTarget();
					}
				}, 250);
			}
			break;

		case R.id.top_segment_right_img:
			startPage(DateUploadPlaceActivity.class);
			break;
		case R.id.datelist_right_mywantgo:
			MobclickAgent.onEvent(getSelf(), "yuehui_yuena_wodexiangqu_01");
			startPage(WantGoActivity.class);	
			break;
		}
	}

	/**************************唤醒红点监听***************************/
	@Override
	public void onRedPointChanged() {
		LogUtil.logError("xxx", MyApplication.configHolder.hasDateDot()+"  haha");

		// The dot shows only when there is an update and the second segment is not checked;
		// otherwise the notified flag is reset and the dot hidden.
		if(MyApplication.configHolder.hasDateDot() && !topBar.redSecondSegment.isChecked()){
			//有更新
			topBar.unreadImage.setVisibility(View.VISIBLE);
		}else{
			//没有更新
			MyApplication.configHolder.setSameCityThemeNotified(false);
			topBar.unreadImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Matches dateType against TYPE_VALUES, e.g. 13 is index 3 and shows 逛街; with no match the
	 * text is left as it was.
	 */
	private void updateTypeLabel(int typeValue) {
		for (int i = 0; i < TYPE_VALUES.length; i++) {
			if (dateType == TYPE_VALUES[i]) {
				typeText.setText(TYPE_LABELS[i]);
			}
		}
	}

	@Override
	public void setSelectedPosition(int position) {
		switch (position) {
		case -1:
			MobclickAgent.onEvent(getSelf(), "yuehui_yuena_zhuti_01");
			break;
		case 0:
			topBar.unreadImage.setVisibility(View.GONE);
			break;
		case 1:
			topBar.unreadImage.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onViewEvent(int eventType) {
		switch (eventType) {
		case -1:
			MobclickAgent.onEvent(getSelf(), "yuehui_chakan_01");
			break;
		default:
			break;
		}
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int page) {
			// selectPage runs before pageIndex is stored, keeping the segments in step with
			// swipes.
			selectPage(page);
			pageIndex = page;	
		}
	};

}
