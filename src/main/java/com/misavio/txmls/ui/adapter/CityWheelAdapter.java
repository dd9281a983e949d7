/*
 * Feeds a wheel picker with one text item per entity in the given list, showing each entity's
 * name.
 */
package com.misavio.txmls.ui.adapter;

import android.content.Context;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.user.CountryEntity;
import com.neusoft.app.ui.wheel.adapter.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 省市区 wheelView Adapter
 */
public class CityWheelAdapter extends AbstractWheelTextAdapter {
	/**
	 * Only the reference is stored, so later additions or removals on the caller's list change the
	 * count and texts on the next query.
	 */
	private List<CountryEntity> data;

	public CityWheelAdapter(Context context,List<CountryEntity> data) {
		super(context, R.layout.view_wheel_item,
				R.id.txt_num);
		this.data=data;
	}
	@Override
	public CharSequence getItemText(int index) {
		// Out-of-range indices, including negatives, give null text instead of throwing from the
		// list.
		return index >= 0 && index < getItemsCount() ? data.get(index).getName() : null;		
	}
	@Override
	public int getItemsCount() {
		return data.size();
	}
}
