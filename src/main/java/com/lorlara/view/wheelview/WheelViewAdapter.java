package com.lorlara.view.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface
 */
public interface WheelViewAdapter {
    /**
     * 获取Item个数
     * @return the items count
     */
    int getItemsCount();

    /**
     * 获取一个Item，由offset和convertView来确定
     * @param position 滚轮偏移的位置
     * @param convertView
     * @param parent
     * @return
     */
    View getItem(int position, View convertView, ViewGroup parent);

    /**
     * 获取一个空的Item，上/下滑动顶部空缺的部分由此获取
     * @param convertView
     * @param parent
     * @return
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
