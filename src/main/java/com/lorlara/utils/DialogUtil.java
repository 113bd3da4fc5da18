package com.lorlara.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lorlara.R;

/**
 * Dialogs that are shown as soon as they are made. The callers use one dialog at a time, id 0:
 * making a new one closes the one before, and dismissDialog(0) closes it.
 */
public class DialogUtil {
	private static Dialog sDialog;

	/**
	 * Shows message with 取消 / 确定 (ids tv_cancel_scan, tv_sure_scan; the message is
	 * tv_dialog_text) and returns the dialog's content view. 取消 closes the dialog; 确定 does
	 * what the caller sets on it.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends KeyEvent.Callback> T createCommonDialog(Context context, String message, boolean cancelable) {
		View view = show(context, R.layout.dialog_util_common, Gravity.CENTER, cancelable);
		((TextView) view.findViewById(R.id.tv_dialog_text)).setText(message);
		view.findViewById(R.id.tv_cancel_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(0);
			}
		});
		return (T) view;
	}

	/** Shows the layout resourceId at gravity and returns its view. */
	public static View createFuncDialog(Activity activity, int resourceId, int gravity, boolean cancelable) {
		return show(activity, resourceId, gravity, cancelable);
	}

	/** The TextView viewId inside a dialog or a dialog's view. */
	public static TextView getView(KeyEvent.Callback dialogOrView, int viewId) {
		if (dialogOrView instanceof Dialog) {
			return (TextView) ((Dialog) dialogOrView).findViewById(viewId);
		}
		return (TextView) ((View) dialogOrView).findViewById(viewId);
	}

	public static void dismissDialog(int id) {
		if (sDialog != null && sDialog.isShowing()) {
			sDialog.dismiss();
		}
		sDialog = null;
	}

	/**
	 * Turns the common dialog dialogView into "open the app's settings": 确定 opens them with
	 * request code 2, 取消 closes dialog id. With dismissOnOpen false the dialog stays up while
	 * the user is in the settings; the screen closes it (and checks again) in onActivityResult.
	 */
	public static void openSetting(final Activity activity, View dialogView, final int id, final boolean dismissOnOpen) {
		TextView sure = (TextView) dialogView.findViewById(R.id.tv_sure_scan);
		sure.setText("去设置");
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PermissionUtil.openSeeting(activity, 2);
				if (dismissOnOpen) {
					dismissDialog(id);
				}
			}
		});
		dialogView.findViewById(R.id.tv_cancel_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(id);
			}
		});
	}

	private static View show(Context context, int resourceId, int gravity, boolean cancelable) {
		dismissDialog(0);
		View view = LayoutInflater.from(context).inflate(resourceId, null);
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(cancelable);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(gravity);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		sDialog = dialog;
		return view;
	}
}
