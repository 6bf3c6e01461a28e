/*
 * Handles the WeChat SDK callbacks that come back to the app after a login or share request.
 * onResp acts on the result code and, on success, on the "wx_share_type" preference. A task or
 * theme share sends a reward request whose reply comes back to onResponse under request code 999
 * or 998. Any other successful response is treated as a login and its auth code is broadcast
 * inside this app. The themeName field carries the theme from onResp to the 998 reply.
 */
package cn.pelderix.meetoftuhao.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private IWXAPI api;
	private String themeName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtil.logError("xxx", "WXEntryActivity");

		// Builds the SDK handle and passes it the launching intent so the SDK can call onReq or
		// onResp on this activity.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the redelivered callback before
		// the SDK dispatches it again.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
        // A denied or cancelled result only closes the screen, and so does any code not listed
        // here; only ERR_OK looks at the stored share type.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                LogUtil.logError("xxx", "xxx  ccccc");
                // The empty default sends a missing preference to the final login branch.
                String type = PrefUtils.getString("wx_share_type", "");
                if ("jm_task".equals(type)) {
                    showCustomProgress(null);
                    // Request code 999 routes the server reply to the task case in onResponse.
                    ApiRequests.shareReward("Weixin").send(getSelf(), 999);
                } else if (!TextUtils.isEmpty(type) && type.endsWith("theme")) {
                    // 主题分享，类型去掉 "theme" 后缀即主题名
                    showCustomProgress(null);
                    // Cuts the five-character "theme" suffix, so "springtheme" gives "spring".
                    themeName = type.substring(0, type.length() - 5);
                    ApiRequests.shareHtmlReward(themeName, 1, "Weixin").send(getSelf(), 998);
                } else if (!TextUtils.isEmpty(type) && "search_friend".equals(type)) {
                    // 搜索好友
                    showToast("成功邀请微信好友");
                    // This share needs no server call, so the screen closes right after the toast.
                    finish();
                } else {
                    // 授权服务登陆
                    String code = ((SendAuth.Resp) resp).code;
                    // 广播授权码
                    Intent intent = new Intent("wxlogin_respcode_action");
                    intent.putExtra("WXRespCode", code);
                    // Setting the package limits the broadcast to receivers inside this app.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    finish();
                }
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onRequestError(int error) {
        // A failed reward request closes the screen and grants nothing.
        super.onRequestError(error);
        finish();
    }

    @Override
    public void onResponse(HttpResponse rsp, int requestCode) {
        dismissProgress();
        JSONObject obj = rsp.getJson();
        // A "ret" of 0 means success; any other value shows the server's "msg" text instead.
        if (obj.optInt("ret") == 0) {
            switch (requestCode) {
                case 998:
                    showToast("分享成功");
                    // Clearing the type stops a later WeChat success from being counted as the
                    // same share again.
                    PrefUtils.putString("wx_share_type", null);
                    // The per-theme key, for example "wx_share_theme_okspring", records that this
                    // theme was shared.
                    PrefUtils.putBoolean("wx_share_theme_ok" + themeName, true);

                    // optDouble gives NaN when the field is missing or not numeric, and the reset
                    // to 0 keeps the balance unchanged. For example, a reward of 5 on a balance of
                    // 20 gives 25.
                    double reward = obj.optDouble("reward_fcoin");
                    if (Double.isNaN(reward)) {
                        reward = 0;
                    }

                    MyApplication.loginUser.setFcoin(reward + MyApplication.loginUser.getFcoin());
                    MyApplication.saveLoginUser();

                    finish();
                    break;
                case 999:
                    showToast("分享成功");
                    PrefUtils.putString("wx_share_type", null);
                    break;
            }
        }else {
            showToast("" + obj.optString("msg"));
        }

        // Closes the screen on every outcome, including after the 998 case has already called
        // finish.
        finish();
    }
}
