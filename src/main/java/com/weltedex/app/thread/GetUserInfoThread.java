package com.weltedex.app.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.weltedex.app.entity.UserInfoEntity;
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
 * 会员信息接口
 */
public class GetUserInfoThread extends Thread {

	/**
	 * handler
	 */
	private Handler handler;

	/**
	 * 实例化
	 * 
	 * @param handler
	 */
	public GetUserInfoThread(Handler handler) {
		super("GetUserInfoThread");
		this.handler = handler;
	}

	/**
	 * Posts the logged-in user's uuid; sends GET_USERINFO_SUCCESS with a UserInfoEntity on success,
	 * otherwise GET_USERINFO_FAILED with a text.
	 */
	@Override
	public void run() {
		try {
			String url = Common.url + "/account/profile.html";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uuid", Common.user.getUuid()));
			HttpUtils.getHttpClient();
			String[] respone = HttpUtils.doPost(url, params);

			if ("200".equals(respone[0])) {
				// 返回成功，解析json
				this.jsonParsing(respone[1]);
			} else {
				this.sendMsg(Common.GET_USERINFO_FAILED, respone[1]);
			}
		} catch (HttpHostConnectException exp) {
			exp.printStackTrace();
			this.sendMsg(Common.GET_USERINFO_FAILED,
					"\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
		} catch (Exception exp) {
			exp.printStackTrace();
			this.sendMsg(Common.GET_USERINFO_FAILED,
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
				// An interrupt set before parsing returns without sending anything.
				Log.i("yyy", "thread is stop after parse");
				return;
			}

			JSONObject json = new JSONObject(jstring);
			String success = Common.getJsonValue(json, "success");
			String message = Common.getJsonValue(json, "message");

			if ("true".equals(success)) {
				// The data field must parse as a JSON object; anything else raises JSONException
				// here and becomes GET_USERINFO_FAILED.
				JSONObject data = new JSONObject(
						Common.getJsonValue(json, "data"));
				Gson gson = new Gson();
				// A Gson error skips the JSONException catch and reaches run()'s generic catch, so
				// it is also sent as GET_USERINFO_FAILED.
				UserInfoEntity entity = gson.fromJson(data.toString(),
						UserInfoEntity.class);
				this.sendMsg(Common.GET_USERINFO_SUCCESS, entity);
			} else {
				this.sendMsg(Common.GET_USERINFO_FAILED, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.sendMsg(Common.GET_USERINFO_FAILED, "json\u89e3\u6790\u5f02\u5e38");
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
