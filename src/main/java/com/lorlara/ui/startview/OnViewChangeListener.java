/*
 * Declares one callback that receives an int identifying the view now shown.
 */
package com.lorlara.ui.startview;

/**
 * @desc：引导页面滑动的点点标签
 */
public interface OnViewChangeListener {
    void OnViewChange(int view);
}
