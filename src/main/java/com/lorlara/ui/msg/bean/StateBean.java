/*
 * Mutable holder for one state entry: detail text, a detail time, icon, a String id, a target, a
 * time description, a tip and an order id, all kept as Strings. Values are stored as given with no
 * checks and start as null.
 */
package com.lorlara.ui.msg.bean;

public class StateBean {
    private String detail;
    /**
     * Both detailTime and timeDesc are plain text, so any date arithmetic on them needs parsing
     * elsewhere.
     */
    private String detailTime;
    private String icon;
    private String id;
    private String target;
    private String timeDesc;
    private String tip;
    private String orderId;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetailTime() {
        return detailTime;
    }

    public void setDetailTime(String detailTime) {
        this.detailTime = detailTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
