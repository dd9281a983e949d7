/*
 * Builds a new view on every getItem call and fills its text from the subclass's getItemText;
 * WheelView keeps the views itself. itemResource alone decides between a plain TextView built in
 * code and an inflated layout.
 */
package com.neusoft.app.ui.wheel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items that show text: each item is the given layout, with getItemText written into its
 * TextView, or a plain centred TextView when no layout is given.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	private int itemResource;
	private int itemTextResource;

	protected AbstractWheelTextAdapter(Context context) {
		// Zero for both resources selects the TextView built in code.
		this(context, 0, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, ViewGroup parent) {
		View view;
		TextView text;
		if (itemResource == 0) {
			text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setTextColor(Color.DKGRAY);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			// The 8 dp top and bottom padding sets the item's natural height, which the wheel
			// measures from item 0.
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			text.setPadding(0, pad, 0, pad);
			view = text;
		} else {
			view = LayoutInflater.from(context).inflate(itemResource, parent, false);
			// With no text id, the inflated layout's root must be the TextView itself; otherwise
			// the id is looked up inside it.
			text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
		}
		text.setText(getItemText(index));
		return view;
	}
}
