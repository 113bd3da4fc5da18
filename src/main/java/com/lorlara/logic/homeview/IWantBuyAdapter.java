/*
 * Adds a status to the inherited want-to-buy rows. addProduct adds the row through the parent
 * overload and then tags the newest entry. bind appends that status after the parent's extra text.
 */
package com.lorlara.logic.homeview;

import android.app.Activity;
import android.text.TextUtils;

import com.lorlara.data.beans.ToBuyListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The user's own want-to-buy topics: as WishTimeAdapter's rows, with the topic's status.
 */
public class IWantBuyAdapter extends WishTimeAdapter {

    public IWantBuyAdapter(Activity activity, ArrayList<ToBuyListBean> beans, ImageLoader imageLoader) {
        super(activity, beans, imageLoader);
    }

    public void addProduct(String id, String title, String nickname, String content, int likeCount, int votes,
            int rates, int reports, String created, String[] photos, Boolean sticky, String status) {
        addProduct(id, title, nickname, content, likeCount, votes, rates, reports, created, photos, sticky);
        // Relies on the parent having just appended to the end of mRows. If mRows were empty here,
        // get(-1) would throw IndexOutOfBoundsException.
        mRows.get(mRows.size() - 1).setStatus(status);
    }

    @Override
    protected void bind(Row row, ToBuyListBean item, int position) {
        super.bind(row, item, position);
        if (!TextUtils.isEmpty(item.getStatus())) {
            row.extra.setText(row.extra.getText() + "   " + item.getStatus());
        }
    }
}
