package cn.pelderix.meetoftuhao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import frame.util.Md5Util;

public class RequestSignatureTest {

	@Test
	public void signatureIsLowercaseHexOfMd5OfJsonAndAppKey() {
		assertEquals("15676125a51403da57927016529b94a4", Md5Util.md5("{\"mobile\":\"13800000000\"}" + "YOUR_APP_KEY"));
	}
}
