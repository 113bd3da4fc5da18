package com.lorlara.ui.homeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container around a screen's list. The lists inside refresh themselves (MyListView);
 * the screens end a refresh here with finishRefresh, which lays the content out again.
 */
public class RefreshableView extends LinearLayout {

    public RefreshableView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void finishRefresh() {
        requestLayout();
    }
}
