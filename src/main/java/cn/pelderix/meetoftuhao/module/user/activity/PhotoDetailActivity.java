/*
 * Shows a swipeable gallery of a user's photos, with a position counter and praise and comment
 * counts for the current photo, and lets the owner delete it. onCreate reads the photo list and
 * start index from the Intent and inflates one page per photo. The pager adapter loads each page
 * with Fresco: the thumbnail is the low-res image, and the full image's postprocessor scales the
 * bitmap and posts it through a Handler into the page's PhotoView. currentPos is the shared state:
 * onPageSelected sets it, and the click, delete and count code read it. Counts edited on the
 * detail screen are merged back by id, and the list goes back to the caller through
 * setPhotosResult.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.PhotoItem;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.module.base.view.photoview.HackyViewPager;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog2;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicVideoPicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicLocation;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import frame.image.ImageUtils;
import frame.net.http.HttpResponse;
import frame.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PhotoDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private LinearLayout backLayout;
	private TextView topTitle;
	private HackyViewPager viewPager;
	private LinearLayout praiseLayout;
	private LinearLayout commentLayout;
	private TextView praiseNum;
	private TextView commentNum;
	private ImageView delView;

	/**
	 * One view per photo, at the same index as photos; the adapter re-adds these views and never
	 * inflates on demand.
	 */
	private List<View> pageViews;
	private List<PhotoItem> photos;
	/**
	 * Index into photos of the page on screen; it starts from the "p" extra (0 if absent) and
	 * follows onPageSelected.
	 */
	private int currentPos;

	private PhotoPagerAdapter adapter;

	/**
	 * The delete icon stays visible only when this is true.
	 */
	private boolean isMe = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_photo_detail_page);

		// The caller must supply a non-empty ArrayList under "listphoto", since initPager and
		// refreshCounts index into it without checks.
		photos = (ArrayList<PhotoItem>) getIntent().getSerializableExtra("listphoto");
		currentPos = getIntent().getIntExtra("p", 0);
		isMe = getIntent().getBooleanExtra("isMe", false);

		// The extras are read first because initViews uses isMe to hide the delete icon.
		initViews();
		bindListeners();
		initPager();
		refreshCounts();
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.yh_user_photo_detail_back_ly);
		topTitle = (TextView) findViewById(R.id.yh_user_photo_detail_top_tx);
		viewPager = (HackyViewPager) findViewById(R.id.yh_user_photo_detail_viewpager);
		praiseLayout = (LinearLayout) findViewById(R.id.yh_user_photo_detail_praise_ly);
		commentLayout = (LinearLayout) findViewById(R.id.yh_user_photo_detail_comment_ly);
		praiseNum = (TextView) findViewById(R.id.yh_user_photo_detail_praise_num);
		commentNum = (TextView) findViewById(R.id.yh_user_photo_detail_comment_num);
		delView = (ImageView) findViewById(R.id.yh_user_photo_detail_del);

		if (!isMe) {
			delView.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {
		backLayout.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		delView.setOnClickListener(this);
	}

	private void initPager() {
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < photos.size(); i++) {
			// Inflated with no parent; instantiateItem adds the view to the pager container when
			// its page is needed.
			View v = inflater.inflate(R.layout.yh_user_photo_detail_page_item, null);
			pageViews.add(v);
		}
		// Keeps one neighbour on each side attached; pages farther away are removed by destroyItem
		// but kept in pageViews for reuse.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setPageMargin(1);
		adapter = new PhotoPagerAdapter();
		viewPager.setAdapter(adapter);
		// The start page is set before the listener is attached, so this jump does not fire
		// onPageSelected; the refreshCounts call in onCreate covers the first page.
		viewPager.setCurrentItem(currentPos);
		viewPager.setOnPageChangeListener(this);
	}

	private void refreshCounts() {
		// For example, currentPos 2 of 5 photos shows "3/5".
		topTitle.setText((currentPos + 1) + "/" + photos.size());
		praiseNum.setText(String.valueOf(photos.get(currentPos).getPraiseCount()));
		commentNum.setText(String.valueOf(photos.get(currentPos).getCommentCount()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_user_photo_detail_back_ly:
			setPhotosResult();
			finish();
			break;
		case R.id.yh_user_photo_detail_praise_ly:
		case R.id.yh_user_photo_detail_comment_ly:
            // Praise and comment open the same detail screen, with the current photo wrapped as a
            // one-entry list.
            PhotoItem pItem = photos.get(currentPos);
            List<UserInfo3> listDynamic = new ArrayList<>();
            UserInfo3 user = new UserInfo3();
            user.setDynamicId(pItem.getDynamicId());
            // The photo id rides in createTime so onActivityResult can match the returned entry to
            // this photo when it has no dynamicId.
            user.setCreateTime(pItem.getId());
            user.setType(1);
            user.setRank(1);
            user.setZanCount(pItem.getPraiseCount());
            user.setCommentCount(pItem.getCommentCount());
            ArrayList<DynamicLocation> locations = new ArrayList<>();
            DynamicLocation location = new DynamicLocation();
            location.setName(pItem.getImageUrl());
            // The single location carries the full image url in name and the thumbnail url in
            // address.
            location.setAddress(pItem.getThumbUrl());
            location.setType(pItem.getType());
            locations.add(location);
            user.setDynamics(locations);
            listDynamic.add(user);

            Intent intent = new Intent(getSelf(), DynamicVideoPicDetailActivity.class);
            intent.putExtra("dynamic", (Serializable) listDynamic);
            intent.putExtra("p", 0);
            // Request code 551 is handled in onActivityResult to copy the updated counts back.
            startActivityForResult(intent, 551);
			break;
		case R.id.yh_user_photo_detail_del:
            // The first list is sent empty and the second holds only the current photo's id as a
            // string, so the request names just this photo.
            final List<String> listId = new ArrayList<>();
            final List<String> listId2 = new ArrayList<>();
            listId2.add(photos.get(currentPos).getId() + "");
            ConfirmDialog2 cDialog2 = new ConfirmDialog2(getSelf(), R.style.Dialog);
            cDialog2.setMessage("确定要删除吗?");
            cDialog2.setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                @Override
                public void onConfirm() {
                    showCustomProgress("dele");
                    // Request id 223 is the one onResponse checks for.
                    ApiRequests.deleteVideoOrPhoto(listId, listId2).send(getSelf(), 223, "dele");
                }
            });
            cDialog2.show();

			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(HttpResponse response, int requestId) {
        // The progress dialog is dismissed for any response, before the request id is checked.
        dismissProgress();
        JSONObject json = response.getJson();
        LogUtil.logError("json", json.toString());
        // Only the delete request is handled: on ret 0 the photo is dropped and the list returned
        // before finishing; otherwise the server's msg is shown.
        if (requestId == 223) {
            if (json.optInt("ret")==0) {
                showToast("删除成功");
                // The photo removed is whichever one currentPos points to when the response
                // arrives.
                photos.remove(currentPos);
                setPhotosResult();
                finish();
            }else {
                showToast(json.optString("msg"));
            }
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 551:
				// The detail screen returns a list whose first entry carries the updated zan and
				// comment counts.
				List<UserInfo3> list2 = (ArrayList<UserInfo3>)data.getSerializableExtra("dynamic");
                UserInfo3 dynamic = list2.get(0);
                for (PhotoItem pItem : photos) {
                    // A photo matches if it has a positive dynamicId equal to the returned one, or
                    // if its id equals the returned createTime as strings; with dynamicId null and
                    // id 42, createTime 42 still matches.
                    if ((unboxLong(pItem.getDynamicId()) > 0 && pItem.getDynamicId().equals(dynamic.getDynamicId()))
                            || ("" + pItem.getId()).equals("" + dynamic.getCreateTime())) {

                        //这里根据id赋值
                        pItem.setPraiseCount(dynamic.getZanCount());
                        pItem.setCommentCount(dynamic.getCommentCount());
                    }
                }
					// Redraws the header from the current photo, which may be one just updated.
					refreshCounts();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
		// The result is set before delegating, so it is in place however the base class handles
		// the key.
		setPhotosResult();
		return super.onKeyDownDefault(keyCode, event);
	}

	// Hands the (possibly changed) photo list back to the caller.
	public void setPhotosResult() {
		Intent intent = new Intent();
		// Returns the same list that was passed in, with any deletion and updated counts.
		intent.putExtra("listphoto", (Serializable)photos);
		setResult(Activity.RESULT_OK, intent);
	}
	private long unboxLong(Long l) {
        // Null becomes 0, so callers can test > 0 without a null check.
        return l == null ? 0 : new Long(l.longValue()).longValue();
	}

    @Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (viewPager != null) {
			// Redraws the pager on every scroll step.
			viewPager.invalidate();
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps currentPos in step with the visible page, which the click handlers and counts
		// read.
		currentPos = position;
		refreshCounts();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The count follows pageViews, which is fixed at creation; a successful delete
			// finishes the activity instead of shrinking the pager.
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view leaves only the container; it stays in pageViews and is requested again
			// when its page comes back.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			System.out.println("pos:" + position);
			final View view = pageViews.get(position);
			final ImageView loadImg = (ImageView) view.findViewById(R.id.yh_user_photo_detail_item_loading);
			final PhotoView photoView = (PhotoView) view.findViewById(R.id.yh_user_photo_detail_item_img);
			final SimpleDraweeView sdv = (SimpleDraweeView) view.findViewById(R.id.yh_user_photo_detail_item_sdvimg);
			// The drawee is shown again each time, because the handler hides it once the full
			// bitmap is set.
			sdv.setVisibility(View.VISIBLE);

			// The thumbnail uri serves as the low-res image here and as the retry source in
			// ImageLoadListener.onFailure.
			Uri uri = Uri.parse(CommonUtils.ensureHttpUrl(photos.get(position).getThumbUrl()));
			// The full image is decoded at up to half the screen size per side, and its
			// postprocessor hands the result to the PhotoView.
			ImageRequest request = ImageRequestBuilder
					.newBuilderWithSource(Uri.parse(CommonUtils.ensureHttpUrl(photos.get(position).getImageUrl())))
					.setResizeOptions(new ResizeOptions(MyApplication.deviceInfo.screenWidth/2, MyApplication.deviceInfo.screenHeight/2))
					.setPostprocessor(new RedMeshPostprocessor(photoView, sdv, loadImg))
					.build();
			PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
					.setControllerListener(new ImageLoadListener(loadImg, sdv, uri, photoView));
			AbstractDraweeController controller = builder
					.setLowResImageRequest(ImageRequest.fromUri(uri))
					.setImageRequest(request)
					.setOldController(sdv.getController())
					.build();
			sdv.setController(controller);
			container.addView(view);
			return view;
		}

		// Scales the decoded bitmap and posts it to the handler, which shows it in the PhotoView.
		class RedMeshPostprocessor implements Postprocessor {

			private PhotoView photoView;
			private SimpleDraweeView thumbView;
			private ImageView loadingView;

			public RedMeshPostprocessor(PhotoView photoView, SimpleDraweeView thumb, ImageView loading) {
				this.photoView = photoView;
				this.thumbView = thumb;
				this.loadingView = loading;
			}

			@Override
			public String getName() {
				return "redMeshPostprocessor";
			}

			@Override
			public void process(Bitmap bitmap) {
				// The default target is two-thirds of each screen side; if a bitmap side exceeds
				// maxImageSize, the longer side's target becomes maxImageSize. For a 1080x1920
				// screen: 720x1280, and a 5000x3000 bitmap with maxImageSize 4096 gets 4096x1280.
				int sw = MyApplication.deviceInfo.screenWidth /3 * 2;
				int sh = MyApplication.deviceInfo.screenHeight/3 * 2;
				if (bitmap.getWidth() > MyApplication.deviceInfo.maxImageSize
						|| bitmap.getHeight() > MyApplication.deviceInfo.maxImageSize) {
					if (bitmap.getWidth() > bitmap.getHeight()) {
						sw = MyApplication.deviceInfo.maxImageSize;
					}else {
						sh = MyApplication.deviceInfo.maxImageSize;
					}
				}
				Bitmap b = ImageUtils.scaleBitmap(bitmap, sw, sh);
				// The scaled bitmap and views are bundled for the handler, so the image pipeline's
				// callback touches no view directly.
				ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
				map.put("pimg", photoView);
				map.put("bitmap", b);
				map.put("simg", thumbView);
				map.put("limg", loadingView);
				// Message 100 is the only one handleMessage acts on.
				handler.obtainMessage(100, map).sendToTarget();
			}
		}

		/**
		 * Created without a Looper, the Handler binds to the thread that builds the adapter, the
		 * main thread in onCreate, so views are updated there.
		 */
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					ConcurrentHashMap<String, Object> map =
						(ConcurrentHashMap<String, Object>)msg.obj;
					if (map != null) {
						PhotoView view = (PhotoView)map.get("pimg");
						Bitmap bitmap = (Bitmap)map.get("bitmap");
						// The thumbnail drawee is hidden only when a bitmap was set, while the
						// spinner is hidden whether or not it was.
						if (view != null && bitmap != null) {
							view.setImageBitmap(bitmap);
							SimpleDraweeView thumb = (SimpleDraweeView)map.get("simg");
							if (thumb != null) {
								thumb.setImageBitmap(null);
								thumb.setVisibility(View.GONE);
							}
						}
						ImageView loadImg = (ImageView)map.get("limg");
						if (loadImg != null) {
							((AnimationDrawable)loadImg.getDrawable()).stop();
							loadImg.setVisibility(View.GONE);
						}
					}
					break;
				default:
					break;
				}
			};
		};

		 class ImageLoadListener extends BaseControllerListener {
			 private ImageView loadingView;
			 private SimpleDraweeView thumbView;
			 private Uri uri;
			 private PhotoView photoView;
			 private AnimationDrawable animation;

			 @Override
			 public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
				 hideLoading(id, (ImageInfo) imageInfo, anim);
			 }

			 public ImageLoadListener(ImageView loading, SimpleDraweeView thumb,	Uri uri, PhotoView photoView) {
				 this.loadingView = loading;
				 this.thumbView = thumb;
				 this.uri = uri;
				 this.photoView = photoView;
				 // The spinner starts only if the loading view is still visible, so a page rebuilt
				 // after its spinner was hidden stays quiet.
				 animation = (AnimationDrawable) loading.getDrawable();
				 if (loading.getVisibility() == View.VISIBLE) {
					 animation.start();
				 }
			 }
			 public void hideLoading(String id, ImageInfo imageInfo, Animatable anim) {
				 // Called from onFinalImageSet, so the spinner is hidden both here and by the
				 // handler.
				 animation.stop();
				 loadingView.setVisibility(View.GONE);
			 }

			 @Override
			 public void onFailure(String id, Throwable throwable) {
				 animation.stop();
				 loadingView.setVisibility(View.GONE);
				 // On failure, the thumbnail uri is requested as the main image through the same
				 // postprocessor, so the PhotoView gets a scaled thumbnail; this request has no
				 // listener, so a second failure is not retried.
				 ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
						 .setResizeOptions(new ResizeOptions(MyApplication.deviceInfo.screenWidth/2, MyApplication.deviceInfo.screenHeight/2))
						 .setPostprocessor(new RedMeshPostprocessor(photoView, thumbView, loadingView))
						 .build();
				 AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
						 .setImageRequest(request)
						 .setOldController(thumbView.getController())
						 .build();
				 thumbView.setController(controller);
			 }
		 }
	}

}
