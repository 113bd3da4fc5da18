/*
 * Describes one cart entry as a flat mutable bean: selection state, quantity, offer and product
 * ids, supplier details, unit prices, freight, tax and weight values, option pairs and exchange
 * data. Every field has a plain getter and setter that store the argument as given, with no
 * validation, no defaults beyond Java's zero, false and null, and no cross-field logic. The total
 * fields are stored alongside the per-unit ones, but nothing in this class computes them, so
 * totalPrice does not follow price or quantity when those change. toString prints most fields but
 * leaves out the selection flag.
 */
package com.lorlara.newLorlara.models.shopcard;

/**
 * 购物车里每个商品的类信息。
 */
public class ShopCardBean {
    /**
     * Under JavaBeans naming, the accessors isCheckBox and setCheckBox expose this field as a
     * property called checkBox, so any name-based binding sees that name rather than isCheckBox.
     */
    private boolean isCheckBox;//选择框当前的状态
    /**
     * Defaults to false, and nothing in this class sets it, so it stays false until setActive is
     * called.
     */
    private boolean active;
    /**
     * Any int is accepted, including zero or negatives; this class does not compare it with
     * limits.
     */
    private int quantity;

    /**
     * Stored as an int here, while the delete request bean holds its offerItemId as a string, so
     * passing one to the other needs a conversion such as String.valueOf.
     */
    private int offerItemId;
    private int offerId;
    private int productId;

    private String productName;
    /**
     * Held without being checked against quantity; any bound it implies must be enforced by the
     * caller.
     */
    private int limits;
    private String photo;

    private boolean special;


    private int supplierId;
    /**
     * A separate field from bill below; each has its own accessors and both appear in toString, so
     * setting one leaves the other unchanged.
     */
    private boolean isbill;
    private String supplierName;

    private int supplierType;
    private String supplierLogo;

    /**
     * Both unit prices are float, which keeps about seven significant decimal digits, so large or
     * many-decimal amounts are rounded when stored.
     */
    private float price;//价格
    private float salePrice;//特价价格

    /**
     * The three per-unit freight values are ints while the prices are float, so a fractional
     * freight amount cannot be held here.
     */
    private int overseasFreight;//海外运费
    private int internationalFreight;//跨国运费
    private int homeFreight;//国内运费

    private int totalInternationalFreight;//总的跨国运费
    /**
     * An int, unlike totalPrice and totalSalePrice, which are float, so it cannot hold a
     * fractional total.
     */
    private int totalOriginalPrice;//总原价
    /**
     * The only total held as a string; a caller summing it with the int totals has to parse it
     * first, and a null or non-numeric value would make Integer.parseInt throw.
     */
    private String totalOverseasFreight;//总海外运费
    /**
     * Set independently of price, salePrice and quantity; for example, after setQuantity(3) the
     * value here stays whatever was last stored.
     */
    private float totalPrice;//总价
    private float totalSalePrice;
    private int totalShipping;//总配送运费
    private int totalTariff;//总关税
    private int totalTax;//税
    private int totalWeight;//总重量
    private int totalhomeFreight;//总配送费

    private String currency;
    /**
     * Kept as an int, so a rate with a fractional part cannot be represented in this field.
     */
    private int rate;
    private String country;
    /**
     * Per-unit weight as an int; totalWeight is a separate field, so a weight of 2 with quantity 3
     * leaves totalWeight at whatever was last set, not 6, unless the caller stores it.
     */
    private int weight;
    private int tax;
    private int tariff;

    private String option1;
    private String option1Value;
    private String option2;
    private String option2Value;
    /**
     * Independent of quantity; the two ints are stored and printed separately, and nothing keeps
     * them equal.
     */
    private int amount;
    private String brandName;
    private String currencyName;
    private String buzChannel;
    /**
     * Both are plain ints whose values this class never checks, so an unrecognised code is stored
     * and printed like any other.
     */
    private int checkoutRule;
    private int businessType;

    private int exchangeId;
    private int exchangePrice;
    private int exchangeScore;
    /**
     * A long, while createdAt below is a string, so comparing the two needs a conversion outside
     * this class.
     */
    private long expireAt;
    private String createdAt;
    /**
     * Exposed by isBill and setBill as the property bill, whereas the isbill field above becomes
     * the property isbill through isIsbill and setIsbill.
     */
    private boolean bill;

    public boolean isCheckBox() {
        return isCheckBox;
    }

    public void setCheckBox(boolean checkBox) {
        isCheckBox = checkBox;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Stores the value as given; calling it does not update totalPrice, totalWeight or any other
     * total.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getOfferItemId() {
        return offerItemId;
    }

    public void setOfferItemId(int offerItemId) {
        this.offerItemId = offerItemId;
    }

    public int getOfferId() {
        return offerId;
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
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

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    /**
     * The doubled is comes from prefixing is to the field name isbill.
     */
    public boolean isIsbill() {
        return isbill;
    }

    public void setIsbill(boolean isbill) {
        this.isbill = isbill;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public int getSupplierType() {
        return supplierType;
    }

    public void setSupplierType(int supplierType) {
        this.supplierType = supplierType;
    }

    public String getSupplierLogo() {
        return supplierLogo;
    }

    public void setSupplierLogo(String supplierLogo) {
        this.supplierLogo = supplierLogo;
    }

    public float getPrice() {
        return price;
    }

    /**
     * Replaces the unit price only; salePrice and the totals keep their earlier values.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public float getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(float salePrice) {
        this.salePrice = salePrice;
    }

    public int getOverseasFreight() {
        return overseasFreight;
    }

    public void setOverseasFreight(int overseasFreight) {
        this.overseasFreight = overseasFreight;
    }

    public int getInternationalFreight() {
        return internationalFreight;
    }

    public void setInternationalFreight(int internationalFreight) {
        this.internationalFreight = internationalFreight;
    }

    public int getHomeFreight() {
        return homeFreight;
    }

    public void setHomeFreight(int homeFreight) {
        this.homeFreight = homeFreight;
    }

    public int getTotalInternationalFreight() {
        return totalInternationalFreight;
    }

    public void setTotalInternationalFreight(int totalInternationalFreight) {
        this.totalInternationalFreight = totalInternationalFreight;
    }

    public int getTotalOriginalPrice() {
        return totalOriginalPrice;
    }

    public void setTotalOriginalPrice(int totalOriginalPrice) {
        this.totalOriginalPrice = totalOriginalPrice;
    }

    /**
     * Returns the stored string unchanged, which is null if it was never set.
     */
    public String getTotalOverseasFreight() {
        return totalOverseasFreight;
    }

    public void setTotalOverseasFreight(String totalOverseasFreight) {
        this.totalOverseasFreight = totalOverseasFreight;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public float getTotalSalePrice() {
        return totalSalePrice;
    }

    public void setTotalSalePrice(float totalSalePrice) {
        this.totalSalePrice = totalSalePrice;
    }

    public int getTotalShipping() {
        return totalShipping;
    }

    public void setTotalShipping(int totalShipping) {
        this.totalShipping = totalShipping;
    }

    public int getTotalTariff() {
        return totalTariff;
    }

    public void setTotalTariff(int totalTariff) {
        this.totalTariff = totalTariff;
    }

    public int getTotalTax() {
        return totalTax;
    }

    public void setTotalTax(int totalTax) {
        this.totalTax = totalTax;
    }

    public int getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(int totalWeight) {
        this.totalWeight = totalWeight;
    }

    public int getTotalhomeFreight() {
        return totalhomeFreight;
    }

    public void setTotalhomeFreight(int totalhomeFreight) {
        this.totalhomeFreight = totalhomeFreight;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getTax() {
        return tax;
    }

    public void setTax(int tax) {
        this.tax = tax;
    }

    public int getTariff() {
        return tariff;
    }

    public void setTariff(int tariff) {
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

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getBuzChannel() {
        return buzChannel;
    }

    public void setBuzChannel(String buzChannel) {
        this.buzChannel = buzChannel;
    }

    public int getCheckoutRule() {
        return checkoutRule;
    }

    public void setCheckoutRule(int checkoutRule) {
        this.checkoutRule = checkoutRule;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public int getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(int exchangeId) {
        this.exchangeId = exchangeId;
    }

    public int getExchangePrice() {
        return exchangePrice;
    }

    public void setExchangePrice(int exchangePrice) {
        this.exchangePrice = exchangePrice;
    }

    public int getExchangeScore() {
        return exchangeScore;
    }

    public void setExchangeScore(int exchangeScore) {
        this.exchangeScore = exchangeScore;
    }

    /**
     * Returns the raw long as stored; this class does not interpret it in any time unit.
     */
    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isBill() {
        return bill;
    }

    public void setBill(boolean bill) {
        this.bill = bill;
    }

    /**
     * Prints quantity through bill in declaration order, then active, but omits isCheckBox; a
     * float such as price goes through Float.toString, so 19.9f prints as 19.9.
     */
    @Override
    public String toString() {
        return "ShopCardBean [quantity=" + quantity + ", offerItemId="
                + offerItemId + ", offerId=" + offerId + ", productId="
                + productId + ", productName=" + productName + ", limits="
                + limits + ", photo=" + photo + ", special=" + special
                + ", supplierId=" + supplierId + ", isbill=" + isbill
                + ", supplierName=" + supplierName + ", supplierType="
                + supplierType + ", supplierLogo=" + supplierLogo + ", price="
                + price + ", salePrice=" + salePrice + ", overseasFreight="
                + overseasFreight + ", internationalFreight="
                + internationalFreight + ", homeFreight=" + homeFreight
                + ", totalInternationalFreight=" + totalInternationalFreight
                + ", totalOriginalPrice=" + totalOriginalPrice
                + ", totalOverseasFreight=" + totalOverseasFreight
                + ", totalPrice=" + totalPrice + ", totalSalePrice="
                + totalSalePrice + ", totalShipping=" + totalShipping
                + ", totalTariff=" + totalTariff + ", totalTax=" + totalTax
                + ", totalWeight=" + totalWeight + ", totalhomeFreight="
                + totalhomeFreight + ", currency=" + currency + ", rate="
                + rate + ", country=" + country + ", weight=" + weight
                + ", tax=" + tax + ", tariff=" + tariff + ", option1="
                + option1 + ", option1Value=" + option1Value + ", option2="
                + option2 + ", option2Value=" + option2Value + ", amount="
                + amount + ", brandName=" + brandName + ", currencyName="
                + currencyName + ", buzChannel=" + buzChannel
                + ", checkoutRule=" + checkoutRule + ", businessType="
                + businessType + ", exchangeId=" + exchangeId
                + ", exchangePrice=" + exchangePrice + ", exchangeScore="
                + exchangeScore + ", expireAt=" + expireAt + ", createdAt="
                + createdAt + ", bill=" + bill + ", active=" + active + "]";
    }
}
