/*
 * Holds one subcategory entry: ids at up to three category levels, an image URL, a keyword and a
 * title. All are strings with plain getters and setters. No field is checked or derived from
 * another, so the three ids may disagree and any may be null.
 */
package com.lorlara.data.beans;

public class SubCategoryBean {
    private String categoryId;
    private String categoryLevel2Id;
    private String categoryLevel3Id;
    private String imgUrl;
    /**
     * Stored and returned as given, with no trimming or case change.
     */
    private String keyword;
    private String title;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryLevel2Id() {
        return categoryLevel2Id;
    }

    public void setCategoryLevel2Id(String categoryLevel2Id) {
        this.categoryLevel2Id = categoryLevel2Id;
    }

    public String getCategoryLevel3Id() {
        return categoryLevel3Id;
    }

    public void setCategoryLevel3Id(String categoryLevel3Id) {
        this.categoryLevel3Id = categoryLevel3Id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
