/*
 * Covers the pay screens against the test backend: recharge, VIP purchase, the finance summary and
 * the bill. Purchase tests follow each screen the app starts through follow, pick a payment
 * option, and check that the stored order stays unpaid and the user record gains nothing. Bill
 * rows are seeded straight into the store's bills table by addBill, stamped with the current time
 * so they fall in the day and month the screens show.
 */
package cn.pelderix.meetoftuhao.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.module.pay.activity.BillActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.FinanceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@Rule
	public Backend backend = new Backend();

	/** Starts the activity the screen started last, as the user lands on it. */
	private Activity follow(Activity from) throws Exception {
		// Takes the intent of the activity that from started last.
		Intent next = shadowOf(from).getNextStartedActivity();
		// The class named by the intent's component is loaded and narrowed to Activity, so any
		// screen can be followed without naming it; the intent goes along so the screen gets its
		// data.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		Session.awaitMain();
		return screen;
	}

	/** A gold-coin movement of now in the user's bill. */
	private void addBill(JSONObject user, String name, double price) throws Exception {
		JSONObject bill = new JSONObject();
		bill.put("user_id", user.getLong("user_id"));
		bill.put("name", name);
		// The current time in the store's text format, so the row counts for today and this month.
		bill.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		// The sign gives the direction: negative for spending, positive for income.
		bill.put("price", price);
		bill.put("cointype", 1);
		backend.server.store.table("bills").add(bill);
	}

	@Test
	public void aRechargeIsHandedToThePaymentAndStaysUnpaid() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		Session.awaitMain();
		recharge.findViewById(R.id.recharge_btn).performClick();
		Activity pay = follow(recharge);
		// After the payment option is picked, the toast checked below is the app's cancel-payment
		// message.
		pay.findViewById(R.id.all_pay_ali_ll).performClick();
		Session.awaitMain();
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		// The first row of orders is the one this purchase created.
		JSONObject order = backend.server.store.table("orders").get(0);
		assertEquals(1, order.getLong("pay_tag_id"));
		// The order stays unpaid and the user record keeps 0 coins, compared with a delta of 0.
		assertFalse(order.getBoolean("paid"));
		assertEquals(0, user.getDouble("coin"), 0);
	}

	@Test
	public void aVipPurchaseIsHandedToThePaymentAndGivesNoVip() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		Activity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		Session.awaitMain();
		((ViewGroup) vip.findViewById(R.id.vip_package_lv)).getChildAt(0).performClick();
		Session.awaitMain();
		Activity pay = follow(vip);
		pay.findViewById(R.id.all_pay_unionpay_ll).performClick();
		Session.awaitMain();
		// This option starts one more screen, which is built too before the toast is read.
		follow(pay);
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		// The order is recorded with kind vip_tags, and the user's vip_level stays 0.
		assertEquals("vip_tags", backend.server.store.table("orders").get(0).getString("kind"));
		assertEquals(0, user.getInt("vip_level"));
	}

	@Test
	public void financeShowsTheBalancesAndTodaysSpending() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		// The balances are set on the backend's user record, the one the finance screen fetches.
		user.put("coin", 900.0);
		user.put("Fcoin", 30.0);
		addBill(user, "购买草编礼帽", -100.0);
		Activity finance = Robolectric.buildActivity(FinanceActivity.class).setup().get();
		Session.awaitMain();
		// Whole values show without decimals: 900.0 as "900" and 30.0 as "30".
		assertEquals("900", ((TextView) finance.findViewById(R.id.pay_finance_coin_tx)).getText().toString());
		assertEquals("30", ((TextView) finance.findViewById(R.id.pay_finance_fcoin_tx)).getText().toString());
		// Today's spending is the -100 bill shown as a positive "100".
		assertEquals("100", ((TextView) finance.findViewById(R.id.pay_finance_tday_pay_coin_tx)).getText().toString());
	}

	@Test
	public void theBillListsTheMonthsCoinMovements() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		addBill(user, "购买草编礼帽", -100.0);
		addBill(user, "购买银币", 1000.0);
		Activity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
		Session.awaitMain();
		ListView list = (ListView) bill.findViewById(R.id.date_lv);
		// Data rows are the adapter count minus headers and footers, and both bills are listed,
		// spending and income alike.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void theYearArrowStepsForwardToNextMonthsYearAtMost() throws Exception {
		Session.login(backend.server, "小明", 1);
		Activity bill = Robolectric.buildActivity(BillActivity.class).setup().get();
		Session.awaitMain();
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		// Two clicks on the right arrow, yet the year stops at next month's year: in December that
		// is next year, in any other month this year.
		bill.findViewById(R.id.pay_bill_yearright_img).performClick();
		bill.findViewById(R.id.pay_bill_yearright_img).performClick();
		assertEquals("" + next.get(Calendar.YEAR), ((TextView) bill.findViewById(R.id.pay_bill_year_tx)).getText().toString());
	}
}
