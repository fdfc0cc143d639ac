/*
 * Edits the signed-in user's nickname. The done text sends the user's uuid and the typed nickname
 * as form pairs to UpdateUserInfoThread. On success the handler copies the text into Common.user
 * and closes the screen; on failure it shows the message from msg.obj.
 */
package com.weltedex.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltedex.app.thread.UpdateUserInfoThread;
import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateNickNameActivity extends BaseActivity {
	private Button back_btn;
	private TextView right_text;
	private EditText nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_nickname);
		initView();
	}

	private void initView() {
		back_btn = (Button) findViewById(R.id.back_btn);
		right_text = (TextView) findViewById(R.id.right_text);
		nickname = (EditText) findViewById(R.id.nickname);
		back_btn.setVisibility(View.VISIBLE);
		right_text.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(onclick);
		right_text.setOnClickListener(onclick);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Common.UPDATE_USERINFO_SUCCESS:// 修改昵称成功
				// Reads the field again when the success message arrives, so an edit made while
				// the request was running is what lands in Common.user. Other screens reading
				// Common.user then see the new name without a reload.
				Common.user.setUserName(nickname.getText().toString());
				Common.dismissLoadding();
				Common.toast(UpdateNickNameActivity.this, "修改成功");
				UpdateNickNameActivity.this.finish();
				break;

			case Common.UPDATE_USERINFO_FAILED:// 修改昵称失败
				Common.dismissLoadding();
				Common.toast(UpdateNickNameActivity.this, msg.obj.toString());
				break;

			}
		};
	};

	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:// 返回
				UpdateNickNameActivity.this.finish();
				break;

			case R.id.right_text:// 完成
				if (NetWorkUtils.isNetworkConnected(UpdateNickNameActivity.this)) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Requires Common.user to be set, so the user must be logged in. The nickname
					// is sent untrimmed, and an empty value is not blocked here.
					params.add(new BasicNameValuePair("uuid", Common.user
							.getUuid()));
					params.add(new BasicNameValuePair("nickName", nickname
							.getText().toString()));
					Thread thread = new UpdateUserInfoThread(handler, params);
					Common.showLoadding(UpdateNickNameActivity.this, thread);
					thread.start();
				} else {
					Common.toast(UpdateNickNameActivity.this, "未检测到可用网络");
				}
				break;

			default:
				break;
			}

		}
	};

}
