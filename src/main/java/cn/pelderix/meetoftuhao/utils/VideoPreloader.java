/*
 * Plays a url's video in a TextureVideoView, downloading it into the cache first if needed. play
 * stops the previous static currentView, then either starts playback or queues a DownloadTask on a
 * shared cached thread pool. Progress and results reach a ProgressHandler as messages.
 * pendingHandlers lets one task per url do the download while other tasks park their handlers, and
 * those handlers get a retry message when it finishes. Each step first checks the text view's tag
 * against this preloader's tag, so a view rebound to another item ignores stale work.
 */
package cn.pelderix.meetoftuhao.utils;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.view.TextureVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import frame.util.FileUtils;
import frame.util.LogUtil;
import frame.util.Md5Util;

import org.apache.http.client.ClientProtocolException;

@SuppressLint("NewApi")
public class VideoPreloader {

	/**
	 * This field is static and shared by all instances. Only the view last passed to play starts
	 * by itself when its download finishes.
	 */
	public static TextureVideoView currentView;
	public static final String cacheDir = MyApplication.videoCachePath + "/";
	public static final String videoDir = Environment
			.getExternalStorageDirectory() + "/sp" + "/video/";
	private Object tag;
	private String url;
	private String localPath;

	// Handlers waiting for a download of the same url that is already running
	public static ConcurrentHashMap<String, Vector<Handler>> pendingHandlers = new ConcurrentHashMap<String, Vector<Handler>>();
	/**
	 * In a cached pool each task gets a thread, reusing idle ones, so a retry sent with what=88
	 * runs at once.
	 */
	private static ExecutorService executor = Executors.newCachedThreadPool();

	class DownloadTask extends Thread {

		TextView textView;
		TextureVideoView videoView;
		ProgressHandler handler;

		public DownloadTask(ProgressHandler handler) {
			this.textView = handler.textView;
			this.handler = handler;
			this.videoView = handler.videoView;
		}

		public void run() {

			// Tag match rule: either both tags are null, or this preloader's tag equals the view's
			// tag. A view given another tag by a later play fails the check, and the task does
			// nothing.
			if ((tag == null && textView.getTag() == null)
					|| (tag != null && tag.equals(textView.getTag()))) {

				if (!isCached(url)) {
					// putIfAbsent chooses exactly one downloader per url. null means this task
					// inserted the list and downloads; otherwise the task joins the existing list.
					Vector<Handler> waiting = pendingHandlers.putIfAbsent(url,
							new Vector<Handler>());
					if (waiting == null) {
						int state = downloadVideo(url, handler);
						// -1 deletes any file at localPath and posts 111. Success posts 125, which
						// falls into the play branch of handleMessage.
						if (state == -1) {
							new File(localPath).delete();
							handler.obtainMessage(111).sendToTarget();
						} else if (state == -2) {
							handler.obtainMessage(111).sendToTarget();
							new File(localPath).delete();
						} else if (state == 1)
							handler.obtainMessage(125).sendToTarget();
						// Let the waiting handlers retry now that the download is done
						Vector<Handler> handlers = pendingHandlers.remove(url);
						if (handlers != null) {
							synchronized (handlers) {
								for (Handler h : handlers) {
									// Each waiter then runs a new DownloadTask. That task finds
									// the cached file after a success, or becomes the downloader
									// itself after a failure.
									h.obtainMessage(88).sendToTarget();
								}
							}
						}
					} else {
						synchronized (waiting) {
							// Rechecking under the list's lock that the list is still mapped
							// covers the remove above. If the downloader has already removed the
							// list, the handler retries at once instead of joining a list that was
							// already drained.
							if (pendingHandlers.get(url) == waiting)
								waiting.add(handler);
							else
								handler.obtainMessage(88).sendToTarget();
						}
					}
				} else {
					handler.obtainMessage(125).sendToTarget();
				}
			}
		}
	}

	public class ProgressHandler extends Handler {
		TextureVideoView videoView;
		TextView textView;
		ProgressBar progressBar;

		/**
		 * Making the text and progress views visible here shows them as soon as a download is
		 * queued.
		 */
		public ProgressHandler(TextView textView,
				TextureVideoView videoView, ProgressBar progressBar) {

			textView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			this.textView = textView;
			this.videoView = videoView;
			this.progressBar = progressBar;

		}

		void updateProgress(String p) {
			if (textView != null) {
				textView.setText(p + "%");
			}
		}

		// 88: retry, 124: progress, 111: failed, anything else: ready to play
		@Override
		public void handleMessage(Message msg) {
			// Same tag match rule as DownloadTask, so messages meant for a view that has since
			// been rebound are dropped.
			if ((tag == null && textView.getTag() == null)
					|| (tag != null && tag.equals(textView.getTag()))) {
				if (msg.what == 88) {
					executor.execute(new DownloadTask(this));
				} else if (msg.what == 124) {
					String p = (String) msg.obj;
					textView.setText(p + "%");
					// At 100 the view shows 99% until the play branch hides the text view.
					if (p.equals("100")) {
						textView.setText(99 + "%");
					} else {
						textView.setText(p + "%");
						try {
							// Forwards progress to handlers parked on this url, so each waiting
							// view shows the one shared download's percent. Any exception here is
							// swallowed.
							Vector<Handler> handlers = pendingHandlers.get(url);
							if (handlers != null) {
								for (Handler h : handlers) {
									((ProgressHandler) h).updateProgress(p);
								}
							}
						} catch (Exception e) {
						}

					}

				} else if (msg.what == 111) {

				} else {
					// Any code other than 88, 124 and 111, such as 125, plays the cached file. It
					// starts by itself only if this view is still currentView.
					videoView.setDataSource(localPath);
					if (videoView == currentView)
						videoView.start();

					textView.setVisibility(View.GONE);
					videoView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			}
		}
	}

	public VideoPreloader(String url, Object tag) {
		this.tag = tag;
		this.url = url;
		this.localPath = cacheDir + Md5Util.md5(url);

	}

	public void play(TextView progressTextView, TextureVideoView videoView,
			ProgressBar progressBar) {
		// Only one view plays at a time, so the old currentView is stopped before it is replaced.
		if (currentView != null) {
			currentView.stop();
			currentView = null;
		}
		currentView = videoView;
		if (progressTextView != null) {
			// Setting the tag first makes the match checks pass for this call. A later play that
			// gives this view a different tag causes tasks and messages queued for this call to be
			// ignored.
			progressTextView.setTag(tag);
			if (isCached(url)) {
				if ((tag == null && progressTextView.getTag() == null)
						|| (tag != null && tag.equals(progressTextView.getTag()))) {
					videoView.setDataSource(localPath);
					videoView.start();

					progressTextView.setVisibility(View.GONE);
					videoView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			} else {
				if (localPath != null && !"".equals(localPath)) {
					ProgressHandler progressHandler = new ProgressHandler(
							progressTextView, currentView, progressBar);
					executor.execute(new DownloadTask(progressHandler));
				}
			}
		}
	}

	/**
	 * Same download-then-copy scheme as VideoDownloader, but with no cancel. Returns 1 when the
	 * file is cached or the download finished, and -1 on a non-200 status or any exception. The
	 * local localPath shadows the field and holds the same value.
	 */
	int downloadVideo(String url, ProgressHandler handler) {
		try {

			new File(cacheDir).mkdirs();
			String localPath = cacheDir + Md5Util.md5(url);
			if (new File(localPath).exists()) {
				return 1;
			}
			LogUtil.logError("url", url);

			File dir = new File(videoDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Download to a temporary file first, then copy it into the cache
			String filePath = videoDir + Md5Util.md5(url)
					+ System.currentTimeMillis();

			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			LogUtil.logError("url", conn.getResponseCode() + "");
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(filePath);
					long length = conn.getContentLength();
					byte[] buffer = new byte[1024];
					int len = 0;
					long total = 0;
					while ((len = inputStream.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						total += len;
						Message msg = new Message();
						// The percent is an integer share of Content-Length. For example, 307200
						// of 1228800 bytes gives "25".
						msg.obj = "" + (100 * total / length);
						msg.what = 124;
						handler.sendMessage(msg);
					}
				} finally {
					// The nested finally blocks still run disconnect even if one of the closes
					// throws.
					try {
						if (out != null)
							out.close();
					} finally {
						try {
							inputStream.close();
						} finally {
							conn.disconnect();
						}
					}
				}
				// The copy comes after the finally block, so it runs only when the loop completed
				// without throwing.
				FileUtils.copyFile(new File(filePath), new File(localPath));
				return 1;
			}
			return -1;

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

	}

	/**
	 * A url counts as cached only if a file exists at its MD5-named path. This check also creates
	 * cacheDir.
	 */
	public Boolean isCached(String url) {

		new File(cacheDir).mkdirs();
		String localPath = cacheDir + Md5Util.md5(url);
		if (new File(localPath).exists()) {
			return true;
		} else {
			return false;
		}
	}
}
