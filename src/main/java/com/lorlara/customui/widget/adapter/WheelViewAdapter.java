package com.lorlara.customui.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配器接口.
 *
 */
public interface WheelViewAdapter {

	// 获取item的个数
	int getItemsCount();

	// 获取一个item
	View getItem(int index, View convertView, ViewGroup parent);

	// 获取空的item
	View getEmptyItem(View convertView, ViewGroup parent);

	// 注册数据集观察者
	void registerDataSetObserver(DataSetObserver observer);

	// 反注册数据集观察者
	void unregisterDataSetObserver(DataSetObserver observer);

}
