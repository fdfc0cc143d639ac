package com.weltedex.app.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.weltedex.app.entity.GoodEntity;
import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表接口
 */
public class GetAllGoodsThread extends Thread {

	/**
	 * handler
	 */
	private Handler handler;

	/**
	 * 实例化
	 * 
	 * @param handler
	 */
	public GetAllGoodsThread(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Fetches all goods for Common.companyCode by GET; the query sits in the URL, so the params map
	 * stays empty. Sends GET_ALL_GOODS_SUCCESS with a List<GoodEntity> on success, otherwise
	 * GET_ALL_GOODS_FAILED with a text.
	 */
	@Override
	public void run() {
		try {
			String url = Common.url + "/goods/all.html?companyCode="
					+ Common.companyCode;
			Map<Object, Object> params = new HashMap<Object, Object>();
			HttpUtils.getHttpClient();
			String[] respone = HttpUtils.doGet(url, params);

			if ("200".equals(respone[0])) {
				// 返回成功，解析json
				this.jsonParsing(respone[1]);
			} else {
				this.sendMsg(Common.GET_ALL_GOODS_FAILED, respone[1]);
			}
		} catch (HttpHostConnectException exp) {
			exp.printStackTrace();
			this.sendMsg(Common.GET_ALL_GOODS_FAILED,
					"\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
		} catch (Exception exp) {
			exp.printStackTrace();
			this.sendMsg(Common.GET_ALL_GOODS_FAILED,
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
				// The data field must hold a JSON array; an empty array yields an empty list,
				// still sent as GET_ALL_GOODS_SUCCESS.
				JSONArray data = new JSONArray(
						Common.getJsonValue(json, "data"));
				List<GoodEntity> list = new ArrayList<GoodEntity>();
				for (int i = 0; i < data.length(); i++) {
					Gson gson = new Gson();
					// A Gson parse error is not a JSONException, so it escapes to run() and is
					// reported as GET_ALL_GOODS_FAILED with the generic catch's text.
					GoodEntity entity = gson.fromJson(data.get(i).toString(),
							GoodEntity.class);
					list.add(entity);
				}
				this.sendMsg(Common.GET_ALL_GOODS_SUCCESS, list);
			} else {
				this.sendMsg(Common.GET_ALL_GOODS_FAILED, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.sendMsg(Common.GET_ALL_GOODS_FAILED, "json\u89e3\u6790\u5f02\u5e38");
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
