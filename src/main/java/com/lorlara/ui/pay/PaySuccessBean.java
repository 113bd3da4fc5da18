/*
 * Data for one offer on the pay-success page: action type, a banner bean, content, icon, item id,
 * link, red-packet image and tip, plus two picture URLs and a click flag. PaySuccessAdapter shows
 * successImgURL when click is true and normalImgURL otherwise. Fields start null, 0 or false and
 * are stored without checks.
 */
package com.lorlara.ui.pay;

import com.lorlara.data.beans.CategoryBannerBean;

public class PaySuccessBean {
    private long actionType;
    private CategoryBannerBean cbBean;
    private String content;
    private String icon;
    private String itemID;
    private String link;
    private String redPacketBaseImage;
    private String redPacketTip;
    /**
     * Starts false. PaySuccessAdapter.updataData sets it to true for a shared offer and the
     * adapter never sets it back, so that row keeps its success picture.
     */
    private boolean click;
    /**
     * Used while click is false; if it is null, the adapter passes null on to GlideUtil for that
     * row.
     */
    private String normalImgURL;
    /**
     * Used once click is true, in place of normalImgURL for the same row.
     */
    private String successImgURL;

    public long getActionType() {
        return actionType;
    }

    public void setActionType(long actionType) {
        this.actionType = actionType;
    }

    public CategoryBannerBean getCbBean() {
        return cbBean;
    }

    public void setCbBean(CategoryBannerBean cbBean) {
        this.cbBean = cbBean;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getRedPacketBaseImage() {
        return redPacketBaseImage;
    }

    public void setRedPacketBaseImage(String redPacketBaseImage) {
        this.redPacketBaseImage = redPacketBaseImage;
    }

    public String getRedPacketTip() {
        return redPacketTip;
    }

    public void setRedPacketTip(String redPacketTip) {
        this.redPacketTip = redPacketTip;
    }

    public boolean isClick() {
        return click;
    }

    public String getNormalImgURL() {
        return normalImgURL;
    }

    public String getSuccessImgURL() {
        return successImgURL;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public void setNormalImgURL(String normalImgURL) {
        this.normalImgURL = normalImgURL;
    }

    public void setSuccessImgURL(String successImgURL) {
        this.successImgURL = successImgURL;
    }
}
