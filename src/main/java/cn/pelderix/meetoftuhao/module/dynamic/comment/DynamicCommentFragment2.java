/*
 * Shows a paged list of dynamics (UserInfo3 items) through BaseListFragment and lets the user
 * like, report, comment on, reply to and delete comments on each item. The adapter posts Messages
 * to this fragment's handler: 600 like, 601 report, 510 comment, 511 reply, 512 delete and 411
 * open detail. Each case changes the in-memory item at once, and any ApiRequests result comes back
 * to onResponse keyed by its request code. currentDynamic, replyPosition and replyComment are set
 * by case 510 or 511 and read later by the send button and by onResponse, so one of those must
 * come before a send. onResume merges like and comment data from MyApplication.userMap and drops
 * the item matching secondaryUserRecord.
 */
package cn.pelderix.meetoftuhao.module.dynamic.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.Tag;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicListAdapter;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.base.cache.ListCache;
import frame.net.http.HttpRequest;
import frame.net.http.HttpResponse;
import frame.ui.BaseListFragment;
import frame.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Lint flags fragments with non-default constructors, and this suppression lets the String
 * constructor stay.
 */
@SuppressLint("ValidFragment")
public class DynamicCommentFragment2 extends BaseListFragment<UserInfo3> {

	private DynamicListAdapter dynamicAdapter;
	private LinearLayout commentLayout;
	private EditText inputEdit;
	private Button sendButton;
	private boolean keyboardShown;
	private RelativeLayout coverLayout;
	/**
	 * Index straight into the adapter's dataSet, taken from msg.arg1 of case 512. Unlike
	 * replyPosition, no minus one is applied to it.
	 */
	private int deletePosition;
	Tag pendingDeleteComment;
	/**
	 * This is a list-view position: items are read at replyPosition - 1, so position 1 maps to
	 * dataSet index 0, while scrollToReply uses it unchanged.
	 */
	private int replyPosition;//回复的position
	/**
	 * Pixel distance from the list bottom where scrollToReply places the target row; for replies
	 * it is enlarged by the comment bar height.
	 */
	private int replyOffset;
	Tag replyComment;//回复的tag
	private ConfirmDialog deleteDialog;
	private ListCache<UserInfo3> dynamicList;
	private DynamicActivity activity;

	private UserInfo3 currentDynamic;//当前正在操作的

	public DynamicCommentFragment2(String str) {
		super(null, str);
	}

	public DynamicCommentFragment2() {
		super();
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The adapter gets this fragment's handler so its row views can post the message codes
		// handled below; it starts with an empty ListCache.
		dynamicAdapter = new DynamicListAdapter(getActivity(), handler, new ListCache<UserInfo3>(), "");
		adapter = dynamicAdapter;
		autoLoad = true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a DynamicActivity, or this cast throws; its scrollListener,
		// hideBottomBar and refreshState are used throughout.
		this.activity = (DynamicActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base call has to run first because rootView and listView, used right after, are its
		// fields.
		super.onCreateView(inflater, container, savedInstanceState);
		listView.setOnMyScrollListener(activity.scrollListener);
		dynamicAdapter.setListView(listView);
		commentLayout = (LinearLayout) rootView.findViewById(R.id.comment_ly);
		inputEdit = (EditText) rootView.findViewById(R.id.editText);
		sendButton = (Button) rootView.findViewById(R.id.dynamic_frament_send_btn);
		coverLayout = (RelativeLayout) rootView.findViewById(R.id.dynamic_frament_cover_rl);
		// Returning true consumes every touch on the cover, so rows underneath get no taps while
		// the input bar is open; any touch closes the input.
		coverLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				hideInput();
				return true;
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String comment = inputEdit.getText().toString().trim();
				// For example "a\n\n b" becomes "a b", so a comment of only blanks and newlines
				// ends up empty and is refused.
				comment = normalizeComment(comment);
				if (comment.equals("")) {
					showToast("评论不可为空");
				} else {
					// Case 510 tags the field "-1" for a new comment, and case 511 tags it with
					// the replied user's id, so this picks the branch.
					if (inputEdit.getTag().equals("-1")) {//评论
						// Request code 111. The tag added below has no commentId yet; onResponse
						// fills it in from the server reply.
						ApiRequests.commentDynamic(adapter.dataSet.getItems().get(replyPosition - 1).getId(), comment, null).send(getSelf(), 111);
						Tag tag = new Tag();
						tag.setContent(comment);
						tag.setUserName(MyApplication.loginUser.getNickname());
						tag.setUserId(MyApplication.loginUser.getUserId() + "");
						currentDynamic.getTags().add(0, tag);
						currentDynamic.setCommentNum(currentDynamic.getCommentNum() + 1);
						adapter.notifyDataSetChanged();
						hideInput();
						inputEdit.setText("");
					} else {//回复
						// Request code 112; the replied user's id goes as the third argument, and
						// the local tag also records who was replied to.
						ApiRequests.commentDynamic(adapter.dataSet.getItems().get(replyPosition - 1).getId(), comment, replyComment.getUserId()).send(getSelf(), 112);
						Tag tag = new Tag();
						tag.setContent(comment);
						tag.setUserName(MyApplication.loginUser.getNickname());
						tag.setUserId(MyApplication.loginUser.getUserId() + "");
						tag.setReplyUserId(replyComment.getUserId());
						tag.setReplyUserName(replyComment.getUserName());
						currentDynamic.getTags().add(0, tag);
						currentDynamic.setCommentNum(currentDynamic.getCommentNum() + 1);
						adapter.notifyDataSetChanged();
						hideInput();
						inputEdit.setText("");
					}
				}
			}
		});
		final View rlView = rootView.findViewById(R.id.rl);
		// Detects the keyboard being closed by other means, such as the back key, so the comment
		// bar and cover do not stay up.
		rlView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// keyboardShown turns true only 100 ms after showKeyboard, so layouts before then
				// never trigger a hide.
				if (keyboardShown) {
					Rect r = new Rect();
					rlView.getWindowVisibleDisplayFrame(r);
					// Root height minus visible frame height. For example, a root of 1920 and a
					// visible frame of 1860 give 60, which is under 100 and counts as the keyboard
					// being gone.
					int heightDiff = rlView.getRootView().getHeight() - (r.bottom - r.top);
					LogUtil.logError("", "heightDiff:" + heightDiff + "  (r.bottom - r.top):" + (r.bottom - r.top));
					if (heightDiff < 100) {
						commentLayout.setVisibility(View.GONE);
						coverLayout.setVisibility(View.GONE);
						keyboardShown = false;
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(inputEdit.getApplicationWindowToken(), 0);
							activity.refreshState();
						}
					}
				}
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// For each changed item in userMap, copies like count, likers, liked flag, comment count
		// and tags onto the first list item with the same id.
		if (MyApplication.userMap != null) {
			Iterator<Long> iter = MyApplication.userMap.keySet().iterator();
			while (iter.hasNext()) {
				UserInfo3 userTmp = MyApplication.userMap.get(iter.next());
				for (int i = 0; i < adapter.dataSet.size(); i++) {
					if (adapter.dataSet.getItem(i).getId().longValue() == userTmp.getId().longValue()) {
						adapter.dataSet.getItem(i).setLikeNum(userTmp.getLikeNum());
						adapter.dataSet.getItem(i).setZanUsers(userTmp.getZanUsers());
						adapter.dataSet.getItem(i).setLiked(userTmp.isLiked());
						adapter.dataSet.getItem(i).setCommentNum(userTmp.getCommentNum());
						adapter.dataSet.getItem(i).setTags(userTmp.getTags());
						break;
					}
				}
			}
		}
		// Removes only the first item whose id equals secondaryUserRecord's id.
		if (MyApplication.secondaryUserRecord != null && adapter.dataSet != null) {
			for (int i = 0; i < adapter.dataSet.size(); i++) {
				if (adapter.dataSet.getItem(i).getId().longValue() == MyApplication.secondaryUserRecord.getId().longValue()) {
					adapter.dataSet.removeItemAt(i);
					break;
				}
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void hideInput()
	{
		// toggleSoftInput flips whatever the keyboard state is, so this guard keeps it from
		// reopening a keyboard that is already hidden.
		if (keyboardShown)
		{
			commentLayout.setVisibility(View.GONE);
			coverLayout.setVisibility(View.GONE);
			//隐藏软键盘
			InputMethodManager inputMeManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMeManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			keyboardShown = false;
			// refreshState waits 100 ms so the keyboard has time to go before the activity
			// updates.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.refreshState();
				}
			}, 100);

		}
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				// The like toggles locally at once: count ±1 and the login user is added at the
				// head of zanUsers or removed from it.
				case 600://点赞
					int selectedItem = (Integer) msg.obj;
					if (adapter.dataSet.getItem(selectedItem).isLiked())// 已赞过
					{
						adapter.dataSet.getItem(selectedItem).setLiked(false);
						adapter.dataSet.getItems().get(selectedItem).setLikeNum(adapter.dataSet.getItems().get(selectedItem).getLikeNum() - 1);
						for (int i = 0; i < adapter.dataSet.getItem(selectedItem).getZanUsers().size(); i++)
							if (adapter.dataSet.getItem(selectedItem).getZanUsers().get(i).getUserId().longValue() == MyApplication.getLoginUserId().longValue())
								adapter.dataSet.getItem(selectedItem).getZanUsers().remove(i);
					} else {
						adapter.dataSet.getItem(selectedItem).setLiked(true);
						adapter.dataSet.getItems().get(selectedItem).setLikeNum(adapter.dataSet.getItems().get(selectedItem).getLikeNum() + 1);
						UserInfo2 newUserInfo2 = new UserInfo2();
						newUserInfo2.setUserId(MyApplication.getLoginUserId());
						newUserInfo2.setNickname(MyApplication.loginUser.getNickname());
						adapter.dataSet.getItem(selectedItem).getZanUsers().add(0, newUserInfo2);
					}
					adapter.notifyDataSetChanged();
					// The runnable reads the liked flag when it runs, 100 ms later. It sends 0
					// when the item is now liked and 1 when it is not, both with request code 113.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if ((adapter.dataSet.getItem(selectedItem)).isLiked())// 已赞过
							{
								ApiRequests.zanDynamic(adapter.dataSet.getItem(selectedItem).getId(), 0).send(getSelf(), 113);
							} else {
								ApiRequests.zanDynamic(adapter.dataSet.getItem(selectedItem).getId(), 1).send(getSelf(), 113);
							}
						}
					}, 100);
					break;
				case 601:// 话题举报
					// currentDynamic is stored only for this request; the progress shown here is
					// dismissed in onResponse case 114.
					currentDynamic = (UserInfo3) msg.obj;
					showProgressMessage(null);
					ApiRequests.impeachDynamic(currentDynamic.getId()).send(getSelf(), 114);
					break;
				case 510:// 评论
					commentLayout.setVisibility(View.VISIBLE);
					coverLayout.setVisibility(View.VISIBLE);
					inputEdit.setFocusable(true);
					inputEdit.requestFocus();
					inputEdit.setHint("输入评论的内容");
					inputEdit.setTag("-1");
					showKeyboard();
					// arg1 is the list position and arg2 the offset used by scrollToReply.
					replyPosition = msg.arg1;
					replyOffset = msg.arg2;
					currentDynamic = adapter.dataSet.getItems().get(replyPosition - 1);
					scrollToReply();
					break;
				case 511:// 回复某人的评论
					replyComment = (Tag) msg.obj;
					commentLayout.setVisibility(View.VISIBLE);
					coverLayout.setVisibility(View.VISIBLE);
					inputEdit.setFocusable(true);
					inputEdit.requestFocus();
					// This "1" is overwritten two lines down by the replied user's id; any tag
					// other than "-1" makes the send button reply.
					inputEdit.setTag("1");
					inputEdit.setHint("" + replyComment.getUserName() + ":");
					inputEdit.setTag(replyComment.getUserId());
					showKeyboard();
					replyPosition = msg.arg1;
					replyOffset = msg.arg2;
					currentDynamic = adapter.dataSet.getItems().get(replyPosition - 1);
					// Adds the comment bar height so the replied row ends up above the bar rather
					// than behind it.
					replyOffset = (int) (replyOffset + getResources().getDimension(R.dimen.commentLy_height));
					scrollToReply();
					break;
				// The dialog is built once and reused. If it is already showing, nothing is
				// reinstalled, but pendingDeleteComment and deletePosition are still overwritten
				// by this message.
				case 512:// 删除回复
					pendingDeleteComment = (Tag) msg.obj;
					deletePosition = msg.arg1;
					if (deleteDialog == null) {
						deleteDialog = new ConfirmDialog(getActivity(), R.style.Dialog);
						deleteDialog.setMessage("");
						deleteDialog.setListener(new ConfirmDialog.BlockDateDialogListener() {
							@Override
							public void onConfirm() {

								// Needs the commentId that onResponse fills for new comments; the
								// local list is then trimmed by removing that same Tag object.
								ApiRequests.deleteDynamicComment(pendingDeleteComment.getCommentId()).send(getSelf(), 333);

								adapter.dataSet.getItem(deletePosition).setCommentNum(adapter.dataSet.getItem(deletePosition).getCommentNum() - 1);
								adapter.dataSet.getItem(deletePosition).getTags().remove(pendingDeleteComment);

								adapter.notifyDataSetChanged();
							}
						});
						deleteDialog.show();
					} else if (!deleteDialog.isShowing()) {
						deleteDialog.setMessage("");
						deleteDialog.setListener(new ConfirmDialog.BlockDateDialogListener() {
							@Override
							public void onConfirm() {

								ApiRequests.deleteDynamicComment(pendingDeleteComment.getCommentId()).send(
										getSelf(), 333);

								adapter.dataSet.getItem(deletePosition).setCommentNum(adapter.dataSet.getItem(deletePosition).getCommentNum() - 1);
								adapter.dataSet.getItem(deletePosition).getTags().remove(pendingDeleteComment);

								adapter.notifyDataSetChanged();
							}
						});
						deleteDialog.show();
					}
					break;
				case 411:
					// msg.obj here is a dataSet index with no offset; the single item is wrapped
					// in a list so it can travel as a Serializable extra.
					int position = (Integer) msg.obj;
					Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);// 话题详情
					UserInfo3 tempUserInfo3 = adapter.dataSet.getItems().get(position);
					List<UserInfo3> listUser = new ArrayList<UserInfo3>();
					listUser.add(tempUserInfo3);
					intent.putExtra("dynamic", (Serializable) listUser);
					intent.putExtra("", position);
					startActivity(intent);

					break;
				case 412:
					showToast("");

					break;
				default:
					break;
			}
		}

	};

	@Override
	public void onResponse(HttpResponse response, int whichRequest) {
		// The base class handles the response first, and each case then acts only on its own
		// request code.
		super.onResponse(response, whichRequest);
		JSONObject json = response.getJson();
		switch (whichRequest) {
			case 111://评论话题
				int ret = json.optInt("");
				if (ret == 0) {
					// Only the head tag is filled, and only if it has no commentId, since new
					// comments and replies are prepended there; case 512 needs that id to delete
					// them.
					if (currentDynamic.getTags().size() > 0) {
						if (currentDynamic.getTags().get(0).getCommentId() == null) {
							currentDynamic.getTags().get(0).setCommentId(json.optLong("comment_id"));
						}
					}
					showToast("");
				} else {
					showToast(json.optString("msg"));
				}
				break;
			case 112://回复评论
				ret = json.optInt("");
				if (ret == 0) {
					showToast("");
					if (currentDynamic.getTags().size() > 0) {
						if (currentDynamic.getTags().get(0).getCommentId() == null) {
							currentDynamic.getTags().get(0).setCommentId(json.optLong("comment_id"));
						}
					}
				} else {
					showToast(json.optString("msg"));
				}
				break;
			case 114://举报
				dismissProgress();
				ret = json.optInt("");
				if (ret == 0) {
					showToast("");
				} else {
					showToast(json.optString("msg"));
				}
				break;
			case 115://删除话题
				dismissProgress();
				ret = json.optInt("");
				if (ret == 0) {
					showToast("");
					adapter.dataSet.removeItem(currentDynamic);
					adapter.notifyDataSetChanged();
				} else {
					showToast(json.optString("msg"));
				}
				break;
			default:
				break;
		}
	}

	private void scrollToReply() {
		// The 400 ms wait lets the keyboard resize the list first. For example, a list height of
		// 1000 and an offset of 300 put the row's top at 700.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int listHeight = listView.getHeight();
				LogUtil.logError("friend", listHeight + "" + replyOffset);
				listView.setSelectionFromTop(replyPosition, listHeight - replyOffset);
			}
		}, 400);
	}

	private void showKeyboard() {
		// The bottom bar is hidden first; 100 ms later the keyboard is forced open and
		// keyboardShown is set, which arms the layout listener.
		activity.hideBottomBar();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
				keyboardShown = true;
			}
		}, 100);
	}

	@Override
	public int getListViewId() {
		return R.id.dynamic_lv;
	}

	@Override
	public int getEmptyViewId() {
		return R.id.dynamic_lv_nullTx;
	}

	@Override
	public int getLayoutId() {
		return R.layout.yh_dynamic_fragment;
	}

	@Override
	public void onLoadFinished() {
		dismissProgress();
		if (getAdapter().getDataSet().size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText("");
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public HttpRequest createRequest(String cursor) {
		if (cursor.equals("0")) {
			return ApiRequests.dynamicMyIdol(null);
		} else {
			return ApiRequests.dynamicMyIdol(cursor);
		}
	}

	@Override
	public ListCache<UserInfo3> parseResponse(HttpResponse response) {
		// The parsed page is kept in dynamicList as well as returned to the base class.
		dynamicList = JsonParser.parseDynamicPageLastId(response.getJson());
		return dynamicList;
	}

	protected String normalizeComment(String uncleanText) {
		// Newlines become spaces, then every run of two or more spaces collapses to one.
		String uniformSpaces = uncleanText.replace('\n', ' ').replaceAll(" {2,}", " ");
		return uniformSpaces;
	}

	public void scrollToTopOrRefresh(String currFragmentId)
	{
		LogUtil.logError("", currFragmentId);
		// Called before the views exist, this does nothing.
		if (adapter == null || listView == null)
		{
			return;
		}
		if (currFragmentId.equals(""))
		{
			// Already at the top starts a pull refresh; otherwise the fling is stopped so
			// setSelection(0) is not overridden by the ongoing scroll.
			if (listView.getFirstVisiblePosition() == 0)
			{
				listView.startRefresh();
			} else
			{
				CommonUtils.endListViewFling(listView);
				listView.setSelection(0);
			}
		}
	}

}
