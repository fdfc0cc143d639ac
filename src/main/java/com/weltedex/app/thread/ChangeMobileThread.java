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
 * 修改手机号接口
 */
public class ChangeMobileThread extends Thread {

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
	 * 实例化
	 * 
	 * @param handler
	 * @param mobile
	 * @param smsCode
	 */
	public ChangeMobileThread(Handler handler, String mobile, String smsCode) {
		super("ChangeMobileThread");
		this.handler = handler;
		this.mobile = mobile;
		this.smsCode = smsCode;
	}

	/**
	 * Sends mobile, smsCode and the logged-in user's uuid; one message results:
	 * UPDATE_BINDING_TEL_SUCCESS with the server message on success, UPDATE_BINDING_TEL_FAILED with
	 * a text on every failure path.
	 */
	@Override
	public void run() {
		try {
			String url = Common.url + "/account/changeMobile.html";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("smsCode", smsCode));
			params.add(new BasicNameValuePair("uuid", Common.user.getUuid()));
			HttpUtils.getHttpClient();
			String[] respone = HttpUtils.doPost(url, params);

			if ("200".equals(respone[0])) {
				// 返回成功，解析json
				this.jsonParsing(respone[1]);
			} else {
				// On a non-200 status the body is sent as is, without reading any message field
				// from it.
				this.sendMsg(Common.UPDATE_BINDING_TEL_FAILED,
						respone[1]);
			}
		} catch (HttpHostConnectException exp) {
			exp.printStackTrace();
			this.sendMsg(Common.UPDATE_BINDING_TEL_FAILED,
					"\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
		} catch (Exception exp) {
			exp.printStackTrace();
			this.sendMsg(Common.UPDATE_BINDING_TEL_FAILED,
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
				// When the thread was interrupted before parsing, nothing is sent, so the caller
				// gets neither UPDATE_BINDING_TEL_SUCCESS nor UPDATE_BINDING_TEL_FAILED.
				Log.i("yyy", "thread is stop after parse");
				return;
			}

			JSONObject json = new JSONObject(jstring);
			String success = Common.getJsonValue(json, "success");
			String message = Common.getJsonValue(json, "message");

			if ("true".equals(success)) {
				this.sendMsg(Common.UPDATE_BINDING_TEL_SUCCESS, message);
			} else {
				this.sendMsg(Common.UPDATE_BINDING_TEL_FAILED, message);
			}
		} catch (JSONException e) {
			// A body that is not a JSON object ends here as UPDATE_BINDING_TEL_FAILED.
			e.printStackTrace();
			this.sendMsg(Common.UPDATE_BINDING_TEL_FAILED, "json\u89e3\u6790\u5f02\u5e38");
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
