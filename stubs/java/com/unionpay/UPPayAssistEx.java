// Stand-in for UnionPay's UPPayAssistEx: no payment plug-in exists here, so startPay hands the activity a "cancel" pay_result through onActivityResult; nothing is paid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
	public static int startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent data = new Intent();
				data.putExtra("pay_result", "cancel");
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, 10, Activity.RESULT_CANCELED, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return 0;
	}
}
