// Stand-in for RongCloud's TextMessageItemProvider: the template that renders a text message into its TextView.
package io.rong.imkit.widget.provider;

import android.view.View;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;
import io.rong.message.TextMessage;

public class TextMessageItemProvider {
	public void bindView(View v, int position, TextMessage content, UIMessage message) {
		((TextView) v).setText(message.getTextMessageContent());
	}
}
