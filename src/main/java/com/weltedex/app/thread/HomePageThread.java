/*
 * Fetches the recommended goods for the configured company on a background thread and reports the
 * result to the caller's Handler. run sends a GET request and, on status "200", passes the body to
 * jsonParsing; every other path, thrown exceptions included, ends in sendMsg with
 * GET_HOMEPAGE_FAILED. The caller gets one message per run, or none if the thread was interrupted
 * before parsing.
 */
package com.weltedex.app.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads recommended goods and posts one message to the handler: GET_HOMEPAGE_SUCCESS with the
 * "data" value, or GET_HOMEPAGE_FAILED with an error text.
 */
public class HomePageThread extends Thread {
	/**
	 * Receives every result message; it must be non-null, since sendMsg calls it without a check.
	 */
	private Handler handler;

	public HomePageThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		try {

			String url = Common.url + "/goods/recommend.html";
			Map<Object, Object> param = new HashMap<Object, Object>();
			// The company code travels in the query string, giving for example Common.url +
			// "/goods/recommend.html?companyCode=" + code.
			url += "?companyCode=" + Common.companyCode;
			HttpUtils.getHttpClient();
			String[] respone = HttpUtils.doGet(url, param);
			// The first array element holds the status as text; for any other status the second
			// element is forwarded as the failure text.
			if ("200".equals(respone[0])) {
				jsonParsing(respone[1]);
			} else {
				sendMsg(Common.GET_HOMEPAGE_FAILED, respone[1]);
			}
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			sendMsg(Common.GET_HOMEPAGE_FAILED, "系统繁忙，请稍后再试");
		} catch (Exception e) {
			e.printStackTrace();
			sendMsg(Common.GET_HOMEPAGE_FAILED, "请求超时，请稍后重试");
		}

	}

	private void jsonParsing(String jsonStr) {
		try {
			if (Thread.currentThread().isInterrupted()) {
				Log.i("yyy", "thread is stop after parse");
				return;
			}
			JSONObject json = new JSONObject(jsonStr);
			String success = Common.getJsonValue(json, "success");
			String message = Common.getJsonValue(json, "message");
			if ("true".equals(success)) {
				sendMsg(Common.GET_HOMEPAGE_SUCCESS,
						Common.getJsonValue(json, "data"));
			} else {
				sendMsg(Common.GET_HOMEPAGE_FAILED, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMsg(Common.GET_HOMEPAGE_FAILED, "json解析异常");
		}

	}

	private void sendMsg(int flag, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
