/*
 * Shows two swipeable tabs of access records, one list built with adapter type 0 and one with type
 * 1, under a top bar whose back button closes the screen. onCreate sends users who are not logged
 * in to the login screen and finishes. Otherwise it must call initViews first, because
 * initFragments, initPager and initCursor use the views it finds. Tapping a tab header only
 * changes the pager's page; the page-change listener then slides the cursor image under the chosen
 * header and swaps the two header text colours, keeping currentIndex in step.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.base.view.DefaultTopBar;
import cn.pelderix.meetoftuhao.module.user.adapter.AccessRecordAdapter;
import cn.pelderix.meetoftuhao.module.user.fragment.VisitListFragment;
import cn.pelderix.meetoftuhao.module.user.fragment.VisitorListFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.base.cache.ListCache;

import java.util.ArrayList;
import java.util.List;

public class AccessRecordsActivity extends BaseActivity {
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments;

    private LinearLayout visitMyLayout;
    private LinearLayout myVisitLayout;
    private TextView visitMyText;
    private TextView myVisitText;
    private ImageView cursor;// 动画图片
    /**
     * Read when the activity object is constructed, so MyApplication.deviceInfo must already be
     * set; on a 1080 px wide screen the offset is 540, the width of one header.
     */
    private int cursorOffset = MyApplication.deviceInfo.screenWidth / 2;// 动画图片偏移量
    /**
     * Page whose header the cursor currently sits under; only onPageSelected updates it.
     */
    private int currentIndex = 0;// 当前页卡编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user nothing is inflated, so the view fields stay null and finish()
        // ends the activity before it is shown.
        if(MyApplication.loginUser == null){
            Navigator.toLogin(getSelf(), AccessRecordsActivity.class);
            finish();
        }else{
            setContentView(R.layout.yh_user_accessrecord);
            DefaultTopBar topBar = new DefaultTopBar(getSelf(),findViewById(R.id.yh_top));
            topBar.setBarContent(R.drawable.x_yh_top_back,"");
            topBar.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            initViews();
            initFragments();
            initPager();
            initCursor();

        }
    }

    private void initViews(){
        viewPager = (ViewPager) findViewById(R.id.record_viewpager);
        visitMyLayout = (LinearLayout) findViewById(R.id.record_visitmy_ly);
        myVisitLayout = (LinearLayout) findViewById(R.id.record_myvisit_ly);
        visitMyText = (TextView) findViewById(R.id.record_visitmy_tx);
        myVisitText = (TextView) findViewById(R.id.record_myvisit_tx);
        cursor = (ImageView) findViewById(R.id.cursor);
        visitMyLayout.setOnClickListener(new TabClickListener());
        myVisitLayout.setOnClickListener(new TabClickListener());

    }

    private void initFragments(){
        fragments = new ArrayList<Fragment>();
        // Each tab gets its own empty cache and adapter; the two adapters differ only in the third
        // argument, 0 for the first tab and 1 for the second.
        ListCache<UserInfo2> visitorlist = new ListCache<>();    //访问我的
        ListCache<UserInfo2> visitlist = new ListCache<>();
        AccessRecordAdapter visitorAdapter = new AccessRecordAdapter(getSelf(),visitorlist,0,"");
        AccessRecordAdapter visitAdapter = new AccessRecordAdapter(getSelf(),visitlist,1,"");
        VisitorListFragment fragment1 = new VisitorListFragment(visitorAdapter,"accessRecords_visitmy");
        VisitListFragment fragment2 = new VisitListFragment(visitAdapter,"accessRecords_myvisit");
        // List order sets the page index: fragment1 is page 0, which matches record_visitmy_ly in
        // TabClickListener, and fragment2 is page 1.
        fragments.add(fragment1);
        fragments.add(fragment2);
    }

    private void initPager(){
        pagerAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {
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
        // The listener is attached after this call, so selecting page 0 here does not run
        // onPageSelected; the first header colours and cursor position come from the layout and
        // initCursor.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    private void initCursor() {
        // The cursor is as wide as one of the two headers, so moving it by cursorOffset per page
        // lines it up under each header.
        cursor.getLayoutParams().width = MyApplication.deviceInfo.screenWidth / 2;// 获取分辨率宽度
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        cursor.setImageMatrix(matrix);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pager) {
            // Built before currentIndex is updated, so it starts at the old page's x; going from
            // page 0 to 1 on a 1080 px screen moves the cursor from 0 to 540.
            Animation animation = new TranslateAnimation(cursorOffset
                    * currentIndex, cursorOffset * pager, 0, 0);
            currentIndex = pager;
            // A TranslateAnimation does not move the view itself, so fillAfter keeps the cursor
            // drawn at the end position until the next animation, which again starts from
            // currentIndex times cursorOffset.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);

            // The selected header gets R.color.study and the other gets the normal tag colour;
            // page numbers other than 0 and 1 leave both colours unchanged.
            switch (pager) {
                case 0:
                    visitMyText.setTextColor(getResources().getColor(
                            R.color.study));
                    myVisitText.setTextColor(getResources().getColor(R.color.meet_tag_font_narmal));
                    break;
                case 1:
                    myVisitText.setTextColor(getResources().getColor(R.color.study));
                    visitMyText.setTextColor(getResources().getColor(R.color.meet_tag_font_narmal));
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Both headers share this listener. It picks the page from the clicked view's id and leaves
     * the cursor and colour work to the pager listener.
     */
    public class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.record_visitmy_ly:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.record_myvisit_ly:
                    viewPager.setCurrentItem(1);
                    break;
            }
        }
    }

    /**
     * Because super is not called, nothing is written into outState, including fragment manager
     * state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
