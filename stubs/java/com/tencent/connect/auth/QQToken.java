/*
 * Stand-in for the Tencent QQ SDK's com.tencent.connect.auth.QQToken (not the vendor's code):
 * the signed-in identity that Tencent.login leaves for UserInfo.
 */
package com.tencent.connect.auth;

public class QQToken {
	private String mOpenId;

	public String getOpenId() {
		return mOpenId;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}
}
