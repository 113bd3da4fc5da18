/*
 * Lays out search results two per row in a list: row n shows the beans at indexes 2n and 2n+1.
 * getView recycles each row through a ViewHolder and fills the left and right cells with image,
 * title, discount, sold-out mark and prices. Clicks either report and add one unit to the cart, or
 * open a detail screen and grey the title. Header hints come from the counts stored by
 * positionIndex, so call it before the list is drawn for the hints to appear on the right rows.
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

public class SearchTwoListAdapter extends BaseAdapter {

    private Activity mContext;
    private AddCartUtil addCartUtil;
    /**
     * Held by reference, not copied, so the caller's list and this adapter share the same items.
     */
    private ArrayList<SearchBean> mProductBeans; //商品列表
    /**
     * Set only by positionIndex(); productCount is the number of rows taken by the first
     * positionIndex beans, and it picks the row where the recommendation header appears.
     */
    private int positionIndex,productCount,relateIndex,totalCount;
    private LayoutInflater inflater;
    private String supplierName;
    /**
     * Result count from the constructor; when zero or less, the recommendation header says nothing
     * matched.
     */
    private int  productCounts;
    public SearchTwoListAdapter(Activity context, ArrayList<SearchBean> mProductBeans,String supplierName,int productCounts) {
        this.mContext = context;
        addCartUtil = new AddCartUtil(mContext);
        this.mProductBeans = mProductBeans;
        inflater = LayoutInflater.from(context);
        this.supplierName=supplierName;
        this.productCounts=productCounts;

    }
    /**
     * Empties the shared list, so the caller's list is emptied too; it does not notify the view,
     * so rows stay visible until notifyDataSetChanged runs.
     */
    public void clean(){
        if(mProductBeans!=null)
            this.mProductBeans.clear();
    }
    /**
     * Rounds half of positionIndex up to whole rows: 5 beans give 5/2+1 = 3 rows, 4 beans give 2
     * rows.
     */
    public void positionIndex(int positionIndex,int relateIndex,int totalCount) {
        if(positionIndex%2==0)
        {
            this.productCount=positionIndex/2;
        }else {
            this.productCount=positionIndex/2+1;
        }
        this.totalCount=totalCount;
        this.positionIndex = positionIndex;
        this.relateIndex=relateIndex;
    }
    /**
     * Two beans per row, rounded up: 7 beans give 3+1 = 4 rows, and the last row's right cell
     * stays empty.
     */
    @Override
    public int getCount() {
        int totalCount;
        if (mProductBeans.size()%2==0){
            totalCount = mProductBeans.size()/2;
        }else {
            totalCount = mProductBeans.size()/2+1;
        }

        return totalCount;
    }

    /**
     * Rows hold two beans, so no single item is returned here; the click handlers in getView read
     * beans by index instead.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // Rows are recycled, so each branch below sets visibility and text explicitly rather than
        // trusting the reused row's state.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_searchtwo_view,null,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Row 3 maps to beans 6 and 7.
        int leftPosition = position*2 + 0;
        int rightPosition = position*2 + 1;

        //-----------------------------------------左侧商品数据----------------------------------------
        if(mProductBeans != null && leftPosition < mProductBeans.size()){
            // Row 0 gets the result-count header only when productCount > 0; the count is wrapped
            // in a font tag so Html.fromHtml shows it in red.
            if(position==0&&productCount>0){
                viewHolder.top_hint_view.setVisibility(View.VISIBLE);
                viewHolder.lift_show.setVisibility(View.GONE);
                viewHolder.title_hint_text.setText(Html.fromHtml("为你找到相关结果约<font size=\"3\" color=\"#aa3232\">"+totalCount+"</font>个"));

            }else if (position==productCount&&relateIndex>0){
                viewHolder.top_hint_view.setVisibility(View.VISIBLE);
                viewHolder.lift_show.setVisibility(View.VISIBLE);
                // Chooses the wording: with no direct matches the header first says nothing was
                // found, then introduces the supplier's related goods.
                if (productCounts<=0){
                    viewHolder.title_hint_text.setText("没有找到相关的宝贝，为您推荐“"+supplierName+"”相关商品");
                }else {
                    viewHolder.title_hint_text.setText("为您推荐“"+supplierName+"”相关商品");
                }

            }else {
                viewHolder.top_hint_view.setVisibility(View.GONE);
            }

            final SearchBean searchBeanLeft = mProductBeans.get(leftPosition);
            // A bean with a null name is hidden with INVISIBLE rather than GONE, so its space is
            // kept and the two-column layout stays aligned.
            if(searchBeanLeft!=null &&searchBeanLeft.getName()!=null){
                viewHolder.h_item_left.setVisibility(View.VISIBLE);
                GlideUtil.getInstance().displayImage(mContext,searchBeanLeft.getPhoto(),viewHolder.goods_image_left,false);
                viewHolder.h_sItemTitle_left.setText(searchBeanLeft.getName());
                // Titles of beans already opened from this list are drawn in light grey instead of
                // dark grey.
                if (!searchBeanLeft.isClick()){
                    viewHolder.h_sItemTitle_left.setTextColor(        Color.parseColor("#333333"));
                }else {
                    viewHolder.h_sItemTitle_left.setTextColor(  Color.parseColor("#c8c8c8"));
                }
                // The badge shows only for a non-empty discount whose Util.getDiscountfloat value
                // is below 10; "8.5" is shown as "8.5折".
                if (!TextUtils.isEmpty(searchBeanLeft.getPriceDiscount())
                        && Util.getDiscountfloat(searchBeanLeft.getPriceDiscount())<10){
                    viewHolder.discount_view_left.setVisibility(View.VISIBLE);
                    viewHolder.discount_text_left.setText(searchBeanLeft.getPriceDiscount()+"折");
                }else {
                    viewHolder.discount_view_left.setVisibility(View.GONE);
                    viewHolder.discount_text_left.setText("");
                }
                // Integer.parseInt throws on a null or non-numeric stock value; a stock of 0 or
                // less shows the sold-out image.
                if (Integer.parseInt(searchBeanLeft.getTotalAmount())>0){
                    viewHolder.h_sale_over_left.setVisibility(View.INVISIBLE);
                }else {
                    viewHolder.h_sale_over_left.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(searchBeanLeft.getSalePrice())) {
                    viewHolder.h_sdiscountPrice_left.setText("");
                }else{
                    if (searchBeanLeft.getSalePrice()!=null){
                        // Strips the full-width yen sign and adds a half-width one, so "￥19.9" and
                        // "19.9" both display as "¥19.9".
                        String specialPrices=  searchBeanLeft.getSalePrice().replace("￥","");
                        viewHolder.h_sdiscountPrice_left.setText("¥"+specialPrices);
                    }

                }
                // The reference price is shown, struck through, only when Util.isSpecialOriginal
                // accepts the sale and reference pair; otherwise its text is cleared.
                if (Util.isSpecialOriginal(searchBeanLeft.getSalePrice(),searchBeanLeft.getReferencePrice())) {
                    if (searchBeanLeft.getReferencePrice()!=null){
                        String Prices=  searchBeanLeft.getReferencePrice().replace("￥","");
                        viewHolder.h_soriginalPrice_left.setText("¥"+Prices);
                    }
                    // The strike-through flag is added to the TextView's paint by OR, so other
                    // paint flags are kept.
                    viewHolder.h_soriginalPrice_left.getPaint().setFlags(viewHolder.h_soriginalPrice_left.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//划掉原价
                }else{
                    viewHolder.h_soriginalPrice_left.setText("");
                }
                // The lambda captures this row's bean, so a reused row gets a new listener bound
                // to its current bean.
                viewHolder.left_add_view.setOnClickListener(view -> toShoppingCart(searchBeanLeft));
                // Opens the detail screen first, then marks the bean clicked and redraws so its
                // title turns grey on return.
                viewHolder.goods_image_left.setOnClickListener(view -> {
                    toGoodsDetails(searchBeanLeft);
                    mProductBeans.get(leftPosition).setClick(true);
                    notifyDataSetChanged();
                });
            }else{
                viewHolder.h_item_left.setVisibility(View.INVISIBLE);//预留View，使显示成 1,2;3,4; 商品样式
            }
        }else{
            //预留View，使显示成 1,2;3,4;
            viewHolder.h_item_left.setVisibility(View.INVISIBLE);
        }

        //-----------------------------------------左侧商品数据----------------------------------------

        //-----------------------------------------右侧商品数据----------------------------------------

        if(mProductBeans != null && rightPosition < mProductBeans.size() ){
            // The right column mirrors the left one.
            final SearchBean searchBeanRight = mProductBeans.get(rightPosition);
            // Same checks and formatting as the left cell, applied to the bean at the odd index.
            if(searchBeanRight!=null&&searchBeanRight.getName()!=null){
                viewHolder.h_item_right.setVisibility(View.VISIBLE);
                GlideUtil.getInstance().displayImage(mContext,searchBeanRight.getPhoto(),viewHolder.goods_image_right,false);
                viewHolder.h_sItemTitle_right.setText(searchBeanRight.getName());
                if (!searchBeanRight.isClick()){
                    viewHolder.h_sItemTitle_right.setTextColor(        Color.parseColor("#333333"));
                }else {
                    viewHolder.h_sItemTitle_right.setTextColor(  Color.parseColor("#c8c8c8"));
                }
                if (!TextUtils.isEmpty(searchBeanRight.getPriceDiscount())
                        && Util.getDiscountfloat(searchBeanRight.getPriceDiscount())<10){
                    viewHolder.discount_view_right.setVisibility(View.VISIBLE);
                    viewHolder.discount_text_right.setText(searchBeanRight.getPriceDiscount()+"折");
                }else {
                    viewHolder.discount_view_right.setVisibility(View.GONE);
                    viewHolder.discount_text_right.setText("");
                }
                // The same parse rule applies here: a non-numeric stock string throws before the
                // cell is finished.
                if (Integer.parseInt(searchBeanRight.getTotalAmount())>0){
                    viewHolder.h_sale_over_right.setVisibility(View.INVISIBLE);
                }else {
                    viewHolder.h_sale_over_right.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(searchBeanRight.getSalePrice())) {
                    viewHolder.h_sdiscountPrice_right.setText("");
                }else{
                    if (searchBeanRight.getSalePrice()!=null){
                        String specialPrices=  searchBeanRight.getSalePrice().replace("￥","");
                        viewHolder.h_sdiscountPrice_right.setText("¥"+specialPrices);
                    }

                }
                if (Util.isSpecialOriginal(searchBeanRight.getSalePrice(),searchBeanRight.getReferencePrice())) {
                    if (searchBeanRight.getReferencePrice()!=null){
                        String Prices=  searchBeanRight.getReferencePrice().replace("￥","");
                        viewHolder.h_soriginalPrice_right.setText("¥"+Prices);
                    }
                    viewHolder.h_soriginalPrice_right.getPaint().setFlags(viewHolder.h_soriginalPrice_right.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//划掉原价
                }else{
                    viewHolder.h_soriginalPrice_right.setText("");
                }
                viewHolder.right_add_view.setOnClickListener(view -> toShoppingCart(searchBeanRight));
                // The bean is read again by index at click time, so it reflects the list as it
                // stands when clicked.
                viewHolder.goods_image_right.setOnClickListener(view -> {
                    toGoodsDetails(searchBeanRight);
                    mProductBeans.get(rightPosition).setClick(true);
                    notifyDataSetChanged();
                     });
            }else{
                // Keeps the cell's space when the bean has no name, as on the left.
                viewHolder.h_item_right.setVisibility(View.INVISIBLE);//预留View，使显示成 1,2;3,4; 商品样式
            }
        } else{
            //预留View，使显示成 1,2;3,4;
            viewHolder.h_item_right.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


    /**
     * The shared static map is cleared first so keys from an earlier report are not sent again,
     * then the event is reported before one unit is added to the cart for the bean's supplier.
     */
    private void toShoppingCart(SearchBean searchBeanLeft) {
        ReportDataUtilNew.mHashMap.clear();
        ReportDataUtilNew.mHashMap.put("skuID", searchBeanLeft.getId());
        ReportDataUtilNew.mHashMap.put("productName", searchBeanLeft.getName());
        ReportDataUtilNew.upReportData(mContext, "app_search_add_cart", ReportDataUtilNew.mHashMap);
        // The id is turned into a string by concatenating an empty string, and the supplier id by
        // String.valueOf, because addProduct2Cart takes string arguments here.
        addCartUtil.addProduct2Cart(searchBeanLeft.getId() + "", "1", "", String.valueOf(searchBeanLeft.getSupplierId()));
    }

    /**
     * @param searchBean 跳转到商品详情页
     */
    private void toGoodsDetails(SearchBean searchBean) {
        // A null bean opens nothing. Special-sale beans open SpecialProductDetailsActivity with
        // id, skuId, supplierId 0 and from 3; all others open ProductDetailsActivity with only the
        // id.
        Intent it;
        if (searchBean != null) {
            if (searchBean.isSpecial()) {//判断是否为特卖商品
                it = new Intent(mContext, SpecialProductDetailsActivity.class);
                it.putExtra("id", searchBean.getId());
                it.putExtra("skuId", searchBean.getSkuId());
                it.putExtra("supplierId", 0);
                it.putExtra("from", 3);
                mContext.startActivity(it);
            } else {
                it = new Intent(mContext, ProductDetailsActivity.class);
                it.putExtra("id", searchBean.getId());
                mContext.startActivity(it);
            }
        }
    }



    /**
     * Caches every view lookup of one inflated row so findViewById runs once per row, not once per
     * getView call.
     */
    class ViewHolder {
       RelativeLayout top_hint_view;
        TextView title_hint_text;
        ImageView lift_show,
               h_sale_over_left, h_sale_over_right;
        RelativeLayout h_item_left,discount_view_left,left_add_view;
        ImageView goods_image_left,h_jjks_left,add_cart_left;

        TextView h_sItemTitle_left, h_soriginalPrice_left, h_sdiscountPrice_left,discount_text_left;

        RelativeLayout h_item_right,discount_view_right,right_add_view;
        ImageView goods_image_right,h_jjks_right,add_cart_right;
        TextView h_sItemTitle_right,h_soriginalPrice_right, h_sdiscountPrice_right,discount_text_right;
        /**
         * Looks up every view by id in the row from item_searchtwo_view; each cast must match the
         * view type declared in that layout, or it throws ClassCastException.
         */
        public ViewHolder(View convertView) {

            top_hint_view=(RelativeLayout)convertView.findViewById(R.id.top_hint_view);
            title_hint_text=(TextView)convertView.findViewById(R.id.title_hint_text);
            lift_show=(ImageView)convertView.findViewById(R.id.lift_show);
            h_item_left = (RelativeLayout) convertView.findViewById(R.id.h_item_left);
            goods_image_left =(ImageView) convertView.findViewById(R.id.goods_image_left);
            h_sale_over_left = (ImageView) convertView.findViewById(R.id.h_sale_over_left);
            h_jjks_left = (ImageView) convertView.findViewById(R.id.h_jjks_left);
            discount_view_left   = (RelativeLayout) convertView.findViewById(R.id.discount_view_left);
            discount_text_left=(TextView) convertView.findViewById(R.id.discount_text_left);
            h_sItemTitle_left = (TextView) convertView.findViewById(R.id.h_sItemTitle_left);
            h_soriginalPrice_left = (TextView) convertView.findViewById(R.id.h_soriginalPrice_left);
            h_sdiscountPrice_left = (TextView) convertView.findViewById(R.id.h_sdiscountPrice_left);
            add_cart_left        = (ImageView)   convertView.findViewById(R.id.add_cart_left   );
            left_add_view=(RelativeLayout)   convertView.findViewById(R.id.left_add_view     );
            h_item_right = (RelativeLayout) convertView.findViewById(R.id.h_item_right);
            goods_image_right = (ImageView) convertView.findViewById(R.id.goods_image_right);
            h_sale_over_right = (ImageView) convertView.findViewById(R.id.h_sale_over_right);
            h_jjks_right = (ImageView) convertView.findViewById(R.id.h_jjks_right);
            discount_view_right   = (RelativeLayout) convertView.findViewById(R.id.discount_view_right);
            discount_text_right = (TextView) convertView.findViewById(R.id.discount_text_right);
            h_sItemTitle_right = (TextView) convertView.findViewById(R.id.h_sItemTitle_right);
            h_soriginalPrice_right = (TextView) convertView.findViewById(R.id.h_soriginalPrice_right);
            h_sdiscountPrice_right = (TextView) convertView.findViewById(R.id.h_sdiscountPrice_right);
            add_cart_right        = (ImageView)   convertView.findViewById(R.id.add_cart_right   );
            right_add_view=(RelativeLayout)   convertView.findViewById(R.id.right_add_view   );

        }
    }




}
