/*
 * Binds one home-feed row: an optional title area above two product cards, left and right. Each
 * card shows a price, a struck-through original price, a discount label, sold-out and coming-soon
 * badges, an image and an add-to-cart button, and a tap on it opens a detail screen. The
 * constructor looks up every view once and stores the holder as the view's tag, so a list adapter
 * can reuse it for recycled rows and call setContent for each position. setDatas keeps a copy of
 * the adapter's row list, so setContent can tell whether the current position is the last row of
 * an odd-sized list. Each side is bound only when its ProductBean is non-null, and a missing right
 * product hides the right card while keeping its space.
 */
package com.lorlara.ui.homeview.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.HomeProductImageView;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.T;
import com.lorlara.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductsHolder {

	public RelativeLayout item1; // 商品相关属性
	public RelativeLayout item2; // 商品相关属性
	public HomeProductImageView sItemIcon_1;
	public HomeProductImageView sItemIcon_2;

	public TextView sdiscountPrice_1;
	public TextView sdiscountPrice_2;

	public TextView soriginalPrice_1;
	public TextView soriginalPrice_2;

	public TextView discount_value_1;
	public TextView discount_value_2;

	public TextView sItemTitle_1;
	public TextView sItemTitle_2;

	public ImageView jjks_1;
	public ImageView jjks_2;

	public ImageView sale_over_1;
	public ImageView sale_over_2;

	public ImageView add_cart_a;
	public ImageView add_cart_b;

	public LinearLayout h_ll_home_products;

	/**
	 * Copy of the adapter's rows, read only by the last-row check at the end of setContent.
	 * dataSize mirrors its size and is refreshed by the constructor and by setDatas.
	 */
	private List<HomeTestBean> datas;
	private int dataSize;
	private Context mContext;
	/**
	 * One cart helper per holder, shared by both add-to-cart listeners.
	 */
	private AddCartUtil addCartUtil;
	private LinearLayout ll_title_layout;
	private TextView title;
	private TextView subTitle;

	/**
	 * A null list leaves the previous copy in place, while any other list, even an empty one,
	 * replaces it. Call this whenever the adapter's rows change, or the odd-last-row test in
	 * setContent compares against a stale size.
	 */
	public void setDatas(List<HomeTestBean> data) {
		if (data != null) {
			datas.clear();
			datas.addAll(data);
		}
		dataSize = datas == null ? 0 : datas.size();
	}

	public ProductsHolder(View convertView, Context context,
			List<HomeTestBean> data) {
		mContext = context;
		// The field has no initializer, so it is null here in every new instance and each holder
		// gets its own list.
		if (datas == null) {
			datas = new ArrayList<HomeTestBean>();
		}
		if (data != null && data.size() > 0) {
			this.datas.clear();
			this.datas.addAll(data);
		}
		dataSize = datas == null ? 0 : datas.size();
		addCartUtil = new AddCartUtil(mContext);
		// Without a view, no fields are looked up and nothing is tagged, so setContent needs a
		// holder built from a non-null view.
		if (convertView != null) {
			ll_title_layout = (LinearLayout) convertView
					.findViewById(R.id.ll_title_layout);
			title = (TextView) convertView.findViewById(R.id.titie);
			subTitle = (TextView) convertView.findViewById(R.id.subtitle);

			item1 = (RelativeLayout) convertView.findViewById(R.id.h_item1);// 商品相关属性
			item2 = (RelativeLayout) convertView.findViewById(R.id.h_item2);// 商品相关属性

			sItemIcon_1 = (HomeProductImageView) convertView
					.findViewById(R.id.h_sItemIcon_1);
			sItemIcon_2 = (HomeProductImageView) convertView
					.findViewById(R.id.h_sItemIcon_2);

			sdiscountPrice_1 = (TextView) convertView
					.findViewById(R.id.h_sdiscountPrice_1);
			sdiscountPrice_2 = (TextView) convertView
					.findViewById(R.id.h_sdiscountPrice_2);

			soriginalPrice_1 = (TextView) convertView
					.findViewById(R.id.h_soriginalPrice_1);
			soriginalPrice_2 = (TextView) convertView
					.findViewById(R.id.h_soriginalPrice_2);

			discount_value_1 = (TextView) convertView
					.findViewById(R.id.h_discount_value_one);
			discount_value_2 = (TextView) convertView
					.findViewById(R.id.h_discount_value_two);

			sItemTitle_1 = (TextView) convertView
					.findViewById(R.id.h_sItemTitle_1);
			sItemTitle_2 = (TextView) convertView
					.findViewById(R.id.h_sItemTitle_2);

			jjks_1 = (ImageView) convertView.findViewById(R.id.h_jjks_1);
			jjks_2 = (ImageView) convertView.findViewById(R.id.h_jjks_2);

			sale_over_1 = (ImageView) convertView
					.findViewById(R.id.h_sale_over_1);
			sale_over_2 = (ImageView) convertView
					.findViewById(R.id.h_sale_over_2);

			add_cart_a = (ImageView) convertView
					.findViewById(R.id.h_iv_home_add_cart_a);
			add_cart_b = (ImageView) convertView
					.findViewById(R.id.h_iv_home_add_cart_b);

			h_ll_home_products = (LinearLayout) convertView
					.findViewById(R.id.h_ll_home_products);
			// Storing the holder as the tag lets an adapter fetch it back from a recycled view
			// instead of looking the views up again.
			convertView.setTag(this);
		}
	}

	/**
	 * Binds the row bean to the views at the given adapter position. Listeners are replaced on
	 * every call, so taps act on the current bean. Views left untouched when a field is null or
	 * empty keep the state set by the row shown before.
	 */
	public void setContent(HomeTestBean bean, int position) {

		dealTitle(bean.getTitle(), bean.getSubTitle(), ll_title_layout, title,
				subTitle);

		ProductBean productBean1 = bean.getLeftProductBean() ;
		ProductBean productBean2 = bean.getRightProductBean() ;
		
		// The container is shown whenever at least one side has a product.
		if (productBean1 == null && productBean2 == null) {
			h_ll_home_products.setVisibility(View.GONE);
		} else {
			h_ll_home_products.setVisibility(View.VISIBLE);
		}

		if (productBean1 != null) {

			String specialPrice1 = productBean1.getSpecialPrice();
			String originalPrice1 = productBean1.getOriginalPrice();

			// The bean must supply a non-null special price. Prices whose integer part has five or
			// more digits drop their decimals so they fit: "12345.60" has its dot at index 5 and
			// shows "12345", while "99.90" (dot at index 2) is shown as is.
			if (specialPrice1.contains(".")) {
				int index = specialPrice1.indexOf(".");
				if (index > 4) {
					CharSequence price = specialPrice1.subSequence(0, index);
					sdiscountPrice_1.setText(price);
				} else {
					sdiscountPrice_1.setText(specialPrice1);
				}
			} else {
				sdiscountPrice_1.setText(specialPrice1);
			}

			// The original price is shown only when Util.isSpecialOriginal accepts the pair, and
			// it uses the same five-digit truncation. The strike-through flag is only ever added,
			// so on a reused row it stays set; clearing the text in the else branch is what hides
			// the old price.
			if (Util.isSpecialOriginal(specialPrice1, originalPrice1)) {

				if (originalPrice1.contains(".")) {
					int originalindex = originalPrice1.indexOf(".");
					if (originalindex > 4) {
						CharSequence originalp1 = originalPrice1.subSequence(0,
								originalindex);
						soriginalPrice_1.getPaint().setFlags(
								soriginalPrice_1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						soriginalPrice_1.setText(originalp1);
					} else {
						soriginalPrice_1.getPaint().setFlags(
								soriginalPrice_1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						soriginalPrice_1.setText(originalPrice1);
					}

				} else {
					soriginalPrice_1.getPaint().setFlags(
							soriginalPrice_1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					soriginalPrice_1.setText(originalPrice1);
				}
			} else {
				soriginalPrice_1.setText("");
			}

			// The discount text is shown only when Util.getDiscountfloat returns a value below 10.
			// Otherwise the label is blanked, so a recycled row does not keep an old discount.
			if (Util.getDiscountfloat(productBean1.getDiscountDesc()) < 10) {
				discount_value_1.setText(productBean1.getDiscountDesc());
			} else {
				discount_value_1.setText("");
			}
			sItemTitle_1.setText(productBean1.getProductName());
			final String itemId = productBean1.itemID;
			final String offerItemId = productBean1.offerItemId;
			// 代表剩余数量
			final String realTotalAmount = productBean1.realTotalAmount;

			// Integer.valueOf throws NumberFormatException on a non-numeric remaining amount. A
			// count of zero or less shows the sold-out badge, and an empty value leaves the badge
			// as the previous row set it.
			if (!TextUtils.isEmpty(productBean1.realTotalAmount)) {
				Integer count = Integer.valueOf(productBean1.realTotalAmount);
				if (count > 0) {
					sale_over_1.setVisibility(View.GONE);
				} else {
					sale_over_1.setVisibility(View.VISIBLE);
				}
			}

			// This runs after the stock check, so a coming-soon product has its sold-out badge
			// hidden whatever its remaining amount.
			if (productBean1.IsComing) {
				jjks_1.setVisibility(View.VISIBLE);
				sale_over_1.setVisibility(View.GONE);
			} else {
				jjks_1.setVisibility(View.GONE);

				// When the remaining amount is set, both amounts must parse as integers after trim,
				// or parseInt throws here.
				if (!TextUtils.isEmpty(productBean1.realTotalAmount)
						&& Integer.parseInt(productBean1.getTotalAmount().trim())
						+ Integer.parseInt(productBean1.getRealTotalAmount()
								.trim()) == 0) {
				}

			}

			// item1's visibility is not changed in this class, so the image loads whenever the
			// layout leaves the left card visible. The default icon serves as both the placeholder
			// and the error image.
			if (item1.getVisibility() == View.VISIBLE)
				GlideUtil.getInstance().displayImage(mContext, sItemIcon_1,
						productBean1.getProductImgUrl(),
						R.drawable.default_icon, R.drawable.default_icon,
						false);

			final boolean isSpecial = productBean1.getIsSpecial();
			final String id = productBean1.getItemID();
			final String skuId = productBean1.getOfferItemId();

			// ReportDataUtilNew.mHashMap is a shared static map, so it is cleared before filling
			// to keep keys from an earlier report out of this one. The cart call passes the
			// remaining amount captured at bind time, not a fresh value.
			add_cart_a.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 把数据用来上报
					ReportDataUtilNew.mHashMap.clear();
					ReportDataUtilNew.mHashMap.put("productId",
							productBean1.itemID);
					ReportDataUtilNew.mHashMap.put("productName",
							productBean1.getProductName());
					ReportDataUtilNew.upReportData(mContext,
							"app_tab_add_cart",
							ReportDataUtilNew.mHashMap);
					// 调用商品加入到购物车的方法
					addCartUtil.addProduct2Cart(itemId, realTotalAmount, "", "");
				}
			});
			// With a network connection, this logs an analytics event keyed by the product id. It
			// then opens SpecialProductDetailsActivity with id and skuId for special products, or
			// ProductDetailsActivity with id alone for the rest. Without a connection, only a
			// short message is shown.
			item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean netIsconnect = NetUtil.isNetworkConnected(mContext);
					if (netIsconnect) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("e_id", id);
						MobclickAgent.onEvent(mContext,
								"template_special_product_d", map);
						if (isSpecial) {
							String s = "type=SPECIALDETAIL&target=" + id;
							Intent it = new Intent(mContext,
									SpecialProductDetailsActivity.class);
							it.putExtra("id", id);
							it.putExtra("skuId", skuId);
							mContext.startActivity(it);
						} else {
							String s = "type=PRODUCT&target=" + id;
							Intent it = new Intent(mContext,
									ProductDetailsActivity.class);
							it.putExtra("id", id);
							mContext.startActivity(it);
						}
					} else {
						T.showShort(mContext, "请检查网络");
					}
				}
			});
		}

		// The right card repeats the left card's binding. Unlike the left side, it sets item2
		// visible itself before loading the image, and it sets the strike-through flag once more
		// after the title.
		if (productBean2 != null) {

			String specialPrice2 = productBean2.getSpecialPrice();
			String originalPrice2 = productBean2.getOriginalPrice();

			if (specialPrice2.contains(".")) {
				int index = specialPrice2.indexOf(".");
				if (index > 4) {
					CharSequence price = specialPrice2.subSequence(0, index);
					sdiscountPrice_2.setText(price);
				} else {
					sdiscountPrice_2.setText(specialPrice2);
				}

			} else {
				sdiscountPrice_2.setText(specialPrice2);
			}

			if (Util.isSpecialOriginal(specialPrice2, originalPrice2)) {

				if (originalPrice2.contains(".")) {
					int originalindex = originalPrice2.indexOf(".");
					if (originalindex > 4) {
						CharSequence originalp2 = originalPrice2.subSequence(0,
								originalindex);
						soriginalPrice_2.getPaint().setFlags(
								soriginalPrice_2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						soriginalPrice_2.setText(originalp2);
					} else {
						soriginalPrice_2.getPaint().setFlags(
								soriginalPrice_2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

						soriginalPrice_2.setText(originalPrice2);
					}
				} else {
					soriginalPrice_2.getPaint().setFlags(
							soriginalPrice_2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

					soriginalPrice_2.setText(originalPrice2);
				}

			} else {
				soriginalPrice_2.setText("");
			}

			if (Util.getDiscountfloat(productBean2.getDiscountDesc()) < 10) {
				discount_value_2.setText(productBean2.getDiscountDesc());
			} else {
				discount_value_2.setText("");
			}
			sItemTitle_2.setText(productBean2.getProductName());
			soriginalPrice_2.getPaint().setFlags(soriginalPrice_2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			if (!TextUtils.isEmpty(productBean2.realTotalAmount)) {
				Integer count = Integer.valueOf(productBean2.realTotalAmount);
				if (count > 0) {
					sale_over_2.setVisibility(View.GONE);
				} else {
					sale_over_2.setVisibility(View.VISIBLE);
				}

			}

			if (productBean2.IsComing) {
				jjks_2.setVisibility(View.VISIBLE);
				sale_over_2.setVisibility(View.GONE);
			} else {
				jjks_2.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(productBean2.realTotalAmount)
						&& Integer.parseInt(productBean2.getTotalAmount().trim())
						+ Integer.parseInt(productBean2.getRealTotalAmount()
								.trim()) == 0) {
				}

			}

			// item2 has a product here, so it is shown before this check and its image is loaded.
			item2.setVisibility(View.VISIBLE);
			if (item2.getVisibility() == View.VISIBLE)
				GlideUtil.getInstance().displayImage(mContext, sItemIcon_2,
						productBean2.getProductImgUrl(),
						R.drawable.default_icon, R.drawable.default_icon,
						false);

			final String itemId = productBean2.itemID;
			final String offerItemId = productBean2.offerItemId;
			// 代表剩余数量
			final String realTotalAmount = productBean2.realTotalAmount;

			final boolean isSpecial = productBean2.getIsSpecial();
			final String id = productBean2.getItemID();
			final String skuId = productBean2.getOfferItemId();

			// Same navigation rules as the left card's tap listener, using the right product's
			// ids.
			item2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean netIsconnect = NetUtil.isNetworkConnected(mContext);
					if (netIsconnect) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("e_id", id);
						MobclickAgent.onEvent(mContext,
								"template_special_product_d", map);
						if (isSpecial) {
							String s = "type=SPECIALDETAIL&target=" + id;
							Intent it = new Intent(mContext,
									SpecialProductDetailsActivity.class);
							it.putExtra("id", id);
							it.putExtra("skuId", skuId);
							mContext.startActivity(it);
						} else {
							String s = "type=PRODUCT&target=" + id;
							Intent it = new Intent(mContext,
									ProductDetailsActivity.class);
							it.putExtra("id", id);
							mContext.startActivity(it);
						}
					} else {
						T.showShort(mContext, "请检查网络");
					}
				}
			});

			// Reports and adds the right product exactly as the left button does, clearing the
			// shared map first.
			add_cart_b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 把数据用来上报
					ReportDataUtilNew.mHashMap.clear();
					ReportDataUtilNew.mHashMap.put("productId",
							productBean2.itemID);
					ReportDataUtilNew.mHashMap.put("productName",
							productBean2.getProductName());
					ReportDataUtilNew.upReportData(mContext,
							"app_tab_add_cart",
							ReportDataUtilNew.mHashMap);
					// 调用商品加入到购物车的方法
					addCartUtil.addProduct2Cart(itemId, realTotalAmount, "", "");
				}
			});
		}

		// A row with no right product hides item2, as does the last row of an odd-sized list with
		// no right product. For example, with 5
		// rows this applies at position 4. INVISIBLE keeps its space, so the left item keeps its
		// half width.
		if (productBean2 == null || ((position == (dataSize -1)) && (dataSize % 2) == 1 &&
				(datas.get(dataSize - 1).getRightProductBean() == null))) {
			item2.setVisibility(View.INVISIBLE);
		} else {
			item2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the whole title area when both texts are empty. Otherwise it gives the area full-size
	 * layout params with a 15-pixel top margin (setMargins takes pixels) and shows each text view
	 * only if its own text is non-empty. Both branches set the same params, so the split changes
	 * only which views are toggled.
	 */
	private void dealTitle(String title, String subTitle,
			LinearLayout titleArea, TextView titleView, TextView subTitleView) {
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {
			titleArea.setVisibility(View.GONE);
		} else {
			titleArea.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subTitle)) {
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				params1.setMargins(0, 15, 0, 0);
				titleArea.setLayoutParams(params1);
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title);
				subTitleView.setVisibility(View.VISIBLE);
				subTitleView.setText(subTitle);
			} else {
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				params1.setMargins(0, 15, 0, 0);
				titleArea.setLayoutParams(params1);
				if (!TextUtils.isEmpty(title)) {
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(title);
				} else {
					titleView.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(subTitle)) {
					subTitleView.setVisibility(View.VISIBLE);
					subTitleView.setText(subTitle);
				} else {
					subTitleView.setVisibility(View.GONE);
				}
			}
		}
	}

}
