/*
 * Drives the level screen GradeActivity against the Backend rule: tests log in, set fields on the
 * stored user or add a "dates" row, open the screen and tap task or buy buttons. Session.awaitMain
 * follows each tap before texts, toasts and the stored user are read.
 */
package cn.pelderix.meetoftuhao.module.user;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.module.user.activity.GradeActivity;

/** The level page: a done task's points are received once; buying points takes the silver it is priced in. */
@RunWith(RobolectricTestRunner.class)
public class GradeActivityTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void receivingADoneTaskRaisesThePoints() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		// Job and hobby on the stored user complete the profile task before the screen loads.
		user.put("job", "设计师").put("hobby", "电影");
		GradeActivity grade = Robolectric.buildActivity(GradeActivity.class).setup().get();
		Session.awaitMain();
		// A new user starts at level 1.
		assertEquals("LV1", ((TextView) grade.findViewById(R.id.user_grade_level_tx)).getText().toString());
		ListView tasks = (ListView) grade.findViewById(R.id.user_grade_task_lv);
		// the first task is the profile one, done by the job and hobby
		tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.user_grade_item_receive_btn).performClick();
		Session.awaitMain();
		// The profile task adds 20 points toward the level's 100.
		assertEquals("20/100", ((TextView) grade.findViewById(R.id.user_grade_wc_tx)).getText().toString());
		// getView with a null convertView builds a new row from current data, so this second tap
		// hits the task after it was received.
		tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.user_grade_item_receive_btn).performClick();
		Session.awaitMain();
		assertEquals("奖励已经领取过了", ShadowToast.getTextOfLatestToast());
		// The refused second receive leaves the points at 20 in the store.
		assertEquals(20, user.getLong("level_ex"));
	}

	@Test
	public void publishingADateDoesTheDateTask() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		// A date sponsored by the user is what marks the date task done.
		backend.server.store.table("dates").add(new JSONObject().put("date_id", 5).put("sponsor_id", user.getLong("user_id")));
		GradeActivity grade = Robolectric.buildActivity(GradeActivity.class).setup().get();
		Session.awaitMain();
		ListView tasks = (ListView) grade.findViewById(R.id.user_grade_task_lv);
		View task = tasks.getAdapter().getView(2, null, tasks); // 发起约会
		assertEquals(View.VISIBLE, task.findViewById(R.id.user_grade_item_finish_tx).getVisibility());
	}

	@Test
	public void buyingPointsTakesSilverWhileItLasts() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		user.put("Fcoin", 10.0).put("coin", 50.0);
		GradeActivity grade = Robolectric.buildActivity(GradeActivity.class).setup().get();
		Session.awaitMain();
		// Two buys of 10 points, each confirmed in the dialog the button opens.
		for (int i = 0; i < 2; i++) {
			grade.findViewById(R.id.user_grade_buy10_btn).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.yh_grade_buy_true_btn).performClick();
			Session.awaitMain();
		}
		// the first 10 points took the 10 silver; the second buy found none left
		assertEquals("银币不足", ShadowToast.getTextOfLatestToast());
		assertEquals(0.0, user.getDouble("Fcoin"), 0);
		// Gold is not spent in silver's place once silver runs out.
		assertEquals(50.0, user.getDouble("coin"), 0);
		// Only the first buy added points: 10 of 100.
		assertEquals("10/100", ((TextView) grade.findViewById(R.id.user_grade_wc_tx)).getText().toString());
	}
}
