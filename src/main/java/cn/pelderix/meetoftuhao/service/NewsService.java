/*
 * Runs four jobs, each chosen by the action on the start intent. The news action sets a wake-up
 * alarm that broadcasts "fromNewsService" to Receiver five minutes later, then requests red-point
 * counts. The data-config and activation actions each send one request. The dialog action posts a
 * broadcast delayed by one minute. Requests use this service as their RequestCallback with opCode
 * 114, 115 or 116, and onResponse switches on that code to store badge state, apply config or
 * clear the first-start flag. onDestroy cancels the alarm and the requests started through
 * onResult.
 */
package cn.pelderix.meetoftuhao.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.BadgeState;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.RetryThread;
import frame.net.RequestCallback;
import frame.net.RequestRegistry;
import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import org.json.JSONObject;

/**
 * Background service that polls red-point notices, refreshes the user's
 * data config, schedules the publish dialog and reports app activation.
 */
@SuppressWarnings("deprecation")
public class NewsService extends Service implements RequestCallback {

	/**
	 * These strings must equal the ones Receiver puts on its intents, and onStart compares them
	 * with TextUtils.equals.
	 */
	private static String newsAction = "cn.pelderix.meetoftuhao.service.NewsService";
	private static String dataConfigAction = "cn.pelderix.meetoftuhao.service.NewsService.MyDataConfig";
	private static String showDialogAction = "cn.pelderix.meetoftuhao.service.NewsService.ShowDialogTimer";
	private static String appActivateAction = "cn.pelderix.meetoftuhao.service.NewsService.appActivateService";
	/**
	 * Both fields are set only in the news branch. They are kept so onDestroy can cancel the
	 * alarm, and am is non-null whenever pi is.
	 */
	private AlarmManager am;
	private PendingIntent pi;

	/**
	 * This Handler has no message cases and only runs the delayed dialog Runnable. It is bound to
	 * the looper of the thread that created the service.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.logError("onBind", "onBind");
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		LogUtil.logError("NewsService", "onCreate");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogUtil.logError("NewsService", "onStart");

		try {
			if (TextUtils.equals(intent.getAction(), newsAction)) {

				// Re-trigger this service through the receiver in five minutes
				Intent i = new Intent(NewsService.this, Receiver.class);
				i.setAction("fromNewsService");
				// Request code 100 with flags 0 yields the same PendingIntent on every pass, so
				// each new alarm replaces the previous one instead of stacking.
				pi = PendingIntent.getBroadcast(NewsService.this, 100, i, 0);
				am = (AlarmManager) getSystemService(ALARM_SERVICE);
				// Wall-clock time that wakes the device. 5 * 60 * 1000 = 300000 ms.
				am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
						+ 5 * 60 * 1000, pi);
				// The alarm is scheduled even without a logged-in user, so polling keeps running
				// and starts sending requests once someone logs in.
				if (MyApplication.loginUser != null) {
					ApiRequests.redPoint().send(NewsService.this, 114,
							"redpoint");
				}
			} else if (TextUtils.equals(intent.getAction(), dataConfigAction)) {
				if (MyApplication.loginUser != null) {
					LogUtil.logError("xxx", "NewsService \u5f00\u59cb\u8bf7\u6c42\u670d\u52a1\u5668");

					// opCode 115 routes the reply to the config branch of onResponse.
					ApiRequests.myDataConfig(null, 0).send(
							NewsService.this, 115, "refreshMyDataConfig");
				}
			} else if (TextUtils.equals(intent.getAction(), showDialogAction)) {
				// onDestroy removes no handler callbacks, so the Runnable still runs 60000 ms
				// later even if the service has stopped. It sets the pref and broadcasts so that a
				// listener can show the dialog.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PrefUtils.putBoolean("show_publish_dialog",
								true);
						Intent intent = new Intent("showPublishDialog");
						sendBroadcast(intent);
					}
				}, 1 * 60 * 1000);
			} else if (TextUtils.equals(intent.getAction(), appActivateAction)) {

				// Activation is sent whether or not a user is logged in. If deviceInfo is null,
				// the exception is caught below.
				ApiRequests
						.activate(MyApplication.deviceInfo.deviceId)
						.send(NewsService.this, 116, "activeApp");
			}

		} catch (Exception e) {
			// An exception from any branch is printed, and that start request is otherwise
			// ignored.
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// pi is null if the news action never ran. Cancelling both the alarm and the PendingIntent
		// stops Receiver from being triggered again.
		if (pi != null) {
			am.cancel(pi);
			pi.cancel();
		}
		// Asks RequestRegistry to cancel the requests this service started through onResult.
		RequestRegistry.cancelAll(this);

		LogUtil.logError("NewsService", "onDestroy");
	}

	@Override
	public void onResult(RetryThread task, String tag) {
		RequestRegistry.startTask(this, task, tag);
	}

	@Override
	public void onRetry(int seconds) {

	}

	@Override
	public void onResponse(HttpResponse resp, int opCode) {
		JSONObject j = resp.getJson();
		LogUtil.logError("xxx", "susususu" + "   " + opCode);
		if (opCode == 114) {
			LogUtil.logError("xxx", "\u7ea2\u70b9\u5237\u65b0\u6210\u529f\u56de\u8c03");
			BadgeState b;
			// Only ret 0 replaces the badge state and notifies listeners; any other ret leaves
			// configHolder unchanged.
			if (j.optInt("ret") == 0) {
				b = new BadgeState();
				// The opt getters return false, 0 or NaN for missing keys, so an absent field
				// resets that value instead of keeping the old one.
				b.setHasNewActivity(j.optBoolean("hasnewactivity"));
				b.setHasNewGoods(j.optBoolean("hasnewgoods"));
				b.setNewFansNum(j.optInt("newfans_num"));
				b.setNewReplyNum(j.optInt("newreply_num"));
				b.setNewVisitedNum(j.optInt("newvisited_num"));
				b.setAgreedNum(j.optInt("agreed_num"));
				b.setHasNewGift(j.optBoolean("hasnewgift"));
				b.setIncomeY(j.optDouble("income_y"));
				b.setFincomeY(j.optDouble("fincome_y"));
				b.setHasNewIdolDynamic(j.optBoolean("hasnewidoldynamic"));
				b.setDateNoticeNum(j.optInt("date_noticenum"));
				b.setDynamicNoticeNum(j.optInt("dynamic_noticenum"));
				// The reply has no profile-completeness field, so the value is carried over from
				// the previous configHolder.
				b.setProfileComplete(MyApplication.configHolder.isProfileComplete());

				// A missing or JSON-null is_signup counts as signed up.
				if (!j.isNull("is_signup")) {
					b.setSignedUp(j.optBoolean("is_signup"));
				} else {
					b.setSignedUp(true);
				}
				// Flag the same-city theme only when the server time is newer than the stored one
				if (!j.isNull("samecitytheme_time")
						&& j.optLong("samecitytheme_time") > PrefUtils
								.getLong("jm_samecitytheme_time", -1)) {
					// Example: the stored value is -1 (never set) and the server sends 1700, so
					// the flag is set and 1700 is stored. A later reply with 1700 is not greater,
					// so the flag stays false.
					b.setSameCityThemeNotified(true);
					PrefUtils.putLong("jm_samecitytheme_time",
							j.optLong("samecitytheme_time"));
				}
				LogUtil.logError("eeeeeeeeeeeeeee", b.toLogString() + "");
				// configHolder is replaced before the broadcast, so receivers of redPointNews read
				// the new state.
				MyApplication.configHolder = b;
				Intent intent = new Intent("redPointNews");
				sendBroadcast(intent);

			}

		} else if (opCode == 115) {
			if (j.optInt("ret") == 0) {
				LogUtil.logError("xxx", "NewsService \u8bf7\u6c42\u670d\u52a1\u5668\u6210\u529f");
				// Config is applied only when ret is 0; otherwise only the server's msg is logged.
				JsonParser.applyConfig(j, true);
				LogUtil.logError("xxx", "startUp     "
						+ MyApplication.userBundle.toDebugString());
				LogUtil.logError("xxx", j.toString());

			} else {

				LogUtil.logError("xxx", "NewsService \u8bf7\u6c42\u670d\u52a1\u5668    " + j.optString("msg"));
			}

		} else if (opCode == 116) {

			if (j.optInt("ret") == 0) {

				LogUtil.logError("app\u4e0b\u8f7d\u6fc0\u6d3b", "app\u4e0b\u8f7d\u6fc0\u6d3b\u6210\u529f");
				// Clearing isFirstStartUp records a successful activation; a failure leaves the
				// flag as it was.
				PrefUtils.putBoolean("isFirstStartUp", false);
			} else {
				LogUtil.logError("app\u4e0b\u8f7d\u6fc0\u6d3b", "app\u4e0b\u8f7d\u6fc0\u6d3b\u5931\u8d25    " + j.optString("msg"));
			}

		}

	}

	/**
	 * Failures, errors and cancels are ignored. A failed red-point poll keeps the old badge state
	 * and waits for the next alarm.
	 */
	@Override
	public void onResponseFailed(HttpResponse resp, int opCode) {

	}

	@Override
	public void onRequestError(int opCode) {
	}

	@Override
	public void onCancel(int opCode) {
	}

	@Override
	public boolean stopService(Intent name) {
		LogUtil.logError("xxx", "ffffffffffffff");
		// Stops whatever service the given intent names; this override only adds a log line.
		return super.stopService(name);
	}

}
