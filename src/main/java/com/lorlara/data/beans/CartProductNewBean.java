/*
 * Serializable cart line for one offer item, carrying product and supplier details, option pairs,
 * unit prices, freight and tax figures, their totals, and exchange data, all set and read through
 * plain accessors. The bean computes nothing: money, weight and rate figures are kept as Strings
 * exactly as set, and totals are stored beside unit values rather than derived from quantity.
 * Identity rests on offerItemId alone, through equals and hashCode, so collections treat two beans
 * with the same offer item as one entry.
 */
package com.lorlara.data.beans;

import java.io.Serializable;

/**
 * 外贸list类对象(私有字段，对应购物车现在接口，先产品使用)
 */
public class CartProductNewBean implements Serializable {

    private static final long serialVersionUID = 7013141434245686267L;
    private String productId;
    /**
     * The key that equals and hashCode use; two beans with the same value here are equal whatever
     * their other fields hold.
     */
    private String offerItemId;
    private String supplierId;
    private String supplierName;
    private String supplierLogo;
    private String productName;
    private String photo;
    /**
     * Unit money, freight, rate, weight and tax values are Strings, so any sum or comparison must
     * parse them first; nothing here checks that they are numeric.
     */
    private String price;
    private String salePrice;
    private String overseasFreight;
    private String internationalFreight;
    private String homeFreight;
    private String currency;
    private String rate;
    private String country;
    private String weight;
    private String amount;
    private String tax;
    private String tariff;

    /**
     * Two option slots, each holding an option name beside its chosen value, read together as
     * option1 with option1Value and option2 with option2Value.
     */
    private String option1;
    private String option1Value;
    private String option2;
    private String option2Value;
    /**
     * Count of this item; setting it leaves the stored totals below untouched, so callers must
     * update totals themselves when quantity changes.
     */
    private int quantity;
    private long createdAt;
    private long updatedAt;
    /**
     * Plain int with no bound applied by the setter; the bean does not compare it with quantity.
     */
    private int limits;
    /**
     * Totals are stored as given, separate from the unit values above, so quantity 3 with price
     * "10" leaves totalPrice at whatever was last set rather than "30".
     */
    private String totalTax;
    private String totalTariff;
    private String totalOverseasFreight;
    private String totalSalePrice;
    private String totalInternationalFreight;
    private String totalPrice;
    private String buzChannel;
    private String totalhomeFreight;
    private String totalShipping;
    private String totalOriginalPrice;
    /**
     * Boxed flag that is null until set, distinct from the primitive special below, which starts
     * false; getIsSpecial and isSpecial each read only their own field.
     */
    private Boolean IsSpecial;
    private boolean special;
    /**
     * Plain ints for supplier type and exchange id that stay 0 when unset; nothing here gives
     * those values a meaning.
     */
    private int supplierType;
    private int exchangeId;
    private long expireAt;
    /**
     * Exchange price as a double and score as an int, unlike the String prices above, so they can
     * be used in arithmetic directly.
     */
    private double exchangePrice;
    private int exchangeScore;


    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Getter for the identity key used by equals; changing it through setOfferItemId while the
     * bean sits in a HashSet or as a HashMap key leaves it filed under its old hash.
     */
    public String getOfferItemId() {
        return offerItemId;
    }

    public String getTotalShipping() {
        return totalShipping;
    }

    public void setTotalShipping(String totalShipping) {
        this.totalShipping = totalShipping;
    }

    public void setOfferItemId(String offerItemId) {
        this.offerItemId = offerItemId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getLimits() {
        return limits;
    }

    public void setLimits(int limits) {
        this.limits = limits;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Reads the primitive special field, not IsSpecial, so the two can disagree if only one setter
     * is called.
     */
    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getSupplierLogo() {
        return supplierLogo;
    }

    public void setSupplierLogo(String supplierLogo) {
        this.supplierLogo = supplierLogo;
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

    public String getOverseasFreight() {
        return overseasFreight;
    }

    public void setOverseasFreight(String overseasFreight) {
        this.overseasFreight = overseasFreight;
    }

    public String getInternationalFreight() {
        return internationalFreight;
    }

    public void setInternationalFreight(String internationalFreight) {
        this.internationalFreight = internationalFreight;
    }

    public String getHomeFreight() {
        return homeFreight;
    }

    public void setHomeFreight(String homeFreight) {
        this.homeFreight = homeFreight;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTariff() {
        return tariff;
    }

    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption1Value() {
        return option1Value;
    }

    public void setOption1Value(String option1Value) {
        this.option1Value = option1Value;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption2Value() {
        return option2Value;
    }

    public void setOption2Value(String option2Value) {
        this.option2Value = option2Value;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(String totalTax) {
        this.totalTax = totalTax;
    }

    public String getTotalTariff() {
        return totalTariff;
    }

    public void setTotalTariff(String totalTariff) {
        this.totalTariff = totalTariff;
    }

    public String getTotalOverseasFreight() {
        return totalOverseasFreight;
    }

    public void setTotalOverseasFreight(String totalOverseasFreight) {
        this.totalOverseasFreight = totalOverseasFreight;
    }

    public String getTotalSalePrice() {
        return totalSalePrice;
    }

    public void setTotalSalePrice(String totalSalePrice) {
        this.totalSalePrice = totalSalePrice;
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

    public String getTotalhomeFreight() {
        return totalhomeFreight;
    }

    public void setTotalhomeFreight(String totalhomeFreight) {
        this.totalhomeFreight = totalhomeFreight;
    }

    /**
     * Returns the boxed IsSpecial as stored, possibly null, so unboxing it into a boolean without
     * a null check can throw.
     */
    public Boolean getIsSpecial() {
        return IsSpecial;
    }

    public void setIsSpecial(Boolean isSpecial) {
        IsSpecial = isSpecial;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTotalOriginalPrice() {
        return totalOriginalPrice;
    }

    public void setTotalOriginalPrice(String totalOriginalPrice) {
        this.totalOriginalPrice = totalOriginalPrice;
    }

    public String getBuzChannel() {
        return buzChannel;
    }

    public void setBuzChannel(String buzChannel) {
        this.buzChannel = buzChannel;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CartProductNewBean) {
            CartProductNewBean offerItem = (CartProductNewBean) o;
            if (this.offerItemId.equals(offerItem.getOfferItemId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return offerItemId == null ? 0 : offerItemId.hashCode();
    }

    public int getSupplierType() {
        return supplierType;
    }

    public void setSupplierType(int supplierType) {
        this.supplierType = supplierType;
    }

    public int getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(int exchangeId) {
        this.exchangeId = exchangeId;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public double getExchangePrice() {
        return exchangePrice;
    }

    public int getExchangeScore() {
        return exchangeScore;
    }

    public void setExchangePrice(double exchangePrice) {
        this.exchangePrice = exchangePrice;
    }

    public void setExchangeScore(int exchangeScore) {
        this.exchangeScore = exchangeScore;
    }
}
