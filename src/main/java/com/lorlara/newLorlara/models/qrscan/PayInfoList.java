package com.lorlara.newLorlara.models.qrscan;

import java.util.List;

/**
 * A list of trades that are waiting for payment. Each trade has its trade number, an order time as
 * a long, the total price and user balance as text, and the allowed payment methods.
 */
public class PayInfoList {
    private List<TradesBean> trades;

    public List<TradesBean> getTrades() {
        return trades;
    }

    public static class TradesBean {
        private long orderTime;
        /**
         * The payment methods are integer codes that are not named in this class; the list is null
         * if it is absent.
         */
        private List<Integer> paymentMethods;
        private String totalPrice;
        private String tradeNumber;
        private String userBalance;

        public long getOrderTime() {
            return orderTime;
        }

        public List<Integer> getPaymentMethods() {
            return paymentMethods;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getTradeNumber() {
            return tradeNumber;
        }

        public String getUserBalance() {
            return userBalance;
        }
    }
}
