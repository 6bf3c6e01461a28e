// Stand-in for WeChat's WXWebpageObject: a web page to share, by URL.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
