/*
 * Drives the account screens for finding, resetting and changing a password, binding a phone and
 * logging in, against the Backend rule. After a code request the backend records the code on the
 * stored user under "sms_code", and tests type it back from there. Each action is followed by
 * Session.awaitMain before the stored user's fields, toasts or the activity's finishing state are
 * checked. The find and reset steps must run in that order.
 */
package cn.pelderix.meetoftuhao.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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
import cn.pelderix.meetoftuhao.module.setting.ChangePasswordActivity;
import cn.pelderix.meetoftuhao.module.user.activity.FindPassActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ResetPassActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

/** Logging in, finding, resetting and changing the password, and binding a phone (the SMS code is read from the backend's store). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void findPasswordSetsANewOne() throws Exception {
		JSONObject user = Session.login(backend.server, "小红", 2);
		FindPassActivity find = Robolectric.buildActivity(FindPassActivity.class).setup().get();
		((EditText) find.findViewById(R.id.findpass_loginname_et)).setText(user.getString("phone"));
		// After awaitMain the requested code is on the stored user.
		find.findViewById(R.id.findpass_yzm_btn).performClick();
		Session.awaitMain();
		((EditText) find.findViewById(R.id.findpass_code_et)).setText(user.getString("sms_code"));
		find.findViewById(R.id.findpass_next_btn).performClick();
		Session.awaitMain();
		// The reset screen is built with no extras; the new password is expected to land on the
		// user found in the previous step.
		ResetPassActivity reset = Robolectric.buildActivity(ResetPassActivity.class).setup().get();
		((EditText) reset.findViewById(R.id.find_new_pwd)).setText("newpass1");
		((EditText) reset.findViewById(R.id.find_confirm_new_pwd)).setText("newpass1");
		reset.findViewById(R.id.resetpass_submit_btn).performClick();
		Session.awaitMain();
		assertEquals("newpass1", user.getString("password"));
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		JSONObject user = Session.login(backend.server, "小红", 2);
		FindPassActivity find = Robolectric.buildActivity(FindPassActivity.class).setup().get();
		((EditText) find.findViewById(R.id.findpass_loginname_et)).setText(user.getString("phone"));
		find.findViewById(R.id.findpass_yzm_btn).performClick();
		Session.awaitMain();
		((EditText) find.findViewById(R.id.findpass_code_et)).setText("000000");
		find.findViewById(R.id.findpass_next_btn).performClick();
		Session.awaitMain();
		// A wrong code shows a toast and the find screen stays open.
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(find.isFinishing());
	}

	@Test
	public void bindPhoneSetsPhoneAndPassword() throws Exception {
		JSONObject user = Session.login(backend.server, "小刚", 1);
		PhoneBoundActivity bind = Robolectric.buildActivity(PhoneBoundActivity.class).setup().get();
		((EditText) bind.findViewById(R.id.phone_bound_phone_edt)).setText("13900001111");
		// The number is held by no user, so the code is sent and stored on the logged-in user.
		bind.findViewById(R.id.phone_bound_verification_btn).performClick();
		Session.awaitMain();
		((EditText) bind.findViewById(R.id.phone_bound_verification_edt)).setText(user.getString("sms_code"));
		((EditText) bind.findViewById(R.id.phone_bound_password_edt)).setText("bound123");
		bind.findViewById(R.id.phone_bound_complete_btn).performClick();
		Session.awaitMain();
		// Completing stores both the bound phone and the typed password on the user.
		assertEquals("13900001111", user.getString("phone"));
		assertEquals("bound123", user.getString("password"));
	}

	@Test
	public void changePassword() throws Exception {
		JSONObject user = Session.login(backend.server, "小刚", 1);
		// The tests rely on this user's stored password being "secret", which the old-password
		// field must match.
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		((EditText) change.findViewById(R.id.change_pass_old_et)).setText("secret");
		((EditText) change.findViewById(R.id.change_pass_new_et)).setText("better12");
		change.findViewById(R.id.setting_changepassword_change_btn).performClick();
		Session.awaitMain();
		assertEquals("better12", user.getString("password"));
		// A successful change closes the screen.
		assertTrue(change.isFinishing());
	}

	@Test
	public void changePasswordWithAWrongOldOneChangesNothing() throws Exception {
		JSONObject user = Session.login(backend.server, "小刚", 1);
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		((EditText) change.findViewById(R.id.change_pass_old_et)).setText("wrong1");
		((EditText) change.findViewById(R.id.change_pass_new_et)).setText("better12");
		change.findViewById(R.id.setting_changepassword_change_btn).performClick();
		Session.awaitMain();
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong old password leaves the stored one unchanged.
		assertEquals("secret", user.getString("password"));
	}

	@Test
	public void aPhoneAnotherUserHasIsRefused() throws Exception {
		// Another user already holds the number this test tries to bind.
		backend.server.store.newUser("小红", 2, "1994-01-01", "").put("phone", "13900002222");
		JSONObject user = Session.login(backend.server, "小刚", 1);
		PhoneBoundActivity bind = Robolectric.buildActivity(PhoneBoundActivity.class).setup().get();
		((EditText) bind.findViewById(R.id.phone_bound_phone_edt)).setText("13900002222");
		bind.findViewById(R.id.phone_bound_verification_btn).performClick();
		Session.awaitMain();
		assertEquals("该手机号已被绑定", ShadowToast.getTextOfLatestToast());
		// The refused request puts no code on the user trying to bind.
		assertFalse(user.has("sms_code"));
	}

	@Test
	public void loginWithAWrongPasswordShowsTheMessage() throws Exception {
		MyApplication.loginUser = null; // nobody logged in (the field outlives earlier tests in this JVM)
		// The user has a phone and password but is not logged in.
		JSONObject user = backend.server.store.newUser("小红", 2, "1994-01-01", "");
		user.put("phone", "13800000000").put("password", "secret");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_loginName_et)).setText("13800000000");
		((EditText) login.findViewById(R.id.login_password_et)).setText("wrong1");
		login.findViewById(R.id.login_login_btn).performClick();
		Session.awaitMain();
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A failed login leaves the cached login user unset.
		assertNull(MyApplication.loginUser);
	}
}
