/*
 * A product in the scan-code flow: image, name, option text, price, sale price and quantity as
 * text, with product and sku ids as ints. The isSelect flag is the only value with a setter. It is
 * Serializable so it can be written whole.
 */
package com.lorlara.newLorlara.models.qrscan;

import java.io.Serializable;

public class ProductBean implements Serializable {
    private String image;
    private boolean isSelect;
    private String name;
    private String option;
    private String price;
    private int productId;
    private String quantity;
    private String salePrice;
    private int skuId;

    public String getImage() {
        return image;
    }

    /**
     * Named getIsSelect and paired with setIsSelect, to match the field isSelect.
     */
    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getName() {
        return name;
    }

    public String getOption() {
        return option;
    }

    public String getPrice() {
        return price;
    }

    public int getProductId() {
        return productId;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public int getSkuId() {
        return skuId;
    }
}
