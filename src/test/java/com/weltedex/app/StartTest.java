/*
 * Launches the activity that the manifest names for the package and prints its shown text views,
 * or their hints when empty. It then checks that the screen is LoginActivity and that an empty
 * login is refused. The shop.url system property, when set, replaces the stub server's address
 * before launch.
 */
package com.weltedex.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltedex.app.utils.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the manifest's launcher activity and prints what its first screen shows.
 * With -Dshop.url it runs against a shop server started apart (see README).
 */
public class StartTest extends ShopTestCase {

	@Test
	public void launcherStartsAndEmptyLoginIsRefused() throws Exception {
		// Runs after pointAtStub, so a supplied address overrides the stub for this test only.
		if (System.getProperty("shop.url") != null) {
			Common.url = System.getProperty("shop.url");
		}
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.weltedex.app");
		// Builds whatever class the launch intent names. The assertion below then fails if it is
		// not LoginActivity.
		Activity first = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();
		System.out.println("Shop server " + Common.url + ", first screen "
				+ first.getClass().getSimpleName() + ":");
		print(first.getWindow().getDecorView());

		assertEquals(LoginActivity.class, first.getClass());
		click(first, R.id.login_btn);
		assertEquals("登录名和登陆密码不能为空", toast());
	}

	/**
	 * Walks the view tree depth first and prints only visible text views. Empty text prints the
	 * hint in brackets.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			System.out.println("  " + view.getClass().getSimpleName() + ": "
					+ (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
