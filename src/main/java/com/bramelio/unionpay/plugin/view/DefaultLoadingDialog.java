/*
 * Wraps one ProgressDialog created in the constructor; show and dismiss check its state first, so
 * repeated calls have no further effect.
 */
package com.bramelio.unionpay.plugin.view;

import android.app.Activity;
import android.app.ProgressDialog;

import com.bramelio.unionpay.plugin.conf.PluginConfig;

/**
 * 默认加载界面：不可取消的进度对话框，所属 Activity 已结束时不显示
 */
public class DefaultLoadingDialog extends BramelioLoading {

    private final Activity activity;
    private final ProgressDialog dialog;

    public DefaultLoadingDialog(Activity activity) {
        this.activity = activity;
        dialog = new ProgressDialog(activity, PluginConfig.style.loading_style);
        dialog.setMessage("加载中...");
        // Neither the back key nor a touch outside closes it, so only dismiss() does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // Does not show when the Activity is finishing, where adding a window can fail, or when
        // the dialog is already visible.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void setLoadingMsg(String msg) {
        dialog.setMessage(msg);
    }
}
