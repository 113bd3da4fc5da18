/*
 * Mutable holder for one notice: content, title, subtitle, tip, time text, icon, photo, a target
 * URL, a String id and an int type. Every field has a plain getter and setter with no validation,
 * so the Strings start as null and type starts as 0.
 */
package com.lorlara.ui.msg.bean;

public class OfficialNoticeBean {
    private String content;
    private String icon;
    /**
     * The id is a String here, while MsgBean keeps a long id, so the two can't be compared or
     * swapped without a conversion.
     */
    private String id;
    private String photo;
    private String subTitle;
    /**
     * Stored exactly as given; nothing here checks that it is a well-formed address before it is
     * handed on.
     */
    private String targetUrl;
    private String timeDesc;
    private String tip;
    private String title;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
