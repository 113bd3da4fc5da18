/*
 * A city node: one MyListItem for the city itself plus its list of district MyListItem entries,
 * read and replaced through getters and setters.
 */
package com.lorlara.ui.homeview.citydb;

import com.lorlara.logic.city.MyListItem;

import java.util.ArrayList;
import java.util.List;

public class CityItem {
    private MyListItem myListItem;
    /**
     * Starts as an empty list, so getDistrict returns no entries rather than null until a list is
     * set.
     */
    private List<MyListItem> district = new ArrayList<MyListItem>();

    public MyListItem getMyListItem() {
        return myListItem;
    }

    public void setMyListItem(MyListItem myListItem) {
        this.myListItem = myListItem;
    }

    public List<MyListItem> getDistrict() {
        return district;
    }

    public void setDistrict(List<MyListItem> district) {
        this.district = district;
    }
}
