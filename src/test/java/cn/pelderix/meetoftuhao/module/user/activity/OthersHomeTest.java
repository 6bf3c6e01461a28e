/*
 * Exercises OthersHomeActivity, another user's home page, against the Backend store. setUp creates
 * the other user, logs me in and writes the other user's id under the othersHome_userId preference
 * before any page is built; open builds the page and waits. Tests seed follows, dynamics, dates,
 * gifts or contacts rows, then check the counts and labels shown. Other tests click follow, the
 * menu or the chat button and check the store tables and toasts.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.module.user.fragment.FansListFragment;
import frame.util.PrefUtils;

/** Another user's home page: it loads the profile, follows and unfollows, blocks and reports. */
@RunWith(RobolectricTestRunner.class)
public class OthersHomeTest {

	@Rule
	public Backend backend = new Backend();

	/**
	 * Both users are made afresh in setUp for each test; other is created before the login, so me
	 * is the logged-in user.
	 */
	private JSONObject other;
	private JSONObject me;

	@Before
	public void setUp() throws Exception {
		other = backend.server.store.newUser("小红", 0, "1995-02-02", "");
		me = Session.login(backend.server, "小明", 1);
		PrefUtils.putLong("othersHome_userId", other.getLong("user_id"));
	}

	/**
	 * Builds and sets up the page, then calls Session.awaitMain so the caller reads views only
	 * after that wait.
	 */
	private OthersHomeActivity open() throws Exception {
		OthersHomeActivity home = Robolectric.buildActivity(OthersHomeActivity.class).setup().get();
		Session.awaitMain();
		return home;
	}

	@Test
	public void theirHomeAndMineShowTheAge() throws Exception {
		OthersHomeActivity home = open();
		// Their home fills the womanage field and my own home fills the manage field, each with
		// that user's age from the store.
		assertEquals(String.valueOf(other.getInt("age")), ((TextView) home.findViewById(R.id.user_home_fragment1_womanage_tx)).getText().toString());
		MeHomeActivity mine = Robolectric.buildActivity(MeHomeActivity.class).setup().get();
		Session.awaitMain();
		assertEquals(String.valueOf(me.getInt("age")), ((TextView) mine.findViewById(R.id.user_home_fragment1_manage_tx)).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // views measure their words, as on a phone
	public void opensAtItsTop() throws Exception {
		OthersHomeActivity home = open();
		assertEquals(0, ((ScrollView) home.findViewById(R.id.gridview).getParent().getParent()).getScrollY());
	}

	@Test
	public void followThenUnfollow() throws Exception {
		OthersHomeActivity home = open();
		TextView follow = (TextView) home.findViewById(R.id.user_otherhome_addidol_tx);
		assertEquals("关注", follow.getText().toString());
		// Each click flips the label and changes the follows table: after following there is one
		// row and other's fans_no is 1, after unfollowing there are none.
		home.findViewById(R.id.user_otherhome_addidol_ly).performClick();
		Session.awaitMain();
		assertEquals("取消关注", follow.getText().toString());
		assertEquals(1, backend.server.store.table("follows").size());
		assertEquals(1, other.getInt("fans_no"));
		home.findViewById(R.id.user_otherhome_addidol_ly).performClick();
		Session.awaitMain();
		assertEquals("关注", follow.getText().toString());
		assertEquals(0, backend.server.store.table("follows").size());
	}

	@Test
	public void showsTheirCountsAndTheFansOpenTheirFansList() throws Exception {
		JSONObject fan = backend.server.store.newUser("小丽", 0, "1996-03-03", "");
		// fan follows other and other follows me, so other has one follow and one fan, and the
		// page shows 1 for each.
		backend.server.store.table("follows").add(new JSONObject().put("from", fan.getLong("user_id")).put("to", other.getLong("user_id")).put("time", "2026-12-01 10:00:00"));
		backend.server.store.table("follows").add(new JSONObject().put("from", other.getLong("user_id")).put("to", me.getLong("user_id")).put("time", "2026-12-01 10:00:00"));
		OthersHomeActivity home = open();
		assertEquals("1", ((TextView) home.findViewById(R.id.user_othershome_follows_no_tx)).getText().toString());
		assertEquals("1", ((TextView) home.findViewById(R.id.user_othershome_fans_no_tx)).getText().toString());
		home.findViewById(R.id.user_othershome_fans_ly).performClick();
		// The fans count opens OtherFollowsActivity; its fragments are searched by type for the
		// FansListFragment rather than taken by position, and that list's first row must be fan.
		OtherFollowsActivity fans = Robolectric.buildActivity(OtherFollowsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		Session.awaitMain();
		String first = null;
		for (Object page : fans.getSupportFragmentManager().getFragments()) {
			if (page instanceof FansListFragment) {
				first = ((FansListFragment) page).getAdapter().getDataSet().getItems().get(0).getNickname();
			}
		}
		// first stays null when no FansListFragment is found, which fails this assertion.
		assertEquals("小丽", first);
	}

	@Test
	public void showsTheLatestDynamicTheLiveDatesAndTheGiftsReceived() throws Exception {
		long id = other.getLong("user_id");
		// One row each of the other user's dynamics, dates (with is_delete 0 and a future
		// datetime) and received gifts; the page must show the date count and theme, the gift
		// count and the dynamic's content.
		backend.server.store.table("dynamics").add(new JSONObject().put("dynamic_id", 5).put("user_id", id).put("content", "今天去爬山")
				.put("create_time", "2026-12-16 10:00:00").put("img", ""));
		backend.server.store.table("dates").add(new JSONObject().put("date_id", 6).put("sponsor_id", id).put("theme", "看电影")
				.put("datetime", "2030-01-01 19:00:00").put("date_status", 0).put("is_delete", 0));
		backend.server.store.table("user_goods").add(new JSONObject().put("id", 7).put("user_id", id).put("goods_id", 108)
				.put("name", "玫瑰花").put("img_url", "").put("category", 11).put("is_equip", 0)
				.put("fromwho", new JSONObject().put("user_id", me.getLong("user_id"))));
		OthersHomeActivity home = open();
		assertEquals("1", ((TextView) home.findViewById(R.id.user_othershome_dateno_tx)).getText().toString());
		assertEquals("看电影", ((TextView) home.findViewById(R.id.user_othershome_theme_tx)).getText().toString());
		assertEquals("1", ((TextView) home.findViewById(R.id.user_othershome_giftno_tx)).getText().toString());
		assertEquals("今天去爬山", ((TextView) home.findViewById(R.id.user_othershome_situationcontent_tx)).getText().toString());
	}

	@Test
	public void viewingRecordsAVisit() throws Exception {
		// Opening the page is the only action, and it must write a visits row from me to the other
		// user; get(0) fails if no row was added.
		open();
		JSONObject visit = backend.server.store.table("visits").get(0);
		assertEquals(me.getLong("user_id"), visit.getLong("from"));
		assertEquals(other.getLong("user_id"), visit.getLong("to"));
	}

	@Test
	public void blockAndReportFromTheMenu() throws Exception {
		OthersHomeActivity home = open();
		// The top bar opens a PopupWindow, taken as the application's latest one; blocking adds
		// one blacks row and shows a success toast, then the menu is opened again to report, which
		// adds one impeaches row.
		home.findViewById(R.id.user_othershome_top_ly).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.user_othershome_pop_block_ll).performClick();
		Session.awaitMain();
		assertEquals("拉黑成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.server.store.table("blacks").size());
		home.findViewById(R.id.user_othershome_top_ly).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.user_othershome_pop_report_ll).performClick();
		Session.awaitMain();
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.server.store.table("impeaches").size());
	}

	@Test
	public void chatButtonSaysHello() throws Exception {
		OthersHomeActivity home = open();
		// With no contacts rows between us, the chat button sends a greeting: a hellos row
		// addressed to the other user.
		home.findViewById(R.id.yh_user_othershome_chat_ly).performClick();
		Session.awaitMain();
		JSONObject hello = backend.server.store.table("hellos").get(0);
		assertEquals(other.getLong("user_id"), hello.getLong("to"));
	}

	@Test
	public void onceBothHaveContactedTheChatButtonChatsWithoutGreeting() throws Exception {
		// A contacts row in each direction means both sides have contacted; the chat label then
		// shows the private-chat text and a click adds no hellos row.
		backend.server.store.table("contacts").add(new JSONObject().put("from", me.getLong("user_id")).put("to", other.getLong("user_id")));
		backend.server.store.table("contacts").add(new JSONObject().put("from", other.getLong("user_id")).put("to", me.getLong("user_id")));
		OthersHomeActivity home = open();
		assertEquals("私聊", ((TextView) home.findViewById(R.id.yh_user_othershome_chat_tx)).getText().toString());
		home.findViewById(R.id.yh_user_othershome_chat_ly).performClick();
		Session.awaitMain();
		assertTrue(backend.server.store.table("hellos").isEmpty());
	}

	@Test
	public void myGreetingAndTheirReplyOfferTheChat() throws Exception {
		open().findViewById(R.id.yh_user_othershome_chat_ly).performClick();
		Session.awaitMain();
		// their reply to the greeting posts their contact
		backend.server.store.table("contacts").add(new JSONObject().put("from", other.getLong("user_id")).put("to", me.getLong("user_id")));
		// A second page is opened because the first was loaded before the other user's contacts
		// row was added.
		assertEquals("私聊", ((TextView) open().findViewById(R.id.yh_user_othershome_chat_tx)).getText().toString());
	}

	@Test
	public void followErrorShowsItsMessageAndChangesNothing() throws Exception {
		OthersHomeActivity home = open();
		// Removing the other user from store.users after the page loaded makes the follow fail;
		// the backend's message is shown as a toast, the label stays on follow and no follows row
		// is written.
		backend.server.store.users.remove(other.getLong("user_id"));
		home.findViewById(R.id.user_otherhome_addidol_ly).performClick();
		Session.awaitMain();
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("关注", ((TextView) home.findViewById(R.id.user_otherhome_addidol_tx)).getText().toString());
		assertTrue(backend.server.store.table("follows").isEmpty());
	}
}
