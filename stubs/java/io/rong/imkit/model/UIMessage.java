// Stand-in for RongCloud's UIMessage: a message as the conversation screen shows it; the text of a text message is one styled text that templates may colour.
package io.rong.imkit.model;

import android.text.SpannableStringBuilder;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class UIMessage {
	private final Message message;
	private SpannableStringBuilder textMessageContent;

	public UIMessage(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}

	public SpannableStringBuilder getTextMessageContent() {
		if (textMessageContent == null && message.getContent() instanceof TextMessage) {
			textMessageContent = new SpannableStringBuilder(((TextMessage) message.getContent()).getContent());
		}
		return textMessageContent;
	}
}
