/*
 * Sends every app-server request through one shared AsyncHttpClient. getAbsoluteApiUrl puts
 * API_URL in front of each path, and the request is logged after it is queued. setHttpClient
 * replaces the client and sets its user agent. setCookie adds a Cookie header for every later
 * request made by the current client.
 */
package com.fenrorix.food.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenrorix.food.app.AppContext;
import com.fenrorix.food.utils.TLog;

/**
 * 应用服务器接口的请求客户端，相对路径拼接在API_URL之后
 */
public class ApiHttpClient {

	// 接口根地址，AppContext启动时从config.xml读入
	public static String API_URL = "http://127.0.0.1:8081/";

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static AsyncHttpClient getHttpClient() {
		return client;
	}

	public static void setHttpClient(AsyncHttpClient c) {
		client = c;
		// Headers added to an earlier client, including the cookie, do not carry over to the new
		// one.
		client.setUserAgent(ApiClientHelper.getUserAgent(AppContext.instance()));
	}

	public static String getAbsoluteApiUrl(String partUrl) {
		// Plain concatenation with no separator added: API_URL ends in "/", so paths should not
		// start with one.
		return API_URL + partUrl;
	}

	public static void get(String partUrl, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.get(getAbsoluteApiUrl(partUrl), params, handler);
		TLog.log("GET " + partUrl + "?" + params);
	}

	public static void post(String partUrl, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.post(getAbsoluteApiUrl(partUrl), params, handler);
		TLog.log("POST " + partUrl + "?" + params);
	}

	public static String getCookie(AppContext appContext) {
		// Reads the stored "cookie" property; sending it still needs setCookie.
		return appContext.getProperty("cookie");
	}

	public static void setCookie(String cookie) {
		client.addHeader("Cookie", cookie);
	}
}
