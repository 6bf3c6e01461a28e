/*
 * Runs the coin withdrawal screen. onResume either shows an account passed in the intent or
 * requests fee info under code 1001. That reply sets the tax rate, the min and max coin limits and
 * the last card used. Each edit of the amount recomputes the money received and turns submit on
 * only when account, amount, limit and rate checks all pass. Submit runs checkInput, then a
 * confirm dialog whose confirm sends the withdrawal under code 1002. That reply stores the new
 * balance and pending cash on the logged-in user and resets the input.
 */
package cn.pelderix.meetoftuhao.module.exchange.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.constant.AppConstants;
import cn.pelderix.meetoftuhao.model.GeoLocation;
import cn.pelderix.meetoftuhao.model.PlaceInfo2;
import cn.pelderix.meetoftuhao.module.exchange.dialog.CashDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.FinanceActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.HttpResponse;
import frame.util.LogUtil;

import io.rong.imkit.RongIM;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 *  提现页面
 * */
public class CashActivity extends BaseActivity{

	private RelativeLayout rootLayout,submitLayout;
	private TextView balanceText,pendingText,bankText,accountText,
					toAccountText,feeText,hintText,timeHintText,reminderAmountText,reminderPercentText;
	private EditText amountInput;
	private RelativeLayout serviceLayout,accountLayout;
	private LinearLayout returnLayout,reminderLayout;
	private Button submitButton;
	/**
	 * Coin balance of the logged-in user, reread in onCreate, onResume and after a successful
	 * withdrawal; refreshCoinHint compares it with the limits.
	 */
	private Double coinBalance;
	/**
	 * Per-withdrawal bounds in coins, taken from the fee-info response; both stay 0 until it
	 * arrives.
	 */
	private long minLimit,maxLimit;
	/**
	 * feeRate is the tax rate as a decimal string, actualAmount the rounded money received, and
	 * feePercent the rate formatted as a percentage such as "5%".
	 */
	private String feeRate,actualAmount,feePercent;
	private GeoLocation cashOutInfo;
	/**
	 * Current text of the amount field; the hint, check and confirm methods parse it as a
	 * BigDecimal, so it must hold a number when they run.
	 */
	private String amountText = "";
	/**确认对话框**/
	private CashDialog confirmDialog;
	private PlaceInfo2 bindAccount;
	/**
	 * Submit is enabled only when hasAccount, amountValid, lessThanMax and hasRate are all true;
	 * maxWarningShown keeps the over-limit toast from repeating on every keystroke.
	 */
	private boolean amountOk,amountValid,lessThanMax,hasAccount,hasRate,accountChanged,maxWarningShown;
	private double coinAmount;//服务器返回的金币余额
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		coinBalance = MyApplication.loginUser.getCoin();
		setContentView(R.layout.yh_pay_cash);
		rootLayout = (RelativeLayout)this.findViewById(R.id.main);
		initViews();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets onResume read the "account" extra of the new intent
		// rather than the one that first created the activity.
		setIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		coinBalance = MyApplication.loginUser.getCoin();
		// An account passed in the intent is shown directly and the fee-info request is skipped;
		// otherwise fee info, limits and last card come from the server under request code 1001.
		PlaceInfo2 account = (PlaceInfo2)getIntent().getSerializableExtra("account");
		if(account == null){
			showCustomProgress("cashout_taxrate");
			//请求提现手续费信息
			ApiRequests.cashoutTaxRate().send(getSelf(), 1001, "cashout_taxrate");
		}else{
			LogUtil.logError("onResume", "onResume");
			bindAccount = account;
			showBindAccount(account);
			hasAccount = true;
		}
	}
	
	private void initViews(){
		reminderPercentText = (TextView) findViewById(R.id.exchange_main_reminder_percentage_tx);
		
		submitLayout = (RelativeLayout)findViewById(R.id.exchange_main_buttom_rl);
		
		reminderLayout = (LinearLayout) findViewById(R.id.exchange_main_reminder_rect_ll);
		reminderAmountText = (TextView) findViewById(R.id.exchange_main_reminder_amount_tx);
		
		balanceText = (TextView)this.findViewById(R.id.pay_cash_balance_tx);
		pendingText = (TextView)this.findViewById(R.id.pay_cash_pending_tx);
		
		serviceLayout = (RelativeLayout)this.findViewById(R.id.pay_cash_top_service_rl);
		submitButton = (Button)this.findViewById(R.id.pay_cash_bt);
		
		// Submit starts grey and disabled; afterTextChanged decides when to turn it on.
		submitButton.setBackgroundResource(R.drawable.btn_withdrawal_grey);
		submitButton.setEnabled(false);
		
		timeHintText = (TextView)this.findViewById(R.id.pay_cash_timehint_tx);
		
		accountLayout = (RelativeLayout)this.findViewById(R.id.pay_cash_rl);
		accountLayout.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		serviceLayout.setOnClickListener(clickListener);
		
		toAccountText = (TextView) findViewById(R.id.pay_cash_toaccount_tx);
		
		bankText = (TextView)this.findViewById(R.id.pay_cash_bank_tx);
		returnLayout = (LinearLayout)this.findViewById(R.id.pay_cash_top_return_ll);
		returnLayout.setOnClickListener(clickListener);
		
		feeText = (TextView)this.findViewById(R.id.pay_cash_fee_tx);
		hintText = (TextView)this.findViewById(R.id.pay_cash_hints_tx);
		accountText = (TextView)this.findViewById(R.id.pay_cash_account_tx);
		amountInput = (EditText)this.findViewById(R.id.pay_cash_hints_et);
		amountInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				amountText = amountInput.getText().toString();
				// Empty input cannot be priced, so the received-amount hint is hidden and submit
				// disabled.
				if(TextUtils.isEmpty(amountText)){
					LogUtil.logError("isBlank", "isBlank");
					amountText = "";
					//输入为空时无法计算金额，隐藏到账提示并禁用提交按钮
					showToAccount("0",false);
					submitButton.setBackgroundResource(R.drawable.btn_withdrawal_grey);
					submitButton.setEnabled(false);
					return;
				}else if(".".equals(amountText) || amountText.startsWith("0")){
					LogUtil.logError("cashSum", amountText+"");
					amountInput.setText("");
					return;
				}
				
				// Amounts are compared as BigDecimal; each subtract-and-compare below is a plain
				// less-than or greater-than test against a limit.
				BigDecimal coinDecimal = new BigDecimal(amountText);
				BigDecimal minDecimal = BigDecimal.valueOf(minLimit);
				
				
				BigDecimal maxDecimal = BigDecimal.valueOf(maxLimit);
				
				
				if((coinDecimal.subtract(minDecimal)).compareTo(new BigDecimal("0")) == -1){
					//输入低于最小值
					showToAccount("0",false);
					
					LogUtil.logError("dddd", "dddd");
					amountValid = false;
					hintText.setText("每次提现必须大于"+minLimit+"");
					
				}else if(feeRate != null){
					// Money received is coins × (1 − rate) ÷ 10, rounded half-up to 2 places: with
					// rate 0.05 and 200 coins, 200 × about 0.95 ÷ 10 gives "19.00". actualAmount
					// must be set before showToAccount, because showAmountHints reads it.
					BigDecimal percentD = new BigDecimal(1-Double.valueOf(feeRate));
					actualAmount = (coinDecimal.multiply(percentD)).divide(new BigDecimal("10")).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
					
					amountValid = true;
					showToAccount(actualAmount,true);
					hintText.setText("每次提现最大限额"+maxLimit+"");
				}
				
				// Above the maximum the toast appears once; the flag resets only when the amount
				// drops back within the limit.
				if((coinDecimal.subtract(maxDecimal)).compareTo(new BigDecimal("0")) == 1){
					//输入超过最大值时只提示一次
					if(!maxWarningShown){
						showToast("每次提现最大限额"+maxLimit+"");
					}
					maxWarningShown = true;
				}else{
					maxWarningShown = false;
					lessThanMax = true;
				}
				
				if(hasAccount && amountValid && lessThanMax && hasRate){
					submitButton.setBackgroundResource(R.drawable.btn_financial_management_top_up);
					submitButton.setEnabled(true);
					rootLayout.invalidate();
					rootLayout.requestLayout();
				}else{
					submitButton.setBackgroundResource(R.drawable.btn_withdrawal_grey);
					submitButton.setEnabled(false);
					rootLayout.requestLayout();
					rootLayout.invalidate();
				}
			}
		});
	}
	
	/**
	 * Shows or hides the received-amount line and the breakdown box together; text is used only
	 * when show is true.
	 */
	private void showToAccount(String text,boolean show){
		if(show){
			toAccountText.setVisibility(View.VISIBLE);
			reminderLayout.setVisibility(View.VISIBLE);
			showAmountHints();
			
			String hint = String.format(getResources().getString(R.string.exchange_cashOut_toaccount), text);
			toAccountText.setText(hint);
		}else{
			toAccountText.setVisibility(View.INVISIBLE);
			reminderLayout.setVisibility(View.GONE);
			rootLayout.postInvalidate();
		}
	}
	
	/**
	 * Coins convert to money at 10 to 1, and the deduction shown is that money minus actualAmount:
	 * 200 coins give 20, and 20 − 19.00 shows 1.00 as the fee.
	 */
	protected void showAmountHints() {
		BigDecimal coinNum = new BigDecimal(amountText);
		BigDecimal yuan = coinNum.divide(new BigDecimal("10"));
		
		String realHint = String.format(getResources().getString(R.string.exchange_cashOut_amount), amountText,""+yuan);
		reminderAmountText.setText(realHint);
		
		String debitHint = String.format(getResources().getString(R.string.exchange_cashOut_percentage), feePercent,(yuan.subtract(new BigDecimal(actualAmount))).toString());
		reminderPercentText.setText(debitHint);
	}
	
	/**设置用户输入提示*/
	private void refreshCoinHint(){
		// Clearing the field fires the watcher, which disables submit until a new amount is typed.
		// The hint offers the whole balance when it lies between the limits and the maximum when
		// the balance exceeds it. Input is disabled when the balance is below the minimum.
		amountInput.setText("");
		if(coinBalance <= maxLimit && coinBalance >= minLimit){
			LogUtil.logError("allCoin", coinBalance+"");
			amountInput.setHint(CommonUtils.formatDouble(coinBalance)+"");
		}else if(coinBalance < minLimit){
			amountInput.setHint("");
			amountInput.setEnabled(false);
		}else if(coinBalance > maxLimit){
			amountInput.setHint(""+CommonUtils.formatDouble(maxLimit)+"");
		}
	}
	
	@Override
	public void onResponse(HttpResponse response, int code) {
		
		// Responses are routed by the request code given to send: 1001 for fee info, 1002 for the
		// withdrawal submission.
		switch(code){
		case 1001:
			dismissProgress();
			if(response.getJson().optInt("") == 0){
				cashOutInfo = JsonParser.parseWithdrawInfo(response.getJson());
				feeRate = String.valueOf(cashOutInfo.getTaxRate().doubleValue());
				
				// Limits must be in place before refreshCoinHint, which runs inside applyLimits
				// and compares the balance against them.
				applyLimits();
				
				applyCashOutInfo();
				loadAccountFromIntent();
			}else{
				showToast(response.getString("msg"));
			}
			break;
		case 1002:
			dismissProgress();
			if(response.getJson().optInt("") == 0){
				// A null coin field counts as a zero balance.
				if(response.getJson().isNull("coin")){
					coinAmount = 0;
				}else{
					coinAmount = response.getJson().optDouble("coin");
				}
				
				//提现成功后更新余额
				MyApplication.loginUser.setCoin(coinAmount);
				// The submitted coin amount is added to the user's pending cash and the user is
				// saved; refreshCoinHint then clears the field for the next withdrawal.
				Double cashPending = Double.valueOf(amountText);
				MyApplication.loginUser.setPendingCash(MyApplication.loginUser.getPendingCash()+cashPending);
				MyApplication.saveLoginUser();
				
				coinBalance = MyApplication.loginUser.getCoin();
				refreshCoinHint();
				rootLayout.invalidate();
				
				balanceText.setText(CommonUtils.formatDouble(MyApplication.loginUser.getCoin()));
				pendingText.setText(CommonUtils.formatDouble(MyApplication.loginUser.getPendingCash()));
				showToast(response.getString("msg"));
			}else{
				showToast(response.getString("msg"));
			}
			break;
		}
	}
	
	/**
	 * Only redraws the account labels; bindAccount keeps the card from the fee-info response.
	 */
	private void loadAccountFromIntent(){
		PlaceInfo2 account = (PlaceInfo2)getIntent().getSerializableExtra("account");
		if(account != null){
			showBindAccount(account);
		}
	}
	
	/**
	 * Reads min and max coins from the fee info, shows the minimum hint, then refreshes the input
	 * hint against the new limits.
	 */
	private void applyLimits(){
		minLimit = cashOutInfo.getMinCoin().longValue();
		maxLimit = cashOutInfo.getMaxCoin().longValue();
		LogUtil.logError("setLimitCoin", minLimit+"   "+maxLimit);
		hintText.setText("每次提现必须大于"+minLimit+"");
		hintText.setVisibility(View.VISIBLE);
		refreshCoinHint();
	}
	
	/**
	 * Fills the balance and pending labels and takes the server's last card as the payout account,
	 * or shows the bind prompt when there is none. Formats the rate as a whole-number percentage,
	 * e.g. 0.05 as "5%".
	 */
	private void applyCashOutInfo(){
		balanceText.setText(MyApplication.loginUser.getCoin().longValue()+"");
		pendingText.setText((MyApplication.loginUser.getPendingCash()).longValue()+"");
		
		bindAccount = cashOutInfo.getLastCard();
		if(bindAccount != null){
			showBindAccount(bindAccount);
			hasAccount = true;
		}else{
			hasAccount = false;
			showBindPrompt();
		}
		
		NumberFormat nf = NumberFormat.getPercentInstance();  
		nf.setMinimumFractionDigits(0);
		feePercent = nf.format(cashOutInfo.getTaxRate().doubleValue()).toString();
      
		feeText.setText(feePercent);
        
        // hasRate is true whenever the rate's string form is non-empty.
        if(!TextUtils.isEmpty(cashOutInfo.getTaxRate().toString())){
        	hasRate = true;
        }else{
        	hasRate = false;
        }
	}
	
	private void showBindPrompt(){
		bankText.setText("");
		accountText.setText("立即绑定您的支付宝或银行卡");
	}
	
	/**
	 * An empty bank name means the number is masked as an email or a mobile; otherwise the bank
	 * name and only the last four digits are shown.
	 */
	private void showBindAccount(PlaceInfo2 account){
		String operator = account.getBankName(); 
		String number = account.getCardNum(); 
		
		if("".equals(operator)){
			bankText.setText(operator);
			if(number.contains("@")){
				int i = number.indexOf("@");
				int len = number.substring(0, i).length();
				
				if(len >=3){
					StringBuilder stars = new StringBuilder();
					int len2 = number.substring(3, len).length();
					for(int x = 0 ; x < len2; x++){
						stars.append("*");
					}
					number = number.substring(0,3)+stars.toString()+number.substring(i,number.length());
				}else if(len == 2){
					StringBuilder stars = new StringBuilder();
					int len2 = number.substring(1, len).length();
					for(int x = 0 ; x < len2; x++){
						stars.append("*");
					}
					number = number.substring(0,1)+ stars.toString() + number.substring(i,number.length());
				}
				
			}else{
				// A mobile number keeps its first 3 and last 4 digits: "13812345678" becomes
				// "138****5678".
				if(CommonUtils.isMobilePhone(number)){
					int len = number.length();
					StringBuilder stars = new StringBuilder();
					for(int y = 0; y < len - 7; y++){
						stars.append("*");
					}
					number = number.substring(0,3) + stars.toString() + number.substring(len-4,len);
				}else{
					showToast("");
				}
			}
			accountText.setText(number);
		}else{
			bankText.setText(operator);
			int len = number.length();
			if(len >= 4){
				String substring = number.substring(len - 4, len);
				accountText.setText(""+substring+"");
			}else{
				accountText.setText(number);
			}
		}
	}
	
	/**
	 * Rechecks the amount at submit time: amountOk needs amount ≥ minLimit, ≤ maxLimit and no
	 * leading zero. On failure a single toast is chosen by the first matching condition in order,
	 * and false is returned.
	 */
	protected boolean checkInput() {
		boolean result = true;
		BigDecimal coinNum = new BigDecimal(amountText);
		int reps = coinNum.subtract(BigDecimal.valueOf(minLimit)).compareTo(new BigDecimal("0"));
		
		int reps2 = coinNum.subtract(BigDecimal.valueOf(maxLimit)).compareTo(new BigDecimal("0"));
		
		if(reps != -1 && !amountText.startsWith("0") && reps2 != 1){
			amountOk = true;
		}else{
			amountOk = false;
		}
		
		if(amountOk && hasAccount && hasRate){
			LogUtil.logError("accountTag", hasAccount+"  "+hasRate);
		}else{
			if(!hasAccount){
				showToast("");
				
			}else if(amountText.startsWith("0")){
				showToast("");
			}else if(reps != 1){
				showToast("提现金额不能小于"+minLimit+"");
			}else if(reps2 == 1){
				showToast("每次提现最大限额"+maxLimit+"");
			} else if(!hasRate){
				showToast("");
			}
			result = false;
		}
		return result;
	}
	
	/**显示确认对话框*/
	protected void showConfirmDialog(){
		// A new dialog is built on each call; its confirm listener sends the request through
		// submitCashOut.
		confirmDialog = new CashDialog(R.style.Dialog,this);
		fillConfirmDialog();
		if(!confirmDialog.isShowing()){
			confirmDialog.show();
		}
		confirmDialog.setListener(new CashDialog.OnConfirmListener() {
			
			@Override
			public void onConfirm() {
				submitCashOut();
			}
		});
	}
	
	/**
	 * Uses the same coin-to-money and deduction arithmetic as showAmountHints, so amountText,
	 * actualAmount and bindAccount must all be set.
	 */
	private void fillConfirmDialog(){
		BigDecimal coinNum = new BigDecimal(amountText);
		BigDecimal yuan = coinNum.divide(new BigDecimal("10"));
		
		String realHint = String.format(getResources().getString(R.string.exchange_cashOut_amount), amountText,""+yuan);
		confirmDialog.numberText.setText(realHint);
		
		String bankHint = String.format(getResources().getString(R.string.exchange_cashOut_account), bindAccount.getBankName());
		confirmDialog.bankText.setText(bankHint);
		
		String debitHint = String.format(getResources().getString(R.string.exchange_cashOut_percentage), feePercent,(yuan.subtract(new BigDecimal(actualAmount))).toString());
		confirmDialog.percentText.setText(debitHint);
		
		String chargeHint = String.format(getResources().getString(R.string.exchange_cashOut_actualAmount), actualAmount);
		confirmDialog.chargeText.setText(chargeHint);
	}
	
	/**提交提现申请*/
	protected void submitCashOut(){
		// Sends the coin amount and the bound account id; the reply arrives in onResponse under
		// code 1002.
		showCustomProgress("cashout_regist");
		double value = Double.parseDouble(amountText);
		long bindId = bindAccount.getId();
		ApiRequests.cashoutRegister(value, bindId).send(getSelf(), 1002, "cashout_regist");
	}
	
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Message 555 opens FinanceActivity single-top with tag "tixian" and closes this page.
			case 555:
				LogUtil.logError("55555", "55555");
				startPageSingleTopWithExtra(FinanceActivity.class,"tag","tixian");
				finish();
				break;
			}
		};
	};
	
	View.OnClickListener clickListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			case R.id.pay_cash_top_return_ll:
				finish();
				break;
			case R.id.pay_cash_top_service_rl:
				RongIM.getInstance().startCustomerServiceChat(CashActivity.this, AppConstants.kefuId, "");
				break;
			// With an account bound, ChooseAccount opens and classA is set to CashSetBindActivity.
			// Without one, CashSetBindActivity opens and classA is CashActivity.
			case R.id.pay_cash_rl:
				Class classA = CashActivity.class;
				Class classB = CashSetBindActivity.class;
				if(hasAccount){
					classA = CashSetBindActivity.class;
					classB = ChooseAccount.class;
				}
				MyApplication.classA = classA;
				CashActivity.this.startPage(classB);
				break;
			case R.id.pay_cash_bt:
				// checkInput shows its own toast, so only a passing amount reaches the confirm
				// dialog.
				if(checkInput()){
					showConfirmDialog();
				}
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode){
		case Activity.RESULT_OK:
			// A successful result for request 334 replaces the payout account with the "account"
			// extra and marks it changed; a null extra leaves the current account in place.
			if(requestCode == 334){
				bindAccount = (PlaceInfo2)data.getSerializableExtra("account");
				if(bindAccount != null){
					accountChanged = true;
					showBindAccount(bindAccount);
					hasAccount = true;
				}
			}
		}
	}
	
}
