/*
 * Pairs an ImageBean list with an int type; the setter keeps the caller's list itself, so that
 * list's later changes show here.
 */
package com.lorlara.ui.searchview;

import java.util.ArrayList;

public class OperationBean {
    private ArrayList<ImageBean> imageBeanList;
    private int type;

    public void setImageBeanList(ArrayList<ImageBean> imageBeanList) {
        this.imageBeanList = imageBeanList;
    }

    public void setType(int type) {
        this.type = type;
    }
}
