/*
 * Checks Common's JSON and date helpers on fixed inputs, and the four failure paths of a request
 * thread. LoginThread is run on the test thread against three targets: a refused port, a local
 * HttpServer that gives a non-200 status, and bodies that are not JSON or carry success false.
 * Each case must report LOGIN_FAILED, with the message the thread chose.
 */
package com.weltedex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.weltedex.app.thread.LoginThread;
import com.weltedex.app.utils.Common;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;

/** Common's JSON and date helpers, and the four ways a request thread can end. */
public class RulesTest extends ShopTestCase {

	@Test
	public void jsonHelpers() throws Exception {
		JSONObject json = new JSONObject("{\"a\":\"12\",\"b\":null,\"c\":\"-5\",\"d\":\"\"}");
		assertEquals("12", Common.getJsonValue(json, "a"));
		assertEquals("", Common.getJsonValue(json, "b"));
		assertEquals("", Common.getJsonValue(json, "missing"));
		assertEquals(12, Common.getJsonInt(json, "a"));
		// A negative number and an empty string both read as 0, and null and missing keys read as
		// "".
		assertEquals(0, Common.getJsonInt(json, "c"));
		assertEquals(0, Common.getJsonInt(json, "d"));
		assertEquals(0L, Common.getJsonLong(json, "missing"));
		assertTrue(Common.isEmpty(" \t"));
		assertFalse(Common.isNumber("1.5"));
	}

	@Test
	public void dateHelpers() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String today = format.format(new Date());
		// 86400000ms is one day, so this is tomorrow's date in the same format.
		String tomorrow = format.format(new Date(System.currentTimeMillis() + 86400000L));
		assertTrue(Common.checkDate(null, today));
		assertFalse(Common.checkDate(null, tomorrow));
		assertFalse(Common.checkDate(null, tomorrow, today));
		assertTrue(Common.checkDate(null, today, today));
		assertEquals("03", Common.monthChange(3));
		assertEquals("12", Common.monthChange(12));
	}

	/** Runs LoginThread against the given server address and returns what it reports. */
	private static Message login(String url) {
		// Changes the shared server address; pointAtStub sets it back before the next test.
		Common.url = url;
		// A one-element array lets the anonymous handler hand back the message.
		final Message[] got = new Message[1];
		new LoginThread(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copies the message, because the original is recycled after dispatch.
				got[0] = Message.obtain(msg);
			}
		}, "13900000000", "pw").run();
		shadowOf(Looper.getMainLooper()).idle();
		return got[0];
	}

	private static String replyWith(int status, String body) throws Exception {
		// Port 0 binds any free local port, read back through getAddress.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		http.start();
		try {
			Message msg = login("http://127.0.0.1:" + http.getAddress().getPort());
			assertEquals(Common.LOGIN_FAILED, msg.what);
			return msg.obj.toString();
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void threadEndings() throws Exception {
		// Nothing listens on port 1, so the connection is refused.
		Message refused = login("http://127.0.0.1:1");
		assertEquals(Common.LOGIN_FAILED, refused.what);
		assertEquals("系统繁忙，请稍后再试", refused.obj);
		// On a non-200 status, the body text itself is reported.
		assertEquals("维护中", replyWith(503, "维护中"));
		assertEquals("json解析异常", replyWith(200, "<html>"));
		assertEquals("用户不存在", replyWith(200, "{\"success\":false,\"message\":\"用户不存在\"}"));
	}
}
