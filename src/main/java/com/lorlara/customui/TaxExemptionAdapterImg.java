/*
 * A RelativeLayout measured exactly to 340/720 by 236/720 of the screen width. Its children are
 * then laid out by RelativeLayout inside that fixed box, whatever the parent asked for.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorlara.ui.main.MyApplication;

/**
 * 免税适配图片
 */
public class TaxExemptionAdapterImg extends RelativeLayout {

	public TaxExemptionAdapterImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TaxExemptionAdapterImg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TaxExemptionAdapterImg(Context context) {
		super(context);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int mScreenWidth= MyApplication.screenWidth;
		int mScreenHeigh= MyApplication.screenHeight;
		// At 720 pixels wide the box is 340 by 236; at 1080 it is 510 by 354, with integer
		// division dropping any fraction.
		int width = mScreenWidth * 340 / 720;
		int height = mScreenWidth * 236 / 720;
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		super.onMeasure(childWidthSpec, childHeightSpec);
	}
}
