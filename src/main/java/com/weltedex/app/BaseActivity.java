package com.weltedex.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.weltedex.app.utils.ManagerActivity;

/**
 * Registers each screen with ManagerActivity, so that exit() can close them all together.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ManagerActivity.getInstence().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ManagerActivity.getInstence().removeActivity(this);
		super.onDestroy();
	}
}
