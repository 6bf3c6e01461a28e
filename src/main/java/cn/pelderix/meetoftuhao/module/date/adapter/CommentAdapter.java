/*
 * Binds a list of Comment objects to ListView rows and reuses each inflated row through a
 * CommentViewHolder kept in the view tag. getView fills in the name, floor, time and avatar. It
 * swaps the content for a fixed placeholder when the logged-in user is neither the owner id given
 * at construction, nor the commenter, nor the reply target, and it colors a reply prefix. The left
 * area and the whole row send Messages (what 125 and 100) to the handler passed in, while the
 * avatar starts a home-page activity directly. The two message clicks need a logged-in user;
 * without one they send the user to login with targetClass.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.Comment;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.image.ImageLoader2;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	/**
	 * Owner id compared against the logged-in user's number; a null value is compared as 0L.
	 */
	private Long currentUserId;
	private LayoutInflater inflater;
	/**
	 * Passed to Navigator.toLogin when a click happens with no logged-in user.
	 */
	public Class targetClass;
	public Handler handler;
	public List<Comment> comments;
	private Context context;
	private String avatarUrl;
	/**
	 * Shared by all rows. getView sets it just before reading it in the reply branch, so between
	 * calls it only holds the prefix of the last reply row bound.
	 */
	private String replyPrefix = "";

	/**
	 * Caches the row's child views after one findViewById pass, so recycled rows skip the lookups.
	 */
	public class CommentViewHolder {
		public TextView nameTx;
		public TextView timeTx;
		public TextView floorTx;
		public TextView contentTx;
		public ImageView avatarImg;

		private RelativeLayout leftLayout;
		private RelativeLayout allLayout;
		private LinearLayout entityLayout;
	}

	/**
	 * comments must not be null, since getCount calls size() on it with no check.
	 */
	public CommentAdapter(Context context, Class targetClass, List<Comment> comments, Handler handler, Long userId) {
		this.targetClass = targetClass;
		this.handler = handler;
		this.context = context;
		this.comments = comments;
		this.currentUserId = userId;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.comments.size();
	}

	@Override
	public Object getItem(int position) {
		return this.comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.yh_detail_comment_item, null);
			holder = new CommentViewHolder();
			holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.detail_comment_left_rl);
			holder.allLayout = (RelativeLayout) convertView.findViewById(R.id.detail_comment_all_rl);
			holder.entityLayout = (LinearLayout) convertView.findViewById(R.id.detail_comment_entity_ll);
			holder.nameTx = (TextView) convertView.findViewById(R.id.detail_comment_name_tx);
			holder.timeTx = (TextView) convertView.findViewById(R.id.detail_comment_time_tx);
			holder.contentTx = (TextView) convertView.findViewById(R.id.detail_comment_content_tx);
			holder.avatarImg = (ImageView) convertView.findViewById(R.id.detail_comment_head_img);
			holder.floorTx = (TextView) convertView.findViewById(R.id.detail_comment_whichFloor_tx);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		final Comment comment = this.comments.get(position);
		holder.nameTx.setText(comment.getCommentPeople().getNickname());
		// The value from getFloor() is filled into the comment_floor string.
		String floorneed = String.format(context.getResources().getString(R.string.comment_floor), "" + comment.getFloor());
		holder.floorTx.setText(floorneed);
		holder.timeTx.setText(comment.getTime());

		// getView reads MyApplication.loginUser and the comment's getReplyId() with no null
		// checks, so both must be set before the list is shown.
		String text = comment.getContent();
		// content is hidden unless the login user is the owner, the commenter or the reply target
		if (MyApplication.loginUser.getUserNo().longValue() != (currentUserId == null ? 0L : currentUserId.longValue())
				&& MyApplication.loginUser.getUserNo().longValue() != comment.getCommentPeople().getUserNo().longValue()
				&& comment.getReplyId().longValue() != MyApplication.loginUser.getUserNo().longValue()) {
			text = "对Ta说了悄悄话";
		}
		// A getReplyId() of -1 marks a plain comment; any other value gets a prefix built from
		// getReplyName().
		if (comment.getReplyId() != -1) {
			replyPrefix = "回复" + comment.getReplyName() + ":";
			holder.contentTx.setText("");
			String temp = replyPrefix + text;
			SpannableStringBuilder style = new SpannableStringBuilder(temp);
			// indexOf finds the first colon, so a colon inside getReplyName() ends the first color
			// early. For reply text "ab" the prefix has 5 characters, the colon is at index 4, and
			// the first span covers indices 0 to 4.
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.meet_tag_font_narmal)), 0, replyPrefix.indexOf(":") + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The second span starts at the colon itself, so the colon lies inside both spans.
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.default_text)), replyPrefix.indexOf(":"), temp.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.contentTx.setText(style);
		} else {
			holder.contentTx.setText(text);
		}
		avatarUrl = comment.getCommentPeople().getHeadUrl();
		// The image load is set up again on every bind, recycled or not, with a second argument
		// built from getTime() and the row position.
		ImageLoader2 ims = new ImageLoader2(avatarUrl, comment.getTime() + position + "", 100);
		ims.display(holder.avatarImg, R.drawable.login_avatar_default, 100);
		// Listeners are set again on every bind so they capture this row's position and comment,
		// not those of the row the view was recycled from.
		holder.leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.logError("commentLeftLy", "commentLeftLy");
				if (MyApplication.loginUser != null) {
					int y = v.getHeight();
					// Message what 125 carries the row position in arg1 and the clicked view's
					// height in pixels in arg2.
					handler.obtainMessage(125, position, y).sendToTarget();
					notifyDataSetChanged();
				} else {
					Navigator.toLogin(context, targetClass);
				}
			}
		});
		holder.avatarImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Long toUserId = comment.getCommentPeople().getUserNo();
				if (toUserId == MyApplication.getLoginUserId()) { 
					//跳转到我的主页
					Intent intent = new Intent(context, MeHomeActivity.class);
					context.startActivity(intent);
				} else { 
					//跳转到对方主页
					PrefUtils.putLong("othersHome_userId", toUserId);
					Intent intent = new Intent(context, OthersHomeActivity.class);
					context.startActivity(intent);
				}
			}
		});
		holder.allLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.loginUser != null) {
					// Status 0 and 1 toggle each other and move getZanNo() by one; any other
					// status is left alone, yet the message is still sent. The comment changes in
					// place first, so notifyDataSetChanged() shows the new state at once.
					if (comment.getIsZan() == 0) {
						comment.setZanNo(comment.getZanNo() + 1);
						comment.setIsZan(1);
					} else if (comment.getIsZan() == 1) {
						comment.setZanNo(comment.getZanNo() - 1);
						comment.setIsZan(0);
					}
					// Message what 100 carries the position in arg1, the changed comment in obj,
					// the new like count in arg2, and a bundle with "page" = "nomal" and the new
					// isZan value. For example, isZan 0 with zanNo 4 sends arg2 5 and isZan 1.
					Message zan = handler.obtainMessage(100);
					zan.arg1 = position;
					zan.obj = comment;
					zan.arg2 = comment.getZanNo();
					Bundle bundle = new Bundle();
					bundle.putString("page", "nomal");
					bundle.putInt("isZan", comment.getIsZan());
					zan.setData(bundle);
					handler.sendMessage(zan);
					notifyDataSetChanged();
				} else {
					Navigator.toLogin(context, targetClass);
				}
			}
		});
		return convertView;
	}

	/**
	 * Replaces the list reference instead of copying it, then refreshes. The new list must not be
	 * null, or getCount fails.
	 */
	public void setComments(List<Comment> vector) {
		this.comments = vector;
		notifyDataSetChanged();
	}

}
