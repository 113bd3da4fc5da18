/*
 * List that reports swipes by watching events in dispatchTouchEvent, before its rows or its own
 * touch handling see them, and then always passes each event on. Press and move work out offsets
 * from raw screen points; a move reports x1 - x2 when it is above 20 px and larger than the
 * vertical offset. A release reports a vertical swipe over 20 px to ScrollYDistance, or else the
 * horizontal offset x2 - x1.
 */
package com.lorlara.ui.classification.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.lorlara.ui.categateview.MyListViewBase;

public class RightListView  extends MyListViewBase {
    private static String tag = "RightListView";
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;
    public CanScrollDistance canScrollDistance;
    public ScrollYDistance scrollYDistance;
    public RightListView(Context context) {
        super(context);
    }

    public RightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public  void setScrollYDistance(ScrollYDistance scrollYDistance){
        this.scrollYDistance=scrollYDistance;
    }
    public   void setCanScrollDistance(CanScrollDistance canScrollDistance){
        this.canScrollDistance=canScrollDistance;
    }

    /**
     * Reading events here means gestures that start on a row are seen too, while row clicks and
     * list scrolling still receive every event through super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = ev.getRawX();
                y1 = ev.getRawY();
                Log.e(tag, "--onTouchEvent------ ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                x2 = ev.getRawX();
                y2 = ev.getRawY();
                // Set when a vertical swipe is reported, so the horizontal release callback is
                // skipped for that gesture.
                boolean isdown = false;
                if (scrollYDistance != null) {
                    // Upward travel over 20 px, e.g. y from 700 to 650, reports 0; downward travel
                    // over 20 px reports -1.
                    if (y1 - y2 > 20) {
                        scrollYDistance.onScrollYDistance(0, 0);
                        Log.e(tag, "--onTouchEvent------ ACTION_UP---向上滑");
                        isdown = true;
                    } else if (y2 - y1 > 20) {
                        isdown = true;
                        scrollYDistance.onScrollYDistance(-1, 0);
                        Log.e(tag, "--onTouchEvent------ ACTION_UP---向下滑");
                    }
                }
                if (canScrollDistance != null && !isdown) {
                    canScrollDistance.OnUpPositionX((int) (x2 - x1));
                    Log.e(tag, "--onTouchEvent------ ACTION_UP---");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                x2 = ev.getRawX();
                y2 = ev.getRawY();
                // Positive when the finger moved left, e.g. x from 400 to 370 gives 30.
                int x = (int) (x1 - x2);
                int y = (int) (y1 - y2);
                Log.e(tag, "--onTouchEvent------ ACTION_MOVE--- x =" + x);
                if (Math.abs(x) > 20&&Math.abs(x) > Math.abs(y))
                    canScrollDistance.CanScrollDistance(x);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
