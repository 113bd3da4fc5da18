/*
 * A TabHost measured exactly to the full screen width and to the screen height minus
 * HomePageActivity.status_bar_height. Both values are read from static fields each time it is
 * measured.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.MyApplication;

/**
 * 首页引导栏
 */
public class TabHostUI extends TabHost {

	public TabHostUI(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabHostUI(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int mScreenWidth= MyApplication.screenWidth;
		int mScreenHeigh= MyApplication.screenHeight;
		int width = mScreenWidth;
		int height = (MyApplication.screenWidth * 97 / 720);
		// A 1920-pixel-tall screen with a 72-pixel status bar gives 1848. If status_bar_height is
		// still 0, the host takes the whole screen height.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(MyApplication.screenHeight - HomePageActivity.status_bar_height, MeasureSpec.EXACTLY);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		super.onMeasure(childWidthSpec, childHeightSpec);
	}
}
