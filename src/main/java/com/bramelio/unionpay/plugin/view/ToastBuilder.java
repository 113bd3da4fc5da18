/*
 * Holds text and duration until create, which builds a new Toast on each call without showing it.
 */
package com.bramelio.unionpay.plugin.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 插件提示：new ToastBuilder(context).setText(..).setDuration(..).create().show()
 */
public class ToastBuilder {

    private final Context context;
    private String text = "";
    /**
     * Without setter calls, the toast has empty text and lasts LENGTH_SHORT.
     */
    private int duration = Toast.LENGTH_SHORT;

    public ToastBuilder(Context context) {
        this.context = context;
    }

    public ToastBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public ToastBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Toast create() {
        return Toast.makeText(context, text, duration);
    }
}
