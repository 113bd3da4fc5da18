/*
 * Packs a group state, province, group detail id and cart item list into one object; only the
 * constructor sets them, and the class declares no accessors.
 */
package com.lorlara.ui.shoppingcart;

import com.lorlara.data.beans.CartSyncBean;

import java.util.List;

public class CheckInfo {
    private String groupState;
    private String provice;
    private String groupDetailId;
    private List<CartSyncBean> cartItems;

    public CheckInfo(String groupState, String provice, String groupDetailId, List<CartSyncBean> cartItems) {
        this.groupState = groupState;
        this.provice = provice;
        this.groupDetailId = groupDetailId;
        this.cartItems = cartItems;
    }
}
