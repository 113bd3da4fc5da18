/*
 * Fixes a relative layout to a square of 145 design pixels, scaled from a 720 reference to
 * MyApplication.screenWidth, to match the size CreateGridViewImageViewNew computes. The parent's
 * specs are discarded in favour of exact ones.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorlara.ui.main.MyApplication;

public class CreateGridViewLayoutNew  extends RelativeLayout {

	public CreateGridViewLayoutNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CreateGridViewLayoutNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CreateGridViewLayoutNew(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	    int oldWidth = 145;
	    int oldHeight = 145;
	    // For screenWidth 480 the side is 145*480/720 = 96, truncated from 96.67.
	    int newWidth = oldWidth * MyApplication.screenWidth / 720;
	    int newHeight = oldHeight * MyApplication.screenWidth / 720;
	    final int childHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
	    final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
	    super.onMeasure(childWidthSpec, childHeightSpec);		
	}
}
