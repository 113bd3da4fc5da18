/*
 * Fixes an ImageView to a square whose side is 228/720 of the app-wide screen width, so three of
 * these take 684 of every 720 reference pixels. The parent's specs are replaced with exact sizes.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class HomeSpecialsImageView extends ImageView{
	    public HomeSpecialsImageView(Context context, AttributeSet attrs,
	            int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }
	    
	    public HomeSpecialsImageView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public HomeSpecialsImageView(Context context) {
	        super(context);
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));     
	        int screenWidth = MyApplication.screenWidth;
	        int screenHeight = MyApplication.screenHeight;
	        int screenWdith = 228;
	        int screenHeigth =228;
	        // The starting value 228 is replaced by the scaled one. For a 1080 px screen,
	        // 228*1080/720 = 342 for both sides; for a 720 px screen the result is exactly 228. If
	        // screenWidth is 0, the view measures 0x0.
	        screenWdith = 228*screenWidth/720;
	        screenHeigth = 228*screenWidth/720;
	        // 高度和宽度一样
	        heightMeasureSpec =  MeasureSpec.makeMeasureSpec(screenHeigth,
	                MeasureSpec.EXACTLY);
	        widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWdith,
	                MeasureSpec.EXACTLY);
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
}
