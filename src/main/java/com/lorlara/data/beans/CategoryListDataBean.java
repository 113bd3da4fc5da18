/*
 * Public-field record for one product in a category list, with prices, freight, tax and like data
 * kept as Strings and a Long cursor.
 */
package com.lorlara.data.beans;

public class CategoryListDataBean {
    public String itemID; //商品id
    public String title;
    public String productImgUrl;
    public String originalPrice;
    public String specialPrice;
    public String currency;
    public String discountPrice;
    public String country;
    public String fromSiteImgUrl;
    public String time;
    public Long cursor;
    public String totalAmount;
    public String shippingDescription;
    public String overseasFreight;
    public String internationalFreight;
    public String homeFreight;
    public String tax;
    public String tariff;
    public String likeCount;
    public String weight;
    public String offPercent;
    /**
     * These boxed Boolean flags default to null rather than false until set.
     */
    public Boolean IsLiked;
    public Boolean sticky;
}
