/*
 * Draws a copy of the current section's title row over the top of the list. On each scroll,
 * updatePinned walks back from the first visible row to the nearest row whose view type the
 * adapter marks as pinned. It builds and lays out a view for that row only when the section
 * changes, and computes an offset so the following title pushes it up. dispatchDraw then paints it
 * after the children. The list stays registered as its own scroll listener, forwards events to the
 * caller's listener, and setAdapter resets the pinned state.
 */
package com.lorlara.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the title row of the section at the top drawn over the list while the
 * section's rows scroll beneath it. Title rows are the rows whose view type the adapter reports
 * as pinned; the next title pushes the pinned one up.
 */
public class PinnedSectionListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Adapters must implement this for pinning to happen; with any other adapter the list behaves
     * as a plain ListView.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Caller's listener; the superclass only ever holds this list itself, so events reach this one
     * by forwarding.
     */
    private OnScrollListener mUserScrollListener;
    private PinnedSectionListAdapter mPinnedAdapter;
    private View mPinnedView;
    /**
     * -1 means nothing is pinned; otherwise it is the adapter position of the title being drawn.
     */
    private int mPinnedPosition = -1;
    /**
     * Zero, or negative while the next title is pushing the pinned view off the top.
     */
    private int mPinnedOffset;

    public PinnedSectionListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mUserScrollListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any adapter that is not a PinnedSectionListAdapter leaves this null, and updatePinned
        // then clears pinning on every scroll.
        mPinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
        mPinnedView = null;
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(int position) {
        return position >= 0 && position < mPinnedAdapter.getCount()
                && mPinnedAdapter.isItemViewTypePinned(mPinnedAdapter.getItemViewType(position));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mUserScrollListener != null) {
            mUserScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mUserScrollListener != null) {
            mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // firstVisibleItem counts header views, so they are subtracted to get an adapter position;
        // while a header is still visible at the top the result is negative and nothing is pinned.
        updatePinned(firstVisibleItem - getHeaderViewsCount(), visibleItemCount);
    }

    private void updatePinned(int first, int visibleCount) {
        View top = getChildAt(0);
        // The title only needs pinning once it has started to leave the top.
        if (mPinnedAdapter == null || first < 0 || top == null || (isPinned(first) && top.getTop() >= 0)) {
            mPinnedView = null;
            mPinnedPosition = -1;
            invalidate();
            return;
        }
        int section = first;
        // Example: with titles at 0 and 5 and row 3 first on screen, the walk stops at section 0.
        while (section >= 0 && !isPinned(section)) {
            section--;
        }
        if (section < 0) {
            mPinnedView = null;
            mPinnedPosition = -1;
            invalidate();
            return;
        }
        if (section != mPinnedPosition || mPinnedView == null) {
            View view = mPinnedAdapter.getView(section, null, this);
            // Measured to the list's inner width at its natural height and laid out at 0,0;
            // dispatchDraw adds the padding offset when drawing.
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            mPinnedView = view;
            mPinnedPosition = section;
        }
        mPinnedOffset = 0;
        // Looks for the next title among the visible rows. Example: a 40 px pinned view and a next
        // title whose top is at 25 give an offset of -15, so the pinned view slides up 15 px.
        for (int i = 1; i < visibleCount; i++) {
            if (isPinned(first + i)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < mPinnedView.getHeight()) {
                    mPinnedOffset = next.getTop() - mPinnedView.getHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the pinned copy covers the real rows beneath it.
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
            drawChild(canvas, mPinnedView, getDrawingTime());
            canvas.restore();
        }
    }
}
