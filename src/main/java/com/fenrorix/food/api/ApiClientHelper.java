/*
 * Builds the User-Agent string from slash-separated fields: an app label, the version name with
 * suffix _29, Android, the OS release, the device model and the app ID.
 */
package com.fenrorix.food.api;

import android.os.Build;

import com.fenrorix.food.app.AppContext;

/**
 * Api接口请求客户端<br>
 * 用于提供一些辅助Api接口请求的方法和参数
 * 
 */
public class ApiClientHelper {
	
	public static String getUserAgent(AppContext appContext) {
		StringBuilder ua = new StringBuilder("订餐系统");
		ua.append('/' + appContext.getPackageInfo().versionName + '_'+ "29");// app版本信息
		ua.append("/Android");// 手机系统平台
		  ua.append("/"+Build.VERSION.RELEASE);// 手机系统版本
		  ua.append("/"+Build.MODEL); // 手机型号
		  ua.append("/"+appContext.getAppId());// 客户端唯一标识
		return ua.toString();
	}

}
