/*
 * Splits an Alipay result string on semicolons and keeps the status and result values; a null
 * input leaves both null.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

/**
 * The result string the Alipay call returns, of the form
 * resultStatus={9000};memo={...};result={...}; the memo is not kept.
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus must be tested first, because it also starts with "result".
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			}
		}
	}

	private static String valueOf(String part, String key) {
		String prefix = key + "={";
		int end = part.lastIndexOf("}");
		// For "resultStatus={9000}" the prefix ends at 14 and the brace is at 18, giving "9000". A
		// part lacking the prefix or the closing brace gives "".
		if (!part.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return part.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
