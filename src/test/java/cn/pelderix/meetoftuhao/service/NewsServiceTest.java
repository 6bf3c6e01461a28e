package cn.pelderix.meetoftuhao.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.util.PrefUtils;

/** The background service: badges from /redpoint, the config from /mydataconfig. */
@RunWith(RobolectricTestRunner.class)
public class NewsServiceTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void badgesCountUnreadNoticesAndTodaysSignIn() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		backend.server.store.table("date_notices").add(new JSONObject().put("to_user_id", user.getLong("user_id"))
				.put("notice_id", 1).put("timestamp", 1000L));
		Robolectric.buildService(NewsService.class, new Intent("cn.pelderix.meetoftuhao.service.NewsService")).create().startCommand(0, 1);
		Session.awaitMain();
		assertEquals(1, MyApplication.configHolder.getDateChatCount());
		assertFalse(MyApplication.configHolder.isSignedToday());
	}

	@Test
	public void configRefreshesTheBalances() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		user.put("coin", 30.0).put("Fcoin", 12.0);
		Robolectric.buildService(NewsService.class, new Intent("cn.pelderix.meetoftuhao.service.NewsService.MyDataConfig")).create().startCommand(0, 1);
		Session.awaitMain();
		assertEquals(30.0, MyApplication.loginUser.getCoin(), 0);
		assertEquals(12.0, MyApplication.loginUser.getFcoin(), 0);
	}

	@Test
	public void firstStartActivatesTheDevice() throws Exception {
		Robolectric.buildService(NewsService.class, new Intent("cn.pelderix.meetoftuhao.service.NewsService.appActivateService")).create().startCommand(0, 1);
		Session.awaitMain();
		assertEquals(1, backend.server.store.table("activations").size());
		assertFalse(PrefUtils.getBoolean("isFirstStartUp", true));
	}
}
