package cn.pelderix.meetoftuhao.module.tradingMarket;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.module.tradingMarket.activity.BlackMarketActivity;
import cn.pelderix.meetoftuhao.module.tradingMarket.activity.MySellsActivity;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void buysWhatAnotherUserSells() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		me.put("coin", 100.0);
		JSONObject seller = backend.server.store.newUser("小红", 0, "1995-01-01", "");
		backend.server.store.table("market").add(new JSONObject().put("id", 7).put("seller_userid", seller.getLong("user_id"))
				.put("seller_nickname", "小红").put("name", "金币").put("img_url", "").put("num", 30).put("coin_type", "coin").put("price_coin", 30)
				.put("price_total", 50.0).put("pay_type", 1).put("category", -1));
		BlackMarketActivity market = Robolectric.buildActivity(BlackMarketActivity.class).setup().get();
		Session.awaitMain();
		ListView list = market.findViewById(R.id.yh_market_black__lv);
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Session.awaitMain();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.yh_market_buygoods_true_btn).performClick();
		Session.awaitMain();
		assertEquals(0, backend.server.store.table("market").size());
		assertEquals(50.0 + 30, me.getDouble("coin"), 0.001);
		assertEquals(45.0, seller.getDouble("coin"), 0.001);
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
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Session.awaitMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.yh_market_mysale_true_btn).performClick();
		Session.awaitMain();
		assertEquals(0, backend.server.store.table("market").size());
		assertEquals(30.0, me.getDouble("coin"), 0.001);
	}
}
