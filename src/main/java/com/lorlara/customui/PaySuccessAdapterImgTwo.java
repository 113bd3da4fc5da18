/*
 * Measures the pay-success banner as wide as its parent allows and as tall as the drawable's
 * aspect ratio requires. Without a drawable of positive intrinsic size, or with a zero width,
 * ImageView measures as usual.
 */
package com.lorlara.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Red-packet banner of the pay-success page: fills the width and keeps the picture's proportions.
 */
public class PaySuccessAdapterImgTwo extends ImageView {

    public PaySuccessAdapterImgTwo(Context context) {
        super(context);
    }

    public PaySuccessAdapterImgTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaySuccessAdapterImgTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && width > 0) {
            // Example: a 640x160 banner in a 1080 px wide spec is measured 1080x270, since
            // 1080*160/640 = 270; the height spec plays no part here.
            setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
