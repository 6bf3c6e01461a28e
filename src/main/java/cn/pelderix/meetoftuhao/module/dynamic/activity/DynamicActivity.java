/*
 * Shows a two-tab feed of dynamics: the city list is the only page of a ViewPager, while the
 * friends list is placed directly into its own container by a fragment transaction, and tab clicks
 * switch between the two by toggling the containers' visibility. onCreate requires a logged-in
 * user and then builds views, fragments, pager, cursor and animations in a fixed order. A sliding
 * panel lets the user pick a sex filter; Finish saves it to preferences under a key chosen by
 * currentTab and posts message 30, which scrolls the city list to the top and refreshes it. A
 * scroll listener counts scroll steps to fade out or show the publish button, and the shared
 * static video view in VideoPreloader is paused on tab changes and on pause.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.module.dynamic.comment.DynamicCommentFragment;
import cn.pelderix.meetoftuhao.module.dynamic.comment.DynamicCommentFragment2;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;
import cn.pelderix.meetoftuhao.utils.VideoPreloader;

import frame.listener.DelayClickListener;
import frame.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicActivity extends DynamicPublishStatusActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user the activity opens login with this class as the argument and
        // finishes without inflating the layout, so none of the view fields are set in that
        // branch.
        if (MyApplication.loginUser == null) {
            Navigator.toLogin(getSelf(), DynamicActivity.class);
            finish();
        } else {
            setContentView(R.layout.yh_dynamic_main);
            initViews();
            initFloatViews();
            // initFragments must run before initViewPager, because the adapter reads the fragments
            // list for its count and items; initFloatViews must run before any code that touches
            // the float fields or calls restoreSexSelection.
            initFragments();
            initViewPager();
            initCursor();
            MyApplication.userMap = null;
            MyApplication.currentUserRecord = null;
            MyApplication.secondaryUserRecord = null;
            // The fade animation has to exist before scrollListener can call fadePublishButton,
            // which starts it directly.
            initFadeAnimation();
            onContentReady();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The news badge is re-read from the shared config on every resume; the first switch to
        // the friends tab clears this flag.
        if (MyApplication.configHolder.isNewsShown()) {
            newsText.setVisibility(View.VISIBLE);
        } else {
            newsText.setVisibility(View.GONE);
        }
    }

    //返回键、更新动态、上传信息
    private LinearLayout backLayout;
    private RelativeLayout publishLayout;

    //切换同城、好友
    public RadioGroup tabRadioGroup;
    private RelativeLayout allLayout, friendsLayout;
    public RadioButton tongchengButton, haoyouButton;
    private TextView newsText;

    //同城页面
    private DynamicCommentFragment cityFragment;
    private DynamicCommentFragment2 friendsFragment;

    private FragmentTransaction fragmentTransaction;
    //切换动态页
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private ImageView cursorImage;
    /**
     * One tab's width, because the cursor moves across two tabs. For example, a 1080 px screen
     * gives 540. It is read when the field is built, so deviceInfo must be set before this
     * activity is created.
     */
    private int cursorWidth = MyApplication.deviceInfo.screenWidth / 2;
    /**
     * Index of the page the cursor currently sits over, used as the start point of the next cursor
     * animation.
     */
    private int currentPage = 0;
    /**
     * Id of the checked tab button; a click whose id matches it is treated as a refresh request
     * rather than a tab switch.
     */
    public int currentTabId;
    /**
     * Shared by both tab buttons, so a refresh on either tab blocks a refresh on the other for 500
     * ms.
     */
    private long lastClickTime;

    void initViews() {
        newsText = (TextView) findViewById(R.id.yh_dynamic_main_news_tx);
        backLayout = (LinearLayout) findViewById(R.id.yh_dynamic_main_back_ly);
        backLayout.setOnClickListener(tabClickListener);
        publishLayout = (RelativeLayout) findViewById(R.id.yh_dynamic_publish_rl);
        // Only the publish button wraps the shared listener in DelayClickListener with 500; back
        // and tab clicks reach tabClickListener directly.
        publishLayout.setOnClickListener(new DelayClickListener(tabClickListener, 500));
        tabRadioGroup = (RadioGroup) findViewById(R.id.yh_dynamic_main_radiogroup);
        tongchengButton = (RadioButton) findViewById(R.id.yh_dynamic_main_tongcheng_btn);
        tongchengButton.setChecked(true);
        tongchengButton.setOnClickListener(tabClickListener);
        // Because the city tab starts as current, the first click on it already takes the refresh
        // branch.
        currentTabId = tongchengButton.getId();
        haoyouButton = (RadioButton) findViewById(R.id.yh_dynamic_main_haoyou_btn);
        haoyouButton.setOnClickListener(tabClickListener);
        allLayout = (RelativeLayout) findViewById(R.id.yh_dynamic_main_all_rl);
        viewPager = (ViewPager) findViewById(R.id.yh_dynamic_main_viewpager);
        cursorImage = (ImageView) findViewById(R.id.cursor);
        friendsLayout = (RelativeLayout) findViewById(R.id.yh_dynamic_main_friends_rl);
        // The friends container starts hidden, so only the city list is visible at launch.
        friendsLayout.setVisibility(View.GONE);
    }

    private void initFragments() {
        fragments = new ArrayList<Fragment>();
        // Only the city fragment goes into the pager list, so the pager has exactly one page.
        cityFragment = new DynamicCommentFragment("dynamicList_city");
        fragments.add(cityFragment);

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        friendsFragment = new DynamicCommentFragment2("dynamicList_friends");
        fragmentTransaction.replace(R.id.yh_dynamic_main_friends_rl, friendsFragment);
        // commit() only schedules the transaction, so friendsFragment is attached to the friends
        // container later, not during this call.
        fragmentTransaction.commit();
    }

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
        viewPager.setCurrentItem(0);
    }

    private void initCursor() {
        ViewGroup.LayoutParams params = cursorImage.getLayoutParams();
        // The cursor width is set to half the screen, the same value as cursorWidth, so one cursor
        // step covers one tab.
        params.width = MyApplication.deviceInfo.screenWidth / 2;
        Matrix matrix = new Matrix();
        // An identity translation starts the cursor image at the left edge, over page 0.
        matrix.postTranslate(0, 0);
        cursorImage.setImageMatrix(matrix);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            // The animation runs from the old page's offset to the new one before currentPage is
            // updated; with cursorWidth 540, going from page 1 to page 0 animates from x 540 to 0,
            // and setFillAfter keeps the cursor there.
            Animation anim = new TranslateAnimation(cursorWidth * currentPage, cursorWidth * i, 0, 0);
            currentPage = i;
            anim.setFillAfter(true);
            anim.setDuration(300);
            cursorImage.startAnimation(anim);
            // Only page 0 is handled: it resets currentTab, reloads the saved sex filter into the
            // radio buttons, refreshes the city list and pauses any playing video.
            switch (i) {
                case 0:
                    currentTab = 0;
                    restoreSexSelection(currentTab);
                    if (cityFragment != null)
                        cityFragment.onTabRefresh("tongcheng");
                    if (VideoPreloader.currentView != null) {
                        if (VideoPreloader.currentView.isPlaying()) {
                            VideoPreloader.currentView.pause();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yh_dynamic_main_back_ly:
                    // Back first closes an open filter panel; only when the panel is closed does
                    // it finish the activity.
                    if (floatOpen) {
                        dismissFloat(floatSelectLayout);
                    } else {
                        finish();
                    }
                    break;
                case R.id.yh_dynamic_publish_rl:
                    startPageWithExtra(PublishDynamicActivity.class, "PublishDynamic", "Dynamic");
                    break;
                case R.id.yh_dynamic_main_tongcheng_btn:
                    // The filter icon is only shown on the city tab; the friends branch hides it
                    // along with the overlay.
                    floatIconLayout.setVisibility(View.VISIBLE);
                    if (currentTabId == v.getId()) {
                        long curTime = System.currentTimeMillis();
                        // A refresh runs only when more than 500 ms have passed since the last
                        // accepted one, and lastClickTime moves only on acceptance: clicks at
                        // 1000, 1300 and 1600 ms refresh at 1000 and 1600 (600 > 500), but not at
                        // 1300 (300).
                        if (Math.abs(curTime - lastClickTime) > 500) {
                            lastClickTime = curTime;
                            if (cityFragment != null)
                                cityFragment.onTabRefresh("tongcheng");
                        }
                    } else {
                        tongchengButton.setChecked(true);
                        currentTabId = v.getId();
                        allLayout.setVisibility(View.VISIBLE);
                        friendsLayout.setVisibility(View.GONE);
                        //停止视频播放
                        if (VideoPreloader.currentView != null) {
                            if (VideoPreloader.currentView.isPlaying()) {
                                VideoPreloader.currentView.pause();
                                if (friendsFragment != null) {
                                    if (friendsFragment.adapter.dataSet != null) {
                                        for (int i = 0; i < friendsFragment.adapter.dataSet.size(); i++)
                                            ((UserInfo3) friendsFragment.adapter.dataSet.getItem(i)).selected = false;
                                        friendsFragment.adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                    break;
                case R.id.yh_dynamic_main_haoyou_btn:
                    floatIconLayout.setVisibility(View.GONE);
                    floatOverlay.setVisibility(View.GONE);
                    // The filter panel is closed and hidden when the friends tab is clicked, so it
                    // is never left open over the friends list.
                    if (floatOpen) {
                        dismissFloat(floatSelectLayout);
                    }
                    if (currentTabId == v.getId()) {
                        long curTime = System.currentTimeMillis();
                        if (Math.abs(curTime - lastClickTime) > 500) {
                            lastClickTime = curTime;
                            if (friendsFragment != null)
                                friendsFragment.scrollToTopOrRefresh("guanzhu");
                        }
                    } else {
                        // The first switch to friends clears the news flag in the shared config as
                        // well as hiding the badge, so onResume keeps it hidden afterwards.
                        if (MyApplication.configHolder.isNewsShown()) {
                            MyApplication.configHolder.setNewsShown(false);
                            newsText.setVisibility(View.GONE);
                        }
                        haoyouButton.setChecked(true);
                        currentTabId = v.getId();
                        allLayout.setVisibility(View.GONE);
                        friendsLayout.setVisibility(View.VISIBLE);
                        if (VideoPreloader.currentView != null) {
                            if (VideoPreloader.currentView.isPlaying()) {
                                VideoPreloader.currentView.pause();
                                if (cityFragment != null) {
                                    if (cityFragment.adapter.dataSet != null) {
                                        for (int i = 0; i < cityFragment.adapter.dataSet.size(); i++)
                                            ((UserInfo3) cityFragment.adapter.dataSet.getItem(i)).selected = false;
                                        cityFragment.adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onStateUpdated() {
        super.onStateUpdated();
        // Only the city fragment is rebound after the parent's state update; the friends fragment
        // is not touched here.
        cityFragment.bindViews();
    }

    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // Any view attached to the window supplies the token; the tab button is used here,
            // with flag 0 for no extra hide options.
            imm.hideSoftInputFromWindow(tongchengButton.getApplicationWindowToken(),
                    0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing clears the same static user records as onCreate, and pauses the video whether or
        // not it is playing, unlike the tab switch, which checks isPlaying first.
        MyApplication.userMap = null;
        MyApplication.currentUserRecord = null;
        MyApplication.secondaryUserRecord = null;
        if (VideoPreloader.currentView != null) {
            VideoPreloader.currentView.pause();
        }
        hideKeyboard();
        //关闭浮动层
        if (floatOpen) {
            // Closing the panel here means a return to the activity never shows it open.
            dismissFloat(floatSelectLayout);
        }
    }

    //浮动层
    private ImageView floatIcon;
    private RelativeLayout floatIconLayout;
    private RelativeLayout floatOverlay;
    private TextView floatFinishText;
    private LinearLayout floatSelectLayout;
    private RelativeLayout floatBackground;
    //性别选择
    private RadioGroup sexRadioGroup;
    private RadioButton allSexButton, maleSexButton, femaleSexButton;
    private TranslateAnimation showFloatAnimation;
    private TranslateAnimation hideFloatAnimation;
    private Animation fadeAnimation;

    private void initFloatViews() {
        FloatClickListener floatListener = new FloatClickListener();
        floatIcon = (ImageView) findViewById(R.id.yh_dynamic_main_float_icon);
        floatOverlay = (RelativeLayout) findViewById(R.id.dynamicList_overflow_float_rl);
        floatBackground = (RelativeLayout) findViewById(R.id.dynamicList_overflow_float_bg_rl);
        floatIconLayout = (RelativeLayout) findViewById(R.id.yh_dynamic_main_float_icon_rl);
        floatFinishText = (TextView) findViewById(R.id.yh_dynamic_main_float_finish_tx);
        View floatSelect = (View) findViewById(R.id.yh_dynamic_float_include);
        // The panel layout is looked up inside the included view rather than on the whole
        // activity.
        floatSelectLayout = (LinearLayout) floatSelect.findViewById(R.id.dynamic_select_ll);
        sexRadioGroup = (RadioGroup) findViewById(R.id.dynamicList_float_sex_rg);
        allSexButton = (RadioButton) findViewById(R.id.dynamicList_float_sex_all_rb);
        maleSexButton = (RadioButton) findViewById(R.id.dynamicList_float_sex_male_rb);
        femaleSexButton = (RadioButton) findViewById(R.id.dynamicList_float_sex_female_rb);
        // The sex buttons are looked up just above, so they exist before the saved filter is
        // applied; currentTab is 0 at this point.
        restoreSexSelection(currentTab);
        floatBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatOpen) {
                    dismissFloat(floatSelectLayout);//关闭性别选择
                }
            }
        });

        //拦截点击，避免穿透到背景层
        floatSelectLayout.setOnClickListener(null);
        floatIcon.setOnClickListener(floatListener);
        floatFinishText.setOnClickListener(floatListener);
        //控制动画初始化
        initFloatAnimations();
    }

    /**
     * The icon toggles the panel; Finish acts only while the panel is open, and it closes the
     * panel, saves the selection for currentTab and posts message 30 to refresh the city list.
     */
    public class FloatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yh_dynamic_main_float_icon:
                    if (floatOpen) {
                        dismissFloat(floatSelectLayout);//关闭性别选择
                    } else {
                        showFloat(floatSelectLayout);//打开性别选择
                    }
                    break;
                case R.id.yh_dynamic_main_float_finish_tx:
                    //保存性别选择
                    if (floatOpen) {
                        dismissFloat(floatSelectLayout);
                        saveSexSelection(currentTab);
                        // Posting through the handler makes the refresh run on a later pass of the
                        // activity thread's looper, after this click has been handled.
                        handler.obtainMessage(30).sendToTarget();
                    }
                    break;
            }
        }
    }

    void showFloat(View floatSelectLayout) {
        // floatOpen is set first, so back, tab and background clicks see the panel as open while
        // it slides in; the overlay becomes visible before the animation starts so the slide can
        // be seen.
        floatOpen = true;
        floatFinishText.setVisibility(View.VISIBLE);
        floatIcon.setVisibility(View.GONE);
        floatOverlay.setVisibility(View.VISIBLE);
        floatSelectLayout.startAnimation(showFloatAnimation);
    }

    public void dismissFloat(View floatSelectLayout) {
        // The overlay is not hidden here; hideFloatAnimation's end callback hides it, so the panel
        // stays visible while it slides out.
        floatOpen = false;
        floatFinishText.setVisibility(View.GONE);
        floatIcon.setVisibility(View.VISIBLE);
        floatSelectLayout.startAnimation(hideFloatAnimation);
    }

    private void initFloatAnimations() {
        // Both animations move vertically by whole parent heights: show slides from -1 (one parent
        // height above) to 0 in 200 ms, and hide reverses this in 150 ms.
        showFloatAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f);
        showFloatAnimation.setDuration(200);

        hideFloatAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f);
        hideFloatAnimation.setDuration(150);
        hideFloatAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                floatOverlay.setVisibility(View.GONE);//去掉性别选择层
            }
        });
    }

    public void saveSexSelection(int tab) {
        // Tab 1 uses the "dynamic_hot_sex" key; tab 0 and any other value use the city key.
        String key = "dynamic_city_sex";
        if (tab == 0)
            key = "dynamic_city_sex";
        else if (tab == 1)
            key = "dynamic_hot_sex";

        int sex = 1;
        // Buttons map all to 2, male to 1 and female to 0; with none checked the default also
        // gives 2, so the initial 1 is always overwritten. The value is stored as a string, for
        // example "1".
        switch (sexRadioGroup.getCheckedRadioButtonId()) {
            case R.id.dynamicList_float_sex_all_rb:
                sex = 2;
                break;
            case R.id.dynamicList_float_sex_male_rb:
                sex = 1;
                break;
            case R.id.dynamicList_float_sex_female_rb:
                sex = 0;
                break;
            default:
                sex = 2;
                break;
        }
        PrefUtils.putString(key, "" + sex);
    }

    @Override
    public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
        // While the panel is open, any key only closes it and returns false, whatever keyCode is;
        // otherwise handling falls to the parent class.
        boolean result = true;
        if (floatOpen) {
            dismissFloat(floatSelectLayout);//关闭性别选择
            result = false;
        } else {
            result = super.onKeyDownDefault(keyCode, event);
        }
        return result;
    }

    private void restoreSexSelection(int tab) {
        String key = null;
        String sex = null;

        // A tab other than 0 or 1 leaves sex null, so it goes through the unsaved-default path
        // below.
        if (tab == 0) {
            key = "dynamic_city_sex";
            sex = PrefUtils.getString(key);
        } else if (tab == 1) {
            key = "dynamic_hot_sex";
            sex = PrefUtils.getString(key);
        }

        //当前用户性别
        Integer gender = MyApplication.loginUser == null ? 2
                : MyApplication.loginUser.getSex();
        //设置显示对方性别
        if (gender != null && gender == 0) { //0:女
            gender = 1;
        } else if (gender != null && gender == 1) {
            gender = 0;
        } else {
            gender = 2;
        }
        // When nothing is saved yet, the default is written under both keys at once; a male user
        // (1) therefore stores "0" for both tabs and sees the female button checked.
        if (TextUtils.isEmpty(sex)) {  //还未保存
            sex = "" + gender;
            PrefUtils.putString("dynamic_city_sex", "" + sex);
            PrefUtils.putString("dynamic_hot_sex", "" + sex);
        }
        //选择显示性别
        if (TextUtils.equals(sex, "0")) {
            femaleSexButton.setChecked(true);
        } else if (TextUtils.equals(sex, "1")) {
            maleSexButton.setChecked(true);
        } else {
            allSexButton.setChecked(true);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 30:
                    // Message 30 does nothing unless currentTab is 0; a list scrolled past its
                    // first row has its fling stopped and is jumped to the top before the refresh
                    // starts.
                    if (currentTab == 0) {
                        if (cityFragment.listView.getFirstVisiblePosition() > 0) {
                            CommonUtils.endListViewFling(cityFragment.listView);
                            cityFragment.listView.setSelectionFromTop(0, 0);
                        }
                        cityFragment.listView.startRefresh();
                    }
                    break;
            }
        }
    };

    /**
     * Selects the preference key for the sex filter; this class only assigns it 0.
     */
    private int currentTab = 0;
    private boolean floatOpen = false;

    private int lastFirstVisible = 0;
    private int lastFirstTop = 0;
    private boolean lastScrollDown = false;
    /**
     * Net count of recent scroll steps: positive for downward, negative for upward, reset to 0
     * once its magnitude passes 2.
     */
    private int scrollDistance = 0;
    private boolean fadeRunning = false;
    private boolean fadeCancelled = false;
    /**
     * Each callback compares the first visible position, or its on-screen top if the position is
     * unchanged, with the previous values to decide the direction; three net downward steps fade
     * the publish button, three net upward steps show it, and a reversal cancels steps out (for
     * example +1 +1 -1 leaves 1).
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (view.getChildCount() > 0) {
                View child = view.getChildAt(0);

                if (child != null) {
                    int[] location = new int[2];
                    child.getLocationOnScreen(location);

                    boolean scrollDown = false;

                    if (firstVisibleItem != lastFirstVisible) {
                        if (firstVisibleItem > lastFirstVisible) {
                            scrollDown = true;
                            scrollDistance++;
                        } else {
                            scrollDistance--;
                        }

                        lastFirstVisible = firstVisibleItem;
                        lastFirstTop = location[1];
                    } else {
                        // A smaller screen Y for the same first row means the content moved up,
                        // which counts as scrolling down; an equal Y changes nothing and leaves
                        // scrollDown false.
                        if (lastFirstTop > location[1]) {
                            scrollDown = true;
                            scrollDistance++;
                        } else if (lastFirstTop < location[1]) {
                            scrollDistance--;
                        }

                        lastFirstTop = location[1];
                    }

                    if (Math.abs(scrollDistance) > 2) {
                        scrollDistance = 0;
                        // The direction used is the one from the callback that crossed the
                        // threshold, and the button only changes when that direction differs from
                        // the last one applied.
                        if (lastScrollDown != scrollDown) {
                            updatePublishVisibility(scrollDown);
                            lastScrollDown = scrollDown;
                        }
                    }
                }
            }
        }
    };

    private void updatePublishVisibility(boolean visible) {
        // A true argument (scrolling down) fades the publish button out; false shows it.
        if (visible) {
            fadePublishButton();
        } else {
            showPublishButton();
        }
    }

    public void refreshState() {
        // Setting lastScrollDown to false along with showing the button means the next net
        // downward sequence will fade it again; hideBottomBar sets up the reverse.
        lastScrollDown = false;
        publishLayout.setVisibility(View.VISIBLE);
    }

    public void hideBottomBar() {
        lastScrollDown = true;
        publishLayout.setVisibility(View.GONE);
    }

    private void showPublishButton() {
        if (fadeRunning) {
            // The cancel flag is set before the animation is cleared so that when onAnimationEnd
            // runs it leaves the button visible instead of hiding it.
            fadeCancelled = true;
            publishLayout.clearAnimation();
        }
        publishLayout.setVisibility(View.VISIBLE);
    }

    private void fadePublishButton() {
        // The fade has no fillAfter, so the listener's GONE at the end is what keeps the button
        // hidden.
        publishLayout.startAnimation(fadeAnimation);
    }

    private void initFadeAnimation() {
        fadeAnimation = new AlphaAnimation(1, 0);
        fadeAnimation.setDuration(500);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Each new fade resets the cancel flag, so an earlier cancel cannot keep this fade
                // from hiding the button.
                fadeCancelled = false;
                fadeRunning = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fadeRunning = false;
                if (!fadeCancelled)
                    publishLayout.setVisibility(View.GONE);
            }
        });
    }
}
