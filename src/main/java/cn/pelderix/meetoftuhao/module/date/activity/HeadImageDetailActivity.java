/*
 * Shows a user's photos full width in a dialog-styled window, one ViewPager page per photo, with
 * an "n/total" counter above them. It starts from the photo list in the intent, then asks the
 * server for the user's photos and videos under tag 111. A successful reply appends the parsed
 * photos and rebuilds every page. Each page shows the small image first, then the large image,
 * which Fresco decodes and a postprocessor scales. The scaled bitmap goes to a Handler, which puts
 * it in the zoomable PhotoView and hides the drawee view and the spinner. The home button opens
 * the viewer's own home, another user's home or the login screen.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.PhotoItem;
import cn.pelderix.meetoftuhao.module.base.view.photoview.HackyViewPager;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import frame.image.ImageUtils;
import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 查看头像大图
 */
public class HeadImageDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private HackyViewPager viewPager;
	private LinearLayout cancelLayout;
	private TextView countText;
	/**
	 * The list from the intent, which grows in place when the server reply adds photos; page i
	 * always shows photos.get(i).
	 */
	private List<PhotoItem> photos;
	/**
	 * Only onPageSelected sets this index and it is never read from the intent, so the pager
	 * always opens on the first photo.
	 */
	private int currentPosition;
	/**
	 * The adapter holds this same list, so refilling it in inflatePages changes what getCount
	 * reports.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private PhotoPagerAdapter adapter;
	private Button homeButton;
	/**
	 * 0 when the intent has no "userId" extra.
	 */
	private Long userId;
	private View progressView;
	private RelativeLayout progressLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_date_head_photo_detail);

		Window dialogWindow = getWindow();
		// Full width but only as tall as the content, so the screen shows as a dialog over the
		// previous one.
		dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialogWindow.setWindowAnimations(R.style.photo_detail_dialog_style);

		photos = (ArrayList<PhotoItem>) getIntent().getSerializableExtra("listphoto");
		userId = getIntent().getLongExtra("userId", 0l);
		initViews();
		setupViewPager();
		updateCounter();
		requestPhotos();
	}

	private void initViews() {
		viewPager = (HackyViewPager) findViewById(R.id.photo_detail_viewpager);
		cancelLayout = (LinearLayout) findViewById(R.id.photo_detail_cancel);
		countText = (TextView) findViewById(R.id.photo_detail_top_tx);
		homeButton = (Button) findViewById(R.id.photo_detail_home);
		progressLayout = (RelativeLayout) findViewById(R.id.photo_detail_progress_rl);
		progressView = findViewById(R.id.photo_detail_progress);

		viewPager.setOnPageChangeListener(this);
		cancelLayout.setOnClickListener(this);
		homeButton.setOnClickListener(this);

		// This animation repeats indefinitely until onRequestFinish or the tag 111 response clears it.
		progressView.startAnimation(createLoadingAnimation());
	}

	/**
	 * Slides the bar by one of its own widths while stretching it sideways from zero to four times
	 * its width; the set's 2000 ms duration and accelerating interpolator apply to both parts.
	 */
	private Animation createLoadingAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setRepeatCount(Animation.INFINITE);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 4.0f, 1.0f, 1.0f);
		scaleAnimation.setRepeatCount(Animation.INFINITE);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setInterpolator(new AccelerateInterpolator());
		animationSet.setDuration(2000);
		return animationSet;
	}

	private void setupViewPager() {
		inflatePages();

		// With a limit of 1, only the neighbouring page on each side stays attached, so
		// instantiateItem and destroyItem run as the user swipes.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setPageMargin(1);
		adapter = new PhotoPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		// currentPosition is still 0 at this point.
		viewPager.setCurrentItem(currentPosition);
	}

	private void inflatePages() {
		// Clearing first keeps exactly one view per photo: 3 photos plus 2 appended give 5 views,
		// not 3 + 5 = 8.
		pageViews.clear();
		LayoutInflater viewInflater = getLayoutInflater();
		for (int pageIndex = 0; pageIndex < photos.size(); pageIndex++) {
			View v = viewInflater.inflate(R.layout.yh_user_photo_detail_page_item, null);
			pageViews.add(v);
		}
	}

	private void updateCounter() {
		// For the second of five photos, this shows "2/5".
		countText.setText(new StringBuilder((currentPosition + 1) + "")
				.append("/").append(photos.size()));
	}

	private void requestPhotos() {
		// Tag 111 matches the branch in onResponse that hides the loading bar and appends photos.
		ApiRequests.myPhotoAndVideo(userId, 0).send(this, 111, "videoAndPhoto");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_detail_cancel:
			finish();
			break;

		case R.id.photo_detail_home:
			openHome(userId);
			break;
		}
	}

	/**
	 * A signed-in viewer of their own id goes to their own home, any other id goes to the other
	 * user's home, and a viewer who is not signed in goes to login.
	 */
	private void openHome(long userId) {
		if (MyApplication.loginUser != null) {
			if (userId == MyApplication.getLoginUserId()) {
				startPage(MeHomeActivity.class);
			} else {
				// The other user's id reaches OthersHomeActivity through preferences, not through
				// an intent extra.
				PrefUtils.putLong("othersHome_userId", userId);
				startPage(OthersHomeActivity.class);
			}
		} else {
			Navigator.toLoginWithExtra(this, HeadImageDetailActivity.class, "goBackOnlyFinish", true);
		}

		// This transition is applied on every route, including the login route.
		overridePendingTransition(R.anim.push_left_in_no_alpha, R.anim.push_left_out_no_alpha);
	}

	@Override
	public void onRequestFinish(int tag) {
		progressView.clearAnimation();
		progressLayout.setVisibility(View.GONE);
	}

	@Override
	public void onResponse(HttpResponse hr, int tag) {
		// The base class handles the response first; the JSON is then read again here.
		super.onResponse(hr, tag);
		JSONObject jo = hr.getJson();
		LogUtil.logError("json", jo.toString());

		if (tag == 111) {
			progressView.clearAnimation();
			progressLayout.setVisibility(View.GONE);
			appendPhotos(jo);
		}

	}

	private void appendPhotos(JSONObject jo) {
		// Any other "ret" value, or an empty parsed list, leaves the pager as it was.
		if (jo.optInt("ret") == 0) {
			List<PhotoItem> listPhoto = JsonParser.parsePicList(jo);
			if (!listPhoto.isEmpty()) {
				// Added after the intent's photos with no duplicate check, so a photo that is in
				// both lists gets two pages.
				photos.addAll(listPhoto);
				refreshPages();
			}
		}
	}

	private void refreshPages() {
		// The views are rebuilt before notifyDataSetChanged, so getCount already returns the new
		// size when the pager asks for it.
		inflatePages();
		adapter.notifyDataSetChanged();
		updateCounter();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (null != viewPager) {
			// Redraws the pager on every scroll step while the page moves.
			viewPager.invalidate();
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		updateCounter();
	}

	/**
	 * Serves the views pre-inflated into pageViews, and each view is also its page's key object,
	 * which is why isViewFromObject compares identity.
	 */
	class PhotoPagerAdapter extends PagerAdapter {

		private List<View> views;

		public PhotoPagerAdapter(List<View> views) {
			if (views == null) {
				// This swaps only the parameter, so a null list becomes an empty pager with no
				// pages.
				views = new ArrayList<View>();
			}
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			System.out.println("pos:" + position);
			View view = pageViews.get(position);
			ImageView loading = (ImageView) view.findViewById(R.id.yh_user_photo_detail_item_loading);
			PhotoView imageView = (PhotoView) view.findViewById(R.id.yh_user_photo_detail_item_img);
			SimpleDraweeView simgView = (SimpleDraweeView) view.findViewById(R.id.yh_user_photo_detail_item_sdvimg);
			simgView.setVisibility(View.VISIBLE);
			Uri smallUri = Uri.parse(CommonUtils.ensureHttpUrl(photos.get(position).getSmallPhotoUrl()));
			Uri uri = Uri.parse(CommonUtils.ensureHttpUrl(photos.get(position).getBigPhotoUrl()));
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions((int) ((MyApplication.deviceInfo.screenWidth / 2)), (int) ((MyApplication.deviceInfo.screenHeight / 2)))).setPostprocessor(new ResizePostprocessor(imageView, simgView, loading)).build();
			// the small image is shown first and also used as fallback on failure
			DraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(new ImageLoadListener(loading, simgView, smallUri, imageView)).setLowResImageRequest(ImageRequest.fromUri(smallUri)).setImageRequest(request).setOldController(simgView.getController()).build();

			// Passing the old controller lets Fresco reuse it when this view is shown again.
			simgView.setController(controller);
			container.addView(view);
			return view;
		}

		/** 在主线程中把处理后的大图设置到PhotoView */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					@SuppressWarnings("unchecked")
					ConcurrentHashMap<String, Object> map = (ConcurrentHashMap<String, Object>) msg.obj;
					// Once the large bitmap is in the PhotoView, the drawee view holding the
					// preview is emptied and hidden so the zoomable view shows; the spinner stops
					// even if no bitmap arrived.
					if (map != null) {
						PhotoView pimg = (PhotoView) map.get("pimg");
						Bitmap bitmap = (Bitmap) map.get("bitmap");
						if (pimg != null && bitmap != null) {
							pimg.setImageBitmap(bitmap);
							SimpleDraweeView simg = (SimpleDraweeView) map.get("simg");
							if (simg != null) {
								simg.setImageBitmap(null);
								simg.setVisibility(View.GONE);
							}
						}
						ImageView limg = (ImageView) map.get("limg");
						if (limg != null) {
							AnimationDrawable ad = (AnimationDrawable) limg.getDrawable();
							ad.stop();
							limg.setVisibility(View.GONE);
						}
					}
					break;
				}
			};
		};

		/**
		 * Fresco runs postprocessors off the main thread, so this class only scales the decoded
		 * bitmap and hands the views and the result to the handler, which changes the views.
		 */
		class ResizePostprocessor implements Postprocessor {

			private PhotoView pimg;
			private SimpleDraweeView simg;
			private ImageView limg;

			public ResizePostprocessor(PhotoView pimg, SimpleDraweeView simg, ImageView limg) {
				this.pimg = pimg;
				this.simg = simg;
				this.limg = limg;
			}

			@Override
			public String getName() {
				return "redMeshPostprocessor";
			}

			@Override
			public void process(Bitmap bitmap) {

				// Target size is two thirds of the screen, 720 by 1280 on a 1080 by 1920 screen.
				// If either side of the bitmap exceeds maxImageSize, only the longer side's target
				// becomes maxImageSize: a 5000 by 3000 bitmap with a limit of 4096 gives 4096 by
				// 1280.
				int width = (int) ((MyApplication.deviceInfo.screenWidth / 3) * 2);
				int height = (int) ((MyApplication.deviceInfo.screenHeight / 3) * 2);
				if (bitmap.getWidth() > MyApplication.deviceInfo.maxImageSize || bitmap.getHeight() > MyApplication.deviceInfo.maxImageSize) {
					if (bitmap.getWidth() > bitmap.getHeight()) {
						width = MyApplication.deviceInfo.maxImageSize;
					} else {
						height = MyApplication.deviceInfo.maxImageSize;
					}
				}
				Bitmap mBitmap = ImageUtils.scaleBitmap(bitmap, width, height);
				ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
				map.put("pimg", pimg);
				map.put("bitmap", mBitmap);
				map.put("simg", simg);
				map.put("limg", limg);
				// Message 100 is the only case the handler's switch acts on.
				handler.obtainMessage(100, map).sendToTarget();
			}

		}

		/**
		 * Starts the page's spinner and stops it when an image is set. If loading fails, it loads
		 * the small image as the main image through the same postprocessor, with no low-resolution
		 * step.
		 */
		class ImageLoadListener extends BaseControllerListener {

			private ImageView limg;
			private Uri uri;
			private SimpleDraweeView simg;
			private PhotoView pimg;
			private AnimationDrawable ad;

			public ImageLoadListener(ImageView limg, SimpleDraweeView simg, Uri uri, PhotoView pimg) {
				this.limg = limg;
				this.simg = simg;
				this.uri = uri;
				this.pimg = pimg;
				// The loading ImageView's drawable must be an AnimationDrawable, or this cast
				// throws.
				ad = (AnimationDrawable) limg.getDrawable();
				if (limg.getVisibility() == View.VISIBLE) {
					ad.start();
				}
			}

			@Override
			public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
				onImageReady(id, (ImageInfo) imageInfo, anim);
			}

			public void onImageReady(String id, ImageInfo imageInfo, Animatable anim) {
				ad.stop();
				limg.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(String id, Throwable throwable) {
				ad.stop();
				limg.setVisibility(View.GONE);
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions((int) ((MyApplication.deviceInfo.screenWidth / 2)), (int) ((MyApplication.deviceInfo.screenHeight / 2)))).setPostprocessor(new ResizePostprocessor(pimg, simg, limg)).build();
				// This retry has no listener, so a second failure starts no further attempt.
				AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(simg.getController()).build();
				simg.setController(controller);
			}
		}
	}

}
