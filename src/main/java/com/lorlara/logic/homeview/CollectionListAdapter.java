/*
 * Turns collection records into list rows. addProduct builds a HomeCollectionsBean from four
 * strings and appends it to the inherited mRows. bind then fills a row from that bean with its
 * picture, name and description.
 */
package com.lorlara.logic.homeview;

import android.app.Activity;

import com.lorlara.data.beans.HomeCollectionsBean;
import com.lorlara.ui.categateview.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Curated collections: picture, name and description of each.
 */
public class CollectionListAdapter extends RowListAdapter<HomeCollectionsBean> {

    public CollectionListAdapter(Activity activity, MyListView listView, ImageLoader imageLoader) {
        super(activity, imageLoader);
    }

    public void addProduct(String id, String name, String description, String photoUrl) {
        HomeCollectionsBean bean = new HomeCollectionsBean();
        bean.setId(id);
        bean.setName(name);
        bean.setDesciption(description);
        bean.setPhoto_url(photoUrl);
        mRows.add(bean);
    }

    @Override
    protected void bind(Row row, HomeCollectionsBean item, int position) {
        // Nothing is passed for the fourth value of row.set.
        row.set(item.getPhoto_url(), item.getName(), item.getDesciption(), null);
    }
}
