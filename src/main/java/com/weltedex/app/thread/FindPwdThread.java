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
 * 找回密码接口
 */
public class FindPwdThread extends Thread {

	/**
	 * handler
	 */
	private Handler handler;

	/**
	 * 手机号
	 */
	private String mobile;

	/**
	 * 验证码
	 */
	private String smsCode;

	/**
	 * 密码
	 */
	private String password;

	/**
	 * 实例化
	 * 
	 * @param handler
	 * @param mobile
	 * @param smsCode
	 * @param password
	 */
	public FindPwdThread(Handler handler, String mobile, String smsCode,
			String password) {
		super("LoginThread");
		this.handler = handler;
		this.mobile = mobile;
		this.smsCode = smsCode;
		this.password = password;
	}

	/**
	 * Sends mobile, smsCode and the new password; one message results: FINDPWD_SUCCESS with the
	 * server message on success, FINDPWD_FAILED with a text on any failure.
	 */
	@Override
	public void run() {
		try {
			String url = Common.url + "/findPwd/setPassword.html";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("smsCode", smsCode));
			params.add(new BasicNameValuePair("password", password));
			// The same value fills confirmPwd, so a server check that both fields match always
			// passes for this request.
			params.add(new BasicNameValuePair("confirmPwd", password));
			HttpUtils.getHttpClient();
			String[] respone = HttpUtils.doPost(url, params);

			if ("200".equals(respone[0])) {
				// 返回成功，解析json
				this.jsonParsing(respone[1]);
			} else {
				this.sendMsg(Common.FINDPWD_FAILED,
						respone[1]);
			}
		} catch (HttpHostConnectException exp) {
			exp.printStackTrace();
			this.sendMsg(Common.FINDPWD_FAILED,
					"\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
		} catch (Exception exp) {
			exp.printStackTrace();
			this.sendMsg(Common.FINDPWD_FAILED,
					"\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
		}
	}

	/**
	 * json解析
	 * 
	 * @param jstring
	 */
	private void jsonParsing(String jstring) {
		try {
			// 判断线程是否终止
			if (Thread.currentThread().isInterrupted()) {
				// If interrupted before parsing, the method returns without a message and the
				// caller receives no result.
				Log.i("yyy", "thread is stop after parse");
				return;
			}

			JSONObject json = new JSONObject(jstring);
			String success = Common.getJsonValue(json, "success");
			String message = Common.getJsonValue(json, "message");

			// Only the exact text "true" counts as success; anything else sends FINDPWD_FAILED with
			// the server message.
			if ("true".equals(success)) {
				this.sendMsg(Common.FINDPWD_SUCCESS,
						message);
			} else {
				this.sendMsg(Common.FINDPWD_FAILED, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.sendMsg(Common.FINDPWD_FAILED, "json\u89e3\u6790\u5f02\u5e38");
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param what
	 * @param obj
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		this.handler.sendMessage(msg);
	}

}
