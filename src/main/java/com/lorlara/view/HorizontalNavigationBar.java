/*
 * Keeps tab views made by createItemView in one wrap-width LinearLayout inside the scroll view,
 * and setItems replaces them all. Each tab's click handler first calls setCurrentChannelItem with
 * its position and then calls every registered listener in the order added. setCurrentChannelItem
 * marks only that tab selected and later smoothly scrolls so it is centred.
 */
package com.lorlara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tabs that scrolls sideways. Subclasses make each item's view; tapping one selects it
 * and tells the listeners (with this bar as the view). setCurrentChannelItem only moves the
 * selection and brings the tab into sight.
 */
public abstract class HorizontalNavigationBar<T> extends HorizontalScrollView {

    public interface OnHorizontalNavigationSelectListener {
        void select(View view, int position);
    }

    private final LinearLayout mContainer;
    /**
     * A plain list, so a listener added twice is called twice per tap.
     */
    private final List<OnHorizontalNavigationSelectListener> mListeners = new ArrayList<OnHorizontalNavigationSelectListener>();

    public HorizontalNavigationBar(Context context) {
        this(context, null);
    }

    public HorizontalNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract View createItemView(T item);

    public void setItems(ArrayList<T> items) {
        mContainer.removeAllViews();
        // A null list leaves the bar empty.
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            // Copied to a final local so each click handler keeps its own position.
            final int position = i;
            View itemView = createItemView(items.get(i));
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentChannelItem(position);
                    for (OnHorizontalNavigationSelectListener listener : mListeners) {
                        listener.select(HorizontalNavigationBar.this, position);
                    }
                }
            });
            mContainer.addView(itemView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void addOnHorizontalNavigationSelectListener(OnHorizontalNavigationSelectListener listener) {
        mListeners.add(listener);
    }

    public void setCurrentChannelItem(int position) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            // An out-of-range position deselects every tab and, with no child found, skips the
            // scroll.
            mContainer.getChildAt(i).setSelected(i == position);
        }
        final View selected = mContainer.getChildAt(position);
        if (selected != null) {
            // Posted so the tab's left and width are read later on the UI thread rather than
            // during this call, which matters right after setItems has added new tabs.
            post(new Runnable() {
                @Override
                public void run() {
                    // Example: a 400 px wide bar and a tab at left 600, 100 wide, scroll to 600 −
                    // 150 = 450; HorizontalScrollView clamps targets past either end.
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
    }

    /** Width of all the tabs together. */
    public int viewContainer_width() {
        // Zero until the container has been laid out.
        return mContainer.getWidth();
    }
}
