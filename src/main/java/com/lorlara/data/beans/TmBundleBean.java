/*
 * Holds one bundle record as strings. Only id and type can be read back through getters, and the
 * other fields have setters only. The exception is photo_url, which is public and can also be read
 * or written directly.
 */
package com.lorlara.data.beans;

public class TmBundleBean {
    private String id;
    private String type;
    /**
     * The times are text. Nothing here parses them or checks that beginTime comes before endTime.
     */
    private String beginTime;
    private String description;
    private String endTime;
    private String logo;
    private String name;
    private String note;
    /**
     * Public, so code can bypass setPhoto_url; both paths write this same field.
     */
    public String photo_url;
    private String promotion;
    private String summary;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
