/*
 * Submits a new account (mobile, SMS code and password) as a POST form on a background thread and
 * reports REGIST_SUCCESS or REGIST_FAILED to a Handler. Status "200" leads to jsonParsing, which
 * picks the result code from the "success" flag. Any other status, or a thrown exception, posts a
 * server-supplied or fixed failure text.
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
 * Submits a registration and posts REGIST_SUCCESS with the server message on success, REGIST_FAILED
 * with a text otherwise.
 */
public class RegisterThread extends Thread {

	private String	mobile;
	private String	smsCode;
	private String	password;
	private Handler	handler;

	public RegisterThread(Handler handler, String mobile, String smsCode, String password) {
		super("LoginThread");
		this.handler = handler;
		this.mobile = mobile;
		this.smsCode = smsCode;
		this.password = password;
	}

	@Override
	public void run() {
		try {
			String url = Common.url + "/regist/doRegist.html";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("mobile", mobile));
			param.add(new BasicNameValuePair("smsCode", smsCode));
			param.add(new BasicNameValuePair("password", password));
			// confirmPwd is filled from the same password, so the two fields always match; any
			// check that two typed passwords agree has to happen before this thread is built.
			param.add(new BasicNameValuePair("confirmPwd", password));
			HttpUtils.getHttpClient();
			String[] respone = HttpUtils.doPost(url, param);
			if ("200".equals(respone[0])) {
				jsonParsing(respone[1]);
			} else {
				sendMsg(Common.REGIST_FAILED, respone[1]);
			}
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			sendMsg(Common.REGIST_FAILED, "系统繁忙，请稍后再试");
		} catch (Exception e) {
			e.printStackTrace();
			sendMsg(Common.REGIST_FAILED, "请求超时，请稍后重试");
		}
	}

	private void jsonParsing(String jsonStr) {
		try {
			// If the interrupt flag is set here, the run ends with no message to the handler.
			if (Thread.currentThread().isInterrupted()) {
				Log.i("yyy", "thread is stop after parse");
				return;
			}
			JSONObject json = new JSONObject(jsonStr);
			String success = Common.getJsonValue(json, "success");
			String message = Common.getJsonValue(json, "message");
			if ("true".equals(success)) {
				sendMsg(Common.REGIST_SUCCESS, message);
			} else {
				sendMsg(Common.REGIST_FAILED, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMsg(Common.REGIST_FAILED, "json解析异常");
		}

	}

	/**
	 * Message.what carries the result code and obj carries the payload; the Handler processes it
	 * on its own thread, not on this one.
	 */
	private void sendMsg(int flag, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
