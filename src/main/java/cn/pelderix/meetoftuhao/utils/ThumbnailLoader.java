/*
 * Builds video thumbnails from a path or URL on a shared cached thread pool and shows them in an
 * ImageView, with a soft-reference cache keyed by url. Each ImageView is stamped with the loader's
 * tag, and both the worker and the handler skip their work when the view's tag no longer matches,
 * so a recycled view never gets a stale image. When several loads of one url overlap, only the
 * thread that registers the url in loadingQueues decodes it. The others queue their handlers and
 * are told with message 88 to run again, which then finds the cache filled.
 */
package cn.pelderix.meetoftuhao.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import frame.image.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbnailLoader {

	public static ConcurrentHashMap<String, SoftReference<Bitmap>> bitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	public static ConcurrentHashMap<String, Vector<Handler>> loadingQueues = new ConcurrentHashMap<String, Vector<Handler>>();
	public static ExecutorService threadPool = Executors.newCachedThreadPool();
	private String url;
	private Object tag;
	private int delayMillis;
	private int placeholderRes;

	/**
	 * delayMillis starts at 0, so the sleep in ThumbnailLoadThread is skipped.
	 */
	public ThumbnailLoader(String url, Object tag) {
		this.tag = tag;
		this.url = url;

		this.delayMillis = 0;
	}

	public void display(ImageView imageview, int placeholderRes) {
		if (imageview != null) {
			imageview.setTag(tag);
		} else {
			return;
		}

		// A soft reference cleared by the garbage collector falls through to a new load.
		if (bitmapCache.containsKey(url)) {
			SoftReference<Bitmap> softReference = bitmapCache.get(url);
			if (softReference.get() != null) {
				imageview.setImageBitmap(softReference.get());
				return;
			}
		}

		showPlaceholder(imageview, placeholderRes);

		if (url == null || "".equals(url)) {
			return;
		}

		// Stored on the instance so the handler can show the same placeholder if decoding yields
		// no bitmap.
		this.placeholderRes = placeholderRes;

		// -1 for the width and height means no scaling. The handler binds to the calling thread's
		// looper, so display must run on a thread with a Looper, such as the main thread.
		ImageHandler imageHandler = new ImageHandler(imageview, -1, -1);
		threadPool.execute(new ThumbnailLoadThread(imageHandler));
	}

	public void displayResized(ImageView imageview, int placeholderRes,
			int width, int height) {
		if (imageview != null) {
			imageview.setTag(tag);
		} else {
			return;
		}

		if (bitmapCache.containsKey(url)) {
			SoftReference<Bitmap> softReference = bitmapCache.get(url);
			if (softReference.get() != null) {
				imageview.setImageBitmap(softReference.get());
				return;
			}
		}

		showPlaceholder(imageview, placeholderRes);

		if (url == null || "".equals(url)) {
			return;
		}

		this.placeholderRes = placeholderRes;

		ImageHandler imageHandler = new ImageHandler(imageview, width, height);
		threadPool.execute(new ThumbnailLoadThread(imageHandler));
	}

	private void showPlaceholder(ImageView imageview, int placeholderRes) {
		// -1 means no placeholder, and the view is then cleared.
		if (placeholderRes != -1) {
			imageview.setImageResource(placeholderRes);
		} else {
			imageview.setImageDrawable(null);
		}
	}

	public class ImageHandler extends Handler {
		ImageView imageView;
		int width;
		int height;

		public ImageHandler(ImageView imageView, int width, int height) {
			this.imageView = imageView;

			this.height = height;
			this.width = width;
		}

		public void handleMessage(Message msg) {
			if ((tag == null && imageView.getTag() == null)
					|| (tag != null && tag.equals(imageView.getTag()))) {
				// 88 means the bitmap may now be cached, so the whole load runs again on the pool
				// and delivers it through the normal path.
				if (msg.what == 88) {// Should retry
					threadPool.execute(new ThumbnailLoadThread(this));
				} else if (msg.obj != null) {
					Bitmap bitmap = (Bitmap) msg.obj;
					imageView.setImageBitmap(bitmap);
				} else {
					showPlaceholder(imageView, placeholderRes);
				}
			}
		}
	}

	class ThumbnailLoadThread extends Thread {
		ImageView imageView;
		ImageHandler request;
		int width;
		int height;

		public ThumbnailLoadThread(ImageHandler request) {
			this.imageView = request.imageView;
			this.request = request;

			this.width = request.width;
			this.height = request.height;
		}

		public void run() {
			try {
				if (delayMillis > 0)// 由于此时的任务执行都是线程池管理的，所以可以沉睡自己了而不需要新开一线程再来执行。
				{
					sleep(delayMillis);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if ((tag == null && imageView.getTag() == null)
					|| (tag != null && tag.equals(imageView.getTag()))) {
				Bitmap bitmap;
				if (bitmapCache.get(url) == null) {
					bitmap = null;
				} else {
					bitmap = bitmapCache.get(url).get();
				}

				if (bitmap == null) {
					// putIfAbsent returns null only to the first thread, which decodes. The others
					// get the existing queue.
					Vector<Handler> queued = loadingQueues.putIfAbsent(url, new Vector<Handler>());
					if (queued != null) {
						synchronized (queued) {
							// The identity check under the queue's lock tells whether the decoding
							// thread has already removed the queue. If it has not, this handler is
							// added and will be notified. If it has, the bitmap is already cached
							// and an immediate 88 triggers the retry.
							if (loadingQueues.get(url) == queued) {
								queued.add(request);
								return;
							}
						}
						request.obtainMessage(88).sendToTarget();
						return;
					}

					// The result can be null when no thumbnail can be made; it is cached as is,
					// and the handler then shows the placeholder.
					bitmap = ThumbnailUtils.createVideoThumbnail(url,
							MediaStore.Video.Thumbnails.MINI_KIND);

					if (width > 0 && height > 0) {
						bitmap = ImageUtils.scaleBitmap(bitmap, width, height);
					}

					SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(
							bitmap);
					bitmapCache.put(url, softReference);

					Vector<Handler> handlers;
					// The queue is removed before it is locked, so any waiter that added itself
					// under the lock is included in this loop, and any waiter that comes later
					// sees the removal and retries on its own.
					if ((handlers = (loadingQueues.remove(url))) != null) {
						synchronized (handlers) {
						for (Handler handler : handlers) {
							handler.obtainMessage(88).sendToTarget();// 88表示：你登记的这个图，我这里现在取到了
																// 赶紧还继续走一遍之前的流程来显示这个图吧
						}
						}
					}
				}

				// Delivered even when bitmap is null, so the handler can fall back to the
				// placeholder.
				Message msg = new Message();
				msg.obj = bitmap;
				request.sendMessage(msg);
			}
		}
	}
}
