/*
 * A special page's content: its name and photo, then blocks, each with a name and a list of
 * products. Each product carries an image, name, price, sale price, sold-out flag, and product and
 * SKU ids. Only getters exist, so a list is null when the source lacks it.
 */
package com.lorlara.ui.special;

import java.util.List;

public class SpecialData {
    private List<BlocksBean> blocks;
    private String name;
    private String photo;

    public List<BlocksBean> getBlocks() {
        return blocks;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public static class BlocksBean {
        private String name;
        private List<ProductsBean> products;

        public String getName() {
            return name;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        /**
         * Not the shopping-cart ProductsBean of the same simple name; imports must pick the right
         * one.
         */
        public static class ProductsBean {
            private String image;
            /**
             * An int flag rather than a boolean; an absent value reads 0.
             */
            private int isSoldOut;
            private String name;
            private String price;
            private String productId;
            private String salePrice;
            private String skuId;

            public String getImage() {
                return image;
            }

            public int getIsSoldOut() {
                return isSoldOut;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getProductId() {
                return productId;
            }

            public String getSalePrice() {
                return salePrice;
            }

            public String getSkuId() {
                return skuId;
            }
        }
    }
}
