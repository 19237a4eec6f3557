/*
 * Factory methods that build the app's dialogs with their behaviour already set.
 */
package com.fenrorix.food.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * 创建对话框的地方
 */
public class DialogHelper {

	/** 可以点返回键或对话框外面关掉的通用对话框 */
	public static CommonDialog getPinterestDialogCancelable(Context context) {
		CommonDialog dialog = new CommonDialog(context);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/** 带文字的等待框，还没显示 */
	public static WaitDialog getWaitDialog(Activity activity, int message) {
		WaitDialog dialog = new WaitDialog(activity);
		// The dialog is returned unshown, and callers such as BaseActivity decide when to show it.
		dialog.setMessage(message);
		return dialog;
	}
}
