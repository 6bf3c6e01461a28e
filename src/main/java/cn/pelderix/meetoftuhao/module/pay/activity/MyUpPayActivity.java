/*
 * Launches the UnionPay payment plugin with the order number passed in extra "yinlian_tn", then
 * reports the plugin's result with a toast and closes. On success it broadcasts "refresh_coin_my"
 * so listening screens can refresh coins and membership.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.pelderix.meetoftuhao.activity.BaseActivity;

import com.unionpay.UPPayAssistEx;

public class MyUpPayActivity extends BaseActivity {
	// 银联支付控件模式
	private final String payChannel = "00";
	private String payStatus;

	/**
	 * 启动支付控件
	 */
	public void startUnionPay(Activity activity, String tn, String mode) {
		UPPayAssistEx.startPay(activity, null, null, tn, mode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The plugin starts at once and no layout is set, so this screen exists only to receive
		// the plugin's result.
		startUnionPay(MyUpPayActivity.this,
				getIntent().getStringExtra("yinlian_tn"), payChannel);

	}

	/**
	 * 银联支付返回消息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String str = "";
			Bundle bundle = data.getExtras();
			String msg = bundle.getString("pay_result");
			// A result other than success, fail or cancel leaves the toast text empty but still
			// closes the screen.
			if (msg.equalsIgnoreCase("success")) {
				str = "支付成功！";
				this.payStatus="00";
				
				// 通知刷新金币与会员状态
				sendBroadcast(new Intent("refresh_coin_my"));
				
			} else if (msg.equalsIgnoreCase("fail")) {
				str = "支付失败！";
				this.payStatus="01";
			} else if (msg.equalsIgnoreCase("cancel")) {
				str = "取消支付";
				this.payStatus="02";
			}
			showToast(str);
			finish();
		}
	}

}
