/*
 * Builder inflates one layout and lets callers reach its views and wire clicks before or after
 * create. create builds the themed, title-less dialog and sizes and places its window from the two
 * flags. The builder keeps the last dialog it created so that its dismiss can close it; create
 * does not show it.
 */
package com.lorlara.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lorlara.R;

/**
 * A dialog around one layout, built with Builder (full width and/or at the bottom of the screen);
 * the builder then gives access to its views and closes it.
 */
public class CommonDialog extends Dialog {

    private CommonDialog(Activity activity) {
        super(activity, R.style.dialog);
    }

    public static class Builder {
        private final Activity mActivity;
        private View mContentView;
        private boolean mFullWidth;
        private boolean mFromBottom;
        private CommonDialog mDialog;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setView(int layoutId) {
            // Inflated without a parent, so the layout root's own size attributes do not apply;
            // create sets the window size instead.
            mContentView = LayoutInflater.from(mActivity).inflate(layoutId, null);
            return this;
        }

        public Builder fullWidth() {
            mFullWidth = true;
            return this;
        }

        public Builder fromBottom() {
            mFromBottom = true;
            return this;
        }

        /** Listener for the view viewId of the layout given to setView. */
        public void setOnClickListener(int viewId, View.OnClickListener listener) {
            // setView must have been called first, and viewId must exist in that layout.
            mContentView.findViewById(viewId).setOnClickListener(listener);
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int viewId) {
            return (T) mContentView.findViewById(viewId);
        }

        public CommonDialog create() {
            mDialog = new CommonDialog(mActivity);
            // This must run before setContentView, since window features cannot be requested after
            // content is added.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mContentView);
            Window window = mDialog.getWindow();
            window.setLayout(mFullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(mFromBottom ? Gravity.BOTTOM : Gravity.CENTER);
            return mDialog;
        }

        public void dismiss() {
            // Does nothing before create, or when the dialog is not showing.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
}
