/*
 * Holds the cart's groups in a list that starts empty rather than null; setGroupArray replaces
 * that list as given.
 */
package com.lorlara.ui.shoppingcart;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车总列表
 */

public class TotalListBean {

    public List<CartGroupListBean> groupArray = new ArrayList<>();

    public List<CartGroupListBean> getGroupArray() {
        return groupArray;
    }

    public void setGroupArray(List<CartGroupListBean> groupArray) {
        this.groupArray = groupArray;
    }
}
