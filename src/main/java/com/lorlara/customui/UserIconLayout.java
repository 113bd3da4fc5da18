/*
 * Measures the comment avatar square by giving ImageView the width spec for both dimensions. Its
 * height equals whatever width the row layout assigns, and the height spec is ignored.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * User avatar in comment rows: as tall as it is wide.
 */
public class UserIconLayout extends ImageView {

    public UserIconLayout(Context context) {
        super(context);
    }

    public UserIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserIconLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
