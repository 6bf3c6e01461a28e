/*
 * Checks the logged-in user's own screens: MeHomeActivity, the details page and image viewer
 * reached from it, and the MineActivity hub. Each test logs in through Session and seeds store
 * tables or my user object. It then builds the activity with Robolectric and waits with
 * Session.awaitMain before reading views. Two tests switch Robolectric to native graphics, so text
 * is measured and images are decoded for real.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.module.base.activity.ImageDetailActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

/** My home page shows my counts from the backend, keeps me logged in when it replaces the logged-in user, and the fans count opens my fans; my portrait opens drawn in the viewer; the personal hub shows its rows. */
@RunWith(RobolectricTestRunner.class)
public class MeHomeTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void showsMyFansAndKeepsTheLogin() throws Exception {
		JSONObject fan = backend.server.store.newUser("小红", 0, "1995-02-02", "");
		JSONObject me = Session.login(backend.server, "小明", 1);
		String token = MyApplication.getLoginToken();
		// A fan follows me, so the fans count on my home must read 1.
		backend.server.store.table("follows").add(new JSONObject().put("from", fan.getLong("user_id")).put("to", me.getLong("user_id")).put("time", "2026-12-01 10:00:00"));
		MeHomeActivity home = Robolectric.buildActivity(MeHomeActivity.class).setup().get();
		Session.awaitMain();
		assertEquals("1", ((TextView) home.findViewById(R.id.user_mehome_fans_no_tx)).getText().toString());
		// The login token captured before the page loaded must still be the current one after the
		// home page has fetched my profile.
		assertEquals(token, MyApplication.getLoginToken());
		// getGlobalVisibleRect returns true only when some part of the view lies on screen, so the
		// edit label must be visible in the window.
		assertTrue(home.findViewById(R.id.yh_mehome_edit_tx).getGlobalVisibleRect(new Rect()));
		home.findViewById(R.id.user_mehome_fans_ly).performClick();
		// The fans count must open MyFollowsActivity with isFans set; the default false passed to
		// getBooleanExtra makes a missing extra fail the test.
		Intent fans = shadowOf(home).getNextStartedActivity();
		assertEquals(MyFollowsActivity.class.getName(), fans.getComponent().getClassName());
		assertTrue(fans.getBooleanExtra("isFans", false));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // views measure their words, as on a phone
	public void opensAtItsTop() throws Exception {
		Session.login(backend.server, "小明", 1);
		MeHomeActivity home = Robolectric.buildActivity(MeHomeActivity.class).setup().get();
		Session.awaitMain();
		// The ScrollView is reached as the grid's grandparent; a scroll offset of 0 means loading
		// the content left the page at its top.
		assertEquals(0, ((ScrollView) home.findViewById(R.id.gridview).getParent().getParent()).getScrollY());
	}

	@Test
	public void showsTheGiftsReceived() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		// One received gift for me, with its sender under fromwho; the gift count must read 1 and
		// the first gift slot must be visible.
		backend.server.store.table("user_goods").add(new JSONObject().put("id", 9).put("user_id", me.getLong("user_id")).put("name", "玫瑰花")
				.put("img_url", "http://a/rose.png").put("is_equip", 0).put("fromwho", new JSONObject().put("user_id", 1).put("name", "小红")));
		MeHomeActivity home = Robolectric.buildActivity(MeHomeActivity.class).setup().get();
		Session.awaitMain();
		assertEquals("1", ((TextView) home.findViewById(R.id.user_mehome_giftno_tx)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.user_mehome_gift1_img).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded as on a phone
	public void myPortraitOpensDrawnInTheViewer() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		// larger than the viewer asks (half the screen), so the picture is resized on its way
		Bitmap portrait = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
		portrait.eraseColor(Color.RED);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		portrait.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// A 1200 by 1200 red JPEG is saved through the store, and its URL becomes both head_url
		// and head_url_src of my user object.
		String url = backend.server.store.saveFile(jpeg.toByteArray(), "jpg");
		me.put("head_url", url).put("head_url_src", url);
		MeHomeActivity home = Robolectric.buildActivity(MeHomeActivity.class).setup().get();
		Session.awaitMain();
		// The path runs home, details, the avatar dialog's big-head button, then the viewer; each
		// next activity is built from the Intent the previous one started.
		home.findViewById(R.id.yh_user_mehome_detail_ly).performClick();
		PersonalDetailsActivity details = Robolectric.buildActivity(PersonalDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		details.findViewById(R.id.personaldetails_header_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.avatar_dialog_bighead_btn).performClick();
		ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
		ImageView picture = viewer.findViewById(R.id.image_detail_img);
		// Polls up to 200 times, 25 ms apart (about 5 seconds), draining the main looper each time
		// so a result posted from another thread gets delivered. A drawable still null after that
		// makes the next line throw.
		for (int i = 0; i < 200 && picture.getDrawable() == null; i++) {
			Thread.sleep(25); // the image pipeline's own threads
			shadowOf(Looper.getMainLooper()).idle();
		}
		Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		// The red channel of the centre pixel above 200 shows the red picture was decoded; the
		// margin allows for JPEG shifting the colour slightly.
		assertTrue(Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 200);
	}

	@Test
	public void theHubShowsEachShortcutRow() throws Exception {
		Session.login(backend.server, "小明", 1);
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		// Every shortcut row of the hub must have been laid out with a height above 0; a row that
		// is GONE measures 0.
		for (int row : new int[] { R.id.user_mine_personal_rl, R.id.user_mine_moneymanage_rl, R.id.user_mine_gain_fcion_rl, R.id.user_mine_prepaid_rl,
				R.id.user_mine_vip_rl, R.id.user_mine_datemanage_rl, R.id.user_mine_cloakroom_rl, R.id.user_mine_myfriment_rl, R.id.user_mine_records_rl,
				R.id.user_mine_grade_rl, R.id.user_mine_setting_rl }) {
			assertTrue(mine.findViewById(row).getHeight() > 0);
		}
	}
}
