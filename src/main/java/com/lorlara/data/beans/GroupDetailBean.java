/*
 * Holds a group-buy product's details: description, name, prices, participation count, option
 * names with their value arrays, offers, group items and two long times. Both lists are created
 * here and filled through their getters.
 */
package com.lorlara.data.beans;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailBean {
    private String description;
    /**
     * endTime and sysTime are plain longs; this bean neither compares nor converts them.
     */
    private long endTime;
    /**
     * Created empty with no setter, so callers fill it through the getter's returned reference.
     */
    private List<GroupDetailItemBean> groupItemList = new ArrayList<GroupDetailItemBean>();
    private String groupPrice;
    private String name;
    /**
     * Has a getter but no setter in this class.
     */
    private String offerItemId;
    /**
     * Declared as ArrayList but handed out as a List by getOffers, with no setter, so it is filled
     * through that reference.
     */
    private ArrayList<Offerbean> offers = new ArrayList<Offerbean>();
    private String option1;
    /**
     * The arrays start null, and the setters store the caller's array reference as is.
     */
    private String[] option1Values;
    private String option2;
    private String price;
    private String productId;
    private String salePrice;
    private long sysTime;
    /**
     * The participation count is kept as a string, so counting needs parsing.
     */
    private String totalParticipation;
    /**
     * Has a setter but no getter, unlike option1Values.
     */
    private String[] option2Values;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<GroupDetailItemBean> getGroupItemList() {
        return groupItemList;
    }

    public String getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(String groupPrice) {
        this.groupPrice = groupPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOfferItemId() {
        return offerItemId;
    }

    public List<Offerbean> getOffers() {
        return offers;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String[] getOption1Values() {
        return option1Values;
    }

    public void setOption1Values(String[] option1Values) {
        this.option1Values = option1Values;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public long getSysTime() {
        return sysTime;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    public String getTotalParticipation() {
        return totalParticipation;
    }

    public void setTotalParticipation(String totalParticipation) {
        this.totalParticipation = totalParticipation;
    }

    public void setOption2Values(String[] option2Values) {
        this.option2Values = option2Values;
    }
}
