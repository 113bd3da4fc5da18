/*
 * Keeps the newest vertical scroll offset and forwards each change to one optional listener, so
 * callers can either poll getLastScrollY or be told of every change.
 */
package com.lorlara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every change of its vertical scroll position and remembers the last
 * one.
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    private OnScrollListener mOnScrollListener;
    private int mLastScrollY;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public int getLastScrollY() {
        return mLastScrollY;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call runs first so ScrollView's own handling is done before the offset is
        // stored; t is the new top offset, and the horizontal values are ignored.
        super.onScrollChanged(l, t, oldl, oldt);
        mLastScrollY = t;
        // Without a listener the offset is still stored.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(t);
        }
    }
}
