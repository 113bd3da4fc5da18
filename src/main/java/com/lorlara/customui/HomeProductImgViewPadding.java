/*
 * Fixes an ImageView to a 320:97 box scaled from the app-wide screen width against a 720-pixel
 * reference. This replaces whatever measure specs the parent passed in.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class HomeProductImgViewPadding extends ImageView{
	    public HomeProductImgViewPadding(Context context, AttributeSet attrs,
	            int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }
	    
	    public HomeProductImgViewPadding(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public HomeProductImgViewPadding(Context context) {
	        super(context);
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));     
	        int screenWidth = MyApplication.screenWidth;
	        int screenHeight = MyApplication.screenHeight;
	        int screenWdith = MyApplication.screenWidth;
	        int screenHeigth =MyApplication.screenHeight*97/720;
            // Both starting values above, one from the screen width and one from the screen
            // height, are replaced here, so only the screen width affects the result. For a 1080
            // px screen, width = 1080*320/720 = 480 and height = 97*1080/720 = 145 (145.5
            // truncated).
            screenWdith = screenWidth*320/720;
	        screenHeigth = 97*screenWidth/720;
	        heightMeasureSpec =MeasureSpec.makeMeasureSpec(screenHeigth,
	                MeasureSpec.EXACTLY);
	        widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWdith,
	                MeasureSpec.EXACTLY);
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
}
