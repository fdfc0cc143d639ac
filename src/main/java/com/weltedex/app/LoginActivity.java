/*
 * Signs a user in and links to registration and password recovery. With both fields non-empty and
 * a network present, LoginThread runs behind Common's loading dialog and posts LOGIN_SUCCESS or
 * LOGIN_FAILED to the Handler. On success the Handler stores the returned UserInfoEntity in
 * Common.user, records login flags in the "myapp" preferences, opens MainActivity and finishes
 * this screen. The same Handler also runs a double-press back-to-exit scheme through messages 0
 * and 1 and the isExit flag, and touches that reach the activity hide the soft keyboard.
 */
package com.weltedex.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltedex.app.entity.UserInfoEntity;
import com.weltedex.app.thread.LoginThread;
import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.NetWorkUtils;

/**
 * 登录页面
 */
public class LoginActivity extends Activity {
	private Button login_btn;
	private EditText username,password;
	private TextView regster,find_pwd;
	private String  psw;
	/**
	 * True only during the 1.5 s window after a first back press; message 1 clears it.
	 */
	private boolean isExit = false;
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_login);
        initView();
    }  
    
    
    private void initView(){
    	username=(EditText) findViewById(R.id.username);
    	password=(EditText) findViewById(R.id.password);
    	login_btn=(Button) findViewById(R.id.login_btn);
    	regster=(TextView) findViewById(R.id.regster);
    	find_pwd=(TextView) findViewById(R.id.find_pwd);
    	
    	login_btn.setOnClickListener(onclick);
    	regster.setOnClickListener(onclick);
    	find_pwd.setOnClickListener(onclick);
    }
    
    private View.OnClickListener onclick=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent=null;
			switch(v.getId()){
				case R.id.login_btn:
					String userName=username.getText().toString().trim();
					// Both values are trimmed before the empty check, and the trimmed password is
					// what LoginThread receives.
					psw=password.getText().toString().trim();
					if(Common.isEmpty(userName)||Common.isEmpty(psw)){
						Common.toast(LoginActivity.this, "登录名和登陆密码不能为空");
					}else{
						if(NetWorkUtils.isNetworkConnected(LoginActivity.this)){// 网络连接可用
							Thread thread=new LoginThread(handler,userName,psw);
							Common.showLoadding(LoginActivity.this, thread);
							thread.start();
						}else{
							Common.toast(LoginActivity.this, "未检测到可用网络");
						}
					}
					break;
				case R.id.regster:
					intent = new Intent(LoginActivity.this, RegisterActivity.class);
					startActivity(intent);
					break;
				case R.id.find_pwd:
					intent = new Intent(LoginActivity.this, FindPwdActivity.class);
					startActivity(intent);
					break;
			}
		}
	};
    
    private Handler handler=new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		Intent intent = null;
    		switch(msg.what){
    			case Common.LOGIN_SUCCESS:
    				Common.dismissLoadding();
    				Common.user=(UserInfoEntity) msg.obj;
    				SharedPreferences pre=LoginActivity.this.getSharedPreferences("myapp", MODE_PRIVATE);
    				SharedPreferences.Editor edi=pre.edit();
    				// The name saved is the field's raw text, not the trimmed value sent to
    				// LoginThread. Any stored password entry is removed, and commit writes
    				// synchronously before MainActivity starts.
    				edi.putString("userName", username.getText().toString());
    				edi.remove("password");
    				edi.putBoolean("isAutoLogin", true);
    				edi.putBoolean("isSucceed", true);
    				edi.commit();
    				intent = new Intent(LoginActivity.this, MainActivity.class);
    				intent.putExtra("isFrom", "welcome");
    				startActivity(intent);
    				finish();
    				break;
    			case Common.LOGIN_FAILED:
    				Common.dismissLoadding();
    				Common.toast(LoginActivity.this, msg.obj.toString());
    				break;
    			case 0:
   	    			// Example: back at 0 s sets isExit and queues message 1 for 1.5 s. Back again
   	    			// at 1 s arrives while isExit is true, clears Common.user and kills the
   	    			// process. A second press at 2 s instead starts over, since message 1 has
   	    			// already reset the flag.
   	    			if(!isExit){
   	    			  isExit=true;
   	    			  handler.sendEmptyMessageDelayed(1, 1500);
   	    			  Toast.makeText(LoginActivity.this, "再按一次返回键退出点通宝", Toast.LENGTH_SHORT).show();
   	    			}else{
   	    				Common.user=null;
   	    				android.os.Process.killProcess(android.os.Process.myPid());
   	    			}
   	    			break;
			    case 1:
			    	isExit=false;
			    	break;
    		}
    	};
    };
     

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            	// Consuming the key and routing it to the Handler replaces the default back
            	// behaviour, so this screen never simply finishes on back.
            	handler.sendEmptyMessage(0);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Activity.onTouchEvent is reached only for touches no view consumed, so a press on empty
        // space hides the keyboard of whichever view holds focus.
        if(event.getAction()== MotionEvent.ACTION_DOWN){
            if(getCurrentFocus()!=null){
                if(getCurrentFocus().getWindowToken()!=null){
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
