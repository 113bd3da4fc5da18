/*
 * An ImageView banner that measures itself exactly to MyApplication.screenWidth, whatever its
 * parent asks, with a height of 347/720 of that width. The first setMeasuredDimension result is
 * replaced by the later super.onMeasure call.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

/**
 * 专场活动头部视图
 */
public class SpecialActicityHead extends ImageView {

	public SpecialActicityHead(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SpecialActicityHead(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpecialActicityHead(Context context) {
		super(context);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int mScreenWidth= MyApplication.screenWidth;
		int mScreenHeigh= MyApplication.screenHeight;
		int width = mScreenWidth;
		// Integer division truncates: a 1080-pixel width gives 374760 / 720 = 520 pixels tall.
		int height = mScreenWidth * 347 / 720;
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		super.onMeasure(childWidthSpec, childHeightSpec);
	}
}
