/*
 * Fixes an ImageView to a 78:18 box scaled from the app-wide screen width against a 480-pixel
 * reference width. This overrides whatever size the layout XML or the parent asks for.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class FormSiteLogo extends ImageView {
	    public FormSiteLogo(Context context, AttributeSet attrs,
	            int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }
	    
	    public FormSiteLogo(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public FormSiteLogo(Context context) {
	        super(context);
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));     
	        int screenWidth = MyApplication.screenWidth;
	        int screenHeight = MyApplication.screenHeight;
	        int screenWdith = 270;
	        int screenHeigth =14;
	        // The starting values 270 and 14 are replaced here. For a 720 px screen, width =
	        // 78*720/480 = 117 and height = 18*720/480 = 27. Both come from the width, so the
	        // ratio holds on any screen height.
	        screenWdith = 78*screenWidth/480;
	        screenHeigth = 18*screenWidth/480;
	        heightMeasureSpec = MeasureSpec.makeMeasureSpec(screenHeigth,
	                MeasureSpec.EXACTLY);
	        widthMeasureSpec =MeasureSpec.makeMeasureSpec(screenWdith,
	                MeasureSpec.EXACTLY);
	        
	        // EXACTLY specs make ImageView take these sizes as given; how the logo fits inside
	        // them depends on its scaleType.
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
}
