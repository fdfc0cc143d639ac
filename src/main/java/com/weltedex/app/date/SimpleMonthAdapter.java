package com.weltedex.app.date;

import java.util.Calendar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Day grid of one month for a 7-column GridView: leading blanks up to the first day of the week,
 * then one cell per day. The selected day is highlighted; tapping a day selects it.
 */
public class SimpleMonthAdapter extends BaseAdapter implements DatePickerDialog.OnDateChangedListener {

	private final DatePickerController mController;
	private int mYear;
	private int mMonth;
	private int mBlanks;
	private int mDays;

	SimpleMonthAdapter(DatePickerController controller) {
		mController = controller;
		controller.registerOnDateChangedListener(this);
		CalendarDay d = controller.getSelectedDay();
		setMonth(d.year, d.month);
	}

	/** Shows the given month (zero-based). */
	public void setMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		mYear = year;
		mMonth = month;
		mBlanks = (c.get(Calendar.DAY_OF_WEEK) - mController.getFirstDayOfWeek() + 7) % 7;
		mDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		notifyDataSetChanged();
	}

	/** Grid position of the given day of the shown month. */
	public int getPosition(int day) {
		return mBlanks + day - 1;
	}

	@Override
	public void onDateChanged() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBlanks + mDays;
	}

	/** The day of month at the position, or 0 for a blank. */
	@Override
	public Object getItem(int position) {
		return position < mBlanks ? 0 : position - mBlanks + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return position >= mBlanks;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : null;
		if (tv == null) {
			tv = new TextView(parent.getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(16);
			int pad = (int) (6 * parent.getResources().getDisplayMetrics().density);
			tv.setPadding(0, pad, 0, pad);
		}
		final int day = (Integer) getItem(position);
		CalendarDay sel = mController.getSelectedDay();
		boolean selected = day > 0 && sel.year == mYear && sel.month == mMonth && sel.day == day;
		tv.setText(day > 0 ? String.valueOf(day) : "");
		tv.setTextColor(selected ? Color.WHITE : Color.rgb(0x33, 0x33, 0x33));
		tv.setBackgroundColor(selected ? Color.rgb(0xFF, 0x8A, 0x00) : Color.TRANSPARENT);
		tv.setOnClickListener(day == 0 ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mController.onDayOfMonthSelected(mYear, mMonth, day);
				mController.tryVibrate();
			}
		});
		tv.setClickable(day > 0);
		return tv;
	}

	/** A date with a zero-based month. */
	public static class CalendarDay {
		public int year;
		public int month;
		public int day;

		public CalendarDay(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}
	}
}
