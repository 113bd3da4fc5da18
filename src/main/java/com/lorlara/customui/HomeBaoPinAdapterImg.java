/*
 * Forces a RelativeLayout to a 370:200 box scaled from the app-wide screen width against a
 * 720-pixel reference. RelativeLayout then measures and places its children inside that fixed box.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorlara.ui.main.MyApplication;

public class HomeBaoPinAdapterImg extends RelativeLayout{
	    public HomeBaoPinAdapterImg(Context context, AttributeSet attrs,
	            int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }
	    
	    public HomeBaoPinAdapterImg(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public HomeBaoPinAdapterImg(Context context) {
	        super(context);
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));     
	        int screenWidth = MyApplication.screenWidth;
	        int screenHeight = MyApplication.screenHeight;
	        int screenWdith = 0;
	        int screenHeigth =0;
	        // For a 1080 px screen, width = 370*1080/720 = 555 and height = 200*1080/720 = 300.
	        // Only the width feeds both values, so the box keeps its shape on every screen height.
	        screenWdith = 370*screenWidth/720;
	        screenHeigth = 200*screenWidth/720;
	        heightMeasureSpec =MeasureSpec.makeMeasureSpec(screenHeigth,
	                MeasureSpec.EXACTLY);
	        widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWdith,
	                MeasureSpec.EXACTLY);
	        // Children are measured against these EXACTLY specs, so their content cannot make the
	        // box grow.
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	
}
