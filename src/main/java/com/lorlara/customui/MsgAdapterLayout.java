/*
 * Forces a RelativeLayout to a square whose side is 100/720 of the app-wide screen width. Its
 * children are then measured within that fixed square, whatever size the parent offered.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorlara.ui.main.MyApplication;

public class MsgAdapterLayout extends RelativeLayout{
	    public MsgAdapterLayout(Context context, AttributeSet attrs,
	            int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }
	    
	    public MsgAdapterLayout(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public MsgAdapterLayout(Context context) {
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
	        // The two expressions list their factors in different orders, but integer
	        // multiplication commutes, so width and height always match. For a 1080 px screen both
	        // are 100*1080/720 = 150; for a 720 px screen both are 100.
	        screenWdith = screenWidth*100/screenWdith1;
	        screenHeigth = 100*screenWidth/screenWdith1;
	        // 高度和宽度一样
	        heightMeasureSpec =MeasureSpec.makeMeasureSpec(screenHeigth,
	                MeasureSpec.EXACTLY);
	        widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWdith,
	                MeasureSpec.EXACTLY);
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	
}
