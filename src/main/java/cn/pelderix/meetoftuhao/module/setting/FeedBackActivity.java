/*
 * Collects free-text feedback from a logged-in user and sends the trimmed text to the server with
 * request tag 111. A progress dialog covers the request, and onResponse closes it, then closes the
 * screen on success or shows the server's message. Users who are not logged in are sent to login
 * and this screen finishes before any view is built.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.net.http.HttpResponse;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {


    private LinearLayout backLayout, submitLayout;
    private EditText suggestionInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.loginUser == null) {
            // This class is passed so login can return here. Returning right after finish skips
            // setContentView and initViews.
            Navigator.toLogin(getSelf(), FeedBackActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.yh_setting_feedback);
        initViews();
    }

    void initViews() {

        backLayout = (LinearLayout) findViewById(R.id.setting_feedback_back_ly);
        backLayout.setOnClickListener(clickListener);

        submitLayout = (LinearLayout) findViewById(R.id.setting_feedback_submit_ly);
        submitLayout.setOnClickListener(clickListener);

        suggestionInput = (EditText) findViewById(R.id.setting_feedback_suggestion_et);

    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.setting_feedback_back_ly:
                    finish();

                    break;
                case R.id.setting_feedback_submit_ly:
                    // Trimmed text that is empty, including text of only whitespace, is refused
                    // with a toast and no request is sent.
                    if ((suggestionInput.getText().toString().trim().equals(""))) {
                        showToast("反馈意见不可为空");
                    } else {
                        showCustomProgress("feedback");
                        // Tag 111 has to match the case in onResponse. The progress opened by
                        // showCustomProgress is closed there.
                        ApiRequests.sendFeedback(suggestionInput.getText().toString().trim()).send(getSelf(), 111);
                    }
                    break;
            }
        }
    };

    @Override
    public void onResponse(HttpResponse response, int tag) {
        JSONObject json = response.getJson();
        dismissProgress();
        switch (tag) {
            case 111:
                // A ret of 0 closes the screen after a success toast. Any other value shows msg
                // and keeps the text so it can be sent again.
                if (json.optInt("ret") == 0) {
                    showToast("反馈成功");
                    finish();
                } else {
                    showToast(json.optString("msg"));
                }
                break;
        }
    }

}
