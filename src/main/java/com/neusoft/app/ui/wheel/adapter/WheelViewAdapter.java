package com.neusoft.app.ui.wheel.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * The items of a WheelView.
 */
public interface WheelViewAdapter {

	int getItemsCount();

	/**
	 * A new view showing the item; parent only supplies the layout params.
	 */
	View getItem(int index, ViewGroup parent);
}
