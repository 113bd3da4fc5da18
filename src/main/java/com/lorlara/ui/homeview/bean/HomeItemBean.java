/*
 * Plain data holder for one home-page item: image and target URLs, the integer fields width,
 * heigh, x and y, a position name and a template type, all filled through its setters.
 */
package com.lorlara.ui.homeview.bean;

public class HomeItemBean {
    private int heigh;
    private String imageURL;
    private String targetURL;
    private int width;
    private int x;
    private int y;
    private String positionName;
    private int templateType;

    public int getHeigh() {
        return heigh;
    }

    public void setHeigh(int heigh) {
        this.heigh = heigh;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getTargetURL() {
        return targetURL;
    }

    public void setTargetURL(String targetURL) {
        this.targetURL = targetURL;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * positionName and templateType have setters only; nothing in this class reads them back.
     */
    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }
}
