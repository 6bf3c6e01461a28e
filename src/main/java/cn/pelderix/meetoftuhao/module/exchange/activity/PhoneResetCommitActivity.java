/*
 * Screen where the user enters a new phone number and an SMS code to bind it, either as a fresh
 * binding (extra mybindph == 1) or as a replacement for the number passed in as unBindPhone with
 * its unBindCode. Tapping send validates the number, requests a code (request 1101) and starts a
 * once-per-second Timer whose ticks reach the main-thread handler, which shows the remaining
 * seconds. Tapping done revalidates and submits the binding (request 1102). onResponse saves the
 * returned number and, depending on the saved bindPage, reopens the alipay, card or
 * account-settings screen or just closes. The countDown field is shared by the click handler, the
 * timer thread and the handler.
 */
package cn.pelderix.meetoftuhao.module.exchange.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;

import frame.net.http.HttpResponse;
import frame.util.PrefUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置手机号
 */
public class PhoneResetCommitActivity extends BaseActivity {
    private EditText codeEdit, phoneEdit;
    private Button sendCodeButton, doneButton;
    private LinearLayout returnLayout, countDownLayout;
    private TextView countDownText, titleText;
    /**
     * Recreated by startCountDown; its task runs on a background thread and cancels itself once
     * countDown drops below zero.
     */
    public Timer timer = null;
    /**
     * Seconds left before the send button is enabled again; set to 31 on each send click,
     * decremented by the timer thread and read by the handler.
     */
    private int countDown;
    private Intent intent;
    /**
     * Old number and its verification code from the launching intent; both are sent with the new
     * binding, and the number is used to reject reusing it.
     */
    private String unbindCode = "", unbindPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        unbindPhone = intent.getStringExtra("unBindPhone");
        unbindCode = intent.getStringExtra("unBindCode");
        setContentView(R.layout.yh_pay_cash_phone_reset_commit);
        initViews();
        bindListeners();
        // Flag 1 means there is no old number to replace, so the title and hint switch to plain
        // binding.
        if (intent.getIntExtra("mybindph", 0) == 1) {
            titleText.setText("绑定手机号");
            phoneEdit.setHint("请输入手机号");
        }
    }


    private void initViews() {
        codeEdit = (EditText) findViewById(R.id.phone_reset_commit_code_et);
        doneButton = (Button) findViewById(R.id.phone_reset_commit_done_btn);
        sendCodeButton = (Button) findViewById(R.id.phone_reset_commit_phone_btn);
        phoneEdit = (EditText) findViewById(R.id.phone_reset_commit_phone_et);
        returnLayout = (LinearLayout) findViewById(R.id.phone_reset_commit_return_ll);
        countDownText = (TextView) findViewById(R.id.phone_commit_count_down_tx);
        countDownLayout = (LinearLayout) findViewById(R.id.phone_commit_count_down_ll);
        titleText = (TextView) findViewById(R.id.phone_reset_commit_title_tx);
    }


    private void bindListeners() {
        sendCodeButton.setOnClickListener(clickListener);
        returnLayout.setOnClickListener(clickListener);
        doneButton.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.phone_reset_commit_return_ll:
                    finish();
                    break;

                case R.id.phone_reset_commit_phone_btn:
                    // Starting at 31 makes the first tick, which fires at once, show 30, and the
                    // last shown value 0 about 30 seconds later; the tick after that enables the
                    // button again.
                    countDown = 31;
                    if (!isValidPhone(phoneEdit.getText().toString())) {
                        showToast("手机号不正确");
                    } else {
                        // In binding mode any valid number may get a code; otherwise the new
                        // number must differ from the one being unbound.
                        if (intent.getIntExtra("mybindph", 0) == 1 || !unbindPhone.equals(phoneEdit.getText().toString())) {
                            ApiRequests.checkCodeBind(1, phoneEdit.getText().toString()).send(getSelf(), 1101);
                            // The button stays disabled until the timer posts 1007, so no second
                            // code can be requested during the countdown.
                            sendCodeButton.setEnabled(false);
                            countDownLayout.setVisibility(View.VISIBLE);
                            startCountDown();
                        } else {
                            showToast("不能与解绑手机号相同");
                        }
                    }
                    break;

                case R.id.phone_reset_commit_done_btn:
                    if (isInputValid()) {
                        // The progress tag matches the tag passed to send, and onResponse
                        // dismisses the progress for 1102.
                        showCustomProgress("BindingMobile");
                        ApiRequests.bindingMobile(phoneEdit.getText().toString(), codeEdit.getText().toString(),
                                unbindPhone, unbindCode).send(getSelf(), 1102, "BindingMobile");
                    }
                    break;
            }
        }
    };

    @Override
    public void onResponse(HttpResponse response, int responseCode) {
        switch (responseCode) {
            case 1101:
                dismissProgress();
                // Both outcomes only show the server's msg, whether the code was sent or refused.
                if (response.getJson().optInt("ret") == 0) {
                    showToast(response.getString("msg"));
                } else {
                    showToast(response.getString("msg"));
                }
                break;

            case 1102:
                dismissProgress();
                if (response.getJson().optInt("ret") == 0) {
                    // The number is read with optLong and turned back into text, so it must still
                    // pass the 11-digit check; if mobile is null or fails the check, no toast is
                    // shown and the screen stays open.
                    if (!response.getJson().isNull("mobile") && isValidPhone(String.valueOf(response.getJson().optLong("mobile")))) {
                        String bindPhone = String.valueOf(response.getJson().optLong("mobile"));
                        PrefUtils.putString("bound_phone_number", bindPhone);
                        showToast("绑定成功");
                        // The flag is cleared before routing, so a later binding that does not set
                        // it again simply finishes.
                        if (PrefUtils.getBoolean("isPhoneResetActivity")) {
                            PrefUtils.putBoolean("isPhoneResetActivity", false);
                            // bindPage names the screen that began the flow; the new number goes
                            // back to it under newBindPhone, and any other value just closes this
                            // screen.
                            if ("alipay".equals(PrefUtils.getString("bindPage"))) {
                                startPageClearTopWithExtra(BindAlipayActivity.class, "newBindPhone", bindPhone);
                            } else if ("card".equals(PrefUtils.getString("bindPage"))) {
                                startPageClearTopWithExtra(BindCardActivity.class, "newBindPhone", bindPhone);
                            } else if ("accountSet".equals(PrefUtils.getString("bindPage"))) {
                                startPageClearTopWithExtra(CashSetActivity.class, "newBindPhone", bindPhone);
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    }
                } else {
                    showToast(response.getString("msg"));
                }
                break;
        }
    }

    //判断手机格式是否正确
    public boolean isValidPhone(String mobiles) {
        // Exactly 11 digits starting with 1: 12345678901 matches, while 1234567890 (ten digits)
        // and 02345678901 fail.
        Pattern p = Pattern.compile("^[1]\\d{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }


    /**
     * Shows a toast for the first failing check and returns false, so the caller only tests the
     * result; the rules follow the send-code branch, with an empty code as an extra failure.
     */
    protected boolean isInputValid() {
        boolean status = false;
        if (!isValidPhone(phoneEdit.getText().toString())) {
            showToast("手机号不正确");
        } else {
            if (intent.getIntExtra("mybindph", 0) == 1) {
                if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                    showToast("验证码不能为空");
                } else {
                    status = true;
                }
            } else if (unbindPhone.equals(phoneEdit.getText().toString())) {
                showToast("不能与解绑手机号相同");
            } else {
                if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                    showToast("验证码不能为空");
                } else {
                    status = true;
                }
            }
        }
        return status;
    }

    public void startCountDown() {
        // Cancelling any earlier timer keeps two tasks from decrementing countDown at once, which
        // would make the count run twice as fast.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // Delay 0 and period 1000 ms: the first decrement happens immediately, then once per
        // second.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countDown--;
                if (countDown < 0) {
                    // The timer stops itself here; after this only message 1007 restores the
                    // button.
                    timer.cancel();
                    handler.sendEmptyMessage(1007);
                } else {
                    handler.sendEmptyMessage(1008);
                }
            }
        }, 0, 1000);
    }


    /**
     * Views are changed only here, on the main thread, because the timer task runs on its own
     * thread; 1007 ends the countdown and 1008 shows the current value.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1007:
                    sendCodeButton.setEnabled(true);
                    countDownLayout.setVisibility(View.GONE);
                    break;
                case 1008:
                    // countDown can drop below zero between posting 1008 and handling it, so a
                    // negative value just hides the countdown.
                    if (countDown >= 0) {
                        countDownText.setText(countDown + "");
                    } else {
                        countDownLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

}
