/*
 * Holds one want-to-buy topic: its text, author details, prices, freights, tax figures, photos and
 * counters, with getters and setters. Prices, freights, tariff and tax are all strings, unlike the
 * Float tariff and tax of SpecialProductDetailsBean, so nothing here does arithmetic on them.
 * IWantBuyAdapter reads status from this bean to extend a row's extra text. The fields from email
 * on have setters only.
 */
package com.lorlara.data.beans;

public class ToBuyListBean {
    private String avatar;
    private String content;
    private String country;
    private String created;
    private String currency;
    /**
     * A boxed Long that is null until set. Code that unboxes it to long must check for null first.
     */
    private Long cursor;
    private String discountPrice;
    private String homeFreight;
    private String id;
    /**
     * Has a getter but no setter of the same name. It is filled through setShippingDescription
     * further down.
     */
    private String internationalFreight;
    private String itemID;
    /**
     * likeCount, rates, reports and votes are ints that start at 0 and accept any value, negatives
     * included.
     */
    private int likeCount;
    private String nickname;
    private String originalPrice;
    private String overseasFreight;
    /**
     * A String array stored by reference. The setter and getter share the caller's array object,
     * so later writes to it show up here.
     */
    private String[] photosArrayList;
    private int rates;
    private int reports;
    /**
     * Free text. IWantBuyAdapter appends it to a row only when it is neither null nor empty.
     */
    private String status;
    /**
     * A boxed Boolean with three states: null, true and false. Unboxing null in a condition throws
     * NullPointerException.
     */
    private Boolean sticky;
    /**
     * tariff and tax are strings here, so they must be parsed before any sum.
     */
    private String tariff;
    private String tax;
    /**
     * time, created and modified are text; nothing here parses or orders them.
     */
    private String time;
    private String title;
    private int votes;
    private String weight;
    private String email;
    private String fromSiteImgUrl;
    private String link;
    private String modified;
    private String phone;
    private String reason;
    private String userId;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Long getCursor() {
        return cursor;
    }

    public void setCursor(Long cursor) {
        this.cursor = cursor;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getHomeFreight() {
        return homeFreight;
    }

    public void setHomeFreight(String homeFreight) {
        this.homeFreight = homeFreight;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInternationalFreight() {
        return internationalFreight;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getOverseasFreight() {
        return overseasFreight;
    }

    public void setOverseasFreight(String overseasFreight) {
        this.overseasFreight = overseasFreight;
    }

    public String[] getPhotosArrayList() {
        return photosArrayList;
    }

    /**
     * null is stored as is, so getPhotosArrayList may return null.
     */
    public void setPhotosArrayList(String[] photosArrayList) {
        this.photosArrayList = photosArrayList;
    }

    public int getRates() {
        return rates;
    }

    public void setRates(int rates) {
        this.rates = rates;
    }

    public int getReports() {
        return reports;
    }

    public void setReports(int reports) {
        this.reports = reports;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns null, not false, when the flag was never set.
     */
    public Boolean getSticky() {
        return sticky;
    }

    public void setSticky(Boolean sticky) {
        this.sticky = sticky;
    }

    public String getTariff() {
        return tariff;
    }

    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * This setter and the ones below it have no getters in this class.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public void setFromSiteImgUrl(String fromSiteImgUrl) {
        this.fromSiteImgUrl = fromSiteImgUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /** Fills internationalFreight; the parsers pass the "internationalFreight" value here. */
    public void setShippingDescription(String internationalFreight) {
        this.internationalFreight = internationalFreight;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
