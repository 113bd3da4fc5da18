/*
 * Serializable pair of a cart item list and a total sale price string, set either by the
 * constructor or by the setters.
 */
package com.lorlara.newLorlara.models.qrscan;

import java.io.Serializable;
import java.util.ArrayList;

public class CarListData implements Serializable {

    /**
     * Declared as ArrayList rather than List, so the constructor and setter accept only ArrayList
     * instances. ArrayList itself implements Serializable.
     */
    private ArrayList<ProductBean> cartItemList;

    private String totalSalePrice;

    public CarListData(ArrayList<ProductBean> cartItemList, String totalSalePrice) {
        this.cartItemList = cartItemList;
        this.totalSalePrice = totalSalePrice;
    }

    public CarListData() {
    }

    public ArrayList<ProductBean> getCartItemList() {
        return cartItemList;
    }

    public void setCartItemList(ArrayList<ProductBean> cartItemList) {
        this.cartItemList = cartItemList;
    }

    public String getTotalSalePrice() {
        return totalSalePrice;
    }

    public void setTotalSalePrice(String totalSalePrice) {
        this.totalSalePrice = totalSalePrice;
    }
}
