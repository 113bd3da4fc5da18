/*
 * Fixes an ImageView to the full app-wide screen width and to 269/720 of that width in height. The
 * parent's specs are discarded.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class LoginBGImageView extends ImageView {
	public LoginBGImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public LoginBGImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginBGImageView(Context context) {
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
        // 720*screenWidth/720 equals screenWidth for any width whose product with 720 fits in an
        // int. For a 1080 px screen, width = 1080 and height = 269*1080/720 = 403 (403.5
        // truncated). A screen width of 0 gives a 0x0 view.
        screenWdith = 720*screenWidth/screenWdith1;
        screenHeigth = 269*screenWidth/screenWdith1;
        heightMeasureSpec =MeasureSpec.makeMeasureSpec(screenHeigth,
                MeasureSpec.EXACTLY);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWdith,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
