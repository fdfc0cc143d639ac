/*
 * Callback a WheelView calls with the index of the clicked item.
 */
package com.weltedex.app.wheel.widget;

public interface OnWheelClickedListener {
    
	void onItemClicked(WheelView wheel, int itemIndex);
	
}
