/*
 * Shows one date theme, identified by the "theme_id" extra or the saved bundle, and lets the user
 * mark interest, open the map, start a date from it, or share it. loadTheme shows any cached
 * profile at once and then sends request 211. The 211 responses store the profile, the invite
 * prefs and per-theme share flags, and then redraw the header and photo list. Share requests 221
 * and image downloads hand off to messageHandler with message 13. Interest toggles go through
 * request 201, and a PrefUtils "interest_" flag carries a pending auto-interest from the
 * create-date screen back to onResume.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.CommentAttachment;
import cn.pelderix.meetoftuhao.model.MemberProfile;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.model.ShareContent;
import cn.pelderix.meetoftuhao.model.ShareItem;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.date.adapter.DateDetailContentAdapter;
import cn.pelderix.meetoftuhao.module.date.adapter.ShareDialogAdapter;
import cn.pelderix.meetoftuhao.module.date.view.InviteDialog;
import cn.pelderix.meetoftuhao.view.MyGridView;
import cn.pelderix.meetoftuhao.module.date.view.ThemeHeaderView;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;
import frame.view.RefreshListView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import frame.image.ImageUtils;
import frame.net.http.HttpResponse;
import frame.util.Cache;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.RichContentMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most member fields are filled in onCreate, in this order: bindViews, initListView,
 * bindClickListeners, loadTheme, initWxApi. The listeners below assume these views are already
 * bound.
 */
public class DateThemeDetailActivity extends BaseActivity {
	private LinearLayout backLayout;
	private RelativeLayout topClickLayout, mapButton, createDateLayout,
			shareTopLayout;
	private TextView topTitle;
	private RefreshListView listView;
	private DateDetailContentAdapter themeAdapter;
	private ThemeHeaderView header;
	/**
	 * Stays null until a cached copy or a successful 211 response arrives, so every path that
	 * reads it directly must run after one of those.
	 */
	private MemberProfile themeInfo;
	/**
	 * Reads go through this instance in loadTheme, while the 211 handler writes through the static
	 * Cache.put using the same "themeDetail_" + themeId key.
	 */
	private Cache<MemberProfile> themeCache;
	private String themeId;
	/**
	 * imageHeight is the header image height derived from screen width; mapButtonWidth is 89 dp in
	 * pixels.
	 */
	private int imageHeight, mapButtonWidth;
	private float downX, downY, moveX, moveY;
	private int bottomState = 1;// 1 : show button; 2:hide button
	/**
	 * Holds the interest value of the last toggle request, 1 for interested and 0 for not;
	 * onResponse 201 reads it back to update the header count.
	 */
	private Integer interestState;
	private Boolean interestPending = false;
	/**
	 * Handles the back, title-bar, map and create-date clicks; bindClickListeners attaches it to
	 * those four views by id.
	 */
	private View.OnClickListener viewListener = new View.OnClickListener() {

		@Override
		public void onClick(View listen) {
			// Back sets the hasInterest result before finishing, so the caller learns the current
			// interest state.
			if (listen.getId() == backLayout.getId()) {
				setResultWithInterest();
				finish();

			} else if (listen.getId() == topClickLayout.getId()) {
				// Tapping the title area scrolls the list back to its header.
				listView.smoothScrollToPosition(0);

			} else if (listen.getId() == mapButton.getId()) {
				// Reads themeInfo without a null check; refreshThemeViews only shows this button
				// after themeInfo is loaded and has usable coordinates.
				Intent intent = new Intent(DateThemeDetailActivity.this,
						DateMapActivity.class);
				// getLongitude() is sent as longitude and getLatitude() as latitude, the same pairing
				// used for the create-date prefs.
				intent.putExtra("addressLongitude", themeInfo.getLongitude());
				intent.putExtra("addressLatitude", themeInfo.getLatitude());
				intent.putExtra("address", themeInfo.getAddress());
				intent.putExtra("place", themeInfo.getName());
				intent.putExtra("title", "查看地图");
				startActivity(intent);
			} else if (listen.getId() == createDateLayout.getId()) {
				// The prefs written here hand the theme's id, name, coordinates, cover image and
				// type to CreateDateActivity. Null coordinates are stored as null, not as the text
				// "null".
				if (themeInfo != null) {
					PrefUtils.put("date_theme_id",
							themeId + "");
					PrefUtils.put("date_theme_adress", themeInfo.getName());
					PrefUtils.put("date_theme_latitude",
							themeInfo.getLatitude() == null ? null : themeInfo.getLatitude() + "");
					PrefUtils.put("date_theme_longitude", themeInfo
							.getLongitude() == null ? null : themeInfo
							.getLongitude() + "");
					PrefUtils.put("date_theme_img_url",
							themeInfo.getTitleBgImg() + "");
					PrefUtils.put("date_theme_type_id", themeInfo.getDateTypeId() + "");
					// A logged-in user who is not yet interested gets an "interest_<userId>" flag,
					// which onResume consumes on return to mark the theme as interested.
					if(MyApplication.loginUser != null && !themeInfo.getIsMyInterest()){
						PrefUtils.put("interest_" + MyApplication.getLoginUserId(),true);
					}
					startPage(CreateDateActivity.class);
				}
			}
		}
	};
	/**
	 * Created and registered in initWxApi and unregistered in onDestroy.
	 */
	private IWXAPI wxApi;
	private Dialog shareDialog;
	private TextView shareCancelText;
	private MyGridView shareGrid;
	private ShareDialogAdapter shareGridAdapter;
	private List<ShareItem> shareItems;
	private ImageView topRightImg;
	/**
	 * True when the last share content carries only an image URL; see updateShareType.
	 * shareToWeixin then sends a bare image instead of a web page.
	 */
	private boolean shareAsImage;
	/**
	 * Local file of the downloaded share image. Together with shareInfo, it decides whether a
	 * share-grid tap is served at once or first fetches content.
	 */
	private String imagePath;
	/**
	 * Downloads the share image off the main thread, then posts message 13 with the stored
	 * selectedShareIndex so the pending share pick runs once the file exists.
	 */
	class ImageDownloadTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return downloadImage((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onImageDownloaded((String) result);
		}

		@Override
		protected void onPreExecute() {
			showCustomProgress(null);
		}

		/**
		 * Only the first URL is used; a failed download yields an empty or null path, which
		 * onImageDownloaded ignores apart from closing the progress.
		 */
		protected String downloadImage(String... thumbnailUrl) {
			String imagePath = ImageUtils.download(thumbnailUrl[0], false);
			return imagePath;
		}

		/**
		 * Runs on the main thread after doInBackground and writes the outer imagePath field, which
		 * both share modes read as the thumbnail source.
		 */
		protected void onImageDownloaded(String path) {
			dismissProgress();
			if (!TextUtils.isEmpty(path)) {
				// A failed download leaves imagePath empty, so the next grid tap fetches the share
				// content again.
				imagePath = path;
				messageHandler.obtainMessage(13, selectedShareIndex, 0)
						.sendToTarget();
			}
		}
	}
	private ImageView topShareImg;
	/**
	 * Dispatches messages by their what code: 10 toggles interest with a state in obj, 11 opens a
	 * user's home, 12 opens the interest list, 13 runs a share pick with arg1 as the grid
	 * position, and 111 marks the theme as interested. initListView passes it to ThemeHeaderView.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				interestState = (Integer) msg.obj;
				// The requested state maps to the operation code: state 1 sends operation 0, and
				// any other value, including 0, sends operation 1. Message 111 uses the same
				// pairing, state 1 with operation 0.
				int operation = interestState == 1 ? 0 : (interestState == 0 ? 1
						: 1);
				showCustomProgress("date_theme_detail_interest");
				ApiRequests.themeInterest(Long.parseLong(themeId), operation)
						.send(getSelf(), 201, "date_theme_detail_interesst");
				break;
			case 11:
				final UserInfo2 user = (UserInfo2) msg.obj;
				// Viewing a profile requires login; the extra asks the login flow to just finish
				// and return here.
				if(MyApplication.loginUser == null){
					Navigator.toLoginWithExtra(
							getSelf(),
							DateThemeDetailActivity.class, "goBackOnlyFinish", true);
					return;
				}
				// The tapped user is compared with the logged-in user by numeric id, so one's own
				// avatar opens MeHomeActivity and any other opens OthersHomeActivity through the
				// "othersHome_userId" pref.
				if (user.getUserNo().longValue() == MyApplication.getLoginUserId().longValue()) {
					startPage(MeHomeActivity.class);
					return;
				} else {
					PrefUtils.put("othersHome_userId",
							user.getUserNo().longValue());
					startPage(OthersHomeActivity.class);
				}
				break;
			case 12:
				PrefUtils.put("interestlist_theme_id",
						themeId);
				startPage(InterestListActivity.class);
				break;
			// arg1 is the index into shareItems as built in refreshShareItems: 0 timeline, 1 and 2
			// not yet open, 3 in-app friends, 4 WX friend chat, 5 not yet open.
			case 13: // share item clicked
				switch (msg.arg1) {
				case 0: // 微信朋友圈
					// Index 0 passes scene 1, the timeline, to shareToWeixin, while index 4 passes
					// scene 0, a chat session.
					if (wxApi.isWXAppInstalled())
						shareToWeixin(1, shareAsImage);
					else
						showToast("未安装微信客户端");
					break;
				case 1: // QQ空间
					showToast("此功能暂未开放");
					break;
				case 2:// 新浪微博
					showToast("此功能暂未开放");
					break;
				case 3: // 见面好友
					showFriendPicker();
					break;
				case 4: 
					shareToWeixin(0, shareAsImage);// 发给微信好友
					break;
				case 5: 
					showToast("此功能暂未开放");
					break;
				}
				break;
			// Posted from onResume for the pending auto-interest; it sets interestState to 1
			// before the request so that response 201 increments the count.
			case 111: // mark theme as interested
				interestState = 1;
				showCustomProgress("date_theme_detail_interest");
				ApiRequests.themeInterest(Long.parseLong(themeId), 0)
						.send(getSelf(), 201, "date_theme_detail_interesst");
				break;
			}
		}

	};
	/**
	 * Grid position saved while share content and the image load; ImageDownloadTask sends it back
	 * as arg1 of message 13.
	 */
	private int selectedShareIndex;
	/**
	 * Share content parsed from response 221; showFriendPicker and the web-page share mode both
	 * need it to be non-null.
	 */
	private ShareContent shareInfo;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passed back through the "wantGoPositiob" pref when interest changes; -1 means no
		// position was given.
		wantGoPosition = getIntent().getIntExtra("wantGoPositiob", -1);
		themeId = getIntent().getStringExtra("theme_id");
		// Falls back to the bundle written by onSaveInstanceState when the activity is recreated
		// without the extra.
		if (themeId == null)
			themeId = savedInstanceState.getString("bundle_themeId");
		setContentView(R.layout.yh_date_theme_detail_list);
		ScreenInfo deviceInfo = MyApplication.deviceInfo;
		// The image keeps a 720:312 ratio to screen width; a 1080 px wide screen gives 1080 * 312
		// / 720 = 468 px, with integer division truncating.
		imageHeight = deviceInfo.screenWidth * 312 / 720;
		// Set before bindViews, which copies this width into the map button's layout params.
		mapButtonWidth = deviceInfo.dpToPx(89);
		bindViews();
		initListView();
		bindClickListeners();
		loadTheme();
		// The WX API is created after loadTheme, but share actions only use it from the share
		// dialog, which needs a loaded theme first.
		initWxApi();
	}
	/**
	 * Creates the API object and registers the app id with it; both calls use the same id string.
	 */
	private void initWxApi() {
		wxApi = WXAPIFactory.createWXAPI(getSelf(), "YOUR_WX_APP_ID", true);
		wxApi.registerApp("YOUR_WX_APP_ID");
	}
	
	
	/**
	 * Rebuilds the six share tiles and the top share icon from the per-theme "_share_theme_ok"
	 * prefs. Each tile shows the reward amount cut to its integer part, so a reward of 5.0 is
	 * shown as "5". The list order must match the arg1 cases of message 13.
	 */
	private void refreshShareItems() {
		String height;
		if (themeInfo != null) {
			height = String.valueOf(themeInfo.getShareReward());
			if(height.contains(".")) {
				height  = height.substring(0, height.indexOf("."));
			}
		} else {
			height = null;
		}
		shareItems = null;
		ShareItem wxFriendCycle,qzone,wb;
		// Each of the first three tiles is marked done once its platform flag for this theme is
		// true. The other three tiles are always built with true.
		if(!PrefUtils.getBoolean("wx_share_theme_ok"+themeId, false)) {
			wxFriendCycle = new  ShareItem(false, R.drawable.share_icon_weixin, "微信朋友圈",height);
		} else {
			wxFriendCycle = new  ShareItem(true, R.drawable.share_icon_weixin, "微信朋友圈",height);
		}
		
		if(!PrefUtils.getBoolean("qzone_share_theme_ok"+themeId, false)) {
			qzone = new  ShareItem(false, R.drawable.share_icon_qq, "QQ空间",height);
		} else {
			qzone = new  ShareItem(true, R.drawable.share_icon_qq, "QQ空间",height);
		}
		
		if(!PrefUtils.getBoolean("wb_share_theme_ok"+themeId, false)) {
			wb = new  ShareItem(false, R.drawable.share_icon_xinlang, "新浪微博",height);
		} else {
			wb = new  ShareItem(true, R.drawable.share_icon_xinlang, "新浪微博",height);
		}
		
		ShareItem wxFriend = new  ShareItem(true, R.drawable.share_icon_weixin_friends, "微信好友",height);
		ShareItem qqFriend = new  ShareItem(true, R.drawable.share_icon_qq_friends, "QQ好友",height);
		ShareItem jianmian = new  ShareItem(true, R.drawable.share_icon_jianmian, "见面好友",height);
		
		shareItems = new ArrayList<>();
		shareItems.add(wxFriendCycle);
		shareItems.add(qzone);
		shareItems.add(wb);
		shareItems.add(jianmian);
		shareItems.add(wxFriend);
		shareItems.add(qqFriend);
		
		// The top share icon hides only when all three platform flags are true, which onResponse
		// 211 also forces for a theme with no share reward.
		if(PrefUtils.getBoolean("wx_share_theme_ok"+themeId, false) && 
				PrefUtils.getBoolean("qzone_share_theme_ok"+themeId, false) && PrefUtils.getBoolean("wb_share_theme_ok"+themeId, false)) {
			topRightImg.setVisibility(View.GONE);
		} else {
			topRightImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores themeId so onCreate can recover it when the restart intent lacks "theme_id".
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("bundle_themeId", themeId);
	}

	private void bindViews() {
		backLayout = (LinearLayout) findViewById(R.id.yh_theme_detail_back_ly);
		topClickLayout = (RelativeLayout) findViewById(R.id.yh_theme_detail_topclick_rl);
		topTitle = (TextView) findViewById(R.id.yh_theme_detail_top_tx);
		mapButton = (RelativeLayout) findViewById(R.id.yh_theme_detail_map_btn);
		// Applies the width computed in onCreate; this must run after mapButtonWidth is set.
		mapButton.getLayoutParams().width = mapButtonWidth;
		listView = (RefreshListView) findViewById(R.id.yh_theme_detail_listview);
		createDateLayout = (RelativeLayout) findViewById(R.id.yh_theme_detail_create_date_rl);
		shareTopLayout = (RelativeLayout) findViewById(R.id.yh_theme_detail_top_share_rl);
		shareTopLayout.setOnClickListener(buttonListener);
		topRightImg = (ImageView) findViewById(R.id.yh_theme_detail_top_right_img);
		topShareImg = (ImageView) findViewById(R.id.yh_theme_detail__topshare_img);
	}

	/**
	 * Adds ThemeHeaderView as the list header and starts the photo adapter with an empty list that
	 * loadTheme or response 211 later fill. Pull-to-refresh and load-more are turned off.
	 */
	private void initListView() {
		header = new ThemeHeaderView(this, messageHandler);
		listView.addHeaderView(header.rootView);
		List<CommentAttachment> attachmentList = new ArrayList<CommentAttachment>();
		themeAdapter = new DateDetailContentAdapter(this, attachmentList);
		listView.setAdapter(themeAdapter);
		listView.setCanLoadMore(false);
		listView.setCanRefresh(false);
		listView.setOnRefreshListener(null);
		listView.setOnLoadListener(null);
		// Tracks the drag of each gesture to show or hide the create-date bar. For example, a
		// press at y = 300 whose last move is y = 340 gives a 40 px downward drag, over the 25 px
		// threshold, so the bar is shown.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					moveX = downX;
					moveY = downY;
					break;
				// With no ACTION_MOVE, moveY still equals downY from ACTION_DOWN, so a plain tap
				// changes nothing.
				case MotionEvent.ACTION_UP:
					// show or hide the create button depending on the drag direction
					if (moveY - downY > 0 && Math.abs(moveY - downY) > 25) {
						showCreateButton();
					} else if (moveY - downY < 0
							&& Math.abs(moveY - downY) > 25) {
						hideCreateButton();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					moveX = event.getX();
					moveY = event.getY();
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				}

				// Returning false leaves the event to the list, so scrolling still works while the
				// drag is measured.
				return false;
			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so refreshThemeViews reads the newest "isShowPublish" extra.
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wxApi != null) {
			wxApi.unregisterApp();
		}
	}

	/**
	 * Builds a fresh bottom-anchored, full-width dialog on each call, with a grid of the current
	 * shareItems. The server's WX, Weibo and QZone shared flags are passed to its adapter.
	 */
	protected void showShareDialog() {
		shareDialog = new Dialog(getSelf(), R.style.ShareDialogStyle);
		shareDialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(getSelf()).inflate(
				R.layout.yh_main_share_dialog, null);
		shareDialog.setContentView(view);

		shareCancelText = (TextView) view
				.findViewById(R.id.yh_theme_detail_share_cancle_tx);
		shareCancelText.setOnClickListener(buttonListener);

		shareGrid = (MyGridView) view.findViewById(R.id.yh_main_share_gd);
		shareGridAdapter = new ShareDialogAdapter(getSelf(), shareItems, themeInfo.getWxShared(),
				themeInfo.getShareWeiBo(), themeInfo.getShareQQZone());
		shareGrid.setAdapter(shareGridAdapter);
		shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Once share content and its image are cached, a pick is handled at once. Otherwise
				// the position is stored, request 221 fetches the content, and the image download
				// posts message 13 with that position.
				if (shareInfo != null && !TextUtils.isEmpty(imagePath)) {
					messageHandler.obtainMessage(13, position, 0)
							.sendToTarget();
				} else {
					showCustomProgress(null);
					selectedShareIndex = position;
					ApiRequests.dataForShare(Long.parseLong(themeId), 1)
							.send(getSelf(), 221, "share_info" + themeId);
				}
			}
		});

		Window window = shareDialog.getWindow();
		WindowManager.LayoutParams points = window.getAttributes();
		// Sets the width to the full screen width; the gravity and animation lines below only take
		// effect with the setAttributes call.
		points.width = MyApplication.deviceInfo.screenWidth;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim); // 添加动画
		window.setAttributes(points);

		shareDialog.show();

	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes the share dialog when the activity leaves the foreground, so it is not left
		// showing on return.
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
	}

	/**
	 * Opens the follow-list picker with request code 101; onActivityResult then shows the invite
	 * dialog for the chosen user.
	 */
	private void showFriendPicker() {
		if (shareInfo != null) {
			Intent intent = new Intent(getSelf(), ChoiceFollowActivity.class);
			intent.putExtra("title_name", "分享见面好友");
			startActivityForResult(intent, 101);
		} else {
			showToast("未获取到分享内容,请刷新页面试试");
		}
	}

	/**
	 * Sends the theme through the WX API. Scene 0 goes to a chat session and any other value goes
	 * to the timeline. asImage chooses between a bare image and a web-page card, and both use the
	 * downloaded imagePath file for the thumbnail.
	 */
	protected void shareToWeixin(int scene, boolean asImage) {
		// Records a share type of themeId plus "theme", for example "42theme" for theme 42.
		PrefUtils.put("wx_share_type",
				themeId+"" +"theme");
		if(asImage) {
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(imagePath);
            
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            
            // The full image is decoded, scaled to a 150x150 thumbnail and recycled. toPngBytes
            // then recycles the thumbnail after encoding it.
            Bitmap bmp = BitmapFactory.decodeFile(imagePath);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            bmp.recycle();
            msg.thumbData = toPngBytes(thumbBmp, true);
            
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession :SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
		} else {
			 WXWebpageObject webpage = new WXWebpageObject();
			 webpage.webpageUrl = shareInfo.getUrl();
			 
			 WXMediaMessage msg = new WXMediaMessage(webpage);
			 msg.title = shareInfo.getTitle();
			 msg.description = shareInfo.getDescription();
			 // In web-page mode the thumbnail is decoded from the same file through ImageUtils
			 // with a size argument of 150.
			 msg.setThumbImage(ImageUtils.decodeFile(new File(imagePath), 150));
			 
			 SendMessageToWX.Req req = new SendMessageToWX.Req();
			 req.transaction = buildTransaction("webpage");
			 req.message = msg;
			 req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			 wxApi.sendReq(req);
		}
	}
	/**
	 * Builds a transaction id from the type prefix followed by the current millisecond count, for
	 * example "img" or "webpage" plus the time. A null type gives only the time.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();

	}

	/**
	 * Shows the bar only after a finished hide has set bottomState to 2. A show during the 300 ms
	 * fade-out does nothing, and the fade then completes.
	 */
	public void showCreateButton() {

		if (bottomState == 2 && createDateLayout != null && createDateLayout.getVisibility() == View.GONE) {
			bottomState = 1;
			createDateLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Fades the bar out over 300 ms. The view is set to GONE and bottomState to 2 only when the
	 * animation ends, so repeated upward drags start no new fade until then.
	 */
	private void hideCreateButton() {
		if(bottomState == 1){
			if(createDateLayout != null && createDateLayout.getVisibility() == View.VISIBLE){
				AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
				alphaAnimation.setDuration(300);
				createDateLayout.startAnimation(alphaAnimation);
				alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						createDateLayout.setVisibility(View.GONE);
						bottomState = 2;
					}
				});
			}
		}
	}

	/**
	 * Wires the four top-level views to viewListener; the share button and dialog buttons use
	 * buttonListener instead.
	 */
	private void bindClickListeners() {
		backLayout.setOnClickListener(viewListener);
		topClickLayout.setOnClickListener(viewListener);
		mapButton.setOnClickListener(viewListener);
		createDateLayout.setOnClickListener(viewListener);
	}

	/**
	 * Paints any cached profile immediately, then always asks the server for a fresh copy with
	 * request 211.
	 */
	private void loadTheme() {
		themeCache = new Cache<MemberProfile>();
		themeInfo = themeCache.get("themeDetail_" + themeId);
		if (themeInfo != null) {
			refreshThemeViews();
			themeAdapter.setItems(themeInfo.getPhotos());
		}
		// Runs whether or not the cache hit, so the cached data is replaced once response 211 is
		// handled.
		requestThemeDetail();
	}

	/**
	 * Shows a progress indicator tagged "date_theme_detail"; onResponse 211 dismisses it on both
	 * success and failure.
	 */
	private void requestThemeDetail() {
		showCustomProgress("date_theme_detail");
		ApiRequests.themeDetail(Long.parseLong(themeId)).send(this, 211, "date_theme_detail");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The interest_ flag is set when create-date is tapped on a theme whose getIsMyInterest() is false.
		// On return the theme is marked as interested once.
		if(MyApplication.loginUser != null && PrefUtils.getBoolean("interest_" + MyApplication.getLoginUserId(), false)){
		    if (themeInfo != null && !themeInfo.getIsMyInterest()) {
			messageHandler.obtainMessage(111).sendToTarget();
		      }
		    // The flag is cleared whether or not message 111 was posted, so the auto-interest is
		    // tried at most once per create-date visit.
		    PrefUtils.put("interest_" + MyApplication.getLoginUserId(), false);
		}	
		// Runs on every resume; when themeInfo is still null, the tiles get a null reward text.
		refreshShareItems();

	}

	/**
	 * Parses request 211 off the main thread, caches the profile, and saves the theme name, the
	 * first photo's text and the cover image as invite prefs. An empty photo list stores null
	 * content.
	 */
	@Override
	public void onBackgroundResponse(HttpResponse response, int requestId) {
		switch (requestId) {
		case 211:
			JSONObject res = response.getJson();
			if (res.optInt("ret") == 0) {
				themeInfo = JsonParser.parseThemeDetail(res);
				Cache.put("themeDetail_" + themeId, themeInfo);
				List<CommentAttachment> list = themeInfo.getPhotos();
				PrefUtils.put("yk_theme_detail_invite_title", themeInfo.getName());
				PrefUtils.put("yk_theme_detail_invite_content", list.size() == 0 ? null : list .get(0).getText());
				PrefUtils.put("yk_theme_detail_invite_imgurl", themeInfo.getTitleBgImg());
			}
			break;
		}

	}

	/**
	 * Main-thread handler for requests 201 (interest toggle), 211 (theme detail), 221 (share
	 * content) and 231 (share reward). A non-zero "ret" shows the server's "msg" as a toast.
	 */
	@Override
	public void onResponse(HttpResponse response, int requestId) {
		JSONObject res = response.getJson();
		switch (requestId) {
		case 201:
			dismissProgress();
			if (res.optInt("ret") == 0) {
				int position = 0;
				header.refreshInterest(interestState, MyApplication.loginUser, position);
				// The header count follows interestState: 1 adds one and sets the theme as
				// interested, 0 subtracts one, clears the interest and clears any pending
				// "interest_" flag.
				if (1 == interestState.intValue()) {
					header.interestCount++;
					themeInfo.setIsMyInterest(true);
				} else if (interestState == 0) {
					header.interestCount--;
					themeInfo.setIsMyInterest(false);
					PrefUtils.put("interest_" + MyApplication.getLoginUserId(),false);
				}
				header.setInterestCount(header.interestCount);
				header.setInterestState(interestState);
				// A caller-supplied position is saved when interest is removed and reset to -1
				// when it is added; with no position given, the pref is left alone.
				if (interestState == 0 && wantGoPosition != -1 ) {
					PrefUtils.put("wantGoPositiob", wantGoPosition);
				}else if(interestState == 1 && wantGoPosition != -1){
					PrefUtils.put("wantGoPositiob", -1);
				}
			} else {
				showToast(res.optString("msg"));
			}
			break;

		case 211:
			if (res.optInt("ret") == 0) {
				// themeInfo here is the value last set by the cache or by onBackgroundResponse.
				LogUtil.log("xxx", themeInfo.getShareReward()+"");
				// With a share reward, the server's per-platform shared flags are stored. With a
				// reward of 0, all three flags are forced true, so refreshShareItems hides the top
				// share icon.
				if (0 != themeInfo.getShareReward() ) {
					topRightImg.setVisibility(View.VISIBLE);
					PrefUtils.put("wx_share_theme_ok"+themeId, themeInfo.getWxShared());
					PrefUtils.put("wb_share_theme_ok"+themeId, themeInfo.getShareWeiBo());
					PrefUtils.put("qzone_share_theme_ok"+themeId, themeInfo.getShareQQZone());
				} else {
					topRightImg.setVisibility(View.GONE);
					PrefUtils.put("wx_share_theme_ok"+themeId, true);
					PrefUtils.put("wb_share_theme_ok"+themeId, true);
					PrefUtils.put("qzone_share_theme_ok"+themeId, true);
				}
				refreshShareItems();
				if(shareDialog != null && shareDialog.isShowing()) {
					shareGridAdapter.setData(shareItems);
				}
				refreshThemeViews();
				themeAdapter.setItems(themeInfo.getPhotos());
			} else {
				showToast(res.optString("msg"));
			}
			dismissProgress();
			break;
		// On success the content decides the share mode, and the image download starts; its
		// completion posts message 13 for the saved grid position.
		case 221: { // prepare  share info
				dismissProgress();
				if (res.optInt("ret") == 0) {
					shareInfo = JsonParser.parseShareContent(res);
					if(shareInfo != null) {
						updateShareType(shareInfo);
						new ImageDownloadTask().execute(new String[] { shareInfo.getImageUrl() });
					} else {
						showToast("未获取到分享内容,请检查网络");
					}
				} else {
					showToast(res.optString("msg"));
				}
			
			break;
		}
		// 分享话题
		case 231:
			dismissProgress();
			if (res.optInt("ret") == 0) {
				PrefUtils.put("qzone_share_theme_ok"+themeId, true);
				refreshShareItems();
				if(shareDialog != null && shareDialog.isShowing()) {
					shareGridAdapter.setData(shareItems);
				}
				// optDouble returns NaN when "reward_fcoin" is missing or not numeric, which is
				// treated as 0. For example, a balance of 10 with a reward of 2.5 is saved as
				// 12.5.
				double reward;
				if (!Double.isNaN(res.optDouble("reward_fcoin"))){
					reward = res.optDouble("reward_fcoin");
				}else{
					reward = 0;
				}
				MyApplication.loginUser
						.setFcoin(MyApplication.loginUser.getFcoin()
								+ reward);
				MyApplication.saveLoginUser();
				
			}else {
				showToast(res.optString("msg"));
			}
			break;
		}
	}
	
	/**
	 * Image mode is chosen only when the content has an image URL and every one of url, title,
	 * description and summary is empty; any filled text field selects web-page mode.
	 */
	private void updateShareType(ShareContent shareInfo) {
		if(!TextUtils.isEmpty(shareInfo.getImageUrl()) 
				&& TextUtils.isEmpty(shareInfo.getUrl())
				&& TextUtils.isEmpty(shareInfo.getTitle())
				&& TextUtils.isEmpty(shareInfo.getDescription())
				&& TextUtils.isEmpty(shareInfo.getSummary())) {
			shareAsImage = true;
		} else {
			shareAsImage = false;
		}
	}

	@Override
	public void onRequestError(int requestId) {
	    super.onRequestError(requestId);
		switch (requestId) {
		case 221:
		    // If the share-content request fails, the top share button is hidden for the rest of
		    // this screen.
		    shareTopLayout.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Sets the hasInterest result before the default key handling, as the back layout does before
	 * finish.
	 */
	@Override
	public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
		setResultWithInterest();
		return super.onKeyDownDefault(keyCode, event);
	}
	
	/**
	 * Redraws the title, the map and create-date buttons, the header image and the header's
	 * interest users from themeInfo. It must only run when themeInfo is non-null.
	 */
	private void refreshThemeViews() {
		topTitle.setText(themeInfo.getName());
		// The map button is hidden if getLatitude() is null or NaN, or if getLongitude() is 0 or NaN.
		if (themeInfo.getLatitude() == null || themeInfo.getLatitude().isNaN()
				|| themeInfo.getLongitude() == 0 || themeInfo.getLongitude().isNaN()) {
			mapButton.setVisibility(View.GONE);
		} else {
			mapButton.setVisibility(View.VISIBLE);
		}
		// The create-date bar is shown unless the intent sets "isShowPublish" to false.
		if (getIntent().getBooleanExtra("isShowPublish", true)) {
			createDateLayout.setVisibility(View.VISIBLE);
		} else {
			createDateLayout.setVisibility(View.GONE);
		}
		header.themeImage.getLayoutParams().height = imageHeight;
		header.themeImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(themeInfo.getTitleBgImg())));
		List<UserInfo2> friends = themeInfo.getInterestList();
		long userCount = themeInfo.getInterestNum();
		// Clears the avatar row before binding, so painting from the cache and then from response
		// 211 does not stack two sets of avatars.
		if(header.avatarContainer.getChildCount() > 0){
			LogUtil.log("头像有缓存", "头像有缓存");
			header.avatarContainer.removeAllViews();
		}		
		header.bind(themeInfo.getName(), friends,
				themeInfo.getIsMyInterest(), userCount);
	}

	private UserInfo2 inviteUser;
	private InviteDialog inviteDialog;
	private int wantGoPosition;
	
	/**
	 * Handles only request 101 with RESULT_OK; the picked user opens an invite dialog whose
	 * confirm button shares the theme in a private chat.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 101) {
			inviteUser = (UserInfo2) data.getSerializableExtra("user");
			if (inviteUser == null)
				return;
			// Uses the first photo's text as the dialog's content, so the theme needs at least one
			// photo here.
			inviteDialog = new InviteDialog(getSelf(), R.style.Dialog, themeInfo.getTitleBgImg(), themeInfo.getPhotos().get(0).getText());
			inviteDialog.receiverNameText.setText(inviteUser.getNickname());
			inviteDialog.receiverLayout.setVisibility(View.VISIBLE);
			inviteDialog.messageEdit.setHint("");
			inviteDialog.cancelButton.setOnClickListener(buttonListener);
			inviteDialog.confirmButton.setOnClickListener(buttonListener);
			inviteDialog.confirmButton.setText("分享");
			if (!inviteDialog.isShowing()) {
				inviteDialog.show();
			}
			return;
		}
	}

	/**
	 * Handles the invite dialog's cancel and confirm buttons, the share dialog's cancel text and
	 * the top share button, all by view id.
	 */
	View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View listen) {
			switch (listen.getId()) {
			case R.id.yh_invite_share_msg_cancle_btn:
				if (inviteDialog != null && inviteDialog.isShowing())
					inviteDialog.dismiss();
				break;
			case R.id.yh_invite_share_msg_confirm_btn:
				// The typed message is sent when present; an empty field falls back to the theme
				// name.
				String inviteMessage = inviteDialog != null
						&& !TextUtils.isEmpty(inviteDialog.messageEdit
								.getText().toString()) ? inviteDialog.messageEdit
						.getText().toString() : themeInfo.getName();
				sendShareMessage(inviteMessage);
				inviteDialog.dismiss();
				break;
			case R.id.yh_theme_detail_share_cancle_tx :
				if (shareDialog.isShowing()) {
					shareDialog.dismiss();
				}
				break;
			case R.id.yh_theme_detail_top_share_rl :
				// 需要登录
				if(MyApplication.loginUser == null){
					// Sharing requires login; the share dialog opens only after themeInfo has
					// loaded.
					Navigator.toLoginWithExtra(
				    		   getSelf(),
				    		   DateThemeDetailActivity.class, "goBackOnlyFinish", true);
					return;
				}
				if(themeInfo != null) {
					showShareDialog();
				}
				break;
			default:
				break;
			}
		}
	};
 
	 /**
     * 一个快速的将一个Bitmap转换成字节数组的方法。
     * 
     * @param bmp
     *            要转换的Bitmap对象。
     * @param needRecycle
     *            是否需要回收该Bitmap对象。
     * @return 返回转换得到的字节数组。
     */
    public static byte[] toPngBytes(final Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
 
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
 
        return result;
    }
	/**
	 * 返回是否感兴趣的结果
	 */
	
	protected void setResultWithInterest() {
		// No result is set until a theme has loaded, so the caller then receives whatever result
		// was already set.
		if(themeInfo != null){
			Intent intent = new Intent();
			intent.putExtra("hasInterest",
					themeInfo.getIsMyInterest());
			setResult(RESULT_OK, intent);
		}
		
	}

	
	// 单聊
	protected void sendShareMessage(String content) {
		// Builds a rich chat message from the theme name, the first photo's text and the cover
		// image, and sends it only when a user was picked, all three strings are non-empty and
		// RongIM is available.
		String title = themeInfo.getName();
		String imageUri = themeInfo.getPhotos().get(0).getText();
		String imageUrl = themeInfo.getTitleBgImg();
		if(inviteUser != null && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(imageUri) && !TextUtils.isEmpty(imageUrl) && RongIM.getInstance() != null) {
			long userId = inviteUser.getUserNo() ;
			// Opens the private chat with the picked user before sending, so the shared card
			// appears in that conversation.
			RongIM.getInstance().startPrivateChat(getSelf(), userId + "", inviteUser.getNickname() + "");
			// Text longer than 60 characters is cut to its first 61, so an 80-character text
			// becomes 61 characters.
			if(imageUri.length() > 60) {
				imageUri = imageUri.substring(0, 61);
			}
			RichContentMessage message = RichContentMessage.obtain(content, imageUri, imageUrl);
			// The extra carries the theme id as JSON, for example {"theme_id":42}, and the send
			// callback toasts success or failure.
			message.setExtra(buildExtraJson(Long.parseLong(themeId)));
			RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, userId + "", message, "", themeId, new RongIMClient.SendMessageCallback() {

				@Override
				public void onSuccess(Integer messageId) { 
					showToast("分享成功");
				}
				@Override
				public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
					showToast("分享失败");
				}
			});
		}
		
	}
 
	/**
	 * Wraps the given id under "theme_id". JSONObject.put with a long does not throw in practice,
	 * so the catch only logs.
	 */
	private String buildExtraJson(long sessionId) {
		JSONObject extraObj = new JSONObject();
		try {
			extraObj.put("theme_id", sessionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return extraObj.toString();
	}
}
