/*
 * Holds one brand entry with id, name, image URL and title.
 */
package com.lorlara.data.beans;

public class CategoryBrandsBean {
    private String brandId;
    private String brandName;
    private String imgUrl;
    private String title;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * title has a setter but no getter, so it cannot be read back through this class.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
