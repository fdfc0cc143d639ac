package com.weltedex.app.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.HttpUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a caller-built profile update; replies 10023 with the server message on success, 10024
 * with a text otherwise.
 */
public class UpdateUserInfoThread extends Thread {
	private Handler				handler;
	private List<NameValuePair>	list;

	public UpdateUserInfoThread(Handler handler, List<NameValuePair> list) {
		super("UpdateUserInfoThread");
		this.handler = handler;
		// The list is kept by reference, so changes made before run() reaches doPost are sent.
		this.list = list;
	}

	@Override
	public void run() {
		try {
			String url = Common.url + "/account/updateProfile.html";
			HttpUtils.getHttpClient();
			// No uuid or other field is added; the caller's list must carry everything the request
			// needs.
			String[] respone = HttpUtils.doPost(url, list);
			if ("200".equals(respone[0])) {
				jsonParsing(respone[1]);
			} else {
				sendMsg(10024, respone[1]);
			}
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			sendMsg(10024, "系统繁忙，请稍后再试");
		} catch (Exception e) {
			e.printStackTrace();
			sendMsg(10024, "请求超时，请稍后重试");
		}
	}

	private void jsonParsing(String jsonStr) {
		try {
			if (Thread.currentThread().isInterrupted()) {
				Log.i("yyy", "thread is stop after parse");
				return;
			}
			Log.i("yyy",jsonStr);
			JSONObject json = new JSONObject(jsonStr);
			String success = Common.getJsonValue(json, "success");
			String message = Common.getJsonValue(json, "message");
			if ("true".equals(success)) {
				sendMsg(10023, message);
			} else {
				sendMsg(10024, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMsg(10024, "json解析异常");
		}

	}

	private void sendMsg(int flag, Object obj) {
		Message msg = new Message();
		msg.obj = obj;
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
