/*
 * Holds a list row index and its offset from the top edge as two ints that start at 0; nothing in
 * this class reads or restores them.
 */
package com.lorlara.data.beans;

/**
 * 保存ListView 某一项的位置----- 主要用于保存滚动条的位置  方便返回之前滚动条再返回时在原地
 *
 */
public class ListItemPostion {
    private int postion;//第几项
    private int top;    //距离上边界的位置

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
