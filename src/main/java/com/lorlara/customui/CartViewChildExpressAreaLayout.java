/*
 * Pins a relative layout to a square of 180 design pixels, scaled by MyApplication.screenWidth
 * against a 720 reference. It hands those exact specs to RelativeLayout, so the children are laid
 * out inside that box.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorlara.ui.main.MyApplication;

public class CartViewChildExpressAreaLayout extends RelativeLayout {

	public CartViewChildExpressAreaLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CartViewChildExpressAreaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CartViewChildExpressAreaLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	    int oldWidth = 180;
	    int oldHeight = 180;
	    // For screenWidth 1080 each side is 180*1080/720 = 270, and the specs the parent offered
	    // play no part in the result.
	    int newWidth = oldWidth * MyApplication.screenWidth / 720;
	    int newHeight = oldHeight * MyApplication.screenWidth / 720;
	    // EXACTLY means the layout reports this size even when its children need more or less
	    // room.
	    final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
	    final int childHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
	    super.onMeasure(childWidthSpec, childHeightSpec);		
	}
}
