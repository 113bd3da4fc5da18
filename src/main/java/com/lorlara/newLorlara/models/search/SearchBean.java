/*
 * Flat product record for search results. It holds string prices, freight, tax and label fields,
 * int counters and ids, and three boolean flags, each with a plain getter and setter. Prices and
 * amounts are kept as strings, so callers must parse them before doing any arithmetic or
 * comparison. No field is initialised here, so strings start null, ints 0 and booleans false.
 */
package com.lorlara.newLorlara.models.search;

public class SearchBean {


    /**
     * The product id is a String while supplierId is an int, so the two cannot be compared
     * directly.
     */
    private String id;
    private int likes;
    private String time;
    private String name;
    /**
     * salePrice, price and referencePrice are separate strings; this class does not compute any
     * relation between them.
     */
    private String salePrice;
    private String price;
    private String referencePrice;
    private String photo;
    /**
     * The three freight amounts are stored separately as strings and are never summed here.
     */
    private String internationalFreight;
    private String overseasFreight;
    private String homeFreight;
    private String supplierLogo;
    /**
     * An int id that defaults to 0 when it is missing.
     */
    private int supplierId;
    private String currency;
    /**
     * An int code that defaults to 0; this class does not define what its values mean.
     */
    private int checkoutRule;
    private String brandCountryName;
    private String weight;
    /**
     * tax and tariff are independent strings; neither is derived from the other here.
     */
    private String tax;
    private String tariff;
    /**
     * An int that defaults to 0 and is copied in and out unchanged.
     */
    private int cursor;
    /**
     * Stored as given; this class does not compute it from the price or freight fields.
     */
    private String totalAmount;
    private boolean special;
    private String labelType;
    private String labelContent;
    /**
     * pricePercentage and priceDiscount are stored as supplied and are not computed from the price
     * fields.
     */
    private String pricePercentage;
    private String priceDiscount;
    private String deliveryDays;
    /**
     * Boolean named isClick; its accessors are isClick() and setClick(), and it starts false.
     */
    private boolean isClick;
    /**
     * Starts false and is read through isComing() and written through setComing().
     */
    private boolean coming;
    /**
     * Set only through setSkuId, and not included in toString.
     */
    private String skuId;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    /**
     * Prints every field except isClick, coming and skuId, in declaration order. String values are
     * wrapped in single quotes, so a null string shows as 'null', while ints and booleans are
     * printed bare.
     */
    @Override
    public String toString() {
        return "SearchBean{" +
                "id='" + id + '\'' +
                ", likes=" + likes +
                ", time='" + time + '\'' +
                ", name='" + name + '\'' +
                ", salePrice='" + salePrice + '\'' +
                ", price='" + price + '\'' +
                ", referencePrice='" + referencePrice + '\'' +
                ", photo='" + photo + '\'' +
                ", internationalFreight='" + internationalFreight + '\'' +
                ", overseasFreight='" + overseasFreight + '\'' +
                ", homeFreight='" + homeFreight + '\'' +
                ", supplierLogo='" + supplierLogo + '\'' +
                ", supplierId=" + supplierId +
                ", currency='" + currency + '\'' +
                ", checkoutRule=" + checkoutRule +
                ", brandCountryName='" + brandCountryName + '\'' +
                ", weight='" + weight + '\'' +
                ", tax='" + tax + '\'' +
                ", tariff='" + tariff + '\'' +
                ", cursor=" + cursor +
                ", totalAmount='" + totalAmount + '\'' +
                ", special=" + special +
                ", labelType='" + labelType + '\'' +
                ", labelContent='" + labelContent + '\'' +
                ", pricePercentage='" + pricePercentage + '\'' +
                ", priceDiscount='" + priceDiscount + '\'' +
                ", deliveryDays='" + deliveryDays + '\'' +
                '}';
    }


    public boolean isClick() {
        return isClick;
    }

    /**
     * The parameter is named click, so it can be assigned to isClick without a this. prefix.
     */
    public void setClick(boolean click) {
        isClick = click;
    }

    public boolean isComing() {
        return coming;
    }

    public void setComing(boolean coming) {
        this.coming = coming;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(String referencePrice) {
        this.referencePrice = referencePrice;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getInternationalFreight() {
        return internationalFreight;
    }

    public void setInternationalFreight(String internationalFreight) {
        this.internationalFreight = internationalFreight;
    }

    public String getOverseasFreight() {
        return overseasFreight;
    }

    public void setOverseasFreight(String overseasFreight) {
        this.overseasFreight = overseasFreight;
    }

    public String getHomeFreight() {
        return homeFreight;
    }

    public void setHomeFreight(String homeFreight) {
        this.homeFreight = homeFreight;
    }

    public String getSupplierLogo() {
        return supplierLogo;
    }

    public void setSupplierLogo(String supplierLogo) {
        this.supplierLogo = supplierLogo;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getCheckoutRule() {
        return checkoutRule;
    }

    public void setCheckoutRule(int checkoutRule) {
        this.checkoutRule = checkoutRule;
    }

    public String getBrandCountryName() {
        return brandCountryName;
    }

    public void setBrandCountryName(String brandCountryName) {
        this.brandCountryName = brandCountryName;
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

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public String getLabelContent() {
        return labelContent;
    }

    public void setLabelContent(String labelContent) {
        this.labelContent = labelContent;
    }

    public String getPricePercentage() {
        return pricePercentage;
    }

    public void setPricePercentage(String pricePercentage) {
        this.pricePercentage = pricePercentage;
    }

    public String getPriceDiscount() {
        return priceDiscount;
    }

    public void setPriceDiscount(String priceDiscount) {
        this.priceDiscount = priceDiscount;
    }

    public String getDeliveryDays() {
        return deliveryDays;
    }

    public void setDeliveryDays(String deliveryDays) {
        this.deliveryDays = deliveryDays;
    }
}
