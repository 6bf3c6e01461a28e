/*
 * Drives the follows and fans screen, the contacts screen and the visitor records screen under
 * Robolectric against the Backend rule's store. Each test first seeds rows into a store table,
 * mostly through relate. It then logs in, builds the activity and waits with Session.awaitMain.
 * Finally it reads the shown lists, through list or a ListView adapter, and asserts on both the
 * rows and the store tables after clicks.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import frame.base.BaseListAdapter;
import frame.ui.BaseListFragment;
import server.Store;

/** My follows and fans lists, their follow buttons, my contacts (the mutual follows), and the visitor lists. */
@RunWith(RobolectricTestRunner.class)
public class FollowsAndVisitsTest {

	/**
	 * JUnit makes a new instance of this class, and so of this rule field, for each test method;
	 * the tests reach the server and its store only through it.
	 */
	@Rule
	public Backend backend = new Backend();

	/**
	 * Adds one relation row to the named table, keyed by both users' user_id values; the tests
	 * read follows rows as follower to followed and visits rows as visitor to visited. The time is
	 * fixed so the visit test can compare the exact text a row shows.
	 */
	private static void relate(Store store, String table, JSONObject from, JSONObject to) throws Exception {
		store.table(table).add(new JSONObject().put("from", from.getLong("user_id")).put("to", to.getLong("user_id")).put("time", "2026-12-01 10:00:00"));
	}

	/**
	 * Returns the adapter of the fragment at position index in the activity's fragment manager,
	 * with an unchecked cast. The tests rely on the first list page being at 0 and the second at
	 * 1; another fragment order or type would give the wrong list or a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	private static BaseListAdapter<UserInfo2> list(android.support.v4.app.FragmentActivity screen, int index) {
		return ((BaseListFragment<UserInfo2>) screen.getSupportFragmentManager().getFragments().get(index)).getAdapter();
	}

	@Test
	public void followsListCancelsAFollowAndFansListFollowsBack() throws Exception {
		Store store = backend.server.store;
		JSONObject idol = store.newUser("小红", 0, "1995-02-02", "");
		JSONObject fan = store.newUser("小丽", 0, "1996-03-03", "");
		JSONObject me = Session.login(backend.server, "小明", 1);
		relate(store, "follows", me, idol);
		relate(store, "follows", fan, me);
		MyFollowsActivity screen = Robolectric.buildActivity(MyFollowsActivity.class).setup().get();
		// Session.awaitMain is called before the adapters are read, so the lists hold what the
		// screen loaded.
		Session.awaitMain();
		BaseListAdapter<UserInfo2> follows = list(screen, 0);
		BaseListAdapter<UserInfo2> fans = list(screen, 1);
		assertEquals("小红", follows.getDataSet().getItems().get(0).getNickname());
		assertEquals("小丽", fans.getDataSet().getItems().get(0).getNickname());

		View fanRow = fans.getView(0, null, new FrameLayout(screen));
		assertEquals(View.VISIBLE, fanRow.findViewById(R.id.follow_item_follow_btn).getVisibility());
		fanRow.findViewById(R.id.follow_item_follow_btn).performClick();
		Session.awaitMain();
		// Following back adds a third follows row (me to fan) beside the two seeded ones, and the
		// redrawn row then shows the friend button, since we now follow each other.
		assertEquals(3, store.table("follows").size());
		assertEquals(View.VISIBLE, fans.getView(0, null, new FrameLayout(screen)).findViewById(R.id.follow_item_friend_btn).getVisibility());

		// Cancelling my only follow empties the follows list and removes my row for idol from the
		// store: 3 rows less 1 leaves 2, and idol's fans_no reads 0.
		follows.getView(0, null, new FrameLayout(screen)).findViewById(R.id.follow_item_cancle_btn).performClick();
		Session.awaitMain();
		assertEquals(0, follows.getDataSet().getItems().size());
		assertEquals(2, store.table("follows").size());
		assertEquals(0, idol.getInt("fans_no"));
	}

	@Test
	public void contactsListTheMutualFollowsAndDeleteAFriend() throws Exception {
		Store store = backend.server.store;
		JSONObject friend = store.newUser("小红", 0, "1995-02-02", "");
		JSONObject idol = store.newUser("小丽", 0, "1996-03-03", "");
		JSONObject me = Session.login(backend.server, "小明", 1);
		relate(store, "follows", me, friend);
		relate(store, "follows", friend, me);
		relate(store, "follows", me, idol);
		ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		Session.awaitMain();
		ListView list = (ListView) screen.findViewById(R.id.user_contacts_listview);
		assertEquals(1, list.getAdapter().getCount());
		// Tapping the row's delete area opens an AlertDialog with a list; after the main looper
		// settles, item 0 of the latest dialog is clicked to carry the delete out.
		list.getAdapter().getView(0, null, list).findViewById(R.id.contacts_item_delete_ly).performClick();
		Session.awaitMain();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		Session.awaitMain();
		// Deleting the friend drops only my follow of friend: the list empties, friend's fans_no
		// falls to 0, and the follows table keeps 2 of its 3 rows (friend to me, me to idol).
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, friend.getInt("fans_no"));
		assertEquals(2, store.table("follows").size());
	}

	@Test
	public void visitorListsShowWhoVisitedMeAndWhomIVisited() throws Exception {
		Store store = backend.server.store;
		JSONObject visitor = store.newUser("小红", 0, "1995-02-02", "");
		JSONObject visited = store.newUser("小丽", 0, "1996-03-03", "");
		JSONObject me = Session.login(backend.server, "小明", 1);
		relate(store, "visits", visitor, me);
		relate(store, "visits", me, visited);
		AccessRecordsActivity screen = Robolectric.buildActivity(AccessRecordsActivity.class).setup().get();
		Session.awaitMain();
		assertEquals("小红", list(screen, 0).getDataSet().getItems().get(0).getNickname());
		assertEquals("小丽", list(screen, 1).getDataSet().getItems().get(0).getNickname());
		// Page 0 must hold only the incoming visit; the outgoing one must not appear there too.
		assertTrue(list(screen, 0).getDataSet().getItems().size() == 1);
		// The my-visits tab is opened before the row is drawn; the row's time text is the stored
		// time followed by a fixed suffix, which relate's fixed time makes comparable as an exact
		// string.
		screen.findViewById(R.id.record_myvisit_ly).performClick();
		assertEquals("2026-12-01 10:00:00 我访问过", ((TextView) list(screen, 1).getView(0, null, new FrameLayout(screen))
				.findViewById(R.id.record_item_time_tx)).getText().toString());
	}
}
