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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.module.mall.activity.FcoinDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallDetailActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class MallTest {

	@Rule
	public Backend backend = new Backend();

	/** Logs in with the balances given, opens the mall's first category (头部) and taps the first goods' buy button. */
	private JSONObject openBuyDialog(double coin, double fcoin) throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		user.put("coin", coin);
		user.put("Fcoin", fcoin);
		MyApplication.loginUser.setLowerIncome(coin);
		MyApplication.loginUser.setUpperIncome(fcoin);
		Activity mall = Robolectric.buildActivity(MallActivity.class).setup().get();
		Session.awaitMain();
		((ViewGroup) mall.findViewById(R.id.mall_commodity_gridview)).getChildAt(0).performClick();
		Intent next = shadowOf(mall).getNextStartedActivity();
		assertEquals(MallDetailActivity.class.getName(), next.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(MallDetailActivity.class, next).setup().get();
		Session.awaitMain();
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
		assertEquals("西装外套", ((TextView) detail.findViewById(R.id.detail_item_left_name_text)).getText().toString().trim());
	}

	@Test
	public void buyingGoodsWithCoinsPutsThemInThePackage() throws Exception {
		JSONObject user = openBuyDialog(500, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mall_dialog_confirm).performClick();
		Session.awaitMain();
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertEquals(400, user.getDouble("coin"), 0);
		JSONObject owned = backend.server.store.table("user_goods").get(0);
		assertEquals(user.getLong("user_id"), owned.getLong("user_id"));
		assertEquals("草编礼帽", owned.getString("name"));
	}

	@Test
	public void aBalanceTooLowShowsTheAnswerAndBuysNothing() throws Exception {
		JSONObject user = openBuyDialog(500, 0);
		// the app believes in silver coins the backend does not hold
		MyApplication.loginUser.setUpperIncome(5000.0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_buy_fcoin_tx).performClick();
		dialog.findViewById(R.id.btn_mall_dialog_confirm).performClick();
		Session.awaitMain();
		assertEquals("银币不足", ShadowToast.getTextOfLatestToast());
		assertEquals(500, user.getDouble("coin"), 0);
		assertTrue(backend.server.store.table("user_goods").isEmpty());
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
		assertEquals(40, user.getDouble("coin"), 0);
		assertEquals(1000, MyApplication.loginUser.getUpperIncome(), 0);
	}
}
