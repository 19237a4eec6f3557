/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (not the vendor's code).
 * WXAPIFactory makes the stand-in WeChat that answers each request itself.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	public boolean registerApp(String appId);

	public boolean isWXAppInstalled();

	public boolean sendReq(BaseReq req);

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
