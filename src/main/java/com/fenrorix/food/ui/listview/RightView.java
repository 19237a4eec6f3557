/*
 * ListView subclass for the right-hand list; only the three-argument constructor removes the
 * divider, and the other two keep ListView's default.
 */
package com.fenrorix.food.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * @description 右边的列表
 */
public class RightView extends ListView {

	public RightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setDivider(null);
	}

	public RightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RightView(Context context) {
		super(context);
	}
}
