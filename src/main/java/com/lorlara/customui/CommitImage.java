/*
 * Gives an image button a fixed square of 150 design pixels on a 720 reference width, scaled to
 * MyApplication.screenWidth. ImageButton inherits ImageView's measuring, so super.onMeasure
 * applies the exact specs in the same way.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.lorlara.ui.main.MyApplication;

public class CommitImage extends ImageButton {

	public CommitImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommitImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommitImage(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	    int oldWidth = 150;
	    int oldHeight = 150;
	    // For screenWidth 480 each side is 150*480/720 = 100 pixels, with no remainder.
	    int newWidth = oldWidth * MyApplication.screenWidth / 720;
	    int newHeight = oldHeight * MyApplication.screenWidth / 720;
	    // EXACTLY ignores the button's background padding and drawable size when choosing its
	    // dimensions.
	    final int childHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
	    final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
	    super.onMeasure(childWidthSpec, childHeightSpec);		
	}
}
