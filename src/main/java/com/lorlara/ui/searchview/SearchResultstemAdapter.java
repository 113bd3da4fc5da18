/*
 * Backs a ListView whose rows are ProductBean objects held in the public mModels list. Callers
 * fill the list with addProduct, which builds one bean from loose fields, or addDataToFooter,
 * which appends a page and refreshes. They empty it with clean and read getLastCursor to request
 * the next page. getView inflates book_item_adapter only when no row view is handed in, caches
 * that row's views in a ViewHolder tag, then formats prices, currency symbol, stock and label
 * badges. Both row images load through the caller's ImageLoader with one shared
 * DisplayImageOptions, and a static listener fades each URL in only the first time it appears.
 */
package com.lorlara.ui.searchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.FormSiteLogo;
import com.lorlara.customui.ProductListImageLayout;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.ui.homeview.HomeMainFragment;
import com.lorlara.utils.AsyncBitmapLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Rows come from the adapter's own mModels list, filled by addProduct and addDataToFooter.
 */
public class SearchResultstemAdapter extends BaseAdapter {

	/** 列表数据模型源 */
	public ArrayList<ProductBean> mModels = new ArrayList<ProductBean>();

	private LayoutInflater mInflater;
	private ListView mListView;

	private AsyncBitmapLoader asyncBitmapLoader;

	private Context mContext;

	/**
	 * A single listener serves both image slots in every row, and the record it keeps is static,
	 * so all adapter instances share it.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Built in the constructor: grey placeholders while loading and on an empty URI or failure,
	 * disk caching only, and the view is reset before each load so a reused row does not keep its
	 * old picture.
	 */
	DisplayImageOptions options ;
    /**
     * Supplied by the caller rather than created here, so it must be non-null before getView runs.
     */
    ImageLoader imageLoader;

	public int size = 20;

	
	/**
	 * 构造方法
	 * @param context
	 */
	public SearchResultstemAdapter(Context context, ArrayList<ProductBean> ProductBeans, ImageLoader mImageLoader) {
		mInflater = LayoutInflater.from(context);
		asyncBitmapLoader = new AsyncBitmapLoader();
		mContext = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.grey_color_1) // resource or drawable
				.showImageForEmptyUri(R.color.grey_color_1)
				.showImageOnFail(R.color.grey_color_1)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(true).build();
		imageLoader = mImageLoader;
	}
	
	/**
	 * <br><b>功能：</b>添加下一页数据
	 * @param title
	 * @param originalPrice
	 * @param discountPrice
	 * @param itemID
	 * @param shippingDescription
	 * @param fromSiteImgUrl
	 * @param productImgUrl
	 */
	public void addProduct(String itemID, String title, String specialPrice,
			   String discountPrice, String originalPrice, String productImgUrl,
			   String shippingDescription, String offPercent,String fromSiteImgUrl, String time,
			   String country, String currency, Boolean sticky, String totalAmount, Boolean special,String labelType, String labelContent,Boolean coming){
		// Copies each argument into a new bean and appends it. Unlike addDataToFooter it does not
		// call notifyDataSetChanged, so the list redraws only after the caller notifies once the
		// batch is added.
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
		model.time = time; 
		model.currency = currency;
		model.country = country;
		model.sticky = sticky;
		model.totalAmount = totalAmount;
		model.IsSpecial = special;
		model.labelType = labelType;
		model.labelContent = labelContent;
		model.IsComing = coming;
		mModels.add(model);
	}

	/**
	 * <br><b>功能：</b>添加页尾数据
	 * @param data 新数据
	 */
	public void addDataToFooter(List<ProductBean> data) {
		// A null page is ignored. The public list is recreated if it was nulled, and addAll at
		// index size() appends in order, followed by a single refresh.
		if (data != null) {
			if (mModels == null) {
				mModels = new ArrayList<ProductBean>();
			}
			mModels.addAll(mModels.size(), data);

			notifyDataSetChanged();
		}
	}

	/**
	 * 清空列表数据
	 */
	public void clean() {
		// Refreshes only when rows were actually removed; an already empty list triggers no
		// redraw.
		if (mModels != null && mModels.size() > 0) {
			mModels.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null instead of throwing.
		if (position >= getCount()) return null;
		return mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so a row's id changes whenever earlier rows are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();
		// View lookups happen only when a row is inflated; a reused row takes its holder back from
		// the tag set below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.book_item_adapter, null);
			mViewHolder.iv = (ProductListImageLayout) convertView.findViewById(R.id.sItemIcon);
			mViewHolder.from_site = (FormSiteLogo) convertView.findViewById(R.id.from_site);
			mViewHolder.sItemTitle = (TextView) convertView.findViewById(R.id.sItemTitle);
			mViewHolder.sdiscountPrice = (TextView) convertView.findViewById(R.id.sdiscountPrice);
			mViewHolder.soriginalPrice = (TextView) convertView.findViewById(R.id.soriginalPrice);
			mViewHolder.discount_logo = (TextView) convertView.findViewById(R.id.discount_logo);
			mViewHolder.listItem = (RelativeLayout) convertView.findViewById(R.id.list_item);
			mViewHolder.freight_text = (TextView) convertView.findViewById(R.id.freight_text);
			mViewHolder.sale_over = (ImageView) convertView.findViewById(R.id.sale_over);
			mViewHolder.sale_not_start = (ImageView) convertView.findViewById(R.id.sale_not_start);
			mViewHolder.special_tag = (ImageView) convertView.findViewById(R.id.special_tag);
			mViewHolder.label_Content = (TextView) convertView.findViewById(R.id.labelContent);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final ProductBean model = mModels.get(position);
		
		String discountPriceValue = model.discountPrice;
		String originalPriceValue = model.originalPrice;
		// When both price strings are identical, or the original price is zero, the discount badge
		// and the struck-through original price are hidden.
		if(discountPriceValue.equalsIgnoreCase(originalPriceValue)
				|| Float.valueOf(originalPriceValue) == 0) {
			mViewHolder.discount_logo.setVisibility(View.INVISIBLE);
			mViewHolder.soriginalPrice.setVisibility(View.INVISIBLE);
		} else {
			mViewHolder.discount_logo.setVisibility(View.VISIBLE);
			mViewHolder.soriginalPrice.setVisibility(View.VISIBLE);
		}
		// The sold-out badge is set here, but the IsComing block further down sets it again and
		// decides its final state.
		if(model.totalAmount.equalsIgnoreCase("0")) {
			mViewHolder.sale_over.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.sale_over.setVisibility(View.INVISIBLE);
		}
		// The symbol comes from the last matching entry in HomeMainFragment.mCurrencyBeans when
		// that list exists, otherwise from the fixed table. An unknown code leaves the symbol
		// empty.
		String currency_tv = model.currency.trim();
		String currency_logo = "";
		if (HomeMainFragment.mCurrencyBeans != null) {
			for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
				if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i)
						.getCode())) {
					currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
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
			}else if (currency_tv.equalsIgnoreCase("KRW")) {
				currency_logo = "₩";
			}
		}
		// Loads the product image asynchronously; the shared listener fades it in the first time
		// this URL is displayed.
		imageLoader.displayImage(model.productImgUrl, mViewHolder.iv, options,
				animateFirstListener);
		mViewHolder.freight_text.setText(" "+model.country);
		mViewHolder.sItemTitle.setText(model.title);
		// For example, "123456" becomes 12.3456, rounds via round(1234.56) = 1235 to 12.35, and
		// this decides the format used below.
		Float sdiscountPrice = Float.valueOf(model.discountPrice)
				/ 10000;
		sdiscountPrice = Math.round(sdiscountPrice * 100) / (float) 100;
		// For JPY the symbol goes after the amount: above 10,000 the scaled figure is shown with
		// 万, e.g. "12.35万円". Otherwise a trailing ".0" is dropped, e.g. "5000.0" becomes "5000円".
		if (currency_tv.equalsIgnoreCase("JPY")) {
			// 日元要以万元为单位
			if (sdiscountPrice > 1) {
				mViewHolder.sdiscountPrice.setText(sdiscountPrice + "万"
						+ currency_logo);
			} else {
				boolean EndWithZero = String.valueOf(model.discountPrice)
						.endsWith(".0");
				if (EndWithZero) {
					mViewHolder.sdiscountPrice.setText(model.discountPrice.replace(
							".0", "")
							+ currency_logo);
				} else {
					mViewHolder.sdiscountPrice.setText(model.discountPrice
							+ currency_logo);
				}
			}
			// OR-ing the strike-through bit keeps whatever paint flags were already set.
			mViewHolder.soriginalPrice.getPaint().setFlags(
					mViewHolder.soriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 中间横线
			String originalPrice = "";
			// The original price uses the same scaling and rounding, with the "原价：" prefix in
			// front.
			Float originalPriceTemp = Float.valueOf(model.originalPrice)
					/ 10000;
			originalPriceTemp = Math
					.round(originalPriceTemp * 100) / (float) 100;
			if (originalPriceTemp > 1) {
				originalPrice = "原价：" + originalPriceTemp + "万"
						+ currency_logo;
				mViewHolder.soriginalPrice.setText(originalPrice);
			} else {
				boolean EndWithZero = String.valueOf(model.originalPrice)
						.endsWith(".0");
				if (EndWithZero) {
					String priceTemp = model.originalPrice.replace(".0", "");
					originalPrice = "原价：" + priceTemp + currency_logo;
					mViewHolder.soriginalPrice.setText(originalPrice);
				} else {
					originalPrice = "原价：" + model.originalPrice + currency_logo;
					mViewHolder.soriginalPrice.setText(originalPrice);
				}
			}
		} else {
			// For other currencies the symbol comes first and the 万 unit stays in use, so "123456"
			// in USD shows "$12.35万".
			if (sdiscountPrice > 1) {
				mViewHolder.sdiscountPrice.setText(currency_logo + sdiscountPrice
						+ "万");
			} else {
				// At or below 10,000, "99.0" shows as "$99" and "99.5" stays as it is.
				boolean EndWithZero = String.valueOf(model.discountPrice)
						.endsWith(".0");
				if (EndWithZero) {
					mViewHolder.sdiscountPrice.setText(currency_logo
							+ model.discountPrice.replace(".0", ""));
				} else {
					mViewHolder.sdiscountPrice.setText(currency_logo
							+ model.discountPrice);
				}
			}
			mViewHolder.soriginalPrice.getPaint().setFlags(
					mViewHolder.soriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 中间横线
			// The original price follows the sale price's rules, placed after the "原价：" prefix.
			Float originalPriceTemp = Float.valueOf(model.originalPrice)
					/ 10000;
			originalPriceTemp = Math
					.round(originalPriceTemp * 100) / (float) 100;
			if (originalPriceTemp > 1) {
				mViewHolder.soriginalPrice.setText("原价：" + currency_logo
						+ originalPriceTemp + "万");
			} else {
				boolean EndWithZero = String.valueOf(model.originalPrice)
						.endsWith(".0");
				if (EndWithZero) {
					mViewHolder.soriginalPrice
							.setText("原价：" + currency_logo
									+ model.originalPrice.replace(".0", ""));
				} else {
					mViewHolder.soriginalPrice.setText("原价：" + currency_logo
							+ model.originalPrice);
				}
			}
		}
		
		// A coming sale hides sold-out and shows not-started even when stock is "0"; otherwise
		// sold-out depends on stock again.
		if(model.IsComing) {
			mViewHolder.sale_over.setVisibility(View.INVISIBLE);
			mViewHolder.sale_not_start.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.sale_not_start.setVisibility(View.INVISIBLE);
			if(model.totalAmount.equalsIgnoreCase("0")) {
				mViewHolder.sale_over.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.sale_over.setVisibility(View.INVISIBLE);
			}
		}
		
		if(model.IsSpecial) {
			mViewHolder.special_tag.setVisibility(View.INVISIBLE);
		} else {
			mViewHolder.special_tag.setVisibility(View.INVISIBLE);
		}
		
		// labelType is compared case-insensitively and must be non-null. SPECIAL and DAILY get a
		// visible label with their own background colours, and any other type is GONE, so it takes
		// no space.
		if (model.labelType.equalsIgnoreCase("SPECIAL")) {
			mViewHolder.label_Content.setVisibility(View.VISIBLE);
			mViewHolder.label_Content.setBackgroundColor(mContext.getResources().getColor(
					R.color.tips_bg_1));
			mViewHolder.label_Content.setText(model.labelContent);
		} else if (model.labelType.equalsIgnoreCase("DAILY")) {
			mViewHolder.label_Content.setVisibility(View.VISIBLE);
			mViewHolder.label_Content.setBackgroundColor(mContext.getResources().getColor(
					R.color.tips_bg_2));
			mViewHolder.label_Content.setText(model.labelContent);
		} else {
			mViewHolder.label_Content.setVisibility(View.GONE);
		}
		
		// 折扣百分比，小数部分直接舍去
		Float discount_value = (Float.valueOf(model.discountPrice)
				/ Float.valueOf(model.originalPrice)) * 100;
		mViewHolder.discount_logo.setText(String.valueOf(100 - (discount_value.intValue()))
				+ "%");
		// The second image slot loads fromSiteImgUrl with the same options and fade-in listener.
		imageLoader.displayImage(model.fromSiteImgUrl, mViewHolder.from_site, options,
				animateFirstListener);

		return convertView;
	}

	/**
	 * Holds the views found once at inflation so reused rows skip findViewById.
	 */
	static class ViewHolder {
		ProductListImageLayout iv;
		FormSiteLogo from_site;
		TextView sItemTitle;
		TextView sdiscountPrice;
		TextView soriginalPrice;
		TextView discount_logo;
		RelativeLayout listItem;
		TextView freight_text;
		ImageView special_tag;
		ImageView sale_over;
		ImageView sale_not_start;
		TextView label_Content;
	}

	/**
	 * Returns the cursor of the last row as the paging position, or null when the list is null or
	 * empty.
	 */
	public Long getLastCursor() {
		Long cursor = null;
		if (mModels != null && mModels.size() > 0) {
			ProductBean bean = mModels.get(mModels.size() - 1);
			cursor = bean.getCursor();
		}
		return cursor;
	}

	/**
	 * <br><b>功能：</b>图片加载监听类对象
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * A static synchronized list shared by every instance. It records each URI that has faded
		 * in and is never cleared here, so a URI animates at most once per process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Null bitmaps are skipped. The first display of a URI fades in over 500 ms, and later
			// loads of the same URI appear without animation.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
