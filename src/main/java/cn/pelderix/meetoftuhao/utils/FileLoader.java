/*
 * Downloads a url into the audio cache, naming the file by the url's MD5, and reports the local
 * path. fetch answers at once from the cache. Otherwise it starts a thread that runs downloadFile,
 * whose result (1 for success, -1 for failure) is posted to a Handler on the calling thread, and
 * that Handler calls the callback. localPath is instance state shared by both methods and is
 * overwritten by each call.
 */
package cn.pelderix.meetoftuhao.utils;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import frame.util.LogUtil;
import frame.util.Md5Util;

import org.apache.http.client.ClientProtocolException;

public class FileLoader {

	public static final String cacheDir = MyApplication.audioCachePath + "/";
	public String localPath = "";

	public interface FileLoadCallback {
		public void onFileReady(String localPath);
	}

	/**
	 * Returns 1 when the file is already cached or was downloaded and renamed into place. Returns
	 * -1 on a non-200 status or any exception. It also sets localPath.
	 */
	int downloadFile(String url) {
		try {
			new File(cacheDir).mkdirs();
			localPath = cacheDir + Md5Util.md5(url);
			if (new File(localPath).exists()) {
				return 1;
			}
			LogUtil.logError("url", url);
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(10000);
			// The data is written to a temporary file, which is moved to localPath only after a
			// complete download.
			File tmp = File.createTempFile(Md5Util.md5(url), ".tmp", new File(cacheDir));
			FileOutputStream out = new FileOutputStream(tmp);
			InputStream inputStream = null;
			try {
				if (conn.getResponseCode() == 200) {
					inputStream = conn.getInputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = inputStream.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					inputStream.close();
					// renameTo fails, giving -1, if localPath cannot be created. On success tmp no
					// longer exists, so the delete in finally does nothing.
					return tmp.renameTo(new File(localPath)) ? 1 : -1;
				}
				return -1;
			} finally {
				out.close();
				if (inputStream != null) {
					inputStream.close();
				}
				// Deleting tmp here removes partial data after an error or a non-200 reply, so
				// only complete files ever appear at localPath.
				tmp.delete();
				conn.disconnect();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

	}

	public String fetch(final String url, final FileLoadCallback callback) {
		new File(cacheDir).mkdirs();
		this.localPath = cacheDir + Md5Util.md5(url);
		if (new File(this.localPath).exists()) {
			LogUtil.logError("", "已有");
			// A cache hit calls back synchronously and returns the path; a miss returns null and
			// calls back later.
			callback.onFileReady(this.localPath);
			return this.localPath;
		} else {

			// new Handler() binds to the calling thread's Looper, so fetch must be called on a
			// thread that has one, and callbacks run there.
			final Handler uiHandler = new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					if (msg.what == -1) {
						// A failure reports an empty path and removes any file left at localPath.
						new File(localPath).delete();
						callback.onFileReady("");
					} else {
						if (msg.what == 1)
							callback.onFileReady(localPath);
					}
				};
			};

			new Thread() {
				@Override
				public void run() {

					// state stays -1 if downloadFile throws.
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
