/*
 * Forces an image view to a wide 710 by 225 design rectangle, scaled by MyApplication.screenWidth
 * over a 720 reference, so it nearly spans the screen at any width. Both sides use the width
 * ratio, which keeps the rectangle's shape.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class FeedItemFooterImageView extends ImageView {

	public FeedItemFooterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FeedItemFooterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedItemFooterImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	    int oldWidth = 710;
	    int oldHeight = 225;
	    // At screenWidth 1080 this gives 710*1080/720 = 1065 by 225*1080/720 = 337, truncated from
	    // 337.5.
	    int newWidth = oldWidth * MyApplication.screenWidth / 720;
	    int newHeight = oldHeight * MyApplication.screenWidth / 720;
	    final int childHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
	    final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
	    super.onMeasure(childWidthSpec, childHeightSpec);		
	}
}
