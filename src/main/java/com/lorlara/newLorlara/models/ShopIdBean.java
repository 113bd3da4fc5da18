/*
 * A shop's name with its distance, both kept as text, and read-only.
 */
package com.lorlara.newLorlara.models;

public class ShopIdBean {
    private String distance;
    private String shopName;

    public String getDistance() {
        return distance;
    }

    public String getShopName() {
        return shopName;
    }
}
