package com.lorlara.customui.widget.whell;

/**
 * 滚轮变化侦听器接口.
 *
 */
public interface OnWheelChangedListener {
	
	// 回调方法.
	void onChanged(WheelView wheel, int oldValue, int newValue);
	
}
