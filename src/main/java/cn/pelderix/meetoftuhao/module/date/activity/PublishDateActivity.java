/*
 * Shows, in a NearbyDateFragment, the dates published by the user whose id is read from
 * preferences under "PublishDate_userid". When that id is the logged-in user's own, the adapter
 * and the fragment get the key "all_date" plus the id, and a gallery entry that opens
 * CreateDateListActivity is shown; for anyone else they get null. Tapping the top bar scrolls the
 * list back to the top, or refreshes it if it is already there, with a 500 ms guard against
 * repeated taps.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.Appointment2;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.date.adapter.DateListAdapter3;
import cn.pelderix.meetoftuhao.module.date.fragment.NearbyDateFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import frame.base.cache.ListCache;
import frame.util.PrefUtils;

public class PublishDateActivity extends BaseActivity
{
	private LinearLayout backLayout;
	private LinearLayout topLayout;//顶部
	private LinearLayout galleryLayout;
	private FragmentTransaction transaction;
	private NearbyDateFragment dateListFragment;//约会列表
	private ListCache<Appointment2> dateListData;
	private DateListAdapter3 dateAdapter;
	
	private long userId;//发布约会的人的id
	/**
	 * Time of the last top-bar tap that was acted on; it stays 0 until the first one.
	 */
	long lastClickTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yh_date_publishdate);
		
		// The id must already be stored in preferences before this activity starts; initViews and
		// the branch below both compare it with the logged-in user.
		userId = PrefUtils.getLong("PublishDate_userid");
		initViews();
		
		dateListData = new ListCache<Appointment2>();
		if(MyApplication.loginUser.getUserId() == userId){//自己
			dateAdapter = new DateListAdapter3(getSelf(), dateListData, "all_date"+userId);
			dateListFragment=new NearbyDateFragment(dateAdapter, "all_date"+userId, userId, true);
		}else{
			dateAdapter = new DateListAdapter3(getSelf(), dateListData, null);
			dateListFragment=new NearbyDateFragment(dateAdapter, null, userId, true);
		}

		// Replaces whatever is in the content container with the date list fragment.
		transaction=getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.date_publishdate_cont_rl,dateListFragment);
		transaction.commit();	
	}
	
	void initViews(){
		backLayout = (LinearLayout)findViewById(R.id.date_publishdate_back_ly);
		topLayout = (LinearLayout)findViewById(R.id.date_publishdate_top_ly);
		galleryLayout = (LinearLayout)findViewById(R.id.date_publishdate_gl_ly);
		
		backLayout.setOnClickListener(clickListener);
		topLayout.setOnClickListener(clickListener);
		// The gallery entry is only made visible and clickable when viewing one's own dates.
		if(MyApplication.loginUser.getUserId().longValue() == userId){
			galleryLayout.setVisibility(View.VISIBLE);
			galleryLayout.setOnClickListener(clickListener);
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.date_publishdate_back_ly://返回
				finish();
				break;
			case R.id.date_publishdate_top_ly://已在顶部则刷新，否则回到顶部
	            long currentTime = System.currentTimeMillis();
	            // Taps within 500 ms of the last accepted one are ignored, e.g. taps at 1000 and
	            // 1300 ms: the second is dropped and lastClickTime stays 1000; abs also lets a tap
	            // through if the clock has gone backwards.
	            if (Math.abs(currentTime - lastClickTime) > 500)
	            {
	                lastClickTime = currentTime;
	                
	                // The fragment's view and list may not exist yet, in which case the tap is
	                // accepted but does nothing.
	                if (dateListFragment != null && dateListFragment.rootView!=null && dateListFragment.listView != null)
	                {
	                	if(dateListFragment.listView.getFirstVisiblePosition() == 0){
	                		dateListFragment.listView.startRefresh();
	                	}else{
	                		// The fling is stopped before jumping to row 0 so a list that is still
	                		// scrolling does not move away from the top again.
	                		CommonUtils.endListViewFling(dateListFragment.listView);
	                		dateListFragment.listView.setSelection(0);
	                	}
	                }
	            }
				break;
			case R.id.date_publishdate_gl_ly:
	            MyApplication.configHolder.setCurrentIndex(0);
	            Intent intent=new Intent(getSelf(),CreateDateListActivity.class);
	            startActivity(intent);
				break;
			}
		}
	};
}
