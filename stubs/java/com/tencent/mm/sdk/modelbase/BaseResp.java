// Stand-in for WeChat's BaseResp: a response from WeChat with its error code; none is ever delivered here, as WeChat is not installed.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_COMM = -1;
		public static final int ERR_USER_CANCEL = -2;
		public static final int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	public abstract int getType();
}
