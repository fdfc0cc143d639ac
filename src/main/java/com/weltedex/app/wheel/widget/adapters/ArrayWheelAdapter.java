/*
 * Gives a wheel widget one view per array element: a centered one-line TextView showing
 * String.valueOf of the element. getItem reuses any TextView it is handed as convertView and only
 * styles the ones it creates, so a reused view keeps the styling it already had. getEmptyItem goes
 * through getItem with index -1, which yields empty text. Registered observers are held in a
 * DataSetObservable.
 */
package com.weltedex.app.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组滚轮适配器：每个条目是一个居中的单行 TextView，显示数组元素的文字。
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final Context context;
	private final T[] items;
	/**
	 * Keeps the observers that registerDataSetObserver and unregisterDataSetObserver add and
	 * remove.
	 */
	private final DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view;
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			// Converts 6dp to pixels for top and bottom padding. At density 2.0 this gives 12px.
			// At density 1.5 it gives 9px, because the cast truncates.
			int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setLines(1);
			view.setTextColor(0xFF333333);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			view.setPadding(0, pad, 0, pad);
		}
		// 越界的位置（空条目）显示空文字
		view.setText(index >= 0 && index < items.length ? String.valueOf(items[index]) : "");
		return view;
	}

	public int getItemsCount() {
		return items.length;
	}

	public View getEmptyItem(View convertView, ViewGroup parent) {
		// -1 never passes the range check, so the empty item shows "". With an empty array, every
		// index behaves this way.
		return getItem(-1, convertView, parent);
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
