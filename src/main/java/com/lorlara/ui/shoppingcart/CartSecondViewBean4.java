/*
 * Carries the checkout totals for one settlement order identified by checkoutId, and adds overseas
 * and international freight to the domestic totals. Unlike CartSecondViewBean it has no product
 * list and implements Serializable, so it can travel in an Intent or Bundle as a serializable
 * extra. All amounts stay strings as received, and because no field is transient, each one is
 * written when the object is serialized.
 */
package com.lorlara.ui.shoppingcart;

import java.io.Serializable;

public class CartSecondViewBean4 implements Serializable {
    private String checkoutId;//结算订单编号
    private String totalSalePrice;//国内 商品数量*单价

    private String totalTariff;//总的进境关税
    private String totalFreight;//总的国内运费
    private String totalPromotions;//总的优惠

    /**
     * These two freight totals are absent from CartSecondViewBean; together with totalFreight they
     * give three freight figures.
     */
    private String totalOverseasFreight;//总的国外运费
    private String totalInternationalFreight;//总的国际贸易运费.

    private String totalPrice;//总的税前关税
    private int showPromotion;//是否显示活动 1显示


    /**
     * Each getter returns the stored value and each setter overwrites it without checks, so a null
     * amount stays null.
     */
    public String getTotalTariff() {
        return totalTariff;
    }

    public void setTotalTariff(String totalTariff) {
        this.totalTariff = totalTariff;
    }

    public String getTotalFreight() {
        return totalFreight;
    }

    public void setTotalFreight(String totalFreight) {
        this.totalFreight = totalFreight;
    }

    public String getTotalPromotions() {
        return totalPromotions;
    }

    public void setTotalPromotions(String totalPromotions) {
        this.totalPromotions = totalPromotions;
    }

    public String getTotalOverseasFreight() {
        return totalOverseasFreight;
    }

    public void setTotalOverseasFreight(String totalOverseasFreight) {
        this.totalOverseasFreight = totalOverseasFreight;
    }

    public String getTotalInternationalFreight() {
        return totalInternationalFreight;
    }

    public void setTotalInternationalFreight(String totalInternationalFreight) {
        this.totalInternationalFreight = totalInternationalFreight;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalSalePrice() {
        return totalSalePrice;
    }

    public void setTotalSalePrice(String totalSalePrice) {
        this.totalSalePrice = totalSalePrice;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    public void setCheckoutId(String checkoutId) {
        this.checkoutId = checkoutId;
    }

    public int getShowPromotion() {
        return showPromotion;
    }

    public void setShowPromotion(int showPromotion) {
        this.showPromotion = showPromotion;
    }
}
