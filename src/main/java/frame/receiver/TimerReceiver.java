/*
 * Keeps a locally stored service time in the "servicetime" preference, driven by two broadcast
 * actions. A "frame.servicetime" tick moves the stored value forward by one second, or seeds it
 * from the device clock on first use. A "frame.getservicetime" request fetches the server's time
 * on a RetryThread and stores it, adjusted by half the round trip. Both writes happen under one
 * static lock. The "isSetServicetime" flag is raised while the server value is written, and the
 * tick skips its write when it sees that flag.
 */
package frame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import frame.base.RetryThread;
import frame.net.JsonHttpClient;
import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端定时触发
 */
public class TimerReceiver extends BroadcastReceiver{

	/**
	 * Kept so the background thread can reach preferences after onReceive returns; each broadcast
	 * overwrites it.
	 */
	private Context context;
	/**
	 * Static, so every receiver instance shares it; ticks and server updates never write
	 * "servicetime" at the same moment.
	 */
	private static final Object SERVICETIME_LOCK = new Object();
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		
		/**
		 * 本地时间更新
		 */
		if ("frame.servicetime".equals(intent.getAction()) && !PrefUtils.isFlagSet("isSetServicetime")) {
			
			synchronized (SERVICETIME_LOCK) {
			long servicetime = PrefUtils.getLong(context, "servicetime", -1);
			
			// -1 means nothing stored yet, so the device clock is used; otherwise a stored 10000
			// becomes 11000.
			servicetime = (servicetime == -1) ? System.currentTimeMillis() : servicetime + 1000;
			
				if (!PrefUtils.isFlagSet(context, "isSetServicetime")) {

					PrefUtils.putLong(context, "servicetime", servicetime);
				}
			}
		}
		/**
		 * 请求服务器时间
		 */
		else if ("frame.getservicetime".equals(intent.getAction())) {
			requestServerTime();
		}
		
	}
	/**
	 * 获取服务器的当前时间戳
	 */
	private void requestServerTime() {
	     
		new RetryThread(){

			@Override
			public void run() {
				
				long t1 = System.currentTimeMillis();
				JsonHttpClient client = new JsonHttpClient();
				JSONObject params = new JSONObject();
				
				try {
					
					params.put("method", "GetSysTime");
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				// The "timeserver.url" system property, when set, replaces the default endpoint.
				HttpResponse httpResponse = client.post(System.getProperty("timeserver.url", "http://203.0.113.10:9020/Interface.aspx"), params);
				long t4 = System.currentTimeMillis();
				// Accepted only when the JSON "result" is true and the round trip took under 5000
				// ms; otherwise retry(3) is consulted, and the response is logged only when it
				// returns false.
				if (httpResponse.getJson() != null && httpResponse.getJson().optBoolean("result") && t4 - t1 < 5000) {
					
					synchronized (SERVICETIME_LOCK) {
					PrefUtils.putFlag(context, "isSetServicetime", true);
					
					// The server sends seconds; multiplying by 1000 gives milliseconds like the
					// local clock.
					long servicetime = httpResponse.getJson().optLong("time") * 1000;
					
					LogUtil.logError("返回时间", "返回时间:" + servicetime);
					
					// Adds half the round trip as the estimated transit time: 1000 s becomes
					// 1000000 ms, and a 400 ms round trip gives 1000200.
					servicetime = servicetime + (t4 - t1) / 2;
					
					PrefUtils.putLong(context, "servicetime", servicetime);
					
					PrefUtils.putFlag(context, "isSetServicetime", false);
					}
				}
				else if (!retry(3)) {
					
					LogUtil.logError("result", "result:" + httpResponse.getJson());
				}
				
			}
			
        }.start();
	}

}
