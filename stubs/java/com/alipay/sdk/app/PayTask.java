// Stand-in for Alipay's PayTask: no payment can be made here, so pay() answers at once that the user cancelled (resultStatus 6001); nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
