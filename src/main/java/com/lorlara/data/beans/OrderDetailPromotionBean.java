/*
 * Pairs a promotion name with its price, both strings stored as given and null until set; the
 * price is never parsed here.
 */
package com.lorlara.data.beans;

public class OrderDetailPromotionBean {
    private String name;
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
