/*
 * Recomputes a request's signature independently and checks it equals the key field that
 * ApiRequests put on the login request: the MD5 of the jsonData field followed by the app key,
 * written as 32 lowercase hex digits.
 */
package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.constant.AppConstants;
import frame.net.http.HttpRequest;

@RunWith(RobolectricTestRunner.class)
public class RequestSignatureTest {

	@Test
	public void everyRequestIsSignedWithLowercaseHexMd5OfJsonAndAppKey() throws Exception {
		HttpRequest request = ApiRequests.login("13800000000", "secret");
		String json = request.getParams().get("jsonData");

		// The app key is appended after the JSON text, and the whole string is hashed as UTF-8
		// bytes.
		byte[] digest = MessageDigest.getInstance("MD5").digest((json + AppConstants.appKey).getBytes(StandardCharsets.UTF_8));
		// Signum 1 reads the digest as unsigned, and %032x pads with leading zeros, so a digest
		// whose first byte is 0x0f still gives 32 digits starting with 0f.
		assertEquals(String.format("%032x", new BigInteger(1, digest)), request.getParams().get("key"));
	}
}
