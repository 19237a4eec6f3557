/*
 * Answers device questions about the network, the camera and external storage, and copies text to
 * the clipboard. Each method goes through the AppContext instance, so callers need no context of
 * their own. getPageSize returns the API's default page size.
 */
package com.fenrorix.food.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.fenrorix.food.api.remote.BaseApi;
import com.fenrorix.food.app.AppContext;

/**
 * 设备相关的工具方法
 */
public class TDevice {

	public static boolean hasInternet() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.instance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline; a connection still being set up
		// already counts as online.
		return info != null && info.isConnectedOrConnecting();
	}

	public static boolean hasCamera() {
		PackageManager pm = AppContext.instance().getPackageManager();
		// A device with only a front camera still counts.
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
				|| pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	}

	public static boolean isSdcardReady() {
		// True only when external storage is mounted read-write; a read-only mount gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	// 列表每页条数，与接口请求的条数一致
	public static int getPageSize() {
		return BaseApi.DEF_PAGE_SIZE;
	}

	public static void copyTextToBoard(String string) {
		((ClipboardManager) AppContext.instance().getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText(null, string));
	}
}
