/*
 * Holds one page of product results for a category listing, together with totalPage, the page
 * count reported alongside them. Each ListResultBean is one product row.
 */
package com.lorlara.ui.classification.bean;

import java.util.List;

public class ClassificationBean {
    private List<ListResultBean> listResult;
    private int totalPage;

    public List<ListResultBean> getListResult() {
        return listResult;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public static class ListResultBean {
        private int amount;
        private String carCount;
        /**
         * Prices are doubles and carry binary floating-point rounding, so they need formatting
         * before display.
         */
        private double discountPrice;
        private int offerItemId;
        private double originalPrice;
        private int productId;
        private String skuImageUrl;
        private int special;
        private String title;

        public int getAmount() {
            return amount;
        }

        public String getCarCount() {
            return carCount;
        }

        /**
         * carCount is the only field with a setter, so it is the only value a row can change after
         * the bean is filled. It is a String, not a number.
         */
        public void setCarCount(String carCount) {
            this.carCount = carCount;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public int getOfferItemId() {
            return offerItemId;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public int getProductId() {
            return productId;
        }

        public String getSkuImageUrl() {
            return skuImageUrl;
        }

        public int getSpecial() {
            return special;
        }

        public String getTitle() {
            return title;
        }
    }
}
