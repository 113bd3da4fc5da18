/*
 * Adds a horizontal progress bar as a child of the WebView and installs its own WebChromeClient.
 * That client feeds load progress to the bar and passes page titles and icons to an optional
 * listener. The bar shows while progress is below 100 and is hidden at 100.
 */
package com.lorlara.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * WebView with a thin progress bar along its top while a page loads. Page titles and icons are
 * handed to the listener.
 */
public class WebviewProgressView extends WebView {

    public interface onReceiveTitleIconListener {
        void onReceiveTitle(WebView view, String title);

        void onReceiveIcon(WebView view, Bitmap icon);
    }

    private final ProgressBar mProgressBar;
    private onReceiveTitleIconListener mTitleIconListener;

    public WebviewProgressView(Context context) {
        // Delegates so the progress bar and client are set up in one place; the final bar field is
        // assigned only there.
        this(context, null);
    }

    public WebviewProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // 3 dp converted to pixels and truncated; at density 2.75 that is 8.25, giving 8 px.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        // A WebView holds one chrome client, so setting another one later stops the progress
        // updates and the title and icon callbacks.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // With no listener set, titles and icons are dropped.
                if (mTitleIconListener != null) {
                    mTitleIconListener.onReceiveTitle(view, title);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                if (mTitleIconListener != null) {
                    mTitleIconListener.onReceiveIcon(view, icon);
                }
            }
        });
    }

    public void setOnReceiveTitleIconListener(onReceiveTitleIconListener listener) {
        mTitleIconListener = listener;
    }
}
