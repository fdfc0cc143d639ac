/*
 * Places an order on a background thread and reports SAVE_ORDER_SUCCESS or SAVE_ORDER_FAILED to a
 * Handler. The form holds the goods, the quantity and the delivery details, together with the
 * logged-in user's uuid and the company code. Common.user has to hold a user before start is
 * called, because run reads its uuid. All order fields are strings, so goodsNum is sent exactly as
 * the caller formatted it.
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
 * Places an order for the logged-in user: posts SAVE_ORDER_SUCCESS with the server message on
 * success, SAVE_ORDER_FAILED with a text otherwise.
 */
public class SaveOrderThread extends Thread {
	/**
	 * Order fields are kept as given and sent unchanged as form values; none of them is checked or
	 * converted here.
	 */
	private String goodsId;
	private String goodsNum;
	private String receiveName;
	private String receiveAddress;
	private String zipCode;
	private String receivePhone;
	private Handler handler;

	public SaveOrderThread(Handler handler, String goodsId, String goodsNum,
			String receiveName, String receiveAddress, String zipCode,
			String receivePhone) {
		super("SaveOrderThread");
		this.handler = handler;
		this.goodsId = goodsId;
		this.goodsNum = goodsNum;
		this.receiveName = receiveName;
		this.receiveAddress = receiveAddress;
		this.zipCode = zipCode;
		this.receivePhone = receivePhone;
	}

	@Override
	public void run() {
		try {
			String url = Common.url + "/order/saveOrder.html";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// If Common.user is null, this throws NullPointerException. The general catch below
			// turns that into SAVE_ORDER_FAILED with the general error text.
			param.add(new BasicNameValuePair("uuid", Common.user.getUuid()));
			param.add(new BasicNameValuePair("companyCode", Common.companyCode));
			param.add(new BasicNameValuePair("goodsId", goodsId));
			param.add(new BasicNameValuePair("goodsNum", goodsNum));
			param.add(new BasicNameValuePair("receiveName", receiveName));
			param.add(new BasicNameValuePair("receiveAddress", receiveAddress));
			param.add(new BasicNameValuePair("zipCode", zipCode));
			param.add(new BasicNameValuePair("receivePhone", receivePhone));
			HttpUtils.getHttpClient();
			String[] respone = HttpUtils.doPost(url, param);
			// Only the status text "200" counts as a reply; for any other status the second
			// response element becomes the failure text.
			if ("200".equals(respone[0])) {
				jsonParsing(respone[1]);
			} else {
				sendMsg(Common.SAVE_ORDER_FAILED, respone[1]);
			}
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			sendMsg(Common.SAVE_ORDER_FAILED, "系统繁忙，请稍后再试");
		} catch (Exception e) {
			e.printStackTrace();
			sendMsg(Common.SAVE_ORDER_FAILED, "请求超时，请稍后重试");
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
			// Success posts the server's "message" text and no order data, so the caller learns
			// only the outcome.
			if ("true".equals(success)) {
				sendMsg(Common.SAVE_ORDER_SUCCESS, message);
			} else {
				sendMsg(Common.SAVE_ORDER_FAILED, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMsg(Common.SAVE_ORDER_FAILED, "json解析异常");
		}

	}

	private void sendMsg(int flag, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
