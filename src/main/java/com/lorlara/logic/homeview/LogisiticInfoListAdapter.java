/*
 * Keeps each step as a two-element array, with time at index 0 and description at index 1. bind
 * swaps them, so the description fills the second slot of row.set and the time the third.
 */
package com.lorlara.logic.homeview;

import android.app.Activity;

import com.lorlara.ui.categateview.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Tracking steps of a parcel: what happened, and when.
 */
public class LogisiticInfoListAdapter extends RowListAdapter<String[]> {

    public LogisiticInfoListAdapter(Activity activity, MyListView listView, ImageLoader imageLoader) {
        super(activity, imageLoader);
    }

    public void addProduct(String time, String description) {
        mRows.add(new String[]{time, description});
    }

    @Override
    protected void bind(Row row, String[] item, int position) {
        row.set(null, item[1], item[0], null);
    }
}
