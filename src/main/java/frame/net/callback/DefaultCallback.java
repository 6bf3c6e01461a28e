/*
 * Runs one request on a worker thread as a RetryThread and reports to a RequestCallback on the
 * main thread. prepare must be called before the thread runs. run sends through send, which
 * subclasses override for uploads, and retries a status-0 answer by rerunning itself, then posts
 * the outcome. post is the only path to the callback, so a subclass can change which thread the
 * callbacks run on.
 */
package frame.net.callback;

import android.os.Handler;
import android.os.Looper;

import frame.base.RetryThread;
import frame.net.JsonHttpClient;
import frame.net.RequestCallback;
import frame.net.http.HttpRequest;
import frame.net.http.HttpResponse;

/**
 * The task that runs one request: it POSTs the request's form fields, retries a failed connection
 * RETRIES times, and hands the answer to the callback on the main thread (see RequestCallback).
 */
public class DefaultCallback extends RetryThread {

	private static final int RETRIES = 2;

	protected HttpRequest request;
	protected RequestCallback callback;
	protected int requestCode;
	private int retries;

	public void prepare(HttpRequest request, RequestCallback callback, int requestCode) {
		this.request = request;
		this.callback = callback;
		this.requestCode = requestCode;
	}

	protected HttpResponse send() {
		return new JsonHttpClient().post(request.getUrl(), request.getParams());
	}

	@Override
	public void run() {
		// retries stays 0 only on the first run, so onRequestStart is posted once even across
		// reruns.
		if (retries == 0) {
			post(new Runnable() {
				public void run() {
					callback.onRequestStart(requestCode);
				}
			});
		}
		final HttpResponse response = send();
		// Only a failed connection is retried; an HTTP error status is delivered at once. With
		// RETRIES 2 a request is tried at most three times.
		if (response.getStatusCode() == 0 && !cancelled && retries < RETRIES) {
			final int retry = ++retries;
			post(new Runnable() {
				public void run() {
					callback.onRetry(retry);
				}
			});
			// The rerun delivers the answer.
			if (retry(RETRIES)) {
				return;
			}
		}
		// Runs on the worker thread before the main-thread post, so its work is done by the time
		// onResponse runs.
		if (!cancelled && response.getStatusCode() == 200 && response.getJson() != null) {
			callback.onBackgroundResponse(response, requestCode);
		}
		post(new Runnable() {
			public void run() {
				// cancelled is read again on the main thread, so a cancel that arrives after the
				// answer still gives onCancel.
				if (cancelled) {
					callback.onCancel(requestCode);
				} else if (response.getStatusCode() != 200) {
					callback.onRequestError(requestCode);
				} else if (response.getJson() == null) {
					callback.onResponseFailed(response, requestCode);
				} else {
					callback.onResponse(response, requestCode);
				}
				callback.onRequestFinish(requestCode);
			}
		});
	}

	protected void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
