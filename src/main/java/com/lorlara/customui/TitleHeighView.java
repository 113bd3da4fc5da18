/*
 * A RelativeLayout measured exactly to the full screen width and 100/720 of it tall, whatever the
 * parent asks. Its children are laid out inside that fixed box.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorlara.ui.main.MyApplication;

/**
 * 界面标题栏
 */
public class TitleHeighView extends RelativeLayout {

	public TitleHeighView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TitleHeighView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleHeighView(Context context) {
		super(context);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int mScreenWidth= MyApplication.screenWidth;
		int mScreenHeigh= MyApplication.screenHeight;
		int width = mScreenWidth;
		// A 1080-pixel width gives a height of 150; a 720 width gives 100.
		int height = mScreenWidth * 100 / 720;
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		super.onMeasure(childWidthSpec, childHeightSpec);
	}
}
