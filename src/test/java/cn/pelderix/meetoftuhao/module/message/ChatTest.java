package cn.pelderix.meetoftuhao.module.message;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.Backend;
import cn.pelderix.meetoftuhao.Session;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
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
