/*
 * Binds each product entry of a ClassificationBean list to a row through CommonAdapter's convert
 * hook, filling in prices, title and a Glide-loaded image. The add-cart button sends an analytics
 * event and adds one unit through a single AddCartUtil shared by all rows. The row button checks
 * the network and then opens either the special or the regular product details screen, depending
 * on the item's special flag.
 */
package com.lorlara.ui.classification.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorlara.R;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.classification.bean.ClassificationBean;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;

import java.util.List;

public class ClassificationAdapter extends CommonAdapter<ClassificationBean.ListResultBean> {


    Context mContext;

    /**
     * Created once in the constructor and shared by every row's add-cart click.
     */
    AddCartUtil addCartUtil;

    public ClassificationAdapter(Context context,  List<ClassificationBean.ListResultBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.mContext = context;
        addCartUtil = new AddCartUtil(mContext);
    }

    @Override
    public void convert(CommonHolder helper, final ClassificationBean.ListResultBean item, int position) {
        helper.setText(R.id.h_sdiscountPrice_left, "¥" + item.getDiscountPrice());
        TextView tv = helper.getView(R.id.h_soriginalPrice_left);
        // The original price is shown only when the discounted price is lower; INVISIBLE rather
        // than GONE keeps its space, so rows stay aligned.
        if (item.getDiscountPrice() < item.getOriginalPrice()) {
            tv.setText("¥" + item.getOriginalPrice());
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.INVISIBLE);
        }

        helper.setText(R.id.h_sItemTitle_left, item.getTitle());


        ImageView imageView = helper.getView(R.id.goods_image_left);

        Glide.with(mContext).load(item.getSkuImageUrl()).into(imageView);
        View btn_image_add = helper.getView(R.id.add_cart_left);
        btn_image_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static map is shared, so it is cleared first to keep keys from an earlier
                // report out of this event.
                ReportDataUtilNew.mHashMap.clear();
                ReportDataUtilNew.mHashMap.put("productId", item.getProductId());
                ReportDataUtilNew.mHashMap.put("productName", item.getTitle());
                ReportDataUtilNew.upReportData(mContext, "app_category_special_cart", ReportDataUtilNew.mHashMap);
                // Adds a quantity of "1"; concatenating the id with "" turns it into the string
                // that addProduct2Cart takes.
                addCartUtil.addProduct2Cart(item.getProductId() + "", "1", "", "");
            }
        });
        helper.getView(R.id.btn_onclick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the current connection state in the static UrlUtil.isConnected field as
                // well as using it here.
                UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
                if (UrlUtil.isConnected) {
                    // A special value of 1 opens the special details screen with both the product
                    // id and the SKU id; any other value opens the regular screen with only the
                    // product id.
                    if (item.getSpecial() == 1) {
                        Intent it1 = new Intent(mContext, SpecialProductDetailsActivity.class);
                        it1.putExtra("id", item.getProductId() + "");
                        it1.putExtra("skuId", item.getOfferItemId() + "");
                        mContext.startActivity(it1);
                    } else {
                        Intent it2 = new Intent(mContext, ProductDetailsActivity.class);
                        it2.putExtra("id", item.getProductId() + "");
                        mContext.startActivity(it2);
                    }
                } else {
                    T.showShort(mContext, "加载失败，请检查网络再试...");

                }

            }
        });

    }
}
