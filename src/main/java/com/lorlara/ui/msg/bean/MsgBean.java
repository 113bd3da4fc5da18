/*
 * Mutable holder for one message-list entry: icon, a numeric id, a long last-update value, name,
 * time text, tip, an int type and a show flag. Each of the eight fields has a plain getter and
 * setter with no checks, so every field stays at its Java default (null, 0 or false) until it is
 * set.
 */
package com.lorlara.ui.msg.bean;

public class MsgBean {
    private String icon;
    private long id;
    /**
     * The last update is kept as a long while timeDesc is ready-made text; nothing in this class
     * converts one into the other.
     */
    private long lastUpdate;
    private String name;
    private String timeDesc;
    private String tip;
    private int type;
    private boolean show;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
