/*
 * Read-only snapshot of a checkout: the address, the checkout id, coupon and red-packet lists with
 * their limits, delivery options, freights, the goods, promotions and the totals. No setter or
 * constructor on the outer class writes its fields, so they are filled from outside. Any value
 * left out stays null for objects and lists and 0 for ints, so callers must null-check a list
 * before looping over it.
 */
package com.lorlara.ui.shoppingcart;

import com.lorlara.ui.mywallet.bean.CouponBean;

import java.io.Serializable;
import java.util.List;

public class CartSecondViewBean3 {
    private AddressBean address;
    private String checkoutId;
    private int couponLimit;
    /**
     * Coupons and red packets share the CouponBean type; only the list a coupon sits in tells
     * which one it is.
     */
    private List<CouponBean> coupons;
    private List<DistributionsBean> distributions;
    private List<FreightsBean> freights;
    private List<GoodItemsBean> items;
    /**
     * An int, not a boolean, so callers compare it with a number; an absent value reads as 0.
     */
    private int needIDCard;
    private List<PromotionBean> promotions;
    /**
     * Limits are plain ints that read as 0 when absent; nothing here checks them against the size
     * of their lists.
     */
    private int redPacketLimit;
    private List<CouponBean> redPackets;
    /**
     * All three totals are strings, so sums or comparisons need parsing first, and a missing total
     * is null rather than "0".
     */
    private String totalFreight;
    private String totalPrice;
    private String totalSalePrice;
    /**
     * Unlike the price totals, the weight is an int, so it carries no decimal part.
     */
    private int totalWeight;

    public AddressBean getAddress() {
        return address;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    public int getCouponLimit() {
        return couponLimit;
    }

    public List<CouponBean> getCoupons() {
        return coupons;
    }

    public List<DistributionsBean> getDistributions() {
        return distributions;
    }

    public List<FreightsBean> getFreights() {
        return freights;
    }

    public List<GoodItemsBean> getItems() {
        return items;
    }

    public int getNeedIDCard() {
        return needIDCard;
    }

    public List<PromotionBean> getPromotions() {
        return promotions;
    }

    public int getRedPacketLimit() {
        return redPacketLimit;
    }

    public List<CouponBean> getRedPackets() {
        return redPackets;
    }

    public String getTotalFreight() {
        return totalFreight;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getTotalSalePrice() {
        return totalSalePrice;
    }

    public int getTotalWeight() {
        return totalWeight;
    }

    /**
     * Delivery address of the checkout; like the outer class, it has only getters.
     */
    public static class AddressBean {
        private String address;
        private String area;
        private String city;
        private String consignee;
        private boolean defaultAddress;
        private String district;
        private String id;
        private String identification;
        /**
         * The field and its getter keep the spelling lable, which any name-based mapping must
         * match.
         */
        private String lable;
        /**
         * Coordinates are primitive doubles, so an address without them reads 0.0, not null.
         */
        private double latitude;
        private double longitude;
        private String phone;
        private String province;
        private String zipcode;

        public String getAddress() {
            return address;
        }

        public String getArea() {
            return area;
        }

        public String getCity() {
            return city;
        }

        public String getConsignee() {
            return consignee;
        }

        /**
         * Primitive boolean, so an unset flag reads false.
         */
        public boolean getDefaultAddress() {
            return defaultAddress;
        }

        public String getDistrict() {
            return district;
        }

        public String getId() {
            return id;
        }

        public String getIdentification() {
            return identification;
        }

        public String getLable() {
            return lable;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getZipcode() {
            return zipcode;
        }
    }

    /**
     * Only four fields have setters; tradeNumbers and transportationDate can be read but not
     * changed through this class.
     */
    public static class DistributionsBean {
        private String businessTypeName;
        private int distributionType;
        private String distributionTypeName;
        private String hint;
        private String tradeNumbers;
        private String transportationDate;

        public String getBusinessTypeName() {
            return businessTypeName;
        }

        public void setBusinessTypeName(String businessTypeName) {
            this.businessTypeName = businessTypeName;
        }

        public int getDistributionType() {
            return distributionType;
        }

        public void setDistributionType(int distributionType) {
            this.distributionType = distributionType;
        }

        public String getDistributionTypeName() {
            return distributionTypeName;
        }

        public void setDistributionTypeName(String distributionTypeName) {
            this.distributionTypeName = distributionTypeName;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public String getTradeNumbers() {
            return tradeNumbers;
        }

        public String getTransportationDate() {
            return transportationDate;
        }
    }

    /**
     * A freight charge paired with its shipment address, both kept as strings.
     */
    public static class FreightsBean {
        private String freight;
        private String shipmentsAddress;

        public String getFreight() {
            return freight;
        }

        public String getShipmentsAddress() {
            return shipmentsAddress;
        }
    }

    /**
     * A line of goods in the checkout; getters exist only for the name, offer id, photo, product
     * id and quantity.
     */
    public static class GoodItemsBean {
        private String name;
        private String offerItemId;
        private String photo;
        private String productId;
        private int quantity;
        // Not read here: the list is handed on as JSON to ShopGoodListActivity, which shows them.
        private String price;
        private String originalPrice;
        private String option1Value;
        private String option2Value;
        private String supplierId;
        private int supplierType;

        public String getName() {
            return name;
        }

        public String getOfferItemId() {
            return offerItemId;
        }

        public String getPhoto() {
            return photo;
        }

        public String getProductId() {
            return productId;
        }

        public int getQuantity() {
            return quantity;
        }
    }

    /**
     * The only nested type that is Serializable and has a constructor setting both fields. A
     * promotion can therefore be built in code and put into an Intent or Bundle as a Serializable.
     */
    public static class PromotionBean implements Serializable {
        private String actual;
        private String name;

        public PromotionBean(String actual, String name) {
            this.actual = actual;
            this.name = name;
        }

        public String getActual() {
            return actual;
        }

        public String getName() {
            return name;
        }
    }
}
