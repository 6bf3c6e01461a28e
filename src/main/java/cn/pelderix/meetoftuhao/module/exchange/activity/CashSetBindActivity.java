/*
 * Lists the user's bound payout accounts, opens the pages for binding Alipay or a bank card, and
 * removes a card, asking for an SMS code when a phone is bound. onResume requests the list
 * (request 100), and onResponse records the bound phone and builds an adapter that is handed
 * uiHandler. Message 1003 on that handler carries a card and its index in arg1 and opens the
 * removal dialog. The dialog's send button requests a code (1004); on success a one-second Timer
 * counts down through messages 1006 and 1005. A removal reply (1010) drops the entry at
 * selectedIndex, rebuilds the adapter and recomputes whether an Alipay account remains.
 */
package cn.pelderix.meetoftuhao.module.exchange.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.PlaceInfo2;
import cn.pelderix.meetoftuhao.module.exchange.adapter.BoundBankCardAdapter;
import cn.pelderix.meetoftuhao.module.exchange.dialog.RemoveBindDialog;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.view.LinearLayoutForListView;

import frame.net.http.HttpResponse;
import frame.util.LogUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CashSetBindActivity extends BaseActivity {
	private LinearLayout returnLayout;

	private LinearLayout alipayNextLayout;
	private RelativeLayout alipayRow;
	private RelativeLayout cardRow;

	private LinearLayoutForListView accountList;
	private BoundBankCardAdapter accountAdapter;

	/**
	 * Replaced by each list reply; selectedIndex points into it when a removal succeeds, so it
	 * must be the same list the adapter was built from.
	 */
	private ArrayList<PlaceInfo2> accounts = new ArrayList<PlaceInfo2>();
	private RemoveBindDialog removeCodeDialog;
	private String bindedPhone;
	/**
	 * Index of the card picked for removal, copied from arg1 of message 1003 and used later by the
	 * 1010 reply.
	 */
	private int selectedIndex;
	/**
	 * Seconds left before the code button is re-enabled; set to 61 on a successful code request
	 * and decremented on the timer thread.
	 */
	private int countdown;

	/**
	 * Static, so one timer is shared by every instance of this activity; both cancelCountdown and
	 * startCountdown null it after cancelling.
	 */
	public static Timer countdownTimer = null;

	/**
	 * When true, tapping the Alipay row only shows a toast; set by message 1100 and recomputed
	 * after each removal.
	 */
	private boolean alipayBound;
	private boolean hasAlipayAccount = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_pay_cash_account_bind);
		initViews();
	}

	/**
	 * Runs on the main thread, so the timer task posts what codes here rather than touching views
	 * itself.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1003:
				PlaceInfo2 selectedCard = (PlaceInfo2) msg.obj;
				LogUtil.logError("1003", "" + selectedCard.getId());
				selectedIndex = msg.arg1;
				showRemoveDialog(selectedCard, selectedIndex);
				break;
			// Example: countdown starts at 61 and the first tick fires at once, so the label reads
			// 60, then 59, down to 0; the tick that takes it to -1 sends 1005 instead.
			case 1006:
				if (countdown >= 0)
					removeCodeDialog.sendCodeButton.setText("重新获取(" + countdown
							+ ")");
				else
					removeCodeDialog.sendCodeButton.setText("获取");
				break;
			case 1005:
				removeCodeDialog.sendCodeButton.setText("获取");
				removeCodeDialog.sendCodeButton.setEnabled(true);
				break;

			case 1100:
				alipayBound = true;
				alipayNextLayout.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};

	/**
	 * Builds a new dialog on each call. With a bound phone the user must type the code before
	 * confirming; with no phone the removal request is sent at once with a null code, with no
	 * dialog or progress shown.
	 */
	protected void showRemoveDialog(final PlaceInfo2 card, int positon) {
		removeCodeDialog = new RemoveBindDialog(R.style.Dialog, this);
		if (bindedPhone != null && !bindedPhone.equals("")) {
			showMaskedPhone();
			if (!removeCodeDialog.isShowing()) {
				removeCodeDialog.show();
			}
			removeCodeDialog
					.setListener(new RemoveBindDialog.OnConfirmListener() {

						@Override
						public void onConfirm() {
							if (TextUtils.isEmpty(removeCodeDialog.codeEdit
									.getText().toString()))
								showToast("请输入验证码");
							else {
								showCustomProgress("removecard");
								ApiRequests
										.removeCard(
												card.getId(),
												removeCodeDialog.codeEdit
														.getText().toString())
										.send(getSelf(), 1010, "removecard");
							}
						}
					});
			// The dialog's button reaches sendDelCardCode through the exchange_remove_code_btn
			// case of clickListener.
			removeCodeDialog.sendCodeButton.setOnClickListener(clickListener);
		} else {
			ApiRequests.removeCard(card.getId(), null).send(getSelf(), 1010, "removecard");
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay_account_bind_return_ll:
				finish();
				break;
			case R.id.pay_account_bind_alipay_rl:
				if (!alipayBound)
					startPage(BindAlipayActivity.class);
				else {
					showToast("支付宝账号只能绑定一个");
				}
				break;
			case R.id.pay_account_bind_card_rl:
				startPage(BindCardActivity.class);
				break;
			case R.id.exchange_remove_code_btn:
				LogUtil.logError("获取验证码", "获取验证码");
				sendDelCardCode();
				break;
			}
		}
	};

	/**
	 * Does nothing when no timer runs; nulling the field lets startCountdown tell a running timer
	 * from none.
	 */
	public void cancelCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	private void showMaskedPhone() {
		if (!TextUtils.isEmpty(bindedPhone)) {
			String maskedPhone = maskPhone(bindedPhone);
			String string = String.format(getResources().getString(
					R.string.exchange_remove_account_phone), maskedPhone);
			removeCodeDialog.phoneText.setText(string);
		}
	}

	/**
	 * Keeps the first three and last four characters and stars the rest, e.g. an 11-character
	 * number becomes 3 characters, 4 stars, 4 characters; expects at least seven characters so the
	 * kept parts don't overlap.
	 */
	private String maskPhone(String str) {
		int len = str.length();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < len - 7; i++) {
			builder.append("*");
		}
		str = str.substring(0, 3) + builder.toString()
				+ str.subSequence(len - 4, len);
		LogUtil.logError("phone", str);
		return str;
	}

	/**
	 * Reloads on every resume, so accounts bound on BindAlipayActivity or BindCardActivity show up
	 * after returning.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showCustomProgress("cardlist");
		ApiRequests.cardList().send(getSelf(), 100, "cardlist");

	}

	@Override
	protected void onDestroy() {
		// Stops the shared timer so its task stops posting ticks for this instance.
		cancelCountdown();
		super.onDestroy();
	}

	private void initViews() {
		alipayNextLayout = (LinearLayout) findViewById(R.id.pay_account_bind_alipay_goNext_ll);
		cardRow = (RelativeLayout) findViewById(R.id.pay_account_bind_card_rl);
		cardRow.setOnClickListener(clickListener);

		returnLayout = (LinearLayout) findViewById(R.id.pay_account_bind_return_ll);
		returnLayout.setOnClickListener(clickListener);

		alipayRow = (RelativeLayout) findViewById(R.id.pay_account_bind_alipay_rl);
		alipayRow.setOnClickListener(clickListener);

		accountList = (LinearLayoutForListView) findViewById(R.id.pay_account_bind_alipay_banks);
	}

	@Override
	public void onResponse(HttpResponse response, int what) {
		switch (what) {
		case 100:
			dismissProgress();
			if (response.getJson().optInt("ret") == 0) {
				LogUtil.logError("账户列表", response.getJson().toString() + "");

				// optString gives an empty string when mobile is missing, which makes
				// showRemoveDialog skip verification.
				bindedPhone = response.getJson().optString("mobile");
				LogUtil.logError("bindedPhone", bindedPhone);
				accounts = JsonParser.parseBankCards(response.getJson());
				if (!accounts.isEmpty()) {
					LogUtil.logError("isEmpty", "isEmpty");
					accountList.setVisibility(View.VISIBLE);
					accountAdapter = new BoundBankCardAdapter(this, accounts,uiHandler);
					accountList.setAdapter(accountAdapter);
				} else {
					accountList.setVisibility(View.GONE);
				}
			} else {
				showToast(response.getString("msg"));
			}
			break;
		case 1004:
			if (response.getJson().optInt("ret") == 0) {
				// 61 rather than 60 because the first tick runs immediately and decrements before
				// the label is shown.
				countdown = 61;
				startCountdown();
				showToast(response.getString("msg"));
			} else {
				showToast(response.getString("msg"));
				// No countdown runs after a failed request, so the button is reset here.
				removeCodeDialog.sendCodeButton.setText("获取");
				removeCodeDialog.sendCodeButton.setEnabled(true);
			}
			break;
		case 1010:
			dismissProgress();
			if (response.getJson().optInt("ret") == 0) {
				// Removes by the stored index, not by card id, so the list must not have changed
				// since the dialog opened.
				accounts.remove(selectedIndex);
				LogUtil.logError("accounts",accounts.size() + "");
				accountAdapter = new BoundBankCardAdapter(this, accounts,uiHandler);
				accountList.setAdapter(accountAdapter);
				if (accounts.size() == 0) {
					accountList.setVisibility(View.GONE);
				}
				showToast("删除成功");
				// An account counts as Alipay when its bank name equals "支付宝"; while one remains
				// the row is disabled and its arrow hidden.
				hasAlipayAccount = false;
				for (int i = 0; i < accounts.size(); i++) {
					if ("支付宝".equals(accounts.get(i).getBankName()))
						hasAlipayAccount = true;
				}
				if (hasAlipayAccount) {
					alipayNextLayout.setVisibility(View.INVISIBLE);
					alipayRow.setEnabled(false);
					alipayBound = true;
				} else {
					alipayNextLayout.setVisibility(View.VISIBLE);
					alipayRow.setEnabled(true);
					alipayBound = false;
				}
			} else {
				showToast(response.getString("msg"));
			}
			break;
		}
	}

	/**
	 * The button is disabled until the 1004 reply: a failure re-enables it there, a success leaves
	 * that to the countdown's 1005 message.
	 */
	protected void sendDelCardCode() {
		removeCodeDialog.sendCodeButton.setText("发送中...");
		ApiRequests.checkCodeDeleteCard().send(getSelf(), 1004, "delCardCode");
		removeCodeDialog.sendCodeButton.setEnabled(false);
	}

	// --------------------------------------------------------------------------
	// 验证码
	// --------------------------------------------------------------------------

	public void startCountdown() {
		// Cancelling any earlier timer first keeps two tasks from decrementing countdown at once.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}

		countdownTimer = new Timer(); // 重新开启计时器

		// The task runs at once and then every 1000 ms on the Timer's own thread; countdown is
		// written there and read in uiHandler on the main thread.
		countdownTimer.schedule(new TimerTask() {

			@Override
			public void run() {

				countdown--;
				if (countdown < 0) {
					// Cancelling from inside the task stops further ticks; the field keeps the
					// cancelled timer until the next start or cancelCountdown.
					countdownTimer.cancel();
					uiHandler.sendEmptyMessage(1005);
				} else {
					uiHandler.sendEmptyMessage(1006);
					LogUtil.logError("schedule", "schedule");
				}
			}
		}, 0, 1000);

	}
}
