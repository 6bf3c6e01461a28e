package cn.pelderix.meetoftuhao.module.freshfeel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import frame.base.cache.ListCache;
import frame.ui.BaseListFragment;

/** Nearby people: the list shows the other users of the other sex, not me. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	@Rule
	public Backend backend = new Backend();

	@SuppressWarnings("unchecked")
	private static ListCache<UserInfo2> list(NearbyActivity screen, int index) {
		return ((BaseListFragment<UserInfo2>) screen.getSupportFragmentManager().getFragments().get(index)).getAdapter().getDataSet();
	}

	@Test
	public void listsThePeopleOfTheOtherSex() throws Exception {
		backend.server.store.newUser("小红", 0, "1995-02-02", "");
		backend.server.store.newUser("大伟", 1, "1990-01-01", "");
		Session.login(backend.server, "小明", 1);
		NearbyActivity screen = Robolectric.buildActivity(NearbyActivity.class).setup().get();
		Session.awaitMain();
		assertEquals(1, list(screen, 0).getItems().size());
		assertEquals("小红", list(screen, 0).getItems().get(0).getReligion());
		// the filter opener shows
		assertTrue(screen.findViewById(cn.pelderix.meetoftuhao.R.id.nearby_select_img_rl).getHeight() > 0);
	}
}
