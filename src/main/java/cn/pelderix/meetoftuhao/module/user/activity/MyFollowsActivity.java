/*
 * Shows the logged-in user's follow list and fan list as two pager pages, with two radio tabs kept
 * in step with the page in both directions. initData builds one FollowsAdapter and one fragment
 * per list, and both adapters share a single Handler. Messages reaching that Handler carry the
 * target UserInfo2, which is stored in selectedUser before progress is shown and the API call is
 * sent. onResponse matches the request code, dismisses progress, and then either removes the user
 * from the follow list or applies the returned follow status.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.user.adapter.FollowsAdapter;
import cn.pelderix.meetoftuhao.module.user.fragment.FansListFragment;
import cn.pelderix.meetoftuhao.module.user.fragment.FollowListFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.base.cache.ListCache;
import frame.net.http.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/** 查询好友列表 */
public class MyFollowsActivity extends BaseActivity {
	/**
	 * Index 0 is the follow list and index 1 the fan list, and initPager, clickListener and
	 * onPageSelected all rely on this order.
	 */
	private List<Fragment> fragments;
	private LinearLayout backLayout;
	private RadioButton followsTab, fansTab;
	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	private FollowListFragment followsFragment;
	private FansListFragment fansFragment;
	private ListCache<UserInfo2> followsData;
	private ListCache<UserInfo2> fansData;
	private FollowsAdapter followsAdapter;
	private FollowsAdapter fansAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no user id the views are never set up and the screen closes after starting login.
		// The unboxing to long in initData relies on this check.
		if(MyApplication.getLoginUserId()==null){
			Navigator.toLogin(getSelf(), MyFollowsActivity.class);
			finish();
		}else{
			setContentView(R.layout.yh_user_follows);
			findViews();
			initData();
			initPager();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// instance state is deliberately not saved
	}


	private void findViews() {
		backLayout = (LinearLayout) findViewById(R.id.follows_back_ly);
		followsTab = (RadioButton) findViewById(R.id.follows_myfollows_btn);
		fansTab = (RadioButton) findViewById(R.id.follows_myfans_btn);
		viewPager = (ViewPager) findViewById(R.id.follows_viewpager);

		followsTab.setText("我的关注");
		fansTab.setText("我的粉丝");

		backLayout.setOnClickListener(clickListener);
		followsTab.setOnClickListener(clickListener);
		fansTab.setOnClickListener(clickListener);
	}

	private void initData() {
		long followId=MyApplication.getLoginUserId();
		// Tags carry the user id, e.g. user 1001 gives "myFollows_follows_1001" and
		// "myFollows_fans_1001", so they differ per account and per list.
		String followAdapterTag = "myFollows_follows_"+followId;
		String fansAdapterTag = "myFollows_fans_"+followId;
		fragments=new ArrayList<Fragment>();
		followsData = new ListCache<>();
		fansData = new ListCache<>();
		followsAdapter = new FollowsAdapter(getSelf(), followsData, handler, followAdapterTag);
		fansAdapter = new FollowsAdapter(getSelf(), fansData, handler, fansAdapterTag);

		followsFragment = new FollowListFragment(followsAdapter,followId, followAdapterTag);
		fansFragment = new FansListFragment(fansAdapter,followId,fansAdapterTag);
		fragments.add(followsFragment);
		fragments.add(fansFragment);
	}

	private void initPager() {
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

		// The isFans extra picks the starting page. The matching tab is checked here by hand
		// because pageChangeListener is attached only afterwards.
		Boolean isFans=getIntent().getBooleanExtra("isFans", false);
		if(isFans) {
			fansTab.setChecked(true);
			viewPager.setCurrentItem(1);
		}else
		{
			followsTab.setChecked(true);
			viewPager.setCurrentItem(0);
		}
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Tab clicks only move the pager, and onPageSelected then checks the tab, so both paths end in
	 * the same state.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.follows_back_ly:
					finish();
					break;
				case R.id.follows_myfollows_btn:
					viewPager.setCurrentItem(0);
					break;
				case R.id.follows_myfans_btn:
					viewPager.setCurrentItem(1);
					break;
			}
		}
	};
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int i, float v, int i2) {

		}

		@Override
		public void onPageSelected(int i) {
			switch (i) {
				case 0:
					followsTab.setChecked(true);
					break;
				case 1:
					fansTab.setChecked(true);
					break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	};

	/**
	 * Codes 226 and 228 both send deleteIdol and 227 sends addIdol. Each maps to its own request
	 * code (122, 124, 123), so onResponse knows which list update to apply.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 226:{
					//取消关注
					selectedUser = (UserInfo2) msg.obj;
					showCustomProgress("cancelfollow");
					ApiRequests.deleteIdol(selectedUser.getUserNo()).send(getSelf(), 122, "cancelfollow");
				}
				break;
				case 227: { //加关注
					selectedUser = (UserInfo2) msg.obj;
					showCustomProgress("follow");
					ApiRequests.addIdol(selectedUser.getUserNo()).send(getSelf(), 123, "follow");
					break;
				}
				case 228: {
					selectedUser = (UserInfo2) msg.obj;
					showCustomProgress("follow");
					ApiRequests.deleteIdol(selectedUser.getUserNo()).send(getSelf(), 124, "friend");
					break;
				}
			}

		}
	};
	/**
	 * This holds only the most recent target. onResponse applies each response to whichever user
	 * was selected last.
	 */
	private UserInfo2 selectedUser;

	@Override
	public void onResponse(HttpResponse response, int requestCode) {
		// Each branch dismisses progress first, then updates data on ret 0 or shows the server's
		// msg otherwise.
		switch (requestCode) {
			case 122:{//取消关注
				dismissProgress();
				if (response.getJson().optInt("ret")==0){
					// An unfollow sent for message 226 drops the user from the follow list only.
					// The fan adapter is not notified, and the follow fragment is rebound
					// afterwards.
					followsAdapter.dataSet.removeItem(selectedUser);
					followsAdapter.notifyDataSetChanged();
					followsFragment.bindViews();
				} else {
					showToast(response.getString("msg"));
				}

				break;
			}
			case 123: { //加关注
				dismissProgress();
				if (response.getJson().optInt("ret")==0){ //加关注
					// The returned follow_status is written through setFollowStatus. Both adapters
					// refresh because the user may have come from either list.
					int status = response.getJson().optInt("follow_status");
					selectedUser.setFollowStatus(status);
					followsAdapter.notifyDataSetChanged();
					fansAdapter.notifyDataSetChanged();
				} else {
					showToast(response.getString("msg"));
				}

				break;
			}
			case 124: {
				dismissProgress();
				if (response.getJson().optInt("ret") == 0){
					// Unlike request 122, this removal keeps the user in place and only applies
					// the returned follow_status, then refreshes both adapters.
					int status = response.getJson().optInt("follow_status");
					selectedUser.setFollowStatus(status);
					followsAdapter.notifyDataSetChanged();
					fansAdapter.notifyDataSetChanged();
				} else {
					showToast(response.getString("msg"));
				}

				break;
			}
		}
	}
}
