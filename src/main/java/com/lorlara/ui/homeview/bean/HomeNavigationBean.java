/*
 * Plain data holder for one navigation entry: an icon, a name and a target URL, each a string with
 * a getter and setter.
 */
package com.lorlara.ui.homeview.bean;

public class HomeNavigationBean {
    private String icon;
    private String name;
    private String targetURL;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTargetURL() {
        return targetURL;
    }

    public void setTargetURL(String targetURL) {
        this.targetURL = targetURL;
    }
}
