/*
 * Binds a phone number to the account: the user requests a verification code, then submits phone,
 * code and password. A code request (action 111) starts a 60-second countdown that a Timer thread
 * ticks and the Handler draws on the button; a failed request or a request error cancels it and
 * re-enables the button. A successful submit (action 222) stores the number and either returns to
 * MyApplication.classB, when the launching intent asked for that, or finishes.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.HttpResponse;
import frame.util.PrefUtils;

import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneBoundActivity extends BaseActivity {

	private EditText phoneEdit,codeEdit,passwordEdit;
	private Button codeButton,completeButton;
	private LinearLayout backLayout;
	private String phoneNumber;
	/**
	 * From the "returnClassAfterPay" extra, default false; read only when the submit succeeds.
	 */
	private Boolean returnAfterPay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_bound_main);
        initViews();
        returnAfterPay = getIntent().getBooleanExtra("returnClassAfterPay", false);
        
    }
    
    private void initViews(){
    	
    	 backLayout = (LinearLayout)findViewById(R.id.phone_bound_back_ly);
    	 backLayout.setOnClickListener(clickListener);
        
        phoneEdit = (EditText)findViewById(R.id.phone_bound_phone_edt);
        codeEdit = (EditText)findViewById(R.id.phone_bound_verification_edt);
        passwordEdit = (EditText)findViewById(R.id.phone_bound_password_edt);
        
        codeButton = (Button)findViewById(R.id.phone_bound_verification_btn);
        codeButton.setOnClickListener(clickListener);
        
        completeButton = (Button)findViewById(R.id.phone_bound_complete_btn);
        completeButton.setOnClickListener(clickListener);
         	
    }
    
    public Timer timer = null;
	/**
	 * Created with the activity, so its messages run on the main thread and the timer thread never
	 * touches the button itself. 144 redraws the remaining seconds, 145 re-enables the button once
	 * the countdown ends.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 145:// 倒计时已完毕
				codeButton.setEnabled(true);
				codeButton.setText("获取验证码");
				codeButton.setBackgroundResource(R.drawable.verification_code_green_bg);
				break;
			case 144:
				if (countdown > 0) {
					codeButton.setText("剩余" + countdown + "s");
					codeButton.setBackgroundResource(R.drawable.verification_code_ash_bg);
				} else {
					codeButton.setText("获取验证码");
					codeButton.setBackgroundResource(R.drawable.verification_code_green_bg);
				}
				break;
			}
		}
	};
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.phone_bound_back_ly:
				finish();
				break;
			case R.id.phone_bound_verification_btn:
				String number = phoneEdit.getText().toString();
				if(TextUtils.isEmpty(number)){
					showToast("手机号不能为空");
					return;
				}else{
					if(!CommonUtils.isPhoneNumber(number)){
						showToast("手机号格式不正确");
						return;
					}else{
						ApiRequests.checkCode(number).send(getSelf(), 111);
						// 61 because the first timer tick runs at once and decrements before
						// drawing, so the button first shows 60s. The request and the countdown
						// start together; onResponse or onRequestError stop it on failure.
						countdown = 60+1;
						codeButton.setEnabled(false);
						startCountdown();
					}
				}
				break;
			case R.id.phone_bound_complete_btn:
				phoneNumber = phoneEdit.getText().toString();
				String code = codeEdit.getText().toString();
				String password = passwordEdit.getText().toString();
				if(phoneNumber.length() == 0){
					showToast("手机号不能为空");
					return;
				}else{
					if(!CommonUtils.isPhoneNumber(phoneNumber)){
						showToast("手机号格式不正确");
						return;
					}else{
						if(code.length() == 0){
							showToast("验证码不能为空");
							return;
						}else{
							if(password.length() == 0){
								showToast("密码不能为空");
								return;
							}else{
								// Sent only after all three fields are non-empty and the number
								// passes isPhoneNumber; phoneNumber keeps the number for storing
								// on success.
								ApiRequests.fixPasswordFromLocal(phoneNumber, code, password).send(getSelf(), 222);
							}
						}
					}
				}
				
				break;
			}
		}
	};
	
	@Override
	public void onResponse(HttpResponse hr, int action) {
		hr.getJson();
		switch (action) {
			case 111:
				showToast(hr.getString("msg"));
				JSONObject result = hr.getJson();
		        // Any non-zero ret stops the countdown early so the user can request a new code at
		        // once.
		        if (0 != result.optInt("ret")) {
		        	if (timer != null) {
						timer.cancel();
						timer = null;
					}
		        	codeButton.setEnabled(true);
					codeButton.setText("获取验证码");
					codeButton.setBackgroundResource(R.drawable.verification_code_green_bg);
		        }
		        break;
			case 222:
				JSONObject result1 = hr.getJson();
		        if (0 == result1.optInt("ret")) {
		        	showToast("绑定手机号成功！");
		        	PrefUtils.putString("bound_phone_number", phoneNumber);
					// Clear-top with single-top brings the existing classB instance forward
					// instead of stacking a new one; classB is then cleared so a later bind
					// finishes normally.
					if (returnAfterPay && MyApplication.classB != null) {
						Intent intent = new Intent(getSelf(), MyApplication.classB);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						getSelf().startActivity(intent);
						MyApplication.classB = null;
					}else {
						finish();
					}
		        }else{
		        	showToast(hr.getString("msg"));
		        }
			break;
		}
		
	}
	
	@Override
	public void onRequestError(int code) {
		super.onRequestError(code);
		// A failed code request (111) resets the button and stops the countdown.
		if (code == 111) {
			codeButton.setEnabled(true);
			codeButton.setText("获取验证码");
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the tick thread from posting to the handler after the screen is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public volatile int countdown;
	public void startCountdown() {
		// Any running countdown is cancelled first, so two timers never decrement countdown
		// together.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		final Timer t = new Timer();
		timer = t;
		// Delay 0, period 1000 ms: ticks once a second on the Timer's own thread; when countdown
		// drops below 1 the timer cancels itself and sends 145.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				countdown--;
				if (countdown < 1) {
					t.cancel();
					handler.sendEmptyMessage(145);
				} else {
					handler.sendEmptyMessage(144);
				}
			}
		}, 0, 1000);
	}
	
}
