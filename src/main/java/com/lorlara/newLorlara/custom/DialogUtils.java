package com.lorlara.newLorlara.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lorlara.R;

/**
 * One dialog built from a layout: create it once with createFuncDialog, then look its views up
 * with getView and show or dismiss it as often as needed.
 */
public class DialogUtils {
    private Dialog dialog;
    private View dialogView;

    /** Told when the dialog closes. */
    public interface DismisListener {
        void onDismiss(DialogInterface dialog);
    }

    public void createFuncDialog(Context context, int resourceId, int gravity, boolean isCancelable) {
        createFuncDialog(context, resourceId, gravity, isCancelable, R.style.dialog);
    }

    /** Builds the dialog of layout resourceId with theme style, placed at gravity in the window. */
    public void createFuncDialog(Context context, int resourceId, int gravity, boolean isCancelable, int style) {
        dialogView = LayoutInflater.from(context).inflate(resourceId, null);
        dialog = new Dialog(context, style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(isCancelable);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setContentView(dialogView);
        window.setGravity(gravity);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) dialogView.findViewById(viewId);
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Replaces the listener set before, if any. */
    public void setDialogListener(final DismisListener listener) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDismiss(d);
            }
        });
    }
}
