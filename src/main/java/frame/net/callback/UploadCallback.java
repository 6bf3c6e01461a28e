package frame.net.callback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import frame.net.JsonHttpClient;
import frame.net.ProgressMultipartEntity;
import frame.net.http.HttpResponse;
import frame.net.request.FileParams;

/**
 * Runs an upload: the request's multipart fields and its form fields go out as one
 * multipart/form-data POST. The callback's onProgress gets the percent sent.
 */
public class UploadCallback extends DefaultCallback {

	private int percent = -1;

	@Override
	protected HttpResponse send() {
		Map<String, Object> fields = new HashMap<String, Object>(request.getMultipartParams());
		fields.putAll(request.getParams());
		long size = 0;
		for (Object field : fields.values()) {
			if (field instanceof FileParams) {
				for (File file : ((FileParams) field).getFiles().values()) {
					size += file.length();
				}
			}
		}
		// The percent counts file bytes; the part headers make the last step reach 100.
		final long total = size;
		percent = -1;
		return new JsonHttpClient().upload(request.getUrl(), fields,
				new ProgressMultipartEntity.ProgressListener() {
					public void onProgress(long bytesWritten) {
						final int now = total > 0 ? (int) Math.min(100, bytesWritten * 100 / total) : 100;
						if (now != percent) {
							percent = now;
							post(new Runnable() {
								public void run() {
									onPercent(now);
								}
							});
						}
					}
				});
	}

	protected void onPercent(int percent) {
		callback.onProgress(percent);
	}
}
