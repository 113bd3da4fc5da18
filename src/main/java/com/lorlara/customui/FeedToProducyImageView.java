/*
 * Sizes an ImageView as a square whose side scales with the app-wide screen width, measured
 * against a 720-pixel reference width. onMeasure ignores the parent's constraints and forces an
 * exact size before ImageView measures itself.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class FeedToProducyImageView extends ImageView {
	    public FeedToProducyImageView(Context context, AttributeSet attrs,
	            int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }
	    
	    public FeedToProducyImageView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public FeedToProducyImageView(Context context) {
	        super(context);
	    }
	    
	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));     
	        int screenWidth = MyApplication.screenWidth;
	        int screenHeight = MyApplication.screenHeight;
	        int screenWdith = 0;
	        int screenHeigth =0;
	        // Multiplying before dividing keeps precision under integer division. For a 1080 px
	        // screen, 155*1080/720 = 232 (232.5 truncated), whereas 1080/720*155 would give 155. A
	        // screen width of 0 yields a 0x0 view.
	        screenWdith = 155*screenWidth/720;
	        screenHeigth = 155*screenWidth/720;
	        // 高度和宽度一样
	        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenHeigth,
	                MeasureSpec.EXACTLY);
	        // Both specs reach ImageView as EXACTLY with the same size, so the view is laid out
	        // square whatever the drawable's own aspect.
	        super.onMeasure(MeasureSpec.makeMeasureSpec(screenWdith,
	                MeasureSpec.EXACTLY), heightMeasureSpec);
	    }
}
