/*
 * Drives the Alipay binding screen against the Backend rule's server. It logs a user in, saves
 * that user's phone as the bound number, asks for a check code, reads the code straight from the
 * server's check_codes table, fills the form and confirms the dialog. It then expects the success
 * toast and a bank_cards row holding 支付宝 with the typed account and name.
 */
package cn.pelderix.meetoftuhao.module.exchange;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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
import cn.pelderix.meetoftuhao.module.exchange.activity.BindAlipayActivity;
import frame.util.PrefUtils;

/** Binding an Alipay account with the code sent to the bound phone keeps it as an account. */
@RunWith(RobolectricTestRunner.class)
public class BindAlipayTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void bindsTheAlipayAccount() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		// Stored before the activity is built, so anything the screen reads at creation already
		// sees the user's phone.
		PrefUtils.putString("bound_phone_number", user.getString("phone"));
		Activity bind = Robolectric.buildActivity(BindAlipayActivity.class).setup().get();
		bind.findViewById(R.id.pay_bind_alipay_phone_btn).performClick();
		// Lets the code request reach the server before check_codes is read; get(0) relies on this
		// being the only code issued in the test.
		Session.awaitMain();
		String code = backend.server.store.table("check_codes").get(0).getString("code");
		((TextView) bind.findViewById(R.id.pay_bind_alipay_name_et)).setText("张三");
		((TextView) bind.findViewById(R.id.pay_bind_alipay_card_et)).setText("zhangsan@example.com");
		((TextView) bind.findViewById(R.id.pay_bind_alipay_code_et)).setText(code);
		bind.findViewById(R.id.pay_bind_alipay_bind_btn).performClick();
		// The bind button opens a confirmation dialog, and its true button must be tapped before
		// waiting for the bind request.
		ShadowDialog.getLatestDialog().findViewById(R.id.exchange_bind_bank_true_btn).performClick();
		Session.awaitMain();
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		JSONObject card = backend.server.store.table("bank_cards").get(0);
		assertEquals("支付宝", card.getString("bank_name"));
		assertEquals("zhangsan@example.com", card.getString("card_num"));
		assertEquals("张三", card.getString("card_username"));
	}
}
