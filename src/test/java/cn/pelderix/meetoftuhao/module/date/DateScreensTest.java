/*
 * Robolectric tests that drive the date screens against a Backend rule. Each test seeds rows
 * straight into backend.server.store tables, then asserts on what a screen shows or on the store
 * rows its clicks changed. login() creates 小红 as `other`, then logs in 小明 as `me` and takes themes
 * row 0 as `food`. Screens are built with buildActivity(...).setup(), and Session.awaitMain() is
 * called before any assertion or click that depends on loaded data. The helpers item and row skip
 * list headers, so position 0 is the first data row.
 */
package cn.pelderix.meetoftuhao.module.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import frame.util.PrefUtils;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** The theme screens, a user's dates, and managing my dates and the replies to them. */
@RunWith(RobolectricTestRunner.class)
public class DateScreensTest {

	/**
	 * A new Backend for each test, so rows added in one test do not reach the next; every table is
	 * reached through backend.server.store.
	 */
	@Rule
	public Backend backend = new Backend();

	/**
	 * The logged-in user, whose user_id the assertions expect as the actor of interests, pins and
	 * deletions.
	 */
	private JSONObject me;
	/**
	 * A second user, who sponsors others' dates, replies, and is the share and invite target.
	 */
	private JSONObject other;
	private JSONObject food;

	/**
	 * other is created before Session.login, so the login is the last step and me is the session
	 * user the screens act as.
	 */
	@Before
	public void login() throws Exception {
		other = backend.server.store.newUser("小红", 0, "1995-01-01", "");
		me = Session.login(backend.server, "小明", 1);
		// Themes row 0 is used as the food theme throughout; row 1 is used as one of its places in
		// the invite test.
		food = backend.server.store.table("themes").get(0);
	}

	/** A date of the user, of the theme food, stored as /date/create stores it. */
	private JSONObject date(JSONObject sponsor, String theme) throws Exception {
		// The datetime of 2030 keeps the date in the future; is_delete, date_status and datetime
		// are the fields that later tests change or check.
		JSONObject date = new JSONObject().put("date_id", backend.server.store.nextId()).put("sponsor_id", sponsor.getLong("user_id"))
				.put("theme", theme).put("content", theme).put("datetime", "2030-01-01 19:00").put("address", "春熙路")
				.put("city", "成都市").put("latitude", 30.6).put("longitude", 104.0).put("address_latitude", 30.6)
				.put("address_longitude", 104.0).put("coin", 0.0).put("is_delete", 0).put("pay_type", 0).put("read_no", 0)
				.put("theme_id", food.getLong("theme_id")).put("date_type_id", 1).put("date_status", 0)
				.put("create_at", "2026-12-16 10:00:00").put("video_url", "").put("video_img_url", "");
		// Inserting at index 0 puts the newest date first; in deleteAndDelayMyDate the date made
		// second is therefore row 0 and the one made first is row 1.
		backend.server.store.table("dates").add(0, date);
		return date;
	}

	/** The first item a list of the screen shows, after its headers. */
	private Object item(Activity activity, int list) {
		ListView view = (ListView) activity.findViewById(list);
		// Asking for the item at getHeaderViewsCount() skips the headers; with one header, for
		// example, the first data item is at adapter position 1.
		return view.getAdapter().getItem(view.getHeaderViewsCount());
	}

	private View row(ListView list, int position) {
		// The row view is built fresh through the adapter rather than read from laid-out children,
		// so it works on a list that was never measured.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	@Test
	public void themeDetailMarksMyInterest() throws Exception {
		Intent intent = new Intent().putExtra("theme_id", food.getString("theme_id"));
		DateThemeDetailActivity activity = Robolectric.buildActivity(DateThemeDetailActivity.class, intent).setup().get();
		Session.awaitMain();
		ListView list = (ListView) activity.findViewById(R.id.yh_theme_detail_listview);
		// The interest button sits on the last header (index headerCount - 1), not on a data row.
		list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).findViewById(R.id.theme_header_interest_btn).performClick();
		Session.awaitMain();
		// The click must have stored a theme_interests row whose user_id is me.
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
		// getNextStartedActivity hands back each started intent once, so the loop polls until a
		// ChoiceFollowActivity intent appears and skips any other intent.
		Intent pick = shadowOf(activity).getNextStartedActivity();
		// the share picture is fetched by an AsyncTask, which awaitMain doesn't wait for
		for (int waits = 0; pick == null || !pick.getComponent().getClassName().equals(ChoiceFollowActivity.class.getName());
				pick = shadowOf(activity).getNextStartedActivity()) {
			// Only an empty poll counts toward the limit: at most 500 waits of 10 ms, about 5 s,
			// before the assertion fails.
			if (pick == null) {
				assertTrue(++waits < 500);
				Thread.sleep(10);
				Session.awaitMain();
			}
		}
		// The picked friend comes back as a UserInfo2 under the "user" extra; setting only the id
		// and name is enough for the share to be sent.
		UserInfo2 friend = new UserInfo2();
		friend.setUserId(other.getLong("user_id"));
		friend.setName("小红");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("user", friend));
		// Receiving the result opens a confirm dialog; confirming it sends the share, and the
		// toast 分享成功 is the outcome checked.
		ShadowDialog.getLatestDialog().findViewById(R.id.yh_invite_share_msg_confirm_btn).performClick();
		Session.awaitMain();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void interestListShowsWhoWantsToGo() throws Exception {
		backend.server.store.table("theme_interests").add(new JSONObject().put("interest_id", backend.server.store.nextId())
				.put("theme_id", food.getLong("theme_id")).put("user_id", other.getLong("user_id")));
		// InterestListActivity takes its theme from the PrefUtils key "interestlist_theme_id", not
		// from an intent extra.
		PrefUtils.putString("interestlist_theme_id", food.getString("theme_id"));
		InterestListActivity activity = Robolectric.buildActivity(InterestListActivity.class).setup().get();
		Session.awaitMain();
		assertEquals(other.getLong("user_id"), ((InterestItem) item(activity, R.id.yh_date_theme_interest_lv)).getUser().getUserId().longValue());
	}

	@Test
	public void inviteFromAPlacesInterestedPeopleOpensThePlace() throws Exception {
		JSONObject place = backend.server.store.table("themes").get(1); // 宽窄巷子小吃, a place of food
		backend.server.store.table("theme_interests").add(new JSONObject().put("interest_id", backend.server.store.nextId())
				.put("theme_id", place.getLong("theme_id")).put("user_id", other.getLong("user_id")));
		Intent intent = new Intent().putExtra("theme_id", food.getString("theme_id"));
		SingleThemeActivity theme = Robolectric.buildActivity(SingleThemeActivity.class, intent).setup().get();
		Session.awaitMain();
		// Tapping the "to go" area of the first place row starts InterestListActivity; that
		// started intent is then built into a real screen.
		row((ListView) theme.findViewById(R.id.date_lv), 0).findViewById(R.id.yh_single_theme_item_togo_main_ly).performClick();
		Session.awaitMain();
		Intent people = shadowOf(theme).getNextStartedActivity();
		InterestListActivity interest = Robolectric.buildActivity(InterestListActivity.class, people).setup().get();
		Session.awaitMain();
		row((ListView) interest.findViewById(R.id.yh_date_theme_interest_lv), 0).findViewById(R.id.yh_interest_gird_left_btn1).performClick();
		Session.awaitMain();
		Dialog invite = ShadowDialog.getLatestDialog();
		// The invite dialog shows the place's theme_description, which proves the list was opened
		// for themes row 1 and not for food.
		assertEquals(place.getString("theme_description"), ((TextView) invite.findViewById(R.id.invite_dialog_content)).getText().toString());
		invite.findViewById(R.id.yh_invite_share_msg_confirm_btn).performClick();
		Session.awaitMain();
		assertEquals("邀约成功", ShadowToast.getTextOfLatestToast());
		// the invitation, tapped in the chat, opens the place
		final List<Message> sent = new ArrayList<Message>();
		// Reads back the last message of the private conversation with other; sent.get(0) below
		// relies on the callback having filled the list before the call returned.
		RongIM.getInstance().getRongIMClient().getLatestMessages(Conversation.ConversationType.PRIVATE, other.getString("user_id"), 1,
				new RongIMClient.ResultCallback<List<Message>>() {
					public void onSuccess(List<Message> messages) {
						sent.addAll(messages);
					}

					public void onError(RongIMClient.ErrorCode e) {
					}
				});
		// Stands in for tapping that message in the chat; the listener must start
		// DateThemeDetailActivity for the place's theme_id.
		RongIM.getConversationBehaviorListener().onMessageClick(interest, null, sent.get(0));
		Intent opened = shadowOf(interest).getNextStartedActivity();
		assertEquals(DateThemeDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(place.getString("theme_id"), opened.getStringExtra("theme_id"));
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
		// PublishDateActivity takes the user whose dates it lists from the PrefUtils key
		// "PublishDate_userid".
		PrefUtils.putLong("PublishDate_userid", other.getLong("user_id"));
		PublishDateActivity activity = Robolectric.buildActivity(PublishDateActivity.class).setup().get();
		Session.awaitMain();
		assertEquals("吃串串", ((Appointment2) item(activity, R.id.date_lv)).getTheme());
	}

	/** A reply of the user to the date, as /date/add_reply stores it. */
	private JSONObject reply(JSONObject date, JSONObject replier, String message) throws Exception {
		// Replies are appended, so they keep creation order; status, is_top and is_shield start at
		// 0 for the pin, hide and agree tests to change.
		JSONObject reply = new JSONObject().put("reply_id", backend.server.store.nextId()).put("date_id", date.getLong("date_id"))
				.put("user_id", replier.getLong("user_id")).put("message", message).put("audio_url", "").put("audio_length", 0)
				.put("gift_id", 0).put("reply_time", "2026-12-16 11:00:00").put("status", 0).put("is_top", 0)
				.put("is_shield", 0).put("is_scored", 0);
		backend.server.store.table("replies").add(reply);
		return reply;
	}

	private String message(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.reply_item_message_tx)).getText().toString();
	}

	@Test
	public void sponsorPinsAndHidesAReply() throws Exception {
		JSONObject date = date(me, "唱歌");
		JSONObject first = reply(date, other, "我来");
		// A third user, so that the two replies come from different people.
		JSONObject second = reply(date, backend.server.store.newUser("小兰", 0, "1996-01-01", ""), "算我一个");
		// ReplyListActivity takes its date from the PrefUtils key "replyList_dateId".
		PrefUtils.putLong("replyList_dateId", date.getLong("date_id"));
		ReplyListActivity activity = Robolectric.buildActivity(ReplyListActivity.class).setup().get();
		Session.awaitMain();
		ListView list = (ListView) activity.findViewById(R.id.yh_reply_list_content_listview);
		assertEquals("我来", message(list, 0));
		// Data row 1 is the second reply, 算我一个; the long-click dialog's confirm button pins it.
		row(list, 1).performLongClick();
		Session.awaitMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
		Session.awaitMain();
		// second is the very object placed in the table, so the server's update to is_top shows on
		// it.
		assertEquals(1, second.getInt("is_top"));
		// the pinned one moves up, marked
		assertEquals("算我一个", message(list, 0));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.reply_item_top_tx).getVisibility());
		// After the pin, row 1 holds 我来; the delete button of the same dialog hides it, setting
		// is_shield on first.
		row(list, 1).performLongClick();
		Session.awaitMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_delete_btn).performClick();
		Session.awaitMain();
		assertEquals(1, first.getInt("is_shield"));
		// the hidden one goes, and "加载中..." with it
		assertEquals(list.getHeaderViewsCount() + 1 + list.getFooterViewsCount(), list.getAdapter().getCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// my dates no longer count the hidden reply as new
		CreateDateListActivity dates = Robolectric.buildActivity(CreateDateListActivity.class).setup().get();
		Session.awaitMain();
		// The date has two replies, but only the unhidden one, 算我一个, is counted as new, giving 1.
		assertEquals(1, ((CreateDateItem) item(dates, R.id.date_lv)).getNewReplyNumber());
	}

	@Test
	public void myAgreedDateShowsAsInProgressWithItsRepliers() throws Exception {
		// put returns the same object, so the stored date becomes date_status 1 and its reply
		// status 1 before the screen loads.
		JSONObject date = date(me, "唱歌").put("date_status", 1);
		reply(date, other, "我来").put("status", 1);
		CreateDateListActivity dates = Robolectric.buildActivity(CreateDateListActivity.class).setup().get();
		Session.awaitMain();
		View row = row((ListView) dates.findViewById(R.id.date_lv), 0);
		assertEquals("进行中", ((TextView) row.findViewById(R.id.yh_createDateList_item_date_status_tx)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.createDateList_item_btn_rl).getVisibility());
		assertEquals("应约者", ((TextView) row.findViewById(R.id.createDateList_item_btn_Tx)).getText().toString());
	}

	@Test
	public void replyListLoadsItsNextPage() throws Exception {
		JSONObject date = date(me, "唱歌");
		// Eleven replies, one more than the ten the first page shows.
		for (int i = 0; i < 11; i++) {
			reply(date, other, "第" + i + "个");
		}
		PrefUtils.putLong("replyList_dateId", date.getLong("date_id"));
		ReplyListActivity activity = Robolectric.buildActivity(ReplyListActivity.class).setup().get();
		Session.awaitMain();
		ListView list = (ListView) activity.findViewById(R.id.yh_reply_list_content_listview);
		// Only the first page is loaded: ten data rows once headers and footers are taken off.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// the footer loads the next page
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Session.awaitMain();
		// 第10个, the eleventh reply, at data position 10 shows that the next page was appended
		// after the first ten.
		assertEquals("第10个", message(list, 10));
	}

	@Test
	public void deleteAndDelayMyDate() throws Exception {
		JSONObject gone = date(me, "逛街");
		JSONObject later = date(me, "喝咖啡");
		later.put("datetime", "2020-01-01 19:00"); // passed: expired, offered for renewal
		CreateDateListActivity activity = Robolectric.buildActivity(CreateDateListActivity.class).setup().get();
		Session.awaitMain();
		ListView list = (ListView) activity.findViewById(R.id.date_lv);
		// Row 1 is the date gone (逛街), made first and so pushed down; the long-click on its outer
		// layout opens the delete confirm.
		row(list, 1).findViewById(R.id.createDateList_item_outer_rl).performLongClick();
		Session.awaitMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
		Session.awaitMain();
		assertEquals(1, gone.getInt("is_delete"));
		// Row 0 is the expired date; its button opens a time picker, and confirming it sets a new
		// datetime.
		row(list, 0).findViewById(R.id.createDateList_item_btn_rl).performClick();
		Session.awaitMain();
		ShadowDialog.getLatestDialog().findViewById(R.id.yh_date_time_select_confirm_btn).performClick();
		Session.awaitMain();
		// The strings compare in date order: the old "2020-01-01 19:00" is smaller than
		// "2020-01-02", while "2020-01-02 19:00" is greater because it extends that prefix, so any
		// new time from 2020-01-02 on passes.
		assertTrue(later.getString("datetime").compareTo("2020-01-02") > 0);
	}
}
