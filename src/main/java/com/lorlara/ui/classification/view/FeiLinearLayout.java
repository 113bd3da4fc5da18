/*
 * Layout that turns finger gestures into swipe callbacks. On down it stores the raw start point;
 * during a move it reports the offset x1 - x2 to CanScrollDistance once that is above 20 px and
 * larger than the vertical offset. On release it reports a vertical swipe over 20 px to
 * ScrollYDistance, or else the final horizontal offset x2 - x1 to OnUpPositionX.
 */
package com.lorlara.ui.classification.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.lorlara.utils.LoggerUtil;

public class FeiLinearLayout extends LinearLayout {

    private static String tag = "FeiLinearLayout";
    /**
     * Raw screen coordinates of the press (x1, y1) and of the latest point (x2, y2), so the
     * offsets do not depend on where this view sits.
     */
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;
    public CanScrollDistance canScrollDistance;
    public ScrollYDistance scrollYDistance;

    public void setCanScrollDistance(CanScrollDistance canScrollDistance) {
        this.canScrollDistance = canScrollDistance;
    }

    public void setScrollYDistance(ScrollYDistance scrollYDistance) {
        this.scrollYDistance = scrollYDistance;
    }

    public FeiLinearLayout(Context context) {
        super(context);
    }

    public FeiLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeiLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Always returns true, so this layout claims the gesture at ACTION_DOWN and keeps receiving
     * its move and up events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getRawX();
                y1 = event.getRawY();
                Log.e(tag, "--onTouchEvent---FeiLinearLayout--- ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                x2 = event.getRawX();
                y2 = event.getRawY();
                // Set once a vertical swipe is reported, so the same release does not also report
                // a horizontal offset; with no ScrollYDistance it stays false and every release
                // reports x2 - x1.
                boolean isdown = false;
                if (scrollYDistance != null) {
                    // Screen y grows downward, so a press at y=500 released at y=450 gives 50, an
                    // upward swipe reported as 0; a downward swipe over 20 px is reported as -1.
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
                    // The sign is the reverse of the move callback: a release 40 px left of the
                    // press gives -40 here.
                    canScrollDistance.OnUpPositionX((int) (x2 - x1));
                    Log.e(tag, "--onTouchEvent------ ACTION_UP---");
                }
                Log.e(tag, "--onTouchEvent---FeiLinearLayout--- ACTION_UP" + (y1 - y2));
                break;
            case MotionEvent.ACTION_MOVE:
                x2 = event.getRawX();
                y2 = event.getRawY();
                // Positive when the finger moved left, e.g. press at x=300 and now at x=260 gives
                // 40, which is reported because it is above 20 and above a vertical change of,
                // say, 5.
                int x = (int) (x1 - x2);
                int y = (int) (y1 - y2);
                LoggerUtil.e("----------------手指移动-------------------- x =" + x);
                if (Math.abs(x) > 20 && Math.abs(x) > Math.abs(y))
                    if (canScrollDistance != null)
                        canScrollDistance.CanScrollDistance(x);
                Log.e(tag, "--onTouchEvent---FeiLinearLayout--- ACTION_MOVE --- x =" + x);
                break;
        }
        return true;
    }


}
