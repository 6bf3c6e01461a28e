package cn.pelderix.meetoftuhao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import frame.base.RetryThread;
import server.BackendServer;

/** For tests: a user the backend knows, logged in through the app's login screen as a user would. */
public class Session {

	/** Creates the user (phone and password) on the backend, then logs in on LoginActivity; answers the backend's record. */
	public static JSONObject login(BackendServer server, String name, int sex) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		JSONObject user = server.store.newUser(name, sex, "1994-01-01", "");
		String phone = "138" + user.getLong("user_id");
		user.put("phone", phone);
		user.put("password", "secret");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_loginName_et)).setText(phone);
		((EditText) login.findViewById(R.id.login_password_et)).setText("secret");
		login.findViewById(R.id.login_login_btn).performClick();
		awaitMain();
		return user;
	}

	/** Lets the requests in flight (frame.net runs each as a RetryThread) answer and their callbacks run on the main looper. */
	public static void awaitMain() throws InterruptedException {
		for (boolean busy = true; busy;) {
			busy = inFlight();
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			// a request that ended has posted its answer first
			busy |= inFlight() || !shadowOf(Looper.getMainLooper()).isIdle();
		}
	}

	private static boolean inFlight() {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread instanceof RetryThread);
	}
}
