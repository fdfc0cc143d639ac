/*
 * Lets the user pick one of two sex options and saves the choice right away. The intent extra
 * "sex" sets the starting value of isNan and which indicator image each row shows. Each tap on an
 * option row swaps the images, sets isNan and calls submitData, which sends uuid and a sex code of
 * "0" or "1" on an UpdateUserInfoThread. Replies come back to the handler, which then copies the
 * same code into the shared Common.user.
 */
package com.weltedex.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltedex.app.thread.UpdateUserInfoThread;
import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改性别
 * 
 */
public class UpdateSexActivity extends BaseActivity
{
	private Button back_btn;
	private RelativeLayout nan_rel, nv_rel;
	private ImageView nan_img, nv_img;
	
	/**
	 * Shared by the click listener, submitData and the handler; true maps to sex code "0" and
	 * false to "1".
	 */
	boolean isNan = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_sex);
		initView();
	}
	
	private void initView()
	{
		back_btn = (Button)findViewById(R.id.back_btn);
		
		nan_rel = (RelativeLayout)findViewById(R.id.nan_rel);
		nan_img = (ImageView)findViewById(R.id.nan_img);
		nv_rel = (RelativeLayout)findViewById(R.id.nv_rel);
		nv_img = (ImageView)findViewById(R.id.nv_img);
		
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(onclick);
		
		nan_rel.setOnClickListener(onclick);
		nv_rel.setOnClickListener(onclick);
		
		// A missing extra counts as true, so the nan row starts selected by default.
		isNan = getIntent().getBooleanExtra("sex", true);
		
		if (isNan)
		{
			nan_img.setBackgroundResource(R.drawable.yixuan);
			nv_img.setBackgroundResource(R.drawable.weixuan);
		}else
		{
			nan_img.setBackgroundResource(R.drawable.weixuan);
			nv_img.setBackgroundResource(R.drawable.yixuan);
		}
		
	}
	
	private Handler handler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case Common.UPDATE_USERINFO_SUCCESS:
					
					// isNan is read when the reply arrives, not when the request was sent, so a
					// second tap before the reply lands decides what Common.user holds.
					if (isNan)
						Common.user.setSex("0");
					else
						Common.user.setSex("1");
					
					Common.dismissLoadding();
					Common.toast(UpdateSexActivity.this, "修改成功");
					break;
				case Common.UPDATE_USERINFO_FAILED:
					Common.dismissLoadding();
					Common.toast(UpdateSexActivity.this, msg.obj.toString());
					break;
				default:
					break;
			}
		}
	};
	
	private View.OnClickListener onclick = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.back_btn:
					finish();
					break;
				// There is no check against the current choice, so tapping the already selected
				// row still sends a request.
				case R.id.nan_rel:
					
					nan_img.setBackgroundResource(R.drawable.yixuan);
					nv_img.setBackgroundResource(R.drawable.weixuan);
					isNan = true;
					submitData();
					
					break;
				case R.id.nv_rel:
					
					isNan = false;
					nan_img.setBackgroundResource(R.drawable.weixuan);
					nv_img.setBackgroundResource(R.drawable.yixuan);
					submitData();
					
					break;
				
				default:
					break;
			}
		}
	};
	
	public void submitData()
	{
		// With no connection only a toast is shown; the images and isNan have already changed, but
		// nothing is sent or stored.
		if (NetWorkUtils.isNetworkConnected(this))
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uuid", Common.user.getUuid()));
			
			if (isNan)
			{
				params.add(new BasicNameValuePair("sex", "0"));
			} else
			{
				params.add(new BasicNameValuePair("sex", "1"));
			}
			
			Thread thread = new UpdateUserInfoThread(handler, params);
			Common.showLoadding(UpdateSexActivity.this, thread);
			thread.start();
		} else
		{
			
			Common.toast(this, "未检测到可用网络");
		}
	}
}
