/*
 * Checks that the nickname-and-sex screen stores the typed nickname and the tapped sex on the
 * backend user and on the cached login user.
 */
package cn.pelderix.meetoftuhao.module.user;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.module.user.activity.InitNameSexActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

/** Setting the nickname and sex: the typed name and the tapped sex are stored with the user. */
@RunWith(RobolectricTestRunner.class)
public class InitNameSexTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void storesTheNicknameAndSex() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		// The screen edits the user set as edit user, so the test points it at the logged-in user
		// and its token before building the activity.
		MyApplication.setEditUserId(me.getLong("user_id"));
		MyApplication.setEditUserToken(MyApplication.getLoginToken());
		InitNameSexActivity screen = Robolectric.buildActivity(InitNameSexActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.user_nickname)).setText("小芳");
		// The woman option is expected to store sex 0.
		screen.findViewById(R.id.user_sex_womanTx).performClick();
		// The title bar's right text submits the form.
		screen.findViewById(R.id.top_default_rightTx).performClick();
		Session.awaitMain();
		assertEquals("小芳", me.getString("name"));
		assertEquals(0, me.getInt("sex"));
		// The cached login user takes the new nickname as well.
		assertEquals("小芳", MyApplication.loginUser.getNickname());
	}
}
