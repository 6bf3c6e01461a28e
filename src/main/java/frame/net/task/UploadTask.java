package frame.net.task;

import frame.net.RequestCallback;
import frame.net.callback.DefaultCallback;
import frame.net.data.RequestParams;
import frame.net.http.HttpRequest;

/**
 * Posts RequestParams like any request. With onMainThread false the callback runs on the task's
 * own thread, so a caller that joins the task has had its callbacks when join returns.
 */
public class UploadTask extends DefaultCallback {

	private boolean onMainThread;

	public void prepare(RequestParams params, RequestCallback callback, int requestCode, boolean onMainThread) {
		HttpRequest request = new HttpRequest(params.getUrl());
		request.setParams(params.getParams());
		prepare(request, callback, requestCode);
		this.onMainThread = onMainThread;
	}

	@Override
	protected void post(Runnable runnable) {
		if (onMainThread) {
			super.post(runnable);
		} else {
			runnable.run();
		}
	}
}
