/*
 * Exercises the trading market screens under Robolectric against the in-memory backend of the
 * Backend rule: buying another user's lot, cancelling one's own sale, putting an owned good on
 * sale and recycling it. Each test logs in with Session.login, seeds the store's "market" or
 * "user_goods" table, builds an activity, clicks rows and dialog buttons, and calls
 * Session.awaitMain after each step before reading results. Assertions check the store tables and
 * the user JSON, where "coin" holds gold and "Fcoin" silver. openLot sets the seller and market
 * fields that buyLot and later assertions read, so it must run first.
 */
package cn.pelderix.meetoftuhao.module.tradingMarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.module.tradingMarket.activity.BlackMarketActivity;
import cn.pelderix.meetoftuhao.module.tradingMarket.activity.MyGoodsActivity;
import cn.pelderix.meetoftuhao.module.tradingMarket.activity.MySellsActivity;
import cn.pelderix.meetoftuhao.module.tradingMarket.activity.RecycleGoodActivity;
import cn.pelderix.meetoftuhao.module.tradingMarket.activity.SellGoodActivity;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	/**
	 * Each test method gets its own Backend object, because JUnit builds a new test instance per
	 * method and initializes this field with it.
	 */
	@Rule
	public Backend backend = new Backend();

	/**
	 * Set by openLot to the user it creates as the lot's seller; buyLot returns it so a test can
	 * check what the seller was credited.
	 */
	private JSONObject seller;
	/**
	 * Kept from openLot so a test can read the market list after buyLot returns.
	 */
	private BlackMarketActivity market;

	/** The lot, another user's (小红's), tapped on the market screen; answers its row. */
	private View openLot(JSONObject lot) throws Exception {
		// A new seller is created on every call; each test here opens at most one lot.
		seller = backend.server.store.newUser("小红", 0, "1995-01-01", "");
		// The lot gets id 7 and the new seller's user_id, so it belongs to someone other than the
		// logged-in user and is offered for buying; the caller's lot object is changed in place by
		// these puts.
		backend.server.store.table("market").add(lot.put("id", 7).put("seller_userid", seller.getLong("user_id")).put("seller_nickname", "小红"));
		market = Robolectric.buildActivity(BlackMarketActivity.class).setup().get();
		Session.awaitMain();
		ListView list = market.findViewById(R.id.yh_market_black__lv);
		// The adapter counts header views first, so position getHeaderViewsCount() yields the
		// first lot's row; a null convertView makes it inflate a fresh row.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// The row is not attached to the list, so this click reaches only a handler on the row
		// view itself, not the ListView's item-click listener; the test relies on the row opening
		// the buy dialog that way.
		row.performClick();
		Session.awaitMain();
		return row;
	}

	/** The buy of the lot confirmed on the market screen; answers the seller. */
	private JSONObject buyLot(JSONObject lot) throws Exception {
		openLot(lot);
		// Confirms in the latest dialog, the buy dialog the row click opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.yh_market_buygoods_true_btn).performClick();
		Session.awaitMain();
		// The test expects the backend to credit this same seller object.
		return seller;
	}

	/** 30 gold coins for 50 gold coins. */
	private static JSONObject goldLot() throws Exception {
		// pay_type 1 with coin_type "coin" is a gold lot: num 30 is the gold coins for sale and
		// price_total 50 the gold a buyer pays.
		return new JSONObject().put("name", "金币").put("img_url", "").put("num", 30).put("coin_type", "coin").put("price_coin", 30)
				.put("price_total", 50.0).put("pay_type", 1).put("category", -1);
	}

	/** A rose worth 100 silver coins, for 5000 silver coins. */
	private static JSONObject roseLot() throws Exception {
		// pay_type 0 is a silver-priced lot: price_fcoin 100 is the rose's shown worth and
		// price_total 5000 the silver a buyer pays.
		return new JSONObject().put("name", "玫瑰花").put("img_url", "").put("num", 1).put("goods", new JSONObject().put("id", 9).put("name", "玫瑰花"))
				.put("price_fcoin", 100).put("price_total", 5000.0).put("pay_type", 0).put("category", 11);
	}

	@Test
	public void buysWhatAnotherUserSells() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		me.put("coin", 100.0);
		JSONObject seller = buyLot(goldLot());
		assertEquals(0, backend.server.store.table("market").size());
		// Worked: the buyer starts with 100 gold, pays 50 and receives the lot's 30 coins, ending
		// with 100 − 50 + 30 = 80.
		assertEquals(50.0 + 30, me.getDouble("coin"), 0.001);
		// The seller, starting at zero, is expected to get 45 of the 50 paid, not the whole price.
		assertEquals(45.0, seller.getDouble("coin"), 0.001);
	}

	@Test
	public void aBuyLeavesTheOtherLotsOnTheList() throws Exception {
		Session.login(backend.server, "小明", 1).put("coin", 100.0);
		// A second lot, id 8 from user 10000, is stored before the screen opens, so the list
		// starts with two lots.
		backend.server.store.table("market").add(goldLot().put("id", 8).put("seller_userid", 10000).put("seller_nickname", "客服"));
		buyLot(goldLot());
		ListView list = market.findViewById(R.id.yh_market_black__lv);
		list.layout(0, 0, 720, 1280);
		// Only the bought lot is gone: one lot row remains between any header and footer views.
		assertEquals(list.getHeaderViewsCount() + 1 + list.getFooterViewsCount(), list.getCount());
	}

	@Test
	public void aGoodOnSaleShowsValueSellerAndPriceAndTooFewCoinsCannotBuyIt() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		// Plenty of gold, but only 1000 silver against the rose's 5000 silver price.
		me.put("coin", 9000.0).put("Fcoin", 1000.0);
		View row = openLot(roseLot());
		// The row shows price_fcoin with the silver unit, the seller's nickname with a label, and
		// price_total 5000.0 as "5000".
		assertEquals("100银币", ((TextView) row.findViewById(R.id.trading_black_main_goods_cion_tx)).getText().toString());
		assertEquals("出售者：小红", ((TextView) row.findViewById(R.id.trading_black_main_goods_seller_tx)).getText().toString());
		assertEquals("5000", ((TextView) row.findViewById(R.id.trading_black_main_goods_price_tx)).getText().toString());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("5000", ((TextView) dialog.findViewById(R.id.yh_market_buygoods_good_price_tx)).getText().toString());
		// The balance is the buyer's silver, shown with a thousands separator.
		assertEquals("1,000", ((TextView) dialog.findViewById(R.id.yh_market_buygoods_balance_tx)).getText().toString());
		// 1000 silver is below 5000, so the confirm button is disabled and no buy can be sent.
		assertFalse(dialog.findViewById(R.id.yh_market_buygoods_true_btn).isEnabled());
	}

	@Test
	public void aBuyTakesTheSilverCoinsItCosts() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		me.put("coin", 9000.0).put("Fcoin", 6000.0);
		buyLot(roseLot());
		// Worked: 6000 − 5000 leaves 1000 silver on the stored user.
		assertEquals(1000.0, me.getDouble("Fcoin"), 0.001);
		// The cached login user is updated too, and its gold stays 9000 because a silver lot
		// charges no gold.
		assertEquals(1000.0, MyApplication.loginUser.getFcoin(), 0.001);
		assertEquals(9000.0, MyApplication.loginUser.getCoin(), 0.001);
	}

	@Test
	public void cancelsASaleAndGetsTheCoinsBack() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		backend.server.store.table("market").add(new JSONObject().put("id", 7).put("seller_userid", me.getLong("user_id"))
				.put("seller_nickname", "小明").put("name", "金币").put("img_url", "").put("num", 30).put("coin_type", "coin")
				.put("price_coin", 30).put("price_total", 50.0).put("pay_type", 0).put("category", -1));
		MySellsActivity sells = Robolectric.buildActivity(MySellsActivity.class).setup().get();
		Session.awaitMain();
		ListView list = sells.findViewById(R.id.yh_market_black__lv);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("50", ((TextView) row.findViewById(R.id.trading_black_main_goods_price_tx)).getText().toString());
		row.performClick();
		Session.awaitMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.yh_market_mysale_true_btn).performClick();
		Session.awaitMain();
		assertEquals(0, backend.server.store.table("market").size());
		// The expected 30 is the lot's num, the gold coins put up for sale coming back, not its 50
		// price.
		assertEquals(30.0, me.getDouble("coin"), 0.001);
	}

	@Test
	public void aBuyBeyondTheBalanceChangesNothing() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		me.put("coin", 40.0);
		JSONObject seller = buyLot(goldLot());
		// With 40 gold against a 50 price, the lot stays listed, the buyer keeps all 40 and the
		// seller gets nothing.
		assertEquals(1, backend.server.store.table("market").size());
		assertEquals(40.0, me.getDouble("coin"), 0.001);
		assertEquals(0.0, seller.getDouble("coin"), 0.001);
	}

	/** The owned good 9 as the goods list hands it on. */
	private static TradeRecord2 rose() {
		// Id 9 matches the "user_goods" row the tests seed, and price 20 is what recycling halves.
		TradeRecord2 good = new TradeRecord2();
		good.setId(9);
		good.setName("玫瑰花");
		good.setPayType(1);
		good.setPriceTotal(20.0);
		return good;
	}

	@Test
	public void putsAnOwnedGoodOnSale() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		backend.server.store.table("user_goods").add(new JSONObject().put("id", 9).put("user_id", me.getLong("user_id"))
				.put("name", "玫瑰花").put("img_url", "").put("price", 20.0).put("pay_type", 1).put("category", 3));
		// the rose adds neither worth nor glamour: its action dialog hides the bonus row
		MyGoodsActivity goods = Robolectric.buildActivity(MyGoodsActivity.class).setup().get();
		// Advances the main looper's clock by 500 ms so work the screen posted with a delay runs
		// before the list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Session.awaitMain();
		ListView list = goods.findViewById(R.id.trading_mygoods_listview);
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Session.awaitMain();
		// The market entry of the action dialog starts the sell screen rather than opening it in
		// place.
		ShadowDialog.getLatestDialog().findViewById(R.id.sellgoods_dialog_market_ll).performClick();
		// Robolectric records the started intent without launching it, so the test builds
		// SellGoodActivity from it to carry over its extras.
		Intent intent = shadowOf(goods).getNextStartedActivity();
		SellGoodActivity sell = Robolectric.buildActivity(SellGoodActivity.class, intent).setup().get();
		Session.awaitMain();
		((EditText) sell.findViewById(R.id.yh_market_sellgoods_price_et)).setText(".");
		// A lone "." is not a price, so the sell button stays disabled.
		assertFalse(sell.findViewById(R.id.yh_market_sellgoods_sell_btn).isEnabled());
		((EditText) sell.findViewById(R.id.yh_market_sellgoods_price_et)).setText("15");
		sell.findViewById(R.id.yh_market_sellgoods_sell_btn).performClick();
		Session.awaitMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.yh_market_mysale_true_btn).performClick();
		Session.awaitMain();
		JSONObject lot = backend.server.store.table("market").get(0);
		assertEquals("玫瑰花", lot.getString("name"));
		// The lot is priced at the typed 15, not the 20 paid for the good.
		assertEquals(15.0, lot.getDouble("price_total"), 0.001);
		assertEquals(0, backend.server.store.table("user_goods").size());
	}

	/** Recycles the owned rose bought with pay_type (1 gold, 0 silver, as the mall stores it) on its screen. */
	private void recycle(JSONObject me, int payType) throws Exception {
		// Seeds the owned rose with the given pay_type; a previous call has emptied the table, so
		// id 9 can be reused.
		backend.server.store.table("user_goods").add(new JSONObject().put("id", 9).put("user_id", me.getLong("user_id"))
				.put("name", "玫瑰花").put("img_url", "").put("price", 20.0).put("pay_type", payType).put("category", 3));
		TradeRecord2 good = rose();
		good.setPayType(payType);
		// The extras give the screen the good, the class to go back to, and a position passed as a
		// string.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecycleGoodActivity.class).putExtra("good", good)
				.putExtra("backclass", MyGoodsActivity.class).putExtra("position", "0");
		RecycleGoodActivity recycle = Robolectric.buildActivity(RecycleGoodActivity.class, intent).setup().get();
		Session.awaitMain();
		recycle.findViewById(R.id.yh_market_recycle_sell_btn).performClick();
		Session.awaitMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.yh_market_mysale_true_btn).performClick();
		Session.awaitMain();
		assertEquals(0, backend.server.store.table("user_goods").size());
	}

	@Test
	public void recyclesAnOwnedGoodForHalfItsPriceInItsCoin() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		// Worked: the rose cost 20 gold, so recycling it pays half, 10 gold.
		recycle(me, 1);
		assertEquals(10.0, me.getDouble("coin"), 0.001);
		// Bought with silver instead, the same 20 pays 10 silver.
		recycle(me, 0);
		assertEquals(10.0, me.getDouble("Fcoin"), 0.001);
	}
}
