/*
 * Holds a shop's cart configuration: a day count, a delivery type, two ids, and the shop's name,
 * address and phone, each next to a boolean flag. The flags are separate fields with their own
 * isSetX and setSetX accessors, and no value setter changes them. A caller that relies on a flag
 * must therefore set it itself.
 */
package com.lorlara.ui.shoppingcart;

/**
 * 购物车商家配置信息
 */

public class ShopInfoBean {

    /**
     * Numbers read 0 and strings read null until they are set.
     */
    private int day;
    private int deliveryType;
    private int id;
    /**
     * Each flag starts false.
     */
    private boolean setDay;
    private boolean setDeliveryType;
    private boolean setId;
    private boolean setShopAddress;
    private boolean setShopName;
    private boolean setShopPhone;
    private boolean setSupplierId;
    private String shopAddress;
    private String shopName;
    private String shopPhone;
    private int supplierId;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSetDay() {
        return setDay;
    }

    public void setSetDay(boolean setDay) {
        this.setDay = setDay;
    }

    public boolean isSetDeliveryType() {
        return setDeliveryType;
    }

    public void setSetDeliveryType(boolean setDeliveryType) {
        this.setDeliveryType = setDeliveryType;
    }

    public boolean isSetId() {
        return setId;
    }

    public void setSetId(boolean setId) {
        this.setId = setId;
    }

    public boolean isSetShopAddress() {
        return setShopAddress;
    }

    public void setSetShopAddress(boolean setShopAddress) {
        this.setShopAddress = setShopAddress;
    }

    public boolean isSetShopName() {
        return setShopName;
    }

    public void setSetShopName(boolean setShopName) {
        this.setShopName = setShopName;
    }

    public boolean isSetShopPhone() {
        return setShopPhone;
    }

    public void setSetShopPhone(boolean setShopPhone) {
        this.setShopPhone = setShopPhone;
    }

    public boolean isSetSupplierId() {
        return setSupplierId;
    }

    public void setSetSupplierId(boolean setSupplierId) {
        this.setSupplierId = setSupplierId;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * Only the name changes here; the setShopName flag keeps its value.
     */
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }
}
