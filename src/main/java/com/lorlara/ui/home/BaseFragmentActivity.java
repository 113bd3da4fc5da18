package com.lorlara.ui.home;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Base of the screens that host fragment pages (the tabbed home, search).
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/** Empty messages show nothing. */
	public void showToast(String message) {
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}
}
