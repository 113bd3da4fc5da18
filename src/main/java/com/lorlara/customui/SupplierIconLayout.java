/*
 * An ImageView measured exactly to 674/720 of the screen width across and 148/720 of it tall,
 * ignoring the parent's specs. The first setMeasuredDimension result is replaced by
 * super.onMeasure.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

/**
 * 服了供应商图片头像
 */
public class SupplierIconLayout extends ImageView {

	public SupplierIconLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SupplierIconLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SupplierIconLayout(Context context) {
		super(context);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int mScreenWidth= MyApplication.screenWidth;
		int mScreenHeigh= MyApplication.screenHeight;
		// At 720 pixels wide this gives 674 by 148; at 1080 it gives 1011 by 222 after truncation.
		int width = mScreenWidth * 674 / 720;
		int height = mScreenWidth * 148 / 720;
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		super.onMeasure(childWidthSpec, childHeightSpec);
	}
}
