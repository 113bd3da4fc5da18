/*
 * Mutable holder that pairs a description and a time text with an int status code. No mapping from
 * a code to its meaning lives here, and statusCode stays at 0 until set.
 */
package com.lorlara.ui.returngoods;

public class ReturnBean {
    private String description;
    private int statusCode;
    private String time;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
