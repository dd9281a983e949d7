/*
 * Draws a percentage pie for one event requested with type 3 and project 1, using the same
 * count-to-slice conversion as the sibling fragments.
 */
package com.misavio.txmls.ui.fragment.event.pie;

import android.os.Bundle;
import android.view.View;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.home.EventPie;
import com.neusoft.app.ui.xclcharts.chart.PieData;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class EventHalfSexFrame extends EventPieBaseFragment {

	public EventHalfSexFrame() {
		type = 3;
		project = 1;
	}

	/**
	 * The id travels in the arguments Bundle so the base initData can read it under the key
	 * eventId, and the two keys must match.
	 */
	public static EventHalfSexFrame newInstance(String eventId) {
		Bundle args = new Bundle();
		args.putString("eventId", eventId);
		EventHalfSexFrame fragment = new EventHalfSexFrame();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void updateUI(List<EventPie> data) {
		int countT = 0;
		for (EventPie eventPie : data) {
			countT += eventPie.getCOUNT();
		}
		if (countT > 0) {
			int cl = colors.length;
			LinkedList<PieData> pieData=new LinkedList<PieData>();
			for (int i = 0; i < data.size(); i++) {
				int count = data.get(i).getCOUNT();
				// Multiplying by 100.0 forces floating-point division, so a count of 1 out of 8
				// yields 12.5 instead of an integer 0.
				double perc = new BigDecimal(count * 100.0 / countT).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
				pieData.add(new PieData(data.get(i).getNAME(), perc + "%", perc, colors[i % cl]));
			}
			chart.setData(pieData, "半程 性别");
		} else {
			getTextView(R.id.txt_null).setVisibility(View.VISIBLE);
		}
	}

}
