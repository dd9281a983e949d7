/*
 * Draws a percentage pie for one event requested with type 3 and project 2; a null or empty list,
 * or counts summing to zero, shows the empty-state text instead.
 */
package com.misavio.txmls.ui.fragment.event.pie;

import android.os.Bundle;
import android.view.View;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.home.EventPie;
import com.neusoft.app.ui.xclcharts.chart.PieData;
import com.neusoft.app.util.ObjectUtil;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class EventSexFrame extends EventPieBaseFragment {

	public EventSexFrame() {
		type = 3;
		project = 2;
	}

	public static EventSexFrame newInstance(String eventId) {
		Bundle args = new Bundle();
		args.putString("eventId", eventId);
		EventSexFrame fragment = new EventSexFrame();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void updateUI(List<EventPie> data) {
		// The early return leaves the summing loop and the chart untouched when there is nothing
		// to show.
		if (ObjectUtil.isNullOrEmpty(data) || data.size() == 0) {
			getTextView(R.id.txt_null).setVisibility(View.VISIBLE);
			return;
		}
		int countT = 0;
		for (EventPie eventPie : data) {
			countT += eventPie.getCOUNT();
		}
		if (countT > 0) {
			int cl = colors.length;
			LinkedList<PieData> pieData=new LinkedList<PieData>();
			for (int i = 0; i < data.size(); i++) {
				int count = data.get(i).getCOUNT();
				// With counts 2 and 1 the total is 3, giving 66.7 and 33.3 after half-up rounding
				// to one decimal.
				double perc = new BigDecimal(count * 100.0 / countT).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
				pieData.add(new PieData(data.get(i).getNAME(), perc + "%", perc, colors[i % cl]));
			}
			chart.setData(pieData, "全程 性别");
		} else {
			getTextView(R.id.txt_null).setVisibility(View.VISIBLE);
		}
	}
}
