/*
 * Holds one category: id, name, two picture fields, a web URL and a position, all as strings.
 */
package com.lorlara.data.beans;

public class CategoryBean {
    /**
     * id and name have getters and setters; photo and position are public and have only setters,
     * so readers access those fields directly.
     */
    public String id;
    public String name;
    private String photoV5;
    private String urlH5;
    public String photo;
    public String position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoV5() {
        return photoV5;
    }

    public void setPhotoV5(String photoV5) {
        this.photoV5 = photoV5;
    }

    public String getUrlH5() {
        return urlH5;
    }

    public void setUrlH5(String urlH5) {
        this.urlH5 = urlH5;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
