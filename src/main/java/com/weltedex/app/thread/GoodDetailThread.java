package com.weltedex.app.thread;

import android.os.Handler;
import android.os.Message;

import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

/**
 * 商品详情接口
 */
public class GoodDetailThread extends Thread {

	/**
	 * handler
	 */
	private Handler handler;

	/**
	 * 商品Id
	 */
	private String id;

	/**
	 * 实例化
	 * 
	 * @param handler
	 * @param id
	 */
	public GoodDetailThread(Handler handler, String id) {
		this.handler = handler;
		this.id = id;
	}

	/**
	 * Fetches one good by id, appended to the query string as given, so the params map stays
	 * empty.
	 */
	@Override
	public void run() {
		try {
			String url = Common.url + "/goods/detail.html?companyCode="
					+ Common.companyCode + "&goodsId=" + this.id;
			Map<Object, Object> params = new HashMap<Object, Object>();
			HttpUtils.getHttpClient();
			String[] respone = HttpUtils.doGet(url, params);

			if ("200".equals(respone[0])) {
				// 返回成功，解析json
				JSONObject json = new JSONObject(respone[1]);
				// Sent as GOOD_DETAIL_SUCCESS without checking the success field, so the receiver
				// has to; a body that is not a JSON object reaches the generic catch and becomes
				// GOOD_DETAIL_FAILED.
				this.sendMsg(Common.GOOD_DETAIL_SUCCESS, json);
			} else {
				this.sendMsg(Common.GOOD_DETAIL_FAILED, respone[1]);
			}
		} catch (HttpHostConnectException exp) {
			exp.printStackTrace();
			this.sendMsg(Common.GOOD_DETAIL_FAILED,
					"\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
		} catch (Exception exp) {
			exp.printStackTrace();
			this.sendMsg(Common.GOOD_DETAIL_FAILED,
					"\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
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
