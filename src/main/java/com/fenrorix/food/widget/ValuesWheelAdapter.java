package com.fenrorix.food.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * WheelView 的数据适配器: subclasses give the item count and texts. Each item is shown as a
 * TextView holding the item text followed by the text type (a unit such as 年, may be "").
 */
public abstract class ValuesWheelAdapter {

	protected Context context;
	private int textSize = 18;
	private String textType = "";

	public ValuesWheelAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	/**
	 * Returns null for an index outside the items; WheelView shows an empty row there.
	 */
	public abstract CharSequence getItemText(int index);

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextType(String textType) {
		this.textType = textType;
	}

	TextView getItemView(int index) {
		TextView view = new TextView(context);
		CharSequence text = getItemText(index);
		view.setText(text == null ? "" : text + textType);
		configureTextView(view);
		return view;
	}

	/**
	 * Subclasses may restyle the row, calling super first.
	 */
	protected void configureTextView(TextView view) {
		view.setTextSize(textSize);
		view.setTextColor(Color.BLACK);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, pad, 0, pad);
	}
}
