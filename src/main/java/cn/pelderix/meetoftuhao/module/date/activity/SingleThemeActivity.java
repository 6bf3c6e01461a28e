/*
 * Shows the child themes of one theme in a list fragment and keeps each item's interest flag and
 * member list in step with the logged-in user. onCreate reads the theme id from the intent or
 * saved state, inflates the layout and places a SingleThemeFragment whose adapter shares this
 * activity's themeList and handler. The adapter posts messages to the handler, which opens the
 * detail, dates or interest-list screens, or toggles interest locally and sends the change with
 * request code 201. When the detail screen returns, onActivityResult uses the list position stored
 * in preferences to apply the same local update if the flag changed there.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.DateTheme;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.date.adapter.SingleThemeAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.SingleThemeFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.base.cache.ListCache;
import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.util.List;

import org.json.JSONObject;

public class SingleThemeActivity extends BaseActivity {

	private RelativeLayout themeContainer;
	private String themeId;
	private ImageView backButton;
	private FragmentTransaction fragmentTransaction;
	private SingleThemeAdapter themeAdapter;
	private SingleThemeFragment themeFragment;
	private BackClickListener backClickListener = new BackClickListener();


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the code that handler case 11 uses when it opens the theme detail
		// screen.
		switch (requestCode) {
		case 1:
			
			if (resultCode == RESULT_OK) {
				boolean hasInterest = data.getBooleanExtra("hasInterest", false);
				// The position was saved by handler case 11 before the detail screen opened; -1
				// means none was stored, and the size check skips a position the list no longer
				// has.
				int refreshPosition = PrefUtils.getInt("refresh_index", -1);
				if (refreshPosition!=-1&&themeList.getItems().size()>refreshPosition) {
					DateTheme dateTheme=themeList.getItems().get(refreshPosition);
					// If the detail screen left the flag unchanged, nothing is done, so the user
					// is never added to or removed from the members twice.
					if (hasInterest==dateTheme.isInterested()) {
						return;
					}
					// Removing and then re-inserting at the same index keeps the list order; the
					// same DateTheme object goes back after updateThemeItem edits it. Unlike
					// handler case 14, no request is sent here; only the local copy is brought in
					// line.
					themeList.removeItemAt(refreshPosition);
					dateTheme.setInterested(hasInterest);
					LogUtil.logError("xxx", hasInterest+"  "+refreshPosition);
					if (hasInterest) {
						LogUtil.logError("xxx", "add");
						themeList.getItems().add(refreshPosition,updateThemeItem(dateTheme,"add"));
					}else{
						LogUtil.logError("xxx", "remove");
						themeList.getItems().add(refreshPosition,updateThemeItem(dateTheme,"remove"));
					}
					
					// The adapter gets the same ListCache instance again and is then told to
					// redraw.
					themeAdapter.setDataSet(themeList);
					themeAdapter.notifyDataSetChanged();
					
				}
				
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		themeId = getIntent().getStringExtra("theme_id");
		// Used when the activity is re-created without the extra; the key matches the one written
		// in onSaveInstanceState.
		if (themeId == null) {
			themeId = savedInstanceState.getString("yk_single_theme_themeId");
		}
		setContentView(R.layout.yh_date_single_theme);
		initEmptyState();
		initViews();
		initFragments(themeId);
	}

	/**
	 * Maps the method string to the request's second argument: "remove" sends 1, "add" sends 0,
	 * and any other string sends nothing. The reply comes back to onResponse as code 201.
	 */
	protected void sendThemeInterest(String method, long roomId) {
		if ("remove".equals(method)) {
			ApiRequests.themeInterest(roomId, 1).send(getSelf(),201);					
		}else if ("add".equals(method)) {
			ApiRequests.themeInterest(roomId, 0).send(getSelf(),201);				
		}	
	}

	/**
	 * Edits the given theme in place and returns that same object. For "remove", only the first
	 * member whose user number equals the logged-in user's is deleted and the count drops by one;
	 * if none matches, nothing changes. For "add", the user goes to the front: 3 members with
	 * count 3 become 4 and 4. MyApplication.loginUser must be non-null.
	 */
	protected DateTheme updateThemeItem(DateTheme dateTheme,
			String method) {
		List<UserInfo2> dateMemberList = dateTheme.getMembers();
		if ("remove".equals(method)) {
			for (int i = 0; i < dateMemberList.size(); i++) {
				// The primitive long values are compared, so two different Long objects holding
				// the same number count as equal.
				if (MyApplication.loginUser.getUserNo().longValue()==dateMemberList.get(i).getUserNo().longValue()) {
					dateMemberList.remove(i);
					dateTheme.setMemberCount(dateTheme.getMemberCount()-1);
					LogUtil.logError("xxx", dateMemberList.size()+"");
					// Stopping after one removal matters, because removing at i shifts the next
					// entry into i and the loop would skip it.
					break;
				}
			}
		}else if ("add".equals(method)) {
			dateMemberList.add(0, MyApplication.loginUser);
			dateTheme.setMemberCount(dateTheme.getMemberCount()+1);
		}
		dateTheme.setMembers(dateMemberList);
		return dateTheme;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("yk_single_theme_themeId", themeId);
	}

	private void initFragments(String themeId) {
		// The adapter and the fragment receive the same tag, "child_themes" followed by the theme
		// id. The adapter also receives themeList and the handler, which is how item events reach
		// this activity.
		themeAdapter=new SingleThemeAdapter(getSelf(), this.themeList, handler,"child_themes"+this.themeId);
		themeFragment = new SingleThemeFragment(themeAdapter,themeId,"child_themes"+this.themeId);						
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.yh_date_theme_single_lv_rl, themeFragment);
		// commitAllowingStateLoss lets the transaction run even after state has been saved, at the
		// cost that it may not be restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void initViews() {
		themeContainer=(RelativeLayout) findViewById(R.id.yh_date_theme_single_lv_rl);	
		backButton=(ImageView) findViewById(R.id.yh_date_theme_single_back_img);
		backButton.setOnClickListener(backClickListener);
	}

	private void initEmptyState() {

	}

	@Override
	public void onResponse(HttpResponse res, int resultCode) {
		JSONObject json = res.getJson();
		switch (resultCode) {
		// Code 201 is the one sendThemeInterest uses; the list was already updated before the
		// request, so a failure only shows the server's message.
		case 201:
			dismissProgress();
			if (json.optInt("") == 0) {
				LogUtil.logError("xxx", "想去请求成功");
			} else {
				showToast(json.optString("msg"));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * A single instance shared by the adapter, the handler and onActivityResult; every edit to the
	 * list goes through it.
	 */
	private ListCache<DateTheme> themeList=new ListCache<DateTheme>();
	 private Handler handler = new Handler() {
		 private String currentThemeId;

		public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case 11: //跳转详情
	            	currentThemeId = (String) msg.obj;
					// onActivityResult reads this back to know which row to update after the
					// detail screen finishes.
					PrefUtils.putInt("refresh_index", msg.arg1);
					Intent intent=new Intent(getSelf(), DateThemeDetailActivity.class);
					intent.putExtra("theme_id", currentThemeId);
					startActivityForResult(intent, 1);
	                
	                break;
				case 12://跳转约会列表
					currentThemeId = (String) msg.obj;
					startPageWithExtra(SameThemeDatesActivity.class, "theme_id", currentThemeId);
					break;           
				case 13://跳转 约我列表
					DateTheme interestItem = (DateTheme) msg.obj;
					currentThemeId = interestItem.getThemeId()+"";
					// The interest list screen reads the theme id, title, description and image
					// from preferences, not from the intent.
					PrefUtils.putString("interestlist_theme_id", currentThemeId);
					PrefUtils.putString("yk_theme_detail_invite_title", interestItem.getTitle());
		            PrefUtils.putString("yk_theme_detail_invite_content", interestItem.getDescription());
		            PrefUtils.putString("yk_theme_detail_invite_imgurl",interestItem.getImageUrl());
		            startPage(InterestListActivity.class);
		        	break;
				case 14://想去 or 约我
					
					// A toggle needs a logged-in user, because updateThemeItem adds or removes
					// MyApplication.loginUser; without one, the login screen opens and the list is
					// left as it is.
					if (MyApplication.loginUser==null) {
						Navigator.toLoginWithExtra(getSelf(), SingleThemeActivity.class, "goBackOnlyFinish", true);
		                return;
					}
					String method;
					int position = msg.arg1;
					DateTheme dateTheme = (DateTheme) msg.obj;
					// The flag is flipped first, and method records the direction, which is used
					// both for the local member update and for the request.
					if (dateTheme.isInterested()) {
						dateTheme.setInterested(false);
						method = "remove";
					}else{
						dateTheme.setInterested(true);
						method = "add";
					}
					LogUtil.logError("xxx", "ddd");
					// The item is swapped at the same position, the adapter redraws, and only then
					// is the request sent, so the screen changes before the server answers.
					themeList.removeItemAt(position);
					themeList.getItems().add(position, updateThemeItem(dateTheme,method));
					themeAdapter.setDataSet(themeList);
					themeAdapter.notifyDataSetChanged();
					sendThemeInterest(method, dateTheme.getThemeId());

	                break;

	            default:
	                break;
	            }
	        };
	    };

	 /**
	  * Reacts only to the back image; clicks from any other view fall through.
	  */
	 class BackClickListener implements View.OnClickListener {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.yh_date_theme_single_back_img:
		            finish();
					break;
				default:
					break;
				}
			}
			
		}

}
