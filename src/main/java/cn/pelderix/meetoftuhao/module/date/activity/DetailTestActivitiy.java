/*
 * Shows one date posting in full and lets the viewer act on it: apply to the date, add or cancel a
 * gift, comment, reply, like, watch the cover video, and use the owner or visitor menu. onCreate
 * builds the views and sends the detail request. Its answer reaches onResponse under request code
 * 222 and fills dateData, the shared model that every later click and response handler reads and
 * edits. Each ApiRequests call carries a request code that picks its branch in onResponse.
 * Adapters, the video downloader and IM helpers report back through uiHandler message codes. Ids
 * and flags for other screens travel through PrefUtils keys.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.Appointment2;
import cn.pelderix.meetoftuhao.model.Comment;
import cn.pelderix.meetoftuhao.model.ReplyData;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.base.view.TopHomeTabBar;
import cn.pelderix.meetoftuhao.module.date.adapter.CommentAdapter;
import cn.pelderix.meetoftuhao.module.message.adapter.GiftAdapter;
import cn.pelderix.meetoftuhao.module.date.adapter.HotCommentAdapter;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.date.view.DateTimeSelectDialog;
import cn.pelderix.meetoftuhao.module.date.view.GiftDialog;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicLocation;
import cn.pelderix.meetoftuhao.module.dynamic.view.PhotoDetailDialog;
import cn.pelderix.meetoftuhao.module.mall.activity.FcoinDetailActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.BlurUtils;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import cn.pelderix.meetoftuhao.utils.ImMessageUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;
import cn.pelderix.meetoftuhao.utils.ReplyUtils;
import cn.pelderix.meetoftuhao.utils.VideoDownloader;
import cn.pelderix.meetoftuhao.view.DetailButtomScrollView;
import frame.view.RefreshListView;
import cn.pelderix.meetoftuhao.view.LinearLayoutForListView;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import frame.image.ImageLoader2;
import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DetailTestActivitiy extends BaseActivity implements View.OnClickListener{
	/**
	 * Inflated in addHeaderView and attached as the comment list header. findViews looks up some
	 * header children through it, and scrollRunnable compares the scroll offset with half its
	 * measured height.
	 */
	private View headerView;
	//bottom控件
	private DetailButtomScrollView scrollView;
	private Button sendButton;//发送
	/**
	 * Its tag decides what the send button does: "1" posts a plain comment and "2" posts a reply
	 * to replyUserId.
	 */
	private EditText commentEdit;
	private LinearLayout switchLayout;
	private LinearLayout desireOkLayout;
	private RelativeLayout buttomLayout;
	private LinearLayout mapLayout;//用来跳转地图
	private TextView mapText;
	private ImageView mapImage;
	private TextView addressText;//地址
	/**
	 * Its tag records which state updateActionButtons chose: "1" apply, "2" view replies, "3"
	 * completed, "4" owner with no replies, "5" expired. The click listener acts on "1" and "2"
	 * only.
	 */
	private Button mainButton;
	private LinearLayout cancelGiveLayout;
	private Button cancelHasGiftButton;
	private Button addGiftButton;
	private Button cancelNoGiftButton;
	private RelativeLayout wholeLayout;
	private LinearLayout addressLayout;
	private View dividerView;
	private TextView replyNumText;//多少人已应约
	private RefreshListView commentListView;
	private TopHomeTabBar headerBar;
	private TextView commentCountText;//评论数
	private TextView nameText;
	private TextView distanceText;//距离
	private TextView cityText;
	private ImageView headImage;
	private ImageView onlineImage;//在线状态
	private ImageView vipImage;//vip标签
	private ImageView worthImage;
	private RelativeLayout sketchBgLayout;
	private ImageView sexImage;//性别标签
	private TextView ageText;//年龄
	private TextView temperamentText;//性格
	private RatingBar creditBar;//信誉
	private RatingBar lowCreditBar;//信誉为负的
	private TextView consumptionText;//消费方式
	private TextView themeText;//主题
	private ImageView paobaImage;
	private TextView paobaText;
	
	private TextView dateDescriptionText;
	private TextView publishDateText;//约会发布时间
	private TextView browseNumText;//浏览人数
	private TextView dateTimeText;//约会时间 例：09月06日前有效
	private ImageView dateTimeImage;
	private TextView dateTypeText;
	private TextView commentPromptText;
	private ImageView addressImage;
	private LinearLayout replyMsgLayout;
	//回复者们
	private LinearLayout replyerImageLayout;//头像
	private TextView checkAllText;
	private LinearLayout commentTextLayout;
	private LinearLayoutForListView hotCommentListView;
	private HotCommentAdapter hotAdapter;
	private LinearLayout hotCommentLayout;
	private CommentAdapter commentAdapter;
	/**
	 * The same list object as dateData.getComments() after bindCommentList. New comments go in at
	 * index 0 and loaded pages are appended, so the load-more cursor comes from the last entry.
	 */
	private List<Comment> commentList;
	private List<Comment> hotCommentList;
	private List<UserInfo2> replyerList;
	/**
	 * Snapshot of the replyer list taken in bindReplyers before moveSelfToFront reorders it. The
	 * list is cleared and refilled on every call.
	 */
	private List<UserInfo2> replyerListCopy;
	private ConfirmDialog confirmDialog;
	private DateTimeSelectDialog optionDialog;
	private GiftDialog giftDialog;
	/**
	 * dateFormat renders the day choices and the seven-day expiry in the republish flow.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"),
			timeFormat = new SimpleDateFormat("HH:mm"), dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * The six avatar slots, filled in order by findViews. bindReplyers shows at most this many
	 * replyers.
	 */
	private List<SimpleDraweeView> replyerImageViews;//应约者头像
	private SimpleDraweeView replyerFirstImage;
	private SimpleDraweeView replyerSecondImage;
	private SimpleDraweeView replyerThirdImage;
	private SimpleDraweeView replyerFourthImage;
	private SimpleDraweeView replyerFifthImage;
	private SimpleDraweeView replyerSixthImage;
	private String[] shieldOptions = {"屏蔽","举报"};
	private LoadMoreListener loadMoreListener = new LoadMoreListener();
	private List<String> dayOptionList;//日期选项
	private List<String> timeOptionList;//时间选项
	private String[] dayOptions;
	private String[] timeOptions;
	/**
	 * Set by checkPageTag. When it is true, no detail request is sent and dateData stays unset.
	 */
	private boolean isIssue = false;
	
	private LinearLayout dateDescriptionLayout;
	private LinearLayout carLayout;
	private Appointment2 dateData;
	
	/**
	 * Set to true by the detail response when the date status is 0. republishDate declares a local
	 * variable of the same name that shadows this field.
	 */
	private boolean isOpen = false;
	
	/**
	 * showInput sets this to true after it requests the keyboard. hideInput and the global layout
	 * listener set it back to false. So true means the input was opened and has not yet been
	 * closed through those paths.
	 */
	private boolean isKeyboardHidden = true;
	private RelativeLayout coverLayout;
	/**
	 * Text of the last comment or reply sent. Responses 333 and 666 build the local list entry
	 * from it, so it has to stay unchanged until the answer arrives.
	 */
	private String commentContent;
	private String replyToName;
	private Long floorMtnId;
	/**
	 * User number of the person being replied to. replyToComment or scheduleReplyHint sets it,
	 * sendCommentReply sends it, and prepareReplyComment stores it on the new entry.
	 */
	private long replyUserId;
	private int commentCount;
	private String chargeReplyFlag;
	/**
	 * Labels read back from the options popup when it is built. The option clicks pass them to
	 * handleOption, which branches on the exact label text.
	 */
	private String firstOptionText,secondOptionText;
	//videoplay 
	private View videoView2;
	private RelativeLayout videoUpLayout;
	private RelativeLayout videoBelowLayout;
	private ImageView videoBgImage;
	private Button videoDownButton;
	private Button videoPlayButton;
	private ProgressBar videoProgressBar;
	private TextView videoText;
	private TextureVideoView videoView;
	private VideoDownloader videoUrlLoader;
	private String videoUrl = "";
	private RelativeLayout defaultLayout;
		
	/**
	 * Top offset of the first visible child, recorded by onScroll while the header is at the top.
	 * scrollRunnable reads it after a delay.
	 */
	private int scrollTop;
	private int visibleItemCount;
	/**
	 * Like state (zanIndex, zanCount, hotComment, hotTag, isZan) is written together by uiHandler
	 * message 100. updateCommentItem reads it once the like request succeeds.
	 */
	private int zanCount;
	private Comment hotComment;
	/**
	 * Chosen by updateGiftBalance. When true, the give button buys the gift. When false, it opens
	 * a top-up page in the currency held in currencyName.
	 */
	private boolean isGiving;
	private String currencyName;
	
	private String hotTag;
	private int isZan;
	private Integer zanIndex;
	
	/**
	 * Set from the gift adapter through message 12. It is cleared when the gift dialog is
	 * dismissed or cancelled.
	 */
	private TradeRecord2 selectedGift;
	private UserInfo2 replyToUser;
	/**
	 * Friend picked in the request-101 flow. Message 1 uses this friend once the invitation
	 * message has been sent.
	 */
	private UserInfo2 shareUser;
	Rect visibleRect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field is static, so the value applies to every DetailButtomScrollView rather than to
		// this screen's instance alone. It is set before the layout is inflated.
		DetailButtomScrollView.peekHeight=36;
		setContentView(R.layout.yh_activity_detail);
		// Present when the screen is opened with a user to reply to. scheduleReplyHint opens a
		// reply to that user after the data is bound.
		replyToUser=(UserInfo2) getIntent().getSerializableExtra("reply_user_from_new_date");
		initTopBar();		
		commentListView=(RefreshListView) findViewById(R.id.listview);
		// Order matters here. findViews reads header children through headerView, so addHeaderView
		// must run first. loadAppointment's empty-id branch touches defaultLayout, so findViews
		// must run before checkPageTag.
		addHeaderView();
		findViews();
		initListView();
		checkPageTag(PrefUtils.getString("pageTag"));
		// colorMap is filled after the request is sent. bindHeaderInfo reads it only when the
		// response is handled later on the main thread.
		initColorMap();
	}
	/**
	 * Maps a date type index to a color resource. Types without an entry leave paobaText at its
	 * layout color.
	 */
	private HashMap<Integer,Integer> colorMap;//约会类型对应的颜色
	
	private void initColorMap(){//初始化颜色
		// Keys are date type indices, shared with interestIcons and hobbyTags. 12 has no
		// entry.
		colorMap=new HashMap<Integer,Integer>();
		colorMap.put(0,R.color.date_type_custom);
		colorMap.put(1,R.color.date_type_dining);
		colorMap.put(2,R.color.date_type_movice);
		colorMap.put(3,R.color.date_type_ktv);
		colorMap.put(4,R.color.date_type_sport );
		colorMap.put(5,R.color.date_type_game );
		colorMap.put(6,R.color.date_type_bar );
		colorMap.put(7,R.color.date_type_travel );
		colorMap.put(8,R.color.date_type_savor);
		colorMap.put(9,R.color.date_type_show );
		colorMap.put(10,R.color.date_type_study  );
		colorMap.put(11,R.color.date_type_skill );
		colorMap.put(13,R.color.date_type_shopping );
		colorMap.put(14,R.color.date_type_play );
		colorMap.put(15,R.color.date_type_holiday  );
		colorMap.put(16,R.color.date_type_beauty_health);
		colorMap.put(17,R.color.date_type_adventure);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	private void checkPageTag(String pageTag) {
		// Only the exact value "issue" skips loading. Any other tag clears isIssue and requests
		// the detail.
		if(pageTag.equals("issue")){
			isIssue=true;
		}
		else {
			isIssue=false;
			loadAppointment();
		}
	}
	
	private void loadAppointment(){//loadData
		// The date id comes from PrefUtils. A stored 0 means no date was chosen: the default
		// layout is hidden and no request is made.
		if(PrefUtils.getLong("appointmentID")!=0)
		{
			showCustomProgress("detail");
			// Request code 222 routes the answer to the loading branch of onResponse. The "detail"
			// tag matches the progress shown just above.
			ApiRequests.dateDetail(PrefUtils.getLong("appointmentID"), MyApplication.getJmLatitude(),MyApplication.getJmLongitude(),5,true)
				.send(getSelf(),222,  "detail");
		}
		else{
			defaultLayout.setVisibility(View.GONE);
		}
	}
	
	private void initListView() {
		commentListView.setOnLoadListener(loadMoreListener);
		// Loading more starts enabled. bindCommentList turns it off for an empty first page, and
		// response 444 turns it off when a page reports no next page.
		commentListView.setCanLoadMore(true);
		commentListView.setCanRefresh(false);
		commentListView.setOnRefreshListener(null);
		commentListView.setOnMyScrollListener(scrollListener);
  	}
	private void addHeaderView() {
		// Devices at API 14 or above inflate yh_detail_header, and older ones inflate
		// yh_detail_header2. findViews expects the same ids in both layouts.
		if(Build.VERSION.SDK_INT>=14)
		{
			headerView = getLayoutInflater().inflate(
					R.layout.yh_detail_header, null);
		}
		else{
				headerView = getLayoutInflater().inflate(
						R.layout.yh_detail_header2, null);
		}
		commentListView.addHeaderView(headerView);
		// The header is added before any real adapter is set, which older ListView versions
		// require. bindCommentList sets the comment adapter later.
		commentListView.setAdapter(null);
	}
	private void initTopBar() {
		headerBar = new TopHomeTabBar(getSelf(),
				findViewById(R.id.yh_top));
		headerBar.leftLayout.setVisibility(View.VISIBLE);
		headerBar.centerText.setVisibility(View.VISIBLE);
		headerBar.createDateImage.setVisibility(View.GONE);
		// The left button goes through clickListener's top_main_left_ll case, which stops any
		// video download, hides the keyboard and finishes.
		headerBar.leftLayout.setOnClickListener(clickListener);
	}
	
	@Override
	public void onResponse(HttpResponse response, int what) {
		// what is the request code passed to send(). Every branch except 222 assumes dateData was
		// already loaded by an earlier 222 response.
		switch (what) {
		case 113://取消应约
			dismissProgress();
			if (response.getJson().optInt("ret") == 0) {
				showToast("成功取消应约");
				dateData.setIsReply(0);
				dateData.setMyReplyId(0L);
				dateData.setMyReplyGiftId(0L);
				// bindReplyersList edits the list in place, so this call removes the current user
				// and the next call finds nothing more to remove. Both calls therefore hand over
				// the same shortened list.
				LogUtil.logError("xxx", "成功取消应约         "+bindReplyersList(dateData.getReplyData().getReplyers(),"delete").size());
				// The offset is 0 because the server-side reply count is shown unchanged after
				// cancelling.
				bindReplyers(bindReplyersList(dateData.getReplyData().getReplyers(),"delete"),0);
				updateActionButtons();
			} else {
				showToast(response.getString("msg"));
			}
			break;
		case 118:// 再次发布约会
			dismissProgress();
			if (response.getJson().optInt("ret") == 0) {
				showToast("发布成功");
			} else {
				showToast(response.getString("msg"));
			}
			break;
		case 119:// 删除约会
			dismissProgress();
			if (response.getJson().optInt("ret") == 0) {
				showToast("删除约会成功");
			}else{
				showToast(response.getString("msg"));
			}
			break;
		case 201://推荐礼物
			dismissProgress();
			if (response.getJson().optInt("ret") == 0) {
				ArrayList<TradeRecord2> data = JsonParser
						.parseGiftList(response.getJson());
				if(data!=null&&data.size()>0){

					showGiftDialog(data);
				}
			}else{
				showToast(response.getString("msg"));
			}
			break;
		case 203://购买道具
			dismissProgress();
			JSONObject result = response.getJson();
			if (response.getJson().optInt("ret") == 0) {
				showToast("赠送礼物成功");
				if (!result.isNull("worth_level")) {
					int incomes = result.optInt("worth_level");
					MyApplication.loginUser.setWorthLevel(incomes);
				}
				if(!result.isNull("end_timgstamp")){
					result.optLong("end_timgstamp");
				}
				// The gift id from the server replaces the chosen gift's id and is stored as this
				// user's reply gift. updateActionButtons then shows only the cancel-with-gift
				// button (status 0 or 5 with a gift id above 0).
				if(!result.isNull("gift_id")){
					selectedGift.setId(result.optLong("gift_id"));
					dateData.setMyReplyGiftId(selectedGift.getId());
				}
				// The new coin and fcoin balances from the response are handed to
				// MyApplication.updateLocation, so later balance texts read the updated values.
				MyApplication.updateLocation(result.optDouble("coin"), result.optDouble("fcoin"));
				if (giftDialog != null) {
					giftDialog.dismiss();
				}
				updateActionButtons();
				// The IM message is sent with uiHandler and message code 2, so its success shows
				// the add-gift toast.
				if(selectedGift!=null&&selectedGift.getId()!=0){
					ImMessageUtils.sendRichContentMessage(getSelf(),"我特意挑选了一件礼物给你，希望你再考虑一下我！", selectedGift.getTitle(),selectedGift.getImageUrl(),
							dateData.getSponsor(), buildAddGiftExtra(), false, uiHandler, 2);
				}
			} else {
				showToast(response.getString("msg"));
			}
			break;
		case 222://加载数据
			dismissProgress();
			if (response != null) {
				if (response.getJson().optInt("ret") == 0) {
					dateData = JsonParser.parseDateDetail(response.getJson());
					// Status 0 is the open state, the only one in which tryApplyAppointment allows
					// applying.
					if (dateData.getDateStatus() == 0) {
						isOpen = true;
					}
					bindDateData();
					// The content layout is shown only after bindDateData has filled it, so an
					// unbound header never appears.
					defaultLayout.setVisibility(View.VISIBLE);
					commentListView.setOnMyScrollListener(scrollListener);
				}else{
					showToast(response.getString("msg"));
					finish();
				}
			}
			break;
		case 333://add comment
			if (response.getJson().optInt("ret") == 0) {
				showToast("评论成功");
				// The server's comment_id and floor are stored on the new entry, because likes and
				// the load-more cursor read them later.
				Comment comment =createComment(MyApplication.loginUser,commentContent,response.getJson().optLong("comment_id"),response.getJson().optInt("floor"));
				commentList.add(0,comment);//插入第一行
				commentCount++;
				commentCountText.setText(commentCount+"");//评论数
				commentAdapter.setComments(commentList);
				 new Handler().postDelayed(new Runnable(){
					 public void run() {
						 // Position 0 is the list header, so position 1 is the comment just
						 // inserted at index 0. The 500 ms delay lets the adapter update lay out
						 // first.
						 commentListView.setSelection(1);
					 }
				 }, 500);
			}else{
				showToast(response.getString("msg"));
			}
			break;
		case 444:
			if (response.getJson().optInt("ret") == 0) {
				// The page arrives wrapped in an Appointment2. Only its comments and hasNext flag
				// are used here.
				Appointment2 appointment = JsonParser.parseCommentPage(response.getJson());
				
				List<Comment> comments = appointment.getComments();
				commentList.addAll(comments);
				commentAdapter.setComments(commentList);
				commentListView.finishLoadMore();
				// The page's hasNext flag decides whether another page may be requested.
				if(appointment.hasNext()){
					commentListView.setOnLoadListener(loadMoreListener);
					commentListView.setCanLoadMore(true);
				}
				else{
					commentListView.setCanLoadMore(false);
				}
			}
			else{
				showToast(response.getString("msg"));
			}
			break;
		case 555://举报
			if (response.getJson().optInt("ret") == 0) {
				showToast("举报成功");
			}else{
				showToast(response.getString("msg"));
			}
			break;	
		case 666://回复
			if (response.getJson().optInt("ret") == 0) {
				showToast("回复成功");
				
				Comment comment = new Comment(MyApplication.loginUser,commentContent,replyToName,replyUserId,response.getJson().optLong("comment_id"),response.getJson().optInt("floor"));
				// The entry is passed through prepareReplyComment, which copies the author fields,
				// sets the reply target and clears the input box.
				comment = prepareReplyComment(comment);
				commentList.add(0,comment);
				
				commentCount++;
				commentCountText.setText(commentCount+"");//评论数		
				commentAdapter.setComments(commentList);
				 new Handler().postDelayed(new Runnable(){
					 public void run() {
						 commentListView.setSelection(1);
					 }
				 }, 500);			
			}else{
				showToast(response.getString("msg"));
			}
			break;
		case 777://屏蔽
			if (response.getJson().optInt("ret") == 0) {
				showToast("屏蔽成功");
			}else{
				showToast(response.getString("msg"));
			}
			break;		
		case 999://点赞
			if (response.getJson().optInt("ret") == 0) {
				// Updates the lists from the like state saved by message 100. A failed request
				// leaves the lists as they were.
				updateCommentItem();
			}else{
				showToast(response.getString("msg"));
			}
			break;		
		default:
			break;
		}

	}

	/**
	 * Builds the JSON extra attached to the add-gift IM message. Ids are written as strings. A
	 * JSONException is only printed, and the object built so far is returned.
	 */
	private String buildAddGiftExtra(){
		JSONObject obj=new JSONObject();
		try {
			obj.put("extratype","add_gift_reply_date");
			obj.put("date_id",dateData.getDateId()+"");
			obj.put("send_user_id",MyApplication.getLoginUserId()+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	/**
	 * Both dialog buttons go to this activity's onClick, not to clickListener. GiftAdapter reports
	 * the chosen gift through uiHandler message 12. selectedGift is null at this point, so
	 * updateGiftBalance first shows the coin balance.
	 */
	private void showGiftDialog(ArrayList<TradeRecord2> result) {
		giftDialog = new GiftDialog(getSelf(), R.style.Dialog, result);
		giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				selectedGift=null;
			}
		});
		giftDialog.cancelButton.setOnClickListener(this);
		giftDialog.giveButton.setOnClickListener(this);
		GiftAdapter giftAdapter = new GiftAdapter(this, uiHandler, result);
		giftDialog.giftListView.setAdapter(giftAdapter);
		updateGiftBalance();
		giftDialog.show();
	}

	

	/**
	 * A gift with a non-zero price is paid in 金币 and checked with exceedsFirstLimit against its
	 * price. Otherwise it is paid in 银币 and checked with exceedsSecondLimit against its original
	 * price. When the limit check is true, the balance row shows and the button becomes 充值 with
	 * isGiving false. When it is false, the button becomes 赠送 with isGiving true.
	 */
	private void updateGiftBalance() {//根据所选礼物更新余额和按钮
		if(selectedGift!=null ){
			if(isNonZero(selectedGift.getPrice(),selectedGift.getOriginalPrice())){
				giftDialog.balanceText.setText("余额："+CommonUtils.formatDouble(MyApplication.loginUser.getCoin())+"金币");
				currencyName="金币";
				if(CommonUtils.exceedsFirstLimit(selectedGift.getPrice())){
					giftDialog.balanceLayout.setVisibility(View.VISIBLE);
					isGiving=false;
					giftDialog.giveButton.setText("充值");
				}else{
					giftDialog.balanceLayout.setVisibility(View.GONE);
					isGiving=true;
					giftDialog.giveButton.setText("赠送");
				}
				
			}else{
				giftDialog.balanceText.setText("余额："+CommonUtils.formatDouble(MyApplication.loginUser.getFcoin())+"银币");
				currencyName="银币";
				if(CommonUtils.exceedsSecondLimit(selectedGift.getOriginalPrice())){
					giftDialog.balanceLayout.setVisibility(View.VISIBLE);
					isGiving=false;
					giftDialog.giveButton.setText("充值");
				}else{
					giftDialog.balanceLayout.setVisibility(View.GONE);
					isGiving=true;
					giftDialog.giveButton.setText("赠送");
				}
				
			}
		}else{
			giftDialog.balanceText.setText("余额："+CommonUtils.formatDouble(MyApplication.loginUser.getCoin())+"金币");
		}
	}
	
	private void updateCommentItem() {//点赞后UI变化
		// hotTag holds the "page" value sent by the adapter. Only "hot" and "nomal" change
		// anything. The entry at zanIndex is updated in its own list and then mirrored into the
		// other list by floor number.
		if ("hot".equals(hotTag))
		{
			LogUtil.logError("hot", "hot");
			hotCommentList=updateCommentStats(hotCommentList,zanCount,isZan);
			// The hot list is refreshed by building a new adapter, not by notifying the old one.
			hotAdapter = new HotCommentAdapter(getSelf(), DetailTestActivitiy.class, hotCommentList, uiHandler);
			hotCommentListView.setAdapter(hotAdapter);
			// The hot entry is copied into the normal list at the first position whose floor
			// number is equal.
			int index = hotComment.getFloor();
			for (int i=0;i<commentList.size();i++ )
			{
				if (index==commentList.get(i).getFloor())
				{
					commentList.set(i,hotComment);
					commentAdapter.notifyDataSetChanged();	
					break;
				}
			}

		}
		else if("nomal".equals(hotTag))
		{
			updateCommentStats(commentList,zanCount,isZan);
			if (hotCommentList.size()!=0)
			{
				int index2 = hotComment.getFloor();
				// Only the first hot entry with a matching floor is replaced. If none matches, the
				// hot list is left untouched.
				for (int j=0;j<hotCommentList.size();j++)
				{
					LogUtil.logError("ssss", hotCommentList.get(j).getFloor()+"");
					if (index2==hotCommentList.get(j).getFloor())
					{
						LogUtil.logError("ssss", hotCommentList.get(j).getFloor()+"hhhh"+index2);
						hotCommentList.set(j,hotComment);
						hotAdapter = new HotCommentAdapter(getSelf(), DetailTestActivitiy.class, hotCommentList, uiHandler);
						hotCommentListView.setAdapter(hotAdapter);
						return;
					}
				}
				LogUtil.logError("floor",index2+"aaaaa"+0);
			}
		}
		
	}
	
	/**
	 * Writes status as the like flag and the second argument as the like count into the entry at
	 * zanIndex. The list is changed in place and also returned.
	 */
	private List<Comment> updateCommentStats(List<Comment> list,int level,int status) {//点赞后
		int hotIndex = zanIndex;
		list.get(hotIndex).setIsZan(status);
		list.get(hotIndex).setZanNo(level);
		return list;
	}
	/**
	 * The author is rebuilt as a fresh UserInfo2 holding only getUserNo, getNickname and
	 * getHeadUrl, so the list entry does not share the loginUser object. This also clears the
	 * input box.
	 */
	private Comment prepareReplyComment(Comment comment){
		UserInfo2 commentPeople=new UserInfo2();
		
		commentPeople.setUserNo(comment.getCommentPeople().getUserNo());
		commentPeople.setNickname(comment.getCommentPeople().getNickname());
		commentPeople.setHeadUrl(comment.getCommentPeople().getHeadUrl());
		
		comment.setCommentPeople(commentPeople);
		comment.setContent(comment.getContent());
		comment.setFloor(comment.getFloor());
		// replyId is set to the user being replied to, which replyToComment later compares with the
		// current user.
		comment.setReplyId(replyUserId);
		comment.setReplyName(replyToName);
		comment.setZanNo(0);
		comment.setIsZan(0);
		comment.setTime("刚刚");
		this.commentEdit.setText("");
		return comment;
	}
	private Comment createComment(UserInfo2 commentPeople,String content,Long toUserId,Integer floor){
		Comment comment = new Comment();
		
		
		// Only the user number, nickname and head url are copied into a new UserInfo2, so the list
		// entry does not share the loginUser object.
		UserInfo2 commentPeople2=new UserInfo2();
		
		commentPeople2.setUserNo(commentPeople.getUserNo());
		commentPeople2.setNickname(commentPeople.getNickname());
		commentPeople2.setHeadUrl(commentPeople.getHeadUrl());
		
		comment.setCommentPeople(commentPeople2);
		comment.setContent(content);
		// The like request and the load-more cursor both read the server's comment_id back from
		// this field.
		comment.setCommentId(toUserId);
		// Hot and normal lists are matched on the floor number when a like is mirrored between
		// them.
		comment.setFloor(floor);
		// -1 marks a plain comment and not a reply. replyToComment treats -1 as a comment that
		// only the sponsor may answer.
		comment.setReplyId(-1L);
		comment.setReplyName("");
		comment.setTime("刚刚");
		comment.setZanNo(0);
		comment.setIsZan(0);
		
		return comment;
	}
	/**
	 * The comment adapter is set before scheduleReplyHint. That hint may open the reply input 500
	 * ms later, and it expects the list to be in place.
	 */
	private void bindDateData() {
		updateTopBarMore();
		updateActionButtons();
		bindHeaderInfo();
		setupCommentAdapter();
		bindCoverMedia();
		scheduleReplyHint();
	}
	private void scheduleReplyHint(){
		if(replyToUser!=null){
			// The 500 ms delay lets the freshly bound views settle before the keyboard opens.
			// Replying to oneself is skipped.
			uiHandler.postDelayed(new Runnable() {
			public void run() {
				replyToName=replyToUser.getNickname();
				replyUserId=replyToUser.getUserNo();
				if(replyUserId!=MyApplication.getLoginUserId().longValue()){
					showReplyHint(replyToUser);
				}
			}
		}, 500);
		}
	}
	private void showReplyHint(UserInfo2 replyToUser) {
		// The panel is expanded and tagged "2" so that send takes the reply path. The switch row
		// stops toggling while typing, and the cover lets a tap outside close the keyboard.
		if (!scrollView.isExpanded()) {scrollView.expand();}
		commentEdit.setHint("回复" + replyToUser.getNickname() + ":");
		commentEdit.setTag("2");
		commentEdit.requestFocus();
		showInput();
		switchLayout.setOnClickListener(null);
		coverLayout.setVisibility(View.VISIBLE);
		LogUtil.logError("xxx", "setCommentContent");
	}
	
	
	private void updateTopBarMore(){//登录后显示更多按钮
		// The more button is wired only for a logged-in user. That is what lets the
		// top_main_right_ll case read loginUser without a null check.
		if(isLoggedIn()){
			headerBar.createDateImage.setImageResource(R.drawable.btn_more);
			headerBar.createDateText.setText("更多");
			headerBar.createDateImage.setVisibility(View.VISIBLE);
			headerBar.rightLayout.setOnClickListener(clickListener);
		}else{
			headerBar.createDateImage.setVisibility(View.GONE);
		}
	}
	
	private void updateActionButtons(){//根据应约状态更新底部按钮
		int replyStatus;
		// A null reply status counts as 0. For example, a visitor with isReply 1 and status 0 sees
		// only cancelHasGiftButton when myReplyGiftId is 12, and sees the cancel and add-gift pair
		// when it is 0.
		if (dateData.getReplyStatus() != null) {
			replyStatus = dateData.getReplyStatus();
		} else {
			replyStatus = 0;
		}
		// The date status comes from getDateStatus, and -1 stands for a null value. The toasts in
		// tryApplyAppointment give the meanings: 0 open, 1 owner has accepted, 2 completed, 3
		// expired, 4 to 6 cancelled.
		int dateStatus = dateData.getDateStatus() != null ? dateData.getDateStatus().intValue() : -1;
		// Reply status 1 or 8 hides the input panel and shows the chat layout. Its click opens a
		// private chat with the sponsor.
		if (replyStatus != 1 && replyStatus != 8) {
			desireOkLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			dateData.getMyReplyId().longValue();
			// The login check comes first, so a logged-out viewer never reaches the sponsor
			// comparison and falls through to the visitor branches.
			if (isLoggedIn() && dateData.getSponsor().getUserNo().longValue() == MyApplication.getLoginUserId().longValue()) {
				mainButton.setVisibility(View.VISIBLE);
				mainButton.setText("查看应约");
				if (dateData.getReplyData() != null && dateData.getReplyData().getReplyers() != null && dateData.getReplyData().getReplyers().size() > 0) {
					mainButton.setTag("2");
					mainButton.setBackgroundResource(R.drawable.additional_gift);
				} else {
					mainButton.setTag("4");
					mainButton.setBackgroundResource(R.drawable.conversation_gift_accept_cancle_shape);
				}
			} else if (replyStatus != 3 && replyStatus != 9) {
				if (dateData.getIsReply().intValue() == 0) {
					if (dateStatus == 3) {
						mainButton.setTag("5");
						mainButton.setText("约会已过期");
						mainButton.setBackgroundResource(R.drawable.cancle_reply);
						mainButton.setVisibility(View.VISIBLE);
					} else {
						mainButton.setTag("1");
						mainButton.setText("我要应约");
						cancelGiveLayout.setVisibility(View.GONE);
						cancelHasGiftButton.setVisibility(View.GONE);
						mainButton.setBackgroundResource(R.drawable.additional_gift);
						mainButton.setVisibility(View.VISIBLE);
					}
				} else if (dateData.getIsReply().intValue() == 1) {
					switch (replyStatus) {
					case 0:
					case 5:
						if (dateData.getMyReplyGiftId() > 0L) {
							mainButton.setVisibility(View.GONE);
							cancelGiveLayout.setVisibility(View.GONE);
							cancelHasGiftButton.setVisibility(View.VISIBLE);
							break;
						}
						mainButton.setVisibility(View.GONE);
						cancelHasGiftButton.setVisibility(View.GONE);
						cancelGiveLayout.setVisibility(View.VISIBLE);
						break;
					case 4:
						mainButton.setVisibility(View.VISIBLE);
						mainButton.setTag("5");
						mainButton.setText("约会已过期");
						mainButton.setBackgroundResource(R.drawable.cancle_reply);
						break;
					default:
						break;
					}
				}
			} else {
				mainButton.setVisibility(View.VISIBLE);
				mainButton.setTag("3");
				mainButton.setText("约会完成");
				mainButton.setBackgroundResource(R.drawable.cancle_reply);
			}
		} else {
			desireOkLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		}
	}	
	private void setupCommentAdapter() {
		bindCommentList();
	}
	private void bindCommentList()
	{
		// commentList becomes the model's own list, so later inserts and appends also change
		// dateData's comments.
		commentList = dateData.getComments();	
		commentCount = dateData.getCommentNo();
		commentCountText.setText(commentCount + "");// 评论
		commentAdapter = new CommentAdapter(this, DetailTestActivitiy.class, commentList, uiHandler, dateData.getSponsor().getUserNo());// 首次加载
		// An empty first page turns loading off, because onLoadMore takes its cursor from the last
		// entry of commentList.
		if (commentList.size() == 0) {
			commentListView.setCanLoadMore(false);
			commentListView.setAdapter(commentAdapter);
		} else {
			commentListView.setAdapter(commentAdapter);
			commentAdapter.setComments(commentList);
		}
	}
	private void bindHeaderInfo() {// dateDetail
		// Every field on the header is written from dateData and its sponsor. Nothing is reset, so
		// a view not touched by a branch keeps its earlier content.
		UserInfo2 userInfo = dateData.getSponsor();
		
		headerBar.centerText.setText(dateData.getTypeName());
		if (userInfo.getAge() == 1 || userInfo.getAge() == 2 ) {
			onlineImage.setImageResource(R.drawable.icon_online);
		}
		nameText.setText(userInfo.getNickname());
		String url = dateData.getSponsor().getHeadUrl();
		ImageLoader2 loader = new ImageLoader2(url, dateData.getSponsor().getUserNo(), 100);
		loader.display(headImage,R.drawable.login_avatar_default, 100);// 头像
		if (userInfo.getVipLevel()>0) {
			vipImage.setBackgroundResource(R.drawable.vip_label_vip);
			vipImage.setVisibility(View.VISIBLE);
		}
		if(userInfo.getWorthLevel()!=null)
		{

				// Sex 1 picks the man label icons and any other value picks the woman icons. Both
				// lists are indexed by worth level.
				if (userInfo.getSex() == 1) {
					worthImage.setImageResource(MyApplication.manLabelIcons.get(userInfo.getWorthLevel()));
				} else {
					worthImage.setImageResource(MyApplication.womanLabelIcons.get(userInfo.getWorthLevel()));
				}
				worthImage.setVisibility(View.VISIBLE);
		}
		
		String format = getResources().getString(R.string.sponor_distance);
		// The distance is divided by 1000 before formatting, so 2500 becomes 2.5. A null or NaN
		// distance is shown as 0.0.
		String distance = String.format(format, userInfo.getDistance() != null && !Double.isNaN(userInfo.getDistance())
				? CommonUtils.formatDouble(userInfo.getDistance() / 1000) : Double.valueOf(0.0));
		distanceText.setText(distance);
		
		String city = userInfo.getLocCity();
		String province = userInfo.getLocProvince();
		// When both city and province are "附近", the app's current city and province are shown
		// instead. A null in either one leaves the text empty.
		if (TextUtils.equals(city, "附近") && TextUtils.equals(province, "附近")) {
			city = MyApplication.getJmCity();
			province = MyApplication.getJmProvince();
		}
				
		if (city != null && province!= null) {
			cityText.setText(CommonUtils.formatProvinceCity(province, city));
		} else {
			cityText.setText("");
		}
		if (userInfo.getSex() == 0) {// 0 是女的1是男的
			sketchBgLayout.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
			sexImage.setImageResource(R.drawable.icon_sex_woman);
		} else {
			sketchBgLayout.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
			sexImage.setImageResource(R.drawable.icon_sex_man);
		}
		ageText.setText(userInfo.getAgeLabel().toString());// 年龄
		temperamentText.setText(MyApplication.personalityTags[userInfo.getTemperament()]);//性格
		
		

		// A positive credit fills that many of five stars. A negative credit shows the low bar
		// with abs(credit) stars, all filled, so -2 gives two filled stars. Zero shows five stars
		// with one filled.
		int credit = userInfo.getCredit();
		if (credit>0) {
			creditBar.setVisibility(View.VISIBLE);
			lowCreditBar.setVisibility(View.GONE);
			creditBar.setNumStars(5);
			creditBar.setRating(credit);
		}
		else if(credit<0)
		{
			LogUtil.logError("credit",credit+"");
			creditBar.setVisibility(View.GONE);
			lowCreditBar.setVisibility(View.VISIBLE);
			lowCreditBar.setNumStars(Math.abs(credit));
			lowCreditBar.setRating(Math.abs(credit));
			
		}
		else
		{
			creditBar.setVisibility(View.VISIBLE);
			lowCreditBar.setVisibility(View.GONE);
			creditBar.setNumStars(5);
			creditBar.setRating(1);
		}
		if (dateData.getPayType()==0) {
			consumptionText.setText("我请客");
		} else if(dateData.getPayType()==1) {
			consumptionText.setText("你请客");
		} else {
			consumptionText.setText("AA制");
		}

		String themeText2=dateData.getTheme();
		if (!TextUtils.isEmpty(dateData.getContent())) {
			themeText.setText(themeText2+" "+dateData.getContent());
		}else{
			themeText.setText(themeText2);
		}
		// The date type index (0 when null) picks the icon, the tag text and the color. Its name
		// is unrelated to its use.
		int peopleCount=dateData.getType()==null?0:dateData.getType();
		
		Integer typeIcon = MyApplication.interestIcons.get(peopleCount);
		if (typeIcon != null) {
			paobaImage.setImageResource(typeIcon);
		}
		String talkString2 = MyApplication.hobbyTags[peopleCount];
		// Tags longer than two characters are split after the second one, so a four-character tag
		// shows as two lines of two.
		if (2 < talkString2.length()) {
			talkString2 = talkString2.substring(0, 2) + "\n" + talkString2.substring(2, talkString2.length());
		}
		paobaText.setText(talkString2);	
		Integer typeColor = colorMap.get(peopleCount);
		if (typeColor != null) {
			paobaText.setTextColor(getResources().getColor(typeColor));
		}
		
		if (1==dateData.getByCar()) {
			carLayout.setVisibility(View.VISIBLE);
		} else {
			carLayout.setVisibility(View.GONE);
		}
		
		String browseNumText2 = String.format(getResources().getString(R.string.browse_num), dateData.getReadNo());
		browseNumText.setText(browseNumText2);
		String publishDateText2 = String.format(getResources().getString(R.string.publish_date),
				DateUtils.format(dateData.getCreateDateTime(), "MM月dd日", null));
		publishDateText.setText(publishDateText2);
		
		String date = DateUtils.format(dateData.getDateTime(), "MM月dd日",null);
		// Time types 1 to 5 add a fixed phrase after the date. Type 0 formats the date with its
		// hour and minute. Any other value leaves the text unchanged.
		if (dateData.getTimeType()==1) {
			dateTimeText.setText(date+" 时间随意");
		} else if (dateData.getTimeType()==2) {
			dateTimeText.setText(date+"前有效");
		} else if (dateData.getTimeType()==3) {
			dateTimeText.setText(date+" 上午");
		} else if (dateData.getTimeType()==4) {
			dateTimeText.setText(date+" 下午");
		} else if (dateData.getTimeType()==5) {
			dateTimeText.setText(date+" 晚上");
		} else if (dateData.getTimeType()==0) {
			dateTimeText.setText(DateUtils.format(dateData.getDateTime(), "MM月dd日", "HH:mm"));
		}
		
		
		if(dateData.getLatitude()==null||dateData.getLongitude()==null){
			mapImage.setImageResource(R.drawable.btn_content_icon_location_disabled);
		}
		
		// The address width is the screen width less the map block, the address icon and 78 dp.
		// The view widths are read at bind time.
		int addressTextWidth = MyApplication.deviceInfo.width - mapLayout.getWidth() - addressImage.getWidth() - MyApplication.deviceInfo.dpToPx(78);
		addressText.setMaxWidth(addressTextWidth);
		// A non-zero theme id styles the address as a tag and makes it open
		// DateThemeDetailActivity. With 0 it is plain grey text with no click.
		if (dateData.getThemeId() != 0) {
			addressText.setBackgroundResource(R.drawable.yh_datelist_item_adress_bg);
			addressText.setTextColor(Color.parseColor("#ffffff"));
			addressLayout.setOnClickListener(clickListener);
		}else{
			addressText.setBackgroundResource(0);
			addressText.setTextColor(Color.parseColor("#a7a6a8"));
			addressLayout.setOnClickListener(null);
		}
		
		addressText.setText(dateData.getAddress());
		addressText.setVisibility(View.VISIBLE);
		dateTypeText.setText(dateData.getTypeName());
		
		replyerList = dateData.getReplyData().getReplyers();
		bindReplyers(replyerList, 0);
		hotCommentList = dateData.getHotList();
		System.out.println("热门评论"+hotCommentList.size());
		// The hot comment section is shown only when the list is non-empty. It is never hidden
		// here, so it keeps whatever visibility the layout gives it.
		if (hotCommentList.size()!=0)
		{
			hotCommentLayout.setVisibility(View.VISIBLE);
			hotAdapter = new HotCommentAdapter(getSelf(), DetailTestActivitiy.class, hotCommentList, uiHandler);
			hotCommentListView.setAdapter(hotAdapter);
		}

	}
	/**
	 * Takes the last index whose user number equals the login id and moves that entry to the
	 * front, so [A, me, B] becomes [me, A, B]. If the user is absent but dateData says they
	 * replied, loginUser is inserted at the front. The passed list is modified and returned.
	 */
	private List<UserInfo2> moveSelfToFront(List<UserInfo2> replyerList) {//自己排到最前面
		UserInfo2 temp = new UserInfo2();
		int index = -1;
		for (int i = 0; i < replyerList.size(); i++) {
			if (replyerList.get(i).getUserNo().longValue() == MyApplication.getLoginUserId().longValue()) {
				index = i;
			}
		}
		if (index >= 0) {	
			temp = replyerList.get(index);
			replyerList.remove(index);
			replyerList.add(0, temp);
		}else if(dateData.getIsReply().intValue()==1){
				replyerList.add(0,MyApplication.loginUser);
		}
		return replyerList;
	}
	
	private void bindReplyers(List<UserInfo2> replyers, int beforeRePly){//通过replyers改变应约者显示view
		// checkAllText shows only when the viewer is the sponsor.
		if(MyApplication.loginUser!=null&&MyApplication.loginUser.getUserNo().longValue()==dateData.getSponsor().getUserNo().longValue())
		{//自己
			checkAllText.setVisibility(View.VISIBLE);
		}
		else {
			checkAllText.setVisibility(View.GONE);
		}
		
		if(replyers.size()!=0){
			dividerView.setVisibility(View.VISIBLE);
			replyMsgLayout.setVisibility(View.VISIBLE);
			// beforeRePly is added to the server count, so a count of 4 shows 5 right after the
			// user applies.
			replyNumText.setText((dateData.getReplyCount()+beforeRePly)+"");
			// Counts from 10000 to 99999 use 19 sp, counts from 100000 to 999999 use 17 sp, and
			// all others use 15 sp.
			if (dateData.getReplyCount()>=10000&&dateData.getReplyCount()<100000) {
				replyNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			} else if(dateData.getReplyCount()>=100000&&dateData.getReplyCount()<1000000){
				replyNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			}else{
				replyNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}
			
			if (replyerListCopy != null) {
				replyerListCopy.clear();
			}else
			{
				replyerListCopy=new ArrayList<UserInfo2>();
			}
			replyerListCopy.addAll(replyers);
			
			if (MyApplication.getLoginUserId() != null) {
				// Reordering changes the list that was passed in, which is dateData's replyer list
				// on most calls. replyerListCopy keeps the order from before the move.
				replyers=moveSelfToFront(replyers);
			}

			LogUtil.logError("xxx", replyers.size()+"\t     应约者人数");
			int displayNum=replyers.size()>6?6:replyers.size();//只显示6个头像
			for(int i=0;i<displayNum;i++){
				String url = replyers.get(i).getHeadUrl();
				LogUtil.logError("xxx", url+"   循环" );
				replyerImageViews.get(i).setVisibility(View.VISIBLE);
				// The sponsor sees avatars unblurred. Every other viewer gets them through
				// loadBlurImage.
				if (MyApplication.loginUser!=null&&MyApplication.loginUser.getUserNo().longValue()==dateData.getSponsor().getUserNo().longValue()) {
					replyerImageViews.get(i).setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(url)));
				}
				else
				{
					loadBlurImage(replyerImageViews.get(i), Uri.parse(CommonUtils.ensureHttpUrl(url)));
				}
			}
			
			// The second loop hides the slots past displayNum, so a drop from five replyers to
			// three clears the last two avatars.
			for(int i=0;i<replyerImageViews.size();i++){
				if(i<displayNum){
					replyerImageViews.get(i).setVisibility(View.VISIBLE);
				}
				else{
					replyerImageViews.get(i).setVisibility(View.GONE);
				}
			}
		}
		else{
			dividerView.setVisibility(View.GONE);
			replyMsgLayout.setVisibility(View.GONE);
		}
		
	}
	
	private void findViews() {
		buttomLayout=(RelativeLayout) findViewById(R.id.detail_buttom_rl);
		desireOkLayout=(LinearLayout) findViewById(R.id.detail_buttom_desire_ok_ll);
		cancelHasGiftButton=(Button) findViewById(R.id.detail_buttom_cancle_hasgift_reply_btn);
		cancelNoGiftButton=(Button) findViewById(R.id.jm_am_detail_cancle_nogift_reply_btn);
		addGiftButton=(Button) findViewById(R.id.jm_am_detail_add_gift_btn);
		cancelGiveLayout=(LinearLayout) findViewById(R.id.jm_am_detail_cancle_give_ll);
		
		// addressLayout and carLayout are looked up inside headerView. The other header ids are
		// found through the activity's findViewById.
		addressLayout=(LinearLayout) headerView.findViewById(R.id.detail_header_msg_ll);
		defaultLayout=(RelativeLayout) findViewById(R.id.detail_default_rl);
		coverLayout=(RelativeLayout) findViewById(R.id.detail_cover_layout);
		
		
		commentPromptText=(TextView) findViewById(R.id.detail_header_comments_promt_tx);
		commentPromptText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);   //下划线
		commentTextLayout= (LinearLayout) findViewById(R.id.detail_header_commentText_ll);
				
		mainButton=(Button) findViewById(R.id.detail_buttom_yueta_btn);
		// The button starts in apply mode, so a tap before data arrives takes the apply path.
		mainButton.setTag("1");
		addressImage=(ImageView) findViewById(R.id.detail_header_adress_img);
		replyerImageLayout=(LinearLayout) findViewById(R.id.detail_header_replyer_img_ll);
		hotCommentLayout=(LinearLayout) findViewById(R.id.detail_header_hot_comment_ll);
		hotCommentListView=(LinearLayoutForListView) findViewById(R.id.detail_header_hotCommnet_lv);
		checkAllText=(TextView) findViewById(R.id.detail_header_check_all_tx);	
		sendButton=(Button) findViewById(R.id.detail_buttom_send_btn);
		commentEdit=(EditText) findViewById(R.id.detail_buttom_comment_et);
		commentEdit.setTag("1");
		scrollView = (DetailButtomScrollView) findViewById(R.id.myscrollview);
		switchLayout=(LinearLayout) findViewById(R.id.detail_buttom_switch_ll);
		commentCountText=(TextView) findViewById(R.id.detail_header_commentsNum_tx);
		replyNumText = (TextView) findViewById(R.id.detail_header_replyNum_tx);
		dividerView = findViewById(R.id.detail_header_bigDivider_one_view);//分割线
		nameText=(TextView) findViewById(R.id.detail_header_name_tx);
		distanceText=(TextView) findViewById(R.id.detail_header_distance_tx);
		cityText=(TextView) findViewById(R.id.detail_header_city_tx);
		headImage=(ImageView) findViewById(R.id.detail_header_head_img);
		onlineImage=(ImageView) findViewById(R.id.detail_header_onlineState_img);
		vipImage=(ImageView) findViewById(R.id.detail_header_vipLevel_img);
		worthImage=(ImageView) findViewById(R.id.detail_header_worthLevel_img);
		
		sketchBgLayout=(RelativeLayout) findViewById(R.id.detail_header_sketch_bg_rl);
		sexImage=(ImageView) findViewById(R.id.detail_header_sex_img);
		ageText=(TextView) findViewById(R.id.dateList_item_age_tx);
		temperamentText=(TextView) findViewById(R.id.detail_header_temperament_tx);//性格
		cityText=(TextView) findViewById(R.id.detail_header_city_tx);
		creditBar=(RatingBar) findViewById(R.id.detail_header_credit_rb);
		lowCreditBar = (RatingBar) findViewById(R.id.detail_header_credit_low_rb);
		consumptionText=(TextView) findViewById(R.id.detail_header_consumptionPatterns_tx);
		themeText=(TextView) findViewById(R.id.detail_header_theme_tx);
		paobaImage=(ImageView) findViewById(R.id.detail_header_paoba_img);
		paobaText=(TextView) findViewById(R.id.detail_header_paoba_tx);
		carLayout=(LinearLayout) headerView.findViewById(R.id.detail_header_byCar_tx_ll);
		
		dateDescriptionLayout=(LinearLayout) findViewById(R.id.detail_header_dateDescription_ll);
		dateDescriptionText=(TextView) findViewById(R.id.detail_header_dateDescription_tx);
		publishDateText=(TextView) findViewById(R.id.detail_header_publishDate_tx);
		browseNumText=(TextView) findViewById(R.id.detail_header_browseNum_tx);
		dateTimeText=(TextView) findViewById(R.id.detail_header_dateTime_tx);
		dateTimeImage=(ImageView) findViewById(R.id.detail_header_dateTime_img);
		addressText=(TextView) findViewById(R.id.detail_header_adress_tx);
		mapText=(TextView) findViewById(R.id.detail_header_map_tx);
		mapImage=(ImageView) findViewById(R.id.detail_header_map_img);
		mapLayout=(LinearLayout) findViewById(R.id.detail_header_map_ll);
		dateTypeText=(TextView) findViewById(R.id.detail_header_dateType_tx);
		
		replyMsgLayout=(LinearLayout) findViewById(R.id.detail_header_replyMsg_ll);
		replyerImageViews = new ArrayList<SimpleDraweeView>();
		replyerFirstImage = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_first_img);
		replyerSecondImage = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_second_img);
		replyerThirdImage=(SimpleDraweeView) findViewById(R.id.detail_header_replyer_third_img);
		replyerFourthImage = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_fourth_img);
		replyerFifthImage = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_fifth_img);
		replyerSixthImage = (SimpleDraweeView) findViewById(R.id.detail_header_replyer_sixth_img);
		
		replyerImageViews.add(replyerFirstImage);
		replyerImageViews.add(replyerSecondImage);
		replyerImageViews.add(replyerThirdImage);
		replyerImageViews.add(replyerFourthImage);
		replyerImageViews.add(replyerFifthImage);
		replyerImageViews.add(replyerSixthImage);

		//封面video
		videoUpLayout = (RelativeLayout) findViewById(R.id.detail_header_videoup_rl);
		videoUpLayout.setOnClickListener(clickListener);
		videoBgImage = (ImageView) findViewById(R.id.detail_header_videobg_img);
		videoBelowLayout = (RelativeLayout) findViewById(R.id.detail_header_videobelow_rl);
		
		try{
		// A NoClassDefFoundError here is caught and leaves videoView null. Every later video call
		// checks for null first.
		videoView = (TextureVideoView) findViewById(R.id.detail_header_video_sv);
		videoView2 = (View) findViewById(R.id.detail_header_video_sv2);
		}catch (NoClassDefFoundError e) {
		}
		
		videoDownButton = (Button) findViewById(R.id.detail_header_videodwon_btn);
		videoDownButton.setOnClickListener(clickListener);
		videoPlayButton = (Button) findViewById(R.id.detail_header_videoplay_btn);
		videoPlayButton.setOnClickListener(clickListener);
		videoText = (TextView) findViewById(R.id.detail_header_video_tx);
		videoProgressBar = (ProgressBar) findViewById(R.id.detail_header_video_pb);
		if(videoView!=null){
			videoView.setScaleType(TextureVideoView.ScaleMode.TOP);
			videoView.setListener(new TextureVideoView.PlaybackListener() {
				@Override
				public void onPrepared() {
				}
				@Override
				public void onCompletion() {
					// When playback ends, the play button returns and the video rewinds to the
					// start.
					videoPlayButton.setVisibility(View.VISIBLE);
					videoView.seekTo(0);
				}
			});
		}
		bindClickListeners();
		
		commentEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is reopened only when the flag is false, which is after hideInput
				// or the layout listener has closed it. The input also goes back to comment mode.
				if (!isKeyboardHidden) 
				{
					showInput();
					switchLayout.setOnClickListener(null);
					commentEdit.setTag("1");
					coverLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		coverLayout.setOnClickListener(new View.OnClickListener() {//点击遮罩关闭键盘
			@Override
			public void onClick(View v) {
				// hideInput clears the cover when the flag is set. This handler then restores the
				// switch row and returns the input to comment mode.
				hideInput();
				switchLayout.setOnClickListener(clickListener);
				commentEdit.setHint("输入评论内容");
				commentEdit.setTag("1");
			}
		});
		wholeLayout=(RelativeLayout) findViewById(R.id.dateDetail_whole_rl);
		wholeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {//软键盘收起时重置输入框
			@Override
			public void onGlobalLayout() {
				// The keyboard counts as closed when the root height and the visible frame differ
				// by less than 100 px. For example, 1920 and 1900 differ by 20, so the input is
				// reset. With the keyboard up, 1920 and 1100 differ by 820, so nothing happens.
				if (isKeyboardHidden) 
				{
					Rect r = new Rect();
					wholeLayout.getWindowVisibleDisplayFrame(r);
					if(wholeLayout.getRootView().getHeight()-(r.bottom-r.top)<100){
						coverLayout.setVisibility(View.GONE);
						switchLayout.setOnClickListener(clickListener);
						commentEdit.setText("");
						commentEdit.setHint("输入评论内容");
						commentEdit.setTag("1");
						isKeyboardHidden = false;
						LogUtil.logError("xxx", "kbflag = false");
					}
				}
			}
		});
				
	}

	private void bindClickListeners(){
		commentTextLayout.setOnClickListener(clickListener);
		checkAllText.setOnClickListener(clickListener);
		mainButton.setOnClickListener(clickListener);
		switchLayout.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		headImage.setOnClickListener(clickListener);
		replyerImageLayout.setOnClickListener(clickListener);
		mapLayout.setOnClickListener(clickListener);
		cancelHasGiftButton.setOnClickListener(clickListener);
		cancelNoGiftButton.setOnClickListener(clickListener);
		addGiftButton.setOnClickListener(clickListener);
		// desireOkLayout goes to this activity's onClick, together with the gift dialog buttons.
		// The other views use clickListener.
		desireOkLayout.setOnClickListener(this);
	}
	
	//加载模糊头像
	 public void loadBlurImage(SimpleDraweeView draweeView,Uri uri) {
		// The Fresco postprocessor blurs each decoded bitmap in place by passing it to
		// BlurUtils.blur with 16 and true. setOldController hands over the view's previous
		// controller for reuse.
		Postprocessor postprocessor = new Postprocessor() {
			@Override
			public String getName() {
				return "redMeshPostprocessor";
			}
			@Override
			public void process(Bitmap bitmap) {
				LogUtil.logError( "xxx", "process");
				BlurUtils.blur(bitmap,16, true);
			}
		};
		
		ImageRequest request = ImageRequestBuilder
				.newBuilderWithSource(uri)
				.setPostprocessor(postprocessor)
				.build(); 
				
		
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setImageRequest(request)
				.setOldController(draweeView.getController())
				.build();
		draweeView.setController(controller);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jm_gifts_cancle_btn:
			if (giftDialog != null && giftDialog.isShowing()) {
				giftDialog.dismiss();
				selectedGift = null;
			}
			break;
		// A buy uses trade type 3 and currency type 1 for 金币 or 0 for 银币, and is tied to the
		// user's reply id. When isGiving is false, a top-up page is opened instead, with this
		// class as the page to return to.
		case R.id.jm_gifts_give_btn:
			if (selectedGift == null) {
				String tip = "请选择礼物";
				showToast(tip);
			} else {
				if (isGiving) {
					buyGood(3,selectedGift.getId(),TextUtils.equals(currencyName, "金币")?1:0,
							dateData.getSponsor().getUserNo()+"",0,dateData.getMyReplyId());
				} else {// 支付页面
					if (TextUtils.equals(currencyName, "金币")) {
						startPageWithClassExtra(RechargeActivity.class,"jump_class_after_openvip_success",DetailTestActivitiy.class);
					} else {
						startPageWithClassExtra(FcoinDetailActivity.class,"jump_class_after_openvip_success",DetailTestActivitiy.class);
					}
				}
			}
			break;
		case R.id.detail_buttom_desire_ok_ll:// 沟通
			// The chat opens only when the RongIM instance exists. Otherwise the click does
			// nothing.
			if (RongIM.getInstance() != null) {
				   RongIM.getInstance().startPrivateChat(getSelf(),dateData.getSponsor().getUserNo()+"" , dateData.getSponsor().getNickname());
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The result depends only on the first argument.
	 */
	private boolean isNonZero(double mcoin,double fcoin){
		return (mcoin!=0);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.detail_buttom_switch_ll:
				if (scrollView.isExpanded()) {
					scrollView.collapse();
				}else{
					scrollView.expand();	
				}
				break;
			case R.id.detail_buttom_yueta_btn:
				// Logged-out users are sent to login whatever the tag is. Tags other than "1" and
				// "2" do nothing.
				if (!isLoggedIn()) {
					goLogin();
				}else {
					if ("1".equals(mainButton.getTag())) {
						tryApplyAppointment();					
					} else if ("2".equals(mainButton.getTag())) {//查看应约者
						// ReplyListActivity reads the date id, sponsor, source tag and status from
						// these PrefUtils keys, so they must be written before startPage.
						PrefUtils.putLong("replyList_dateId",dateData.getDateId());
						PrefUtils.putLong("replyList_sponsorUserId",dateData.getSponsor().getUserNo());
						PrefUtils.putString("replyList_pageTag","DateDetail");
						PrefUtils.putInt("replyList_dateStatus",dateData.getDateStatus());
						startPage(ReplyListActivity.class);						
					}							
				}				
				break;
			case R.id.detail_buttom_cancle_hasgift_reply_btn:
			case R.id.jm_am_detail_cancle_nogift_reply_btn:
				cancelReply();//取消应约
				break;
			case R.id.jm_am_detail_add_gift_btn:
				AnalyticsEvents.track22223();
				loadRecommendGifts();
				break;
			case R.id.detail_buttom_send_btn:
				if(isLoggedIn()){//评论回复
					if("2".equals(commentEdit.getTag())){//回复
						// Both send paths trim, clear the box, hide the keyboard and restore the
						// switch row before sending. Tag "2" posts a reply to replyUserId and tag
						// "1" posts a plain comment.
						commentContent = trimComment(commentEdit.getText().toString().trim());
						commentEdit.setText("");
						commentEdit.setHint("输入评论内容");
						hideInput();
						switchLayout.setOnClickListener(clickListener);
						sendCommentReply();
						
					} else if ("1".equals(commentEdit.getTag())) {//评论
						commentContent = trimComment(commentEdit.getText().toString().trim());
						commentEdit.setText("");
						commentEdit.setHint("输入评论内容");
						hideInput();
						switchLayout.setOnClickListener(clickListener);
						addComment(commentContent);
					}
				}
				else{
					hideInput();
					switchLayout.setOnClickListener(clickListener);
					goLogin();
				}
				break;
			case R.id.detail_header_head_img:
				openUserHome(dateData.getSponsor().getUserNo());
				break;
			case R.id.detail_header_videoup_rl:
			case R.id.detail_header_videoplay_btn:// 播放
				if (videoView != null) {
					if (videoView.isPlaying()) {
						videoView.pause();
						videoPlayButton.setVisibility(View.VISIBLE);
					} else {
						videoPlayButton.setVisibility(View.GONE);
						videoView.start();
					}
				}
				
				break;
			case R.id.detail_header_videodwon_btn://download
				if (Build.VERSION.SDK_INT < 14) {
					showAndroidVersionTip();
				} else {
					if (dateData == null) {
						showToast("请重新加载页面");
						return;
					}
					// The downloader reports through the callback. An empty string means failure
					// and restores the download button. Any other string is stored in videoUrl and
					// played at once.
					if (dateData.getVideoUrl()!=null&&!dateData.getVideoUrl().equals("")) {

						videoProgressBar.setVisibility(View.VISIBLE);
						videoText.setVisibility(View.VISIBLE);
						videoDownButton.setVisibility(View.GONE);
						
						videoUrlLoader = new VideoDownloader(uiHandler);
						videoUrlLoader.loadVideo(dateData.getVideoUrl(), new VideoDownloader.VideoLoadCallback() {
							@Override
							public void onVideoReady(String s) {
								if ("".equals(s)) {
									videoProgressBar.setVisibility(View.GONE);
									videoText.setVisibility(View.GONE);
									videoDownButton.setVisibility(View.VISIBLE);
									showToast("加载失败");
								} else {
									videoProgressBar.setVisibility(View.GONE);
									videoText.setVisibility(View.GONE);
									videoUrl = s;
									if(videoView!=null)
									{
										videoView.setDataSource(s);
										videoView.start();
										videoView.setVisibility(View.VISIBLE);
									}
								}
							}
						});
					} else {
						showToast("木有发布视频");
					}
				}
				break;
			case R.id.detail_header_msg_ll:
				startPageWithExtra(DateThemeDetailActivity.class,"theme_id",dateData.getThemeId()+"");
				break;
			case R.id.detail_header_map_ll:// 地图
				if (dateData.getLongitude()!=null&&dateData.getLatitude()!=null) {
					Intent intent = new Intent(DetailTestActivitiy.this, DateMapActivity.class);
					intent.putExtra("addressLongitude", dateData.getLongitude());
					intent.putExtra("addressLatitude", dateData.getLatitude());
					intent.putExtra("place", dateData.getAddress());
					intent.putExtra("title", "约会地址");
					startActivity(intent);
				}
				break;
			case R.id.detail_header_replyer_img_ll:// 应约者
				if(MyApplication.loginUser!=null&&MyApplication.loginUser.getUserNo().longValue()==dateData.getSponsor().getUserNo().longValue()){					
					PrefUtils.putLong("replyList_dateId",dateData.getDateId());
					PrefUtils.putLong("replyList_sponsorUserId",dateData.getSponsor().getUserNo());
					PrefUtils.putString("replyList_pageTag","DateDetail");
					PrefUtils.putInt("replyList_dateStatus",dateData.getDateStatus());
					startPage(ReplyListActivity.class);
				}		
				break;
			case R.id.detail_header_check_all_tx:
				if (isLoggedIn()) {					
					PrefUtils.putLong("replyList_dateId",dateData.getDateId());
					PrefUtils.putLong("replyList_sponsorUserId",dateData.getSponsor().getUserNo());
					PrefUtils.putString("replyList_pageTag","DateDetail");
					PrefUtils.putInt("replyList_dateStatus",dateData.getDateStatus());
					startPage(ReplyListActivity.class);

				} else {
					goLogin();
				}
				break;
			case R.id.detail_header_commentText_ll:			
				if (scrollView.isExpanded()) {
					scrollView.collapse();
				}else{
					scrollView.expand();
				}
				break;
			case R.id.top_main_left_ll:
				if(videoUrlLoader != null){
					// Setting cancelled tells the downloader to stop before the screen closes.
					// onStop and key presses set the same flag.
					videoUrlLoader.cancelled = true;
				}
				hideInput();
				finish();
				break;
			case R.id.top_main_right_ll://more
				// The more button is wired only when a user is logged in (updateTopBarMore), so
				// loginUser is non-null here.
				if(MyApplication.loginUser.getUserNo().longValue()!=dateData.getSponsor().getUserNo().longValue()){
					createOptionsPopup(false).showAsDropDown(headerBar.rightLayout);
				}else{
					createOptionsPopup(true).showAsDropDown(headerBar.rightLayout);
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Message codes: 1 invitation sent, 2 gift message sent, 12 gift picked, 100 like tapped, 112
	 * download done, 124 download progress, 125 reply requested.
	 */
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast("邀约成功");
				AnalyticsEvents.track21142();
				if(shareUser!=null){
					ImMessageUtils.saveRelationReply(String.valueOf(shareUser.getUserNo()),null,false,false,null);
				}
				break;
			case 2:
				showToast("追加礼物成功");
				break;
			case 12:
				selectedGift=(TradeRecord2) msg.obj;
				updateGiftBalance();
				break;
			case 100://点赞
				// Position, like count, comment, list tag and like flag come from the adapter. The
				// like request waits 1500 ms, and its answer arrives as code 999.
				zanIndex=msg.arg1;
				zanCount=msg.arg2;
				hotComment = (Comment)msg.obj;
				hotTag = msg.getData().getString("page");
				isZan = msg.getData().getInt("isZan");
				// getCommentId carries the comment id (see createComment), so this is the id the
				// like is sent for.
				final long commentId=hotComment.getCommentId();
				uiHandler.postDelayed(new Runnable() {
					 public void run() {
							LogUtil.logError("HttpRequestBean", "zan");
							ApiRequests.zanDateComment(commentId)
								.send(getSelf(), 999);
					 }
				 }, 1500);
				break;
			case 112:// 下载成功
				playVideo(videoUrl);
				break;
			case 124:
				videoText.setText(String.valueOf(msg.obj));
				// The progress arrives as text, and the exact value "100" hides the label.
				if (String.valueOf(msg.obj).equals("100")) {
					videoText.setVisibility(View.GONE);
				}
				break;
			case 125:
				int position = msg.arg1;
				// arg1 is moved past the header row. replyToComment subtracts 1 again to get the
				// index in commentList.
				replyToComment(position+1,msg.arg2);//回复评论
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Loads the next comment page when the list reaches its end. The page is keyed by the last
	 * loaded comment id with direction 0.
	 */
	public class LoadMoreListener implements RefreshListView.OnLoadMoreListener{
		//加载更多评论
		@Override
		public void onLoadMore() {
			// This check reads hasNext from the detail response. Response 444 separately switches
			// the list's own load-more option.
			if(dateData.hasNext())
			{
				Long toUserId = commentList.get(commentList.size()-1).getCommentId();
				Integer direction = 0;
				  
				ApiRequests.dateCommentDirection(dateData.getDateId(), toUserId, direction,false)
					.send(getSelf(), 444,"moreComment");
			}
			else{
				commentListView.finishLoadMore();
			}
		}
		
	}
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount){
			LogUtil.logError("onScroll", "onScroll");
			// Once the header has scrolled out of view, the panel is expanded at once. While the
			// header is still first, the decision is deferred to scrollRunnable.
			if(firstVisibleItem>0)
			{
				if(!scrollView.isExpanded()){
					scrollView.expand();		
					LogUtil.logError("firstVisibleItem",firstVisibleItem+"");
				}
			}
			else if(view.getChildAt(0)!=null)
			{
				visibleRect = new Rect();
				scrollTop=view.getChildAt(0).getTop();
				LogUtil.logError("top","topxxxxxxxxxx:"+ scrollTop);	
				// Removing the pending runnable before posting again means only the last scroll
				// event within 150 ms is evaluated.
				uiHandler.removeCallbacks(scrollRunnable);
				uiHandler.postDelayed(scrollRunnable, 150);
			}
		}
	};

	Runnable scrollRunnable=new  Runnable() {
		
		@Override
		public void run() {
			LogUtil.logError("run", scrollTop+"  "+Math.abs(scrollTop)+"的得到"+(headerView.getMeasuredHeight()/2));
			// For a header measured at 800 px, a top of -500 is past half (400), so the panel
			// expands. A top of -300 collapses an expanded panel when the keyboard flag is false.
			if(Math.abs(scrollTop) > (headerView.getMeasuredHeight()/2))
			{
				if(!scrollView.isExpanded())
				{
					LogUtil.logError("visibleItemCount", visibleItemCount+"");
					scrollView.expand();
				}
			}
			else{
				if(scrollView.isExpanded()&&!isKeyboardHidden)
				{
					scrollView.collapse();
				}
			}
		}
	};
	
	//回复评论
	protected void replyToComment(int whichSelected,int testPosition) {
		LogUtil.logError("reDialogDisplay", whichSelected+"reDialogDisplay");
		// whichSelected counts the header row, so index 0 is the first comment.
		int index = whichSelected-1;
		LogUtil.logError("vh", "vhxxxxxxxxxxx:"+ testPosition);
		replyToName=commentList.get(index).getCommentPeople().getNickname();
		floorMtnId=commentList.get(index).getCommentId();
		
		long whoMttId=commentList.get(index).getReplyId();
		replyUserId=commentList.get(index).getCommentPeople().getUserNo();
		
		boolean ifIAmOwner=MyApplication.getLoginUserId().longValue()==dateData.getSponsor().getUserNo().longValue();
		boolean isMttMyself=commentList.get(index).getReplyId().longValue()==MyApplication.getLoginUserId().longValue();
		// A plain comment (-1) can be answered only by the sponsor, and not on their own comment.
		// A reply can be answered only by the user it was addressed to, and not on their own
		// entry.
		if(whoMttId==-1)
		{
			if(replyUserId!=MyApplication.getLoginUserId().longValue()&&ifIAmOwner){
				focusReplyInput(whichSelected, testPosition);
			}
		}
		else
		{
			if(replyUserId!=MyApplication.getLoginUserId().longValue()&&isMttMyself){
				focusReplyInput(whichSelected, testPosition);
			}
		}
	}
	/**
	 * Puts the input in reply mode and, after 500 ms, scrolls the chosen row to sit testPosition
	 * pixels above the list's bottom.
	 */
	private void focusReplyInput(final int whichSelected, final int testPosition) {
		commentEdit.setHint("回复"+replyToName+":");
		commentEdit.setTag("2");
		commentEdit.requestFocus();
		showInput();
		switchLayout.setOnClickListener(null);
		uiHandler.postDelayed(new Runnable() {
			 public void run() {
				int selectionha = commentListView.getHeight();
				 // testPosition is subtracted from the list height to compute the offset for
				 // setSelectionFromTop. Example: list 1200 px, testPosition 300, offset 900.
				 commentListView.setSelectionFromTop(whichSelected, selectionha-testPosition);
			 }
		 }, 500);
		
		coverLayout.setVisibility(View.VISIBLE);
	}
	private void loadRecommendGifts() {
		showCustomProgress("detail_recommend_gift");
		// Asks for gifts suggested for the sponsor. Response 201 opens the gift dialog when at
		// least one gift comes back.
		ApiRequests.recommendGifts(dateData.getSponsor().getUserNo())
				.send(getSelf(), 201, "detail_recommend_gift");
	}
	private void buyGood(int tradeTypeId, long goodsId,int currencyType,
			String price,int mcoin,long docId) {
		showCustomProgress("jm_buy_good");
		// Response 203 refreshes balances and buttons and sends the gift notice to the sponsor.
		ApiRequests.buyGoods(goodsId,currencyType, mcoin,Long.parseLong(price),tradeTypeId,docId)
				.send(getSelf(), 203, "jm_buy_good");
	}
			

	protected void sendCommentReply() {
		//回复评论
		if (!"".equals(commentContent)) {
			ApiRequests.commentDateReply(dateData.getDateId(), replyUserId, commentContent)
				.send(getSelf(), 666, "replyComment");
		}
		else{
			showToast("回复内容为空");
		}
	}
	
	protected void cancelReply() {// 取消应约
		showCustomProgress("delete_reply_am");
		// Flag 1 with this user's reply id cancels the reply. The owner's delete in handleOption
		// passes a null id and 0.
		ApiRequests.deleteDate(dateData.getMyReplyId()+"", dateData.getDateId()+"",1).send(getSelf(), 113,"delete_reply_am");
	}
	/**
	 * Newlines become spaces and then runs of spaces collapse to one, so "a\n\nb" turns into "a
	 * b" and then "a b".
	 */
	protected String trimComment(String commnet) {
		StringBuilder newCommentBuilder = new StringBuilder();
		String temp = null;
		newCommentBuilder.append(commnet);
		for (int i = 0; i < newCommentBuilder.length(); i++) {
			if (newCommentBuilder.charAt(i) == '\n') {
				newCommentBuilder.setCharAt(i, ' ');
			}
		}
		temp = newCommentBuilder.toString();
		temp = temp.replaceAll(" {2,}", " ");
		return temp;
	}
	private void addComment(String content){
		if (!"".equals(content)) {
			// -1 is passed as the third argument for a plain comment. Response 333 adds the entry
			// locally.
			ApiRequests.commentDate(dateData.getDateId(),content,-1)
				.send(getSelf(), 333,"addComment");
		}
		else{
			showToast("评论内容不能为空");
		}
	}
	
	
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request 100 returns from FreeReplyDateActivity. The replyData extra marks the date
			// as replied, records the reply and gift ids, and adds the user to the replyers.
			if (requestCode == 100) {//应约成功返回
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					LogUtil.logError("xxx", "成功了");
					ReplyData replyData = (ReplyData) bundle.getSerializable("replyData");
					dateData.setIsReply(1);
					// The reply id arrives as a string and is parsed to a long.
					dateData.setMyReplyId(Long.parseLong(replyData.getAppointment().getReplyId()));
					dateData.setMyReplyGiftId(replyData.getAppointment().getGift()==null?0L:replyData.getAppointment().getGift().getId());
					dateData.getReplyData().setReplyers(bindReplyersList(replyData.getUserList(),"add"));//应约者
					LogUtil.logError("xxx", replyData.getUserList().size()+"   应约成功返回人数");
					dateData.setPrice(0);
					// The offset 1 counts the new reply on top of the server count loaded earlier.
					bindReplyers(dateData.getReplyData().getReplyers(),1);
					updateActionButtons();
					LogUtil.logError("xxx", ((UserInfo2) replyData.getUserList().get(0)).getHeadUrl()+"   应约头像地址");
				}
			} else if (requestCode == 101) {//邀约好友
				// Request 101 returns the friend picked in ChoiceFollowActivity. The invitation
				// goes out as an IM text, and its result arrives as message 1.
				shareUser=(UserInfo2) data.getSerializableExtra("user");
				ImMessageUtils.sendTextMessage(("我发布了一条新约会“"+dateData.getTheme()+"”，"+ImMessageUtils.randomGreeting()+"\n\n查看约会"
						),shareUser.getUserNo()+"",ReplyUtils.buildReplyExtra("invitedate",
								dateData.getDateId(), null, null, "查看约会"),uiHandler,1);
				} 
			
		}
	}
	/**
	 * This changes the list passed in and returns it. A null list becomes an empty one. "add"
	 * appends loginUser only if absent, and "delete" removes it only if present. loginUser
	 * must be non-null.
	 */
	private List<UserInfo2> bindReplyersList(List<UserInfo2> replyerList, String option) {
		if (replyerList == null) {
			replyerList = new ArrayList<UserInfo2>();
		}
		int index = -1;
		for (int i = 0; i < replyerList.size(); i++) {
			if (replyerList.get(i).getUserNo().longValue() == MyApplication.loginUser.getUserNo().longValue()) {
				index = i;//判断是不是应约了
				break;
			}
		}
		if (TextUtils.equals(option, "add") && index == -1) {
			replyerList.add(MyApplication.loginUser);
		} else if (TextUtils.equals(option, "delete") &&
				index != -1) {
			replyerList.remove(index);
		}
		return replyerList;
	}
	protected void applyForDate() {//应约
		// The date's theme, sponsor and id are written to PrefUtils for the next screen before any
		// branch runs.
		Double price = dateData.getPrice();
		
		PrefUtils.putString("ReplyDate_theme",dateData.getTheme());
		PrefUtils.putLong("sponsor_user_id", dateData.getSponsor().getUserNo());
		PrefUtils.putLong("ReplyDate_dateId",dateData.getDateId());
		PrefUtils.putLong("sponsor_sex",(long) dateData.getSponsor().getSex().intValue());
		
		int replyLimit=MyApplication.userBundle.getReplyDateLimit();
		LogUtil.logError("xxx", "应约过次数  "+MyApplication.userBundle.getTodayReplyCount()+"  应约限制"+replyLimit);
		AnalyticsEvents.trackFreshType(3);
		chargeReplyFlag=PrefUtils.getString("charge_reply_date_success" + dateData.getDateId());
		// VIP users, a zero price, or a stored "yes" flag for this date id take the free reply
		// screen (request 100). Every other case opens VipActivity with the sponsor's id.
		if ( MyApplication.isVipUser()||price==0||TextUtils.equals(chargeReplyFlag, "yes")) {
			Intent intentapply=new Intent(this,FreeReplyDateActivity.class);
			intentapply.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intentapply, 100);
		} else {
			AnalyticsEvents.track2223();
			startPageWithExtras(VipActivity.class,"jump_class_after_openvip_success",DetailTestActivitiy.class,"because_who_user_id",dateData.getSponsor().getUserNo()+"");					
		}
	}
	
	private PopupWindow createOptionsPopup(boolean isOwner) {
		View view = LayoutInflater.from(getSelf()).inflate(R.layout.yh_detail_options_pop, null, false);
		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		LinearLayout option1 = (LinearLayout) view.findViewById(R.id.detail_options_option_one_ll);
		LinearLayout option2 = (LinearLayout) view.findViewById(R.id.detail_options_option_two_ll);
		TextView op1Tx=(TextView) view.findViewById(R.id.detail_options_option_one_tx);
		TextView op2Tx=(TextView) view.findViewById(R.id.detail_options_option_two_tx);
		firstOptionText=null;
		secondOptionText=null;
		// The owner of an expired date (status 3) gets 再次发布 and 删除, and other owners get 邀约 and
		// 删除.
		if (isOwner) {
			if (dateData.getDateStatus()!=null&&dateData.getDateStatus()==3) {
				op1Tx.setText("再次发布");
				op2Tx.setText("删除");
			}else{
				op1Tx.setText("邀约");
				op2Tx.setText("删除");
			}
		} else {
			op1Tx.setText("屏蔽");
			op2Tx.setText("举报");
		}
		firstOptionText = op1Tx.getText().toString();
		secondOptionText = op2Tx.getText().toString();
		// An empty background drawable lets this focusable popup close on an outside touch or the
		// back key on older platform versions.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		option1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();//关闭pop
				handleOption(firstOptionText);
			}
		});
		option2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				handleOption(secondOptionText);
			}
		});
		return pop;
	}
	
	protected void handleOption(String option){
		if (TextUtils.isEmpty(option)) {
			return;
		}
		// Each label starts its own flow: a friend picker, the republish time dialog, a delete
		// confirmation, an immediate report request, or a block confirmation. Unknown or empty
		// labels are ignored.
		if(TextUtils.equals(option, "邀约")){
			Intent intent = new Intent(getSelf(), ChoiceFollowActivity.class);
			intent.putExtra("title_name", "好友列表");
			startActivityForResult(intent, 101);
		} else if (TextUtils.equals(option, "再次发布")) {
			prepareRepublishOptions();
			// The time dialog is built once, with dayOptions[1] (today) as the default, and reused
			// on later opens.
			if (optionDialog == null) {
				optionDialog = DateTimeSelectDialog.create(
						getSelf(), R.style.Dialog, dayOptions[1] , dayOptions, timeOptions);
				optionDialog.setOnSelectListener(new DateTimeSelectDialog.OnDateSelectListener() {
					@Override
					public void onSelected(String date, int hour) {
						republishDate(date, hour, dateData.getDateId());
					}
				});
			}
			optionDialog.show();
		} else if (TextUtils.equals(option,"删除")){
			confirmDialog = new ConfirmDialog(getSelf() , R.style.Dialog);
			confirmDialog.setMessage("删除约会");
			confirmDialog.setListener(new ConfirmDialog.BlockDateDialogListener() {
				@Override
				public void onConfirm() {
					showCustomProgress(null);
					ApiRequests.deleteDate(null, dateData.getDateId()+"",0).send(getSelf(), 119);
				}
			});
			confirmDialog.show();
		} else if (TextUtils.equals(option, "举报")) {
			ApiRequests.reportDateAt(dateData.getDateId()).send(getSelf(), 555,"reportDate");
		} else if (TextUtils.equals(option, "屏蔽")) {
			// A new block dialog is built only when none is showing, so repeated taps do not stack
			// dialogs.
			if(confirmDialog == null || !confirmDialog.isShowing()) {
				confirmDialog = new ConfirmDialog(getSelf(),R.style.Dialog);
				confirmDialog.setMessage("屏蔽约会");
				confirmDialog.setListener(new ConfirmDialog.BlockDateDialogListener() {
					@Override
					public void onConfirm() {
						if (MyApplication.loginUser==null) {
							Navigator.toLogin(getSelf(), DetailTestActivitiy.class);
						}else{
							ApiRequests.shieldDate(dateData.getDateId(),0)
								.send(getSelf(), 777, "blockDate");
						}						
					}
				});
				confirmDialog.show();
			}
		}
		
	}
	private void republishDate(String date, int hours, long appointId) {
		int isOpen = -1;
		String time = null ;
		// Choice index 0 to 3 maps to time types 1, 3, 4 and 5, matching the phrases
		// bindHeaderInfo prints for those types. Index 1, for example, sends time type 3 with "
		// 12:00:00" appended to the chosen day.
		switch (hours) {
		case 0:
			isOpen = 1;
			time = " 23:59:59";
			break;
		case 1:
			isOpen = 3;
			time = " 12:00:00";
			break;
		case 2:
			isOpen = 4;
			time = " 18:00:00";
			break;
		case 3:
			isOpen = 5;
			time = " 23:59:59";
			break;

		default:
			break;
		}
		// The seven-day option overrides the choice with time type 2 and today plus seven days at
		// 23:59:59. Calendar's lenient mode carries day 28 + 7 into the next month.
		if (date.contains("七天内有效")) {
			isOpen = 2;
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 7);
			String dateStr = dateFormat.format(calendar.getTime());
			date = dateStr + " 23:59:59";
		} else {
			date = date +time;
		}
		showCustomProgress("publish_again_atm");
		ApiRequests.delayDate(date, isOpen, appointId).send(getSelf(), 118,"publish_again_atm");
	}
	protected void prepareRepublishOptions() {
		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		calendar.setTime(date);
		if (dayOptionList == null) {
			dayOptionList = new ArrayList<String>();
		}
		// The day list is the seven-day option, then today, then the next 13 days. After the first
		// call that gives 15 entries.
		dayOptionList.add("七天内有效");
		String day1 = dateFormat.format(calendar.getTime());
		dayOptionList.add(day1);
		for (int i = 0; i < 13; i++) {
			// DAY_OF_MONTH overflow rolls into the next month because Calendar is lenient by
			// default.
			calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
			String date2 = dateFormat.format(calendar.getTime());
			dayOptionList.add(date2);
		}
		int length = dayOptionList.size();
		dayOptions = dayOptionList.toArray(new String[length]);
		// The time labels are built once and kept for later calls.
		if (timeOptions == null) {
			if (timeOptionList == null) {
				timeOptionList = new ArrayList<String>();
				timeOptionList.add("时间随意");
				timeOptionList.add("上午");
				timeOptionList.add("下午");
				timeOptionList.add("晚上");
			}
			int size = timeOptionList.size();
			timeOptions = timeOptionList.toArray(new String[size]);
		}
	}
	private boolean isLoggedIn() {
		return MyApplication.loginUser != null;
	}
	private void goLogin() {
		Navigator.toLogin(getSelf(), DetailTestActivitiy.class);
	}
	private void openUserHome(long userId) {	
		if (isLoggedIn()) {
			// The viewer's own id opens MeHomeActivity. Any other id is stored under
			// othersHome_userId and opens OthersHomeActivity.
			if (userId == MyApplication.getLoginUserId().longValue()) {// 自己
				startPage(MeHomeActivity.class);
			} else {
				PrefUtils.putLong("othersHome_userId",userId);
				startPage(OthersHomeActivity.class);
			}
		} else {
			// 登录
			goLogin();
		}
	}	
	private void tryApplyAppointment() {
		int applyCanAccept = dateData.getDateStatus();
		// A status of 1 means the date was deleted and is checked before the date status. Applying
		// is only possible with date status 0 and isReply 0.
		int isAccepted2 = dateData.getStatus();
		if(dateData.getSponsor().getUserNo().longValue()==MyApplication.getLoginUserId().longValue()){
			showToast("不能应约自己");
		}
		else if(isAccepted2==1){
			showToast("约会已删除,请刷新列表");
		}
		else{
			switch (applyCanAccept) {
			case 0:
				if(dateData.getIsReply()==0){
					applyForDate();
				
				}else if(dateData.getIsReply()==1){
					showToast("已应约过此次约会，不能再次应约");										
				}
				break;
			case 1:
				showToast("主人已成功应约");
				break;
			case 2:
				showToast("约会已完成");
				break;
			case 3:// 过期
				showToast("约会已到期");
				break;
			case 4:
			case 5:
			case 6:
				showToast("抱歉，约会已取消");
				break;
			default:
				break;
			}
		}
	}
	
	void bindCoverMedia(){//封面控制
		// With a video, both cover layouts become squares as wide as the display, and the cover
		// image is loaded under a key with "VIDEO" appended.
		if (dateData.getVideoUrl()!=null&&!dateData.getVideoUrl().equals("")) {
			videoDownButton.setVisibility(View.VISIBLE);

			videoBelowLayout.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth();//square
			videoUpLayout.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth();
			ImageLoader2 imageLoader = new ImageLoader2(dateData.getVideoCover(),dateData.getVideoCover()+"VIDEO");
			imageLoader.display(videoBgImage, getWindowManager().getDefaultDisplay().getWidth());

		} else {				
			if (!TextUtils.isEmpty(dateData.getImageUrl())) {
				ScreenInfo sInfo = MyApplication.deviceInfo;
				int width = sInfo.width;
				int w = (int) dateData.getImageWidth();
				int h = (int) dateData.getImageHeight();
				int height = width;
				// A landscape image keeps its ratio: a width of 1080 with an 800 by 600 image
				// gives 810. A portrait or unknown size keeps the square 1080.
				if (w>0&&h>0&&w>h) {
					height = sInfo.width*h/w;
				}
				videoUpLayout.getLayoutParams().height = height;
				final String url=dateData.getImageUrl();
				ImageLoader2 imageLoader = new ImageLoader2(url,dateData.getImageUrl());
				imageLoader.display(videoBgImage, sInfo.width);
				
				// Tapping the cover opens the single image in a full-size photo dialog.
				final PhotoDetailDialog photoDetailDialog = new PhotoDetailDialog(this, null, false);
				final List<DynamicLocation> photos = new ArrayList<DynamicLocation>();
				DynamicLocation photo = new DynamicLocation();
				photo.setName(url);
				photos.add(photo);
				
				videoBgImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						photoDetailDialog.showPhotos(0, photos);
						photoDetailDialog.show();
					}
				});
			} else {
				// Without media the band is 192/720 of the screen width, so a width of 1080 gives
				// 288.
				int realHeight = MyApplication.deviceInfo.width*192/720;
				videoUpLayout.getLayoutParams().height = realHeight;
				//加载约会默认的背景
				if (dateData.getType()!=null&&dateData.getType()!=0) {
					Integer typePic = MyApplication.interestPicIcons.get(dateData.getType());
					if (typePic != null) {
						videoBgImage.setImageResource(typePic);
					}
				}else if(dateData.getType()==null||dateData.getType()==0){
					// Dates with no type pick one of three default pictures by the sponsor's user
					// number modulo 3.
					int number=(int) (dateData.getSponsor().getUserNo()%3);
					videoBgImage.setImageResource(MyApplication.giftPicIcons.get(number));
				}
			}
		}
	}
	
	
	/**
	 * Hides the cover image and plays the given file. Message 112 sends videoUrl here.
	 */
	public void playVideo(String fileName) {//播放
		if(videoView!=null)
		{
			try{
				videoBgImage.setVisibility(View.GONE);
				videoView.setVisibility(View.VISIBLE);
				videoView.setDataSource(fileName);
				videoView.start();
			}catch(Exception e){
				
			}
		}
	}
	
	protected void hideInput() {
		// Acts only when the flag shows the keyboard was opened. toggleSoftInput flips the current
		// keyboard state, and the flag is then cleared.
		if (isKeyboardHidden) {
			coverLayout.setVisibility(View.GONE);
			InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
		isKeyboardHidden = false;
		}
	}
	private void showInput(){
		LogUtil.logError("", "键盘打开");
		// The 100 ms delay gives the edit box time to take focus before the keyboard is requested.
		// The flag is set only after that request.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(commentEdit, InputMethodManager.SHOW_FORCED);
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				isKeyboardHidden = true;
			}
			}
		,100);	
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes onResume read charge_replyData from the intent that just arrived.
		setIntent(intent);
	}
	
 	@Override
	protected void onResume() {
		super.onResume();
 		if(giftDialog!=null&&giftDialog.isShowing()){
 			updateGiftBalance();
 		}
		ReplyData chargeReplyData=(ReplyData) getIntent().getSerializableExtra("charge_replyData");//支付返回页跳转过来的
		// Set when a paid reply returns here. The replyer list from the payment flow replaces the
		// model's list as given. The extra is then cleared so later resumes do not apply it again.
		if(chargeReplyData!=null){
			LogUtil.logError("xxx", "nullnull");
			dateData.setIsReply(1);
			dateData.setMyReplyId(Long.parseLong(chargeReplyData.getAppointment().getReplyId()));
			dateData.setMyReplyGiftId(chargeReplyData.getAppointment().getGift()==null?0L:chargeReplyData.getAppointment().getGift().getId());
			dateData.getReplyData().setReplyers(chargeReplyData.getUserList());
			dateData.setPrice(0);
			bindReplyers(dateData.getReplyData().getReplyers(),1);
			updateActionButtons();
			getIntent().putExtra("charge_replyData", (Serializable) null);
		}
	}
	
	@Override
	protected void onPause() {
		// The player is released whenever the screen leaves the foreground, and an open keyboard
		// is closed.
		if (videoView != null) {
			videoView.release();
		}
		if (isKeyboardHidden) {
			hideInput();
		}
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (videoUrlLoader != null) {
			videoUrlLoader.cancelled = true;
		}
	}
	@Override
	protected void onDestroy() {
		if (videoView != null) {
			videoView.release();
		}
		// The first-launch flag turns false after the first time this screen is destroyed and
		// stays false.
		if (PrefUtils.getBoolean("dateDetail_isFirstLaunch", true)) {
			PrefUtils.putBoolean("dateDetail_isFirstLaunch", false);
		}
		super.onDestroy();
	}
	
	
	@Override
	public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
		// Any key handled here stops a running download before the default handling runs.
		if(videoUrlLoader != null){
			videoUrlLoader.cancelled = true;
		}
		return super.onKeyDownDefault(keyCode, event);
	}
	
}
