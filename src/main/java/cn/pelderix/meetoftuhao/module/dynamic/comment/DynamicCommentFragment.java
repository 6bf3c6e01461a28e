/*
 * Shows a paged list of same-city posts (UserInfo3) and lets the user like them, comment on them,
 * reply to comments, report posts and delete comments, while keeping the list in step with changes
 * made on other screens. Rows in DynamicListAdapter send Messages to the fragment's Handler. The
 * handler either updates the list at once and then sends an ApiRequests call, or opens the comment
 * bar and keyboard. The send button posts the text and puts a local Tag at the front of
 * currentDynamic's tags, and onResponse later writes the server's comment_id into it.
 * replyPosition, replyOffset, currentDynamic and replyTarget are set by a comment or reply message
 * and read by the send button, so one of those messages must come before a send.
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
import cn.pelderix.meetoftuhao.model.VipInfo;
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
import frame.util.PrefUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Lint's ValidFragment check is suppressed because of the String constructor; a fragment recreated
 * by the system goes through the no-argument constructor, so searchType is not passed again then.
 */
@SuppressLint("ValidFragment")
public class DynamicCommentFragment extends BaseListFragment<UserInfo3> {
    private DynamicActivity activity;                             // 父activity
    private DynamicListAdapter dynamicAdapter;    // 动态adapter
    private ListCache<UserInfo3> commentData;               // 动态数据
    private LinearLayout commentLayout;
    private EditText commentEditText;
    private Button sendButton;
    private RelativeLayout coverLayout;
    private ConfirmDialog confirmDialog;
    /**
     * List position taken from msg.arg1; the data index is one less, so position 3 reads item 2 of
     * the data set.
     */
    private int replyPosition;    // 定位点
    /**
     * Pixel distance from msg.arg2; scrollToReply places the row's top at list height minus this
     * value.
     */
    private int replyOffset;
    /**
     * Data index of the post whose comment is waiting for delete confirmation; it is read only
     * when the user confirms.
     */
    private int deletePosition;
    /**
     * Post that the open comment bar, the report or the response handling applies to; onResponse
     * writes results into its tags.
     */
    private UserInfo3 currentDynamic;
    Tag pendingComment; // 删除评论所用
    /**
     * Comment being replied to; its user id goes into the request and its user id and nickname go
     * into the local reply Tag.
     */
    Tag replyTarget;
    /**
     * Set true 100 ms after showKeyboard starts and cleared when the bar is hidden; both
     * hideCommentInput and the layout listener act only while it is true.
     */
    private boolean keyboardVisible;

    public DynamicCommentFragment() {
        super();
    }

    public DynamicCommentFragment(String searchType) {
        super(null, searchType);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts with an empty cache and gets the handler, which is how its rows send
        // like, comment and delete messages back here.
        dynamicAdapter = new DynamicListAdapter(getActivity(), handler, new ListCache<UserInfo3>(), "");
        // Stored in the base class field as well, so the base list code fills and refreshes this
        // same adapter.
        adapter = dynamicAdapter;
        autoLoad = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a DynamicActivity, or the cast throws ClassCastException; it supplies
        // scrollListener, refreshState and hideBottomBar.
        this.activity = (DynamicActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The base class creates rootView and listView, so every lookup below must come after this
        // call.
        super.onCreateView(inflater, container, savedInstanceState);
        listView.setOnMyScrollListener(activity.scrollListener);
        dynamicAdapter.setListView(listView);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.comment_ly);
        commentEditText = (EditText) rootView.findViewById(R.id.editText);
        sendButton = (Button) rootView.findViewById(R.id.dynamic_frament_send_btn);
        coverLayout = (RelativeLayout) rootView.findViewById(R.id.dynamic_frament_cover_rl);
        // A tap anywhere on the cover overlay closes the comment bar; returning true uses up the
        // touch so the list beneath never gets it.
        coverLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideCommentInput();
                return true;
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, then newlines become spaces and runs of spaces shrink to one: "  hi\n\n
                // there " becomes "hi\n\n there", then "hi   there", then "hi there".
                String comment = normalizeComment(commentEditText.getText().toString().trim());
                if (comment.equals("")) {
                    showToast("评论不可为空");
                } else {
                    // Message 0x1fe sets the tag to "-1" for a comment on the post; any other tag
                    // means a reply, so one of the two messages must have set it before this
                    // click.
                    if (commentEditText.getTag().equals("-1")) {  // 直接评论动态
                        // The post id comes from data index replyPosition - 1, and request code
                        // 0x6f routes the result to the matching case in onResponse.
                        ApiRequests.commentDynamic(adapter.dataSet.getItems().get(replyPosition - 1).getId(), comment, null).send(getSelf(), 0x6f);

                        // The local Tag has no comment id yet; it goes in at index 0 because
                        // onResponse looks only at the first tag to fill in the id.
                        Tag insertedComment = new Tag();
                        insertedComment.setContent(comment);
                        insertedComment.setNickname(MyApplication.loginUser.getNickname());
                        insertedComment.setUserId("" + MyApplication.loginUser.getUserId());
                        currentDynamic.getTags().add(0, insertedComment);
                        currentDynamic.setCommentCount(currentDynamic.getCommentCount() + 1);
                        adapter.notifyDataSetChanged();
                        hideCommentInput();
                        commentEditText.setText("");

                    } else {   // 回复某条评论
                        // Same request with the target's user id as the third argument, under code
                        // 0x70.
                        ApiRequests.commentDynamic(adapter.dataSet.getItems().get(replyPosition - 1).getId(), comment, replyTarget.getUserId()).send(getSelf(), 0x70);

                        Tag insertedComment = new Tag();
                        insertedComment.setContent(comment);
                        insertedComment.setNickname(MyApplication.loginUser.getNickname());
                        insertedComment.setUserId("" + MyApplication.loginUser.getUserId());
                        // The reply fields let the adapter show the row as an answer to that user.
                        insertedComment.setReplyUserId(replyTarget.getUserId());
                        insertedComment.setReplyNickname(replyTarget.getNickname());
                        currentDynamic.getTags().add(0, insertedComment);
                        currentDynamic.setCommentCount(currentDynamic.getCommentCount() + 1);
                        adapter.notifyDataSetChanged();
                        hideCommentInput();
                        commentEditText.setText("");
                    }
                }
            }
        });
        final View contentView = rootView.findViewById(R.id.rl);
        // Catches the keyboard being closed by the system, such as with the back key, when
        // hideCommentInput was not called.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measures only while the comment bar is thought to be open, so normal layout
                // passes cost nothing.
                if (keyboardVisible) {
                    Rect r = new Rect();
                    contentView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = contentView.getRootView().getHeight();
                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    int keypadHeight = screenHeight - (r.bottom - r.top);
                    LogUtil.logError("", "heightDiff:" + keypadHeight + "  (r.bottom - r.top):" + (r.bottom - r.top));
                    // A gap under 100 pixels is taken to mean the keyboard is gone, so the bar and
                    // cover are hidden to match.
                    if (keypadHeight < 100) {
                        // 隐藏评论框
                        commentLayout.setVisibility(View.GONE);
                        coverLayout.setVisibility(View.GONE);
                        keyboardVisible = false;
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the input only while the input method is active, and refreshes the
                        // activity's state in the same step.
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(commentEditText.getApplicationWindowToken(), 0);
                            activity.refreshState();
                        }
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Puts the record held in MyApplication.currentUserRecord at the top of the list and clears
     * it, so each record is added once.
     */
    public void bindViews() {
        if (MyApplication.currentUserRecord != null && adapter.dataSet != null) {
            adapter.dataSet.getItems().add(0, MyApplication.currentUserRecord);
            adapter.notifyDataSetChanged();
            MyApplication.currentUserRecord = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.userMap != null) {
            for (Long key : MyApplication.userMap.keySet()) {
                UserInfo3 u = MyApplication.userMap.get(key);
                // A linear scan for each map entry, so the work is map size times list size.
                for (int i = 0; i < adapter.dataSet.size(); i++) {
                    if (u.getId().equals(adapter.dataSet.getItem(i).getId())) {

                        adapter.dataSet.getItem(i).setLikeCount(u.getLikeCount());
                        adapter.dataSet.getItem(i).setLikers(u.getLikers());
                        adapter.dataSet.getItem(i).setLiked(u.isLiked());
                        adapter.dataSet.getItem(i).setCommentCount(u.getCommentCount());
                        adapter.dataSet.getItem(i).setTags(u.getTags());

                        break;
                    }
                }
            }
        }

        // Removes the first list item whose id equals MyApplication.secondaryUserRecord's id; the
        // record itself is left in place.
        if (MyApplication.secondaryUserRecord != null && adapter.dataSet != null) {
            for (int i = 0; i < adapter.dataSet.size(); i++) {
                if (MyApplication.secondaryUserRecord.getId().equals(adapter.dataSet.getItem(i).getId())) {
                    adapter.dataSet.removeItemAt(i);
                    break;
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing unless the bar is open; otherwise it hides the bar and cover, toggles the soft
     * keyboard, and clears keyboardVisible.
     */
    public void hideCommentInput() {
        if (keyboardVisible) {
            commentLayout.setVisibility(View.GONE);
            coverLayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            keyboardVisible = false;
            // The 100 ms wait gives the keyboard time to close before the activity refreshes its
            // state.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.refreshState();
                }
            }, 100);
        }
    }

    @Override
    public void onResponse(HttpResponse httpResponse, int req_code) {
        super.onResponse(httpResponse, req_code);
        JSONObject json = httpResponse.getJson();

        switch (req_code) {
            case 0x6f:    // 评论动态
                if (json.optInt("") == 0) {
                    // Fills the id only while the first tag still has none, which holds right
                    // after the send button put the new comment there.
                    if (currentDynamic.getTags().size() > 0 && currentDynamic.getTags().get(0).getCommentId() == null) {
                        Tag tag = currentDynamic.getTags().get(0);
                        tag.setCommentId(json.optLong("comment_id"));
                    }
                    showToast("");
                } else {
                    showToast(json.optString("msg"));
                }
                break;
            case 0x70:    // 回复评论
                if (json.optInt("") == 0) {
                    showToast("");

                    if (currentDynamic.getTags().size() > 0 && currentDynamic.getTags().get(0).getCommentId() == null) {  // 设置最新的评论的id
                        Tag tag = currentDynamic.getTags().get(0);
                        tag.setCommentId(json.optLong("comment_id"));
                    }

                } else {
                    showToast(json.optString("msg"));
                }
                break;
            // Result of the report sent for message 0x259; it closes the progress shown when that
            // request started.
            case 0x72:
                dismissProgress();
                if (json.optInt("") == 0) {
                    showToast("");
                } else {
                    showToast(json.optString("msg"));
                }
                break;
            // When it succeeds, removes currentDynamic from the list.
            case 0x73:    // 删除话题
                dismissProgress();
                if (json.optInt("") == 0) {
                    showToast("");
                    adapter.dataSet.removeItem(currentDynamic);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(json.optString("msg"));
                }
                break;
        }
    }

    /**
     * The 400 ms wait lets the list shrink for the keyboard first; with a list height of 900 and
     * an offset of 300, the row's top lands at 600.
     */
    private void scrollToReply() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int listHeight = listView.getHeight();
                LogUtil.logError("xxxxxxxxxx", "" + listHeight + "" + replyOffset);
                listView.setSelectionFromTop(replyPosition, listHeight - replyOffset);
            }
        }, 400);
    }

    /**
     * Hides the host's bottom bar first, then 100 ms later shows the keyboard for the edit box and
     * marks it visible.
     */
    private void showKeyboard() {
        activity.hideBottomBar();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentEditText, InputMethodManager.SHOW_FORCED);

                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                keyboardVisible = true;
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
    public HttpRequest createRequest(String nextCursor) {
        LogUtil.logError("xxx", "" + PrefUtils.getString("dynamic_city_sex", "2"));
        if (nextCursor.equals("0")) {
            return ApiRequests.dynamicSameCity("", PrefUtils.getString("jm_filter_city", ""), Integer.parseInt(PrefUtils.getString("dynamic_city_sex", "2")));
        } else {
            return ApiRequests.dynamicSameCity(nextCursor, PrefUtils.getString("jm_filter_city", ""), Integer.parseInt(PrefUtils.getString("dynamic_city_sex", "2")));
        }
    }

    @Override
    public ListCache<UserInfo3> parseResponse(HttpResponse httpResponse) {
        commentData = JsonParser.parseDynamicPage(httpResponse.getJson());
        addComments(httpResponse.getJson());
        return commentData;
    }

    // 配置广告数据
    private void addComments(JSONObject json) {
        List<VipInfo> dataList = JsonParser.parseTopicPushes(json);
        for (int i = 0; i < dataList.size(); i++) {
            VipInfo advert = dataList.get(i);
            UserInfo3 dynamicAdapter = new UserInfo3();
            dynamicAdapter.setLikeCount(advert.getLikeCount());
            dynamicAdapter.setType(400);
            dynamicAdapter.setAdvert(advert);
            if (advert.getInsertAfterId() == null) {
                commentData.getItems().add(dynamicAdapter);
            } else if (advert.getInsertAfterId() == -1) {
                commentData.getItems().add(0, dynamicAdapter);
            } else {
                for (int j = 0; j < commentData.size(); j++) {
                    if (advert.getInsertAfterId().equals(commentData.getItems().get(j).getId())) {
                        commentData.getItems().add(j + 1, dynamicAdapter);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Receives messages from adapter rows; msg.what picks the action, and msg.obj or arg1 and arg2
     * carry the row data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0x19b:  // 动态详情
                    // Opens the detail screen with a one-item list holding the tapped post, plus
                    // its position; REORDER_TO_FRONT brings an open detail screen forward instead
                    // of starting a new one.
                    Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    int position = (Integer) msg.obj;
                    UserInfo3 dynamicItem = adapter.dataSet.getItems().get(position);
                    List<UserInfo3> dataSet = new ArrayList<UserInfo3>();
                    dataSet.add(dynamicItem);
                    intent.putExtra("dynamic", (Serializable) dataSet);
                    intent.putExtra("", position);
                    startActivity(intent);
                    break;
                case 0x258:
                    // Toggles the like locally first. For an unlike it takes one from the count
                    // and removes the login user from likers; for a like it adds one and puts the
                    // login user at the front of likers.
                    final int position2 = (Integer) msg.obj;
                    if (adapter.dataSet.getItem(position2).isLiked()) {
                        adapter.dataSet.getItem(position2).setLiked(false);
                        adapter.dataSet.getItems().get(position2).setLikeCount(adapter.dataSet.getItems().get(position2).getLikeCount() - 1);
                        for (int i = 0; i < adapter.dataSet.getItem(position2).getLikers().size(); i++) {
                            if (adapter.dataSet.getItem(position2).getLikers().get(i).getUserId().longValue() == MyApplication.getLoginUserId()) {
                                adapter.dataSet.getItem(position2).getLikers().remove(i);
                            }
                        }
                    } else {
                        adapter.dataSet.getItem(position2).setLiked(true);
                        adapter.dataSet.getItems().get(position2).setLikeCount(adapter.dataSet.getItems().get(position2).getLikeCount() + 1);

                        UserInfo2 liker = new UserInfo2();
                        liker.setUserId(MyApplication.getLoginUserId());
                        liker.setNickname(MyApplication.loginUser.getNickname());
                        adapter.dataSet.getItem(position2).getLikers().add(0, liker);
                    }
                    adapter.notifyDataSetChanged();
                    // Reads the like state when the delayed task runs and sends 0 if the post is
                    // now liked and 1 if not, so it sends the state in place at that moment.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.dataSet.getItem(position2).isLiked()) {
                                ApiRequests.zanDynamic(adapter.dataSet.getItem(position2).getId(), 0).send(getSelf(), 0x71);
                            } else {
                                ApiRequests.zanDynamic(adapter.dataSet.getItem(position2).getId(), 1).send(getSelf(), 0x71);
                            }
                        }
                    }, 100);
                    break;
                case 0x1fe:    // 评论动态
                    // 定位到相应的页面 弹出键盘
                    commentLayout.setVisibility(View.VISIBLE);
                    coverLayout.setVisibility(View.VISIBLE);
                    commentEditText.setFocusable(true);
                    commentEditText.requestFocus();
                    commentEditText.setHint("输入评论的内容");
                    commentEditText.setTag("-1");
                    showKeyboard();
                    // arg1 is the row's list position and arg2 the pixel offset used by
                    // scrollToReply.
                    replyPosition = msg.arg1;
                    replyOffset = msg.arg2;
                    currentDynamic = adapter.dataSet.getItems().get(replyPosition - 1);
                    scrollToReply();
                    break;
                case 0x259:
                    // Report: the post arrives in msg.obj, a progress dialog is shown, and code
                    // 0x72 closes it in onResponse.
                    currentDynamic = (UserInfo3) msg.obj;
                    showProgressMessage(null);
                    ApiRequests.impeachDynamic(currentDynamic.getId()).send(getSelf(), 0x72);
                    break;
                case 0x1ff:
                    // Reply to a comment: the target Tag arrives in msg.obj and its nickname
                    // becomes the hint.
                    replyTarget = (Tag) msg.obj;
                    commentLayout.setVisibility(View.VISIBLE);
                    coverLayout.setVisibility(View.VISIBLE);
                    commentEditText.setFocusable(true);
                    commentEditText.requestFocus();
                    commentEditText.setTag("1");  // 非普通评论
                    commentEditText.setHint("" + replyTarget.getNickname() + ":");
                    // This replaces the "1" set above with the target's user id; the send button
                    // only checks that the tag is not "-1".
                    commentEditText.setTag(replyTarget.getUserId());
                    showKeyboard();
                    replyPosition = msg.arg1;
                    replyOffset = msg.arg2;
                    currentDynamic = adapter.dataSet.getItems().get(replyPosition - 1);
                    // Adds the comment bar's height so the row sits above both the keyboard and
                    // the bar.
                    replyOffset = (int) (replyOffset + getResources().getDimension(R.dimen.commentLy_height));
                    scrollToReply();
                    break;
                case 0x200:
                    // Delete confirm: the dialog is built once and reused, and its listener is
                    // replaced each time it is not already showing.
                    pendingComment = (Tag) msg.obj;
                    deletePosition = msg.arg1;
                    if (confirmDialog == null) {
                        confirmDialog = new ConfirmDialog(getActivity(), R.style.Dialog);
                        confirmDialog.setMessage("");
                        confirmDialog.setListener(new ConfirmDialog.BlockDateDialogListener() {
                            @Override
                            public void onConfirm() {
                                // The request goes out and the comment is removed from the list
                                // right away, without waiting for the result; onResponse has no
                                // case for code 0x14d.
                                ApiRequests.deleteDynamicComment(pendingComment.getCommentId()).send(getSelf(), 0x14d);
                                adapter.dataSet.getItem(deletePosition).setCommentCount(adapter.dataSet.getItem(deletePosition).getCommentCount() - 1);
                                // Removes the Tag from the post at deletePosition and lowers that
                                // post's comment count by one.
                                adapter.dataSet.getItem(deletePosition).getTags().remove(pendingComment);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        confirmDialog.show();
                    } else if (!confirmDialog.isShowing()) {
                        confirmDialog.setMessage("");
                        confirmDialog.setListener(new ConfirmDialog.BlockDateDialogListener() {
                            @Override
                            public void onConfirm() {
                                ApiRequests.deleteDynamicComment(pendingComment.getCommentId()).send(getSelf(), 0x14d);
                                adapter.dataSet.getItem(deletePosition).setCommentCount(adapter.dataSet.getItem(deletePosition).getCommentCount() - 1);
                                adapter.dataSet.getItem(deletePosition).getTags().remove(pendingComment);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        confirmDialog.show();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Replaces each newline with a space, then shrinks any run of two or more spaces to one.
     */
    protected String normalizeComment(String remark) {
        String comment = remark.replace('\n', ' ');
        comment = comment.replaceAll(" {2,}", " ");
        return comment;
    }

    // 同城标签: 已在顶部时刷新, 否则回到顶部
    public void onTabRefresh(String nickName) {
        LogUtil.logError("", nickName);
        if (adapter == null || listView == null) {
            return;
        }
        if (nickName.equals("tongcheng")) {
            if (listView.getFirstVisiblePosition() == 0) {
                listView.startRefresh();
            } else {
                CommonUtils.endListViewFling(listView);
                listView.setSelection(0);
            }
        }
    }
}
