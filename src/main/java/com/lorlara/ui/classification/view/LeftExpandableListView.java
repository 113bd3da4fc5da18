/*
 * Expandable list that reports swipes while keeping its normal list behaviour. A press stores the
 * raw start point; a move reports x1 - x2 to CanScrollDistance when that is above 20 px and larger
 * than the vertical offset. A release reports a vertical swipe over 20 px to ScrollYDistance, or
 * else the horizontal offset x2 - x1 to OnUpPositionX. Every event is then passed to the list's
 * own handling.
 */
package com.lorlara.ui.classification.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.lorlara.utils.LoggerUtil;

public class LeftExpandableListView extends ExpandableListView {
    private static String tag = "LeftExpandableListView";
    /**
     * Raw screen coordinates of the press (x1, y1) and of the latest point (x2, y2).
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;
    public CanScrollDistance canScrollDistance;
    public ScrollYDistance scrollYDistance;

    public LeftExpandableListView(Context context) {
        super(context);
    }

    public LeftExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollYDistance(ScrollYDistance scrollYDistance) {
        this.scrollYDistance = scrollYDistance;
    }

    public void setCanScrollDistance(CanScrollDistance canScrollDistance) {
        this.canScrollDistance = canScrollDistance;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns the list's own result, so scrolling, expanding and clicks keep working alongside the
     * swipe reports.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getRawX();
                y1 = event.getRawY();
                Log.e(tag, "--onTouchEvent---LeftExpandableListView--- ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                x2 = event.getRawX();
                y2 = event.getRawY();
                // Guards against reporting one release twice: a vertical swipe suppresses the
                // horizontal callback; without a ScrollYDistance every release reports x2 - x1.
                boolean isdown = false;
                if (scrollYDistance != null) {
                    // A press at y=600 released at y=560 gives 40, an upward swipe reported as 0;
                    // more than 20 px downward is reported as -1.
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
                Log.e(tag, "--onTouchEvent---LeftExpandableListView--- ACTION_UP");
                break;
            case MotionEvent.ACTION_MOVE:
                x2 = event.getRawX();
                y2 = event.getRawY();
                // Positive when the finger moved left, e.g. from x=200 to x=150 gives 50; it is
                // reported only while above 20 px and larger than the vertical change.
                int x = (int) (x1 - x2);
                int y = (int) (y1 - y2);
                LoggerUtil.e("----------------手指移动-------------------- x =" + x);
                if (Math.abs(x) > 20 && Math.abs(x) > Math.abs(y))
                    canScrollDistance.CanScrollDistance(x);
                Log.e(tag, "--onTouchEvent---LeftExpandableListView--- ACTION_MOVE---" + x);
                break;
        }
        return super.onTouchEvent(event);
    }
}
