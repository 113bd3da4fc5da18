package com.lorlara.ui.home;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorlara.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the tab and list pages: the host tells each page when it becomes (or stops being)
 * the selected one; toasts and one waiting dialog at a time.
 */
public abstract class BaseFragment extends Fragment {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Dialog mWaitingDialog;

	/** Called by the host whenever the selected page changes, with whether this page is it. */
	public abstract void onSelectedFragment(boolean isSelected);

	/** Empty messages, and messages after the page left its activity, show nothing. */
	public void showToast(String message) {
		if (!TextUtils.isEmpty(message) && getActivity() != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	/** Replaces any waiting dialog still shown; nothing without a live host activity. */
	public void showWaitingDialog(String message) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		dismissWaitingDialog();
		mWaitingDialog = BaseActivity.createWaitingDialog(getActivity(), message);
		mWaitingDialog.show();
	}

	public void dismissWaitingDialog() {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			BaseActivity.stopLoadingAnimation(mWaitingDialog);
			mWaitingDialog.dismiss();
		}
		mWaitingDialog = null;
	}

	@Override
	public void onDestroyView() {
		dismissWaitingDialog();
		super.onDestroyView();
	}
}
