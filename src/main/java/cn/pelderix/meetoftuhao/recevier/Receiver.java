/*
 * Turns each broadcast action it knows into an explicit intent for NewsService, carrying the
 * action string that NewsService.onStart uses to pick its job. The "fromNewsService" broadcast
 * comes from the alarm that NewsService sets. That broadcast starts the service again unless
 * MyApplication.flagTrue is set, in which case it stops the service instead. Actions that match no
 * branch do nothing.
 */
package cn.pelderix.meetoftuhao.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.service.NewsService;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.LogUtil;

public class Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent.getAction().equals("startNewsService")) {

			Intent i = new Intent(context, NewsService.class);
			i.setAction("cn.pelderix.meetoftuhao.service.NewsService");
			context.startService(i);
		} else if (intent.getAction().equals("stopNewsService")) {
			Intent i = new Intent(context, NewsService.class);
			i.setAction("cn.pelderix.meetoftuhao.service.NewsService");
			context.stopService(i);
		} else if (intent.getAction().equals("fromNewsService")) {
			Intent i = new Intent(context, NewsService.class);
			i.setAction("cn.pelderix.meetoftuhao.service.NewsService");
			// When flagTrue is false, starting the service again continues the five-minute poll
			// cycle. When it is true, the service is stopped, and its onDestroy cancels the
			// pending alarm.
			if (!MyApplication.flagTrue) {
				context.startService(i);
			} else {
				context.stopService(i);
			}

		} else if (TextUtils.equals(intent.getAction(),
				"startDataConfigService")) {
			LogUtil.logError("xxx", "Receiver \u63a5\u6536\u5230\u5e7f\u64ad");
			Intent i = new Intent(context, NewsService.class);
			// The action suffix picks the branch in NewsService.onStart, so these strings must
			// match that class's static action fields exactly.
			i.setAction("cn.pelderix.meetoftuhao.service.NewsService.MyDataConfig");
			context.startService(i);
		} else if (TextUtils.equals(intent.getAction(), "startShowDialogTimer")) {
			Intent i = new Intent(context, NewsService.class);
			i.setAction("cn.pelderix.meetoftuhao.service.NewsService.ShowDialogTimer");
			context.startService(i);
		} else if (TextUtils.equals(intent.getAction(),
				"startAppActivateService")) {
			LogUtil.logError("xxx", "Receiver \u63a5\u6536\u5230\u5e7f\u64ad");
			Intent i = new Intent(context, NewsService.class);
			i.setAction("cn.pelderix.meetoftuhao.service.NewsService.appActivateService");
			context.startService(i);
		}

	}

}
