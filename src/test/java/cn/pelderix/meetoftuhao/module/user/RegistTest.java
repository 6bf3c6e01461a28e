/*
 * Drives registration on RegistActivity under the Backend rule: nickname, sex and birthday, the
 * latest birthday the picker allows, and the refusal without a nickname. The picker's dates follow
 * the backend's /system/nowtime answer, which one test replaces through server.route. Results are
 * read from the store's users map, the cached login user, toasts and the next started activity.
 */
package cn.pelderix.meetoftuhao.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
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
import cn.pelderix.meetoftuhao.module.user.activity.RegistActivity;
import cn.pelderix.meetoftuhao.module.user.activity.RegistEditor1Activity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

/** Registering: nickname, sex and a birthday from the picker, then the avatar step. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void registerCreatesTheUserAndOpensTheAvatarStep() throws Exception {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		Session.awaitMain();
		((EditText) regist.findViewById(R.id.regist_editor_name_edt)).setText("阿杰");
		regist.findViewById(R.id.regist_man_btn).performClick();
		// Opens the birthday picker; confirming without moving a wheel keeps its starting date.
		regist.findViewById(R.id.regist_editor_age_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.personaldetail_birthdaydialog_true_btn).performClick();
		// The date the picker wrote is read back, so the test does not depend on today's date.
		String birthday = ((TextView) regist.findViewById(R.id.regist_editor_age_tx)).getText().toString();
		regist.findViewById(R.id.regist_editor_regist_btn).performClick();
		Session.awaitMain();
		// No user exists before registering, so the first stored user is the new one.
		JSONObject user = backend.server.store.users.values().iterator().next();
		assertEquals("阿杰", user.getString("name"));
		assertEquals(1, user.getInt("sex"));
		assertEquals(birthday, user.getString("birthday"));
		// Registering also logs the new user in.
		assertEquals(user.getLong("user_id"), MyApplication.loginUser.getUserId().longValue());
		assertTrue(MyApplication.loginUser.getAge() > 0); // the age, from the birthday
		assertEquals(RegistEditor1Activity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onNewYearsDayTheLatestYearStepsBackToTheLastDayAllowed() throws Exception {
		// Fixes the server's current date at 2027-01-01 through "time4", so the youngest allowed
		// birthday is 2009-01-01.
		backend.server.route("/system/nowtime", request -> new JSONObject().put("time4", "2027-01-01"));
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		Session.awaitMain();
		regist.findViewById(R.id.regist_editor_age_ll).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Runs pending main-looper work so the dialog is laid out and the wheel has a size for the
		// touch coordinates.
		shadowOf(Looper.getMainLooper()).idle();
		// a finger drags the year wheel up to its last year, 2009, which holds no day before 2027-01-01 less 18 years
		WheelView years = dialog.findViewById(R.id.yearwheel);
		// The drag counts a fifth of the wheel's height as one item, so moving the finger up by
		// (81 − current) items brings item 81, 2009, to the centre.
		float x = years.getWidth() / 2f, y = years.getHeight() / 2f, to = y - (81 - years.getCurrentItem()) * years.getHeight() / 5f;
		// Down, move and up at 0, 10 and 20 ms form one drag gesture.
		years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		years.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, to, 0));
		years.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, to, 0));
		dialog.findViewById(R.id.personaldetail_birthdaydialog_true_btn).performClick();
		// With 2009 refused, the chosen date falls back a year, to 2008-01-01.
		assertEquals("2008-01-01", ((TextView) regist.findViewById(R.id.regist_editor_age_tx)).getText().toString());
	}

	@Test
	public void registerWithoutNicknameSendsNothing() throws Exception {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// A sex is chosen but the nickname is left empty.
		regist.findViewById(R.id.regist_man_btn).performClick();
		regist.findViewById(R.id.regist_editor_regist_btn).performClick();
		Session.awaitMain();
		assertEquals("请输入昵称！", ShadowToast.getTextOfLatestToast());
		// No user is created in the store.
		assertTrue(backend.server.store.users.isEmpty());
	}
}
