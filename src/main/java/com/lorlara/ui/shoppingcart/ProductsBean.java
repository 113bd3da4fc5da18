/*
 * A product row that can travel through Intents and Bundles because it is Serializable. It holds
 * offer and product ids, two option name/value pairs, prices, quantity and totals, plus fields
 * such as the order item and refund ids. Most fields have a getter and setter pair. supplierId can
 * only be read, while id, isbill, orderItemId, refundId, special and supplierImg can only be set.
 */
package com.lorlara.ui.shoppingcart;

import java.io.Serializable;

public class ProductsBean implements Serializable {
    private String currencySymbol;
    private String name;
    private String offerItemId;
    private String option1;
    private String option1Value;
    private String option2;
    private String option2Value;
    /**
     * Prices are strings with no currency; the symbol sits in its own field.
     */
    private String originalPrice;
    private String photo;
    private String price;
    private String productId;
    /**
     * Quantity is a string, unlike the int supplierType, so code that adds to it must parse it and
     * handle null or non-numeric text.
     */
    private String quantity;
    private String supplierId;
    private int supplierType;
    private String totalPrice;
    /**
     * totalWeight is a string here, while the checkout bean keeps its total weight as an int.
     */
    private String totalWeight;
    private String id;
    /**
     * Primitive boolean, so it is false when never set.
     */
    private boolean isbill;
    private String orderItemId;
    private String refundId;
    /**
     * A boxed Boolean, so null, true and false are three distinct states; unboxing a null value
     * into a boolean throws NullPointerException.
     */
    private Boolean special;
    private String supplierImg;

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOfferItemId() {
        return offerItemId;
    }

    public void setOfferItemId(String offerItemId) {
        this.offerItemId = offerItemId;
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

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * There is no setter, so this field cannot be written through the class's own methods.
     */
    public String getSupplierId() {
        return supplierId;
    }

    public int getSupplierType() {
        return supplierType;
    }

    public void setSupplierType(int supplierType) {
        this.supplierType = supplierType;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    /**
     * id has a setter but no getter, and it is separate from productId and offerItemId.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setIsbill(boolean isbill) {
        this.isbill = isbill;
    }

    public void setOrderItemId(String orderItemId) {
        this.orderItemId = orderItemId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public void setSpecial(Boolean special) {
        this.special = special;
    }

    public void setSupplierImg(String supplierImg) {
        this.supplierImg = supplierImg;
    }
}
