/*
 * Changes the current user's password on a background thread. It posts the uuid from Common.user
 * together with the old, new and confirmation passwords. It then sends UPDATE_PWD_SUCCESS or
 * UPDATE_PWD_FAILED to a Handler with the server message or a fixed text. Unlike registration, the
 * confirmation is a separate argument, so it is sent exactly as the caller passed it.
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
 * Changes the password of the user in Common.user; posts UPDATE_PWD_SUCCESS with the server message
 * on success, UPDATE_PWD_FAILED with a text otherwise.
 */
public class UpdatePwdThread extends Thread {

	private String	oldPwd;
	private String	newPwd;
	private String	conPwd;
	private Handler	handler;
	private String	uuid;

	public UpdatePwdThread(Handler handler, String oldPwd, String newPwd, String conPwd) {
		super("UpdatePwdThread");
		this.handler = handler;
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
		this.conPwd = conPwd;
	}

	@Override
	public void run() {
		try {
			String url = Common.url + "/account/modifyPwd.html";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// Common.user is read inside the try, so a missing user raises NullPointerException
			// and ends in UPDATE_PWD_FAILED with the general error text.
			param.add(new BasicNameValuePair("uuid", Common.user.getUuid()));
			param.add(new BasicNameValuePair("oldPwd", oldPwd));
			param.add(new BasicNameValuePair("newPwd", newPwd));
			param.add(new BasicNameValuePair("conPwd", conPwd));
			HttpUtils.getHttpClient();
			String[] respone = HttpUtils.doPost(url, param);
			if ("200".equals(respone[0])) {
				jsonParsing(respone[1]);
			} else {
				sendMsg(Common.UPDATE_PWD_FAILED, respone[1]);
			}
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			sendMsg(Common.UPDATE_PWD_FAILED, "系统繁忙，请稍后再试");
		} catch (Exception e) {
			e.printStackTrace();
			sendMsg(Common.UPDATE_PWD_FAILED, "请求超时，请稍后重试");
		}
	}

	private void jsonParsing(String jsonStr) {
		try {
			if (Thread.currentThread().isInterrupted()) {
				Log.i("yyy", "thread is stop after parse");
				return;
			}
			// The raw reply is logged before parsing, so a body that fails as JSON is still
			// visible in the log.
			Log.i("yyy",jsonStr);
			JSONObject json = new JSONObject(jsonStr);
			String success = Common.getJsonValue(json, "success");
			String message = Common.getJsonValue(json, "message");
			if ("true".equals(success)) {
				sendMsg(Common.UPDATE_PWD_SUCCESS, message);
			} else {
				sendMsg(Common.UPDATE_PWD_FAILED, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMsg(Common.UPDATE_PWD_FAILED, "json解析异常");
		}

	}

	private void sendMsg(int flag, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
