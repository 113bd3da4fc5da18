/*
 * Forces a RelativeLayout to a 700:375 box scaled from the app-wide screen width against a
 * 720-pixel reference. RelativeLayout then measures its children inside that box.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorlara.ui.main.MyApplication;

public class MSZYAreaLayout extends RelativeLayout{
	    public MSZYAreaLayout(Context context, AttributeSet attrs,
	            int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }
	    
	    public MSZYAreaLayout(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public MSZYAreaLayout(Context context) {
	        super(context);
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));     
	        int screenWidth = MyApplication.screenWidth;
	        int screenHeight = MyApplication.screenHeight;
	        int screenWdith = 0;
	        int screenHeigth =0;
	        // For a 1080 px screen, width = 1080*700/720 = 1050 and height = 375*1080/720 = 562
	        // (562.5 truncated). The height follows the width, not the screen height, and a screen
	        // width of 0 collapses the layout.
	        screenWdith = screenWidth*700/720;
	        screenHeigth = 375*screenWidth/720;
	        heightMeasureSpec = MeasureSpec.makeMeasureSpec(screenHeigth,
	                MeasureSpec.EXACTLY);
	        widthMeasureSpec =MeasureSpec.makeMeasureSpec(screenWdith,
	                MeasureSpec.EXACTLY);
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	
}
