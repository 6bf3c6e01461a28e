// Stand-in for RongCloud's MessageContent: the body of a message, with the app's extra string (JSON the app reads).
package io.rong.imlib.model;

public abstract class MessageContent {
	private String extra;

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
