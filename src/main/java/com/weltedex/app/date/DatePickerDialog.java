/*
 * Keeps a selected date (mYear, mMonth, mDay) apart from the month the grid shows (mShownYear,
 * mShownMonth), and drives a SimpleMonthAdapter day grid plus a year NumberPicker. The adapter
 * registers itself as a date-changed listener when it is built, and reads the selection back
 * through the DatePickerController methods here. A grid tap or a year change calls select, which
 * clamps the date, moves the shown month to it, notifies listeners and refreshes the views, while
 * prev and next only move the shown month. The date survives recreation through the three bundle
 * keys, and OK hands it to the OnDateSetListener before dismissing.
 */
package com.weltedex.app.date;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.weltedex.app.R;

/**
 * Date picker dialog: a year picker, a month grid with previous / next month, 确定 and 取消.
 * Months are zero-based throughout.
 */
public class DatePickerDialog extends DialogFragment implements DatePickerController, View.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	public interface OnDateChangedListener {
		void onDateChanged();
	}

	public static final int MIN_YEAR = 1900;
	public static final int MAX_YEAR = 2100;
	private static final String KEY_YEAR = "year", KEY_MONTH = "month", KEY_DAY = "day";

	/**
	 * Held only in this field, not in the arguments bundle; when it is null, OK just dismisses.
	 */
	private OnDateSetListener mCallBack;
	/**
	 * Every select notifies these; the adapter adds itself in its constructor and onDestroyView
	 * takes it off.
	 */
	private final List<OnDateChangedListener> mListeners = new ArrayList<OnDateChangedListener>();
	private int mYear, mMonth, mDay;
	/**
	 * Month the grid shows; prev and next move it away from the selection, and select moves it
	 * back to the selected month.
	 */
	private int mShownYear, mShownMonth;
	private TextView mSelected, mMonthLabel;
	private NumberPicker mYearPicker;
	private SimpleMonthAdapter mAdapter;

	public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		DatePickerDialog d = new DatePickerDialog();
		d.mCallBack = callBack;
		Bundle args = new Bundle();
		args.putInt(KEY_YEAR, year);
		args.putInt(KEY_MONTH, monthOfYear);
		args.putInt(KEY_DAY, dayOfMonth);
		d.setArguments(args);
		return d;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
		// Saved state wins over the creation arguments; with neither, each value falls back to
		// today.
		Bundle b = savedInstanceState != null ? savedInstanceState : getArguments();
		if (b == null)
			b = new Bundle();
		Calendar now = Calendar.getInstance();
		mYear = Math.max(MIN_YEAR, Math.min(MAX_YEAR, b.getInt(KEY_YEAR, now.get(Calendar.YEAR))));
		mMonth = b.getInt(KEY_MONTH, now.get(Calendar.MONTH));
		// The day is capped at the length of the month, e.g. day 31 with month 1 of 2023
		// (February) becomes 28; the year was already clamped to 1900..2100 a line above.
		mDay = Math.min(b.getInt(KEY_DAY, now.get(Calendar.DAY_OF_MONTH)), daysIn(mYear, mMonth));
		mShownYear = mYear;
		mShownMonth = mMonth;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_YEAR, mYear);
		outState.putInt(KEY_MONTH, mMonth);
		outState.putInt(KEY_DAY, mDay);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.date_picker_dialog, container, false);
		mSelected = (TextView) v.findViewById(R.id.date_selected);
		mMonthLabel = (TextView) v.findViewById(R.id.date_month);
		mYearPicker = (NumberPicker) v.findViewById(R.id.date_year);
		mYearPicker.setMinValue(getMinYear());
		mYearPicker.setMaxValue(getMaxYear());
		mYearPicker.setWrapSelectorWheel(false);
		// Blocking descendant focus keeps the picker's inner text field from taking focus, so the
		// year is changed by scrolling the wheel.
		mYearPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				onYearSelected(newVal);
				tryVibrate();
			}
		});
		// Weekday header, starting at the locale's first day of the week.
		LinearLayout week = (LinearLayout) v.findViewById(R.id.date_week);
		String names = "日一二三四五六";
		for (int i = 0; i < 7; i++) {
			TextView tv = new TextView(inflater.getContext());
			// The name string starts at Sunday to match Calendar.SUNDAY = 1; with Monday first (2)
			// the header runs from index 1 and wraps, (1 + 6) % 7 = 0, to Sunday last.
			tv.setText(String.valueOf(names.charAt((getFirstDayOfWeek() - 1 + i) % 7)));
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.GRAY);
			week.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// Building the adapter registers it in mListeners and points it at the selected month.
		mAdapter = new SimpleMonthAdapter(this);
		((GridView) v.findViewById(R.id.date_grid)).setAdapter(mAdapter);
		for (int id : new int[] { R.id.date_prev, R.id.date_next, R.id.date_ok, R.id.date_cancel })
			v.findViewById(id).setOnClickListener(this);
		// Calls to refresh made before this point returned early because mAdapter was still null.
		refresh();
		return v;
	}

	@Override
	public void onDestroyView() {
		// Removes this view's adapter so that only the adapter of the next created view stays
		// registered.
		mListeners.remove(mAdapter);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.date_prev || id == R.id.date_next) {
			// Counts months as year * 12 + month, so January 2000 (24000) minus one gives 23999,
			// which splits into year 1999, month 11; a step outside January 1900 to December 2100
			// is ignored.
			int m = mShownYear * 12 + mShownMonth + (id == R.id.date_next ? 1 : -1);
			if (m >= getMinYear() * 12 && m < (getMaxYear() + 1) * 12) {
				mShownYear = m / 12;
				mShownMonth = m % 12;
				refresh();
			}
		} else if (id == R.id.date_ok) {
			if (mCallBack != null)
				mCallBack.onDateSet(this, mYear, mMonth, mDay);
			dismiss();
		} else if (id == R.id.date_cancel) {
			dismiss();
		}
	}

	/** Shows the selection and the shown month in the views, if they exist. */
	private void refresh() {
		// mAdapter is set in onCreateView together with the text views and picker, so this single
		// check guards them all.
		if (mAdapter == null)
			return;
		// Shows the month one-based, e.g. year 2024, month 2, day 5 becomes 2024-03-05.
		mSelected.setText(String.format(Locale.US, "%04d-%02d-%02d", mYear, mMonth + 1, mDay));
		mMonthLabel.setText(mShownYear + "年" + (mShownMonth + 1) + "月");
		mYearPicker.setValue(mYear);
		mAdapter.setMonth(mShownYear, mShownMonth);
	}

	/**
	 * Year and month are clamped before the day so that daysIn sees the final values; e.g.
	 * changing the year of 2024-02-29 to 2023 gives day 28, and the day never drops below 1.
	 */
	private void select(int year, int month, int day) {
		mYear = Math.max(getMinYear(), Math.min(getMaxYear(), year));
		mMonth = Math.max(0, Math.min(11, month));
		mDay = Math.max(1, Math.min(day, daysIn(mYear, mMonth)));
		mShownYear = mYear;
		mShownMonth = mMonth;
		// Listeners run first; the adapter only redraws, and refresh then moves the grid to the
		// shown month.
		for (OnDateChangedListener l : mListeners)
			l.onDateChanged();
		refresh();
	}

	/**
	 * clear() drops the time fields so set gives the first of the month; getActualMaximum counts
	 * leap years, so February 2024 gives 29.
	 */
	private static int daysIn(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	public int getMaxYear() {
		return MAX_YEAR;
	}

	@Override
	public int getMinYear() {
		return MIN_YEAR;
	}

	@Override
	public SimpleMonthAdapter.CalendarDay getSelectedDay() {
		// Builds a new object on each call, from the current fields.
		return new SimpleMonthAdapter.CalendarDay(mYear, mMonth, mDay);
	}

	@Override
	public int getFirstDayOfWeek() {
		// Uses the default locale's first weekday; the header and the adapter's blank count both
		// use it.
		return Calendar.getInstance().getFirstDayOfWeek();
	}

	@Override
	public void registerOnDateChangedListener(OnDateChangedListener listener) {
		mListeners.add(listener);
	}

	@Override
	public void onYearSelected(int year) {
		select(year, mMonth, mDay);
	}

	@Override
	public void onDayOfMonthSelected(int year, int month, int day) {
		select(year, month, day);
	}

	@Override
	public void tryVibrate() {
		// getView is null before onCreateView and after the view is destroyed, so no feedback is
		// given then.
		View v = getView();
		if (v != null)
			v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
	}
}
