/*
 * Shows local image paths as square thumbnails sized for four per row. Each is loaded directly as
 * a file URI, or through AsyncImageLoader when its dimensions exceed the device's maximum image
 * size. Taps are reported to the owning Handler as message 114. The path list is held by
 * reference, so changes the caller makes appear after notifyDataSetChanged.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.module.dynamic.publish.AsyncImageLoader;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.ImageUtils;
import frame.image.ImageConfig;
import frame.util.LogUtil;

import java.util.LinkedList;

public class PublishPicAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<String> items;
	private int itemSize;
	private Handler handler;
	public PublishPicAdapter(Context context, Handler handler, LinkedList<String> items) {
		this.context = context;
		this.handler = handler;
		if (items == null) {
			this.items = new LinkedList<String>();
		} else {
			this.items = items;
		}
		
		ScreenInfo screen = MyApplication.deviceInfo;
		// Four thumbnails share the width minus 78 dp, as converted by ScreenInfo.dpToPx. If that
		// is 234 px on a 1080 px screen, each cell is (1080-234)/4 = 211 px.
		itemSize = (screen.screenWidth - screen.dpToPx(78)) / 4;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		PublishPicHolder holder;
		if (view == null) {
			holder = new PublishPicHolder();
			view = LayoutInflater.from(context).inflate(R.layout.yh_dynamic_publish_pic_item, null);
			holder.image = (SimpleDraweeView) view.findViewById(R.id.dynamic_publish_pic_item_img);
			holder.image.getLayoutParams().width = itemSize;
			holder.image.getLayoutParams().height = itemSize;
			
			view.setTag(holder);
		} else {
			holder = (PublishPicHolder) view.getTag();
		}
		String url = items.get(position);
		LogUtil.logError("url", url);
		// Empty or null paths load nothing into the cell.
		if (!TextUtils.isEmpty(url)) {
			//图片不超过尺寸上限时直接加载本地文件
			if (fitsScreen(url)) {
				// Both loading paths request half the cell size, for example 105 px for a 211 px
				// cell.
				DraweeController imgController = ImageConfig.createController(holder.image, Uri.parse("file://"
						+ url), itemSize/2, itemSize/2);
				holder.image.setController(imgController);
			} else {
				new AsyncImageLoader(url, "local", null).load(holder.image, itemSize/2, itemSize/2);
			}
		}
		holder.image.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Sends what=114 with the position as both arg1 and arg2; the handler decides what
				// a tap does.
				handler.obtainMessage(114,position,position).sendToTarget();
			}
			
		});
		return view;
	}
	
	class PublishPicHolder {
		private SimpleDraweeView image;
	}
	
	/**
	 * Reads only the image bounds. When decodeBounds returns null the image counts as fitting and
	 * is loaded as a plain file URI; otherwise both width and height must be at most
	 * deviceInfo.maxImageSize.
	 */
	private boolean fitsScreen(String sourceImg) {
		BitmapFactory.Options image = ImageUtils.decodeBounds(sourceImg);
		
		boolean fit = (image == null) || ((image.outWidth <= MyApplication.deviceInfo.maxImageSize) && (image.outHeight <= MyApplication.deviceInfo.maxImageSize));
		return fit;
	}

}
