/*
 * Forces an image view into a square whose side is 154 design pixels scaled by
 * MyApplication.screenWidth over a 720 reference, whatever the parent's measure spec allows. Both
 * sides use the width ratio, so the square stays square.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class CartSecondProductImg extends ImageView {

	public CartSecondProductImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CartSecondProductImg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CartSecondProductImg(Context context) {
		super(context);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	    int oldWidth = 154;
	    int oldHeight = 154;
	    // Example: a screenWidth of 480 gives 154*480/720 = 102 after truncation (73920/720 is
	    // 102.67).
	    int newWidth = oldWidth * MyApplication.screenWidth / 720;
	    int newHeight = oldHeight * MyApplication.screenWidth / 720;
	    // EXACTLY makes ImageView take this size regardless of the drawable's own size or the
	    // parent's limits.
	    final int childHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
	    final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
	    super.onMeasure(childWidthSpec, childHeightSpec);		
	}
}
