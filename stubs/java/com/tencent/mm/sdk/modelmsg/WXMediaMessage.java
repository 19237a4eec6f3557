/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXMediaMessage (not the vendor's
 * code): the shared message, a web page with a title and a description.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public String description;
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
