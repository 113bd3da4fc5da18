/*
 * Holds one sliding image slot: image and target links, a position name, and an int box given by
 * x, y, width and height, all stored as given.
 */
package com.lorlara.data.beans;

public class SlidingBean {
    private String imageUrl;
    /**
     * positionName is free text that the bean neither checks nor relates to the box.
     */
    private String positionName;
    private String targetUrl;
    /**
     * height, width, x and y are set independently; nothing checks they are non-negative, and
     * unset ones read 0.
     */
    private int height;
    private int width;
    private int x;
    private int y;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
