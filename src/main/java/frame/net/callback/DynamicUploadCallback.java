package frame.net.callback;

/**
 * An upload that also reports its percent to the request's progressListener.
 */
public class DynamicUploadCallback extends UploadCallback {

	@Override
	protected void onPercent(int percent) {
		super.onPercent(percent);
		if (request.progressListener != null) {
			request.progressListener.onProgress(percent);
		}
	}
}
