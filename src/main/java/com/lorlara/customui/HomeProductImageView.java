/*
 * Fixes an ImageView to a square whose side is 310/640 of the app-wide screen width. This class
 * uses a 640-pixel reference width, not the 720 used by most views in this package.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class HomeProductImageView extends ImageView {
	    public HomeProductImageView(Context context, AttributeSet attrs,
	            int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }
	    
	    public HomeProductImageView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public HomeProductImageView(Context context) {
	        super(context);
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));     
	        int screenWidth = MyApplication.screenWidth;
	        int screenHeight = MyApplication.screenHeight;
	        
            // For a 1080 px screen, 310*1080/640 = 523 (523.125 truncated), just under half the
            // screen width. Multiplication comes before division to keep precision in integer
            // math.
            int wid = 310*screenWidth/640;
            int heigth = 310*screenWidth/640;
            
	        // 高度和宽度一样
	        heightMeasureSpec =MeasureSpec.makeMeasureSpec(heigth,
	                MeasureSpec.EXACTLY);
	        widthMeasureSpec =MeasureSpec.makeMeasureSpec(wid,
	                MeasureSpec.EXACTLY);
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
}
