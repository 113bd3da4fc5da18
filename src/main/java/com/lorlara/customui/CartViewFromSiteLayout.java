/*
 * Gives a relative layout a fixed square of 180 design pixels on a 720-wide reference, scaled to
 * MyApplication.screenWidth. The incoming specs are overridden, so the width and height set in the
 * layout XML do not change the final size.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorlara.ui.main.MyApplication;

public class CartViewFromSiteLayout extends RelativeLayout {

	public CartViewFromSiteLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CartViewFromSiteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CartViewFromSiteLayout(Context context) {
		super(context);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	    int oldWidth = 180;
	    int oldHeight = 180;
	    // With screenWidth 720 the side stays 180, and with 540 it becomes 180*540/720 = 135.
	    int newWidth = oldWidth * MyApplication.screenWidth / 720;
	    int newHeight = oldHeight * MyApplication.screenWidth / 720;
	    final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
	    final int childHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
	    // RelativeLayout measures its children against these exact specs and records them as its
	    // own size.
	    super.onMeasure(childWidthSpec, childHeightSpec);		
	}
}
