/*
 * Holds the category tree as two lists of top categories, globalBuy and o2oBuy. Each top entry
 * names its marketing category and lists its children. A ChildBean can nest further ChildBeans and
 * carries the product category ids it maps to. Fields have getters only and are never assigned
 * here, so a list missing from the filled data reads as null rather than empty.
 */
package com.lorlara.ui.classification.bean;

import java.util.List;

public class CategoryInfoData {
    private List<CategoryInfoBean> globalBuy;
    private List<CategoryInfoBean> o2oBuy;

    public List<CategoryInfoBean> getGlobalBuy() {
        return globalBuy;
    }

    public List<CategoryInfoBean> getO2oBuy() {
        return o2oBuy;
    }

    public static class CategoryInfoBean {
        private List<ChildBean> child;
        private MarketingCategoryBean marketingCategory;

        public List<ChildBean> getChild() {
            return child;
        }

        public MarketingCategoryBean getMarketingCategory() {
            return marketingCategory;
        }

        /**
         * Same shape as a top entry plus productCategories, so the tree can go any number of
         * levels deep.
         */
        public static class ChildBean {
            private List<ChildBean> child;
            private MarketingCategoryBean marketingCategory;
            private List<ProductCategoriesBeanX> productCategories;

            public List<ChildBean> getChild() {
                return child;
            }

            public MarketingCategoryBean getMarketingCategory() {
                return marketingCategory;
            }

            public List<ProductCategoriesBeanX> getProductCategories() {
                return productCategories;
            }

            public static class ProductCategoriesBeanX {
                private int productCategoryId;

                public int getProductCategoryId() {
                    return productCategoryId;
                }
            }
        }
    }

    /**
     * The marketing category a tab or a child entry stands for.
     */
    public static class MarketingCategoryBean {
        private int id;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
