/*
 * Runs the screen where a user answers a date with a typed or recorded voice message and may add a
 * recommended gift. On creation it asks the server for gifts (request 456); tapping a gift in the
 * adapter posts to messageHandler, which stores selectedGift and, through showBalance, sets
 * needCharge when the balance is too low. The reply button either submits or first shows a dialog
 * offering to reply without the gift. A voice reply is uploaded first (455), and the returned file
 * name then goes into the reply request (444). On success the wallet and counters are updated, the
 * result is handed back or a detail page opens, the sponsor gets an IM notice, and the screen
 * closes. The mode button's tag string holds the input state that switchInputMode, submitReply and
 * the recording code share.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.ReplyData;
import cn.pelderix.meetoftuhao.model.ReplyInfo;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.message.adapter.GiftAdapter;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.date.view.ReplyPromptDialog;
import cn.pelderix.meetoftuhao.module.mall.activity.FcoinDetailActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.ImMessageUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ReplyUtils;

import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FreeReplyDateActivity extends BaseActivity implements View.OnClickListener{
	private ImageView twinkleImage;
	private AnimationDrawable speakAnimation;
	
	/**
	 * Null when no gift is chosen; sendReplyRequest then sends gift id 0.
	 */
	private TradeRecord2 selectedGift;
	/**
	 * Set only after a successful reply whose gift_id is nonzero; read later by the what 1
	 * callback that follows the IM message.
	 */
	private boolean giftSent;
	private ImageView modeButton;
	private TextView modeText;
	private RelativeLayout playLayout;
	private HorizontalListView giftListView;
	private ArrayList<TradeRecord2> gifts;
	private LinearLayout additionalGiftLayout;
	private ImageView additionalGiftTipImage;
	private LinearLayout giftListLayout;
	private LinearLayout additionalGiftTipLayout;
	private String themeTitle;
	private long sponsorId;
	private TextView additionalGiftPrompt;
	private TextView replyRemindText;
	private RelativeLayout balanceRemindLayout;
	private TextView balanceText;
	private TextView goChargeText;
	private String chargeType;
	/**
	 * True when showBalance finds the balance short; it makes the reply button show the prompt
	 * dialog instead of submitting.
	 */
	private boolean needCharge;
	private ReplyPromptDialog promptDialog;
	private String giftDescriptionUrl; 
	private long sponsorUserId;
	private long sponsorSex;
	//录音计时
	Date recordStartDate;
	Date recordEndDate;
	long recordStartTime;
	/**
	 * Whole seconds of the last kept recording, sent as the voice duration.
	 */
	int recordSeconds;
	long recordEndTime;
	
	
	private RelativeLayout messageLayout;
	private LinearLayout backLayout;
	private EditText messageEdit;
	private TextView themeText;
	private TextView timeText;
	private Long dateId;
	private Button replyButton;
	private Button recordButton;
	private Button playButton;
	private String defaultTheme;
	private ReplyData replyData;
	
	/**
	 * Empty means no voice is attached; sendReplyRequest then sends null for the audio and its
	 * duration.
	 */
	public String fileName="";// 语音上传到服务器后的文件名
	private String audioUrl="";//  语音上传到服务器后的播放地址
	public int replyFlag=0;
	public boolean sendEnabled=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_date_free_replydate);
		// The gift request below goes out before the first onResume, so the sponsor id is read
		// here from the same preference key that onResume later puts into sponsorUserId.
		sponsorId = PrefUtils.getLong("sponsor_user_id");
		// initViews binds every view and listener. It must run before onResume and before
		// any HTTP result touches those fields.
		requestRecommendGifts();
		initViews();
		
	}
	
	/**
	 * Picks the currency by the gift type: a free gift shows the silver balance and checks its
	 * original price, a paid gift shows the gold balance and checks its price. The tag set on
	 * goChargeText tells onClick which recharge page to open.
	 */
	protected void showBalance(TradeRecord2 gift) {
		if (isFreeGift(gift)) {// 免费礼物显示银币余额
			balanceText.setText(new StringBuilder(CommonUtils.formatString(getSelf(), new String[] { CommonUtils.formatDouble(MyApplication.loginUser.getFcoin()) }, R.string.free_reply_date_balance_remind)).append("银币").toString());
			if (CommonUtils.exceedsSecondLimit(gift.getOriginalPrice())) {
				goChargeText.setVisibility(View.VISIBLE);
				goChargeText.setTag("charge_fcoin");
				needCharge = true;
			} else {
				goChargeText.setVisibility(View.GONE);
				needCharge = false;			}
		} else {
			balanceText.setText(new StringBuilder(CommonUtils.formatString(getSelf(), new String[] { CommonUtils.formatDouble(MyApplication.loginUser.getCoin()) }, R.string.free_reply_date_balance_remind)).append("金币").toString());
			if (CommonUtils.exceedsFirstLimit(gift.getPrice())) {
				goChargeText.setVisibility(View.VISIBLE);
				goChargeText.setTag("charge_coin");
				needCharge = true;
			} else {
				goChargeText.setVisibility(View.GONE);
				needCharge = false;			}
		}
	}

	/**
	 * Decides by the currently selected gift's price, which must be non-null here; a price of 0
	 * counts as free.
	 */
	private boolean isFreeGift(TradeRecord2 gift) {
		return selectedGift.getPrice()==0;//价格为0即免费礼物
	}

	private void requestRecommendGifts() {
		showCustomProgress("obtain_recommend_gift");
		// Request code 456 routes the result to the gift-list branch of onResponse.
		ApiRequests.recommendGifts(sponsorId).send(getSelf(), 456, "obtain_recommend_gift");
	}
	
	@Override
	protected void onResume() {
		// Re-read on every resume, so a date chosen elsewhere and stored in preferences is picked
		// up when the screen returns to the foreground.
		dateId = PrefUtils.getLong("ReplyDate_dateId");
		sponsorUserId = PrefUtils.getLong("sponsor_user_id");
		themeTitle = PrefUtils.getString("ReplyDate_theme");
		sponsorSex = PrefUtils.getLong("sponsor_sex");
		themeText.setText(themeTitle);
		// Returning from a recharge page lands here, so the balance and needCharge are recomputed
		// for the gift still selected.
		if (selectedGift!=null) {
			showBalance(selectedGift);
		}
		super.onResume();
	}
	void initViews() {
		goChargeText = (TextView) this.findViewById(R.id.date_replydate_gocharge_tx);
		balanceText = (TextView) this.findViewById(R.id.date_replydate_balance_coin_num_tx);
		balanceRemindLayout = (RelativeLayout) this.findViewById(R.id.date_replydate_balance_remind_rl);
		replyRemindText = (TextView) findViewById(R.id.date_replydate_reply_remind_tx);
		additionalGiftPrompt = (TextView) findViewById(R.id.date_replydate_additional_gift_promt_tx);
		giftListLayout = (LinearLayout) findViewById(R.id.date_replydate_gift_hlv_ll);
		additionalGiftTipImage = (ImageView) findViewById(R.id.date_replydate_additional_gift_tine_img);
		additionalGiftTipLayout = (LinearLayout) findViewById(R.id.date_replydate_additional_gift_tine_ll);
		additionalGiftLayout = (LinearLayout) findViewById(R.id.date_replydate_additional_gift_ll);
		giftListView = (HorizontalListView) findViewById(R.id.date_replydate_gift_hlv);
		// The gift strip is one third of the screen width tall, e.g. 1080 px wide gives 360 px.
		giftListView.getLayoutParams().height = MyApplication.deviceInfo.screenWidth / 3;
		timeText=(TextView)this.findViewById(R.id.date_replydate_time_tx);//语音时间文本
		themeText=(TextView)this.findViewById(R.id.date_replydate_theme_tx);//约会主题
		
		backLayout=(LinearLayout)this.findViewById(R.id.setting_replydate_back_ly);
		backLayout.setOnClickListener(this);

		messageEdit = (EditText) this.findViewById(R.id.date_replydate_message_et);	
		
		messageLayout=(RelativeLayout)findViewById(R.id.date_replydate_message1_rl);//留言布局
		playLayout=(RelativeLayout)findViewById(R.id.date_replydate_play_rl);//语音播放布局
		//右侧模式切换按钮
		modeButton = (ImageView) this.findViewById(R.id.date_replydate_message1_right_img);
		// Tag "text" marks the initial typed mode; switchInputMode reads this tag to choose the
		// next state.
		modeButton.setTag("text");
		modeButton.setOnClickListener(this);
		modeText = (TextView) this.findViewById(R.id.date_replydate_message1_right_tx);
		//约他按钮
		replyButton=(Button)this.findViewById(R.id.date_replydate_reply_btn);
		replyButton.setOnClickListener(this);	
		//录音按钮
		recordButton=(Button)this.findViewById(R.id.date_replydate_record_btn);
		// A touch listener, not a click listener, because recording lasts from press to release.
		recordButton.setOnTouchListener(recordTouchListener);
		//播放按钮
		playButton=(Button)this.findViewById(R.id.date_replydate_play_btn);
		playButton.setOnClickListener(this);
		//追加礼物
		additionalGiftTipLayout.setOnClickListener(this);
		goChargeText.setOnClickListener(this);
		additionalGiftPrompt.setOnClickListener(this);
		
		themeText.setText(defaultTheme);//显示约会主题
		//语音播放动画
		twinkleImage = (ImageView) this.findViewById(R.id.date_replydate_twinkle_img);
		speakAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.content_chat_speak_animation);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_replydate_back_ly:
			InputMethodManager isOpen0 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (isOpen0.isActive()) {
				// The keyboard is hidden before leaving so it does not stay open over the previous
				// screen.
				isOpen0.hideSoftInputFromWindow(getSelf().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			finish();
			break;
		case R.id.date_replydate_message1_right_img:
			switchInputMode(modeButton.getTag());
			break;
		case R.id.date_replydate_play_btn:
			if (audioPath!=null) {
				playAudio(audioPath);
			}
			break;
		case R.id.date_replydate_additional_gift_tine_ll:
			// Toggles the gift list together with its prompt and reminder; the analytics event
			// fires only on opening.
			if (giftListLayout.getVisibility() == View.VISIBLE) {
				giftListLayout.setVisibility(View.GONE);
				additionalGiftPrompt.setVisibility(View.GONE);
				replyRemindText.setVisibility(View.GONE);			
			} else {
				
				AnalyticsEvents.track22223();//统计追加礼物
				giftListLayout.setVisibility(View.VISIBLE);
				additionalGiftPrompt.setVisibility(View.VISIBLE);
				replyRemindText.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.date_replydate_additional_gift_promt_tx:
			if (!TextUtils.isEmpty(giftDescriptionUrl)) {
				startPageWithExtra(GiftbenefitsActivity.class, "html_adress", giftDescriptionUrl);	
			}
			break;
		case R.id.date_replydate_gocharge_tx:
			// The tag was set by showBalance; both recharge pages receive this class as the page
			// to return to.
			chargeType = (String) goChargeText.getTag();
			if (TextUtils.equals(chargeType, "charge_fcoin")) {
				startPageWithClassExtra(FcoinDetailActivity.class, "jump_class_after_openvip_success", FreeReplyDateActivity.class);
			} else if (TextUtils.equals(chargeType, "charge_coin")) {
				AnalyticsEvents.track222231();
				startPageWithClassExtra(RechargeActivity.class, "jump_class_after_openvip_success", FreeReplyDateActivity.class);
			}
			break;
		case R.id.date_replydate_reply_btn:
			InputMethodManager isOpen = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (isOpen.isActive()) {
				isOpen.hideSoftInputFromWindow(getSelf().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// With enough balance, or with no gift selected, the reply is sent at once.
			if (!needCharge) {
				submitReply();
			} else {
				showNotEnoughDialog();
			}
			break;
		case R.id.jm_main_prompt_cancle_btn:
			if (promptDialog != null && promptDialog.isShowing()) {		
				promptDialog.dismiss();
			}
			break;
		case R.id.jm_main_prompt_confirm_btn:
			// Confirming in the low-balance dialog drops the gift, so the reply goes out without
			// it.
			selectedGift = null;
			submitReply();
			break;
		default:
			break;
		}
	}
	private void submitReply() {
		showProgress("应约中...", "addReply");
		// Tag "delete" means a finished recording is on screen, so the audio is uploaded first and
		// the 455 response continues with sendReplyRequest.
		if (TextUtils.equals((String)modeButton.getTag(),"delete")) {//语音上传
			ApiRequests.uploadAudio(new File(audioPath)).send(getSelf(), 455, "addReply");
		} else {//文字应约
			// Clears any name left from an earlier upload so a text reply carries no audio.
			fileName = "";
			sendReplyRequest();
		}
	}
	private void showNotEnoughDialog() {
		// A new dialog is built on each call; its buttons are routed to this activity's onClick by
		// their ids.
		promptDialog = new ReplyPromptDialog(getSelf(), R.style.Dialog);
		promptDialog.confirmButton.setText("确认约会");
		promptDialog.messageText.setText("您的余额不足，不能追加礼物应约，是否继续应约？");
		promptDialog.confirmButton.setTextColor(Color.parseColor("#53bea2"));
		promptDialog.cancelButton.setOnClickListener(this);
		promptDialog.confirmButton.setOnClickListener(this);
		promptDialog.show();
	}
	
	/**
	 * 向服务器请求应约
	 */
	public void sendReplyRequest(){	
		// The text is taken only while the text box is visible; in the voice modes msg stays null.
		String msg = null;
		if (messageEdit.getVisibility() == View.VISIBLE) {
			msg = messageEdit.getText().toString();
		}
		String audio= fileName;//语音文件名
		String milli = String.valueOf(recordSeconds); //语音时间
		if (fileName.equals("")||fileName==null) {
			milli=null;
			audio=null;
		}
		// Request code 444 routes the answer to the reply-success branch of onResponse.
		ApiRequests.addDateReply(dateId, msg,audio, milli, selectedGift == null ? 0 : selectedGift.getId(), 0)
		.send(getSelf(), 444, "addReply");
	}
	
	/**
	 * 切换输入模式
	 */
	protected void switchInputMode(Object tag) {
		// The tag names the current state and each branch moves to the next: text to voice
		// recording (tag "voice"), voice back to text (tag "text"), temp (a new recording) to
		// playback (tag "delete"), and delete drops the playback view back to recording (tag
		// "voice").
		String inputMode = (String) tag;
		if (TextUtils.equals(inputMode, "text")) {//文字模式
			messageEdit.setVisibility(View.GONE);
			recordButton.setVisibility(View.VISIBLE);
			modeButton.setTag("voice");
			modeButton.setBackgroundResource(R.drawable.x_yh_btn_leave_message_word);
			modeText.setText("文字");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
		} else if (TextUtils.equals(inputMode, "voice")) {//录音模式
			messageEdit.setVisibility(View.VISIBLE);
			recordButton.setVisibility(View.GONE);
			modeButton.setTag("text");
			modeButton.setBackgroundResource(R.drawable.x_yh_btn_leave_message_voice);
			modeText.setText("语音");
		} else if (TextUtils.equals(inputMode, "delete")) {//删除模式
			messageEdit.setVisibility(View.GONE);
			playLayout.setVisibility(View.GONE);
			recordButton.setVisibility(View.VISIBLE);
			modeButton.setTag("voice");
			modeButton.setBackgroundResource(R.drawable.x_yh_btn_leave_message_word);
			modeText.setText("文字");
		} else if (TextUtils.equals(inputMode, "temp")) {//播放语音模式
			messageEdit.setVisibility(View.GONE);
			recordButton.setVisibility(View.GONE);
			playLayout.setVisibility(View.VISIBLE);
			modeButton.setTag("delete");
			modeButton.setBackgroundResource(R.drawable.x_yh_btn_leave_message_deleat);
			modeText.setText("删除");
		}		
	}
	
	@Override
	public void onResponse(HttpResponse response, int requestCode) {
		JSONObject obj = response.getJson();
		switch (requestCode) {
		case 444:
			dismissProgress();
			// A ret of 0 means success; any other value shows the server's msg and keeps the
			// screen open.
			if(obj.optInt("ret")==0){
				
				showToast("应约成功");
				replyData=new ReplyData();
				List<UserInfo2> replyReceivers = JsonParser.parseReplyPersons(obj);
				replyData.setReplyPersons(replyReceivers);
				ReplyInfo  replyInfo=new ReplyInfo();
				replyInfo.setReplyId(obj.optString("reply_id"));//取得应约id
				TradeRecord2 gift;
				
				
				if (replyInfo.getGift() == null) {
					gift=new TradeRecord2();
				} else {
					gift = replyInfo.getGift();
				}
				// optLong gives 0 when gift_id is absent, which later leaves giftSent false.
				gift.setId(obj.optLong("gift_id"));//取得礼物id
				replyInfo.setGift(gift);
				replyData.setReplyInfo(replyInfo);
				// Only non-VIP users have their daily reply count raised.
				if (!MyApplication.isVipUser()) {
					MyApplication.userBundle.setTodayReplyCount(MyApplication.userBundle.getTodayReplyCount() + 1);
					LogUtil.logError("xxx", "今天已应约次数             " + MyApplication.userBundle.getTodayReplyCount());
				}
				if (promptDialog != null && promptDialog.isShowing()){
					promptDialog.dismiss();
				}
				
				//保存并更新钱包
				MyApplication.updateLocation(obj.optDouble("coin"), obj.optDouble("fcoin"));
				// A "yes" flag for this date leads to the detail page with replyData and clears
				// the flag; otherwise replyData is returned to the caller with RESULT_OK.
				if (TextUtils.equals(PrefUtils.getString("charge_reply_date_success" + dateId), "yes")) {
					
					AnalyticsEvents.trackReplyMode(Integer.parseInt(PrefUtils.getString("charge_reply_date_pay_type" + dateId)));	
					
					PrefUtils.putString("charge_reply_date_success" + dateId, null);
					startPageSingleTopWithExtra(DetailTestActivitiy.class, "charge_replyData", replyData);
				} else {
					AnalyticsEvents.trackReplyMode(0);
					Intent i = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("replyData", replyData);
					i.putExtras(bundle);
					setResult(RESULT_OK, i);
				}
				giftSent = false;
				ImMessageUtils.saveRelationReply(sponsorUserId + "", null, true, false, dateId + "");
				if (gift!=null&&gift.getId()!=0) {
					AnalyticsEvents.track222232();
					giftSent = true;
				}
				
				
				String content;
				if (giftSent) {
					content = "我花重金选了一件礼物应约了你的约会\"" + themeTitle+ "\"，我这么有诚意，选我吧！\n\n查看约会";
				} else {
					content ="我对你发起的约会很感兴趣，可以让我陪你一起去吗~\n\n查看约会";
				}
				String extra = ReplyUtils.buildReplyExtra("addreply", dateId, Long.parseLong(obj.optString("reply_id")),MyApplication.loginUser.getUserNo(), "约会详情");
				// messageHandler receives a what 1 callback for this message, where a reply with a
				// gift also updates the relation state.
				ImMessageUtils.sendTextMessage(content, sponsorUserId + "", extra, messageHandler, 1);
				// The screen closes right after the IM send, whatever the send's outcome.
				finish();
			}else {
			showToast(response.getString("msg"));
			}
			break;
		case 455://语音上传
			// The progress dialog stays open on success because sendReplyRequest follows at once
			// and the 444 branch dismisses it.
			if(response.getJson().optInt("ret")==0){
				fileName =response.getJson().optString("file_name");
				audioUrl =response.getJson().optString("url");
				sendReplyRequest();
			}else {
				dismissProgress();
				showToast(response.getString("msg"));
			}
			break;
		case 456:
			dismissProgress();
			if(response.getJson().optInt("ret")==0){
				gifts=JsonParser.parseGiftList(response.getJson());
				// With an empty or missing list the whole gift section stays hidden.
				if(gifts!=null&&gifts.size()>0){
					showGiftList(gifts);
					additionalGiftLayout.setVisibility(View.VISIBLE);
				} else {		
					additionalGiftLayout.setVisibility(View.GONE);
				}
				// Used by the gift prompt click; an empty value makes that click do nothing.
				giftDescriptionUrl = response.getJson().optString("gift_descrition_html");
			}else{
				showToast(response.getString("msg"));
			}
			break;
		}
	}
	
	private void showGiftList(ArrayList<TradeRecord2> gifts) {
		// The adapter gets messageHandler so gift taps come back as what 12 messages.
		GiftAdapter adapter = new GiftAdapter(getSelf(), messageHandler ,gifts);
		giftListView.setAdapter(adapter);
	}
	
	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 12:
				selectedGift = (TradeRecord2)msg.obj;
				// A negative arg1 means the gift was deselected, so the balance line is hidden and
				// charging no longer blocks the reply.
				if (msg.arg1 >= 0) {
					balanceRemindLayout.setVisibility(View.VISIBLE);
					showBalance(selectedGift);
				} else {
					balanceRemindLayout.setVisibility(View.GONE);
					selectedGift = null;
					needCharge = false;
				}
				break;
			case 1:
				if (giftSent) {
					// Runs only when the finished reply included a gift.
					ImMessageUtils.saveRelationState(sponsorUserId + "", "2", null, null, null, sponsorSex + "", null, null, null);
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	
	//录音机
	public String audioPath = null;
	private MediaRecorder recorder = null;
	private boolean recording = false;
	/**
	 * 声音按钮上的TouchListener
	 */
	View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
		// Filled on each press with the button's own visible bounds, in the same view coordinates
		// as event.getX and getY.
		private Rect visibleRect = new Rect();

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();//获得事件类型
			float x = event.getX();
			float y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				  v.getLocalVisibleRect(visibleRect);				
				// A recorder still running from an earlier press is stopped and released before a
				// new one starts; errors are ignored so the new recording can begin.
				if (recording) {
					try {
						recorder.stop();
					} catch (Exception e) {
					}
					try {
						recorder.release();
					} catch (Exception e) {
					}
				}
				recorder = null;
				recordStartDate = new Date();
				recordStartTime = recordStartDate.getTime();		
				startRecording();
				break;
			case MotionEvent.ACTION_UP:
				if (recording) {
					finishRecording();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (recording) {
					// Dragging the finger outside the button cancels the recording without
					// switching to playback.
					if (x> visibleRect.right|| x < visibleRect.left || y < visibleRect.top || y > visibleRect.bottom) {
						stopRecording();
						showToast("已取消录制语音");
					}
					// The 40-second limit is checked only while the finger moves, so a finger held
					// still is not stopped until it moves or lifts.
					checkRecordTimeout();
				}
				break;
			}
			// Returning false leaves the touch unconsumed, so the button still handles it itself.
			return false;
		}
	};
	
	public void startRecording() {
		// Does nothing while a recorder exists; the press handler nulls the field first.
		if (recorder == null) {
			// 创建录音对象
			recorder = new MediaRecorder();
			// 设置音频信息的来源为麦克风
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置音频输出格式
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			// 设置音频编码方式为AMR_NB
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// Every recording goes to the same fixed file, which is deleted first, so each new
			// recording replaces the last.
			audioPath = Environment.getExternalStorageDirectory() + "/yuehui/audio/test_Audio.amr";
			File audioFile = new File(audioPath);
			audioFile.getParentFile().mkdirs();
			if (audioFile.exists()) {
				audioFile.delete();
			}
			// 指定录音文件的保存路径
			recorder.setOutputFile(audioPath);
			try {
				// 准备录音
				recorder.prepare();
				// 启动录音
				recorder.start();
				recording = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				recorder.release();
				recorder = null;
				showToast("录制失败");
			}
		}
	}
	private void stopRecording() {
		// Cleared first so move and release events stop acting even if stop throws;
		// MediaRecorder.stop throws when almost no audio was captured.
		recording = false;
		try {
			recorder.stop();
		} catch (Exception e) {
		}
		try {
			recorder.release();
		} catch (Exception e) {
		}
		recorder = null;
	}
	
	private void finishRecording() {
		stopRecording();
		recordEndDate = new Date();
		recordEndTime = recordEndDate.getTime();
		// Under one second the recording is rejected and the screen stays in recording mode;
		// otherwise seconds are truncated, e.g. 2700 ms gives 2, shown as 2'.
		if (recordEndTime - recordStartTime < 1000) {
			showToast("录音时间太短");
		} else {		
			recordSeconds = (int) ((recordEndTime - recordStartTime) / 1000);// 记录录音时间
			modeButton.setTag("temp");
			switchInputMode(modeButton.getTag());
			twinkleImage.setBackgroundResource(R.drawable.content_chat_speak_1);
			timeText.setText(new StringBuilder(String.valueOf(String.valueOf(recordSeconds))).append("'").toString());
		}
	}
	private void checkRecordTimeout() {
		//最长录音时间
		long limit = 40000;
		recordEndDate = new Date();
		recordEndTime = recordEndDate.getTime();
		// At or past 40000 ms the recording is stopped and kept, e.g. 40350 ms gives 40 seconds,
		// and the screen switches to playback.
		if (recordEndTime - recordStartTime >= limit) {
			stopRecording();//录音结束，恢复控件
			recordSeconds = (int) ((recordEndTime - recordStartTime) / 1000);//重新计算录音时间
			modeButton.setTag("temp");
			switchInputMode(modeButton.getTag());		
			timeText.setText(new StringBuilder(String.valueOf(String.valueOf(recordSeconds))).append("'").toString());
		}
	}
	
	/**
	 * 录音播放
	 */
	private MediaPlayer player = null;// 播放
	private void playAudio(String path) {
		if (path != null) {
			try {
				// Any earlier player is released so only one plays at a time.
				if (player != null) {
					player.release();
				}
				player = new MediaPlayer();
				player.setDataSource(path);
				// prepare is synchronous, which suits a local file; the animation starts with
				// playback and the completion listener resets it to the still frame.
				player.prepare();
				player.start();
				twinkleImage.setBackgroundDrawable(speakAnimation);
				speakAnimation.start();
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						speakAnimation.stop();
						twinkleImage.setBackgroundResource(R.drawable.content_chat_speak_1);
					}
				});
			} catch (Exception ex) {
				player.release();
				ex.printStackTrace();
			}
		}
	}
	/**
	 * Nulling the field keeps a later call from releasing the same player twice.
	 */
	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
	
	@Override
	protected void onPause() {
		// Playback stops as soon as the screen leaves the foreground.
		try {
			releasePlayer();
		} catch (Exception e) {
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		try {
			releasePlayer();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean retval = false;
        switch (event.getKeyCode()) {
            // Enter and the D-pad center are consumed here and never reach any view, so they
            // cannot trigger buttons or add lines to the message box.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            	 retval = true;
            	break;
            default:
            	retval = super.dispatchKeyEvent(event);
                break;
        }
        return retval;
	}
}
