/*
 * An ImageView capped at 100/720 by 80/720 of the screen width. Because the specs are AT_MOST,
 * ImageView may measure smaller than the caps, for example to follow its drawable's size.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

/**
 * 商标
 */
public class TmLogoView extends ImageView {

	public TmLogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TmLogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TmLogoView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int mScreenWidth= MyApplication.screenWidth;
		int mScreenHeigh= MyApplication.screenHeight;
		// At 1080 pixels wide the caps are 150 by 120; at 720 they are 100 by 80.
		int width = mScreenWidth * 100 / 720;
		int height = mScreenWidth * 80 / 720; 
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
		super.onMeasure(childWidthSpec, childHeightSpec);
	}
}
