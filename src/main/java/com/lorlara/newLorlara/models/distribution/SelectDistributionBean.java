/*
 * Delivery options for a checkout, grouped by item. Each ItemsBean carries its products
 * (DataBean), a default delivery choice with one time window, and the list of delivery options.
 * Each option holds per-day lists of time slots (DayMapsBeanX) and its own default window. The
 * only values with setters are an item's arriveDate, an option's check flag, and a window's start
 * and end times; everything else is only read.
 */
package com.lorlara.newLorlara.models.distribution;

import com.lorlara.data.beans.DayTimeBean;

import java.util.List;

public class SelectDistributionBean {
    /**
     * Null if it is never filled, so check for null before iterating.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private List<DataBean> data;
        private DefaultDistributionBean defaultDistribution;
        private List<DistributionBean> distribution;
        private int id;
        private String name;
        private int supplierType;
        /**
         * Has a setter and no getter, so nothing in this class reads a value set here back out.
         */
        private String arriveDate;

        public List<DataBean> getData() {
            return data;
        }

        public DefaultDistributionBean getDefaultDistribution() {
            return defaultDistribution;
        }

        public List<DistributionBean> getDistribution() {
            return distribution;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSupplierType() {
            return supplierType;
        }

        public void setArriveDate(String arriveDate) {
            this.arriveDate = arriveDate;
        }

        /**
         * One product line within the item: prices and totals kept as text with their currency
         * symbol, up to two option name/value pairs, and the quantity and ids as ints.
         */
        public static class DataBean {
            private String currencySymbol;
            private int id;
            private String name;
            private String option1;
            private String option1Value;
            private String option2;
            private String option2Value;
            private String originalPrice;
            private String photo;
            private String price;
            private int productId;
            private int quantity;
            /**
             * The item and each of its product lines both have their own supplierType int, and
             * nothing here keeps the two equal.
             */
            private int supplierType;
            private String totalPrice;
            private String totalWeight;

            public String getCurrencySymbol() {
                return currencySymbol;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getOption1() {
                return option1;
            }

            public String getOption1Value() {
                return option1Value;
            }

            public String getOption2() {
                return option2;
            }

            public String getOption2Value() {
                return option2Value;
            }

            public String getOriginalPrice() {
                return originalPrice;
            }

            public String getPhoto() {
                return photo;
            }

            public String getPrice() {
                return price;
            }

            public int getProductId() {
                return productId;
            }

            public int getQuantity() {
                return quantity;
            }

            public int getSupplierType() {
                return supplierType;
            }

            public String getTotalPrice() {
                return totalPrice;
            }

            public String getTotalWeight() {
                return totalWeight;
            }
        }

        /**
         * The preset choice for the item: a delivery type code, a tip text, a transportation date
         * and one default time window.
         */
        public static class DefaultDistributionBean {
            private DayMapsBean defaultTime;
            private String tip;
            private String transportationDate;
            private int type;

            public DayMapsBean getDefaultTime() {
                return defaultTime;
            }

            public String getTip() {
                return tip;
            }

            public String getTransportationDate() {
                return transportationDate;
            }

            public int getType() {
                return type;
            }

            /**
             * A time window, with startTime and endTime as longs and freight as an int. The two
             * setters let a caller move the window without touching freight.
             */
            public static class DayMapsBean {
                private long endTime;
                private int freight;
                private long startTime;

                public long getEndTime() {
                    return endTime;
                }

                public void setEndTime(long endTime) {
                    this.endTime = endTime;
                }

                public int getFreight() {
                    return freight;
                }

                public long getStartTime() {
                    return startTime;
                }

                public void setStartTime(long startTime) {
                    this.startTime = startTime;
                }
            }
        }

        public static class DistributionBean {
            private String arriveDate;
            /**
             * Outer list per day, inner list the slots of that day; for example
             * getDayMaps().get(1).get(0) is the first slot of the second day, and an empty inner
             * list means that day has no slots.
             */
            private List<List<DayMapsBeanX>> dayMaps;
            /**
             * Typed with this option's own DayMapsBean, which extends the default one, so it has
             * the same startTime, endTime and freight and the same two setters.
             */
            private DayMapsBean defaultTime;
            private int distributionDays;
            private String name;
            private int type;
            /**
             * Selection is stored on each option and is false until setCheck is called; nothing
             * here clears the other options when one is checked.
             */
            private boolean check;

            public String getArriveDate() {
                return arriveDate;
            }

            public List<List<DayMapsBeanX>> getDayMaps() {
                return dayMaps;
            }

            public DayMapsBean getDefaultTime() {
                return defaultTime;
            }

            public int getDistributionDays() {
                return distributionDays;
            }

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            /**
             * A delivery window of this option; same shape as the default one.
             */
            public static class DayMapsBean extends DefaultDistributionBean.DayMapsBean {
            }

            /**
             * One time slot of a day, handed on as JSON to the time picker, which reads startTime,
             * endTime, freight and dayType.
             */
            public static class DayMapsBeanX extends DayTimeBean {
            }
        }
    }
}
