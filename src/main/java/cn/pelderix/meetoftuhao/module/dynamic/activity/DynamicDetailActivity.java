/*
 * Pages through the dynamics passed in the "dynamic" extra with DynamicPagerAdapter, starting at
 * index "p" (default 0), and pauses the shared video view on page changes and when the activity
 * pauses.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicPagerAdapter;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.VideoPreloader;

import java.util.ArrayList;

public class DynamicDetailActivity extends BaseActivity {
    ViewPager viewPager;
    DynamicPagerAdapter detailAdapter;
    ArrayList<UserInfo3> dynamics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_dynamic_detail);
        // Only these two static records are cleared here; currentUserRecord is left as it is.
        MyApplication.userMap = null;
        MyApplication.secondaryUserRecord = null;
        viewPager = (ViewPager) findViewById(R.id.dynamic_detail_viewpage);
        // The raw cast requires the extra to be a serialized ArrayList of UserInfo3.
        dynamics = (ArrayList) getIntent().getSerializableExtra("dynamic");
        int p = getIntent().getIntExtra("p", 0);
        detailAdapter = new DynamicPagerAdapter(DynamicDetailActivity.this, dynamics);
        viewPager.setAdapter(detailAdapter);
        viewPager.setCurrentItem(p);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A page change pauses the video only if it is playing.
                if (VideoPreloader.currentView != null) {
                    if (VideoPreloader.currentView.isPlaying())
                        VideoPreloader.currentView.pause();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces what getIntent returns, but the pager was built from the extras
        // in onCreate and keeps its data.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared video is paused whether or not it is playing.
        if (VideoPreloader.currentView != null) {
            VideoPreloader.currentView.pause();
        }
    }
}
