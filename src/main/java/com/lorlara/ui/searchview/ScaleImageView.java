package com.lorlara.ui.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image whose size is set by the code (setImageWidth/setImageHeight), e.g. a square of half the
 * screen's width in the search result wall.
 */
public class ScaleImageView extends ImageView {
    private int mImageWidth;
    private int mImageHeight;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageWidth(int width) {
        mImageWidth = width;
        requestLayout();
    }

    public void setImageHeight(int height) {
        mImageHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mImageWidth > 0 && mImageHeight > 0) {
            setMeasuredDimension(mImageWidth, mImageHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
