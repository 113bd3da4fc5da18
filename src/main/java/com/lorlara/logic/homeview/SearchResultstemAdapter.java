/*
 * Binds product rows to the book_item_adapter layout in a list: rows enter through addProduct or
 * addDataToFooter, and getView turns each ProductBean into a title, country, discount price,
 * struck-through original price, percentage-off badge, sold-out, not-started and special badges,
 * and an optional label. Prices are formatted per currency, with the symbol taken from
 * HomeMainFragment.mCurrencyBeans when that shared list exists, or from a fixed table otherwise.
 * Product and site images load through the ImageLoader passed to the constructor. A shared
 * listener fades each image URI in only the first time it finishes loading. getLastCursor reads
 * the cursor of the last row appended.
 */
package com.lorlara.logic.homeview;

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

public class SearchResultstemAdapter extends BaseAdapter {

	/**
	 * One listener instance serves every displayImage call in this adapter, and its record of
	 * shown URIs is static, so it also spans every adapter of this class.
	 */
	private ImageLoadingListener animateFirstListener =new AnimateFirstDisplayListener();

	/**
	 * Each adapter keeps its own list. Rows come only from addProduct and addDataToFooter; the
	 * constructor never stores its ProductBeans argument.
	 */
	public ArrayList<ProductBean> mModels = new ArrayList<ProductBean>();

	private ListView mListView;

	private LayoutInflater mInflater;

	private AsyncBitmapLoader asyncBitmapLoader;
	private Context mContext;

	public int size = 20;

	DisplayImageOptions options;
	
	ImageLoader imageLoader;
	 
	
	public SearchResultstemAdapter(Context context, ArrayList<ProductBean> ProductBeans	,ImageLoader mImageLoader) {


		mInflater = LayoutInflater.from(context);
		asyncBitmapLoader = new AsyncBitmapLoader();
		
		mContext = context;
		// Loading, empty-URI and failure states all show the grey_color_1 placeholder. Downloads
		// are cached on disk but not in memory. Views are cleared before each load so a recycled
		// row does not keep the previous product's image.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.grey_color_1)
		.showImageForEmptyUri(R.color.grey_color_1)  // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.color.grey_color_1)       // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(false)						// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) 							// 设置下载的图片是否缓存在SD卡中
			.resetViewBeforeLoading(true)  				// 设置图片在下载前是否重置，复位
			.build(); 									// 构建完成

		imageLoader = mImageLoader;
	}

	/**
	 * Builds one ProductBean from raw strings and appends it without calling notifyDataSetChanged,
	 * so a caller adding several rows must notify once afterwards for the list to refresh. getView
	 * parses discountPrice and originalPrice with Float.valueOf and calls equalsIgnoreCase on
	 * totalAmount, currency and labelType, so those must be non-null and the two prices numeric.
	 */
	public void addProduct(String itemID ,String title, String specialPrice,String discountPrice, String originalPrice,
			String productImgUrl, String shippingDescription, String offPercent, String fromSiteImgUrl,
			String time, String country, String currency,Boolean sticky,String totalAmount,Boolean special,
			String labelType, String labelContent,Boolean coming) {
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
	 * A null list is ignored; otherwise the beans go after the existing rows and the list
	 * refreshes once.
	 */
	public void addDataToFooter(List<ProductBean> data) {

		if (data != null) {
			if (mModels == null) {
				mModels = new ArrayList<ProductBean>();
			}
			mModels.addAll(mModels.size(), data);
			this.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Notifies only when rows were actually removed.
	 */
	public void clean(){
		if(mModels != null && mModels.size() > 0){
			mModels.clear();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of an exception.
		if (position >= getCount()) {
			return null;
		}

		return mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows reuse the holder stored in the view's tag, so findViewById runs only when a
	 * row is first inflated. Every badge and visibility is set on each call, in both directions,
	 * because a recycled view still carries the previous row's state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.book_item_adapter, null);
			mViewHolder.iv = (ProductListImageLayout) convertView.findViewById(R.id.sItemIcon);
			mViewHolder.from_site = (FormSiteLogo) convertView.findViewById(R.id.from_site);
			mViewHolder.sItemTitle = (TextView) convertView
					.findViewById(R.id.sItemTitle);
			mViewHolder.sdiscountPrice = (TextView) convertView.findViewById(R.id.sdiscountPrice);
			mViewHolder.soriginalPrice = (TextView) convertView.findViewById(R.id.soriginalPrice);
			mViewHolder.discount_logo = (TextView) convertView.findViewById(R.id.discount_logo);
			mViewHolder.listItem = (RelativeLayout)convertView.findViewById(R.id.list_item);
			mViewHolder.freight_text = (TextView)convertView.findViewById(R.id.freight_text);
			mViewHolder.sale_over=(ImageView)convertView.findViewById(R.id.sale_over);
			mViewHolder.sale_not_start=(ImageView)convertView.findViewById(R.id.sale_not_start);
			mViewHolder.special_tag=(ImageView)convertView.findViewById(R.id.special_tag);
			mViewHolder.label_Content = (TextView)convertView.findViewById(R.id.labelContent);
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		ProductBean model = mModels.get(position);
		
		String discountPriceValue=model.discountPrice;
		String originalPriceValue=model.originalPrice;
		// The percentage badge and the struck original price are hidden when both price strings
		// match ignoring case, or when the original parses to zero.
		if(discountPriceValue.equalsIgnoreCase(originalPriceValue)
				|| Float.valueOf(originalPriceValue) == 0){
			
			mViewHolder.discount_logo.setVisibility(View.INVISIBLE);
			mViewHolder.soriginalPrice.setVisibility(View.INVISIBLE);
		}else{
			mViewHolder.discount_logo.setVisibility(View.VISIBLE);
			mViewHolder.soriginalPrice.setVisibility(View.VISIBLE);
		}
		// A totalAmount of exactly "0" marks the item sold out. This is decided again further down
		// together with IsComing, which takes precedence.
		if(model.totalAmount.equalsIgnoreCase("0")){
			
			mViewHolder.sale_over.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.sale_over.setVisibility(View.INVISIBLE);
		}
		
		
		
		// When the shared currency list is loaded, each code is compared ignoring case, the last
		// match wins, and an unknown code leaves the symbol empty. The fixed table below is used
		// only while that list is null; for example, "gbp " trims to "gbp" and gives £.
		String currency_tv=model.currency.trim();
		String currency_logo = "";
		if(HomeMainFragment.mCurrencyBeans != null){
			for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
				if(currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode()) ){
					currency_logo=HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
				}
			}	
			
		}else if(currency_tv.equalsIgnoreCase("USD")){
			currency_logo="$";
		}else if(currency_tv.equalsIgnoreCase("HKD")){
			currency_logo="$";
		}else if(currency_tv.equalsIgnoreCase("JPY")){
			currency_logo="円";
		}else if(currency_tv.equalsIgnoreCase("EUR")){
			currency_logo="€";
		}else if(currency_tv.equalsIgnoreCase("RMB")){
			currency_logo="¥";
		}else if(currency_tv.equalsIgnoreCase("GRP") || currency_tv.equalsIgnoreCase("GBP")){
			currency_logo="£";
		}else if(currency_tv.equalsIgnoreCase("KRW")){
			currency_logo="₩";
		}


		// Product image, using the placeholder and cache rules from the options built in the
		// constructor.
		imageLoader.displayImage(model.productImgUrl, mViewHolder.iv, options ,animateFirstListener);

		
		mViewHolder.freight_text.setText(" " + model.country);

		mViewHolder.sItemTitle.setText(model.title);

		
		// Prices above 10000 are shown in units of 万, rounded to two decimals
		Float sdiscountPrice=Float.valueOf(model.discountPrice)/10000;
		// For example, "25800" becomes 2.58 and shows as 2.58万. "10040" rounds to 1.0, which is
		// not above 1, so it falls through to the raw string.
		sdiscountPrice=(float)(Math.round(sdiscountPrice * 100))/100;
		// For JPY the symbol follows the amount; every other currency puts it in front.
		if(currency_tv.equalsIgnoreCase("JPY")){
			if(sdiscountPrice > 1){
				mViewHolder.sdiscountPrice.setText(sdiscountPrice + "万" + currency_logo);
				}else{
					// A whole amount written with a trailing ".0" loses it, so "9800.0" shows as
					// 9800. The same rule is repeated for the original price and in the other
					// currency branch.
					boolean EndWithZero = String.valueOf(model.discountPrice).endsWith(".0");
					if(EndWithZero == true){
						mViewHolder.sdiscountPrice.setText(model.discountPrice.replace(".0","") + currency_logo);
					}else{
						mViewHolder.sdiscountPrice.setText(model.discountPrice + currency_logo);
					}				
				}

			// The strike-through flag is ORed into the existing paint flags, so the view's other
			// paint settings stay as they are.
			mViewHolder.soriginalPrice.getPaint().setFlags(
					mViewHolder.soriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			Float originalPrice=Float.valueOf(model.originalPrice)/10000;
			originalPrice=(float)(Math.round(originalPrice * 100))/100;
			if(originalPrice > 1){
				mViewHolder.soriginalPrice.setText("原价：" + originalPrice + "万" + currency_logo );
				}else{
					boolean EndWithZero = String.valueOf(model.originalPrice).endsWith(".0");
					if(EndWithZero == true){
						mViewHolder.soriginalPrice.setText("原价：" + model.originalPrice.replace(".0","") + currency_logo);
					}else{
						mViewHolder.soriginalPrice.setText("原价：" + model.originalPrice + currency_logo);
					}				
				}
			
		}else{

			// Same threshold and rounding as the JPY branch, with the symbol in front; for
			// example, a $ symbol and "25800" show as $2.58万.
			if(sdiscountPrice > 1){
			mViewHolder.sdiscountPrice.setText(currency_logo+ sdiscountPrice + "万");
			}else{
				boolean EndWithZero = String.valueOf(model.discountPrice).endsWith(".0");
				if(EndWithZero == true){
					mViewHolder.sdiscountPrice.setText(currency_logo+model.discountPrice.replace(".0",""));
				}else{
					mViewHolder.sdiscountPrice.setText(currency_logo+model.discountPrice);
				}				
			}




			mViewHolder.soriginalPrice.getPaint().setFlags(
					mViewHolder.soriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			Float originalPrice=Float.valueOf(model.originalPrice)/10000;
			originalPrice=(float)(Math.round(originalPrice * 100))/100;
			if(originalPrice > 1){
			mViewHolder.soriginalPrice.setText("原价：" + currency_logo+ originalPrice + "万");
			}else{
				boolean EndWithZero = String.valueOf(model.originalPrice).endsWith(".0");
				if(EndWithZero == true){
					mViewHolder.soriginalPrice.setText("原价：" + currency_logo+model.originalPrice.replace(".0",""));
				}else{
					mViewHolder.soriginalPrice.setText("原价：" + currency_logo+model.originalPrice);
				}				
			}
		}

		// A not-yet-started item shows only the not-started badge and hides sold-out even when
		// totalAmount is "0". Otherwise the sold-out rule is applied again.
		if(model.IsComing){
			mViewHolder.sale_over.setVisibility(View.INVISIBLE);
			mViewHolder.sale_not_start.setVisibility(View.VISIBLE);
		}
		else{

			mViewHolder.sale_not_start.setVisibility(View.INVISIBLE);
			if(model.totalAmount.equalsIgnoreCase("0")){
				mViewHolder.sale_over.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.sale_over.setVisibility(View.INVISIBLE);
		}}

		if(model.IsSpecial){
			
			mViewHolder.special_tag.setVisibility(View.VISIBLE);
		
		}
		
		else{
			mViewHolder.special_tag.setVisibility(View.INVISIBLE);
		}
		// SPECIAL and DAILY labels, in any case, show labelContent on their own background colour.
		// Any other type removes the label with GONE, so it takes no space, unlike the other
		// badges, which stay INVISIBLE.
		if (model.labelType.equalsIgnoreCase("SPECIAL")){
			mViewHolder.label_Content.setVisibility(View.VISIBLE);
			mViewHolder.label_Content.setBackgroundColor(mContext.getResources().getColor(R.color.tips_bg_1));
			mViewHolder.label_Content.setText(model.labelContent);
		}else if (model.labelType.equalsIgnoreCase("DAILY")){
			mViewHolder.label_Content.setVisibility(View.VISIBLE);
			mViewHolder.label_Content.setBackgroundColor(mContext.getResources().getColor(R.color.tips_bg_2));
			mViewHolder.label_Content.setText(model.labelContent);
		}else{
			mViewHolder.label_Content.setVisibility(View.GONE);
		}
		// The badge shows the percentage off, truncated. A discount of 80 over an original of 100
		// gives 80, shown as 20%. A discount of 66 over 99 gives 66.67, truncated to 66, shown as
		// 34%.
		Float discount_value = (Float.valueOf(model.discountPrice))/ Float.valueOf(model.originalPrice)*100;
		mViewHolder.discount_logo.setText(String.valueOf(100 - (new Float(discount_value)).intValue())+"%");
		
		
		

			// The site logo loads with the same options and fade listener as the product image.
			imageLoader.displayImage(model.fromSiteImgUrl, mViewHolder.from_site, options ,animateFirstListener);
			

		return convertView;
	}

	/**
	 * Holds a row's child views after its first inflation; it is kept in the row view's tag.
	 */
	static class ViewHolder {
		TextView freight_text; 
		TextView discount_logo; 
		ProductListImageLayout iv;
		RelativeLayout listItem;
		FormSiteLogo from_site;
		TextView sItemTitle;
		TextView sdiscountPrice;
		TextView soriginalPrice;
		TextView label_Content;
		ImageView sale_over;
		ImageView sale_not_start;
		ImageView special_tag;
	}

	/**
	 * Returns the cursor of the last row, or null when there are no rows.
	 */
	public Long getLastCursor(){
		Long cursor = null;
		if(mModels != null && mModels.size() > 0){
			ProductBean model = mModels.get(mModels.size()-1);
			cursor = model.getCursor();
		}
		return cursor;
	}
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading; later loads of
	 * the same URI appear without animation. The view is cast to ImageView, so every target loaded
	 * with this listener has to be one.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * A synchronized list shared by every instance of this listener class; entries are only
		 * ever added.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
