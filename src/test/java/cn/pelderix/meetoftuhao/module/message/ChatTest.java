package cn.pelderix.meetoftuhao.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.service.NewsService;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Chat: a text typed in the conversation screen reaches the conversation with the other user. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void typedTextIsSent() throws Exception {
		Session.login(backend.server, "小明", 1);
		JSONObject other = backend.server.store.newUser("小美", 2, "1995-05-05", "");
		String target = String.valueOf(other.getLong("user_id"));
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://cn.pelderix.meetoftuhao/conversation/private?targetId=" + target + "&title=小美"));
		ChatFragmentActivity chat = Robolectric.buildActivity(ChatFragmentActivity.class, intent).setup().get();
		Session.awaitMain();
		View root = chat.getWindow().getDecorView();
		find(root, EditText.class).setText("你好");
		find(root, Button.class, "发送").performClick();
		Session.awaitMain();
		final List<Message>[] got = new List[1];
		RongIM.getInstance().getRongIMClient().getLatestMessages(Conversation.ConversationType.PRIVATE, target, 10,
				new RongIMClient.ResultCallback<List<Message>>() {
					public void onSuccess(List<Message> messages) {
						got[0] = messages;
					}

					public void onError(RongIMClient.ErrorCode e) {
					}
				});
		boolean sent = false;
		for (Message message : got[0]) {
			sent |= message.getContent() instanceof TextMessage && "你好".equals(((TextMessage) message.getContent()).getContent());
		}
		assertTrue(sent);
	}

	@Test
	public void aGreetingOffersItsAnswerThenAFreeChat() throws Exception {
		JSONObject me = Session.login(backend.server, "小明", 1);
		JSONObject other = backend.server.store.newUser("小美", 2, "1995-05-05", "");
		// the config the app fetches after login (the free chats a day)
		Robolectric.buildService(NewsService.class, new Intent("cn.pelderix.meetoftuhao.service.NewsService.MyDataConfig")).create().startCommand(0, 1);
		Session.awaitMain();
		// 小美 greets me as her OthersHomeActivity does: the /sayhello answer's greeting, with its extra, over IM
		JSONObject ask = new JSONObject().put("user_id", other.getLong("user_id")).put("hello_userid", me.getLong("user_id"))
				.put("token", backend.server.store.login(other.getLong("user_id"))).put("hello_step", 1);
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:9800/sayhello").openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(("jsonData=" + URLEncoder.encode(ask.toString(), "UTF-8")).getBytes("UTF-8"));
		JSONObject hello = new JSONObject(new String(http.getInputStream().readAllBytes(), "UTF-8"));
		String target = String.valueOf(other.getLong("user_id"));
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://cn.pelderix.meetoftuhao/conversation/private?targetId=" + target + "&title=小美"));
		ChatFragmentActivity chat = Robolectric.buildActivity(ChatFragmentActivity.class, intent).setup().get();
		Session.awaitMain();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(chat, ChatFragmentActivity.class);
		shadowOf((ActivityManager) chat.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		TextMessage greeting = TextMessage.obtain(hello.getString("hello_content"));
		greeting.setExtra(hello.getString("content_extra"));
		connect(other);
		RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, "" + me.getLong("user_id"), greeting,
				null, null, null);
		connect(me);
		Session.awaitMain();
		// I answer with the offered option; not VIP, I am offered a free chat, and take it
		chat.findViewById(R.id.jm_conversation_option_item_tx).performClick();
		Session.awaitMain();
		assertTrue(chat.findViewById(R.id.yh_chat_free_chat_ll).isShown());
		chat.findViewById(R.id.yh_chat_free_chat_ll).performClick();
		Session.awaitMain();
		assertEquals(1, backend.server.store.table("free_chats").size());
		assertTrue(chat.findViewById(R.id.conversation_common_buttom_rl).isShown());
	}

	private static void connect(JSONObject user) throws Exception {
		RongIMClient.getInstance().connect("rong-" + user.getLong("user_id"), new RongIMClient.ConnectCallback() {
			public void onSuccess(Object id) {
			}

			public void onError(RongIMClient.ErrorCode e) {
			}

			public void onTokenIncorrect() {
			}
		});
	}

	private static <T extends View> T find(View view, Class<T> type, String... text) {
		if (type.isInstance(view) && view.isShown() && (text.length == 0 || ((Button) view).getText().toString().equals(text[0]))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
