/*
 * Holds the full details of one product: text fields for name, description, links, prices and
 * freight, int counters for comments, votes, rating and limit, two option names with value arrays,
 * and Float tariff and tax. Everything is stored as given; no value is derived from another, and
 * nothing is parsed, rounded or range-checked.
 */
package com.lorlara.data.beans;

public class ProductDetailsBean {
    /**
     * comments, opposedCount, supportedCount and rating are plain ints; an unset one reads 0 and
     * negative values are kept.
     */
    private int comments;
    private String country;
    private String currency;
    private String description;
    /**
     * homeFreight, internationalFreight and overseasFreight are separate text fields; no total
     * freight is derived from them.
     */
    private String homeFreight;
    private String id;
    private String internationalFreight;
    /**
     * limit is an int the bean only stores; nothing here enforces it.
     */
    private int limit;
    private String name;
    private int opposedCount;
    private String option1;
    /**
     * option1Values and option2Values keep the caller's array reference, not a copy, so later
     * edits to that array show through this bean.
     */
    private String[] option1Values;
    private String option2;
    private String overseasFreight;
    /**
     * price, referencePrice and salePrice are independent strings; none is computed from another.
     */
    private String price;
    private int rating;
    private String referencePrice;
    private String salePrice;
    private String supplierId;
    private String supplierLogo;
    private int supportedCount;
    /**
     * tariff and tax are boxed Float, so they can be null when absent; callers must check before
     * unboxing to avoid a NullPointerException.
     */
    private Float tariff;
    private Float tax;
    private String url;
    private String weight;
    private String businessLogo;
    /**
     * checkoutRule is a raw int code with no meaning assigned here.
     */
    private int checkoutRule;
    /**
     * likes is a String here, unlike the long count in HomeBaoPinBean, so converting between the
     * two needs parsing.
     */
    private String likes;
    private String[] option2Values;
    private String sku;
    private String tags;

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setInternationalFreight(String internationalFreight) {
        this.internationalFreight = internationalFreight;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOpposedCount() {
        return opposedCount;
    }

    public void setOpposedCount(int opposedCount) {
        this.opposedCount = opposedCount;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    /**
     * Returns the stored array itself; changing its elements changes this bean's option values.
     */
    public String[] getOption1Values() {
        return option1Values;
    }

    public void setOption1Values(String[] option1Values) {
        this.option1Values = option1Values;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOverseasFreight() {
        return overseasFreight;
    }

    public void setOverseasFreight(String overseasFreight) {
        this.overseasFreight = overseasFreight;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(String referencePrice) {
        this.referencePrice = referencePrice;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierLogo() {
        return supplierLogo;
    }

    public void setSupplierLogo(String supplierLogo) {
        this.supplierLogo = supplierLogo;
    }

    public int getSupportedCount() {
        return supportedCount;
    }

    public void setSupportedCount(int supportedCount) {
        this.supportedCount = supportedCount;
    }

    /**
     * May return null when no tariff was set, since tariff is a boxed Float.
     */
    public Float getTariff() {
        return tariff;
    }

    public void setTariff(Float tariff) {
        this.tariff = tariff;
    }

    public Float getTax() {
        return tax;
    }

    public void setTax(Float tax) {
        this.tax = tax;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setBusinessLogo(String businessLogo) {
        this.businessLogo = businessLogo;
    }

    public void setCheckoutRule(int checkoutRule) {
        this.checkoutRule = checkoutRule;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setOption2Values(String[] option2Values) {
        this.option2Values = option2Values;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
