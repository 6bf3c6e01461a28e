/*
 * Tests the blacklist screen: open seeds a blocked user and a "blacks" row from the logged-in
 * user, builds BlackListActivity and returns its list. A long press on a row opens an AlertDialog
 * whose first item unblocks; tests click it, wait with Session.awaitMain and check the store, the
 * adapter count and the toast.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.R;
import server.BackendServer;

/** The blacklist: it lists whom I blocked, a long press and the dialog's item unblock; an error answer shows its msg. */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {

	@Rule
	public Backend backend = new Backend();

	private ListView open(BackendServer server) throws Exception {
		JSONObject other = server.store.newUser("小红", 0, "1995-02-02", "");
		JSONObject me = Session.login(server, "小明", 1);
		// The block row links me as "from" to the other user as "to", with a time the list shows
		// unchanged.
		server.store.table("blacks").add(new JSONObject().put("from", me.getLong("user_id")).put("to", other.getLong("user_id")).put("time", "2026-12-01 10:00:00"));
		BlackListActivity screen = Robolectric.buildActivity(BlackListActivity.class).setup().get();
		Session.awaitMain();
		return (ListView) screen.findViewById(R.id.user_blacklist_listview);
	}

	@Test
	public void listsAndUnblocks() throws Exception {
		ListView list = open(backend.server);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("2026-12-01 10:00:00", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.blacklist_item_time_tx)).getText().toString());
		// A long press on the inflated row opens the action dialog.
		list.getAdapter().getView(0, null, list).performLongClick();
		Session.awaitMain();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Position 0 picks the dialog's first item, the unblock.
		dialog.getListView().performItemClick(null, 0, 0);
		Session.awaitMain();
		assertTrue(backend.server.store.table("blacks").isEmpty());
		// The row leaves both the store and the list.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void unblockErrorShowsItsMessageAndKeepsTheRow() throws Exception {
		ListView list = open(backend.server);
		// Removing the blocked user from the store's users makes the unblock fail with an error
		// answer.
		backend.server.store.users.remove(backend.server.store.table("blacks").get(0).getLong("to"));
		list.getAdapter().getView(0, null, list).performLongClick();
		Session.awaitMain();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		Session.awaitMain();
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		// The failed unblock keeps the row in the list.
		assertEquals(1, list.getAdapter().getCount());
	}
}
