/*
 * Binds product rows for a ListView: addProduct copies its many arguments into a ProductBean and
 * appends it to a Vector, and getView draws the bean at each position. Drawing picks a currency
 * symbol from HomeMainFragment.mCurrencyBeans or a built-in table. It then toggles the
 * coming-soon, sold-out, special and label badges and loads the product and site images through
 * the caller's Universal Image Loader. Prices above ten thousand are printed in 万 units. Images
 * fade in only the first time a URL finishes loading in the process, which
 * AnimateFirstDisplayListener tracks in a static list.
 */
package com.lorlara.logic.homeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.FormSiteLogo;
import com.lorlara.customui.ProductListImageLayout;
import com.lorlara.customui.SquareLayout;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.ui.homeview.HomeMainFragment;
import com.lorlara.utils.AsyncBitmapLoader;
import com.lorlara.utils.JsonHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryProductAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private AsyncBitmapLoader asyncBitmapLoader;
	/**
	 * Each adapter gets its own listener object, but the record of shown URLs is static and so
	 * shared by all of them.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ListView mListView;
	private Vector<ProductBean> mModels = new Vector<ProductBean>();
	public int size = 20;
	private boolean mBusy = false;//滑动状态标识
	DisplayImageOptions options;
	ImageLoader imageLoader;
	
	public CategoryProductAdapter(Context context,ListView listview,ImageLoader mImageLoader) {
		mInflater = LayoutInflater.from(context);
		mContext = context;//保存context传过来的对象
		mListView = listview;
		// Images are cached on disk only, subsampled by powers of two and decoded as RGB_565,
		// which takes 2 bytes per pixel instead of 4. Resetting before loading clears a recycled
		// row's old picture while the new one loads.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.build();
		imageLoader = mImageLoader;
	}
	public void setFlagBusy(boolean busy) {//滑动监听
		mBusy = busy;
	}
	// 解析返回的json结果码
		private Handler putHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
				case 200:
				case 201:
					String jsonString = (String)msg.obj;
					if (jsonString!=null){
						JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
						int SyncFlag = 0;
						try {
							// A missing or non-integer code throws JSONException, which is printed
							// and leaves SyncFlag at 0.
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
			
	/**
	 * Stores every argument unchanged on a new bean; prices stay as strings and are parsed only in
	 * getView.
	 */
	public void addProduct(String itemID, String title, String specialPrice,String discountPrice, String originalPrice, String productImgUrl,String shippingDescription,String offPercent,String fromSiteImgUrl
			,String likeCount,String time,String internationalFreight,String overseasFreight,String homeFreight,String currency,String totalAmount,Boolean isLiked
			,String country,Boolean special,String labelType,String labelContent,Boolean coming) {//装配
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
		model.likeCount = likeCount;
		model.time = time;
		model.internationalFreight = internationalFreight;
		model.overseasFreight = overseasFreight;
		model.homeFreight = homeFreight;
		model.currency = currency;
		model.totalAmount = totalAmount;
		model.IsLiked = isLiked;
		model.country = country;
		model.IsSpecial = special;
		model.labelType = labelType;
		model.labelContent = labelContent;
		model.IsComing = coming;
		mModels.add(model);//合并数组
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
		// Positions past the end return null rather than throwing.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();
		// The holder is filled once per inflated view and stored in its tag, and recycled views
		// reuse it, so every view below is set on both branches of each condition.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.category_product_adapter_1, null);
			mViewHolder.buy_btn = (Button)convertView.findViewById(R.id.buy_btn);
			mViewHolder.slikeCount = (Button)convertView.findViewById(R.id.like_btn);
			mViewHolder.iv1 = (ProductListImageLayout)convertView.findViewById(R.id.sItemIcon);
			mViewHolder.from_site = (FormSiteLogo)convertView.findViewById(R.id.from_site);
			mViewHolder.sItemTitle = (TextView)convertView.findViewById(R.id.sItemTitle);
			mViewHolder.sdiscountPrice = (TextView)convertView.findViewById(R.id.sdiscountPrice);
			mViewHolder.soriginalPrice = (TextView)convertView.findViewById(R.id.soriginalPrice);
			mViewHolder.discount_logo = (TextView)convertView.findViewById(R.id.discount_logo);
			mViewHolder.listItem = (RelativeLayout)convertView.findViewById(R.id.list_item);
			mViewHolder.freight_text = (TextView)convertView.findViewById(R.id.freight_text);
			mViewHolder.home_top = (ImageView)convertView.findViewById(R.id.home_top);
			mViewHolder.sale_over = (ImageView)convertView.findViewById(R.id.sale_over);//售完
			mViewHolder.sale_not_start = (ImageView)convertView.findViewById(R.id.sale_not_start);//即将开售
			mViewHolder.special_tag = (ImageView)convertView.findViewById(R.id.special_tag);//特价表情
			mViewHolder.label_content = (TextView)convertView.findViewById(R.id.labelContent);//直邮标签
			convertView.setTag(mViewHolder);//绑定ViewHolder对象
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
		}
		final ProductBean model = mModels.get(position);
		// currency must not be null; trimming lets " jpy " still match the case-insensitive
		// checks.
		String currency_tv = model.currency.trim();
		 
		String currency_logo = "";
		if(HomeMainFragment.mCurrencyBeans!=null){
			// The loop does not stop at a match, so if two beans share a code the last one wins;
			// an unknown code leaves the symbol empty.
			for(int i=0;i<HomeMainFragment.mCurrencyBeans.size();i++){//循环查找出货币标识
				if(currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode())){
					currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
				}
			}
		}else{
			// Used only while the currency list is null; USD and HKD both show "$", and GRP and
			// GBP both show "£".
			if(currency_tv.equalsIgnoreCase("USD")){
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
		}
		
		//price
		if(model.IsComing){//即将开售(侧上角)
			mViewHolder.sale_over.setVisibility(View.INVISIBLE);
			mViewHolder.sale_not_start.setVisibility(View.VISIBLE);
			
		}else{
			mViewHolder.sale_not_start.setVisibility(View.INVISIBLE);
			if(model.totalAmount.equalsIgnoreCase("0")){
				mViewHolder.sale_over.setVisibility(View.VISIBLE); 
			}else{
				mViewHolder.sale_over.setVisibility(View.INVISIBLE); 
			}
		}
		if(model.IsSpecial){
			mViewHolder.special_tag.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.special_tag.setVisibility(View.INVISIBLE);
		}
		//直邮标签的逻辑(左下角)
		if(model.labelType.equalsIgnoreCase("SPECIAL")){
			mViewHolder.label_content.setVisibility(View.VISIBLE);
			mViewHolder.label_content.setBackgroundColor(mContext.getResources().getColor(R.color.tips_bg_1));
			mViewHolder.label_content.setText(model.labelContent);
		}else if(model.labelType.equalsIgnoreCase("DAILY")){
			mViewHolder.label_content.setVisibility(View.VISIBLE);
			mViewHolder.label_content.setBackgroundColor(mContext.getResources().getColor(R.color.tips_bg_2));
			mViewHolder.label_content.setText(model.labelContent);
		}else{
			mViewHolder.label_content.setVisibility(View.GONE);
		}
		// The product image and country are set only when the layout has that image view;
		// freight_text then shows the country after one space.
		if(mViewHolder.iv1!=null){//商品图片和国家
			imageLoader.displayImage(model.productImgUrl, mViewHolder.iv1, options, animateFirstListener);
			mViewHolder.freight_text.setText(" "+model.country);
		}
		//促销价和原价及折后逻辑
		String discountPriceValue = model.discountPrice;//促销价
        String originalPriceValue = model.originalPrice;//原价
		
		// Both prices must parse as floats or Float.valueOf throws; equal strings or an original
		// price of 0 hide the discount badge and the struck-out original price.
		if(discountPriceValue.equalsIgnoreCase(originalPriceValue)
				|| Float.valueOf(originalPriceValue) == 0){//No sale
			mViewHolder.discount_logo.setVisibility(View.INVISIBLE);//折扣隐藏
			mViewHolder.soriginalPrice.setVisibility(View.INVISIBLE);//原价隐藏
		}else{//Sale
			mViewHolder.discount_logo.setVisibility(View.VISIBLE);
			mViewHolder.soriginalPrice.setVisibility(View.VISIBLE);
		}
		mViewHolder.sItemTitle.setText(model.title);//title
		// Prices are divided by 10000 and rounded to two places, e.g. 25800 becomes 2.58 and shows
		// as 2.58万. 8000 becomes 0.8, which is not above 1, so the raw string is shown. 10000
		// becomes exactly 1.0 and also shows the raw string.
		Float sdiscountPrice = Float.valueOf(model.discountPrice)/10000;//四舍五入1
		sdiscountPrice = (float) (Math.round(sdiscountPrice*100))/100;
		// For yen the symbol follows the number; every other currency puts it in front.
		if(currency_tv.equalsIgnoreCase("JPY")){//日元的逻辑显示
			if(sdiscountPrice>1){
				mViewHolder.sdiscountPrice.setText(sdiscountPrice+"万"+currency_logo);
			}else{
					// Strips ".0" so "1500.0" shows as "1500"; replace removes every ".0" in the
					// string, not only the trailing one.
					boolean EndWithZero = String.valueOf(model.discountPrice).endsWith(".0");
					if(EndWithZero){
						mViewHolder.sdiscountPrice.setText(model.discountPrice.replace(".0","")+currency_logo);
					}else{
						mViewHolder.sdiscountPrice.setText(model.discountPrice+currency_logo);
					}
			}
			// ORing in the strike-through flag keeps the paint's other flags, and it is added on
			// every bind in both currency branches.
			mViewHolder.soriginalPrice.getPaint().setFlags(mViewHolder.soriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//加删除线
			// Same scaling as the promotional price, e.g. 32000 yen gives 3.2 and shows as
			// 原价：3.2万円.
			Float originalPrice = Float.valueOf(model.originalPrice)/10000;//四舍五入2
			originalPrice = (float) (Math.round(originalPrice*100))/100;
			
			if(originalPrice>1){
				mViewHolder.soriginalPrice.setText("原价："+originalPrice+"万"+currency_logo);
			}else{
					boolean EndWithZero = String.valueOf(model.originalPrice).endsWith(".0");
					if(EndWithZero){
						mViewHolder.soriginalPrice.setText("原价："+model.originalPrice.replace(".0","")+currency_logo);
					}else{
						mViewHolder.soriginalPrice.setText("原价："+model.originalPrice+currency_logo);
					}
			}
		}else{//除日元外所有其他货币逻辑的显示
			if(sdiscountPrice>1){
				mViewHolder.sdiscountPrice.setText(currency_logo+sdiscountPrice+"万");
			}else{
					boolean EndWithZero = String.valueOf(model.discountPrice).endsWith(".0");
					if(EndWithZero){
						mViewHolder.sdiscountPrice.setText(currency_logo+model.discountPrice.replace(".0",""));
					}else{
						mViewHolder.sdiscountPrice.setText(currency_logo+model.discountPrice);
					}
			}
			mViewHolder.soriginalPrice.getPaint().setFlags(mViewHolder.soriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//加删除线
			// For other currencies the symbol comes right after the label, e.g. USD 15000 gives
			// 1.5 and shows as 原价：$1.5万.
			Float originalPrice = Float.valueOf(model.originalPrice)/10000;//四舍五入2
			originalPrice = (float) (Math.round(originalPrice*100))/100;
			if(originalPrice>1){
				mViewHolder.soriginalPrice.setText("原价："+currency_logo+originalPrice+"万");
			}else{
				    boolean EndWithZero = String.valueOf(model.originalPrice).endsWith(".0");
					if(EndWithZero){
						mViewHolder.soriginalPrice.setText("原价："+currency_logo+model.originalPrice.replace(".0",""));
					}else{
						mViewHolder.soriginalPrice.setText("原价："+currency_logo+model.originalPrice);
					}
			}
		}
		// Percent off is truncated: 80 of 100 shows "20%", and 2 of 3 (66.67) shows "34%". An
		// original price of 0 gives Infinity or NaN, so the badge is hidden above.
		Float discount_value = Float.valueOf(model.discountPrice)/Float.valueOf(model.originalPrice)*100;//折扣
		mViewHolder.discount_logo.setText(String.valueOf(100-new Float(discount_value).intValue())+"%");//sale logo			
		// The site logo uses the same options and fade listener; both image targets must subclass
		// ImageView for displayImage and for the listener's cast.
		imageLoader.displayImage(model.fromSiteImgUrl, mViewHolder.from_site, options, animateFirstListener);
		return convertView;
	}
	
	 /**
	  * Fades a loaded image in over 500 ms only on its first completed load in the process; later
	  * loads of the same URL, such as for a recycled row, appear at once.
	  */
	 private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	        /**
	         * A synchronized wrapper, so concurrent callbacks cannot corrupt the list; entries are
	         * only ever added.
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
	 

	/**
	 * Holds the child views looked up once per inflated row; a field whose id the layout lacks
	 * stays null.
	 */
	static class ViewHolder {
		SquareLayout iv;
		ProductListImageLayout iv1;
		FormSiteLogo from_site;
		TextView sItemTitle;
		TextView sdiscountPrice;
		TextView soriginalPrice;
		TextView sLeft_time;
		TextView discount_logo;
		RelativeLayout listItem;
		TextView freight_text;
		Button slikeCount;
		ImageView home_top;
		ImageView sale_over;//售完
		ImageView sale_not_start;//即将开售
		ImageView special_tag;//特价角标
		TextView label_content;//直邮标签
		Button buy_btn;//购买按钮
	}
}
