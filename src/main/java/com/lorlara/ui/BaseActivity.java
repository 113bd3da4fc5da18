package com.lorlara.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;

/**
 * Base of the app's screens: toasts, one waiting dialog at a time, a confirm dialog, the reply
 * code of the last request (currentCode, 401 meaning "log in again") and reInitData, which a
 * screen overrides to repeat its request after such a login.
 */
public abstract class BaseActivity extends FragmentActivity {
	/** Set when one of these screens is created, cleared when one is destroyed. */
	public static boolean isRunning = false;
	public int currentCode;
	private Dialog mWaitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRunning = true;
		MyActivityManager.getActivityManager().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		dismissWaitingDialog();
		MyActivityManager.getActivityManager().popActivity(this);
		isRunning = false;
		super.onDestroy();
	}

	/** Empty messages show nothing. */
	public void showToast(String message) {
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	/** Replaces any waiting dialog still shown; nothing is shown once the screen is finishing. */
	public void showWaitingDialog(String message) {
		if (isFinishing()) {
			return;
		}
		dismissWaitingDialog();
		mWaitingDialog = createWaitingDialog(this, message);
		mWaitingDialog.show();
	}

	public void dismissWaitingDialog() {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			stopLoadingAnimation(mWaitingDialog);
			mWaitingDialog.dismiss();
		}
		mWaitingDialog = null;
	}

	/** A message with one "确定" button that closes it. */
	public void showConfirmDialog(String message) {
		showConfirmDialog(this, message);
	}

	/** Repeats the screen's request after a 401 sent the user to log in; nothing by default. */
	protected void reInitData() {
	}

	/** The loading_new dialog with its frame animation running; "正在加载..." when message is empty. */
	public static Dialog createWaitingDialog(Context context, String message) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.loading_new);
		dialog.setCancelable(true);
		TextView text = (TextView) dialog.findViewById(R.id.tv_main_dialog_txt);
		text.setText(TextUtils.isEmpty(message) ? "正在加载..." : message);
		Drawable frames = dialog.findViewById(R.id.img_loading).getBackground();
		if (frames instanceof AnimationDrawable) {
			((AnimationDrawable) frames).setOneShot(false);
			((AnimationDrawable) frames).start();
		}
		return dialog;
	}

	public static void stopLoadingAnimation(Dialog dialog) {
		ImageView image = (ImageView) dialog.findViewById(R.id.img_loading);
		if (image != null && image.getBackground() instanceof AnimationDrawable) {
			((AnimationDrawable) image.getBackground()).stop();
		}
	}

	/** The dialog_common_message dialog, shown unless the activity is finishing. */
	public static void showConfirmDialog(Activity activity, String message) {
		if (activity.isFinishing()) {
			return;
		}
		View view = View.inflate(activity, R.layout.dialog_common_message, null);
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(view);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((TextView) view.findViewById(R.id.tv_common_dialog_title)).setText(message);
		view.findViewById(R.id.bt_common_dialog_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
