/*
 * Shows sale rows exactly as TmSetAdapter does, plus a per-item flag that can hide the sale-time
 * line.
 */
package com.lorlara.logic.homeview;

import android.app.Activity;

import com.lorlara.data.beans.TmHomeListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Flash-sale home: the sales with picture, name, promotion and, where asked, their time.
 */
public class TmHomeAdapter extends TmSetAdapter {

    public TmHomeAdapter(Activity activity, ArrayList<TmHomeListBean> beans, ImageLoader imageLoader) {
        super(activity, imageLoader);
    }

    public void addProduct(String id, String name, String type, String promotion, String description, String logo,
            String photo, String beginTime, String endTime, Long cursor, boolean needShowTime) {
        addProduct(id, name, type, promotion, description, logo, photo, beginTime, endTime, cursor);
        // The base addProduct appends to mRows, so the bean it just made is the last row and gets
        // the flag here.
        mRows.get(mRows.size() - 1).setNeedShowTime(needShowTime);
    }

    @Override
    protected void bind(Row row, TmHomeListBean item, int position) {
        super.bind(row, item, position);
        // super.bind has just shown the time line if it is not empty, so for unflagged items it is
        // hidden afterwards.
        if (!item.getNeedShowTime()) {
            row.extra.setVisibility(android.view.View.GONE);
        }
    }
}
