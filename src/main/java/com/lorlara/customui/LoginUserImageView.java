/*
 * Fixes an ImageView to a square whose side is 154/720 of the app-wide screen width. The parent's
 * specs are replaced with exact sizes.
 */
package com.lorlara.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlara.ui.main.MyApplication;

public class LoginUserImageView extends ImageView {
	public LoginUserImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public LoginUserImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginUserImageView(Context context) {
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
        // For a 1080 px screen, 154*1080/720 = 231 for each side; at 720 px it is 154. The same
        // expression feeds both sides, so truncation cannot make width and height differ.
        screenWdith = 154*screenWidth/screenWdith1;
        screenHeigth = 154*screenWidth/screenWdith1;
        // 高度和宽度一样
        heightMeasureSpec =MeasureSpec.makeMeasureSpec(screenHeigth,
                MeasureSpec.EXACTLY);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenWdith,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
