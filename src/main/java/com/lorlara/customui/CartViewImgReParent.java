/*
 * Holds a relative layout at a square of 180 design pixels on a 720 reference, scaled to
 * MyApplication.screenWidth. Both constructors end in the two-argument RelativeLayout constructor,
 * and onMeasure replaces the parent's specs with exact ones.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorlara.ui.main.MyApplication;

public class CartViewImgReParent extends RelativeLayout {

	public CartViewImgReParent(Context context) {
		this(context, null);
	}

	public CartViewImgReParent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int oldWidth = 180;
		int oldHeight = 180;
		// At screenWidth 1440 each side is 180*1440/720 = 360 pixels.
		int newWidth = oldWidth * MyApplication.screenWidth / 720;
		int newHeight = oldHeight * MyApplication.screenWidth / 720;
		// RelativeLayout receives these EXACTLY specs and measures its children within that
		// square.
		final int childHeightSpec = MeasureSpec.makeMeasureSpec(newHeight,
				MeasureSpec.EXACTLY);
		final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth,
				MeasureSpec.EXACTLY);
		super.onMeasure(childWidthSpec, childHeightSpec);
		super.onMeasure(childWidthSpec, childHeightSpec);
	}
}
