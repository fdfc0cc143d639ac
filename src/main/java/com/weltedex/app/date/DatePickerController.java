/*
 * Defines what a date picker's views need from their controller: year bounds, selected day, week
 * start, change listeners, selection callbacks and vibration.
 */
package com.weltedex.app.date;

interface DatePickerController {
	
    int getMaxYear();

    int getMinYear();

    SimpleMonthAdapter.CalendarDay getSelectedDay();

    int getFirstDayOfWeek();

    void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener);

    void onYearSelected(int year);

    void onDayOfMonthSelected(int year, int month, int day);

    void tryVibrate();
}
