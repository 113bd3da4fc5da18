/*
 * Holds a country code and name, which can be set but not read back through this class.
 */
package com.lorlara.data.beans;

public class CountryBean {
    private String code;
    private String name;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
