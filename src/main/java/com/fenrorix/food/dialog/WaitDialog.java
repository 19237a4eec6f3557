/*
 * A progress dialog with no title and one line of text that can be replaced while it is showing.
 */
package com.fenrorix.food.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.fenrorix.activity.R;

/**
 * 等待框：转圈加一行文字，点外面不会关掉
 */
public class WaitDialog extends Dialog {

	private TextView mMessage;

	public WaitDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_wait);
		// Only outside touches are blocked; the back key still cancels, since cancelable is left
		// at its default.
		setCanceledOnTouchOutside(false);
		mMessage = (TextView) findViewById(R.id.waiting_tv);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

	public void setMessage(int resId) {
		mMessage.setText(resId);
	}
}
