/*
 * Shows a dialog with no title bar that displays a string from the caller and a single button. The
 * constructor stores the string and an optional OnCustomDialogListener. onCreate inflates
 * custom_dialog, puts the string in content_tv and wires clickbtn, and a click passes the same
 * string back through back() before dismissing.
 */
package com.lorlara.customui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlara.R;

public class CustomDialog extends Dialog {
	
	/**
	 * May be null; the click handler then only dismisses the dialog.
	 */
	private OnCustomDialogListener customDialogListener;
	
	EditText etName ;
	
	private String name;
	
	/**
	 * Callback that receives the string given to the constructor when the button is pressed.
	 */
	public interface OnCustomDialogListener {
		public void back(String name);
	}
	
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A click on the button reports the result to the listener and dismisses the dialog.
			if (customDialogListener != null) {
				customDialogListener.back(name);
			}
			CustomDialog.this.dismiss();
		}
	};
	public CustomDialog(Context context, String name , OnCustomDialogListener customDialogListener) {
		super(context);
		this.name = name;
		this.customDialogListener = customDialogListener;
		setTitle(null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.custom_dialog);
		Button clickBtn = (Button) findViewById(R.id.clickbtn);
		clickBtn.setOnClickListener(clickListener);
		TextView content_tv = (TextView) findViewById(R.id.content_tv);
		content_tv.setText(name);
	}
}
