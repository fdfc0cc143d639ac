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
 * 修改手机号发送验证码接口
 */
public class ChangeMobileSendSmsThread extends Thread {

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
	public ChangeMobileSendSmsThread(Handler handler, String tel) {
		super("ChangeMobileSendSmsThread");
		this.handler = handler;
		this.tel = tel;
	}

	/**
	 * Sends only the mobile number, with no uuid, and reports one result:
	 * CHANGE_MOBILE_SENDSMS_SUCCESS with the server message on success,
	 * CHANGE_MOBILE_SENDSMS_FAILED with a text on any failure.
	 */
	@Override
	public void run() {
		try {
			String url = Common.url + "/account/sendSms.html";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mobile", tel));
			HttpUtils.getHttpClient();
			String[] respone = HttpUtils.doPost(url, params);

			if ("200".equals(respone[0])) {
				// 返回成功，解析json
				this.jsonParsing(respone[1]);
			} else {
				this.sendMsg(Common.CHANGE_MOBILE_SENDSMS_FAILED,
						respone[1]);
			}
		} catch (HttpHostConnectException exp) {
			// Kept before catch (Exception) so this narrower type stays reachable.
			exp.printStackTrace();
			this.sendMsg(Common.CHANGE_MOBILE_SENDSMS_FAILED,
					"\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
		} catch (Exception exp) {
			exp.printStackTrace();
			this.sendMsg(Common.CHANGE_MOBILE_SENDSMS_FAILED,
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
				// If the thread was interrupted before parsing, this returns without any message,
				// so the handler gets no result for this request.
				Log.i("yyy", "thread is stop after parse");
				return;
			}

			JSONObject json = new JSONObject(jstring);
			String success = Common.getJsonValue(json, "success");
			String message = Common.getJsonValue(json, "message");

			// Only the exact string "true" counts as success; any other value goes to
			// CHANGE_MOBILE_SENDSMS_FAILED.
			if ("true".equals(success)) {
				this.sendMsg(Common.CHANGE_MOBILE_SENDSMS_SUCCESS,
						message);
			} else {
				this.sendMsg(Common.CHANGE_MOBILE_SENDSMS_FAILED,
						message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.sendMsg(Common.CHANGE_MOBILE_SENDSMS_FAILED, "json\u89e3\u6790\u5f02\u5e38");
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
