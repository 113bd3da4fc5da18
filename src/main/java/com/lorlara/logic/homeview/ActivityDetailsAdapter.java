/*
 * Adapter for a list that shows products two to a row: row p binds mModels[2p] to the left half
 * and mModels[2p+1] to the right, and hides the right half when there is no item for it. getView
 * formats each price for its currency. Yen amounts of ten thousand or more are shown in 万 units.
 * It also sets the not-started and sold-out badges, sizes the images from the screen width, and
 * wires up add-to-cart and open-details clicks. The constructor keeps the caller's list reference,
 * so addProduct and clean change that same list.
 */
package com.lorlara.logic.homeview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityDetailsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * This starting list is replaced by the constructor's argument.
	 */
	private List<ProductBean> mModels = new ArrayList<ProductBean>();
	AddCartUtil addCartUtil;

	public ActivityDetailsAdapter(Context context,List<ProductBean> mList) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mModels = mList;
		addCartUtil = new AddCartUtil(mContext);
	}

	/**
	 * Builds a ProductBean from the arguments and appends it to the shared list, which may make
	 * the last row gain its right item.
	 */
	public void addProduct( String itemID, String title,
		String specialPrice, String discountPrice, String originalPrice,
		String productImgUrl, String shippingDescription,
		String offPercent, String fromSiteImgUrl, String totalAmount,
		String currency, Boolean special, String labelType, String labelContent,
		Boolean coming, String offerItemId) {
		ProductBean model = new ProductBean();
		model.productImgUrl = productImgUrl;
		model.title = title;
		model.originalPrice = originalPrice;
		model.discountPrice = discountPrice;
		model.specialPrice = specialPrice;
		model.fromSiteImgUrl = fromSiteImgUrl;
		model.itemID = itemID;
		model.shippingDescription = shippingDescription;
		model.offPercent = offPercent;
		model.totalAmount = totalAmount;
		model.currency = currency;
		model.IsSpecial = special;
		model.labelType = labelType;
		model.labelContent = labelContent;
		model.IsComing = coming;
		model.offerItemId = offerItemId;
		mModels.add(model);
	}

	public void clean() {
		mModels.clear();
	}

	@Override
	public int getCount() {
		// Row count is the item count halved and rounded up: 5 items give (5+1)/2 = 3 rows, 4
		// items give 2, and an empty list gives 0.
		int count = mModels.size() % 2;
		if (count == 0) {
			return mModels.size() / 2;
		} else {
			return (mModels.size() + 1) / 2;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index itself, not a ProductBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String currency_tv, currency_logo = "";
		// A new holder is made on every call but is thrown away when a recycled view already
		// carries one in its tag.
		ViewHolder mViewHolder = new ViewHolder();;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_category_adapter,null);
			mViewHolder.iv = (ImageView) convertView.findViewById(R.id.sItemIcon);
			mViewHolder.from_site = (ImageView) convertView.findViewById(R.id.from_site);
			mViewHolder.sItemTitle = (TextView) convertView.findViewById(R.id.sItemTitle);
			mViewHolder.sdiscountPrice = (TextView) convertView.findViewById(R.id.sdiscountPrice);
			mViewHolder.soriginalPrice = (TextView) convertView.findViewById(R.id.soriginalPrice);
			mViewHolder.sale_over = (ImageView) convertView.findViewById(R.id.sale_over);
			mViewHolder.not_start = (ImageView) convertView.findViewById(R.id.not_start);
			mViewHolder.not_start2 = (ImageView) convertView.findViewById(R.id.not_start2);

			mViewHolder.iv2 = (ImageView) convertView.findViewById(R.id.sItemIcon2);
			mViewHolder.sItemTitle2 = (TextView) convertView.findViewById(R.id.sItemTitle2);
			mViewHolder.sdiscountPrice2 = (TextView) convertView.findViewById(R.id.sdiscountPrice2);
			mViewHolder.soriginalPrice2 = (TextView) convertView.findViewById(R.id.soriginalPrice2);
			mViewHolder.iv_a_add_cart = (ImageView) convertView.findViewById(R.id.iv_a_add_cart);
			mViewHolder.iv_b_add_cart = (ImageView) convertView.findViewById(R.id.iv_b_add_cart);
			mViewHolder.sale_over2 = (ImageView) convertView.findViewById(R.id.sale_over2);
			
			mViewHolder.item1 = (RelativeLayout) convertView.findViewById(R.id.item1);
			mViewHolder.item2 = (RelativeLayout) convertView.findViewById(R.id.item2);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The code is trimmed before it is compared. A code not listed below leaves currency_logo
		// empty, so the price shows with no symbol. A null currency throws.
		currency_tv = mModels.get(position * 2).currency.trim();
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
		
		
		mViewHolder.sItemTitle.setText(mModels.get(position * 2).title);

		String discountPriceValue1 = mModels.get(position * 2).discountPrice;
		String originalPriceValue1 = mModels.get(position * 2).originalPrice;
		// When the two price strings are equal, the original price is hidden with INVISIBLE, which
		// still keeps its space in the layout.
		if(discountPriceValue1.equalsIgnoreCase(originalPriceValue1)){
			mViewHolder.soriginalPrice.setVisibility(View.INVISIBLE);
		}else{
			mViewHolder.soriginalPrice.setVisibility(View.VISIBLE);
		}
		if (currency_tv.equalsIgnoreCase("JPY")) {
			// Yen prices are divided by 10000 to express them in 万. For example, 123456 becomes
			// 12.3456, then round(1234.56) = 1235, divided by 100 gives 12.35, shown as "12.35万円".
			// A non-numeric string makes Float.valueOf throw.
			Float discount_price = Float.valueOf(mModels.get(position * 2).discountPrice) / 10000;
			Float org_price = Float.valueOf(mModels.get(position * 2).originalPrice) / 10000;

			if (discount_price >= 1) {
				discount_price = (float) (Math.round(discount_price*100))/100;
				mViewHolder.sdiscountPrice.setText(discount_price + "万" + currency_logo);
			} else {
				// Under 10000 yen, the raw string is shown with the symbol after it rather than
				// before.
				mViewHolder.sdiscountPrice.setText(mModels.get(position * 2).discountPrice + currency_logo);
			}
			if (org_price >= 1) {
				// Strike-through is added to the paint's existing flags.
				mViewHolder.soriginalPrice.getPaint().setFlags( mViewHolder.soriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
				org_price = (float) (Math.round(org_price*100))/100;
				mViewHolder.soriginalPrice.setText("原价:" + org_price + "万" + currency_logo);
			} else {
				mViewHolder.soriginalPrice.getPaint().setFlags( mViewHolder.soriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
				mViewHolder.soriginalPrice.setText("原价:" + mModels.get(position * 2).originalPrice + currency_logo);
			}
		} else {
			String discountPrice = mModels.get(position * 2).discountPrice;
			String originalPrice = mModels.get(position * 2).originalPrice;
			// For other currencies, a number whose integer part is longer than four digits loses
			// its fraction: "12345.67" shows as "$12345", while "1234.5" stays "$1234.5". The
			// symbol goes in front of the number.
			if (discountPrice.contains(".")) {
				int decimalIndex = discountPrice.indexOf(".");
				if (decimalIndex > 4) {
					CharSequence subSequence = discountPrice.subSequence(0,decimalIndex);
					mViewHolder.sdiscountPrice.setText(currency_logo + subSequence);
				} else {
					mViewHolder.sdiscountPrice.setText(currency_logo + mModels.get(position * 2).discountPrice);
				}
			} else {
				mViewHolder.sdiscountPrice.setText(currency_logo + mModels.get(position * 2).discountPrice);
			}

			// The original price gets the same truncation rule as the discount price. Every branch
			// adds strike-through, so once the flag is set on a recycled view it stays set.
			if (originalPrice.contains(".")) {
				int decimalIndex = originalPrice.indexOf(".");
				if (decimalIndex > 4) {
					CharSequence subSequence = originalPrice.subSequence(0,
							decimalIndex);
					mViewHolder.soriginalPrice.getPaint().setFlags( mViewHolder.soriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
					mViewHolder.soriginalPrice.setText(currency_logo + subSequence);
				} else {
					mViewHolder.soriginalPrice.getPaint().setFlags( mViewHolder.soriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
					mViewHolder.soriginalPrice.setText(currency_logo + mModels.get(position * 2).originalPrice);
				}
			} else {
				mViewHolder.soriginalPrice.getPaint().setFlags( mViewHolder.soriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
				mViewHolder.soriginalPrice.setText(currency_logo + mModels.get(position * 2).originalPrice);
			}
		}

		// An item that has not started shows the not-started badge and never the sold-out one.
		// Otherwise sold-out shows only when totalAmount is exactly "0". A null IsComing throws
		// when unboxed.
		if (mModels.get(position * 2).IsComing) {
				mViewHolder.sale_over.setVisibility(View.INVISIBLE);
				mViewHolder.not_start.setVisibility(View.VISIBLE);
		} else {
				mViewHolder.not_start.setVisibility(View.INVISIBLE);
				if(mModels.get(position * 2).totalAmount.equalsIgnoreCase("0")){
					mViewHolder.sale_over.setVisibility(View.VISIBLE);
				}else{
					mViewHolder.sale_over.setVisibility(View.INVISIBLE);
				}
		}

		// This new DisplayMetrics is replaced at once by the application's own metrics.
		DisplayMetrics dm = new DisplayMetrics();
		dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		ViewGroup.LayoutParams laParams = mViewHolder.iv.getLayoutParams();
		// Each image is a square 225/480 of the screen width. For example, 1080 px gives
		// 1080*225/480 = 506 after integer division, so the two images together take about 94% of
		// the width.
		laParams.height = screenWidth * 225 / 480;
		laParams.width = screenWidth * 225 / 480;
		mViewHolder.iv.setLayoutParams(laParams);
		
		ViewGroup.LayoutParams laParams2 = mViewHolder.iv2.getLayoutParams();
		laParams2.height = screenWidth * 225 / 480;
		laParams2.width = screenWidth * 225 / 480;
		mViewHolder.iv2.setLayoutParams(laParams2);
		
		// default_icon is passed both as the placeholder and as the image shown on failure.
		GlideUtil.getInstance().displayImage(mContext, mViewHolder.iv, mModels.get(position * 2).productImgUrl, R.drawable.default_icon,R.drawable.default_icon,true);
		
		// The right half exists only when 2p+1 is a valid index. On the last row of an odd-length
		// list, item2 is hidden but still holds its width.
		if (position * 2 + 1 <= mModels.size() - 1) {
			mViewHolder.item2.setVisibility(View.VISIBLE);
			mViewHolder.sItemTitle2.setText(mModels.get(position * 2 + 1).title);

			String discountPriceValue2 = mModels.get(position * 2 + 1).discountPrice;
			String originalPriceValue2 = mModels.get(position * 2 + 1).originalPrice;
			if(discountPriceValue2.equalsIgnoreCase(originalPriceValue2)){
				mViewHolder.soriginalPrice2.setVisibility(View.INVISIBLE);
			}else{
				mViewHolder.soriginalPrice2.setVisibility(View.VISIBLE);
			}
			// The currency is worked out again for the right item, and the symbol is reset first
			// so the left item's symbol cannot carry over to it.
			currency_tv = mModels.get(position * 2 + 1).currency.trim();
			currency_logo = "";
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
	
			// The yen formatting repeats the left item's rule, writing into the second set of
			// views.
			if (currency_tv.equalsIgnoreCase("JPY")) {
				Float discount_price = Float.valueOf(mModels.get(position * 2  + 1).discountPrice) / 10000;
				Float org_price = Float.valueOf(mModels.get(position * 2  + 1).originalPrice) / 10000;

				if (discount_price >= 1) {
					discount_price = (float) (Math.round(discount_price*100))/100;
					mViewHolder.sdiscountPrice2.setText(discount_price + "万" + currency_logo);
				} else {
					mViewHolder.sdiscountPrice2.setText(mModels.get(position * 2  + 1).discountPrice + currency_logo);
				}
				if (org_price >= 1) {
					mViewHolder.soriginalPrice2.getPaint().setFlags( mViewHolder.soriginalPrice2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
					org_price = (float) (Math.round(org_price*100))/100;
					mViewHolder.soriginalPrice2.setText("原价:" + org_price + "万" + currency_logo);
				} else {
					mViewHolder.soriginalPrice2.getPaint().setFlags( mViewHolder.soriginalPrice2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
					mViewHolder.soriginalPrice2.setText("原价:" + mModels.get(position * 2  + 1).originalPrice + currency_logo);
				}
			} else {
				String discountPrice = mModels.get(position * 2 + 1).discountPrice;
				String originalPrice = mModels.get(position * 2 + 1).originalPrice;
				if (discountPrice.contains(".")) {
					int decimalIndex = discountPrice.indexOf(".");
					if (decimalIndex > 4) {
						CharSequence subSequence = discountPrice.subSequence(0,decimalIndex);
						mViewHolder.sdiscountPrice2.setText(currency_logo + subSequence);
					} else {
						mViewHolder.sdiscountPrice2.setText(currency_logo + mModels.get(position * 2 + 1).discountPrice);
					}
				} else {
					mViewHolder.sdiscountPrice2.setText(currency_logo + mModels.get(position * 2 + 1).discountPrice);
				}

				if (originalPrice.contains(".")) {
					int decimalIndex = originalPrice.indexOf(".");
					if (decimalIndex > 4) {
						CharSequence subSequence = originalPrice.subSequence(0,
								decimalIndex);
						mViewHolder.soriginalPrice2.getPaint().setFlags( mViewHolder.soriginalPrice2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
						mViewHolder.soriginalPrice2.setText(currency_logo
								+ subSequence);
					} else {
						mViewHolder.soriginalPrice2.getPaint().setFlags( mViewHolder.soriginalPrice2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
						mViewHolder.soriginalPrice2.setText(currency_logo
								+ mModels.get(position * 2 + 1).originalPrice);
					}
				} else {
					mViewHolder.soriginalPrice2.getPaint().setFlags( mViewHolder.soriginalPrice2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
					mViewHolder.soriginalPrice2.setText(currency_logo
							+ mModels.get(position * 2 + 1).originalPrice);
				}
			}

			// The badge logic repeats the left item's rule for the right-hand badges.
			if (mModels.get(position * 2 + 1).IsComing) {
					mViewHolder.sale_over2.setVisibility(View.INVISIBLE);
					mViewHolder.not_start2.setVisibility(View.VISIBLE);
			} else {
					mViewHolder.not_start2.setVisibility(View.INVISIBLE);
					if(mModels.get(position * 2 + 1).totalAmount.equalsIgnoreCase("0")){
						mViewHolder.sale_over2.setVisibility(View.VISIBLE);
					}else{
						mViewHolder.sale_over2.setVisibility(View.INVISIBLE);
					}
			}
						
			GlideUtil.getInstance().displayImage(mContext, mViewHolder.iv2, mModels.get(position * 2 + 1).productImgUrl, R.drawable.default_icon,R.drawable.default_icon,true);
			
		} else {
			mViewHolder.item2.setVisibility(View.INVISIBLE);
		}

		// Listeners are attached again on every bind, replacing those of the position a recycled
		// view showed before. Each one captures the final position of this call.
		mViewHolder.iv_a_add_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Sends the left item's itemID and totalAmount to AddCartUtil, with two empty
				// strings for the remaining arguments.
				addCartUtil.addProduct2Cart(mModels.get(position * 2).itemID,mModels.get(position * 2).totalAmount,"","");
			}
		});
		
		mViewHolder.iv_b_add_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				addCartUtil.addProduct2Cart(mModels.get(position * 2 + 1).itemID,mModels.get(position * 2 + 1).totalAmount,"","");
			}
		});

		mViewHolder.item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared UrlUtil.isConnected flag is refreshed before opening details. Special
				// products open SpecialProductDetailsActivity with offerItemId as skuId; others
				// open ProductDetailsActivity with only the id. When offline, only a toast is
				// shown.
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
				if(UrlUtil.isConnected){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("e_id", mModels.get(position * 2).itemID);  //被点击的商品的ItemId
					MobclickAgent.onEvent(mContext, "activiy_contry_list_click", map);
					if(mModels.get(position * 2).getIsSpecial()){
						Intent it = new Intent(mContext, SpecialProductDetailsActivity.class);
						it.putExtra("id", mModels.get( position * 2).itemID);
						it.putExtra("skuId", mModels.get( position * 2).offerItemId);
						mContext.startActivity(it);
					}else{
						Intent it = new Intent(mContext, ProductDetailsActivity.class);
						it.putExtra("id", mModels.get( position * 2).itemID);
						mContext.startActivity(it);
					}
				}else{
					T.showShort(mContext, "加载失败，请检查网络再试...");
				}
			}
		});

		mViewHolder.item2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
				// Unlike the left item, the analytics event for the right item is logged before
				// the connectivity check, so it is recorded even when offline.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("e_id", mModels.get(position * 2 + 1).itemID);  //被点击的商品的ItemId
				MobclickAgent.onEvent(mContext, "activiy_contry_list_click", map);
				if(UrlUtil.isConnected){
					if(mModels.get(position * 2  + 1).getIsSpecial()){
						Intent it = new Intent(mContext, SpecialProductDetailsActivity.class);
						it.putExtra("id", mModels.get(position * 2  + 1).itemID);
						it.putExtra("skuId", mModels.get( position * 2 + 1).offerItemId);
						mContext.startActivity(it);
					}else{
						Intent it = new Intent(mContext, ProductDetailsActivity.class);
						it.putExtra("id", mModels.get(position * 2  + 1).itemID);
						mContext.startActivity(it);
					}
				}else{
					T.showShort(mContext, "加载失败，请检查网络再试...");
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the looked-up views of both halves of a row and is stored as the row view's tag, so a
	 * recycled view skips findViewById.
	 */
	static class ViewHolder {
		ImageView iv;
		ImageView from_site;
		TextView sItemTitle;
		TextView sdiscountPrice;
		TextView soriginalPrice;
		ImageView sale_over;
		ImageView not_start;
		ImageView not_start2;
		ImageView iv2;
		ImageView from_site2;
		TextView sItemTitle2;
		TextView sdiscountPrice2;
		TextView soriginalPrice2;
		ImageView iv_a_add_cart;
		ImageView iv_b_add_cart;
		ImageView sale_over2;
		RelativeLayout item1;
		RelativeLayout item2;
	}	
}
