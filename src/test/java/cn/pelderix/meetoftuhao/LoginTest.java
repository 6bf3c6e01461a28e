/*
 * Checks that logging in against the backend replacement sets MyApplication.loginUser to the user
 * the server returned, comparing user ids.
 */
package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.utils.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void loginScreenLogsTheUserIn() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		// getUserId is a boxed Long; longValue unboxes it so both arguments are long values and
		// compare by value.
		assertEquals(user.getLong("user_id"), MyApplication.loginUser.getUserId().longValue());
	}
}
