/*
 * The checkout summary for a scan-code purchase: the scanned item lines, the shop, the price
 * totals as text, the usable coupons and red packets with their limits, the promotions, and
 * delivery time slots per day. It is Serializable so it can be written whole. Every object in its
 * lists must also be Serializable, or writing it fails with a NotSerializableException.
 */
package com.lorlara.newLorlara.models.qrscan;

import com.lorlara.newLorlara.models.distribution.SelectDistributionBean;
import com.lorlara.ui.mywallet.bean.CouponBean;
import com.lorlara.ui.shoppingcart.CartSecondViewBean3;

import java.io.Serializable;
import java.util.List;

public class CarCheckData implements Serializable {
    /**
     * couponLimit goes with the coupons list and redPacketLimit with the redPackets list; both are
     * ints and read 0 when absent.
     */
    private int couponLimit;
    private List<CouponBean> coupons;
    /**
     * Uses the same slot type as the delivery options: the outer list is per day and the inner
     * list holds the slots of that day.
     */
    private List<List<SelectDistributionBean.ItemsBean.DistributionBean.DayMapsBeanX>> dayMaps;
    private List<ItemListBean> itemList;
    private List<CartSecondViewBean3.PromotionBean> promotions;
    private int redPacketLimit;
    private List<CouponBean> redPackets;
    /**
     * The identifier of this scan-code checkout, kept as text.
     */
    private String scanCodeCheckoutId;
    private String shopName;
    private String totalPrice;
    private String totalSalePrice;

    public int getCouponLimit() {
        return couponLimit;
    }

    public List<CouponBean> getCoupons() {
        return coupons;
    }

    public List<List<SelectDistributionBean.ItemsBean.DistributionBean.DayMapsBeanX>> getDayMaps() {
        return dayMaps;
    }

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public List<CartSecondViewBean3.PromotionBean> getPromotions() {
        return promotions;
    }

    public int getRedPacketLimit() {
        return redPacketLimit;
    }

    public List<CouponBean> getRedPackets() {
        return redPackets;
    }

    public String getScanCodeCheckoutId() {
        return scanCodeCheckoutId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getTotalSalePrice() {
        return totalSalePrice;
    }

    /**
     * One scanned line. Every value here is a String, quantity and skuId included, while
     * CartItemBean holds skuId and quantity as ints, so convert when moving between them.
     */
    public static class ItemListBean implements Serializable {
        private String originalPrice;
        private String price;
        private String productName;
        private String quantity;
        private String skuId;

        public String getOriginalPrice() {
            return originalPrice;
        }

        public String getPrice() {
            return price;
        }

        public String getProductName() {
            return productName;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getSkuId() {
            return skuId;
        }
    }
}
