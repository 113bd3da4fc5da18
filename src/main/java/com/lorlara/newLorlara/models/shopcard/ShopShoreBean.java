/*
 * Holds a read-only list of ShopCardBean cart items.
 */
package com.lorlara.newLorlara.models.shopcard;

import java.util.List;

public class ShopShoreBean {
    private List<ShopCardBean> cartItems;

    public List<ShopCardBean> getCartItems() {
        return cartItems;
    }
}
