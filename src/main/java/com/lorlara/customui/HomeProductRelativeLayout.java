/*
 * Forces a RelativeLayout to a 704:334 box scaled from the app-wide screen width against a
 * 720-pixel reference. RelativeLayout then lays its children out within that fixed box.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorlara.ui.main.MyApplication;

public class HomeProductRelativeLayout extends RelativeLayout{
	    public HomeProductRelativeLayout(Context context, AttributeSet attrs,
	            int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }
	    
	    public HomeProductRelativeLayout(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public HomeProductRelativeLayout(Context context) {
	        super(context);
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));     
	        int screenWidth = MyApplication.screenWidth;
	        int screenHeight = MyApplication.screenHeight;
	        int screenWdith = 0;
	        int screenHeigth =0;
	        // For a 1080 px screen, width = 1080*704/720 = 1056, which leaves 24 px of the screen
	        // width outside the box, and height = 334*1080/720 = 501. The parent's specs play no
	        // part in either value.
	        screenWdith = screenWidth*704/720;
	        screenHeigth = 334*screenWidth/720;
	        heightMeasureSpec =MeasureSpec.makeMeasureSpec(screenHeigth,
	                MeasureSpec.EXACTLY);
	        widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWdith,
	                MeasureSpec.EXACTLY);
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
}
