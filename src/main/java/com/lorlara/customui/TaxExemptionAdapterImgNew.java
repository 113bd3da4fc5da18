/*
 * An ImageView with the same sizing: exactly 340/720 of the screen width across and 236/720 of it
 * tall, regardless of the parent's specs. The first setMeasuredDimension result is replaced by
 * super.onMeasure.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

/**
 * 免税适配图片
 */
public class TaxExemptionAdapterImgNew extends ImageView {

	public TaxExemptionAdapterImgNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TaxExemptionAdapterImgNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TaxExemptionAdapterImgNew(Context context) {
		super(context);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int mScreenWidth= MyApplication.screenWidth;
		int mScreenHeigh= MyApplication.screenHeight;
		// A 1440-pixel width gives 680 by 472; a 1080 width gives 510 by 354.
		int width = mScreenWidth * 340 / 720;
		int height = mScreenWidth * 236 / 720;
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		super.onMeasure(childWidthSpec, childHeightSpec);
	}

}
