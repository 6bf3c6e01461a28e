package frame.image;

import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import frame.base.FrameApplication;

/**
 * 
 * 网络图片加载到 ImageView（universal-image-loader，SimpleDraweeView 交给 Fresco）
 * 
 */
public class ImageLoader2 {

	private String url;
	// 淡入时长（毫秒），0 为直接显示
	private int fadeIn;

	/**
	 * The key names the caller's entry; the loader keys its memory and disk caches by url.
	 */
	public ImageLoader2(String url, Object key) {
		this(url, key, 0);
	}

	public ImageLoader2(String url, int fadeIn) {
		this(url, null, fadeIn);
	}

	public ImageLoader2(String url, Object key, int fadeIn) {
		this.url = url;
		this.fadeIn = fadeIn;
	}

	public void display(ImageView view, int size) {
		display(view, 0, size);
	}

	/**
	 * Shows the placeholder (0 for none) while loading and on failure; the image is decoded
	 * near size by size pixels (0 for the view's own size).
	 */
	public void display(ImageView view, int placeholder, final int size) {
		if (view instanceof SimpleDraweeView) {
			((SimpleDraweeView) view).setImageURI(url == null ? null : Uri.parse(url));
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(FrameApplication.getInstance()));
		}
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true);
		if (placeholder != 0) {
			options.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
		}
		if (fadeIn > 0) {
			options.displayer(new FadeInBitmapDisplayer(fadeIn));
		}
		loader.displayImage(url, new ImageViewAware(view) {
			@Override
			public int getWidth() {
				return size > 0 ? size : super.getWidth();
			}

			@Override
			public int getHeight() {
				return size > 0 ? size : super.getHeight();
			}
		}, options.build());
	}
}
