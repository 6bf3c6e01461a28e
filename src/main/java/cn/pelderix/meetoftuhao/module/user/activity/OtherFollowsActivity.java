/*
 * Shows another user's follow list and fan list as two ViewPager pages, with two radio buttons
 * kept in step with the page in both directions. Both list adapters post follow and unfollow
 * actions to one shared handler, which stores the tapped user in currentUser and sends the
 * matching request. onResponse then writes the returned follow_status onto that user and refreshes
 * both lists. Without a logged-in user the screen sends the user to login and closes.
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

public class OtherFollowsActivity extends BaseActivity{

	private RadioButton myFollowsButton,myFansButton;
	private FollowListFragment followsFragment;
	private FansListFragment fansFragment;
	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	private List<Fragment> fragments;
	private FollowsAdapter followAdapter,fansAdapter;
	private LinearLayout backLayout;
	private ListCache<UserInfo2> followList, fansList;
	/**
	 * The user of the most recently sent action; onResponse writes the status to whichever user
	 * this holds when a reply arrives.
	 */
	private UserInfo2 currentUser;

	/**
	 * Receives actions from both FollowsAdapter instances, with the tapped UserInfo2 in msg.obj.
	 * Codes 226 and 228 send deleteIdol and 227 sends addIdol, each under its own request id (122,
	 * 124, 123) that onResponse switches on.
	 */
	private android.os.Handler actionHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 226:
				currentUser = (UserInfo2) msg.obj;
				showCustomProgress("cancelfollow");
				ApiRequests.deleteIdol(currentUser.getUserNo()).send(getSelf(),122,"cancelfollow");
			break;
			case 227:
				currentUser = (UserInfo2) msg.obj;
				showCustomProgress("follow");
				ApiRequests.addIdol(currentUser.getUserNo()).send(getSelf(),123,"follow");
			break;
			case 228:
				currentUser = (UserInfo2) msg.obj;
				showCustomProgress("follow");
				ApiRequests.deleteIdol(currentUser.getUserNo()).send(getSelf(),124,"friend");
			break;



			}
		}

	};

	private ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// Fires on swipes as well as setCurrentItem calls, so the checked button follows the
			// page. Page 0 is the follow list and page 1 the fan list, in the order initData adds
			// them.
			switch (arg0) {
			case 0:
				myFollowsButton.setChecked(true);
				break;
			case 1:
				myFansButton.setChecked(true);
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private View.OnClickListener clickListener =new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.follows_back_ly:
				OtherFollowsActivity.this.finish();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default person id in initData unboxes this value, so it must be non-null before
		// anything is built.
		if (MyApplication.getLoginUserId() == null) {
			Navigator.toLogin(getSelf(),OtherFollowsActivity.class);
			finish();
		} else {
			// Order matters: initPager needs both the views from initViews and the fragment list
			// from initData.
			setContentView(R.layout.yh_user_follows);
			initViews();
			initData();
			initPager();
		}

	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.follows_back_ly);
		myFollowsButton = (RadioButton) findViewById(R.id.follows_myfollows_btn);
		myFansButton = (RadioButton) findViewById(R.id.follows_myfans_btn);
		viewPager = (ViewPager) findViewById(R.id.follows_viewpager);

		String  titleFlag = getIntent().getStringExtra("title");
		// Only the exact extra "0" selects the first label pair; a missing or other value falls to
		// the second.
		if ("0".equals(titleFlag)) {
			myFollowsButton.setText("她的关注");
			myFansButton.setText("她的粉丝");
		} else {

			myFollowsButton.setText("他的关注");
			myFansButton.setText("他的粉丝");
		}


		backLayout.setOnClickListener(clickListener);
		myFollowsButton.setOnClickListener(clickListener);
		myFansButton.setOnClickListener(clickListener);

	}

	private void initData() {
		fragments = new ArrayList<Fragment>();
		followList = new ListCache<>();
		fansList = new ListCache<>();

		// Both adapters share actionHandler, so actions from either page reach the same request
		// path and the same currentUser.
		followAdapter = new FollowsAdapter(getSelf(), followList, actionHandler);
		fansAdapter = new FollowsAdapter(getSelf(), fansList, actionHandler);

		// Without a "person_id" extra the lists show the logged-in user's own follows and fans.
		long person_id = getIntent().getLongExtra("person_id",MyApplication.getLoginUserId()); //=========传过来的id，为了查看关注和粉丝用===============
		followsFragment = new FollowListFragment(followAdapter,person_id);
		fansFragment = new FansListFragment(fansAdapter,person_id);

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
			public Fragment getItem(int arg0) {
				return fragments.get(arg0);
			}

		};
		viewPager.setAdapter(pagerAdapter);

		// The start page is chosen before the listener is attached, so onPageSelected does not run
		// here and the button is checked by hand.
		if (Boolean.valueOf(getIntent().getBooleanExtra("isFans",false))) {
			myFansButton.setChecked(true);
			viewPager.setCurrentItem(1);
		} else {
			myFollowsButton.setChecked(true);
			viewPager.setCurrentItem(0);
		}


		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// State is deliberately not saved.
	}


	@Override
	public void onResponse(HttpResponse response, int requestid) {
		int retCode;
		switch (requestid) {
		case 122:
			dismissProgress();
			// Cases 122 to 124 act alike: on ret 0, which is also what a missing "ret" yields, the
			// new status goes onto currentUser and both adapters refresh because either page may
			// show that user. Otherwise the server's msg is shown.
			retCode = response.getJson().optInt("ret");
			if (retCode == 0) {
				int follow_status=response.getJson().optInt("follow_status");
				currentUser.setFollowStatus(follow_status);
				followAdapter.notifyDataSetChanged();
				fansAdapter.notifyDataSetChanged();
			} else {
				String msg = response.getString("msg");
				showToast(msg);
			}
			break;
		case 123:
			dismissProgress();
			retCode = response.getJson().optInt("ret");
			if (retCode == 0) {
				int follow_status=response.getJson().optInt("follow_status");
				currentUser.setFollowStatus(follow_status);
				followAdapter.notifyDataSetChanged();
				fansAdapter.notifyDataSetChanged();
			} else {
				String msg = response.getString("msg");
				showToast(msg);
			}
			break;
		case 124:
			dismissProgress();
			retCode = response.getJson().optInt("ret");
			if (retCode == 0) {
				int follow_status=response.getJson().optInt("follow_status");
				currentUser.setFollowStatus(follow_status);
				followAdapter.notifyDataSetChanged();
				fansAdapter.notifyDataSetChanged();
			} else {
				String msg = response.getString("msg");
				showToast(msg);
			}
	break;
		}
	}
}
