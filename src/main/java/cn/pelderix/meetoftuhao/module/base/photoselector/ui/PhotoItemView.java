/*
 * One grid cell for a local photo, with two alternative image views and a shadow overlay that
 * marks selection. bind picks the renderer. JPEG files whose bounds fit the device limit, or whose
 * bounds cannot be read, go to the SimpleDraweeView through a controller sized to the request.
 * Other files go to the plain ImageView through Universal Image Loader. setOnClick works only
 * after bind has set a photo; taps then post messages to the given Handler.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoInfo;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import frame.image.ImageUtils;
import frame.image.ImageConfig;

/**
 * 手机中本地图片项
 */
public class PhotoItemView extends LinearLayout {

	private SimpleDraweeView sdPhotoView; // 图片框
	private ImageView photoImage;
	private LinearLayout shadowLayout;
	private PhotoInfo photo;
	private Handler handler;

	public PhotoItemView(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.yh_base_choice_photo_item, this, true);
		sdPhotoView = (SimpleDraweeView) findViewById(R.id.item_photo_sdview);
		photoImage=(ImageView) findViewById(R.id.item_photo_img);
		shadowLayout = (LinearLayout) findViewById(R.id.item_photo_shadow_ly);
		
	}

	/**
	 * 动态绑定数据
	 * 
	 * @param photo
	 * @param size
	 *            图片的显示大小
	 */
	public void bind(PhotoInfo photo, int size) {
		if (photo != null) {
			this.photo = photo;
			// A null path becomes the string "null" here, which is not a JPEG, so it takes the
			// ImageLoader branch.
			if(isSmallImage(photo.getPath()+"")){
				// Both visibilities are set every time, because a reused cell may have been
				// showing the other view.
				photoImage.setVisibility(View.GONE);
				sdPhotoView.setVisibility(View.VISIBLE);
				
				DraweeController controller=ImageConfig.createController(sdPhotoView, Uri
						.parse("file://" + photo.getPath()), size, size);
				sdPhotoView.setController(controller);
			}else{
				sdPhotoView.setVisibility(View.GONE);
				photoImage.setVisibility(View.VISIBLE);
				
				// No target size is passed on this branch, unlike the Fresco one above.
				ImageLoader.getInstance().displayImage("file://" + photo.getPath(), photoImage);
			}
		}
	}
	private boolean isSmallImage(String path){
		boolean bl=false;
		// The name is lower-cased, so ".JPG" also matches. Non-JPEG files return false.
		String fileTypeStr=path.toLowerCase();
		if(fileTypeStr.endsWith(".jpg")||fileTypeStr.endsWith(".jpeg")){
			BitmapFactory.Options op=ImageUtils.decodeBounds(path);
			// A null bounds result counts as small. For example, with a limit of 2048, a 1024x768
			// JPEG returns true and a 4000x3000 one returns false.
			if(op==null || (op != null && op.outWidth <= MyApplication.deviceInfo.maxImageSize
					&& op.outHeight <= MyApplication.deviceInfo.maxImageSize)){
				bl=true;
			}
		} 
		return bl;
	}

	@Override
	public void setSelected(boolean sele) {
		// This overrides View.setSelected without calling super, so it toggles only the shadow
		// overlay and not the view's own selected state.
		if (sele)
			shadowLayout.setVisibility(View.VISIBLE);
		else
			shadowLayout.setVisibility(View.GONE);
	}

	public void setOnClick(Handler handler) {
		// With no photo bound or a null handler, the call returns and any listeners set earlier
		// stay in place.
		if (this.photo == null || handler == null)
			return;
		this.handler = handler;

		sdPhotoView.setOnClickListener(clickListener);
		photoImage.setOnClickListener(clickListener);
		shadowLayout.setOnClickListener(clickListener);
	}

	/**
	 * One listener is shared by all three views and branches on the clicked view's id.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
          switch (v.getId()) {
		case R.id.item_photo_sdview:
		case R.id.item_photo_img:
            Bundle data = new Bundle();
            // The message with what 333 carries the photo in a Bundle under "photo" and the shadow
            // layout itself as obj.
            data.putSerializable("photo" , photo);

				Message msg = handler.obtainMessage();
				msg.what = 333;

				msg.obj = shadowLayout;
				msg.setData(data);
				msg.sendToTarget();
			
               break;
		case R.id.item_photo_shadow_ly:
			// Tapping the shadow unchecks the photo and hides the overlay locally before posting
			// what 444 with the file path as obj.
			photo.setChecked(false);
			shadowLayout.setVisibility(View.GONE);
			//移除该图片
			handler.obtainMessage(444, photo.getPath()).sendToTarget();
			break;

		default:
			break;
		}

		}
	};
}
