package com.lorlara.customui.widget.whell;

/**
 * 滚轮适配器接口.
 *
 */
public interface WheelAdapter {
	
	// 得到条目个数.
	int getItemsCount();
	
	// 根据索引获取条目.
	String getItem(int index);
	
	// 返回条目的最大长度
	int getMaximumLength();
}
