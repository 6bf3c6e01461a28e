/*
 * App-wide constants: the analytics channel, an app key and a customer-service id.
 */
package cn.pelderix.meetoftuhao.constant;

import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.umeng.analytics.AnalyticsConfig;

public class AppConstants {
	 /**
	  * Uses the analytics config's channel only when CommonUtils.isDigits accepts it, else the
	  * fixed default channel.
	  */
	 public static final String channel = CommonUtils.isDigits(AnalyticsConfig.getChannel(MyApplication.getInstance2()))?AnalyticsConfig.getChannel(MyApplication.getInstance2()):"10148";
	 public static String appKey = "YOUR_APP_KEY";;//appkey
	 public static String kefuId = "10000";;//客服id: the backend replacement's customer-service account
}
