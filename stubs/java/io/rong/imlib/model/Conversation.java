// Stand-in for RongCloud's Conversation: a conversation of the connected user (its kind, the other side's id, its latest message and how many of its messages are unread), and the kinds of conversation by the name used in conversation URIs.
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE("private"), CUSTOMER_SERVICE("customer_service");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public static ConversationType fromName(String name) {
			for (ConversationType type : values()) {
				if (type.name.equalsIgnoreCase(name)) {
					return type;
				}
			}
			return PRIVATE;
		}
	}

	private final ConversationType conversationType;
	private final String targetId;
	private final Message latestMessage;
	private final int unreadMessageCount;

	public Conversation(ConversationType conversationType, String targetId, Message latestMessage, int unreadMessageCount) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.latestMessage = latestMessage;
		this.unreadMessageCount = unreadMessageCount;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public Message getLatestMessage() {
		return latestMessage;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}
}
