package com.fenrorix.food.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体基类：服务器回复的读取与 JSON 转换
 */
@SuppressWarnings("serial")
public abstract class Base implements Serializable {

	/**
	 * Reads the whole stream as UTF-8 text; the stream is left open for the caller.
	 */
	public static String inputStream2String(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = is.read(buf)) != -1) {
			baos.write(buf, 0, len);
		}
		return baos.toString("UTF-8");
	}

	/**
	 * The argument is JSON text; malformed text throws JSONException.
	 */
	public static JSONObject getJSON(String response) throws JSONException {
		return new JSONObject(response);
	}
}
