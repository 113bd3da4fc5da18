/*
 * A WebView that decides, touch by touch, whether it or its parent keeps a vertical drag.
 * onTouchEvent sets isScroll from the page's top or bottom position and the drag direction, then
 * passes it to requestDisallowInterceptTouchEvent on the parent. onInterceptTouchEvent returns the
 * same flag. The public isScrollViewExtend_botm field must be true when a touch starts for the
 * WebView to handle touches at all.
 */
package com.lorlara.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class SpecialMyWebView extends WebView {
	private boolean isScroll = false;
	PointF downP = new PointF();// 按下时坐标
	PointF curP = new PointF();// 当前坐标

	public boolean isScrollViewExtend_botm = false;// 自身滑到底部时，网页内部是否可再向下滑动
	private boolean isRun = false;

	public SpecialMyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SpecialMyWebView(Context context) {
		super(context);
	}
	public SpecialMyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 是否拦截由自身和子view共同影响决定
		return isScroll;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {

		float lastY;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				curP.x = event.getX();
				curP.y = event.getY();
				if (isScrollViewExtend_botm) {
					isScroll = true;
					isRun = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				// Takes the Y of the last pointer, compared against the press position stored in
				// curP rather than against the previous move.
				lastY = event.getY(event.getPointerCount() - 1);
				if (isBottom()) {
					isScroll = false;
				}

				// 自身滑到底部时，网页内部是否可再向上滑动
				if (isScrollViewExtend_botm && isBottom() && curP.y - lastY < 0) {
					isScroll = true;
				}
				if (isTop()) {
					isScroll = false;
				}
				// 自身滑到顶部时，网页内部是否可再向下滑动
				if (isScrollViewExtend_botm && isTop() && curP.y - lastY >= 0) {
					isScroll = true;
				}
				getParent().requestDisallowInterceptTouchEvent(isScroll);

				break;

			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_UP:
				isScroll = false;
				if (isScrollViewExtend_botm) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
		}
		// isRun becomes true only on an ACTION_DOWN while isScrollViewExtend_botm is set, and
		// nothing here clears it. Until then every event returns false and the WebView's own
		// handling is not called.
		return isRun ? super.onTouchEvent(event) : false;
	}

	// 是否滑到底部
	private boolean isBottom() {
		// Scales content height to screen pixels; the page counts as at the bottom once less than
		// 1 pixel of it lies below the visible area.
		float contentHeight = getContentHeight() * getScale();
		float currentHeight = getHeight() + getScrollY();
		if (contentHeight - currentHeight < 1) {
			return true;
		}
		return false;
	}

	private boolean isTop() {
		// Any scroll offset under 10 pixels counts as the top.
		return getScrollY() < 10;
	}
}
