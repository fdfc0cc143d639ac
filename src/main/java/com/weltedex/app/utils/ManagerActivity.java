/*
 * Single process-wide list of open activities: BaseActivity adds each screen on create and removes
 * it on destroy, and exit finishes every screen still listed.
 */
package com.weltedex.app.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that BaseActivity registers; exit() finishes all of them.
 */
public class ManagerActivity {
	private static ManagerActivity instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static synchronized ManagerActivity getInstence() {
		if (instance == null) {
			instance = new ManagerActivity();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	public void exit() {
		// Loops over a copy so that removals from the list cannot disturb the iteration.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		// Empties the list at once; the later onDestroy calls then find nothing to remove.
		activityList.clear();
	}
}
