/*
 * Shows split times from a JSON string passed through newInstance's arguments as a table of rows.
 * onCreateView inflates the layout, reads the argument and calls updateUI, which pulls up to nine
 * values from the retObj object, keeps the non-empty ones in order and adds one inflated row per
 * kept value to linBody. Each row shows the label, the value formatted by
 * DataFormatUtil.getTimeFormat and a difference from the previous row.
 */
package com.misavio.txmls.ui.fragment.dailog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.util.DataFormatUtil;
import com.neusoft.app.util.ObjectUtil;
import com.neusoft.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShowGradeFDDialog extends DialogFragment {
	private LinearLayout linBody;
	private String data;

	public static ShowGradeFDDialog newInstance(String data) {
		Bundle args = new Bundle();
		args.putString("data", data);
		ShowGradeFDDialog f = new ShowGradeFDDialog();
		f.setArguments(args);
		return f;
	}

	public void showDialog(FragmentManager fm) {
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
		this.show(fm, "ShowFDGradeDialog");
		setCancelable(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
			p.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.80);
			getDialog().getWindow().setAttributes(p);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_grade_fd, container, false);

		linBody = (LinearLayout) view.findViewById(R.id.lin_body);

		data = getArguments().getString("data");

		updateUI();

		return view;
	}

	/**
	 * Returns 0 for a null or non-numeric string instead of throwing.
	 */
	public int getTime(String time) {
		int t = 0;
		try {
			t = Integer.parseInt(time);
		} catch (NumberFormatException e) {
		}
		return t;
	}

	/**
	 * Null or empty values are skipped, so the next kept row follows directly. A non-numeric value
	 * throws NumberFormatException before the try block, which escapes to updateUI's catch and
	 * stops the whole table from being drawn.
	 */
	public void addGradeItem(List<GradeItem> mList, String name, String time) {
		if (ObjectUtil.isNullOrEmpty(time)) {
			return;
		}
		int t = Integer.parseInt(time);
		try {
			GradeItem item = new GradeItem();
			item.setKm(name);
			item.setTime(t);
			mList.add(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateUI() {
		try {
			// A missing retObj or any missing key below throws JSONException; rows are only added
			// after the list is complete, so the catch then leaves linBody empty.
			JSONObject json = new JSONObject(data);
			json = json.getJSONObject("retObj");
			List<GradeItem> mList = new ArrayList<GradeItem>();
			addGradeItem(mList, "5km", json.getString("km_five"));
			addGradeItem(mList, "10km", json.getString("km_ten"));
			addGradeItem(mList, "15km", json.getString("km_fifteen"));
			addGradeItem(mList, "20km", json.getString("km_twenty"));
			addGradeItem(mList, "25km", json.getString("km_twentyfive"));
			addGradeItem(mList, "30km", json.getString("km_thirty"));
			addGradeItem(mList, "35km", json.getString("km_thirtyfive"));
			addGradeItem(mList, "40km", json.getString("km_forty"));
			addGradeItem(mList, "终点", json.getString("finished_time"));

			for (int i = 0; i < mList.size(); i++) {
				View child = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_fd_grade, null);
				TextView txt1 = (TextView) child.findViewById(R.id.txt_1);
				TextView txt2 = (TextView) child.findViewById(R.id.txt_2);
				TextView txt3 = (TextView) child.findViewById(R.id.txt_3);
				linBody.addView(child);

				GradeItem item = mList.get(i);

				txt1.setText(item.getKm());
				txt2.setText(DataFormatUtil.getTimeFormat(item.getTime()));
				// The third column is a difference: the first row shows its own value, the last
				// row is blank, and others subtract the previous kept row, e.g. 1500 then 3100
				// gives 1600. With a single row the first branch wins.
				if (i == 0) {
					txt3.setText(DataFormatUtil.getTimeFormat(item.getTime()));
				} else if (i == mList.size() - 1) {
					txt3.setText("");
				} else {
					txt3.setText(DataFormatUtil.getTimeFormat(item.getTime()
							- mList.get(i - 1).getTime()));
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "--" when the entry is 0; otherwise subtracts the nearest earlier positive entry,
	 * skipping zeros, or formats the entry itself if there is none. For [0, 1200, 0, 2500] at
	 * position 3 it formats 1300.
	 */
	public String getTimeSpan(int postion, List<Integer> list) {
		int time = list.get(postion);
		if (time == 0) {
			return "--";
		}

		for (int i = postion - 1; i >= 0; i--) {
			if (list.get(i) > 0) {
				return DataFormatUtil.getTimeFormat(time - list.get(i));
			}
		}
		return DataFormatUtil.getTimeFormat(time);
	}

	/**
	 * Pairs a row label with its integer time value for updateUI.
	 */
	class GradeItem {
		private String km;
		private int time;

		public GradeItem() {
		}

		public String getKm() {
			return km;
		}

		public void setKm(String km) {
			this.km = km;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}
	}
}
