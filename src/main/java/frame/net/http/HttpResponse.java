package frame.net.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer: HTTP status and body, with the body read as one JSON object.
 * A failed connection has status 0 and no body; a body that is no JSON object gives a null json.
 */
public class HttpResponse {

	private int statusCode;
	private String body;
	private JSONObject json;

	public HttpResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
		if (body != null) {
			try {
				json = new JSONObject(body);
			} catch (JSONException e) {
				json = null;
			}
		}
	}

	public int getStatusCode() {
		return statusCode;
	}

	public JSONObject getJson() {
		return json;
	}

	/**
	 * The value under key as text, "" when it is missing.
	 */
	public String getString(String key) {
		return json == null ? "" : json.optString(key);
	}

	@Override
	public String toString() {
		return statusCode + " " + body;
	}
}
