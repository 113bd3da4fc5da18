/*
 * Measures a badge from its height: when the parent fixes the height exactly and the drawable has
 * a positive intrinsic size, the width comes from the drawable's aspect ratio. In any other case
 * ImageView measures normally.
 */
package com.lorlara.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Order-type badge: as tall as its layout gives it, as wide as the picture's proportions need.
 */
public class ToPayImagetviewView extends ImageView {

    public ToPayImagetviewView(Context context) {
        super(context);
    }

    public ToPayImagetviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToPayImagetviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // The width ignores widthMeasureSpec and may exceed it. Example: a 120x40 drawable at
            // a height of 30 px gives 30*120/40 = 90 px wide.
            setMeasuredDimension(height * d.getIntrinsicWidth() / d.getIntrinsicHeight(), height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
