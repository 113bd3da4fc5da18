package com.lorlara.logic.homeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List that can be pulled a little past its ends and springs back when let go.
 */
public class FlexibleListView extends ListView {
    /** How far the list may be pulled past an end, in dp. */
    private static final int MAX_OVERSCROLL_DP = 60;
    private final int mMaxOverScroll;

    public FlexibleListView(Context context) {
        this(context, null);
    }

    public FlexibleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxOverScroll = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, mMaxOverScroll, isTouchEvent);
    }
}
