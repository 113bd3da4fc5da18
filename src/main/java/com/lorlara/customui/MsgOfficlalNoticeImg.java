/*
 * Sizes a notice picture to the full width its parent offers and derives the height from the
 * drawable's own aspect ratio. If that ratio or the width is not known, it falls back to ordinary
 * ImageView measuring.
 */
package com.lorlara.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Notice picture: fills the row's width and keeps the picture's proportions.
 */
public class MsgOfficlalNoticeImg extends ImageView {

    public MsgOfficlalNoticeImg(Context context) {
        super(context);
    }

    public MsgOfficlalNoticeImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgOfficlalNoticeImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && width > 0) {
            // Integer division truncates: a 300x200 drawable in a 720 px row is measured 720 px
            // wide and 720*200/300 = 480 px tall.
            setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
