/*
 * Drives the settings and feedback screens for a logged-in user. The version row is clicked and
 * its status text checked. Typed feedback, once submitted, must land in the store's feedback table
 * with the user's id. An empty submission only raises a toast and stores nothing.
 */
package cn.pelderix.meetoftuhao.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Settings: the version check, and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void versionCheckSaysUpToDate() throws Exception {
		Session.login(backend.server, "小明", 1);
		SettingMainActivity setting = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		// A positive height shows the row was laid out with a size, so the click lands on a row
		// the user could see.
		assertTrue(setting.findViewById(R.id.setting_main_version_rl).getHeight() > 0);
		setting.findViewById(R.id.setting_main_version_rl).performClick();
		Session.awaitMain();
		// The expected text is the app's up-to-date message.
		assertEquals("已是最新版本", ((TextView) setting.findViewById(R.id.setting_mian_versionp_tx)).getText().toString());
	}

	@Test
	public void feedbackIsStored() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.setting_feedback_suggestion_et)).setText("希望多些约会主题");
		// The submit area must be laid out with a size before it is clicked.
		assertTrue(feedback.findViewById(R.id.setting_feedback_submit_ly).getHeight() > 0);
		feedback.findViewById(R.id.setting_feedback_submit_ly).performClick();
		Session.awaitMain();
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		// The first row of the feedback table holds the submitted text and the submitter's user
		// id.
		JSONObject stored = backend.server.store.table("feedback").get(0);
		assertEquals("希望多些约会主题", stored.getString("content"));
		assertEquals(user.getLong("user_id"), stored.getLong("user_id"));
	}

	@Test
	public void emptyFeedbackIsNotSent() throws Exception {
		Session.login(backend.server, "小明", 1);
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// Nothing is typed, so the field is still empty when submit is clicked.
		feedback.findViewById(R.id.setting_feedback_submit_ly).performClick();
		Session.awaitMain();
		assertEquals("反馈意见不可为空", ShadowToast.getTextOfLatestToast());
		// The empty submission is refused before anything reaches the store.
		assertTrue(backend.server.store.table("feedback").isEmpty());
	}
}
