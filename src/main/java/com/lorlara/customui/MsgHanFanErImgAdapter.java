/*
 * Fixes an ImageView to a square whose side is 110/720 of the app-wide screen width. This
 * overrides the measure specs the parent passes in.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class MsgHanFanErImgAdapter extends ImageView{
	    public MsgHanFanErImgAdapter(Context context, AttributeSet attrs,
	            int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }
	    
	    public MsgHanFanErImgAdapter(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public MsgHanFanErImgAdapter(Context context) {
	        super(context);
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));     
	        int screenWidth = MyApplication.screenWidth;
	        int screenHeight = MyApplication.screenHeight;
	        int screenWdith = 0;
	        int screenHeigth =0;
	        int screenWdith1 = 720;
	        // For a 1080 px screen, 110*1080/720 = 165 for each side. For a 480 px screen,
	        // 110*480/720 = 73 (73.33 truncated). A screen width of 0 makes the image 0x0.
	        screenWdith = 110*screenWidth/screenWdith1;
	        screenHeigth = 110*screenWidth/screenWdith1;
	        // 高度和宽度一样
	        heightMeasureSpec =MeasureSpec.makeMeasureSpec(screenHeigth,
	                MeasureSpec.EXACTLY);
	        widthMeasureSpec =MeasureSpec.makeMeasureSpec(screenWdith,
	                MeasureSpec.EXACTLY);
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	
}
