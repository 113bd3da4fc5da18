package com.lorlara.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps of the given size in pixels around the cells of a grid of recommendations.
 */
public class GridRecyclerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public GridRecyclerItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = mSpace / 2;
        outRect.right = mSpace / 2;
        outRect.bottom = mSpace;
    }
}
