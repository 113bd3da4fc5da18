/*
 * Keeps an image view at a square of 123 design pixels, scaled from a 720-pixel reference to
 * MyApplication.screenWidth and imposed with exact specs.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class CategorySub extends ImageView {

	public CategorySub(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CategorySub(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CategorySub(Context context) {
		super(context);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	    int oldWidth = 123;
	    int oldHeight = 123;
	    // Truncation shows at small sizes: at screenWidth 480 the side is 123*480/720 = 82, and at
	    // 1080 it is 184, rounded down from 184.5.
	    int newWidth = oldWidth * MyApplication.screenWidth / 720;
	    int newHeight = oldHeight * MyApplication.screenWidth / 720;
	    // Deriving the height from the width ratio keeps the view square even on screens whose
	    // height ratio differs.
	    final int childHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
	    final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
	    super.onMeasure(childWidthSpec, childHeightSpec);		
	}
}
