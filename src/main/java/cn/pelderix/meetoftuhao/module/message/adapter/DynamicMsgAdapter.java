/*
 * Renders each ChatMessage notification as a row of new_dynamic_msg_item. getView uses the
 * message's type codes to choose an unread background, the sender avatar, a right-hand preview
 * (highlighted mention text, an image, or a video thumbnail), a title, a styled content line and a
 * formatted time. highlightMentions, typePrefix and buildTwoToneText build the styled text that
 * getView shows. Clicks are not handled here: each row posts its ChatMessage to the supplied
 * Handler. setItems replaces the list and redraws.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.ChatMessage;
import cn.pelderix.meetoftuhao.model.DynamicLinkSpan;
import cn.pelderix.meetoftuhao.model.MediaContent;
import cn.pelderix.meetoftuhao.model.MessageContent2;
import cn.pelderix.meetoftuhao.model.Photo;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述 : 动态消息列表适配器,新版
 */
public class DynamicMsgAdapter extends BaseAdapter {

	private Context context;
	private List<ChatMessage> items;
	private Handler handler;
	/**
	 * Read once in the constructor. It forms part of the preference key for the last-read message
	 * id, so each logged-in user has a separate unread marker.
	 */
	private long userId;//登录用户的用户id
	private SpannableString mentionText;//@高亮

	public DynamicMsgAdapter(Context context, List<ChatMessage> items, Handler handler) {
		this.context = context;
		// A null list becomes an empty one, so getCount and getView need no null check; setItems
		// applies the same rule.
		this.items = null == items ? new ArrayList<ChatMessage>() : items;
		this.handler = handler;
		this.userId = MyApplication.loginUser.getId();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they shift when items are inserted or removed ahead of a
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DynamicMsgHolder holder;
		// Inflation and the view lookups happen only for a new row; a recycled convertView returns
		// its holder through the tag. Every view below must therefore be set on each binding, or
		// it would keep the previous message's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.new_dynamic_msg_item, null);
			holder = new DynamicMsgHolder();
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.yk_dynamic_msg_item_rl);//整个item
			//--------左侧UI
			holder.nameText = (TextView) convertView.findViewById(R.id.yk_dynamic_msg_name_tx);//消息标题
			holder.leftHeadImg = (SimpleDraweeView) convertView.findViewById(R.id.yk_dynamic_msg_left_head_img);//左侧头像
			//--------右侧UI(图片、音频等)
			holder.rightContentLayout = (RelativeLayout) convertView.findViewById(R.id.yk_dynamic_msg_right_content_rl);//右侧UI所在父布局
			holder.nameLabel = (TextView) convertView.findViewById(R.id.yk_dynamic_msg_name_tx);
			holder.contentText = (TextView) convertView.findViewById(R.id.yk_dynamic_msg_content_tx);//内容(如:很不错)
			holder.audioLayout = (RelativeLayout) convertView.findViewById(R.id.yk_dynamic_msg_content_audio_rl);//音频内容
			holder.audioImg = (ImageView) convertView.findViewById(R.id.yk_dynamic_msg_content_audio_img);
			holder.audioSecondsText = (TextView) convertView.findViewById(R.id.yk_dynamic_msg_content_audio_sencond_tx);
			holder.createTimeText = (TextView) convertView.findViewById(R.id.yk_dynamic_msg_create_time_tx);//动态创建时间
			holder.stateText = (TextView) convertView.findViewById(R.id.yk_dynamic_msg_state_tx);
			holder.stateChoiceLayout = (LinearLayout) convertView.findViewById(R.id.yk_dynamic_msg_state_choice_ll);
			holder.replyOkText = (TextView) convertView.findViewById(R.id.yk_dynamic_msg_reply_state_ok_tx);
			holder.stateFurtherText = (TextView) convertView.findViewById(R.id.yk_dynamic_msg_state_further_tx);
			holder.rightImg = (SimpleDraweeView) convertView.findViewById(R.id.yk_dynamic_msg_right_img);//所回复的图片动态的缩略图
			holder.rightPlayImg = (ImageView) convertView.findViewById(R.id.yk_dynamic_msg_right_play_img);//视频动态的播放按钮
			holder.vipLevelImg = (ImageView) convertView.findViewById(R.id.yk_dynamic_msg_vipLevel_img);//会员等级
			holder.rightDescText = (TextView) convertView.findViewById(R.id.yk_dynamic_msg_right_desc_tx);//@方式展现的右侧描述
			convertView.setTag(holder);
		} else {
			holder = (DynamicMsgHolder) convertView.getTag();
		}
		final ChatMessage message = items.get(position);
		final UserInfo2 sender = message.getUser();
		// A message whose id is above the last-read id stored for this user gets a pale yellow
		// background; all others get white. The stored default is 0, so with nothing saved every
		// positive id counts as unread. For example, a stored 120 makes message 121 unread and 120
		// read.
		long lastId = PrefUtils.getLong("yk_new_dynamic_last_msgid_" + userId, 0L);
		if (message.getId() > lastId) {//未读
			holder.itemLayout.setBackgroundColor(Color.parseColor("#fdfae9"));
		} else {
			holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		int actionType = message.getType();//式样
		// The audio and state views are hidden for every row, and no branch below makes them
		// visible again.
		holder.audioLayout.setVisibility(View.GONE);
		holder.audioSecondsText.setVisibility(View.GONE);
		holder.stateChoiceLayout.setVisibility(View.GONE);
		holder.stateText.setVisibility(View.GONE);
		final MessageContent2 content = message.getContent();
		int msgType = message.getContentType();//消息类型
		switch (msgType) {
			case 2://text
				holder.audioLayout.setVisibility(View.GONE);
				holder.audioSecondsText.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		//左侧头像
		holder.leftHeadImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(sender.getHeadUrl())));
		//右侧内容
		int mediaType = message.getPreviewType();
		MediaContent media = message.getPreview();
		// previewType 1 shows the preview text with mentions highlighted on a grey panel, 2 shows
		// a thumbnail, and 3 shows a thumbnail with a play overlay. Any other value hides all
		// three preview views.
		switch (mediaType) {
			case 1://媒体类型文字(@方式)
				holder.rightContentLayout.setBackgroundColor(Color.parseColor("#F2F0F0"));
				holder.rightImg.setVisibility(View.GONE);
				holder.rightPlayImg.setVisibility(View.GONE);
				holder.rightDescText.setVisibility(View.VISIBLE);
				mentionText = highlightMentions(media);
				// highlightMentions returns null when the preview or its mention list is null, so
				// an empty string is shown instead.
				holder.rightDescText.setText(null != mentionText ? mentionText : "");
				break;
			case 2://图片
				holder.rightContentLayout.setBackgroundColor(Color.parseColor("#fafafa"));
				holder.rightImg.setVisibility(View.VISIBLE);
				holder.rightPlayImg.setVisibility(View.GONE);
				holder.rightDescText.setVisibility(View.GONE);
				holder.rightImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(media.getUrl())));
				break;
			case 3://视频
				holder.rightContentLayout.setBackgroundColor(Color.parseColor("#fafafa"));
				holder.rightImg.setVisibility(View.VISIBLE);
				holder.rightPlayImg.setVisibility(View.VISIBLE);
				holder.rightDescText.setVisibility(View.GONE);
				holder.rightImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(media.getUrl())));
				break;
			default:
				holder.rightImg.setVisibility(View.GONE);
				holder.rightPlayImg.setVisibility(View.GONE);
				holder.rightDescText.setVisibility(View.GONE);
				break;
		}
		//tab
		switch (actionType) {
			case 4://昵称等N人
				// For nickname Tom and a count of 3, the text is Tom等3人 and the split index is 3.
				// Tom gets style two and 等3人 gets style three.
				SpannableString ss = buildTwoToneText(sender.getNickname() + "等" + content.getPeopleCount() + "人",
						sender.getNickname().length(), R.style.different_size_color_text_two, R.style.different_size_color_text_three);
				holder.nameText.setText(ss);
				break;
			case 0://没有tab
				holder.nameText.setText("");
				break;
			default://其它tab为昵称
				holder.nameText.setText(sender.getNickname());
				break;
		}
		//vip等级
		Integer level = sender.getVipLevel();
		// A null or non-positive VIP level hides the badge; any positive level shows the same
		// vip_label_vip drawable.
		if (null != level && level > 0) {
			holder.vipLevelImg.setVisibility(View.VISIBLE);
			holder.vipLevelImg.setBackgroundResource(R.drawable.vip_label_vip);
		} else {
			holder.vipLevelImg.setVisibility(View.GONE);
		}
		//内容
		switch (msgType) {
			case 2://text
				// actionType 1 or 2 prepends a label in a separate style. For example, type 1 with
				// text 很不错 gives 评论:很不错, split at index 3. Other types get no prefix, and the
				// whole view takes style four.
				String pos = typePrefix(actionType);
				if (!TextUtils.isEmpty(pos)) {
					holder.contentText.setText(buildTwoToneText(pos + content.getText(),
							pos.length(), R.style.different_size_color_text_one, R.style.different_size_color_text_four));
				} else {
					holder.contentText.setTextAppearance(context, R.style.different_size_color_text_four);
					holder.contentText.setText(content.getText());
				}
				break;
			default:
				// Non-text content clears the line, so a recycled row does not keep an older
				// message's text.
				holder.contentText.setText("");
				break;
		}
		//发送时间
		if (!TextUtils.isEmpty(message.getCreateTime())) {
			holder.createTimeText.setText(CommonUtils.formatChatTime(message.getCreateTime()));
		} else {
			holder.createTimeText.setText("");
		}
		// The listener is replaced on each binding so that it captures this row's message. A click
		// posts what 12 with that ChatMessage as obj.
		convertView.setOnClickListener(new View.OnClickListener() {//点击事件
			@Override
			public void onClick(View v) {
				handler.obtainMessage(12, message).sendToTarget();
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views so recycled rows skip findViewById; each instance lives as its
	 * convertView's tag.
	 */
	public static class DynamicMsgHolder {
		RelativeLayout itemLayout;//整个item
		//---------------
		TextView nameText;//消息标题
		SimpleDraweeView leftHeadImg;//左侧头像
		//---------------
		RelativeLayout rightContentLayout;//右侧UI所在父布局
		TextView nameLabel;
		TextView contentText;//内容(如:很不错)
		RelativeLayout audioLayout;//音频内容
		ImageView audioImg;
		TextView audioSecondsText;
		TextView createTimeText;
		TextView stateText;
		LinearLayout stateChoiceLayout;
		TextView replyOkText;
		TextView stateFurtherText;
		SimpleDraweeView rightImg;//所回复的图片动态的缩略图
		ImageView rightPlayImg;//视频动态的播放按钮
		ImageView vipLevelImg;//vip等级
		TextView rightDescText;//@方式的描述
	}

	/**
	 * @ 关键字 高亮
	 */
	private SpannableString highlightMentions(MediaContent media) {
		// Copies the preview text and colours every occurrence of each mention's topic text with a
		// DynamicLinkSpan in #53bea2. Returns null when the preview or its mention list is null.
		SpannableString spannableString = null;
		if (media != null && media.getMentions() != null) {
			String values = media.getText();
			spannableString = new SpannableString(values);
			for (Photo mention : media.getMentions()) {
				List<Integer> index_start = new ArrayList<Integer>();
				String linkWord = mention.getTopicContent();
				int start = 0;
				// Each search starts just past the previous match, so matches never overlap. An
				// empty word would match at every start, hence the length check. For "a@bob and
				// @bob" with word @bob, it finds 1, then 10; indexOf from 14 then returns -1 and
				// the loop stops.
				while (values.contains(linkWord)) {
					int pos = values.indexOf(linkWord, start);
					if (pos < 0 || linkWord.length() == 0)
						break;
					index_start.add(pos);
					start = pos + linkWord.length();
				}
				if (index_start.size() > 0) {
					for (int i = 0; i < index_start.size(); i++) {
						spannableString.setSpan(new DynamicLinkSpan(context, "#53bea2"), index_start.get(i),
								index_start.get(i) + linkWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
		return spannableString;
	}

	/**
	 * 内容前缀
	 */
	private String typePrefix(int type) {
		// Returns 评论: for type 1 and 回复: for type 2. Types 3, 4 and any other value get an empty
		// string, which getView treats as no prefix.
		String pos = "";
		switch (type) {
			case 3:
			case 4:
				break;
			case 1:
				pos = "评论:";
				break;
			case 2:
				pos = "回复:";
				break;
			default:
				break;
		}
		return pos;
	}

	/**
	 * 构建双样式文字
	 */
	private SpannableString buildTwoToneText(String text, int factValue, int style_one, int style_two) {
		// Style one covers [0, factValue) and style two covers [factValue, end). Both spans
		// exclude their ends, so text inserted exactly at a boundary takes neither style.
		SpannableString ss = new SpannableString(text);
		TextAppearanceSpan styleOneSpan = new TextAppearanceSpan(context, style_one);//字体样式，设置文字字体的大小、颜色等等
		ss.setSpan(styleOneSpan, 0, factValue, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//buff必须小于或等于content的长度
		TextAppearanceSpan styleTwoSpan = new TextAppearanceSpan(context, style_two);
		ss.setSpan(styleTwoSpan, factValue, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * 动态更新数据
	 */
	public void setItems(List<ChatMessage> items) {
		// Null becomes an empty list. notifyDataSetChanged then rebinds the visible rows, which
		// also re-checks each one against the stored last-read id.
		this.items = null == items ? new ArrayList<ChatMessage>() : items;
		notifyDataSetChanged();
	}
}
