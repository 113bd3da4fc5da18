/*
 * A FrameLayout capped at the screen width and 360/640 of that width. Because the specs are
 * AT_MOST, FrameLayout sizes itself to its children within those caps instead of filling them.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorlara.ui.main.MyApplication;

/**
 * 推荐捆绑专场，热门捆绑专场
 */
public class SpecialsBundleView extends FrameLayout {

	public SpecialsBundleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SpecialsBundleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpecialsBundleView(Context context) {
		super(context);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int mScreenWidth= MyApplication.screenWidth;
		int mScreenHeigh= MyApplication.screenHeight;
		int width = mScreenWidth;
		// A 720-pixel width caps the height at 720 * 360 / 640 = 405; a 1080 width gives 607 after
		// truncation.
		int height = mScreenWidth * 360 / 640;
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
		super.onMeasure(childWidthSpec, childHeightSpec);
	}
}
