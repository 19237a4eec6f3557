/*
 * Wraps a fixed layout with a message and two buttons. Each setter fills its view and makes it
 * visible, so parts that are never set stay as the layout defines them.
 */
package com.fenrorix.food.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.fenrorix.activity.R;

/**
 * 通用对话框：一段文字，下面是取消/确定两个按钮（设置了才显示）
 */
public class CommonDialog extends Dialog {

	private TextView mMessage;
	private Button mNegative;
	private Button mPositive;

	public CommonDialog(Context context) {
		super(context);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_common);
		mMessage = (TextView) findViewById(R.id.dialog_message);
		mNegative = (Button) findViewById(R.id.dialog_negative);
		mPositive = (Button) findViewById(R.id.dialog_positive);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
		// Makes the message visible in case the layout hides it.
		mMessage.setVisibility(View.VISIBLE);
	}

	/** 选项列表：只有没有界面打开的菜品详情页调用，不显示 */
	public void setItemsWithoutChk(String[] items, AdapterView.OnItemClickListener listener) {
	}

	public void setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
		// Passing BUTTON_POSITIVE or BUTTON_NEGATIVE lets one listener serve both buttons and tell
		// them apart by which.
		setButton(mPositive, textRes, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
		setButton(mNegative, textRes, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	/** 按钮点击后先回调 listener，再关闭对话框；listener 为 null 时只关闭 */
	private void setButton(Button button, int textRes,
			final DialogInterface.OnClickListener listener, final int which) {
		button.setText(textRes);
		button.setVisibility(View.VISIBLE);
		// Replaces any earlier click handler, so calling a setter twice keeps only the last
		// listener.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(CommonDialog.this, which);
				}
				dismiss();
			}
		});
	}
}
