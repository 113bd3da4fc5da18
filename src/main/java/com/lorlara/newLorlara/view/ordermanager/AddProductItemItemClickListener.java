/*
 * An item-click listener that passes each list item click, its four arguments unchanged and the
 * list given at creation, to OrderDetailActivity.handleProductItemClick; instances come only from
 * create.
 */
package com.lorlara.newLorlara.view.ordermanager;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class AddProductItemItemClickListener implements AdapterView.OnItemClickListener {
    private final OrderDetailActivity activity;
    private final List list;

    private AddProductItemItemClickListener(OrderDetailActivity activity,List list) {
        this.activity = activity;
        this.list     = list;
    }

    private static AdapterView.OnItemClickListener newInstance(OrderDetailActivity activity,List list) {
        return new AddProductItemItemClickListener(activity,list);
    }

    public static AdapterView.OnItemClickListener create(OrderDetailActivity activity,List list) {
        return newInstance(activity,list);
    }

    @Override
    public void onItemClick(AdapterView view, View view1, int i, long l) {
        activity.handleProductItemClick(list, view, view1, i, l);
    }
}
