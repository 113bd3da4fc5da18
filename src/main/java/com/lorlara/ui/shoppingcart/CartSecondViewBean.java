/*
 * Holds the totals of a checkout view as strings, with a showPromotion flag and the list of
 * product groups, each one a CartSecondProductsBean. The amounts are kept exactly as given;
 * nothing here parses or sums them.
 */
package com.lorlara.ui.shoppingcart;

import java.util.ArrayList;
import java.util.List;

public class CartSecondViewBean {

    private int showPromotion;//是否显示活动 1显示
    /**
     * The amounts are strings, so any arithmetic or formatting happens in callers.
     */
    private String totalFreight;//总的国内运费
    private String totalTariff;//总的进境关税
    private String totalPrice;//总的税前关税
    private String totaSalePrice;//国内 商品数量*单价
    private String totalPromotions;//总的优惠
    /**
     * Starts empty, so getProductList is non-null until setProductList stores null; the setter
     * keeps the caller's list itself.
     */
    private List<CartSecondProductsBean> productList = new ArrayList<CartSecondProductsBean>();


    public int getShowPromotion() {
        return showPromotion;
    }

    public void setShowPromotion(int showPromotion) {
        this.showPromotion = showPromotion;
    }

    public List<CartSecondProductsBean> getProductList() {
        return productList;
    }

    public void setProductList(List<CartSecondProductsBean> productList) {
        this.productList = productList;
    }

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

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotaSalePrice() {
        return totaSalePrice;
    }

    public void setTotaSalePrice(String totaSalePrice) {
        this.totaSalePrice = totaSalePrice;
    }

}
