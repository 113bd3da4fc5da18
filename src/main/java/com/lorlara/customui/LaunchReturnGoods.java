/*
 * Fixes an ImageButton to a 358:194 box scaled from the app-wide screen width against a 720-pixel
 * reference. The parent's measure specs are replaced by exact sizes before ImageButton measures
 * itself.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.lorlara.ui.main.MyApplication;

public class LaunchReturnGoods extends ImageButton {
	
		    public LaunchReturnGoods(Context context, AttributeSet attrs,
		            int defStyleAttr) {
		        super(context, attrs, defStyleAttr);
		    }
		    
		    public LaunchReturnGoods(Context context, AttributeSet attrs) {
		        super(context, attrs);
		    }

		    public LaunchReturnGoods(Context context) {
		        super(context);
		    }
		    
		    @Override
		    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));     
		        int screenWidth = MyApplication.screenWidth;
		        int screenHeight = MyApplication.screenHeight;
		        int screenWdith = 0;
		        int screenHeigth =0;
		        // For a 1080 px screen, width = 1080*358/720 = 537 and height = 194*1080/720 =
		        // 291, so two of these buttons take 716 of every 720 reference pixels. Only the
		        // screen width feeds both sizes.
		        screenWdith = screenWidth*358/720;
		        screenHeigth = 194*screenWidth/720;
		        heightMeasureSpec =  MeasureSpec.makeMeasureSpec(screenHeigth,
		                MeasureSpec.EXACTLY);
		        widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWdith,
		                MeasureSpec.EXACTLY);
		        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		    }
	
}
