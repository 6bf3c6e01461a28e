/*
 * Shows a swipeable pager of UserInfo3 items received in the "dynamic" intent extra, opening at
 * the index in "p", and returns the list as the activity result. A video that VideoPreloader
 * tracks as current is paused when the selected page changes and when the activity pauses.
 * replacePic swaps one item in the list, and setPicsResult, which runs on every key press, puts
 * that list into a RESULT_OK intent.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicPagerAdapter2;
import cn.pelderix.meetoftuhao.utils.VideoPreloader;

import java.util.ArrayList;

/**
 * 动态图片详情
 */
public class DynamicVideoPicDetailActivity extends BaseActivity {
	ViewPager picPager;
	/**
	 * The list that the adapter is built from and that setPicsResult sends back under the same
	 * "dynamic" key it arrived with.
	 */
	ArrayList<UserInfo3> pics;
	DynamicPagerAdapter2 picAdapter;//图片浏览控件的适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_dynamic_detail);

		picPager = (ViewPager) findViewById(R.id.dynamic_detail_viewpage);//图片浏览控件

		//获取数据
		pics = (ArrayList<UserInfo3>) getIntent().getSerializableExtra("dynamic");
		//图片浏览控件当前的位置
		int postion = getIntent().getIntExtra("p", 0);
		//图片浏览控件配置
		picAdapter = new DynamicPagerAdapter2(this, pics);
		picPager.setAdapter(picAdapter);
		// Set after setAdapter because the pager can only move to a page its adapter provides.
		picPager.setCurrentItem(postion);
		picPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Only the single view held in VideoPreloader.currentView is checked, so one pause
				// covers whichever page was playing.
				if (VideoPreloader.currentView != null && VideoPreloader.currentView.isPlaying()) {
					VideoPreloader.currentView.pause();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		//停止上一个视频播放
		if (VideoPreloader.currentView != null && VideoPreloader.currentView.isPlaying()) {
			VideoPreloader.currentView.pause();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//物理返回键
		setPicsResult();
		// The result is set before the default handling, so a back press finishes the activity
		// with the list already attached.
		return super.onKeyDown(keyCode, event);
	}

	public void replacePic(int position, UserInfo3 uptUserInfo) {
		// position must be between 0 and size-1, otherwise List.set throws
		// IndexOutOfBoundsException.
		pics.set(position, uptUserInfo);
	}

	public void setPicsResult() {
		Intent intent = new Intent();
		intent.putExtra("dynamic", pics);
		setResult(RESULT_OK, intent);
	}

}
