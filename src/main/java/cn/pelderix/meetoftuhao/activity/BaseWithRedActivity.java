/*
 * Base for screens with a MainBottomBar whose red badges show counts kept in
 * MyApplication.configHolder. Each resume recomputes the badges, registers a receiver for
 * "redPointNews" and "showPublishDialog", and may show the publish prompt; onPause unregisters the
 * receiver. A subclass must assign bottomBar before onResume runs, because refreshBadges uses it
 * directly. It must also implement onRedPointChanged, which is called after each badge broadcast.
 */
package cn.pelderix.meetoftuhao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.BadgeState;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.view.MainBottomBar;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.TopPublishDialog;

import frame.util.LogUtil;
import frame.util.PrefUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWithRedActivity extends BaseActivity {
	/**
	 * Set once a "showPublishDialog" broadcast arrives; after that, resume stops checking the
	 * stored flag, but broadcasts still show the dialog.
	 */
	private boolean dialogShown;
	/**
	 * Static and shared by all instances: each resume replaces it with a new receiver registered
	 * on this activity, and onPause unregisters whichever one it holds.
	 */
	public static MyReceiver receiver;
	public MainBottomBar bottomBar;
	
	public abstract void onRedPointChanged();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshBadges();
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("redPointNews");
		filter.addAction("showPublishDialog");
		registerReceiver(receiver, filter);
		if(!dialogShown){
			// The prompt needs both the stored flag and a non-empty city.
			if (PrefUtils.getBoolean("show_publish_dialog", false)&&!TextUtils.isEmpty(MyApplication.getJmCity())) {
				showPublishDialog();
			}
		}
	}

	private void showPublishDialog() {
		String date = DateListActivity.class.getCanonicalName();
		String home = HomeActivity.class.getCanonicalName();
		String news = NewsActivity.class.getCanonicalName();
		String mine = MineActivity.class.getCanonicalName();
		List<String> list = new ArrayList<String>();
		list.add(date);
		list.add(home);
		list.add(news);
		list.add(mine);
		// Shown only when one of the four tab screens is on top; otherwise the stored flag stays
		// set and a later resume tries again.
		if (list.contains(CommonUtils.getTopActivityName(getSelf()))) {
			final TopPublishDialog publishDialog = new TopPublishDialog(getSelf(), R.style.Dialog);
			publishDialog.publishButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					publishDialog.dismiss();
					startPage(CreateDateActivity.class);
				}
			});
			if (!publishDialog.isShowing()) {
				// The stored flag is cleared before showing, so the prompt appears once until
				// something sets the flag again.
				PrefUtils.putBoolean("show_publish_dialog", false);
				publishDialog.show();
			}
			list.clear();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * 刷新角标显示状态
	 */
	public void refreshBadges() {
		BadgeState configHolder = MyApplication.configHolder;
		if (configHolder.hasFindNews()) {
			bottomBar.findNewsText.setVisibility(View.VISIBLE);
		} else {
			bottomBar.findNewsText.setVisibility(View.GONE);
		}
		// Example: 2 fans + 0 gifts + 1 reply + 0 visits = 3 turns the "mine" dot on; so do a
		// mine-news flag, new income, new coins or an incomplete profile.
		int num = configHolder.getNewFansNum() + configHolder.getGiftCount() + configHolder.getNewReplyNum() + configHolder.getNewVisitedNum();
		RelativeLayout.LayoutParams l = null;
		if (num > 0 || configHolder.hasMineNews() || configHolder.getNewIncome() > 0|| configHolder.getNewCoins() > 0|| !configHolder.isProfileComplete()) {
			bottomBar.miniNewsText.setVisibility(View.VISIBLE);
		} else {
			bottomBar.miniNewsText.setVisibility(View.GONE);
		}

		// 消息角标显示
		int dateChatNum = configHolder.getDateNoticeNum();
		int msgNum = configHolder.getDynamicNoticeNum();
		int sum = dateChatNum + msgNum;
		// The message badge is hidden only when there is no positive IM unread count (or no user
		// or client) and the date and dynamic notices add up to 0 or less.
		if (((MyApplication.loginUser == null) || (RongIM.getInstance() == null)
				|| (RongIM.getInstance().getRongIMClient() == null) || (!(RongIM.getInstance().getRongIMClient().getTotalUnreadCount() > 0))) && sum <= 0)
		{
			bottomBar.messageNewsText.setVisibility(View.GONE);
		} else {
			// The number shown is the IM unread total only; notices alone show an empty 16dp dot
			// (count 0), 1 to 99 show the number at 20dp, and above 99 show the count with "+",
			// e.g. "150+".
			int count = RongIM.getInstance().getRongIMClient().getTotalUnreadCount();
			if (count > 0 && count <= 99) {
				l = new RelativeLayout.LayoutParams(MyApplication.deviceInfo.dpToPx(20), MyApplication.deviceInfo.dpToPx(20));
				l.setMargins(MyApplication.deviceInfo.dpToPx(15), MyApplication.deviceInfo.dpToPx(3), 0, 0);
				bottomBar.messageNewsText.setLayoutParams(l);
				bottomBar.messageNewsText.setText(count + "");
			} else if (count > 0 && count > 99) {
				bottomBar.messageNewsText.setText(count + "+");
				l = new RelativeLayout.LayoutParams(MyApplication.deviceInfo.dpToPx(20), MyApplication.deviceInfo.dpToPx(20));
				l.setMargins(MyApplication.deviceInfo.dpToPx(15), MyApplication.deviceInfo.dpToPx(3), 0, 0);
				bottomBar.messageNewsText.setLayoutParams(l);
			} else if (count == 0) {
				bottomBar.messageNewsText.setText("");
				l = new RelativeLayout.LayoutParams(MyApplication.deviceInfo.dpToPx(16), MyApplication.deviceInfo.dpToPx(16));
				l.setMargins(MyApplication.deviceInfo.dpToPx(15), MyApplication.deviceInfo.dpToPx(3), 0, 0);
				bottomBar.messageNewsText.setLayoutParams(l);
			}
			bottomBar.messageNewsText.setVisibility(View.VISIBLE);
		}
	}
	
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("redPointNews")) {
				LogUtil.logError("收到小红点", "收到小红点");
				refreshBadges();
				onRedPointChanged();
			} else if(intent.getAction().equals("showPublishDialog")){
				dialogShown=true;
				showPublishDialog();
			}

		}
	}

}
