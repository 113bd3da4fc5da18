/*
 * Binds a flat vector of products to a list two at a time, so row r shows the product at index 2r
 * on the left and 2r+1 on the right. Data arrives through addDataToAdapter, which appends and
 * refreshes; getCount halves the product count, rounding up. getView fills a recycled row holder
 * with each slot's title, prices, discount ratio, currency symbol, stock state and image. Prices
 * follow one rule for JPY, where amounts are scaled by ten thousand, and another for other
 * currencies, where the fraction is dropped once the integer part exceeds four digits. Taps on a
 * slot or its cart icon read the vector again at click time, then open one of two detail screens
 * or add the product through AddCartUtil.
 */
package com.lorlara.logic.homeview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.homeview.HomeMainFragment;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.LogsUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ScreenUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Vector;

/**
 * Row index and product index differ: row r covers products 2r and 2r+1, so every lookup in
 * getView and in the click handlers multiplies the row position by two.
 */
public class SpecialActivityDetailsAdapter extends BaseAdapter {
	/**
	 * Held as an Activity so the click handlers can start detail screens directly from it.
	 */
	private Activity mContext;
	/**
	 * All products in display order; it grows only by appending in addDataToAdapter and shrinks
	 * through clean or removeLastData.
	 */
	private Vector<ProductBean> mModels = new Vector<ProductBean>();
	private LayoutInflater mInflater;
	/**
	 * One cart helper per adapter, shared by every row's cart icons.
	 */
	private AddCartUtil addCartUtil;// 一键加入购物车

	public SpecialActivityDetailsAdapter(Activity context,
			MyListView mList) {
		// The inflater and cart helper are created once here, so every getView call reuses them.
		mInflater = LayoutInflater.from(context);
		mContext = context;
		addCartUtil = new AddCartUtil(mContext);
	}

	/**
	 * Appends to the existing products rather than replacing them, so repeated calls accumulate; a
	 * null or empty vector is ignored and triggers no refresh.
	 */
	public void addDataToAdapter(Vector<ProductBean> models) {
		if (models == null || models.size() == 0)
			return;
		mModels.addAll(models);
		notifyDataSetChanged();
		// Logs every stored product's tag title after the refresh, not only the newly added ones.
		int size = mModels.size();
		for (int p = 0; p < size; p++) {
			LogsUtil.i("打印添加适配器数据 --position-->" + (p) + "-------- size:"
					+ size + "  models:" + mModels.get(p).getTagTitle());
		}
	}

	/**
	 * Clears without notifying the list, so the visible rows only change on the next
	 * notifyDataSetChanged, for example from addDataToAdapter.
	 */
	public void clean() {
		mModels.clear();
	}

	/**
	 * Counts rows, not products: a trailing odd product gets a row of its own with only the left
	 * slot filled. For example, 5 products give (5+1)/2 = 3 rows and 4 give 2.
	 */
	public int getCount() {
		int size = mModels == null ? 0 : mModels.size();
		if (size % 2 == 0) {
			// 偶数
			return size / 2;
		} else {
			// 奇数
			return (size + 1) / 2;
		}
	}

	/**
	 * Returns the left-slot product of the given row.
	 */
	public ProductBean getItem(int position) {
		LogsUtil.d("------------getItemId------------>"
				+ mModels.get(position).getTagTitle());
		return mModels.get(position * 2);

	}

	/**
	 * Uses the row index as the id.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Because holders are recycled, each visibility it touches is set in both branches on every
	 * bind; leaving one out would carry a previous row's state into this one.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder = new ViewHolder();

		// Only a freshly inflated row has its child views looked up; the holder created above is
		// replaced by the stored one otherwise.
		if (convertView == null) {

			convertView = mInflater.inflate(
					R.layout.special_product_adapter, null);

			mViewHolder.iv = (ImageView) convertView
					.findViewById(R.id.sItemIcon);
			mViewHolder.from_site = (ImageView) convertView
					.findViewById(R.id.from_site);
			mViewHolder.sItemTitle = (TextView) convertView
					.findViewById(R.id.sItemTitle_one);
			mViewHolder.sdiscountPrice = (TextView) convertView
					.findViewById(R.id.sdiscountPrice);
			mViewHolder.soriginalPrice = (TextView) convertView
					.findViewById(R.id.soriginalPrice);
			mViewHolder.sale_over = (ImageView) convertView
					.findViewById(R.id.sale_over);

			mViewHolder.iv2 = (ImageView) convertView
					.findViewById(R.id.sItemIcon2);
			mViewHolder.sItemTitle2 = (TextView) convertView
					.findViewById(R.id.sItemTitle_two);
			mViewHolder.sdiscountPrice2 = (TextView) convertView
					.findViewById(R.id.sdiscountPrice2);
			mViewHolder.soriginalPrice2 = (TextView) convertView
					.findViewById(R.id.soriginalPrice2);
			mViewHolder.sale_over2 = (ImageView) convertView
					.findViewById(R.id.sale_over2);
			mViewHolder.item1 = (RelativeLayout) convertView
					.findViewById(R.id.item1);
			mViewHolder.item2 = (RelativeLayout) convertView
					.findViewById(R.id.item2);
			mViewHolder.tag = (LinearLayout) convertView.findViewById(R.id.tag);
			mViewHolder.tag_text = (TextView) convertView
					.findViewById(R.id.tag_text);
			mViewHolder.discount_value = (TextView) convertView
					.findViewById(R.id.discount_value);
			mViewHolder.discount_value2 = (TextView) convertView
					.findViewById(R.id.discount_value_2);
			mViewHolder.jjks_1 = (ImageView) convertView
					.findViewById(R.id.jjks_1);
			mViewHolder.jjks_2 = (ImageView) convertView
					.findViewById(R.id.jjks_2);
			
			// 一键加入购物车
			mViewHolder.iv_sp_add_cart_a = (ImageView) convertView.findViewById(R.id.iv_sp_add_cart_a);
			mViewHolder.iv_sp_add_cart_b = (ImageView) convertView.findViewById(R.id.iv_sp_add_cart_b);
			
			// Storing the holder on the view lets later calls skip the findViewById lookups.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The section header above the row is driven by the left product alone; the right
		// product's tag flag is never consulted.
		if (mModels.get(position * 2).getIsTag()) {
			mViewHolder.tag.setVisibility(View.VISIBLE);
			mViewHolder.tag_text.setText(mModels.get(position * 2).getTagTitle());
		} else {
			mViewHolder.tag.setVisibility(View.GONE);
		}

		// Symbol for the left slot. When the shared HomeMainFragment.mCurrencyBeans list is
		// loaded, the last entry whose code matches case-insensitively wins; otherwise a fixed
		// table is used. A null or unmatched code leaves the symbol empty.
		String currency_tv = mModels.get(position * 2).currency;
		String currency_logo = "";

		if (currency_tv != null) {
			if (HomeMainFragment.mCurrencyBeans != null) {
				for (int j = 0; j < HomeMainFragment.mCurrencyBeans.size(); j++) {
					if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans
							.get(j).getCode())) {
						currency_logo = HomeMainFragment.mCurrencyBeans
								.get(j).getSymbol();
					}
				}
			} else {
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
		}

		// The title is set before the null check below, so even a hidden row carries the current
		// title.
		mViewHolder.sItemTitle.setText(mModels.get(position * 2).title);

		String discountPriceValue1 = mModels.get(position * 2).discountPrice;
		String originalPriceValue1 = mModels.get(position * 2).originalPrice;
		// A left product with no discount price ends binding here with both slots hidden, so
		// nothing below is applied to this row.
		if (discountPriceValue1 == null) {
			mViewHolder.item1.setVisibility(View.INVISIBLE);
			mViewHolder.item2.setVisibility(View.INVISIBLE);
			return convertView;
		}
		mViewHolder.item1.setVisibility(View.VISIBLE);

		// The discount label and the struck original price appear only when the discount price is
		// strictly lower. Both strings must parse as floats, or Float.valueOf throws.
		if (Float.valueOf(discountPriceValue1) >= Float
				.valueOf(originalPriceValue1)) {
			mViewHolder.discount_value.setVisibility(View.INVISIBLE);
			mViewHolder.soriginalPrice.setVisibility(View.INVISIBLE);
		} else {
			mViewHolder.discount_value.setVisibility(View.VISIBLE);
			mViewHolder.soriginalPrice.setVisibility(View.VISIBLE);
		}
		// Ratio on a ten-point scale, rounded to one decimal: 35 over 50 gives 7.0, and 33 over 50
		// gives 6.6.
		Float value1 = Float.valueOf(discountPriceValue1) / Float
				.valueOf(originalPriceValue1) * 10;
		mViewHolder.discount_value.setText(String.valueOf(Math
				.round(value1 * 10) / 10f) + "折");
		// For JPY the amount is shown in units of ten thousand, with the symbol after it. For
		// example, 125000 becomes 12.5, then round(1250)/100 = 12.5, followed by the unit suffix
		// and the symbol. Amounts below 10000 show their raw string. The constant sits on the left
		// because currency_tv may be null.
		if ("JPY".equalsIgnoreCase(currency_tv)) {
			Float discount_price = Float.valueOf(mModels
					.get(position * 2).discountPrice) / 10000;
			Float org_price = Float.valueOf(mModels
					.get(position * 2).originalPrice) / 10000;
			if (discount_price >= 1) {
				// Rounds to two decimals; dividing the float cast by 100 keeps the result
				// fractional.
				discount_price = (float) (Math.round(discount_price * 100)) / 100;
				mViewHolder.sdiscountPrice.setText(discount_price + "万"
						+ currency_logo);
			} else {
				mViewHolder.sdiscountPrice.setText(mModels
						.get(position * 2).discountPrice
						+ currency_logo);
			}

			if (org_price >= 1) {
				// setFlags keeps the paint's existing flags and adds strike-through.
				mViewHolder.soriginalPrice.getPaint().setFlags(
						mViewHolder.soriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				org_price = (float) (Math.round(org_price * 100)) / 100;
				mViewHolder.soriginalPrice.setText(org_price + "万"
						+ currency_logo);
			} else {
				mViewHolder.soriginalPrice.getPaint().setFlags(
						mViewHolder.soriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				mViewHolder.soriginalPrice.setText(mModels
						.get(position * 2).originalPrice
						+ currency_logo);
			}
		} else {
			// Other currencies put the symbol first. When the integer part has more than four
			// digits the fraction is dropped, so 12345.67 shows as 12345, while 1234.50 keeps its
			// full text.
			String discountPrice = mModels.get(position * 2).discountPrice;
			if (discountPrice.contains(".")) {
				int index = discountPrice.indexOf(".");
				if (index > 4) {
					CharSequence dis_price = discountPrice.subSequence(0, index);
					mViewHolder.sdiscountPrice.setText(currency_logo
							+ dis_price);
				} else {
					mViewHolder.sdiscountPrice.setText(currency_logo
							+ mModels.get(position * 2).discountPrice);
				}
			} else {
				mViewHolder.sdiscountPrice.setText(currency_logo
						+ mModels.get(position * 2).discountPrice);
			}

			// Same rule for the original price, which gets the strike-through flag on every path
			// of this branch.
			String originalPrice = mModels.get(position * 2).originalPrice;
			if (originalPrice.contains(".")) {
				int index = originalPrice.indexOf(".");
				if (index > 4) {
					CharSequence org_price = originalPrice.subSequence(0,
							index);
					mViewHolder.soriginalPrice.setText(currency_logo
							+ org_price);
					mViewHolder.soriginalPrice.getPaint().setFlags(
							mViewHolder.soriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					mViewHolder.soriginalPrice.getPaint().setFlags(
							mViewHolder.soriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					mViewHolder.soriginalPrice.setText(currency_logo
							+ mModels.get(position * 2).originalPrice);
				}
			} else {
				mViewHolder.soriginalPrice.getPaint().setFlags(
						mViewHolder.soriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				mViewHolder.soriginalPrice.setText(currency_logo
						+ mModels.get(position * 2).originalPrice);
			}

		}

		// An upcoming product shows its badge and never the sold-out mark. Otherwise sold-out
		// shows only when totalAmount is exactly the string 0.
		if (mModels.get(position * 2).getIsComing()) {
			mViewHolder.sale_over.setVisibility(View.INVISIBLE);
			mViewHolder.jjks_1.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.jjks_1.setVisibility(View.GONE);
			if (mModels.get(position * 2).totalAmount.equalsIgnoreCase("0")) {
				mViewHolder.sale_over.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.sale_over.setVisibility(View.INVISIBLE);
			}
		}
		// 图标等比例压缩显示
		int width = ScreenUtil.getWidth(mContext);
		// Both image slots are squared to 225/480 of the screen width so two fit side by side. A
		// 1080 px wide screen gives 1080*225/480 = 506 px.
		ViewGroup.LayoutParams laParams = mViewHolder.iv.getLayoutParams();
		laParams.height = (width * 225) / 480;
		laParams.width = (width * 225) / 480;
		mViewHolder.iv.setLayoutParams(laParams);
		ViewGroup.LayoutParams laParams2 = mViewHolder.iv2.getLayoutParams();
		laParams2.height = (width * 225) / 480;
		laParams2.width = (width * 225) / 480;
		mViewHolder.iv2.setLayoutParams(laParams2);

		// Listeners are set again on every bind so a recycled row does not keep the previous row's
		// position. The product is looked up at click time, so it is whatever sits at index
		// 2*position then.
		mViewHolder.iv_sp_add_cart_a
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int[] location = new int[2];
						v.getLocationInWindow(location);
						addCartUtil
								.addProduct2Cart(
										mModels.get(position * 2).itemID,
										mModels.get(position * 2).totalAmount,
										"", "");
					}
				});
		// Adds the right-slot product at index 2*position+1, passing its id and stock amount.
		mViewHolder.iv_sp_add_cart_b
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						addCartUtil
								.addProduct2Cart(mModels.get(
										position * 2 + 1).itemID,
										mModels.get(position * 2 + 1).totalAmount,
										"", "");
					}
				});

		GlideUtil.getInstance().displayImage(mContext, mViewHolder.iv,
				mModels.get(position * 2).productImgUrl,
				R.drawable.default_icon, R.drawable.default_icon, true);

		// The right slot is filled only when a second product exists for this row. Otherwise it is
		// made INVISIBLE, which keeps its layout space.
		if (position * 2 + 1 < mModels.size()) {
			if (mModels.get(position * 2 + 1).discountPrice == null){
				mViewHolder.item2.setVisibility(View.INVISIBLE);
			} else {
				mViewHolder.item2.setVisibility(View.VISIBLE);
				mViewHolder.sItemTitle2.setText(mModels
						.get(position * 2 + 1).title);

				String discountPriceValue2 = mModels.get(position * 2 + 1).discountPrice;
				// A right product with a null discount price is hidden above, so both prices here
				// are read only for displayed products.
				String originalPriceValue2 = mModels.get(position * 2 + 1).originalPrice;

				if (Float.valueOf(discountPriceValue2) >= Float
						.valueOf(originalPriceValue2)) {
					mViewHolder.discount_value2.setVisibility(View.INVISIBLE);
					mViewHolder.soriginalPrice2.setVisibility(View.INVISIBLE);
				} else {
					mViewHolder.discount_value2.setVisibility(View.VISIBLE);
					mViewHolder.soriginalPrice2.setVisibility(View.VISIBLE);
				}
				Float value2 = Float.valueOf(discountPriceValue2)
						/ Float.valueOf(originalPriceValue2) * 10;
				mViewHolder.discount_value2.setText(String.valueOf(Math
						.round(value2 * 10) / 10f) + "折");
				// Unlike the left slot, the symbol here comes only from the fixed table, after
				// trimming. A null code becomes empty so the comparisons cannot throw.
				String currency_tv2 = mModels.get(position * 2 + 1).currency == null ? ""
						: mModels.get(position * 2 + 1).currency.trim();
				String currency_logo2 = "";
				if (currency_tv2.equalsIgnoreCase("USD")) {
					currency_logo2 = "$";
				} else if (currency_tv2.equalsIgnoreCase("HKD")) {
					currency_logo2 = "$";
				} else if (currency_tv2.equalsIgnoreCase("JPY")) {
					currency_logo2 = "円";
				} else if (currency_tv2.equalsIgnoreCase("EUR")) {
					currency_logo2 = "€";
				} else if (currency_tv2.equalsIgnoreCase("RMB")) {
					currency_logo2 = "¥";
				}
				// Applies the same JPY and non-JPY formatting rules as the left slot to index
				// 2*position+1.
				if (currency_tv2.equalsIgnoreCase("JPY")) {
					Float discount_price = Float.valueOf(mModels
							.get(position * 2 + 1).discountPrice) / 10000;
					Float org_price = Float.valueOf(mModels
							.get(position * 2 + 1).originalPrice) / 10000;
					if (discount_price >= 1) {
						discount_price = (float) (Math.round(discount_price * 100)) / 100;
						mViewHolder.sdiscountPrice2.setText(discount_price
								+ "万" + currency_logo2);
					} else {
						mViewHolder.sdiscountPrice2.setText(mModels
								.get(position * 2 + 1).discountPrice
								+ currency_logo2);
					}

					if (org_price >= 1) {
						mViewHolder.soriginalPrice2.getPaint().setFlags(
								mViewHolder.soriginalPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						org_price = (float) (Math.round(org_price * 100)) / 100;
						mViewHolder.soriginalPrice2.setText(org_price + "万"
								+ currency_logo2);
					} else {
						mViewHolder.soriginalPrice2.getPaint().setFlags(
								mViewHolder.soriginalPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						mViewHolder.soriginalPrice2.setText(mModels
								.get(position * 2 + 1).originalPrice
								+ currency_logo2);
					}
				} else {
					String discountPrice2 = mModels.get(position * 2 + 1).discountPrice;
					String originalPrice2 = mModels.get(position * 2 + 1).originalPrice;
					if (discountPrice2.contains(".")) {
						int index = discountPrice2.indexOf(".");
						if (index > 4) {
							CharSequence dis_price2 = discountPrice2
									.subSequence(0, index);
							mViewHolder.sdiscountPrice2
									.setText(currency_logo2 + dis_price2);
						} else {
							mViewHolder.sdiscountPrice2
									.setText(currency_logo2
											+ mModels.get(position * 2 + 1).discountPrice);
						}
					} else {
						mViewHolder.sdiscountPrice2.setText(currency_logo2
								+ mModels.get(position * 2 + 1).discountPrice);
					}
					if (originalPrice2.contains(".")) {
						int index = originalPrice2.indexOf(".");
						if (index > 4) {
							CharSequence org_price2 = originalPrice2
									.subSequence(0, index);
							mViewHolder.soriginalPrice2
									.setText(currency_logo2 + org_price2);
							mViewHolder.soriginalPrice2.getPaint().setFlags(
									mViewHolder.soriginalPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						} else {
							mViewHolder.soriginalPrice2.getPaint().setFlags(
									mViewHolder.soriginalPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							mViewHolder.soriginalPrice2
									.setText(currency_logo2
											+ mModels.get(position * 2 + 1).originalPrice);
						}
					} else {
						mViewHolder.soriginalPrice2.getPaint().setFlags(
								mViewHolder.soriginalPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						mViewHolder.soriginalPrice2.setText(currency_logo2
								+ mModels.get(position * 2 + 1).originalPrice);
					}

				}

				// Same badge and sold-out rule as the left slot, read from the right product.
				if (mModels.get(position * 2 + 1).getIsComing()) {
					mViewHolder.sale_over2.setVisibility(View.INVISIBLE);
					mViewHolder.jjks_2.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.jjks_2.setVisibility(View.GONE);
					if (mModels.get(position * 2 + 1).totalAmount
							.equalsIgnoreCase("0")) {
						mViewHolder.sale_over2.setVisibility(View.VISIBLE);
					} else {
						mViewHolder.sale_over2.setVisibility(View.INVISIBLE);
					}
				}

				GlideUtil.getInstance().displayImage(mContext, mViewHolder.iv2,
						mModels.get(position * 2 + 1).productImgUrl,
						R.drawable.default_icon, R.drawable.default_icon, true);
			}
		} else {
			// Reached on the last row of an odd-sized list, which has no right product.
			mViewHolder.item2.setVisibility(View.INVISIBLE);
		}

		// A tap first refreshes the shared UrlUtil.isConnected flag; when offline it only shows a
		// toast. Online, it records a special_prod_click analytics event keyed by item id. It then
		// opens the special detail screen with id and skuId when IsSpecial is set, or the regular
		// detail screen with id alone.
		mViewHolder.item1
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
						if (UrlUtil.isConnected) {
							LogsUtil.i("点击状态 item1 position:" + position + " size:"
									+ mModels.size());
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("e_id", mModels.get(position * 2).itemID);
							MobclickAgent.onEvent(mContext,
									"special_prod_click", map);// 友盟统计
							if (mModels.get(position * 2).IsSpecial) {
								Intent it = new Intent(mContext,
										SpecialProductDetailsActivity.class);
								it.putExtra("id",
										mModels.get(position * 2).itemID);
								it.putExtra(
										"skuId",
										mModels.get(position * 2).offerItemId);
								mContext.startActivity(it);
							} else {
								Intent it = new Intent(mContext,
										ProductDetailsActivity.class);
								it.putExtra("id",
										mModels.get(position * 2).itemID);
								mContext.startActivity(it);
							}
						} else {
							T.showShort(mContext,
									"加载失败，请检查网络再试...");
						}
					}
				});

		// Mirrors the left handler for index 2*position+1.
		mViewHolder.item2
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
						if (UrlUtil.isConnected) {
							LogsUtil.i("点击状态 item2 position:" + position + " size:"
									+ mModels.size());
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("e_id", mModels.get(position * 2 + 1).itemID);
							MobclickAgent.onEvent(mContext,
									"special_prod_click", map);// 友盟统计
							if (mModels.get(position * 2 + 1).IsSpecial) {
								Intent it = new Intent(mContext,
										SpecialProductDetailsActivity.class);
								it.putExtra("id",
										mModels.get(position * 2 + 1).itemID);
								it.putExtra("skuId",
										mModels.get(position * 2 + 1).offerItemId);
								mContext.startActivity(it);
							} else {
								Intent it = new Intent(mContext,
										ProductDetailsActivity.class);
								it.putExtra("id",
										mModels.get(position * 2 + 1).itemID);
								mContext.startActivity(it);
							}
						} else {
							T.showShort(mContext,
									"加载失败，请检查网络再试...");
						}
					}
				});

		return convertView;
	}

	/**
	 * Last product in the vector, or null instead of an exception when there are none.
	 */
	public ProductBean getLastData() {
		return mModels != null && mModels.size() > 0 ? mModels.get(mModels
				.size() - 1) : null;
	}

	/**
	 * Drops the final product and refreshes. From an even count this halves the last row: 6
	 * products in 3 rows become 5, with the third row's right slot hidden.
	 */
	public void removeLastData() {
		if (mModels != null && mModels.size() > 0) {
			mModels.remove(mModels.size() - 1);
			notifyDataSetChanged();
		}
	}

	/**
	 * Cached child views of one row, one set for the left slot and one for the right; created once
	 * per inflated row and reused through the view tag.
	 */
	static class ViewHolder {
		ImageView iv;
		ImageView from_site;
		ImageView jjks_1;
		ImageView jjks_2;
		TextView sItemTitle;
		TextView sdiscountPrice;
		TextView soriginalPrice;
		TextView discount_value;
		TextView discount_value2;
		ImageView sale_over;

		ImageView iv2;
		ImageView from_site2;
		TextView sItemTitle2;
		TextView sdiscountPrice2;
		TextView soriginalPrice2;
		ImageView sale_over2;

		RelativeLayout item1;
		RelativeLayout item2;
		
		ImageView iv_sp_add_cart_a;
		ImageView iv_sp_add_cart_b;

		LinearLayout tag;
		TextView tag_text;
	}

}
