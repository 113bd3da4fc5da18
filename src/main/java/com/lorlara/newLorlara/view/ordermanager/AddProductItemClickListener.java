/*
 * A click listener that passes each click, together with the list given at creation, to
 * OrderDetailActivity.handleProductClick; the constructor and newInstance are private, so create
 * is the only way to obtain one.
 */
package com.lorlara.newLorlara.view.ordermanager;

import android.view.View;

import java.util.List;

final class AddProductItemClickListener implements View.OnClickListener {
    private final OrderDetailActivity activity;
    private final List list;

    private AddProductItemClickListener(OrderDetailActivity activity,List list) {
        this.activity = activity;
        this.list     = list;
    }

    private static View.OnClickListener newInstance(OrderDetailActivity activity,List list) {
        return new AddProductItemClickListener(activity,list);
    }

    public static View.OnClickListener create(OrderDetailActivity activity,List list) {
        return newInstance(activity, list);
    }

    @Override
    public void onClick(View view) {
        activity.handleProductClick(list,view);
    }
}
