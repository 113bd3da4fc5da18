/*
 * A RelativeLayout measured exactly to the full screen width and 336/720 of it tall, whatever the
 * parent asks. Its children are laid out inside that fixed box.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorlara.ui.main.MyApplication;

/**
 * 首页条目类
 */
public class TmHomeList extends RelativeLayout {

	public TmHomeList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TmHomeList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TmHomeList(Context context) {
		super(context);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int mScreenWidth= MyApplication.screenWidth;
		int mScreenHeigh= MyApplication.screenHeight;
		// Multiplying by 720 / 720 leaves the width equal to the screen width.
		int width = mScreenWidth * 720 / 720;
		// A 1080-pixel width gives 504 tall; a 720 width gives 336.
		int height = mScreenWidth * 336 / 720;
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		super.onMeasure(childWidthSpec, childHeightSpec);
	}
}
