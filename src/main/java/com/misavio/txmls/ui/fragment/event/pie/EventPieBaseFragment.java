/*
 * Serves as the shared base for the event pie fragments: it inflates the pie layout, binds the
 * chart, spinner and empty-state text, then fetches the list through HttpHomeApi using the
 * subclass's type and project. The fetched list is kept in data, so later resetData calls redraw
 * from it without a new request, and each subclass's updateUI turns the list into slices.
 */
package com.misavio.txmls.ui.fragment.event.pie;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.home.EventPie;
import com.misavio.txmls.http.ex.HttpHomeApi;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.fragment.BaseFragment;
import com.misavio.txmls.ui.view.DountChartView;
import com.google.gson.JsonObject;

import java.util.List;

public abstract class EventPieBaseFragment extends BaseFragment {
	DountChartView chart;
	String eventId;
	/**
	 * Palette indexed by slice position modulo its nine entries.
	 */
	Integer[] colors = new Integer[] { -38125, -8465631, -12152084,
			-11476030, -465124, -909280, -20967, -16734809,
			-7334914 };
	ProgressBar loading;
	TextView txtNull;
	private List<EventPie> data;


	@Override
	protected void prepareCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.frag_event_pie);
	}

	@Override
	protected void initView() {
		chart = (DountChartView) findViewById(R.id.v_pie);
		loading = (ProgressBar) findViewById(R.id.progressbar);
		txtNull = getTextView(R.id.txt_null);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Needs initView to have bound txtNull first, and arguments built by a newInstance factory
		// under the eventId key.
		eventId = getArguments().getString("eventId");
		txtNull.setVisibility(View.GONE);
		resetData();
	}

	int type = 1;
	int project = 1;

	/**
	 * Requests only until a list has been stored; after that it redraws from the stored list.
	 */
	public void resetData() {
		if(data==null){
			requestData();
		}else{
			updateUI(data);
		}
	}

	public void requestData() {
		JsonObject json = new JsonObject();
		json.addProperty("msgId", 10029);
		json.addProperty("compId", eventId);
		json.addProperty("project", project);
		json.addProperty("type", type);
		loading.setVisibility(View.VISIBLE);
		new HttpHomeApi(this.getActivity()).getEventPie(json.toString(),
				new HttpResponeListener<List<EventPie>>() {

					@Override
					public void responeDataFail(ResponeStatus status,
							String errMsg) {
						loading.setVisibility(View.GONE);
						txtNull.setVisibility(View.VISIBLE);
					}

					@Override
					public void responeData(List<EventPie> body) {
						// Stored before updateUI so that a later resetData reuses this response.
						data = body;
						loading.setVisibility(View.GONE);
						updateUI(body);
					}
				});
	}

	public abstract void updateUI(List<EventPie> body);

}
