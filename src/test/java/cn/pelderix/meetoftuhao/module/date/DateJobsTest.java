package cn.pelderix.meetoftuhao.module.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.model.Appointment2;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.util.PrefUtils;

/** The date jobs: the home list, creating a date, its detail and comments, replying to it. */
@RunWith(RobolectricTestRunner.class)
public class DateJobsTest {

	@Rule
	public Backend backend = new Backend();

	private JSONObject me;
	private JSONObject other;

	@Before
	public void login() throws Exception {
		other = backend.server.store.newUser("小红", 0, "1995-01-01", "");
		me = Session.login(backend.server, "小明", 1);
		PrefUtils.putString("jm_latitude", "30.6");
		PrefUtils.putString("jm_longitude", "104.0");
		PrefUtils.putString("jm_city", "成都市");
	}

	/** A date of the other user, stored as /date/create stores it. */
	private long othersDate(String theme) throws Exception {
		JSONObject date = new JSONObject().put("date_id", backend.server.store.nextId()).put("sponsor_id", other.getLong("user_id"))
				.put("theme", theme).put("content", theme).put("datetime", "2030-01-01 19:00").put("address", "春熙路")
				.put("city", "成都市").put("latitude", 30.6).put("longitude", 104.0).put("address_latitude", 30.6)
				.put("address_longitude", 104.0).put("coin", 0.0).put("is_delete", 0).put("pay_type", 0).put("read_no", 0)
				.put("theme_id", 0).put("date_type_id", 1).put("date_status", 0).put("create_at", "2026-12-16 10:00:00")
				.put("video_url", "").put("video_img_url", "");
		backend.server.store.table("dates").add(0, date);
		return date.getLong("date_id");
	}

	@Test
	public void homeListShowsTheDatesOfTheCity() throws Exception {
		othersDate("一起吃火锅");
		DateListActivity activity = Robolectric.buildActivity(DateListActivity.class).setup().get();
		Session.awaitMain();
		ListView list = (ListView) activity.findViewById(R.id.date_lv);
		// the theme push (after_date_id -1) stands first, the date after it
		Appointment2 date = (Appointment2) list.getAdapter().getItem(list.getHeaderViewsCount() + 1);
		assertEquals("一起吃火锅", date.getTheme());
		// the second tab lists the themes
		ListView themes = (ListView) activity.findViewById(R.id.topics_lv);
		assertTrue(themes.getAdapter().getCount() > themes.getHeaderViewsCount() + themes.getFooterViewsCount());
	}

	@Test
	public void createDateStoresItForTheSponsor() throws Exception {
		MyApplication.userBundle.setPublishLimitToday(-1);
		CreateDateActivity activity = Robolectric.buildActivity(CreateDateActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.createdate_dateType_et)).setText("吃饭");
		((EditText) activity.findViewById(R.id.createdate_address_et)).setText("太古里");
		((EditText) activity.findViewById(R.id.createdate_theme_et)).setText("周末吃火锅");
		activity.findViewById(R.id.createdate_issue_btn).performClick();
		Session.awaitMain();
		JSONObject date = backend.server.store.table("dates").get(0);
		assertEquals("周末吃火锅", date.getString("theme"));
		assertEquals(me.getLong("user_id"), date.getLong("sponsor_id"));
		assertEquals(date.getLong("date_id"), PrefUtils.getLong("appointmentID"));
	}

	@Test
	public void commentOnADateIsStored() throws Exception {
		long dateId = othersDate("看电影");
		PrefUtils.putLong("appointmentID", dateId);
		PrefUtils.putString("pageTag", "MeetList");
		DetailTestActivitiy activity = Robolectric.buildActivity(DetailTestActivitiy.class).setup().get();
		Session.awaitMain();
		((EditText) activity.findViewById(R.id.detail_buttom_comment_et)).setText("我也想去");
		activity.findViewById(R.id.detail_buttom_send_btn).performClick();
		Session.awaitMain();
		JSONObject comment = backend.server.store.table("date_comments").get(0);
		assertEquals("我也想去", comment.getString("content"));
		assertEquals(1, backend.server.store.table("dates").get(0).getInt("read_no"));
	}

	@Test
	public void replyToADateIsStored() throws Exception {
		long dateId = othersDate("爬山");
		PrefUtils.putLong("ReplyDate_dateId", dateId);
		PrefUtils.putLong("sponsor_user_id", other.getLong("user_id"));
		PrefUtils.putString("ReplyDate_theme", "爬山");
		FreeReplyDateActivity activity = Robolectric.buildActivity(FreeReplyDateActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.date_replydate_message_et)).setText("带上我");
		activity.findViewById(R.id.date_replydate_reply_btn).performClick();
		Session.awaitMain();
		JSONObject reply = backend.server.store.table("replies").get(0);
		assertEquals("带上我", reply.getString("message"));
		assertEquals(me.getLong("user_id"), reply.getLong("user_id"));
	}

	@Test
	public void sponsorAgreesToAReply() throws Exception {
		long dateId = othersDate("唱歌");
		backend.server.store.table("dates").get(0).put("sponsor_id", me.getLong("user_id"));
		JSONObject reply = new JSONObject().put("reply_id", backend.server.store.nextId()).put("date_id", dateId)
				.put("user_id", other.getLong("user_id")).put("message", "我来").put("audio_url", "").put("audio_length", 0)
				.put("gift_id", 0).put("reply_time", "2026-12-16 11:00:00").put("status", 0).put("is_top", 0)
				.put("is_shield", 0).put("is_scored", 0);
		backend.server.store.table("replies").add(reply);
		MyApplication.userBundle.setFreeToAgreeLimitToday(-1);
		PrefUtils.putLong("replyList_dateId", dateId);
		ReplyListActivity activity = Robolectric.buildActivity(ReplyListActivity.class).setup().get();
		Session.awaitMain();
		ListView list = (ListView) activity.findViewById(R.id.yh_reply_list_content_listview);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.reply_item_action_btn).performClick();
		Session.awaitMain();
		assertEquals(1, reply.getInt("status"));
	}

	@Test
	public void replyToMyOwnDateShowsTheErrorAndStoresNothing() throws Exception {
		long dateId = othersDate("爬山");
		backend.server.store.table("dates").get(0).put("sponsor_id", me.getLong("user_id"));
		PrefUtils.putLong("ReplyDate_dateId", dateId);
		FreeReplyDateActivity activity = Robolectric.buildActivity(FreeReplyDateActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.date_replydate_message_et)).setText("带上我");
		activity.findViewById(R.id.date_replydate_reply_btn).performClick();
		Session.awaitMain();
		assertEquals("不能应约自己的约会", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.server.store.table("replies").isEmpty());
	}
}
