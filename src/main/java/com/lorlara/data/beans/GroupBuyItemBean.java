/*
 * Serializable record of one group-buy product for list display, holding ids, photo, prices, name,
 * sales and participation figures as Strings plus an int paging cursor, all through plain
 * accessors.
 */
package com.lorlara.data.beans;

import java.io.Serializable;

/**
 * 单品团购商品属性类
 */
public class GroupBuyItemBean implements Serializable {
    private static final long serialVersionUID = 59451290549059043L;
    /**
     * Three distinct ids, productId, groupItemId and offerItemId, are stored independently by
     * their setters and nothing keeps them consistent.
     */
    private String productId;//商品信息ID
    private String groupItemId;//单品团购ID
    private String offerItemId;//参团商品大ID
    private String photo;//商品小图
    /**
     * All prices and counts are Strings, so they display as given but need parsing before any
     * comparison, such as checking groupPrice below salePrice.
     */
    private String price;//原价
    private String salePrice;//促销价
    private String name;//商品名称
    private String groupPrice;//团购价
    private String groupAmount;//已售数量信息
    private String groupCount;//参团人数
    private String totalParticipation;//团购参团次数
    /**
     * Paging position for list loading, 0 until set.
     */
    private int cursor;//供分页使用

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getGroupItemId() {
        return groupItemId;
    }

    public void setGroupItemId(String groupItemId) {
        this.groupItemId = groupItemId;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(String groupPrice) {
        this.groupPrice = groupPrice;
    }

    public String getGroupAmount() {
        return groupAmount;
    }

    public void setGroupAmount(String groupAmount) {
        this.groupAmount = groupAmount;
    }

    public String getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(String groupCount) {
        this.groupCount = groupCount;
    }

    public String getTotalParticipation() {
        return totalParticipation;
    }

    public void setTotalParticipation(String totalParticipation) {
        this.totalParticipation = totalParticipation;
    }

    /**
     * Static accessor for the serial version constant, reading no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Returns the paging cursor as last set; the bean never advances it itself.
     */
    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }
}
