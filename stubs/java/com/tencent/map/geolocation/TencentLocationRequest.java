// Stand-in for Tencent's TencentLocationRequest: the interval and detail level asked for.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
	private long interval;
	private int requestLevel;

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public TencentLocationRequest setRequestLevel(int requestLevel) {
		this.requestLevel = requestLevel;
		return this;
	}
}
