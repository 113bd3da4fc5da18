/*
 * Holds one row for SpecialAdapter: either a section name, or up to two products shown side by
 * side.
 */
package com.lorlara.ui.special;

public class SpecialDataTow {
    private String name;
    private SpecialData.BlocksBean.ProductsBean productsBean1;
    private SpecialData.BlocksBean.ProductsBean productsBean2;

    /**
     * Pass a non-empty name for a label row, whose products SpecialAdapter ignores. Otherwise pass
     * an empty or null name with productsBean1 and, optionally, productsBean2; a null
     * productsBean2 hides the second card.
     */
    public SpecialDataTow(String name, SpecialData.BlocksBean.ProductsBean productsBean1, SpecialData.BlocksBean.ProductsBean productsBean2) {
        this.name = name;
        this.productsBean1 = productsBean1;
        this.productsBean2 = productsBean2;
    }

    /**
     * Leaves every field null; such a row binds as a product row with neither card filled.
     */
    public SpecialDataTow() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SpecialData.BlocksBean.ProductsBean getProductsBean1() {
        return productsBean1;
    }

    public void setProductsBean1(SpecialData.BlocksBean.ProductsBean productsBean1) {
        this.productsBean1 = productsBean1;
    }

    public SpecialData.BlocksBean.ProductsBean getProductsBean2() {
        return productsBean2;
    }

    public void setProductsBean2(SpecialData.BlocksBean.ProductsBean productsBean2) {
        this.productsBean2 = productsBean2;
    }
}
