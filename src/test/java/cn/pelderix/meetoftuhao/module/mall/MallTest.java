/*
 * Covers the mall: listing a brand's goods, buying goods with gold coins, a silver-coin purchase
 * the server refuses, giving a searched item to a friend, the recharge and VIP prompts from the
 * gift dialog, and buying silver coins with gold. The helpers log in and set balances on both the
 * server's user record and MyApplication.loginUser. They then walk the screens by building each
 * next activity from the intent the previous one started. Results are checked on the server's
 * tables and user record after Session.awaitMain lets requests finish.
 */
package cn.pelderix.meetoftuhao.module.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.module.mall.activity.FcoinDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallSearchActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.module.user.view.LoadingDialog;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class MallTest {

	@Rule
	public Backend backend = new Backend();

	/** Logs in with the balances given, opens the mall's first category (头部) and taps the first goods' buy button. */
	private JSONObject openBuyDialog(double coin, double fcoin) throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		// Both copies of the balances are set so the app's checks and the server's agree; one test
		// later breaks this on purpose.
		user.put("coin", coin);
		user.put("Fcoin", fcoin);
		MyApplication.loginUser.setCoin(coin);
		MyApplication.loginUser.setFcoin(fcoin);
		Activity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
		Session.awaitMain();
		((ViewGroup) mall.findViewById(R.id.mall_commodity_gridview)).getChildAt(0).performClick();
		// Tapping the first goods tile must start MallDetailActivity, which is asserted before
		// that screen is built.
		Intent next = shadowOf(mall).getNextStartedActivity();
		assertEquals(MallDetailActivity.class.getName(), next.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(MallDetailActivity.class, next).setup().get();
		Session.awaitMain();
		// The buy button opens the purchase dialog that callers fetch with
		// ShadowDialog.getLatestDialog.
		detail.findViewById(R.id.detail_item_left_buy_btn).performClick();
		Session.awaitMain();
		return user;
	}

	@Test
	public void aBrandTileListsTheBrandsGoods() throws Exception {
		Session.login(backend.server, "小明", 1);
		Activity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
		Session.awaitMain();
		((ViewGroup) mall.findViewById(R.id.mall_brand_gridview)).getChildAt(1).performClick();
		Activity detail = Robolectric.buildActivity(MallDetailActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
		Session.awaitMain();
		// The brand tile at index 1 must lead to a detail page whose item name, after trim drops
		// padding, is 西装外套.
		assertEquals("西装外套", ((TextView) detail.findViewById(R.id.detail_item_left_name_text)).getText().toString().trim());
	}

	@Test
	public void buyingGoodsWithCoinsPutsThemInThePackage() throws Exception {
		JSONObject user = openBuyDialog(500, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mall_dialog_confirm).performClick();
		Session.awaitMain();
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		// Starting at 500 and ending at 400 means the first goods cost 100 gold coins; the
		// user_goods row ties 草编礼帽 to this user.
		assertEquals(400, user.getDouble("coin"), 0);
		JSONObject owned = backend.server.store.table("user_goods").get(0);
		assertEquals(user.getLong("user_id"), owned.getLong("user_id"));
		assertEquals("草编礼帽", owned.getString("name"));
	}

	@Test
	public void aBalanceTooLowShowsTheAnswerAndBuysNothing() throws Exception {
		JSONObject user = openBuyDialog(500, 0);
		// the app believes in silver coins the backend does not hold
		MyApplication.loginUser.setFcoin(5000.0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Switches the dialog to silver coins; the app's 5000 lets the request go out, and the
		// server, holding 0 from openBuyDialog, answers 银币不足.
		dialog.findViewById(R.id.dialog_buy_fcoin_tx).performClick();
		dialog.findViewById(R.id.btn_mall_dialog_confirm).performClick();
		Session.awaitMain();
		assertEquals("银币不足", ShadowToast.getTextOfLatestToast());
		// The gold balance stays at 500 and no user_goods row is written.
		assertEquals(500, user.getDouble("coin"), 0);
		assertTrue(backend.server.store.table("user_goods").isEmpty());
	}

	/** Searches 礼帽 with the gold coins given and taps the first result's gift button; answers the search screen. */
	private Activity giveFromSearch(double coin) throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		user.put("coin", coin);
		MyApplication.loginUser.setCoin(coin);
		// The search screen gets its keyword from the value extra, not from a typed field.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallSearchActivity.class).putExtra("value", "礼帽");
		Activity search = Robolectric.buildActivity(MallSearchActivity.class, intent).setup().get();
		Session.awaitMain();
		// Clears activities started while loading, so the next started activity that callers read
		// comes from the gift dialog.
		shadowOf(search).clearNextStartedActivities();
		// findViewById returns the first gift button in the layout, which belongs to the first
		// result.
		search.findViewById(R.id.detail_item_left_gift_btn).performClick();
		Session.awaitMain();
		return search;
	}

	@Test
	public void aSearchResultIsGivenToAChosenFriend() throws Exception {
		Activity search = giveFromSearch(500);
		// The friend is added only now, but it exists on the server before the gift is sent.
		JSONObject friend = backend.server.store.newUser("小红", 0, "1995-01-01", "");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mall_dialog_select).performClick();
		Session.awaitMain();
		// Select starts ChoiceFollowActivity for a result; the test answers it with receiveResult
		// instead of running that screen.
		Intent pick = shadowOf(search).getNextStartedActivityForResult().intent;
		assertEquals(ChoiceFollowActivity.class.getName(), pick.getComponent().getClassName());
		// Only the user number and nickname are filled on the returned UserInfo2.
		UserInfo2 chosen = new UserInfo2();
		chosen.setUserNo(friend.getLong("user_id"));
		chosen.setNickname("小红");
		shadowOf(search).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("user", chosen));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mall_dialog_confirm).performClick();
		Session.awaitMain();
		assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
		// The gifts row's person_id must be the chosen friend's id.
		assertEquals(friend.getLong("user_id"), backend.server.store.table("gifts").get(0).getLong("person_id"));
	}

	/** Too few gold coins lead to recharge; silver coins, to a non-VIP, to the VIP prompt. */
	@Test
	public void aSearchResultsGiftPromptsLeadOn() throws Exception {
		// With only 50 gold coins, the gift dialog offers recharge, whose button must start
		// RechargeActivity.
		Activity search = giveFromSearch(50);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mall_dialog_recharge).performClick();
		Session.awaitMain();
		assertEquals(RechargeActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		search.findViewById(R.id.detail_item_left_gift_btn).performClick();
		Session.awaitMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_buy_fcoin_tx).performClick();
		Session.awaitMain();
		// After silver coins are chosen as a non-VIP, the latest dialog must be a LoadingDialog
		// instance.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
	}

	@Test
	public void buyingSilverCoinsSpendsGoldCoins() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		user.put("coin", 50.0);
		MyApplication.loginUser.setCoin(50.0);
		Activity fcoin = Robolectric.buildActivity(FcoinDetailActivity.class).setup().get();
		Session.awaitMain();
		fcoin.findViewById(R.id.fcoin_detail_item_left_ly).performClick();
		Session.awaitMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mall_fcoin_dialog_confirm).performClick();
		Session.awaitMain();
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		// Confirming spends 10 gold coins, since 50 − 10 = 40, and the app's cached silver balance
		// becomes 1000.
		assertEquals(40, user.getDouble("coin"), 0);
		assertEquals(1000, MyApplication.loginUser.getFcoin(), 0);
	}
}
