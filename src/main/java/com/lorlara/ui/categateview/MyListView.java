package com.lorlara.ui.categateview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * The app's refreshable, paged list (see MyListViewBase). It also reports its scroll offset,
 * the finger's direction, whether it has stopped moving, and shows a sticky copy of the last
 * header (setLayout) once that header reaches the top.
 */
public class MyListView extends MyListViewBase {

    public interface MyListViewListener extends MyListViewBase.MyListViewListener {
    }

    public interface ScrollYListener {
        /** The list's content offset in pixels from its top. */
        void scrollY(float scrollY);
    }

    public interface ScrollUpOrDownListener {
        void scrollUp(float deltaY);

        void scrollDown(float deltaY);
    }

    /** False while the list is scrolling, so rows can skip costly updates. */
    public boolean isMovingStop = true;

    private LinearLayout mStickyLayout;
    private ScrollYListener mScrollYListener;
    private ScrollUpOrDownListener mScrollUpOrDownListener;
    private final SparseIntArray mRowHeights = new SparseIntArray();

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLayout(LinearLayout stickyLayout) {
        mStickyLayout = stickyLayout;
    }

    public void setScrollYListener(ScrollYListener listener) {
        mScrollYListener = listener;
    }

    public void setScrollUpOrDownListener(ScrollUpOrDownListener listener) {
        mScrollUpOrDownListener = listener;
    }

    /** Shows the header in its refreshing state without calling onRefresh. */
    public void startRefreshNot2OnRefresh() {
        showRefreshing();
    }

    public void destroy() {
        setListViewListener(null);
        setOnScrollListener(null);
        mScrollYListener = null;
        mScrollUpOrDownListener = null;
        mStickyLayout = null;
    }

    @Override
    protected void onMove(float deltaY) {
        if (mScrollUpOrDownListener == null || deltaY == 0) {
            return;
        }
        if (deltaY < 0) {
            mScrollUpOrDownListener.scrollUp(-deltaY);
        } else {
            mScrollUpOrDownListener.scrollDown(deltaY);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        isMovingStop = scrollState == SCROLL_STATE_IDLE;
        super.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mStickyLayout != null) {
            int last = getHeaderViewsCount() - 1;
            View top = getChildAt(0);
            boolean stick = last > 0 && (firstVisibleItem > last
                    || (firstVisibleItem == last && top != null && top.getTop() <= 0));
            mStickyLayout.setVisibility(stick ? View.VISIBLE : View.GONE);
        }
        if (mScrollYListener != null && getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                mRowHeights.put(firstVisibleItem + i, getChildAt(i).getHeight());
            }
            int y = -getChildAt(0).getTop();
            for (int p = 0; p < firstVisibleItem; p++) {
                y += mRowHeights.get(p);
            }
            mScrollYListener.scrollY(y);
        }
    }
}
