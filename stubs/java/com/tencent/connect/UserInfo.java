/*
 * Stand-in for the Tencent QQ SDK's com.tencent.connect.UserInfo (not the vendor's code).
 * getUserInfo answers (on the main thread) the profile of the stand-in QQ account (Tencent).
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	// 头像地址指向本机的替身服务器
	public static String FACE_URL = "http://127.0.0.1:8081/pic/qq.png";

	public UserInfo(Context context, QQToken token) {
	}

	/**
	 * Keys: ret, nickname, gender, city, figureurl_qq_2.
	 */
	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("nickname", "QQ用户");
					response.put("gender", "男");
					response.put("city", "深圳");
					response.put("figureurl_qq_2", FACE_URL);
				} catch (JSONException e) {
					listener.onError(new UiError());
					return;
				}
				listener.onComplete(response);
			}
		});
	}
}
