/*
 * Collects a phone number and an SMS code to start changing the bound phone. The send button
 * requests a code for the entered number (1006) and starts a countdown on a Timer that posts ticks
 * (1008) and a final 1007 to uiHandler. The next button validates both fields, checks the code
 * with the server (1009), and on success opens PhoneResetCommitActivity with the phone and code
 * and sets the "isPhoneResetActivity" preference. An "oldPhone" extra prefills and locks the phone
 * field.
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

public class PhoneResetActivity extends BaseActivity {
	private Button sendCodeButton;
	private Button nextButton;

	private EditText phoneEdit;
	private EditText codeEdit;
	private LinearLayout returnLayout;

	/**
	 * The code as read by the last validateInputs call; the same value goes to unbindCheck and to
	 * the next page.
	 */
	private String unbindCode = "";
	private String oldPhone;

	public Timer countdownTimer = null;
	private int countdown;

	private LinearLayout countdownLayout;
	private TextView countdownText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the views exist; fillOldPhone applies it only after bindViews.
		oldPhone = getIntent().getStringExtra("oldPhone");
		setContentView(R.layout.yh_pay_cash_phone_reset);
		// Views must be bound before listeners are set and before fillOldPhone writes to
		// phoneEdit.
		bindViews();
		setListeners();
		fillOldPhone();
	}

	private void fillOldPhone() {
		if (!TextUtils.isEmpty(oldPhone)) {
			phoneEdit.setText(oldPhone);
			phoneEdit.setEnabled(false);
		}
	}

	private void bindViews() {
		codeEdit = (EditText) findViewById(R.id.pay_phone_reset_code_et);
		nextButton = (Button) findViewById(R.id.pay_phone_reset_next_btn);
		sendCodeButton = (Button) findViewById(R.id.pay_phone_reset_phone_btn);
		phoneEdit = (EditText) findViewById(R.id.pay_phone_reset_phone_et);
		returnLayout = (LinearLayout) findViewById(R.id.pay_phone_reset_return_ll);
		countdownText = (TextView) findViewById(R.id.pay_phone_count_down_tx);
		countdownLayout = (LinearLayout) findViewById(R.id.pay_phone_count_down_ll);
	}

	private void setListeners() {
		sendCodeButton.setOnClickListener(clickListener);
		returnLayout.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay_phone_reset_return_ll:
				finish();
				break;
			case R.id.pay_phone_reset_next_btn:
				if (validateInputs()) {
					showCustomProgress("UnBindCheck");
					ApiRequests.unbindCheck(unbindCode).send(getSelf(), 1009, "UnBindCheck");
				}
				break;
			case R.id.pay_phone_reset_phone_btn:
				// The countdown starts right away, without waiting for the reply. Example: 31
				// makes the first tick show 30, the last shows 0, and the tick reaching -1 sends
				// 1007, about 31 seconds after the tap.
				countdown = 31;
				ApiRequests.checkCodeBind(2,phoneEdit.getText().toString()).send(getSelf(), 1006);
				sendCodeButton.setEnabled(false);
				countdownLayout.setVisibility(View.VISIBLE);
				startCountdown();
				break;

			}
		}
	};

	@Override
	public void onResponse(HttpResponse response, int what) {

		switch (what) {
		case 1006:
			dismissProgress();
			// Both branches show the server's message; the button stays under the countdown either
			// way.
			if (response.getJson().optInt("ret") == 0) {
				showToast(response.getString("msg"));
			} else {
				showToast(response.getString("msg"));
			}
			break;
		case 1009:
			dismissProgress();
			if (response.getJson().optInt("ret") == 0) {
				Intent intent = new Intent(PhoneResetActivity.this,
						PhoneResetCommitActivity.class);
				intent.putExtra("unBindPhone", phoneEdit.getText().toString());
				intent.putExtra("unBindCode", unbindCode);
				// The flag is written before the next page starts.
				PrefUtils.putBoolean("isPhoneResetActivity", true);
				startActivity(intent);
			} else {
				showToast(response.getString("msg"));
			}
			break;

		}
	}

	public void startCountdown() {
		// Cancelling any earlier timer keeps a second tap from running two tasks on the same
		// countdown.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}

		countdownTimer = new Timer(); // 重新开启计时器

		countdownTimer.schedule(new TimerTask() {
			@Override
			public void run() {

				countdown--;
				if (countdown < 0) {
					countdownTimer.cancel();
					uiHandler.sendEmptyMessage(1007);
				} else {
					uiHandler.sendEmptyMessage(1008);
				}
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		// Clears queued 1007 and 1008 messages so none reach the views after destroy.
		uiHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent when countdown drops below zero: re-enables the send button and hides the
			// countdown.
			case 1007:
				sendCodeButton.setEnabled(true);
				countdownLayout.setVisibility(View.GONE);
				
				break;
			case 1008:
				if (countdown >= 0) {
					countdownText.setText("" + countdown);
				} else {
					countdownLayout.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * Reads the code before any check so unbindCode is current; the code is checked before the
	 * phone, so only the first failure is shown.
	 */
	protected boolean validateInputs() {
		boolean result = false;
		unbindCode = codeEdit.getText().toString();
		if (TextUtils.isEmpty(unbindCode)) {
			showToast("验证码不能为空");
		} else if (!isValidPhone(phoneEdit.getText().toString())) {
			showToast("手机号不正确");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Matches exactly eleven digits starting with 1; a leading "+" or country code, spaces, or ten
	 * digits fail. The pattern is compiled on each call.
	 */
	public boolean isValidPhone(String value) {
		Pattern p = Pattern.compile("^[1]\\d{10}$");
		Matcher m = p.matcher(value);
		return m.matches();
	}
}
