/*
 * Root container for a province, city and district tree: a mutable list of ProvinceItem nodes that
 * the setter replaces wholesale.
 */
package com.lorlara.ui.homeview.citydb;

import java.util.ArrayList;
import java.util.List;

public class CityDB {
    List<ProvinceItem> provinces = new ArrayList<ProvinceItem>();

    public List<ProvinceItem> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<ProvinceItem> provinces) {
        this.provinces = provinces;
    }

}
