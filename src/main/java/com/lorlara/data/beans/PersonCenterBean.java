/*
 * Wraps a response of an int code and a PersonCenterDataBean payload, readable through getters;
 * code reads 0 and data null unless assigned.
 */
package com.lorlara.data.beans;

public class PersonCenterBean {
    private int code;
    private PersonCenterDataBean data;

    public int getCode() {
        return code;
    }

    public PersonCenterDataBean getData() {
        return data;
    }
}
