/*
 * Holds the detail of one group-join entry for Java serialization: the product's text fields, two
 * long timestamps, lists of joiners, recommendations and offers, and two option names, each paired
 * with a String array. Every field is reached only through a plain getter and setter, with no
 * checks or conversions, so any validation or parsing of the String prices and counts is left to
 * callers. The three lists start as empty ArrayLists, so their getters return non-null until a
 * setter is given null. Each getter hands out the stored list itself, so a caller's edits change
 * this bean.
 */
package com.lorlara.data.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupJoinDetailBean implements Serializable {
    /**
     * Fixed at 1L; changing it makes streams written earlier unreadable by readObject, because the
     * stored UID would no longer match.
     */
    private static final long serialVersionUID = 1L;
    /**
     * endTime and sysTime are longs defaulting to 0; nothing in this class relates the two, so any
     * comparison between them happens in callers.
     */
    private long endTime;
    /**
     * Counts, prices and ids are kept as Strings, so they come back exactly as set, including null
     * or non-numeric text, and must be parsed before any arithmetic.
     */
    private String groupCount;
    private String missPerson;
    private String name;
    private String productId;
    private String groupPrice;
    private String price;
    private String salePrice;
    private String mainPhoto;
    private String offerItemId;
    private String totalParticipation;
    private List<GroupParticipatorBean> joiners = new ArrayList<GroupParticipatorBean>();
    private List<GroupRecommendBean> recommends = new ArrayList<GroupRecommendBean>();
    private List<Offerbean> offersList = new ArrayList<Offerbean>();
    private long sysTime;
    private String option1;
    private String option2;
    /**
     * 二级数组
     */
    private String[] option1Values; // 具体的Option1的值
    private String[] option2Values; // 具体的Option2的值

    public String getTotalParticipation() {
        return totalParticipation;
    }

    public void setTotalParticipation(String totalParticipation) {
        this.totalParticipation = totalParticipation;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(String groupCount) {
        this.groupCount = groupCount;
    }

    public String getMissPerson() {
        return missPerson;
    }

    public void setMissPerson(String missPerson) {
        this.missPerson = missPerson;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(String groupPrice) {
        this.groupPrice = groupPrice;
    }

    public String getOfferItemId() {
        return offerItemId;
    }

    public void setOfferItemId(String offerItemId) {
        this.offerItemId = offerItemId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getMainPhoto() {
        return mainPhoto;
    }

    public void setMainPhoto(String mainPhoto) {
        this.mainPhoto = mainPhoto;
    }

    /**
     * Static accessor for the serialization UID; it returns the constant above and reads no
     * instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public List<GroupParticipatorBean> getJoiners() {
        return joiners;
    }

    public void setJoiners(List<GroupParticipatorBean> joiners) {
        this.joiners = joiners;
    }

    public List<GroupRecommendBean> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<GroupRecommendBean> recommends) {
        this.recommends = recommends;
    }

    public long getSysTime() {
        return sysTime;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    public List<Offerbean> getOffersList() {
        return offersList;
    }

    public void setOffersList(List<Offerbean> offersList) {
        this.offersList = offersList;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String[] getOption1Values() {
        return option1Values;
    }

    /**
     * Stores the array reference without copying, so later writes to the caller's array show
     * through getOption1Values; the option2 pair works the same way.
     */
    public void setOption1Values(String[] option1Values) {
        this.option1Values = option1Values;
    }

    public String[] getOption2Values() {
        return option2Values;
    }

    public void setOption2Values(String[] option2Values) {
        this.option2Values = option2Values;
    }
}
