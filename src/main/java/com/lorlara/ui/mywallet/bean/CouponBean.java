/*
 * Data for one coupon or red packet in the wallet, as shown by CouponAdapter. It is Serializable,
 * so it can be written with Java serialization, for example into a Bundle. Fields are stored as
 * given with no checks.
 */
package com.lorlara.ui.mywallet.bean;

import java.io.Serializable;

public class CouponBean implements Serializable {
    private String actual;
    /**
     * beginTime and endTime hold millisecond counts as text. CouponAdapter parses them with
     * Long.parseLong and shows them as yyyy-MM-dd; null or empty shows as empty, and text that
     * isn't a number is shown as it is.
     */
    private String beginTime;
    private long created;
    private String endTime;
    private int id;
    /**
     * When this is non-null and non-empty, CouponAdapter shows it in place of the "使用时间:
     * begin-end" range.
     */
    private String longTerm;
    private String name;
    private String rules;
    private String subTitle;
    private String title;
    /**
     * CouponAdapter treats 0 as a coupon and any other value as a red packet, and picks the row's
     * left background from it.
     */
    private int type;
    private boolean available;
    private boolean canSelect;
    private boolean checked;
    private boolean click;

    public String getActual() {
        return actual;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLongTerm() {
        return longTerm;
    }

    public void setLongTerm(String longTerm) {
        this.longTerm = longTerm;
    }

    public String getName() {
        return name;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
