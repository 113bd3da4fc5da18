package com.lorlara.logic.homeview;

import com.lorlara.data.beans.ProductBean;
import com.lorlara.ui.mylike.MyLikeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's liked products, rows as ProductItemAdapter's. The rows live in the static mModels,
 * which the likes screen reads for clicks and deletes.
 */
public class LikeItemAdapter extends ProductItemAdapter {
    public static List<ProductBean> mModels = new ArrayList<ProductBean>();

    public LikeItemAdapter(MyLikeActivity activity, ArrayList<ProductBean> beans, ImageLoader imageLoader) {
        super(activity, beans, imageLoader);
    }

    @Override
    protected List<ProductBean> rows() {
        return mModels;
    }

    public void clean() {
        mModels.clear();
    }
}
