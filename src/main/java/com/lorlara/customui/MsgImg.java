/*
 * Fixes an ImageView to a square whose side is 90/720 of the app-wide screen width. The sizes the
 * parent offers are discarded.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class MsgImg extends ImageView{
	    public MsgImg(Context context, AttributeSet attrs,
	            int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }
	    
	    public MsgImg(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public MsgImg(Context context) {
	        super(context);
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));     
	        int screenWidth = MyApplication.screenWidth;
	        // screenDisp is the side length in reference pixels. For a 1080 px screen, 1080*90/720
	        // = 135 for both sides; for a 720 px screen it stays 90.
	        int screenDisp =90;
	        int wid = screenWidth*screenDisp/720;
	        int heigth = screenDisp*screenWidth/720;
	        // 高度和宽度一样
	        heightMeasureSpec =MeasureSpec.makeMeasureSpec(heigth,
	                MeasureSpec.EXACTLY);
	        widthMeasureSpec = MeasureSpec.makeMeasureSpec(wid,
	                MeasureSpec.EXACTLY);
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	
}
