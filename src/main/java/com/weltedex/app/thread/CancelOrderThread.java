/*
 * Cancels one order on a background thread: run() posts the order id and the logged-in user's
 * uuid, jsonParsing() turns a 200 reply into a success or failure code, and sendMsg() hands the
 * outcome to the handler given at construction. Common supplies the base URL, the current user and
 * the message codes, so Common.user must be set before start() is called.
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
 * 取消我的订单接口
 */
public class CancelOrderThread extends Thread {

	/**
	 * handler
	 */
	private Handler handler;

	/**
	 * 订单编号
	 */
	private String orderId;

	/**
	 * 实例化
	 * 
	 * @param handler
	 * @param orderId
	 */
	public CancelOrderThread(Handler handler, String orderId) {
		super("CancelOrderThread");
		this.handler = handler;
		this.orderId = orderId;
	}

	/**
	 * Posts orderId with the logged-in user's uuid, then sends one message to the handler unless
	 * interrupted before parsing: CANCEL_ORDER_SUCCESS with the server message on success,
	 * CANCEL_ORDER_FAILED with a text on any failure.
	 */
	@Override
	public void run() {
		try {
			String url = Common.url + "/order/ordersCancle.html";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("orderId", orderId));
			// Common.user must be non-null here; otherwise the NullPointerException falls to the
			// generic catch and is reported as CANCEL_ORDER_FAILED.
			params.add(new BasicNameValuePair("uuid", Common.user.getUuid()));
			HttpUtils.getHttpClient();
			String[] respone = HttpUtils.doPost(url, params);

			// respone[0] holds the status code as text and respone[1] the body; a non-200 status
			// forwards the raw body as the failure text.
			if ("200".equals(respone[0])) {
				// 返回成功，解析json
				this.jsonParsing(respone[1]);
			} else {
				this.sendMsg(Common.CANCEL_ORDER_FAILED, respone[1]);
			}
		} catch (HttpHostConnectException exp) {
			exp.printStackTrace();
			this.sendMsg(Common.CANCEL_ORDER_FAILED,
					"\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
		} catch (Exception exp) {
			exp.printStackTrace();
			this.sendMsg(Common.CANCEL_ORDER_FAILED,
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
				Log.i("yyy", "thread is stop after parse");
				return;
			}

			JSONObject json = new JSONObject(jstring);
			String success = Common.getJsonValue(json, "success");
			String message = Common.getJsonValue(json, "message");

			if ("true".equals(success)) {
				this.sendMsg(Common.CANCEL_ORDER_SUCCESS, message);
			} else {
				this.sendMsg(Common.CANCEL_ORDER_FAILED, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.sendMsg(Common.CANCEL_ORDER_FAILED, "json\u89e3\u6790\u5f02\u5e38");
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
