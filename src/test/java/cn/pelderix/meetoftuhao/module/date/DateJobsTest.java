/*
 * Robolectric tests that drive the app's date screens against an in-memory backend and check both
 * the rendered rows and the rows that end up in the backend's tables. Each test seeds the store,
 * either through othersDate or by adding JSON rows straight to a table, then builds an activity
 * with Robolectric and calls Session.awaitMain after each step that reaches the backend before
 * asserting. The login step runs before every test: it creates the second user, signs in the
 * first, and puts a location in PrefUtils. Many screens take their input from PrefUtils keys such
 * as appointmentID, pageTag or ReplyDate_dateId, so those keys are put before the activity is
 * built. List rows are fetched from getAdapter with the header count added, because the adapters
 * also count header and footer views.
 */
package cn.pelderix.meetoftuhao.module.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.model.Appointment2;
import cn.pelderix.meetoftuhao.model.CreateDateItem;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeCreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ChargeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.FreeReplyDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.PublishDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.service.NewsService;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;
import frame.util.PrefUtils;

/** The date jobs: the home list, creating a date, its detail and comments, replying to it. */
@RunWith(RobolectricTestRunner.class)
public class DateJobsTest {

	@Rule
	public Backend backend = new Backend();

	/**
	 * The signed-in user's record as Session.login returns it. Tests read user_id from it, put a
	 * coin balance on it, and later expect the backend's charge to show in the same object, so it
	 * is used as the live stored row.
	 */
	private JSONObject me;
	/**
	 * The second user in the store. It sponsors the dates made by othersDate and is the replier or
	 * scored party in several tests; its age and credit fields are read back in assertions.
	 */
	private JSONObject other;

	@Before
	public void login() throws Exception {
		other = backend.server.store.newUser("小红", 0, "1995-01-01", "");
		me = Session.login(backend.server, "小明", 1);
		// Latitude, longitude and city are stored as strings. The city 成都市 matches the city that
		// othersDate gives every date, which is what the home list and the theme places test rely
		// on.
		PrefUtils.putString("jm_latitude", "30.6");
		PrefUtils.putString("jm_longitude", "104.0");
		PrefUtils.putString("jm_city", "成都市");
	}

	/** A date of the other user, stored as /date/create stores it. */
	private long othersDate(String theme) throws Exception {
		// Builds a complete row with a fresh id from store.nextId. It is sponsored by the other
		// user, set in 成都市 at the same coordinates as the stored location, free (coin 0.0), and
		// uses the theme as its content too.
		JSONObject date = new JSONObject().put("date_id", backend.server.store.nextId()).put("sponsor_id", other.getLong("user_id"))
				.put("theme", theme).put("content", theme).put("datetime", "2030-01-01 19:00").put("address", "春熙路")
				.put("city", "成都市").put("latitude", 30.6).put("longitude", 104.0).put("address_latitude", 30.6)
				.put("address_longitude", 104.0).put("coin", 0.0).put("is_delete", 0).put("pay_type", 0).put("read_no", 0)
				.put("theme_id", 0).put("date_type_id", 1).put("date_status", 0).put("create_at", "2026-12-16 10:00:00")
				.put("video_url", "").put("video_img_url", "");
		// add(0, ...) puts the newest date first, so right after each call table("dates").get(0)
		// is the row just made. Tests edit it that way: after three calls, the third date is at
		// index 0.
		backend.server.store.table("dates").add(0, date);
		// The id is returned so tests can put it in the preference keys that the detail and reply
		// screens read.
		return date.getLong("date_id");
	}

	@Test
	public void homeListShowsTheDatesOfTheCity() throws Exception {
		othersDate("一起吃火锅");
		// setup() runs create, start, postCreate, resume and visible, so the list loads as it
		// would on screen.
		DateListActivity activity = Robolectric.buildActivity(DateListActivity.class).setup().get();
		Session.awaitMain();
		ListView list = (ListView) activity.findViewById(R.id.date_lv);
		// the theme push (after_date_id -1) stands first, the date after it
		Appointment2 date = (Appointment2) list.getAdapter().getItem(list.getHeaderViewsCount() + 1);
		assertEquals("一起吃火锅", date.getTheme());
		// the second tab lists the themes, each row with its title
		ListView themes = (ListView) activity.findViewById(R.id.topics_lv);
		// The count must exceed headers plus footers, so at least one theme row is listed. No test
		// here fills the themes table; it comes already stocked by the backend.
		assertTrue(themes.getAdapter().getCount() > themes.getHeaderViewsCount() + themes.getFooterViewsCount());
		// getView with a null convertView inflates a fresh row for the first position past the
		// headers, without a layout pass.
		View theme = themes.getAdapter().getView(themes.getHeaderViewsCount(), null, themes);
		// The first row's title must equal the first stored theme's theme_title, so the tab keeps
		// the store's order.
		assertEquals(backend.server.store.table("themes").get(0).getString("theme_title"),
				((TextView) theme.findViewById(R.id.date_theme_max_tx)).getText().toString());
	}

	/**
	 * Inflates the row at the given position past the headers and returns its age text. Callers
	 * pass 1 on the home list to skip the theme push, and 0 on PublishDateActivity, where the
	 * first date comes right after the headers.
	 */
	private static String age(ListView list, int position) {
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
		return ((TextView) row.findViewById(R.id.dateList_item_age_tx)).getText().toString();
	}

	@Test
	public void dateRowsShowTheSponsorsAge() throws Exception {
		othersDate("一起吃火锅");
		DateListActivity home = Robolectric.buildActivity(DateListActivity.class).setup().get();
		Session.awaitMain();
		// The shown age is compared with the string form of the other user's stored age field.
		assertEquals(String.valueOf(other.getInt("age")), age((ListView) home.findViewById(R.id.date_lv), 1));
		// the list of the sponsor's dates (their home's date row)
		PrefUtils.putLong("PublishDate_userid", other.getLong("user_id"));
		// PublishDateActivity takes whose dates to list from the PublishDate_userid preference, so
		// that key is put just before it is built.
		PublishDateActivity dates = Robolectric.buildActivity(PublishDateActivity.class).setup().get();
		Session.awaitMain();
		assertEquals(String.valueOf(other.getInt("age")), age((ListView) dates.findViewById(R.id.date_lv), 0));
	}

	@Test
	public void theThemesPageCountsTheDatesPublishedAtAThemesPlaces() throws Exception {
		othersDate("吃小龙虾");
		// Attaching this date to the third stored theme, which the note places under the first
		// theme, gives the first theme's row one published date.
		backend.server.store.table("dates").get(0).put("theme_id", backend.server.store.table("themes").get(2).getLong("theme_id")); // 簋街夜宵, a place of 美食探店
		DateListActivity activity = Robolectric.buildActivity(DateListActivity.class).setup().get();
		Session.awaitMain();
		ListView themes = (ListView) activity.findViewById(R.id.topics_lv);
		View row = themes.getAdapter().getView(themes.getHeaderViewsCount(), null, themes);
		// The text is 发布约会人数, a space and the count; here the count is 1, from the single date
		// just attached.
		assertEquals("发布约会人数 1", ((TextView) row.findViewById(R.id.date_theme_min_tx)).getText().toString());
	}

	@Test
	public void hidesTheLastDateOfTheHomeList() throws Exception {
		long hidden = othersDate("一起吃火锅");
		DateListActivity activity = Robolectric.buildActivity(DateListActivity.class).setup().get();
		Session.awaitMain();
		ListView list = (ListView) activity.findViewById(R.id.date_lv);
		// The count is read before hiding, so the expected count afterwards is rows - 1.
		int rows = list.getAdapter().getCount();
		// A long click on header+1, the date behind the theme push, opens a confirm dialog; its
		// confirm button sends the hide.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performLongClick();
		Session.awaitMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
		Session.awaitMain();
		// The hidden date's id is expected as the first row of date_shields.
		assertEquals(hidden, backend.server.store.table("date_shields").get(0).getLong("date_id"));
		// the list is told: it lays out one row less
		list.layout(0, 0, 720, 1280);
		assertEquals(rows - 1, list.getCount());
	}

	@Test
	public void homeListFiltersByTypeAndCity() throws Exception {
		// Three dates are stored: 成都 with the default type 1 (美食, per the note below), 北京 with
		// type 1, and 北京 with type 4. Each edit targets index 0 right after the matching
		// othersDate call, because that index holds the newest row.
		othersDate("成都吃火锅");
		othersDate("北京吃烤鸭");
		backend.server.store.table("dates").get(0).put("city", "北京市");
		othersDate("北京打球");
		backend.server.store.table("dates").get(0).put("city", "北京市").put("date_type_id", 4);
		DateListActivity activity = Robolectric.buildActivity(DateListActivity.class).setup().get();
		Session.awaitMain();
		// The clicks follow the panel's order: open it, pick a type on the wheel, confirm a city,
		// then tap finish to apply both.
		activity.findViewById(R.id.top_segment_left_img_text_ll).performClick();
		activity.findViewById(R.id.dateList_float_type_ll).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wheel_picker_wheel)).setCurrentItem(1); // 美食
		dialog.findViewById(R.id.wheel_picker_confirm_btn).performClick();
		activity.findViewById(R.id.dateList_float_city_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.personaldetail_hometowndialog_sure_btn).performClick(); // 北京
		activity.findViewById(R.id.top_segment_finish_tx).performClick();
		// Only the date matching both 美食 and 北京 is left: 成都吃火锅 fails on the city and 北京打球 fails on
		// the type.
		assertEquals(Arrays.asList("北京吃烤鸭"), shown(activity));
	}

	/** The dates the home list shows once its filter is applied. */
	private List<String> shown(DateListActivity activity) throws Exception {
		// Advances the main looper's clock by 300 ms so any work posted with a delay up to that
		// long runs, then waits for the backend before the rows are read.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		Session.awaitMain();
		ListView list = (ListView) activity.findViewById(R.id.date_lv);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Anything that is not an Appointment2, such as a header's data, or that has a null
			// theme is skipped, so only real dates reach the result.
			if (item instanceof Appointment2 && ((Appointment2) item).getTheme() != null) { // not the theme push
				shown.add(((Appointment2) item).getTheme());
			}
		}
		return shown;
	}

	@Test
	public void otherIsATypeOfItsOwnInTheFilterAndTheCreateForm() throws Exception {
		othersDate("成都吃火锅"); // 美食
		othersDate("随便走走");
		backend.server.store.table("dates").get(0).put("date_type_id", 0); // 其他
		DateListActivity activity = Robolectric.buildActivity(DateListActivity.class).setup().get();
		Session.awaitMain();
		activity.findViewById(R.id.top_segment_left_img_text_ll).performClick();
		activity.findViewById(R.id.dateList_float_type_ll).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wheel_picker_wheel)).setCurrentItem(DateListActivity.TYPE_LABELS.length - 1); // 其他
		dialog.findViewById(R.id.wheel_picker_confirm_btn).performClick();
		activity.findViewById(R.id.top_segment_finish_tx).performClick();
		assertEquals(Arrays.asList("随便走走"), shown(activity));
		// the create form's type picker starts at 其他: no 美食 place is recommended for it
		CreateDateActivity create = Robolectric.buildActivity(CreateDateActivity.class).setup().get();
		// The create form opens its type picker as it starts, so the latest dialog is that picker,
		// and confirming it keeps its initial item.
		ShadowDialog.getLatestDialog().findViewById(R.id.wheel_picker_confirm_btn).performClick();
		Session.awaitMain();
		assertEquals(View.GONE, create.findViewById(R.id.recommend_place_ll).getVisibility());
	}

	@Test
	public void createDateStoresItForTheSponsor() throws Exception {
		// With -1 the issue button creates the date directly. The tests below show that a limit of
		// 1 with one date already published, or a limit of 0, sends the user to another screen
		// instead.
		MyApplication.userBundle.setPublishLimitToday(-1);
		CreateDateActivity activity = fillCreateForm();
		activity.findViewById(R.id.createdate_time_btn).performClick();
		android.app.Dialog time = ShadowDialog.getLatestDialog();
		((WheelView) time.findViewById(R.id.wheel_picker_wheel)).setCurrentItem(1);
		time.findViewById(R.id.wheel_picker_confirm_btn).performClick();
		String slot = ((TextView) activity.findViewById(R.id.createdate_time_btn)).getText().toString();
		activity.findViewById(R.id.createdate_issue_btn).performClick();
		Session.awaitMain();
		JSONObject date = backend.server.store.table("dates").get(0);
		assertEquals("周末吃火锅", date.getString("theme"));
		assertEquals(me.getLong("user_id"), date.getLong("sponsor_id"));
		// The new date's id is also put under appointmentID, the key the detail screen reads.
		assertEquals(date.getLong("date_id"), PrefUtils.getLong("appointmentID"));
		// the home list shows it with its photo, at the time slot chosen
		assertTrue(date.getString("img_url").endsWith(".jpg"));
		// The sponsor is switched to the other user before the home list loads, matching the other
		// home list tests, where the dates all belong to the other user; the date then sits at
		// header+1 behind the theme push.
		date.put("sponsor_id", other.getLong("user_id"));
		DateListActivity home = Robolectric.buildActivity(DateListActivity.class).setup().get();
		Session.awaitMain();
		ListView list = (ListView) home.findViewById(R.id.date_lv);
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals(date.getString("img_url"), ((Appointment2) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).getImageUrl());
		// The row's time text must end with a space followed by the chosen slot.
		assertTrue(((TextView) row.findViewById(R.id.dateList_item_time_tx)).getText().toString().endsWith(" " + slot));
		// its text once: the app sends no content besides the theme
		assertEquals("周末吃火锅", ((TextView) row.findViewById(R.id.dateList_item_theme_one_tx)).getText().toString()
				+ ((TextView) row.findViewById(R.id.dateList_item_theme_two_tx)).getText());
	}

	/** Fills the form and picks a photo from the album, cropped, as the user does. */
	private CreateDateActivity fillCreateForm() throws Exception {
		CreateDateActivity activity = Robolectric.buildActivity(CreateDateActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.createdate_dateType_et)).setText("吃饭");
		((EditText) activity.findViewById(R.id.createdate_address_et)).setText("太古里");
		((EditText) activity.findViewById(R.id.createdate_theme_et)).setText("周末吃火锅");
		// A real 40 by 30 JPEG is written to a temp file so the picked path points at a readable
		// image.
		File picture = File.createTempFile("date", ".jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		activity.findViewById(R.id.createdate_pic_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.avatar_dialog_album_btn).performClick();
		// The photo flow takes two results in order. The album screen returns filePath, then the
		// screen started after it returns path; both point at the same temp file.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("filePath", picture.getPath()));
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("path", picture.getPath()));
		// The form is returned filled in but not yet issued, so each caller decides how the issue
		// click goes.
		return activity;
	}

	@Test
	public void paidCreateOverTheFreeQuotaSpendsCoins() throws Exception {
		// A limit of 1 with one date already published leaves no free creates, so with a price of
		// 5.0 the issue button goes to ChargeCreateDateActivity instead of the backend.
		MyApplication.userBundle.setPublishLimitToday(1);
		MyApplication.userBundle.setPublishedCount(1);
		MyApplication.userBundle.setPublishPrivilegePrice(5.0);
		MyApplication.loginUser.setSex(0); // a woman: VIP
		MyApplication.loginUser.setCoin(100.0);
		// 100 coins are put on both MyApplication.loginUser and the backend's record, so the
		// screen and the backend start from the same balance.
		me.put("coin", 100.0);
		CreateDateActivity create = fillCreateForm();
		create.findViewById(R.id.createdate_issue_btn).performClick();
		Intent next = shadowOf(create).getNextStartedActivity();
		assertEquals(ChargeCreateDateActivity.class.getName(), next.getComponent().getClassName());
		// The charge screen is built from the very intent the issue click started, so it receives
		// whatever extras the form put on it.
		ChargeCreateDateActivity charge = Robolectric.buildActivity(ChargeCreateDateActivity.class, next).setup().get();
		assertEquals("VIP今日还可免费发起0次约会", ((TextView) charge.findViewById(R.id.yh_date_charge_createdate_free_num_tx)).getText().toString());
		String pay = ((TextView) charge.findViewById(R.id.yh_date_charge_createdate_actualpay_num_tx)).getText().toString();
		charge.findViewById(R.id.yh_date_charge_createdate_payorcharge_btn).performClick();
		Session.awaitMain();
		assertEquals("周末吃火锅", backend.server.store.table("dates").get(0).getString("theme"));
		assertTrue(backend.server.store.table("dates").get(0).getString("img_url").endsWith(".jpg"));
		// The pay text is a number followed by 金币. Stripping that unit and subtracting from 100
		// gives the expected balance; a text of 5金币, for example, leaves 95.0.
		assertEquals(100.0 - Double.parseDouble(pay.replace("金币", "")), me.getDouble("coin"), 0.001);
	}

	@Test
	public void overTheFreeQuotaANonVipGoesToTheVipScreenAndNothingIsCreated() throws Exception {
		// Without the sex 0 change the paid test makes, a limit of 0 sends the issue click to
		// VipActivity, and no row reaches the dates table.
		MyApplication.userBundle.setPublishLimitToday(0);
		CreateDateActivity create = fillCreateForm();
		create.findViewById(R.id.createdate_issue_btn).performClick();
		Session.awaitMain();
		assertEquals(VipActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
		assertTrue(backend.server.store.table("dates").isEmpty());
	}

	@Test
	public void aShoppingDateOpensWithItsType() throws Exception {
		long dateId = othersDate("逛商场");
		backend.server.store.table("dates").get(0).put("date_type_id", 12); // 购物: no colour of its own
		// The detail screen takes the date id from appointmentID and its origin from pageTag; both
		// are put before it is built.
		PrefUtils.putLong("appointmentID", dateId);
		PrefUtils.putString("pageTag", "MeetList");
		DetailTestActivitiy activity = Robolectric.buildActivity(DetailTestActivitiy.class).setup().get();
		Session.awaitMain();
		// The header shows the type's name even for a type without a colour of its own.
		assertEquals("购物", ((TextView) activity.findViewById(R.id.detail_header_paoba_tx)).getText().toString());
	}

	@Test
	public void commentOnADateIsStored() throws Exception {
		long dateId = othersDate("看电影");
		PrefUtils.putLong("appointmentID", dateId);
		PrefUtils.putString("pageTag", "MeetList");
		DetailTestActivitiy activity = Robolectric.buildActivity(DetailTestActivitiy.class).setup().get();
		Session.awaitMain();
		((EditText) activity.findViewById(R.id.detail_buttom_comment_et)).setText("我也想去");
		// Send posts the text typed in the bottom box as a comment on the open date.
		activity.findViewById(R.id.detail_buttom_send_btn).performClick();
		Session.awaitMain();
		JSONObject comment = backend.server.store.table("date_comments").get(0);
		assertEquals("我也想去", comment.getString("content"));
		// read_no, stored as 0 by othersDate, is expected to be 1 after the detail is opened and
		// the comment is sent.
		assertEquals(1, backend.server.store.table("dates").get(0).getInt("read_no"));
	}

	@Test
	public void othersDateIsReportedFromTheMoreMenu() throws Exception {
		PrefUtils.putLong("appointmentID", othersDate("看电影"));
		PrefUtils.putString("pageTag", "MeetList");
		DetailTestActivitiy activity = Robolectric.buildActivity(DetailTestActivitiy.class).setup().get();
		Session.awaitMain();
		View more = activity.findViewById(R.id.top_main_right_ll);
		// The more button must be shown and have a measured width, so a hidden or unlaid button
		// fails here before any click.
		assertTrue(more.isShown() && more.getWidth() > 0);
		more.performClick();
		// The menu is a popup window, reached through the application's shadow; its second option
		// must read 举报.
		View report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.detail_options_option_two_ll);
		assertEquals("举报", ((TextView) report.findViewById(R.id.detail_options_option_two_tx)).getText().toString());
		report.performClick();
		Session.awaitMain();
		// Exactly one report row is expected after a single click.
		assertEquals(1, backend.server.store.table("date_reports").size());
	}

	@Test
	public void replyToADateIsStored() throws Exception {
		long dateId = othersDate("爬山");
		// FreeReplyDateActivity takes the date, the sponsor and the theme from these three
		// preference keys.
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
		// the sponsor's message centre lists it
		assertEquals(other.getLong("user_id"), backend.server.store.table("date_notices").get(0).getLong("to_user_id"));
	}

	@Test
	public void sponsorAgreesToAReply() throws Exception {
		long dateId = othersDate("唱歌");
		// The date is made mine, and the other user's reply is added straight to the table with
		// status 0.
		backend.server.store.table("dates").get(0).put("sponsor_id", me.getLong("user_id"));
		JSONObject reply = new JSONObject().put("reply_id", backend.server.store.nextId()).put("date_id", dateId)
				.put("user_id", other.getLong("user_id")).put("message", "我来").put("audio_url", "").put("audio_length", 0)
				.put("gift_id", 0).put("reply_time", "2026-12-16 11:00:00").put("status", 0).put("is_top", 0)
				.put("is_shield", 0).put("is_scored", 0);
		backend.server.store.table("replies").add(reply);
		// With -1, as with the publish limit above, the agree goes through to the backend without
		// a charge or VIP screen.
		MyApplication.userBundle.setFreeToAgreeLimitToday(-1);
		PrefUtils.putLong("replyList_dateId", dateId);
		ReplyListActivity activity = Robolectric.buildActivity(ReplyListActivity.class).setup().get();
		Session.awaitMain();
		ListView list = (ListView) activity.findViewById(R.id.yh_reply_list_content_listview);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.reply_item_action_btn).performClick();
		Session.awaitMain();
		// reply is the very object put in the table, so the backend's change from status 0 to 1 is
		// read without reloading.
		assertEquals(1, reply.getInt("status"));
	}

	@Test
	public void myDatesListsTheDatesISponsor() throws Exception {
		othersDate("逛街");
		othersDate("喝咖啡");
		// Only the second date, 喝咖啡, is made mine; the list must then hold exactly one item
		// besides headers and footers, so the other user's date is left out.
		backend.server.store.table("dates").get(0).put("sponsor_id", me.getLong("user_id"));
		CreateDateListActivity activity = Robolectric.buildActivity(CreateDateListActivity.class).setup().get();
		Session.awaitMain();
		ListView list = (ListView) activity.findViewById(R.id.date_lv);
		// The list's items are CreateDateItem objects that wrap the date, read through getDate.
		CreateDateItem item = (CreateDateItem) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals("喝咖啡", item.getDate().getTheme());
		assertEquals(list.getHeaderViewsCount() + 1 + list.getFooterViewsCount(), list.getAdapter().getCount());
	}

	@Test
	public void placesOfAThemeInMyCityAndIWantToGoThere() throws Exception {
		JSONObject food = backend.server.store.table("themes").get(0);
		// The first stored theme's id is passed as a string extra, the form this screen is given.
		Intent intent = new Intent().putExtra("theme_id", food.getString("theme_id"));
		SingleThemeActivity activity = Robolectric.buildActivity(SingleThemeActivity.class, intent).setup().get();
		Session.awaitMain();
		ListView list = (ListView) activity.findViewById(R.id.date_lv);
		// of the theme's places, the one in 成都 (the one in 北京 is left out)
		assertEquals(list.getHeaderViewsCount() + 1 + list.getFooterViewsCount(), list.getAdapter().getCount());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.yh_single_theme_item_togo_ly).performClick();
		Session.awaitMain();
		// The interest row records me and the second stored theme, which is the 成都 place listed
		// under the first theme.
		JSONObject interest = backend.server.store.table("theme_interests").get(0);
		assertEquals(me.getLong("user_id"), interest.getLong("user_id"));
		assertEquals(backend.server.store.table("themes").get(1).getLong("theme_id"), interest.getLong("theme_id"));
	}

	@Test
	public void replierConfirmsTheyMet() throws Exception {
		long dateId = othersDate("打球");
		// The reply is mine and starts at status 8; the confirm click must move it to 3, the
		// status the score tests below start from.
		JSONObject reply = new JSONObject().put("reply_id", backend.server.store.nextId()).put("date_id", dateId)
				.put("user_id", me.getLong("user_id")).put("message", "").put("reply_time", "2026-12-16 11:00:00")
				.put("status", 8).put("is_top", 0).put("is_shield", 0).put("is_scored", 0);
		backend.server.store.table("replies").add(reply);
		ReplyDateListActivity activity = Robolectric.buildActivity(ReplyDateListActivity.class).setup().get();
		Session.awaitMain();
		ListView list = (ListView) activity.findViewById(R.id.date_lv);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		row.findViewById(R.id.replydateList_item_confirm_am_tx).performClick();
		Session.awaitMain();
		assertEquals(3, reply.getInt("status"));
	}

	@Test
	public void replyToMyOwnDateShowsTheErrorAndStoresNothing() throws Exception {
		long dateId = othersDate("爬山");
		backend.server.store.table("dates").get(0).put("sponsor_id", me.getLong("user_id"));
		PrefUtils.putLong("ReplyDate_dateId", dateId);
		// Only the date id preference is put here. The toast must carry the refusal text, and the
		// replies table must stay empty.
		FreeReplyDateActivity activity = Robolectric.buildActivity(FreeReplyDateActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.date_replydate_message_et)).setText("带上我");
		activity.findViewById(R.id.date_replydate_reply_btn).performClick();
		Session.awaitMain();
		assertEquals("不能应约自己的约会", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.server.store.table("replies").isEmpty());
	}

	/** Asks the backend for the config as NewsService does after login. */
	private void dataConfig() throws Exception {
		// The action string selects the config branch of NewsService; startCommand passes flags 0
		// and start id 1.
		Intent intent = new Intent().setAction("cn.pelderix.meetoftuhao.service.NewsService.MyDataConfig");
		Robolectric.buildService(NewsService.class, intent).create().startCommand(0, 1);
		Session.awaitMain();
	}

	@Test
	public void paidReplySpendsCoinsThenOpensTheReplyForm() throws Exception {
		long dateId = othersDate("爬山");
		me.put("coin", 100.0);
		dataConfig();
		PrefUtils.putLong("ReplyDate_dateId", dateId);
		ChargeReplyDateActivity charge = Robolectric.buildActivity(ChargeReplyDateActivity.class).setup().get();
		charge.findViewById(R.id.yh_date_charge_replydate_payorcharge_btn).performClick();
		Session.awaitMain();
		Intent next = shadowOf(charge).getNextStartedActivity(); // after the home screen the login opened
		// Started activities form a queue. The loop drops the DateListActivity entries until the
		// next screen appears, which must be the reply form.
		while (next.getComponent().getClassName().equals(DateListActivity.class.getName())) {
			next = shadowOf(charge).getNextStartedActivity();
		}
		assertEquals(FreeReplyDateActivity.class.getName(), next.getComponent().getClassName());
		// The bought privilege row holds the date id. The balance only has to drop below 100,
		// because the price comes from the loaded config.
		assertEquals(dateId, backend.server.store.table("privileges").get(0).getLong("date_id"));
		assertTrue(me.getDouble("coin") < 100.0);
	}

	@Test
	public void withTooFewCoinsTheReplyScreenSendsToRechargeAndNothingIsBought() throws Exception {
		long dateId = othersDate("爬山");
		// No coin is put on the user here, unlike the paid test, and the button is expected to
		// lead to RechargeActivity without storing a privilege.
		dataConfig();
		PrefUtils.putLong("ReplyDate_dateId", dateId);
		ChargeReplyDateActivity charge = Robolectric.buildActivity(ChargeReplyDateActivity.class).setup().get();
		charge.findViewById(R.id.yh_date_charge_replydate_payorcharge_btn).performClick();
		Session.awaitMain();
		Intent next = shadowOf(charge).getNextStartedActivity();
		while (next.getComponent().getClassName().equals(DateListActivity.class.getName())) {
			next = shadowOf(charge).getNextStartedActivity();
		}
		assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(backend.server.store.table("privileges").isEmpty());
	}

	@Test
	public void overTheFreeRepliesANonVipGoesToTheVipScreen() throws Exception {
		// Three replies by me, each on its own date and stamped with the current time in the same
		// yyyy-MM-dd HH:mm:ss form as the fixed times, are stored before the fourth date is
		// opened.
		for (int i = 0; i < 3; i++) {
			long id = othersDate("看展" + i);
			backend.server.store.table("replies").add(new JSONObject().put("reply_id", backend.server.store.nextId())
					.put("date_id", id).put("user_id", me.getLong("user_id")).put("reply_time", new java.text.SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new java.util.Date())).put("status", 0).put("gift_id", 0));
		}
		PrefUtils.putLong("appointmentID", othersDate("爬山"));
		PrefUtils.putString("pageTag", "MeetList");
		dataConfig();
		DetailTestActivitiy activity = Robolectric.buildActivity(DetailTestActivitiy.class).setup().get();
		Session.awaitMain();
		// The detail's bottom yueta button on that fourth date is expected to open VipActivity
		// directly, with no awaitMain before the check.
		activity.findViewById(R.id.detail_buttom_yueta_btn).performClick();
		assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Picks the 4th level in the score dialog and sends it. */
	private void score() throws Exception {
		// Waiting first makes the dialog opened by the preceding click the latest one; level 4 is
		// the credit value the callers then expect.
		Session.awaitMain();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.score_dialog_level4).performClick();
		dialog.findViewById(R.id.score_dialog_confirm_btn).performClick();
		Session.awaitMain();
	}

	@Test
	public void sponsorScoresTheReplierTheyMetOnce() throws Exception {
		long dateId = othersDate("打球");
		// The date is made mine with date_status 2, and the other user's reply is at status 3 and
		// not yet scored.
		backend.server.store.table("dates").get(0).put("sponsor_id", me.getLong("user_id")).put("date_status", 2);
		JSONObject reply = new JSONObject().put("reply_id", backend.server.store.nextId()).put("date_id", dateId)
				.put("user_id", other.getLong("user_id")).put("reply_time", "2026-12-16 11:00:00").put("status", 3)
				.put("is_scored", 0);
		backend.server.store.table("replies").add(reply);
		CreateDateListActivity activity = Robolectric.buildActivity(CreateDateListActivity.class).setup().get();
		Session.awaitMain();
		ListView list = (ListView) activity.findViewById(R.id.date_lv);
		// The row's button opens the score dialog that score() then fills in.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.createDateList_item_btn_rl).performClick();
		score();
		assertEquals(1, reply.getInt("is_scored"));
		// optInt reads 0 if credit is missing, so a value of 4 can only come from the score just
		// sent.
		assertEquals(4, other.optInt("credit"));
		// the list, reloaded, offers 评价TA again: the second score is refused
		activity = Robolectric.buildActivity(CreateDateListActivity.class).setup().get();
		Session.awaitMain();
		list = (ListView) activity.findViewById(R.id.date_lv);
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.createDateList_item_btn_rl).performClick();
		score();
		assertEquals("你已经评价过了", ShadowToast.getTextOfLatestToast());
		// After the refused second score, credit must still be 4.
		assertEquals(4, other.optInt("credit"));
	}

	@Test
	public void replierScoresTheSponsorTheyMet() throws Exception {
		long dateId = othersDate("打球");
		JSONObject reply = new JSONObject().put("reply_id", backend.server.store.nextId()).put("date_id", dateId)
				.put("user_id", me.getLong("user_id")).put("reply_time", "2026-12-16 11:00:00").put("status", 3)
				.put("is_scored", 0);
		backend.server.store.table("replies").add(reply);
		ReplyDateListActivity activity = Robolectric.buildActivity(ReplyDateListActivity.class).setup().get();
		Session.awaitMain();
		ListView list = (ListView) activity.findViewById(R.id.date_lv);
		// On a status 3 reply, this confirm view opens the score dialog rather than the confirm
		// step that status 8 gets.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.replydateList_item_confirm_am_tx).performClick();
		score();
		assertEquals(1, reply.getInt("is_scored"));
		// Here the sponsor is the other user, so it is the other user's credit that becomes 4.
		assertEquals(4, other.optInt("credit"));
	}
}
