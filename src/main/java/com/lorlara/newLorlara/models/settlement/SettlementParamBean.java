/*
 * The request body for settling a cart: the delivery address, the cart lines, and a group id and
 * group state. Callers build it with setters, and only the address can be read back. It and both
 * nested types are Serializable, so the whole object can be written in one piece.
 */
package com.lorlara.newLorlara.models.settlement;

import java.io.Serializable;
import java.util.List;

public class SettlementParamBean implements Serializable {
    private AddressBean address;
    private List<CartItemsBean> cartItems;
    /**
     * groupDetailId and groupState stay null unless a caller sets them.
     */
    private String groupDetailId;
    private String groupState;

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public void setCartItems(List<CartItemsBean> cartItems) {
        this.cartItems = cartItems;
    }

    public void setGroupDetailId(String groupDetailId) {
        this.groupDetailId = groupDetailId;
    }

    public void setGroupState(String groupState) {
        this.groupState = groupState;
    }

    /**
     * A write-only address: each of its nine fields has a setter and none has a getter.
     */
    public static class AddressBean implements Serializable {
        private String address;
        private String area;
        private String city;
        /**
         * Its setter is setDefault, not setIsDefault.
         */
        private boolean isDefault;
        private String district;
        private int id;
        private double latitude;
        private double longitude;
        private String province;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }

    /**
     * One cart line, with quantity kept as a String. The three-argument constructor takes
     * offerItemId, quantity and exchangeId in that order, which differs from the order of the
     * fields, so check the argument order when calling it.
     */
    public static class CartItemsBean implements Serializable {
        private String exchangeId;
        private String offerItemId;
        private String quantity;

        public CartItemsBean(String offerItemId, String quantity, String exchangeId) {
            this.offerItemId = offerItemId;
            this.quantity = quantity;
            this.exchangeId = exchangeId;
        }

        /**
         * Leaves all three fields null, to be filled through the setters.
         */
        public CartItemsBean() {
        }

        public void setExchangeId(String exchangeId) {
            this.exchangeId = exchangeId;
        }

        public void setOfferItemId(String offerItemId) {
            this.offerItemId = offerItemId;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }
    }
}
