/*
 * Holds one overlapping image placement: image and target links, an int box given by x, y, width
 * and height, a template type code and a selected flag, all stored as given.
 */
package com.lorlara.data.beans;

public class OverlappBean {
    private String imageUrl;
    private String targetUrl;
    /**
     * height, width, x and y are set independently; nothing checks that they are non-negative or
     * that the box fits anywhere.
     */
    private int height;
    /**
     * selected is a primitive flag, false until setSelected passes true.
     */
    private boolean selected;
    private int templateType;
    private int width;
    private int x;
    private int y;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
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
