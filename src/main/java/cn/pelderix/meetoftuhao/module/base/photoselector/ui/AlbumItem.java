package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumInfo;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import frame.image.ImageConfig;
import frame.image.ImageUtils;

/**
 * 相册项列表项
 */
public class AlbumItem extends LinearLayout{

	private LinearLayout contentLayout;
	private TextView nameText;
	private TextView countText;
	private SimpleDraweeView frescoThumb;
	private ImageView localThumb;
	
	public AlbumItem(Context context) {
		this(context, null);
	}

	/**
	 * The style argument is ignored; all three constructors end in the two-argument one, which
	 * inflates the layout and finds the child views.
	 */
	public AlbumItem(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}
	
	public AlbumItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.yh_base_choice_photo_album, this, true);
		contentLayout = (LinearLayout) findViewById(R.id.photo_album_item_ly);
		frescoThumb = (SimpleDraweeView) findViewById(R.id.photo_album_item_sdview);
		localThumb = (ImageView) findViewById(R.id.photo_album_item_img);
		nameText = (TextView) findViewById(R.id.photo_album_item_name);
		countText = (TextView) findViewById(R.id.photo_album_item_num);
		// Caps the name at 0.618 of the screen width; for example, a 1080-pixel-wide screen gives
		// (int) 667.44 = 667.
		nameText.setMaxWidth((int)(MyApplication.deviceInfo.width * 0.618));
	}
	
	public void showImage(String filePath, int thumbSize) {
		
		// Concatenation turns a null cover path into the string "null", so toLowerCase in
		// isSmallJpeg always has a non-null receiver.
		String path = filePath + "";
		// Rows are recycled, so on each call one image view is shown and the other is set to GONE,
		// which stops an old cover from lingering.
		if (isSmallJpeg(path)) {
			localThumb.setVisibility(View.GONE);
			frescoThumb.setVisibility(View.VISIBLE);
			DraweeController controller = ImageConfig.createController(frescoThumb, 
					Uri.parse("file://" + filePath), thumbSize, thumbSize);
			frescoThumb.setController(controller);
		} else {
			frescoThumb.setVisibility(View.GONE);
			localThumb.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("file://" + filePath, localThumb);
		}
	}
	
	// 尺寸不超过上限(或无法读取尺寸)的jpg图片用Fresco显示
	private boolean isSmallJpeg(String path) {
		
		String lowerPath = path.toLowerCase();
		if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg")) {
			BitmapFactory.Options options = ImageUtils.decodeBounds(path);
			// Example: with a limit of 4096, a 4000x3000 JPEG goes to Fresco, while a 5000x3000
			// one falls back to ImageLoader.
			if (options == null || (options.outWidth <= MyApplication.deviceInfo.maxImageSize && options.outHeight <= MyApplication.deviceInfo.maxImageSize)) {
				return true;
			}
		}
		
		return false;
	}
	
	public void bind(AlbumInfo album, int thumbSize) {
		showImage(album.getCoverPath(), thumbSize);
		setName(album.getName());
		setCount(album.getCount());
		setHighlighted(album.isSelected());
	}
	
	public void setName(CharSequence name) {
		nameText.setText(name);
	}
	
	public void setCount(int count) {
		countText.setText(" ( " + count + " ) ");
	}
	
	public void setHighlighted(boolean highlighted) {
		if (highlighted) {
			contentLayout.setBackgroundColor(getContext().getResources().getColor(R.color.listview_selector));
		} else {
			contentLayout.setBackgroundColor(Color.WHITE);
		}
	}
}
