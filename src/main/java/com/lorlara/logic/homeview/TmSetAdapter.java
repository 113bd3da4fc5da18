/*
 * Stores each sale given to addProduct as a TmHomeListBean appended to mRows, then binds it to a
 * row. The photo becomes the picture, the name the title, the promotion or else the description
 * the subtitle, and the begin and end times the extra line.
 */
package com.lorlara.logic.homeview;

import android.app.Activity;
import android.text.TextUtils;

import com.lorlara.data.beans.TmHomeListBean;
import com.lorlara.ui.categateview.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Sales of a special set: picture, name, promotion and the sale's time.
 */
public class TmSetAdapter extends RowListAdapter<TmHomeListBean> {

    public TmSetAdapter(Activity activity, MyListView listView, ImageLoader imageLoader) {
        super(activity, imageLoader);
    }

    /**
     * Package-private constructor, the one TmHomeAdapter calls.
     */
    TmSetAdapter(Activity activity, ImageLoader imageLoader) {
        super(activity, imageLoader);
    }

    public void addProduct(String id, String name, String type, String promotion, String description, String logo,
            String photo, String beginTime, String endTime, Long cursor) {
        TmHomeListBean bean = new TmHomeListBean();
        bean.setId(id);
        bean.setName(name);
        bean.setType(type);
        bean.setPromotion(promotion);
        bean.setDescription(description);
        bean.setLogo(logo);
        bean.setPhoto(photo);
        bean.setBeginTime(beginTime);
        bean.setEndTime(endTime);
        bean.setCursor(cursor);
        mRows.add(bean);
    }

    @Override
    protected void bind(Row row, TmHomeListBean item, int position) {
        // The promotion wins, and an item without one shows its description instead. If that is
        // empty too, Row.set hides the line.
        String subtitle = TextUtils.isEmpty(item.getPromotion()) ? item.getDescription() : item.getPromotion();
        row.set(item.getPhoto(), item.getName(), subtitle, saleTime(item));
    }

    /** The sale's begin and end, "" without them. */
    static String saleTime(TmHomeListBean item) {
        // Only when both times are empty is the result "", which hides the line. A missing side
        // becomes empty, so begin "10:00" with no end gives "10:00 - ".
        if (TextUtils.isEmpty(item.getBeginTime()) && TextUtils.isEmpty(item.getEndTime())) {
            return "";
        }
        return (item.getBeginTime() == null ? "" : item.getBeginTime()) + " - "
                + (item.getEndTime() == null ? "" : item.getEndTime());
    }
}
