/*
 * Forces an image view to a 228 by 336 design rectangle, scaled by MyApplication.screenWidth
 * against a 720-pixel reference width, whatever size the parent offers. Both sides are scaled by
 * the width ratio, so the rectangle keeps its shape on every screen.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class BrandLogo extends ImageView {

	public BrandLogo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BrandLogo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BrandLogo(Context context) {
		super(context);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // This provisional size is replaced when super.onMeasure runs with the exact specs built
	    // below.
	    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	    int oldWidth = 228;
	    int oldHeight = 336;
	    // Integer division truncates: a screenWidth of 1080 gives 228*1080/720 = 342 by
	    // 336*1080/720 = 504, and a screenWidth of 0 gives a zero-size view.
	    int newWidth = oldWidth * MyApplication.screenWidth / 720;
	    int newHeight = oldHeight * MyApplication.screenWidth / 720;
	    final int childHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
	    final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
	    super.onMeasure(childWidthSpec, childHeightSpec);		
	}
}
