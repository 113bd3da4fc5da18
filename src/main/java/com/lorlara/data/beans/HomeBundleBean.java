/*
 * Holds one home bundle entry: a name, a type, a photo_url and a target, all strings stored as
 * given and null until set.
 */
package com.lorlara.data.beans;

public class HomeBundleBean {
    private String name;
    /**
     * photo_url and target are public, so callers can change them without the setters; the getters
     * and setters touch these same fields.
     */
    public String photo_url;
    public String target;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
