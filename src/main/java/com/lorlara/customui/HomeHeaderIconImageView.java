/*
 * Fixes an ImageView to a 59:45 icon box scaled from the app-wide screen width against a 720-pixel
 * reference width. The parent's specs are discarded and replaced with exact sizes.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class HomeHeaderIconImageView extends ImageView{
	public HomeHeaderIconImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public HomeHeaderIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeHeaderIconImageView(Context context) {
		super(context);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));     
        int screenWidth = MyApplication.screenWidth;
        int screenHeight = MyApplication.screenHeight;
        int screenWdith = 0;
        int screenWdith1 = 720;
        // The next line overwrites the local screenHeight with a width-derived value, so the real
        // screen height plays no part. For a 1080 px screen, width = 1080*59/720 = 88 and height =
        // 1080*45/720 = 67; both are truncated from .5.
        screenWdith = screenWidth*59/screenWdith1;
        screenHeight = screenWidth*45/screenWdith1;
        heightMeasureSpec =MeasureSpec.makeMeasureSpec(screenHeight,
                MeasureSpec.EXACTLY);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWdith,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
