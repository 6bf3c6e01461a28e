/*
 * Lets a logged-in user change their password by entering the old and new ones, with a button that
 * masks or unmasks the new one. A non-empty new password that passes CommonUtils.isValidAccount is
 * sent to the server with request tag 111. onResponse matches that tag and either closes the
 * screen or shows the server's message. Users who are not logged in are sent to login before any
 * view is built, so the click handler only runs once initViews has bound every field.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.user.activity.FindPassActivity;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.net.http.HttpResponse;

/**
 * <p/>
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

    private LinearLayout backLayout;
    private Button backButton;
    private Button changeButton;
    private ImageView newPassToggleImg;
    private EditText newPassInput;
    private EditText oldPassInput;
    private TextView forgetPassText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //make sure there's a login user
        if (MyApplication.loginUser == null) {
            // Passes this class so login can return here, then finishes and returns, which keeps
            // setContentView and initViews from running without a user.
            Navigator.toLogin(getSelf(), ChangePasswordActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.yh_setting_changepassword);
        initViews();
    }

    void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.setting_changepassword_back_ly);
        backLayout.setOnClickListener(clickListener);

        newPassToggleImg = (ImageView) findViewById(R.id.change_pass_new_img);
        newPassInput = (EditText) findViewById(R.id.change_pass_new_et);
        oldPassInput = (EditText) findViewById(R.id.change_pass_old_et);
        newPassToggleImg.setOnClickListener(clickListener);

        backButton = (Button) findViewById(R.id.setting_changepassword_back_btn);
        backButton.setOnClickListener(clickListener);

        changeButton = (Button) findViewById(R.id.setting_changepassword_change_btn);
        changeButton.setOnClickListener(clickListener);

        forgetPassText = (TextView) findViewById(R.id.setting_changepassword_forgetpaw_tx);
        forgetPassText.setOnClickListener(clickListener);
    }

    /**
     * Single listener shared by all clickable views, which are told apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.setting_changepassword_back_ly:
                    finish();
                    break;
                case R.id.change_pass_new_img:
                    // The image's tag holds the current mask state: null or false means the text
                    // is shown plainly. So the first tap (tag null) masks the text and stores
                    // true, and the next tap unmasks it and stores false.
                    Boolean b = (Boolean) newPassToggleImg.getTag();
                    if (b != null && b) {
                        newPassToggleImg.setTag(false);
                        newPassInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        newPassToggleImg.setTag(true);
                        newPassInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }

                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the text.
                    newPassInput.setSelection(newPassInput.getText().length());
                    break;
                case R.id.setting_changepassword_forgetpaw_tx:
                    // Clears the activity stack above the recovery page and closes this screen so
                    // it is not left behind.
                    startPageClearTop(FindPassActivity.class);
                    finish();

                    break;
                case R.id.setting_changepassword_back_btn:
                    finish();

                    break;
                case R.id.setting_changepassword_change_btn:
                    String newPassStr = newPassInput.getText().toString().trim();

                    // Checks run in order (old password empty, new password empty, then format),
                    // and only the first failure is shown as a toast. Both inputs are trimmed, so
                    // whitespace alone counts as empty.
                    if ((oldPassInput.getText().toString().trim().equals("")))
                        showToast("输入旧密码");
                    else if (newPassStr.equals(""))
                        showToast("输入新密码");
                    else {
                        if (CommonUtils.isValidAccount(newPassStr)) {
                            showProgress("修改中...", "ChangePassword");
                            // Tag 111 is the value onResponse switches on. The progress dialog
                            // opened just before is closed there.
                            ApiRequests.changePassword(oldPassInput.getText().toString().trim(), newPassInput.getText().toString().trim()).send(getSelf(), 111, "ChangePassword");
                        } else {
                            showToast("密码长度6-16位，格式为数字字母下划线，不能有特殊字符");
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onResponse(HttpResponse response, int tag) {
        // The progress dialog is closed before the tag check, so it goes away for every response.
        dismissProgress();
        switch (tag) {
            case 111:
                // A ret of 0 means success. Any other value shows the server's msg text and leaves
                // the screen open so the user can try again.
                if (response.getJson().optInt("ret") == 0) {
                    showToast("修改成功");
                    finish();
                } else {
                    showToast(response.getJson().optString("msg"));
                }

                break;
        }
    }

}
