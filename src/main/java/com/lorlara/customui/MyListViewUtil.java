package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List that shows all its rows (no scrolling of its own), for use inside another list's row.
 */
public class MyListViewUtil extends ListView {

    public MyListViewUtil(Context context) {
        super(context);
    }

    public MyListViewUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListViewUtil(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
