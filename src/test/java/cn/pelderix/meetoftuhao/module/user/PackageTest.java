/*
 * Tests the package screen of owned items and the gifts screen: wearing an item, keeping the
 * chosen category while wearing, giving an item to a friend, and listing received gifts with their
 * giver. own copies rows of the backend's "goods" catalogue into "user_goods" for the user held in
 * the user field, which every test sets first. openPackage builds the screen and detail opens an
 * item's dialog; tests then click buttons, wait with Session.awaitMain and check toasts and the
 * store.
 */
package cn.pelderix.meetoftuhao.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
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
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.module.user.activity.GiftActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PackageActivity;
import frame.util.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class PackageTest {

	@Rule
	public Backend backend = new Backend();

	/**
	 * Set at the start of each test; own reads its user_id, so it must be set before own is
	 * called.
	 */
	private JSONObject user;

	/** An item of the catalogue owned by the logged-in user. */
	private JSONObject own(int goodsIndex, long id) throws Exception {
		// The catalogue row is copied through its JSON text, so the edits below touch only the
		// owned row.
		JSONObject row = new JSONObject(backend.server.store.table("goods").get(goodsIndex).toString());
		// The owned row keeps the catalogue id as goods_id and takes its own id; it starts unworn,
		// bought with gold at the catalogue's gold price.
		row.put("goods_id", row.getLong("id"));
		row.put("id", id);
		row.put("user_id", user.getLong("user_id"));
		row.put("is_equip", 0);
		row.put("pay_type", 1);
		row.put("price", row.getDouble("price_coin"));
		backend.server.store.table("user_goods").add(row);
		// The same object sits in the table, so tests edit it to change what the store holds and
		// read it to see the backend's changes.
		return row;
	}

	private Activity openPackage() throws Exception {
		Activity screen = Robolectric.buildActivity(PackageActivity.class).setup().get();
		Session.awaitMain();
		return screen;
	}

	/** Taps the item's picture and answers the detail dialog it opens. */
	private Dialog detail(Activity screen, int imageId) throws Exception {
		// findViewById returns the first view with this id, so the picture tapped is the first
		// item's.
		screen.findViewById(imageId).performClick();
		Session.awaitMain();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void wearingAnItemMarksItWornAndTakesOffTheOneOfItsCategory() throws Exception {
		user = Session.login(backend.server, "小明", 1);
		// Two copies of catalogue item 0, the second already worn.
		JSONObject hat = own(0, 9001);
		JSONObject worn = own(0, 9002);
		worn.put("is_equip", 1);
		Activity screen = openPackage();
		detail(screen, R.id.package_item_img).findViewById(R.id.goods_dialog_equip_btn).performClick();
		Session.awaitMain();
		assertEquals("装备成功", ShadowToast.getTextOfLatestToast());
		// Wearing 9001 takes off 9002, a copy of the same catalogue item and so of the same
		// category.
		assertEquals(1, hat.getInt("is_equip"));
		assertEquals(0, worn.getInt("is_equip"));
	}

	@Test
	public void wearingAnItemKeepsTheChosenCategory() throws Exception {
		user = Session.login(backend.server, "小明", 1);
		own(0, 9001);
		own(2, 9002);
		Activity screen = openPackage();
		// the title opens the categories; row 1 is "头部", the hat's
		screen.findViewById(R.id.package_black_main_title_ll).performClick();
		ListView categories = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.yh_market_main_pop_lv);
		// A ListView has no child views until laid out; populateItems lays out the popup's rows so
		// getChildAt can reach one.
		shadowOf(categories).populateItems();
		categories.getChildAt(1).performClick();
		Session.awaitMain();
		View list = screen.findViewById(R.id.package_listview_rl);
		list.findViewById(R.id.package_item_img).performClick();
		Session.awaitMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.goods_dialog_equip_btn).performClick();
		Session.awaitMain();
		assertEquals("装备成功", ShadowToast.getTextOfLatestToast());
		// the jacket of the other category stays out of the list
		assertEquals(View.INVISIBLE, list.findViewById(R.id.package_item_center_ll).getVisibility());
	}

	@Test
	public void givingAnItemHoldsItForTheFriend() throws Exception {
		user = Session.login(backend.server, "小明", 1);
		JSONObject friend = backend.server.store.newUser("小红", 0, "1995-01-01", "");
		JSONObject hat = own(0, 9001);
		Activity screen = openPackage();
		Dialog dialog = detail(screen, R.id.package_item_img);
		// The give entry starts the friend picker for a result instead of sending at once.
		dialog.findViewById(R.id.goods_dialog_give_select_ly).performClick();
		Session.awaitMain();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ChoiceFollowActivity.class.getName(), pick.getComponent().getClassName());
		UserInfo2 chosen = new UserInfo2();
		chosen.setUserId(friend.getLong("user_id"));
		chosen.setName("小红");
		// Delivers RESULT_OK with the chosen friend as the "user" extra, as the picker would.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("user", chosen));
		dialog.findViewById(R.id.goods_dialog_send_btn).performClick();
		Session.awaitMain();
		// the gift message went to the friend over IM
		assertEquals("赠送礼物成功", ShadowToast.getTextOfLatestToast());
		// The given item leaves my goods and is held in "gifts" with the friend as person_id.
		assertTrue(backend.server.store.table("user_goods").isEmpty());
		JSONObject gift = backend.server.store.table("gifts").get(0);
		assertEquals(friend.getLong("user_id"), gift.getLong("person_id"));
		// The gift's clothes is the given owned row, matched by its own id 9001.
		assertEquals(hat.getLong("id"), gift.getJSONObject("clothes").getLong("id"));
	}

	@Test
	public void myGiftsListWhatFriendsGaveWithTheGiver() throws Exception {
		user = Session.login(backend.server, "小明", 1);
		JSONObject friend = backend.server.store.newUser("小红", 0, "1995-01-01", "");
		JSONObject fromwho = new JSONObject();
		fromwho.put("user_id", friend.getLong("user_id"));
		fromwho.put("name", "小红");
		own(0, 9001);
		// Only 9002, from catalogue item 7, carries a giver; 9001 has none.
		own(7, 9002).put("fromwho", fromwho);
		// The gifts screen is told whose gifts to show through this preference, set before it is
		// built.
		PrefUtils.putLong("gift_userId", user.getLong("user_id"));
		Activity screen = Robolectric.buildActivity(GiftActivity.class).setup().get();
		Session.awaitMain();
		// The first item name on the screen is expected to be the giver's name.
		assertEquals("小红", ((TextView) screen.findViewById(R.id.package_item_name_tx)).getText().toString());
	}
}
