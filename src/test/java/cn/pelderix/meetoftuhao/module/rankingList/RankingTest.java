/*
 * Opens the rankings screen with two users in the backend and checks that the first tile's image
 * URL yields a readable image. It then follows that tile into RankingDetailActivity and checks
 * three things there: two ranked users, each page's own unit mark, and that a recycled row shows
 * the level image again.
 */
package cn.pelderix.meetoftuhao.module.rankingList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.model.RankEntry;
import cn.pelderix.meetoftuhao.module.rankingList.activity.RankingDetailActivity;
import cn.pelderix.meetoftuhao.module.rankingList.activity.RankingListActivity;
import frame.ui.BaseListFragment;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void opensTheRichListFromTheRankings() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		me.put("coin", 10.0);
		// The other user has 500 coins against 10 and worth_level 0, so they are expected first
		// and the logged-in user second.
		backend.server.store.newUser("小红", 0, "1995-01-01", "").put("coin", 500.0).put("worth_level", 0);
		RankingListActivity rankings = Robolectric.buildActivity(RankingListActivity.class).setup().get();
		Session.awaitMain();
		ListView list = rankings.findViewById(R.id.yh_rankingList_lv);
		// the tile shows the picture the backend serves
		assertNotNull(ImageIO.read(new URL(((RankEntry) list.getAdapter().getItem(list.getHeaderViewsCount())).getImageUrl())));
		// The tile is built with getView and clicked directly, which starts the detail screen.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Intent next = shadowOf(rankings).getNextStartedActivity();
		assertEquals(RankingDetailActivity.class.getName(), next.getComponent().getClassName());
		RankingDetailActivity detail = Robolectric.buildActivity(RankingDetailActivity.class, next).setup().get();
		Session.awaitMain();
		// The first visible ListView in the detail's view tree is taken as the shown page.
		ListView ranked = find(detail.getWindow().getDecorView());
		assertEquals(2, ranked.getAdapter().getCount() - ranked.getHeaderViewsCount() - ranked.getFooterViewsCount());
		// each page's rows carry its own unit, though both pages are loaded
		String[] marks = { "金币", "粉丝" };
		for (int page = 0; page < 2; page++) {
			// Fragments 0 and 1 are the two pages, in the order they were added; listView is read
			// as a field of BaseListFragment.
			ListView rows = ((BaseListFragment<?>) detail.getSupportFragmentManager().getFragments().get(page)).listView;
			View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
			assertEquals(marks[page], ((TextView) row.findViewById(R.id.rankDetail_item_listMark_tx)).getText().toString());
		}
		// 小红's row, with no level, reused for mine shows my level
		ListView rows = ((BaseListFragment<?>) detail.getSupportFragmentManager().getFragments().get(0)).listView;
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		// Passing the first row as convertView makes the adapter reuse it for the second entry, so
		// a level image hidden for the first must be shown again.
		row = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, row, rows);
		assertEquals(View.VISIBLE, row.findViewById(R.id.rankDetail_item_Level_img).getVisibility());
	}

	private static ListView find(View view) {
		// Lists that are invisible or gone are skipped, and a match returns without searching its
		// children.
		if (view instanceof ListView && view.getVisibility() == View.VISIBLE) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = find(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}
}
