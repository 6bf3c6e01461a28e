/*
 * Lets the user pay for a coin recharge or a membership, as described by the PayInfo in extra
 * "PayTag", through Alipay, WeChat Pay or UnionPay. Tapping a channel asks the server for an order
 * with request code 111, 112 or 113. onResponse then hands the returned order data to the matching
 * payment SDK or to MyUpPayActivity. A "refresh_coin_my" broadcast marks a finished payment: the
 * receiver records analytics and either reloads the user config (666) or, when no phone number is
 * bound, shows a PayTipsDialog whose choices reload it with 666 or 777. After 666 the user is sent
 * back to the screen held in MyApplication.classB.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.PayInfo;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeCreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.pay.tips.PayTipsDialog;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import frame.net.http.HttpResponse;
import frame.util.PrefUtils;

import org.json.JSONObject;

/**
 * 充值金币或开通会员的支付界面
 */
public class PayActivity1 extends BaseActivity {

	private PayInfo payInfo;
	/**
	 * Created with a null app id; onCreate and each WeChat order response register an app id
	 * before a request is sent.
	 */
	final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
	private String alipayUrl;
	private String unionPayTn;

	private LinearLayout returnLayout;
	private LinearLayout alipayLayout;
	private LinearLayout weixinLayout;
	private LinearLayout unionPayLayout;
	private LinearLayout activityDescLayout;
	private TextView numText;
	private TextView priceText;
	private TextView titleText;
	private TextView activityDetailText;
	/**
	 * Reused for every WeChat order; each 112 response overwrites all of its fields before
	 * sending.
	 */
	PayReq payRequest;

	private PayTipsDialog payDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_pay_main);

		AnalyticsEvents.track411();
		// payInfo is dereferenced without a check in initViews, in every channel click and in the
		// broadcast receiver.
		payInfo = (PayInfo) getIntent().getSerializableExtra("PayTag");

		payRequest = new PayReq();
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		payDialog = new PayTipsDialog(this, R.style.Dialog);

		initViews();

		// Registered in onCreate and unregistered in onDestroy, so these two calls must stay
		// paired.
		registerRefreshReceiver();
	}

	private void registerRefreshReceiver() {
		// 监听支付成功广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_coin_my");
		registerReceiver(refreshReceiver, intentFilter);
	}

	private LinearLayout prepaidLayout;
	private EditText prepaidEdit;
	private TextView prepaidText;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

	private void initViews() {
		prepaidEdit = (EditText) findViewById(R.id.yh_pay_main_prepaid_edt);
		activityDescLayout = (LinearLayout) findViewById(R.id.yh_pay_main_activity_desc_ll);
		activityDetailText = (TextView) findViewById(R.id.yh_pay_main_activity_detail_desc_tx);

		returnLayout = (LinearLayout) findViewById(R.id.all_pay_return_ll);
		returnLayout.setOnClickListener(clickListener);

		alipayLayout = (LinearLayout) findViewById(R.id.all_pay_ali_ll);
		alipayLayout.setOnClickListener(clickListener);

		weixinLayout = (LinearLayout) findViewById(R.id.all_pay_weixin_ll);
		weixinLayout.setOnClickListener(clickListener);

		unionPayLayout = (LinearLayout) findViewById(R.id.all_pay_unionpay_ll);
		unionPayLayout.setOnClickListener(clickListener);

		numText = (TextView) findViewById(R.id.all_pay_num_tx);
		priceText = (TextView) findViewById(R.id.all_pay_price_tx);
		numText.setText(payInfo.getNumText());
		priceText.setText("¥" + payInfo.getPrice());

		titleText = (TextView) findViewById(R.id.all_pay_title_tx);
		
		prepaidLayout = (LinearLayout) findViewById(R.id.yh_pay_main_prepaid_ll);
		//充值协议
		serviceText = (TextView) findViewById(R.id.event_detail_service_tx);
		serviceText.setOnClickListener(clickListener);
		
		//活动详情
		prepaidText = (TextView) findViewById(R.id.yh_pay_main_prepaid_tx);
		prepaidText.setOnClickListener(clickListener);
		// isPrepay is a nullable Boolean, and null counts as not prepay here. The prepaid input
		// row appears only for prepay orders, and its text is sent only with membership purchases.
		if (payInfo.isPrepay() != null && payInfo.isPrepay()) {
			prepaidLayout.setVisibility(View.VISIBLE);
		}else{
			prepaidLayout.setVisibility(View.GONE);
		}

		// Only the exact type "Recharge" is treated as a coin purchase; any other type is a
		// membership, here and in every click and result branch.
		if (payInfo.getPayType().equals("Recharge")) {
			titleText.setText("金币数量：");
		} else {
			titleText.setText("会员类型：");
		}

		// 未安装微信时隐藏微信支付
		if (wxApi.isWXAppInstalled()) {
			this.weixinLayout.setVisibility(View.VISIBLE);
		} else {
			this.weixinLayout.setVisibility(View.GONE);
		}
		
		// The activity description shows only when it is non-empty and the order is not prepay, so
		// it is not shown alongside the prepaid row.
		if (!TextUtils.isEmpty(payInfo.getActivityDesc())&&!payInfo.isPrepay()) {
			activityDescLayout.setVisibility(View.VISIBLE);
			activityDetailText.setText(payInfo.getActivityDesc());
		}else{
			activityDescLayout.setVisibility(View.GONE);
		}
	}

	private TextView serviceText;
	View.OnClickListener clickListener = new View.OnClickListener() {
		// Holds the prepaid field text read at the latest channel tap.
		String InPrepaidClick;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_pay_return_ll: // 返回按钮
				// The preference flag is set on every back tap, whether or not a payment finished.
				PrefUtils.putBoolean("jm_charge_success", true);
				finish();
				break;
			case R.id.yh_pay_main_prepaid_tx: // 活动详情
				startPage(EventDetailsActivity.class);
				break;
			case R.id.all_pay_ali_ll: // 支付宝支付
				InPrepaidClick=prepaidEdit.getText().toString();
				showCustomProgress(null);
				AnalyticsEvents.track411();
				// Channel 1 with request code 111 selects Alipay, while WeChat uses 2/112 and
				// UnionPay uses 3/113; onResponse picks the launch path by that request code.
				if (payInfo.getPayType().equals("Recharge")) {
					notifyPayStarted();
					AnalyticsEvents.track4211();
					ApiRequests.rechargeTag(payInfo.getId(), 1).send(getSelf(), 111);
				} else {
					AnalyticsEvents.track33111();
					ApiRequests.buyVip(payInfo.getId(),1,InPrepaidClick).send(getSelf(), 111);
				}
				break;
			case R.id.all_pay_weixin_ll: // 微信支付
				InPrepaidClick = prepaidEdit.getText().toString();
				AnalyticsEvents.track411();
				showCustomProgress(null);
				if (payInfo.getPayType().equals("Recharge")) {
					notifyPayStarted();
					AnalyticsEvents.track4211();
					ApiRequests.rechargeTag(payInfo.getId(), 2).send(getSelf(), 112);
				} else {
					AnalyticsEvents.track33111();
					ApiRequests.buyVip(payInfo.getId(), 2, InPrepaidClick).send(getSelf(), 112);
				}
				
				
				break;
			case R.id.all_pay_unionpay_ll:// 银联支付
				InPrepaidClick=prepaidEdit.getText().toString();
				AnalyticsEvents.track411();
				if (payInfo.getPayType().equals("Recharge")) {
					notifyPayStarted();
					AnalyticsEvents.track4211();
					ApiRequests.rechargeTag(payInfo.getId(), 3).send(getSelf(), 113);
				} else {
					AnalyticsEvents.track33111();
					ApiRequests.buyVip(payInfo.getId(),3, InPrepaidClick).send(getSelf(), 113);
				}
				break;
			case R.id.event_detail_service_tx:
				startPage(TermsServiceActvity.class);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 按来源界面记录发起充值的统计
	 */
	private void notifyPayStarted() {
		// classB holds the screen that opened this payment flow. Only the five listed screens
		// produce a start event; any other class, or null, records nothing.
		if (MyApplication.classB != null) {
			if (MyApplication.classB == ChargeCreateDateActivity.class) {
				AnalyticsEvents.track2113111();
			} else if (MyApplication.classB == ReplyListActivity.class) {
				AnalyticsEvents.trackChoiceEvent2();
			} else if (MyApplication.classB == FreeReplyDateActivity.class) {
				AnalyticsEvents.track22231111();
			} else if (MyApplication.classB == ChargeReplyDateActivity.class) {
				AnalyticsEvents.track22223111();
			} else if (MyApplication.classB == ChatFragmentActivity.class) {
				AnalyticsEvents.track32211();
			}
		}

	}

	/**
	 * 
	 * @param money
	 *            充值金额
	 */
	private void notifyPayResult(String money) {
		// Uses the same source-screen mapping as notifyPayStarted, but each event carries the
		// charged amount.
		if (MyApplication.classB != null) {
			if (MyApplication.classB == ChargeCreateDateActivity.class) {
				AnalyticsEvents.trackAmount21311111(money);
			} else if (MyApplication.classB == ReplyListActivity.class) {
				AnalyticsEvents.trackAmount23211(money);
			} else if (MyApplication.classB == FreeReplyDateActivity.class) {
				AnalyticsEvents.trackAmount222231111(money);
			} else if (MyApplication.classB == ChargeReplyDateActivity.class) {
				AnalyticsEvents.track42111(money);
			} else if (MyApplication.classB == ChatFragmentActivity.class) {
				AnalyticsEvents.trackAmount322111(money);
			}
		}
	}

	/**
	 * Reacts to the action MyUpPayActivity broadcasts on UnionPay success and drives the refresh
	 * that follows a payment.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 未绑定手机号时弹出提示对话框，否则直接刷新
			String phoneBind = PrefUtils.getString("bound_phone_number");
			// An empty stored phone number routes through the handler with message 888 to show the
			// binding tip dialog; otherwise the config reload with code 666 starts at once.
			if (TextUtils.isEmpty(phoneBind)) {
				handler.sendEmptyMessage(888);
			} else {
				showCustomProgress(null);
				ApiRequests.myDataConfig(null, 0).send(getSelf(), 666, "refresh");
			}

			// Recharges log the price against the source screen, plus the coin amount text;
			// memberships log the price in two events.
			if (payInfo.getPayType().equals("Recharge")) {
				notifyPayResult(payInfo.getPrice());
				AnalyticsEvents.trackAmount42111_1(payInfo.getNumText());
			} else {
				AnalyticsEvents.trackAmount331111(payInfo.getPrice());
				AnalyticsEvents.trackAmount41111(payInfo.getPrice());
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 888:
				payDialog.show();
				// Binding a phone reloads config with code 777, which ends on the phone binding
				// page; dismissing the dialog reloads with 666, which returns to the source
				// screen.
				payDialog.setOnBoundListener(new PayTipsDialog.BoundListener() {
					@Override
					public void onBound() {
						showCustomProgress(null);
						ApiRequests.myDataConfig(null, 0).send(getSelf(), 777, "refresh");
					}
				});
				payDialog.setOnDismissListener(new PayTipsDialog.DismissListener() {
					@Override
					public void onDismiss() {
						showCustomProgress(null);
						ApiRequests.myDataConfig(null, 0).send(getSelf(), 666, "refresh");
					}
				});
				break;
			}
		}
	};

	@Override
	public void onResponse(HttpResponse response, int method) {

		// Every response first closes the progress dialog, including responses to reloads started
		// from the receiver or the dialog.
		dismissProgress();
		JSONObject jObj = response.getJson();
		int ret = jObj.optInt("ret");
		// Code 777 is handled before the ret check, so even a failed reload marks the user as a
		// member and saves that locally.
		if (method == 777) {
			if (ret == 0) {
				JsonParser.applyConfig(jObj, false);
				// A missing or zero VIP flag becomes 1 locally, and one second later Receiver is
				// asked to start the data config service.
				if (MyApplication.loginUser.getVipFlag() == null || MyApplication.loginUser.getVipFlag() == 0) {
					MyApplication.loginUser.setVipFlag(1);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(PayActivity1.this, Receiver.class);
							intent.setAction("startDataConfigService");
							sendBroadcast(intent);
						}
					}, 1000);
				}
			} else {
				MyApplication.loginUser.setVipFlag(1);
				MyApplication.saveLoginUser();
			}

			// With no source screen the phone binding page opens plainly; otherwise it also gets
			// "returnClassAfterPay" set to true.
			if (MyApplication.classB == null) {
				startPage(PhoneBoundActivity.class);
			} else {
				startPageWithExtra(PhoneBoundActivity.class, "returnClassAfterPay", true);
			}
		} else {
			if (ret != 0) {
				// A server error on an order or 666 request only shows the server message, and no
				// payment is launched.
				showToast(jObj.optString("msg") + "");
			} else {
				switch (method) {
				// 获取支付宝支付链接
				case 111:
					// Alipay orders carry the payment URL under orderData.alipayURL, which is
					// passed to AlipayHelper.pay2.
					JSONObject jsonObj = jObj.optJSONObject("orderData");
					alipayUrl = jsonObj.optString("alipayURL");

					// 启动支付宝支付
                    new AlipayHelper(PayActivity1.this).pay2(alipayUrl);
					break;
				// 获取微信支付订单
				case 112:
					// WeChat orders supply every PayReq field under orderData, and the app id from
					// this response is registered before sendReq.
					JSONObject jsonObj2 = jObj.optJSONObject("orderData");
					payRequest.appId = jsonObj2.optString("appid");
					payRequest.partnerId = jsonObj2.optString("partnerid");
					payRequest.prepayId = jsonObj2.optString("prepayid");
					payRequest.packageValue = jsonObj2.optString("package");
					payRequest.nonceStr = jsonObj2.optString("noncestr");
					payRequest.timeStamp = jsonObj2.optString("timestamp");
					payRequest.sign = jsonObj2.optString("sign");
					wxApi.registerApp(jsonObj2.optString("appid"));
					wxApi.sendReq(payRequest);
					break;
				// 获取银联支付订单号
				case 113:
					// UnionPay returns the order number directly as the string orderData, which
					// MyUpPayActivity passes to the plugin.
					unionPayTn = jObj.optString("orderData");
					startPageWithExtra(MyUpPayActivity.class,"yinlian_tn", unionPayTn);
					break;
				case 666:
					JsonParser.applyConfig(jObj, false);
					// This is the same VIP flag update as the 777 path, but the config service
					// broadcast waits five seconds.
					if (MyApplication.loginUser.getVipFlag() == null || MyApplication.loginUser.getVipFlag() == 0) {
						MyApplication.loginUser.setVipFlag(1);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(PayActivity1.this, Receiver.class);
								intent.setAction("startDataConfigService");
								sendBroadcast(intent);
							}
						}, 5000);
					}

					// CLEAR_TOP with SINGLE_TOP brings the source screen back to the top and, when
					// it is in the back stack, closes the screens above it, this one included.
					// classB is cleared so a later payment does not reuse it.
					if (MyApplication.classB != null) {
						Intent intent = new Intent(getSelf(), MyApplication.classB);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						getSelf().startActivity(intent);
						MyApplication.classB = null;
					}
					break;
				}
			}
		}
	}

}
