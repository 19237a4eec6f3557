/*
 * Stores the application context statically for the album module; init must run first, and storing
 * the application context keeps a passed activity from being held.
 */
package com.fenrorix.food.photo.util;

import android.content.Context;

/**
 * 相册模块的资源访问，使用前先调用 init
 */
public class Res {

	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}
}
