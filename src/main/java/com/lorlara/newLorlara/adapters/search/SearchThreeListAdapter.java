/*
 * Binds a flat list of SearchBean products to a list in rows of three: getCount turns the product
 * count into a row count, and getView maps row n to list indices 3n, 3n+1 and 3n+2, filling the
 * left, centre and right slots the same way and hiding any slot past the end. The list is held by
 * reference, so clean() empties the caller's list too. positionIndex must be called before rows
 * are bound for banners to show, since its counts decide whether row 0 shows a result-count banner
 * and which row shows the recommendation banner. Tapping a slot opens a details screen and greys
 * its title, while the add button reports an event and adds the product to the cart.
 */
package com.lorlara.newLorlara.adapters.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.models.search.SearchBean;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.Util;

import java.util.ArrayList;

/**
 * Row-based adapter: each list row carries up to three products, so a row index is never a product
 * index.
 */
public class SearchThreeListAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * The caller's list, kept without copying; getView reads slots from it by index and the click
     * handlers set its isClick flags in place.
     */
    private ArrayList<SearchBean> mProductBeans;
    private LayoutInflater inflater;
    /**
     * Built once per adapter and reused by every add-button tap in every row.
     */
    private AddCartUtil addCartUtil;
    private int positionIndex;
    /**
     * The recommendation banner can show only while this is above zero.
     */
    private int relateIndex;
    /**
     * The number inserted into the row-0 banner text.
     */
    private int totalCount;
    /**
     * A row index, not a product index, marking where the recommendation banner goes;
     * positionIndex derives it by rounding index / 3 up.
     */
    private int productCount;
    private String supplierName;
    /**
     * Chooses the recommendation banner wording: zero or less selects the longer of the two texts.
     */
    private int productCounts;

    public SearchThreeListAdapter(Activity context, ArrayList<SearchBean> mProductBeans, String supplierName, int productCounts) {
        this.mContext = context;
        addCartUtil = new AddCartUtil(mContext);
        this.mProductBeans = mProductBeans;
        inflater = LayoutInflater.from(context);
        this.supplierName=supplierName;
        this.productCounts=productCounts;
    }

    /**
     * Empties the shared list in place without calling notifyDataSetChanged, so the caller must
     * refresh the view for old rows to disappear.
     */
    public void clean() {
        if (mProductBeans != null) {
            mProductBeans.clear();
        }
    }

    /**
     * Records where search results end and recommendations begin. Example: index 6 gives row 2,
     * and index 7 gives 7 / 3 + 1 = 3, so the recommendation banner lands on row 3. With index 0,
     * productCount stays 0, so row 0 gets no result-count banner and can take the recommendation
     * banner instead.
     */
    public void positionIndex(int index, int relateIndex, int totalCount) {
        // number of rows (three products each) taken by the search results
        int positionIndex;
        if (index % 3 == 0) {
            positionIndex = index / 3;
        } else {
            positionIndex = (index / 3) + 1;
        }
        this.totalCount = totalCount;
        this.productCount = positionIndex;
        this.positionIndex = index;
        this.relateIndex = relateIndex;
    }

    @Override
    public int getCount() {
        // Rounds the product count up to whole rows: 7 products give 7 / 3 + 1 = 3 rows, 6 give 2,
        // and an empty list gives 0.
        int count;
        if (mProductBeans.size() % 3 == 0) {
            count = mProductBeans.size() / 3;
        } else {
            count = (mProductBeans.size() / 3) + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // getView reads mProductBeans directly by computed index, so no row object is returned
        // here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Holder pattern: findViewById runs once per inflated row and the holder travels on the
        // view's tag. Every branch below sets visibility and text both ways, so a recycled row
        // keeps nothing from the product it showed before.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.item_seachthree_view, null, false);
            viewHolder = new ViewHolder(contentView);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        // Row 2 covers indices 6, 7 and 8; with 7 products, indices 7 and 8 fail the size checks,
        // so only the left slot shows.
        final int leftPosition = position * 3 + 0;
        final int centrePosition = position * 3 + 1;
        final int rightPosition = position * 3 + 2;

        // INVISIBLE rather than GONE keeps the empty slot's space in the layout.
        if (mProductBeans == null || leftPosition >= mProductBeans.size()) {
            viewHolder.h_item_left.setVisibility(View.INVISIBLE);
        } else {

            // Banners are decided only inside the left-slot branch. Row 0 gets the result-count
            // banner when results exist; otherwise row productCount gets the recommendation banner
            // if relateIndex is positive. With no results productCount is 0, so row 0 falls to the
            // second test and shows the recommendation banner.
            if (position == 0 && productCount > 0) {
                viewHolder.top_hint_view.setVisibility(View.VISIBLE);
                // lift_show is hidden on the result-count banner and shown only on the
                // recommendation banner.
                viewHolder.lift_show.setVisibility(View.GONE);
                // Html.fromHtml styles the total inside a font tag so the number is drawn in a
                // different colour from the surrounding text.
                viewHolder.title_hint_text.setText(Html.fromHtml("为你找到相关结果约<font size=\"3\" color=\"#aa3232\">"+this.totalCount+"</font>个"));
            } else if (position == productCount && relateIndex > 0) {
                viewHolder.top_hint_view.setVisibility(View.VISIBLE);
                viewHolder.lift_show.setVisibility(View.VISIBLE);
                if(productCounts<=0){
                    viewHolder.title_hint_text.setText("没有找到相关的宝贝，为您推荐全球购商品");
                }else {
                    viewHolder.title_hint_text.setText("为您推荐全球购商品");
                }
            } else {
                // GONE resets a banner left visible by a recycled row 0 or recommendation row.
                viewHolder.top_hint_view.setVisibility(View.GONE);
            }

            final SearchBean searchBean = mProductBeans.get(leftPosition);
            // A bean without a name counts as empty, and its slot is hidden.
            if (searchBean != null && searchBean.getName() != null) {

                viewHolder.h_item_left.setVisibility(View.VISIBLE);
                GlideUtil.getInstance().displayImage(mContext, searchBean.getPhoto(),
                        viewHolder.goods_image_left, false);

                viewHolder.h_sItemTitle_left.setText(searchBean.getName());

                // Clicked products get a light grey title; the flag is set by this slot's click
                // handler below.
                if (!searchBean.isClick()) {
                    viewHolder.h_sItemTitle_left.setTextColor(Color.parseColor("#333333"));
                } else {
                    viewHolder.h_sItemTitle_left.setTextColor(Color.parseColor("#c8c8c8"));
                }

                // The badge shows only for a non-empty discount that Util.getDiscountfloat reads
                // as under 10; its text is the raw discount string with a suffix appended.
                if (!TextUtils.isEmpty(searchBean.getPriceDiscount()) && Util.getDiscountfloat(searchBean.getPriceDiscount()) < 10f) {
                    viewHolder.discount_view_left.setVisibility(View.VISIBLE);
                    viewHolder.discount_text_left.setText(searchBean.getPriceDiscount() + "折");
                } else {
                    viewHolder.discount_view_left.setVisibility(View.GONE);
                    viewHolder.discount_text_left.setText("");
                }

                // getTotalAmount must hold an integer string, since Integer.parseInt throws
                // NumberFormatException otherwise. Any positive amount hides the h_sale_over
                // image; zero or a negative value shows it.
                if (Integer.parseInt(searchBean.getTotalAmount()) > 0) {
                    viewHolder.h_sale_over_left.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.h_sale_over_left.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(searchBean.getSalePrice())) {
                    if (searchBean.getSalePrice() != null) {
                        // Any full-width yen sign is stripped and one U+00A5 sign is put in front,
                        // so "￥19.9" and "19.9" both show as ¥19.9.
                        String discountPrice = searchBean.getSalePrice().replace("￥", "");
                        viewHolder.h_sdiscountPrice_left.setText("\u00A5" + discountPrice);
                    }
                } else {
                    viewHolder.h_sdiscountPrice_left.setText("");
                }

                // Util.isSpecialOriginal decides from both prices whether the reference price is
                // shown at all; when it returns false the text is blanked.
                if (Util.isSpecialOriginal(searchBean.getSalePrice(), searchBean.getReferencePrice())) {
                    if (searchBean.getReferencePrice() != null) {
                        String originalPrice = searchBean.getReferencePrice().replace("￥", "");
                        viewHolder.h_soriginalPrice_left.setText("\u00A5" + originalPrice);
                    }
                    // Strike-through is added to the paint's flags. The else branch leaves the
                    // flag set, but its empty text shows nothing.
                    viewHolder.h_soriginalPrice_left.getPaint().setFlags(viewHolder.h_soriginalPrice_left.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    viewHolder.h_soriginalPrice_left.setText("");
                }

                // Listeners are reassigned on every bind, so a recycled row never points at the
                // bean it showed before.
                viewHolder.add_btn_left.setOnClickListener(view -> {
                    toShoppingCart(searchBean);
                });

                // Opens the details screen first, then marks the bean clicked and refreshes the
                // adapter so this row rebinds with the grey title. The bean is read again by index
                // at click time, so it is whatever sits at that index then.
                viewHolder.h_item_left.setOnClickListener(view -> {
                    toGoodsDetails(searchBean);
                    mProductBeans.get(leftPosition).setClick(true);
                    notifyDataSetChanged();
                });
            } else {
                viewHolder.h_item_left.setVisibility(View.INVISIBLE);
            }
        }

        // The centre slot repeats the left slot's binding with the centre views; banners are not
        // touched here.
        if (mProductBeans == null || centrePosition >= mProductBeans.size()) {
            viewHolder.h_item_centre.setVisibility(View.INVISIBLE);
        } else {
            final SearchBean searchBean = mProductBeans.get(centrePosition);
            if (searchBean != null && searchBean.getName() != null) {

                viewHolder.h_item_centre.setVisibility(View.VISIBLE);
                GlideUtil.getInstance().displayImage(mContext, searchBean.getPhoto(),
                        viewHolder.goods_image_centre, false);
                viewHolder.h_sItemTitle_centre.setText(searchBean.getName());

                if (!searchBean.isClick()) {
                    viewHolder.h_sItemTitle_centre.setTextColor(Color.parseColor("#333333"));
                } else {
                    viewHolder.h_sItemTitle_centre.setTextColor(Color.parseColor("#c8c8c8"));
                }

                if (!TextUtils.isEmpty(searchBean.getPriceDiscount()) && Util.getDiscountfloat(searchBean.getPriceDiscount()) < 10f) {
                    viewHolder.discount_view_centre.setVisibility(View.VISIBLE);
                    viewHolder.discount_text_centre.setText(searchBean.getPriceDiscount() + "折");
                } else {
                    viewHolder.discount_view_centre.setVisibility(View.GONE);
                    viewHolder.discount_text_centre.setText("");
                }

                if (Integer.parseInt(searchBean.getTotalAmount()) > 0) {
                    viewHolder.h_sale_over_centre.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.h_sale_over_centre.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(searchBean.getSalePrice())) {
                    if (searchBean.getSalePrice() != null) {
                        String discountPrice = searchBean.getSalePrice().replace("￥", "");
                        viewHolder.h_sdiscountPrice_centre.setText("\u00A5" + discountPrice);
                    }
                } else {
                    viewHolder.h_sdiscountPrice_centre.setText("");
                }

                // All three slots take the struck-through price from getReferencePrice.
                if (Util.isSpecialOriginal(searchBean.getSalePrice(), searchBean.getReferencePrice())) {
                    if (searchBean.getReferencePrice() != null) {
                        String originalPrice = searchBean.getReferencePrice().replace("￥", "");
                        viewHolder.h_soriginalPrice_centre.setText("\u00A5" + originalPrice);
                    }
                    viewHolder.h_soriginalPrice_centre.getPaint().setFlags(viewHolder.h_soriginalPrice_centre.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    viewHolder.h_soriginalPrice_centre.setText("");
                }

                viewHolder.add_btn_centre.setOnClickListener(view -> {
                    toShoppingCart(searchBean);
                });

                viewHolder.h_item_centre.setOnClickListener(view -> {
                    toGoodsDetails(searchBean);
                    mProductBeans.get(centrePosition).setClick(true);
                    notifyDataSetChanged();
                });
            } else {
                viewHolder.h_item_centre.setVisibility(View.INVISIBLE);
            }
        }

        // The right slot repeats the same binding with the right-hand views.
        if (mProductBeans == null || rightPosition >= mProductBeans.size()) {
            viewHolder.h_item_right.setVisibility(View.INVISIBLE);
        } else {
            final SearchBean searchBean = mProductBeans.get(rightPosition);
            if (searchBean != null && searchBean.getName() != null) {

                viewHolder.h_item_right.setVisibility(View.VISIBLE);
                GlideUtil.getInstance().displayImage(mContext, searchBean.getPhoto(),
                        viewHolder.goods_image_right, false);
                viewHolder.h_sItemTitle_right.setText(searchBean.getName());

                if (!searchBean.isClick()) {
                    viewHolder.h_sItemTitle_right.setTextColor(Color.parseColor("#333333"));
                } else {
                    viewHolder.h_sItemTitle_right.setTextColor(Color.parseColor("#c8c8c8"));
                }

                if (!TextUtils.isEmpty(searchBean.getPriceDiscount()) && Util.getDiscountfloat(searchBean.getPriceDiscount()) < 10f) {
                    viewHolder.discount_view_right.setVisibility(View.VISIBLE);
                    viewHolder.discount_text_right.setText(searchBean.getPriceDiscount() + "折");
                } else {
                    viewHolder.discount_view_right.setVisibility(View.GONE);
                    viewHolder.discount_text_right.setText("");
                }

                if (Integer.parseInt(searchBean.getTotalAmount()) > 0) {
                    viewHolder.h_sale_over_right.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.h_sale_over_right.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(searchBean.getSalePrice())) {
                    if (searchBean.getSalePrice() != null) {
                        String discountPrice = searchBean.getSalePrice().replace("￥", "");
                        viewHolder.h_sdiscountPrice_right.setText("\u00A5" + discountPrice);
                    }
                } else {
                    viewHolder.h_sdiscountPrice_right.setText("");
                }

                if (Util.isSpecialOriginal(searchBean.getSalePrice(), searchBean.getReferencePrice())) {
                    if (searchBean.getReferencePrice() != null) {
                        String originalPrice = searchBean.getReferencePrice().replace("￥", "");
                        viewHolder.h_soriginalPrice_right.setText("\u00A5" + originalPrice);
                    }
                    viewHolder.h_soriginalPrice_right.getPaint().setFlags(viewHolder.h_soriginalPrice_right.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    viewHolder.h_soriginalPrice_right.setText("");
                }

                viewHolder.add_btn_right.setOnClickListener(view -> {
                    toShoppingCart(searchBean);
                });

                viewHolder.h_item_right.setOnClickListener(view -> {
                    toGoodsDetails(searchBean);
                    mProductBeans.get(rightPosition).setClick(true);
                    notifyDataSetChanged();
                });
            } else {
                viewHolder.h_item_right.setVisibility(View.INVISIBLE);
            }
        }
        return contentView;
    }

    /**
     * Reports the add-to-cart event, then asks AddCartUtil to add the product. The static mHashMap
     * is shared, so it is cleared first to keep keys from any earlier report out of this one.
     */
    private void toShoppingCart(SearchBean searchBean) {
        ReportDataUtilNew.mHashMap.clear();
        ReportDataUtilNew.mHashMap.put("skuID", searchBean.getId());
        ReportDataUtilNew.mHashMap.put("productName", searchBean.getName());
        ReportDataUtilNew.upReportData(mContext, "app_search_add_cart", ReportDataUtilNew.mHashMap);
        addCartUtil.addProduct2Cart("" + searchBean.getId(), "1", "", String.valueOf(searchBean.getSupplierId()));
    }

    /**
     * Special products open SpecialProductDetailsActivity with id, skuId, a fixed supplierId of 0
     * and a from value of 3; all others open ProductDetailsActivity with the id only. A null bean
     * does nothing.
     */
    private void toGoodsDetails(SearchBean searchBean) {
        if (searchBean != null) {
            if (searchBean.isSpecial()) {
                Intent it = new Intent(mContext, SpecialProductDetailsActivity.class);
                it.putExtra("id", searchBean.getId());
                it.putExtra("skuId", searchBean.getSkuId());
                it.putExtra("supplierId", 0);
                it.putExtra("from", 3);
                mContext.startActivity(it);
            } else {
                Intent it = new Intent(mContext, ProductDetailsActivity.class);
                it.putExtra("id", searchBean.getId());
                mContext.startActivity(it);
            }
        }
    }

    /**
     * Holds every view of one three-slot row, looked up once in the constructor; getView stores it
     * as the row view's tag.
     */
    class ViewHolder {
        RelativeLayout top_hint_view;
        TextView title_hint_text;
        ImageView lift_show;
        RelativeLayout h_item_left;
        ImageView goods_image_left,h_sale_over_left,h_jjks_left;
        RelativeLayout discount_view_left;
        TextView discount_text_left,h_sItemTitle_left,h_soriginalPrice_left,h_sdiscountPrice_left;
        ImageView add_cart_left;
        RelativeLayout add_btn_left;
        RelativeLayout h_item_centre;
        ImageView goods_image_centre,h_sale_over_centre,h_jjks_centre;
        RelativeLayout discount_view_centre;
        TextView discount_text_centre,h_sItemTitle_centre,h_soriginalPrice_centre,h_sdiscountPrice_centre;
        ImageView add_cart_centre;
        RelativeLayout add_btn_centre;
        RelativeLayout h_item_right;
        ImageView goods_image_right,h_sale_over_right,h_jjks_right;
        RelativeLayout discount_view_right;
        TextView discount_text_right,h_sItemTitle_right,h_soriginalPrice_right,h_sdiscountPrice_right;
        ImageView add_cart_right;
        RelativeLayout add_btn_right;

        public ViewHolder(View view) {
            top_hint_view = view.findViewById(R.id.top_hint_view);
            title_hint_text = view.findViewById(R.id.title_hint_text);
            lift_show = view.findViewById(R.id.lift_show);
            h_item_left = view.findViewById(R.id.h_item_left);
            goods_image_left = view.findViewById(R.id.goods_image_left);
            h_sale_over_left = view.findViewById(R.id.h_sale_over_left);
            h_jjks_left = view.findViewById(R.id.h_jjks_left);
            discount_view_left = view.findViewById(R.id.discount_view_left);
            discount_text_left = view.findViewById(R.id.discount_text_left);
            h_sItemTitle_left = view.findViewById(R.id.h_sItemTitle_left);
            h_soriginalPrice_left = view.findViewById(R.id.h_soriginalPrice_left);
            h_sdiscountPrice_left = view.findViewById(R.id.h_sdiscountPrice_left);
            add_cart_left = view.findViewById(R.id.add_cart_left);
            add_btn_left = view.findViewById(R.id.add_btn_left);
            h_item_centre = view.findViewById(R.id.h_item_centre);
            goods_image_centre = view.findViewById(R.id.goods_image_centre);
            h_sale_over_centre = view.findViewById(R.id.h_sale_over_centre);
            h_jjks_centre = view.findViewById(R.id.h_jjks_centre);
            discount_view_centre = view.findViewById(R.id.discount_view_centre);
            discount_text_centre = view.findViewById(R.id.discount_text_centre);
            h_sItemTitle_centre = view.findViewById(R.id.h_sItemTitle_centre);
            h_soriginalPrice_centre = view.findViewById(R.id.h_soriginalPrice_centre);
            h_sdiscountPrice_centre = view.findViewById(R.id.h_sdiscountPrice_centre);
            add_cart_centre = view.findViewById(R.id.add_cart_centre);
            add_btn_centre = view.findViewById(R.id.add_btn_center);
            h_item_right = view.findViewById(R.id.h_item_right);
            goods_image_right = view.findViewById(R.id.goods_image_right);
            h_sale_over_right = view.findViewById(R.id.h_sale_over_right);
            h_jjks_right = view.findViewById(R.id.h_jjks_right);
            discount_view_right = view.findViewById(R.id.discount_view_right);
            discount_text_right = view.findViewById(R.id.discount_text_right);
            h_sItemTitle_right = view.findViewById(R.id.h_sItemTitle_right);
            h_soriginalPrice_right = view.findViewById(R.id.h_soriginalPrice_right);
            h_sdiscountPrice_right = view.findViewById(R.id.h_sdiscountPrice_right);
            add_cart_right = view.findViewById(R.id.add_cart_right);
            add_btn_right = view.findViewById(R.id.add_btn_right);
        }
    }
}
