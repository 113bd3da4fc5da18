package com.lorlara.ui.categateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Refreshable, paged list (see MyListViewBase) placed at the bottom of a product page's scroll
 * view. While isScrollViewExtend_botm is set (the page is scrolled to its bottom) the list keeps
 * the gesture and scrolls itself; otherwise the enclosing scroll view may take it.
 */
public class SpecialMyListView extends MyListViewBase {

    public interface SpecialMyListViewListener extends MyListViewBase.MyListViewListener {
    }

    public boolean isScrollViewExtend_botm = false;

    public SpecialMyListView(Context context) {
        super(context);
    }

    public SpecialMyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialMyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                getParent().requestDisallowInterceptTouchEvent(false);
            } else if (action == MotionEvent.ACTION_DOWN) {
                getParent().requestDisallowInterceptTouchEvent(isScrollViewExtend_botm);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
