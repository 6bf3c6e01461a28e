/*
 * Sets a new password during password recovery. The user enters the password twice. After local
 * checks it is sent with the login name and verification code kept in preferences. Success shows a
 * toast and opens the home screen, while failure shows the server's message.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONObject;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.view.DefaultTopBar;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.net.http.HttpResponse;
import frame.util.PrefUtils;

public class ResetPassActivity extends BaseActivity {

    private EditText newPwdInput, confirmPwdInput;
    private Button submitButton;

    /**
     * Both values are read from preferences in onCreate, under "find_loginName" and "find_yzm",
     * and sent unchanged with the new password.
     */
    private String loginName;
    private String yzmCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_resetpass);
        newPwdInput = (EditText) findViewById(R.id.find_new_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.find_confirm_new_pwd);
        submitButton = (Button) findViewById(R.id.resetpass_submit_btn);
        loginName = PrefUtils.getString("find_loginName");
        yzmCode = PrefUtils.getString("find_yzm");

        DefaultTopBar topBar = new DefaultTopBar(getSelf(), findViewById(R.id.yh_top));
        topBar.setBarContent(R.drawable.x_yh_top_back, "重置密码");
        topBar.leftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: new password empty,
                // confirmation empty, format rejected by CommonUtils.isValidAccount, then
                // mismatch. A mismatch is therefore reported only for a well-formed new password.
                String newPwdStr = getTrimmedText(newPwdInput);
                if (newPwdStr.length() == 0) {
                    showToast("新密码不能为空");
                    return;
                }
                String confirmStr = getTrimmedText(confirmPwdInput);
                if (confirmStr.length() == 0) {
                    showToast("确认新密码不能为空");
                    return;
                }

                if (!CommonUtils.isValidAccount(newPwdStr)) {
                    showToast("密码长度6-16位，格式为数字字母下划线，不能有特殊字符");
                    return;
                }
                if (!newPwdStr.equals(confirmStr)) {
                    showToast("密码不一致");
                    return;
                }
                // Request tag 200 must match the action checked in onResponse.
                showCustomProgress("resetPwd");
                ApiRequests.fixPassword(loginName, yzmCode, newPwdStr).send(getSelf(), 200, "resetPwd");
            }
        });
    }

    @Override
    public void onResponse(HttpResponse response, int action) {
        // The progress indicator is dismissed for any action, before the tag is checked.
        dismissProgress();
        if (action == 200) {
            JSONObject jsonObject = response.getJson();
            // ret 0 means success. Any other value shows the server's "msg" and keeps the user on
            // this screen.
            if (jsonObject.optInt("ret") == 0) {
                showToast("修改密码成功");
                Navigator.startActivity(getSelf(), HomeActivity.class);
            } else {
                // 修改密码失败
                showToast(response.getString("msg"));
            }
        }
    }
}
