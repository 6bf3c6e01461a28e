package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherResolvesToLoadingActivity() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("cn.pelderix.meetoftuhao");
		assertEquals("cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity", launch.getComponent().getClassName());
	}
}
