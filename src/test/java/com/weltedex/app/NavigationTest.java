/*
 * Checks the back key and the no-network case. On the main tabs, back first returns to the home
 * tab. On home and on login, one press toasts, and a second press within the exit window kills the
 * process and clears the user. Process kills are recorded by ShadowProcess and cleared after each
 * test, so one test's exit cannot satisfy another test's check.
 */
package com.weltedex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.weltedex.app.utils.Common;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The back key on the tabs and on login, and screens without a network. */
public class NavigationTest extends ShopTestCase {

	@After
	public void clearKills() {
		ShadowProcess.clearKilledProcesses();
	}

	private static void back(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		// Runs whatever the key handler posted to the main looper before the caller checks toasts
		// or kills.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One press toasts; a second one within the window exits; after the window it toasts again. */
	private static void assertTwoPressExit(Activity activity) {
		back(activity);
		assertEquals("再按一次返回键退出点通宝", toast());
		// Moves the clock 1600ms past the first press. The next press then falls outside the exit
		// window and only toasts again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		back(activity);
		// Two toasts so far, one per press, and no exit yet.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// This press comes right after the second one, inside the window, so the app exits.
		back(activity);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(Common.user);
	}

	@Test
	public void backOnTabsReturnsHomeThenExits() throws Exception {
		login(newAccount("pw"), "pw");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitLoaded();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		click(main, R.id.me_lin);
		assertEquals(3, pager.getCurrentItem());
		back(main);
		assertEquals(0, pager.getCurrentItem());
		// Leaving the 我的 tab (item 3) with back goes to home (item 0) and shows no exit toast.
		assertEquals(0, ShadowToast.shownToastCount());
		assertTwoPressExit(main);
	}

	@Test
	public void backOnLoginExits() {
		assertTwoPressExit(Robolectric.setupActivity(LoginActivity.class));
	}

	@Test
	public void withoutNetworkNothingIsSent() throws Exception {
		String mobile = newAccount("pw");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app report no network.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.username, mobile);
		type(login, R.id.password, "pw");
		click(login, R.id.login_btn);
		assertEquals("未检测到可用网络", toast());
		// No loading dialog and no next screen show that the login request was never started.
		assertFalse(Common.isShow());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
