// Stand-in for RongCloud's UIConversation: a conversation as the conversation list (ConversationListFragment) shows it, the one its behaviour listener is handed.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
	private final Conversation conversation;

	public UIConversation(Conversation conversation) {
		this.conversation = conversation;
	}

	public Conversation getConversation() {
		return conversation;
	}
}
