/*
 * Wallet home screen showing coin and fcoin balances, the frozen amount and today's and
 * yesterday's figures. initViews sends three coffers requests tagged 111, 112 and 113. onResponse
 * routes each result by that code into updateStats, which fills one group of text views per info
 * type. The 111 result also writes the balances into MyApplication.loginUser and saves it, and
 * onResume redraws the balances from there each time the screen returns. Two tabs switch the top
 * panel, with a short slide between the bean and dots images.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.FinanceInfo;
import cn.pelderix.meetoftuhao.module.exchange.activity.CashActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.HttpResponse;
import frame.util.LogUtil;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/** 钱包主界面 */
public class FinanceActivity extends BaseActivity {
	private LinearLayout frozenLayout;
	/**
	 * accountInfo stays null until request 111 succeeds, and the cash click checks this.
	 */
	private FinanceInfo accountInfo, ydayInfo, tdayInfo;
	private TextView coinText, fcoinText, tdayPayCoinText, tdayPayFcoinText, ydayCoinProfitText, ydayFcoinProfitText, tdayCoinProfitText, tdayFcoinProfitText, frozenText;

	private LinearLayout mbeanLayout, mdotsLayout, backLayout, coinLayout, fcoinLayout, billLayout, coinTopLayout, fcoinTopLayout;
	/**
	 * 2 is the fcoin tab, which is shown by default, and 1 is the coin tab.
	 */
	private int selectedTab = 2;
	private ImageView mbeanImage, mdotsImage;
	private Button rechargeButton, cashButton;

	// 格式化
	Format amountFormat = new DecimalFormat("#,##0");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_pay_finance_main);
		initViews();
		// Hiding the dots image leaves the bean image, which matches the default tab 2.
		mdotsImage.setVisibility(View.GONE);
	}

	public void initViews() {
		mbeanLayout = (LinearLayout) this.findViewById(R.id.finance_piont_mbean_img_ly);
		mdotsLayout = (LinearLayout) this.findViewById(R.id.finance_piont_mdots_img_ly);
		mbeanImage = (ImageView) this.findViewById(R.id.finance_piont_mbean_img);
		mdotsImage = (ImageView) this.findViewById(R.id.finance_piont_mdots_img);

		rechargeButton = (Button) this.findViewById(R.id.financia_recharge_btn);
		rechargeButton.setOnClickListener(clickListener);
		cashButton = (Button) this.findViewById(R.id.financia_cash_btn);
		cashButton.setEnabled(false);// 刚开始置灰,网络加载成功后再变成可用
		cashButton.setOnClickListener(clickListener);

		backLayout = (LinearLayout) this.findViewById(R.id.pay_finace_back_ly);
		backLayout.setOnClickListener(clickListener);
		coinLayout = (LinearLayout) this.findViewById(R.id.pay_finance_coin_ly);
		fcoinLayout = (LinearLayout) this.findViewById(R.id.pay_finance_fcoin_ly);
		billLayout = (LinearLayout) this.findViewById(R.id.pay_finace_bill_ly);
		backLayout.setOnClickListener(clickListener);
		coinLayout.setOnClickListener(clickListener);
		fcoinLayout.setOnClickListener(clickListener);
		billLayout.setOnClickListener(clickListener);
		coinTopLayout = (LinearLayout) this.findViewById(R.id.pay_finance_cointop_ly);
		fcoinTopLayout = (LinearLayout) this.findViewById(R.id.pay_finance_fcointop_ly);
		fcoinTopLayout.setVisibility(View.VISIBLE); // 默认显示
		frozenLayout = (LinearLayout) this.findViewById(R.id.pay_finance_frozencoin_ly);
		frozenText = (TextView) this.findViewById(R.id.pay_finance_frozencoin_tx);
		frozenLayout.setVisibility(View.GONE);

		coinText = (TextView) this.findViewById(R.id.pay_finance_coin_tx);
		fcoinText = (TextView) this.findViewById(R.id.pay_finance_fcoin_tx);
		ydayCoinProfitText = (TextView) this.findViewById(R.id.pay_finance_yday_profit_coin_tx);
		ydayFcoinProfitText = (TextView) this.findViewById(R.id.pay_finance_yday_profit_fcoin_tx);
		tdayCoinProfitText = (TextView) this.findViewById(R.id.pay_finance_tday_profit_coin_tx);
		tdayFcoinProfitText = (TextView) this.findViewById(R.id.pay_finance_tday_profit_fcoin_tx);
		tdayPayCoinText = (TextView) this.findViewById(R.id.pay_finance_tday_pay_coin_tx);
		tdayPayFcoinText = (TextView) this.findViewById(R.id.pay_finance_tday_pay_fcoin_tx);

		// Only the 111 response dismisses this progress, so it stays up until the account totals
		// arrive, whatever the other two requests do.
		showCustomProgress("Finance");
		ApiRequests.coffers(1).send(getSelf(), 111, "Finance");
		ApiRequests.coffers(3).send(getSelf(), 112, "Finance1");
		ApiRequests.coffers(2).send(getSelf(), 113, "Finance2");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, for example after recharging. longValue drops any
		// fraction, so 12.9 shows as "12".
		coinText.setText(MyApplication.loginUser.getCoin().longValue() + "");
		fcoinText.setText(MyApplication.loginUser.getFcoin().longValue() + "");
		if (MyApplication.loginUser.getFrozenCoin() != null) {
			// A frozen amount of zero clears the text; any other amount is shown formatted, for
			// example 1500 as "已冻结金币：1,500".
			if (MyApplication.loginUser.getFrozenCoin().doubleValue() == Double.valueOf("0").doubleValue()) {
				frozenText.setText("");
			} else {
				frozenText.setText("已冻结金币：" + amountFormat.format(MyApplication.loginUser.getFrozenCoin()));
			}
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay_finace_back_ly:
				finish();
				break;
			case R.id.pay_finace_bill_ly:
				Intent intent = new Intent();
				intent.setClass(FinanceActivity.this, BillActivity.class);
				startActivity(intent);
				break;
			case R.id.pay_finance_fcoin_ly:
				// The animation only runs when the tab actually changes, but the top panels and
				// frozen row are reset on every tap.
				if (selectedTab != 2) {
					selectedTab = 2;
					switchPanel(false);
				}
				coinTopLayout.setVisibility(View.GONE);
				fcoinTopLayout.setVisibility(View.VISIBLE);
				frozenLayout.setVisibility(View.GONE);
				break;
			case R.id.pay_finance_coin_ly:
				if (selectedTab != 1) {
					selectedTab = 1;
					switchPanel(true);
				}
				coinTopLayout.setVisibility(View.VISIBLE);
				fcoinTopLayout.setVisibility(View.GONE);
				frozenLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.financia_recharge_btn:
				// 充值
				startPageWithClassExtra(RechargeActivity.class, "jump_class_after_openvip_success", FinanceActivity.class);
				break;
			case R.id.financia_cash_btn:
				// 提现
				if (accountInfo != null) {
					startPage(CashActivity.class);
				} else {
					Toast.makeText(FinanceActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	private void switchPanel(boolean isCoin) {
		// For the coin tab the bean layout moves from its own x to the dots layout's x; for the
		// fcoin tab the dots layout moves using the negated positions.
		float fromX = isCoin ? mbeanLayout.getX() : -mbeanLayout.getX();
		float toX = isCoin ? mdotsLayout.getX() : -mdotsLayout.getX();
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0); // 动画
		animation.setDuration(250); // 动画持续时间
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The images are only swapped once the 250 ms move has finished.
				if (isCoin) {
					mbeanImage.setVisibility(View.GONE);
					mdotsImage.setVisibility(View.VISIBLE);
				} else {
					mdotsImage.setVisibility(View.GONE);
					mbeanImage.setVisibility(View.VISIBLE);
				}
			}
		});
		if (isCoin) {
			mbeanLayout.startAnimation(animation);
		} else {
			mdotsLayout.startAnimation(animation);
		}
	}

	@Override
	public void onResponse(HttpResponse response, int requestCode) {
		JSONObject object = response.getJson();
		switch (requestCode) {
		case 111:
			dismissProgress();
			// A ret of 0 means success; any other value shows the server's msg, and accountInfo
			// stays as it was.
			if (object.optInt("ret") == 0) {
				accountInfo = JsonParser.parseFinance(object);
				MyApplication.loginUser.setFcoin(accountInfo.getFcoin());
				MyApplication.loginUser.setCoin(accountInfo.getCoin());
				// Frozen and pending amounts are added together, for example 300 + 200 = 500. The
				// sum is stored and saved as loginUser's frozen coin, so onResume later shows 500.
				Double sumMoney = accountInfo.getFrozenCoin() + accountInfo.getPendingCoin();
				LogUtil.logError("total", sumMoney.toString() + "");
				MyApplication.loginUser.setFrozenCoin(sumMoney);
				MyApplication.saveLoginUser();
				cashButton.setEnabled(true);
				updateStats(sumMoney, accountInfo, 1);

			} else {
				showToast(object.optString("msg"));
			}
			break;
		case 112:
			if (object.optInt("ret") == 0) {
				tdayInfo = JsonParser.parseFinance(object);
				// Request 112, sent with argument 3, fills the today figures; request 113, sent
				// with argument 2, fills the yesterday figures.
				updateStats(0.0, tdayInfo, 3);

			} else {
				showToast(object.optString("msg"));
			}
			break;
		case 113:
			if (object.optInt("ret") == 0) {
				ydayInfo = JsonParser.parseFinance(object);
				updateStats(0.0, ydayInfo, 2);
			} else {
				showToast(object.optString("msg"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更新界面上的统计数字
	 * 
	 * @param totalMoney
	 *            总额
	 * @param infoType
	 *            1-钱包数字，2-昨日收支，3-本日收支
	 */
	void updateStats(double totalMoney, FinanceInfo financeInfo, int infoType) {
		switch (infoType) {
		case 1:
			if (financeInfo != null) {
				// A total of 0 clears the frozen text. Otherwise the text is read back from
				// loginUser, which case 111 has just set to the same sum.
				if (totalMoney == 0) {
					frozenText.setText("");
				} else {
					frozenText.setText("已冻结金币：" + amountFormat.format(MyApplication.loginUser.getFrozenCoin()));
				}

				coinText.setText(financeInfo.getCoin().longValue() + "");
				fcoinText.setText(financeInfo.getFcoin().longValue() + "");

			}
			break;
		case 2: // 昨天
			// amountFormat uses "#,##0", which rounds to whole numbers and groups thousands, for
			// example 1234567.6 becomes "1,234,568".
			ydayCoinProfitText.setText(amountFormat.format(financeInfo.getYdayProfitCoin()) + "");
			ydayFcoinProfitText.setText(amountFormat.format(financeInfo.getYdayProfitFcoin()) + "");
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("M/d");
			calendar.add(Calendar.DATE, -1);
			calendar.add(Calendar.DATE, -1);
			calendar.add(Calendar.DATE, -1);
			break;
		case 3: // 今天
			// Unlike case 1, cases 2 and 3 read financeInfo with no null check.
			tdayCoinProfitText.setText(amountFormat.format(financeInfo.getTdayProfitCoin()) + "");
			tdayFcoinProfitText.setText(amountFormat.format(financeInfo.getTdayProfitFcoin()) + "");
			tdayPayCoinText.setText(amountFormat.format(financeInfo.getTdayPayCoin()) + "");
			tdayPayFcoinText.setText(amountFormat.format(financeInfo.getTdayPayFcoin()) + "");
			break;
		}
	}
}
