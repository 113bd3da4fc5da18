/*
 * Holds one row of an order list: ids and numbers, int codes for type and state, verification
 * codes, freight and total price as text, shipper and type display fields, and the products as a
 * list of PhotoMode. Fields are plain storage with no validation or derived values.
 */
package com.lorlara.data.beans;

import java.util.ArrayList;

public class OrderListItemBean {
    /**
     * cursor is a boxed Long, null until set, so unboxing it without a check throws
     * NullPointerException.
     */
    private Long cursor;
    /**
     * dataType, operState, orderType and state are raw int codes; the bean assigns them no meaning
     * and each reads 0 when unset.
     */
    private int dataType;
    private String expressVerifyCode;
    private String id;
    private String number;
    private int operState;
    private String orderFreight;
    private int orderType;
    private String orderVerifyCode;
    /**
     * products stores whatever ArrayList is passed, not a copy; it is null until setProducts is
     * called.
     */
    private ArrayList<PhotoMode> products;
    private String shipper;
    private int state;
    private String totalPrice;
    private String typeLogo;
    private String typeName;

    public Long getCursor() {
        return cursor;
    }

    public void setCursor(Long cursor) {
        this.cursor = cursor;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getExpressVerifyCode() {
        return expressVerifyCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getOperState() {
        return operState;
    }

    public String getOrderFreight() {
        return orderFreight;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getOrderVerifyCode() {
        return orderVerifyCode;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * bean's products.
     */
    public ArrayList<PhotoMode> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<PhotoMode> products) {
        this.products = products;
    }

    public String getShipper() {
        return shipper;
    }

    public void setShipper(String shipper) {
        this.shipper = shipper;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getTypeLogo() {
        return typeLogo;
    }

    public void setTypeLogo(String typeLogo) {
        this.typeLogo = typeLogo;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /** Fills totalPrice; the hand parsers pass the "totalPrice" value here. */
    public void setPrice(String totalPrice) {
        // getTotalPrice returns the last string passed here, or null before the first call; no
        // other member writes totalPrice.
        this.totalPrice = totalPrice;
    }
}
