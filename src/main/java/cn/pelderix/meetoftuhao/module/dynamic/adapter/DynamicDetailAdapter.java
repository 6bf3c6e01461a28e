/*
 * Renders the detail list of one dynamic, turning each Tag in its tag list into a row whose kind
 * is chosen by the Tag's value: a comment, a long-content block of text and/or image, or the
 * praise and comment-count header. getView inflates or reuses the holder for the row kind and then
 * binds it. Comment rows post messages to the supplied Handler when tapped. The praise row is
 * bound by bindPraise and bindPraiseCount, which read the shared dynamic rather than the row's
 * Tag. The row list starts as the dynamic's own tags and can be swapped through setComments.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.CommentAttachment;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.model.UserLinkSpan;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.model.Tag;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicPraiseActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.MyGridView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailAdapter extends BaseAdapter {

	private Context context;
	public Handler handler;
	/**
	 * Supplies the praise users, praise count, comment count and id shown in the praise row; its
	 * tag list also seeds comments.
	 */
	public UserInfo3 dynamic;
	/**
	 * User number of the dynamic's owner, compared with the logged-in user to decide whether a
	 * comment's real text is shown.
	 */
	private long ownerId;
	private int imageWidth;
	private LayoutInflater inflater;
	/**
	 * Row data in display order; getCount and every row lookup read it, and setComments replaces
	 * it wholesale.
	 */
	public List<Tag> comments;// 评论
	private final int TYPE_COMMENT = 0;
	private final int TYPE_LONG_CONTENT = 1;
	private final int TYPE_PRAISE = 2;
	private final int TYPE_FOOTER = 3;

	public DynamicDetailAdapter(Context c, UserInfo3 dynamic, Handler handler,
			Long ownerId) {
		this.handler = handler;
		this.context = c;
		this.dynamic = dynamic;
		this.comments = dynamic.getTags();
		// A null ownerId is stored as 0.
		this.ownerId = ownerId == null ? 0 : ownerId.longValue();
		this.inflater = LayoutInflater.from(context);
		// Display width for long-content images, the screen width minus 24dp; e.g. on a 1080 px
		// wide screen where dpToPx(24) returns 72 it is 1008.
		this.imageWidth = MyApplication.deviceInfo.width
				- MyApplication.deviceInfo.dpToPx(24);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	/**
	 * Returns the position itself rather than the Tag, so callers needing the data go through
	 * comments.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		Tag comment = comments.get(position);
		// Value "1" gives a comment row, "2" long content and "3" the praise row; any other value,
		// null included, falls back to a comment row, since equals is called on the literal.
		return "1".equals(comment.getValue()) ? TYPE_COMMENT :
				(("2".equals(comment.getValue())) ? TYPE_LONG_CONTENT :
						("3".equals(comment.getValue())) ? TYPE_PRAISE :
							TYPE_COMMENT);
	}

	/**
	 * Three kinds match the values 0 to 2 returned by getItemViewType, so ListView keeps a
	 * separate recycle pool for each.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentHolder commentHolder = null;
		LongContentHolder longContentHolder = null;
		DynamicHeaderHolder headerHolder = null;

		int type = getItemViewType(position);

		// A recycled convertView comes from the pool of the same type, so the else branch can cast
		// its tag to that type's holder; only the holder for the current type is non-null
		// afterwards.
		if (convertView == null) {
			switch (type) {
			case TYPE_COMMENT:
				convertView = inflater.inflate(
						R.layout.yh_dynamic_detail_comment_item, parent, false);
				commentHolder = new CommentHolder();
				commentHolder.leftLayout = (RelativeLayout) convertView
						.findViewById(R.id.dynamic_detail_comment_left_rl);
				commentHolder.allLayout = (RelativeLayout) convertView
						.findViewById(R.id.dynamic_detail_comment_all_rl);
				commentHolder.entityLayout = (LinearLayout) convertView
						.findViewById(R.id.dynamic_detail_comment_entity_ll);
				commentHolder.nameText = (TextView) convertView
						.findViewById(R.id.dynamic_detail_comment_name_tx);
				// LinkMovementMethod lets the UserLinkSpan set below receive taps inside the text.
				commentHolder.nameText.setMovementMethod(LinkMovementMethod
						.getInstance());
				commentHolder.timeText = (TextView) convertView
						.findViewById(R.id.dynamic_detail_comment_time_tx);
				commentHolder.contentText = (TextView) convertView
						.findViewById(R.id.dynamic_detail_comment_content_tx);
				commentHolder.contentText.setMovementMethod(LinkMovementMethod
						.getInstance());
				commentHolder.headImage = (SimpleDraweeView) convertView
						.findViewById(R.id.dynamic_detail_comment_head_img);

				convertView.setTag(commentHolder);
				break;
			case TYPE_LONG_CONTENT:
				convertView = inflater.inflate(
						R.layout.yh_dynamic_detail_longcontent_item, parent,
						false);
				longContentHolder = new LongContentHolder();
				longContentHolder.text = (TextView) convertView
						.findViewById(R.id.longcontent_tv);
				longContentHolder.image = (SimpleDraweeView) convertView
						.findViewById(R.id.longcontent_img);

				convertView.setTag(longContentHolder);
				break;
			// 点赞
			case TYPE_PRAISE:
				convertView = inflater.inflate(
						R.layout.yh_dynamic_detail_head_bottom, parent, false);
				headerHolder = new DynamicHeaderHolder();
				headerHolder.firstRow = (LinearLayout) convertView
						.findViewById(R.id.dynamic_item_zan00_ly);
				headerHolder.titleText = (TextView) convertView
						.findViewById(R.id.dynamic_item_zan_tx);
				headerHolder.headerLayout = (RelativeLayout) convertView
						.findViewById(R.id.dynamic_item_zan_rl);
				headerHolder.secondRow = (LinearLayout) convertView
						.findViewById(R.id.dynamic_item_zan_ly);
				headerHolder.photoGrid = (MyGridView) convertView
						.findViewById(R.id.dynamic_item_zan_gv);
				headerHolder.thirdRow = (LinearLayout) convertView
						.findViewById(R.id.dynamic_item_zanqubu_ly);
				headerHolder.fourthRow = (LinearLayout) convertView
						.findViewById(R.id.dynamic_item_ping_ly);
				headerHolder.countText = (TextView) convertView
						.findViewById(R.id.dynamic_item_comment_tx);
				headerHolder.fifthRow = (LinearLayout) convertView
						.findViewById(R.id.dynamic_item_ping1_ly);

				convertView.setTag(headerHolder);
				break;
			}
		} else {
			switch (type) {
			case TYPE_COMMENT:
				commentHolder = (CommentHolder) convertView.getTag();
				break;
			case TYPE_LONG_CONTENT:
				longContentHolder = (LongContentHolder) convertView.getTag();
				break;
			case TYPE_PRAISE:
				headerHolder = (DynamicHeaderHolder) convertView.getTag();
				break;
			}
		}

		Tag comment = comments.get(position);
		switch (type) {
		case TYPE_COMMENT:
			commentHolder.timeText.setText(comment.getCreateTime());
			// The name link span covers the whole nickname, from 0 to its length.
			int nameLength = 0 + comment.getNickname().length();

			String replyLinkStr = "";
			if (comment.getContent() == null) {
				replyLinkStr = "";
			} else {
				replyLinkStr = comment.getContent();
			}

			// Unless the viewer is the dynamic owner, the comment's author or the user replied to,
			// the real content is replaced by a fixed placeholder text, so other viewers never see
			// it.
			if (MyApplication.loginUser.getUserNo() != ownerId
					&& !TextUtils.equals(MyApplication.loginUser.getUserNo()
							+ "", comment.getUserId())
					&& !TextUtils.equals(MyApplication.loginUser.getUserNo()
							+ "", comment.getReplyUserId())) {
				replyLinkStr = "对Ta说了悄悄话";
			}

			// name
			SpannableString nameStr = new SpannableString(
					comment.getNickname());
			nameStr.setSpan(new UserLinkSpan(context, comment.getUserId(), comment.getNickname()),
					0, nameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			commentHolder.nameText.setText(nameStr);

			// reply_name

			if ("-1".equals(comment.getReplyUserId())) {
				// A reply user id of "-1" marks a plain comment, shown without any reply prefix.
				commentHolder.contentText.setText(replyLinkStr);
			} else {
				// The prefix 回复 is two characters, so the reply name spans from 2 to 2 plus its
				// length; for a reply name "Amy" characters 0 to 2 are tinted and 2 to 5 link to
				// that user.
				nameLength = 2 + comment.getReplyUserName().length();
				SpannableString name = new SpannableString("回复"
						+ comment.getReplyUserName() + "：" + replyLinkStr);
				name.setSpan(new ForegroundColorSpan(context.getResources()
						.getColor(R.color.default_checkbox2)), 0, 2,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				name.setSpan(new UserLinkSpan(context, comment
						.getReplyUserId(), comment.getReplyUserName()),
						2, nameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				commentHolder.contentText.setText(name);
			}

			// Captured so the content text listener reports the whole row's measured height, the
			// same value the row listener below reports.
			final View itemView = convertView;
			// This listener and the row listener below share one rule: on your own comment a tap
			// sends message 512 with the Tag, only when it has a comment id; on anyone else's it
			// sends 511 with arg1 = position + 1, arg2 = the row height and the Tag as obj.
			commentHolder.contentText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					long currentTime = System.currentTimeMillis();
					if (Math.abs(UserLinkSpan.lastClickTime - currentTime) < 500L) {
						// 刚点过用户名链接，忽略
					} else {
						// Nothing is sent when no handler was supplied.
						if (DynamicDetailAdapter.this.handler != null) {
							if (comments
									.get(position)
									.getUserId()
									.equals(
											MyApplication.getLoginUserId()
													+ "")) {
								if (comments.get(position).getCommentId() != null) // 如果是删除自己的评论，传参为评论列表中的某个Comment对象
									DynamicDetailAdapter.this.handler
											.obtainMessage(
													512,
													comments.get(position))
											.sendToTarget();
							} else { // 如果是回复别人，传参为被回复的评论
								DynamicDetailAdapter.this.handler
										.obtainMessage(
												511,
												position + 1,
												itemView.getMeasuredHeight(),
												comments.get(position))

										.sendToTarget();
							}
						}
					}
				}

			});

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					long currentTime = System.currentTimeMillis();
					if (Math.abs(UserLinkSpan.lastClickTime - currentTime) < 500L) {
						// 刚点过用户名链接，忽略
					} else {
						if (DynamicDetailAdapter.this.handler != null) {
							if (comments
									.get(position)
									.getUserId()
									.equals(
											MyApplication.getLoginUserId()
													+ "")) {
								if (comments.get(position).getCommentId() != null) // 如果是删除自己的评论，传参为评论列表中的某个Comment对象
									DynamicDetailAdapter.this.handler
											.obtainMessage(
													512,
													comments.get(position))
											.sendToTarget();
							} else { // 如果是回复别人，传参为被回复的评论
								DynamicDetailAdapter.this.handler
										.obtainMessage(
												511,
												position + 1,
												v.getMeasuredHeight(),
												comments.get(position))
										.sendToTarget();
							}
						}
					}
				}

			});

			commentHolder.headImage.setImageURI(Uri
					.parse(CommonUtils.ensureHttpUrl(comment.getHeadUrl())));
			// The avatar tap does nothing when no user is logged in; for another user it first
			// stores their id under othersHome_userId, which needs getUserId to be a numeric
			// string for Long.valueOf.
			commentHolder.headImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if (MyApplication.loginUser != null) {
						if (("" + comments.get(position).getUserId())
								.equals(MyApplication.loginUser.getUserNo()
										+ "")) {

							intent.setClass(context, MeHomeActivity.class);
							context.startActivity(intent);
						} else {
							PrefUtils.putLong("othersHome_userId",
									Long.valueOf(comments.get(position)
											.getUserId()).longValue());
							intent.setClass(context, OthersHomeActivity.class);
							context.startActivity(intent);
						}
					}
				}
			});
			break;
		case TYPE_LONG_CONTENT:
			// A long-content Tag without an attachment leaves the row unbound.
			CommentAttachment category = comment.getAttachment();
			if (category != null) {
				// textLength counts null as empty, so a missing text or image URL hides that part
				// of the row.
				if (textLength(category.getText()) > 0) {
					longContentHolder.text.setVisibility(View.VISIBLE);
					longContentHolder.text.setText(category.getText());

					((LinearLayout.LayoutParams) longContentHolder.text
							.getLayoutParams()).bottomMargin = context
							.getResources().getDimensionPixelOffset(
									R.dimen.ddlc_text_to_img);
				} else {
					longContentHolder.text.setVisibility(View.GONE);
				}

				if (textLength(category.getImageUrl()) > 0) {
					longContentHolder.image.setVisibility(View.VISIBLE);
					final int width = category.getWidth().intValue();
					final int height = category.getHeight().intValue();
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) longContentHolder.image
							.getLayoutParams();
					params.width = imageWidth;
					// Keeps the attachment's aspect ratio at the fixed width, multiplying before
					// dividing to keep integer precision; e.g. an 800x600 image at imageWidth 1008
					// gets height 600 * 1008 / 800 = 756.
					params.height = height * imageWidth / width;

					// Decodes at half the displayed size in each dimension to save memory.
					ImageRequest request = ImageRequestBuilder
							.newBuilderWithSource(
									Uri.parse(CommonUtils
											.ensureHttpUrl(category
													.getImageUrl())))
							.setResizeOptions(
									new ResizeOptions(imageWidth / 2,
											params.height / 2)).build();
					// Passing the old controller lets Fresco reuse it when the row is recycled.
					AbstractDraweeController controller = Fresco
							.newDraweeControllerBuilder()
							.setImageRequest(request)
							.setOldController(longContentHolder.image
									.getController()).build();
					longContentHolder.image.setController(controller);

					// When the next row is also a long-content block holding only an image, the
					// tighter img_to_img spacing goes between the two images.
					if (comments.size() > position + 1
							&& "2".equals(comments.get(position + 1).getValue())
							&& comments.get(position + 1).getAttachment() != null) {
						CommentAttachment nextCategory = comments.get(
								position + 1).getAttachment();
						if (textLength(nextCategory.getText()) == 0
								&& textLength(nextCategory.getImageUrl()) > 0) {
							params.bottomMargin = context.getResources()
									.getDimensionPixelOffset(
											R.dimen.ddlc_img_to_img);
							// This break leaves the whole switch, skipping the text_to_img margin
							// assigned just below.
							break;
						}
					}

					params.bottomMargin = context.getResources()
							.getDimensionPixelOffset(R.dimen.ddlc_text_to_img);
				} else {
					longContentHolder.image.setVisibility(View.GONE);
				}
			}
			break;
		case TYPE_PRAISE:
			// The praise row ignores its own Tag and binds from the shared dynamic.
			bindPraise(headerHolder, dynamic.getZanUsers(),
					dynamic.getZanCount(), dynamic.getDynamicId());
			bindPraiseCount(headerHolder, dynamic.getCommentCount());
			break;
		}

		return convertView;
	}

	/**
	 * Length of a string, with null counted as 0.
	 */
	private int textLength(String text) {
		return text == null ? 0 : text.length();
	}

	/**
	 * Always shows the praise count, but the header and first row only when at least one praising
	 * user exists. Tapping any avatar, or the third row, opens DynamicPraiseActivity with the
	 * dynamic id under dynamic_id, whichever avatar was hit.
	 */
	private void bindPraise(DynamicHeaderHolder holder,
			ArrayList<UserInfo2> list, int count, final Long dynamicId) {
		holder.titleText.setText(count + "次点赞  ");
		if (list == null || list.size() == 0) {
			holder.headerLayout.setVisibility(View.GONE);
			holder.firstRow.setVisibility(View.GONE);
		} else {
			holder.headerLayout.setVisibility(View.VISIBLE);
			holder.firstRow.setVisibility(View.VISIBLE);

			// A new PraiseAvatarAdapter is built on every bind of this row.
			PraiseAvatarAdapter adapter = new PraiseAvatarAdapter(context, list);
			holder.photoGrid.setAdapter(adapter);
			holder.photoGrid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(context,
							DynamicPraiseActivity.class);
					intent.putExtra(
							"dynamic_id",
							dynamicId);
					context.startActivity(intent);
				}
			});

			holder.thirdRow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							DynamicPraiseActivity.class);
					intent.putExtra(
							"dynamic_id",
							dynamicId);
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Shows the comment count and hides the fourth and fifth rows when it is zero.
	 */
	private void bindPraiseCount(DynamicHeaderHolder holder, int count) {
		holder.countText.setText(count + "条评论  ");
		if (count == 0) {
			holder.fifthRow.setVisibility(View.GONE);
			holder.fourthRow.setVisibility(View.GONE);
		} else {
			holder.fifthRow.setVisibility(View.VISIBLE);
			holder.fourthRow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Keeps the passed list itself, so later changes to newComments appear on the next refresh.
	 */
	public void setComments(List<Tag> newComments) {
		comments = newComments;
		notifyDataSetChanged();
	}
}
