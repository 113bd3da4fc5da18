package com.lorlara.ui.nativepage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List that shows all its rows (no scrolling of its own), for the goods inside a cart list row.
 */
public class NativeListview extends ListView {

    public NativeListview(Context context) {
        super(context);
    }

    public NativeListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
