/*
 * Models a parcel-tracking reply for an order. The `data` field holds the order type, a summary of
 * the latest tracking event, and one `TracksBean` per package. Each package has its courier, its
 * own list of events and its products. There are no setters or constructors, so every getter
 * returns null or 0 unless the private fields are written directly.
 */
package com.lorlara.newLorlara.view.logistics;

import com.lorlara.ui.shoppingcart.ProductsBean;

import java.io.Serializable;
import java.util.List;

public class MegInfoBeanForBaoguo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Only `TracksBean` and `ExpressInfosBean` are Serializable, so `DataBean` and `LastTrack`
     * cannot go into a `Bundle` as Serializable extras.
     */
    public static class DataBean {
        private int orderType;
        /**
         * A single summary event, kept apart from the per-package event lists in `tracks`.
         */
        private LastTrack lastTrack;
        private List<TracksBean> tracks;

        public int getOrderType() {
            return orderType;
        }

        public LastTrack getLastTrack() {
            return lastTrack;
        }

        public List<TracksBean> getTracks() {
            return tracks;
        }

        public static class LastTrack {
            private String description;
            private int expressState;
            private String showTime;

            public String getDescription() {
                return description;
            }

            public int getExpressState() {
                return expressState;
            }

            public String getShowTime() {
                return showTime;
            }
        }

        /**
         * Serializing a `TracksBean` also serializes `expressInfos` and `products`, so it succeeds
         * only when the list objects and every `ProductsBean` in them are serializable.
         */
        public static class TracksBean implements Serializable {
            private String expressCompany;
            /**
             * The tracking events of this one package, each with its own description and display
             * time.
             */
            private List<ExpressInfosBean> expressInfos;
            /**
             * Unlike `LastTrack.expressState`, which is an int, this state is held as a String.
             */
            private String lastExpressState;
            private String packageNumber;
            private List<ProductsBean> products;
            private String supplierLogoUrl;

            public String getExpressCompany() {
                return expressCompany;
            }

            public List<ExpressInfosBean> getExpressInfos() {
                return expressInfos;
            }

            public String getLastExpressState() {
                return lastExpressState;
            }

            public String getPackageNumber() {
                return packageNumber;
            }

            public List<ProductsBean> getProducts() {
                return products;
            }

            public String getSupplierLogoUrl() {
                return supplierLogoUrl;
            }

            public static class ExpressInfosBean implements Serializable {
                private String description;
                private String showTime;

                public String getDescription() {
                    return description;
                }

                public String getShowTime() {
                    return showTime;
                }
            }
        }
    }
}
