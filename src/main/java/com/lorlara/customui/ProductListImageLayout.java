/*
 * Measures a product picture square by passing the width spec in place of the height spec, so the
 * height follows whatever width the row grants; a 200 px wide slot gives 200 px tall.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Product picture in list rows: as tall as it is wide.
 */
public class ProductListImageLayout extends ImageView {

    public ProductListImageLayout(Context context) {
        super(context);
    }

    public ProductListImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductListImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
