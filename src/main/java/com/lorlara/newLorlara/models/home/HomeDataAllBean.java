/*
 * Groups home-page data: a menu list, a tab list, an address and a HomeTestBean list. All four
 * stay null until their setters run.
 */
package com.lorlara.newLorlara.models.home;

import com.lorlara.data.beans.HomeTestBean;

import java.util.List;

public class HomeDataAllBean {


   private List<HomeMenu> menu;
    private Address address;
    /**
     * The element type comes from com.lorlara.data.beans, not from this models package.
     */
    private List<HomeTestBean> homeTestBeans;
    private List<HomeTab> tab;

    public List<HomeMenu> getMenu() {
        return menu;
    }

    public void setMenu(List<HomeMenu> menu) {
        this.menu = menu;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public List<HomeTestBean> getHomeTestBeans() {
        return homeTestBeans;
    }

    public void setHomeTestBeans(List<HomeTestBean> homeTestBeans) {
        this.homeTestBeans = homeTestBeans;
    }

    public List<HomeTab> getTab() {
        return tab;
    }

    public void setTab(List<HomeTab> tab) {
        this.tab = tab;
    }

    /**
     * The output leaves out the menu list and labels the tab list as homeTab rather than tab.
     */
    @Override
    public String toString() {
        return "HomeDataAllBean{" +
                "homeTestBeans=" + homeTestBeans +
                ", homeTab=" + tab +
                ", address=" + address +
                '}';
    }
}
