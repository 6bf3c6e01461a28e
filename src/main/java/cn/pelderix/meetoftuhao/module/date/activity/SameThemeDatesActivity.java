/*
 * Shows dates that share one theme, passed in as the "theme_id" extra, inside a
 * DateCategoryFragment filtered by a sex option kept in preferences. The top bar's filter icon
 * slides down a panel of radio buttons. "完成" closes the panel, saves the choice and posts message
 * 30; the handler then sets the fragment's category and starts a refresh. While the panel is open,
 * floatShowing makes the back key and the back button close it instead of leaving. The sex codes
 * are 2 for all, 1 for male and 0 for female.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.model.Appointment2;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.base.view.TopHomeTabBar;
import cn.pelderix.meetoftuhao.module.date.adapter.DateListAdapter3;
import cn.pelderix.meetoftuhao.module.date.fragment.DateCategoryFragment;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.cache.ListCache;
import frame.util.PrefUtils;

/**
 * 同主题约会列表页面
 */
public class SameThemeDatesActivity extends BaseActivity{

	private FragmentTransaction localFragmentTransaction;
	
	private String themeId;
	
	private ListCache<Appointment2> dateDataList;
	private DateListAdapter3 dateAdapter;
	
	private DateCategoryFragment dateListFragment;
	private TopHomeTabBar topBar;
	
	private RelativeLayout floatLayout;
	private RelativeLayout floatBgLayout;
	private LinearLayout sexSelectLayout;
	private RadioGroup sexGroup;
	private RadioButton allSexRadio, maleSexRadio, femaleSexRadio;
	
	private Animation showFloatAnim, hideFloatAnim;
	
	/**
	 * Read in onCreate, checkSexOption and message 30, and written only by saveSexOption, so the
	 * choice carries over between visits.
	 */
	private String sexKey = "same_theme_dates_sex";
	
	private int selectedSex = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_dates_same_theme);
		themeId = getIntent().getStringExtra("theme_id");
		initTopBarAndViews();
		initFragment(PrefUtils.getInt(sexKey, 2));
	}
	
	/**
	 * Builds a fresh list cache, adapter and fragment, then replaces the container's content. The
	 * cache key joins "theme_date" and the theme id, so id "7" gives "theme_date7".
	 */
	private void initFragment(int category){
		dateDataList = new ListCache<Appointment2>();
		dateAdapter = new DateListAdapter3(getSelf(), dateDataList, "theme_date"+themeId);
		dateListFragment = new DateCategoryFragment(dateAdapter, "theme_date"+themeId, themeId, category);
		localFragmentTransaction = getSupportFragmentManager().beginTransaction();
		localFragmentTransaction.replace(R.id.date_sameTheme_cont_rl, dateListFragment);
		localFragmentTransaction.commit();		
	}
	
	void initTopBarAndViews() {
		topBar = new TopHomeTabBar(getSelf(),
				findViewById(R.id.yh_top));
		
		topBar.centerText.setText("主题约会");
		topBar.centerText.setVisibility(View.VISIBLE);
		topBar.tabGroup.setVisibility(View.GONE);
		topBar.centerLayout.setVisibility(View.VISIBLE);
		
		topBar.leftLayout.setVisibility(View.VISIBLE);
		topBar.createDateImage.setVisibility(View.VISIBLE);
		topBar.createDateImage.setImageResource(R.drawable.btn_bar_icon_default_normal);
		topBar.createDateText.setText("筛选");
		topBar.finishText.setText("完成");
		
		topBar.leftLayout.setOnClickListener(clickListener);
		topBar.createDateImage.setOnClickListener(clickListener);
		topBar.finishText.setOnClickListener(clickListener);
		
		initViews();
	}
	
	@Override
	public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
		// With the panel open, the key closes it and returns false without calling super;
		// otherwise the default handling runs.
		boolean intercept = false;
		if(this.floatShowing){
			dismissFloat(sexSelectLayout);
		} else {
			return super.onKeyDownDefault(keyCode, event);
		}
		return intercept;
	}
	
	private void initViews() {
		floatLayout = (RelativeLayout)findViewById(R.id.same_theme_overflow_float_rl);
		floatBgLayout = (RelativeLayout)findViewById(R.id.same_theme_overflow_float_bg_rl);
		sexSelectLayout = (LinearLayout)findViewById(R.id.same_theme_select_ll);
		sexGroup = (RadioGroup)findViewById(R.id.same_theme_float_sex_rg);
		
		allSexRadio = (RadioButton)findViewById(R.id.same_theme_float_sex_all_rb);
		maleSexRadio = (RadioButton)findViewById(R.id.same_theme_float_sex_male_rb);
		femaleSexRadio = (RadioButton)findViewById(R.id.same_theme_float_sex_female_rb);
		
		checkSexOption();
		
		floatBgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(floatShowing){
					dismissFloat(sexSelectLayout);
				}
			}
		});
		
		// 加上这个，否则点击 弹出框内容会向下传递事件，致使弹出框消失掉！
		sexSelectLayout.setOnClickListener(null);
		
		initAnimations();
	}

	private void initAnimations() {
		// 显示动画
		showFloatAnim = new TranslateAnimation(
		        Animation.RELATIVE_TO_PARENT,
		        0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
		        Animation.RELATIVE_TO_PARENT, -1.0f,
		        Animation.RELATIVE_TO_PARENT, 0.0f
		    );
		showFloatAnim.setDuration(200);
		
		// 隐藏动画
		hideFloatAnim = new TranslateAnimation(
		        Animation.RELATIVE_TO_PARENT,
		        0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
		        Animation.RELATIVE_TO_PARENT, 0.0f,
		        Animation.RELATIVE_TO_PARENT, -1.0f
		    );
		hideFloatAnim.setDuration(150);
		
		hideFloatAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				// The whole float layer is hidden only when the hide animation ends, so the panel
				// stays drawn while it slides out.
				floatLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Set before each animation starts, so clicks and back presses see the new state at once.
	 */
	private boolean floatShowing = false;
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.top_main_left_ll:
				if(floatShowing){
					dismissFloat(sexSelectLayout);
				} else {
					finish();
				}
				break;
			case R.id.top_main_cratedate_img:
				if(!floatShowing){
					showFloat(sexSelectLayout);
				}
				break;
			case R.id.top_main_finish_tx:
				// Finish acts only while the panel is open. The option is saved before message 30,
				// so the handler reads the new value.
				if (floatShowing) {
					dismissFloat(sexSelectLayout);
					saveSexOption();
					messageHandler.obtainMessage(30).sendToTarget();
				}
				break;
			}
		}
	};
	
	/**
	 * Swaps the filter icon for the finish text and shows the layer before animating the panel in.
	 */
	void showFloat(View view) {
		this.floatShowing = true;
		topBar.finishText.setVisibility(View.VISIBLE);
		topBar.createDateImage.setVisibility(View.GONE);
		floatLayout.setVisibility(View.VISIBLE);
		view.startAnimation(showFloatAnim);
	}
	
	public void dismissFloat(View view) {
		this.floatShowing = false;
		topBar.finishText.setVisibility(View.GONE);
		topBar.createDateImage.setVisibility(View.VISIBLE);
		view.startAnimation(hideFloatAnim);
	}
	
	private void checkSexOption(){
		int category = PrefUtils.getInt(sexKey, 2);
		// Any stored value other than 2 or 1 checks the female button.
		if(category == 2){
			allSexRadio.setChecked(true);
		} else if(category == 1){
			maleSexRadio.setChecked(true);
		} else {
			femaleSexRadio.setChecked(true);
		}
	}
	
	public void saveSexOption() {
		// If none of the listed buttons is checked, 2 is stored.
		int sex = 2;
		switch(this.sexGroup.getCheckedRadioButtonId()){
		case R.id.same_theme_float_sex_all_rb:
			sex = 2;
			break;
		case R.id.same_theme_float_sex_male_rb:
			sex = 1;
			break;
		case R.id.same_theme_float_sex_female_rb:
			sex = 0;
			break;
		}
		PrefUtils.putInt(sexKey, sex);
	}
	
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {			
			case 11:
				UserInfo2 user = (UserInfo2) msg.obj;
				// The user's own number opens MeHomeActivity. Any other number is stored under
				// "othersHome_userId" before OthersHomeActivity starts.
				if (user.getUserNo() == MyApplication.getLoginUserId()
						.longValue()) {
					startPage(MeHomeActivity.class);
				} else {
					PrefUtils.putLong("othersHome_userId",
							user.getUserNo());
					startPage(OthersHomeActivity.class);
				}
				break;
			case 30:
				if (dateListFragment != null) {
					dateListFragment.setCategory(PrefUtils.getInt(sexKey, 2));
					dateListFragment.listView
							.startRefresh();
				} else {
					// Without a fragment, a new one is built with category 2 rather than the saved
					// option.
					initFragment(2);
				}
				break;
			}
		};
	};
	
}
