/*
 * Draws a pie for one event requested with project 1 and the default type 1, turning each entry's
 * count into a one-decimal percentage slice labelled with the entry's name.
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

public class EventHalfAgeFrame extends EventPieBaseFragment{

	public EventHalfAgeFrame() {
		project=1;
	}



	public static EventHalfAgeFrame newInstance(String eventId){
		Bundle args = new Bundle();
		args.putString("eventId", eventId);
		EventHalfAgeFrame fragment = new EventHalfAgeFrame();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void updateUI(List<EventPie> data) {
		int countT = 0;
		for (EventPie eventPie : data) {
			countT+=eventPie.getCOUNT();
		}
		// An empty list leaves the total at 0, which lands in the else branch and shows the
		// empty-state text rather than an empty chart.
		if(countT>0){
			int cl = colors.length;
			LinkedList<PieData> pieData=new LinkedList<PieData>();
			for (int i = 0; i < data.size(); i++) {
				int count = data.get(i).getCOUNT();
				double perc = new BigDecimal(count*100.0/countT).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
				// The label is the rounded percentage followed by a percent sign, for example
				// 25.0%.
				pieData.add(new PieData(data.get(i).getNAME(),perc+"%",perc,colors[i%cl]));
			}
			chart.setData(pieData,"半程 年龄段");
		}else{
			getTextView(R.id.txt_null).setVisibility(View.VISIBLE);
		}
	}
}
