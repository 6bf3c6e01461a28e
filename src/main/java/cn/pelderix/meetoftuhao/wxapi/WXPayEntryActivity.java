/*
 * Receives WeChat payment results. The SDK handle is built in onCreate and passed both the
 * launching intent and any later intent, so each result reaches onResp. Only pay-type responses
 * are handled: each shows a toast and closes the activity. A successful payment also broadcasts
 * "refresh_coin_my".
 */
package cn.pelderix.meetoftuhao.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.pelderix.meetoftuhao.activity.BaseActivity;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Keeps getIntent current and lets the SDK dispatch the redelivered payment result.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are ignored here, and the activity stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    showToast("支付取消");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // The broadcast goes out before the toast and finish, so listeners get it even
                    // as this screen closes.
                    sendBroadcast(new Intent("refresh_coin_my"));
                    showToast("支付成功");
                    finish();
                    break;
                // ERR_COMM and every unlisted code get the same failure toast and close.
                case BaseResp.ErrCode.ERR_COMM:
                    showToast("支付失败");
                    finish();
                    break;
                default:
                    showToast("支付失败");
                    finish();
                    break;
            }
        }
    }
}
