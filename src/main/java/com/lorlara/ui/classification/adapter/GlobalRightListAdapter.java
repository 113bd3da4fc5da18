/*
 * Fills the right-hand list of a category screen: each row shows one category's name above a grid
 * of its child categories. convert builds a new grid adapter from the row item's children on every
 * bind, and that inner adapter shares the outer image loader, display options and context. Tapping
 * a grid cell joins that child's product category ids, reports an analytics event and opens the
 * category listing screen with the ids and the category name.
 */
package com.lorlara.ui.classification.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lorlara.R;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.ui.classification.ClassificationForListActivity;
import com.lorlara.ui.classification.GridViewForScrollView;
import com.lorlara.ui.classification.bean.CategoryInfoData;
import com.lorlara.utils.ReportDataUtilNew;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 全球购商品分类界面_右侧列表适配器
 */
public class GlobalRightListAdapter extends CommonAdapter<CategoryInfoData.CategoryInfoBean.ChildBean> {
    /**
     * Kept for the inner grid adapter, which uses it to build intents and report events.
     */
    Context mContext;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    public GlobalRightListAdapter(Context context, List<CategoryInfoData.CategoryInfoBean.ChildBean> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        mContext = context;

        // Loading, empty-URI and failed images all show the same grey placeholder. Images are
        // cached on disk only, decoded as RGB_565 and scaled down by whole-number sample sizes.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.grey_color_1)
                .showImageForEmptyUri(R.color.grey_color_1)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.color.grey_color_1)
                .cacheInMemory(false).cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .build();
    }

    @Override
    public void convert(CommonHolder helper, final CategoryInfoData.CategoryInfoBean.ChildBean item, int position) {
        helper.setText(R.id.type_name_2, item.getMarketingCategory().getName());
        GridViewForScrollView gridView = helper
                .getView(R.id.each_gridview_data);
        List<CategoryInfoData.CategoryInfoBean.ChildBean> child = item.getChild();
        // A fresh grid adapter is made on every bind, so a recycled row always shows the current
        // item's children.
        GridViewTypeAdapter gridViewTypeAdapter = new GridViewTypeAdapter(mContext, child, R.layout.item_golabl_type_item);
        gridView.setAdapter(gridViewTypeAdapter);

    }
    /**
     * Non-static so that it can reach imageLoader, options and mContext of the outer adapter.
     */
    class GridViewTypeAdapter extends CommonAdapter<CategoryInfoData.CategoryInfoBean.ChildBean> {

        public GridViewTypeAdapter(Context context, List<CategoryInfoData.CategoryInfoBean.ChildBean> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(CommonHolder helper, final CategoryInfoData.CategoryInfoBean.ChildBean item, int position) {
            helper.setText(R.id.each_good_type_name, item.getMarketingCategory().getName());
            ImageView imageview = helper.getView(R.id.each_good_type_image);
            imageLoader.displayImage(item.getMarketingCategory().getIcon(), imageview,
                    options);
            //列表项的点击事件
            View view = helper.getView(R.id.btn_onclick);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext,ClassificationForListActivity.class);
                    intent.putExtra("marketingCategoryId", item.getMarketingCategory().getId());
                    // Ids are joined with commas and no comma comes before the first one: ids 3
                    // and 7 give "3,7". A null or empty list leaves the string empty.
                    String productCategoryIds = "";
                    List<CategoryInfoData.CategoryInfoBean.ChildBean.ProductCategoriesBeanX> categoriesBeanXList = item.getProductCategories();
                    if (categoriesBeanXList != null && categoriesBeanXList.size() > 0) {
                        for (CategoryInfoData.CategoryInfoBean.ChildBean.ProductCategoriesBeanX productCategory : categoriesBeanXList) {
                            if (TextUtils.isEmpty(productCategoryIds)) {
                                productCategoryIds += productCategory.getProductCategoryId();
                            } else {
                                productCategoryIds += "," + productCategory.getProductCategoryId();
                            }
                        }
                    }

                    // The report map is a shared static, so it is cleared before filling to drop
                    // keys left over from earlier reports.
                    ReportDataUtilNew.mHashMap.clear();
                    ReportDataUtilNew.mHashMap.put("specialId", productCategoryIds);
                    ReportDataUtilNew.mHashMap.put("productName", item.getMarketingCategory().getName());
                    ReportDataUtilNew.upReportData(mContext, "app_category_special", ReportDataUtilNew.mHashMap);
                    // The same joined ids go to the report as specialId and to the listing screen
                    // as productCategoryIds.
                    intent.putExtra("productCategoryIds", productCategoryIds);
                    intent.putExtra("title", item.getMarketingCategory().getName());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
