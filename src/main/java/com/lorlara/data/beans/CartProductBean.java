/*
 * Mutable holder for one package: its id and number, the product items inside it and its tracking
 * entries, with toString printing all four for logs.
 */
package com.lorlara.data.beans;

import java.util.ArrayList;

/**
 * 包裹中的商品及物流信息
 */
public class CartProductBean {
    private String id;
    private ArrayList<ProductItem> productArrayList;
    private ArrayList<TrackInfo> expressInfoArrayList;
    private String packageNumber;

    /**
     * Returns the stored list itself, so changes made by the caller show up in this bean.
     */
    public ArrayList<TrackInfo> getExpressInfoArrayList() {
        return expressInfoArrayList;
    }

    public void setExpressInfoArrayList(ArrayList<TrackInfo> mExpressInfoArrayList) {
        this.expressInfoArrayList = mExpressInfoArrayList;
    }

    public String getPackageNumber() {
        return packageNumber;
    }

    public void setPackageNumber(String packageNumber) {
        this.packageNumber = packageNumber;
    }

    public ArrayList<ProductItem> getProductArrayList() {
        return productArrayList;
    }

    public void setProductArrayList(ArrayList<ProductItem> mProductArrayList) {
        this.productArrayList = mProductArrayList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "CartProductBean [id=" + id + ", productArrayList=" + productArrayList + ", expressInfoArrayList="
                + expressInfoArrayList + ", packageNumber=" + packageNumber + "]";
    }
}
