/*
 * Tests PersonalDetailsEditorActivity: a field's row is clicked, text is typed into its edit box,
 * and the finish button saves. A save is checked in the store's user object, in
 * MyApplication.loginUser and by the activity finishing. A head image arrives through
 * onActivityResult as a bitmap. A blank nickname leaves the store unchanged and the editor open.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import cn.pelderix.meetoftuhao.utils.MyApplication;

/** Editing one's profile: the changes and a new head image go to the backend and into the logged-in user; a missing nickname is refused. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsEditorTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void savesTheNewSignature() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		PersonalDetailsEditorActivity editor = Robolectric.buildActivity(PersonalDetailsEditorActivity.class).setup().get();
		// The finish button must be on screen as soon as the editor opens.
		assertTrue(editor.findViewById(R.id.personaldetail_editor_finish_ll).getGlobalVisibleRect(new android.graphics.Rect()));
		// The signature row is clicked before typing into its EditText; saving must change the
		// signature and keep the name given at login.
		editor.findViewById(R.id.personaldetail_editor_signature_rl).performClick();
		((EditText) editor.findViewById(R.id.personaldetail_editor_signature_edt)).setText("爱旅行");
		editor.findViewById(R.id.personaldetail_editor_finish_ll).performClick();
		Session.awaitMain();
		assertEquals("爱旅行", me.getString("signature"));
		assertEquals("小明", me.getString("name"));
		assertEquals("爱旅行", MyApplication.loginUser.getSignature());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void fillingJobAndHobbyClearsTheMineDot() throws Exception {
		Session.login(backend.server, "小明", 1);
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		// The hub shows this dot before the profile is edited; after job and hobby are saved,
		// MineActivity is built again and the dot must be GONE.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.main_bottom_mini_news_tx).getVisibility());
		PersonalDetailsEditorActivity editor = Robolectric.buildActivity(PersonalDetailsEditorActivity.class).setup().get();
		editor.findViewById(R.id.personaldetail_editor_occupation_rl).performClick();
		((EditText) editor.findViewById(R.id.personaldetail_editor_occupation_edt)).setText("设计师");
		editor.findViewById(R.id.personaldetail_editor_interest_rl).performClick();
		((EditText) editor.findViewById(R.id.personaldetail_editor_interest_edt)).setText("爬山");
		editor.findViewById(R.id.personaldetail_editor_finish_ll).performClick();
		Session.awaitMain();
		mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertEquals(View.GONE, mine.findViewById(R.id.main_bottom_mini_news_tx).getVisibility());
	}

	@Test
	public void uploadsTheCroppedHeadImage() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		PersonalDetailsEditorActivity editor = Robolectric.buildActivity(PersonalDetailsEditorActivity.class).setup().get();
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// The result is fed straight into onActivityResult with request code 2, RESULT_OK and an 8
		// by 8 bitmap under data. The upload must give my user a head_url under the store's
		// /files/ path, and loginUser must carry the same URL.
		editor.onActivityResult(2, Activity.RESULT_OK, cropped);
		Session.awaitMain();
		assertTrue(me.getString("head_url").startsWith(backend.server.store.baseUrl + "/files/"));
		assertEquals(me.getString("head_url"), MyApplication.loginUser.getHeadUrl());
	}

	@Test
	public void anEmptyNicknameIsRefused() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		PersonalDetailsEditorActivity editor = Robolectric.buildActivity(PersonalDetailsEditorActivity.class).setup().get();
		((TextView) editor.findViewById(R.id.personaldetail_editor_nickname_text)).setText("");
		// The nickname is blanked and a signature typed, so finishing has a change to save. It is
		// refused with the nickname toast, the stored signature stays the empty string and the
		// editor stays open.
		editor.findViewById(R.id.personaldetail_editor_signature_rl).performClick();
		((EditText) editor.findViewById(R.id.personaldetail_editor_signature_edt)).setText("爱旅行");
		editor.findViewById(R.id.personaldetail_editor_finish_ll).performClick();
		Session.awaitMain();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertEquals("", me.getString("signature"));
		assertFalse(editor.isFinishing());
	}
}
