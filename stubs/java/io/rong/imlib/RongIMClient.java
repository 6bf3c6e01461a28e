// Stand-in for RongCloud's RongIMClient, the chat service, as a small in-process one. A token is "rong-" followed by the user id (e.g. "rong-10001"): connect reports that id, or onTokenIncorrect for any other token. Each user has a store of messages by conversation; sendMessage (once connected) stores the message with the sender and the receiver and reports success; a message for a user not connected now is handed to the receive listener when that user connects, and counts as unread until the conversation is shown; getConversationList gives the connected user's conversations with their latest message and unread count; the open conversation screens and lists are told each time the store changes. Callbacks run at once on the calling thread; nothing is kept after the process ends.
package io.rong.imlib;

import android.os.Handler;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RongIMClient {
	public enum ErrorCode {
		NOT_CONNECTED
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class ConnectCallback extends ResultCallback<Object> {
		public abstract void onTokenIncorrect();
	}

	// callers take the message id as Integer or as Object: the Integer one hands it to the Object one
	public static abstract class SendMessageCallback {
		public void onSuccess(Integer messageId) {
			onSuccess((Object) messageId);
		}

		public void onSuccess(Object messageId) {
		}

		public abstract void onError(Integer messageId, ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(PushNotificationMessage message);
	}

	private static final String TOKEN_PREFIX = "rong-";
	private static final RongIMClient instance = new RongIMClient();

	// every user's messages (latest last), the ones not yet handed to a listener, and the unread ones
	private final Map<String, List<Message>> stores = new HashMap<String, List<Message>>();
	private final Map<String, List<Message>> undelivered = new HashMap<String, List<Message>>();
	private final Map<String, List<Message>> unread = new HashMap<String, List<Message>>();
	private String currentUserId;
	private OnReceiveMessageListener receiveListener;
	private final List<Handler> watchers = new ArrayList<Handler>();
	private int lastMessageId;

	public static RongIMClient getInstance() {
		return instance;
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		instance.receiveListener = listener;
	}

	public synchronized void connect(String token, ConnectCallback callback) {
		String userId = token == null || !token.startsWith(TOKEN_PREFIX) ? "" : token.substring(TOKEN_PREFIX.length());
		if (!userId.matches("[0-9]+")) {
			callback.onTokenIncorrect();
			return;
		}
		currentUserId = userId;
		callback.onSuccess(userId);
		deliver();
	}

	public synchronized void disconnect() {
		currentUserId = null;
	}

	/** For the conversation screen and list: the watcher gets an empty message each time a message is sent or received. */
	public synchronized void watch(Handler watcher) {
		watchers.add(watcher);
	}

	public synchronized void unwatch(Handler watcher) {
		watchers.remove(watcher);
	}

	public synchronized String getCurrentUserId() {
		return currentUserId;
	}

	public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
			String pushData, SendMessageCallback callback) {
		sendMessage(type, targetId, content, pushContent, pushData, callback, null);
	}

	public synchronized void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, SendMessageCallback callback, ResultCallback<Message> resultCallback) {
		if (currentUserId == null) {
			if (callback != null) {
				callback.onError(-1, ErrorCode.NOT_CONNECTED);
			}
			if (resultCallback != null) {
				resultCallback.onError(ErrorCode.NOT_CONNECTED);
			}
			return;
		}
		long now = System.currentTimeMillis();
		Message sent = new Message(++lastMessageId, type, targetId, currentUserId, content, now);
		list(stores, currentUserId).add(sent);
		if (!targetId.equals(currentUserId)) {
			Message received = new Message(++lastMessageId, type, currentUserId, currentUserId, content, now);
			list(stores, targetId).add(received);
			list(undelivered, targetId).add(received);
			list(unread, targetId).add(received);
		}
		if (callback != null) {
			callback.onSuccess(sent.getMessageId());
		}
		if (resultCallback != null) {
			resultCallback.onSuccess(sent);
		}
		deliver();
	}

	/** The latest count messages of a conversation of the connected user, latest first. */
	public synchronized void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
			ResultCallback<List<Message>> callback) {
		if (currentUserId == null) {
			callback.onError(ErrorCode.NOT_CONNECTED);
			return;
		}
		List<Message> result = new ArrayList<Message>();
		for (Message m : list(stores, currentUserId)) {
			if (m.getConversationType() == type && m.getTargetId().equals(targetId)) {
				result.add(m);
			}
		}
		Collections.reverse(result);
		callback.onSuccess(result.subList(0, Math.min(count, result.size())));
	}

	/** The conversations of the connected user, the one with the latest message first, each with its latest message and unread count. */
	public synchronized void getConversationList(ResultCallback<List<Conversation>> callback) {
		if (currentUserId == null) {
			callback.onError(ErrorCode.NOT_CONNECTED);
			return;
		}
		List<Conversation> result = new ArrayList<Conversation>();
		List<Message> messages = new ArrayList<Message>(list(stores, currentUserId));
		Collections.reverse(messages);
		for (Message m : messages) {
			boolean listed = false;
			for (Conversation c : result) {
				listed |= c.getConversationType() == m.getConversationType() && c.getTargetId().equals(m.getTargetId());
			}
			if (!listed) {
				int unreadCount = 0;
				for (Message u : list(unread, currentUserId)) {
					if (u.getConversationType() == m.getConversationType() && u.getTargetId().equals(m.getTargetId())) {
						unreadCount++;
					}
				}
				result.add(new Conversation(m.getConversationType(), m.getTargetId(), m, unreadCount));
			}
		}
		callback.onSuccess(result);
	}

	public synchronized int getTotalUnreadCount() {
		return currentUserId == null ? 0 : list(unread, currentUserId).size();
	}

	public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
		if (currentUserId == null) {
			return;
		}
		for (Iterator<Message> it = list(unread, currentUserId).iterator(); it.hasNext();) {
			Message m = it.next();
			if (m.getConversationType() == type && m.getTargetId().equals(targetId)) {
				it.remove();
			}
		}
	}

	// hands the connected user's waiting messages to the receive listener, oldest first, and tells the watchers
	private void deliver() {
		List<Message> waiting = list(undelivered, currentUserId);
		while (receiveListener != null && !waiting.isEmpty()) {
			receiveListener.onReceived(waiting.remove(0), waiting.size());
		}
		for (Handler watcher : watchers) {
			watcher.sendEmptyMessage(0);
		}
	}

	private static List<Message> list(Map<String, List<Message>> map, String userId) {
		List<Message> list = map.get(userId);
		if (list == null) {
			list = new ArrayList<Message>();
			map.put(userId, list);
		}
		return list;
	}
}
