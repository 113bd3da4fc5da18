/*
 * Backs a list of return requests, one row per request, with a nested list of the returned
 * products. Callers fill the shared static mModels through addProduct and empty it with clean, so
 * every instance of this adapter sees the same rows. For each row, getView sets the status text
 * and colour from refundCode. It then calls addProductItemToLayout to rebuild the product views,
 * which loads images through the Universal Image Loader and formats prices with getCurrency.
 * Tapping a product opens ReturnGoodsStatusDetail, and the continue button opens
 * LaunchReturnActivity for the row's package id.
 */
package com.lorlara.ui.returngoods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.ui.homeview.HomeMainFragment;
import com.lorlara.utils.ReportDataUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class ReturnGoodsManagerAdapter extends BaseAdapter {
    /**
     * Static, so all instances share it and it outlives any one adapter; getCount, getItem,
     * getView and the continue-button click all read from it.
     */
    public static Vector<ReturnGoodBean> mModels = new Vector<ReturnGoodBean>();
    private Context mContext;
    private LayoutInflater mInflater;// 得到一个LayoutInfalter对象
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    private ImageLoader imageLoader;
    /**
     * Adds a fade-in only the first time an image URI is shown; see AnimateFirstDisplayListener.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public ReturnGoodsManagerAdapter(Context context, ListView dataListView, ImageLoader imageLoader) {
        mInflater = LayoutInflater.from(context);
        // Images are cached in memory and on disk, and show the loading drawable until the
        // download finishes; the view is not reset before loading.
        options = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .resetViewBeforeLoading(false) // default
                .showImageOnLoading(R.drawable.bl_order_loading_img) // 设置图片在下载期间显示的图片
                .build();// 构建完成
        this.imageLoader = imageLoader;
        mContext = context;
    }

    /**
     * 添加数据
     * 
     * @param returnGoodsList 退货产品列表
     * @param packageId 包裹ID;
     * @param refundTip
     * @param refundCode
     * @param refundRemark
     * @param OID
     * @param shortRefundTip
     */
    public void addProduct(String OID, ArrayList<ReturnProductItem> returnGoodsList, int refundCode,
            String refundRemark, String refundTip, String shortRefundTip, long packageId) {
        // Each call appends one row at the end of the shared list, so calling it twice with the
        // same OID gives two rows; callers must call clean first to replace the data.
        ReturnGoodBean model = new ReturnGoodBean();
        model.id = OID;
        model.returnGoodsList = returnGoodsList;
        model.refundCode = refundCode;
        model.refundRemark = refundRemark;
        model.refundTip = refundTip;
        model.packageId = packageId;
        model.shortRefundTip = shortRefundTip;
        mModels.add(model);
    }

    public void clean() {
        mModels.clear();
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing; negative positions still
        // reach Vector.get.
        if (position >= getCount())
            return null;
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever rows are added or cleared ahead of it.
        return position;
    }

    /**
     * Caches the row's child views in the row's tag so a recycled row skips the findViewById
     * calls.
     */
    static class ViewHolder {
        TextView returnStatusInfoTextView;
        TextView applayInfoTextView;
        Button goOnButton;
        LinearLayout productLinearLayout;
        RelativeLayout buttonLayout;
        TextView mLineTextView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = new ViewHolder();
        // A fresh row is inflated and its views looked up once; a recycled row takes its holder
        // from the tag set here.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.bl_return_goods_manager_adapter, null);
            mViewHolder.productLinearLayout = (LinearLayout) convertView.findViewById(R.id.return_goods_layout);
            mViewHolder.returnStatusInfoTextView = (TextView) convertView.findViewById(R.id.return_state);
            mViewHolder.applayInfoTextView = (TextView) convertView.findViewById(R.id.applay_info);
            mViewHolder.goOnButton = (Button) convertView.findViewById(R.id.go_on_btn);
            mViewHolder.buttonLayout = (RelativeLayout) convertView.findViewById(R.id.button_layout);
            mViewHolder.mLineTextView = (TextView) convertView.findViewById(R.id.line_top);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        ReturnGoodBean model = mModels.get(position);
        // The product views are rebuilt on every call, so a recycled row never keeps the products
        // of the row it showed before.
        addProductItemToLayout(model.getReturnGoodsList(), mViewHolder.productLinearLayout, model.packageId,
                model.refundCode);
        mViewHolder.returnStatusInfoTextView.setText(model.getShortRefundTip());
        mViewHolder.applayInfoTextView.setText(model.getRefundRemark());
        // Both the button area and the line above it follow the same rule, so they always appear
        // or hide together.
        if (model.refundCode == ReturnManagerActivity.RETURN_STATUS_APPLY_PASS) {// 只有审核通过才显示继续按钮
            mViewHolder.buttonLayout.setVisibility(View.VISIBLE);
            mViewHolder.mLineTextView.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.buttonLayout.setVisibility(View.GONE);
            mViewHolder.mLineTextView.setVisibility(View.GONE);
        }
        // Colour choice, e.g. REFUSE gives return_status_refuse, APPLY_PASS or RETURN_PASS gives
        // apply_info_pass, and any other code gives return_status_pass.
        if (model.refundCode == ReturnManagerActivity.RETURN_STATUS_REFUSE) {// 表示拒绝
            mViewHolder.returnStatusInfoTextView.setTextColor(mContext.getResources().getColor(
                    R.color.return_status_refuse));
        } else if (model.refundCode == ReturnManagerActivity.RETURN_STATUS_APPLY_PASS
                || model.refundCode == ReturnManagerActivity.RETURN_STATUS_RETURN_PASS) {// 通过，或等退货
            mViewHolder.returnStatusInfoTextView.setTextColor(mContext.getResources().getColor(
                    R.color.apply_info_pass));
        } else { // 等审核
            mViewHolder.returnStatusInfoTextView.setTextColor(mContext.getResources().getColor(
                    R.color.return_status_pass));
        }
        mViewHolder.goOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is looked up by position at click time, so the id sent is that of
                // whatever row is at this position in the shared list when the click happens.
                LaunchReturnActivity.onStar(mContext, String.valueOf(ReturnGoodsManagerAdapter.mModels.get(position)
                        .getPackageId()));// 继续退款
            }
        });
        return convertView;
    }

    public interface ImageCallback {
        public void imageLoad(Drawable imageDrawable, String url);
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the first-display record is shared by every list and lasts
         * for the life of the process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A URI counts as shown once it has been added here; later loads of the same URI,
                // even into other views, skip the animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the image in over 500 ms on its first load only.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Fills one row's product container with one inflated view per product; packageId and
     * refundCode come from the row's model.
     */
    private void addProductItemToLayout(List<ReturnProductItem> list, LinearLayout mOrderListLayout, final long packageId,
            final int refundCode) {
        // 先清除后 再添加
        mOrderListLayout.removeAllViews();
        // With a null or empty list the container stays empty, because the clear above has already
        // run.
        if (null == list || list.size() <= 0) {
            return;
        }
        for (int m = 0; m < list.size(); m++) {
            final ReturnProductItem pb = list.get(m);
            // Null entries are skipped, so the number of views can be less than list.size().
            if (pb == null) {
                continue;
            }
            LinearLayout layoutProduct = (LinearLayout) mInflater.inflate(R.layout.bl_return_good_item, null);
            // The listener captures this product and the package id, so each view opens the detail
            // screen for its own item.
            layoutProduct.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The statistics report is sent before the detail screen starts, tagged with
                    // the package id.
                    ReportDataUtil.statsRefreshAction(mContext, String.valueOf(packageId), "orderdetail_return_goods");
                    Intent intent = new Intent(mContext, ReturnGoodsStatusDetail.class);
                    Bundle bundle = new Bundle();
                    // The detail screen reads the product under the key "bean" and the package id
                    // under "packageId".
                    bundle.putSerializable("bean", pb);
                    intent.putExtras(bundle);
                    intent.putExtra("packageId", packageId);
                    mContext.startActivity(intent);
                }
            });
            LinearLayout optionLayout1 = (LinearLayout) layoutProduct.findViewById(R.id.sku_1);
            LinearLayout optionLayout2 = (LinearLayout) layoutProduct.findViewById(R.id.sku_2);
            TextView mProductName = (TextView) layoutProduct.findViewById(R.id.childText);
            TextView mOptionTitle1 = (TextView) layoutProduct.findViewById(R.id.option1_title);
            TextView mOptionTitle2 = (TextView) layoutProduct.findViewById(R.id.option2_title);
            TextView mOptionValue1 = (TextView) layoutProduct.findViewById(R.id.option1_tv);
            TextView mOptionValue2 = (TextView) layoutProduct.findViewById(R.id.option2_tv);
            TextView mProductCount = (TextView) layoutProduct.findViewById(R.id.count_tv);
            TextView mProductPrice = (TextView) layoutProduct.findViewById(R.id.price_tv);
            TextView mTotalWeight = (TextView) layoutProduct.findViewById(R.id.weight_value);
            ImageView mProductImage = (ImageView) layoutProduct.findViewById(R.id.product_image);
            // The image loads asynchronously; the listener fades it in the first time its URI is
            // shown.
            imageLoader.displayImage(pb.getPhoto(), mProductImage, options, animateFirstListener);
            // 设置值
            mProductName.setText(pb.getName());
            String title1 = pb.getOption1();
            String title2 = pb.getOption2();
            String value1 = pb.getOption1Value();
            String value2 = pb.getOption2Value();
            // An option line shows only when both its title and its value are non-empty; otherwise
            // the whole line is hidden. The title gets a full-width colon, so "Size" with "M"
            // shows "Size：" and "M".
            if (!TextUtils.isEmpty(title1) && !TextUtils.isEmpty(value1)) {
                optionLayout1.setVisibility(View.VISIBLE);
                mOptionTitle1.setText(title1 + "：");
                mOptionValue1.setText(value1);
            } else {
                optionLayout1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(title2) && !TextUtils.isEmpty(value2)) {
                optionLayout2.setVisibility(View.VISIBLE);
                mOptionTitle2.setText(title2 + "：");
                mOptionValue2.setText(value2);
            } else {
                optionLayout2.setVisibility(View.GONE);
            }
            mTotalWeight.setText(pb.getTotalWeight());
            mProductPrice.setText(getCurrency(pb.getCurrency(), pb.getPrice()));
            mProductCount.setText(String.valueOf(pb.getQuantity()));
            mOrderListLayout.addView(layoutProduct);
        }
    }

    /**
     * Builds the price text from a currency code and a price string. The code is trimmed and
     * compared without regard to case.
     */
    private String getCurrency(String currency, String price) {
        String currency_tv;
        currency_tv = currency.trim();
        String currency_logo = "";
        // When the currency list from HomeMainFragment exists, its symbols are used and the
        // built-in table is ignored. The loop has no break, so if several entries share a code,
        // the last one wins; a code not in the list leaves the symbol empty.
        if (HomeMainFragment.mCurrencyBeans != null) {
            for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
                if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode())) {
                    currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
                }
            }
        } else {
            // Built-in table used only when no currency list is loaded; unknown codes give an
            // empty symbol, so only the price is shown.
            if (currency_tv.equalsIgnoreCase("USD")) {
                currency_logo = "$";
            } else if (currency_tv.equalsIgnoreCase("HKD")) {
                currency_logo = "$";
            } else if (currency_tv.equalsIgnoreCase("JPY")) {
                currency_logo = "円";
            } else if (currency_tv.equalsIgnoreCase("EUR")) {
                currency_logo = "€";
            } else if (currency_tv.equalsIgnoreCase("RMB")) {
                currency_logo = "¥";
            } else if (currency_tv.equalsIgnoreCase("GRP") || currency_tv.equalsIgnoreCase("GBP")) {
                currency_logo = "£";
            } else if (currency_tv.equalsIgnoreCase("KRW")) {
                currency_logo = "₩";
            }
        }
        // Only JPY puts the symbol after the price. For example, " jpy " with "1200" gives "1200円"
        // from the built-in table, while "USD" with "9.99" gives "$9.99".
        if (currency_tv.equalsIgnoreCase("JPY")) {// 日本円是放后面
            return price + currency_logo;
        } else {
            return currency_logo + price;
        }
    }
}
