/*
 * Holds one home-list entry as strings plus a Long cursor and a needShowTime flag. Every field has
 * a getter and a setter except remind and restTime, which can only be set.
 */
package com.lorlara.data.beans;

public class TmHomeListBean {
    /**
     * beginTime and endTime are text. No method here parses them or relates them to restTime.
     */
    private String beginTime;
    /**
     * A boxed Long, so null marks a missing cursor. Unboxing a null into a long throws
     * NullPointerException.
     */
    private Long cursor;
    private String description;
    private String endTime;
    private String groupId;
    private String id;
    private String logo;
    private String name;
    /**
     * Public, and also reachable through getNeedShowTime and setNeedShowTime. It is false until
     * set.
     */
    public boolean needShowTime;
    private String photo;
    private String promotion;
    /**
     * Stored as given; nothing restricts it to a fixed set of values.
     */
    private String type;
    private String remind;
    private String restTime;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public Long getCursor() {
        return cursor;
    }

    public void setCursor(Long cursor) {
        this.cursor = cursor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getNeedShowTime() {
        return needShowTime;
    }

    public void setNeedShowTime(boolean needShowTime) {
        this.needShowTime = needShowTime;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * remind and restTime have setters only in this class.
     */
    public void setRemind(String remind) {
        this.remind = remind;
    }

    public void setRestTime(String restTime) {
        this.restTime = restTime;
    }
}
