package frame.net.data;

import java.util.HashMap;

/**
 * The URL and form fields of a background upload (see UploadTask).
 */
public class RequestParams {

	private String url;
	private HashMap<String, String> params = new HashMap<String, String>();

	public RequestParams(String url) {
		this.url = url;
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	public String getUrl() {
		return url;
	}

	public HashMap<String, String> getParams() {
		return params;
	}
}
