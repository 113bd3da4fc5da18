/*
 * Forces an image view to a square of 176 design pixels, scaled by MyApplication.screenWidth
 * against a 720-pixel reference. The parent's specs only set a provisional size, which the exact
 * specs passed to super.onMeasure replace.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class FeedHeaderAdapterImageView extends ImageView {

	public FeedHeaderAdapterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FeedHeaderAdapterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedHeaderAdapterImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	    int oldWidth = 176;
	    int oldHeight = 176;
	    // At screenWidth 1080 the side is 176*1080/720 = 264, and at 480 it is 117 after
	    // truncating 117.33.
	    int newWidth = oldWidth * MyApplication.screenWidth / 720;
	    int newHeight = oldHeight * MyApplication.screenWidth / 720;
	    final int childHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
	    final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
	    super.onMeasure(childWidthSpec, childHeightSpec);		
	}
}
