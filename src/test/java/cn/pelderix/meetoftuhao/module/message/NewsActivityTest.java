/*
 * Checks the message centre, NewsActivity, against the test backend. Notices are seeded straight
 * into the store's date_notices and dynamic_notices tables for the logged-in user, the activity is
 * set up, and the list adapters are read by position past their header views. The conversation
 * test instead feeds messages through ChatTest.receive. It then follows the clicked row into
 * ChatFragmentActivity and pauses and resumes the message centre before reading the unread count
 * again.
 */
package cn.pelderix.meetoftuhao.module.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.model.ChatMessage;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** The message centre: the chat's conversations, and the date and dynamic notices the backend holds for the user, newest first. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void dateNoticesAreListed() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		JSONObject other = backend.server.store.newUser("小美", 2, "1995-05-05", "");
		// Two notices with ids 101 and 102, whose timestamp and createtime both grow with i, so
		// 102 is the newer one.
		for (int i = 1; i <= 2; i++) {
			// to_user_id ties each notice to the logged-in user, and notice_user carries the other
			// user's public record.
			backend.server.store.table("date_notices").add(new JSONObject().put("to_user_id", user.getLong("user_id"))
					.put("notice_id", 100 + i).put("timestamp", 1000L * i).put("createtime", "2026-12-16 10:00:0" + i)
					.put("notice_type", 1).put("notice_user", backend.server.store.publicUser(other))
					.put("notice_preview", new JSONObject().put("date_id", 7).put("text", "一起看电影"))
					.put("notice_content", new JSONObject().put("text", "报名" + i)));
		}
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		Session.awaitMain();
		ListView list = (ListView) news.findViewById(R.id.date_lv);
		// The first notice sits at getHeaderViewsCount(), not 0; 102 before 101 shows the newer
		// notice listed first.
		assertEquals(102, ((ChatMessage) list.getAdapter().getItem(list.getHeaderViewsCount())).getId());
		assertEquals(101, ((ChatMessage) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).getId());
	}

	@Test
	public void dynamicNoticesAreListedOnTheSecondTab() throws Exception {
		JSONObject user = Session.login(backend.server, "小明", 1);
		// One dynamic notice with id 300, addressed to the logged-in user.
		backend.server.store.table("dynamic_notices").add(new JSONObject().put("to_user_id", user.getLong("user_id"))
				.put("notice_id", 300).put("timestamp", 3000L).put("createtime", "2026-12-16 10:00:00").put("notice_type", 1)
				.put("notice_preview", new JSONObject().put("dynamic_id", 9).put("text", "今天的晚霞")
						.put("topic", new JSONArray()))
				.put("notice_content", new JSONObject().put("text", "赞了你")));
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		Session.awaitMain();
		ViewPager pager = (ViewPager) news.findViewById(R.id.news_viewpager);
		// Switching the pager to its second page makes it create that page's fragment before the
		// list is read.
		pager.setCurrentItem(1);
		Session.awaitMain();
		// The dynamic list is taken from the third fragment the manager holds, so the index
		// follows the order fragments were added; its list shares the date_lv id with the date
		// tab.
		ListView list = (ListView) news.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.date_lv);
		assertEquals(300, ((ChatMessage) list.getAdapter().getItem(list.getHeaderViewsCount())).getId());
	}

	@Test
	public void aConversationShowsItsUnreadCountAndOpensTheChat() throws Exception {
		long me = Session.login(backend.server, "小明", 1).getLong("user_id");
		long other = backend.server.store.newUser("小美", 2, "1995-05-05", "").getLong("user_id");
		// nothing left unread from her by an earlier test of this process; then she writes twice
		RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, String.valueOf(other));
		// Two messages from the other user, so the expected unread count is 2.
		ChatTest.receive(other, me, "在吗", null);
		ChatTest.receive(other, me, "周末有空吗", null);
		ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class).setup();
		Session.awaitMain();
		ListView list = (ListView) news.get().findViewById(R.id.news_conversation_list);
		assertEquals("2", unread(list));
		// list.getChildAt(0) needs the list laid out, which setup and awaitMain provide.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent chat = shadowOf(news.get()).getNextStartedActivity();
		// The chat intent carries the conversation target as a URI query parameter, in the form
		// ChatTest.chat builds.
		assertEquals(String.valueOf(other), chat.getData().getQueryParameter("targetId"));
		// Opening that chat, then pausing and resuming the message centre, is what the empty count
		// below depends on.
		Robolectric.buildActivity(ChatFragmentActivity.class, chat).setup();
		Session.awaitMain();
		news.pause().resume();
		assertEquals("", unread(list));
	}

	/** The unread count the first conversation's row shows after its name and latest message; empty when none. */
	private static String unread(ListView list) {
		// Builds a fresh row for position 0 with no convertView, so it reflects the adapter's
		// current data; a row with fewer than three children reads as no count, and two unread
		// messages read as "2".
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		return row.getChildCount() > 2 ? ((TextView) row.getChildAt(2)).getText().toString() : "";
	}
}
