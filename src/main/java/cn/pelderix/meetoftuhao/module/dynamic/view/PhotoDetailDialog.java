/*
 * Shows a list of DynamicLocation photos as swipeable pages in a dialog and reports a delete
 * request for the visible page back to the caller through its Handler. After construction,
 * showPhotos must be called: it inflates one page view per photo, hands them to PhotoPagerAdapter
 * and jumps to the requested index. onPageSelected then keeps currentPosition in step with swipes.
 * Each page loads either a local file through AsyncImageLoader or a remote image through Fresco,
 * showing a low-resolution address first. Remote bitmaps pass through ScalePostprocessor, which
 * posts the scaled result to imageHandler so the PhotoView and loading spinner are updated from
 * that handler's thread.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.view.photoview.HackyViewPager;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicLocation;
import cn.pelderix.meetoftuhao.module.dynamic.publish.AsyncImageLoader;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.image.ImageUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/***
 * 对于隐藏删除图片,采用回调处理:对于PhotoDetailDialog内部不处理数据和显示,而留给调用者自己处理,即隐藏图片对于调用者是没有影响的
 */
public class PhotoDetailDialog extends Dialog implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Index of the page on screen, set first by showPhotos and then by onPageSelected, and sent as
	 * both arg1 and arg2 of the delete message.
	 */
	private int currentPosition;
	private HackyViewPager viewPager;
	private PhotoPagerAdapter pagerAdapter;
	private List<DynamicLocation> photos;
	/**
	 * One pre-inflated view per photo, in photo order; the adapter hands out these same instances
	 * instead of inflating on demand.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private LinearLayout cancelLayout;
	private Button deleteButton;
	private boolean localMode = true; // true 本地相册 否则网络相册
	/**
	 * Receives the delete message and may be null.
	 */
	private Handler handler;

	public PhotoDetailDialog(Context context, Handler handler, boolean localMode) {
		super(context, R.style.Dialog);
		setContentView(R.layout.yh_dynamic_photo_detail_dialog);
		Window window = getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.photo_detail_dialog_style);
		this.handler = handler;
		this.localMode = localMode;
		viewPager = (HackyViewPager) findViewById(R.id.photo_detail_viewpager);
		cancelLayout = (LinearLayout) findViewById(R.id.photo_detail_cancel);
		deleteButton = (Button) findViewById(R.id.photo_detail_del);

		viewPager.setOnPageChangeListener(this);
		cancelLayout.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		// Without a handler nothing could act on a delete, so the button is hidden.
		if (this.handler == null) {
			deleteButton.setVisibility(View.GONE);
		}
	}

	public void showPhotos(int position, List<DynamicLocation> list) {
		// A null list is treated as empty, which gives a pager with zero pages; position is passed
		// to setCurrentItem without being checked against the list size.
		photos = list == null ? new ArrayList<DynamicLocation>() : list;
		currentPosition = position;
		populatePages();
	}

	private void populatePages() {
		// Clearing first lets showPhotos be called again with a new list without leftover pages,
		// and a fresh adapter is built for the new views.
		pageViews.clear();
		LayoutInflater inflator = getLayoutInflater();
		for (int i = 0; i < photos.size(); i++) {
			View itemView = inflator.inflate(R.layout.yh_user_photo_detail_page_item, null);
			pageViews.add(itemView);
		}
		// Keeps one page on each side of the current one alive, so at most three page views are
		// attached and loading at a time.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setPageMargin(1);
		pagerAdapter = new PhotoPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPosition);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_detail_cancel:
			dismiss();
			break;
		case R.id.photo_detail_del:
			if (handler != null) {
				// Posts what 115 with the current page index before closing; the dialog itself
				// changes neither photos nor pages.
				Message message = handler.obtainMessage(115, currentPosition, currentPosition);
				message.sendToTarget();
			}
			dismiss();
			break;
		}
	}

	@Override
	public void dismiss() {
		// super.dismiss runs first and the loader's static cache is cleared afterwards, on every
		// path that closes the dialog: the cancel row, delete, and cancel() calls.
		super.dismiss();
		AsyncImageLoader.clearCache();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (viewPager != null) {
			// Forces a redraw on each scroll step so pages are repainted while the pager moves.
			viewPager.invalidate();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// This tracking makes delete refer to the page the user swiped to, not the page the dialog
		// first opened on.
		currentPosition = arg0;
	}

	/**
	 * Serves the prebuilt views from pageViews by index, using each view itself as its page key.
	 */
	class PhotoPagerAdapter extends PagerAdapter {
		private List<View> pageViews;

		public PhotoPagerAdapter(List<View> pageViews) {
			this.pageViews = pageViews == null ? new ArrayList<View>() : pageViews;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so an identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			// Only detaches the view: it stays in pageViews and is added again, with its image
			// requested again, if the page is instantiated later.
			arg0.removeView((View) arg2);
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(ViewGroup arg0, int arg1) {
			System.out.println("pos:" + arg1);
			View curView = pageViews.get(arg1);
			final ImageView load_img = (ImageView) curView.findViewById(R.id.yh_user_photo_detail_item_loading);
			PhotoView img = (PhotoView) curView.findViewById(R.id.yh_user_photo_detail_item_img);

			final SimpleDraweeView draweeView = (SimpleDraweeView) curView.findViewById(R.id.yh_user_photo_detail_item_sdvimg);
			if (localMode) {
				// Local photos: the target is two thirds of the screen in each dimension, e.g. 720
				// by 1280 on a 1080 by 1920 screen.
				int w = MyApplication.deviceInfo.screenWidth/3 * 2;
				int h = MyApplication.deviceInfo.screenHeight/3 * 2;
				BitmapFactory.Options options = ImageUtils.decodeBounds(photos.get(arg1).getName());
				// If the decoded bounds exceed maxImageSize on either side, the longer side's
				// target becomes maxImageSize (ties count as height). With maxImageSize 2048, a
				// 4000 by 3000 photo gives w 2048 and h 1280. A null from decodeBounds keeps the
				// default size.
				if (options != null && (options.outWidth > MyApplication.deviceInfo.maxImageSize || options.outHeight > MyApplication.deviceInfo.maxImageSize)) {
					if (options.outWidth > options.outHeight) {
						w = MyApplication.deviceInfo.maxImageSize;
					} else {
						h = MyApplication.deviceInfo.maxImageSize;
					}
				}
				// getName() serves as the local file path here, and load_img is handed to the
				// loader as its progress view.
				AsyncImageLoader loader = new AsyncImageLoader(photos.get(arg1).getName(), "local", load_img);
				loader.load(img, w, h);
			} else {
				draweeView.setVisibility(View.VISIBLE);
				// Remote photos: getAddress() gives the low-resolution image shown first and
				// getName() gives the full one, both passed through ensureHttpUrl.
				Uri lowResUri = Uri.parse(CommonUtils.ensureHttpUrl(photos.get(arg1).getAddress()));
				// 如果发现图片过大,压缩后再显示
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(CommonUtils.ensureHttpUrl(photos.get(arg1).getName()))).setResizeOptions(new ResizeOptions(MyApplication.deviceInfo.screenWidth/2, MyApplication.deviceInfo.screenHeight/2))
						.setPostprocessor(new ScalePostprocessor(img,draweeView,load_img)).build();

				// The full request is decoded at up to half the screen size and then run through
				// ScalePostprocessor. The controller shows the low-res image until the full one
				// arrives, reuses the drawee's previous controller, and reports completion and
				// failure to ImageLoadListener.
				AbstractDraweeController requestLowDraweeController = Fresco.newDraweeControllerBuilder().setControllerListener(new ImageLoadListener(load_img,draweeView,lowResUri,img)).setLowResImageRequest(ImageRequest.fromUri(lowResUri))
						.setImageRequest(request).setOldController(draweeView.getController()).build();
				draweeView.setController(requestLowDraweeController);
			}
			// The view is attached before it is returned, as PagerAdapter requires of
			// instantiateItem.
			arg0.addView(curView);
			return curView;
		}

		/**
		 * Rescales each decoded remote bitmap and hands the result to the zoomable PhotoView
		 * instead of leaving it in the drawee.
		 */
		class ScalePostprocessor implements Postprocessor{
			private PhotoView photoView;
			private SimpleDraweeView simpleDraweeView;
			private ImageView loadImg;
			public ScalePostprocessor(PhotoView photoView,SimpleDraweeView simpleDraweeView,ImageView loadImg){
				this.photoView = photoView;
				this.simpleDraweeView = simpleDraweeView;
				this.loadImg = loadImg;
			}
	        @Override
	        public String getName() {
	            return "redMeshPostprocessor";
	        }

	        @Override
	        public void process(Bitmap bitmap) {
				// Same sizing rule as the local path, applied to the decoded bitmap's actual size:
				// two thirds of the screen, with the longer side raised to maxImageSize when
				// either side exceeds it.
				int w = MyApplication.deviceInfo.screenWidth/3 * 2;
				int h = MyApplication.deviceInfo.screenHeight/3 * 2;
				if (bitmap.getWidth() > MyApplication.deviceInfo.maxImageSize || bitmap.getHeight() > MyApplication.deviceInfo.maxImageSize) {
					
					if (bitmap.getWidth() > bitmap.getHeight()) {
						w = MyApplication.deviceInfo.maxImageSize;
					} else {
						h = MyApplication.deviceInfo.maxImageSize;
					}
				}
				
				Bitmap bm = ImageUtils.scaleBitmap(bitmap, w, h);
				// The scaled bitmap and the three views travel in one map, posted as what 100, so
				// the view changes run through imageHandler rather than inside the postprocessor
				// call.
				ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
				map.put("pimg", photoView);
				map.put("bitmap", bm);
				map.put("simg", simpleDraweeView);
				map.put("limg", loadImg);
				imageHandler.obtainMessage(100, map).sendToTarget();
	        }
	    }

		/**
		 * The no-argument Handler constructor binds this handler to the looper of the thread that
		 * built the adapter.
		 */
		private Handler imageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					ConcurrentHashMap<String, Object> map = (ConcurrentHashMap<String, Object>) msg.obj;
					if (map != null) {
						PhotoView photoView = (PhotoView) map.get("pimg");
						Bitmap bm = (Bitmap) map.get("bitmap");
						
						// The image moves to the PhotoView only when both the view and the bitmap
						// exist; the drawee is then cleared and hidden so the PhotoView shows
						// through.
						if (photoView != null && bm != null) {
							photoView.setImageBitmap(bm);
							SimpleDraweeView simpleDraweeView = (SimpleDraweeView) map.get("simg");
							if(simpleDraweeView!= null){
								simpleDraweeView.setImageBitmap(null);
								simpleDraweeView.setVisibility(View.GONE);
							}
						}
						// The spinner is stopped and hidden whether or not a bitmap arrived, and
						// its drawable must be an AnimationDrawable for the cast to hold.
						ImageView loadImg = (ImageView) map.get("limg");
						if (loadImg != null) {
							AnimationDrawable mAnimationDrawable = (AnimationDrawable) loadImg.getDrawable();
							mAnimationDrawable.stop();
							loadImg.setVisibility(View.GONE);
						}
						
					}
					break;

				default:
					break;
				}
			}

		};
		
	
		/**
		 * Drives the loading spinner for a remote page and retries with the low-resolution address
		 * if the request fails.
		 */
		class ImageLoadListener extends BaseControllerListener {
			private ImageView loadingView;
	        private SimpleDraweeView imageView;
	        private Uri uri;
	        private PhotoView photoView;
	        private AnimationDrawable animationDrawable;
	        public ImageLoadListener(ImageView loadingView,SimpleDraweeView imageView,Uri uri,PhotoView photoView){
	            this.loadingView = loadingView;
	            this.imageView = imageView;
	            this.uri = uri;
	            this.photoView = photoView;
	            // The animation starts only if the spinner is visible when the listener is built.
	            animationDrawable = (AnimationDrawable) loadingView.getDrawable();
	            if(loadingView.getVisibility() == View.VISIBLE){
	            	animationDrawable.start();
	            }
	        }

	        @Override
	        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
	            // The final image ends the spinner through onImageReady.
	            onImageReady(id, (ImageInfo)imageInfo, animatable);
	        }


			
			@Override
			public void onFailure(String id, Throwable throwable) {
				// On failure the spinner stops, then the low-resolution address is requested alone
				// as the main image, with the same half-screen resize and ScalePostprocessor. This
				// retry controller has no listener, so a second failure triggers nothing further.
				animationDrawable.stop();
				loadingView.setVisibility(View.GONE);
				
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
						.setResizeOptions(new ResizeOptions(MyApplication.deviceInfo.screenWidth/2, MyApplication.deviceInfo.screenHeight/2))
						.setPostprocessor(new ScalePostprocessor(photoView,imageView,loadingView)).build();
				
				AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(imageView.getController()).build();
				imageView.setController(controller);
			}

			public void onImageReady(String id, ImageInfo imageInfo, Animatable animatable) {
				animationDrawable.stop();
				loadingView.setVisibility(View.GONE);
	        }
	        

	    }
		
		
	}
}
