/*
 * Describes search filter conditions: a price range held as two strings, plus a brand group and a
 * category group. Each group carries its own list of selectable ConditionItem entries. A
 * ConditionItem holds an int id, a name and a selection flag that starts false, so a new list has
 * nothing selected until setIfSelect(true) is called. No field is validated, and none gets a
 * default beyond what Java assigns.
 */
package com.lorlara.newLorlara.models.search;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class and its nested BrandDemo, CategoryDemo and ConditionItem classes are all
 * Serializable.
 */
public class ConditionDemo implements Serializable{
    /**
     * The two price-range bounds are stored as raw strings; this class does not parse them or
     * check their order.
     */
    private String leftPrice;
    private String rightPrice;
    private BrandDemo brand;
    private CategoryDemo category;

    public ConditionDemo(String leftPrice, String rightPrice, BrandDemo brand, CategoryDemo category) {
        this.leftPrice = leftPrice;
        this.rightPrice = rightPrice;
        this.brand = brand;
        this.category = category;
    }

    public ConditionDemo() {
    }

    public String getLeftPrice() {
        return leftPrice;
    }

    public void setLeftPrice(String leftPrice) {
        this.leftPrice = leftPrice;
    }

    public String getRightPrice() {
        return rightPrice;
    }

    public void setRightPrice(String rightPrice) {
        this.rightPrice = rightPrice;
    }

    public BrandDemo getBrand() {
        return brand;
    }

    public void setBrand(BrandDemo brand) {
        this.brand = brand;
    }

    public CategoryDemo getCategory() {
        return category;
    }

    public void setCategory(CategoryDemo category) {
        this.category = category;
    }

    /**
     * Inner (non-static) class, so each instance must be created through an enclosing
     * ConditionDemo, e.g. demo.new BrandDemo(items, name). Serializing it also writes out that
     * enclosing ConditionDemo through its hidden reference.
     */
    public class BrandDemo implements Serializable {
        private List<ConditionItem> brandData;
        private String brandName;


        public BrandDemo(List<ConditionItem> brandData, String brandName) {
            this.brandData = brandData;
            this.brandName = brandName;
        }

        public BrandDemo() {
        }

        public List<ConditionItem> getBrandData() {
            return brandData;
        }

        public void setBrandData(List<ConditionItem> brandData) {
            this.brandData = brandData;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

    }


    /**
     * Also an inner class, with the same rules as BrandDemo: it is created through a ConditionDemo
     * instance and serialized together with it.
     */
    public class CategoryDemo implements Serializable {
        private List<ConditionItem> cateData;
        private String cateName;
        /**
         * Category depth as an int; under the no-argument constructor it stays 0.
         */
        private int cateLevel;

        public CategoryDemo(List<ConditionItem> cateData, String cateName, int cateLevel) {
            this.cateData = cateData;
            this.cateName = cateName;
            this.cateLevel = cateLevel;
        }

        public CategoryDemo() {
        }

        public List<ConditionItem> getCateData() {
            return cateData;
        }

        public void setCateData(List<ConditionItem> cateData) {
            this.cateData = cateData;
        }

        public String getCateName() {
            return cateName;
        }

        public void setCateName(String cateName) {
            this.cateName = cateName;
        }

        public int getCateLevel() {
            return cateLevel;
        }

        public void setCateLevel(int cateLevel) {
            this.cateLevel = cateLevel;
        }

    }


    /**
     * Inner class as well, so each ConditionItem holds a reference to the ConditionDemo used to
     * create it. That need not be the same object whose brandData or cateData list contains the
     * item.
     */
    public class ConditionItem implements Serializable {

        private int id;
        private String name;
        private boolean ifSelect;

        /**
         * The getter is named getIfSelect rather than isIfSelect, even though the field is a
         * boolean.
         */
        public boolean getIfSelect() {
            return ifSelect;
        }

        public void setIfSelect(boolean ifSelect) {
            this.ifSelect = ifSelect;
        }


        /**
         * Under this constructor id is 0 and name is null until their setters run.
         */
        public ConditionItem() {
        }

        public ConditionItem(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
