/*
 * Hosts the message tab of the bottom bar. A user who is not logged in is sent to the login page.
 * Otherwise the activity builds a two-segment top bar, the main bottom bar and a two-page pager.
 * Segment clicks move the pager and page changes check the matching segment, so both stay in step
 * whichever one the user touches. When a tab reports through onProgress that it has shown its
 * notices, the badges are drawn again by refreshBadges.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.callback.OnIntResult;
import cn.pelderix.meetoftuhao.module.base.view.MainBottomBar;
import cn.pelderix.meetoftuhao.module.base.view.TopSegmentBar;
import cn.pelderix.meetoftuhao.module.message.fragment.DateMessageFragment;
import cn.pelderix.meetoftuhao.module.message.fragment.DynamicMessageFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The message tab of the bottom bar: date notices at page 0 and dynamic notices at page 1. The
 * top segment bar is kept in step with the pager.
 */
public class NewsActivity extends BaseWithRedActivity implements OnIntResult {
	private TopSegmentBar topBar;
	private ViewPager viewPager;
	private List<Fragment> fragments;

	/**
	 * Only page selection matters here: page 0 checks the first segment and any other page checks
	 * the second.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				topBar.firstSegment.setChecked(true);
			} else {
				topBar.secondSegment.setChecked(true);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// setChecked in the page listener does not raise these click callbacks, so the two
			// listeners never set each other off.
			switch (v.getId()) {
			case R.id.top_center_segment_first_rb:
				viewPager.setCurrentItem(0);
				break;
			case R.id.top_center_segment_second_rb:
				viewPager.setCurrentItem(1);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The notice tabs read the logged-in user's id.
		if (MyApplication.loginUser == null) {
			// The login page is given this class. The activity then finishes and returns before
			// any view is set up, so nothing below runs when no user is logged in.
			Navigator.toLogin(getSelf(), NewsActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_message_news);
		initTopBar();
		initPager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tab is selected again on every resume, so the bar marks this tab after the user
		// returns from another page.
		bottomBar.selectTab(bottomBar.newsTab);
	}

	private void initTopBar() {
		topBar = new TopSegmentBar(this, findViewById(R.id.yh_top));
		topBar.firstSegment.setText("约会");
		topBar.secondSegment.setText("动态");
		// Only the segment group is shown in the centre; the variant with a red mark is hidden.
		topBar.segmentWithRed.setVisibility(View.GONE);
		topBar.segmentGroup.setVisibility(View.VISIBLE);
		topBar.centerLayout.setVisibility(View.VISIBLE);
		topBar.firstSegment.setOnClickListener(tabClickListener);
		topBar.secondSegment.setOnClickListener(tabClickListener);
		topBar.firstSegment.setChecked(true);

		// bottomBar is the inherited field that onResume also uses; it is assigned here.
		bottomBar = new MainBottomBar(getSelf(), findViewById(R.id.yh_bottom));
	}

	private void initPager() {
		fragments = new ArrayList<Fragment>();
		// The list order is the page order, which the segment indexes 0 and 1 rely on.
		fragments.add(DateMessageFragment.newInstance(0));
		fragments.add(DynamicMessageFragment.newInstance(1));
		viewPager = (ViewPager) findViewById(R.id.news_viewpager);
		// The adapter hands out the two fragment objects built above instead of creating new ones
		// in getItem.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		});
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setCurrentItem(0);
	}

	/**
	 * A tab (1 dates, 2 dynamics) has shown its notices, which clears its count; the badges are
	 * drawn again.
	 */
	@Override
	public void onProgress(int tab) {
		// The tab number is not used; all badges are redrawn at once.
		refreshBadges();
	}

	@Override
	public void onRedPointChanged() {
		// refreshBadges has already run; the tabs fetch their notices themselves.
	}
}
