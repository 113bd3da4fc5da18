package com.lorlara.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes, dp to px, and the scaling of server layouts: a template is designed at some
 * width/height and drawn at the screen's width, so every x, y, width and height scales by the
 * same ratio (reckon*: value * actual / designed).
 */
public class ScreenUtil {

	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The height of the activity's display now (it changes with rotation and system bars). */
	public static int getHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/** The on-screen height of a template designWidth x designHeight drawn at screenWidth. */
	public static int reckonlayoutHeigh(int screenWidth, int designWidth, int designHeight) {
		return scale(designHeight, screenWidth, designWidth);
	}

	public static int reckonMarginLeft(int screenWidth, int x, int designWidth) {
		return scale(x, screenWidth, designWidth);
	}

	public static int reckonMarginTop(int layoutHeight, int y, int designHeight) {
		return scale(y, layoutHeight, designHeight);
	}

	public static int reckonImgWidth(int screenWidth, int width, int designWidth) {
		return scale(width, screenWidth, designWidth);
	}

	public static int reckonImgHeigh(int layoutHeight, int height, int designHeight) {
		return scale(height, layoutHeight, designHeight);
	}

	/** value * actual / designed; 0 for a template without a size. */
	private static int scale(int value, int actual, int designed) {
		return designed == 0 ? 0 : (int) ((long) value * actual / designed);
	}
}
