package com.lorlara.customui.widget.whell;

/**
 * 滚轮滚动侦听器接口.
 *
 */
public interface OnWheelScrollListener {
	// 开始滚动回调
	void onScrollingStarted(WheelView wheel);
	
	// 结束滚动回调
	void onScrollingFinished(WheelView wheel);
}
