/*
 * Checks app start under Robolectric. The package's launch intent must resolve to LoadingActivity.
 * With external storage mounted, LoadingActivity's bottom bar must show the login and register
 * images, and a tap on register must start RegistActivity.
 */
package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.user.activity.RegistActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherResolvesToLoadingActivity() {
		// The intent comes from the launcher entry for this package name; if it were null, the
		// getComponent call below would fail the test.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("cn.pelderix.meetoftuhao");
		assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
	}

	@Test
	public void newUserChoosesRegisterOrLoginAndRegisterOpensRegistActivity() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		// Set before setup() so the activity's creation already sees mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_bottom_ll).getVisibility());
		assertTrue(activity.findViewById(R.id.loading_bottom_login_img).isShown());
		View register = activity.findViewById(R.id.loading_bottom_regist_img);
		assertTrue(register.isShown());

		register.performClick();
		// getNextStartedActivity pops the oldest intent this activity started, so any start made
		// during setup would be returned here instead of the register one.
		assertEquals(RegistActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
