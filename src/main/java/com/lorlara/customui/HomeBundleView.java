/*
 * Caps a FrameLayout at the full screen width, and its height at 316/700 of that width. Unlike the
 * fixed-size views in this package, the specs are AT_MOST. FrameLayout therefore still sizes
 * itself from its children, but never beyond these limits.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorlara.ui.main.MyApplication;

public class HomeBundleView extends FrameLayout{
	    public HomeBundleView(Context context, AttributeSet attrs,
	            int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }
	    
	    public HomeBundleView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public HomeBundleView(Context context) {
	        super(context);
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));     
	        int screenWidth = MyApplication.screenWidth;
	        int screenHeight = MyApplication.screenHeight;
	        int screenWdith = 0;
	        int screenHeigth =0;
	        screenWdith = screenWidth;
	        // For a 1080 px screen the height limit is 316*1080/700 = 487 (487.5 truncated) and
	        // the width limit is 1080. If screenWidth is 0, both limits are 0, so the layout
	        // collapses.
	        screenHeigth = 316 * screenWidth/700;
	        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenHeigth,
	                MeasureSpec.AT_MOST);
	        super.onMeasure(MeasureSpec.makeMeasureSpec(screenWdith,
	                MeasureSpec.AT_MOST), heightMeasureSpec);
	    }
	
}
