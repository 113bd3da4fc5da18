package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that leaves mostly sideways gestures to its children (image pagers, tabs), and
 * only takes a gesture for itself when it moves more up or down than sideways.
 */
public class ScrollViewExtend extends ScrollView {
    private float mXDistance, mYDistance, mLastX, mLastY;

    public ScrollViewExtend(Context context) {
        super(context);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mXDistance = mYDistance = 0f;
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mXDistance += Math.abs(ev.getX() - mLastX);
                mYDistance += Math.abs(ev.getY() - mLastY);
                mLastX = ev.getX();
                mLastY = ev.getY();
                if (mXDistance > mYDistance) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
