/*
 * Fixes a relative layout to a square of 170 design pixels on a 720-wide reference, scaled by
 * MyApplication.screenWidth. Its children are then measured inside that exact square, and the size
 * matches the one CreateGridViewImageView computes.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorlara.ui.main.MyApplication;

public class CreateGridViewLayout  extends RelativeLayout {

	public CreateGridViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CreateGridViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CreateGridViewLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	    int oldWidth = 170;
	    int oldHeight = 170;
	    // For screenWidth 600 the side is 170*600/720 = 141, truncated from 141.67.
	    int newWidth = oldWidth * MyApplication.screenWidth / 720;
	    int newHeight = oldHeight * MyApplication.screenWidth / 720;
	    final int childHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
	    final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
	    super.onMeasure(childWidthSpec, childHeightSpec);		
	}
}
