/*
 * Makes an image view a nearly full-width square: 700 of the 720 reference pixels, scaled to
 * MyApplication.screenWidth, with the height taken from the same ratio so it equals the width.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class CollectionViewImageLayout extends ImageView {

	public CollectionViewImageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CollectionViewImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CollectionViewImageLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	    int oldWidth = 700;
	    int oldHeight = 700;
	    // At screenWidth 1080 both sides are 700*1080/720 = 1050, which leaves 30 pixels of the
	    // width unused.
	    int newWidth = oldWidth * MyApplication.screenWidth / 720;
	    int newHeight = oldHeight * MyApplication.screenWidth / 720;
	    // The exact specs override whatever the parent offered, including a narrower width.
	    final int childHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
	    final int childWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
	    super.onMeasure(childWidthSpec, childHeightSpec);		
	}
}
