package frame.net;

import frame.base.DialogType;
import frame.base.RetryThread;
import frame.net.http.HttpResponse;

/**
 * What a request reports back. onResult starts the task (see RequestRegistry); the others are
 * called on the main thread in this order: onRequestStart, onRetry for each retry, then one of
 * onResponse (a JSON answer), onResponseFailed (an answer that is no JSON object), onRequestError
 * (no answer, or an HTTP error status) or onCancel (the task was cancelled), then onRequestFinish.
 * Uploads report onProgress in percent. onBackgroundResponse gets a JSON answer first, on the
 * request's thread, for work that should stay off the main thread (parsing, caching).
 */
public interface RequestCallback extends ResultCallback {

	@Override
	public default void onResult(RetryThread task, String tag) {
		RequestRegistry.startTask(this, task, tag);
	}

	public default void onRequestStart(int requestCode) {
	}

	public default void onRetry(int retryCount) {
	}

	public default void onBackgroundResponse(HttpResponse response, int requestCode) {
	}

	public default void onResponse(HttpResponse response, int requestCode) {
	}

	public default void onResponseFailed(HttpResponse response, int requestCode) {
	}

	public default void onRequestError(int requestCode) {
	}

	public default void onCancel(int requestCode) {
	}

	public default void onRequestFinish(int requestCode) {
	}

	public default void onProgress(int progress) {
	}

	public default void showMessage(DialogType type, String message) {
	}
}
