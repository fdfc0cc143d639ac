/*
 * Callback a WheelView calls with its old and new values on a change.
 */
package com.weltedex.app.wheel.widget;

public interface OnWheelChangedListener {
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
	
}
