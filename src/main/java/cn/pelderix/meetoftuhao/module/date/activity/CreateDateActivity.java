/*
 * Lets a signed-in user compose and publish a date: type, date or seven-day window, time slot,
 * place, who pays, pickup flag, description and an optional picture. Values from a chosen theme
 * are read from PrefUtils in onCreate and lock the type and address fields. Picking a type
 * requests recommended places (tag 51). These fill a horizontal list whose adapter posts selection
 * messages to the handler. Publishing validates the form; a cropped local picture is uploaded
 * first (tag 333) and then the date is created (tag 112). Once the publish limit is reached, the
 * form is stashed in Cache and the user is sent to the VIP or paid-creation screen.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.DateInfo;
import cn.pelderix.meetoftuhao.model.PlaceInfo;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.date.adapter.PlaceAdapter;
import cn.pelderix.meetoftuhao.module.date.view.DateSelectDialog;
import cn.pelderix.meetoftuhao.module.date.view.DateTypeDialog;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.date.view.SolveHLvScrollView;
import cn.pelderix.meetoftuhao.module.date.view.TimeSelectDialog;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.user.activity.SelectImgActivity;
import cn.pelderix.meetoftuhao.module.user.view.AvatarDialog;
import cn.pelderix.meetoftuhao.net.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.ImageUtils;
import frame.net.http.HttpResponse;
import frame.util.Cache;
import frame.util.FileUtils;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

// 创建 约会
public class CreateDateActivity extends BaseActivity implements
		PlaceAdapter.SelectListener {

	private RelativeLayout dateTypeLayout;

	private DateTypeDialog dateTypeDialog; // 约会类型选择弹出层

	private EditText dateTypeEt, themeEt, addressEt;

	private Button dateBtn, timeBtn, issueBtn, addressBtn;

	private TextView payTypeAaTx, payTypeMeTx, payTypeYouTx, byCarTx;

	/**
	 * markedLongitude and markedLatitude are set only by the map result (request 3333).
	 * imgFileName comes from the tag 333 upload reply and is sent as dateInfo.imgUrl.
	 */
	private String uploadFileName, uploadUrl, markedLongitude, markedLatitude, imgUrl, imgName, imgFileName;

	private HashMap<String, String> typeDescriptions = new HashMap<String, String>();

	private String uploadName = "";

	private int payType = 2, byCar = 0;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	/**
	 * Parses the joined date and time button texts in getMinutesFromNow, so both buttons must hold
	 * "yyyy-MM-dd" and "HH:mm" text for a real time difference.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private DateInfo dateInfo = new DateInfo(); // 约会的各种属性

	private TimeSelectDialog timeDialog; // 时间选择弹出层

	private DateSelectDialog dateDialog; // 日期选择弹出层

	/**
	 * timeIndex -1 means the "随意" (any time) choice; fillDateInfo maps 0, 1 and 2 to fixed times.
	 * When coming from a theme, dateType is also used as an index into MyApplication.hobbyTags.
	 */
	private int dateType, timeIndex = -1; // 约会类型，选择的时间段

	/**
	 * 1 is today and later indexes are following days; -1 means the dialog has not been used yet.
	 */
	private int dateIndex = -1; // 选择的日期项，0 为七天内有效

	/**
	 * Plain "yyyy-MM-dd" text of today; it replaces the "（今天）" label when option 1 is picked, so
	 * the button text stays parseable.
	 */
	private String today;

	/**
	 * Built in initViews with 15 entries: the seven-day option, today, then the next 13 days.
	 */
	private ArrayList<String> dateOptions = null;

	/**
	 * Shared with PlaceAdapter and indexed by the handler and the item click listener. A tag 51
	 * reply replaces the whole list, which is then handed to the adapter through
	 * setupRecommendList(true).
	 */
	private List<PlaceInfo> places = new ArrayList<PlaceInfo>();

	private ImageView backImg;

	private PlaceAdapter placeAdapter; // 推荐地点
	/**
	 * Set through onChoose by the adapter together with itemChooseHandled. If either is true, the
	 * next item click only resets both instead of opening the theme detail.
	 */
	private boolean itemChooseChanged;

	private HorizontalListView recommendListView; // 推荐活动
	private LinearLayout recommendPlaceLayout; // 推荐地点布局
	private RelativeLayout picDisplayLayout; // 上传约会主图片布局
	private String themeAddress; // 约会地址
	private String themeLatitude;// 纬度
	private String themeLongitude;// 经度
	private String themeId;// 约会主题id
	private String themeImgUrl;// 约会主图片URL，没有就为空
	private RelativeLayout uploadPicLayout; // 点击上传约会图片布局

	private String themeTypeId; // 选择的约会主题的类型id

	private String imgPath; // 图片的真实路径
	private File imgFile; // 图片文件
	private Uri cameraUri;
	WindowManager windowManager;

	// 上传资源图对象
	private SimpleDraweeView picImg;

	private SolveHLvScrollView contentScrollView; // 自定义可滑动的scrollView
	private LinearLayout topLayout; // 键盘与其它控件的上方布局
	private LinearLayout descLayout; // 约会详情布局
	boolean itemChooseHandled;

	/**
	 * True when a stored theme has both address and id; the type dialog is then skipped and the
	 * type field locked.
	 */
	private boolean fromTheme;

	/**
	 * Receives PlaceAdapter messages (the adapter is built with this handler): what 111 toggles a
	 * place's selection with the place in obj and its index in arg1, and what 112 hides the
	 * recommendation row.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position = 0;
			switch (msg.what) {
			case 111:
				PlaceInfo placeAdd = (PlaceInfo) msg.obj;
				position = msg.arg1;

				// 选中的当前对象
				if (!placeAdd.isSelected()) { // 原本是没选中的，现在选中
					// Clears any earlier selection and marks only the tapped index, so at most one
					// place is selected.
					for (int i = 0; i < places.size(); i++) {
						if (places.get(i).isSelected()) {
							places.get(i).setSelected(false);

						}
						if (i == position) {
							places.get(i).setSelected(true);
						}
					}
					// An id of 0 is treated as no theme, so fillDateInfo later sends themeId 0.
					themeId = placeAdd.getId() ==0 ? null : placeAdd.getId() + "";
					addressEt.setText(placeAdd.getPlaceName());

					themeLongitude = placeAdd.getLongitude() == null ? null : placeAdd.getLongitude() + "";
					themeLatitude = placeAdd.getLatitude() == null ? null : placeAdd.getLatitude() + "";
					themeAddress = placeAdd.getAddress();

					// TYPE_NULL blocks typing while a recommended place supplies the address.
					addressEt.setInputType(InputType.TYPE_NULL);
					// 地图地址值是否可编辑
					addressBtn.setEnabled(hasCoordinates(themeLongitude, themeLatitude) ? false : true);
					// 是否显示
					showPicture(true);
					picImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(placeAdd
							.getImgUrl()))); // 图片的真实路径
					// Publishing uploads only when the tag is "canUpload", so a place picture
					// loaded from a URL is never uploaded.
					picImg.setTag("notCanUpload"); 

				} else { // 原本是选中的，现在取消选中
					placeAdd.setSelected(false);
					// Removing and re-adding at the same index keeps the list order while putting
					// back the deselected object.
					places.remove(position);
					places.add(position, placeAdd);

					themeId = null;
					addressEt.setText("");
					addressEt.setHint("选择或填写约会地点");

					themeLongitude = null;
					themeLatitude = null;
					themeAddress = null;
					addressBtn.setEnabled(true);
					addressEt.setText("");
					addressEt.setInputType(InputType.TYPE_CLASS_TEXT);

					picImg.setTag("notCanUpload");

					showPicture(false);
				}

				placeAdapter.notifyDataSetChanged();
				picImg.requestLayout(); // 刷新

				// Posted so it runs after the new picture size is laid out. For example, if
				// descLayout sits at screen y 1500 and the scroll view is 1200 tall, it scrolls to
				// 300; a negative result is clamped to 0.
				contentScrollView.post(new Runnable() {
					@Override
					public void run() {
						int[] location = new int[2];
						descLayout.getLocationOnScreen(location);
						int viewY = location[1];
						int offset = contentScrollView.getMeasuredHeight();
						int scrollY = viewY - offset < 0 ? 0 : viewY - offset;
						contentScrollView.smoothScrollTo(0, scrollY);
					}
				});
				break;
			case 112:
				PlaceInfo placeAdd1 = (PlaceInfo) msg.obj;
				position = msg.arg1;
				// Hides the whole recommendation row; the place and position are read but not
				// used.
				recommendPlaceLayout.setVisibility(View.GONE);

				break;
			}
		}
	};

	@Override
	public void onChoose(boolean handled, boolean changed) {
		itemChooseHandled = handled;
		itemChooseChanged = changed;
	}

	/**
	 * One listener serves every clickable view registered in initViews, switching on the view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		@SuppressLint("ResourceAsColor")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.createdate_back_img: // 头部返回箭头
				finish();
				break;
			case R.id.yh_createdate_upload_pic_rl:
			case R.id.createdate_pic_img: // 选择约会图片
				final AvatarDialog dialog = new AvatarDialog(
						CreateDateActivity.this, R.style.Dialog);
				dialog.show();
				dialog.setChoiceListener(new AvatarDialog.ChoiceListener() {
					@Override
					public void onChoice(String type) {
						// "photograph" starts the camera (request 1) and "album" starts the picker
						// (request 3); both then lead to cropping at request 4.
						if (type == "photograph") {
							openCamera(); // 跳转到相机
						} else if (type == "album") {
							openAlbum(); // 跳转到相册
						}


					}
				});
				break;
			case R.id.createdate_dateType_rl: // 约会类型
				// Created here only if initViews has not already made it. A non-empty choice sets
				// the type text and loads recommended places for that type.
				if (dateTypeDialog == null) {
					dateTypeDialog = new DateTypeDialog(CreateDateActivity.this,
							R.style.Dialog);
					dateTypeDialog.setOnSelectListener(new DateTypeDialog.OnSelectListener() {

						@Override
						public void onSelected(String content, Integer type) {
							dateType = type;
							if (!"".equals(content)) {
								dateTypeEt.setText(content);
								dateTypeEt.setEnabled(true);
								loadRecommendPlaces(dateType);
							}

						}
					});
				}
				dateTypeDialog.show();

				break;
			case R.id.createdate_paytypeA_tx: // aa制
				// The selected option gets the checkbox2 background with default_text color; the
				// other two revert to checkbox1. The same pattern is used in the next two cases.
				payTypeAaTx.setBackgroundResource(R.drawable.yh_default_checkbox2);
				payTypeMeTx.setBackgroundResource(R.drawable.yh_default_checkbox1);
				payTypeYouTx.setBackgroundResource(R.drawable.yh_default_checkbox1);
				payTypeAaTx.setTextColor(getResources().getColor(
						R.color.default_text)); // 白色
				payTypeMeTx.setTextColor(getResources().getColor(
						R.color.default_checkbox2)); // 黑色
				payTypeYouTx.setTextColor(getResources().getColor(
						R.color.default_checkbox2)); // 黑色
				payType = 2;
				break;
			case R.id.createdate_paytypeMe_tx: // 我买单
				payTypeAaTx.setBackgroundResource(R.drawable.yh_default_checkbox1);
				payTypeMeTx.setBackgroundResource(R.drawable.yh_default_checkbox2);
				payTypeYouTx.setBackgroundResource(R.drawable.yh_default_checkbox1);
				payTypeAaTx.setTextColor(getResources().getColor(
						R.color.default_checkbox2));
				payTypeMeTx.setTextColor(getResources().getColor(
						R.color.default_text));
				payTypeYouTx.setTextColor(getResources().getColor(
						R.color.default_checkbox2));

				payType = 0;
				break;
			case R.id.createdate_paytypeYou_tx: // 你买单
				payTypeAaTx.setBackgroundResource(R.drawable.yh_default_checkbox1);
				payTypeMeTx.setBackgroundResource(R.drawable.yh_default_checkbox1);
				payTypeYouTx.setBackgroundResource(R.drawable.yh_default_checkbox2);
				payTypeAaTx.setTextColor(getResources().getColor(
						R.color.default_checkbox2));
				payTypeMeTx.setTextColor(getResources().getColor(
						R.color.default_checkbox2));
				payTypeYouTx.setTextColor(getResources().getColor(
						R.color.default_text));
				payType = 1;
				break;
			case R.id.createdate_date_btn: // 日期
				// dateDialog and timeDialog are both created in initViews, so this click needs
				// initViews to have run.
				dateDialog.show();
				break;
			case R.id.createdate_time_btn: // 时间
				timeDialog.show();
				break;
			case R.id.createdate_address_btn: // 去标注在地图上

				// Without a full address and coordinates, MapActivity is opened for marking and
				// answers through request 3333. Otherwise the fixed location is shown read-only in
				// DateMapActivity.
				if (TextUtils.isEmpty(themeAddress) || TextUtils.isEmpty(themeLongitude)
						|| TextUtils.isEmpty(themeLatitude)) {
					Intent intent = new Intent(CreateDateActivity.this,
							MapActivity.class);
					startActivityForResult(intent, 3333);
				} else {

					Intent intent = new Intent(CreateDateActivity.this,
							DateMapActivity.class);
					intent.putExtra("addressLongitude",
							Double.parseDouble(themeLongitude));
					intent.putExtra("addressLatitude",
							Double.parseDouble(themeLatitude));
					intent.putExtra("place", themeAddress);
					intent.putExtra("title", "约会地址");
					startActivity(intent);
				}
				break;
			case R.id.createdate_bycar_tx: // 接人

				// Toggles the pickup flag and swaps its highlight to match.
				if (byCar == 1) {
					byCarTx.setTextColor(getResources().getColor(
							R.color.default_checkbox2));
					byCarTx.setBackgroundResource(R.drawable.yh_default_checkbox1);
					byCar = 0;
				} else {

					byCarTx.setTextColor(getResources().getColor(
							R.color.default_text));
					byCarTx.setBackgroundResource(R.drawable.yh_default_checkbox2);
					byCar = 1;
				}
				break;

			case R.id.createdate_issue_btn: // 发布约会
				// Nothing is sent unless checkInput passes; the progress shown here is dismissed
				// on each failure path or in onResponse.
				if (checkInput()) {
					showProgressMessage("发布中...");

					// A picture is uploaded only after a successful crop set the tag to
					// "canUpload". A publish limit of -1 means unlimited; otherwise the user may
					// publish while the count is below the limit, e.g. limit 3 with 3 published
					// goes to the paid path.
					if ("canUpload".equals(picImg.getTag()) && imgFile != null) {
						if (MyApplication.userBundle.getPublishLimit()==-1 || MyApplication.userBundle.getPublishLimit() > MyApplication.userBundle
								.getPublishedCount()) {
							try {
								ApiRequests.uploadImage(imgFile).send(getSelf(), 333, "upload_img");
							} catch (FileNotFoundException e1) {
								e1.printStackTrace();
								dismissProgress();
								showToast("图片读取失败");
							}
						} else {
							dismissProgress();
							fillDateInfo();

							// Stashes the picture file and the filled DateInfo under keys that
							// onCreate clears, so they survive only until this screen is created
							// again.
							Cache.put(
									"jm_create_date_uploadimg_file", imgFile);
							Cache.put("jm_create_date_common_data", dateInfo);
							
							AnalyticsEvents.track2113();
							
							openPaidCreate();
							
						}
					} else {

						LogUtil.logError("xxx", "发布限制次数=  "
								+ MyApplication.userBundle.getPublishLimit()
								+ "    已发布=  "
								+ MyApplication.userBundle.getPublishedCount());
						
						if (MyApplication.userBundle.getPublishLimit()==-1 || MyApplication.userBundle.getPublishLimit() > MyApplication.userBundle
								.getPublishedCount()) {
							fillDateInfo();
							// No picture to upload, so the date is created directly; the reply
							// comes back as tag 112.
							ApiRequests.createDate(dateInfo).send(getSelf(), 112, "createdate");
						
							
						} else {
							dismissProgress();
							fillDateInfo();
							Cache.put("jm_create_date_common_data", dateInfo);
							
							AnalyticsEvents.track2113();
							
							openPaidCreate();
						}

					
					}

				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logError("xxx", "CreateDateActivity     onCreate");
		if (MyApplication.loginUser == null) {
			Navigator.toLogin(getSelf(), CreateDateActivity.class);
			finish();
		} else {
			
			// 清除缓存数据
			Cache.remove("jm_create_date_uploadimg_file");
			Cache.remove("jm_create_date_common_data");
			themeAddress = PrefUtils.getString("date_theme_adress", null);
			themeId = PrefUtils.getString("date_theme_id", null); // 活动id
			themeLatitude = PrefUtils.getString("date_theme_latitude", null); // 纬度
			themeLongitude = PrefUtils.getString(
					"date_theme_longitude", null); // 经度
			themeImgUrl = PrefUtils.getString("date_theme_img_url", null); // 活动约会图片URL
			themeTypeId = PrefUtils.getString("date_theme_type_id", null); // 活动约会类型id

			setContentView(R.layout.yh_date_createdate);

			initViews();
			setupRecommendList(false);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag arrives through onNewIntent, which calls setIntent. The extra is cleared before
		// finishing so the detail page is not opened twice.
		if (TextUtils.equals(getIntent().getStringExtra("create_am_success"), "yes")) {
			LogUtil.logError("xxx", "create_am_success");
			startPage(DetailTestActivitiy.class);
			getIntent().putExtra("create_am_success", (Serializable) null);
			finish();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that onResume reads this intent's extras rather than the first one.
		setIntent(intent);
		LogUtil.logError("xxx", "CreateDateActivity     onNewIntent");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.logError("xxx", "CreateDateActivity     onDestory");
	}

	private void loadRecommendPlaces(int type) {
		// With no network nothing is sent and the row keeps its current state. The custom progress
		// is dismissed by the tag 51 reply.
		if (NetworkUtils.isNetworkAvailable(getSelf())) {
			showCustomProgress("recommend_place");
			ApiRequests.recommendTheme(MyApplication.getJmCity(), type)
					.send(getSelf(), 51, "recommend_place");
		}
	}

	protected boolean hasCoordinates(String longitude, String latitude) {
		return !TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude);
	}

	protected String collapseSpaces(String text) {
		// Turns each run of two or more spaces into one, e.g. "a   b" becomes "a b".
		return text.replaceAll(" {2,}", " ");
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Order matters: addressBtn is looked up before the theme block disables it, and dateBtn
	 * before it is given today's date.
	 */
	void initViews() {
		descLayout = (LinearLayout) findViewById(R.id.yh_date_createdate_desc_ll);
		recommendPlaceLayout = (LinearLayout) findViewById(R.id.recommend_place_ll);
		picDisplayLayout = (RelativeLayout) findViewById(R.id.yh_createdate_pic_display_rl);
		uploadPicLayout = (RelativeLayout) findViewById(R.id.yh_createdate_upload_pic_rl);
		uploadPicLayout.setOnClickListener(clickListener);

		picImg = (SimpleDraweeView) findViewById(R.id.createdate_pic_img);
		picImg.setOnClickListener(clickListener);
		picImg.setTag("notCanUpload");

		topLayout = (LinearLayout) findViewById(R.id.createdate_top_ly);
		contentScrollView = (SolveHLvScrollView) findViewById(R.id.createdate_content_sv);

		backImg = (ImageView) findViewById(R.id.createdate_back_img); // 头部返回箭头

		backImg.setOnClickListener(clickListener);
		windowManager = this.getWindowManager();


		dateBtn = (Button) findViewById(R.id.createdate_date_btn); // 日期
		dateBtn.setOnClickListener(clickListener);
		timeBtn = (Button) findViewById(R.id.createdate_time_btn); // 时间
		timeBtn.setOnClickListener(clickListener);

		issueBtn = (Button) findViewById(R.id.createdate_issue_btn); // 发布约会
		issueBtn.setOnClickListener(clickListener);

		addressBtn = (Button) findViewById(R.id.createdate_address_btn); // 去标注在地图上
		addressBtn.setOnClickListener(clickListener);

		payTypeAaTx = (TextView) findViewById(R.id.createdate_paytypeA_tx); // aa制
		payTypeAaTx.setOnClickListener(clickListener);
		payTypeMeTx = (TextView) findViewById(R.id.createdate_paytypeMe_tx); // 我买单
		payTypeMeTx.setOnClickListener(clickListener);
		payTypeYouTx = (TextView) findViewById(R.id.createdate_paytypeYou_tx);// 你买单
		payTypeYouTx.setOnClickListener(clickListener);
		byCarTx = (TextView) findViewById(R.id.createdate_bycar_tx);// 接车
		byCarTx.setOnClickListener(clickListener);

		/**
		 * 继承地图上的约会地址
		 */
		addressEt = (EditText) findViewById(R.id.createdate_address_et);
		// Address and id must both be stored to count as coming from a theme; the address is then
		// shown read-only.
		if (!TextUtils.isEmpty(themeAddress) && !TextUtils.isEmpty(themeId)) {
			fromTheme = true;

			addressEt.setText(themeAddress);
			addressEt.setInputType(InputType.TYPE_NULL);

			if (!TextUtils.isEmpty(themeLongitude) && !TextUtils.isEmpty(themeLatitude)) {
				addressBtn.setEnabled(false);
			} else {
				addressBtn.setEnabled(true);
			}
		} 
		
		dateTypeLayout = (RelativeLayout) findViewById(R.id.createdate_dateType_rl); // 约会类型
		dateTypeLayout.setOnClickListener(clickListener);
		dateTypeEt = (EditText) findViewById(R.id.createdate_dateType_et);// 约会类型类型

		themeEt = (EditText) findViewById(R.id.createdate_theme_et);// 约会主题类型

		java.util.Calendar calendar = java.util.Calendar.getInstance();// 日历

		calendar.setTime(new Date());
		dateBtn.setText(dateFormat.format(calendar.getTime()));// 设置日期

		dateOptions = new ArrayList<String>();
		dateOptions.add("七天内有效");
		dateOptions.add(dateFormat.format(calendar.getTime()) + "（今天）");
		today = dateFormat.format(calendar.getTime());
		// Each step adds one day to the calendar; Calendar is lenient by default, so the last day
		// of a month rolls over into the next month.
		for (int i = 0; i < 13; i++) {
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
			dateOptions.add(dateFormat.format(calendar.getTime()));
		}
		dateDialog = new DateSelectDialog(CreateDateActivity.this, R.style.Dialog, dateOptions);
		dateDialog.setOnSelectListener(new DateSelectDialog.OnSelectListener() {

			@Override
			public void onSelected(String content, Integer type) {
				// Option 0 hides the time button because fillDateInfo sets its own end time for
				// it. Option 1 swaps the "（今天）" label for the plain date so it can be parsed.
				dateIndex = type;
				dateBtn.setText(content);
				if (type == 0) {
					timeBtn.setVisibility(View.GONE);
				} else if (type == 1) {
					timeBtn.setVisibility(View.VISIBLE);
					dateBtn.setText(today);
				} else {
					timeBtn.setVisibility(View.VISIBLE);
				}
			}

		});

		// Matches timeIndex -1, so an untouched time button means "any time".
		timeBtn.setText("随意");// 设置时间

		typeDescriptions.put("美食", "一起去吃饭");
		typeDescriptions.put("电影", "一起去看场电影");
		typeDescriptions.put("KTV", "一起来K歌");
		typeDescriptions.put("运动", "一起锻炼身体");
		typeDescriptions.put("游戏", "一起来游戏");
		typeDescriptions.put("泡吧", "一起来泡吧");
		typeDescriptions.put("旅行", "一场说走就走的旅行");
		typeDescriptions.put("兴趣", "寻找有共同兴趣爱好的人");
		typeDescriptions.put("技能", "谁能来教教我");
		typeDescriptions.put("演出", "谁陪我去听他的演唱会");
		typeDescriptions.put("学习", "做学霸，谁伴我左右");

		// Without a theme the type dialog opens right away. With one, the type comes from
		// themeTypeId, and the field and its layout click are disabled.
		if (!fromTheme) {
			/**
			 * 选择约会类型
			 */
			dateTypeDialog = new DateTypeDialog(CreateDateActivity.this, R.style.Dialog);
			dateTypeDialog.setOnSelectListener(new DateTypeDialog.OnSelectListener() {

				@Override
				public void onSelected(String content, Integer type) {
					dateType = type;
					if (!"".equals(content)) {
						dateTypeEt.setText(content);
						dateTypeEt.setEnabled(true);
						loadRecommendPlaces(dateType);
					}

				}
			});
			dateTypeDialog.show();

		} else {

			dateType = Integer.parseInt(themeTypeId);
			dateTypeEt.setText(MyApplication.hobbyTags[dateType]);
			dateTypeEt.setInputType(InputType.TYPE_NULL);
			dateTypeEt.setEnabled(false);
			dateTypeLayout.setOnClickListener(null);

		}

		// A type of -1 resets the button to "随意"; any other index shows the chosen text.
		timeDialog = new TimeSelectDialog(CreateDateActivity.this, R.style.Dialog);

		/**
		 * 选择约会时间
		 */
		timeDialog.setOnSelectListener(new TimeSelectDialog.OnSelectListener() {

			@Override
			public void onSelected(String content, Integer type) {
				timeIndex = type;
				if (type == -1) {
					timeBtn.setText("随意");
				} else
					timeBtn.setText(content);
			}
		});
		

		// 有主题图片时
		if (!TextUtils.isEmpty(themeImgUrl)) {
			LogUtil.logError("StringUtils", "StringUtils");
			((RelativeLayout.LayoutParams) picDisplayLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
			// The height scales with screen width, e.g. a 1080-pixel-wide screen gives 1080 * 312
			// / 720 = 468 pixels.
			picDisplayLayout.getLayoutParams().height = MyApplication.deviceInfo.screenWidth * 312 / 720;
			
		
			picImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(themeImgUrl))); // 图片的真实路径
			picImg.setTag("notCanUpload"); 
			picImg.setClickable(true);
			picImg.setVisibility(View.VISIBLE);

		}
		LogUtil.logError("xxx", " dd  " + recommendPlaceLayout.getScrollY());
	}

	/**
	 * 填充推荐约会
	 */
	private void setupRecommendList(boolean flag) {

		if (!flag) {
			recommendListView = (HorizontalListView) findViewById(R.id.hlv);

			placeAdapter = new PlaceAdapter(this, handler, places);
			recommendListView.setAdapter(placeAdapter);

		} else {
			placeAdapter.setPlaces(places);
			recommendPlaceLayout.setVisibility(View.VISIBLE);

			recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Opens the theme detail only if the adapter did not report the touch through
					// onChoose. Otherwise the flags are reset so the next plain tap opens it.
					if (!itemChooseHandled && !itemChooseChanged) {
						Intent tiaozhuan = new Intent(getSelf(),
								DateThemeDetailActivity.class); // 约会活动详情
						tiaozhuan.putExtra("theme_id", places.get(position).getId()
								+ "");
						tiaozhuan.putExtra("isShowPublish",false);
						tiaozhuan.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(tiaozhuan);
					} else {
						itemChooseHandled = false;
						itemChooseChanged = false;
					}
				}
			});

		}
	}

	/**
	 * true hides the upload prompt and shows the picture as a square of screen width on each side.
	 * false shows the prompt again with a 15dp bottom margin.
	 */
	private void showPicture(boolean flag) {
		if (flag) {
			uploadPicLayout.setVisibility(View.GONE);

			picImg.setVisibility(View.VISIBLE);
			((RelativeLayout.LayoutParams) picDisplayLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
	
			picImg.getLayoutParams().height = MyApplication.deviceInfo.screenWidth;
			picImg.getLayoutParams().width = MyApplication.deviceInfo.screenWidth;
			
		} else {
			uploadPicLayout.setVisibility(View.VISIBLE);
			picImg.setVisibility(View.GONE);
			
			
			((RelativeLayout.LayoutParams) picDisplayLayout.getLayoutParams()).setMargins(0, 0, 0, MyApplication.deviceInfo.dpToPx(15));
		}
	}
	
	/**
	 * Non-VIP users go to VipActivity with this class passed as the page to return to after
	 * opening VIP; VIP users go to ChargeCreateDateActivity.
	 */
	protected void openPaidCreate()
	{
		if (!MyApplication.isVipUser()) {
			startPageWithClassExtra(VipActivity.class,"jump_class_after_openvip_success",CreateDateActivity.class);
		} else {
			startPage(ChargeCreateDateActivity.class);
		}
	}

	/*
	 * 填充发布约会的数据
	 */
	public void fillDateInfo() {

		dateInfo.themeId = !TextUtils.isEmpty(themeId) ? Long
				.parseLong(themeId) : 0;
		dateInfo.typeId = dateType; // 约会类型
		dateInfo.content = themeEt.getText().toString();

		String time = "";
		// Time slots: -1 gives 23:59:59 and timeType 1; 0 gives 12:00:00 and type 3; 1 gives
		// 18:00:00 and type 4; 2 gives 23:59:59 and type 5. For example, date text D with slot 1
		// becomes "D 18:00:00".
		if (timeIndex == -1) {
			time = " 23:59:59";
			dateInfo.timeType = 1; // 某天
		}

		else if (timeIndex == 0) {
			time = " 12:00:00";
			dateInfo.timeType = 3;
		}
		else if (timeIndex == 1) {
			time = " 18:00:00";
			dateInfo.timeType = 4;
		}
		else if (timeIndex == 2) {
			time = " 23:59:59";
			dateInfo.timeType = 5;
		}
		// The seven-day option overrides the slot: timeType 2 and an end time of today plus seven
		// days at 23:59:59.
		if (dateIndex == 0) {
			dateInfo.timeType = 2;// 七天内有效
			java.util.Calendar calendar = java.util.Calendar.getInstance();// 日历

			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 7);

			dateInfo.dateTime = dateFormat.format(calendar.getTime()) + " " + "23:59:59";

		} else {
			dateInfo.dateTime = dateBtn.getText().toString() + time;
		}

		dateInfo.address = addressEt.getText().toString();

		// Theme coordinates take precedence; map-marked ones are used only when either theme value
		// is empty.
		if (!TextUtils.isEmpty(themeLatitude) && !TextUtils.isEmpty(themeLongitude)) {
			dateInfo.longitude = themeLongitude;
			dateInfo.latitude = themeLatitude;
			
		} else {
			dateInfo.longitude = markedLongitude;
			dateInfo.latitude = markedLatitude;
		}

		dateInfo.dateTypeName = dateTypeEt.getText().toString();
		dateInfo.payType = payType;
		dateInfo.byCar = byCar;
		dateInfo.imgName = imgName;
		dateInfo.uploadFileName = uploadFileName;
		dateInfo.imgUrl = imgFileName;
	}

	/*
	 * 检查发布约会的信息是否已填写
	 */
	Boolean checkInput() { // 填空检查

		if (dateTypeEt.getText().toString().equals("")) {
			showToast("请填充类型");
			return false;
		} else if (getMinutesFromNow() < 0) { // 时间不对
			showToast("不可以小于当前时间");
			return false;
		} else if (getMinutesFromNow() > 43200) {
			showToast("时间为30天内");
			return false;
		}

		else if (addressEt.getText().toString().equals("")) {
			showToast("请填充地点");
			return false;
		}
		else if (collapseSpaces(themeEt.getText().toString().trim()).equals("")) {
			showToast("请填充详情");
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Both times are reduced to whole minutes: now is formatted and parsed back, dropping seconds.
	 * If parsing fails, minutes stays 0, which passes both range checks; this happens with the
	 * "随意" time text or the seven-day label.
	 */
	long getMinutesFromNow() { // 获取时间差

		long minutes = 0;
		try {
			Date date = dateTimeFormat.parse(dateBtn.getText().toString() + " "
					+ timeBtn.getText().toString());
			Date nTime = dateTimeFormat.parse(dateTimeFormat.format(new Date()).toString());
			minutes = (date.getTime() - nTime.getTime()) / 1000 / 60;
			return minutes;
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return minutes;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only successful results are handled; cancelled ones are ignored.
		if (resultCode == RESULT_OK) {
			Bundle extras = null;
			File file = null;
			switch (requestCode) {

			case 1: // 相机返回数据
				// Camera and album results both go to SelectImgActivity with request 4 for
				// cropping. imgFile keeps the source file until result 4 replaces it with the
				// cropped file, and that file is the one uploaded on publish.
				imgFile = new File(FileUtils.getPath(getSelf(), cameraUri));
				Intent intent_shangchuan = new Intent(this,
						SelectImgActivity.class);

				intent_shangchuan.putExtra("img", imgFile.getPath());
				startActivityForResult(intent_shangchuan, 4); // 图片裁剪和裁剪之后的上传


				break;

			// Writes the returned "data" bitmap as a full-quality PNG to avatar.png in the image
			// cache; an error only shows a toast.
			case 2:
				extras = data.getExtras();
				if (extras != null) {
					Bitmap bt = extras.getParcelable("data");

					try {
						file = new File(MyApplication.imageCachePath,
								"avatar.png");
						file.getParentFile().mkdirs();
						FileOutputStream outStream = new FileOutputStream(file);
						// 压缩
						bt.compress(Bitmap.CompressFormat.PNG, 100, outStream);
						
					} catch (Exception e1) {
						e1.printStackTrace();
						showToast("裁剪图片出错");
					}
				}
				break;

			case 3: // 相册返回数据
				// PhotoSelectorActivity returns the path in "filePath". It is URI-decoded before
				// being passed on for cropping at request 4.
				String path_2 = data.getStringExtra("filePath");
				try {

					imgFile = new File(path_2);

					LogUtil.logError("nnnnnnn",
							Uri.decode(imgFile.getPath()) + "");


					Intent intent = new Intent(this, SelectImgActivity.class);
					intent.putExtra("img", Uri
							.decode(imgFile.getPath()));
					startActivityForResult(intent, 4); // 图片裁剪和裁剪之后的上传

				} catch (Exception e1) {
					showToast("未知图片来源");
				}

				break;

			case 4:

				imgPath = data.getStringExtra("path");
				LogUtil.logError("imgPath", imgPath + "");
				// The cropped path replaces imgFile only if a source file was set earlier. The
				// "canUpload" tag then allows the upload on publish.
				if (imgFile != null) {

					imgFile = new File(imgPath);
					Bitmap bitmap = ImageUtils.decodeFile(imgPath);
					picImg.setVisibility(View.VISIBLE);
					picImg.setImageBitmap(bitmap);
					//主图片
					picImg.setTag("canUpload");
					showPicture(true);
				}
				break;

			// The map screen returns the address text and coordinates as strings; fillDateInfo
			// uses these coordinates only when no theme coordinates exist.
			case 3333: // 获取标注地点后的填充数据
				markedLatitude = data.getExtras().getString("address_latitude");
				markedLongitude = data.getExtras().getString("address_longitude");
				addressEt.setText(data.getExtras().getString("address"));
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResponse(HttpResponse response, int tag) {

		if (tag == 111) {
			if (response.getJson().optInt("ret") == 0) {

				uploadFileName = response.getJson().optString("file_name");
				uploadUrl = response.getJson().optString("url");
				// 约会主图
				imgUrl = response.getJson().optString("img_url");
				imgName = response.getJson().optString("img_name");

				fillDateInfo();

				ApiRequests.createDate(dateInfo).send(getSelf(), 112,
						"createdate"); // 创建约会
			} else {
				dismissProgress();
				showToast(response.getJson().optString("msg"));
			}
		} else if (tag == 112) {
			dismissProgress();
			if (response.getJson().optInt("ret") == 0) {
				showToast("发布成功");
				// On success the date id, the publisher id and the page tag are stored. The theme
				// values are then cleared from prefs and fields so the next visit starts blank.
				PrefUtils.put("appointmentID", response.getJson().optLong(
						"date_id")); // 存约会ID

				PrefUtils.put("issueID", MyApplication.getLoginUserId().longValue()); // 存发布者ID

				PrefUtils.put("pageTag", "CreateDate");

				PrefUtils.put("date_theme_adress", null);
				PrefUtils.put("date_theme_latitude", null);
				PrefUtils.put("date_theme_longitude", null);
				PrefUtils.put("date_theme_id", null);
				PrefUtils.put("date_theme_img_url", null);

				themeAddress = null;
				themeLatitude = null;
				themeLongitude = null;
				themeId = null;
				themeImgUrl = null;

				fromTheme = false;

				startPage(DetailTestActivitiy.class);
				// Increments the local published count and saves it, so the next limit check
				// includes this date.
				MyApplication.userBundle.setPublishedCount(MyApplication.userBundle.getPublishedCount()+1);
				MyApplication.saveLoginUser();
				
				AnalyticsEvents.track2111();

				

				finish();
			} else {
				showToast(response.getJson().optString("msg"));
			}
		} else if (tag == 333) {
			if (response.getJson().optInt("ret") == 0) {

				imgFileName = response.getJson().optString("file_name");
				fillDateInfo();

				ApiRequests.createDate(dateInfo).send(getSelf(), 112,
						"createdate"); // 创建约会
			} else {
				dismissProgress();
				showToast(response.getJson().optString("msg"));
			}
		} else if (tag == 51) {
			dismissProgress();
			if (response.getJson().optInt("ret") == 0) {
				places = JsonParser.parseThemeList(response.getJson());
				// Shows the row only for a non-empty list; a null or empty result hides it.
				if (places!=null && places.size() >0) {
					setupRecommendList(true);
				} else {
					recommendPlaceLayout.setVisibility(View.GONE);
				}

			} else {
				showToast(response.getJson().optString("msg"));
			}
			LogUtil.logError("xxx", recommendPlaceLayout.getScrollY() + "");

		}
	}

	@Override
	public void onRequestError(int what) {
		// Any failed request hides the recommendation row, not only the recommendation request.
		super.onRequestError(what);
		recommendPlaceLayout.setVisibility(View.GONE);
	}

	private void openCamera() { // 调用相机

		Intent intent_xiangji = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		
		// A timestamped name gives each capture its own file. cameraUri is kept for request 1 to
		// resolve the file path.
		cameraUri = Uri.fromFile(new File(MyApplication.imageCachePath, "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg")); // 约会图片
		intent_xiangji.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		try {
			intent_xiangji.putExtra("return-data", true);
			// If no camera app is present, the exception is only printed and nothing else happens.
			startActivityForResult(intent_xiangji, 1);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void openAlbum() {

		Intent intent_xiangfu = new Intent(this, PhotoSelectorActivity.class);
		
		intent_xiangfu.putExtra("multiselect", false);
		// Single selection only; the chosen path returns at request 3.
		startActivityForResult(intent_xiangfu, 3);
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatch = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			dispatch = true;
			break;
		default:
			dispatch = super.dispatchKeyEvent(event);
		}
		return dispatch;
	}

}
