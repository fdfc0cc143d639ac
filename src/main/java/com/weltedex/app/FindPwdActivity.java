/*
 * Resets a forgotten password by phone. A tap on the vercode label sends the trimmed number to
 * FindPwdSendSmsThread for an SMS code, and the submit button hands the number, the typed code and
 * the new password to FindPwdThread. Both requests run on worker threads, started only when the
 * network check passes and with Common's loading dialog up, and they return their result as
 * Handler messages. On a successful send the Handler drives a 60-step countdown fed by a Timer; on
 * a successful reset it toasts and closes the screen.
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

import com.weltedex.app.thread.FindPwdSendSmsThread;
import com.weltedex.app.thread.FindPwdThread;
import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.NetWorkUtils;

import java.util.Timer;
import java.util.TimerTask;

public class FindPwdActivity extends Activity{
	private Button back_btn,register_btn;
    private TextView vercode;
    private EditText tel,vercode_edt,password;
    
    //倒计时用变量
    private int countDown=60;  
    /**
     * Null means no countdown is active. It is created lazily in startCountDown and nulled in
     * destoryCountDown, since a java.util.Timer that has been cancelled throws on any later
     * schedule.
     */
    private Timer timer=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		
		initView();
	}
	
	private void initView(){
		back_btn=(Button) findViewById(R.id.back_btn);
		vercode=(TextView) findViewById(R.id.vercode);
		tel=(EditText) findViewById(R.id.tel);
		vercode_edt=(EditText) findViewById(R.id.vercode_edt);
		password=(EditText) findViewById(R.id.password);
		register_btn=(Button) findViewById(R.id.register_btn);
		
		back_btn.setOnClickListener(onclick);
		vercode.setOnClickListener(onclick);
		register_btn.setOnClickListener(onclick);
	}
	
	
	private View.OnClickListener onclick=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.back_btn:
					finish();
					break;
				case R.id.vercode:
					String tel_str=tel.getText().toString().trim();
					if(Common.isEmpty(tel_str)){
						Common.toast(FindPwdActivity.this, "手机号码不能为空");
					}else{//发送短信
						if(NetWorkUtils.isNetworkConnected(FindPwdActivity.this)){
							Thread thread=new FindPwdSendSmsThread(handler,tel_str);
							Common.showLoadding(FindPwdActivity.this, thread);
							thread.start();
						}else{
							Common.toast(FindPwdActivity.this, "未检测到可用网络");
						}
					}
					break;
				case R.id.register_btn:
					if(NetWorkUtils.isNetworkConnected(FindPwdActivity.this)){// 网络连接可用
						// Only the phone number is trimmed; the code and password are passed as
						// typed, and no field is checked for emptiness before the request.
						Thread thread=new FindPwdThread(handler,tel.getText().toString().trim(),vercode_edt.getText().toString(),password.getText().toString());
						Common.showLoadding(FindPwdActivity.this, thread);
						thread.start();
					}else{
						Common.toast(FindPwdActivity.this, "未检测到可用网络");
					}
					break;
			}
		}
	};
    
    
    private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case Common.FINDPWD_SUCCESS:
					Common.dismissLoadding();
					Common.toast(FindPwdActivity.this, "找回密码成功，请先登录");
					finish();
					break;
				case Common.FINDPWD_FAILED:
				case Common.FINDPWD_SENDSMS_FAILED:
					// Both failure kinds share this path: the text in msg.obj is toasted only if
					// Common.isShow() is true at that moment.
					if(Common.isShow()){
						Common.dismissLoadding();
						Common.toast(FindPwdActivity.this, msg.obj.toString());
					}
					break;
				case Common.FINDPWD_SENDSMS_SUCCESS:
					Common.dismissLoadding();
					startCountDown();
					vercode.setEnabled(false);
					Common.toast(FindPwdActivity.this, "验证码已发送到您的手机");
					break;
				//倒计时功能
				case Common.GET_VERIFICATION_CODE_COUNT_DOWN_CHANGE:
						if(countDown>0){
							countDown--;
							vercode.setText(countDown+"秒");
						}else{
							vercode.setEnabled(true);
							vercode.setText("重新获取");
							// 销毁当前的延时
							destoryCountDown();
						}
					break;
			}
		};
	};


	/**
	 * 开始计时
	 */
	private void startCountDown(){
		// The label is disabled before the first tick so a second send cannot be requested during
		// the countdown. It is enabled again only when the Handler sees countDown reach 0.
		vercode.setEnabled(false);
		//计时器
		if(timer==null){
			timer =new Timer();
		}
		countDown=60;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// 给主线程发送刷新界面消息
				handler.sendEmptyMessage(Common.GET_VERIFICATION_CODE_COUNT_DOWN_CHANGE);
			}

		},0,1000);
	}
	/**
	 * 停止计时
	 */
	private void destoryCountDown(){
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}

	// 退出时停止计时
	@Override
	protected void onDestroy(){
		// Cancelling here keeps the Timer thread from posting ticks to the Handler after the
		// activity is gone.
		destoryCountDown();
		super.onDestroy();
	}
}
