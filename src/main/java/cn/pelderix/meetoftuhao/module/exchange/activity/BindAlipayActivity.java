/*
 * Collects an Alipay account holder name and account, verifies a phone by SMS code, and submits
 * them as a bank card entry. onResume picks the form layout from the stored bound_phone_number:
 * with none, a link to phone binding is shown; with one, the phone and code rows appear and the
 * phone field is locked to that number. The send-code button requests a code (request 221 for a
 * bound phone, 222 for a typed phone), and on success startCountdown drives a Timer whose ticks
 * reach the UI through timerHandler. The bind button validates input, a confirmation dialog then
 * sends addBankCard with request code 112, and success closes the screen.
 */
package cn.pelderix.meetoftuhao.module.exchange.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.PlaceInfo2;
import cn.pelderix.meetoftuhao.module.exchange.dialog.BindBankDialog;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 绑定支付宝账号
 */
public class BindAlipayActivity extends BaseActivity{
	
	private BindBankDialog alipayDialog;
	private PlaceInfo2 alipayAccount = new PlaceInfo2();
	
	private EditText accountNameEdit,cardEdit,phoneEdit,codeEdit;
	private TextView secondText, goAlipayText;
	private LinearLayout returnLayout,phoneLayout, secondLayout, goAlipayLayout;
	private Button sendCodeButton, bindButton;
	private RelativeLayout coverLayout, phoneRow,  codeRow;
	
	private String newBindPhone;	// intent中传入的新绑定手机号
	/**
	 * Written by the click handler and decremented on the Timer thread; timerHandler reads it to
	 * show the remaining seconds.
	 */
	public int countdown;
	private String boundPhone;	// 已绑定的手机号码
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in user the screen opens login and finishes before any view is set up.
		if (MyApplication.loginUser == null) {
			Navigator.toLogin(getSelf(), BindAlipayActivity.class);
			finish();
			return;
		}
		setContentView(R.layout.yh_pay_cash_bind_alipay);
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		intent = getIntent();
		newBindPhone = intent.getStringExtra("newBindPhone");
		// When a newBindPhone extra is present, the holder and account saved by onPause are
		// restored, so typed values survive leaving the screen.
		if(!TextUtils.isEmpty(newBindPhone)){
			phoneEdit.setText(newBindPhone);
			LogUtil.logError("onResume", newBindPhone);
			
			if (!TextUtils.isEmpty(PrefUtils.getString("bindCard_accountHolder"))) {
				String accountHolder = PrefUtils.getString("bindCard_accountHolder");
				accountNameEdit.setText(accountHolder);
			}
			if (!TextUtils.isEmpty(PrefUtils.getString("bindCard_accountNumber"))) {
				String number = PrefUtils.getString("bindCard_accountNumber");
				cardEdit.setText(number);
			}
		}
		super.onResume();
		coverLayout.setVisibility(View.GONE);
		
		/** 是否绑定了手机号码 **/
		boundPhone = PrefUtils.getString("bound_phone_number");
		
		// This branch runs after the intent branch, so a stored bound number overwrites any
		// newBindPhone text in phoneEdit.
		if(TextUtils.isEmpty(boundPhone)){
			goAlipayLayout.setVisibility(View.VISIBLE);
			phoneRow.setVisibility(View.GONE);
			codeRow.setVisibility(View.GONE);
		}else{
			goAlipayLayout.setVisibility(View.GONE);
			phoneRow.setVisibility(View.VISIBLE);
			codeRow.setVisibility(View.VISIBLE);
			phoneEdit.setFocusableInTouchMode(false);
			phoneEdit.setText(boundPhone+"");
		}
	}
	
	@Override
	protected void onPause() {
		// Saved on every pause; onResume reads them back only when a newBindPhone extra is
		// present.
		PrefUtils.putString("bindCard_accountHolder", accountNameEdit.getText()+"");
		PrefUtils.putString("bindCard_accountNumber", cardEdit.getText()+"");
		super.onPause();
	}
	
	private void initViews(){
		sendCodeButton = (Button)findViewById(R.id.pay_bind_alipay_phone_btn);
		sendCodeButton.setOnClickListener(clickListener);
		accountNameEdit = (EditText)findViewById(R.id.pay_bind_alipay_name_et);
		returnLayout = (LinearLayout)findViewById(R.id.pay_bind_alipay_return_ll);
		returnLayout.setOnClickListener(clickListener);
		bindButton = (Button)findViewById(R.id.pay_bind_alipay_bind_btn);
		bindButton.setOnClickListener(clickListener);
		phoneEdit=(EditText)findViewById(R.id.pay_bind_alipay_phone_et);
		codeEdit=(EditText)findViewById(R.id.pay_bind_alipay_code_et);
		phoneLayout=(LinearLayout)findViewById(R.id.pay_bind_alipay_phone_ll);
		phoneLayout.setOnClickListener(clickListener);
		phoneLayout.setVisibility(View.GONE);
		cardEdit=(EditText)findViewById(R.id.pay_bind_alipay_card_et);
		coverLayout=(RelativeLayout)findViewById(R.id.pay_bind_alipay_cover_rl);
		coverLayout.setVisibility(View.VISIBLE);
		secondLayout=(LinearLayout)findViewById(R.id.pay_bind_alipay_second_ly);
		secondLayout.setVisibility(View.GONE);
		secondText=(TextView)findViewById(R.id.pay_bind_alipay_second_tx);
		goAlipayText=(TextView)findViewById(R.id.pay_bind_go_alipay_tx);
		goAlipayText.getPaint().setFlags(goAlipayText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		goAlipayText.setOnClickListener(clickListener);
		goAlipayLayout=(LinearLayout)findViewById(R.id.pay_bind_go_alipay_ll);
		goAlipayLayout.setVisibility(View.GONE);
		phoneRow=(RelativeLayout)findViewById(R.id.pay_bind_alipay_phone_rl);
		phoneRow.setVisibility(View.GONE);
		codeRow=(RelativeLayout)findViewById(R.id.pay_bind_alipay_code_rl);
		codeRow.setVisibility(View.GONE);
	}
	
	View.OnClickListener clickListener=new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.pay_bind_alipay_return_ll://返回
				finish();
				break;
			case R.id.pay_bind_alipay_phone_ll://绑定手机号
				PrefUtils.putString("bindPage", "alipay");
				
				String oldPhone = phoneEdit.getText().toString();
				intent = new Intent(BindAlipayActivity.this, PhoneResetActivity.class);
				intent.putExtra("oldPhone", oldPhone);
				startActivity(intent);
				break;
			case R.id.pay_bind_alipay_phone_btn://发送验证码
				// A non-null boundPhone skips the phone checks and asks for a code for the stored
				// number with request 221; the button stays disabled until a failed reply or the
				// end of the countdown.
				countdown = 30;
				// bound_phone != null 已绑定手机号，走这个验证码
				if(boundPhone != null){
					secondLayout.setVisibility(View.VISIBLE);
					// Set to 31 because the Timer's first tick runs at once and decrements before
					// displaying, so the shown value starts at 30.
					countdown = 30 + 1;
					sendCodeButton.setEnabled(false);
					ApiRequests.checkCodeAddCard().send(getSelf(), 221);
					return;
				}
				
				// 手机号还没绑定，用户输入手机号
				if(phoneEdit.getText().toString().equals("")){
					showToast("请填写手机号");
					return;
				}else if (!isValidPhone(phoneEdit.getText().toString())) {
					showToast("手机号不正确");
					return;
				}
				secondLayout.setVisibility(View.VISIBLE);
				countdown = 30 + 1;
				sendCodeButton.setEnabled(false);
				// Request 222 sends the typed number; onJsonResult starts the countdown only on
				// success.
				ApiRequests.checkCodeBind(1, phoneEdit.getText().toString()).send(getSelf(), 222);
				break;
			case R.id.pay_bind_go_alipay_tx://跳转绑定手机号
				startPageWithExtra(PhoneBoundActivity.class, "mybindph", 1);
				break;
			case R.id.pay_bind_alipay_bind_btn://绑定
				if(isInputValid()){
					// The dialog and its listeners are built once; confirm reads the fields at
					// click time, so later edits are still sent.
					if(alipayDialog == null){
						alipayDialog = new BindBankDialog(BindAlipayActivity.this);
						alipayDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								alipayDialog.dismiss();
							}
						});
						alipayDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								alipayAccount = new PlaceInfo2();
								alipayAccount.setCardUsername(accountNameEdit.getText().toString());
								alipayAccount.setBankName("支付宝");
								alipayAccount.setCardNum(cardEdit.getText().toString());
								// Without a bound phone the typed phone goes into the account and
								// the code is sent as null; with one, the phone is left unset and
								// the code field is sent instead.
								if (boundPhone == null) {
									alipayAccount.setPhone(phoneEdit.getText().toString());
								}
								
								if (boundPhone == null) {
									ApiRequests.addBankCard(alipayAccount, null).send(getSelf(), 112);
								}else{
									ApiRequests.addBankCard(alipayAccount, codeEdit.getText().toString()).send(getSelf(), 112);
								}
								
								showCustomProgress("bindAccount");
								alipayDialog.dismiss();
							}
						});
						if(!alipayDialog.isShowing())
							alipayDialog.show();
					}else{
						if(!alipayDialog.isShowing())
							alipayDialog.show();
					}
				}
				break;
			}
		}
	};
	
	Boolean isInputValid() {
		Boolean isExcuse=false;
		String card_num = cardEdit.getText().toString().trim();
		
		if (accountNameEdit.getText().toString().equals("")) {
			showToast("请填写名字");
		}else if (!CommonUtils.isChineseOrLetters(accountNameEdit.getText().toString()))
			showToast("名字必须为中文或英文");
		else if (cardEdit.getText().toString().equals("")) {
			showToast("请填写支付宝帐号");
		}else if (CommonUtils.isDigits(card_num) && !isValidPhone(card_num)) {
			showToast("支付宝账号不正确");
		}else if (!CommonUtils.isDigits(card_num) &&  !CommonUtils.isEmail(card_num)) {
			showToast("支付宝账号不正确");
		}else if (boundPhone != null &&  codeEdit.getText().toString().equals("")){
			showToast("请填写验证码");
		}else {
			isExcuse=true;			
		}
		return isExcuse;
	}
	
	public boolean isValidPhone(String mobile) {
		// Requires exactly 11 digits starting with 1: 13912345678 matches, while 23912345678 and
		// 1391234567 do not.
		Pattern p = Pattern
				.compile("^[1]\\d{10}$");
		Matcher m = p.matcher(mobile);
		return m.matches();
	}
	
	public Timer timer = null;
	private Handler timerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 144:
				// Message 144 shows countdown; the Timer sends it for values 30 down to 0.
				if (countdown >= 0) {
					secondText.setText(countdown + "");
				} else {
					secondText.setVisibility(View.GONE);
				}
				break;
			// Message 145 arrives once countdown drops below zero and lets the user request a new
			// code.
			case 145:
				sendCodeButton.setEnabled(true);
				secondLayout.setVisibility(View.GONE);
				break;
			}
		};
	};
	
	public void startCountdown() {
		// An earlier timer is cancelled first so two tasks do not decrement the same countdown.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				countdown--;
				// Trace from 31: ticks show 30 through 0 over about 30 seconds, then the tick that
				// reaches -1 stops the timer and sends 145.
				if (countdown < 0) {
					timer.cancel();
					timerHandler.sendEmptyMessage(145);
				} else {
					timerHandler.sendEmptyMessage(144);
				}
			}
		}, 0, 1000);
	}
	
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Dropping pending messages keeps queued 144 or 145 updates from touching views after
		// destroy.
		timerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onJsonResult(JSONObject obj, int errorCode, int requestCode) {
		super.onJsonResult(obj, errorCode, requestCode);
		
		switch(requestCode){
		case 112:
			dismissProgress();
			if (errorCode == 0) {
				showToast("绑定成功");
				finish();
			}else
				showToast(obj.optString("msg"));
			break;
		case 221://已绑定手机号
			dismissProgress();
			if (errorCode == 0) {
				showToast(obj.optString("msg"));
				startCountdown();
			}else{
				showToast(obj.optString("msg"));
				sendCodeButton.setEnabled(true);
				secondLayout.setVisibility(View.GONE);
			}
			break;
		case 222://验证码获取
			dismissProgress();
			if (errorCode == 0) {
				showToast(obj.optString("msg"));
				startCountdown();
			}else{
				showToast(obj.optString("msg"));
				sendCodeButton.setEnabled(true);
				secondLayout.setVisibility(View.GONE);
			}
			break;
		}
	}
}
