/*
 * Shows a two-button dialog from the dialog layout, filling its title, message and button labels
 * from constructor strings. Both buttons send their clicks to one listener, which tells them apart
 * by the clicked view.
 */
package com.weltedex.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltedex.app.R;

public class MyDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;
	
	private String title, quit_true, okbtnStr, calbtnStr;

	private LeaveMyDialogListener listener;

	/**
	 * Sets only the context; the strings and the listener stay null.
	 */
	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	

	public MyDialog(Context context, int theme, String title, String quit_true,
			String okbtnStr, String calbtnStr,
			LeaveMyDialogListener listener) {
		super(context, theme);
		this.context = context;
		this.title = title;
		this.quit_true = quit_true;
		this.okbtnStr = okbtnStr;
		this.calbtnStr = calbtnStr;
		this.listener = listener;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);

		Button mButtonOk = (Button) findViewById(R.id.dialog_button_ok);
		mButtonOk.setText(okbtnStr);
		mButtonOk.setOnClickListener(this);

		Button mButtonCancel = (Button) findViewById(R.id.dialog_button_cancel);
		mButtonCancel.setText(calbtnStr);
		TextView quit_trueText = (TextView) findViewById(R.id.quit_true);
		TextView titleText = (TextView) findViewById(R.id.title);
		mButtonCancel.setOnClickListener(this);
		titleText.setText(title.toString());
		quit_trueText.setText(quit_true.toString());
	}

	/**
	 * Gets the clicked view itself, so the caller can compare its id with dialog_button_ok or
	 * dialog_button_cancel.
	 */
	public interface LeaveMyDialogListener {
		public void onClick(View v);
	}

	@Override
	public void onClick(View arg0) {
		// Both buttons land here, so every click is handed to the listener unchanged.
		this.listener.onClick(arg0);
	}

}
