/*
 * Draws a percentage pie for one event requested with type 2 and project 1; the base class fetches
 * and stores the list, and updateUI maps the counts to slices.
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

public class EventHalfGradeFrame extends EventPieBaseFragment {

	public EventHalfGradeFrame() {
		// These values replace the base field defaults before any request, because field
		// initializers run before this constructor body.
		type = 2;
		project = 1;
	}

	public static EventHalfGradeFrame newInstance(String eventId) {
		Bundle args = new Bundle();
		args.putString("eventId", eventId);
		EventHalfGradeFrame fragment = new EventHalfGradeFrame();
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
				double perc = new BigDecimal(count * 100.0 / countT).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
				pieData.add(new PieData(data.get(i).getNAME(), perc + "%", perc, colors[i % cl]));
			}
			// The second argument is the chart title text handed to DountChartView.
			chart.setData(pieData, "半程 成绩段");
		} else {
			getTextView(R.id.txt_null).setVisibility(View.VISIBLE);
		}
	}
}
