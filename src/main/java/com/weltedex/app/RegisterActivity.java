/*
 * Each worker thread reports its result by posting a message to the handler, which dismisses the
 * loading dialog and shows a toast. After a successful SMS send, a java.util.Timer posts a tick
 * every second, and the handler counts down on the vercode text. Because the timer thread only
 * posts messages, every view update runs on the handler's thread.
 */
package com.weltedex.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltedex.app.thread.RegisterSendSmsThread;
import com.weltedex.app.thread.RegisterThread;
import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.NetWorkUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Registration with phone number, SMS code and password. Worker threads report back through the
 * handler with codes REGIST_SENDSMS_SUCCESS to REGIST_FAILED.
 */
public class RegisterActivity extends Activity {
	private Button back_btn, register_btn;
	private TextView vercode;

	private EditText tel, vercode_edt, password;

	/**
	 * Reset to 60 by each startCountDown, then decremented once per tick.
	 */
	private int countDown = 60;
	private Timer timer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	private void initView() {
		back_btn = (Button) findViewById(R.id.back_btn);
		vercode = (TextView) findViewById(R.id.vercode);

		tel = (EditText) findViewById(R.id.tel);
		vercode_edt = (EditText) findViewById(R.id.vercode_edt);
		password = (EditText) findViewById(R.id.password);
		register_btn = (Button) findViewById(R.id.register_btn);

		back_btn.setOnClickListener(onclick);
		vercode.setOnClickListener(onclick);
		register_btn.setOnClickListener(onclick);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Common.REGIST_SENDSMS_SUCCESS:// 注册短信发送成功
				Common.dismissLoadding();
				startCountDown();
				vercode.setEnabled(false);
				Common.toast(RegisterActivity.this, "验证码已发送到您的手机");
				break;

			// The timer first fires with no delay, so the first tick shows "59秒". After 60 ticks
			// it shows "0秒", and the 61st tick re-enables the button and cancels the timer, about
			// 60 seconds in all.
			case Common.GET_VERIFICATION_CODE_COUNT_DOWN_CHANGE:// 获取验证码倒计时
				if (countDown > 0) {
					countDown--;
					vercode.setText(countDown + "秒");
				} else {
					vercode.setEnabled(true);
					vercode.setText("重新获取");
					destoryCountDown();
				}
				break;

			case Common.REGIST_SENDSMS_FAILED:// 注册短信发送失败
				// Failure results are acted on only while Common.isShow() reports true, so a
				// result that arrives after the dialog is gone is dropped without a toast.
				if (Common.isShow()) {
					Common.dismissLoadding();
					Common.toast(RegisterActivity.this, msg.obj.toString());
				}
				break;
			case Common.REGIST_SUCCESS:// 注册成功
				Common.dismissLoadding();
				Common.toast(RegisterActivity.this, "注册成功，请先登录");
				RegisterActivity.this.finish();
				break;

			case Common.REGIST_FAILED:// 注册失败
				if (Common.isShow()) {
					Common.dismissLoadding();
					Common.toast(RegisterActivity.this, msg.obj.toString());
				}
				break;

			}
		};
	};

	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				RegisterActivity.this.finish();
				break;

			case R.id.vercode:// 获取短信验证码
				// Only emptiness is checked here, after trimming; the number's format is not.
				String mobile = tel.getText().toString().trim();
				if (Common.isEmpty(mobile)) {
					Common.toast(RegisterActivity.this, "手机号码不能为空");
				} else {
					if (NetWorkUtils.isNetworkConnected(RegisterActivity.this)) {
						Thread thread = new RegisterSendSmsThread(handler,
								mobile);
						Common.showLoadding(RegisterActivity.this, thread);
						thread.start();
					} else {
						Common.toast(RegisterActivity.this, "未检测到可用网络");
					}
				}
				break;

			case R.id.register_btn:// 注册
				if (NetWorkUtils.isNetworkConnected(RegisterActivity.this)) {
					// Only the phone number is trimmed; the SMS code and password are passed
					// exactly as typed.
					Thread thread = new RegisterThread(handler, tel.getText()
							.toString().trim(), vercode_edt.getText()
							.toString(), password.getText().toString());
					Common.showLoadding(RegisterActivity.this, thread);
					thread.start();
				} else {
					Common.toast(RegisterActivity.this, "未检测到可用网络");
				}
				break;
			default:
				break;
			}
		}
	};

	private void startCountDown() {
		vercode.setEnabled(false);

		// vercode stays disabled for the whole countdown, so the UI does not reach a second
		// schedule on a running timer.
		if (timer == null) {
			timer = new Timer();
		}
		countDown = 60;
		// Delay 0 and period 1000 ms: the first tick is immediate, then one follows each second.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(Common.GET_VERIFICATION_CODE_COUNT_DOWN_CHANGE);
			}
		}, 0, 1000);
	}

	private void destoryCountDown() {
		if (timer != null) {
			// A cancelled java.util.Timer cannot schedule again, so it is nulled to make the next
			// startCountDown build a new one.
			timer.cancel();
			timer = null;
		}
	}

	// The countdown's timer thread would keep posting to a finished screen.
	@Override
	protected void onDestroy() {
		destoryCountDown();
		super.onDestroy();
	}
}
