/*
 * Builds a pie chart of counts for one event, requested by the base class with project 2 and the
 * default type 1; updateUI converts the counts to percentage slices or shows the empty-state text.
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

public class EventAgeFrame extends EventPieBaseFragment{

	public EventAgeFrame() {
		// Only project is set here, so type keeps the base default of 1 when requestData builds
		// its request.
		project=2;
	}

	public static EventAgeFrame newInstance(String eventId){
		Bundle args = new Bundle();
		args.putString("eventId", eventId);
		EventAgeFrame fragment = new EventAgeFrame();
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
		if(countT>0){
			int cl = colors.length;
			LinkedList<PieData> pieData=new LinkedList<PieData>();
			for (int i = 0; i < data.size(); i++) {
				int count = data.get(i).getCOUNT();
				// Each slice's share is rounded half-up to one decimal. For example, counts 1 and
				// 2 give a total of 3 and slices 33.3 and 66.7, and rounded shares need not sum to
				// exactly 100.
				double perc = new BigDecimal(count*100.0/countT).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
				pieData.add(new PieData(data.get(i).getNAME(),perc+"%",perc,colors[i%cl]));
			}
			chart.setData(pieData,"全程 年龄段");
		}else{
			getTextView(R.id.txt_null).setVisibility(View.VISIBLE);
		}
	}

}
