package frame.net.http;

import java.util.HashMap;

import frame.listener.ProgressListener;
import frame.net.RequestCallback;
import frame.net.ResultCallback;
import frame.net.callback.DefaultCallback;
import frame.util.LogUtil;

/**
 * A request to url with its form fields (or multipart fields) and the callback class, a
 * DefaultCallback, whose task runs it. send starts a new task each time.
 */
public class HttpRequest implements ListRequest {

	private String url;
	private HashMap<String, String> params = new HashMap<String, String>();
	private HashMap<String, Object> multipartParams;
	private Class callbackClass = DefaultCallback.class;
	public ProgressListener progressListener;

	public HttpRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	public HashMap<String, Object> getMultipartParams() {
		return multipartParams;
	}

	public void setMultipartParams(HashMap<String, Object> multipartParams) {
		this.multipartParams = multipartParams;
	}

	public void setCallbackClass(Class callbackClass) {
		this.callbackClass = callbackClass;
	}

	public void send(RequestCallback callback, int requestCode) {
		send(callback, requestCode, callback, null);
	}

	/**
	 * A tagged request cancels the callback's running request with the same tag.
	 */
	public void send(RequestCallback callback, int requestCode, String tag) {
		send(callback, requestCode, callback, tag);
	}

	@Override
	public void send(RequestCallback callback, int requestCode, ResultCallback runner, String tag) {
		DefaultCallback task;
		try {
			task = (DefaultCallback) callbackClass.newInstance();
		} catch (Exception e) {
			LogUtil.logError("HttpRequest", url + ": " + e);
			return;
		}
		task.prepare(this, callback, requestCode);
		task.deliverTo(runner, tag);
	}
}
