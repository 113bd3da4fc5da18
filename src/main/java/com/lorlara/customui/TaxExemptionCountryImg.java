/*
 * An ImageView measured exactly to 79/720 by 45/720 of the screen width, ignoring what the parent
 * asks. The first setMeasuredDimension result is replaced by super.onMeasure.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

/**
 * 免税适配图片
 */
public class TaxExemptionCountryImg extends ImageView {

	public TaxExemptionCountryImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TaxExemptionCountryImg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TaxExemptionCountryImg(Context context) {
		super(context);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int mScreenWidth= MyApplication.screenWidth;
		int mScreenHeigh= MyApplication.screenHeight;
		// At 1080 pixels wide, 85320 / 720 and 48600 / 720 truncate to 118 by 67.
		int width = mScreenWidth * 79 / 720;
		int height = mScreenWidth * 45 / 720;
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		super.onMeasure(childWidthSpec, childHeightSpec);
	}
}
