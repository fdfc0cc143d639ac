/*
 * Logs a user in on a background thread by posting the user name and password as a form, then
 * reports to a Handler. A "200" body goes to jsonParsing, which turns the "data" object into a
 * UserInfoEntity through Gson. Every failure path posts LOGIN_FAILED with a text.
 */
package com.weltedex.app.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.weltedex.app.entity.UserInfoEntity;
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
 * Posts LOGIN_SUCCESS with a UserInfoEntity on successful login, otherwise LOGIN_FAILED with a
 * text.
 */
public class LoginThread extends Thread {

	private String	userName;
	private String	password;
	private Handler	handler;

	public LoginThread(Handler handler, String userName, String password) {
		super("LoginThread");
		this.handler = handler;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public void run() {
		try {
			String url = Common.url + "/login/doLogin.html";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("userName", userName));
			param.add(new BasicNameValuePair("password", password));
			HttpUtils.getHttpClient();
			String[] respone = HttpUtils.doPost(url, param);
			if ("200".equals(respone[0])) {
				jsonParsing(respone[1]);
			} else {
				sendMsg(Common.LOGIN_FAILED, respone[1]);
			}
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			sendMsg(Common.LOGIN_FAILED, "系统繁忙，请稍后再试");
		} catch (Exception e) {
			e.printStackTrace();
			sendMsg(Common.LOGIN_FAILED, "请求超时，请稍后重试");
		}
	}

	private void jsonParsing(String jsonStr) {
		try {
			// A thread interrupted by this point returns without posting, so the caller receives
			// no message at all.
			if (Thread.currentThread().isInterrupted()) {
				Log.i("yyy", "thread is stop after parse");
				return;
			}
			JSONObject json = new JSONObject(jsonStr);
			String success = Common.getJsonValue(json, "success");
			String message = Common.getJsonValue(json, "message");
			if ("true".equals(success)) {
				// "data" is parsed and serialized again so that Gson gets a JSON object string. A
				// value that is not an object throws JSONException and yields the JSON-error text.
				// A Gson mapping error is a RuntimeException, so it escapes to run and posts the
				// general text instead.
				JSONObject newJsonObj = new JSONObject(Common.getJsonValue(json, "data"));
				Gson gson = new Gson();
				UserInfoEntity u = gson.fromJson(newJsonObj.toString(), UserInfoEntity.class);
				sendMsg(Common.LOGIN_SUCCESS, u);
			} else {
				sendMsg(Common.LOGIN_FAILED, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMsg(Common.LOGIN_FAILED, "json解析异常");
		}

	}

	private void sendMsg(int flag, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
