package cn.pelderix.meetoftuhao.module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import frame.util.PrefUtils;

/** The discover tab checks the version on opening. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void openingChecksTheVersion() throws Exception {
		Session.login(backend.server, "小明", 1);
		Robolectric.buildActivity(HomeActivity.class).setup();
		Session.awaitMain();
		assertEquals("已是最新版本", PrefUtils.getString("versionInfo"));
		// the backend offers a newer one: the update dialog shows
		System.setProperty("backend.version", "2");
		try {
			Robolectric.buildActivity(HomeActivity.class).setup();
			Session.awaitMain();
		} finally {
			System.clearProperty("backend.version");
		}
		assertEquals("有最新版本", PrefUtils.getString("versionInfo"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
