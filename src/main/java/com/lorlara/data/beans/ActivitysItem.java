/*
 * Holds one activity product: name, photo, price, sale price, product and offer item ids, target
 * link and tips.
 */
package com.lorlara.data.beans;

public class ActivitysItem {
    /**
     * name, photo, price and salePrice are public and also have setters; price and salePrice have
     * no getters, so readers use the fields directly.
     */
    public String name;
    private String offerItemId;
    public String photo;
    /**
     * An int here, while ClassifyBean and GroupDetailBean keep product ids as strings.
     */
    private int productId;
    private String targetUrl;
    private String tips;
    public String price;
    public String salePrice;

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

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }
}
