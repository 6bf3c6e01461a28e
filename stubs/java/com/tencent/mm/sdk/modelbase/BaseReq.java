// Stand-in for WeChat's BaseReq: a request to WeChat; getType tells its command type.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
