/*
 * Shows the withdrawal account settings menu. onResume displays the phone number cached in
 * preferences, then asks the server for the bound mobile under code 111. The reply shows either
 * the bound-number row or the bind-new-phone row. Taps open password change, account binding,
 * phone reset with the current number, or phone binding.
 */
package cn.pelderix.meetoftuhao.module.exchange.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.setting.ChangePasswordActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.PrefUtils;

import org.json.JSONObject;

public class CashSetActivity extends BaseActivity{
	
	private LinearLayout returnLayout;
	private RelativeLayout accountLayout,passwordLayout,bindPhoneLayout,newPhoneLayout;
	private TextView boundPhoneText;
	
	private String boundPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_pay_cash_account_set);
		
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The cached number appears at once, while the server's bound mobile is requested under
		// code 111.
		boundPhoneText.setText(PrefUtils.getString("bound_phone_number"));
		bindPhoneLayout.setVisibility(View.VISIBLE);
		ApiRequests.cashoutMyMobile().send(getSelf(), 111);
	}
	
	private void initViews(){
		returnLayout = (LinearLayout)this.findViewById(R.id.pay_account_set_return_ll);
		returnLayout.setOnClickListener(clickListener);
		
		accountLayout  = (RelativeLayout)findViewById(R.id.pay_account_set_account_rl);
		accountLayout.setOnClickListener(clickListener);
		passwordLayout = (RelativeLayout)findViewById(R.id.pay_account_set_password_rl);
		passwordLayout.setOnClickListener(clickListener);
		
		bindPhoneLayout = (RelativeLayout)findViewById(R.id.pay_account_bind_phone_rl);
		bindPhoneLayout.setVisibility(View.GONE);
		bindPhoneLayout.setOnClickListener(clickListener);
		boundPhoneText = (TextView)findViewById(R.id.pay_account_bind_phone_tx);
		newPhoneLayout = (RelativeLayout)findViewById(R.id.pay_bind_phone_new_rl);
		newPhoneLayout.setVisibility(View.GONE);
		newPhoneLayout.setOnClickListener(clickListener);
	}
	
	@Override
	public void onJsonResult(JSONObject json, int code, int ret) {
		super.onJsonResult(json, code, ret);
		// ret carries the request code and code the result status; only a status of 0 updates the
		// rows.
		switch(ret){
		case 111:
			dismissProgress();
			if(code == 0){
				boundPhone = json.optString("mobile",null);
				// An empty or missing mobile swaps in the bind-new-phone row; otherwise the
				// bound-number row shows the server's value.
				if(TextUtils.isEmpty(boundPhone)){
					bindPhoneLayout.setVisibility(View.GONE);
					newPhoneLayout.setVisibility(View.VISIBLE);
				}else{
					newPhoneLayout.setVisibility(View.GONE);
					bindPhoneLayout.setVisibility(View.VISIBLE);
					boundPhoneText.setText(boundPhone+"");
				}
			}
			break;
		}
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.pay_account_set_return_ll:
				finish();
				break;
			case R.id.pay_account_set_password_rl:
				startPage(ChangePasswordActivity.class);
				break;
				
			case R.id.pay_account_set_account_rl:
				// MyApplication.classA is set to CashSetBindActivity before that page opens.
				MyApplication.classA = CashSetBindActivity.class;
				startPage(CashSetBindActivity.class);
				break;
				
			case R.id.pay_account_bind_phone_rl:
				// The preference flag records this page as the caller, and the displayed number is
				// passed to PhoneResetActivity as "oldPhone".
				PrefUtils.putString("bindPage", "accountSet");
				String oldPhone = boundPhoneText.getText().toString();
				Intent intent2= new Intent(CashSetActivity.this,PhoneResetActivity.class);
				intent2.putExtra("oldPhone", oldPhone);
				startActivity(intent2);
				break;
			case R.id.pay_bind_phone_new_rl:
				startPage(PhoneBoundActivity.class);
				break;
			}
		}
	};
}
