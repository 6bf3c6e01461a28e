/*
 * Runs HttpRequest against a real HTTP server on a free loopback port. It covers form posting,
 * JSON answers parsed by DefaultCallback, the error path for a 500 and for a refused connection,
 * and cancellation by tag. The server's handlers share the test's fields: /login stores its
 * decoded form in received, and /slow blocks on slowAnswer until that latch is released. Callbacks
 * reach Caller on the main looper. Each test therefore pumps that looper with short sleeps until
 * onRequestFinish has run.
 */
package frame.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import frame.net.callback.DefaultCallback;
import frame.net.http.HttpRequest;
import frame.net.http.HttpResponse;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

	private HttpServer server;
	private String base;
	private Map<String, String> received;
	/**
	 * Stays closed until counted down. stopServer counts it down as well, so a /slow handler that
	 * is still waiting can return before the server stops.
	 */
	private CountDownLatch slowAnswer = new CountDownLatch(1);

	/** The caller: keeps what reaches it. */
	static class Caller implements RequestCallback {
		HttpResponse response;
		/**
		 * -1 marks a callback that never ran. The request codes used, 1, 2, 7, 8 and 9, are all
		 * different from it.
		 */
		int responseCode = -1;
		int errorCode = -1;
		int cancelCode = -1;
		/**
		 * A count rather than a flag, so waitFor can demand exactly one finish and the tag test
		 * can wait for two.
		 */
		int finished;

		public void onResponse(HttpResponse response, int requestCode) {
			this.response = response;
			responseCode = requestCode;
		}

		public void onRequestError(int requestCode) {
			errorCode = requestCode;
		}

		public void onCancel(int requestCode) {
			cancelCode = requestCode;
		}

		public void onRequestFinish(int requestCode) {
			finished++;
		}
	}

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back into base. The cached pool
		// lets /slow block one thread while /login answers on another.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/login", exchange -> {
			received = form(exchange.getRequestBody());
			answer(exchange, 200, "{\"ret\":0,\"msg\":\"ok\",\"token\":\"t1\"}");
		});
		server.createContext("/broken", exchange -> answer(exchange, 500, "oops"));
		server.createContext("/slow", exchange -> {
			try {
				slowAnswer.await();
			} catch (InterruptedException e) {
			}
			answer(exchange, 200, "{\"ret\":0,\"which\":\"slow\"}");
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		slowAnswer.countDown();
		server.stop(0);
	}

	@Test
	public void formFieldsArriveAndJsonAnswerReachesOnResponse() throws Exception {
		Caller caller = new Caller();
		request(base + "/login", "{\"login_name\":\"a\"}").send(caller, 7, "login");
		waitFor(caller);

		assertEquals("{\"login_name\":\"a\"}", received.get("jsonData"));
		// Each of these entries of the params map arrives as a form field of its own next to
		// jsonData.
		assertEquals("2.8", received.get("ver"));
		assertEquals("android", received.get("plat"));
		assertEquals("sig", received.get("key"));
		assertEquals("1", received.get("appid"));
		assertEquals("10148", received.get("fromchannel"));
		assertEquals(7, caller.responseCode);
		assertEquals("t1", caller.response.getJson().optString("token"));
		assertEquals("ok", caller.response.getString("msg"));
	}

	@Test
	public void httpErrorReachesErrorCallback() throws Exception {
		Caller caller = new Caller();
		request(base + "/broken", "{}").send(caller, 8);
		waitFor(caller);

		assertEquals(8, caller.errorCode);
		assertNull(caller.response);
	}

	@Test
	public void refusedConnectionReachesErrorCallback() throws Exception {
		// Binding to port 0 and closing at once yields a port that was free and now has no
		// listener, so the connection is refused.
		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int closedPort = socket.getLocalPort();
		socket.close();
		Caller caller = new Caller();
		request("http://127.0.0.1:" + closedPort + "/login", "{}").send(caller, 9);
		waitFor(caller);

		assertEquals(9, caller.errorCode);
		assertNull(caller.response);
	}

	@Test
	public void secondRequestWithSameTagCancelsTheFirst() throws Exception {
		Caller caller = new Caller();
		// Both requests share the tag "refresh". The expected result is that the slow one reports
		// onCancel with code 1 and only the login answer reaches onResponse, with code 2.
		request(base + "/slow", "{}").send(caller, 1, "refresh");
		request(base + "/login", "{}").send(caller, 2, "refresh");
		// Waits up to about 5 seconds (500 × 10 ms) for the login answer before releasing /slow,
		// so the slow reply cannot come first.
		for (int i = 0; i < 500 && caller.responseCode == -1; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		slowAnswer.countDown();
		// The asserted count of two finishes includes the cancelled request, which also calls
		// onRequestFinish.
		while (caller.finished < 2) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		assertEquals(2, caller.responseCode);
		assertEquals(1, caller.cancelCode);
		assertTrue(caller.response.getJson().has("token"));
	}

	/** Built the way ApiRequests.buildRequest builds one. */
	private HttpRequest request(String url, String jsonData) {
		HttpRequest request = new HttpRequest(url);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("jsonData", jsonData);
		params.put("ver", "2.8");
		params.put("plat", "android");
		params.put("key", "sig");
		params.put("appid", "1");
		params.put("fromchannel", "10148");
		request.setParams(params);
		request.setCallbackClass(DefaultCallback.class);
		return request;
	}

	private void waitFor(Caller caller) throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about 10 seconds. The assert then fails both when no finish
		// arrived and when more than one did.
		for (int i = 0; i < 1000 && caller.finished == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(1, caller.finished);
	}

	private static Map<String, String> form(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		Map<String, String> fields = new HashMap<String, String>();
		// Splits a URL-encoded body. "a=1&b" gives a → "1" and b → "". The limit of 2 keeps later
		// '=' signs in the value, so "k=a=b" gives "a=b".
		for (String pair : bytes.toString("UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return fields;
	}

	private static void answer(com.sun.net.httpserver.HttpExchange exchange, int status, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes("UTF-8");
		// Sends the exact byte length as Content-Length. Every body here is non-empty, so the
		// length is never 0, the value with which HttpServer would switch to chunked encoding.
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
