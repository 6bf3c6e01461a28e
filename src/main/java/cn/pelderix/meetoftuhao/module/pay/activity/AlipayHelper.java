/*
 * Runs an Alipay payment for an order string on a worker thread and reports the outcome on the
 * thread that created the helper. pay2 starts a thread that calls PayTask.pay, which blocks until
 * the SDK returns a result string. That string goes back as a message with what 1 to the handler,
 * which wraps it in PayResult and shows a toast chosen by the numeric result status. The activity
 * is used for the SDK call, the toasts and the broadcast.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

public class AlipayHelper {
    Activity activity;
    public AlipayHelper(Activity activity) {
        this.activity = activity;
    }
    
    /**
     * Returns at once, so callers get nothing back here. The outcome is handled later by handler.
     */
    public void pay2(final String orderInfo) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the helper, so
     * messages sent from the pay thread are handled there and not on the pay thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Only all-digit statuses reach parseInt. Any other status shows no toast.
                if (resultStatus.matches("[0-9]+")) {
                    switch (Integer.parseInt(resultStatus)) {
                    case 9000:
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        // Only the success status 9000 also broadcasts refresh_coin_my. Other
                        // statuses just show a toast.
                        activity.sendBroadcast(new Intent("refresh_coin_my"));
                        break;
                    case 8000:
                        Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        break;
                    case 4000:
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 6001:
                        Toast.makeText(activity, "取消支付", Toast.LENGTH_SHORT).show();
                        break;
                    case 6002:
                        Toast.makeText(activity, "网络出错", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                    }
                }

                break;
            }
            case 2:
                Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            default:
            }
        }
    };
}
