// Replacement for the app's backend (http://api.dating.example:9800/..., which can't be had): a small JDK HttpServer that
// answers the app's form posts (jsonData, ver, plat, key, appid, fromchannel) and multipart uploads in the shapes the app
// parses, over data it stores in memory (Store). Each domain class (AccountApi, ProfileApi, ...) installs its paths.
// Run it alone with `java server.BackendServer [port]`; tests and the start command start it in-process.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BackendServer {

	/** One path's work: the answer's payload, or an ApiException for an error answer. */
	public interface Handler {
		JSONObject handle(Request request) throws Exception;
	}

	/** An error answer: ret (not 0) and msg. */
	public static class ApiException extends Exception {
		final int ret;

		public ApiException(int ret, String msg) {
			super(msg);
			this.ret = ret;
		}
	}

	/** What a request carries: the jsonData object, the other form fields, and the files of a multipart upload. */
	public static class Request {
		public final String path;
		public final JSONObject json;
		public final Map<String, String> form;
		public final Map<String, byte[]> files;

		Request(String path, JSONObject json, Map<String, String> form, Map<String, byte[]> files) {
			this.path = path;
			this.json = json;
			this.form = form;
			this.files = files;
		}

		/** A field of jsonData, or of the form where there is no jsonData (uploads). */
		public String get(String key) {
			if (json.has(key) && !json.isNull(key)) {
				return json.optString(key);
			}
			return form.get(key);
		}

		public long getLong(String key, long fallback) {
			try {
				String value = get(key);
				return value == null || value.isEmpty() ? fallback : (long) Double.parseDouble(value);
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
	}

	public static final int PORT = 9800;

	public final Store store;
	private final HttpServer http;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();

	public BackendServer(int port) throws IOException {
		store = new Store("http://api.dating.example:" + port);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		AccountApi.install(this);
		ProfileApi.install(this);
		DateApi.install(this);
		DynamicApi.install(this);
		MallApi.install(this);
		PayApi.install(this);
		ExchangeApi.install(this);
		MarketApi.install(this);
		MessageApi.install(this);
		SystemApi.install(this);
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer server = new BackendServer(port);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("backend on 127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				byte[] file = store.file(path.substring("/files/".length()));
				send(exchange, file == null ? 404 : 200, file == null ? "没有这个文件".getBytes(StandardCharsets.UTF_8) : file,
						path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
				return;
			}
			byte[] body = readAll(exchange.getRequestBody());
			Map<String, String> form = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), form, files);
			} else {
				parseQuery(new String(body, StandardCharsets.UTF_8), form);
			}
			parseQuery(exchange.getRequestURI().getRawQuery(), form);
			String jsonData = form.get("jsonData");
			Request request = new Request(path, jsonData == null || jsonData.isEmpty() ? new JSONObject() : new JSONObject(jsonData), form, files);
			Handler handler = routes.get(path);
			JSONObject answer;
			if (handler == null) {
				answer = envelope(new JSONObject(), 404, "没有这个接口");
			} else {
				try {
					answer = envelope(handler.handle(request), 0, "ok");
				} catch (ApiException e) {
					answer = envelope(new JSONObject(), e.ret, e.getMessage());
				}
			}
			send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		} catch (Exception e) {
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	/** ret and msg beside the payload, mirrored as code and message for the readers of the older envelope. */
	private static JSONObject envelope(JSONObject payload, int ret, String msg) throws Exception {
		if (!payload.has("ret")) {
			payload.put("ret", ret);
		}
		if (!payload.has("msg")) {
			payload.put("msg", msg);
		}
		payload.put("code", payload.getInt("ret"));
		payload.put("message", payload.getString("msg"));
		return payload;
	}

	private static void parseQuery(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
