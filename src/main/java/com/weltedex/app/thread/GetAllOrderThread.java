package com.weltedex.app.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.weltedex.app.entity.OrderEntity;
import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的所有订单接口
 */
public class GetAllOrderThread extends Thread {

	/**
	 * handler
	 */
	private Handler handler;

	/**
	 * 实例化
	 * 
	 * @param handler
	 */
	public GetAllOrderThread(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Posts the logged-in user's uuid and sends GET_ALL_ORDER_SUCCESS with a List<OrderEntity> on
	 * success, otherwise GET_ALL_ORDER_FAILED with a text; obj's type depends on what, so receivers
	 * must cast per code.
	 */
	@Override
	public void run() {
		try {
			String url = Common.url + "/order/myAllOrders.html";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uuid", Common.user.getUuid()));
			HttpUtils.getHttpClient();
			String[] respone = HttpUtils.doPost(url, params);

			if ("200".equals(respone[0])) {
				// 返回成功，解析json
				this.jsonParsing(respone[1]);
			} else {
				this.sendMsg(Common.GET_ALL_ORDER_FAILED, respone[1]);
			}
		} catch (HttpHostConnectException exp) {
			exp.printStackTrace();
			this.sendMsg(Common.GET_ALL_ORDER_FAILED,
					"\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
		} catch (Exception exp) {
			exp.printStackTrace();
			this.sendMsg(Common.GET_ALL_ORDER_FAILED,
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
				// An interrupt before parsing ends the thread without any message.
				Log.i("yyy", "thread is stop after parse");
				return;
			}

			JSONObject json = new JSONObject(jstring);
			String success = Common.getJsonValue(json, "success");
			String message = Common.getJsonValue(json, "message");

			if ("true".equals(success)) {
				// data must be a JSON array; an empty one gives an empty list, still reported as
				// success.
				JSONArray data = new JSONArray(
						Common.getJsonValue(json, "data"));
				List<OrderEntity> list = new ArrayList<OrderEntity>();
				for (int i = 0; i < data.length(); i++) {
					Gson gson = new Gson();
					// Gson errors are runtime exceptions, not JSONException, so they reach the
					// catch (Exception) in run() and become GET_ALL_ORDER_FAILED.
					OrderEntity entity = gson.fromJson(data.get(i).toString(),
							OrderEntity.class);
					list.add(entity);
				}
				this.sendMsg(Common.GET_ALL_ORDER_SUCCESS, list);
			} else {
				this.sendMsg(Common.GET_ALL_ORDER_FAILED, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.sendMsg(Common.GET_ALL_ORDER_FAILED, "json\u89e3\u6790\u5f02\u5e38");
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
