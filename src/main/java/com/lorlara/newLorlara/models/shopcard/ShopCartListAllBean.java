/*
 * Wraps the cart as a list of lists of group beans, together with a mobile string and a status
 * int, each behind a getter and setter.
 */
package com.lorlara.newLorlara.models.shopcard;

import java.util.List;

/**
 * 购物车List 数据类。
 */
public class ShopCartListAllBean {
    private List<List<ShoppingGroupBean>> cart;
    private String mobile;
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    /**
     * The only constructor needs mobile, so no no-arg form exists, and cart stays null until
     * setCart is called.
     */
    public ShopCartListAllBean(String mobile) {
        this.mobile = mobile;
    }
    private int userProtocolStatus;
    public int getUserProtocolStatus() {
        return userProtocolStatus;
    }
    public void setUserProtocolStatus(int userProtocolStatus) {
        this.userProtocolStatus = userProtocolStatus;
    }

    public List<List<ShoppingGroupBean>> getCart() {
        return cart;
    }

    public void setCart(List<List<ShoppingGroupBean>> cart) {
        this.cart = cart;
    }

    /**
     * Only cart is printed; mobile and userProtocolStatus are left out.
     */
    @Override
    public String toString() {
        return "ShopCartListAllBean{" +
                "cart=" + cart +
                '}';
    }
}
