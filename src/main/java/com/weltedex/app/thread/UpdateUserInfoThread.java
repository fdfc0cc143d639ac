/*
 * Sends a profile update on a background thread and reports UPDATE_USERINFO_SUCCESS or
 * UPDATE_USERINFO_FAILED to a Handler. Unlike the other request threads, this one has the caller
 * build the whole form, so every field, uuid included, must already be in the list.
 */
package com.weltedex.app.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.HttpUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a caller-built profile update; replies UPDATE_USERINFO_SUCCESS with the server message on
 * success, UPDATE_USERINFO_FAILED with a text otherwise.
 */
public class UpdateUserInfoThread extends Thread {
	private Handler				handler;
	/**
	 * The list is stored by reference, not copied, so changes the caller makes before run posts it
	 * are sent too.
	 */
	private List<NameValuePair>	list;

	public UpdateUserInfoThread(Handler handler, List<NameValuePair> list) {
		super("UpdateUserInfoThread");
		this.handler = handler;
		this.list = list;
	}

	@Override
	public void run() {
		try {
			String url = Common.url + "/account/updateProfile.html";
			HttpUtils.getHttpClient();
			String[] respone = HttpUtils.doPost(url, list);
			if ("200".equals(respone[0])) {
				jsonParsing(respone[1]);
			} else {
				sendMsg(Common.UPDATE_USERINFO_FAILED, respone[1]);
			}
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			sendMsg(Common.UPDATE_USERINFO_FAILED, "系统繁忙，请稍后再试");
		} catch (Exception e) {
			e.printStackTrace();
			sendMsg(Common.UPDATE_USERINFO_FAILED, "请求超时，请稍后重试");
		}
	}

	private void jsonParsing(String jsonStr) {
		try {
			// If the interrupt flag is set here, no message is posted, so a caller that interrupts
			// this thread cannot count on a reply.
			if (Thread.currentThread().isInterrupted()) {
				Log.i("yyy", "thread is stop after parse");
				return;
			}
			Log.i("yyy",jsonStr);
			JSONObject json = new JSONObject(jsonStr);
			String success = Common.getJsonValue(json, "success");
			String message = Common.getJsonValue(json, "message");
			if ("true".equals(success)) {
				sendMsg(Common.UPDATE_USERINFO_SUCCESS, message);
			} else {
				sendMsg(Common.UPDATE_USERINFO_FAILED, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMsg(Common.UPDATE_USERINFO_FAILED, "json解析异常");
		}

	}

	private void sendMsg(int flag, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
