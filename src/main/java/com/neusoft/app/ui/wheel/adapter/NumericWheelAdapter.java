/*
 * Turns an index into a decimal string by adding minValue; the count spans the range with both
 * ends included.
 */
package com.neusoft.app.ui.wheel.adapter;

import android.content.Context;

/**
 * The numbers minValue..maxValue; the item index is the value minus minValue.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Example: min 1 and max 12 give 12 items, index 0 shows "1", and indexes outside give
		// null.
		return index >= 0 && index < getItemsCount() ? String.valueOf(minValue + index) : null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
