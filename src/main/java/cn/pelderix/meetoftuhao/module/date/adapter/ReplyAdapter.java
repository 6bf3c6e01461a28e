/*
 * Binds the replies to rows with avatar, name, message, a pinned mark, an optional gift link, an
 * optional voice clip, a chat button and an action button. Taps do no work here: each becomes a
 * handler message with the row position in arg1 and the ReplyInfo in obj, and the owner acts on it
 * and may then call setData with a new list. Voice goes through one static player shared by all
 * instances, so starting a clip stops the one before.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.ReplyInfo;

import frame.image.ImageLoader2;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The applicants of one of my dates. Rows post to the handler: 34 a long press (pin or hide),
 * 35 chat, 41 agree and 42 confirm (arg1 the position), 43 the gift. A voice reply plays in the
 * one shared player, which release() stops.
 */
public class ReplyAdapter extends BaseAdapter {
	/**
	 * Static, so one player serves every row and instance; null when none is loaded.
	 */
	private static MediaPlayer player;

	private Handler handler;
	private Context context;
	private ArrayList<ReplyInfo> replies;

	public ReplyAdapter(Handler handler, Context context, ArrayList<ReplyInfo> replies) {
		this.handler = handler;
		this.context = context;
		this.replies = replies;
	}

	public void setData(ArrayList<ReplyInfo> replies) {
		this.replies = replies;
		notifyDataSetChanged();
	}

	/**
	 * Stops and frees the voice player, if one plays.
	 */
	public static void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private static void play(String url) {
		// Frees any earlier player first, so only one clip plays at a time.
		release();
		player = new MediaPlayer();
		try {
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Starts only once prepared, since prepareAsync returns before the data is
					// ready.
					mp.start();
				}
			});
			player.prepareAsync();
		} catch (IOException e) {
			// If setDataSource fails, the player is freed and left null.
			release();
		}
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_date_reply_item, null);
		}
		ImageView headImage = (ImageView) convertView.findViewById(R.id.reply_item_head_img);
		TextView nameText = (TextView) convertView.findViewById(R.id.reply_item_name_tx);
		TextView messageText = (TextView) convertView.findViewById(R.id.reply_item_message_tx);
		TextView giftText = (TextView) convertView.findViewById(R.id.reply_item_gift_tx);
		TextView voiceText = (TextView) convertView.findViewById(R.id.reply_item_voice_tx);
		TextView topText = (TextView) convertView.findViewById(R.id.reply_item_top_tx);
		Button chatButton = (Button) convertView.findViewById(R.id.reply_item_chat_btn);
		Button actionButton = (Button) convertView.findViewById(R.id.reply_item_action_btn);

		final ReplyInfo reply = replies.get(position);
		new ImageLoader2(reply.getReplyer().getHeadUrl(), "reply_" + reply.getReplyId(), 100)
				.display(headImage, R.drawable.login_avatar_default, 100);
		nameText.setText(reply.getReplyer().getNickname());
		messageText.setText(reply.getMessage());
		// Pinned only when getIsTop is 1.
		topText.setVisibility(reply.getIsTop() == 1 ? View.VISIBLE : View.GONE);

		// Each branch sets the visibility, as rows are reused and a gift link left showing would
		// appear on a reply without a gift.
		if (reply.getGift() != null) {
			giftText.setVisibility(View.VISIBLE);
			giftText.setText("送了礼物，点击查看");
			giftText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(43, position, 0, reply).sendToTarget();
				}
			});
		} else {
			giftText.setVisibility(View.GONE);
		}

		// Shown only for a non-empty audio URL; a length of 12 gives the label 语音 12 followed by a
		// double quote mark.
		if (reply.getAudioUrl() != null && reply.getAudioUrl().length() > 0) {
			voiceText.setVisibility(View.VISIBLE);
			voiceText.setText("语音 " + reply.getAudioLength() + "\"");
			voiceText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play(reply.getAudioUrl());
				}
			});
		} else {
			voiceText.setVisibility(View.GONE);
		}

		chatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(35, position, 0, reply).sendToTarget();
			}
		});
		// Status 0 waits for my agreement, 1 is agreed and waits for the date to be confirmed,
		// 8 is confirmed.
		actionButton.setOnClickListener(null);
		switch (reply.getStatus()) {
		case 0:
			actionButton.setEnabled(true);
			actionButton.setText("同意");
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(41, position, 0, reply).sendToTarget();
				}
			});
			break;
		case 1:
			actionButton.setEnabled(true);
			actionButton.setText("确认赴约");
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(42, position, 0, reply).sendToTarget();
				}
			});
			break;
		// Any status other than 0 or 1 lands here, not only 8, and the button is disabled.
		default:
			actionButton.setEnabled(false);
			actionButton.setText("已确认");
			break;
		}

		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				handler.obtainMessage(34, position, 0, reply).sendToTarget();
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		return convertView;
	}
}
