/*
 * A store for scan-code shopping, with its name, address, distance and supplier id all kept as
 * text; it is read-only and Serializable.
 */
package com.lorlara.newLorlara.models.qrscan;

import java.io.Serializable;

public class StoreBean implements Serializable {
    private String distance;
    private String shopAddress;
    private String shopName;
    /**
     * A String here, while HomeTab and HomeMenu hold supplierId as an int.
     */
    private String supplierId;

    public String getDistance() {
        return distance;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getShopName() {
        return shopName;
    }

    public String getSupplierId() {
        return supplierId;
    }
}
