/*
 * Mutable holder for a return address: address line, consignee and phone, all Strings stored as
 * given with no format checks, so each is null until set.
 */
package com.lorlara.ui.returngoods;

public class AddressBean {
    private String address;
    private String consignee;
    private String phone;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
