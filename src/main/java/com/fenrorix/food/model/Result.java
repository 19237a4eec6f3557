package com.fenrorix.food.model;

import com.fenrorix.food.app.AppException;
import com.fenrorix.food.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器回复的状态。The server sends two status keys with opposite meanings: "errorCode"
 * (1 = success) and "error" (0 = success). errorCode holds whichever one the caller read, so
 * success() goes with "errorCode" and OK() with "error".
 */
@SuppressWarnings("serial")
public class Result extends Base {

	private int errorCode;
	private String errorMessage;

	/**
	 * Reads "errorCode" and "errorMessage". Unreadable text gives a failed Result with a message.
	 */
	public static Result parse(InputStream stream) throws IOException, AppException {
		Result res = new Result();
		try {
			JSONObject jsonObject = getJSON(inputStream2String(stream));
			res.setErrorCode(StringUtils.toInt(jsonObject.getString("errorCode")));
			res.setErrorMessage(jsonObject.optString("errorMessage"));
		} catch (JSONException e) {
			e.printStackTrace();
			// neither success() nor OK()
			res.setErrorCode(-1);
			res.setErrorMessage("数据解析异常");
		}
		return res;
	}

	// errorCode == 1
	public boolean success() {
		return errorCode == 1;
	}

	// error == 0
	public boolean OK() {
		return errorCode == 0;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
