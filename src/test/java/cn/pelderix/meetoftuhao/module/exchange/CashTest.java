/*
 * Exercises the cash-out area against the Backend rule's server. It covers binding a bank card
 * with a right or wrong check code, withdrawing to the only card or to one picked in
 * ChooseAccount, the withdraw button when the server is down, opening the customer service chat,
 * and binding or changing the phone in the account settings. Each test logs in through Session,
 * seeds server tables directly where needed and builds each next screen from the intent the
 * previous one started. It calls Session.awaitMain after every server-bound action before reading
 * results. Server changes to balances and phones are expected on the JSONObject that Session.login
 * returned.
 */
package cn.pelderix.meetoftuhao.module.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.module.exchange.activity.BindCardActivity;
import cn.pelderix.meetoftuhao.module.exchange.activity.CashActivity;
import cn.pelderix.meetoftuhao.module.exchange.activity.CashSetActivity;
import cn.pelderix.meetoftuhao.module.exchange.activity.ChooseAccount;
import cn.pelderix.meetoftuhao.module.exchange.activity.PhoneResetActivity;
import cn.pelderix.meetoftuhao.module.exchange.activity.PhoneResetCommitActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.util.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class CashTest {

	@Rule
	public Backend backend = new Backend();

	/**
	 * Sets text on a TextView, EditText included, found by id on the given screen.
	 */
	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Fills the bind-card form after asking for a code, types the code given, and confirms. */
	private void bindCard(JSONObject user, boolean rightCode) throws Exception {
		PrefUtils.putString("bound_phone_number", user.getString("phone"));
		// This global static holds CashActivity while the bind screen runs and stays set
		// afterwards in the same process.
		MyApplication.classA = CashActivity.class;
		Activity bind = Robolectric.buildActivity(BindCardActivity.class).setup().get();
		bind.findViewById(R.id.pay_bind_card_phone_btn).performClick();
		Session.awaitMain();
		// Read only after awaitMain, so the code request has reached the server; index 0 is the
		// one code issued in this test.
		String code = backend.server.store.table("check_codes").get(0).getString("code");
		type(bind, R.id.pay_bind_card_name_et, "张三");
		type(bind, R.id.pay_bind_card_card_et, "6222020200112233");
		type(bind, R.id.pay_bind_card_bank_tx, "中国工商银行");
		type(bind, R.id.pay_bind_card_subbranch_et, "成都分行");
		// With rightCode false, 000000 is typed instead of the issued code, and the wrong-code
		// test expects the server to refuse it.
		type(bind, R.id.pay_bind_card_code_et, rightCode ? code : "000000");
		bind.findViewById(R.id.pay_bind_card_bind_btn).performClick();
		// Binding asks for confirmation first; the request goes out from the dialog's true button.
		ShadowDialog.getLatestDialog().findViewById(R.id.exchange_bind_bank_true_btn).performClick();
		Session.awaitMain();
	}

	@Test
	public void bindingACardWithTheCodeSentToTheBoundPhoneKeepsIt() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		bindCard(user, true);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// The single card row must hold every typed field, with bank_name taken from the bank text
		// view.
		JSONObject card = backend.server.store.table("bank_cards").get(0);
		assertEquals("中国工商银行", card.getString("bank_name"));
		assertEquals("6222020200112233", card.getString("card_num"));
		assertEquals("张三", card.getString("card_username"));
		assertEquals("成都分行", card.getString("bank_subbranch"));
	}

	@Test
	public void aWrongCodeShowsTheAnswerAndBindsNothing() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		bindCard(user, false);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// An empty bank_cards table shows the server refused the bind instead of storing the card.
		assertTrue(backend.server.store.table("bank_cards").isEmpty());
	}

	/** Types 200 coins on the cash screen and confirms. */
	private static void cashOut200(Activity cash) throws Exception {
		// Callers give the user 1000 coins, so 200 passes the balance check and they expect 1000 −
		// 200 = 800 afterwards.
		type(cash, R.id.pay_cash_hints_et, "200");
		cash.findViewById(R.id.pay_cash_bt).performClick();
		// Fails here, before clicking, if the amount was rejected and no confirm dialog appeared.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.exchange_cash_true_btn).isShown());
		ShadowDialog.getLatestDialog().findViewById(R.id.exchange_cash_true_btn).performClick();
		Session.awaitMain();
	}

	@Test
	public void cashingOutTakesTheCoinsToTheLastCard() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		// The balance is set on the server's user record and on the app's cached login user, so
		// both sides start from 1000 coins.
		user.put("coin", 1000.0);
		MyApplication.loginUser.setCoin(1000.0);
		JSONObject card = new JSONObject();
		// card_id 7 is checked at the end to prove the cash-out named this card.
		card.put("card_id", 7L);
		card.put("user_id", user.getLong("user_id"));
		card.put("bank_name", "招商银行");
		card.put("card_num", "6225880011223344");
		card.put("card_username", "张三");
		backend.server.store.table("bank_cards").add(card);
		Activity cash = Robolectric.buildActivity(CashActivity.class).setup().get();
		// Waits for the screen's startup requests before typing an amount.
		Session.awaitMain();
		cashOut200(cash);
		// The server record and the balance text both drop from 1000 to 800, and the cashouts row
		// embeds the chosen card as JSON.
		assertEquals(800, user.getDouble("coin"), 0);
		assertEquals("800", ((TextView) cash.findViewById(R.id.pay_cash_balance_tx)).getText().toString());
		assertEquals(7L, backend.server.store.table("cashouts").get(0).getJSONObject("card").getLong("card_id"));
	}

	@Test
	public void aWithdrawalUpToTheBackendsMaximumIsOffered() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		// With 30000 coins, a 20000 withdrawal clears the balance check, so only the backend's
		// maximum decides whether the confirm dialog shows.
		user.put("coin", 30000.0);
		MyApplication.loginUser.setCoin(30000.0);
		backend.server.store.table("bank_cards").add(new JSONObject().put("card_id", 7L).put("user_id", user.getLong("user_id"))
				.put("bank_name", "招商银行").put("card_num", "6225880011223344").put("card_username", "张三"));
		Activity cash = Robolectric.buildActivity(CashActivity.class).setup().get();
		Session.awaitMain();
		type(cash, R.id.pay_cash_hints_et, "20000");
		cash.findViewById(R.id.pay_cash_bt).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.exchange_cash_true_btn).isShown());
	}

	@Test
	public void anAmountTypedWhenTheFeeRateDidNotComeCannotBeSubmitted() throws Exception {
		Session.login(backend.server, "小明", 1);
		// Stopping the server makes the startup requests fail, so no fee rate arrives and a typed
		// amount must leave the button disabled.
		backend.server.stop();
		Activity cash = Robolectric.buildActivity(CashActivity.class).setup().get();
		Session.awaitMain();
		type(cash, R.id.pay_cash_hints_et, "200");
		assertFalse(cash.findViewById(R.id.pay_cash_bt).isEnabled());
	}

	@Test
	public void cashingOutToAChosenAccountTakesItThere() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		user.put("coin", 1000.0);
		MyApplication.loginUser.setCoin(1000.0);
		// Two cards, ids 7 and 8, whose numbers end in their ids; row 0 is picked below and the
		// cash-out must reach card 7.
		for (long id = 7; id <= 8; id++) {
			backend.server.store.table("bank_cards").add(new JSONObject().put("card_id", id).put("user_id", user.getLong("user_id"))
					.put("bank_name", "招商银行").put("card_num", "622588001122334" + id).put("card_username", "张三"));
		}
		// The controller is kept, not just the activity, so the same CashActivity can later be
		// paused, stopped, given the new intent and restarted.
		ActivityController<CashActivity> cash = Robolectric.buildActivity(CashActivity.class).setup();
		Session.awaitMain();
		cash.get().findViewById(R.id.pay_cash_rl).performClick();
		Activity choose = Robolectric.buildActivity(ChooseAccount.class, shadowOf(cash.get()).getNextStartedActivity()).setup().get();
		Session.awaitMain();
		ListView accounts = choose.findViewById(R.id.exchange_bindedList_lv);
		// getView with a null convertView builds a fresh row; clicking it picks the first account.
		accounts.getAdapter().getView(0, null, accounts).performClick();
		// Runs posted main-looper work so the start of CashActivity that follows the pick is
		// recorded.
		shadowOf(Looper.getMainLooper()).idle();
		// as Android starts it: the manifest's launch mode brings back the one CashActivity
		Intent back = shadowOf(choose).getNextStartedActivity();
		int mode = choose.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode;
		// For singleTask, the kept controller is walked through pause, stop, newIntent, restart,
		// start and resume. Any other launch mode gets a fresh CashActivity built from the intent.
		Activity screen = mode == ActivityInfo.LAUNCH_SINGLE_TASK ? cash.pause().stop().newIntent(back).restart().start().resume().get()
				: Robolectric.buildActivity(CashActivity.class, back).setup().get();
		Session.awaitMain();
		cashOut200(screen);
		assertEquals(800, user.getDouble("coin"), 0);
		assertEquals(7L, backend.server.store.table("cashouts").get(0).getJSONObject("card").getLong("card_id"));
	}

	@Test
	public void customerServiceOpensTheChatWithTheServiceAccount() throws Exception {
		Session.login(backend.server, "小明", 1);
		Activity cash = Robolectric.buildActivity(CashActivity.class).setup().get();
		Session.awaitMain();
		cash.findViewById(R.id.pay_cash_top_service_rl).performClick();
		ChatFragmentActivity chat = Robolectric.buildActivity(ChatFragmentActivity.class, shadowOf(cash).getNextStartedActivity()).setup().get();
		Session.awaitMain();
		// The chat's targetId is parsed as a user id and looked up in the server store; that
		// account must be named 客服.
		assertEquals("客服", backend.server.store.user(Long.parseLong(chat.targetId)).getString("name"));
	}

	@Test
	public void withoutABoundPhoneTheAccountSettingsOfferBindingOne() throws Exception {
		Session.login(backend.server, "小明", 1).put("phone", "");
		Activity set = Robolectric.buildActivity(CashSetActivity.class).setup().get();
		Session.awaitMain();
		// Without a phone, the row for binding a new phone must show and the row for changing it
		// must stay hidden.
		assertTrue(set.findViewById(R.id.pay_bind_phone_new_rl).isShown());
		assertFalse(set.findViewById(R.id.pay_account_bind_phone_rl).isShown());
	}

	@Test
	public void changingTheBoundPhoneTakesCodesFromTheOldAndTheNewPhone() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		String oldPhone = "13800001111";
		user.put("phone", oldPhone);
		// The server record and the preferences key both start on the old phone.
		PrefUtils.putString("bound_phone_number", oldPhone);
		Activity set = Robolectric.buildActivity(CashSetActivity.class).setup().get();
		set.findViewById(R.id.pay_account_bind_phone_rl).performClick();
		Activity reset = Robolectric.buildActivity(PhoneResetActivity.class, shadowOf(set).getNextStartedActivity())
				.setup().get();
		reset.findViewById(R.id.pay_phone_reset_phone_btn).performClick();
		Session.awaitMain();
		// Code 0 is the one sent to the old phone; code 1 below goes to the new phone, so the
		// order of requests fixes these indexes.
		type(reset, R.id.pay_phone_reset_code_et, backend.server.store.table("check_codes").get(0).getString("code"));
		reset.findViewById(R.id.pay_phone_reset_next_btn).performClick();
		Session.awaitMain();
		// After the old phone's code is checked, the intent the reset screen started is used to
		// build the commit screen.
		Intent next = shadowOf(reset).getNextStartedActivity();
		Activity commit = Robolectric.buildActivity(PhoneResetCommitActivity.class, next).setup().get();
		type(commit, R.id.phone_reset_commit_phone_et, "13912345678");
		commit.findViewById(R.id.phone_reset_commit_phone_btn).performClick();
		Session.awaitMain();
		type(commit, R.id.phone_reset_commit_code_et, backend.server.store.table("check_codes").get(1).getString("code"));
		commit.findViewById(R.id.phone_reset_commit_done_btn).performClick();
		Session.awaitMain();
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// The new number must land in both the server's user record and the bound_phone_number
		// preference.
		assertEquals("13912345678", user.getString("phone"));
		assertEquals("13912345678", PrefUtils.getString("bound_phone_number"));
	}
}
