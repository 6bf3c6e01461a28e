/*
 * Base screen that keeps a static pointer to the front-most activity, reports resume and pause to
 * the analytics agent, and detects when the app moves between background and foreground. onStop
 * sets MyApplication.flagTrue when no process of this package is in the foreground. The next
 * onResume sees that flag (or MyApplication.enabled), clears both, and broadcasts to restart the
 * news service and to resend location. Every resume also checks today's date against the stored
 * registration and last-login dates. Subclasses get parsed JSON responses through onJsonResult,
 * and the back key is routed through onKeyDownDefault.
 */
package cn.pelderix.meetoftuhao.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.umeng.analytics.MobclickAgent;

import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class BaseActivity extends frame.base.BaseActivity{

	/**
	 * Set on create and resume; onDestroy clears it only if it still points at the dying instance,
	 * so a newer activity's reference survives.
	 */
	public static Context currentActivity = null;
	/**
	 * Starts at 0, so the first back press is always more than 3000 ms after it and only shows the
	 * toast.
	 */
	private long lastBackPressTime = 0;

	@Override
	protected void onResume(){
		super.onResume();
		currentActivity = this;
		MobclickAgent.onResume(this);
		
		/*启动服务*/
		if (MyApplication.flagTrue || MyApplication.enabled) {
			LogUtil.logError("resetreset",MyApplication.enabled+"");
			// Both flags are cleared before broadcasting, so later resumes in the same foreground
			// session skip the restart until onStop flags it again.
			MyApplication.enabled = false;
			MyApplication.flagTrue = false;
			LogUtil.logError("见面","从后台进入前台");
			Intent intentService = new Intent(this, Receiver.class);
			intentService.setAction("startNewsService");
			sendBroadcast(intentService);
			/*位置信息重传*/
			Intent reLocationReceiver = new Intent("reLocation");
			sendBroadcast(reLocationReceiver);
		}
		checkDateChange();
	}
	
	/*是否为注册当天*/
	private void checkDateChange() {
		String createdDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String registDate = PrefUtils.getString("userRegistDate");
		if (createdDate.equals(registDate)) {
			MyApplication.enabledFlag = true;
		} else {
			MyApplication.enabledFlag = false;
		}
		/*用户当天是否首次登录*/
		String lastLoginDate = PrefUtils.getString("userLoginDate");
		// The login date is written only while a user is logged in, so the event fires once per
		// day for that user, and it fires at the first resume after login if no login happened
		// earlier that day.
		if (!createdDate.equals(lastLoginDate) && MyApplication.loginUser != null) {
			PrefUtils.putString("userLoginDate", createdDate);
			AnalyticsEvents.trackBaseEvent();
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		currentActivity = this;
		super.onCreate(savedInstanceState);
		MyApplication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.removeActivity(this);
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key goes through onKeyDownDefault, so a subclass can change back behaviour
			// alone, for example by calling handleBackPress.
			return onKeyDownDefault(keyCode, event);
		default:
			return super.onKeyDown(keyCode, event); 
		}
	}
	
	public boolean onKeyDownDefault(int keyCode, KeyEvent event) 
	{
		return super.onKeyDown(keyCode, event); 
	}
	
	public void handleBackPress()
	{
		long nowBack = System.currentTimeMillis();
		// Example: a press at 10000 ms stores the time and shows the toast; a second press at
		// 12000 ms (gap 2000) relaunches; a press at 14000 ms instead (gap 4000) restarts the
		// wait.
		if (nowBack - lastBackPressTime > 3000) {
			lastBackPressTime = nowBack;
			showToast("再按一次退出程序");
		} else {
			MyApplication.relaunchLoading(getSelf());
		}
	}
	
	@Override
	public void onResponse(HttpResponse httpResponse, int actionId) {

		JSONObject json = httpResponse.getJson();
		if (json != null) {
			// optInt gives 0 when "ret" is absent; a response with null JSON never reaches
			// onJsonResult.
			onJsonResult(json, json.optInt("ret"),actionId);
		}
	}
	
	public void onJsonResult(JSONObject json, int ret,int actionId){
		return;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// If another activity of this app is now in front, nothing is flagged or stopped.
		if (!isAppForeground()) {
			MyApplication.flagTrue = true;
			LogUtil.logError("见面","从前台进入后台");
			Intent intentService = new Intent(this, Receiver.class);
			intentService.setAction("stopNewsService");
			sendBroadcast(intentService);
		}
	}
	
	/**
	 * 程序是不是处于前台模式
	 */
	public boolean isAppForeground() {
		// Returns true only when a running process named after this package has foreground
		// importance; a null process list gives false.
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
		if (runningAppProcesses != null) {
			for(ActivityManager.RunningAppProcessInfo runningAppProcess:runningAppProcesses){
				if (runningAppProcess.processName.equals(packageName)&&runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}
}
