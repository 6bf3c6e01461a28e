/*
 * Drives the chat screen under Robolectric against the test backend. Each test logs a user in
 * through Session, creates the other user in the backend store and opens ChatFragmentActivity
 * through chat. It then clicks views and checks toasts, rendered text, the IM client's message
 * history or the intents started. receive simulates an incoming message by connecting the IM
 * client as the sender, sending, and reconnecting as the logged-in user, so whether a message
 * arrives before or after the chat opens decides whether it must come from the loaded history or
 * show live. find and touchReaches walk and probe the view tree.
 */
package cn.pelderix.meetoftuhao.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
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
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.service.NewsService;
import cn.pelderix.meetoftuhao.utils.ImMessageUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.util.PrefUtils;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Chat: text typed in the conversation screen is sent; a gift given and what arrives show at once, with the sender's portrait; a dynamic message opens the dynamic. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * The rule is a field of the test instance, and JUnit builds a new instance for each test
	 * method, so each test gets its own Backend whose server and store hold the users, tables and
	 * logins it reads and writes.
	 */
	@Rule
	public Backend backend = new Backend();

	/**
	 * Opens the private conversation with target the way a conversation URI does, with the target
	 * id and a title in the query string. setup takes the activity through create, start, resume
	 * and visible, and the main thread is awaited before the activity is returned; target must be
	 * a user id written as decimal text.
	 */
	private ChatFragmentActivity chat(String target) throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://cn.pelderix.meetoftuhao/conversation/private?targetId=" + target + "&title=小美"));
		ChatFragmentActivity chat = Robolectric.buildActivity(ChatFragmentActivity.class, intent).setup().get();
		Session.awaitMain();
		return chat;
	}

	@Test
	public void typedTextIsSent() throws Exception {
		Session.login(backend.server, "小明", 1);
		JSONObject other = backend.server.store.newUser("小美", 2, "1995-05-05", "");
		// The target is the new user's numeric id as text, the same form the IM history is queried
		// with below.
		String target = String.valueOf(other.getLong("user_id"));
		View root = chat(target).getWindow().getDecorView();
		((EditText) root.findViewById(R.id.rc_edit_text)).setText("你好");
		// The send click hands the typed text to the IM kit; the awaitMain after it comes before
		// the history is read.
		root.findViewById(R.id.rc_send_toggle).performClick();
		Session.awaitMain();
		// A one-slot array lets the anonymous callback pass its list out; the loop below relies on
		// onSuccess having run by then, since an empty slot would be iterated as null.
		final List<Message>[] got = new List[1];
		// Asks for at most the 10 latest messages of the private conversation with the target.
		RongIM.getInstance().getRongIMClient().getLatestMessages(Conversation.ConversationType.PRIVATE, target, 10,
				new RongIMClient.ResultCallback<List<Message>>() {
					public void onSuccess(List<Message> messages) {
						got[0] = messages;
					}

					public void onError(RongIMClient.ErrorCode e) {
					}
				});
		// sent is ORed over every message, so one text message with exactly the typed content
		// among the ten is enough and other history does not matter.
		boolean sent = false;
		for (Message message : got[0]) {
			sent |= message.getContent() instanceof TextMessage && "你好".equals(((TextMessage) message.getContent()).getContent());
		}
		assertTrue(sent);
	}

	@Test
	public void giftGivenInTheChatShowsInItAtOnce() throws Exception {
		// The balance of 500 is set both on the backend's user record and on the app's logged-in
		// user, so the server and the client both see enough coins for the gift.
		Session.login(backend.server, "小明", 1).put("coin", 500.0);
		MyApplication.loginUser.setCoin(500.0);
		ChatFragmentActivity chat = chat(String.valueOf(backend.server.store.newUser("小美", 2, "1995-05-05", "").getLong("user_id")));
		// the gift prompt (shown or not by the chat config)
		chat.findViewById(R.id.yh_chat_gift_prompt_ll).performClick();
		Session.awaitMain();
		// The give button of the gift panel the prompt opened; the awaitMain after each click
		// comes before the next step that depends on it.
		chat.findViewById(R.id.jm_conversation_gifts_give_btn).performClick();
		Session.awaitMain();
		assertEquals("赠送礼物成功", ShadowToast.getTextOfLatestToast());
		// The gift then shows in the open conversation as a row reading sender name, gift name and
		// the default wording, matched by exact text.
		assertNotNull(find(chat.getWindow().getDecorView(), "小明: 玫瑰花\n我赠送了你一个礼物,希望你能喜欢"));
	}

	@Test
	public void greetingAnOnlineUserFromTheirHomeOffersAGift() throws Exception {
		Session.login(backend.server, "小明", 1);
		// The other user is also logged in on the backend, which stands for them being online when
		// their home screen loads.
		long other = backend.server.store.newUser("小美", 0, "1995-05-05", "").getLong("user_id");
		backend.server.store.login(other);
		// the chat config the app fetches after login (the greeting's gift switch)
		Robolectric.buildService(NewsService.class, new Intent("cn.pelderix.meetoftuhao.service.NewsService.MyDataConfig")).create().startCommand(0, 1);
		// The home screen is pointed at the other user through this preference key, which must be
		// set before the activity is built.
		PrefUtils.putLong("othersHome_userId", other);
		OthersHomeActivity home = Robolectric.buildActivity(OthersHomeActivity.class).setup().get();
		Session.awaitMain();
		home.findViewById(R.id.yh_user_othershome_chat_ly).performClick();
		Session.awaitMain();
		// The intent the home screen started is built into a real ChatFragmentActivity, so the
		// prompt is checked on the screen the user lands on.
		ChatFragmentActivity chat = Robolectric.buildActivity(ChatFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		Session.awaitMain();
		// isShown is true only if the prompt and every ancestor are visible, so a hidden parent
		// also fails the check.
		assertTrue(chat.findViewById(R.id.yh_chat_gift_prompt_ll).isShown());
	}

	/** The other user sends me a text with its extra, as the chat service hands it over: connected as them, then as me again. */
	static void receive(long from, long me, String text, String extra) {
		// Connecting with a token built from the sender's id makes the send below come from that
		// user; the callbacks ignore the outcome.
		RongIMClient.getInstance().connect("rong-" + from, new RongIMClient.ConnectCallback() {
			public void onSuccess(Object userId) {
			}

			public void onError(RongIMClient.ErrorCode e) {
			}

			public void onTokenIncorrect() {
			}
		});
		TextMessage message = TextMessage.obtain(text);
		// extra is null for a plain text; the greeting and dynamic tests put JSON here for the app
		// to read.
		message.setExtra(extra);
		// Sent as a private message to the receiver's id; the three trailing nulls are the push
		// content, push data and send callback.
		RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, String.valueOf(me), message, null, null, null);
		// Reconnects as the logged-in user through the app's own connect, so this helper must only
		// be called after Session.login.
		MyApplication.connectRongIM();
	}

	@Test
	public void arrivingMessageShowsWithThePortraitThatOpensTheSendersHome() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		long other = backend.server.store.newUser("小美", 2, "1995-05-05", "").getLong("user_id");
		View root = chat(String.valueOf(other)).getWindow().getDecorView();
		// Here the message arrives after the chat is open, so it has to appear live in the list
		// already on screen.
		receive(other, me.getLong("user_id"), "在吗", null);
		// Runs the queued main-looper tasks so the list redraws with the new row.
		shadowOf(Looper.getMainLooper()).idle();
		// The row is the parent of the text view showing sender name and text; its first child is
		// clicked as the portrait.
		View row = (View) find(root, "小美: 在吗").getParent();
		((ViewGroup) row).getChildAt(0).performClick();
		// The home screen is started from the application context, so its intent is read from the
		// application's shadow, not the chat activity's.
		assertEquals(OthersHomeActivity.class.getName(), shadowOf(MyApplication.getInstance2()).getNextStartedActivity().getComponent().getClassName());
		// The home screen receives its user id through the preference key, not through intent
		// extras.
		assertEquals(other, PrefUtils.getLong("othersHome_userId"));
	}

	@Test
	public void aGreetingOffersItsAnswerThenAFreeChat() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		long other = backend.server.store.newUser("小美", 2, "1995-05-05", "").getLong("user_id");
		// the config the app fetches after login (the free chats a day)
		Robolectric.buildService(NewsService.class, new Intent("cn.pelderix.meetoftuhao.service.NewsService.MyDataConfig")).create().startCommand(0, 1);
		Session.awaitMain();
		// 小美 greets me as her OthersHomeActivity does: the /sayhello answer's greeting with its extra, while my chat with her is on top
		JSONObject ask = new JSONObject().put("user_id", other).put("token", backend.server.store.login(other))
				.put("hello_userid", me.getLong("user_id")).put("hello_step", 1);
		// The greeting is fetched from the backend's sayhello endpoint over plain HTTP, with the
		// request JSON URL-encoded into a jsonData form field.
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:9800/sayhello").openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(("jsonData=" + URLEncoder.encode(ask.toString(), "UTF-8")).getBytes("UTF-8"));
		// The reply's hello_content and content_extra become the text and extra of the incoming
		// message below.
		JSONObject hello = new JSONObject(new String(http.getInputStream().readAllBytes(), "UTF-8"));
		// The chat is opened and reported as the top task before the greeting arrives, so the
		// greeting is handled while this conversation is on top.
		ChatFragmentActivity chat = chatOnTop(other);
		receive(other, me.getLong("user_id"), hello.getString("hello_content"), hello.getString("content_extra"));
		Session.awaitMain();
		// I answer with the offered option; not VIP, I am offered a free chat, and take it
		chat.findViewById(R.id.jm_conversation_option_item_tx).performClick();
		Session.awaitMain();
		assertTrue(chat.findViewById(R.id.yh_chat_free_chat_ll).isShown());
		// the bar covers the input: a finger there doesn't reach it
		assertFalse(touchReaches(chat.findViewById(R.id.rc_edit_text)));
		chat.findViewById(R.id.yh_chat_free_chat_ll).performClick();
		Session.awaitMain();
		// Taking the free chat records exactly one row in the backend's free_chats table.
		assertEquals(1, backend.server.store.table("free_chats").size());
		// After that the common bottom bar of the conversation is shown.
		assertTrue(chat.findViewById(R.id.conversation_common_buttom_rl).isShown());
	}

	/** The chat with the other user, on top as the running task reports it. */
	private ChatFragmentActivity chatOnTop(long other) throws Exception {
		ChatFragmentActivity chat = chat(String.valueOf(other));
		// Robolectric's ActivityManager shadow returns these tasks, so code asking for running
		// tasks sees the chat as the top activity.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(chat, ChatFragmentActivity.class);
		shadowOf((ActivityManager) chat.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		return chat;
	}

	@Test
	public void aGreetingWithoutItsReplyExtraIsKeptWithNoNextStep() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		long other = backend.server.store.newUser("小美", 2, "1995-05-05", "").getLong("user_id");
		// Only the top-activity report matters here; the returned chat is not used.
		chatOnTop(other);
		// The extra marks a greeting with next_step 2 but holds no reply extra, which the
		// assertion below turns into a next step of 0.
		receive(other, me.getLong("user_id"), "你好", "{\"extratype\":\"sayhello\",\"hello_content\":\"你好\",\"next_step\":2}");
		Session.awaitMain();
		// with no reply extra to read it from, the next step is 0
		assertEquals("0", ImMessageUtils.getRelationMap(String.valueOf(other)).get("next_step"));
	}

	@Test
	public void dynamicMessageOpensTheDynamic() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		long other = backend.server.store.newUser("小美", 2, "1995-05-05", "").getLong("user_id");
		// A dynamic with id 5 owned by the other user, in the shape the detail screen loads; 5 is
		// the linked_id the message below points to.
		backend.server.store.table("dynamics").add(new JSONObject().put("dynamic_id", 5).put("user_id", other).put("content", "今天天气真好")
				.put("dynamic_type", 2).put("create_time", "2026-01-01 10:00:00").put("img", "").put("video", "")
				.put("img_file_list", new JSONArray()).put("topic", new JSONArray()).put("city", ""));
		// Unlike the portrait test, this message arrives before the chat opens, so it must come
		// from the history the screen loads.
		receive(other, me.getLong("user_id"), "评论了你的动态", "{\"jumptype\":\"dynamicjump\",\"linked_id\":5}");
		View root = chat(String.valueOf(other)).getWindow().getDecorView();
		View row = (View) find(root, "小美: 评论了你的动态").getParent();
		AdapterView<?> list = (AdapterView<?>) root.findViewById(R.id.rc_list);
		// The click goes through the list's item-click path with the row's own position, as a tap
		// on the message would.
		list.performItemClick(row, list.getPositionForView(row), 0);
		// The detail screen is started from the application context, so its intent is read from
		// the application's shadow.
		Intent opened = shadowOf(MyApplication.getInstance2()).getNextStartedActivity();
		DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, opened).setup().get();
		Session.awaitMain();
		// The detail shows the content of dynamic 5, which shows the linked_id reached the started
		// screen.
		assertEquals("今天天气真好", ((TextView) detail.findViewById(R.id.dynamic_item_content_tx)).getText().toString());
	}

	/** A finger put down on the middle of the view, through its window: whether the view itself gets it. */
	private static boolean touchReaches(View view) {
		final boolean[] reached = new boolean[1];
		// The lambda's body is an assignment whose value is true, so the listener both sets the
		// flag and consumes the event.
		view.setOnTouchListener((v, event) -> reached[0] = true);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Dispatching from the root lets any view lying over this one take the touch first. The
		// point is the view's centre in window coordinates; for example, a view at (0, 900) sized
		// 720 by 100 is touched at (360, 950).
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
		// Stays false when another view consumed the down event or the centre lies outside this
		// view.
		return reached[0];
	}

	/**
	 * Depth-first, pre-order search for the first TextView whose full text equals text exactly;
	 * returns null when no view matches.
	 */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return (TextView) view;
		}
		// Putting the instanceof check in the loop condition ends the search at once for views
		// that are not groups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
