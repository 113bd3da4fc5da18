/*
 * Fixes an ImageView to the full app-wide screen width and to a height of 382/720 of that width.
 * The sizes the parent offers are ignored.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class HuoDongImageView extends ImageView {

	public HuoDongImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public HuoDongImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HuoDongImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int screenWidth = MyApplication.screenWidth;
		int screenHeight = MyApplication.screenHeight;
		int screenWdith = 0;
		int screenHeigth = 0;
		int screenWdith1 = 720;
		// The width is the screen width unchanged, so only the height is scaled. For a 1080 px
		// screen, height = 382*1080/720 = 573. Because the parent's specs are discarded, the view
		// is screen-wide even inside a narrower or padded parent.
		screenWdith = screenWidth;
		screenHeigth = 382 * screenWidth / screenWdith1;
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(screenHeigth,
				MeasureSpec.EXACTLY);
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWdith,
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
