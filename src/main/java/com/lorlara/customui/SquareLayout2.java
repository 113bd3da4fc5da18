/*
 * Keeps the picture area square: onMeasure hands RelativeLayout the width spec as the height spec
 * too. Children are laid out in a box whose height equals the granted width, and the parent's
 * height request is ignored.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Picture area of the wish details page: as tall as it is wide.
 */
public class SquareLayout2 extends RelativeLayout {

    public SquareLayout2(Context context) {
        super(context);
    }

    public SquareLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
