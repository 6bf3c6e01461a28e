/*
 * Downloads a video into the video cache, naming the file by the url's MD5, and posts percent
 * progress to a Handler supplied by the caller. loadVideo answers cached urls at once; otherwise
 * it runs downloadFile on a new thread. The result code (1 done, -1 failure, -2 cancelled through
 * the public cancelled flag) goes to a Handler on the calling thread, which either calls back or
 * deletes the target. Data is first written to a file under external storage and then copied into
 * the cache.
 */
package cn.pelderix.meetoftuhao.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import frame.util.FileUtils;
import frame.util.LogUtil;
import frame.util.Md5Util;

import org.apache.http.client.ClientProtocolException;

public class VideoDownloader {

	public static final String cacheDir = MyApplication.videoCachePath + "/";
	public static final String videoDir = Environment
			.getExternalStorageDirectory() + "/sp" + "/video/";
	/**
	 * The constructor replaces this. It receives what=124 messages whose obj is the percent as a
	 * String.
	 */
	private Handler handler = new Handler();
	public String localPath = "";
	/**
	 * Checked after each 1024-byte chunk; setting it to true makes downloadFile stop and return
	 * -2.
	 */
	public Boolean cancelled = false;

	public interface VideoLoadCallback {
		public void onVideoReady(String localPath);

	}

	public VideoDownloader(Handler handler) {
		this.handler = handler;
	}

	int downloadFile(String url) {
		try {
			new File(cacheDir).mkdirs();
			localPath = cacheDir + Md5Util.md5(url);
			if (new File(localPath).exists()) {
				return 1;
			}
			LogUtil.logError("url", url);

			// Download files go to videoDir on external storage. Each is named by the url's MD5
			// plus the current millis, so repeated attempts never share a file.
			File dir = new File(videoDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Download to a temporary file first, then copy it into the cache
			String filePath = videoDir + Md5Util.md5(url)
					+ System.currentTimeMillis();

			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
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
					// Report progress in percent
					Message msg = new Message();
					// The percent is 100 * total / Content-Length with integer division. For
					// example, 524288 bytes of 1048576 gives "50".
					msg.obj = "" + (100 * total / length);
					msg.what = 124;
					handler.sendMessage(msg);
					if (cancelled) {
						LogUtil.logError("", "停止下载");
						out.close();
						inputStream.close();
						// -2 tells the uiHandler to delete the cached path without calling back.
						return -2;
					}
				}
				out.close();
				inputStream.close();
				// The copy starts only after the stream ends, so the cache check at the top never
				// sees a download that is still running.
				FileUtils.copyFile(new File(filePath), new File(localPath));
				return 1;
				} finally {
					// finally repeats the closes so that an exception in the loop or the copy
					// still releases the stream and the connection.
					if (out != null) {
						out.close();
					}
					inputStream.close();
					conn.disconnect();
				}
			}
			// A non-200 status returns -1 without ever creating the download file.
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
	 * On a cache hit, calls back synchronously and returns the path. On a miss, returns null and
	 * calls back later, on this thread's Looper.
	 */
	public String loadVideo(final String url, final VideoLoadCallback callback) {
		new File(cacheDir).mkdirs();
		this.localPath = cacheDir + Md5Util.md5(url);
		if (new File(this.localPath).exists()) {
			LogUtil.logError("", "已有");
			callback.onVideoReady(this.localPath);
			return this.localPath;
		} else {

			final Handler uiHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					if (msg.what == -1) {
						new File(localPath).delete();
						callback.onVideoReady("");
					} else if (msg.what == -2) {
						new File(localPath).delete();
					} else {
						if (msg.what == 1)
							callback.onVideoReady(localPath);
					}
				};
			};

			new Thread() {
				@Override
				public void run() {

					int state = -1;
					try {
						state = downloadFile(url);
					} catch (Exception e) {
					}
					Message msg = uiHandler.obtainMessage();
					msg.obj = localPath;
					msg.what = state;
					uiHandler.sendMessage(msg);
				}
			}.start();

			return null;
		}

	}
}
