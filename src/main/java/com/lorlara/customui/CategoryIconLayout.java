/*
 * Forces an image view to a 331 by 168 design rectangle, scaled by MyApplication.screenWidth
 * relative to 720, so the rectangle keeps its ratio on any screen width. The parent's specs only
 * feed a provisional size, which super.onMeasure then replaces.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class CategoryIconLayout extends ImageView {

	public CategoryIconLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CategoryIconLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CategoryIconLayout(Context context) {
		super(context);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	    int oldWidth = 331;
	    int oldHeight = 168;
	    // At screenWidth 1080 this gives 331*1080/720 = 496 (truncated from 496.5) by 168*1080/720
	    // = 252.
	    int newWidth = oldWidth * MyApplication.screenWidth / 720;
	    int newHeight = oldHeight * MyApplication.screenWidth / 720;
	    final int childHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
	    final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
	    super.onMeasure(childWidthSpec, childHeightSpec);		
	}
}
