package com.lorlara.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.MyActivityManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the list screens (plain Activity): toasts, one waiting dialog at a time, a confirm
 * dialog, the image loader, the reply code of the last request (currentCode) and reInitData,
 * which a screen overrides to repeat its request after a 401 sent the user to log in.
 */
public abstract class BaseListViewActivity extends Activity {
	public int currentCode;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Dialog mWaitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getActivityManager().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		dismissWaitingDialog();
		MyActivityManager.getActivityManager().popActivity(this);
		super.onDestroy();
	}

	/** Empty messages show nothing. */
	public void showToast(String message) {
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	/** Replaces any waiting dialog still shown; nothing is shown once the screen is finishing. */
	public void showWaitingDialog(String message) {
		if (isFinishing()) {
			return;
		}
		dismissWaitingDialog();
		mWaitingDialog = BaseActivity.createWaitingDialog(this, message);
		mWaitingDialog.show();
	}

	public void dismissWaitingDialog() {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			BaseActivity.stopLoadingAnimation(mWaitingDialog);
			mWaitingDialog.dismiss();
		}
		mWaitingDialog = null;
	}

	/** A message with one "确定" button that closes it. */
	public void showConfirmDialog(String message) {
		BaseActivity.showConfirmDialog(this, message);
	}

	/** Repeats the screen's request after a 401 sent the user to log in; nothing by default. */
	protected void reInitData() {
	}
}
