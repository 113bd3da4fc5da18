/*
 * Measures a relative layout at a 700-wide design width scaled to MyApplication.screenWidth over
 * 720. The height may be at most 540 scaled the same way, and screens narrower than 720 get 24
 * extra pixels of height allowance before the children are measured.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorlara.ui.main.MyApplication;

public class CartViewChildAreaLayout extends RelativeLayout {

	public CartViewChildAreaLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CartViewChildAreaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CartViewChildAreaLayout(Context context) {
		super(context);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	    int oldWidth = 700;
	    int oldHeight = 540;
	    int newWidth = oldWidth * MyApplication.screenWidth / 720;
	    int newHeight = oldHeight * MyApplication.screenWidth / 720;
	    // At screenWidth 480 the width is 700*480/720 = 466, and the height cap 540*480/720 = 360
	    // becomes 384.
	    if(MyApplication.screenWidth < 720) {
	    	newHeight += 24;
	    }
	    // AT_MOST lets the layout shrink to fit its content but never grow past newHeight, while
	    // the width stays fixed.
	    final int childHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.AT_MOST);
	    final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
	    super.onMeasure(childWidthSpec, childHeightSpec);		
	}
}
