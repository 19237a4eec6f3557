/*
 * Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (not the vendor's
 * code). There is no analytics service here: page and session events are dropped.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
