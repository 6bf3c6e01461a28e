/*
 * Drives HomeActivity under Robolectric against the Backend rule's server. Each test seeds the
 * server's store with users, dynamics or topics, or sets backend.version system properties. It
 * then builds the activity and calls Session.awaitMain until the requests in flight end and their
 * callbacks have run on the main looper. The tests cover the version check and its update dialog,
 * the discover list and the tap into a dynamic, the logged-out header and topics tab, and the
 * teardown of EmbedHtmlActivity's WebView. Properties are cleared in finally blocks so a failing
 * test does not pass a newer version on to later ones.
 */
package cn.pelderix.meetoftuhao.module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.Photo;
import cn.pelderix.meetoftuhao.model.PhotoList;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.view.UpdateAppDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.util.Cache;
import frame.util.PrefUtils;

/** The discover tab checks the version on opening and lists the recommended dynamics and the topics. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * JUnit makes a new test instance for each test, so each test gets its own Backend; tests
	 * reach the seeded store through backend.server.
	 */
	@Rule
	public Backend backend = new Backend();

	@Test
	public void openingChecksTheVersion() throws Exception {
		// Creates the user in the store and signs in through LoginActivity, waiting until those
		// requests have answered.
		Session.login(backend.server, "小明", 1);
		Robolectric.buildActivity(HomeActivity.class).setup();
		Session.awaitMain();
		// With no backend.version set, the check finds nothing newer and stores this text under
		// versionInfo in preferences.
		assertEquals("已是最新版本", PrefUtils.getString("versionInfo"));
		// the backend offers a newer one: the update dialog shows
		System.setProperty("backend.version", "2");
		try {
			Robolectric.buildActivity(HomeActivity.class).setup();
			Session.awaitMain();
		} finally {
			// Cleared in finally so a failed wait cannot leave version 2 set for later tests.
			System.clearProperty("backend.version");
		}
		assertEquals("有最新版本", PrefUtils.getString("versionInfo"));
		// getLatestDialog gives the most recently created dialog, which here comes from the second
		// build.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aForcedUpdateShowsTheBackendsTextAndOpensItsUrl() throws Exception {
		String url = "http://api.dating.example:9800/files/app-99.apk";
		// All four properties are set before login, so every request in this test already sees the
		// forced update.
		System.setProperty("backend.version", "99");
		System.setProperty("backend.version.text", "修复了聊天");
		System.setProperty("backend.version.force", "true");
		System.setProperty("backend.version.url", url);
		try {
			Session.login(backend.server, "小明", 1);
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			Session.awaitMain();
			UpdateAppDialog dialog = (UpdateAppDialog) ShadowDialog.getLatestDialog();
			assertEquals("修复了聊天", dialog.contentText.getText().toString());
			// Back is pressed while the update is forced, and the dialog must still be showing
			// afterwards.
			dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(dialog.isShowing());
			dialog.rightButton.performClick();
			Intent view;
			// Intents started earlier are popped in order until the first ACTION_VIEW one; if none
			// was started, view becomes null and the test ends with a NullPointerException.
			do {
				view = shadowOf(home).getNextStartedActivity();
			} while (!Intent.ACTION_VIEW.equals(view.getAction()));
			assertEquals(url, view.getDataString());
		} finally {
			// Each suffix joined to backend.version gives one of the four keys set above.
			for (String key : new String[] { "", ".text", ".force", ".url" }) {
				System.clearProperty("backend.version" + key);
			}
		}
	}

	@Test
	public void discoverListsDynamicsAndOpensOne() throws Exception {
		Session.login(backend.server, "小明", 1);
		// A second user writes the seeded dynamics, so the feed shows someone else's posts.
		long author = backend.server.store.newUser("小红", 0, "1995-01-01", "").getLong("user_id");
		JSONObject picture = new JSONObject().put("img_url", "http://a/b.jpg").put("img_small_url", "http://a/b.jpg")
				.put("img_width", 40).put("img_height", 30);
		// The store's first topic is used as-is, and its topic_content becomes the #tag# at the
		// start of each content.
		JSONObject topic = backend.server.store.table("topics").get(0);
		// Two dynamics are added, both tagged with the topic: type 1 gets id 6 and two pictures,
		// and type 2 gets id 7 with no pictures.
		for (int type = 1; type <= 2; type++) {
			backend.server.store.table("dynamics").add(new JSONObject().put("dynamic_id", 5 + type).put("user_id", author)
					.put("content", "#" + topic.getString("topic_content") + "# 你好").put("dynamic_type", type).put("create_time", "2026-01-01 10:00:00")
					.put("img", type == 1 ? "http://a/b.jpg" : "").put("img_width", 40).put("img_height", 30).put("video", "")
					.put("img_file_list", type == 1 ? new JSONArray().put(picture).put(picture) : new JSONArray())
					.put("topic", new JSONArray().put(topic)).put("city", ""));
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Moves the main looper clock on by 300 ms so work that setup posted with a delay runs
		// before the wait on requests.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Session.awaitMain();
		ListView list = home.findViewById(R.id.list);
		// Measure and layout give the list a 480 by 4000 area so it creates row views; before
		// layout it has no children to count or click.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		// On-screen children minus headers and footers: one header, two rows and one footer, for
		// example, give 4 - 1 - 1 = 2, both seeded dynamics.
		assertEquals(2, list.getChildCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		list.getChildAt(list.getHeaderViewsCount()).performClick();
		// Runs the work the click posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DynamicDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nobodyLoggedInSeesDiscoverAndItsTopicsWithTheirPictures() throws Exception {
		MyApplication.loginUser = null; // as after finding the password from the login screen
		long author = backend.server.store.newUser("小红", 0, "1995-01-01", "").getLong("user_id");
		backend.server.store.table("dynamics").add(new JSONObject().put("dynamic_id", 5).put("user_id", author).put("content", "你好")
				.put("dynamic_type", 2).put("create_time", "2026-01-01 10:00:00").put("img", "").put("video", "")
				.put("img_file_list", new JSONArray()).put("topic", new JSONArray()).put("city", ""));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Session.awaitMain();
		// Discover lists the dynamic under the first topic's picture; the topics page shows each topic's picture
		ListView list = home.findViewById(R.id.list);
		// Counts the adapter's rows rather than child views, so no layout is needed here: the one
		// seeded dynamic.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.yh_home_header_top_dynamic_rl).getVisibility());
		// the topics after the pinned first fill the slots
		assertTrue(home.findViewById(R.id.yh_home_header_topic_one_tx).isShown());
		assertEquals("#周末去哪儿#", ((TextView) home.findViewById(R.id.yh_home_header_topic_one_tx)).getText().toString());
		// Reads the topics back from the memory cache under home_title_topics. ImageIO.read
		// returns null when no reader can decode the bytes, so a non-null result means the first
		// topic's URL served an image.
		Photo topic = ((PhotoList) Cache.memory.get("home_title_topics")).getPhotos().get(0);
		assertNotNull(ImageIO.read(new URL(topic.getTopicImg())));
	}

	@Test
	public void nobodyLoggedInATopicRowOpensItsFeed() throws Exception {
		MyApplication.loginUser = null;
		long author = backend.server.store.newUser("小红", 0, "1995-01-01", "").getLong("user_id");
		JSONObject topic = backend.server.store.table("topics").get(0);
		backend.server.store.table("dynamics").add(new JSONObject().put("dynamic_id", 5).put("user_id", author)
				.put("content", "#" + topic.getString("topic_content") + "# 你好").put("dynamic_type", 2).put("create_time", "2026-01-01 10:00:00")
				.put("img", "").put("video", "").put("img_file_list", new JSONArray()).put("topic", new JSONArray().put(topic)).put("city", ""));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Session.awaitMain();
		// Switches to the second segment, the topics list, and then waits for its request.
		home.findViewById(R.id.top_center_segment_second_rb).performClick();
		Session.awaitMain();
		ListView topics = home.findViewById(R.id.topics_lv);
		topics.measure(0, 0);
		topics.layout(0, 0, 480, 4000);
		topics.getChildAt(topics.getHeaderViewsCount()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The intent that the topic row started is used to build DynamicTopicActivity, as the
		// system would do on a device.
		DynamicTopicActivity feed = Robolectric.buildActivity(DynamicTopicActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		Session.awaitMain();
		ListView list = feed.findViewById(R.id.dynamic_lv);
		// The feed lists only the one dynamic tagged with that topic.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void anAdsWebPageIsDestroyedOnTheMainThreadAfterItCloses() throws Exception {
		// Built with no login and no seeded data; only the html and title extras are passed in.
		ActivityController<EmbedHtmlActivity> page = Robolectric.buildActivity(EmbedHtmlActivity.class,
				new Intent().putExtra("html", "http://api.dating.example:9800/").putExtra("title", "活动")).setup();
		WebView web = page.get().findViewById(R.id.webview);
		page.pause().stop().destroy();
		// Idles the main looper for the zoom controls timeout, so destroy work posted with up to
		// that delay has run before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getZoomControlsTimeout()));
		assertTrue(shadowOf(web).wasDestroyCalled());
	}
}
