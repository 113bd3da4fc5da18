/*
 * A GridView that by default measures tall enough to show every row instead of scrolling. It can
 * also shrink its column count and size to fit a few items.
 */
package com.lorlara.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.lorlara.utils.ScreenUtil;

public class WrapperGridView extends GridView {
    /**
     * Set true by both attribute constructors; set it false to measure with the parent's height
     * spec.
     */
    public boolean hasScrollBar;
    public Context context;

    public WrapperGridView(Context context) {
        this(context, null);
    }

    public WrapperGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        hasScrollBar = true;
    }

    public WrapperGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        hasScrollBar = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hasScrollBar) {
            // MeasureSpec keeps its size in 30 bits, so MAX_VALUE >> 2 is about the largest size
            // it can carry. With AT_MOST, GridView measures the full height of all its rows.
            int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 正常使用列数为三
     * 如果变成两列或者一列，需要重新调整全部布局
     *
     * @param originalColumns 初始列数
     */
    public void updateColumns(int originalColumns) {
        // Needs an adapter already set.
        int count = getAdapter().getCount();
        if (count > 0) {
            // For a count below originalColumns, count % originalColumns is the count itself: with
            // 3 columns, 2 items give 2 columns and 5 items keep 3. With no items the column count
            // is left as it was.
            int columnCount = count < originalColumns ? count % originalColumns : originalColumns;
            setNumColumns(columnCount);
        }


        if (count == 1) {
            // A single item gets a third of the width and height that ScreenUtil returns; this
            // cast needs the context to be an Activity.
            setLayoutParams(new AbsListView.LayoutParams(ScreenUtil.getWidth(context) / 3, ScreenUtil.getHeight((Activity) context) / 3));
        } else {
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
