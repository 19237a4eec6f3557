/*
 * Writes info logs under the FOOD tag only while the public DEBUG flag is true, which it is by
 * default.
 */
package com.fenrorix.food.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class TLog {
	public static final String LOG_TAG = "FOOD";
	public static boolean DEBUG = true;

	public static void log(String log) {
		if (DEBUG)
			Log.i(LOG_TAG, log);
	}
}
