/*
 * Holds a promise entry of an image link, a title and a target url, all strings set through
 * setters and null until set.
 */
package com.lorlara.data.beans;

public class PromiseBean {
    private String imgUrl;
    private String title;
    private String url;

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
