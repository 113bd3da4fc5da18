/*
 * Holds one home collection entry: a cursor, an id, a name, a photo link and a desciption text,
 * each stored as given with no checks.
 */
package com.lorlara.data.beans;

public class HomeCollectionsBean {
    /**
     * cursor is a boxed Long, so it is null until set and must be checked before unboxing to avoid
     * a NullPointerException.
     */
    private Long cursor;
    private String desciption;
    private String id;
    private String name;
    private String photo_url;

    public Long getCursor() {
        return cursor;
    }

    public void setCursor(Long cursor) {
        this.cursor = cursor;
    }

    /**
     * The accessors keep the field's spelling, so JavaBeans introspection exposes this property as
     * desciption.
     */
    public String getDesciption() {
        return desciption;
    }

    public void setDesciption(String desciption) {
        this.desciption = desciption;
    }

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

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }
}
