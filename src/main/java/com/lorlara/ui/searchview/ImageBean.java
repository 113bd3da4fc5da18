/*
 * An image entry of three strings, a name, a photo and a target, each filled through its own
 * setter without checks.
 */
package com.lorlara.ui.searchview;

public class ImageBean {
    private String name;
    private String photo;
    private String target;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
