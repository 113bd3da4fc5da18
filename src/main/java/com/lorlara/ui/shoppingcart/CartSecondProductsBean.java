/*
 * Holds one group of products on the checkout page together with the discounts that apply to it.
 * These are promotions, red packets and coupons, plus the limits on how many of each can be
 * chosen, how many are chosen, the chosen discount amount and the shipper. The string lists
 * couponSelectList and redPacketSelectList sit beside the CouponBean lists and the counts, but
 * nothing here keeps them in step; callers set each field. Every field is plain data with a getter
 * and setter, and toString prints all of them.
 */
package com.lorlara.ui.shoppingcart;

import com.lorlara.data.beans.YouHuiBean;
import com.lorlara.ui.mywallet.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

public class CartSecondProductsBean {
    /**
     * Group type code, display name and message; callers set them and nothing here checks their
     * values.
     */
    private int type;
    private String typeName;
    private String msg;
    private int redPacketLimit;//红包选择限制
    private int couponLimit;//优惠券选择限制
    /**
     * All six lists start empty, so their getters never return null before a setter replaces them.
     * Each setter stores the list reference it is given, so the caller and this bean share that
     * list.
     */
    private List<ProductsBean> productDetailsBeans = new ArrayList<ProductsBean>();
    private List<YouHuiBean> promotionsList = new ArrayList<YouHuiBean>();
    private List<CouponBean> redPacketList = new ArrayList<>();
    private List<CouponBean> couponList = new ArrayList<>();
    private int selectRedPacketNumber;//已选择红包数量
    private int selectCouponNumber;//已选择优惠券数量
    private String selectPrice;//已选优惠金额




    private String shipper;
    /**
     * Chosen coupons and red packets kept as strings, separate from the selectCouponNumber and
     * selectRedPacketNumber counts.
     */
    private List<String> couponSelectList = new ArrayList<>();
    private List<String> redPacketSelectList = new ArrayList<>();


    public List<String> getCouponSelectList() {
        return couponSelectList;
    }

    public void setCouponSelectList(List<String> couponSelectList) {
        this.couponSelectList = couponSelectList;
    }

    public List<String> getRedPacketSelectList() {
        return redPacketSelectList;
    }

    public void setRedPacketSelectList(List<String> redPacketSelectList) {
        this.redPacketSelectList = redPacketSelectList;
    }

    public String getShipper() {
        return shipper;
    }

    public void setShipper(String shipper) {
        this.shipper = shipper;
    }

    public String getSelectPrice() {
        return selectPrice;
    }

    public void setSelectPrice(String selectPrice) {
        this.selectPrice = selectPrice;
    }

    public int getSelectRedPacketNumber() {
        return selectRedPacketNumber;
    }

    public void setSelectRedPacketNumber(int selectRedPacketNumber) {
        this.selectRedPacketNumber = selectRedPacketNumber;
    }

    public int getSelectCouponNumber() {
        return selectCouponNumber;
    }

    public void setSelectCouponNumber(int selectCouponNumber) {
        this.selectCouponNumber = selectCouponNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRedPacketLimit() {
        return redPacketLimit;
    }

    public void setRedPacketLimit(int redPacketLimit) {
        this.redPacketLimit = redPacketLimit;
    }

    public int getCouponLimit() {
        return couponLimit;
    }

    public void setCouponLimit(int couponLimit) {
        this.couponLimit = couponLimit;
    }

    public List<ProductsBean> getProductDetailsBeans() {
        return productDetailsBeans;
    }

    public void setProductDetailsBeans(List<ProductsBean> productDetailsBeans) {
        this.productDetailsBeans = productDetailsBeans;
    }

    public List<YouHuiBean> getPromotionsList() {
        return promotionsList;
    }

    public void setPromotionsList(List<YouHuiBean> promotionsList) {
        this.promotionsList = promotionsList;
    }

    public List<CouponBean> getRedPacketList() {
        return redPacketList;
    }

    public void setRedPacketList(List<CouponBean> redPacketList) {
        this.redPacketList = redPacketList;
    }

    public List<CouponBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponBean> couponList) {
        this.couponList = couponList;
    }

    /**
     * Lists every field, printing nested lists through their own toString; it reads the fields
     * directly, not through the getters.
     */
    @Override
    public String toString() {
        return "CartSecondProductsBean [type=" + type + ", typeName=" + typeName + ", msg=" + msg + ", redPacketLimit="
                + redPacketLimit + ", couponLimit=" + couponLimit + ", productDetailsBeans=" + productDetailsBeans
                + ", promotionsList=" + promotionsList + ", redPacketList=" + redPacketList + ", couponList="
                + couponList + ", selectRedPacketNumber=" + selectRedPacketNumber + ", selectCouponNumber="
                + selectCouponNumber + ", selectPrice=" + selectPrice + ", shipper=" + shipper + ", couponSelectList="
                + couponSelectList + ", redPacketSelectList=" + redPacketSelectList + "]";
    }

}
