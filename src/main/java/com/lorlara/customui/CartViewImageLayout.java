/*
 * Sizes an image view to a 180 by 180 square scaled from a 720-pixel reference width to
 * MyApplication.screenWidth, overriding any size the parent gives.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class CartViewImageLayout extends ImageView {

	public CartViewImageLayout(Context context) {
		// Construction from code passes no attributes, so only the ImageView defaults apply.
		this(context, null);
	}

	public CartViewImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int oldWidth = 180;
		int oldHeight = 180;
		// Integer arithmetic gives 180*600/720 = 150 for a screenWidth of 600, and a zero
		// screenWidth yields a zero-size view.
		int newWidth = oldWidth * MyApplication.screenWidth / 720;
		int newHeight = oldHeight * MyApplication.screenWidth / 720;
		final int childHeightSpec = MeasureSpec.makeMeasureSpec(newHeight,
				MeasureSpec.EXACTLY);
		final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth,
				MeasureSpec.EXACTLY);
		super.onMeasure(childWidthSpec, childHeightSpec);
	}
}
