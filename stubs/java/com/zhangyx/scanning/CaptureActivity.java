/*
 * Stand-in for the QR code scanner com.zhangyx.scanning.CaptureActivity (not its code).
 * No camera here: the user types the code (e.g. restaurant_12_5). OK returns RESULT_OK with the
 * String extra "result"; cancel (or back) returns RESULT_CANCELED.
 */
package com.zhangyx.scanning;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	private EditText mCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("扫一扫");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mCode = new EditText(this);
		mCode.setHint("请输入二维码内容");
		mCode.setSingleLine(true);
		layout.addView(mCode);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("result", mCode.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(ok);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		layout.addView(cancel);
		setContentView(layout);
	}
}
