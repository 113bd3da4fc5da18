/*
 * Groups HomeSpecialsBean entries into three separate lists, each read and replaced whole through
 * its own getter and setter.
 */
package com.lorlara.data.beans;

import java.util.List;

public class HomeSpecialsItemBean {
    //S1:中图+小图	4个	<S1>	S2:三小图	3个
    //S3:六等分小图	6个
    private List<HomeSpecialsBean> Item1;
    /**
     * Unlike the list fields in the other beans here, these three are not initialized, so each
     * getter returns null until its setter runs.
     */
    private List<HomeSpecialsBean> Item2;
    private List<HomeSpecialsBean> Item3;

    public List<HomeSpecialsBean> getItem1() {
        return Item1;
    }

    public void setItem1(List<HomeSpecialsBean> item1) {
        Item1 = item1;
    }

    public List<HomeSpecialsBean> getItem2() {
        return Item2;
    }

    public void setItem2(List<HomeSpecialsBean> item2) {
        Item2 = item2;
    }

    public List<HomeSpecialsBean> getItem3() {
        return Item3;
    }

    public void setItem3(List<HomeSpecialsBean> item3) {
        Item3 = item3;
    }
}
