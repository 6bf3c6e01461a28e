/*
 * Shows users interested in one theme, loaded page by page and filtered by sex, and lets the
 * viewer open a user's home page or send them an invitation chat message. onCreate reads the theme
 * id from preferences, shows any cached page at once, and requests the first page with tag 31.
 * onBackgroundResponse parses that page and caches it, and onResponse hands it to the adapter.
 * Load-more requests, tag 32, pass lastId and append to the same page. A sliding filter panel
 * stores the chosen sex in preferences, and confirming it posts message 30 to the handler so the
 * list reloads from the top.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.InterestPage;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.base.view.TopHomeTabBar;
import cn.pelderix.meetoftuhao.module.date.adapter.InterestGridAdapter;
import cn.pelderix.meetoftuhao.module.date.view.InviteDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.net.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.net.http.HttpResponse;
import frame.util.Cache;
import frame.util.PrefUtils;
import frame.view.RefreshListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.RichContentMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestListActivity extends BaseActivity {

	private RadioGroup sexRadioGroup;
	private RadioButton sexAllRadio, sexMaleRadio, sexFemaleRadio;

	private RelativeLayout overflowFloatBg;
	private TranslateAnimation showAnimation, hideAnimation;

	private RefreshListView listView;
	private InterestGridAdapter adapter;
	private Cache<InterestPage> cache;

	private TopHomeTabBar topBar;

	private long themeId;
	/**
	 * Cursor sent with load-more requests; requests for the first page pass 0 instead.
	 */
	private long lastId;
	private boolean hasMore;
	/**
	 * Preference key for the sex filter: 2 means all, 1 male, 0 female, as written by
	 * saveSexChoice; every request reads it with a default of 2.
	 */
	private String sexPrefKey = "interest_list_sex";

	private InterestPage interestPage;

	private UserInfo2 inviteTarget;
	private String inviteTitle, inviteContent, inviteImageUrl;
	private InviteDialog inviteDialog;

	/**
	 * The adapter also gets this handler. Message 30 reloads with the current filter, 11 opens the
	 * profile of the UserInfo2 in obj, and 12 opens the invitation dialog for it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 30:
				// Jumps back to the top before reloading, so the refresh header shows over a list
				// that is about to be replaced.
				if (listView.getFirstVisiblePosition() > 0) {
					CommonUtils.endListViewFling(listView);
					listView.setSelectionFromTop(0, 0);
				}
				listView.startRefresh();
				// Uses the same tag 31 and task name "refresh" as pull-to-refresh, so the same
				// response branches handle it and a later refresh can cancel it.
				ApiRequests.themeInterestList(themeId, 0,PrefUtils.getInt(sexPrefKey, 2)).send(getSelf(), 31, "refresh");
				break;
			case 11: // 打开用户主页
				UserInfo2 user = (UserInfo2) (msg.obj);
				// The viewer's own profile opens MeHomeActivity. Any other user's id goes through
				// the "othersHome_userId" preference, because startPage takes only a class.
				if (user.getUserNo() == MyApplication.getLoginUserId().longValue())
					startPage(MeHomeActivity.class); // 个人界面
				else {
					PrefUtils.putLong("othersHome_userId", user.getUserNo());
					startPage(OthersHomeActivity.class);
				}
				break;
			case 12: // 邀约该用户
				inviteTarget = (UserInfo2) msg.obj;
				long uid = inviteTarget.getUserNo();
				long loginUid = MyApplication.getLoginUserId();
				if (uid == loginUid) {
					showToast("抱歉，您不能约自己哦");
				}
				else {
					// Kept in fields rather than locals because sendInvite refuses to send unless
					// all three are non-empty.
					inviteTitle = PrefUtils.getString("yk_theme_detail_invite_title");
					inviteContent = PrefUtils.getString("yk_theme_detail_invite_content");
					inviteImageUrl = PrefUtils.getString("yk_theme_detail_invite_imgurl");
					inviteDialog = new InviteDialog(getSelf(), R.style.Dialog, inviteImageUrl, inviteContent);
					// Both dialog buttons route back into clickListener, which tells them apart by
					// view id.
					inviteDialog.cancelButton.setOnClickListener(clickListener);
					inviteDialog.confirmButton.setOnClickListener(clickListener);
					inviteDialog.extraView.setVisibility(View.GONE);
					inviteDialog.confirmButton.setText("邀约");
					if (!inviteDialog.isShowing())
						inviteDialog.show();
				}
				break;
			}
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_main_cratedate_img:
				// The filter button only opens the panel; while the panel shows, the button is
				// hidden and "完成" takes its place.
				if (!floatShowing)
					showFloat(selectLayout);
				break;

			case R.id.top_main_left_ll:
				// Back in the top bar closes an open panel first and only finishes the activity
				// when no panel is showing.
				if (floatShowing) {
					dismissFloat(selectLayout);
				}
				else
					finish();
				break;
			case R.id.top_main_finish_tx:
				if (floatShowing) {
					dismissFloat(selectLayout);
					// The choice has to be saved before message 30 is posted, because the handler
					// reads the filter from preferences when it builds the request.
					saveSexChoice();
					handler.obtainMessage(30).sendToTarget();
				}
				break;
			case R.id.yh_invite_share_msg_cancle_btn:
				if (inviteDialog != null && inviteDialog.isShowing())
					inviteDialog.dismiss();
				break;
			case R.id.yh_invite_share_msg_confirm_btn:
				// Uses the title typed into the dialog when it is not empty; otherwise it falls
				// back to the title stored in preferences.
				String _inviteTitle = PrefUtils.getString("yk_theme_detail_invite_title");
				if (inviteDialog != null && !TextUtils.isEmpty(inviteDialog.titleEdit.getText().toString()))
					_inviteTitle = inviteDialog.titleEdit.getText().toString();
				sendInvite(_inviteTitle);
				inviteDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * 发起邀约
	 */
	protected void sendInvite(String title) {
		// Sends nothing unless there is a target and the title, content and image stored when the
		// dialog opened are all non-empty. The title passed in is used only in the message text.
		if (inviteTarget != null && !TextUtils.isEmpty(this.inviteTitle) && !TextUtils.isEmpty(this.inviteContent)
				&& !TextUtils.isEmpty(this.inviteImageUrl) && RongIM.getInstance() != null) {
			long toId = inviteTarget.getUserNo();
			String targetName = inviteTarget.getNickname();
			RongIM.getInstance().startPrivateChat(getSelf(), toId + "", targetName + "");
			// Content longer than 60 characters is cut to its first 61 characters; for example,
			// 100 characters become 61, while exactly 60 are kept whole.
			RichContentMessage message = RichContentMessage.obtain("这个地方很好，可以邀你一起去吗？  — " + title,
					inviteContent.length() > 60 ? inviteContent.substring(0, 61) : inviteContent, inviteImageUrl);
			String extra = buildInviteExtra(themeId); // 拓展字段
			message.setExtra(extra);
			// Sends a private message to the target, with the theme id JSON from buildInviteExtra
			// as its extra. The callback reports success or failure with a toast and records an
			// analytics event on success.
			RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, toId + "", message, "", themeId + "", new RongIMClient.SendMessageCallback() {

				@Override
				public void onError(Integer code, RongIMClient.ErrorCode errorCode) {
					showToast("邀约失败");
				}

				@Override
				public void onSuccess(Object obj) {
					//统计
					AnalyticsEvents.track21143();
					showToast("邀约成功");
				}
			}, null);
		}
	}

	/**
	 * Builds {"themeid": themeId, "extratype": "invitetheme"}; if a put fails, the keys added so
	 * far are still returned.
	 */
	private String buildInviteExtra(long themeId) {
		JSONObject extra = new JSONObject();
		try {
			extra.put("themeid", themeId);
			extra.put("extratype", "invitetheme");
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return extra.toString();
	}

	/**
	 * Set to true as the panel starts sliding in and to false as soon as the hide starts, so
	 * clicks and the back key act on the panel state the user last asked for.
	 */
	private boolean floatShowing = false;
	public RefreshListView.OnRefreshListener refreshListener = new RefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Cancels any pending load-more and closes the footer, so only one request can change
			// the list at a time.
			cancelTask("loadmore");
			listView.finishLoadMore();
			if (NetworkUtils.isNetworkAvailable(getSelf())) {
				ApiRequests.themeInterestList(themeId, 0,PrefUtils.getInt(sexPrefKey, 2)).send(getSelf(), 31, "refresh");
			}
			else {
				// With no network, the header is closed after 200 ms instead of at once, and a
				// toast is shown.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.finishRefresh();
					}
				}, 200);
				showToast("无网络连接");
			}
		}
	};

	RefreshListView.OnLoadMoreListener loadMoreListener = new RefreshListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// Mirrors the refresh listener: it cancels any pending refresh and asks for the page
			// after lastId with tag 32.
			cancelTask("refresh");
			listView.finishRefresh();
			if (NetworkUtils.isNetworkAvailable(getSelf())) {
				ApiRequests.themeInterestList(themeId, lastId,PrefUtils.getInt(sexPrefKey, 2)).send(getSelf(), 32, "loadmore");
			}
			else {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						listView.finishLoadMore();
					}
				}, 200);
				showToast("无网络连接");
			}
		}
	};
	private RelativeLayout floatLayout;
	private LinearLayout selectLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in user it opens the login screen and returns before any view is set
		// up.
		if (MyApplication.loginUser == null) {
			Navigator.toLogin(getSelf(), InterestListActivity.class);
			this.finish();
			return;
		}
		// The theme id is stored as a string with a default of "0"; Long.parseLong throws if the
		// stored text is not a number.
		themeId = Long.parseLong(PrefUtils.getString("interestlist_theme_id", "0"));
		setContentView(R.layout.yh_date_theme_interest_list);
		initTopBar();
		bindListView();
		cache = new Cache<InterestPage>();
		// A page cached under this theme's key fills the list while the network request runs;
		// otherwise the adapter starts with a null list.
		interestPage = cache.get("interest_list_" + themeId);
		if (interestPage != null) {// 有缓存
			adapter = new InterestGridAdapter(getSelf(), interestPage.getList(), handler);
		}
		else {
			adapter = new InterestGridAdapter(getSelf(), null, handler);
		}
		listView.setAdapter(adapter);
		//发起第一次数据请求
		ApiRequests.themeInterestList(themeId, 0,PrefUtils.getInt(sexPrefKey, 2)).send(getSelf(), 31, "refresh");
		initRefresh();
		initFloatViews();
	}

	/**
	 * Shows the refresh header and keeps load-more off until a successful first page reaches
	 * updateLoadMoreState.
	 */
	private void initRefresh() {
		listView.showHeadRefreshing();
		listView.setOnRefreshListener(refreshListener);
		listView.setCanRefresh(true);
		listView.setOnLoadListener(null);
		listView.setCanLoadMore(false);
	}

	private void bindListView() {
		listView = (RefreshListView) findViewById(R.id.yh_date_theme_interest_lv);
	}

	private void initTopBar() {
		topBar = new TopHomeTabBar(getSelf(), findViewById(R.id.yh_top));
		topBar.leftLayout.setVisibility(View.VISIBLE);
		topBar.createDateImage.setVisibility(View.VISIBLE);
		topBar.createDateImage.setImageResource(R.drawable.btn_bar_icon_default_normal);
		topBar.createDateText.setText("筛选");
		topBar.finishText.setText("完成");
		topBar.leftLayout.setOnClickListener(clickListener);
		topBar.createDateImage.setOnClickListener(clickListener);
		topBar.finishText.setOnClickListener(clickListener);
	}

	@Override
	public void onBackgroundResponse(HttpResponse rep, int tag) {
		switch (tag) {
		case 31:
			JSONObject resp = rep.getJson();
			if (resp.optInt("ret") == 0) {//成功
				interestPage = JsonParser.parseInterestPage(resp);
				lastId = interestPage.getLastId();
				hasMore = interestPage.hasMore();
				Cache.put("interest_list_" + themeId, interestPage);
			}
			break;
		}
	}

	@Override
	public void onResponse(HttpResponse rep, int tag) {
		JSONObject resp = rep.getJson();
		switch (tag) {
		case 31:
			listView.finishRefresh();
			if (resp.optInt("ret") == 0) {// 成功
				adapter.updateData(interestPage.getList());
				updateLoadMoreState();
			}
			else {
				showToast(resp.optString("msg"));
			}

			break;
		case 32:
			listView.finishLoadMore();
			if (resp.optInt("ret") == 0) {// 成功
				// Parses the load-more page here and merges it into the existing page: the flag
				// and cursor come from the new page, and its items are appended. For example, 20
				// shown plus 20 new items gives the adapter 40. interestPage is already set,
				// because load-more is only enabled after a successful tag 31 response.
				InterestPage _datepage = JsonParser.parseInterestPage(rep.getJson());
				interestPage.setHasMore(_datepage.hasMore());
				interestPage.setLastId(_datepage.getLastId());
				interestPage.getList().addAll(_datepage.getList());
				adapter.updateData(interestPage.getList());
				lastId = interestPage.getLastId();
				updateLoadMoreState();
			}
			else {
				showToast(resp.optString("msg"));
			}
			break;
		}
	}

	@Override
	public void onRequestError(int tag) {
		// The failed tag could be either request, so both the header and the footer are closed.
		super.onRequestError(tag);
		listView.finishRefresh();
		listView.finishLoadMore();
	}

	/**
	 * Load-more is enabled only when the page reports more items. When there are none, it is
	 * disabled but the listener is left attached.
	 */
	private void updateLoadMoreState() {
		if (interestPage.hasMore()) {
			listView.setOnLoadListener(loadMoreListener);
			listView.setCanLoadMore(true);
		}
		else {
			listView.setCanLoadMore(false);
		}
		listView.setCanRefresh(true);
	}

	@Override
	public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
		// While the panel shows, the back key closes it instead of taking the default action.
		if (floatShowing) {
			dismissFloat(selectLayout);
			return false;
		}
		else
			return super.onKeyDownDefault(keyCode, event);
	}

	private void initFloatViews() {
		floatLayout = (RelativeLayout) findViewById(R.id.interest_overflow_float_rl);
		overflowFloatBg = (RelativeLayout) findViewById(R.id.interest_overflow_float_bg_rl);
		selectLayout = (LinearLayout) findViewById(R.id.interest_select_ll);
		sexRadioGroup = (RadioGroup) findViewById(R.id.interest_float_sex_rg);
		sexAllRadio = (RadioButton) findViewById(R.id.interest_float_sex_all_rb);
		sexMaleRadio = (RadioButton) findViewById(R.id.interest_float_sex_male_rb);
		sexFemaleRadio = (RadioButton) findViewById(R.id.interest_float_sex_female_rb);
		restoreSexChoice();
		overflowFloatBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (floatShowing)
					dismissFloat(selectLayout);
			}
		});
		// A click listener, even a null one, makes the panel clickable, so taps inside it are
		// consumed and never reach the backdrop that closes it.
		selectLayout.setOnClickListener(null);
		initAnimations();
	}

	void showFloat(View mSelectLayout) {
		floatShowing = true;
		topBar.finishText.setVisibility(View.VISIBLE);
		topBar.createDateImage.setVisibility(View.GONE);

		floatLayout.setVisibility(View.VISIBLE);
		mSelectLayout.startAnimation(showAnimation);

	}

	public void dismissFloat(View mSelectLayout) {
		floatShowing = false;
		topBar.finishText.setVisibility(View.GONE);
		topBar.createDateImage.setVisibility(View.VISIBLE);
		mSelectLayout.startAnimation(hideAnimation);

	}

	private void initAnimations() {
		// The panel slides down from one parent height above its place over 200 ms. The hide
		// slides it back up over 150 ms, and only when that ends is the container, backdrop
		// included, set to GONE.
		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1,
				Animation.RELATIVE_TO_PARENT, 0);
		showAnimation.setDuration(200);
		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, -1);
		hideAnimation.setDuration(150);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				floatLayout.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Any stored value other than 2 or 1 checks the female button.
	 */
	private void restoreSexChoice() {
		int sexSelected = PrefUtils.getInt(sexPrefKey, 2);
		if (sexSelected == 2) { // 都
			sexAllRadio.setChecked(true);
		}
		else if (sexSelected == 1) { // 男
			sexMaleRadio.setChecked(true);
		}
		else {
			// 女
			sexFemaleRadio.setChecked(true);
		}
	}

	/**
	 * If no button is checked, the default of 2 (all) is saved.
	 */
	public void saveSexChoice() {
		int sexSelected = 2;
		switch (sexRadioGroup.getCheckedRadioButtonId()) {
		case R.id.interest_float_sex_all_rb:
			sexSelected = 2;
			break;
		case R.id.interest_float_sex_female_rb:
			sexSelected = 0;
			break;
		case R.id.interest_float_sex_male_rb:
			sexSelected = 1;
			break;
		}
		PrefUtils.putInt(sexPrefKey, sexSelected);
	}
}
