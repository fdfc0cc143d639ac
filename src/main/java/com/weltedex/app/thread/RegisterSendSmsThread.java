/*
 * Asks the server to send a registration SMS code to a phone number and reports the outcome to a
 * Handler from a background thread. A "200" reply is judged by its "success" flag. Both outcomes
 * forward the server's "message" text, so the caller can show it either way.
 */
package com.weltedex.app.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests an SMS code for tel; posts REGIST_SENDSMS_SUCCESS on success, REGIST_SENDSMS_FAILED on
 * any failure, both carrying a text.
 */
public class RegisterSendSmsThread extends Thread {
	private String	tel;
	private Handler	handler;

	public RegisterSendSmsThread(Handler handler, String tel) {
		super("RegisterSendSmsThread");
		this.handler = handler;
		this.tel = tel;
	}

	@Override
	public void run() {
		try {
			String url = Common.url + "/regist/sendSms.html";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// The number is sent under the key "mobile", the same key RegisterThread uses when it
			// submits the code.
			param.add(new BasicNameValuePair("mobile", tel));
			HttpUtils.getHttpClient();
			String[] respone = HttpUtils.doPost(url, param);
			if ("200".equals(respone[0])) {
				jsonParsing(respone[1]);
			} else {
				sendMsg(Common.REGIST_SENDSMS_FAILED, respone[1]);
			}
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			sendMsg(Common.REGIST_SENDSMS_FAILED, "系统繁忙，请稍后再试");
		} catch (Exception e) {
			e.printStackTrace();
			sendMsg(Common.REGIST_SENDSMS_FAILED, "请求超时，请稍后重试");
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
			// "true".equals(success) also handles a null success value: null or any other value,
			// such as "false", takes the failure branch.
			if ("true".equals(success)) {
				sendMsg(Common.REGIST_SENDSMS_SUCCESS, message);
			} else {
				sendMsg(Common.REGIST_SENDSMS_FAILED, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMsg(Common.REGIST_SENDSMS_FAILED, "json解析异常");
		}

	}

	private void sendMsg(int flag, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
