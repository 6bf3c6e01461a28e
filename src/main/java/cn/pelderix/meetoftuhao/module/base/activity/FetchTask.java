/*
 * Downloads one image on a retry thread and reports the saved path to a handler; also offers a
 * static check for whether a URL's image is already cached and decodable.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import frame.base.FrameApplication;
import frame.base.RetryThread;
import frame.image.ImageUtils;
import frame.util.LogUtil;

import java.io.File;

/**
 * 图片拉取任务
 */
public class FetchTask extends RetryThread {
	private Handler handler;
	private String path;
	private int position;

	public FetchTask(Handler handler, String path, int position) {
		this.handler = handler;
		this.path = path;
		this.position = position;
	}

	/**
	 * Returns true only when the URL is non-empty and its cache-key file exists and decodes. The
	 * test bitmap is recycled at once, so it only checks readability.
	 */
	static Boolean isCachedBitmap(String url) {
		File folder = new File(FrameApplication.imageCachePath);

		folder.mkdirs();

		File file = new File(folder, ImageUtils.toCacheKey(url));
		Boolean isLoad = false;
		if (url == null || url.equals("")) {
			isLoad = false;
		} else {
			if (file.exists()) {
				Bitmap b = ImageUtils.decodeFile(file, 20);
				if (b == null) {
					isLoad = false;
				} else {
					b.recycle();
					isLoad = true;
				}
			} else {
				isLoad = false;
			}
		}
		return isLoad;
	}

	public void run() {
		try {
			// When not cancelled, the handler gets the downloaded path in obj, 888 in what and the
			// list position in arg1.
			if (!cancelled) {
				String path1 = ImageUtils.download(path, false);
				Message msg = new Message();
				msg.obj = path1;
				msg.what = 888;
				msg.arg1 = position;
				handler.sendMessage(msg);	
			}
		} catch (Exception e) {
			LogUtil.logError("出错", "出错"+e.getMessage());
		}
	}

}
