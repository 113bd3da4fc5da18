/*
 * A province node holding its own MyListItem, a list of CityItem children and a separate direct
 * district list, all read and replaced through getters and setters.
 */
package com.lorlara.ui.homeview.citydb;

import com.lorlara.logic.city.MyListItem;

import java.util.ArrayList;
import java.util.List;

public class ProvinceItem {
    private MyListItem myListItem;
    /**
     * Both lists start empty, and the setters store the given list reference itself rather than
     * filling the existing list.
     */
    private List<CityItem> citys = new ArrayList<CityItem>();
    private List<MyListItem> district = new ArrayList<MyListItem>();

    public MyListItem getMyListItem() {
        return myListItem;
    }

    public void setMyListItem(MyListItem myListItem) {
        this.myListItem = myListItem;
    }

    public List<CityItem> getCitys() {
        return citys;
    }

    public void setCitys(List<CityItem> citys) {
        this.citys = citys;
    }

    public List<MyListItem> getDistrict() {
        return district;
    }

    public void setDistrict(List<MyListItem> district) {
        this.district = district;
    }

}
