/*
 * Base activity that screens can extend for shared UI helpers: a short toast that skips null or
 * empty text, one modal loading dialog with a looping frame animation, and lifecycle hooks.
 * showWaitingDialog and dismissWaitingDialog share mWaitingDialog and _animaition, so showing a
 * new dialog first tears down the current one and at most one dialog is tracked at a time.
 * onResume and onPause forward to MobclickAgent in matching pairs.
 */
package com.lorlara.newLorlara.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlara.R;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.utils.LogsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {
    /**
     * ImageLoader singleton, fetched when the activity is created so subclasses can load images
     * through it.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Loading dialog currently tracked, or null; set in showWaitingDialog and cleared to null in
     * dismissWaitingDialog.
     */
    private Dialog mWaitingDialog;
    /**
     * Frame animation taken from the dialog's loading image, kept so dismissWaitingDialog can stop
     * it.
     */
    protected AnimationDrawable _animaition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the light status bar (opaque white) is reapplied after
        // returning from another screen.
        Eyes.setStatusBarLightMode(this, Color.WHITE);
    }

    /**
     * Null or empty text shows nothing, so callers can pass a server message without checking it.
     */
    public void showToast(String aMessage) {
        if (aMessage != null && !"".equals(aMessage)) {
            Toast.makeText(this, aMessage, Toast.LENGTH_SHORT).show();
        }
    }


    public void showWaitingDialog() {
        showWaitingDialog("努力加载中...");
    }

    protected void showWaitingDialog(String aMessage) {
        LogsUtil.d("-------11-----activity-----showWaitingDialog");
        // Nothing is shown while the activity is finishing, because adding a dialog to a finishing
        // activity's window can fail.
        if (!isFinishing()) {
            // Any tracked dialog is dismissed and nulled first, so the null check below always
            // builds a fresh dialog with the new message.
            if (mWaitingDialog != null) {
                dismissWaitingDialog();
            }
            if (mWaitingDialog == null) {
                mWaitingDialog = new Dialog(this, R.style.dialog);
                mWaitingDialog.getWindow();
                mWaitingDialog.setContentView(R.layout.loading_new);
                // Back can cancel the dialog; that path does not run dismissWaitingDialog, so
                // mWaitingDialog stays set until the next show or dismiss.
                mWaitingDialog.setCancelable(true);
                ImageView img_loading = (ImageView) mWaitingDialog.findViewById(R.id.img_loading);
                TextView tvDialog = (TextView) mWaitingDialog.findViewById(R.id.tv_main_dialog_txt);
                // A null or empty message falls back to a built-in default text.
                if (!TextUtils.isEmpty(aMessage)) {
                    tvDialog.setText(aMessage);
                } else {
                    tvDialog.setText("正在加载...");
                }
                // The loading image's background in the layout must be an AnimationDrawable,
                // otherwise this cast throws ClassCastException.
                _animaition = (AnimationDrawable) img_loading.getBackground();
                _animaition.setOneShot(false);
                // Stopping first lets start() begin again from the first frame.
                if (_animaition.isRunning()) {
                    _animaition.stop();
                }
                _animaition.start();
                mWaitingDialog.show();
            }
        }
    }

    public void dismissWaitingDialog() {
        // An IllegalArgumentException from dismiss, which can occur when the dialog's window is no
        // longer attached, is swallowed below.
        try {
            if (_animaition != null && _animaition.isRunning()) {
                _animaition.stop();
            }
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            // Cleared even when the dialog was no longer showing, such as after the user cancelled
            // it, so the next show builds a new one.
            mWaitingDialog = null;
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics SDK sees each resume and pause
        // of this activity.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
