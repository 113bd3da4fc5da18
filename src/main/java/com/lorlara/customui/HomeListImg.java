/*
 * Fixes an ImageView to 702:338 of a 720-pixel reference width, which is nearly the full screen
 * width. The parent's measure specs are overridden with exact sizes.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class HomeListImg extends ImageView{
	    public HomeListImg(Context context, AttributeSet attrs,
	            int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }
	    
	    public HomeListImg(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public HomeListImg(Context context) {
	        super(context);
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));     
	        int screenWidth = MyApplication.screenWidth;
	        int screenHeight = MyApplication.screenHeight;
            int wid = 720;
            int heigth = 384;
            // The initial 720 and 384 are replaced here. For a 1080 px screen, width =
            // 702*1080/720 = 1053 and height = 338*1080/720 = 507. A screen width of 0 collapses
            // the view to 0x0.
            wid = 702*screenWidth/720;
	        heigth = 338*screenWidth/720;
	        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heigth,
	                MeasureSpec.EXACTLY);
	        widthMeasureSpec = MeasureSpec.makeMeasureSpec(wid,
	                MeasureSpec.EXACTLY);
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	
	
}
