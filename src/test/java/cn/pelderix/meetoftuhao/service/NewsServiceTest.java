/*
 * Starts NewsService under Robolectric against the Backend rule's server and checks what lands in
 * MyApplication: badge counts in configHolder, balances in loginUser, and the first-start flag in
 * PrefUtils. Each test first logs in or seeds the server's store. It then starts the service with
 * one intent, and the action string chooses the job. Session.awaitMain waits for the service's
 * answers to be handled before the asserts run.
 */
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
import cn.pelderix.meetoftuhao.module.user.activity.MyFollowsActivity;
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
		// One notice is addressed to the logged-in user, so the expected date-notice badge is 1.
		// Nothing is seeded for sign-in, so signed-today stays false.
		backend.server.store.table("date_notices").add(new JSONObject().put("to_user_id", user.getLong("user_id"))
				.put("notice_id", 1).put("timestamp", 1000L));
		Robolectric.buildService(NewsService.class, new Intent("cn.pelderix.meetoftuhao.service.NewsService")).create().startCommand(0, 1);
		Session.awaitMain();
		assertEquals(1, MyApplication.configHolder.getDateNoticeNum());
		assertFalse(MyApplication.configHolder.isSignedToday());
	}

	/** Polls the badges as the service does every five minutes. */
	private static void poll() throws Exception {
		Robolectric.buildService(NewsService.class, new Intent("cn.pelderix.meetoftuhao.service.NewsService")).create().startCommand(0, 1);
		Session.awaitMain();
	}

	@Test
	public void badgesCountWhatOthersDidUntilTheListShowingItIsOpened() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		long other = backend.server.store.newUser("小美", 0, "1995-05-05", "").getLong("user_id");
		// One follow and one visit from the other user, plus the reply below, each add one, so
		// each of the three badges should read 1.
		for (String table : new String[] { "follows", "visits" }) {
			backend.server.store.table(table).add(new JSONObject().put("from", other).put("to", me.getLong("user_id"))
					.put("time", "2026-12-16 10:00:00"));
		}
		backend.server.store.table("replies").add(new JSONObject().put("reply_id", 9).put("user_id", other)
				.put("sponsor_id", me.getLong("user_id")));
		poll();
		assertEquals(1, MyApplication.configHolder.getNewFansNum());
		assertEquals(1, MyApplication.configHolder.getNewVisitedNum());
		assertEquals(1, MyApplication.configHolder.getNewReplyNum());
		// Opening the follows list clears only its own badge. The next poll gives 0 fans while
		// visits, whose list was not opened, stay at 1.
		Robolectric.buildActivity(MyFollowsActivity.class).setup();
		Session.awaitMain();
		poll();
		assertEquals(0, MyApplication.configHolder.getNewFansNum());
		assertEquals(1, MyApplication.configHolder.getNewVisitedNum());
	}

	@Test
	public void configRefreshesTheBalances() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		// The balances are raised on the login record after login. The asserts then show that the
		// MyDataConfig start brings 30 and 12 into loginUser.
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
		// The default true means a missing key would read as "first start". False here shows the
		// service wrote the flag after recording one activation.
		assertFalse(PrefUtils.getBoolean("isFirstStartUp", true));
	}
}
