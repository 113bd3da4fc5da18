/*
 * An ImageView measured exactly to the screen width and 870/640 of that width, so it is taller
 * than it is wide, whatever the parent asks.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

/**
 * 欢迎页广告界面
 */
public class SplashImage extends ImageView {

	public SplashImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SplashImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SplashImage(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int mScreenWidth= MyApplication.screenWidth;
		int mScreenHeigh= MyApplication.screenHeight;
		int width = mScreenWidth;
		// A 720-pixel width gives 626400 / 640 = 978 pixels tall after truncation. If
		// MyApplication.screenWidth is still 0, the view measures 0 by 0.
		int height = mScreenWidth * 870 / 640;
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		super.onMeasure(childWidthSpec, childHeightSpec);
	}
}
