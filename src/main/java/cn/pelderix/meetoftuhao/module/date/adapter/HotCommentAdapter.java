/*
 * Binds comments to rows with name, floor, time, avatar and text. The text turns into a whisper
 * notice unless the logged-in user wrote the comment or is the one answered. An avatar tap opens
 * the own home, or stores the id and opens the other user's home. A row tap toggles the like on
 * the Comment object itself, tells the handler, then redraws; without a logged-in user it goes to
 * login instead.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.Comment;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.image.ImageLoader2;
import frame.util.PrefUtils;

import java.util.List;

/**
 * The hot comments above a date's comment list, in CommentAdapter's rows. A like tap posts
 * message 100 like CommentAdapter, with page "hot".
 */
public class HotCommentAdapter extends BaseAdapter {
	private Context context;
	private Class targetClass;
	/**
	 * Held by reference, so a like toggle changes the owner's Comment objects too.
	 */
	private List<Comment> comments;
	private Handler handler;

	public HotCommentAdapter(Context context, Class targetClass, List<Comment> comments, Handler handler) {
		this.context = context;
		this.targetClass = targetClass;
		this.comments = comments;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused without a holder, so each bind looks up every view and sets every
			// listener again.
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_detail_comment_item, null);
		}
		TextView nameTx = (TextView) convertView.findViewById(R.id.detail_comment_name_tx);
		TextView timeTx = (TextView) convertView.findViewById(R.id.detail_comment_time_tx);
		TextView floorTx = (TextView) convertView.findViewById(R.id.detail_comment_whichFloor_tx);
		TextView contentTx = (TextView) convertView.findViewById(R.id.detail_comment_content_tx);
		ImageView avatarImg = (ImageView) convertView.findViewById(R.id.detail_comment_head_img);

		final Comment comment = comments.get(position);
		nameTx.setText(comment.getCommentPeople().getNickname());
		// comment_floor is a format string filled with the floor number as text.
		floorTx.setText(String.format(context.getResources().getString(R.string.comment_floor), "" + comment.getFloor()));
		timeTx.setText(comment.getTime());
		String text = comment.getContent();
		// As in CommentAdapter, the words show only to the commenter and the one answered.
		if (MyApplication.loginUser.getUserNo().longValue() != comment.getCommentPeople().getUserNo().longValue()
				&& comment.getReplyId().longValue() != MyApplication.loginUser.getUserNo().longValue()) {
			text = "对Ta说了悄悄话";
		}
		// A reply (getReplyId() not -1) starts with the name it answers.
		if (comment.getReplyId() != -1) {
			contentTx.setText("回复" + comment.getReplyName() + ":" + text);
		} else {
			contentTx.setText(text);
		}
		new ImageLoader2(comment.getCommentPeople().getHeadUrl(), comment.getTime() + position + "", 100)
				.display(avatarImg, R.drawable.login_avatar_default, 100);

		// Set on each bind so a reused row opens the user of its current comment.
		avatarImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Long toUserId = comment.getCommentPeople().getUserNo();
				if (toUserId == MyApplication.getLoginUserId()) {
					context.startActivity(new Intent(context, MeHomeActivity.class));
				} else {
					// The id goes to preferences under othersHome_userId, not into the intent.
					PrefUtils.putLong("othersHome_userId", toUserId);
					context.startActivity(new Intent(context, OthersHomeActivity.class));
				}
			}
		});
		convertView.findViewById(R.id.detail_comment_all_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Liking needs a logged-in user; targetClass is passed on to the login step.
				if (MyApplication.loginUser == null) {
					Navigator.toLogin(context, targetClass);
					return;
				}
				// Status 0 and 1 toggle each other and move the like count (getZanNo) by one.
				if (comment.getIsZan() == 0) {
					comment.setZanNo(comment.getZanNo() + 1);
					comment.setIsZan(1);
				} else if (comment.getIsZan() == 1) {
					comment.setZanNo(comment.getZanNo() - 1);
					comment.setIsZan(0);
				}
				// arg1 is the row position and arg2 the count after the toggle, e.g. liking a
				// comment with 4 likes sends 5 with isZan 1; a status other than 0 or 1 sends the
				// count unchanged.
				Message zan = handler.obtainMessage(100, position, comment.getZanNo(), comment);
				Bundle bundle = new Bundle();
				bundle.putString("page", "hot");
				bundle.putInt("isZan", comment.getIsZan());
				zan.setData(bundle);
				handler.sendMessage(zan);
				// Rebinds the rows after the change.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
