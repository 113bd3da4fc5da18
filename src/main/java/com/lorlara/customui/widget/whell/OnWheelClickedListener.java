package com.lorlara.customui.widget.whell;

/**
 * 滚轮点击侦听器接口.
 *
 */
public interface OnWheelClickedListener {
    /**
     * 回调，当滚轮上的一条被点击时.
     * @param wheel 滚轮视图
     * @param itemIndex item的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
