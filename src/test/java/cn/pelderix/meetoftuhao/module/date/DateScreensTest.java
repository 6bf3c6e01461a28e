package cn.pelderix.meetoftuhao.module.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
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
import cn.pelderix.meetoftuhao.model.Appointment2;
import cn.pelderix.meetoftuhao.model.CreateDateItem;
import cn.pelderix.meetoftuhao.model.InterestItem;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.InterestListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.PublishDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.SameThemeDatesActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import frame.util.PrefUtils;

/** The theme screens, a user's dates, and managing my dates and the replies to them. */
@RunWith(RobolectricTestRunner.class)
public class DateScreensTest {

	@Rule
	public Backend backend = new Backend();

	private JSONObject me;
	private JSONObject other;
	private JSONObject food;

	@Before
	public void login() throws Exception {
		other = backend.server.store.newUser("小红", 0, "1995-01-01", "");
		me = Session.login(backend.server, "小明", 1);
		food = backend.server.store.table("themes").get(0);
	}

	/** A date of the user, of the theme food, stored as /date/create stores it. */
	private JSONObject date(JSONObject sponsor, String theme) throws Exception {
		JSONObject date = new JSONObject().put("date_id", backend.server.store.nextId()).put("sponsor_id", sponsor.getLong("user_id"))
				.put("theme", theme).put("content", theme).put("datetime", "2030-01-01 19:00").put("address", "春熙路")
				.put("city", "成都市").put("latitude", 30.6).put("longitude", 104.0).put("address_latitude", 30.6)
				.put("address_longitude", 104.0).put("coin", 0.0).put("is_delete", 0).put("pay_type", 0).put("read_no", 0)
				.put("theme_id", food.getLong("theme_id")).put("date_type_id", 1).put("date_status", 0)
				.put("create_at", "2026-12-16 10:00:00").put("video_url", "").put("video_img_url", "");
		backend.server.store.table("dates").add(0, date);
		return date;
	}

	/** The first item a list of the screen shows, after its headers. */
	private Object item(Activity activity, int list) {
		ListView view = (ListView) activity.findViewById(list);
		return view.getAdapter().getItem(view.getHeaderViewsCount());
	}

	private View row(ListView list, int position) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	@Test
	public void themeDetailMarksMyInterest() throws Exception {
		Intent intent = new Intent().putExtra("theme_id", food.getString("theme_id"));
		DateThemeDetailActivity activity = Robolectric.buildActivity(DateThemeDetailActivity.class, intent).setup().get();
		Session.awaitMain();
		ListView list = (ListView) activity.findViewById(R.id.yh_theme_detail_listview);
		list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).findViewById(R.id.theme_header_interest_btn).performClick();
		Session.awaitMain();
		assertEquals(me.getLong("user_id"), backend.server.store.table("theme_interests").get(0).getLong("user_id"));
	}

	@Test
	public void themeDetailShares() throws Exception {
		Intent intent = new Intent().putExtra("theme_id", food.getString("theme_id"));
		DateThemeDetailActivity activity = Robolectric.buildActivity(DateThemeDetailActivity.class, intent).setup().get();
		Session.awaitMain();
		activity.findViewById(R.id.yh_theme_detail_top_share_rl).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		AdapterView<?> grid = (AdapterView<?>) dialog.findViewById(R.id.yh_main_share_gd);
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3); // to a friend in the app
		Session.awaitMain();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		while (!pick.getComponent().getClassName().equals(ChoiceFollowActivity.class.getName())) {
			pick = shadowOf(activity).getNextStartedActivity();
		}
		UserInfo2 friend = new UserInfo2();
		friend.setUserId(other.getLong("user_id"));
		friend.setName("小红");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("user", friend));
		ShadowDialog.getLatestDialog().findViewById(R.id.yh_invite_share_msg_confirm_btn).performClick();
		Session.awaitMain();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void interestListShowsWhoWantsToGo() throws Exception {
		backend.server.store.table("theme_interests").add(new JSONObject().put("interest_id", backend.server.store.nextId())
				.put("theme_id", food.getLong("theme_id")).put("user_id", other.getLong("user_id")));
		PrefUtils.putString("interestlist_theme_id", food.getString("theme_id"));
		InterestListActivity activity = Robolectric.buildActivity(InterestListActivity.class).setup().get();
		Session.awaitMain();
		assertEquals(other.getLong("user_id"), ((InterestItem) item(activity, R.id.yh_date_theme_interest_lv)).getUser().getUserId().longValue());
	}

	@Test
	public void sameThemeDatesListsTheDatesOfTheTheme() throws Exception {
		date(other, "吃串串");
		Intent intent = new Intent().putExtra("theme_id", food.getString("theme_id"));
		SameThemeDatesActivity activity = Robolectric.buildActivity(SameThemeDatesActivity.class, intent).setup().get();
		Session.awaitMain();
		assertEquals("吃串串", ((Appointment2) item(activity, R.id.date_lv)).getTheme());
	}

	@Test
	public void publishedDatesOfAUser() throws Exception {
		date(other, "吃串串");
		PrefUtils.putLong("PublishDate_userid", other.getLong("user_id"));
		PublishDateActivity activity = Robolectric.buildActivity(PublishDateActivity.class).setup().get();
		Session.awaitMain();
		assertEquals("吃串串", ((Appointment2) item(activity, R.id.date_lv)).getTheme());
	}

	@Test
	public void sponsorPinsAndHidesAReply() throws Exception {
		JSONObject date = date(me, "唱歌");
		JSONObject reply = new JSONObject().put("reply_id", backend.server.store.nextId()).put("date_id", date.getLong("date_id"))
				.put("user_id", other.getLong("user_id")).put("message", "我来").put("audio_url", "").put("audio_length", 0)
				.put("gift_id", 0).put("reply_time", "2026-12-16 11:00:00").put("status", 0).put("is_top", 0)
				.put("is_shield", 0).put("is_scored", 0);
		backend.server.store.table("replies").add(reply);
		PrefUtils.putLong("replyList_dateId", date.getLong("date_id"));
		ReplyListActivity activity = Robolectric.buildActivity(ReplyListActivity.class).setup().get();
		Session.awaitMain();
		ListView list = (ListView) activity.findViewById(R.id.yh_reply_list_content_listview);
		row(list, 0).performLongClick();
		Session.awaitMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
		Session.awaitMain();
		assertEquals(1, reply.getInt("is_top"));
		row(list, 0).performLongClick();
		Session.awaitMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_delete_btn).performClick();
		Session.awaitMain();
		assertEquals(1, reply.getInt("is_shield"));
		// my dates no longer count the hidden reply as new
		CreateDateListActivity dates = Robolectric.buildActivity(CreateDateListActivity.class).setup().get();
		Session.awaitMain();
		assertEquals(0, ((CreateDateItem) item(dates, R.id.date_lv)).getKind());
	}

	@Test
	public void deleteAndDelayMyDate() throws Exception {
		JSONObject gone = date(me, "逛街");
		JSONObject later = date(me, "喝咖啡");
		later.put("datetime", "2020-01-01 19:00"); // passed: expired, offered for renewal
		CreateDateListActivity activity = Robolectric.buildActivity(CreateDateListActivity.class).setup().get();
		Session.awaitMain();
		ListView list = (ListView) activity.findViewById(R.id.date_lv);
		row(list, 1).findViewById(R.id.createDateList_item_outer_rl).performLongClick();
		Session.awaitMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
		Session.awaitMain();
		assertEquals(1, gone.getInt("is_delete"));
		row(list, 0).findViewById(R.id.createDateList_item_btn_rl).performClick();
		Session.awaitMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.yh_date_time_select_confirm_btn).performClick();
		Session.awaitMain();
		assertTrue(later.getString("datetime").compareTo("2020-01-02") > 0);
	}
}
