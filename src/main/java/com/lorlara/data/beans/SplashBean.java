/*
 * Holds one splash entry as strings with getters only. beginTime and endTime stay text, and no
 * method here parses or compares them.
 */
package com.lorlara.data.beans;

public class SplashBean {
    private String beginTime;
    private String endTime;
    private String id;
    private String name;
    private String photo;
    private String target;
    private String type;

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTarget() {
        return target;
    }

    public String getType() {
        return type;
    }
}
