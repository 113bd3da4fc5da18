package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The wish details page's web view type (the page declares one but loads nothing into it).
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
