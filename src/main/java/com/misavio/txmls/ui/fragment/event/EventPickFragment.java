/*
 * Builds a filter panel of toggle boxes for quarter ranges, distances and two rows of event
 * levels, and turns the chosen boxes into three comma-joined strings for a listener. initView
 * finds the five rows, and initLabel labels the month boxes with quarters counted from the current
 * month and makes every box toggle its selected state. The confirm button runs pickSure, which
 * reads the selected states back by child position. The reset button clears the boxes and calls
 * onReset. A box's index in its row decides the value it sends.
 */
package com.misavio.txmls.ui.fragment.event;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.ui.fragment.BaseFragment;
import com.neusoft.app.ui.widget.NeuTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class EventPickFragment extends BaseFragment {

	private NeuTextView txtReset;

	private NeuTextView txtSure;

	private LinearLayout linMonth1;

	private LinearLayout linMonth2;

	private LinearLayout linDistance;

	private LinearLayout linType1;

	private LinearLayout linType2;

	/**
	 * Display format for the quarter labels; sdf gives the compact yyyyMM form sent in requests.
	 */
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM");

	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");

	private OnPickSearchListener searchListener;

	@Override
	protected void prepareCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.frag_event_pick);
	}

	@Override
	protected void initView() {
		linMonth1 = (LinearLayout) findViewById(R.id.lin_month_1);
		linMonth2 = (LinearLayout) findViewById(R.id.lin_month_2);

		linDistance = (LinearLayout) findViewById(R.id.lin_distance);

		linType1 = (LinearLayout) findViewById(R.id.lin_event_type_1);
		linType2 = (LinearLayout) findViewById(R.id.lin_event_type_2);

		txtReset = (NeuTextView) findViewById(R.id.btn_reset);
		txtSure = (NeuTextView) findViewById(R.id.btn_sure);

		initLabel();

		// The fragment itself is the click listener, and onClick routes by view id.
		txtReset.setOnClickListener(this);
		txtSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			pickSure();
			break;
		case R.id.btn_reset:
			resetLabel();
			if (searchListener != null) {
				searchListener.onReset();
			}
			break;
		}
	}

	/**
	 * Only clears the boxes. Reset also tells the listener, which drops the list's filters.
	 */
	public void resetLabel() {
		for (int i = 0; i < linMonth1.getChildCount(); i++) {
			linMonth1.getChildAt(i).setSelected(false);
		}
		// The last child of the second month row is left out here, as in initLabel and pickSure,
		// so none of these loops labels, toggles or clears it.
		for (int i = 0; i < linMonth2.getChildCount() - 1; i++) {
			linMonth2.getChildAt(i).setSelected(false);
		}

		for (int i = 0; i < linDistance.getChildCount(); i++) {
			linDistance.getChildAt(i).setSelected(false);
		}

		for (int i = 0; i < linType1.getChildCount(); i++) {
			linType1.getChildAt(i).setSelected(false);
		}
		for (int i = 0; i < linType2.getChildCount(); i++) {
			linType2.getChildAt(i).setSelected(false);
		}

	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	/**
	 * Box i of the first row covers the quarter starting i*3 months from now. Box i of the second
	 * row continues at quarter i+3, so the labels run on across both rows.
	 */
	public void initLabel() {

		for (int i = 0; i < linMonth1.getChildCount(); i++) {
			final TextView txt = (TextView) linMonth1.getChildAt(i);
			txt.setText(getMonthLabel(i));
			txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					txt.setSelected(!txt.isSelected());
				}
			});
		}

		// Stops one short of the child count, so the final child gets no label and no toggle.
		for (int i = 0; i < linMonth2.getChildCount() - 1; i++) {
			final TextView txt = (TextView) linMonth2.getChildAt(i);
			txt.setText(getMonthLabel(i + 3));
			txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					txt.setSelected(!txt.isSelected());
				}
			});
		}

		for (int i = 0; i < linDistance.getChildCount(); i++) {
			final View txt = linDistance.getChildAt(i);
			txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setSelected(!v.isSelected());
				}
			});
		}

		for (int i = 0; i < linType1.getChildCount(); i++) {
			final View txt = linType1.getChildAt(i);
			txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setSelected(!v.isSelected());
				}
			});
		}

		for (int i = 0; i < linType2.getChildCount(); i++) {
			final View txt = linType2.getChildAt(i);
			txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setSelected(!v.isSelected());
				}
			});
		}

	}

	/**
	 * Labels the three-month span that starts index*3 months from now and ends 2 months later.
	 * Within one year, the end date loses its "year/" prefix, giving the form yyyy/MM-MM. When the
	 * two years differ, every "20" is removed from both dates instead.
	 */
	public String getMonthLabel(int index) {
		String label = "";
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, index * 3);
		String date1 = sdf1.format(calendar.getTime());
		int year1 = calendar.get(Calendar.YEAR);
		calendar.add(Calendar.MONTH, 2);
		String date2 = sdf1.format(calendar.getTime());
		int year2 = calendar.get(Calendar.YEAR);
		if (year2 != year1) {
			label = date1.replace("20", "") + "-" + date2.replace("20", "");
		} else {
			label = date1 + "-" + date2.replaceAll(String.valueOf(year2 + "/"), "");
		}
		return label;
	}

	/**
	 * Returns the month num months from now in yyyyMM form; pickSure passes each selected
	 * quarter's first-month offset.
	 */
	public String getMonth(int num) {
		String month = "";
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, num);
		month = sdf.format(calendar.getTime());
		return month;
	}

	public void pickSure() {
		StringBuilder monthReq = new StringBuilder();
		for (int i = 0; i < linMonth1.getChildCount(); i++) {
			if (linMonth1.getChildAt(i).isSelected()) {
				// Each selected box adds the first month of its quarter, and the trailing comma is
				// trimmed below. The list reaches the listener as its startTime argument.
				monthReq.append(getMonth(i * 3) + ",");
			}
		}
		for (int i = 0; i < linMonth2.getChildCount() - 1; i++) {
			if (linMonth2.getChildAt(i).isSelected()) {
				// Box i of the second row maps to an offset of (i+3)*3 months, matching the label
				// initLabel gave it.
				monthReq.append(getMonth((i + 3) * 3) + ",");
			}
		}
		if (monthReq.length() > 0) {
			monthReq.deleteCharAt(monthReq.length() - 1);
		}

		StringBuilder project = new StringBuilder();
		// Distances are sent as 1-based positions: for example, selecting the first and third
		// boxes gives "1,3".
		for (int i = 0; i < linDistance.getChildCount(); i++) {
			if (linDistance.getChildAt(i).isSelected()) {
				if (project.length() == 0) {
					project.append(String.valueOf(i + 1));
				} else {
					project.append("," + String.valueOf((i + 1)));
				}
			}
		}

		StringBuilder level = new StringBuilder();
		// Both level rows append into one builder with a trailing comma after each value, trimmed
		// once below. Positions without a case add nothing. For example, the first box of row one
		// and the second box of row two give "a,2".
		for (int i = 0; i < linType1.getChildCount(); i++) {
			if (linType1.getChildAt(i).isSelected()) {
				switch (i) {
				case 0:
					level.append("a,");
					break;
				case 1:
					level.append("b,");
					break;
				case 2:
					level.append("c,");
					break;
				case 3:
					level.append("iaaf,");
					break;
				case 4:
					level.append("aims,");
					break;

				}
			}
		}

		for (int i = 0; i < linType2.getChildCount(); i++) {
			if (linType2.getChildAt(i).isSelected()) {
				switch (i) {
				case 0:
					level.append("1,");
					break;
				case 1:
					level.append("2,");
					break;
				case 2:
					level.append("3,");
					break;
				case 3:
					level.append("4,");
					break;

				}
			}
		}

		if (level.length() > 0) {
			level.deleteCharAt(level.length() - 1);
		}

		// With no listener set, the selection is read but discarded. Empty builders reach the
		// listener as empty strings.
		if (searchListener != null) {
			searchListener.onSearch(monthReq.toString(), project.toString(), level.toString());
		}
	}

	/**
	 * Stores one listener, replacing any earlier one; null turns off both callbacks.
	 */
	public void setOnPickSearchListener(OnPickSearchListener searchListener) {
		this.searchListener = searchListener;
	}

	/**
	 * onSearch receives the month, distance and level strings built by pickSure, and onReset is
	 * called after the reset button clears the boxes.
	 */
	public interface OnPickSearchListener {
		void onSearch(String startTime, String project, String level);

		void onReset();
	}

}
