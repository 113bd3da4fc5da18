/*
 * Holds one home-screen product entry: ids and names, image links, prices and freight kept as
 * text, sale-window timestamps and amounts, counts and several flags. Members are plain fields
 * behind accessors; nothing is computed, validated or cross-checked, so each value is whatever a
 * caller last stored. Object fields read null until set, numeric fields 0 and primitive booleans
 * false.
 */
package com.lorlara.data.beans;

public class HomeBaoPinBean {
    /**
     * bussinessType and checkout_rule are raw int codes; the bean gives no value a meaning, and an
     * unset field reads 0, the same as a stored 0.
     */
    private int bussinessType;
    private int checkout_rule;
    private String currency;
    /**
     * endStamp, startStamp and remainingTime are independent longs: setting one never updates
     * another, so a caller that moves the sale window must set each of them itself.
     */
    private long endStamp;
    private String id;
    /**
     * Because the accessors are getIsComing and setIsComing (likewise for isFirstPosition),
     * JavaBeans introspection derives the property names isComing and isFirstPosition; renaming
     * the methods changes those names.
     */
    private boolean isComing;
    private boolean isFirstPosition;
    private String mszyImg;
    private String name;
    private String offerItemId;
    private String photo;
    /**
     * price, saleprice and promotion are stored as text and never parsed here, so any number
     * formatting or arithmetic is left to the caller.
     */
    private String price;
    private String promotion;
    /**
     * realTotalAmount and totalAmount are separate longs; neither is derived from the other.
     */
    private long realTotalAmount;
    private long remainingTime;
    private String saleprice;
    private long startStamp;
    private long totalAmount;
    /**
     * inPromotion, notModelProduct and special use is-prefixed getters, the JavaBeans form for
     * primitive booleans, so their property names drop the prefix.
     */
    private boolean inPromotion;
    private boolean notModelProduct;
    private boolean special;
    private String country;
    private String currencySymbol;
    /**
     * cursor is a primitive long, so an unset cursor reads 0 and cannot be told apart from a
     * stored 0.
     */
    private long cursor;
    private String discount;
    /**
     * homeFreight, internationalFreight, overseasFreight, discount, tariff and tax are text fields
     * kept as given; none is converted to a number here.
     */
    private String homeFreight;
    private String internationalFreight;
    /**
     * likes is a long count with no bounds check; negative values are stored as given.
     */
    private long likes;
    private String overseasFreight;
    /**
     * sticky is a boxed Boolean, unlike the other flags, so it can hold null for not set; unboxing
     * it without a null check throws NullPointerException.
     */
    private Boolean sticky;
    private String supplierLogo;
    private String tariff;
    private String tax;
    private String time;
    private String weight;

    public int getBussinessType() {
        return bussinessType;
    }

    public void setBussinessType(int bussinessType) {
        this.bussinessType = bussinessType;
    }

    public int getCheckout_rule() {
        return checkout_rule;
    }

    public void setCheckout_rule(int checkout_rule) {
        this.checkout_rule = checkout_rule;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getEndStamp() {
        return endStamp;
    }

    public void setEndStamp(long endStamp) {
        this.endStamp = endStamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored flag, false until setIsComing has been called with true.
     */
    public boolean getIsComing() {
        return isComing;
    }

    public void setIsComing(boolean isComing) {
        this.isComing = isComing;
    }

    public boolean getIsFirstPosition() {
        return isFirstPosition;
    }

    public void setIsFirstPosition(boolean isFirstPosition) {
        this.isFirstPosition = isFirstPosition;
    }

    public String getMszyImg() {
        return mszyImg;
    }

    public void setMszyImg(String mszyImg) {
        this.mszyImg = mszyImg;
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

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public long getRealTotalAmount() {
        return realTotalAmount;
    }

    public void setRealTotalAmount(long realTotalAmount) {
        this.realTotalAmount = realTotalAmount;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public long getStartStamp() {
        return startStamp;
    }

    public void setStartStamp(long startStamp) {
        this.startStamp = startStamp;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public boolean isInPromotion() {
        return inPromotion;
    }

    public void setInPromotion(boolean inPromotion) {
        this.inPromotion = inPromotion;
    }

    public boolean isNotModelProduct() {
        return notModelProduct;
    }

    public void setNotModelProduct(boolean notModelProduct) {
        this.notModelProduct = notModelProduct;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setHomeFreight(String homeFreight) {
        this.homeFreight = homeFreight;
    }

    public void setInternationalFreight(String internationalFreight) {
        this.internationalFreight = internationalFreight;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public void setOverseasFreight(String overseasFreight) {
        this.overseasFreight = overseasFreight;
    }

    /**
     * Accepts null, which puts sticky back into its not-set state.
     */
    public void setSticky(Boolean sticky) {
        this.sticky = sticky;
    }

    public void setSupplierLogo(String supplierLogo) {
        this.supplierLogo = supplierLogo;
    }

    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
