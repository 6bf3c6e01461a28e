/*
 * Sends blocking POST requests with Apache Commons HttpClient and wraps each outcome in an
 * HttpResponse. Both post overloads and upload build a PostMethod (form fields, a JSON body or
 * multipart parts) and hand it to execute. execute sets the timeouts, turns off the client's own
 * retries, runs the method and releases its connection. An I/O failure while building the body or
 * while sending becomes status 0 with a null body, so callers can tell a failed connection from an
 * HTTP error by the status alone.
 */
package frame.net;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.json.JSONObject;

import frame.net.http.HttpResponse;
import frame.net.request.FileParams;
import frame.util.LogUtil;

/**
 * Blocking HTTP POSTs that answer an HttpResponse. A failed connection gives status 0 and no body.
 */
public class JsonHttpClient {

	/**
	 * Used as both the connect timeout and the socket read timeout, so one stalled request can
	 * hold its thread up to 30 s in each phase.
	 */
	private static final int TIMEOUT = 30000;
	private static final String CHARSET = "UTF-8";

	/**
	 * POSTs params as form fields.
	 */
	public HttpResponse post(String url, Map<String, String> params) {
		PostMethod method = new PostMethod(url);
		// Sets the charset the form fields are encoded with, so non-ASCII values go out as UTF-8.
		method.getParams().setContentCharset(CHARSET);
		for (Map.Entry<String, String> param : params.entrySet()) {
			// An entry with a null value is left out of the request rather than sent empty.
			if (param.getValue() != null) {
				method.addParameter(param.getKey(), param.getValue());
			}
		}
		return execute(method);
	}

	/**
	 * POSTs the object as a JSON body.
	 */
	public HttpResponse post(String url, JSONObject json) {
		PostMethod method = new PostMethod(url);
		try {
			// The constructor throws only for an unsupported charset; that case is reported like a
			// failed connection, with status 0.
			method.setRequestEntity(new StringRequestEntity(json.toString(), "application/json", CHARSET));
		} catch (IOException e) {
			return new HttpResponse(0, null);
		}
		return execute(method);
	}

	/**
	 * POSTs params as multipart/form-data: FileParams as file parts, the rest as text parts.
	 * listener gets the bytes written so far.
	 */
	public HttpResponse upload(String url, Map<String, Object> params, ProgressMultipartEntity.ProgressListener listener) {
		PostMethod method = new PostMethod(url);
		List<Part> parts = new ArrayList<Part>();
		try {
			for (Map.Entry<String, Object> param : params.entrySet()) {
				// A FileParams value becomes one file part per file, named by that file's key
				// inside FileParams and not by the outer map key.
				if (param.getValue() instanceof FileParams) {
					for (Map.Entry<String, File> file : ((FileParams) param.getValue()).getFiles().entrySet()) {
						// A file that is missing here throws FileNotFoundException, which abandons
						// the whole upload with status 0.
						parts.add(new FilePart(file.getKey(), file.getValue()));
					}
				} else if (param.getValue() != null) {
					parts.add(new StringPart(param.getKey(), String.valueOf(param.getValue()), CHARSET));
				}
			}
		} catch (IOException e) {
			LogUtil.logError("JsonHttpClient", url + ": " + e);
			return new HttpResponse(0, null);
		}
		method.setRequestEntity(new ProgressMultipartEntity(parts.toArray(new Part[parts.size()]), method.getParams(), listener));
		return execute(method);
	}

	private HttpResponse execute(PostMethod method) {
		// Retrying is the task's (RetryThread), not the client's.
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(0, false));
		HttpClient client = new HttpClient();
		client.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
		client.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT);
		try {
			int status = client.executeMethod(method);
			// Any status, 4xx and 5xx included, comes back with its body; only an exception gives
			// status 0.
			return new HttpResponse(status, method.getResponseBodyAsString());
		} catch (IOException e) {
			LogUtil.logError("JsonHttpClient", method.getPath() + ": " + e);
			return new HttpResponse(0, null);
		} finally {
			// Runs on success and failure alike; the body has already been read into a string by
			// then.
			method.releaseConnection();
		}
	}
}
