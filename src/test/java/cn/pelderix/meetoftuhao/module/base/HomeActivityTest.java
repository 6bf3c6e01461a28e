package cn.pelderix.meetoftuhao.module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.view.UpdateAppDialog;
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
	}

	@Test
	public void aForcedUpdateShowsTheBackendsTextAndOpensItsUrl() throws Exception {
		String url = "http://api.dating.example:9800/files/app-99.apk";
		System.setProperty("backend.version", "99");
		System.setProperty("backend.version.text", "修复了聊天");
		System.setProperty("backend.version.force", "true");
		System.setProperty("backend.version.url", url);
		try {
			Session.login(backend.server, "小明", 1);
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			Session.awaitMain();
			UpdateAppDialog dialog = (UpdateAppDialog) ShadowDialog.getLatestDialog();
			assertEquals("修复了聊天", dialog.contentText.getText().toString());
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(dialog.isShowing());
			dialog.rightButton.performClick();
			Intent view;
			do {
				view = shadowOf(home).getNextStartedActivity();
			} while (!Intent.ACTION_VIEW.equals(view.getAction()));
			assertEquals(url, view.getDataString());
		} finally {
			for (String key : new String[] { "", ".text", ".force", ".url" }) {
				System.clearProperty("backend.version" + key);
			}
		}
	}
}
