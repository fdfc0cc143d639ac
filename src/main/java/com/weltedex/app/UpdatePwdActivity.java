package com.weltedex.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weltedex.app.thread.UpdatePwdThread;
import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.ManagerActivity;
import com.weltedex.app.utils.NetWorkUtils;

/**
 * Changes the password by passing the old, new and repeated values to UpdatePwdThread. On success
 * it clears Common.user, opens LoginActivity, finishes the main screen through Common.instance,
 * and calls ManagerActivity's exit. On failure it shows the message from msg.obj.
 */
public class UpdatePwdActivity extends BaseActivity {
	private Button make_sure_btn, back_btn;
	private EditText old_pwd, new_pwd, re_new_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		initView();
	}

	private void initView() {
		make_sure_btn = (Button) findViewById(R.id.make_sure_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		old_pwd = (EditText) findViewById(R.id.old_pwd);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		re_new_pwd = (EditText) findViewById(R.id.re_new_pwd);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(onclick);
		make_sure_btn.setOnClickListener(onclick);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Common.UPDATE_PWD_SUCCESS:// 修改密码成功
				Common.dismissLoadding();
				Common.toast(UpdatePwdActivity.this, "修改密码成功，请重新登录");
				Common.user = null;
				// LoginActivity is started before the other screens are closed, so a screen is
				// already requested when they finish. Common.instance must have been set by
				// MainActivity.onCreate for the next line to work.
				UpdatePwdActivity.this.startActivity(new Intent(
						UpdatePwdActivity.this, LoginActivity.class));
				Common.instance.finish();
				ManagerActivity.getInstence().exit();
				break;

			case Common.UPDATE_PWD_FAILED:// 修改密码失败
				Common.dismissLoadding();
				Common.toast(UpdatePwdActivity.this, msg.obj.toString());
				break;

			}
		};
	};

	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				UpdatePwdActivity.this.finish();
				break;

			case R.id.make_sure_btn:// 确认
				if (NetWorkUtils.isNetworkConnected(UpdatePwdActivity.this)) {
					// All three fields are passed untrimmed, and whether the new and repeated
					// values match is not checked in this activity.
					Thread thread = new UpdatePwdThread(handler, old_pwd
							.getText().toString(), new_pwd.getText().toString(),
							re_new_pwd.getText().toString());
					Common.showLoadding(UpdatePwdActivity.this, thread);
					thread.start();
				} else {
					Common.toast(UpdatePwdActivity.this, "未检测到可用网络");
				}
				break;
			default:
				break;
			}
		}
	};
}
