/*
 * Holds a read-only list of UserAddress entries; the list stays null if it is never filled.
 */
package com.lorlara.newLorlara.models;

import com.lorlara.data.beans.UserAddress;

import java.util.List;

public class UserAddressBean {
    private List<UserAddress> addresses;

    public List<UserAddress> getAddresses() {
        return addresses;
    }
}
