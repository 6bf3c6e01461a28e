/*
 * Shows the logged-in user's own home page. onCreate resets some shared MyApplication state and
 * then does one of two things: with no login user it sends the user to login and finishes;
 * otherwise it builds the pager, sizes the layouts from the screen width, binds the views, fills
 * them from the cached user and requests the full user info as request 111. onResponse parses that
 * reply into userState, carries account fields over from the old login user, saves the result as
 * the new login user and refills. fillData is the one place that maps userState onto the views,
 * and it runs again after onRestart, the server reply and results from the photo (1) and gift (2)
 * screens.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.HomeInfo;
import cn.pelderix.meetoftuhao.model.PhotoItem;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.PublishDateActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
import cn.pelderix.meetoftuhao.module.user.adapter.DetailGridAdapter;
import cn.pelderix.meetoftuhao.module.user.adapter.HomePagerAdapter;
import cn.pelderix.meetoftuhao.module.user.listener.Watcher;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.image.ImageLoader2;
import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MeHomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private LinearLayout backLayout;
	private LinearLayout pictureWallLayout;
	public RelativeLayout pictureWall;
	private ViewPager viewPager;
	public HomePagerAdapter pagerAdapter;
	private ArrayList<Fragment> fragments;
	private ArrayList<ImageView> tabImages = new ArrayList<>();
	private ArrayList<Watcher> watchers = new ArrayList<>();

	/**
	 * Seeded in onCreate with the cached login user and replaced wholesale in onResponse. Because
	 * of that replacement, the pager adapter has to be handed the new object through setData each
	 * time.
	 */
	public HomeInfo userState = new HomeInfo();
	/**
	 * Created in onCreate only when a user is logged in, before initViews, because initViews
	 * passes it to DetailGridAdapter; HomeHandler acts on what 33 and 34.
	 */
	public Handler handler;
    private WindowManager windowManager;

	private TextView editProfileText;
	private LinearLayout fansFollowsLayout;
	private ImageView situationImage, picImage1, picImage2, picImage3;
	private TextView fansCountText, followsCountText;
	private LinearLayout fansLayout, followsLayout;
	private LinearLayout pictureLayout;
	private LinearLayout detailLayout;
	private LinearLayout wantGoLayout;
	private RelativeLayout dateLayout;
	private RelativeLayout giftLayout;
	private LinearLayout dynamicLayout;

	private TextView locationText;
	private TextView themeText;
	private TextView dateTimeText;
	private TextView addressText;
	private TextView dateTypeText;
	private TextView payTypeText;
	private TextView dateCountText;
	private TextView giftCountText;
	private TextView oftenText;
	private TextView situationContentText;
	private TextView situationTimeText;
	private ImageView gift1Image, gift2Image, gift3Image;
	private TextView wantThemeText;
	private ImageView wantGoImage;
	private TextView wantAddressText;
	private LinearLayout giftPlaceLayout;
	private LinearLayout datePlaceLayout;

	private GridView gridView;
	private DetailGridAdapter gridAdapter;
	private int gridHeight;

	private ImageView playImage1, playImage2, playImage3;

	private SimpleDateFormat monthDayFormat = new SimpleDateFormat("M月d日 HH:mm");
	private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Adds 0.5 before truncating so the pixel count rounds to nearest, e.g. 129dp at density 2.75
	 * gives 354.75 + 0.5 = 355.25, so 355 px.
	 */
	public int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_mehome);

        windowManager =this.getWindowManager();

		// These shared values are cleared before the login check, so they are reset even when the
		// screen immediately redirects to login.
		MyApplication.userSettings = null;
		MyApplication.giftList = new Vector<>();
		// In the no-user branch no views are bound and handler stays null, so nothing after finish
		// may touch them.
		if (MyApplication.loginUser == null) {
			Navigator.toLogin(getSelf(), MeHomeActivity.class);
			finish();
		} else {
			handler = new HomeHandler();
			// The order matters: the pager adapter built in initPagerAndPictureWall reads
			// userState, initViews needs handler, and fillData needs both the views and
			// pictureWall to exist.
			userState.setUser(MyApplication.loginUser);
			initPagerAndPictureWall();
			initViews();
			fillData();
			// The progress tag and the request tag are the same "me_home_<id>" string; onResponse
			// matches on request id 111 and dismisses the progress whatever the ret value.
			showCustomProgress("me_home_" + MyApplication.getLoginUserId());
			ApiRequests.viewUserInfo(MyApplication.getLoginUserId())
					.send(getSelf(), 111, "me_home_" + MyApplication.getLoginUserId());
		}
	}

	/**
	 * Sizes the pager container and the photo-wall row from the display width in pixels, so both
	 * scale with the device instead of using fixed heights.
	 */
	public void initPagerAndPictureWall() {
        //适配，宽高比例
		pictureWallLayout = (LinearLayout) findViewById(R.id.personal_mehome_picturewall_ll);
		pictureWall = (RelativeLayout) findViewById(R.id.user_mehome_picturewallpt_rl);

		viewPager = (ViewPager) findViewById(R.id.pager);

		fragments = new ArrayList<Fragment>();

		initPager();

        int headHeight =dp2px(this,129);
        int margin     =dp2px(this,60);
        int viewPagerPadding =dp2px(this,12);


        // Two rows of quarter-width cells plus three paddings plus the header; integer division
        // happens before the doubling. Example at 1080 px width, density 3: (1080 - 180) / 4 =
        // 225, times 2 = 450, plus 108 and 387 gives 945.
        int Height = (windowManager.getDefaultDisplay().getWidth()-margin)/4 * 2   + 3* viewPagerPadding  + headHeight;
        RelativeLayout rl_personal_viewPager_hight  = (RelativeLayout)findViewById(R.id.rl_personal_viewPager_hight);
        rl_personal_viewPager_hight.getLayoutParams().height = Height;


		//适配
		int photoRight =dp2px(this,94);
		// One third of the width left after the 94dp reserve, e.g. (1080 - 282) / 3 = 266 px; the
		// wall and its placeholder both get this height so swapping visibility in fillData keeps
		// the row the same size.
		int width = (windowManager.getDefaultDisplay().getWidth() - photoRight)/3;
		pictureWallLayout.getLayoutParams().height = width;
		pictureWall.getLayoutParams().height = width;

        backLayout = (LinearLayout) findViewById(R.id.user_mehome_back_ly);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				finish();
            }
        });
	}

	private void initPager() {

		// The adapter keeps the userState it is given, which is why onRestart and onResponse call
		// setData after userState changes.
		pagerAdapter = new HomePagerAdapter(this, userState);
		viewPager.setAdapter(pagerAdapter);
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Marks the tab at position as pressed and every other tab as normal; position must be a valid
	 * index in tabImages.
	 */
	@Override
	public void onPageSelected(int position) {

		tabImages.get(position).setBackgroundResource(R.drawable.btn_profile_garment_icon_tab_pressed);
		for (int j = 0; j < tabImages.size(); j++) {
			if (j != position) {
				tabImages.get(j).setBackgroundResource(R.drawable.btn_profile_garment_icon_tab_normal);
			}
		}

	}

	/**
	 * Reapplies the possibly edited login user, for instance after the profile editor saved
	 * changes, to userState and the pager, then refills; no new request is sent here.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (userState != null) {
			userState.setUser(MyApplication.loginUser);
			LogUtil.logError("mehome", "isFirst");
			pagerAdapter.setData(userState);
		}
		fillData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Shared by every clickable section. Most target screens get the user id through PrefUtils
	 * keys; follows and fans get it as the "person_id" extra instead.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yh_mehome_edit_tx:// 编辑个人资料
				startPage(PersonalDetailsEditorActivity.class);
				break;
			case R.id.user_mehome_follows_ly:
				startPageWithExtra(MyFollowsActivity.class, "person_id", MyApplication.getLoginUserId());
				break;
			// The fans list reuses MyFollowsActivity and tells it apart with the "isFans" extra.
			case R.id.user_mehome_fans_ly:
				Intent fintent = new Intent(getSelf(), MyFollowsActivity.class);
				fintent.putExtra("person_id", MyApplication.getLoginUserId());
				fintent.putExtra("isFans", true);

				getSelf().startActivity(fintent);

				break;

			// 照片墙
			case R.id.personal_mehome_picturewall_ll:
				PrefUtils.putLong("videoAndPhoto_userId", MyApplication.getLoginUserId().longValue());
				Intent vintent = new Intent(MeHomeActivity.this, VideoAndPhotoActivity.class);
				// Request code 1 is matched in onActivityResult, which rebuilds the photo list
				// from the returned extras.
				startActivityForResult(vintent, 1);
				break;
			// 详细
			case R.id.yh_user_mehome_detail_ly:
				PrefUtils.putLong("PersonalDetails_userid", MyApplication.getLoginUserId().longValue());
				startPage(PersonalDetailsActivity.class);
				break;
			// 礼物
			case R.id.yh_personal_mehome_gift_rl:
				PrefUtils.putLong("gift_userId", MyApplication.getLoginUserId().longValue());
				Intent gintent = new Intent(MeHomeActivity.this, GiftActivity.class);
				// Request code 2 is matched in onActivityResult, which takes the returned gift
				// images and count.
				startActivityForResult(gintent, 2);
				break;
			// 约会
			case R.id.user_mehome_date_rl:
				if (userState != null) {
					// A null or non-positive date count opens the create screen; a positive count
					// opens the published-date screen with the user id stored under
					// "PublishDate_userid".
					if (userState.getDateCount() == null || userState.getDateCount() <= 0) {
						// 没有个人约会,跳到创建
						startPage(CreateDateActivity.class);
					} else if (userState.getDateCount() > 0) {// 有约会
						// 查看个人约会详情
						PrefUtils.putLong("PublishDate_userid", MyApplication.getLoginUserId().longValue());
						startPage(PublishDateActivity.class);
					}
				}
				break;
			// 想去？
			case R.id.user_home_wantgo_ly:
				startPage(WantGoActivity.class);
				break;
			// 情况
			case R.id.user_mehome_dynamic_ly:
				// Reads the id straight from loginUser rather than through getLoginUserId as the
				// other branches do.
				PrefUtils.putLong("DynamicMyself_userid", MyApplication.loginUser.getUserId().longValue());
				startPage(DynamicMyselfActivity.class);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Looks up every view fillData writes to and wires the clickable sections to clickListener; it
	 * must run before the first fillData.
	 */
	private void initViews() {

		wantGoLayout = (LinearLayout) findViewById(R.id.user_home_wantgo_ly);
		wantGoLayout.setOnClickListener(clickListener);
		wantGoImage = (ImageView) findViewById(R.id.user_home_wantgo_img);
		wantThemeText = (TextView) findViewById(R.id.user_home_wantthem_tx);
		wantAddressText = (TextView) findViewById(R.id.user_home_wantaddres_tx);

		editProfileText = (TextView) findViewById(R.id.yh_mehome_edit_tx);
		editProfileText.setOnClickListener(clickListener);

		locationText = (TextView) findViewById(R.id.user_mehome_loc_city_tx);
		fansCountText = (TextView) findViewById(R.id.user_mehome_fans_no_tx);
		followsCountText = (TextView) findViewById(R.id.user_mehome_follows_no_tx);

		fansFollowsLayout = (LinearLayout) findViewById(R.id.user_mehome_fansfollows_ly);
		fansLayout = (LinearLayout) findViewById(R.id.user_mehome_fans_ly);
		followsLayout = (LinearLayout) findViewById(R.id.user_mehome_follows_ly);
		fansLayout.setOnClickListener(clickListener);
		followsLayout.setOnClickListener(clickListener);
		giftLayout = (RelativeLayout) findViewById(R.id.yh_personal_mehome_gift_rl);
		giftLayout.setOnClickListener(clickListener);
		pictureLayout = (LinearLayout) findViewById(R.id.personal_mehome_picturewall_ll);
		pictureLayout.setOnClickListener(clickListener);
		detailLayout = (LinearLayout) findViewById(R.id.yh_user_mehome_detail_ly);
		detailLayout.setOnClickListener(clickListener);

		dateLayout = (RelativeLayout) findViewById(R.id.user_mehome_date_rl);
		dateLayout.setOnClickListener(clickListener);
		dynamicLayout = (LinearLayout) findViewById(R.id.user_mehome_dynamic_ly);
		dynamicLayout.setOnClickListener(clickListener);

		themeText = (TextView) findViewById(R.id.user_mehome_theme_tx);
		dateTimeText = (TextView) findViewById(R.id.user_mehome_datetime_tx);
		addressText = (TextView) findViewById(R.id.user_mehome_address_tx);
		dateTypeText = (TextView) findViewById(R.id.user_mehome_dateTtype_tx);
		payTypeText = (TextView) findViewById(R.id.user_mehome_paytype_tx);
		dateCountText = (TextView) findViewById(R.id.user_mehome_dateno_tx);
		giftCountText = (TextView) findViewById(R.id.user_mehome_giftno_tx);

		gift1Image = (ImageView) findViewById(R.id.user_mehome_gift1_img);
		gift2Image = (ImageView) findViewById(R.id.user_mehome_gift2_img);
		gift3Image = (ImageView) findViewById(R.id.user_mehome_gift3_img);

		situationImage = (ImageView) findViewById(R.id.user_mehome_situation_img);
		situationContentText = (TextView) findViewById(R.id.user_mehome_situationcontent_tx);
		situationTimeText = (TextView) findViewById(R.id.user_mehome_situationtime_tx);
		oftenText = (TextView) findViewById(R.id.yh_user_mehome_detail_tx);

		picImage1 = (ImageView) findViewById(R.id.user_mohome_pic_img1);
		picImage2 = (ImageView) findViewById(R.id.user_mohome_pic_img2);
		picImage3 = (ImageView) findViewById(R.id.user_mohome_pic_img3);

		playImage1 = (ImageView) findViewById(R.id.user_mohome_picplay_img1);
		playImage2 = (ImageView) findViewById(R.id.user_mohome_picplay_img2);
		playImage3 = (ImageView) findViewById(R.id.user_mohome_picplay_img3);

		datePlaceLayout = (LinearLayout) findViewById(R.id.user_mehome_datept_ly);
		giftPlaceLayout = (LinearLayout) findViewById(R.id.user_mehome_giftpt_ly);

		gridView = (GridView) findViewById(R.id.gridview);
		// A fully transparent selector so tapping a grid cell shows no highlight.
		gridView.setSelector(new ColorDrawable(0)); // 设置点击GridView不变色

		int gridMargin = dp2px(this, 60);
		int vertical_spacing = dp2px(this, 12);

		// Quarter-width cells, two rows, plus two vertical spacings, e.g. (1080 - 180) / 4 = 225
		// and 2 * 225 + 2 * 36 = 522 px at density 3.
		int gridwidth = (getWindowManager().getDefaultDisplay().getWidth() - gridMargin) / 4;
		gridHeight = 2 * gridwidth + 2 * vertical_spacing;
		LinearLayout.LayoutParams glayoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
		glayoutParams.height = gridHeight;

		// Starts with no data; fillData supplies it later through setGifts with the user's photo
		// map.
		gridAdapter = new DetailGridAdapter(this, handler, null);
		gridView.setAdapter(gridAdapter);
	}

	@Override
	public void onResponse(HttpResponse hr, int requestId) {
		if (requestId == 111) {
			dismissProgress();
			// ret 0 means success; any other value shows the server's msg as a toast and leaves
			// userState as it was.
			if (hr.getJson().optInt("ret") == 0) {
				// The parsed result may be null, in which case fillData draws nothing and the
				// pager receives null.
				userState = JsonParser.parseUserDetail(hr.getJson());
				if (userState != null && userState.getUser() != null) {
					// Copies VIP type, balance (stored as coin), birthday, constellation, expiry
					// time and both tokens from the current login user onto the parsed user before
					// it becomes the new login user, so those values survive the replacement.
					userState.getUser().setVipType(MyApplication.loginUser.getVipType());
					userState.getUser().setCoin(MyApplication.loginUser.getBalance());
					userState.getUser().setBirthday(MyApplication.loginUser.getBirthday());
					userState.getUser().setConstellation(MyApplication.loginUser.getConstellation());
					userState.getUser().setExpireTime(MyApplication.loginUser.getExpireTime());
					userState.getUser().setToken(MyApplication.getLoginToken());
					userState.getUser().setRcToken(MyApplication.loginUser.getRcToken());
					LogUtil.logError("xxx", "到期时间        " + MyApplication.loginUser.getExpireTime());
					// Saved so onRestart and other screens read the refreshed user.
					MyApplication.loginUser = userState.getUser();
					MyApplication.saveLoginUser();
				}
				fillData();
				pagerAdapter.setData(userState);
			} else {
				showToast(hr.getJson().optString("msg"));
			}
		}
	}

	/**
	 * Each section is switched between its content and its placeholder, and visibility is set
	 * again on every call, so repeated calls after partial updates leave no stale state.
	 */
	void fillData() {
		if (userState != null) {
			Integer dateCount = userState.getDateCount();
			// A null count is shown as "0" and is handled like zero by the check below.
			dateCountText.setText(dateCount == null ? "0" : dateCount + "");
			if (userState.getDate() != null && dateCount != null && dateCount > 0) { // 有约会
				LogUtil.logError("if", "GONE");
				datePlaceLayout.setVisibility(View.GONE);
				themeText.setText(userState.getDate().getTheme());
				// Types 1 to 5 add a fixed label to the "MM月dd日" date, type 0 adds the HH:mm time
				// instead, and any other value leaves the previous text in place.
				String dateType = DateUtils.format(userState.getDate().getDateTime(), "MM月dd日", null);
				if (userState.getDate().getTimeType() == 1) {
					dateTimeText.setText(dateType + " 时间随意");
				} else if (userState.getDate().getTimeType() == 2) {
					dateTimeText.setText(dateType + "前有效");
				} else if (userState.getDate().getTimeType() == 3) {
					dateTimeText.setText(dateType + " 上午");
				} else if (userState.getDate().getTimeType() == 4) {
					dateTimeText.setText(dateType + " 下午");
				} else if (userState.getDate().getTimeType() == 5) {
					dateTimeText.setText(dateType + " 晚上");
				} else if (userState.getDate().getTimeType() == 0) {
					dateTimeText.setText(DateUtils.format(userState.getDate().getDateTime(), "MM月dd日", "HH:mm"));
				}
				addressText.setText(userState.getDate().getAddress());
				dateTypeText.setText(userState.getDate().getTypeName());
				// Pay types 0, 1 and 2 map to fixed labels; any other value leaves the previous
				// text unchanged.
				switch (userState.getDate().getPayType()) {
				case 0:
					payTypeText.setText("我请客");
					break;

				case 1:
					payTypeText.setText("你请客");
					break;

				case 2:
					payTypeText.setText("AA制");
					break;
				}

				ScreenInfo dm = MyApplication.deviceInfo;
				// Caps the theme width at the screen width minus 180dp so it leaves room for the
				// rest of the row.
				themeText.setMaxWidth(dm.screenWidth - dp2px(getSelf(), 160 + 20));
			} else {
				LogUtil.logError("else", "VISIBLE");
				datePlaceLayout.setVisibility(View.VISIBLE);
			}
			// A null or zero count hides the gift row and shows the placeholder instead.
			if (userState.getGiftCount() != null && userState.getGiftCount() != 0) {// 有礼物
				giftLayout.setVisibility(View.VISIBLE);
				giftPlaceLayout.setVisibility(View.GONE);
				giftCountText.setText(userState.getGiftCount() + "");
				// All three slots are hidden first, so with fewer than three images the unused
				// slots stay hidden. Only indices 0 to 2 load, so extra images are ignored, and
				// getGiftImages must be non-null here.
				gift1Image.setVisibility(View.GONE);
				gift2Image.setVisibility(View.GONE);
				gift3Image.setVisibility(View.GONE);
				for (int i = 0; i < userState.getGiftImages().length; i++) {
					switch (i) {
					case 0:
						gift1Image.setVisibility(View.VISIBLE);
						new ImageLoader2(userState.getGiftImages()[0], userState.getGiftImages()[0] + i, 1000)
								.display(gift1Image, 200);
						break;

					case 1:
						gift2Image.setVisibility(View.VISIBLE);
						new ImageLoader2(userState.getGiftImages()[1], userState.getGiftImages()[1] + i, 1000)
								.display(gift2Image, 200);
						break;
					case 2:
						gift3Image.setVisibility(View.VISIBLE);
						new ImageLoader2(userState.getGiftImages()[2], userState.getGiftImages()[2] + i, 1000)
								.display(gift3Image, 200);
						break;
					}
				}

			} else {// 无礼物
				giftLayout.setVisibility(View.GONE);
				giftPlaceLayout.setVisibility(View.VISIBLE);
			}
			// Without a dynamic the whole section is hidden; with one, its image loads only when a
			// URL exists.
			if (userState.getDynamic() == null) {
				dynamicLayout.setVisibility(View.GONE);
			} else {
				dynamicLayout.setVisibility(View.VISIBLE);
				if (userState.getDynamic().getImageUrl() != null) {
					new ImageLoader2(userState.getDynamic().getImageUrl(),
							userState.getDynamic().getImageUrl() + "situation", 1000)
									.display(situationImage, 450);
				}
				// 情况标题
				if (userState.getDynamic().getReplaceContent() != null) {
					// The dynamic content is a template whose @REPLACE_CONTENT@ marker takes the
					// replacement. The content itself must be non-null on both branches.
					situationContentText.setText(
							userState.getDynamic().getContent().replace("@REPLACE_CONTENT@", userState.getDynamic().getReplaceContent()));
				} else {// 情况为空
					situationContentText.setText(userState.getDynamic().getContent());
				}

				situationTimeText.setText(userState.getDynamic().getTime());
			}
			// The want-go section follows the same rule: hidden when absent, filled from its
			// address, theme and image when present.
			if (userState.getWantGo() != null) {// 想去哪
				wantGoLayout.setVisibility(View.VISIBLE);
				wantAddressText.setText(userState.getWantGo().getAddress());
				wantThemeText.setText(userState.getWantGo().getTheme());
				new ImageLoader2(userState.getWantGo().getImageUrl(), Integer.valueOf(200))
						.display(wantGoImage, 450);
			} else {
				wantGoLayout.setVisibility(View.GONE);
			}
			if (userState.getUser() != null && !TextUtils.isEmpty(userState.getUser().getDateAddress())) {
				// The line stays empty when there is no user or the user has no date address.
				oftenText.setText("约会常去 : " + userState.getUser().getDateAddress());
			} else {
				oftenText.setText("");
			}

			// Play overlays and thumbnails are reset before loading so a refill with fewer photos
			// does not keep thumbnails from an earlier call.
			playImage1.setVisibility(View.GONE);// 视频的图片隐藏
			playImage2.setVisibility(View.GONE);
			playImage3.setVisibility(View.GONE);
			picImage1.setImageResource(R.drawable.yh_icon_default_pic_middle);
			picImage2.setImageResource(R.drawable.yh_icon_default_pic_middle);
			picImage3.setImageResource(R.drawable.yh_icon_default_pic_middle);
			// 照片
			if (userState.getPhotos() != null && userState.getPhotos().size() > 0) {
				pictureWall.setVisibility(View.GONE);
				for (int i = 0; i < userState.getPhotos().size(); i++) {
					switch (i) {
					case 0:

						// 视频图片
						new ImageLoader2(userState.getPhotos().get(0).getUrl(),
								userState.getPhotos().get(i).getUrl() + 0)
										.display(picImage1, R.drawable.yh_icon_default_pic_middle, 200);

						if (userState.getPhotos().get(0).getType() == 1) {
							playImage1.setVisibility(View.VISIBLE);
						}
						break;

					case 1:
						new ImageLoader2(userState.getPhotos().get(1).getUrl(),
								userState.getPhotos().get(i).getUrl() + 1)
										.display(picImage2, R.drawable.yh_icon_default_pic_middle, 200);

						if (userState.getPhotos().get(1).getType() == 1) {
							playImage2.setVisibility(View.VISIBLE);
						}
						break;
					case 2:
						new ImageLoader2(userState.getPhotos().get(2).getUrl(),
								userState.getPhotos().get(i).getUrl() + 2)
										.display(picImage3, R.drawable.yh_icon_default_pic_middle, 200);

						if (userState.getPhotos().get(2).getType() == 1) {
							playImage3.setVisibility(View.VISIBLE);
						}
						break;
					}
				}
			} else {
				pictureWall.setVisibility(View.VISIBLE);
			}
			if (userState.getUser() != null) {
				// Counts, grid data and location are updated only when a user is present.
				gridAdapter.setGifts(userState.getUser().getPhotoMap());
				fansCountText.setText(userState.getUser().getFansCount() + "");
				followsCountText.setText(userState.getUser().getFollowsCount() + "");
				String city = userState.getUser().getCity();
				String province = userState.getUser().getProvince();

				// When both fields are "附近", the app-level located city and province are used
				// instead.
				if (TextUtils.equals(city, "附近")
						&& TextUtils.equals(province, "附近")) {
					// 定位问题
					city = MyApplication.getJmCity();
					province = MyApplication.getJmProvince();
				}
				// If either part is still null, the location text is cleared rather than
				// half-formatted.
				if (city != null && province != null) {
					locationText.setText(CommonUtils.formatProvinceCity(province, city));
				} else {
					locationText.setText("");
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are applied only with RESULT_OK; other result codes leave userState untouched.
		switch (requestCode) {
		// 照片
		case 1:
			if (resultCode == RESULT_OK) {
				// Videos are added first and all of them kept; pictures then fill up to three
				// items in total. For example, 2 videos and 5 pictures give 2 videos and 1
				// picture, while 4 videos give 4 videos and no pictures, and fillData then draws
				// the first three.
				List<PhotoItem> pTmps = new ArrayList<PhotoItem>();

				String[] cTmps = null;
				String[] vTmps = null;
				try {
					// A failure reading the extras leaves both arrays null, giving an empty list
					// and the placeholder wall.
					Bundle bundle = data.getExtras();
					vTmps = bundle.getStringArray("videos");
					cTmps = bundle.getStringArray("pics");
				} catch (Exception e) {

				}

				if (vTmps != null && vTmps.length > 0) {
					for (int i = 0; i < vTmps.length; i++) {
						PhotoItem mTmp = new PhotoItem();
						mTmp.setType(1);
						mTmp.setUrl(vTmps[i]);
						pTmps.add(mTmp);
					}
				}

				if (cTmps != null && cTmps.length > 0) {
					for (int i = 0; i < cTmps.length; i++) {
						PhotoItem mTmp = new PhotoItem();
						mTmp.setType(0);
						mTmp.setUrl(cTmps[i]);
						// The check comes before add so the list stops at three once pictures are
						// being added.
						if (pTmps.size() >= 3)
							break;
						pTmps.add(mTmp);
					}
				}
				userState.setPhotos(pTmps);
				fillData();
			}
			break;

		case 2:// 礼物
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String[] giftStr = bundle.getStringArray("gifts");
				// An absent "giftsNo" reads as 0, which makes fillData show the gift placeholder.
				int giftCount = bundle.getInt("giftsNo");
				if (giftStr != null && userState != null) {
					userState.setGiftImages(giftStr);
					userState.setGiftCount(giftCount);
					fillData();
				}
			}

			break;
		}

	}

	/**
	 * Both 33 and 34 open PackageActivity.
	 */
	public class HomeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 33:
				startPage(PackageActivity.class);
				break;
			case 34:
				startPage(PackageActivity.class);
				break;
			}
		}
	}

}
