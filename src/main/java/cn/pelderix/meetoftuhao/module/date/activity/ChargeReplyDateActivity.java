/*
 * Lets a non-VIP user pay to reply to a date, either deducting fcoin or sending the user to
 * recharge. VIP users are redirected to FreeReplyDateActivity both on create and when a new intent
 * arrives. refreshViews runs from initViews and on each onResume, and it recomputes the limit
 * text, the deduction and the pay-or-charge state. The deduction toggle starts selected, and its
 * view tag drives refreshPayState. Paying calls buyPrivilegeForOne with the date id read from
 * prefs on resume, and on success the result is stored under keys ending in that id.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.base.view.TopHomeTabBar;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import org.json.JSONObject;

public class ChargeReplyDateActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout openVipLayout;
	private TextView freeNumText,promptNumText,deductibleDescText,deductibleCoinText,actualPayNumText,balanceRemindText;
	private TextView balanceLowText,openVipText;
	private ImageView deductibleRadio;
	private Button payButton;
	private TopHomeTabBar topBar;
	private String[] chineseDigits = new String[] {
		    "一", "二", "三", "四", "五",
		    "六", "七", "八", "九"
		};
	private long maxDeductible=0,deductible=0,totalPrice;
	private long payAmount;
	private long replyDateId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() does not end onCreate, so the layout and views below are still set up for this
		// instance.
		if(MyApplication.isVipUser()){
			startPage(FreeReplyDateActivity.class);
			finish();
		}
		setContentView(R.layout.yh_date_charge_replydate);
		initTopBar();
		initViews();
	}
	private void initViews() {
		openVipLayout = (RelativeLayout) findViewById(R.id.yh_date_charge_replydate_open_vip_rl);
		openVipText = (TextView) findViewById(R.id.yh_date_charge_replydate_open_vip_tx);
		payButton = (Button) findViewById(R.id.yh_date_charge_replydate_payorcharge_btn);
		actualPayNumText = (TextView) findViewById(R.id.yh_date_charge_replydate_actualpay_num_tx);
		balanceLowText = (TextView) findViewById(R.id.yh_date_charge_replydate_balance_low_tx);
		deductibleCoinText = (TextView) findViewById(R.id.yh_date_charge_replydate_deductible_coin_tx);
		freeNumText = (TextView) findViewById(R.id.yh_date_charge_replydate_free_num_tx);
		promptNumText = (TextView) findViewById(R.id.yh_date_charge_replydate_pay_promt_num_tx);
		deductibleDescText = (TextView) findViewById(R.id.yh_date_charge_replydate_deductible_desc_tx);
		balanceRemindText = (TextView) findViewById(R.id.yh_date_charge_replydate_balance_remind_tx);
		deductibleRadio  = (ImageView) findViewById(R.id.yh_date_charge_replydate_deductible_radio_img);
		// The deduction starts selected on this screen. refreshPayState sets the matching image
		// and coin line from this tag.
		deductibleRadio.setTag("selected");
		
		deductibleRadio.setOnClickListener(this);
		payButton.setOnClickListener(this);
		openVipText.setOnClickListener(this);
		refreshViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The date id is read on every resume, so pay sends whatever id is stored under that key
		// at that time.
		replyDateId = PrefUtils.getLong("ReplyDate_dateId");
		refreshViews();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// VIP status is checked again whenever a running instance receives a new intent.
		if(MyApplication.isVipUser()){
			startPage(FreeReplyDateActivity.class);
			finish();
		}
	}
	private void refreshViews() {
		if(MyApplication.isVipUser()){
			openVipLayout.setVisibility(View.GONE);
		}else{
			openVipLayout.setVisibility(View.VISIBLE);
		}
		// updateDeductible runs first because refreshPayState below uses totalPrice and
		// deductible.
		updateDeductible();
		// Indexes chineseDigits by getReplyDateLimit()-1, so only values 1 to 9 are valid; 0 or
		// above 9 throws.
		freeNumText.setText(CommonUtils.formatString(getSelf(),new String[]{chineseDigits[MyApplication.userBundle.getReplyDateLimit()-1]},R.string.charge_reply_date_limit_num));
		promptNumText.setText(new StringBuilder().append(CommonUtils.formatDouble(MyApplication.userBundle.getReplyDatePrice())).append("金币").toString());
		balanceRemindText.setText(CommonUtils.formatString(getSelf(),new String[]{new StringBuilder().append(CommonUtils.formatDouble(MyApplication.loginUser.getBalance())).toString()},R.string.reply_date_balance_remind));
		refreshPayState(deductibleRadio.getTag());
	}
	private void refreshPayState(Object obj) {
		String tag = (String)obj;
		if(TextUtils.equals(tag, "unselected")){
			deductibleRadio.setImageResource(R.drawable.deduction_box);
			// Example: a price of 20 gives totalPrice 200, so unselected pays 20. With 50 fcoin
			// the deductible is 5, so selected pays 15.
			payAmount = totalPrice/10;
			deductibleCoinText.setVisibility(View.GONE);
		}else if(TextUtils.equals(tag, "selected")){
			deductibleRadio.setImageResource(R.drawable.deduction_box_selct);
			payAmount = totalPrice/10 - deductible;
			deductibleCoinText.setVisibility(View.VISIBLE);
		}
		actualPayNumText.setText(new StringBuilder().append(payAmount).append("金币").toString());
		// The tag set here, pay or charge, decides what updateDeductibleAndPay does on the next
		// tap.
		if(Long.parseLong(CommonUtils.formatDouble(MyApplication.loginUser.getAvailableCoin())) >= payAmount){
			balanceLowText.setVisibility(View.GONE);
			payButton.setText("支付");
			payButton.setTag("pay");
		}else{
			balanceLowText.setVisibility(View.VISIBLE);
			payButton.setText("充值");
			payButton.setTag("charge");
		}
	}
	private void updateDeductible() {
		LogUtil.logError("xxx","lllllllllll    "+MyApplication.loginUser.getBalance());
		totalPrice = 10*Long.parseLong(CommonUtils.formatDouble(MyApplication.userBundle.getReplyDatePrice()));
		long balance = Long.parseLong(CommonUtils.formatDouble(MyApplication.loginUser.getFcoin()));
		// With at least ten fcoin per coin of price, the whole price is covered. Otherwise
		// deductible is fcoin/10 rounded down; for example, 57 fcoin gives 5 and maxDeductible 50.
		if(balance>=totalPrice){
			maxDeductible = totalPrice;
			deductible = totalPrice/10;
		}else{
			deductible = Long.parseLong(CommonUtils.formatDouble(Math.floor(Double.parseDouble(new StringBuilder().append(balance/10).toString()))));
			maxDeductible = deductible*10;
		}
		deductibleDescText.setText(CommonUtils.formatString(getSelf(),new String[]{
				new StringBuilder().append(maxDeductible).toString(),
				new StringBuilder().append(deductible).toString()},
				R.string.reply_date_deductible_desc));
		deductibleCoinText.setText("-"+deductible+"金币");
	}
	private void initTopBar() {
		topBar = new TopHomeTabBar(getSelf(), findViewById(R.id.yh_charge_reply_top));
		topBar.leftLayout.setVisibility(View.VISIBLE);
		topBar.centerText.setVisibility(View.VISIBLE);
		topBar.createDateImage.setVisibility(View.GONE);
		
		topBar.leftLayout.setOnClickListener(this);
		topBar.centerText.setText("应约");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_main_left_ll:
			finish();
			break;
		case R.id.yh_date_charge_replydate_deductible_radio_img:
			String tag = (String) deductibleRadio.getTag();
			if(TextUtils.equals(tag, "unselected")){
				// The click only changes the tag and the coin line; refreshPayState then sets the
				// image, payAmount and button to match.
				deductibleRadio.setTag("selected");
				deductibleCoinText.setVisibility(View.VISIBLE);
				refreshPayState("selected");
			}else if(TextUtils.equals(tag, "selected")){
				deductibleRadio.setTag("unselected");
				deductibleCoinText.setVisibility(View.GONE);
				refreshPayState("unselected");
			}
			break;
		case R.id.yh_date_charge_replydate_payorcharge_btn:
			updateDeductibleAndPay();
			break;
		case R.id.yh_date_charge_replydate_open_vip_tx:
			// FreeReplyDateActivity is passed under this key as the class for VipActivity to use.
			startPageWithClassExtra(VipActivity.class,"jump_class_after_openvip_success",FreeReplyDateActivity.class);
			break;
		}
	}
	/**
	 * Holds the fcoin deduction sent by the last pay, or 0 when the deduction was unselected.
	 * onResponse reads it to record the pay type.
	 */
	private long selectedPayPrice;

	private void updateDeductibleAndPay() {
		String tag = (String)payButton.getTag();
		if(TextUtils.equals(tag, "pay")){
			pay(1);
		}else if(TextUtils.equals(tag, "charge")){
			AnalyticsEvents.track222231Cover();
			// This class is passed under the same key. On return, onResume recomputes the totals
			// and the button.
			startPageWithClassExtra(RechargeActivity.class,"jump_class_after_openvip_success",ChargeReplyDateActivity.class);
		}
	}
	private void pay(int channelId) {
		String isDeductible = (String)deductibleRadio.getTag();
		selectedPayPrice=0;
		if(TextUtils.equals(isDeductible, "selected")){
			// The deduction is sent in fcoin (maxDeductible), alongside payAmount in coins.
			selectedPayPrice = maxDeductible;
		}
		showCustomProgress("buy_privilege_for_one");
		ApiRequests.buyPrivilegeForOne(channelId, replyDateId, Double.parseDouble(new StringBuilder().append(payAmount).toString()), Double.parseDouble(new StringBuilder().append(selectedPayPrice).toString())).
		send(getSelf(), 901, "buy_privilege_for_one");
	}
	@Override
	public void onResponse(HttpResponse response, int requestCode) {
		JSONObject json = response.getJson();
		switch (requestCode) {
		case 901:
			dismissProgress();
			if(json.optInt("ret")==0){
				showToast("支付成功");
				MyApplication.updateLocation(json.optDouble("coin"), json.optDouble("fcoin"));
				// Keys end with the date id, so id 42 gives charge_reply_date_success42. Pay type
				// is 1 when no fcoin was deducted and 2 otherwise. A selected deduction with under
				// 10 fcoin sends 0 and is stored as 1.
				PrefUtils.put("charge_reply_date_success"+replyDateId, "yes");
				PrefUtils.put("charge_reply_date_pay_type"+replyDateId, (selectedPayPrice==0?1:2)+"");
				startPage(FreeReplyDateActivity.class);
				finish();
			}else{
				showToast(json.optString("msg"));
			}
		}
	}
}
