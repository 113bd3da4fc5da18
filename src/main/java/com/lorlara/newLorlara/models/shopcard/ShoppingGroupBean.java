/*
 * A cart group for one supplier: its cart items, logo and type, plus a groupCBox flag that is the
 * only field with a setter.
 */
package com.lorlara.newLorlara.models.shopcard;

import java.util.List;

public class ShoppingGroupBean {
    private List<ShopCardBean> cartItems;
    private String supplierLogo;
    private String supplierType;
    /**
     * False until setGroupCBox is called.
     */
    private boolean groupCBox;

    public List<ShopCardBean> getCartItems() {
        return cartItems;
    }

    public String getSupplierLogo() {
        return supplierLogo;
    }

    public String getSupplierType() {
        return supplierType;
    }

    public boolean isGroupCBox() {
        return groupCBox;
    }

    public void setGroupCBox(boolean groupCBox) {
        this.groupCBox = groupCBox;
    }
}
