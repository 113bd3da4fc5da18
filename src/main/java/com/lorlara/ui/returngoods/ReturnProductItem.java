/*
 * Serializable holder for one product line in a return: name, photo, two option pairs, price with
 * its currency, quantity, total weight, refund id, and ids and flags for the order item and
 * product. Values are stored as given with no checks or conversion.
 */
package com.lorlara.ui.returngoods;

import java.io.Serializable;

public class ReturnProductItem implements Serializable {
    /**
     * The currency is kept apart from price, so any display must join the two; neither one is
     * parsed here.
     */
    private String currency;
    private String name;
    /**
     * Up to two option name/value pairs, for example option1 "Color" with option1Value "Red"; a
     * slot that isn't set stays null.
     */
    private String option1;
    private String option1Value;
    private String option2;
    private String option2Value;
    private String photo;
    /**
     * Price and totalWeight are text, so any sum such as price times quantity needs a parse first.
     */
    private String price;
    /**
     * Starts at 0 until set.
     */
    private int quantity;
    /**
     * Starts at 0 until set.
     */
    private long refundId;
    private String totalWeight;
    /**
     * These flags are Boolean objects, not primitives, so they start as null; unboxing one into a
     * boolean before its setter has run throws NullPointerException.
     */
    private Boolean active;
    private int businessType;
    private long orderItemId;
    private long productId;
    private Boolean specil;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption1Value() {
        return option1Value;
    }

    public void setOption1Value(String option1Value) {
        this.option1Value = option1Value;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption2Value() {
        return option2Value;
    }

    public void setOption2Value(String option2Value) {
        this.option2Value = option2Value;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public long getRefundId() {
        return refundId;
    }

    public void setRefundId(long refundId) {
        this.refundId = refundId;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public void setOrderItemId(long orderItemId) {
        this.orderItemId = orderItemId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setSpecil(Boolean specil) {
        this.specil = specil;
    }
}
