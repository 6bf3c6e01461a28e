/*
 * Collects a card holder name, card number, bank and branch, plus an SMS code when a phone is
 * bound, and sends them as a bank-card binding request. The typed fields are saved to preferences
 * on pause and restored on resume only when the page is reopened with a newBindPhone extra. The
 * stored bound phone decides whether a go-bind-phone prompt or the phone and code rows are shown.
 * Clicks go through one listener, code requests start a Timer whose ticks reach the UI through a
 * Handler, and server replies arrive in onJsonResult keyed by request codes 112, 221 and 222.
 */
package cn.pelderix.meetoftuhao.module.exchange.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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

import frame.util.PrefUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 绑定银行卡Activity
 */
@SuppressLint("HandlerLeak")
public class BindCardActivity extends BaseActivity {
	private Button bindButton, phoneButton;
	private EditText nameEt;
	private EditText phoneEt, codeEt, cardEt,bankSubbranchEt;
	//调用数据
	private PlaceInfo2 accountInfo;
	private RelativeLayout coverLayout, phoneLayout, codeLayout;
	private LinearLayout returnLayout, secondLayout, bankLayout,goBindLayout;
	private String newBindPhone;
	private TextView secondText, bankText,bindPhoneText;
	/**
	 * Seconds left before the code button is enabled again; written by the Timer thread and read
	 * on the UI thread through the Handler.
	 */
	public int countdown;
	public Timer timer;
	/**
	 * Created on the first valid bind click and kept, so its button listeners are attached only
	 * once.
	 */
	private BindBankDialog confirmDialog;
	/**
	 * Read from preferences on every resume; the click and validation code test it only against
	 * null, while the layout choice below uses TextUtils.isEmpty.
	 */
	private String boundPhone;
	private Intent intent;
	
	public BindCardActivity() {
		accountInfo = new PlaceInfo2();
		timer = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in user the layout is never set and the user is sent to
		// login, returning to this page afterwards.
		if (MyApplication.loginUser == null) {
			Navigator.toLogin(
					getSelf(), BindCardActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_pay_cash_bind_card);
			initViews();
		}

	}
	
	@Override
	protected void onResume() {
		// Restoring happens before super.onResume, so the saved holder, card and bank fill the
		// form as soon as the page returns from phone binding.
		intent = getIntent();
		newBindPhone = intent.getStringExtra("newBindPhone");
		if(!TextUtils.isEmpty(newBindPhone)){// 绑定成功后回来，填写信息
			phoneEt.setText(newBindPhone);// 号码
			if(!TextUtils.isEmpty(PrefUtils.getString("bindCard_accountHolder"))){
				nameEt.setText(PrefUtils.getString("bindCard_accountHolder"));// 姓名
			}
			if(!TextUtils.isEmpty(PrefUtils.getString("bindCard_accountNumber"))){
				cardEt.setText(PrefUtils.getString("bindCard_accountNumber"));
			}
			if(!TextUtils.isEmpty(PrefUtils.getString("bindCard_accountName"))){
				bankText.setText(PrefUtils.getString("bindCard_accountName"));
			}
		}
		super.onResume();
		// initViews shows the cover while views are set up, and it is hidden again on each resume.
		coverLayout.setVisibility(View.GONE);
		//未绑定手机号时显示【请先绑定手机号】提示；已绑定时显示手机号和验证码输入框，手机号不可修改
		boundPhone = PrefUtils.getString("bound_phone_number");
		if(TextUtils.isEmpty(boundPhone)){
			goBindLayout.setVisibility(View.VISIBLE);
			phoneLayout.setVisibility(View.GONE);
			codeLayout.setVisibility(View.GONE);
		}else{
			goBindLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.VISIBLE);
			codeLayout.setVisibility(View.VISIBLE);
			// Turning off focus in touch mode keeps the bound number from being edited by tapping.
			phoneEt.setFocusableInTouchMode(false);// 活动手机号码不可修改
			phoneEt.setText(boundPhone+"");
		}
	}
	
	@Override
	protected void onPause() {// 保存已填写的信息
		// The `+""` turns the Editable or CharSequence into a String, so an empty field is saved
		// as an empty string and not skipped.
		PrefUtils.putString("bindCard_accountHolder", nameEt.getText()+"");
		PrefUtils.putString("bindCard_accountNumber", cardEt.getText()+"");
		PrefUtils.putString("bindCard_accountName", bankText.getText()+"");
		super.onPause();
	}

	// 初始化
	private void initViews() {
		phoneButton = (Button) findViewById(R.id.pay_bind_card_phone_btn);
		phoneButton.setOnClickListener(clickListener);
		
		nameEt = (EditText) findViewById(R.id.pay_bind_card_name_et);
		returnLayout = (LinearLayout) findViewById(R.id.pay_bind_card_return_ll);
		returnLayout.setOnClickListener(clickListener);
		bindButton = (Button) findViewById(R.id.pay_bind_card_bind_btn);
		bindButton.setOnClickListener(clickListener);
		phoneEt = (EditText) findViewById(R.id.pay_bind_card_phone_et);
		codeEt = (EditText) findViewById(R.id.pay_bind_card_code_et);
		cardEt = (EditText) findViewById(R.id.pay_bind_card_card_et);
		coverLayout = (RelativeLayout) findViewById(R.id.pay_bind_card_cover_rl);
		coverLayout.setVisibility(View.VISIBLE);
		secondLayout = (LinearLayout) findViewById(R.id.pay_bind_card_second_ly);
		secondLayout.setVisibility(View.GONE);
		secondText = (TextView) findViewById(R.id.pay_bind_card_second_tx);
		bankLayout = (LinearLayout) findViewById(R.id.pay_bind_card_bank_ly);
		bankLayout.setOnClickListener(clickListener);
		bankText = (TextView) findViewById(R.id.pay_bind_card_bank_tx);
		bankSubbranchEt=(EditText)findViewById(R.id.pay_bind_card_subbranch_et);//开户支行
		bindPhoneText=(TextView)findViewById(R.id.pay_bind_go_bind_tx);
		// ORs the underline flag into the existing paint flags, so the other text flags are kept.
		bindPhoneText.getPaint() .setFlags(bindPhoneText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
		bindPhoneText.setOnClickListener(clickListener);
		goBindLayout=(LinearLayout)findViewById(R.id.pay_bind_go_bind_ll);
		goBindLayout.setVisibility(View.GONE);
		phoneLayout=(RelativeLayout)findViewById(R.id.pay_bind_card_phone_rl);
		phoneLayout.setVisibility(View.GONE);
		codeLayout=(RelativeLayout)findViewById(R.id.pay_bind_card_code_rl);
		codeLayout.setVisibility(View.GONE);
	}

	/**
	 * Applies Timer ticks on the UI thread: 144 shows the seconds left and 145 ends the countdown
	 * by re-enabling the code button and hiding the seconds row.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 144:
				if (countdown >= 0)
					secondText.setText(""+countdown);
				else
					secondText.setVisibility(View.GONE);
				break;
			case 145:
				phoneButton.setEnabled(true);
				secondLayout.setVisibility(View.GONE);
				break;
			}
		}
	};

	// 事件
	View.OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay_bind_card_bank_ly:
				Intent intent = new Intent();
				intent.setClass(getSelf(), BanklistActivity.class);
				// Request code 331 is matched in onActivityResult to take the chosen bank name.
				startActivityForResult(intent, 331);
				break;
			case R.id.pay_bind_card_bind_btn:
				if (isInputValid()) {
					if (confirmDialog == null) {
						confirmDialog = new BindBankDialog(BindCardActivity.this);
						confirmDialog.cancelButton
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 取消按钮点击
								confirmDialog.dismiss();
							}
						});
						confirmDialog.confirmButton
						.setOnClickListener(new OnClickListener() {
							// Fields are read when confirm is clicked, not when the dialog is
							// built, so edits made after the first display are still sent.
							@Override
							public void onClick(View v) {
								// PlaceInfo2 as the bind request reads it: detail holds the branch, name
								// the holder, district the bank and province the card number.
								accountInfo = new PlaceInfo2();
								accountInfo.setDetail(bankSubbranchEt.getText()
										.toString());
								accountInfo.setCardUsername(nameEt.getText()
										.toString());
								accountInfo.setBankName(bankText.getText()
										.toString());
								accountInfo.setCardNum(cardEt.getText()
										.toString());
								// With no bound phone the request is sent with a null code; in
								// both branches the progress spinner stays up until reply 112
								// dismisses it.
								if(boundPhone == null){
									ApiRequests.addBankCard(accountInfo, null)
									.send(getSelf(), 112);
								} else{
									ApiRequests.addBankCard(accountInfo, codeEt.getText()
											.toString())
											.send(getSelf(), 112);
									// 确认按钮点击
									confirmDialog.dismiss();
								}
								showCustomProgress("bindAccount");
							}
						});
						if (!confirmDialog.isShowing())
							confirmDialog.show();
					} else {
						if (!confirmDialog.isShowing())
							confirmDialog.show();
					}
				}
				break;
			case R.id.pay_bind_card_phone_btn:
				// 判断手机号码
				countdown = 30;
				
				// 已绑定手机号时直接请求验证码，否则先校验填写的手机号
				if(boundPhone != null){
					secondLayout.setVisibility(View.VISIBLE);
					// The first Timer tick decrements before it displays, so 31 shows 30 first;
					// the ticks then show down to 0, and on the next tick the count reaches -1,
					// the timer stops and 145 re-enables the button.
					countdown = 31;
					// Disabled before the request so repeated taps cannot send more code requests;
					// a failed reply re-enables it in onJsonResult.
					phoneButton.setEnabled(false);
					// 请求验证码
					ApiRequests.checkCodeAddCard().send(getSelf(), 221);
				} else {
					if (phoneEt.getText().toString().equals("")) {
						showToast("请填写手机号");
					} else if (!isPhoneValid(phoneEt.getText().toString())) {
						showToast("手机号不正确");
					} else {
						secondLayout.setVisibility(View.VISIBLE);
						countdown = 31;
						phoneButton.setEnabled(false);
						// 请求验证码
						ApiRequests.checkCodeBind(1,phoneEt.getText().toString())
						.send(getSelf(), 222);
					}
				}
				break;
			case R.id.pay_bind_card_return_ll:
				// 关闭页面
				finish();
				break;
			case R.id.pay_bind_go_bind_tx:
				// Opens phone binding with a mybindph extra of 1; coming back triggers onResume,
				// which reloads the bound phone.
				startPageWithExtra(PhoneBoundActivity.class, "mybindph", 1);
				break;
			}
		}
	};

	// 绑定账户包含的字段
	Boolean isInputValid() {
		if (nameEt.getText().toString().equals("")) {
			showToast("请填写名字");
			return false;
		} else if (CommonUtils.isChineseOrLetters(nameEt.getText().toString()) != true) {
			showToast("名字必须为中文或英文");
			return false;
		} else if (cardEt.getText().toString().equals("")) {
			showToast("请填写银行帐号");
			return false;
		} else if (bankText.getText().toString().equals("")) {
			showToast("请选择银行");
			return false;
		}  else if (bankSubbranchEt.getText().toString().equals("")) {
			showToast("请填写开户支行");
			return false;
		} else if(boundPhone != null && codeEt.getText().toString().equals("")){
			showToast("请填写验证码");
			return false;
		}
		else
			return true;
	}

	// 手机号检查
	public boolean isPhoneValid(String phone) {
		// Requires exactly 11 digits with a leading 1: "13800000000" matches, while the 10-digit
		// "1380000000" and "23800000000" do not.
		Pattern p = Pattern.compile("^[1]\\d{10}$");
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	// 截取activity结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 331) {
			// Blank or missing names are ignored, so a previously chosen bank is kept.
			String result = data.getStringExtra("name");
			if (result != null && result.length() > 0)
				bankText.setText(result);
		}
	}

	// 倒计时
	public void startCountdown() {
		// Cancels any running timer first, so a second successful code request restarts the count
		// instead of running two timers that both decrement countdown.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				countdown -= 1;
				if (countdown < 0) {
					// Cancelling from inside its own task stops later runs; the Handler message
					// still goes out for this last tick.
					timer.cancel();
					handler.sendEmptyMessage(145);
				} else
					handler.sendEmptyMessage(144);
			}
		}, 0, 1000);
	}

	// 截取请求结果
	@Override
	public void onJsonResult(JSONObject json, int errno, int onWhichRequest) {
		super.onJsonResult(json, errno, onWhichRequest);
		switch (onWhichRequest) {
		case 112:
			// Reply 112 answers the bind request and closes the progress spinner shown on confirm.
			dismissProgress();
			if (errno == 0) {
				// 跳转绑定成功
				showToast("绑定成功");
				// On success the user returns to MyApplication.classA with the pages
				// above it cleared.
				startPageClearTop(MyApplication.classA);
				finish();
			} else {
				showToast(json.optString("msg"));
			}
			break;
		case 222:
			dismissProgress();
			if (errno == 0) {
				showToast(json.optString("msg"));
				// The countdown starts only after the server accepts the code request; until then
				// the seconds row is visible but not updated.
				startCountdown();
			} else {
				showToast(json.optString("msg"));
				// On failure the button and seconds row are restored at once, so the user can ask
				// again without waiting.
				phoneButton.setEnabled(true);
				secondLayout.setVisibility(View.GONE);
			}
			break;
		// Reply 221 answers the code request for an already bound phone and is handled the same
		// way as 222, which answers the request for a typed number.
		case 221:
			dismissProgress();
			if (errno == 0) {
				showToast(json.optString("msg"));
				startCountdown();
			} else {
				showToast(json.optString("msg"));
				phoneButton.setEnabled(true);
				secondLayout.setVisibility(View.GONE);
			}
			break;
		}
	}

}
