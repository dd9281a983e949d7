/*
 * Lets the user pick a date on three number wheels for year, month and day, seeded from a
 * yyyy-MM-dd string passed through newInstance's arguments. onCreateView must call resetDate
 * before initDate, because initDate positions the wheels from the mYear, month and mDay fields
 * that resetDate fills. The day wheel's range comes from getMonthDay, which reads the month field
 * and the year wheel, so the day adapter is rebuilt whenever year or month scrolling stops. The
 * confirm button reports 1-based year, month and day to the listener, if one is set, and then
 * dismisses.
 */
package com.misavio.txmls.ui.fragment.dailog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.misavio.txmls.R;
import com.neusoft.app.ui.wheel.OnWheelScrollListener;
import com.neusoft.app.ui.wheel.WheelView;
import com.neusoft.app.ui.wheel.adapter.NumericWheelAdapter;
import com.neusoft.app.util.ObjectUtil;
import com.neusoft.app.util.ScreenUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PickYearDateDialog extends DialogFragment implements
		android.view.View.OnClickListener {
	/**
	 * mYear and month hold calendar values, while mDay holds a zero-based index into the day
	 * wheel, so the 15th is stored as 14.
	 */
	int mYear = 1949;
	int month;
	int mDay;

	WheelView vYear, vMonth, vDay;

	Button btnOK;

	OnPickTimeListener lTime;

	public static PickYearDateDialog newInstance(String date) {
		Bundle args = new Bundle();
		args.putString("date", date);
		PickYearDateDialog f = new PickYearDateDialog();
		f.setArguments(args);
		return f;
	}

	/**
	 * An empty or unparsable string leaves the Calendar at the current date, because getInstance
	 * already holds now and a ParseException skips setTime; the stack trace is printed and no
	 * error reaches the caller.
	 */
	public void resetDate(String date) {
		Calendar c = Calendar.getInstance();
		if (!ObjectUtil.isNullOrEmpty(date)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				c.setTime(format.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		mYear = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		// Subtracting one turns the day into a wheel index, matching the +1 the confirm button
		// adds back.
		mDay = c.get(Calendar.DAY_OF_MONTH) -1;
	}

	public void showDialog(FragmentManager fm) {
		// The style is set before show so it is in place when the dialog is built; being
		// cancelable, back press or an outside touch closes it without calling the listener.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
		this.show(fm, "PickYearDateDialog");
		setCancelable(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
			// The window width is fixed at 80% of the screen width, e.g. 864 px on a 1080 px wide
			// screen.
			p.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.80);
			getDialog().getWindow().setAttributes(p);
		}
	}

	public void setOnPickTimeListener(OnPickTimeListener l) {
		lTime = l;
	}

	@Override
	public void onClick(View v) {
	}

	private void initDate(View view) {
		vYear = (WheelView) view.findViewById(R.id.v_year);
		// Wheel item i stands for year 1949 + i, up to next year; for 2015 the index is 66.
		vYear.setViewAdapter(new NumericWheelAdapter(getActivity(), 1949, Calendar.getInstance().get(Calendar.YEAR) + 1));// 设置年范围
		vYear.setCurrentItem(mYear - 1949);
		vYear.setOnScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Rebuilding the day adapter after a year change lets February switch between 28
				// and 29 days.
				vDay.setViewAdapter(new NumericWheelAdapter(getActivity(),
						1, getMonthDay()));
			}

		});

		vMonth = (WheelView) view.findViewById(R.id.v_month);
		vMonth.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, 12));// 设置月范围
		vMonth.setCurrentItem(month - 1);

		vDay = (WheelView) view.findViewById(R.id.v_day);
		vDay.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, getMonthDay()));// 设置日范围
		vDay.setCurrentItem(mDay );

		vMonth.setOnScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The month field must be updated before getMonthDay runs, because getMonthDay
				// reads the field rather than the month wheel.
				month = wheel.getCurrentItem() + 1;
				vDay.setViewAdapter(new NumericWheelAdapter(getActivity(),
						1, getMonthDay()));
				vDay.setCurrentItem(10);
			}

		});
	}

	/**
	 * Reads the month field and the year wheel. Months 1, 3, 5, 7, 8, 10 and 12 give 31, month 2
	 * gives 29 in a leap year and 28 otherwise, and all others give 30.
	 */
	public int getMonthDay() {
		final int month = this.month;
		// Requires initDate to have assigned vYear; the year comes from the wheel position, not
		// from mYear.
		final int year = vYear.getCurrentItem() + 1949;
		int num = 30;
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12) {
			num = 31;
		} else if (month == 2) {
			// Gregorian leap rule: 2000 gives 29, 1900 gives 28, 2016 gives 29.
			num = year % 4 == 0 && year % 100 != 0 || year % 400 == 0 ? 29 : 28;
		}
		return num;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.dialog_pick_year_date, container, false);

		btnOK = (Button) view.findViewById(R.id.btn_sure);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lTime != null) {
					// Wheel indexes are turned back into calendar values: year index 66, month
					// index 4 and day index 9 give 2015, 5, 10.
					lTime.onPick(vYear.getCurrentItem() + 1949,
							vMonth.getCurrentItem() + 1, vDay.getCurrentItem() + 1);
				}
				dismiss();
			}
		});

		resetDate(getArguments().getString("date"));
		initDate(view);

		return view;
	}

	public static interface OnPickTimeListener {
		public void onPick(int year, int month, int day);
	}

}
