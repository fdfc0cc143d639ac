package com.weltedex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltedex.app.entity.UserInfoEntity;
import com.weltedex.app.thread.LoginThread;
import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.HttpUtils;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

/** Runs the app against the stub shop server on 127.0.0.1, started once in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {
	protected static ShopServer server;
	private static int lastMobile = 0;

	@Before
	public void pointAtStub() {
		if (server == null) {
			server = ShopServer.start(0, "stubs");
		}
		Common.url = "http://127.0.0.1:" + server.port();
		Common.user = null;
		Common.isFromAddress = false;
	}

	/** Runs the main looper until the condition holds, while the app's threads reach the server. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the loading dialog that each request shows is gone. */
	protected static void waitLoaded() {
		waitFor(() -> !Common.isShow());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Checks the activity that the given one started last, and starts it. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The list that a tab fragment of the main screen shows. */
	protected static ListView listOf(MainActivity main, Class<? extends Fragment> tab) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(fragment)) {
				return (ListView) fragment.getView();
			}
		}
		throw new AssertionError("no " + tab.getSimpleName());
	}

	protected static String newMobile() {
		return String.format("138%08d", ++lastMobile);
	}

	/** Registers an account on the server with the code that its SMS stand-in made. */
	protected static String newAccount(String password) throws Exception {
		String mobile = newMobile();
		post("/regist/sendSms.html", "mobile", mobile);
		post("/regist/doRegist.html", "mobile", mobile, "smsCode", server.lastCode(mobile),
				"password", password, "confirmPwd", password);
		return mobile;
	}

	/** Logs in through the app's LoginThread, as LoginActivity does, and keeps the user. */
	protected static void login(String mobile, String password) {
		new LoginThread(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Common.user = (UserInfoEntity) msg.obj;
			}
		}, mobile, password).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String post(String path, String... pairs) throws Exception {
		NameValuePair[] params = new NameValuePair[pairs.length / 2];
		for (int i = 0; i < params.length; i++) {
			params[i] = new BasicNameValuePair(pairs[2 * i], pairs[2 * i + 1]);
		}
		return HttpUtils.doPost(Common.url + path, Arrays.asList(params))[1];
	}
}
