/*
 * Inflates one row of the dynamic list and keeps its views as public fields, which the list
 * adapter shows, hides and fills. This holder fills only the VIP mark, the sex and age, the time
 * line and the latest comments. A caller sets the handler, the row position and the row's data
 * before binding, because the comment-area click reads the first two and updateViews reads the
 * data. The holder is reused across rows, so each bind method overwrites or clears what an earlier
 * row left.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import java.util.List;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.Tag;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

/**
 * 动态列表的一行：作者、正文、图片/视频/分享/回复区、话题卡片和最新的几条评论。
 * 各区域的显示由 DynamicListAdapter 决定，这里找出控件并填写作者、VIP、时间和评论。
 * 点评论区发 411（arg 为行位置），打开动态详情。
 */
public class DynamicViewHolder {

	/**
	 * Caps the comment lines in bindTags: a list of five comments shows only the first three.
	 */
	private static final int MAX_COMMENTS = 3; // 列表里最多显示的评论条数

	public View rootView;
	public View dynamicLayout;
	public SimpleDraweeView avatarImage;
	public TextView nameText;
	public TextView introText;
	public View contentLayout;
	public TextView contentText;
	public View moreView;
	public View replyLayout;
	public SimpleDraweeView replyImage;
	public TextView replyText;
	public View mediaLayout;
	public SimpleDraweeView mainImage;
	public HVListView picListView;
	public View videoPlayLayout;
	public TextureVideoView videoView; // 创建失败时为 null
	public TextView progressText;
	public ProgressBar loadingView;
	public View shareLayout;
	public SimpleDraweeView shareImage;
	public View dateStatusView;
	public TextView followCountText;
	public View commentButton;
	public TextView commentNumText;
	public View commentLayout;
	public TextView commentCountText;
	public View topicLayout;
	public SimpleDraweeView topicImage;
	public TextView topicTitleText;
	public TextView topicDescText;
	public View topicExtraView;
	public Button topicButton;

	private ImageView vipImage;
	private View sexLayout;
	private ImageView sexImage;
	private TextView ageText;
	private TextView timeText;
	private LinearLayout commentListLayout;
	private Context context;
	private Handler handler;
	/**
	 * Row index sent with message 411; setPosition must be called again whenever the holder is
	 * bound to another row, or a click opens the wrong item.
	 */
	private int position;
	/**
	 * Read only by updateViews, which needs setData to have been called first.
	 */
	private UserInfo3 data;

	public DynamicViewHolder(Context context) {
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.dynamic_list_item, null);
		dynamicLayout = rootView.findViewById(R.id.dynamic_item_dynamic_layout);
		avatarImage = (SimpleDraweeView) rootView.findViewById(R.id.dynamic_item_avatar);
		nameText = (TextView) rootView.findViewById(R.id.dynamic_item_name);
		vipImage = (ImageView) rootView.findViewById(R.id.dynamic_item_vip);
		sexLayout = rootView.findViewById(R.id.dynamic_item_sex_layout);
		sexImage = (ImageView) rootView.findViewById(R.id.dynamic_item_sex_img);
		ageText = (TextView) rootView.findViewById(R.id.dynamic_item_age);
		timeText = (TextView) rootView.findViewById(R.id.dynamic_item_time);
		introText = (TextView) rootView.findViewById(R.id.dynamic_item_intro);
		contentLayout = rootView.findViewById(R.id.dynamic_item_content_layout);
		contentText = (TextView) rootView.findViewById(R.id.dynamic_item_content);
		moreView = rootView.findViewById(R.id.dynamic_item_more);
		replyLayout = rootView.findViewById(R.id.dynamic_item_reply_layout);
		replyImage = (SimpleDraweeView) rootView.findViewById(R.id.dynamic_item_reply_img);
		replyText = (TextView) rootView.findViewById(R.id.dynamic_item_reply_text);
		mediaLayout = rootView.findViewById(R.id.dynamic_item_media_layout);
		mainImage = (SimpleDraweeView) rootView.findViewById(R.id.dynamic_item_main_img);
		picListView = (HVListView) rootView.findViewById(R.id.dynamic_item_pic_list);
		videoPlayLayout = rootView.findViewById(R.id.dynamic_item_video_play);
		progressText = (TextView) rootView.findViewById(R.id.dynamic_item_progress);
		loadingView = (ProgressBar) rootView.findViewById(R.id.dynamic_item_loading);
		shareLayout = rootView.findViewById(R.id.dynamic_item_share_layout);
		shareImage = (SimpleDraweeView) rootView.findViewById(R.id.dynamic_item_share_img);
		dateStatusView = rootView.findViewById(R.id.dynamic_item_date_status);
		followCountText = (TextView) rootView.findViewById(R.id.dynamic_item_follow_count);
		commentButton = rootView.findViewById(R.id.dynamic_item_comment_btn);
		commentNumText = (TextView) rootView.findViewById(R.id.dynamic_item_comment_num);
		commentLayout = rootView.findViewById(R.id.dynamic_item_comment_layout);
		commentCountText = (TextView) rootView.findViewById(R.id.dynamic_item_comment_count);
		commentListLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_item_comment_list);
		topicLayout = rootView.findViewById(R.id.dynamic_item_topic_layout);
		topicImage = (SimpleDraweeView) rootView.findViewById(R.id.dynamic_item_topic_img);
		topicTitleText = (TextView) rootView.findViewById(R.id.dynamic_item_topic_title);
		topicDescText = (TextView) rootView.findViewById(R.id.dynamic_item_topic_desc);
		topicExtraView = rootView.findViewById(R.id.dynamic_item_topic_extra);
		topicButton = (Button) rootView.findViewById(R.id.dynamic_item_topic_btn);
		// 视频控件需要 API 14，创建不了时保持 null
		if (Build.VERSION.SDK_INT >= 14) {
			videoView = new TextureVideoView(context);
			((ViewGroup) rootView.findViewById(R.id.dynamic_item_video_container)).addView(videoView,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Kept hidden until a caller makes it visible.
			videoView.setVisibility(View.GONE);
		}
		// A tap does nothing until setHandler has been called, and nothing when no user is logged
		// in.
		commentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null && MyApplication.loginUser != null) {
					// This obtainMessage overload puts the boxed position in msg.obj, not in arg1,
					// so the receiver must read obj as an Integer.
					handler.obtainMessage(411, position).sendToTarget();
				}
			}
		});
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setData(UserInfo3 data) {
		this.data = data;
	}

	/**
	 * 最新的几条评论，每条为"昵称：内容"或"昵称回复某人：内容"。
	 * 除动态作者和评论双方外，其他人看到的内容是"对Ta说了悄悄话"，与详情页一致。
	 */
	public void bindTags(List<Tag> comments, int commentCount, Long ownerId) {
		// Lines from the row this holder showed before are removed first; without this, comments
		// would pile up as the holder is reused.
		commentListLayout.removeAllViews();
		// A null list or a zero count hides the block; a non-null empty list with a nonzero count
		// leaves it visible but empty.
		if (comments == null || commentCount == 0) {
			commentListLayout.setVisibility(View.GONE);
			return;
		}
		commentListLayout.setVisibility(View.VISIBLE);
		for (int i = 0; i < comments.size() && i < MAX_COMMENTS; i++) {
			Tag comment = comments.get(i);
			String text = comment.getContent() == null ? "" : comment.getContent();
			// The text is masked when no one is logged in, or when the dynamic has an owner and
			// the viewer is neither that owner, nor the comment's author, nor the user it replies
			// to. With a null ownerId, a logged-in viewer sees every text. Ids are compared as
			// decimal strings, so viewer 7 matches userId "7". Example: viewer 7, owner 5, author
			// "9" and reply target "-1" give the masked text.
			if (MyApplication.loginUser == null
					|| (ownerId != null && MyApplication.loginUser.getUserNo().longValue() != ownerId.longValue()
							&& !TextUtils.equals(MyApplication.loginUser.getUserNo() + "", comment.getUserId())
							&& !TextUtils.equals(MyApplication.loginUser.getUserNo() + "", comment.getReplyUserId()))) {
				text = "对Ta说了悄悄话";
			}
			// A replyUserId of "-1" marks a direct comment: nickname A with text hi gives "A：hi",
			// and any other id gives "A回复B：hi".
			String line = "-1".equals(comment.getReplyUserId()) ? comment.getNickname() + "：" + text
					: comment.getNickname() + "回复" + comment.getReplyUserName() + "：" + text;
			TextView lineText = new TextView(context);
			lineText.setText(line);
			// Each comment stays on one line and is cut with an ellipsis at its end.
			lineText.setSingleLine(true);
			lineText.setEllipsize(TextUtils.TruncateAt.END);
			commentListLayout.addView(lineText);
		}
	}

	// 发布时间和城市
	public void updateViews() {
		// The value from getImg2 follows the time after two spaces; when it is null or empty only
		// the time is shown.
		String city = data.getImg2();
		timeText.setText(TextUtils.isEmpty(city) ? data.getTime() : data.getTime() + "  " + city);
	}

	public void bindVip(boolean vip) {
		// GONE rather than INVISIBLE, so no space is kept for the mark when the user is not VIP.
		vipImage.setVisibility(vip ? View.VISIBLE : View.GONE);
	}

	// 性别（0 女，其他为男）和年龄
	public void bindUser(UserInfo2 user) {
		if (user.getSex() == 0) {
			sexLayout.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
			sexImage.setImageResource(R.drawable.icon_sex_woman);
		} else {
			sexLayout.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
			sexImage.setImageResource(R.drawable.icon_sex_man);
		}
		// The age is turned into a string before setText, so it is shown as text whatever its
		// numeric type.
		ageText.setText(user.getAge() + "");
	}
}
