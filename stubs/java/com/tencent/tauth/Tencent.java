/*
 * Stand-in for the Tencent QQ SDK's com.tencent.tauth.Tencent (not the vendor's code).
 * No QQ client here: login answers at once (on the main thread, after the call returns, as
 * when the QQ login screen closes) with the stand-in QQ identity below.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	// 替身QQ账号
	public static final String OPENID = "0A1B2C3D4E5F60718293A4B5C6D7E8F9";
	public static final String ACCESS_TOKEN = "standin_qq_token";

	private QQToken mToken = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public QQToken getQQToken() {
		return mToken;
	}

	/**
	 * Always signs in: the listener gets {"ret":0,"openid","access_token","expires_in"}.
	 */
	public void login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("openid", OPENID);
					response.put("access_token", ACCESS_TOKEN);
					response.put("expires_in", "7776000");
				} catch (JSONException e) {
					listener.onError(new UiError());
					return;
				}
				listener.onComplete(response);
			}
		});
	}
}
