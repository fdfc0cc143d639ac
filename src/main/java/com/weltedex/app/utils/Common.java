/*
 * Shared static helpers and app-wide state: one loading dialog tied to a worker thread, lenient
 * JSON readers that turn missing or non-numeric values into an empty string or zero, a date picker
 * that writes yyyy-MM-dd text into a TextView only when the date is not in the future, plus
 * integer result codes and image display options. All state lives in static fields, so
 * showLoadding, isShow and dismissLoadding all work on the same single dialog reference.
 */
package com.weltedex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;
import android.widget.Toast;

import com.weltedex.app.R;
import com.weltedex.app.date.DatePickerDialog;
import com.weltedex.app.entity.UserInfoEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Common {
	public static String companyCode = "GCYT";
	public static String url = "http://203.0.113.10:8090";
	
	public static boolean isFromAddress = false; // 添加地址时
	/**
	 * Session and user state shared across screens; these stay empty or null until other code
	 * assigns them.
	 */
	public static String sessionId = "";
	public static UserInfoEntity user = null;
	public static int screenWidth = 0;
	public static Activity instance = null;
	public static Activity managerInstance = null;
	
	/**
	 * Only one loading dialog is tracked, and a second showLoadding call overwrites this reference
	 * without dismissing the first dialog.
	 */
	private static WaitLoadingDialog loadingDialog;
	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示加载框
	 * @param context
	 * @param thread
	 */
	public static void showLoadding(Context context, final Thread thread) {
		loadingDialog = new WaitLoadingDialog(context);

		loadingDialog.setCanceledOnTouchOutside(true);
		// Touching outside cancels the dialog, and cancelling interrupts the given thread; how the
		// work stops is up to that thread's own handling of the interrupt.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				thread.interrupt();
			}
		});

		loadingDialog.show();
	}
	
	/**
	 * 是否已经显示加载框
	 * @return
	 */
	public static boolean isShow(){
		if(loadingDialog!=null && loadingDialog.isShowing())
			return true;
		return false;
	}
	
	/**
	 * 隐藏加载框
	 */
	public static void dismissLoadding(){
		// The reference is cleared only when a showing dialog is dismissed; if it was already
		// hidden, the old reference stays and isShow still returns false for it.
		if(loadingDialog!=null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * Returns "" when the key is absent, when the value's text is "null", or when reading throws;
	 * any other value comes back as text, so a number arrives as something like "42".
	 */
	public static String getJsonValue(JSONObject jsonObj, String key) {
		String resultString = "";
		try {
			if (jsonObj.has(key)) {
				resultString = jsonObj.getString(key);
			}
			if ("null".equals(resultString)) {
				resultString = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultString;
	}

	/**
	 * Only all-digit text is parsed: "42" gives 42, while "", "-5" or "4.2" give 0 because the
	 * minus sign and the dot fail isNumber.
	 */
	public static int getJsonInt(JSONObject jsonObj, String key) {
		int resultInt = 0;
		String resultString = getJsonValue(jsonObj, key);
		if (!Common.isEmpty(resultString) && Common.isNumber(resultString)) {
			resultInt = Integer.parseInt(resultString);
		}
		return resultInt;
	}

	/**
	 * Same rules as getJsonInt, with a long result.
	 */
	public static long getJsonLong(JSONObject jsonObj, String key) {
		long resultLong = 0;
		String resultString = getJsonValue(jsonObj, key);
		if (!Common.isEmpty(resultString) && Common.isNumber(resultString)) {
			resultLong = Long.parseLong(resultString);
		}
		return resultLong;
	}

	/**
	 * True only if every character is 0-9; an empty string also passes because the loop never
	 * runs, which is why callers check isEmpty first.
	 */
	public static boolean isNumber(String str) {
		String number = "0123456789";
		boolean result = true;
		for (int i = 0; i < str.length(); i++) {
			char temp = str.charAt(i);
			if (!number.contains("" + temp)) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * 判断字符串是否是空
	 * 
	 * @param str
	 * @return boolean
	 */
	public static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty, so "  " returns true.
		return null == str || "".equals(str.trim());
	}
	
	/**
	 * 弹出时间选择框
	 * 
	 * @param context
	 * @param manager
	 * @param tag
	 * @param edit
	 */
	public static void PopDatePickerDialog(final Context context, FragmentManager manager, int tag,
			final TextView edit) {
		// monthOfYear arrives zero-based, hence the +1: month index 2 with day 5 produces text
		// ending in "-03-05". The same string is built once for the check and again for the
		// TextView.
		DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePickerDialog dialog, int year,
					int monthOfYear, int dayOfMonth) {
				if (checkDate(
						context,
						new StringBuilder().append(year).append("-")
								.append(monthChange(monthOfYear + 1))
								.append("-").append(monthChange(dayOfMonth))
								.toString())) {
					edit.setText(new StringBuilder().append(year).append("-")
							.append(monthChange(monthOfYear + 1)).append("-")
							.append(monthChange(dayOfMonth)).toString());
				}
				else
					Common.toast(context, "您选择的日期不能大于当前日期");
			}
		};

		// The picker opens on today's date, and the tag number becomes the fragment's tag string.
		Calendar cld = Calendar.getInstance();
		DatePickerDialog dpd = DatePickerDialog.newInstance(callback, 
				cld.get(Calendar.YEAR),
				cld.get(Calendar.MONTH),
				cld.get(Calendar.DAY_OF_MONTH));
		dpd.show(manager, String.valueOf(tag));
	}
	
	/**
	 * 检查选择日期是否大于当前日期
	 * @return
	 */
	public static boolean checkDate(Context context, String selectDate){
		// The parsed date is midnight of the chosen day, so picking today compares earlier than
		// now and passes, while tomorrow compares later and returns false. Text that fails to
		// parse also returns true.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date selectD;
		try {
			selectD = dateFormat.parse(selectDate);
			int result = selectD.compareTo(new Date());
			if (result == 1)
				return false;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * 检查第一个日期是否大于第二个日期，大于时返回false
	 * @return
	 */
	public static boolean checkDate(Context context, String currentDate, String selectDate){
		// Equal dates pass, and if either string fails to parse the method returns true.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date currentD, selectD;
		try {
			currentD = dateFormat.parse(currentDate);
			selectD = dateFormat.parse(selectDate);
			int result = currentD.compareTo(selectD);
			if (result == 1)
				return false;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	
	/**
	 * 转换月份
	 */
	public static String monthChange(int m){
		StringBuffer str = new StringBuffer();
		if(m < 10){
			str.append("0");
			str.append(m);
		}
		else
			str.append(m);
		return str.toString();
	}
	
	
	
	/**
	 * Each reported result has its own SUCCESS and FAILED code; all of them fall in 10001-10032,
	 * apart from the 1000 countdown code below.
	 */
	public static final int REGIST_SENDSMS_SUCCESS = 10003;
	public static final int REGIST_SENDSMS_FAILED = 10004;
	public static final int REGIST_SUCCESS = 10005;
	public static final int REGIST_FAILED = 10006;
	
	public static final int LOGIN_SUCCESS = 10001;
	public static final int LOGIN_FAILED = 10002;
	
	public static final int FINDPWD_SENDSMS_SUCCESS = 10007;
	public static final int FINDPWD_SENDSMS_FAILED = 10008;
	
	public static final int GET_HOMEPAGE_SUCCESS = 10009;
	public static final int GET_HOMEPAGE_FAILED = 10010;
	public static final int GET_ALL_GOODS_SUCCESS = 10011;
	public static final int GET_ALL_GOODS_FAILED = 10012;
	
	public static final int GOOD_DETAIL_SUCCESS = 10013;
	public static final int GOOD_DETAIL_FAILED = 10014;
	public static final int SAVE_ORDER_SUCCESS = 10015;
	public static final int SAVE_ORDER_FAILED = 10016;
	public static final int GET_ALL_ORDER_SUCCESS = 10017;
	public static final int GET_ALL_ORDER_FAILED = 10018;
	public static final int CANCEL_ORDER_SUCCESS = 10019;
	public static final int CANCEL_ORDER_FAILED = 10020;
	public static final int GET_USERINFO_SUCCESS = 10021;
	public static final int GET_USERINFO_FAILED = 10022;
	public static final int UPDATE_USERINFO_SUCCESS = 10023;
	public static final int UPDATE_USERINFO_FAILED = 10024;
	public static final int UPDATE_BINDING_TEL_SUCCESS = 10025;
	public static final int UPDATE_BINDING_TEL_FAILED = 10026;
	public static final int CHANGE_MOBILE_SENDSMS_SUCCESS = 10027;
	public static final int CHANGE_MOBILE_SENDSMS_FAILED = 10028;
	public static final int UPDATE_PWD_SUCCESS = 10029;
	public static final int UPDATE_PWD_FAILED = 10030;
	public static final int FINDPWD_SUCCESS = 10031;
	public static final int FINDPWD_FAILED = 10032;
	
	/**
	 * 时间
	 */
	public static final int TIME_OUT = 5000;
	
	/**
	 * 验证码倒计时handle
	 */
	public static final int GET_VERIFICATION_CODE_COUNT_DOWN_CHANGE = 1000;
	
	/**
	 * One shared image option set: the same placeholder drawable shows while loading, for an empty
	 * URI and on failure, and images are cached in memory and on disk with EXIF orientation taken
	 * into account.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()  
	 .showImageOnLoading(R.drawable.moren1)  
	 .showImageForEmptyUri(R.drawable.moren1)  
	 .showImageOnFail(R.drawable.moren1)  
	 .cacheInMemory(true)  
	 .cacheOnDisk(true)  
	 .considerExifParams(true)  
	 .displayer(new SimpleBitmapDisplayer())  
	 .build();
}
