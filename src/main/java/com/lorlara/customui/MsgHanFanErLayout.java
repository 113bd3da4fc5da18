/*
 * Fixes the height of a LinearLayout to 92/720 of the app-wide screen width. The width is left to
 * the parent's spec, so the height stays a constant fraction of the screen width.
 */
package com.lorlara.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorlara.ui.main.MyApplication;

/**
 * The lint suppression covers calls that lint reports as newer than the minimum API level.
 */
@SuppressLint("NewApi")
public class MsgHanFanErLayout extends LinearLayout {
	    public MsgHanFanErLayout(Context context, AttributeSet attrs,
	            int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }
	    
	    public MsgHanFanErLayout(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public MsgHanFanErLayout(Context context) {
	        super(context);
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));     
	        int screenWidth = MyApplication.screenWidth;
	        int screenHeight = MyApplication.screenHeight;
	        // only the height is fixed; the width spec is passed through
	        int childHeightSize =92*screenWidth/720;
	        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize,
	                MeasureSpec.EXACTLY);
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	
}
