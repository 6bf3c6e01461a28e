/*
 * Robolectric tests of the dynamic (post) screens, each run against a fresh Backend: publishing,
 * the detail and the picture/video pager, comments, praises, reporting and deleting, the per-user
 * and per-topic lists, and the same-city feed. Each test logs in through Session.login and seeds
 * rows straight into backend.server.store tables. It then drives the screens by clicks and asserts
 * on the rows those clicks added or removed, or on the rows the lists show. The dynamic helpers
 * store id 5, so detail(), pager(), the seeded comments and praises, and the feed assertions all
 * refer to that row.
 */
package cn.pelderix.meetoftuhao.module.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v4.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import frame.base.BaseListAdapter;
import frame.util.PrefUtils;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicPraiseActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicVideoPicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.comment.DynamicCommentFragment;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicPublish;
import cn.pelderix.meetoftuhao.module.dynamic.publish.PublishQueue;
import cn.pelderix.meetoftuhao.module.user.activity.VideoAndPhotoActivity;

@RunWith(RobolectricTestRunner.class)
public class DynamicTest {

	/**
	 * A new Backend for each test, so the dynamics, comments and zans tables start out as each
	 * test seeds them.
	 */
	@Rule
	public Backend backend = new Backend();

	@Test
	public void publishesATextDynamic() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.dynamic_publish_content_et)).setText("今天天气真好");
		publish.findViewById(R.id.dynamic_publish_publish_btn).performClick();
		Session.awaitMain();
		Session.awaitMain();
		// The dynamics table has no seeded rows in this test, so row 0 is the one just published.
		JSONObject dynamic = backend.server.store.table("dynamics").get(0);
		assertEquals("今天天气真好", dynamic.getString("content"));
		assertEquals(me.getLong("user_id"), dynamic.getLong("user_id"));
		assertEquals(2, dynamic.getInt("dynamic_type")); // text, in the lists' terms
	}

	@Test
	public void publishesAPicture() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		// A real 40×30 JPEG on disk, so the app can read the picture's size from the file itself.
		File picture = File.createTempFile("pic", ".jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(picture.getPath());
		// onActivityResult is protected on Activity, so it is called by reflection, with request
		// code 3 and the "pathList" extra the picture chooser would return.
		Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		result.setAccessible(true);
		result.invoke(publish, 3, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pathList", chosen));
		// the picked picture opens in the preview before it goes out
		GridView grid = publish.findViewById(R.id.dynamic_publish_pic_gv);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.dynamic_publish_pic_item_img).performClick();
		// Idles the main looper so the work posted by the click runs and the preview dialog opens.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The preview is dismissed before publishing, leaving the publish screen in front.
		ShadowDialog.getLatestDialog().dismiss();
		publish.findViewById(R.id.dynamic_publish_publish_btn).performClick();
		Session.awaitMain();
		Session.awaitMain();
		JSONObject dynamic = backend.server.store.table("dynamics").get(0);
		assertEquals(1, dynamic.getInt("dynamic_type"));
		assertEquals(1, dynamic.getJSONArray("img_file_list").length());
		assertEquals(40, dynamic.getInt("img_width")); // the picture's own size, which the screen doesn't send
		assertEquals(30, dynamic.getInt("img_height"));
		// the user's photo page lists it
		PrefUtils.putLong("videoAndPhoto_userId", me.getLong("user_id"));
		VideoAndPhotoActivity photos = Robolectric.buildActivity(VideoAndPhotoActivity.class).setup().get();
		Session.awaitMain();
		ListView rows = photos.findViewById(R.id.user_videoandphoto_photo_gw);
		// One row for the one picture, counted without the headers and footers.
		assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
	}

	@Test
	public void aQueuedTextDynamicEditedWithAPictureIsPublished() throws Exception {
		Session.login(backend.server, "小明", 1);
		DynamicPublish queued = new DynamicPublish(); // a text dynamic left in the upload queue
		// The queued task has type 0 and only content, with no pictures.
		queued.setType(0);
		queued.setContent("今天天气真好");
		// PublishQueue.tasks is static, so it outlives the test; it is cleared after publishing so
		// the queued task does not carry into later tests.
		PublishQueue.tasks.add(0, queued);
		File picture = File.createTempFile("pic", ".jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The extras point the screen at queue index 0, where the task was just inserted, so the
		// publish edits that task.
		Intent intent = new Intent().putExtra("PublishDynamic", "DynamicUploadState").putExtra("mposition", 0);
		PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class, intent).setup().get();
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(picture.getPath());
		Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		result.setAccessible(true);
		result.invoke(publish, 3, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pathList", chosen));
		publish.findViewById(R.id.dynamic_publish_publish_btn).performClick();
		Session.awaitMain();
		Session.awaitMain();
		PublishQueue.tasks.clear();
		JSONObject dynamic = backend.server.store.table("dynamics").get(0);
		// The content comes from the queued task, and the one image comes from the picture chosen
		// on the screen.
		assertEquals("今天天气真好", dynamic.getString("content"));
		assertEquals(1, dynamic.getJSONArray("img_file_list").length());
	}

	/** A text dynamic of another user, as the backend stores a published one. */
	private void othersDynamic() throws Exception {
		// Each call creates a new user, 小红, as the author.
		dynamicOf(backend.server.store.newUser("小红", 0, "1995-01-01", ""));
	}

	private void dynamicOf(JSONObject author) throws Exception {
		// Each row gets the fixed dynamic_id 5, which the helpers and the seeded comments and zans
		// rely on; type 2 is text, as publishesATextDynamic shows.
		backend.server.store.table("dynamics").add(new JSONObject().put("dynamic_id", 5).put("user_id", author.getLong("user_id"))
				.put("content", "你好").put("dynamic_type", 2).put("create_time", "2026-01-01 10:00:00").put("img", "").put("video", "")
				.put("img_file_list", new JSONArray()).put("topic", new JSONArray()).put("city", ""));
	}

	/** The detail screen of dynamic 5, opened as the feed opens it. */
	private View detail() throws Exception {
		// Only the dynamic id is set; everything else shown on the detail comes from the backend's
		// row 5.
		UserInfo3 item = new UserInfo3();
		item.setDynamicId(5L);
		ArrayList<UserInfo3> items = new ArrayList<UserInfo3>();
		items.add(item);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class).putExtra("dynamic", items);
		DynamicDetailActivity screen = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
		Session.awaitMain();
		// The pager view is returned because the send, zan, greeting and menu controls are found
		// inside it.
		return screen.findViewById(R.id.dynamic_detail_viewpage);
	}

	@Test
	public void commentsOnADynamic() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		othersDynamic();
		View page = detail();
		((EditText) page.findViewById(R.id.dynamic_detail_editText)).setText("真不错");
		page.findViewById(R.id.dynamic_detail_send_btn).performClick();
		Session.awaitMain();
		JSONObject comment = backend.server.store.table("dynamic_comments").get(0);
		assertEquals("真不错", comment.getString("content"));
		assertEquals(me.getLong("user_id"), comment.getLong("user_id"));
		// the author's message centre lists it
		assertEquals(backend.server.store.table("dynamics").get(0).getLong("user_id"),
				backend.server.store.table("dynamic_notices").get(0).getLong("to_user_id"));
	}

	/** Deletes one's own comment, the only one on dynamic 5, on the detail screen that screen opens. */
	private void deleteOwnComment(JSONObject me, Callable<View> screen) throws Exception {
		// Comment 7 by me on dynamic 5 is seeded before the screen is built, so the screen loads
		// it as its only comment.
		backend.server.store.table("dynamic_comments").add(new JSONObject().put("comment_id", 7).put("dynamic_id", 5)
				.put("user_id", me.getLong("user_id")).put("content", "真不错").put("create_time", "2026-01-01 11:00:00"));
		ListView list = screen.call().findViewById(R.id.listview);
		// The list is measured and laid out at 480×2000 so that getChildAt returns real rows; a
		// list never laid out has no children.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		// The first child after the headers is my comment; clicking one's own comment opens the
		// delete confirm.
		list.getChildAt(list.getHeaderViewsCount()).performClick();
		// Idles the main looper so the confirm dialog is shown before its button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm_btn).performClick();
		Session.awaitMain();
		assertEquals(0, backend.server.store.table("dynamic_comments").size());
	}

	@Test
	public void deletesOwnComment() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		othersDynamic();
		// detail is passed as a Callable so the screen is built only after deleteOwnComment has
		// seeded the comment.
		deleteOwnComment(me, this::detail);
	}

	@Test
	public void deletesOwnCommentUnderAPicture() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		othersDynamic();
		// a picture with a topic
		JSONObject topic = backend.server.store.table("topics").get(0);
		// Turns dynamic 5 into a picture dynamic with one 40×30 image and a topic, whose text
		// appears between # marks as the content.
		backend.server.store.table("dynamics").get(0).put("dynamic_type", 1).put("img_file_list", new JSONArray().put(new JSONObject()
				.put("img_url", "http://a/b.jpg").put("img_small_url", "http://a/b.jpg").put("img_width", 40).put("img_height", 30).put("img_idx", 0)))
				.put("topic", new JSONArray().put(topic)).put("content", "#" + topic.getString("topic_content") + "#");
		// the picture as the photo page hands it over (PhotoDetailActivity)
		UserInfo3 picture = new UserInfo3();
		picture.setDynamicId(5L);
		picture.setType(1);
		picture.setRank(1);
		ArrayList<UserInfo3> items = new ArrayList<UserInfo3>();
		items.add(picture);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicVideoPicDetailActivity.class).putExtra("dynamic", items);
		// The lambda builds the picture pager and returns its whole decor view, where the comment
		// list is searched for.
		deleteOwnComment(me, () -> {
			View screen = Robolectric.buildActivity(DynamicVideoPicDetailActivity.class, intent).setup().get().getWindow().getDecorView();
			Session.awaitMain();
			return screen;
		});
	}

	@Test
	public void aPictureDynamicsDetailShowsItsPicture() throws Exception {
		Session.login(backend.server, "小明", 1);
		othersDynamic();
		backend.server.store.table("dynamics").get(0).put("dynamic_type", 1).put("img_file_list", new JSONArray().put(new JSONObject()
				.put("img_url", "http://a/b.jpg").put("img_small_url", "http://a/b.jpg").put("img_width", 40).put("img_height", 30).put("img_idx", 0)));
		assertEquals(View.VISIBLE, detail().findViewById(R.id.dynamic_item_content_pic_rl).getVisibility());
	}

	/** The pager on dynamic 5, opened as the photo page opens it. */
	private View pager() throws Exception {
		UserInfo3 item = new UserInfo3();
		item.setDynamicId(5L);
		item.setType(1);
		item.setRank(1);
		ArrayList<UserInfo3> items = new ArrayList<UserInfo3>();
		items.add(item);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicVideoPicDetailActivity.class).putExtra("dynamic", items);
		View screen = Robolectric.buildActivity(DynamicVideoPicDetailActivity.class, intent).setup().get().getWindow().getDecorView();
		Session.awaitMain();
		return screen;
	}

	@Test
	public void thePagerShowsAPicturesPictureAndAVideosPlay() throws Exception {
		Session.login(backend.server, "小明", 1);
		othersDynamic();
		// put returns the stored row itself, so later changes to dynamic reach the store before
		// the next pager() call loads it.
		JSONObject dynamic = backend.server.store.table("dynamics").get(0).put("dynamic_type", 1).put("img_file_list", new JSONArray().put(
				new JSONObject().put("img_url", "http://a/b.jpg").put("img_small_url", "http://a/b.jpg").put("img_width", 40).put("img_height", 30)));
		assertTrue(pager().findViewById(R.id.dynamic_item_img).isShown());
		// The same row becomes a video dynamic; a second pager() builds a new screen, and that
		// screen must show the play button.
		dynamic.put("dynamic_type", 0).put("video", "http://a/b.mp4").put("img", "http://a/b.jpg");
		assertTrue(pager().findViewById(R.id.dynamic_detail_videoplay_btn).isShown());
	}

	@Test
	public void praisesADynamicAndTakesItBack() throws Exception {
		Session.login(backend.server, "小明", 1);
		othersDynamic();
		View page = detail();
		page.findViewById(R.id.dynamic_detail_zan_ly).performClick();
		// Advances the main looper's clock by 100 ms so work the click posts with a short delay
		// runs before the store is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Session.awaitMain();
		assertEquals(1, backend.server.store.table("dynamic_zans").size());
		// A second tap on the same control takes the praise back, leaving no zan rows.
		page.findViewById(R.id.dynamic_detail_zan_ly).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Session.awaitMain();
		assertEquals(0, backend.server.store.table("dynamic_zans").size());
	}

	/** The detail's menu item: report on another's dynamic, delete on one's own. */
	private void menu(View page) throws Exception {
		// The top-right control opens a popup, and its single item reports another's dynamic or
		// deletes one's own.
		page.findViewById(R.id.user_dynamic_detail_top_right_ly).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.dynamic_pop_ll).performClick();
		Session.awaitMain();
	}

	@Test
	public void reportsAnothersDynamic() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		othersDynamic();
		menu(detail());
		// The report is stored in dynamic_impeach with me as its user_id.
		assertEquals(me.getLong("user_id"), backend.server.store.table("dynamic_impeach").get(0).getLong("user_id"));
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletesOwnDynamic() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		dynamicOf(me);
		menu(detail());
		// On one's own dynamic the menu item opens a confirm dialog, and confirming it removes the
		// row.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog2_confirm_btn).performClick();
		Session.awaitMain();
		assertEquals(0, backend.server.store.table("dynamics").size());
	}

	/** The dynamics the screen's list shows (without its header and footer). */
	private static int shown(View screen) {
		ListView list = screen.findViewById(R.id.dynamic_lv);
		// Counts data rows only, taking the header and footer views off the adapter's count.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void listsAUsersOwnDynamics() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		othersDynamic();
		// Both rows carry dynamic_id 5, but only this one has my user_id, so my list must show
		// exactly 1.
		dynamicOf(me);
		// DynamicMyselfActivity takes its user from the PrefUtils key "DynamicMyself_userid".
		PrefUtils.putLong("DynamicMyself_userid", me.getLong("user_id"));
		DynamicMyselfActivity mine = Robolectric.buildActivity(DynamicMyselfActivity.class).setup().get();
		Session.awaitMain();
		assertEquals(1, shown(mine.getWindow().getDecorView()));
	}

	/** Turning the phone re-creates the screen (and its list fragment from saved state): it still lists my dynamics. */
	@Test
	public void aUsersOwnDynamicsSurviveTurningThePhone() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		dynamicOf(me);
		PrefUtils.putLong("DynamicMyself_userid", me.getLong("user_id"));
		// recreate() tears the activity down after setup and builds it again, restoring the list
		// fragment from saved state.
		DynamicMyselfActivity mine = Robolectric.buildActivity(DynamicMyselfActivity.class).setup().recreate().get();
		Session.awaitMain();
		assertEquals(1, shown(mine.getWindow().getDecorView()));
	}

	@Test
	public void listsATopicsDynamics() throws Exception {
		Session.login(backend.server, "小明", 1);
		othersDynamic();
		JSONObject topic = backend.server.store.table("topics").get(0);
		// The topic's text between # marks, followed by 你好, as a post made in that topic reads.
		String content = "#" + topic.getString("topic_content") + "# 你好";
		backend.server.store.table("dynamics").get(0).put("topic", new JSONArray().put(topic)).put("content", content);
		// DynamicTopicActivity takes the topic from these two PrefUtils keys, its id and its text.
		PrefUtils.putLong("newhome_topicsId", topic.getLong("topic_id"));
		PrefUtils.putString("newhome_topic_content", topic.getString("topic_content"));
		DynamicTopicActivity topics = Robolectric.buildActivity(DynamicTopicActivity.class).setup().get();
		Session.awaitMain();
		assertEquals(1, shown(topics.getWindow().getDecorView()));
		// the row draws its text with the topic marked
		ListView list = topics.findViewById(R.id.dynamic_lv);
		// Layout is needed so findViewById can reach a row drawn inside the list.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		// Marking the topic leaves the characters unchanged, so the row's text equals the stored
		// content.
		assertEquals(content, ((TextView) list.findViewById(R.id.dynamic_item_content)).getText().toString());
	}

	@Test
	public void aPostFromATopicsPageJoinsTheTopic() throws Exception {
		Session.login(backend.server, "小明", 1);
		JSONObject topic = backend.server.store.table("topics").get(0);
		PrefUtils.putLong("newhome_topicsId", topic.getLong("topic_id"));
		PrefUtils.putString("newhome_topic_content", topic.getString("topic_content"));
		DynamicTopicActivity page = Robolectric.buildActivity(DynamicTopicActivity.class).setup().get();
		Session.awaitMain();
		page.findViewById(R.id.yh_dynamic_publish_rl).performClick();
		// The publish button starts PublishDynamicActivity; the started intent carries the topic
		// into the publish screen built from it.
		Intent intent = shadowOf(page).getNextStartedActivity();
		PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class, intent).setup().get();
		// Published with no typed content; the topic comes only from the intent.
		publish.findViewById(R.id.dynamic_publish_publish_btn).performClick();
		Session.awaitMain();
		Session.awaitMain();
		JSONObject dynamic = backend.server.store.table("dynamics").get(0);
		assertEquals(topic.getLong("topic_id"), dynamic.getJSONArray("topic").getJSONObject(0).getLong("topic_id"));
		// Besides the topic_id check, the topics table must hold 3 rows after the publish.
		assertEquals(3, backend.server.store.table("topics").size());
	}

	@Test
	public void listsWhoPraisedADynamic() throws Exception {
		Session.login(backend.server, "小明", 1);
		othersDynamic();
		for (String name : new String[] { "小丽", "小芳" }) {
			// Two new users each praise dynamic 5; zan_id reuses each user's id, which keeps the
			// two distinct.
			long fan = backend.server.store.newUser(name, 0, "1995-01-01", "").getLong("user_id");
			backend.server.store.table("dynamic_zans").add(new JSONObject().put("zan_id", fan).put("dynamic_id", 5).put("user_id", fan));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicPraiseActivity.class).putExtra("dynamic_id", 5L);
		DynamicPraiseActivity praise = Robolectric.buildActivity(DynamicPraiseActivity.class, intent).setup().get();
		Session.awaitMain();
		ListView list = praise.findViewById(R.id.dynamic_praise_lv);
		// The ListView wraps its adapter in a HeaderViewListAdapter; unwrapping it reaches the
		// BaseListAdapter whose dataSet holds the two praisers.
		BaseListAdapter<?> avatars = (BaseListAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, avatars.dataSet.getItems().size());
	}

	@Test
	public void sameCityFeedListsTheDynamicsAndOneGreetsItsAuthor() throws Exception {
		Session.login(backend.server, "小明", 1);
		othersDynamic();
		DynamicActivity feed = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		Session.awaitMain();
		// The list is looked up inside the view pager, where the feed's tab holds it.
		ListView list = feed.findViewById(R.id.yh_dynamic_main_viewpager).findViewById(R.id.dynamic_lv);
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertTrue(list.getChildCount() > list.getHeaderViewsCount()); // the row is laid out on the screen
		// its detail greets the author
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.dynamic_item_content_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The detail intent the feed started is built into a real DynamicDetailActivity.
		Intent intent = shadowOf(feed).getNextStartedActivity();
		DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
		Session.awaitMain();
		detail.findViewById(R.id.dynamic_detail_buttom_sayhello_ll).performClick();
		Session.awaitMain();
		// The greeting is stored in hellos with the dynamic's author as "to".
		assertEquals(backend.server.store.table("dynamics").get(0).getLong("user_id"), backend.server.store.table("hellos").get(0).getLong("to"));
	}

	/** A topic advert of the backend's, placed after the dynamic it names (-1: first). */
	private void advertAfter(long dynamicId) throws Exception {
		// Each advert names topic 1; after_dynamic_id is read as in the javadoc, with -1 placing
		// it first.
		backend.server.store.table("topicpush").add(new JSONObject().put("after_dynamic_id", dynamicId).put("topic_id", 1)
				.put("topic_content", "#周末去哪儿#").put("button_color", "red"));
	}

	private static UserInfo3 row(ListView list, int n) {
		// Dynamics and adverts are both UserInfo3 items, told apart by getType; n counts from the
		// first data row.
		return (UserInfo3) list.getAdapter().getItem(list.getHeaderViewsCount() + n);
	}

	@Test
	public void theSameCityFeedPlacesTopicAdvertsAndKeepsThemAfterADynamicIsPraised() throws Exception {
		Session.login(backend.server, "小明", 1);
		othersDynamic();
		advertAfter(-1);
		ActivityController<DynamicActivity> feed = Robolectric.buildActivity(DynamicActivity.class).setup();
		Session.awaitMain();
		ListView list = feed.get().findViewById(R.id.yh_dynamic_main_viewpager).findViewById(R.id.dynamic_lv);
		// With advertAfter(-1), the type-400 advert row comes first and dynamic 5 comes second.
		assertEquals(400, (int) row(list, 0).getType());
		assertEquals(5L, (long) row(list, 1).getId());
		// back from the dynamic's detail, where it was praised
		feed.pause();
		detail().findViewById(R.id.dynamic_detail_zan_ly).performClick();
		feed.resume();
		assertEquals(1, row(list, 1).getZanCount());
		// a reload with a second advert, after the dynamic
		advertAfter(5);
		// Calls onRefresh on each DynamicCommentFragment tab's loadMoreListener, so the feed
		// reloads with both adverts.
		for (Fragment tab : feed.get().getSupportFragmentManager().getFragments()) {
			if (tab instanceof DynamicCommentFragment) {
				((DynamicCommentFragment) tab).loadMoreListener.onRefresh();
			}
		}
		Session.awaitMain();
		// The advert placed first may or may not lead after the reload, so the dynamic's position
		// is found: 1 if row 0 is type 400, else 0.
		int dynamic = row(list, 0).getType() == 400 ? 1 : 0;
		assertEquals(5L, (long) row(list, dynamic).getId());
		// The second advert, placed after dynamic 5, must be the row right after it.
		assertEquals(400, (int) row(list, dynamic + 1).getType());
	}

	@Test
	public void anEmptyFeedOffersPublishing() throws Exception {
		Session.login(backend.server, "小明", 1);
		DynamicActivity feed = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		Session.awaitMain();
		View publish = feed.findViewById(R.id.yh_dynamic_publish_rl);
		// The button must be both shown and laid out with a non-zero height on a feed with no
		// dynamics.
		assertTrue(publish.isShown() && publish.getHeight() > 0);
		publish.performClick();
		assertEquals(PublishDynamicActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
	}
}
