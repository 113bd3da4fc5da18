package com.lorlara.ui.returngoods;

/**
 * One text field (name and value) of a multipart return-goods upload.
 */
public class DataBean {
    private String key;
    private String value;

    public DataBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
