/*
 * Asks the server to text a password-reset code to a mobile number on a background thread: run()
 * posts only the number, jsonParsing() reads the success and message fields of a 200 reply, and
 * sendMsg() delivers one FINDPWD_SENDSMS_* code to the handler. No login is needed, since
 * Common.user is never read; only Common's base URL and codes are used.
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
 * 找回密码发送验证码接口
 */
public class FindPwdSendSmsThread extends Thread {

	/**
	 * handler
	 */
	private Handler handler;

	/**
	 * 手机号码
	 */
	private String tel;

	/**
	 * 实例化
	 * 
	 * @param handler
	 * @param tel
	 */
	public FindPwdSendSmsThread(Handler handler, String tel) {
		super("FindPwdSendSmsThread");
		this.handler = handler;
		this.tel = tel;
	}

	/**
	 * Requests a code for tel without sending any uuid; posts one message: FINDPWD_SENDSMS_SUCCESS
	 * with the server message on success, FINDPWD_SENDSMS_FAILED with a text on any failure.
	 */
	@Override
	public void run() {
		try {
			String url = Common.url + "/findPwd/sendSms.html";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mobile", tel));
			HttpUtils.getHttpClient();
			String[] respone = HttpUtils.doPost(url, params);

			// Any status other than the text 200, such as 500, skips parsing and sends the body
			// from respone[1] as the failure text.
			if ("200".equals(respone[0])) {
				// 返回成功，解析json
				this.jsonParsing(respone[1]);
			} else {
				this.sendMsg(Common.FINDPWD_SENDSMS_FAILED,
						respone[1]);
			}
		} catch (HttpHostConnectException exp) {
			exp.printStackTrace();
			this.sendMsg(Common.FINDPWD_SENDSMS_FAILED,
					"\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
		} catch (Exception exp) {
			exp.printStackTrace();
			this.sendMsg(Common.FINDPWD_SENDSMS_FAILED,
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
				// An interrupt set before this point ends the thread with no message, so a caller
				// waiting on the handler gets no reply.
				Log.i("yyy", "thread is stop after parse");
				return;
			}

			JSONObject json = new JSONObject(jstring);
			String success = Common.getJsonValue(json, "success");
			String message = Common.getJsonValue(json, "message");

			// Success only on the exact string "true"; a missing field or "false" sends
			// FINDPWD_SENDSMS_FAILED with the server message.
			if ("true".equals(success)) {
				this.sendMsg(Common.FINDPWD_SENDSMS_SUCCESS,
						message);
			} else {
				this.sendMsg(Common.FINDPWD_SENDSMS_FAILED,
						message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.sendMsg(Common.FINDPWD_SENDSMS_FAILED, "json\u89e3\u6790\u5f02\u5e38");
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
