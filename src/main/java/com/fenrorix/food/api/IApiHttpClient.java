/*
 * A separate shared client for full URLs outside the app server, so it carries none of
 * ApiHttpClient's cookie or user agent; getContents issues a GET and logs the URL.
 */
package com.fenrorix.food.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrorix.food.utils.TLog;

/**
 * 外部接口(微信等)的请求客户端，使用完整地址
 */
public class IApiHttpClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static AsyncHttpClient getHttpClient() {
		return client;
	}

	public static void getContents(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
		TLog.log("GET " + url);
	}
}
