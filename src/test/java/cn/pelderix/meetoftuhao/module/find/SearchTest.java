/*
 * Checks user search by name. With 小红 and 小兰 in the store besides the logged-in 小明, typing 红 and
 * confirming must leave exactly one result, 小红. The results are read from the first fragment in
 * the activity's support fragment manager, cast to a BaseListFragment of UserInfo2.
 */
package cn.pelderix.meetoftuhao.module.find;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.find.activity.SearchActivity;
import frame.ui.BaseListFragment;

/** Searching users: the typed name lists the users whose name holds it. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Rule
	public Backend backend = new Backend();

	@SuppressWarnings("unchecked")
	@Test
	public void listsTheUsersWhoseNameHoldsTheKeyword() throws Exception {
		backend.server.store.newUser("小红", 0, "1995-02-02", "");
		backend.server.store.newUser("小兰", 0, "1995-03-03", "");
		Session.login(backend.server, "小明", 1);
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// The search bar is tapped before the page's text field and confirm button are used.
		screen.findViewById(R.id.find_search_search_ly).performClick();
		((EditText) screen.findViewById(R.id.find_search_searchpage_et)).setText("红");
		screen.findViewById(R.id.find_search_searchpage_confirm_ly).performClick();
		Session.awaitMain();
		// The cast is unchecked, hence the SuppressWarnings; get(0) takes the first fragment added
		// as the result list.
		BaseListFragment<UserInfo2> result = (BaseListFragment<UserInfo2>) screen.getSupportFragmentManager().getFragments().get(0);
		assertEquals(1, result.getAdapter().getDataSet().getItems().size());
		assertEquals("小红", result.getAdapter().getDataSet().getItems().get(0).getNickname());
	}
}
