/*
 * Describes one offer as a Serializable bean: an int amount, a currency, two option values, an
 * image reference and several text prices plus a weight. Values are stored exactly as set, with no
 * parsing, rounding or validation.
 */
package com.lorlara.data.beans;

import java.io.Serializable;

public class Offerbean implements Serializable {
    /**
     * amount is a plain int with no bounds check, so zero or negative counts are kept as given and
     * an unset amount reads 0.
     */
    private int amount;
    private String currency;
    /**
     * groupPrice, price, salePrice and totalPrice are independent strings; totalPrice is never
     * computed from price and amount, so a caller that changes amount must also set totalPrice if
     * the two should agree.
     */
    private String groupPrice;
    private String id;
    /**
     * option1 and option2 hold free text and read null when unset.
     */
    private String option1;
    private String option2;
    private String price;
    private String salePrice;
    private String skuImage;
    private String totalPrice;
    private String weight;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(String groupPrice) {
        this.groupPrice = groupPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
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

    public String getSkuImage() {
        return skuImage;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
