/*
 * Waiting dialog built on the loading_dialog style and the dialog_waiting layout; it starts out
 * not cancelable, and Common.showLoadding then lets outside touches cancel it.
 */
package com.weltedex.app.utils;

import android.app.Dialog;
import android.content.Context;

import com.weltedex.app.R;

public class WaitLoadingDialog extends Dialog {

	public WaitLoadingDialog(Context context) {
		super(context, R.style.loading_dialog);
		setCancelable(false);// 设置点击屏幕Dialog不消失
		setContentView(R.layout.dialog_waiting);
	}
	
}
