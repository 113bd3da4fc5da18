/*
 * Tracks touches itself to turn scroll changes into a state sequence. The state is touch scroll
 * while a finger moves the content, fling once the finger lifts after such a scroll, and idle when
 * a polling Runnable sees the offset stop. onTouchEvent sets mTouching and starts the poll on
 * release, and onScrollChanged reports touch scroll and bottom arrival. setScrollState passes only
 * real state changes to the listener.
 */
package com.lorlara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * ScrollView that reports scroll changes, its scroll state (touch scroll, fling, idle, as in
 * AbsListView.OnScrollListener) and reaching the bottom of its content.
 */
public class YScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollStateChanged(YScrollView view, int scrollState);

        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onBottomArrived();
    }

    private static final int IDLE_CHECK_MS = 50;

    private OnScrollListener mOnScrollListener;
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private boolean mTouching;

    private final Runnable mIdleCheck = new Runnable() {
        // Starts at -1 so the first run only records the offset; idle needs one whole 50 ms check
        // with no movement and no finger down.
        private int mLastY = -1;

        @Override
        public void run() {
            if (!mTouching && getScrollY() == mLastY) {
                mLastY = -1;
                setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            } else {
                mLastY = getScrollY();
                postDelayed(this, IDLE_CHECK_MS);
            }
        }
    };

    public YScrollView(Context context) {
        super(context);
    }

    public YScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    private void setScrollState(int state) {
        // Repeated states are filtered here, so scroll callbacks can call this on every pixel
        // without flooding the listener.
        if (mScrollState != state) {
            mScrollState = state;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            mTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouching = false;
            // A release without any scroll leaves the state as it was, so no fling is reported.
            if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            }
            // Removing first keeps a single poll running when several releases come close
            // together.
            removeCallbacks(mIdleCheck);
            post(mIdleCheck);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mTouching) {
            setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollChanged(l, t, oldl, oldt);
            View child = getChildAt(0);
            // Reported only while moving down. With content 2000 px tall and a view 800 px tall,
            // any t from 1200 on qualifies, and each further downward change there reports again.
            if (child != null && t > oldt && t + getHeight() >= child.getHeight()) {
                mOnScrollListener.onBottomArrived();
            }
        }
    }
}
