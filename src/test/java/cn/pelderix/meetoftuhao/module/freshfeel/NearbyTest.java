package cn.pelderix.meetoftuhao.module.freshfeel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.concurrent.ConcurrentHashMap;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.freshfeel.adapter.NearbyListAdapter;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.utils.ImMessageUtils;
import frame.base.cache.ListCache;
import frame.ui.BaseListFragment;

/** Nearby people: the list shows the other users of the other sex, not me; the sex choice, the two tabs and greeting. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	@Rule
	public Backend backend = new Backend();

	@SuppressWarnings("unchecked")
	private static ListCache<UserInfo2> list(NearbyActivity screen, int index) {
		return ((BaseListFragment<UserInfo2>) screen.getSupportFragmentManager().getFragments().get(index)).getAdapter().getDataSet();
	}

	/** 小红 and 大伟 nearby; the user logged in opens the screen. */
	private NearbyActivity open(String name, int sex) throws Exception {
		backend.server.store.newUser("小红", 0, "1995-02-02", "");
		backend.server.store.newUser("大伟", 1, "1990-01-01", "");
		Session.login(backend.server, name, sex);
		NearbyActivity screen = Robolectric.buildActivity(NearbyActivity.class).setup().get();
		Session.awaitMain();
		return screen;
	}

	@Test
	public void listsThePeopleOfTheOtherSex() throws Exception {
		NearbyActivity screen = open("小明", 1);
		assertEquals(1, list(screen, 0).getItems().size());
		assertEquals("小红", list(screen, 0).getItems().get(0).getNickname());
		// the filter opener shows
		assertTrue(screen.findViewById(cn.pelderix.meetoftuhao.R.id.nearby_select_img_rl).getHeight() > 0);
	}

	/** The first grid row of the tab as the list lays it out (rows are reused). */
	private static View shownRow(NearbyActivity screen, int tab) {
		ListView rows = ((BaseListFragment<?>) screen.getSupportFragmentManager().getFragments().get(tab)).listView;
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 2000);
		return rows.getChildAt(rows.getHeaderViewsCount());
	}

	private static void choose(NearbyActivity screen, int radio) throws Exception {
		screen.findViewById(R.id.nearby_select_img_rl).performClick();
		((RadioButton) screen.findViewById(radio)).setChecked(true);
		screen.findViewById(R.id.nearby_select_ok_rl).performClick();
		Session.awaitMain();
	}

	/** A woman sees men first; 全部 then 女 leaves the women only on the grid, on both tabs; the grid/list toggle switches both. */
	@Test
	public void theSexChoiceFiltersBothTabs() throws Exception {
		NearbyActivity screen = open("小丽", 0);
		assertEquals("大伟", list(screen, 0).getItems().get(0).getNickname());
		for (int tab = 0; tab < 2; tab++) {
			screen.findViewById(tab == 0 ? R.id.nearby_nearby_ll : R.id.nearby_new_ll).performClick();
			assertTrue(((RadioButton) screen.findViewById(R.id.nearby_sex_man)).isChecked());
			choose(screen, R.id.nearby_sex_all);
			assertEquals(2, list(screen, tab).getItems().size());
			assertTrue(shownRow(screen, tab).findViewById(R.id.nearby_gird_age_center_tx).isShown());
			choose(screen, R.id.nearby_sex_woman);
			assertEquals(1, list(screen, tab).getItems().size());
			assertEquals("小红", list(screen, tab).getItems().get(0).getNickname());
			assertFalse(shownRow(screen, tab).findViewById(R.id.nearby_gird_age_center_tx).isShown());
		}
		screen.findViewById(R.id.nearby_change_rl).performClick();
		for (int tab = 0; tab < 2; tab++) {
			ListAdapter shown = ((BaseListFragment<?>) screen.getSupportFragmentManager().getFragments().get(tab)).listView.getAdapter();
			assertTrue(((HeaderViewListAdapter) shown).getWrappedAdapter() instanceof NearbyListAdapter);
		}
	}

	/** Greeting from the newest tab marks that tab's row greeted, not the nearby tab's row at its place, and only once. */
	@Test
	public void aGreetingFromTheNewestTabMarksItsRow() throws Exception {
		NearbyActivity screen = open("小明", 1);
		screen.findViewById(R.id.nearby_new_ll).performClick();
		UserInfo2 her = list(screen, 1).getItems().get(0);
		ConcurrentHashMap<String, Object> relation = new ConcurrentHashMap<String, Object>();
		relation.put("contact_state", "0");
		ImMessageUtils.putRelationMap(her.getUserNo() + "", relation);
		shownRow(screen, 1).findViewById(R.id.nearby_gird_left_btn).performClick();
		Session.awaitMain();
		assertEquals(1, backend.server.store.table("hellos").size());
		assertEquals("已打招呼", ((TextView) shownRow(screen, 1).findViewById(R.id.nearby_gird_left_btn)).getText().toString());
		assertEquals(0, list(screen, 0).getItems().get(0).getHelloStatus());
		// a newer user comes first after a reload; coming back to the screen marks her as nothing
		backend.server.store.newUser("小芳", 0, "1996-03-03", "");
		choose(screen, R.id.nearby_sex_woman);
		assertEquals("小芳", list(screen, 1).getItems().get(0).getNickname());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list(screen, 1).getItems().get(0).getHelloStatus());
	}
}
