/*
 * Shows the current user's profile and sends each row to its own editor. On every onResume with a
 * network present, a GetUserInfoThread fetches the profile; its reply replaces the shared
 * Common.user and fills the text views, so edits made in the other activities appear after
 * returning here. The sex row passes the stored code to UpdateSexActivity as a boolean. The
 * birthday row opens a date picker through the static PopDatePickerDialog, which sends the new
 * date on an UpdateUserInfoThread. Both threads report to the same handler, which tells them apart
 * by msg.what.
 */
package com.weltedex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltedex.app.date.DatePickerDialog;
import com.weltedex.app.entity.UserInfoEntity;
import com.weltedex.app.thread.GetUserInfoThread;
import com.weltedex.app.thread.UpdateUserInfoThread;
import com.weltedex.app.utils.Common;
import com.weltedex.app.utils.NetWorkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserInfoActivity extends BaseActivity
{
	private Button back_btn;
	private RelativeLayout nickname_rel, sex_rel, birthday_rel, tel_rel,
					update_pwd_rel;
	private ImageView head_portrait;
	private TextView nick_name, user_name, sex, birthday, tel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initView();
	}
	
	private void initView()
	{
		back_btn = (Button)findViewById(R.id.back_btn);
		head_portrait = (ImageView)findViewById(R.id.head_portrait);
		nick_name = (TextView)findViewById(R.id.nick_name);
		user_name = (TextView)findViewById(R.id.user_name);
		sex = (TextView)findViewById(R.id.sex);
		birthday = (TextView)findViewById(R.id.birthday);
		
		nickname_rel = (RelativeLayout)findViewById(R.id.nickname_rel);
		sex_rel = (RelativeLayout)findViewById(R.id.sex_rel);
		birthday_rel = (RelativeLayout)findViewById(R.id.birthday_rel);
		birthday = (TextView)findViewById(R.id.birthday);
		tel_rel = (RelativeLayout)findViewById(R.id.tel_rel);
		tel = (TextView)findViewById(R.id.tel);
		update_pwd_rel = (RelativeLayout)findViewById(R.id.update_pwd_rel);
		
		birthday_rel.setOnClickListener(onclick);
		
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(onclick);
		nickname_rel.setOnClickListener(onclick);
		sex_rel.setOnClickListener(onclick);
		head_portrait.setOnClickListener(onclick);
		tel_rel.setOnClickListener(onclick);
		update_pwd_rel.setOnClickListener(onclick);
	}
	
	/**
	 * Built during construction on the main thread, so the worker threads reach the views only by
	 * sending messages here.
	 */
	private Handler handler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			// 获取用户信息
				case Common.GET_USERINFO_SUCCESS:
					Common.dismissLoadding();
					// Every later read of Common.user, here and in UpdateSexActivity, sees this
					// object.
					Common.user = (UserInfoEntity)msg.obj;
					
					if (Common.isEmpty(Common.user.getNickName()))
					{
						nick_name.setText("未填写");
					} else
					{
						nick_name.setText(Common.user.getNickName());
					}
					
					if (!Common.isEmpty(Common.user.getUserName()))
					{
						user_name.setText(Common.user.getUserName());
					}
					
					// Any code but "0", including an empty one, is shown as 女.
					if ("0".equals(Common.user.getSex()))
					{
						sex.setText("男");
					} else
					{
						sex.setText("女");
					}
					if (Common.isEmpty(Common.user.getBirthday()))
					{
						birthday.setText("未填写");
					} else
					{
						// The stored birthday is epoch milliseconds held as text; Long.parseLong
						// throws NumberFormatException if it is not a whole number.
						Date d = new Date(Long.parseLong(Common.user.getBirthday()));
						SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");// 定义一个模式
						birthday.setText(sdf.format(d));
					}
					// Mobile is set even when empty, unlike user_name, which keeps its layout text
					// in that case.
					tel.setText(Common.user.getMobile());
					
					break;
				case Common.GET_USERINFO_FAILED:
					Common.dismissLoadding();
					Common.toast(UserInfoActivity.this, msg.obj.toString());
					break;
				// Here UPDATE_USERINFO_SUCCESS comes from the birthday update. Common.user is not
				// changed; the new date is picked up by the next reload.
				case Common.UPDATE_USERINFO_SUCCESS:
					// The text view already shows the new date, so only the loading view and a
					// toast are handled.
					Common.dismissLoadding();
					Common.toast(UserInfoActivity.this, "修改成功");
					break;
				case Common.UPDATE_USERINFO_FAILED:
					Common.dismissLoadding();
					Common.toast(UserInfoActivity.this, msg.obj.toString());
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
			Intent intent = null;
			
			switch (v.getId())
			{
				case R.id.back_btn:
					finish();
					break;
				case R.id.nickname_rel:
					
					intent = new Intent(UserInfoActivity.this,
									UpdateNickNameActivity.class);
					startActivity(intent);
					
					break;
				case R.id.tel_rel:
					
					startActivity(new Intent(UserInfoActivity.this,
									BindingTelActivity.class));
					
					break;
				case R.id.sex_rel:
					
					intent = new Intent(UserInfoActivity.this,
									UpdateSexActivity.class);
					// Only a stored "1" gives false; an empty or any other code gives true, which
					// matches the default for the extra in UpdateSexActivity.
					if (!Common.isEmpty(Common.user.getSex())
									&& "1".equals(Common.user.getSex()))
					{
						intent.putExtra("sex", false);
					} else
					{
						intent.putExtra("sex", true);
					}
					startActivity(intent);
					
					break;
				case R.id.birthday_rel:
					PopDatePickerDialog(UserInfoActivity.this,
									getSupportFragmentManager(),
									R.id.birthday, birthday, handler);
					break;
				case R.id.update_pwd_rel:
					
					startActivity(new Intent(UserInfoActivity.this,
									UpdatePwdActivity.class));
					
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Without a network nothing is fetched and no message is shown, so the views keep their
		// last values.
		if (NetWorkUtils.isNetworkConnected(UserInfoActivity.this))
		{
			Thread thread = new GetUserInfoThread(handler);
			Common.showLoadding(UserInfoActivity.this, thread);
			thread.start();
		}
	}
	
	/**
	 * Static, so all state comes in as arguments. Update replies go to the given handler as
	 * UPDATE_USERINFO_SUCCESS or UPDATE_USERINFO_FAILED.
	 */
	public static void PopDatePickerDialog(final Context context,
					FragmentManager manager, int resId, final TextView edit,
					final Handler handler)
	{
		// 日期控件单击监听事件
		DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener()
		{
			
			// month follows Calendar.MONTH and starts at 0, hence the +1: picking the first month
			// gives month 0, so monthChange receives 1.
			@Override
			public void onDateSet(DatePickerDialog datePickerDialog, int year,
							int month, int day)
			{
				// 选择日期
				if (Common.checkDate(context,
								year + "-" + Common.monthChange(month + 1)
												+ "-"
												+ Common.monthChange(day)))
				{
					// The text view is updated before the network check, so it shows the picked
					// date even when nothing is sent; the "birth" value is then read back from it.
					edit.setText(year + "-"
									+ Common.monthChange(month + 1) + "-"
									+ Common.monthChange(day));
					if (NetWorkUtils.isNetworkConnected(context))
					{
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("uuid",
										Common.user.getUuid()));
						params.add(new BasicNameValuePair("birth", edit
										.getText().toString()));
						Thread thread = new UpdateUserInfoThread(handler,
										params);
						Common.showLoadding(context, thread);
						thread.start();
					} else
					{
						Common.toast(context, "未检测到可用网络");
					}
				} else
				{
					// Reached when checkDate rejects the built string; nothing is sent and the
					// text view keeps its old text.
					Common.toast(context, "您选择的日期不能大于当前日期");
				}
			}
		};
		
		// The picker opens on today's date, with the month passed zero-based as Calendar returns
		// it.
		Calendar cld = Calendar.getInstance();
		
		// 构造对话框对象，同时启动
		DatePickerDialog dialog = DatePickerDialog.newInstance(
						onDateSetListener, cld.get(Calendar.YEAR),
						cld.get(Calendar.MONTH), cld.get(Calendar.DAY_OF_MONTH));
		// resId is used only as the fragment tag, turned into text.
		dialog.show(manager, String.valueOf(resId));
	}
	
}
