/*
 * Shows one video or picture post with its header, its likes and its paged comment list, and lets
 * the user comment, reply, like, report, delete or say hello to the author. The post object passed
 * to the constructor is drawn at once, and a detail request is sent; when the reply arrives, the
 * post is replaced and bindData redraws the header and builds a new comment adapter. Most user
 * actions go through the shared handler as numbered messages, and the comment adapter receives the
 * same handler. Comments and likes are changed locally before their server requests are sent. For
 * picture posts, each like or count change is pushed back to the hosting activity at picIndex.
 */
package cn.pelderix.meetoftuhao.module.dynamic.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.ConfigItem;
import cn.pelderix.meetoftuhao.model.DynamicLinkSpan;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.model.Session;
import cn.pelderix.meetoftuhao.model.Tag;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog.BlockDateDialogListener;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog2;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog2.ConfirmListener;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicVideoPicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicDetailAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.MultiPicAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicLocation;
import cn.pelderix.meetoftuhao.module.dynamic.view.DynamicDetailHeader;
import cn.pelderix.meetoftuhao.module.dynamic.view.PhotoDetailDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.ImMessageUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.DetailButtomScrollView;
import frame.view.RefreshListView;
import frame.view.RefreshListView.OnLoadMoreListener;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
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

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The lint check is silenced because the class has a constructor with arguments. When Android
 * recreates a fragment it uses the no-argument constructor, which leaves dynamic, screenMetrics
 * and picSize unset.
 */
@SuppressLint("ValidFragment")
public class VideoPicDetailFragment extends BaseFragment {

	private DetailButtomScrollView bottomScrollView;
	private LinearLayout zanLayout;
	private LinearLayout commentLayout;
	private TextView titleText;
	private DynamicVideoPicDetailActivity activity;
	private MultiPicAdapter picAdapter;
	private PhotoDetailDialog picDialog;
	private ConcurrentHashMap<String, Object> imInfo;
	/**
	 * Becomes true only when handler message 1 arrives, which happens after a hello message has
	 * been sent. onResume reads it.
	 */
	private boolean userLoaded;
	/**
	 * Top of the list's first child in pixels, taken while the header is still the first visible
	 * item. It is zero or negative as the list scrolls, and settleScrollTask reads it.
	 */
	private int scrollY;
	private ImageView sayHelloImg;
	private LinearLayout sayHelloLayout;
	private ConfigItem helloConfig;
	/**
	 * Set by message 511 and read by the send button on the reply path, both for the reply user id
	 * and for the nickname.
	 */
	Tag replyTarget;
	/**
	 * Set by message 512 just before the dialog shows. Both confirm listeners read it when the
	 * user confirms.
	 */
	Tag deleteTarget;
	LinearLayout topBackLayout;
	LinearLayout backLayout;
	LinearLayout moreLayout;
	/**
	 * Position of this post in the hosting activity. It is passed to bindVideo and to
	 * activity.replacePic, and is set from outside through setPicIndex.
	 */
	private int picIndex;
	/**
	 * Only read when a video post (type 0) is deleted, where it is returned in the result intent.
	 */
	private String voidPicId;

	public VideoPicDetailFragment() {

	}

	/**
	 * Thumbnail side is a quarter of the width left after a 78 dp margin, plus 2 dp. With a 1080
	 * px screen and 3 px per dp: (1080 - 234) / 4 + 6 = 211 + 6 = 217 px.
	 */
	public VideoPicDetailFragment(UserInfo3 dynamic) {
		this.dynamic = dynamic;
		this.screenMetrics = MyApplication.deviceInfo;
		picSize = (screenMetrics.width - screenMetrics.dpToPx(78)) / 4 + screenMetrics.dpToPx(2);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The cast throws if the fragment is attached to any other activity. replacePic and
		// setPicsResult depend on this type.
		this.activity = (DynamicVideoPicDetailActivity) activity;
	}

	/**
	 * The post on screen. The detail response 211 replaces it, and so does message 601, with the
	 * object the more popup sends.
	 */
	private UserInfo3 dynamic;
	private View rootView;
	private EditText commentEdit;
	private RefreshListView listView;
	private Button commentButton;
	private RelativeLayout loadingLayout;
	private TextView loadingText;
	private ProgressBar loadingBar;
	private DynamicDetailHeader headerView;
	private ScreenInfo screenMetrics;
	private int picSize;

	/**
	 * Turns true only inside showKeyboard's delayed task. hideInput and the global layout listener
	 * clear it.
	 */
	private boolean inputVisible;
	/**
	 * List position of the comment being replied to, from message 511's arg1. It is 0 for a new
	 * top-level comment.
	 */
	private int replyTop;

	/**
	 * From message 511's arg2. scrollToReply subtracts it from the list height to get the top
	 * offset.
	 */
	private int replyBottom;
	private Button zanButton;
	private Button sendButton;
	private RelativeLayout inputLayout;

	private DynamicDetailAdapter commentAdapter;

	/**
	 * Expands the bottom panel at once when any row past the header is first visible. While the
	 * header is still first, the decision waits until scrolling settles.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem > 0) {
				if (!bottomScrollView.isExpanded()) {
					bottomScrollView.expand();
				}
			} else {
				// The first child here is the header row, so its top tells how far the header has
				// scrolled off.
				if (view.getChildAt(0) != null) {
					Rect scrollBounds = new Rect();
					scrollY = view.getChildAt(0).getTop();
					// Removing before reposting means only the last scroll event within 150 ms
					// runs the task.
					handler.removeCallbacks(settleScrollTask);
					handler.postDelayed(settleScrollTask, 150);
				}
			}
		}
	};
	/**
	 * Expands when more than half the header has scrolled off, and otherwise collapses. With an
	 * 800 px header, scrollY -450 expands (450 > 400) and -300 collapses.
	 */
	Runnable settleScrollTask = new Runnable() {
		public void run() {

			if (Math.abs(scrollY) > headerView.root.getMeasuredHeight() / 2) {
				if (!bottomScrollView.isExpanded()) {
					bottomScrollView.expand();
				}

			} else {
				// The panel stays expanded while the comment input is open, even when the header
				// is back in view.
				if (bottomScrollView.isExpanded() && !inputVisible) {
					bottomScrollView.collapse();
				}

			}
		}
	};

	/**
	 * Handles messages from this fragment, from the comment adapter and from
	 * ImMessageUtils.sendTextMessage. Handler() binds to the Looper of the thread that builds the
	 * fragment. onPause clears every pending message and task.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Opens the input for a new top-level comment. The tag "-1" is what the send button
			// checks to take the comment path.
			case 510:
				// 评论
				inputLayout.setVisibility(View.VISIBLE);
				commentEdit.setFocusable(true);
				commentEdit.requestFocus();
				commentEdit.setHint("输入评论的内容");
				commentEdit.setTag("-1");
				showKeyboard();
				replyTop = 0;
				// The 500 ms delay gives the keyboard time to open before the panel expands.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!bottomScrollView.isExpanded()) {
							bottomScrollView.expand();
						}
					}
				}, 500);

				break;
			// msg.obj is the comment replied to, arg1 its list position and arg2 a bottom offset.
			// The edit tag ends as the reply user id, and any tag other than "-1" makes the send
			// button take the reply path.
			case 511:
				// 回复
				replyTarget = (Tag) msg.obj;
				inputLayout.setVisibility(View.VISIBLE);
				commentEdit.setFocusable(true);
				commentEdit.requestFocus();
				commentEdit.setTag("1");
				commentEdit.setHint("回复" + replyTarget.getNickname() + ":");
				commentEdit.setTag(replyTarget.getUserId());
				showKeyboard();
				replyTop = msg.arg1;
				replyBottom = msg.arg2;
				// Scrolls only after 400 ms, so the list is measured after the keyboard has
				// resized the window.
				scrollToReply();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!bottomScrollView.isExpanded()) {
							bottomScrollView.expand();
						}
					}
				}, 500);

				break;
			// The dialog is built once and reused, and its listener is replaced only when it is
			// not already showing. On confirm, the comment leaves the local list and the count
			// drops at once. Request 333 has no case in onResponse, so its reply only reaches the
			// base class.
			case 512:
				// 删除
				deleteTarget = (Tag) msg.obj;
				if (deleteDialog == null) {
					deleteDialog = new ConfirmDialog(getActivity(), R.style.Dialog);
					deleteDialog.setConfirmText("删除");
					deleteDialog.setListener(new BlockDateDialogListener() {

						@Override
						public void onConfirm() {
							ApiRequests.deleteDynamicComment(deleteTarget.getCommentId()).send(getSelf(), 333);
							dynamic.setCommentCount(dynamic.getCommentCount() - 1);
							dynamic.getTags().remove(deleteTarget);
							commentAdapter.notifyDataSetChanged();
							refreshCommentCount();
						}
					});
					deleteDialog.show();
				} else {
					if (!deleteDialog.isShowing()) {
						deleteDialog.setConfirmText("删除");
						deleteDialog.setListener(new BlockDateDialogListener() {

							@Override
							public void onConfirm() {
								ApiRequests.deleteDynamicComment(deleteTarget.getCommentId()).send(getSelf(), 333);
								dynamic.setCommentCount(dynamic.getCommentCount() - 1);
								dynamic.getTags().remove(deleteTarget);
								commentAdapter.notifyDataSetChanged();
								refreshCommentCount();
							}
						});
						deleteDialog.show();

					}
				}
				break;
			// msg.obj is shown as text in the header's video label. The label is hidden once that
			// text equals "100".
			case 124:
				headerView.videoText.setText(String.valueOf(msg.obj));
				if (String.valueOf(msg.obj).equals("100")) {
					headerView.videoText.setVisibility(View.GONE);
				}
				break;
			// Replaces the post with the object sent by the more popup. A progress message stays
			// up until response 114 dismisses it.
			case 601:
				// 举报
				dynamic = (UserInfo3) msg.obj;
				showProgressMessage(null);
				ApiRequests.impeachDynamic(dynamic.getDynamicId()).send(getSelf(), 114);

				break;
			// A new confirmation dialog is built on every request. Its text differs for video
			// posts (type 0) and other posts. Confirming sends delete request 115 with a progress
			// message.
			case 602:
				// 删除
				final ConfirmDialog2 dialog = new ConfirmDialog2(getActivity(), R.style.Dialog);
				if (dynamic.getType() == 0)
					dialog.setMessage("是否删除此视频？");
				else
					dialog.setMessage("是否删除此动态？");
				dialog.cancelButton.setText("取消");
				dialog.confirmButton.setText("删除");
				dialog.setConfirmListener(new ConfirmListener() {

					@Override
					public void onConfirm() {
						dialog.dismiss();
						showProgressMessage(null);
						ApiRequests.deleteDynamic(dynamic.getDynamicId(), 2).send(getSelf(), 115);
					}
				});
				dialog.cancelButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				break;
			// Arrives through ImMessageUtils.sendTextMessage after request 118 succeeds. It
			// creates or updates the local relation record for the author, keyed by user number,
			// and then opens a private chat. Null online state, count and sex fall back to "3",
			// "2" and "2".
			case 1:

				final UserInfo2 user = dynamic.getUser();
				userLoaded = true;
				if (user != null && helloConfig != null) {
					helloConfig.getPriority();
					Integer nextStep = helloConfig.getCount();
					PrefUtils.putBoolean("fresh_feel_is_say_hello_op", true);

					// A null map means there is no local contact record yet, so a new one is built
					// and stored under the same key.
					imInfo = ImMessageUtils.getRelationMap(user.getUserNo().longValue() + "");
					if (null == imInfo) {
						// 本地无联系人记录
						imInfo = new ConcurrentHashMap<String, Object>();
						imInfo.put("other_user_online",
								user.getOnlineState() == null ? "3" : user.getOnlineState() + "");

						imInfo.put("contact_state", "0");

						imInfo.put("next_step", nextStep == null ? "2" : nextStep + "");

						imInfo.put("is_active", true);

						imInfo.put("other_user_sex", user.getSex() == null ? "2"
								: user.getSex() + "");

						ImMessageUtils.putRelationMap(user.getUserNo().longValue() + "", imInfo);
					} else {
						// 同步下一步状态
						ImMessageUtils.saveRelationState(user.getUserNo().longValue() + "", null, nextStep == null ? "2"
								: nextStep + "", true, user.getOnlineState() == null ? "3" : user.getOnlineState() + "",
								user.getSex() == null ? "2" : user.getSex() + "", null, null,
								null);

					}

					// RongIM opens the chat with the author's user number as the target id and the
					// nickname as the title.
					RongIM.getInstance().startPrivateChat(getActivity(), user.getUserNo().longValue() + "",
							new StringBuilder(String.valueOf(user.getNickname())).toString());
				}

			}

		}
	};
	private ConfirmDialog deleteDialog;

	/**
	 * Views are wired to the post passed to the constructor, then the detail request 211 is sent
	 * with the loading overlay showing. bindData later redraws everything from the reply.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// scrollState is static and shared by all instances, so each new view resets it.
		DetailButtomScrollView.scrollState = 0;
		rootView = inflater.inflate(R.layout.yh_dynamic_detail_list, container, false);
		titleText = (TextView) rootView.findViewById(R.id.yh_prompt_top_tx);
		titleText.setText("视频与照片");

		bottomScrollView = (DetailButtomScrollView) rootView.findViewById(R.id.ac_myscrollview);
		// Needs rootView inflated and dynamic set, since it reads both.
		initSayHelloButton();
		topBackLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_back_ly);
		topBackLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picture posts (type 1) hand their result to the activity before finishing. The
				// other back button, shown only after a load failure, finishes without it.
				if (dynamic.getType() == 1)
					activity.setPicsResult();
				getActivity().finish();
			}
		});
		backLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_back11_ly);
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		moreLayout = (LinearLayout) rootView.findViewById(R.id.user_dynamic_detail_top_right_ly);
		moreLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dynamic.getUser() != null) {
					// The popup is offered only when the post has a user, because its choice
					// depends on the author's user number.
					createMorePopup(dynamic.getUser().getUserNo()).showAsDropDown(moreLayout);
				}
			}
		});
		sendButton = (Button) rootView.findViewById(R.id.dynamic_detail_send_btn);
		zanButton = (Button) rootView.findViewById(R.id.dynamic_detail_zan_btn);
		zanLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_zan_ly);
		listView = (RefreshListView) rootView.findViewById(R.id.listview);
		commentButton = (Button) rootView.findViewById(R.id.dynamic_item_comment_btn);
		commentLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_item_comment_btn_ly);
		commentEdit = (EditText) rootView.findViewById(R.id.dynamic_detail_editText);
		commentEdit.setTag("-1");
		// Not focusable at first, so a tap fires the click listener and opens the input through
		// message 510 instead of only focusing the field.
		commentEdit.setFocusable(false);
		commentEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.logError("VideoPic", "onClick");
				if (!inputVisible) {
					handler.obtainMessage(510).sendToTarget();

				}
			}
		});
		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.unclick_rl);
		loadingText = (TextView) rootView.findViewById(R.id.unclick_tx);
		loadingBar = (ProgressBar) rootView.findViewById(R.id.unclick_pb);
		// Setting a click listener, even a null one, makes the overlay clickable, so it takes
		// touches meant for the views beneath while it is visible.
		loadingLayout.setOnClickListener(null);
		loadingLayout.setVisibility(View.GONE);
		// Full-screen cover shown while typing. A tap outside the input closes it.
		inputLayout = (RelativeLayout) rootView.findViewById(R.id.dynamic_detail_cover_rl);
		inputLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInput();
			}
		});
		headerView = new DynamicDetailHeader(getActivity());

		// The header is added before any adapter is set, which older Android versions require for
		// ListView headers.
		listView.addHeaderView(headerView.root);
		listView.setAdapter(null);
		setupListView();
		picDialog = new PhotoDetailDialog(getActivity(), null, false);

		showPictures();

		commentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.obtainMessage(510).sendToTarget();

			}
		});
		// Detects a closed keyboard. When the visible frame differs from the root height by less
		// than 100 px, the input is hidden. With a 1920 px root: a 1848 px frame (status bar only)
		// gives 72 and closes the input; a 1048 px frame with the keyboard up gives 872 and keeps
		// it open.
		final View globalLayoutView = rootView.findViewById(R.id.rl);
		globalLayoutView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (inputVisible) {
					Rect r = new Rect();

					globalLayoutView.getWindowVisibleDisplayFrame(r);

					int screenHeight = globalLayoutView.getRootView().getHeight();
					if (screenHeight - (r.bottom - r.top) < 100) {
						inputLayout.setVisibility(View.GONE);
						inputVisible = false;
					}

				}
			}
		});
		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Blank input after trimming and normalizing is rejected, so only spaces or
				// newlines never reach the server.
				String comment = normalizeText(commentEdit.getText().toString().trim());
				if (comment.equals("")) {
					showToast("评论不可为空");
					return;
				} else {
					// Both paths insert the new comment at index 0 with no comment id. Response
					// 111 or 112 later fills the id into index 0 if it is still null.
					if (commentEdit.getTag().equals("-1")) {
						ApiRequests.commentDynamic(dynamic.getDynamicId(), comment, null).send(getSelf(), 111);
						Tag sentComment = new Tag();
						sentComment.setContent(comment);
						sentComment.setName(MyApplication.loginUser.getNickname());
						sentComment.setUserId(MyApplication.loginUser.getUserNo() + "");
						sentComment.setHeadUrl(MyApplication.loginUser.getHeadUrl());
						sentComment.setCreateTime("刚刚");
						dynamic.getTags().add(0, sentComment);
						dynamic.setCommentCount(dynamic.getCommentCount() + 1);
						commentAdapter.notifyDataSetChanged();
						refreshCommentCount();
						hideInput();
						commentEdit.setText("");
					} else {
						ApiRequests.commentDynamic(dynamic.getDynamicId(), comment, replyTarget.getUserId()).send(
								getSelf(), 112);
						Tag sentComment = new Tag();
						sentComment.setContent(comment);
						sentComment.setName(MyApplication.loginUser.getNickname());
						sentComment.setUserId(MyApplication.loginUser.getUserNo() + "");
						sentComment.setHeadUrl(MyApplication.loginUser.getHeadUrl());
						sentComment.setReplyUserId(replyTarget.getUserId());
						sentComment.setReplyUserName(replyTarget.getNickname());
						sentComment.setCreateTime("刚刚");
						dynamic.getTags().add(0, sentComment);
						dynamic.setCommentCount(dynamic.getCommentCount() + 1);
						refreshCommentCount();
						commentAdapter.notifyDataSetChanged();
						hideInput();
						commentEdit.setText("");

					}

				}
			}
		});

		// The like state and the like list change locally first. The request follows 100 ms later
		// with 0 when now liked and 1 when unliked, and its id 113 has no case in onResponse.
		zanLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dynamic.isZan()) {
					dynamic.setZan(false);
					dynamic.setZanCount(dynamic.getZanCount() - 1);
					// Removes entries whose user number equals the logged-in user's.
					for (int i = 0; i < dynamic.getZanUsers().size(); i++) {
						if (dynamic.getZanUsers().get(i).getUserNo().longValue() == MyApplication.getLoginUserId()
								.longValue()) {
							dynamic.getZanUsers().remove(i);
						}
					}

				} else {
					dynamic.setZan(true);
					dynamic.setZanCount(dynamic.getZanCount() + 1);
					UserInfo2 newFollower = new UserInfo2();
					newFollower.setUserNo(MyApplication.getLoginUserId());
					newFollower.setNickname(MyApplication.loginUser.getNickname());
					newFollower.setHeadUrl(MyApplication.loginUser.getHeadUrl());
					dynamic.getZanUsers().add(0, newFollower);
				}

				refreshLikes();
				listView.requestLayout();
				if (dynamic.isZan()) {
					zanButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan2);
				} else {
					zanButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan1);
				}

				// The request reads isZan when it runs, so it sends the state left after the last
				// tap.
				rootView.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (dynamic.isZan()) {
							ApiRequests.zanDynamic(dynamic.getDynamicId(), 0).send(getSelf(), 113);
						} else {
							ApiRequests.zanDynamic(dynamic.getDynamicId(), 1).send(getSelf(), 113);
						}
					}
				}, 100);

			}
		});

		// The overlay stays until response 211 hides it. On failure only the spinner is hidden.
		loadingLayout.setVisibility(View.VISIBLE);
		// The first page is asked for with a null cursor and the true flag, along with the post's
		// create time and rank. Later pages come from onLoadMore.
		ApiRequests.dynamicDetail(dynamic.getDynamicId(), null, true, dynamic.getCreateTime(),
				dynamic.getRank()).send(getSelf(), 211);

		return rootView;
	}

	/**
	 * Hidden when the post or its user is missing, or when the author is the logged-in user. A
	 * click does nothing while greetState is null or 0.
	 */
	private void initSayHelloButton() {
		sayHelloImg = (ImageView) rootView.findViewById(R.id.detail_ac_buttom_sayhello_img);
		sayHelloLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_detail_buttom_sayhello_ll);
		if (dynamic == null || dynamic.getUser() == null
				|| dynamic.getUser().getUserNo().longValue() == MyApplication.loginUser.getUserNo().longValue()) {
			sayHelloLayout.setVisibility(View.GONE);
		} else {
			sayHelloLayout.setVisibility(View.VISIBLE);
			sayHelloLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dynamic.getUser().getGreetState() == null || dynamic.getUser().getGreetState() == 0) {
						return;
					}

					AnalyticsEvents.track31();
					requestSayHello();
				}
			});
		}
	}

	/**
	 * The progress key passed to showProgressMessage also goes with request 118, and the response
	 * is handled under that id.
	 */
	protected void requestSayHello() {
		if (null != dynamic.getUser()) {
			showProgressMessage("obtain_sayHello_info");
			ApiRequests.sayHello(dynamic.getUser().getUserNo().longValue() + "",
					dynamic.getUser().getSex().intValue() + "",
					dynamic.getUser().getGreetState()).send(getSelf(), 118, "obtain_sayHello_info");
		}

	}

	/**
	 * Resets the header to the picture area, then picks by type: 2 hides it, 0 shows a square
	 * video cover, and 1 shows either a thumbnail strip or one scaled image. It runs once from
	 * onCreateView and again from each bindData.
	 */
	private void showPictures() {
		headerView.contentPicRl.setVisibility(View.VISIBLE);
		headerView.imgRl.setVisibility(View.GONE);
		headerView.longtextPicRl.setVisibility(View.GONE);
		headerView.longtextLayout.setVisibility(View.GONE);
		final List<DynamicLocation> dynamics;
		int currentPicHeight;
		int picWidth;
		switch (dynamic.getType()) {
		case 2:
			headerView.contentPicRl.setVisibility(View.GONE);
			break;
		case 0: {

			// Video area is square: its height is set to the screen width.
			headerView.contentPicRl.getLayoutParams().height = MyApplication.deviceInfo.width;
			// After response 211, getSchool holds the cover shown before the reload, so the old
			// cover is the low-resolution request while the new cover loads.
			Uri firstFrame = Uri.parse(CommonUtils.ensureHttpUrl(dynamic.getSchool()));

			LogUtil.logError("dynamic.getImgSmall()", dynamic.getSchool() + "");
			Uri url = Uri.parse(CommonUtils.ensureHttpUrl(dynamic.getCover()));
			PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
					.setLowResImageRequest(ImageRequest.fromUri(firstFrame)).setImageRequest(ImageRequest.fromUri(url))
					.setOldController(headerView.imgView.getController());
			AbstractDraweeController controller = controllerBuilder.build();
			headerView.imgView.setController(controller);

			headerView.bindVideo(dynamic.getVideoUrl(), picIndex);

			break;
		}
		case 1:
			// The same list is shared by the thumbnail adapter and the click listener below, so
			// selection flags set in it are seen by both.
			dynamics = dynamic.getDynamics();
			if (dynamics != null && !dynamics.isEmpty()) {
				headerView.contentPicRl.setVisibility(View.VISIBLE);
				int selectedIndex = 0;
				if (dynamics.size() != 1) {

					headerView.imgListView.setVisibility(View.VISIBLE);

					// Strip width is one thumbnail plus 8 dp per picture, capped at the screen.
					// With 217 px thumbnails and 24 px gaps, 5 pictures need 1205 px, so the width
					// clamps to 1080 and scrolling turns on; 4 pictures need 964 px and fit.
					int listWidth = (picSize + screenMetrics.dpToPx(8)) * dynamics.size();
					if (listWidth > screenMetrics.width) {
						listWidth = screenMetrics.width;
						headerView.imgListView.setIsNeedScroll(true);
					} else {
						headerView.imgListView.setIsNeedScroll(false);
					}
					headerView.imgListView.getLayoutParams().width = listWidth;
					headerView.imgListView.getLayoutParams().height = picSize;
					// Takes the first selected item, or index 0 if none is selected, and marks it
					// so at least one item is selected.
					for (int i = 0; i < dynamics.size(); i++) {
						if (dynamics.get(i).isSelected()) {
							selectedIndex = i;
							break;
						}
					}
					dynamics.get(selectedIndex).setSelected(true);

					headerView.contentPicRl.getLayoutParams().height = screenMetrics.width;
					// The adapter is created with the list passed at that time and rebuilt after
					// each full load. Other calls only notify it.
					if (picAdapter == null) {
						picAdapter = new MultiPicAdapter(getActivity(), headerView.imgView, dynamics, picSize);
						headerView.imgListView.setAdapter(picAdapter);
						// Scrolls so the selected item sits third from the left. For index 5: 241
						// × 3 = 723 px.
						if (selectedIndex > 3) {
							headerView.imgListView.scrollTo((picSize + screenMetrics.dpToPx(8)) * (selectedIndex - 2));
						}
					} else {
						picAdapter.notifyDataSetChanged();
					}
				} else {
					// 单图
					picWidth = (int) dynamics.get(0).getLatitude();
					currentPicHeight = (int) dynamics.get(0).getLongitude();
					if (picWidth > 0 && currentPicHeight > 0) {
						currentPicHeight = currentPicHeight * screenMetrics.width / picWidth;
					} else {
						currentPicHeight = 0;
					}
					if (currentPicHeight < screenMetrics.width) {
						currentPicHeight = screenMetrics.width;
					}
					headerView.contentPicRl.getLayoutParams().height = currentPicHeight;
					headerView.contentPicRl.requestLayout();
					final Uri smallImg = Uri.parse(CommonUtils.ensureHttpUrl(dynamics.get(0).getName()));
					final Uri bigImg = Uri.parse(CommonUtils.ensureHttpUrl(dynamics.get(0).getAddress()));
					Postprocessor redMeshPostprocessor = new Postprocessor() {

						public String getName() {
							return "redMeshPostprocessor";
						}

						public void process(Bitmap bitmap) {

							// A decoded bitmap wider or taller than the GL max texture size cannot
							// be drawn by a hardware-accelerated view. Each oversized side is
							// scaled down to that limit, and the side that fits is set to half the
							// screen size. The result is posted to the image view's thread.
							if (bitmap.getWidth() > MyApplication.deviceInfo.maxTextureSize
									|| bitmap.getHeight() > MyApplication.deviceInfo.maxTextureSize) {
								LogUtil.logError("process", "w | h too large");
								int w = MyApplication.deviceInfo.width / 2;
								int h = MyApplication.deviceInfo.height / 2;
								final Bitmap newBitmap = ImageUtils.scaleBitmap(
										bitmap,
										bitmap.getWidth() > MyApplication.deviceInfo.maxTextureSize ? MyApplication.deviceInfo.maxTextureSize
												: w,
										bitmap.getHeight() > MyApplication.deviceInfo.maxTextureSize ? MyApplication.deviceInfo.maxTextureSize
												: h);
								if (newBitmap != null) {
									headerView.imgView.post(new Runnable() {

										@Override
										public void run() {
											headerView.imgView.setImageBitmap(newBitmap);
										}
									});
								}
							}
						}
					};

					// Decodes at half the displayed size. For a 1080 × 1620 area, that is 540 ×
					// 810.
					final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(bigImg)
							.setPostprocessor(redMeshPostprocessor)
							.setResizeOptions(new ResizeOptions(screenMetrics.width / 2, currentPicHeight / 2)).build();
					// If the large image fails, the small image is shown in its place.
					BaseControllerListener baseControllerListener = new BaseControllerListener<ImageInfo>() {

						@Override
						public void onFailure(String id, Throwable throwable) {
							headerView.imgView.setImageURI(smallImg);
						}

					};

					PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
							.setControllerListener(baseControllerListener)
							.setLowResImageRequest(ImageRequest.fromUri(smallImg)).setImageRequest(imageRequest)
							.setOldController(headerView.imgView.getController());
					AbstractDraweeController controller = controllerBuilder.build();
					headerView.imgView.setController(controller);

				}

				// The selected index is read at tap time, so the photo dialog opens on whatever
				// picture is selected then.
				headerView.imgView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						int selectedIndex = 0;
						for (int i = 0; i < dynamics.size(); i++) {
							if (dynamics.get(i).isSelected()) {
								selectedIndex = i;
								break;
							}
						}
						picDialog.showPhotos(selectedIndex, dynamics);
						picDialog.show();
					}
				});

			}
			break;
		}

	}

	/**
	 * After a hello has been sent, the author's greet state is set to 0 and the greeted icon is
	 * shown. State 0 also makes later say-hello taps return early.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (userLoaded && dynamic != null && dynamic.getUser() != null) {
			dynamic.getUser().setGreetState(0);
			if (dynamic.getUser().getGreetState() != null
					&& dynamic.getUser().getGreetState() == 0) {
				sayHelloImg.setImageResource(R.drawable.dynamic_btn_greeted);
			} else {
				sayHelloImg.setImageResource(R.drawable.dynamic_btn_greet);
			}

		}
	}

	/**
	 * Pull-to-refresh is off. Only load-more is used, and the scroll listener drives the bottom
	 * panel.
	 */
	private void setupListView() {
		listView.setOnLoadListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// More comments are fetched only while hasMore is true, using getCursor as
				// the cursor. Otherwise the footer is finished at once.
				if (dynamic.hasMore()) {
					ApiRequests.dynamicDetail(dynamic.getDynamicId(), dynamic.getCursor(), false, null, null)
							.send(getSelf(), 212);
				} else {
					listView.finishLoadMore();
				}
			}
		});
		listView.setCanLoadMore(true);
		listView.setCanRefresh(false);
		listView.setOnRefreshListener(null);
		listView.setOnMyScrollListener(scrollListener);
	}

	@Override
	public void onResponse(HttpResponse res, int requestId) {
		super.onResponse(res, requestId);

		UserInfo3 tmpInfo;
		JSONObject json = res.getJson();
		// Each case matches a request id passed to send elsewhere in the class. Ids not listed,
		// such as 113 and 333, are only handled by the base class.
		switch (requestId) {
		case 111:
			// 评论
			if (json.optInt("ret") == 0) {
				showToast("评论成功");
				// Fills the server id only into the locally inserted first comment, and only if
				// that comment still has none.
				if (dynamic.getTags().size() > 0 && dynamic.getTags().get(0).getCommentId() == null) {
					dynamic.getTags().get(0).setCommentId(json.optLong("comment_id"));
				}
			} else {
				showToast(json.optString("msg"));
			}
			break;
		case 112:
			// 回复
			if (json.optInt("ret") == 0) {
				showToast("回复成功");
				if (dynamic.getTags().size() > 0 && dynamic.getTags().get(0).getCommentId() == null) {
					dynamic.getTags().get(0).setCommentId(json.optLong("comment_id"));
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
		case 115:
			dismissProgress();
			// 删除
			if (json.optInt("ret") == 0) {
				showToast("删除成功");
				// Only video posts return voidPicId as a result before the activity finishes.
				if (dynamic.getType() == 0) {
					Intent intent = new Intent();
					intent.putExtra("voidPicId", getVoidPicId());
					getActivity().setResult(getActivity().RESULT_OK, intent);
				}
				getActivity().finish();
			} else {
				showToast(json.optString("msg"));
			}
			break;
		case 118:
			dismissProgress();
			JSONObject obj = res.getJson();
			if (obj.optInt("ret") == 0) {
				// The parsed config is kept for message 1, which reads its count as the next step.
				helloConfig = JsonParser.parseHelloConfig(res.getJson());
				// Sends the hello with this handler and 1, so message 1 arrives when the send
				// completes.
				ImMessageUtils.sendTextMessage(helloConfig.getSubtitle(),
						dynamic.getUser().getUserNo().longValue() + "", helloConfig.getTitle(), handler, 1);
			} else {
				showToast(res.getJson().optString("msg"));
			}
			break;
		case 211:
			// 刷新页面

			if (json.optInt("ret") == 0) {
				loadingLayout.setVisibility(View.GONE);
					tmpInfo = JsonParser.parseDynamicDetail(json);
					tmpInfo.setSchool(dynamic.getCover());
					// Keeps the selection across the reload. The first new picture whose type
					// equals the old first picture's type is marked selected. If the old first has
					// type 3 and the new list's types are 1, 3, 3, index 1 is selected.
					if (tmpInfo.getDynamics() != null && !tmpInfo.getDynamics().isEmpty() && dynamic.getDynamics() != null && !dynamic.getDynamics().isEmpty()) {
						int type = dynamic.getDynamics().get(0).getType();

						for (int i = 0; i < tmpInfo.getDynamics().size(); i++) {
							if (tmpInfo.getDynamics().get(i).getType() == type) {
								DynamicLocation loc = tmpInfo.getDynamics().get(i);
								loc.setSelected(true);
								break;
							}
						}
					}
					dynamic = tmpInfo;
					// Cleared so showPictures builds a new adapter bound to the new list instead
					// of notifying one bound to the old list.
					picAdapter = null;
					bindData();


			} else {
				showToast(json.optString("msg"));
				// The overlay stays up without its spinner, and the extra back button becomes the
				// way out.
				backLayout.setVisibility(View.VISIBLE);
				loadingBar.setVisibility(View.GONE);
			}
			break;
		case 212:
			listView.finishLoadMore();
			if (json.optInt("ret") == 0) {
				tmpInfo = JsonParser.parseDynamicDetail(json);
				// Appends the next page and stores hasMore and the cursor that the next onLoadMore
				// reads.
				dynamic.getTags().addAll(tmpInfo.getTags());
				dynamic.setHasMore(tmpInfo.hasMore());
				dynamic.setCursor(tmpInfo.getCursor());
				refreshComments();
			} else {
				showToast(json.optString("msg"));
			}
			break;
		}

	}

	/**
	 * Redraws the header, like and comment counts from the current post and sets a new comment
	 * adapter. The adapter gets the handler so it can post messages 511 and 512.
	 */
	void bindData() {
		showPictures();
		refreshCommentCount();
		refreshLikes();
		commentAdapter = new DynamicDetailAdapter(getActivity(), dynamic, handler, dynamic.getUser().getUserNo());
		listView.setAdapter(commentAdapter);
		if (dynamic.isZan()) {
			zanButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan2);
		} else {
			zanButton.setBackgroundResource(R.drawable.x_yh_dynamic_item_zan1);
		}

		headerView.timeText.setText(dynamic.getTime());
		headerView.bindItem(dynamic.getUser());
		if (dynamic.getContent() != null && !dynamic.getContent().equals("")) {
			headerView.contentText.setVisibility(View.VISIBLE);
			if (dynamic.getTopics() != null) {
				SpannableString span = new SpannableString(dynamic.getContent());

				// Marks every non-overlapping match of each topic keyword with a link span. With
				// content "#a# x #a#" and keyword "#a#", matches start at 0 and 6. An empty
				// keyword skips the loop, and the search ends when indexOf returns -1.
				for (Session topicSession : dynamic.getTopics()) {
					List<Integer> indexes = new ArrayList<Integer>();

					int start = 0;

					while (topicSession.getKeyword().length() > 0 && dynamic.getContent().contains(topicSession.getKeyword())) {
						int index = dynamic.getContent().indexOf(topicSession.getKeyword(), start);

						if (index < 0) {
							break;
						}

						indexes.add(index);
						start = index + topicSession.getKeyword().length();
					}

					if (indexes.size() > 0) {
						for (int i = 0; i < indexes.size(); i++) {
							span.setSpan(
									new DynamicLinkSpan(getActivity(), dynamic, "#53bea2", topicSession),
									indexes.get(i),
									indexes.get(i) + topicSession.getKeyword().length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}

				headerView.contentText.setText(span);

			} else {
				headerView.contentText.setText(dynamic.getContent());
			}
		} else {
			headerView.contentText.setVisibility(View.GONE);
			headerView.contentRl.setVisibility(View.GONE);
		}
		headerView.headImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(dynamic.getUser().getHeadUrl())));
		headerView.headImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				boolean result = false;
				// Opens the user's own home page when the author is the logged-in user. Otherwise
				// the author id is stored in preferences before the other user's home page opens.
				// Nothing happens without a logged-in user.
				if (MyApplication.loginUser != null) {
					result = ("" + dynamic.getUser().getUserNo())
							.equals(MyApplication.loginUser.getUserNo().longValue() + "");
				}
				if (MyApplication.loginUser != null) {
					if (result) {
						intent.setClass(getActivity(), MeHomeActivity.class);
						getActivity().startActivity(intent);
					} else {
						PrefUtils.putLong("othersHome_userId", Long.valueOf(dynamic.getUser().getUserNo()));
						intent.setClass(getActivity(), OthersHomeActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}
		});
		// Greet state 0 shows the greeted icon. Null or any other value shows the greet icon.
		if (dynamic.getUser().getGreetState() != null
				&& dynamic.getUser().getGreetState() == 0) {
			sayHelloImg.setImageResource(R.drawable.dynamic_btn_greeted);
		} else {
			sayHelloImg.setImageResource(R.drawable.dynamic_btn_greet);
		}
	}

	/**
	 * Hands the current list to the existing adapter, so bindData must have run first.
	 */
	void refreshComments() {
		commentAdapter.setComments(dynamic.getTags());
	}

	/**
	 * toggleSoftInput flips the keyboard state, so it is called only while inputVisible says the
	 * keyboard is up.
	 */
	public void hideInput() {
		if (inputVisible) {
			inputLayout.setVisibility(View.GONE);
			((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE)).toggleSoftInput(
					InputMethodManager.SHOW_FORCED, 0);

			inputVisible = false;
		}

	}

	/**
	 * Restores both focus modes that onCreateView turned off, so the field can take focus and
	 * typing.
	 */
	private void focusEditText() {
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
		commentEdit.requestFocusFromTouch();

	}

	/**
	 * Shows the keyboard after 100 ms. inputVisible turns true only then, so the global layout
	 * listener does not close the input before the keyboard appears.
	 */
	private void showKeyboard() {
		LogUtil.logError("", "键盘打开");
		focusEditText();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = ((InputMethodManager) getActivity().getSystemService(
						getActivity().INPUT_METHOD_SERVICE));
				imm.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);// 显示软键盘
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				inputVisible = true;
			}
		}, 100);
	}

	/**
	 * Puts the reply row's top at list height minus replyBottom. With a 1000 px list and
	 * replyBottom 300, the row's top lands 700 px from the list top.
	 */
	private void scrollToReply() {

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				int h = listView.getMeasuredHeight();
				LogUtil.logError("xxxxxxxxxx", "h:" + h + "   vh:" + replyBottom + "  " + replyTop);
				listView.setSelectionFromTop(replyTop, h - replyBottom);
			}
		}, 400);

	}

	public int getPicIndex() {
		return picIndex;
	}

	public void setPicIndex(int picIndex) {
		this.picIndex = picIndex;
	}

	public String getVoidPicId() {
		return voidPicId;
	}

	public void setVoidPicId(String voidPicId) {
		this.voidPicId = voidPicId;
	}

	/**
	 * Focus moves to the root before the input is hidden, and pending tasks are dropped so none
	 * reopens the keyboard after the pause. Video posts get their play button back.
	 */
	@Override
	public void onPause() {
		super.onPause();
		rootView.requestFocus();
		// Drops every pending delayed task and message. This includes panel opens and keyboard
		// shows.
		handler.removeCallbacksAndMessages(null);
		if (headerView.videoView != null) {

			headerView.videoView.pause();
			if (dynamic != null && dynamic.getType() == 0) {
				headerView.videoPlayButton.setVisibility(View.VISIBLE);
			}
		}
		hideInput();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (headerView.videoView != null) {

			headerView.videoView.pause();
		}
	}

	/**
	 * Only sets the helper's cancelled flag. What that flag stops depends on code in the header's
	 * media helper.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (headerView.mediaHelper != null) {
			headerView.mediaHelper.cancelled = true;
		}
	}

	/**
	 * Turns newlines into spaces and then collapses runs of spaces: "a\n\n b" becomes "a   b",
	 * then "a b".
	 */
	protected String normalizeText(String text) {
		text = text.replace('\n', ' ');
		text = text.replaceAll(" {2,}", " ");
		return text;
	}

	/**
	 * Offers delete (message 602) on the user's own posts and report (message 601) on others'
	 * posts. The label and the message are both chosen by comparing the author id with the login
	 * id.
	 */
	private PopupWindow createMorePopup(final Long id) {
		View popView = LayoutInflater.from(getActivity()).inflate(R.layout.yh_dynamic_pop, null, false);
		final PopupWindow popup = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		LinearLayout ll = (LinearLayout) popView.findViewById(R.id.dynamic_pop_ll);
		TextView delText = (TextView) popView.findViewById(R.id.dynamic_pop_tx);
		if (id.longValue() == MyApplication.getLoginUserId().longValue()) {
			delText.setText("删除");
		} else {
			delText.setText("举报");
		}
		// On older Android versions, a PopupWindow is dismissed by an outside touch or the back
		// key only when it has a background drawable.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				if (id.longValue() == MyApplication.getLoginUserId().longValue()) {
					handler.obtainMessage(602, dynamic).sendToTarget();
				} else {
					handler.obtainMessage(601, dynamic).sendToTarget();
				}
			}
		});

		return popup;
	}

	/**
	 * Used for any failed request, so a failed like or comment also shows the extra back button
	 * and hides the spinner.
	 */
	@Override
	public void onRequestError(int requestId) {
		super.onRequestError(requestId);
		backLayout.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);

	}

	/**
	 * Redraws the like list and count. Picture posts (type 1) also push the changed post to the
	 * activity at picIndex.
	 */
	private void refreshLikes() {
		headerView.bindPraises(dynamic.getZanUsers(), dynamic.getZanCount(), dynamic.getDynamicId());
		if (dynamic.getType() == 1) {
			activity.replacePic(picIndex, dynamic);
		}

	}

	/**
	 * Picture posts (type 1) also push the changed post to the activity, which keeps the counts in
	 * step there.
	 */
	public void refreshCommentCount() {
		headerView.bindCommentCount(dynamic.getCommentCount());
		if (dynamic.getType() == 1) {
			activity.replacePic(picIndex, dynamic);
		}

	}

}
