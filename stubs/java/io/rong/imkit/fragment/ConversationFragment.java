// Stand-in for RongCloud's ConversationFragment: shows the stored messages of the conversation named by its URI (setUri, else its Activity's intent data rong://<package>/conversation/<type>?targetId=…), scrolled to the newest, and shows them again whenever RongIMClient's store changes (a message sent or received), each as the sender's portrait and "name: text" from the user-info provider; marks them read, hands message clicks (the list's item click), long clicks and portrait clicks to the behaviour listener, and sends the text typed below (ids: rc_list the list of messages, rc_edit_text, rc_send_toggle) through the send listener and RongIMClient.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationFragment extends Fragment {
	private Uri uri;
	private ListView messageList;
	// the messages shown, oldest first
	private final List<Message> messages = new ArrayList<Message>();
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return messageView(messages.get(position), position);
		}
	};
	// shows the messages again, on the main thread, when the store changes
	private final Handler refresh = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			showMessages();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		messageList = new ListView(getActivity());
		messageList.setId(getResources().getIdentifier("rc_list", "id", getActivity().getPackageName()));
		messageList.setAdapter(adapter);
		// the newest message in view: the list fills from its bottom, and stays there when messages come or it is resized
		messageList.setStackFromBottom(true);
		messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
				if (listener != null) {
					listener.onMessageClick(parent.getContext(), view, messages.get(position));
				}
			}
		});
		messageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
				return listener != null && listener.onMessageLongClick(parent.getContext(), view, messages.get(position));
			}
		});
		root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout inputBar = new LinearLayout(getActivity());
		final EditText input = new EditText(getActivity());
		Button send = new Button(getActivity());
		input.setId(getResources().getIdentifier("rc_edit_text", "id", getActivity().getPackageName()));
		send.setId(getResources().getIdentifier("rc_send_toggle", "id", getActivity().getPackageName()));
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString();
				if (!TextUtils.isEmpty(text.trim()) && sendText(text)) {
					input.setText("");
				}
			}
		});
		inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		inputBar.addView(send);
		root.addView(inputBar);
		if (uri == null && getActivity().getIntent() != null) {
			uri = getActivity().getIntent().getData();
		}
		showMessages();
		RongIMClient.getInstance().watch(refresh);
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		RongIMClient.getInstance().unwatch(refresh);
	}

	public void setUri(Uri uri) {
		this.uri = uri;
		showMessages();
	}

	private Conversation.ConversationType getType() {
		return Conversation.ConversationType.fromName(uri.getLastPathSegment());
	}

	private String getTargetId() {
		return uri == null ? null : uri.getQueryParameter("targetId");
	}

	private void showMessages() {
		if (messageList == null || getTargetId() == null) {
			return;
		}
		final RongIMClient client = RongIM.getInstance().getRongIMClient();
		// Every stored message is loaded at once here; the real fragment loads history a page at a
		// time as the user scrolls up.
		client.getLatestMessages(getType(), getTargetId(), Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {
			@Override
			public void onSuccess(List<Message> latest) {
				messages.clear();
				messages.addAll(latest);
				Collections.reverse(messages);
				adapter.notifyDataSetChanged();
				client.clearMessagesUnreadStatus(getType(), getTargetId());
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}
		});
	}

	private View messageView(final Message message, int position) {
		// Every message is a row of portrait and "name: text", the user's own included, and other
		// content types show only the name; the real fragment draws bubbles, with the user's own
		// on the other side.
		LinearLayout row = new LinearLayout(getActivity());
		TextView view = new TextView(getActivity());
		UIMessage uiMessage = new UIMessage(message);
		if (message.getContent() instanceof TextMessage) {
			RongIM.getTextTemplate().bindView(view, position, (TextMessage) message.getContent(), uiMessage);
		} else if (message.getContent() instanceof RichContentMessage) {
			RichContentMessage rich = (RichContentMessage) message.getContent();
			view.setText(rich.getTitle() + "\n" + rich.getContent());
		}
		UserInfo info = RongIM.getInstance().getUserInfo(message.getSenderUserId());
		final UserInfo sender = info != null ? info : new UserInfo(message.getSenderUserId(), null, null);
		String name = sender.getName() == null ? message.getSenderUserId() : sender.getName();
		view.setText(new SpannableStringBuilder(name + ": ").append(view.getText()));
		SimpleDraweeView portrait = new SimpleDraweeView(getActivity());
		portrait.setImageURI(sender.getPortraitUri());
		// Only a plain click reaches the listener here; the real fragment also calls
		// onUserPortraitLongClick on a long press and onMessageLinkClick when a link in a message
		// is tapped.
		portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
				if (listener != null) {
					listener.onUserPortraitClick(v.getContext(), message.getConversationType(), sender);
				}
			}
		});
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		row.addView(portrait, new LinearLayout.LayoutParams(size, size));
		row.addView(view);
		return row;
	}

	// sends through the app's send listener; true when the message was stored
	private boolean sendText(String text) {
		final RongIM.OnSendMessageListener listener = RongIM.getInstance().getSendMessageListener();
		Message message = new Message(0, getType(), getTargetId(), null, TextMessage.obtain(text), System.currentTimeMillis());
		if (listener != null) {
			message = listener.onSend(message);
			if (message == null) {
				return false;
			}
		}
		final Message outgoing = message;
		final boolean[] sent = new boolean[1];
		RongIM.getInstance().getRongIMClient().sendMessage(outgoing.getConversationType(), outgoing.getTargetId(),
				outgoing.getContent(), null, null, null, new RongIMClient.ResultCallback<Message>() {
					@Override
					public void onSuccess(Message stored) {
						sent[0] = true;
						if (listener != null) {
							listener.onSent(stored, null);
						}
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						if (listener != null) {
							// Every send failure is reported as NOT_CONNECTED, whatever the
							// client's error code; the real kit passes on a code that matches the
							// failure.
							listener.onSent(outgoing, RongIM.SentMessageErrorCode.NOT_CONNECTED);
						}
					}
				});
		return sent[0];
	}
}
