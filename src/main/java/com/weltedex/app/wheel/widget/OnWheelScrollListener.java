/*
 * Callbacks a WheelView calls when scrolling starts and when it finishes.
 */
package com.weltedex.app.wheel.widget;

public interface OnWheelScrollListener {
	
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
	
}
