/*
 * Shows a paged list of one user's dynamics and lets the viewer like, comment on, reply to, delete
 * comments on, open or report each one. BaseListFragment drives paging through createRequest and
 * parseResponse. DynamicListAdapter posts item actions to the handler, which records the target in
 * shared fields (replyPosition, replyOffset, currentDynamic, replyComment, selectedComment). The
 * send button and onResponse then read those fields. Comments are added to the list before the
 * server answers: onResponse fills in the returned comment id on success, or removes the local
 * entry on failure.
 */
package cn.pelderix.meetoftuhao.module.dynamic.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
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
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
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
import java.util.List;

import org.json.JSONObject;

/**
 * Lists one user's dynamics (UserInfo3) with an inline comment bar. The no-argument constructor
 * leaves userId null. A fragment re-created by the system through that constructor gets userId
 * back from its saved state in onCreate.
 */
@SuppressLint("ValidFragment")
public class CommentFragment extends BaseListFragment<UserInfo3> {
	private LinearLayout commentLayout;
	private RelativeLayout coverLayout;
	/**
	 * Serves both as the adapter's message target (it is passed to DynamicListAdapter in onCreate)
	 * and as the scheduler for the delayed runnables below; each case reads its position from
	 * msg.obj or msg.arg1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 600:
				// Indexes the shared data list; adapter and dynamicAdapter are the same object
				// after onCreate.
				int postion = (Integer) msg.obj;
				// Toggles the like locally. An already-liked item is unliked: its count drops by
				// one and the login user's entry leaves the liker list. Otherwise the count rises
				// by one and a new UserInfo2 with the login user's id and nickname goes to the
				// front.
				if (adapter.dataSet.getItem(postion).isZan()) {
					adapter.dataSet.getItem(postion).setZan(false);
					dynamicAdapter.dataSet.getItems().get(postion).setZanCount(dynamicAdapter.dataSet.getItems().get(postion).getZanCount() - 1);
					for (int i = 0; i < adapter.dataSet.getItem(postion).getZanUsers().size(); i++) {
						if (adapter.dataSet.getItem(postion).getZanUsers().get(i).getUserNo().longValue() == MyApplication.getLoginUserId().longValue()) {
							adapter.dataSet.getItem(postion).getZanUsers().remove(i);
						}
					}
				} else {
					adapter.dataSet.getItem(postion).setZan(true);
					dynamicAdapter.dataSet.getItems().get(postion).setZanCount(dynamicAdapter.dataSet.getItems().get(postion).getZanCount() + 1);
					UserInfo2 user = new UserInfo2();
					user.setUserNo(MyApplication.getLoginUserId());
					user.setNickname(MyApplication.loginUser.getNickname());
					adapter.dataSet.getItem(postion).getZanUsers().add(0, user);
				}
				adapter.notifyDataSetChanged();
				// Runs 100 ms later and reads the flag after the toggle, so a now-liked item sends
				// 0 and a now-unliked one sends 1.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (adapter.dataSet.getItem(postion).isZan()) {
							ApiRequests.zanDynamic(adapter.dataSet.getItem(postion).getDynamicId(), 0).send(getSelf(), 113);
						} else {
							ApiRequests.zanDynamic(adapter.dataSet.getItem(postion).getDynamicId(), 1).send(getSelf(), 113);
						}
					}
				}, 100);

				break;

			// Opens the bar for a new top-level comment; the "-1" tag is what the send button
			// checks to pick the plain-comment branch.
			case 510:
				commentLayout.setVisibility(View.VISIBLE);
				coverLayout.setVisibility(View.VISIBLE);
				inputEdit.setFocusable(true);
				inputEdit.requestFocus();
				inputEdit.setHint("输入评论的内容");
				inputEdit.setTag("-1");
				showCommentKeyboard();
				// arg1 is a list-view position one greater than the data index, so data is read at
				// replyPosition - 1, while replyPosition itself goes to setSelectionFromTop.
				replyPosition = msg.arg1;
				replyOffset = msg.arg2;
				currentDynamic = dynamicAdapter.dataSet.getItems().get(replyPosition - 1);
				scrollToReply();
				break;

			// Opens the bar for a reply. The tag is set to "1" and then replaced by the replied
			// user's id, and any tag other than "-1" sends through the reply branch.
			case 511:
				replyComment = (Tag) msg.obj;
				commentLayout.setVisibility(View.VISIBLE);
				coverLayout.setVisibility(View.VISIBLE);
				inputEdit.setFocusable(true);
				inputEdit.requestFocus();
				inputEdit.setTag("1");
				inputEdit.setHint("回复" + replyComment.getNickname() + ":");
				inputEdit.setTag(replyComment.getUserId());
				showCommentKeyboard();
				replyPosition = msg.arg1;
				replyOffset = msg.arg2;
				currentDynamic = dynamicAdapter.dataSet.getItems().get(replyPosition - 1);
				// A larger offset places the row higher in scrollToReply. For example, h = 1000
				// and offset 300 put the row top at 700, and adding a 120-pixel bar height moves
				// it to 580.
				replyOffset += getResources().getDimension(R.dimen.commentLy_height);
				scrollToReply();
				break;

			case 512:
				// Unlike the reply cases, arg1 here is used directly as the data index, with no
				// minus one.
				selectedComment = (Tag) msg.obj;
				deletePosition = msg.arg1;
				// The dialog is built once and reused; a fresh listener is installed only when it
				// is not already showing, so a second tap during display changes nothing.
				if (deleteDialog == null) {
					deleteDialog = new ConfirmDialog(getActivity(), R.style.Dialog);
					deleteDialog.setConfirmText("删除");
					deleteDialog.setListener(new ConfirmDialog.BlockDateDialogListener() {
						@Override
						public void onConfirm() {
							// The comment is removed and the count lowered right away, without
							// waiting for the delete response.
							ApiRequests.deleteDynamicComment(selectedComment.getCommentId()).send(getSelf(), 333);
							dynamicAdapter.dataSet.getItem(deletePosition).setCommentCount(dynamicAdapter.dataSet.getItem(deletePosition).getCommentCount() - 1);
							dynamicAdapter.dataSet.getItem(deletePosition).getTags().remove(selectedComment);
							dynamicAdapter.notifyDataSetChanged();
						}
					});
					deleteDialog.show();
				} else {
					if (deleteDialog.isShowing() == false) {
						deleteDialog.setConfirmText("删除");
						deleteDialog.setListener(new ConfirmDialog.BlockDateDialogListener() {
							@Override
							public void onConfirm() {
								ApiRequests.deleteDynamicComment(selectedComment.getCommentId()).send(getSelf(), 333);
								dynamicAdapter.dataSet.getItem(deletePosition).setCommentCount(dynamicAdapter.dataSet.getItem(deletePosition).getCommentCount() - 1);
								dynamicAdapter.dataSet.getItem(deletePosition).getTags().remove(selectedComment);
								dynamicAdapter.notifyDataSetChanged();
							}
						});
						deleteDialog.show();
					}
				}
				break;
			case 411:
				// The detail screen receives a one-element list holding only the tapped dynamic,
				// plus its index as "p".
				Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
				int p = (Integer) msg.obj;
				UserInfo3 dynamic = dynamicAdapter.dataSet.getItems().get(p);
				List<UserInfo3> dynamicList = new ArrayList<UserInfo3>();
				dynamicList.add(dynamic);
				intent.putExtra("dynamic", (Serializable) dynamicList);
				intent.putExtra("p", p);
				startActivity(intent);
				break;
			case 412:
				showToast("下载视频");
				break;
			case 601:
				// Kept in currentDynamic; the progress shown here is dismissed by case 114 of
				// onResponse.
				currentDynamic = (UserInfo3) msg.obj;
				showProgressMessage(null);
				ApiRequests.impeachDynamic(currentDynamic.getDynamicId()).send(getSelf(), 114);
				break;
			default:
				break;
			}
		}
	};
	private DynamicListAdapter dynamicAdapter;
	/**
	 * Holds the last page returned by parseResponse.
	 */
	private ListCache<UserInfo3> dynamicList;
	private EditText inputEdit;
	/**
	 * Pixel distance subtracted from the list height to get the reply row's top in scrollToReply.
	 */
	private int replyOffset;
	private int replyPosition;
	private int deletePosition;
	private Button sendButton;
	/**
	 * Set true only by the delayed runnable in showCommentKeyboard, and false by hideCommentInput
	 * or the layout listener. It gates both of those and the keyboard-closed check.
	 */
	private boolean keyboardShown;
	Tag replyComment, selectedComment;
	/**
	 * The dynamic that locally added comments go into and that onResponse updates; case 601 also
	 * sets it to the reported item.
	 */
	private UserInfo3 currentDynamic;
	private DynamicMyselfActivity activity;
	private ConfirmDialog deleteDialog;
	/**
	 * Sent with every page request and compared with the login user in onCreateView, where it must
	 * be non-null because longValue() is called on it.
	 */
	public Long userId;

	public CommentFragment() {

	}

	public CommentFragment(Long userId) {
		this.userId = userId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only fills userId when no constructor value exists. getLong is unboxed into the Long
		// field.
		if (userId == null && savedInstanceState != null && savedInstanceState.containsKey("userId")) {
			userId = savedInstanceState.getLong("userId");
		}
		super.onCreate(savedInstanceState);
		// Starts with an empty ListCache and becomes the base class's adapter; autoLoad is set for
		// the base class to read.
		dynamicAdapter = new DynamicListAdapter(getActivity(), handler, new ListCache<UserInfo3>(), null);
		adapter = dynamicAdapter;
		autoLoad = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored only when set, so a fragment that never had an id restores with userId still
		// null.
		if (userId != null) {
			outState.putLong("userId", userId);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a DynamicMyselfActivity or the cast throws; its scrollListener,
		// hidePublishButton and refreshState are used later.
		this.activity = (DynamicMyselfActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base call creates rootView and listView, which every lookup below depends on.
		super.onCreateView(inflater, container, savedInstanceState);
		// The activity's scroll listener is attached only when the list shows the login user's own
		// dynamics.
		if (MyApplication.loginUser.getUserNo().longValue() == userId.longValue()) {
			listView.setOnMyScrollListener(activity.scrollListener);
		}

		dynamicAdapter.setListView(listView);
		commentLayout = (LinearLayout) rootView.findViewById(R.id.comment_ly);
		inputEdit = (EditText) rootView.findViewById(R.id.editText);
		sendButton = (Button) rootView.findViewById(R.id.dynamic_frament_send_btn);
		coverLayout = (RelativeLayout) rootView.findViewById(R.id.dynamic_frament_cover_rl);
		coverLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch so it never reaches the list beneath the
				// cover.
				hideCommentInput();
				return true;
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trims, then folds newlines and runs of spaces into single spaces; input that
				// ends up empty only raises a toast.
				String content = normalizeSpaces(inputEdit.getText().toString().trim());
				if (content.equals("")) {
					showToast("评论不可为空");
				} else {
					// Both branches insert a local Tag at index 0 with no comment id and raise the
					// count. onResponse relies on the id being null to tell this entry apart.
					if (inputEdit.getTag().equals("-1")) {
						ApiRequests.commentDynamic(dynamicAdapter.dataSet.getItems().get(replyPosition - 1).getDynamicId(), content, null)
								.send(getSelf(), 111);
						Tag tag = new Tag();
						tag.setContent(content);
						tag.setName(MyApplication.loginUser.getNickname());
						tag.setUserId(MyApplication.loginUser.getUserNo() + "");
						currentDynamic.getTags().add(0, tag);
						currentDynamic.setCommentCount(currentDynamic.getCommentCount() + 1);
						adapter.notifyDataSetChanged();
						hideCommentInput();
						inputEdit.setText("");
					} else {
						// The reply branch sends the replied user's id and uses request code 112
						// instead of 111.
						ApiRequests.commentDynamic(dynamicAdapter.dataSet.getItems().get(replyPosition - 1).getDynamicId(), content, replyComment.getUserId())
								.send(getSelf(), 112);
						Tag tag = new Tag();
						tag.setContent(content);
						tag.setName(MyApplication.loginUser.getNickname());
						tag.setUserId(MyApplication.loginUser.getUserNo() + "");
						tag.setReplyUserId(replyComment.getUserId());
						tag.setReplyUserName(replyComment.getNickname());
						currentDynamic.getTags().add(0, tag);
						currentDynamic.setCommentCount(currentDynamic.getCommentCount() + 1);
						adapter.notifyDataSetChanged();
						hideCommentInput();
						inputEdit.setText("");
					}

				}
			}
		});

		final View rootLayout = rootView.findViewById(R.id.rl);
		// Detects the keyboard closing: while keyboardShown, it compares the root height with the
		// visible frame. For example, a root of 1920 with a frame of 1850 gives 70, so the bar and
		// cover are hidden and the flag is cleared; a frame of 1100 gives 820 and nothing changes.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (keyboardShown) {
					Rect r = new Rect();
					// r will be populated with the coordinates of your view
					// that area still visible.
					rootLayout.getWindowVisibleDisplayFrame(r);

					final int heightDiff = rootLayout.getRootView().getHeight() - (r.bottom - r.top);
					LogUtil.logError("", "heightDiff:" + heightDiff + "  (r.bottom - r.top):" + (r.bottom - r.top));
					if (heightDiff < 100) { // less than 100 pixels: the keyboard
											// is no longer shown
						commentLayout.setVisibility(View.GONE);
						coverLayout.setVisibility(View.GONE);
						keyboardShown = false;
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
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

	/**
	 * Puts MyApplication.currentUserRecord at the top of the list and clears it, so the same
	 * record is added only once, then hides the empty view if it was showing.
	 */
	public void bindViews() {
		if (MyApplication.currentUserRecord != null) {
			if (adapter.dataSet != null) {
				adapter.dataSet.getItems().add(0, MyApplication.currentUserRecord);
				adapter.notifyDataSetChanged();
				MyApplication.currentUserRecord = null;
				if (emptyView.isShown()) {
					emptyView.setVisibility(View.GONE);
				}
			}
		}
	}

	public void onResume() {
		super.onResume();
		// Copies like and comment state from each userMap entry onto the first list item with the
		// same dynamic id. The map is not cleared here, so this repeats on every resume.
		if (MyApplication.userMap != null) {
			for (Long userId : MyApplication.userMap.keySet()) {
				UserInfo3 updateUser = MyApplication.userMap.get(userId);
				for (int i = 0; i < adapter.dataSet.size(); i++) {
					if (adapter.dataSet.getItem(i).getDynamicId().longValue() == updateUser.getDynamicId().longValue()) {
						adapter.dataSet.getItem(i).setZanCount(updateUser.getZanCount());
						adapter.dataSet.getItem(i).setZanUsers(updateUser.getZanUsers());
						adapter.dataSet.getItem(i).setZan(updateUser.isZan());
						adapter.dataSet.getItem(i).setCommentCount(updateUser.getCommentCount());
						adapter.dataSet.getItem(i).setTags(updateUser.getTags());
						break;
					}
				}
			}
		}
		// Removes the item whose dynamic id matches secondaryUserRecord, which also stays set
		// after this.
		if (MyApplication.secondaryUserRecord != null) {
			if (adapter.dataSet != null) {
				for (int i = 0; i < adapter.dataSet.size(); i++) {
					if (adapter.dataSet.getItem(i).getDynamicId().longValue() == MyApplication.secondaryUserRecord.getDynamicId().longValue()) {
						adapter.dataSet.removeItemAt(i);
						break;
					}
				}
			}
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing unless keyboardShown; refreshState is called 100 ms after the keyboard is
	 * toggled off.
	 */
	public void hideCommentInput() {
		if (keyboardShown) {
			commentLayout.setVisibility(View.GONE);
			coverLayout.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(getActivity().INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(2, 0);
			keyboardShown = false;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					activity.refreshState();
				}
			}, 100);
		}
	}

	public void onResponse(HttpResponse response, int requestCode) {
		super.onResponse(response, requestCode);
		JSONObject json = response.getJson();
		switch (requestCode) {
		// Both comment cases assume the head of currentDynamic's tags is the locally inserted
		// entry. On success its null id is filled from comment_id, which optLong yields as 0 when
		// absent; on failure it is removed and the count lowered.
		case 111:
			if (json.optInt("ret") == 0) {
				if (currentDynamic.getTags().size() > 0) {
					if (currentDynamic.getTags().get(0).getCommentId() == null) {
						currentDynamic.getTags().get(0).setCommentId(json.optLong("comment_id"));
					}
				}
				showToast("评论成功");
			} else {
				if (currentDynamic.getTags().size() > 0 && currentDynamic.getTags().get(0).getCommentId() == null) {
					currentDynamic.getTags().remove(0);
					currentDynamic.setCommentCount(currentDynamic.getCommentCount() - 1);
					adapter.notifyDataSetChanged();
				}
				showToast(json.optString("msg"));
			}
			break;
		case 112:
			if (json.optInt("ret") == 0) {
				showToast("回复成功");
				if (currentDynamic.getTags().size() > 0) {
					if (currentDynamic.getTags().get(0).getCommentId() == null) {
						currentDynamic.getTags().get(0).setCommentId(json.optLong("comment_id"));
					}
				}
			} else {
				if (currentDynamic.getTags().size() > 0 && currentDynamic.getTags().get(0).getCommentId() == null) {
					currentDynamic.getTags().remove(0);
					currentDynamic.setCommentCount(currentDynamic.getCommentCount() - 1);
					adapter.notifyDataSetChanged();
				}
				showToast(json.optString("msg"));
			}
			break;
		case 115:
			dismissProgress();
			if (json.optInt("ret") == 0) {
				showToast("删除成功");
				// Removes whatever currentDynamic holds at the moment the response arrives.
				dynamicAdapter.dataSet.removeItem(currentDynamic);
				dynamicAdapter.notifyDataSetChanged();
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
		}
	}

	/**
	 * Waits 400 ms, then places the list row at replyPosition with its top at listView height
	 * minus replyOffset.
	 */
	private void scrollToReply() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				int h = listView.getHeight();
				LogUtil.logError("xxxxxxxxxx", "h:" + h + "   vh:" + replyOffset);
				listView.setSelectionFromTop(replyPosition, h - replyOffset);
			}
		}, 400);
	}

	/**
	 * The publish button hides at once, but keyboardShown turns true only after 100 ms, so
	 * hideCommentInput called within that gap does nothing.
	 */
	private void showCommentKeyboard() {
		activity.hidePublishButton();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(getActivity().INPUT_METHOD_SERVICE);
				imm.showSoftInput(inputEdit, 2);
				imm.toggleSoftInput(2, 1);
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
		// An empty data set after a load shows the empty view with fixed text.
		if (getAdapter().getDataSet().size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText("没有动态");
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public HttpRequest createRequest(String cursor) {
		// Cursor "0" asks for the first page, which the API receives as a null cursor.
		if (cursor.equals("0")) {
			return ApiRequests.dynamicMyself(null, userId);
		}
		return ApiRequests.dynamicMyself(cursor, userId);
	}

	@Override
	public ListCache<UserInfo3> parseResponse(HttpResponse response) {
		dynamicList = JsonParser.parseDynamicPageLastId(response.getJson());
		return dynamicList;
	}

	/**
	 * Newlines become spaces first so they join the same run. For example, "a\n\n b" becomes "a
	 * b" and then "a b"; tabs are left as they are.
	 */
	protected String normalizeSpaces(String string) {
		return string.replace('\n', ' ').replaceAll(" {2,}", " ");
	}

	public void scrollToTopOrRefresh() {
		if (adapter == null || listView == null) {
			return;
		}
		int p = listView.getFirstVisiblePosition();
		// At the top the list refreshes; anywhere else the fling is stopped first so
		// setSelection(0) is not overridden.
		if (p == 0) {
			listView.startRefresh();
		} else {
			CommonUtils.endListViewFling(listView);
			listView.setSelection(0);
		}
	}
}
