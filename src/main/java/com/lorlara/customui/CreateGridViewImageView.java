/*
 * Sizes a grid image to a square of 170 design pixels, measured against a 720-wide reference and
 * scaled by MyApplication.screenWidth. CreateGridViewLayout applies the same 170 square to a
 * relative layout, so the two report equal sizes at any screen width.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class CreateGridViewImageView  extends ImageView {

	public CreateGridViewImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CreateGridViewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CreateGridViewImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	    int oldWidth = 170;
	    int oldHeight = 170;
	    // At screenWidth 1080 the side is 170*1080/720 = 255, and at 480 it is 113 after
	    // truncating 113.33.
	    int newWidth = oldWidth * MyApplication.screenWidth / 720;
	    int newHeight = oldHeight * MyApplication.screenWidth / 720;
	    final int childHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
	    final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
	    super.onMeasure(childWidthSpec, childHeightSpec);		
	}
}
