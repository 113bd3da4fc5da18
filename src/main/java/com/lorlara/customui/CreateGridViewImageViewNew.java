/*
 * Sizes a grid image to a square of 145 design pixels on a 720 reference, scaled by
 * MyApplication.screenWidth. CreateGridViewLayoutNew uses the same 145 figure, so an image of this
 * class fills such a layout exactly.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class CreateGridViewImageViewNew extends ImageView {

	public CreateGridViewImageViewNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CreateGridViewImageViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CreateGridViewImageViewNew(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	    int oldWidth = 145;
	    int oldHeight = 145;
	    // At screenWidth 1080 the side is 145*1080/720 = 217, rounded down from 217.5, and at 720
	    // it stays 145.
	    int newWidth = oldWidth * MyApplication.screenWidth / 720;
	    int newHeight = oldHeight * MyApplication.screenWidth / 720;
	    final int childHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
	    final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
	    super.onMeasure(childWidthSpec, childHeightSpec);		
	}
}
