/*
 * Binds each product of a shop's checkout item list to a row by loading its photo into the
 * image_for_shop view with Glide, using the context passed to the constructor.
 */
package com.lorlara.ui.shoppingcart;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorlara.R;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;

import java.util.List;

public class CarSureEachShopAdapter extends CommonAdapter<ProdectsBeanNew.DataBeanX.ItemsBean.DataBean> {
    /**
     * Kept for Glide.with, which ties each image request to this context's lifecycle.
     */
    private Context mContext;
    public CarSureEachShopAdapter(Context context, List<ProdectsBeanNew.DataBeanX.ItemsBean.DataBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.mContext=context;
    }

    @Override
    public void convert(CommonHolder helper, ProdectsBeanNew.DataBeanX.ItemsBean.DataBean item, int position) {
        ImageView image=(ImageView) helper.getView(R.id.image_for_shop);
        Glide.with(mContext)
                .load(item.getPhoto())
                .into(image);

    }
}
