package cn.pelderix.meetoftuhao.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Registers the app with WeChat when the broadcast arrives.
 */
public class AppRegister extends BroadcastReceiver {

	/**
	 * A new API handle is created on every broadcast, and nothing is kept between calls.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

		// Register the app with WeChat
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
	}
}
