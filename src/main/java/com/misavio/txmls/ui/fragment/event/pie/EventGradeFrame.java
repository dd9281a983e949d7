/*
 * Draws the same kind of percentage pie as its sibling fragments, but requested with type 2 and
 * project 2; null or empty data, or a zero total, shows the empty-state text instead of a chart.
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

public class EventGradeFrame extends EventPieBaseFragment{

	public EventGradeFrame() {
		type=2;
		project=2;
	}

	public static EventGradeFrame newInstance(String eventId){
		Bundle args = new Bundle();
		args.putString("eventId", eventId);
		EventGradeFrame fragment = new EventGradeFrame();
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void updateUI(List<EventPie> data) {
		if(ObjectUtil.isNullOrEmpty(data)||data.size()==0){
			getTextView(R.id.txt_null).setVisibility(View.VISIBLE);
			return;
		}
		int countT = 0;
		for (EventPie eventPie : data) {
			countT+=eventPie.getCOUNT();
		}
		// A positive total is needed both to draw anything and to avoid dividing by zero in the
		// percentage step.
		if(countT>0){
			int cl = colors.length;
			LinkedList<PieData> pieData=new LinkedList<PieData>();
			for (int i = 0; i < data.size(); i++) {
				int count = data.get(i).getCOUNT();
				double perc = new BigDecimal(count*100.0/countT).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
				// Colors cycle by index modulo the palette length, so with nine colors the tenth
				// slice reuses the first color.
				pieData.add(new PieData(data.get(i).getNAME(),perc+"%",perc,colors[i%cl]));
			}
			chart.setData(pieData,"全程 成绩段");
		}else{
			getTextView(R.id.txt_null).setVisibility(View.VISIBLE);
		}
	}
}
