/*
 * Shows the cost of publishing a date and either submits the date or sends the user to recharge.
 * The draft date and an optional image are read from Cache when the screen is created.
 * refreshViews runs from initViews and on every onResume, and it derives the price, the fcoin
 * deduction and the pay-or-charge state from MyApplication.userBundle and loginUser. The deduction
 * toggle and the pay button keep their state in view tags, which refreshPayState and onPayOrCharge
 * read. Paying uploads the image first when there is one, and the upload response sends the create
 * request; a successful create clears the theme prefs and returns to CreateDateActivity.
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
import cn.pelderix.meetoftuhao.model.DateInfo;
import cn.pelderix.meetoftuhao.module.base.view.TopHomeTabBar;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.HttpResponse;
import frame.util.Cache;
import frame.util.PrefUtils;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class ChargeCreateDateActivity extends BaseActivity implements View.OnClickListener{

	private TopHomeTabBar topBar;
	private RelativeLayout openVipLayout;
	private TextView freeNumText,promptNumText,deductibleDescText,deductibleCoinText,actualPayNumText,balanceRemindText;
	private TextView balanceLowText,openVipText;
	private Button payButton;
	private String[] chineseDigits = new String[] {
		    "一", "二", "三", "四", "五",
		    "六", "七", "八", "九"
		};
	/**
	 * totalPrice is ten times the create price, counted in fcoin. deductible is how many coins the
	 * user's fcoin covers, at ten fcoin per coin, and maxDeductible is the fcoin that deduction
	 * uses.
	 */
	private long maxDeductible=0,deductible=0,totalPrice;
	/**
	 * Holds the amount refreshPayState last computed; pay sends it as payCoin, so it must be
	 * current before pay runs.
	 */
	private long payAmount;
	/**
	 * uploadImage and createDateData are filled by loadDraft from Cache. pay writes payCoin and
	 * deductCoin into createDateData, and after an upload it also writes imgUrl.
	 */
	private File uploadImage;
	private String uploadedFileName;
	private DateInfo createDateData;
	private ImageView deductibleRadio;
	private long replyDateId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTopBar and initViews, because both look up views by
		// id.
		setContentView(R.layout.yh_date_charge_createdate);
		initTopBar();
		initViews();
		// The views do not use the draft, so loading it last is enough; only pay and onResponse
		// read it.
		loadDraft();
	}

	private void loadDraft() {
		uploadImage = (File) (new Cache<File>()).get("jm_create_date_uploadimg_file");
		createDateData = (DateInfo) (new Cache<DateInfo>()).get("jm_create_date_common_data");
	}

	private void initViews() {
		openVipLayout = (RelativeLayout) findViewById(R.id.yh_date_charge_createdate_open_vip_rl);
		
		openVipText = (TextView) findViewById(R.id.yh_date_charge_createdate_open_vip_tx);
		payButton = (Button) findViewById(R.id.yh_date_charge_createdate_payorcharge_btn);
		actualPayNumText = (TextView) findViewById(R.id.yh_date_charge_createdate_actualpay_num_tx);
		balanceLowText = (TextView) findViewById(R.id.yh_date_charge_createdate_balance_low_tx);
		deductibleCoinText = (TextView) findViewById(R.id.yh_date_charge_createdate_deductible_coin_tx);
		freeNumText = (TextView) findViewById(R.id.yh_date_charge_createdate_free_num_tx);
		promptNumText = (TextView) findViewById(R.id.yh_date_charge_createdate_pay_promt_num_tx);
		deductibleDescText = (TextView) findViewById(R.id.yh_date_charge_createdate_deductible_desc_tx);
		balanceRemindText = (TextView) findViewById(R.id.yh_date_charge_createdate_balance_remind_tx);
		deductibleRadio  = (ImageView) findViewById(R.id.yh_date_charge_createdate_deductible_radio_img);
		// The tag starts as unselected, so the first price shown has no deduction. onClick and
		// refreshPayState read this tag, not the image.
		deductibleRadio.setTag("unselected");
		
		deductibleRadio.setOnClickListener(this);
		payButton.setOnClickListener(this);
		openVipText.setOnClickListener(this);
		if(MyApplication.isVipUser()){
			openVipLayout.setVisibility(View.GONE);
		}else{
			openVipLayout.setVisibility(View.VISIBLE);
		}
		refreshViews();
	}
	@Override
	protected void onResume() {
		replyDateId = PrefUtils.getLong("ReplyDate_dateId");
		// Recomputing here picks up the current balances and prices in MyApplication when the user
		// comes back, for example from RechargeActivity.
		refreshViews();
		super.onResume();
	}
	private void refreshViews() {
		updateDeductible();
		// Both branches overwrite this starting value; the choice only changes which format string
		// wraps getFreeCreateNum().
		int res = R.string.free_create_date_num_novip;
		if(MyApplication.isVipUser()){
			res = R.string.free_create_date_num_vip;
		}else{
			res = R.string.free_create_date_num_novip;
		}
		freeNumText.setText(CommonUtils.formatString(getSelf(),new String[]{new StringBuilder().append(MyApplication.userBundle.getFreeCreateNum()).toString()},res));
		promptNumText.setText(new StringBuilder().append(CommonUtils.formatDouble(MyApplication.userBundle.getCreateDatePrice())).append("金币").toString());
		balanceRemindText.setText(CommonUtils.formatString(getSelf(),new String[]{new StringBuilder().append(CommonUtils.formatDouble(MyApplication.loginUser.getBalance())).toString()},R.string.reply_date_balance_remind));
		// updateDeductible must run first, because refreshPayState reads totalPrice and
		// deductible.
		refreshPayState(deductibleRadio.getTag());
	}

	private void refreshPayState(Object obj) {
		String tag = (String)obj;
		if(TextUtils.equals(tag, "unselected")){
			// Example: a price of 30 gives totalPrice 300, so unselected pays 30. With 125 fcoin
			// the deductible is 12, so selected pays 18.
			payAmount = totalPrice/10;
		}else if(TextUtils.equals(tag, "selected")){
			payAmount = totalPrice/10 - deductible;
		}
		actualPayNumText.setText(new StringBuilder().append(payAmount).append("金币").toString());
		// The button tag set below, pay or charge, decides what onPayOrCharge does. Long.parseLong
		// needs formatDouble to return a whole number, or it throws NumberFormatException.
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
		totalPrice = 10*Long.parseLong(CommonUtils.formatDouble(MyApplication.userBundle.getCreateDatePrice()));
		long balance = Long.parseLong(CommonUtils.formatDouble(MyApplication.loginUser.getFcoin()));
		// With at least ten fcoin per coin of price, the whole price is covered. For example,
		// price 30 and 500 fcoin give deductible 30 and maxDeductible 300, so selected pays 0.
		if(balance>=totalPrice){
			maxDeductible = totalPrice;
			deductible = totalPrice/10;
		}else{
			// balance/10 is integer division, so the floor changes nothing here. For example, 125
			// fcoin gives deductible 12 and maxDeductible 120, and under 10 fcoin both become 0.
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
		topBar = new TopHomeTabBar(getSelf(), findViewById(R.id.yh_charge_create_top));
		topBar.leftLayout.setVisibility(View.VISIBLE);
		topBar.centerText.setVisibility(View.VISIBLE);
		topBar.createDateImage.setVisibility(View.GONE);
		
		topBar.leftLayout.setOnClickListener(this);
		topBar.centerText.setText("发布约会");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_main_left_ll:
			finish();
			break;
		case R.id.yh_date_charge_createdate_payorcharge_btn:
			onPayOrCharge();
			break;
		case R.id.yh_date_charge_createdate_deductible_radio_img:
			String tag = (String) deductibleRadio.getTag();
			// On this screen the click handler switches the image and the coin line, then passes
			// the new tag straight to refreshPayState to recompute payAmount and the button.
			if(TextUtils.equals(tag, "unselected")){
				deductibleRadio.setImageResource(R.drawable.deduction_box_selct);
				deductibleRadio.setTag("selected");
				deductibleCoinText.setVisibility(View.VISIBLE);
				refreshPayState("selected");
			}else if(TextUtils.equals(tag, "selected")){
				deductibleRadio.setImageResource(R.drawable.deduction_box);
				deductibleRadio.setTag("unselected");
				deductibleCoinText.setVisibility(View.GONE);
				refreshPayState("unselected");
			}
			break;
		case R.id.yh_date_charge_createdate_open_vip_tx:
			// CreateDateActivity is passed under this key as the class for VipActivity to use.
			startPageWithClassExtra(VipActivity.class,"jump_class_after_openvip_success",CreateDateActivity.class);
			break;
		}
	}

	private void onPayOrCharge() {
		String tag = (String)payButton.getTag();
		if(TextUtils.equals(tag, "pay")){
			pay(1);
		}else if(TextUtils.equals(tag, "charge")){
			AnalyticsEvents.track21131();
			// This class is passed under the same key. On return, onResume recomputes the totals
			// and the button.
			startPageWithClassExtra(RechargeActivity.class,"jump_class_after_openvip_success",ChargeCreateDateActivity.class);
		}
	}

	private void pay(int channelId) {
		String isDeductible = (String)deductibleRadio.getTag();
		long realDeductible = 0;
		if(TextUtils.equals(isDeductible, "selected")){
			// deductCoin is sent in fcoin (maxDeductible), while payCoin is in coins; unselected
			// sends 0.
			realDeductible = maxDeductible;
		}
		// The progress message stays up across both the upload and the create request and is
		// dismissed only in onResponse.
		showProgressMessage("发布中...");
		createDateData.payCoin = Double.parseDouble(new StringBuilder().append(payAmount).toString());
		createDateData.deductCoin = Double.parseDouble(new StringBuilder().append(realDeductible).toString());
		// With an image, upload request 333 goes first and its response sends the create request.
		// Without an image, the create request goes at once with code 112.
		if(uploadImage != null){
			try {
				ApiRequests.uploadImage(uploadImage).send(getSelf(),333,"upload_img");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}else{
			ApiRequests.createDate(createDateData).send(getSelf(), 112, "createdate");
		}
	}
	@Override
	public void onResponse(HttpResponse response, int requestCode) {
		JSONObject json = response.getJson();
		switch (requestCode) {
		case 112:
			dismissProgress();
			if(json.optInt("ret")==0){
				showToast("发布成功");
				// The prefs below record the phone, the new date id, the publisher and the page
				// tag. The null puts clear the chosen theme for the next draft.
				PrefUtils.put("create_date_phone", new StringBuilder().append(createDateData.phone).toString());
				PrefUtils.put("appointmentID",response.getJson().optLong("date_id"));
				PrefUtils.put("issueID",MyApplication.getLoginUserId());
				PrefUtils.put("pageTag", "CreateDate");
				PrefUtils.put("date_theme_adress", null);
				PrefUtils.put("date_theme_latitude", null);
				PrefUtils.put("date_theme_longitude", null);
				PrefUtils.put("date_theme_id", null);
				PrefUtils.put("date_theme_img_url", null);
				Intent intent = new Intent(getSelf(),CreateDateActivity.class);
			    // CLEAR_TOP with SINGLE_TOP brings back an existing CreateDateActivity in the task
			    // and finishes the screens above it. That instance gets the success extra as a new
			    // intent instead of a fresh copy being created.
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
				intent.putExtra("create_am_success", "yes");
				getSelf().startActivity(intent);
				// Only the locally cached published count is incremented here.
				MyApplication.userBundle.setPublishedCount(MyApplication.userBundle.getPublishedCount()+1);
				//余额改变
				MyApplication.updateLocation(json.optDouble("coin"), json.optDouble("fcoin"));
				//统计
				AnalyticsEvents.track2111();
				finish();
			}else{
				showToast(response.getJson().optString("msg"));
			}
			break;
		case 333:
			if(json.optInt("ret")==0){
				uploadedFileName = response.getJson().optString("file_name");
				createDateData.imgUrl = uploadedFileName;
				// The date is created only after imgUrl is set to the uploaded file name. Progress
				// stays shown until the 112 response arrives.
				ApiRequests.createDate(createDateData).send(getSelf(), 112, "createdate");
			}else{
				dismissProgress();
				showToast(response.getJson().optString("msg"));
			}
			break;
		// saveLoginUser runs after the free-reply count is decremented, so the saved user includes
		// the new count.
		case 901:
			dismissProgress();
			if(json.optInt("ret")==0){
				MyApplication.updateLocation(json.optDouble("coin"), json.optDouble("fcoin"));
				startPage(FreeReplyDateActivity.class);
				MyApplication.userBundle.setRemainingFreeReply(MyApplication.userBundle.getRemainingFreeReply()-1);
				MyApplication.saveLoginUser();
				finish();
			}else{
				showToast(json.optString("msg"));
			}
		}
	}
}
