// Stand-in for RongCloud's ConversationListFragment: lists the connected user's conversations from RongIMClient (a ListView, with the id of the fragment's tag), the latest first, each as the other side's portrait and name from the user-info provider, the latest message and the unread count; lists them again on resume and whenever the store changes. A tap goes to the list behaviour listener's onConversationClick and, when that leaves it unhandled, opens the private chat as RongIM.startPrivateChat does; a portrait tap goes to onConversationPortraitClick.
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
	private final List<UIConversation> conversations = new ArrayList<UIConversation>();
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return conversationView(conversations.get(position).getConversation());
		}
	};
	// lists the conversations again, on the main thread, when the store changes
	private final Handler refresh = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			showConversations();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UIConversation conversation = conversations.get(position);
				RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
				if (listener == null || !listener.onConversationClick(parent.getContext(), view, conversation)) {
					String targetId = conversation.getConversation().getTargetId();
					RongIM.getInstance().startPrivateChat(parent.getContext(), targetId, title(targetId));
				}
			}
		});
		RongIMClient.getInstance().watch(refresh);
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		showConversations();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		RongIMClient.getInstance().unwatch(refresh);
	}

	private void showConversations() {
		RongIM.getInstance().getRongIMClient().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
			@Override
			public void onSuccess(List<Conversation> result) {
				conversations.clear();
				for (Conversation conversation : result) {
					conversations.add(new UIConversation(conversation));
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				conversations.clear();
				adapter.notifyDataSetChanged();
			}
		});
	}

	// the other side's name from the user-info provider, else the id
	private static String title(String targetId) {
		UserInfo info = RongIM.getInstance().getUserInfo(targetId);
		return info == null || info.getName() == null ? targetId : info.getName();
	}

	private View conversationView(final Conversation conversation) {
		LinearLayout row = new LinearLayout(getActivity());
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		UserInfo info = RongIM.getInstance().getUserInfo(conversation.getTargetId());
		SimpleDraweeView portrait = new SimpleDraweeView(getActivity());
		portrait.setImageURI(info == null ? null : info.getPortraitUri());
		portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
				if (listener != null) {
					listener.onConversationPortraitClick(v.getContext(), conversation.getConversationType(), conversation.getTargetId());
				}
			}
		});
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		row.addView(portrait, new LinearLayout.LayoutParams(size, size));
		TextView text = new TextView(getActivity());
		text.setPadding(pad, 0, pad, 0);
		text.setMaxLines(2);
		text.setEllipsize(TextUtils.TruncateAt.END);
		text.setText(title(conversation.getTargetId()) + "\n" + preview(conversation.getLatestMessage().getContent()));
		row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (conversation.getUnreadMessageCount() > 0) {
			TextView count = new TextView(getActivity());
			count.setText(String.valueOf(conversation.getUnreadMessageCount()));
			count.setTextColor(Color.WHITE);
			count.setBackgroundColor(Color.RED);
			count.setPadding(pad / 2, 0, pad / 2, 0);
			row.addView(count);
		}
		return row;
	}

	// the latest message as one line: a text's words, a card's title
	private static String preview(MessageContent content) {
		if (content instanceof TextMessage) {
			return ((TextMessage) content).getContent();
		}
		return content instanceof RichContentMessage ? ((RichContentMessage) content).getTitle() : "";
	}
}
