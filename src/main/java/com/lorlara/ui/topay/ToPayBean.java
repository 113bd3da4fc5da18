/*
 * Payment details of an order: id, trade id, state, total, the chosen pay method and the allowed
 * methods, the products, and a few text and photo fields.
 */
package com.lorlara.ui.topay;

import java.util.ArrayList;
import java.util.List;

public class ToPayBean {
    private String id;
    /**
     * Both lists start empty, so a bean made with new returns an empty list, not null, from its
     * getter.
     */
    private List<Integer> paymentMethods = new ArrayList<Integer>();
    private int payMethod;
    private List<ToPayProductBean> productList = new ArrayList<ToPayProductBean>();
    private int state;
    private String totalPrice;
    /**
     * tradeid is kept apart from id; both are strings with a getter and a setter.
     */
    private String tradeid;
    private String businessPhoto;
    private String msg;
    /**
     * payType is a separate int from payMethod and has only a setter.
     */
    private int payType;
    private String tradeDescription;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the bean's own list, so adding to the result changes the bean.
     */
    public List<Integer> getPaymentMethods() {
        return paymentMethods;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public List<ToPayProductBean> getProductList() {
        return productList;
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

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTradeid() {
        return tradeid;
    }

    public void setTradeid(String tradeid) {
        this.tradeid = tradeid;
    }

    public void setBusinessPhoto(String businessPhoto) {
        this.businessPhoto = businessPhoto;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setTradeDescription(String tradeDescription) {
        this.tradeDescription = tradeDescription;
    }
}
