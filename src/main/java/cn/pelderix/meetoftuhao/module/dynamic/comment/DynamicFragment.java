/*
 * Shows a paged list of dynamic posts for one user id and lets the user like, comment, reply,
 * report and delete comments in place. The list adapter posts Messages to the handler. Handler
 * cases record the target row in replyPosition and currentDynamic, then open the comment bar and
 * keyboard, and the send button later reads that state. Each action changes the in-memory item and
 * refreshes the adapter first, then sends a request whose requestId (111, 112, 113, 114, 333)
 * routes its answer into onResponse, which undoes a failed comment or reply. onResume merges edits
 * kept in MyApplication back into the rows.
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
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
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

// 举报动态
// 删除动态
// 评论点赞删除

@SuppressLint("ValidFragment")
public class DynamicFragment extends BaseListFragment<UserInfo3> {
	/**
	 * Holds the last page parsed by parseResponse; the base class receives the same object as its
	 * return value.
	 */
	private ListCache<UserInfo3> listData;
	/**
	 * Passed to every page request in createRequest; it stays null when the no-argument
	 * constructor is used.
	 */
	public Long userId;
	private DynamicListAdapter dynamicAdapter;
	/**
	 * Taken from msg.arg1 of a 510 or 511 message. The adapter item is replyPosition-1, so arg1 =
	 * 3 means dataSet item 2.
	 */
	private int replyPosition;// 回复位置
	/**
	 * Pixel distance taken from msg.arg2; scrollToReply uses it to place the row above the comment
	 * bar.
	 */
	private int replyOffset;// 回复的view 距离 listview的底部
	/**
	 * The row being commented on, reported or deleted. onResponse edits its tags, so it must still
	 * point to the row the pending request was sent for.
	 */
	private UserInfo3 currentDynamic;
	private LinearLayout commentLayout;
	private EditText commentInput;
	private Button  sendButton;
	private RelativeLayout  coverLayout;
	/**
	 * The comment being answered, set by message 511. Its user id and nickname go into the reply
	 * request and into the local reply tag.
	 */
	Tag replyComment;
	/**
	 * The comment picked by message 512. The dialog's confirm callback reads it when the user
	 * confirms, not when the dialog was created.
	 */
	Tag  pendingDeleteComment;
	/**
	 * Used directly as a dataSet index, without the minus one that is applied to replyPosition.
	 */
	private int deletePosition;
	private ConfirmDialog deleteDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler field is already built here because field initializers run during
		// construction, before onCreate.
		dynamicAdapter = new DynamicListAdapter(getActivity(),handler,new ListCache(),null);
		adapter = dynamicAdapter;
		autoLoad = true;
	}

	/**
	 * No-argument constructor so the system can recreate the fragment; userId is then null.
	 */
	public DynamicFragment(){
		
	}
	public DynamicFragment(Long userId) {
		this.userId = userId;
	}

	
	private DynamicTopicActivity topicActivity;
	public void onAttach(Activity activity) {
        super.onAttach(activity);
		// Throws ClassCastException if the host is any other Activity. The fragment relies on the
		// host for the scroll listener, for hiding the publish button and for refreshState.
		topicActivity = (DynamicTopicActivity)activity;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base call inflates rootView and finds listView and emptyView, so both are usable
		// from here on.
		super.onCreateView(inflater, container, savedInstanceState);
		listView.setOnMyScrollListener(topicActivity.scrollListener);
		dynamicAdapter.setListView(listView);
		commentLayout = (LinearLayout)rootView.findViewById(R.id.comment_ly);
		commentInput = (EditText)rootView.findViewById(R.id.editText);
		sendButton = (Button)rootView.findViewById(R.id.dynamic_frament_send_btn);
		coverLayout = (RelativeLayout) rootView.findViewById(R.id.dynamic_frament_cover_rl);
		// Touching the cover over the list closes the comment bar instead of reaching the rows
		// beneath; returning true consumes the event.
		coverLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				hideCommentInput();
				return true;
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trims first and then normalizes, so "  hi\n\nthere " is sent as "hi there".
				String content = normalizeComment(commentInput.getText().toString().trim());
				if(content.equals("")){
					showToast("评论不可为空");
					return;
				}
				// 评论
				if(commentInput.getTag().equals("-1")){
					// The tag is "-1" after message 510 (new comment) and the replied user's id
					// after message 511. The code sends the request first and then inserts an
					// optimistic tag at index 0. onResponse 111 either fills in its comment id or
					// removes it again, and both branches look only at index 0.
					ApiRequests.commentDynamic(adapter.dataSet.getItems().get(replyPosition-1).getDynamicId(), content,null).send(getSelf(), 111);
					Tag newTag = new Tag();
					newTag.setContent(content);
					newTag.setName(MyApplication.loginUser.getNickname());
					newTag.setUserId(MyApplication.loginUser.getUserNo()+"");
					currentDynamic.getTags().add(0, newTag);
					currentDynamic.setCommentCount(currentDynamic.getCommentCount()+1);
					adapter.notifyDataSetChanged();
					hideCommentInput();
					commentInput.setText("");
					
				}
				// 回复
				else{
					// Follows the same optimistic flow as a plain comment, but carries the replied
					// user's id and is answered under requestId 112.
					ApiRequests.commentDynamic(adapter.dataSet.getItems().get(replyPosition-1).getDynamicId(), content, replyComment.getUserId()).send(getSelf(), 112);
					Tag newTag = new Tag();
					newTag.setContent(content);
					newTag.setName(MyApplication.loginUser.getNickname());
					newTag.setUserId(MyApplication.loginUser.getUserNo()+"");
					newTag.setReplyUserId(replyComment.getUserId());
					newTag.setReplyUserName(replyComment.getNickname());
					currentDynamic.getTags().add(0, newTag);
					currentDynamic.setCommentCount(currentDynamic.getCommentCount()+1);
					adapter.notifyDataSetChanged();
					hideCommentInput();
					commentInput.setText("");
				}
			}
		});
		
		// 监听键盘状态 
		final View rl = rootView.findViewById(R.id.rl);
		ViewTreeObserver vto = rl.getViewTreeObserver();
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	    	@Override
	        public void onGlobalLayout() {
	        	// Checked only after showCommentInput has set the flag, so layouts while the bar
	        	// is closed do nothing.
	        	if(keyboardVisible){
	        		Rect r = new Rect();
	        		rl.getWindowVisibleDisplayFrame(r);
	        		// Root height minus visible frame height is roughly the keyboard height. With
	        		// a 1920 root and a 1900 visible frame the difference is 20, which is below
	        		// 100, so the keyboard counts as closed and the bar is hidden.
	        		int heightDiff = rl.getRootView().getHeight() - (r.bottom - r.top);
	        		LogUtil.logError("", "heightDiff:"+heightDiff+"  (r.bottom - r.top):"+(r.bottom - r.top));
	        		if(heightDiff<100){
	        			commentLayout.setVisibility(View.GONE);
	        			coverLayout.setVisibility(View.GONE);
	        			keyboardVisible = false;
	        			InputMethodManager imm = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
	        		    if (imm.isActive()) {
	        		    	imm.hideSoftInputFromWindow(commentInput.getApplicationWindowToken(), 0);
	        		    	topicActivity.refreshState();
	        		    }
	        		}
	        		
	        	}	
	        }
	    });		
		return rootView;
	}
	
	/**
	 * Inserts the shared record at the top only once. Both the shared record and the
	 * "LocalLoadingJudgment" flag are cleared after insertion, so a later call adds nothing.
	 */
	public void bindViews() {
		// 如果当前上传的记录还没有到服务器返回
		if (MyApplication.currentUserRecord != null&&adapter.dataSet!=null) {
			if (PrefUtils.getBoolean("LocalLoadingJudgment")) {
                adapter.dataSet.getItems().add(0, MyApplication.currentUserRecord);
				adapter.notifyDataSetChanged();
				MyApplication.currentUserRecord = null;
				PrefUtils.putBoolean("LocalLoadingJudgment", false);
                if(emptyView.isShown()){
                    emptyView.setVisibility(View.GONE);
                }
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Copies like and comment state for each entry whose dynamicId matches a loaded row;
		// entries with no matching row are skipped.
		if(MyApplication.userMap!=null){
			for(Long id : MyApplication.userMap.keySet()){
				UserInfo3 newInfo = MyApplication.userMap.get(id);
				for(int i=0;i<adapter.dataSet.size();i++){
					if(adapter.dataSet.getItem(i).getDynamicId().longValue()==newInfo.getDynamicId().longValue()){
						adapter.dataSet.getItem(i).setZanCount(newInfo.getZanCount());
						adapter.dataSet.getItem(i).setZanUsers(newInfo.getZanUsers());
						adapter.dataSet.getItem(i).setZan(newInfo.isZan());
						adapter.dataSet.getItem(i).setCommentCount(newInfo.getCommentCount());
						adapter.dataSet.getItem(i).setTags(newInfo.getTags());
						break;
					}
				}
			}
		}
		
		// Removes only the first row whose dynamicId equals the shared record's.
		if(MyApplication.secondaryUserRecord!=null && adapter.dataSet!=null){
			for(int i=0;i<adapter.dataSet.size();i++){
				if(adapter.dataSet.getItem(i).getDynamicId().longValue()==MyApplication.secondaryUserRecord.getDynamicId().longValue()){
					adapter.dataSet.removeItemAt(i);
					break;
				}
			}
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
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
	public void onDataLoaded() {
		// Runs after a page arrives. The empty label depends on the size of the whole dataSet, not
		// only on the last page.
		dismissProgress();
		if(getAdapter().getDataSet().size()==0){
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText("没有动态");
		}else{
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public HttpRequest createRequest(final String p) {
		// Page "0" is requested as page "1"; any other page string goes through unchanged.
		if (p.equals("0")) {
			return ApiRequests.topicDynamic("1", userId);
		} else {
			return ApiRequests.topicDynamic(p, userId);
		}
	}

	@Override
	public ListCache<UserInfo3> parseResponse(HttpResponse response) {
		JSONObject data = response.getJson();
		// The result is also kept in listData.
		listData = JsonParser.parseDynamicPageWithTopics(data);
		return listData;
	}
	@Override
	public void onResponse(HttpResponse response, int requestId) {
		super.onResponse(response, requestId);	
		JSONObject data = response.getJson();
		switch (requestId) {
		case 111:
			// A ret of 0 means success and any other value shows the server's msg. Checking for a
			// null comment id keeps an already confirmed head tag from being overwritten or
			// removed.
			if(data.optInt("ret")==0){
				// 评论成功  修改评论Tag ID
				if(currentDynamic.getTags().size()>0 && currentDynamic.getTags().get(0).getCommentId()==null ){
					currentDynamic.getTags().get(0).setCommentId(data.optLong("comment_id"));
			     }
				showToast("评论成功");
			}else{
				if(currentDynamic.getTags().size()>0 && currentDynamic.getTags().get(0).getCommentId()==null ){
					currentDynamic.getTags().remove(0);
					currentDynamic.setCommentCount(currentDynamic.getCommentCount()-1);
					adapter.notifyDataSetChanged();
				}
				showToast(data.optString("msg"));
			}
			break;
		case 112:
			if(data.optInt("ret")==0){
				showToast("回复成功");
				if(currentDynamic.getTags().size()>0 && currentDynamic.getTags().get(0).getCommentId()==null ){
					currentDynamic.getTags().get(0).setCommentId(data.optLong("comment_id"));
			    }
			}else{
				if(currentDynamic.getTags().size()>0 && currentDynamic.getTags().get(0).getCommentId()==null ){
					currentDynamic.getTags().remove(0);
					currentDynamic.setCommentCount(currentDynamic.getCommentCount()-1);
					adapter.notifyDataSetChanged();
				}
				showToast(data.optString("msg"));
			}
			break;
		case 114:
			// 举报
			dismissProgress();
			if(data.optInt("ret")==0){
				showToast("举报成功");
			}else{
				showToast(data.optString("msg"));
			}
			break;
		case 115:
			dismissProgress();
			if(data.optInt("ret")==0){
				showToast("删除成功");
				// Removes currentDynamic by object, so it must still be the row the delete was
				// sent for.
				adapter.dataSet.removeItem(currentDynamic);
				adapter.notifyDataSetChanged();
			}else{
				showToast(data.optString("msg"));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * True from the delayed keyboard opening until the bar is closed. Both the layout listener and
	 * hideCommentInput do nothing while it is false.
	 */
	private boolean keyboardVisible;
	
	/**
	 * Receives the adapter's row actions by msg.what. It is bound to the Looper of the thread that
	 * constructs the fragment.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Opens the bar in comment mode. arg1 is the list position and arg2 is the row's
			// distance to the list bottom.
			case 510:
				// 评论
				commentLayout.setVisibility(View.VISIBLE);
				coverLayout.setVisibility(View.VISIBLE);
				commentInput.setFocusable(true);
				commentInput.requestFocus();
				commentInput.setHint("输入评论的内容");
				commentInput.setTag("-1");
				showCommentInput();
				replyPosition = msg.arg1;
				replyOffset = msg.arg2;
				currentDynamic = adapter.dataSet.getItems().get(replyPosition-1);
				scrollToReply();
				break;
			case 511:
				// 回复
				replyComment =(Tag) msg.obj;
				commentLayout.setVisibility(View.VISIBLE);
				coverLayout.setVisibility(View.VISIBLE);
				commentInput.setFocusable(true);
				commentInput.requestFocus();
				commentInput.setTag("1");
				commentInput.setHint("回复"+replyComment.getNickname()+":");
				commentInput.setTag(replyComment.getUserId());
				showCommentInput();
				replyPosition = msg.arg1;
				replyOffset = msg.arg2;
				currentDynamic = adapter.dataSet.getItems().get(replyPosition-1);
				// Reply mode adds the comment bar's height to the offset so the row sits above the
				// bar; for example, an offset of 300 plus a 50 px bar gives 350.
				replyOffset = (int) (replyOffset + getResources().getDimension(R.dimen.commentLy_height));
				scrollToReply();
				break;
			case 512:
				// 删除动态评论
				pendingDeleteComment = (Tag) msg.obj;
				deletePosition = msg.arg1;
				// The dialog is built once. While it is showing, a new 512 message only changes
				// pendingDeleteComment and deletePosition, which that dialog's confirm then reads.
				if (deleteDialog == null) {
					deleteDialog = new ConfirmDialog(getActivity(), R.style.Dialog);
					deleteDialog.setConfirmText("删除");
					deleteDialog.setListener(new ConfirmDialog.BlockDateDialogListener() {
						@Override
						public void onConfirm() {
							ApiRequests.deleteDynamicComment(pendingDeleteComment.getCommentId()).send(getSelf(), 333);
							// The local count and tag list change without waiting for the 333
							// response.
							adapter.dataSet.getItem(deletePosition).setCommentCount(adapter.dataSet.getItem(deletePosition).getCommentCount()-1);
							adapter.dataSet.getItem(deletePosition).getTags().remove(pendingDeleteComment);
							adapter.notifyDataSetChanged();
						}
					});
					deleteDialog.show();

				} else if (!deleteDialog.isShowing()) {
					deleteDialog.setConfirmText("删除");
					deleteDialog.setListener(new ConfirmDialog.BlockDateDialogListener() {
						@Override
						public void onConfirm() {
							ApiRequests.deleteDynamicComment(pendingDeleteComment.getCommentId()).send(getSelf(), 333);
							adapter.dataSet.getItem(deletePosition).setCommentCount(adapter.dataSet.getItem(deletePosition).getCommentCount()-1);
							adapter.dataSet.getItem(deletePosition).getTags().remove(pendingDeleteComment);
							adapter.notifyDataSetChanged();
						}
					});
					deleteDialog.show();
				}
				break;
			case 600:
				// 动态点赞
				final  int pos = (Integer) msg.obj;
				if(adapter.dataSet.getItem(pos).isZan()){
					adapter.dataSet.getItem(pos).setZan(false);
					adapter.dataSet.getItems().get(pos).setZanCount(adapter.dataSet.getItems().get(pos).getZanCount()-1);
					// Drops liker entries whose user number equals the logged-in user's id.
					for(int i=0;i<adapter.dataSet.getItem(pos).getZanUsers().size();i++){
						if(adapter.dataSet.getItem(pos).getZanUsers().get(i).getUserNo().longValue()==MyApplication.getLoginUserId().longValue()){
							adapter.dataSet.getItem(pos).getZanUsers().remove(i);
						}
					}
				}else{
					adapter.dataSet.getItem(pos).setZan(true);
					adapter.dataSet.getItems().get(pos).setZanCount(adapter.dataSet.getItems().get(pos).getZanCount()+1);
					UserInfo2 likeMe = new UserInfo2();
					likeMe.setUserNo(MyApplication.getLoginUserId());
					likeMe.setNickname(MyApplication.loginUser.getNickname());
					adapter.dataSet.getItem(pos).getZanUsers().add(0,likeMe);
				}
				adapter.notifyDataSetChanged();
				
				// After 100 ms, sends 0 if the row is then liked and 1 if it is not, reading the
				// state at that moment; the answer arrives under requestId 113.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(adapter.dataSet.getItem(pos).isZan()){
							ApiRequests.zanDynamic(adapter.dataSet.getItem(pos).getDynamicId(),0).send(getSelf(), 113);
						}else{
							ApiRequests.zanDynamic(adapter.dataSet.getItem(pos).getDynamicId(),1).send(getSelf(), 113);
						}
						
					}
				}, 100);
				break;
			case 601:
				// 举报动态
				currentDynamic = (UserInfo3) msg.obj;
				// The progress indicator stays up until onResponse case 114 dismisses it.
				showProgressMessage(null);
				ApiRequests.impeachDynamic(currentDynamic.getDynamicId()).send(getSelf(), 114);
				break;
			case 412:
				// 下载视频
				showToast("下载视频");
				break;
			case 411:
				// 动态图片点击 
				Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
				int p = (Integer) msg.obj;
				UserInfo3 dynamic = adapter.dataSet.getItems().get(p);
				// The detail screen receives a one-item list holding this row, plus its index p.
				List<UserInfo3> data = new ArrayList<UserInfo3>();
				data.add(dynamic);
				intent.putExtra("dynamic", (Serializable) data);
				intent.putExtra("p", p);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Only newlines and runs of plain spaces are changed; tabs and other whitespace stay as they
	 * are. For example, "a\n\n b" becomes "a b".
	 */
	protected String normalizeComment(String s) {
		// 1, Replace '\n' with a white space instead of removing it
		s = s.replace('\n', ' ');

		// 2, Collapse consecutive white spaces into one.
		s = s.replaceAll("[ ]{2,}", " ");
		return s;
	}
	
	private void scrollToReply(){
		// Runs 400 ms later, after showCommentInput's 100 ms keyboard call, and reads the list
		// height at that time. A list 1200 px high with an offset of 350 puts the row 850 px from
		// the top.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int h = listView.getHeight();
				LogUtil.logError("xxxxxxxxxx", "h:"+h+"   vh:"+replyOffset);
				
				listView.setSelectionFromTop(replyPosition, h-replyOffset);
			}
		}, 400);
	}
	
	private void showCommentInput(){
		// The keyboard calls run after 100 ms and keyboardVisible only becomes true then, so
		// hideCommentInput does nothing if it is called before that.
		topicActivity.hidePublishButton();
		handler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(commentInput, 2);
				imm.toggleSoftInput(2, InputMethodManager.SHOW_IMPLICIT);
				keyboardVisible = true;
			}
		}, 100);
	}

	public void hideCommentInput() {
		if(keyboardVisible){
			commentLayout.setVisibility(View.GONE);
			coverLayout.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// refreshState on the host is deferred by 100 ms after the keyboard toggle.
			imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
			keyboardVisible = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					topicActivity.refreshState();
				}
			}, 100);
		}
	}
	
	 
	  public void scrollToTop(){
		  if(adapter!=null&&listView!=null){
			  // If the list is already at the top, it starts a refresh; otherwise it stops any
			  // fling and jumps to row 0.
			  if(listView.getFirstVisiblePosition()==0){
				  listView.startRefresh();
			  }else{
				  CommonUtils.endListViewFling(listView);
				  listView.setSelection(0);
			  }
			 
		  }
	}

}
