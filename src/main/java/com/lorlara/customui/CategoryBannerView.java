/*
 * Limits a frame layout to a banner box of 720 by 315 design pixels, scaled to
 * MyApplication.screenWidth over 720. Unlike the fixed-size views, both specs are AT_MOST, so the
 * banner can come out smaller than the box when its children are smaller.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorlara.ui.main.MyApplication;

public class CategoryBannerView extends FrameLayout {

	public CategoryBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CategoryBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CategoryBannerView(Context context) {
		super(context);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	    int oldWidth = 720;
	    int oldHeight = 315;
	    // Because the design width equals the reference, newWidth is just screenWidth; at 1080 the
	    // height is 315*1080/720 = 472 after truncating 472.5.
	    int newWidth = oldWidth * MyApplication.screenWidth / 720;
	    int newHeight = oldHeight * MyApplication.screenWidth / 720;
	    final int childHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.AT_MOST);
	    final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.AT_MOST);
	    super.onMeasure(childWidthSpec, childHeightSpec);		
	}
}
