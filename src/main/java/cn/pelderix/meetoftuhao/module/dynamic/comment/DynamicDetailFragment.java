/*
 * Shows one dynamic post: a header with the author, linked text and media chosen by post type, a
 * paged comment list, a like toggle, a comment and reply input, a greeting button, and a popup to
 * delete or report the post. onCreateView binds the post object it was given, covers the screen
 * with an overlay and requests the full detail with code 211. onResponse then replaces dynamicInfo
 * with the parsed result and rebuilds the header and adapter through refreshViews. Clicks and
 * adapter callbacks reach the shared Handler as message codes, and network replies reach
 * onResponse by request code. Comment and like edits are applied locally first and copied into
 * MyApplication.userMap by cacheDynamicList.
 */
package cn.pelderix.meetoftuhao.module.dynamic.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.CommentAttachment;
import cn.pelderix.meetoftuhao.model.ConfigItem;
import cn.pelderix.meetoftuhao.model.DynamicLinkSpan;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.model.Session;
import cn.pelderix.meetoftuhao.model.Tag;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog2;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicDetailAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.MultiPicAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicLocation;
import cn.pelderix.meetoftuhao.module.dynamic.view.DynamicDetailHeader;
import cn.pelderix.meetoftuhao.module.dynamic.view.PhotoDetailDialog;
import cn.pelderix.meetoftuhao.module.mall.activity.MallSearchActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.ImMessageUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.DetailButtomScrollView;
import frame.view.RefreshListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import frame.base.BaseFragment;
import frame.image.ImageUtils;
import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The lint suppression covers the constructor that takes a post; if the system recreates the
 * fragment through the no-arg constructor, dynamicInfo is restored from the bundle written in
 * onSaveInstanceState.
 */
@SuppressLint("ValidFragment")
public class DynamicDetailFragment extends BaseFragment {

	/**
	 * The comment being answered. Message 511 or showReplyTarget sets it, and the send button
	 * reads it whenever the edit text's tag is not "-1".
	 */
	Tag replyComment;
	/**
	 * The comment picked through message 512; the delete dialog's confirm listener removes it from
	 * the list by object equality.
	 */
	Tag deleteComment;
	LinearLayout secondBackLayout;
	LinearLayout backLayout, topRightLayout;
	private UserInfo3 dynamicInfo;
	private LinearLayout zanLayout, commentLayout;
	private RelativeLayout unclickLayout, inputLayout;
	private TextView unclickText;
	private ProgressBar unclickProgress;
	private RefreshListView listView;
	private DynamicDetailHeader headerView;
	private EditText commentEdit;
	private Button sendButton, commentButton, zanButton;

	private LinearLayout sayHelloLayout;// 打招呼和取消打招呼的布局
	private ConfigItem sayHelloConfig;// 配置项数据
	private ConcurrentHashMap<String, Object> chatInfoCache;// 聊天信息缓存
	private ImageView sayHelloImage;

	private DetailButtomScrollView scrollView;
	/**
	 * True while the first visible list row is position 0, the header. After a comment or reply
	 * succeeds, it decides whether the list jumps to show the new row.
	 */
	private boolean atListTop = true;
	/**
	 * Set true only when the delayed runnable in showKeyboard runs. hideInput and the global
	 * layout listener clear it. It guards the edit text's click handler and hideInput.
	 */
	private boolean inputVisible;
	/**
	 * Top of the first list child, recorded while the list is at its top and read by
	 * scrollSettleTask after the scroll settles.
	 */
	private int listTopOffset;
	/**
	 * Index in the comment list where new comments are inserted. It is 0 unless a type -2 post has
	 * attachments, in which case it points just past the attachment rows and the divider.
	 * cacheDynamicList also starts copying from here.
	 */
	private int insertIndex;
	/**
	 * Row to scroll to when replying, taken from message 511's arg1; message 510 resets it to 0.
	 */
	private int replyPosition;
	/**
	 * Taken from message 511's arg2; scrollToReply subtracts it from the list height to place the
	 * reply row.
	 */
	private int replyOffset;
	private ScreenInfo screenInfo;
	/**
	 * Side length of one thumbnail in the multi-picture strip, computed in both constructors.
	 */
	private int imageSize;

	private ConfirmDialog deleteDialog;

	private View rootView;
	private int viewType;
	private String source;// 页面来源

	private boolean fromOther;

	private DynamicDetailAdapter commentAdapter;
	private UserInfo2 replyUser;
	private MultiPicAdapter imageAdapter;
	private PhotoDetailDialog imageDialog;
	/**
	 * The pending delayed like request. It is kept so onPause can run it at once after clearing
	 * the handler's queue.
	 */
	private Runnable zanTask;

	/**
	 * Four thumbnails share the screen width minus 78dp, and each gets 2dp more. For example, at
	 * width 1080 with dpToPx(78)=234 and dpToPx(2)=6, the size is 846/4 = 211, plus 6 = 217.
	 */
	public DynamicDetailFragment() {
		screenInfo = MyApplication.deviceInfo;
		imageSize = (screenInfo.width - screenInfo.dpToPx(78)) / 4 + screenInfo.dpToPx(2);
	}

	/**
	 * Same thumbnail math as the no-arg constructor, keeping the passed post so it can be bound
	 * before the network detail arrives.
	 */
	public DynamicDetailFragment(UserInfo3 dynamicInfo) {
		this.dynamicInfo = dynamicInfo;
		screenInfo = MyApplication.deviceInfo;
		imageSize = (screenInfo.width - screenInfo.dpToPx(78)) / 4 + screenInfo.dpToPx(2);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fromOther = activity.getIntent().getBooleanExtra("from_other", false);
		// 从新建动态页面过来的
		replyUser = (UserInfo2) activity.getIntent().getSerializableExtra("reply_user_from_new_dynamic");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("bundle_dynamic", dynamicInfo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Only a fragment recreated without a post reaches this branch; it reads the post saved by
		// onSaveInstanceState.
		if (dynamicInfo == null) {
			dynamicInfo = (UserInfo3) savedInstanceState.getSerializable("bundle_dynamic");
		}
		//每次进入详情页，设置scrollerview的初始状态
		DetailButtomScrollView.scrollState = 0;
		rootView = inflater.inflate(R.layout.yh_dynamic_detail_list, container, false);
		scrollView = (DetailButtomScrollView) rootView.findViewById(R.id.ac_myscrollview);

		// Runs before any network data arrives, so whether the greeting button shows is decided
		// from the passed post only; response 211 does not recompute it.
		initSayHelloView();
		backLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_back_ly);
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		secondBackLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_back11_ly);
		secondBackLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		topRightLayout = (LinearLayout) rootView.findViewById(R.id.user_dynamic_detail_top_right_ly);
		topRightLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The popup needs the author's id to choose between delete, for the logged-in
				// user's own post, and report, for anyone else's.
				if (dynamicInfo.getUser() != null)
					buildMorePopup(dynamicInfo.getUser().getUserId()).showAsDropDown(topRightLayout);
			}
		});
		sendButton = (Button) rootView.findViewById(R.id.dynamic_detail_send_btn);
		zanButton = (Button) rootView.findViewById(R.id.dynamic_detail_zan_btn);
		zanLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_zan_ly);
		listView = (RefreshListView) rootView.findViewById(R.id.listview);

		commentButton = (Button) rootView.findViewById(R.id.dynamic_item_comment_btn);
		commentLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_item_comment_btn_ly);
		commentEdit = (EditText) rootView.findViewById(R.id.dynamic_detail_editText);
		// The tag chooses the send path: "-1" posts a plain comment, and any other value posts a
		// reply to replyComment.
		commentEdit.setTag("-1");
		// Starting unfocusable stops a tap from raising the keyboard directly. The tap goes to the
		// click listener, which opens the input through message 510, and 510 or 511 then make the
		// field focusable.
		commentEdit.setFocusable(false);
		commentEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.logError("onClick", inputVisible + "");
				// Message 510 resets the tag to "-1". Skipping it while the input is open keeps an
				// in-progress reply from turning into a plain comment.
				if (!inputVisible) {
					handler.obtainMessage(510).sendToTarget();
				}
			}
		});

		unclickLayout = (RelativeLayout) rootView.findViewById(R.id.unclick_rl);
		unclickText = (TextView) rootView.findViewById(R.id.unclick_tx);
		unclickProgress = (ProgressBar) rootView.findViewById(R.id.unclick_pb);
		unclickLayout.setOnClickListener(null);
		unclickLayout.setVisibility(View.GONE);
		inputLayout = (RelativeLayout) rootView.findViewById(R.id.dynamic_detail_cover_rl);
		// This cover sits over the list while the input is open; tapping it closes the input and
		// the keyboard.
		inputLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.logError("coverRl", "coverRl    " + inputVisible);
				hideInput();
			}
		});

		// The header is added before any adapter is set. The list has no adapter until
		// refreshViews creates one after response 211.
		headerView = new DynamicDetailHeader(getActivity());
		listView.addHeaderView(headerView.root);
		listView.setAdapter(null);
		initListView();

		imageDialog = new PhotoDetailDialog(getActivity(), null, false);
		// 如果传递过来的动态对象是空的 或者是有误的 那么只显示输入框
		if ((dynamicInfo == null) || (dynamicInfo != null && dynamicInfo.getUser() == null)) {
			headerView.imgRl.setVisibility(View.GONE);
			headerView.longtextPicRl.setVisibility(View.GONE);
			headerView.contentPicRl.setVisibility(View.GONE);
			headerView.imgListView.setVisibility(View.GONE);
			headerView.contentPicRl.setVisibility(View.GONE);
			headerView.contentVideoImg.setVisibility(View.GONE);

		} else {
			bindDynamicData();
		}

		commentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.obtainMessage(510).sendToTarget();
			}
		});

		final View rlView = rootView.findViewById(R.id.rl);
		// Detects when the keyboard has closed while the input is marked open. For example, with a
		// root height of 1920 and a visible frame 1920 tall, the difference is 0, which is under
		// 100, so the cover is hidden. With an 800 px keyboard the difference is 800, and the
		// input stays.
		rlView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (inputVisible) {
					Rect r = new Rect();
					rlView.getWindowVisibleDisplayFrame(r);
					int screenHeight = rlView.getRootView().getHeight();
					int heightDifference = screenHeight - (r.bottom - r.top);
					if (heightDifference < 100) {
						inputLayout.setVisibility(View.GONE);
						inputVisible = false;
					}
				}
			}
		});

		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// normalizeText turns newlines into spaces and collapses runs of spaces, so text
				// made only of blanks ends up empty and is refused.
				String commentText = normalizeText(commentEdit.getText().toString().trim());
				if (commentText.equals("")) {
					showToast("评论不可为空");
					return;
				}
				if (commentEdit.getTag().equals("-1")) {
					// The request (code 111) goes out first, and then a local row is shown
					// straight away. That row has no commentId until response 111 fills it in.
					ApiRequests.commentDynamic(dynamicInfo.getDynamicId(), commentText, null).send(getSelf(), 111);

					Tag comment = new Tag();
					comment.setItemType("1");
					comment.setContent(commentText);
					comment.setNickname(MyApplication.loginUser.getNickname());
					comment.setUserId(MyApplication.loginUser.getUserId() + "");
					comment.setAvatar(MyApplication.loginUser.getAvatar());
					comment.setTime("刚刚");

					// Inserting at insertIndex puts the new comment first among the user comments,
					// below any attachment rows and the divider of a type -2 post.
					dynamicInfo.getComments().add(insertIndex, comment);
					dynamicInfo.setCommentCount(dynamicInfo.getCommentCount() + 1);
					commentAdapter.notifyDataSetChanged();
					headerView.bindCommentCount(dynamicInfo.getCommentCount());

					hideInput();
					commentEdit.setText("");
					cacheDynamicList();
				} else {
					// The reply sends replyComment's user id as the target under code 112. The
					// local row also carries the reply nickname so the adapter can show who was
					// answered.
					ApiRequests.commentDynamic(dynamicInfo.getDynamicId(), commentText, replyComment.getUserId())
							.send(getSelf(), 112);

					Tag comment = new Tag();
					comment.setItemType("1");
					comment.setContent(commentText);
					comment.setNickname(MyApplication.loginUser.getNickname());
					comment.setUserId(MyApplication.loginUser.getUserId() + "");
					comment.setAvatar(MyApplication.loginUser.getAvatar());
					comment.setReplyUserId(replyComment.getUserId());
					comment.setReplyNickname(replyComment.getNickname());
					comment.setTime("刚刚");

					dynamicInfo.getComments().add(insertIndex, comment);
					dynamicInfo.setCommentCount(dynamicInfo.getCommentCount() + 1);
					headerView.bindCommentCount(dynamicInfo.getCommentCount());

					commentAdapter.notifyDataSetChanged();

					hideInput();
					commentEdit.setText("");
					cacheDynamicList();
				}
			}
		});

		zanLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The like state is toggled locally first: the count, the flag and the zanUsers
				// list change now, and the network call follows after a short delay.
				if (dynamicInfo.isZan()) {
					dynamicInfo.setZan(false);
					dynamicInfo.setZanCount(dynamicInfo.getZanCount() - 1);
					// Removes the logged-in user's entries from the praise list by comparing
					// numeric user ids.
					for (int i = 0; i < dynamicInfo.getZanUsers().size(); i++) {
						if (dynamicInfo.getZanUsers().get(i).getUserId().longValue() == MyApplication
								.getLoginUserId().longValue())
							dynamicInfo.getZanUsers().remove(i);
					}
				} else {
					dynamicInfo.setZan(true);
					dynamicInfo.setZanCount(dynamicInfo.getZanCount() + 1);
					UserInfo2 zanUser = new UserInfo2();
					zanUser.setUserId(MyApplication.getLoginUserId());
					zanUser.setNickname(MyApplication.loginUser.getNickname());
					zanUser.setAvatar(MyApplication.loginUser.getAvatar());
					// The logged-in user is placed first in the praise list, so the header's
					// praise row shows them at the front.
					dynamicInfo.getZanUsers().add(0, zanUser);
				}

				headerView.bindPraises(dynamicInfo.getZanUsers(), dynamicInfo.getZanCount(),
						dynamicInfo.getDynamicId());

				// Only a type -2 post also refreshes the comment adapter here; other types rely on
				// the header rebind and the layout request.
				if (dynamicInfo.getType() == -2) {

					commentAdapter.notifyDataSetChanged();
				}
				listView.requestLayout();

				if (dynamicInfo.isZan()) {
					zanButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan2);
				} else {
					zanButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan1);
				}

				// 缓存到本地
				cacheDynamicList();

				// The request waits 100 ms and reads the like state at run time, sending 0 when
				// liked and 1 when not. It clears zanTask only if zanTask still points to this
				// runnable, so a newer pending task is not lost. Code 113 falls to the default
				// branch in onResponse.
				handler.postDelayed(zanTask = new Runnable() {

					@Override
					public void run() {
						if (zanTask == this) {
							zanTask = null;
						}
						if (dynamicInfo.isZan()) {
							ApiRequests.zanDynamic(dynamicInfo.getDynamicId(), 0).send(getSelf(), 113);
						} else {
							ApiRequests.zanDynamic(dynamicInfo.getDynamicId(), 1).send(getSelf(), 113);
						}
					}
				}, 100);
			}
		});

		// The overlay stays up until request 211 succeeds. On failure, onResponse and
		// onRequestError show the second back button and hide the spinner, leaving only the way
		// back.
		unclickLayout.setVisibility(View.VISIBLE);
		// The first page is requested with a null cursor and code 211; onLoadMore asks for later
		// pages with the stored cursor.
		ApiRequests.dynamicDetail(dynamicInfo.getDynamicId(), null, true, null, null).send(getSelf(), 211);
		return rootView;
	}

	/**
	 * The greeting button shows only when the post's author is not the logged-in user. Clicks act
	 * only while greetState is non-null and non-zero; 0 is the value markSayHelloRead sets, and
	 * refreshViews shows it with the greeted icon.
	 */
	private void initSayHelloView() {
		sayHelloImage = (ImageView) rootView.findViewById(R.id.detail_ac_buttom_sayhello_img);
		sayHelloLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_buttom_sayhello_ll);
		if (dynamicInfo != null && dynamicInfo.getUser() != null
				&& dynamicInfo.getUser().getUserId().longValue() != MyApplication.loginUser.getUserId().longValue()) {
			sayHelloLayout.setVisibility(View.VISIBLE);
			sayHelloLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if ((dynamicInfo.getUser().getGreetState() != null && dynamicInfo.getUser().getGreetState() != 0)) {
						AnalyticsEvents.track31();
						sayHello();
					}
				}
			});
		} else {
			sayHelloLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the author's id, sex and current greetState under code 118. The progress tag passed to
	 * send matches the one shown, so the same dialog is tied to the request.
	 */
	protected void sayHello() {
		if (dynamicInfo.getUser() != null) {
			showProgressMessage("obtain_sayHello_info");
			ApiRequests
					.sayHello(String.valueOf(dynamicInfo.getUser().getUserId().longValue()),
							String.valueOf(dynamicInfo.getUser().getSex().intValue()),
							dynamicInfo.getUser().getGreetState().intValue())
					.send(getSelf(), 118, "obtain_sayHello_info");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initListView() {
		listView.setOnLoadListener(new RefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// When the server reported no more comments, finishLoadMore is called at once so
				// the footer does not keep loading.
				if (dynamicInfo.hasMore()) {
					ApiRequests.dynamicDetail(dynamicInfo.getDynamicId(), dynamicInfo.getCursor(), false, null, null)
							.send(getSelf(), 212);
				} else {
					listView.finishLoadMore();
				}
			}
		});
		// Paging is on and pull-to-refresh is off; the detail is loaded once and then extended
		// only by cursor pages.
		listView.setCanLoadMore(true);
		listView.setCanRefresh(false);
		listView.setOnRefreshListener(null);
		listView.setOnMyScrollListener(scrollListener);
	}

	/**
	 * Works together with scrollSettleTask to expand or collapse the bottom scroll view as the
	 * header scrolls. Once the header is off screen it expands at once; while the list is at its
	 * top, the decision waits for the scroll to settle.
	 */
	private OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem > 0) {
				atListTop = false;
				if (!scrollView.isExpanded()) {
					scrollView.expand();
				}
			} else {
				atListTop = true;
				if (view.getChildAt(0) == null) {
				} else {
					Rect rect = new Rect();
					// Recorded on each scroll event at the top; the settle task reads the latest
					// value, after earlier pending runs are cancelled.
					listTopOffset = view.getChildAt(0).getTop();// 滑动偏移高度
					handler.removeCallbacks(scrollSettleTask);
					// Cancel-and-repost debounces the check, so it runs only 150 ms after the last
					// scroll event at the top.
					handler.postDelayed(scrollSettleTask, 150);
				}
			}
		}
	};

	/**
	 * Expands when more than half of the header has scrolled away, and otherwise collapses unless
	 * the input is open. For example, with a 600 px header, an offset of -350 gives 350 > 300 and
	 * expands, while -200 collapses.
	 */
	Runnable scrollSettleTask = new Runnable() {

		@Override
		public void run() {
			if (Math.abs(listTopOffset) > headerView.root.getMeasuredHeight() / 2) {
				if (!scrollView.isExpanded()) {
					scrollView.expand();
				}
			} else {
				if (scrollView.isExpanded()) {
					if (!inputVisible)
						scrollView.collapse();
				}
			}
		}
	};

	@Override
	public void onResponse(HttpResponse response, int requestCode) {
		super.onResponse(response, requestCode);
		JSONObject json = response.getJson();
		switch (requestCode) {
		case 111:

			// On success the local comment at insertIndex gets its server id if it still lacks
			// one, so a later delete through message 512 has an id to send.
			if (json.optInt("ret") == 0) {
				showToast("评论成功");
				if (dynamicInfo.getComments().size() > 0
						&& dynamicInfo.getComments().get(insertIndex).getCommentId() == null) {
					dynamicInfo.getComments().get(insertIndex).setCommentId(json.optLong("comment_id"));
				}
				if (atListTop) {
					// Position 1 is the first row after the header; it is placed 50dp below the
					// list top so the new comment is visible.
					listView.setSelectionFromTop(1, MyApplication.deviceInfo.dpToPx(50));
				}
			} else {
				showToast(json.optString("msg"));
			}
			break;
		case 112:

			if (json.optInt("ret") == 0) {
				showToast("回复成功");
				if (dynamicInfo.getComments().size() > 0
						&& dynamicInfo.getComments().get(insertIndex).getCommentId() == null) {
					dynamicInfo.getComments().get(insertIndex).setCommentId(json.optLong("comment_id"));
				}
				if (atListTop) {
					listView.setSelectionFromTop(1, MyApplication.deviceInfo.dpToPx(50));
				}
			} else {
				showToast(json.optString("msg"));
			}
			break;
		case 114:
			dismissProgress();
			if (json.optInt("ret") == 0) {
				showToast("举报成功");
			} else {
				showToast(json.optString("msg"));
			}
			break;
		// A successful delete stores the post in MyApplication.secondaryUserRecord and then closes
		// the activity.
		case 115:
			dismissProgress();
			if (json.optInt("ret") == 0) {
				showToast("删除成功");
				MyApplication.secondaryUserRecord = dynamicInfo;

				getActivity().finish();
			} else {
				showToast(json.optString("msg"));
			}
			break;

		// After a successful greeting, the button is marked as greeted and the config parsed from
		// the response supplies the text for an IM message. Its send result comes back as handler
		// message 1.
		case 118:
			dismissProgress();
			if (response.getJson().optInt("ret") == 0) {
				showToast("打招呼成功");
				markSayHelloRead();

				sayHelloConfig = JsonParser.parseHelloConfig(response.getJson());
				// 发送打招呼信息
				ImMessageUtils.sendTextMessage(sayHelloConfig.getSubtitle(),
						String.valueOf(dynamicInfo.getUser().getUserId().longValue()), sayHelloConfig.getTitle(),
						handler, 1);
			} else {
				showToast(response.getJson().optString("msg"));
			}
			break;
		case 211:

			// The overlay is hidden only on success; on failure it stays up with the back button
			// shown.
			if (json.optInt("ret") == 0) {
				unclickLayout.setVisibility(View.GONE);
				UserInfo3 info = JsonParser.parseDynamicDetail(json);

				// With from_other, the first location of the passed post is looked up by name in
				// the fetched list. The match is marked selected and given the passed address, so
				// the picture chosen before opening stays selected in bindDynamicData. Without the
				// flag, the passed post's whole location list replaces the fetched one.
				if (fromOther) {
					if (info.getLocations() != null && !info.getLocations().isEmpty()
							&& dynamicInfo.getLocations() != null && !dynamicInfo.getLocations().isEmpty()) {
						String dynamicLatitude = dynamicInfo.getLocations().get(0).getName();
						String dynamicLongitude = dynamicInfo.getLocations().get(0).getAddress();
						if (!TextUtils.isEmpty(dynamicLatitude) && !TextUtils.isEmpty(dynamicLongitude)) {
							for (int i = 0; i < info.getLocations().size(); i++) {
								DynamicLocation current = info.getLocations().get(i);
								if (dynamicLatitude.equals(current.getName())) {
									current.setSelected(true);
									current.setAddress(dynamicLongitude);
									break;
								}
							}
						}
					}
				} else {
					if (dynamicInfo.getLocations() != null && !dynamicInfo.getLocations().isEmpty()) {
						info.setLocations(dynamicInfo.getLocations());
					}
				}

				// The parsed post replaces the passed one entirely. refreshViews rebinds the
				// header and builds a new adapter, and showReplyTarget then opens a pending reply.
				dynamicInfo = info;
				refreshViews();
				showReplyTarget();

			} else {
				showToast(json.optString("msg"));
				secondBackLayout.setVisibility(View.VISIBLE);
				unclickProgress.setVisibility(View.GONE);
			}
			break;
		case 212:
			// The footer is stopped whatever the result. On success the page's comments are
			// appended and the cursor and hasMore are updated for the next onLoadMore.
			listView.finishLoadMore();
			if (json.optInt("ret") == 0) {
				UserInfo3 info = JsonParser.parseDynamicDetail(json);
				dynamicInfo.getComments().addAll(info.getComments());
				dynamicInfo.setHasMore(info.hasMore());
				dynamicInfo.setCursor(info.getCursor());
				updateComments();
			} else {
				showToast(json.optString("msg"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a Tag from the reply user passed in the intent, so the send button's reply branch has
	 * a target. The edit text's tag ends up as that user's id, not "-1".
	 */
	private void showReplyTarget() {
		if (replyUser != null) {
			Tag comment = new Tag();
			comment.setUserId(replyUser.getUserId() + "");
			comment.setNickname(replyUser.getNickname());
			replyComment = comment;

			inputLayout.setVisibility(View.VISIBLE);
			commentEdit.setFocusable(true);
			commentEdit.requestFocus();
			commentEdit.setTag("1");
			commentEdit.setHint("回复" + replyUser.getNickname() + ":");
			commentEdit.setTag(replyUser.getUserId());
			showKeyboard();

			// Expansion waits 500 ms so it happens after the keyboard has begun to show.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!scrollView.isExpanded()) {
						scrollView.expand();
					}
				}
			}, 500);
		}
	}

	/**
	 * Fills the header from dynamicInfo. It runs once with the passed post and again from
	 * refreshViews after response 211, so every media container is hidden first and the type
	 * switch then shows only what applies.
	 */
	@SuppressWarnings("deprecation")
	void bindDynamicData() {
		headerView.bindItem(dynamicInfo.getUser());

		headerView.timeText.setText(dynamicInfo.getTime());
		if (dynamicInfo.getContent() == null || dynamicInfo.getContent().equals("")) {
			// 内容字符空
			headerView.contentText.setVisibility(View.GONE);
		} else {
			headerView.contentText.setVisibility(View.VISIBLE);
			// Plain text is used only when there is no replacement text and the topic list is
			// null; otherwise link spans are built.
			if ((dynamicInfo.getReplaceContent() == null || dynamicInfo.getReplaceContent().equals(""))
					&& dynamicInfo.getTopics() == null) {
				headerView.contentText.setText(dynamicInfo.getContent());
			} else {
				String rawText = dynamicInfo.getContent();
				List<Integer> locationPos = new ArrayList<Integer>();
				// Placeholder start offsets are taken from the raw content and shifted to where they
				// fall after replacement. Each span then covers replaceContent's length, e.g. "see
				// @REPLACE_CONTENT@" with "Park" gives a span over 4..8.
				Pattern pattern = Pattern.compile("@REPLACE_CONTENT@");
				Matcher matcher = pattern.matcher(rawText);
				int shift = 0;
				while (matcher.find()) {
					locationPos.add(matcher.start() + shift);
					if (dynamicInfo.getReplaceContent() != null && dynamicInfo.getReplaceContent().length() > 0) {
						shift += dynamicInfo.getReplaceContent().length() - matcher.group().length();
					}
				}

				if (dynamicInfo.getReplaceContent() != null && dynamicInfo.getReplaceContent().length() > 0) {
					rawText = dynamicInfo.getContent().replace("@REPLACE_CONTENT@", dynamicInfo.getReplaceContent());
				}

				SpannableString span = new SpannableString(rawText);
				if (locationPos.size() > 0) {
					for (int i = 0; i < locationPos.size(); i++) {
						span.setSpan(new DynamicLinkSpan(getActivity(), dynamicInfo, "#6a8694", null),
								locationPos.get(i), locationPos.get(i) + dynamicInfo.getReplaceContent().length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}

				// Each topic keyword gets a link span at every occurrence, found by indexOf from
				// just past the previous match. For example, keyword "run" in "run and run" gives
				// spans 0..3 and 8..11. An empty keyword is skipped by the length check.
				for (Session session : dynamicInfo.getTopics()) {
					List<Integer> atPos = new ArrayList<Integer>();
					String target = session.getKeyword();
					int start = 0;
					while (target.length() > 0 && rawText.contains(target)) {
						int pos = rawText.indexOf(target, start);
						if (pos < 0) {
							break;
						}

						atPos.add(pos);
						start = pos + target.length();
					}

					if (atPos.size() > 0) {
						for (int i = 0; i < atPos.size(); i++) {
							span.setSpan(new DynamicLinkSpan(getActivity(), dynamicInfo, "#53bea2", session),
									atPos.get(i), atPos.get(i) + target.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}

				headerView.contentText.setText(span);
			}
		}

		// Resets the media containers because the same header is bound more than once with
		// possibly different post types.
		headerView.imgRl.setVisibility(View.GONE);
		headerView.longtextPicRl.setVisibility(View.GONE);
		headerView.contentPicRl.setVisibility(View.GONE);
		headerView.imgListView.setVisibility(View.GONE);
		headerView.contentPicRl.setVisibility(View.GONE);
		headerView.contentVideoImg.setVisibility(View.GONE);
		// 头像
		headerView.headImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(dynamicInfo.getUser().getAvatar())));
		headerView.headImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (MyApplication.loginUser != null) {
					// Ids are compared as strings. Another user's id is stored under
					// othersHome_userId in PrefUtils instead of being put in the intent.
					if ((dynamicInfo.getUser().getUserId() + "").equals(MyApplication.loginUser.getUserId() + "")) {
						intent.setClass(getActivity(), MeHomeActivity.class);
						getActivity().startActivity(intent);
					} else {
						PrefUtils.putLong("othersHome_userId", dynamicInfo.getUser().getUserId());
						intent.setClass(getActivity(), OthersHomeActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});

		switch (dynamicInfo.getType()) {
		// Attachments become list rows of item type "2" at the front of the comments, followed by
		// a type "3" divider row. For example, 3 attachments fill rows 0..2, the divider takes row
		// 3, and insertIndex becomes 4.
		case -2:
			headerView.contentRl.setVisibility(View.GONE);
			headerView.imgRl.setVisibility(View.VISIBLE);
			headerView.longtextPicRl.setVisibility(View.VISIBLE);
			headerView.longtextPic.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(dynamicInfo.getImageUrl())));
			if (dynamicInfo.getContent() != null)
				headerView.longtextTitle.setText(dynamicInfo.getContent());

			if (dynamicInfo.getAttachments() != null && dynamicInfo.getAttachments().size() > 0) {
				headerView.longtextLayout.setVisibility(View.GONE);
				int size = dynamicInfo.getAttachments().size();
				for (int i = 0; i < size; i++) {
					CommentAttachment att = dynamicInfo.getAttachments().get(i);
					Tag comment = new Tag();
					comment.setItemType("2");
					comment.setAttachment(att);
					dynamicInfo.getComments().add(i, comment);
				}
				Tag splitline = new Tag();
				splitline.setItemType("3");
				dynamicInfo.getComments().add(size, splitline);

				insertIndex = size + 1;
			}
			break;
		case 0:
			headerView.contentPicRl.setVisibility(View.VISIBLE);
			// The picture area is made square, as tall as the screen is wide; the video binding
			// uses the viewType set by the host.
			headerView.contentPicRl.getLayoutParams().height = screenInfo.width;
			headerView.imgView.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(dynamicInfo.getImageUrl())));
			headerView.bindVideo(dynamicInfo.getVideoUrl(), viewType);

			headerView.timeText.setText(dynamicInfo.getTime());
			if (dynamicInfo.getContent() == null || dynamicInfo.getContent().equals("")) {
				headerView.contentRl.setVisibility(View.GONE);
			}
			break;
		case 1:// 有此特殊逻辑

			// The post's pictures come from its location list. Several pictures get a scrollable
			// thumbnail strip; a single one is shown at a height derived from its stored size.
			final List<DynamicLocation> list = dynamicInfo.getLocations();
			if (list == null || list.isEmpty()) {
			} else {
				headerView.contentPicRl.setVisibility(View.VISIBLE);
				if (list.size() != 1) {
					headerView.imgListView.setVisibility(View.VISIBLE);
					// Each thumbnail takes imageSize plus 8dp, capped at the screen width, and
					// scrolling is enabled only when capped. For example, with a 217 px thumbnail
					// and 24 px spacing, 5 pictures need 1205 px, which exceeds 1080, so the strip
					// is 1080 wide and scrolls.
					int viewWidth = (imageSize + screenInfo.dpToPx(8)) * list.size();
					if (viewWidth > screenInfo.width) {
						viewWidth = screenInfo.width;
						headerView.imgListView.setIsNeedScroll(true);
					} else {
						headerView.imgListView.setIsNeedScroll(false);
					}
					headerView.imgListView.getLayoutParams().width = viewWidth;
					headerView.imgListView.getLayoutParams().height = imageSize;

					int selectPosition = 0;
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).isSelected()) {
							selectPosition = i;
							break;
						}
					}
					// Index 0 is used when nothing is marked, and it is marked here so the strip
					// always has a selected item to highlight.
					list.get(selectPosition).setSelected(true);
					headerView.contentPicRl.getLayoutParams().height = screenInfo.width;

					if (imageAdapter == null) {
						imageAdapter = new MultiPicAdapter(getActivity(), headerView.imgView, list, imageSize);
						headerView.imgListView.setAdapter(imageAdapter);
						// A selection past index 3 is scrolled so it sits two slots from the left
						// edge. For example, position 5 scrolls to 3 × 241 = 723 px.
						if (selectPosition > 3) {
							headerView.imgListView.scrollTo(
									(selectPosition - 2) * (imageSize + screenInfo.dpToPx(8)));
						}
					} else {
						imageAdapter.notifyDataSetChanged();
					}
				} else {
					// getLatitude supplies h and getLongitude supplies w. The height is w × screen
					// width / h, but never less than the screen width. For example, h 800, w 1200
					// and width 1080 give 1620; if either is 0 or less, the height is 0 and is
					// raised to 1080.
					int h = (int) list.get(0).getLatitude();
					int w = (int) list.get(0).getLongitude();

					int height = 0;
					if (h > 0 && w > 0) {
						height = w * screenInfo.width / h;
					}

					if (height < screenInfo.width)
						height = screenInfo.width;
					headerView.contentPicRl.getLayoutParams().height = height;

					// getAddress supplies the low-resolution and fallback image, and getName the
					// full image.
					final Uri thumbnail = Uri.parse(CommonUtils.ensureHttpUrl(list.get(0).getAddress()));
					final Uri uri = Uri.parse(CommonUtils.ensureHttpUrl(list.get(0).getName()));

					// When the decoded bitmap is larger than deviceInfo.maxSize on either side, it
					// is scaled to half the screen size on each axis, or to maxSize on an axis
					// that is too large. The result is set straight on the view.
					Postprocessor postprocessor = new Postprocessor() {

						@Override
						public String getName() {
							return "redMeshPostprocessor";
						}

						@Override
						public void process(Bitmap bitmap) {
							if (bitmap.getWidth() > MyApplication.deviceInfo.maxSize
									|| bitmap.getHeight() > MyApplication.deviceInfo.maxSize) {
								LogUtil.logError("process", "w | h too large");

								int imageMaxWidth = MyApplication.deviceInfo.width / 2;
								int imageMaxHeight = MyApplication.deviceInfo.height / 2;
								if (bitmap.getWidth() > MyApplication.deviceInfo.maxSize) {
									imageMaxWidth = MyApplication.deviceInfo.maxSize;
								}

								if (bitmap.getHeight() > MyApplication.deviceInfo.maxSize) {
									imageMaxHeight = MyApplication.deviceInfo.maxSize;
								}

								Bitmap subSizeBitmap = ImageUtils.scaleBitmap(bitmap, imageMaxWidth,
										imageMaxHeight);
								if (subSizeBitmap != null) {
									headerView.imgView.setImageBitmap(subSizeBitmap);
								}
							}
						}
					};

					// Decoding is requested at half the screen width and half the computed height.
					ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
							.setPostprocessor(postprocessor)
							.setResizeOptions(new ResizeOptions(screenInfo.width / 2, height / 2)).build();

					ControllerListener listener = new BaseControllerListener<ImageInfo>() {
						@Override
						public void onFailure(String id, Throwable throwable) {
							headerView.imgView.setImageURI(thumbnail);
						}
					};

					// The low-resolution thumbnail shows first, and a failed full load falls back
					// to it; the previous controller is passed in for reuse.
					AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
							.setControllerListener(listener).setLowResImageRequest(ImageRequest.fromUri(thumbnail))
							.setImageRequest(request).setOldController(headerView.imgView.getController()).build();
					headerView.imgView.setController(controller);
				}

				headerView.imgView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The selection is read again at click time because the strip adapter can
						// change which item is selected after binding.
						int selectPosition = 0;
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).isSelected()) {
								selectPosition = i;
								break;
							}
						}
						imageDialog.showPhotos(selectPosition, list);
						imageDialog.show();
					}
				});
				if (dynamicInfo.getContent() == null || dynamicInfo.getContent().equals("")) {
					headerView.contentRl.setVisibility(View.GONE);
				}
			}
			break;
		case 3:
			if (dynamicInfo.getImageUrl() == null || dynamicInfo.getImageUrl().equals("")) {
			} else {
				headerView.contentPicRl.setVisibility(View.VISIBLE);
				headerView.contentPicView
						.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(dynamicInfo.getImageUrl())));
			}
			break;
		case 4:// 商品
			// Tapping the picture opens the mall search screen by the post's related id;
			// Long.valueOf throws NumberFormatException if that id is not numeric.
			headerView.contentPicRl.setVisibility(View.VISIBLE);
			headerView.contentPicView.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(dynamicInfo.getImageUrl())));
			headerView.contentPicView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MallSearchActivity.class);
					intent.putExtra("isId", true);
					intent.putExtra("goodsId", Long.valueOf(dynamicInfo.getRelatedId()));
					getActivity().startActivity(intent);
				}
			});
			break;
		case 5:// 约会
			if (dynamicInfo.getImageUrl() == null || dynamicInfo.getImageUrl().equals("")) {
			} else {
				headerView.contentPicRl.setVisibility(View.VISIBLE);
				headerView.contentPicView.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(dynamicInfo.getImageUrl())));
				headerView.contentPicView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The related id reaches the next screen through PrefUtils under
						// appointmentID, not through the intent.
						PrefUtils.putLong("appointmentID", Long.valueOf(dynamicInfo.getRelatedId()));
						Intent intent = new Intent();
						intent.setClass(getActivity(), DetailTestActivitiy.class);
						getActivity().startActivity(intent);
					}
				});
				// The video icon is shown over the picture only when the post also has a video
				// url.
				if (dynamicInfo.getVideoUrl() == null || dynamicInfo.getVideoUrl().equals("")) {
				} else {
					headerView.contentVideoImg.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 6:
			if (dynamicInfo.getImageUrl() == null || dynamicInfo.getImageUrl().equals("")) {
			} else {
				headerView.contentPicRl.setVisibility(View.VISIBLE);
				headerView.contentPicView.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(dynamicInfo.getImageUrl())));
				// The listener does nothing, but having one makes the picture clickable, so taps
				// stop at it.
				headerView.contentPicView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new adapter on every call. The adapter receives the handler, whose cases 511 and
	 * 512 take a Tag comment for reply and delete.
	 */
	void refreshViews() {
		bindDynamicData();

		headerView.bindCommentCount(dynamicInfo.getCommentCount());// 动态评论次数
		headerView.bindPraises(dynamicInfo.getZanUsers(), dynamicInfo.getZanCount(), dynamicInfo.getDynamicId());
		commentAdapter = new DynamicDetailAdapter(getActivity(), dynamicInfo, handler,
				dynamicInfo.getUser().getUserId());
		listView.setAdapter(commentAdapter);

		if (dynamicInfo.isZan()) {
			zanButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan2);
		} else {
			zanButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan1);
		}

		// greetState 0 selects the greeted icon; null or any other value selects the greet icon.
		if (dynamicInfo.getUser().getGreetState() != null && dynamicInfo.getUser().getGreetState() == 0) {
			sayHelloImage.setImageResource(R.drawable.dynamic_btn_greeted);
		} else {
			sayHelloImage.setImageResource(R.drawable.dynamic_btn_greet);
		}
	}

	/**
	 * Hands the grown comment list to the existing adapter after a page is appended in response
	 * 212.
	 */
	void updateComments() {
		commentAdapter.setComments(dynamicInfo.getComments());
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Opens the plain comment input: the tag goes back to "-1", the hint is reset and
			// replyPosition is cleared. The scroll view expands after 500 ms to allow for the
			// keyboard.
			case 510:
				inputLayout.setVisibility(View.VISIBLE);
				commentEdit.setFocusable(true);
				commentEdit.requestFocus();
				commentEdit.setHint("输入评论的内容");
				commentEdit.setTag("-1");
				showKeyboard();

				replyPosition = 0;// 评论回复
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!scrollView.isExpanded()) {
							scrollView.expand();
						}
					}
				}, 500);
				break;
			// Opens a reply to the Tag in msg.obj. The tag ends up as the target's user id, so the
			// send button takes the reply branch. arg1 and arg2 feed scrollToReply.
			case 511:
				replyComment = (Tag) msg.obj;// 记录回复用户的信息
				inputLayout.setVisibility(View.VISIBLE);
				commentEdit.setFocusable(true);
				commentEdit.requestFocus();
				commentEdit.setTag("1");
				commentEdit.setHint("回复" + replyComment.getNickname() + ":");
				commentEdit.setTag(replyComment.getUserId());
				showKeyboard();

				replyPosition = msg.arg1;
				replyOffset = msg.arg2;
				scrollToReply();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!scrollView.isExpanded()) {
							scrollView.expand();
						}
					}
				}, 500);

				break;
			case 512:
				deleteComment = (Tag) msg.obj;
				// The dialog is created once and reused. Its listener is replaced on each message,
				// so confirming acts on the latest deleteComment.
				if (deleteDialog == null) {
					deleteDialog = new ConfirmDialog(getActivity(), R.style.Dialog);
				}
				if (!deleteDialog.isShowing()) {
					deleteDialog.setMessage("删除");
					deleteDialog.setListener(new ConfirmDialog.BlockDateDialogListener() {

						@Override
						public void onConfirm() {
							// The delete is sent under code 333, which falls to default in
							// onResponse. The row and the count are updated locally straight away.
							ApiRequests.deleteDynamicComment(deleteComment.getCommentId()).send(getSelf(), 333);
							dynamicInfo.setCommentCount(dynamicInfo.getCommentCount() - 1);
							dynamicInfo.getComments().remove(deleteComment);
							commentAdapter.notifyDataSetChanged();
							headerView.bindCommentCount(dynamicInfo.getCommentCount());
							cacheDynamicList();
						}
					});
					deleteDialog.show();
				}
				break;
			case 601:// 举报动态
				// The popup sends the current dynamicInfo as msg.obj, so this assignment keeps the
				// same post.
				dynamicInfo = (UserInfo3) msg.obj;
				showProgressMessage(null);
				ApiRequests.impeachDynamic(dynamicInfo.getDynamicId()).send(getSelf(), 114);
				break;
			case 602:// 删除动态
				final ConfirmDialog2 dialog2 = new ConfirmDialog2(getActivity(), R.style.Dialog);
				dialog2.setMessage("是否删除此动态？");
				// The warning names the linked video or photo only when the post has a related id
				// and its type is 0 or 1.
				if (dynamicInfo.getRelatedId() != null && dynamicInfo.getRelatedId().length() > 0) {
					if (dynamicInfo.getType() == 0)
						dialog2.setMessage("删除此动态会同步删除相关联的视频");
					else if (dynamicInfo.getType() == 1)
						dialog2.setMessage("删除此动态会同步删除相关联的相片");
				}
				dialog2.cancelButton.setText("取消");
				dialog2.confirmButton.setText("删除");
				dialog2.setConfirmListener(new ConfirmDialog2.ConfirmListener() {

					@Override
					public void onConfirm() {
						dialog2.dismiss();
						showProgressMessage(null);
						ApiRequests.deleteDynamic(dynamicInfo.getDynamicId(), 1).send(getSelf(), 115);
					}
				});
				dialog2.cancelButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog2.dismiss();
					}
				});
				dialog2.show();
				break;
			case 124:
				headerView.videoText.setText(String.valueOf(msg.obj));
				// The label shows the value passed in msg.obj and is hidden once that value is
				// "100".
				if (String.valueOf(msg.obj).equals("100")) {
					headerView.videoText.setVisibility(View.GONE);
				}
				break;
			// Runs after the greeting message is sent. It sets the fresh_feel_is_say_hello_op pref
			// and records the chat relation for the author. A new relation map is filled with
			// defaults, "3" online and "2" for next step and sex, whenever values are missing; an
			// existing one is updated through saveRelationState with the same defaults.
			case 1:// 打招呼消息发送成功
				UserInfo2 user = dynamicInfo.getUser();
				if (user != null && sayHelloConfig != null) {
					sayHelloConfig.getPriority();
					Integer nextStep = sayHelloConfig.getCount();
					// 设置打招呼取消状态
					PrefUtils.putBoolean("fresh_feel_is_say_hello_op", true);
					chatInfoCache = ImMessageUtils.getRelationMap(String.valueOf(user.getUserId().longValue()));
					if (chatInfoCache == null) {
						chatInfoCache = new ConcurrentHashMap<String, Object>();
						chatInfoCache.put("other_user_online",
								user.getOnlineState() == null ? "3" : user.getOnlineState() + "");
						chatInfoCache.put("contact_state", "0");
						chatInfoCache.put("next_step", nextStep == null ? "2" : nextStep + "");
						chatInfoCache.put("is_active", true);
						chatInfoCache.put("other_user_sex", user.getSex() == null ? "2" : user.getSex() + "");
						ImMessageUtils.putRelationMap(String.valueOf(user.getUserId().longValue()), chatInfoCache);
					} else {
						ImMessageUtils.saveRelationState(String.valueOf(user.getUserId().longValue()), null,
								nextStep == null ? "2" : nextStep + "", true,
								user.getOnlineState() == null ? "3" : user.getOnlineState() + "",
								user.getSex() == null ? "2" : user.getSex() + "", null, null, null);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * toggleSoftInput flips the keyboard. The inputVisible guard keeps it from opening the
	 * keyboard when it is already closed.
	 */
	public void hideInput() {
		if (inputVisible) {
			LogUtil.logError("closeSoftInput", "closeSoftInput");
			inputLayout.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
			inputVisible = false;
		}
	}

	/**
	 * 改变 打招呼状态为不可操作
	 */
	protected void markSayHelloRead() {
		if (dynamicInfo != null && dynamicInfo.getUser() != null) {
			dynamicInfo.getUser().setGreetState(Integer.valueOf(0));
			if (dynamicInfo.getUser().getGreetState() != null && dynamicInfo.getUser().getGreetState() == 0) {
				sayHelloImage.setImageResource(R.drawable.dynamic_btn_greeted);
			} else {
				sayHelloImage.setImageResource(R.drawable.dynamic_btn_greet);
			}
		}
	}

	/**
	 * Focusable in touch mode too, so the field can hold focus after a touch and receive the soft
	 * keyboard.
	 */
	private void requestInputFocus() {
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
		commentEdit.requestFocusFromTouch();
	}

	/**
	 * The 100 ms delay lets the focus change settle before the keyboard is shown. If onPause
	 * clears the queue first, inputVisible stays false.
	 */
	private void showKeyboard() {
		LogUtil.logError("", "键盘打开");
		requestInputFocus();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				inputVisible = true;
			}
		}, 100);
	}

	/**
	 * After 400 ms, once the keyboard has begun to show, the reply row is placed with its top at
	 * the list height minus replyOffset. For example, a height of 1200 and an offset of 300 put it
	 * at 900.
	 */
	private void scrollToReply() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int h = listView.getMeasuredHeight();
				listView.setSelectionFromTop(replyPosition, h - replyOffset);
			}
		}, 400);
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Focus moves to the root so the edit text lets go. Playback is released, type 0 posts get
	 * their play button back, and the input is closed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		LogUtil.logError("onPause", "onPause");
		rootView.requestFocus();
		// Drops every pending task on this handler: the delayed scrolls and the delayed keyboard
		// show. A zan request still inside its 100 ms delay is sent at once.
		handler.removeCallbacksAndMessages(null);
		if (zanTask != null) {
			zanTask.run();
		}
		if (headerView.videoView != null) {
			headerView.videoView.release();// 无论何时停止播放动态－活动就不要在播放了
			if (dynamicInfo != null && dynamicInfo.getType() != null && dynamicInfo.getType() == 0) {
				headerView.videoPlayButton.setVisibility(View.VISIBLE);
			}
		}
		hideInput();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The video is released again when the view is torn down, in case it was restarted after
		// onPause.
		if (headerView.videoView != null) {
			headerView.videoView.release();// 无论何时停止播放动态－活动就不要在播放了
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Sets the media helper's cancelled flag when the fragment stops.
		if (headerView.mediaHelper != null) {
			headerView.mediaHelper.cancelled = true;
		}
	}

	/**
	 * Newlines become spaces and runs of two or more spaces collapse to one. For example, "a\n\n
	 * b" becomes "a b".
	 */
	protected String normalizeText(String text) {
		return text.replace('\n', ' ').replaceAll(" {2,}", " ");
	}

	/**
	 * The popup offers delete for the logged-in user's own post and report for anyone else's. A
	 * tap dismisses it and sends message 602 or 601 carrying dynamicInfo.
	 */
	private PopupWindow buildMorePopup(final Long targetId) {
		View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.yh_dynamic_pop, null, false);
		final PopupWindow morePopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		LinearLayout backLy = (LinearLayout) popupView.findViewById(R.id.dynamic_pop_ll);
		TextView text = (TextView) popupView.findViewById(R.id.dynamic_pop_tx);
		if (targetId.longValue() == MyApplication.getLoginUserId().longValue()) {
			text.setText("删除");
		} else {
			text.setText("举报");
		}
		morePopup.setBackgroundDrawable(new BitmapDrawable());
		morePopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		backLy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				morePopup.dismiss();
				if (targetId.longValue() == MyApplication.getLoginUserId().longValue()) {
					handler.obtainMessage(602, dynamicInfo).sendToTarget();
				} else {
					handler.obtainMessage(601, dynamicInfo).sendToTarget();
				}
			}
		});
		return morePopup;
	}

	/**
	 * Stores a snapshot of the post in MyApplication.userMap, keyed by its id: like state, counts
	 * and at most six comments starting at insertIndex. For example, with insertIndex 4 and 20
	 * comments it copies rows 4..9; with 7 comments it copies rows 4..6.
	 */
	private void cacheDynamicList() {
		if (MyApplication.userMap == null) {
			MyApplication.userMap = new ConcurrentHashMap<>();
		}

		UserInfo3 cache = new UserInfo3();
		ArrayList<Tag> comments = new ArrayList<Tag>();
		int size = dynamicInfo.getComments().size() > insertIndex + 6 ? insertIndex + 6
				: dynamicInfo.getComments().size();
		for (int i = insertIndex; i < size; i++) {
			comments.add(dynamicInfo.getComments().get(i));
		}

		cache.setDynamicId(dynamicInfo.getDynamicId());
		cache.setZanCount(dynamicInfo.getZanCount());
		cache.setZanUsers(dynamicInfo.getZanUsers());
		cache.setZan(dynamicInfo.isZan());
		cache.setCommentCount(dynamicInfo.getCommentCount());
		cache.setComments(comments);
		MyApplication.userMap.put(dynamicInfo.getDynamicId(), cache);
	}
	/**
	 * Runs for any failed request, not only 211. It shows the second back button and hides the
	 * overlay spinner.
	 */
	@Override
	public void onRequestError(int requestCode) {
		super.onRequestError(requestCode);
		secondBackLayout.setVisibility(View.VISIBLE);
		unclickProgress.setVisibility(View.GONE);
	}
}
