/*
 * Carries one element of GroupJoinDetailBean's recommends list: nine String fields reached only
 * through plain getters and setters, with no checks or conversions. All fields start null, and
 * numeric-looking values such as prices and counts stay text until a caller parses them.
 */
package com.lorlara.data.beans;

public class GroupRecommendBean {
    private String groupCount;
    /**
     * groupItemId is the one id here that GroupJoinDetailBean lacks; offerItemId and the price
     * fields match that class by name only, and nothing here copies values between the two.
     */
    private String groupItemId;
    private String name;
    private String offerItemId;
    private String groupPrice;
    private String price;
    private String salePrice;
    private String mainPhoto;
    private String totalParticipation;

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

    public String getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(String groupCount) {
        this.groupCount = groupCount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMainPhoto() {
        return mainPhoto;
    }

    public void setMainPhoto(String mainPhoto) {
        this.mainPhoto = mainPhoto;
    }

    public String getTotalParticipation() {
        return totalParticipation;
    }

    public void setTotalParticipation(String totalParticipation) {
        this.totalParticipation = totalParticipation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupItemId() {
        return groupItemId;
    }

    public void setGroupItemId(String groupItemId) {
        this.groupItemId = groupItemId;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }
}
