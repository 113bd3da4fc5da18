/*
 * Holds one product in a category listing. Every field is a string, including prices, discount,
 * total amount and the product and offer item ids, so callers must parse them before any
 * arithmetic.
 */
package com.lorlara.data.beans;

public class ClassifyBean {
    /**
     * Each field is private with one getter and one setter, and each stays null until set.
     */
    private String discount;
    private String name;
    private String offerItemId;
    private String photo;
    private String price;
    /**
     * A string here, unlike the int productId in ActivitysItem.
     */
    private String productId;
    private String salePrice;
    private String totalAmount;

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
