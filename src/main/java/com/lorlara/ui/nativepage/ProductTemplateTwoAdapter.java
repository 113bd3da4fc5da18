/*
 * Lays out products two per list row: row n shows product 2n in the left cell and 2n+1 in the
 * right. addDataToFooter appends products, recomputes the row count from the product total and
 * calls notifyDataSetChanged. getCount then reports that row count, so the list stays empty until
 * the first non-empty append. getView fills each cell with prices, a struck-through original
 * price, a discount, a title, an image and an upcoming or sold-out badge. It also attaches
 * handlers that add the product to the cart or open a detail screen.
 */
package com.lorlara.ui.nativepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.HomeProductImageView;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.AddCartUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 产品模块2的adapter
 * 
 * 
 */
public class ProductTemplateTwoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ProductBean> products;

	/**
	 * Shared holder that every getView call overwrites; it refers only to the row currently being
	 * bound.
	 */
	public ViewHolder vh;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Row count, ceil(productSize / 2), set only by addDataToFooter.
	 */
	private int length = 0;// 判断listview大小
	/**
	 * Copy of products.size() taken after each append; getView bounds-checks both cells against
	 * it.
	 */
	private int productSize;// 产品大小
	private int remainder;// 产品余数

	public ProductTemplateTwoAdapter(Context context, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.options = options;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addCartUtil = new AddCartUtil(context);
	}

	@Override
	public int getCount() {
		// Both branches yield length, so this returns the row count, not the product count.
		int n = 0;
		if (length == 0) {
			n = 0;
		} else {
			n = length;
		}
		return n;
	}

	@Override
	public Object getItem(int position) {
		// Indexes products by the row position, not by the 2 * position pair shown in that row.
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private AddCartUtil addCartUtil;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_product, null);
			vh = new ViewHolder();
			vh.item1 = (RelativeLayout) convertView.findViewById(R.id.item1);
			vh.item2 = (RelativeLayout) convertView.findViewById(R.id.item2);

			vh.sItemIcon_1 = (HomeProductImageView) convertView
					.findViewById(R.id.sItemIcon_1);
			vh.sItemIcon_2 = (HomeProductImageView) convertView
					.findViewById(R.id.sItemIcon_2);
			vh.sdiscountPrice_1 = (TextView) convertView
					.findViewById(R.id.sdiscountPrice_1);
			vh.sdiscountPrice_2 = (TextView) convertView
					.findViewById(R.id.sdiscountPrice_2);
			vh.soriginalPrice_1 = (TextView) convertView
					.findViewById(R.id.soriginalPrice_1);
			vh.soriginalPrice_2 = (TextView) convertView
					.findViewById(R.id.soriginalPrice_2);

			vh.discount_value_1 = (TextView) convertView
					.findViewById(R.id.discount_value_1);
			vh.discount_value_2 = (TextView) convertView
					.findViewById(R.id.discount_value_2);
			vh.sItemTitle_1 = (TextView) convertView
					.findViewById(R.id.sItemTitle_1);
			vh.sItemTitle_2 = (TextView) convertView
					.findViewById(R.id.sItemTitle_2);

			vh.jjks_1 = (ImageView) convertView.findViewById(R.id.jjks_1);
			vh.jjks_2 = (ImageView) convertView.findViewById(R.id.jjks_2);
			vh.sale_over_1 = (ImageView) convertView
					.findViewById(R.id.sale_over_1);
			vh.sale_over_2 = (ImageView) convertView
					.findViewById(R.id.sale_over_2);
			vh.add_cart_a = (ImageView) convertView
					.findViewById(R.id.iv_home_add_cart_a);
			vh.add_cart_b = (ImageView) convertView
					.findViewById(R.id.iv_home_add_cart_b);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Padding is set in both branches because recycled views keep the padding of the row they
		// last showed; only the first row gets a top gap of 10 pixels.
		if (position == 0) {
			convertView.setPadding(0, 10, 0, 10);
		} else {
			convertView.setPadding(0, 0, 0, 10);
		}

		// With productSize 5, row 2 shows index 4 on the left, while its right index 5 fails the
		// next check and item2 is hidden.
		if (2 * position < productSize) {
			ProductBean product = products.get(2 * position);

			if (product == null) {
				convertView = null;
				return convertView;
			}

			vh.sdiscountPrice_1.setText(product.getSpecialPrice());
			vh.soriginalPrice_1.setText(product.getOriginalPrice());

			vh.discount_value_1.setText(product.getDiscountDesc());
			// setFlags adds the strike-through flag to the existing paint flags.
			vh.soriginalPrice_1.getPaint().setFlags(
					vh.soriginalPrice_1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			vh.sItemTitle_1.setText(product.getProductName());
			imageLoader.displayImage(product.getProductImgUrl(), vh.sItemIcon_1, options);

			// An upcoming product shows the jjks badge. Otherwise sold-out shows when the trimmed
			// totalAmount and realTotalAmount sum to 0, e.g. "0" and " 0" give 0. Non-numeric text
			// throws NumberFormatException.
			if (product.IsComing) {
				vh.jjks_1.setVisibility(View.VISIBLE);
				vh.sale_over_1.setVisibility(View.GONE);
			} else {
				vh.jjks_1.setVisibility(View.GONE);
				if (Integer.parseInt(product.getTotalAmount().trim()) + Integer.parseInt(product.getRealTotalAmount().trim()) == 0) {
					vh.sale_over_1.setVisibility(View.VISIBLE);
				} else {
					vh.sale_over_1.setVisibility(View.GONE);
				}
			}
			if (vh.item1.getVisibility() == View.VISIBLE) {
			}

			// The listener looks up the product again at click time by position and passes its
			// realTotalAmount; the right-hand button passes totalAmount instead.
			vh.add_cart_a.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addCartUtil.addProduct2Cart(
							products.get(position * 2).itemID, products
									.get(position * 2).realTotalAmount, "", "");
				}
			});

			vh.item1.setVisibility(View.VISIBLE);
			// Values are copied into finals so the click uses the product bound now, even after
			// the view is recycled for another row.
			final boolean isSpecial = product.getIsSpecial();
			final String id = product.getItemID();
			final String skuId = product.getOfferItemId();
			vh.item1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, String> m = new HashMap<String, String>();
					m.put("e_id", id);
					// Only the left cell reports this analytics event, keyed by the item id.
					MobclickAgent.onEvent(context,
							"template_special_product_d", m);
					// Special products open SpecialProductDetailsActivity with both the item id
					// and the offer item id as skuId. The others open ProductDetailsActivity with
					// the id alone.
					if (isSpecial) {
						String params = "type=SPECIALDETAIL&target=" + id;
						Intent intent = new Intent(context,
								SpecialProductDetailsActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("skuId", skuId);
						context.startActivity(intent);

					} else {
						Intent intent = new Intent(context,
								ProductDetailsActivity.class);
						intent.putExtra("id", id);
						context.startActivity(intent);
					}
				}
			});

		} else {
			// INVISIBLE rather than GONE keeps the empty cell's space, so a lone last product
			// keeps half the row width.
			vh.item1.setVisibility(View.INVISIBLE);
		}

		if (2 * position + 1 < productSize) {
			ProductBean productb = products.get(2 * position + 1);

			vh.sdiscountPrice_2.setText(productb.getSpecialPrice());
			vh.soriginalPrice_2.setText(productb.getOriginalPrice());
			vh.discount_value_2.setText(productb.getDiscountDesc());
			vh.sItemTitle_2.setText(productb.getProductName());
			imageLoader.displayImage(productb.getProductImgUrl(), vh.sItemIcon_2, options);

			vh.soriginalPrice_2.getPaint().setFlags(
					vh.soriginalPrice_2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			if (productb.IsComing) {
				vh.jjks_2.setVisibility(View.VISIBLE);
				vh.sale_over_2.setVisibility(View.GONE);
			} else {
				vh.jjks_2.setVisibility(View.GONE);
				if (Integer.parseInt(productb.getTotalAmount().trim()) + Integer.parseInt(productb.getRealTotalAmount().trim()) == 0) {
					vh.sale_over_2.setVisibility(View.VISIBLE);
				} else {
					vh.sale_over_2.setVisibility(View.GONE);
				}
			}
			if (vh.item2.getVisibility() == View.VISIBLE) {

			}
			vh.item2.setVisibility(View.VISIBLE);

			final boolean isSpecial = productb.getIsSpecial();
			final String id = productb.getItemID();
			final String skuId = productb.getOfferItemId();
			vh.item2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isSpecial) {
						Intent intent = new Intent(context,
								SpecialProductDetailsActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("skuId", skuId);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								ProductDetailsActivity.class);
						intent.putExtra("id", id);
						context.startActivity(intent);
					}
				}
			});

		} else {
			vh.item2.setVisibility(View.INVISIBLE);
		}
		// Attached on every call, even when the right cell is hidden. It reads products.get(2 *
		// position + 1) only when clicked.
		vh.add_cart_b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addCartUtil.addProduct2Cart(products.get(position * 2 + 1).itemID,
						products.get(position * 2 + 1).totalAmount, "", "");
			}
		});

		return convertView;
	}

	/**
	 * Null or empty data returns early without notifying. Otherwise the data goes to the end of
	 * the list and the row count is recomputed; e.g. 3 existing products plus 4 new ones give
	 * productSize 7, remainder 1 and length 4.
	 */
	public void addDataToFooter(List<ProductBean> data) {
		if (data == null || data.size() == 0) {
			return;
		}
		if (products == null) {
			products = new ArrayList<ProductBean>();
		}
		products.addAll(products.size(), data);
		productSize = products.size();
		if (productSize > 0) {
			remainder = productSize % 2;
			if (remainder == 0) {
				length = productSize / 2;
			} else {
				length = productSize / 2 + 1;
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Suffixes _1 and _a are the left cell's views, while _2 and _b are the right cell's.
	 */
	public class ViewHolder {
		public RelativeLayout item1, item2;
		public TextView sdiscountPrice_1, sdiscountPrice_2, soriginalPrice_1,
				soriginalPrice_2, discount_value_1, discount_value_2,
				sItemTitle_1, sItemTitle_2;
		public HomeProductImageView sItemIcon_1, sItemIcon_2;
		public ImageView jjks_1, jjks_2, sale_over_1, sale_over_2;
		public ImageView add_cart_a, add_cart_b;

	}
}
