/*
 * Holds one tracking step as two strings, time and description, with plain accessors. The time
 * stays text and is never parsed here.
 */
package com.lorlara.data.beans;

public class TrackInfo {
    private String description;
    private String time;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
