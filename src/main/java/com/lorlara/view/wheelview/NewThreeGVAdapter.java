/*
 * Binds a list of ProductBean items to grid cells that show an image, a name, a discount badge, a
 * stock marker and prices, and wires two click paths for each cell. getView inflates a cell once
 * and caches its child views in a ViewHolder stored as the view tag. It then sets each shown field
 * on every call, with else branches resetting the text and visibility. The add-cart button hands
 * the product to AddCartUtil and reports an event. Tapping the cell opens the product detail
 * screen when the network is up. Both reports fill the static map in ReportDataUtilNew after
 * clearing it.
 */
package com.lorlara.view.wheelview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorlara.R;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.T;
import com.lorlara.utils.Util;

import java.util.List;

public  class NewThreeGVAdapter extends BaseAdapter {
	private List<ProductBean> beanlist;
	private Context mContext;
	private AddCartUtil addCartUtil;
	private LayoutInflater mInflater;
	/**
	 * The list is kept by reference. The inflater and cart helper are created once and shared by
	 * all cells.
	 */
	public NewThreeGVAdapter(Context context,List<ProductBean> beanlist) {
		this.beanlist = beanlist;
		mContext =context;
		addCartUtil=new AddCartUtil(mContext);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Swaps the backing list only; BaseAdapter redraws once the caller invokes
	 * notifyDataSetChanged.
	 */
	public void setData(List<ProductBean> beanList){
		this.beanlist = beanList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return beanlist == null ? 0 : beanlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh cell is inflated and gets its ViewHolder attached as the tag. A recycled cell
		// reuses that tag, which skips the findViewById lookups.
		if (convertView == null) {
			convertView =  mInflater.inflate(R.layout.item_newthree_view, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ProductBean item = beanlist.get(position);
		// Shows the default icon while loading and on error; SOURCE disk caching keeps the
		// downloaded original image.
		Glide.with(mContext).load(beanlist.get(position).getProductImgUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(holder.mImg);
		// The listener is replaced on every bind, so a recycled cell adds the product at its
		// current position, captured as item.
		holder.add_cart_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addCartUtil.addProduct2Cart(item.getProductId() + ""  , "1" , "",  "");
				// The report map is static and shared, so it is cleared first to drop keys left by
				// earlier events.
				ReportDataUtilNew.mHashMap.clear();
				ReportDataUtilNew.mHashMap.put("productId", item.getProductId());
				ReportDataUtilNew.mHashMap.put("productName", item.getProductName() );
				ReportDataUtilNew.upReportData(mContext, "app_tab_add_cart", ReportDataUtilNew.mHashMap);
			}
		});
		if (!TextUtils.isEmpty(item.getProductName())) {
			holder.h_sItemTitle_1.setText(item.getProductName());
		}else{
			holder.h_sItemTitle_1.setText("");
		}
		LogsUtil.d("-------getDiscountPersent------"+item.getDiscountPersent());
		// The badge shows only for a non-empty discount whose value from Util.getDiscountfloat is
		// below 10: "8.5" shows it, "10" hides it.
		if(!TextUtils.isEmpty(item.getDiscountPersent()) && Util.getDiscountfloat(item.getDiscountPersent()) < 10){
			holder.discount_view.setVisibility(View.VISIBLE);
			holder.discount_text.setText(item.getDiscountPersent() );
		}else{
			holder.discount_view.setVisibility(View.GONE);
			holder.discount_text.setText("");
		}

		// getRealTotalAmount must hold an integer string, since Integer.parseInt throws otherwise.
		// A count above zero hides the h_sale_over_1 image; zero or less shows it.
		if(Integer.parseInt(item.getRealTotalAmount()) > 0){
			holder.h_sale_over_1.setVisibility(View.INVISIBLE);
		}else{
			holder.h_sale_over_1.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(item.getSpecialPrice())) {
			 if (item.getSpecialPrice() != null) {
				// Strips the full-width ￥ and then prefixes ¥, so "￥99" and "99" both display as
				// "¥99".
				String price = item.getSpecialPrice().replace("￥", "");
				 holder.h_sdiscountPrice_1.setText("¥" + price);
            }
		}else{
			holder.h_sdiscountPrice_1.setText("");
		}
		// The original price is struck through only when Util.isSpecialOriginal accepts the pair.
		// The strike flag is OR-ed in so the paint keeps its other flags.
		if (Util.isSpecialOriginal(item.getSpecialPrice(), item.getOriginalPrice())) {
			 if (item.getOriginalPrice() != null) {
				 String price = item.getOriginalPrice().replace("￥", "");
				 holder.h_soriginalPrice_1.setText("¥" + price);
            }
			 holder.h_soriginalPrice_1.getPaint().setFlags(holder.h_soriginalPrice_1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			holder.h_soriginalPrice_1.setText("");
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				
				boolean isConnected = NetUtil.isNetworkConnected(mContext);
				// The item is read again at click time, so it reflects the list current then, for
				// example after setData.
				final ProductBean items = beanlist.get(position);
				if (isConnected) {
					// Without a target URL the tap does nothing. With one, the URL is only
					// reported, and the detail screen receives the product id and the offer item
					// id.
					if (!TextUtils.isEmpty(items.getTargetUrl())) {
						ReportDataUtilNew.mHashMap.clear();
						ReportDataUtilNew.mHashMap.put("target", items.getTargetUrl());
						ReportDataUtilNew.upReportData(mContext, "app_operation_click", ReportDataUtilNew.mHashMap);
						items.getTargetUrl();
						Intent it = new Intent();
						it.setClass(mContext, SpecialProductDetailsActivity.class); //开启商品详情页面
						it.putExtra("id", items.getProductId());//传递商品id参数
						it.putExtra("skuId", items.getOfferItemId() );
						mContext.startActivity(it);	 
					}
				}else{
					T.showShort(mContext, "网络连接失败，请稍候再试");
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the cell's child views, found once at inflation and reused through the view tag.
	 */
	class ViewHolder {
		ImageView mImg,h_sale_over_1,h_iv_home_add_cart_a;
		TextView h_sItemTitle_1,h_sdiscountPrice_1,h_soriginalPrice_1,discount_text;
		RelativeLayout discount_view,add_cart_view;
		@SuppressLint("WrongViewCast")
		public ViewHolder(View view) {

			mImg = (ImageView) view.findViewById(R.id.goods_image);
			h_sale_over_1 = (ImageView) view.findViewById(R.id.h_sale_over_1);
			h_sItemTitle_1 = (TextView) view.findViewById(R.id.h_sItemTitle_1);
			h_sdiscountPrice_1 = (TextView) view.findViewById(R.id.h_sdiscountPrice_1);
			h_soriginalPrice_1 = (TextView) view.findViewById(R.id.h_soriginalPrice_1);
			h_iv_home_add_cart_a = (ImageView) view.findViewById(R.id.h_iv_home_add_cart_a);
			discount_view = (RelativeLayout) view.findViewById(R.id.discount_view);
			discount_text = (TextView) view.findViewById(R.id.discount_text);
			add_cart_view = (RelativeLayout) view.findViewById(R.id.add_cart_view);
		}

	}
}
