package cn.pelderix.meetoftuhao.module.find;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.module.find.activity.SignActivity;

/** The sign-in calendar: one cell per day of the month so far; tapping today's cell signs in once for silver coins. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void signingInTodayEarnsSilverCoinsOnce() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		Session.awaitMain();
		GridView grid = (GridView) sign.findViewById(R.id.find_sign_gridview);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		assertEquals(today, grid.getAdapter().getCount());
		grid.getAdapter().getView(today - 1, null, grid).performClick();
		Session.awaitMain();
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		assertEquals(5.0, user.getDouble("Fcoin"), 0);
		// the cell is marked signed: a second tap sends nothing
		grid.getAdapter().getView(today - 1, null, grid).performClick();
		Session.awaitMain();
		assertEquals(1, backend.server.store.table("signs").size());
		assertEquals(5.0, user.getDouble("Fcoin"), 0);
		// an earlier day not signed keeps the missed look, though today's cell was drawn before it
		if (today > 1) {
			assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.find_sign_miss_rl).getVisibility());
		}
	}
}
