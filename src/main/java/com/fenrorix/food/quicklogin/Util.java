/*
 * Downloads an image from a URL and decodes it in one blocking call, returning null on any
 * failure.
 */
package com.fenrorix.food.quicklogin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 第三方登录工具
 */
public class Util {

	/**
	 * 下载网络图片(阻塞，需在子线程调用)，失败返回null
	 * 
	 * @param url
	 */
	public static Bitmap getbitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each time out after 10 seconds, so a stalled server ends the
			// call with null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			// decodeStream may itself give null for data that is not an image, and that null is
			// returned too.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
