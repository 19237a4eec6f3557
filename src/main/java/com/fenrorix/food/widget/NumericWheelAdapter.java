/*
 * Supplies a wheel with the integers from minValue through maxValue inclusive, as text.
 */
package com.fenrorix.food.widget;

import android.content.Context;

/**
 * Wheel adapter over the whole numbers minValue to maxValue.
 */
public class NumericWheelAdapter extends ValuesWheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Index 0 is minValue, so with minValue 1990, index 5 shows "1995"; out-of-range indexes
		// give null.
		return index >= 0 && index < getItemsCount() ? String.valueOf(minValue + index) : null;
	}
}
