/*
 * Adapter that turns search-result products into card rows for an AdapterView, reading them from a
 * static list shared by every instance of this class. getView reuses rows through ViewHolder,
 * fills in each product's title, currency symbol, price and status badges, and attaches click
 * handlers for add-to-cart, detail pages, like and share. Like state lives in the selected map,
 * keyed by row position: getView reads it to check each row, and isLikeToServer changes it while
 * sending PUT or DELETE requests. Callers append pages with addData or addDataToFooter, and
 * getLastCursor returns the cursor of the last item.
 */
package com.lorlara.ui.searchview;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorlara.R;
import com.lorlara.customui.FormSiteLogo;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.models.search.SearchBean;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.ui.BaseActivity;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.ShareActivity;
import com.lorlara.ui.homeview.HomeMainFragment;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.ScreenUtil;
import com.lorlara.utils.SharePreferenceUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.net.RequestHandler;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Row data comes from the static mModels, so every instance reads and changes the same list.
 */
public class SearchResultstemWallAdapter extends BaseAdapter{
	
	private int mScreenWidth;
	/**
	 * Holds the holder of the row being bound right now; getView reassigns it on every call, so it
	 * only means something inside that call.
	 */
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	public static List<SearchBean> mModels = new ArrayList<>();
	private Activity mContext;
	public int size=20;
	/**
	 * Maps row position to position for rows the user has liked here; a missing key (read as -1)
	 * means not liked.
	 */
	private SparseArray<Integer> selected;
	private boolean isLiked = false;
	private AddCartUtil addCartUtil;
	SharePreferenceUtil spUtil;

	/**
	 * The constructor adds nothing to mModels, so rows appear only after addData or
	 * addDataToFooter.
	 */
	public SearchResultstemWallAdapter(Activity context,ArrayList<SearchBean> ProductBeans) {
		mInflater = LayoutInflater.from(context);
		this.mContext=context;
		this.selected=new SparseArray<Integer>();
		addCartUtil=new AddCartUtil(mContext);
		// Opens the preferences file named "selected_location_file" and keeps it in spUtil.
		spUtil = new SharePreferenceUtil(mContext,
				"selected_location_file");
		// The screen width is read once here and later sizes each image as a square half that
		// width.
		mScreenWidth = ScreenUtil.getWidth(mContext);
	}

	/**
	 * Appends without calling notifyDataSetChanged, so the caller must refresh the list itself; a
	 * null argument adds nothing.
	 */
	public void addData(List<SearchBean> ProductBeans) {
		if (mModels == null) {
			mModels = new ArrayList<>();
		}
		if (mModels != null && ProductBeans != null) {
			mModels.addAll(ProductBeans);
		}
	}

	/**
	 * Appends at the end and refreshes the list; a null argument does nothing, and no refresh
	 * happens.
	 */
	public void addDataToFooter(List<SearchBean> ProductBeans) {
		if (ProductBeans != null) {
			if (mModels == null) {
				mModels = new ArrayList<>();
			}
			mModels.addAll(mModels.size(), ProductBeans);
			notifyDataSetChanged();
		}
	}

	/**
	 * Refreshes only when there was something to clear, so clearing an empty list causes no
	 * redraw.
	 */
	public void clean() {
		if (mModels != null && mModels.size() > 0) {
			mModels.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	/**
	 * Returns null rather than throwing when position is at or past the end.
	 */
	@Override
	public Object getItem(int position) {
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up only when a row is first inflated; recycled rows get their holder
		// back from the view tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.book_water_item_adapter,
					null);
			mViewHolder.iv = (ScaleImageView) convertView
					.findViewById(R.id.sItemIcon);
			mViewHolder.from_site = (FormSiteLogo) convertView
					.findViewById(R.id.from_site);
			mViewHolder.sItemTitle = (TextView) convertView
					.findViewById(R.id.sItemTitle);
			mViewHolder.sdiscountPrice = (TextView) convertView
					.findViewById(R.id.sdiscountPrice);
			mViewHolder.listItem = (RelativeLayout) convertView
					.findViewById(R.id.list_item);
			mViewHolder.sale_over = (ImageView) convertView
					.findViewById(R.id.sale_over);
			mViewHolder.sale_not_start = (ImageView) convertView
					.findViewById(R.id.sale_not_start);
			mViewHolder.special_tag = (ImageView) convertView
					.findViewById(R.id.special_tag);
			mViewHolder.mLikeLinearLayout=(CheckableLinearLayout)convertView.findViewById(R.id.like_layout);
			mViewHolder.mShareLinearLayout = (RelativeLayout) convertView
					.findViewById(R.id.share_layout);
			mViewHolder.toView=(RelativeLayout)convertView.findViewById(R.id.top_show);
			mViewHolder.mLikeImageView=(CheckBox)convertView.findViewById(R.id.like_image);
			mViewHolder.iv_search_add_a=(ImageView)convertView.findViewById(R.id.iv_search_add_a);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// A new set of listeners is attached on every bind, so each handler captures this row's
		// position and model rather than a recycled row's old ones.
		final SearchBean model = mModels.get(position);
		mViewHolder.iv_search_add_a.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addCartUtil.addProduct2Cart(model.getId(),
						model.getTotalAmount(), "", "0");
			}
		});
		
		mViewHolder.toView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checks the position against the list size because the list may have been cleared
				// or shrunk after the row was drawn.
				if(position<mModels.size()){
					if(mModels.get(position).isSpecial()){
						Intent it = new Intent(mContext, SpecialProductDetailsActivity.class);
						it.putExtra("id", mModels.get(position).getId());
						// Special items open the special detail screen with supplierId 0 and from
						// 3; all other items open the normal detail screen with only the id.
						it.putExtra("supplierId", 0);
						it.putExtra("from", 3);
						mContext.startActivity(it);
					}else{
						Intent it = new Intent(mContext, ProductDetailsActivity.class);
						it.putExtra("id", mModels.get(position).getId());
						mContext.startActivity(it);
					}
				}
			}
		});
		mViewHolder.mLikeLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(position<mModels.size()){
				// Writes the current network state into the static UrlUtil.isConnected before
				// deciding what to do.
				UrlUtil.isConnected= NetUtil.isNetworkConnected(mContext);
				if(UrlUtil.isConnected){
					
					/**搜索结果、点赞 */
					ReportDataUtil.statsRefreshAction(mContext, mModels.get(position).getId(),
							"search_filter_like");
					
					if (ShoppingCartNewHelper.iSLogined()) {
						isLikeToServer(mModels.get(position).getId(),(CheckableLinearLayout) view,mModels.get(position),position);
					}else{
						// A guest's tap may already have toggled the check mark, so it is set back
						// to unchecked before the login screen opens.
						setLikeToDefault((CheckableLinearLayout)view);
						Intent intent = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(intent);
					}
				}else{
					((BaseActivity)mContext).showToast("操作失败。请检查网络...");
				}
				}
			}

			private void setLikeToDefault(
					CheckableLinearLayout view) {
				view.setChecked(false);
			}
		});
		mViewHolder.mShareLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				/**搜索结果、分享 */
				ReportDataUtil.statsRefreshAction(mContext, mModels.get(position).getId(),
						"search_filter_share");
				
				HashMap<String,String> map = new HashMap<>();
        		map.put("e_id", mModels.get(position).getId());
        		MobclickAgent.onEvent(mContext, "search_share", map);
        		
				// Computes the amount shown as the saving: reference price minus sale price,
				// rounded to one decimal. For example, 120 and 99.75 give 20.25, and
				// Math.round(202.5) = 203 makes 20.3.
				BigDecimal a=new  BigDecimal(mModels.get(position).getReferencePrice());
        		float SalePriceF=Float.valueOf(mModels.get(position).getSalePrice());
        		// The sale price goes through Float and back to a String first, so the BigDecimal
        		// gets float precision, not the raw text.
        		BigDecimal b=new BigDecimal(String.valueOf(SalePriceF));
        		Float sp_price=a.subtract(b).floatValue();
        		if(sp_price!=null) {
   				sp_price = Math.round(sp_price*10)/10.0f;
        		}
				ShareActivity.onStar(mContext, 1, mModels.get(position).getName(), mModels.get(position).getPhoto(),
						mModels.get(position).getLabelContent(), mModels.get(position).getSalePrice(),
						sp_price + "", mModels.get(position).getId(),null);
			}
		});
		
		if (model.getTotalAmount().equalsIgnoreCase("0")) {
			mViewHolder.sale_over.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.sale_over.setVisibility(View.INVISIBLE);
		}
		// Finds the symbol for the item's currency code. When HomeMainFragment holds a currency
		// list, a case-insensitive code match is used, and a later match overwrites an earlier
		// one. Otherwise a fixed table is used. Unknown codes leave the symbol empty.
		String currency_tv=model.getCurrency().trim();
		String currency_logo="";
		if(HomeMainFragment.mCurrencyBeans!=null){
			for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
				if(currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode())){
					currency_logo=HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
				}
			}
		}else{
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
		mViewHolder.iv.setImageWidth(mScreenWidth/2);
		mViewHolder.iv.setImageHeight(mScreenWidth/2);
		Glide.with(mContext).load(model.getPhoto()).placeholder(R.drawable.default_icon)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mViewHolder.iv);
			
			// With no discount the title is plain black text. Otherwise it is prefixed in red with
			// the discount in brackets, followed by 折, e.g. "[8折]  name".
			if (TextUtils.isEmpty(model.getPriceDiscount())) {
				mViewHolder.sItemTitle.setText(Html
						.fromHtml("<font color='#000000'>" + model.getName()
								+ "</font>"));
				
			} else {
				mViewHolder.sItemTitle.setText(Html
						.fromHtml("<font color='#c11933'>[</font><font color='#c11933'>"
								+ model.getPriceDiscount()
								+ "折</font><font color='#c11933'>]  </font><font color='#000000'>"
								+ model.getName() + "</font>"));
			
			}
		 
		// The sale price in units of 10000, rounded to two decimals; e.g. "25000" gives 2.5. Above
		// 1 means the price exceeds 10000.
		Float sdiscountPrice = Float.valueOf(model.getSalePrice()) / 10000;
		sdiscountPrice = Math.round(sdiscountPrice * 100) / 100.0f;
		
		// For JPY, large prices show in 万 units with the symbol after the number, e.g. 2.5万円.
		// Smaller prices show the raw value, with ".0" stripped, so "800.0" becomes 800円.
		if(currency_tv.equalsIgnoreCase("JPY")){
			if(sdiscountPrice>1){
				mViewHolder.sdiscountPrice.setText(sdiscountPrice+"万"+currency_logo);
			}else{
				boolean EndWithZero=String.valueOf(model.getSalePrice()).endsWith(".0");
				if(EndWithZero){
					mViewHolder.sdiscountPrice.setText(model.getSalePrice().replace(".0", "")+currency_logo);
				}else{
					mViewHolder.sdiscountPrice.setText(model.getSalePrice()+currency_logo);
				}
			}
			
			Float originalPrice = Float.valueOf(model.getPrice()) / 10000;
			originalPrice = Math.round(originalPrice * 100) / 100.0f;
		}else{
			// Over 10000 the integer part has at least five digits, so the fraction is cut off,
			// e.g. "12345.6" shows as $12345. Prices with no dot are shown unchanged.
			if(sdiscountPrice>1){
				if(model.getSalePrice().contains(".")){
					int index =model.getSalePrice().indexOf(".");
					if(index>4){
						CharSequence subSeq=model.getSalePrice().subSequence(0, index);
						mViewHolder.sdiscountPrice.setText(currency_logo+ subSeq);
					}
				}else{
					mViewHolder.sdiscountPrice.setText(currency_logo + model.getSalePrice());
				}
				
			}else{
				// At or below 10000, a value ending in ".0" loses it, so "5.0" shows as $5.
				boolean EndWithZero=String.valueOf(model.getSalePrice()).endsWith(".0");
				if(EndWithZero){
					mViewHolder.sdiscountPrice.setText(currency_logo+ model.getSalePrice().replace(".0", ""));
				}else{
					mViewHolder.sdiscountPrice.setText(currency_logo + model.getSalePrice());
				}
				
			}
			Float originalPrice = Float.valueOf(model.getPrice()) / 10000;
			originalPrice = Math.round(originalPrice * 100) / 100.0f;
		}
		// A coming item hides sold-out and shows not-started; otherwise sold-out is shown when the
		// total amount is exactly "0".
		if (model.isComing()) {
			
			mViewHolder.sale_over.setVisibility(View.INVISIBLE);
			mViewHolder.sale_not_start.setVisibility(View.VISIBLE);
			
		} else {
			
			mViewHolder.sale_not_start.setVisibility(View.INVISIBLE);
			
			if (model.getTotalAmount().equalsIgnoreCase("0")) {
				mViewHolder.sale_over.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.sale_over.setVisibility(View.INVISIBLE);
			}
		}
		if(model.isSpecial()){
			mViewHolder.special_tag.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.special_tag.setVisibility(View.INVISIBLE);
		}
		Glide.with(mContext).load(model.getSupplierLogo()).placeholder(R.color.community_loading_color)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(mViewHolder.from_site);
		// The tag carries the position to isLikeToServer, which uses it as the key in selected.
		mViewHolder.mLikeLinearLayout.setTag(position);
		// The check state is reset from selected on every bind, so a recycled row does not keep
		// the previous item's like mark.
		if (selected.get(position, -1)!=-1) {
			mViewHolder.mLikeLinearLayout.setChecked(true);
        }else {
        	mViewHolder.mLikeLinearLayout.setChecked(false);
        }
		return convertView;
	}
	/**
	 * The check mark and selected change at once, before the server answers. DELETE or PUT is
	 * chosen by the row's entry in selected, which a failed request restores.
	 */
	private void isLikeToServer(String id,final CheckableLinearLayout view ,SearchBean model,final int position) {
		UrlUtil.isConnected= NetUtil.isNetworkConnected(mContext);
		if(UrlUtil.isConnected){
        HashMap<String,String> map = new HashMap<>();
        map.put("e_id", id);
        MobclickAgent.onEvent(mContext, "special_d_sale_collect", map);
		// An existing entry means the item is liked, so this tap unlikes it with DELETE; no entry
		// means PUT to like it.
		if(selected.get((Integer) view.getTag(), -1) != -1){
        	view.setChecked(false);
        	NetUtil.deleteData(UrlUtil.Endpoint +"user/likes/"+ id, null,
					new RequestHandler<SearchResultstemWallAdapter>(this) {
						@Override
                        public void onSuccess(String result) {
							isLiked = false;
						}
						@Override
						public void onResultError(String error, int errorCode) {
							// A 401 is also passed to UrlUtil.ConvertErrorInfo; on every error the
							// entry is put back and the list redrawn, so the check mark returns.
							if(errorCode==401){
								UrlUtil.ConvertErrorInfo(mContext);
							}
							selected.put(position, position);
							notifyDataSetChanged();
						}
						@Override
						public void onNetError(String error, int netErrCode) {
							T.showShort(mContext, "网络错误，请稍后再试");
							selected.put(position, position);
							notifyDataSetChanged();
						}
					});
        	// The entry is removed right after the request is sent, without waiting for the
        	// response.
        	selected.remove((Integer) view.getTag());
       }else{
        	view.setChecked(true);
        	NetUtil.putData(UrlUtil.Endpoint +"user/likes/"+ id, null,
					new RequestHandler<SearchResultstemWallAdapter>(this) {
						@Override
                        public void onSuccess(String result) {
							isLiked = true;
						}
						@Override
						public void onNetError(String error, int netErrCode) {
							T.showShort(mContext, "网络错误，请稍候再试");
							// On failure the like is undone in selected, and the redraw unchecks
							// the row.
							selected.remove(position);
							notifyDataSetChanged();
						}
						@Override
						public void onResultError(String error, int errorCode) {
							if(errorCode==401){
								UrlUtil.ConvertErrorInfo(mContext);
							}
							selected.remove(position);
							notifyDataSetChanged();
						}
					});
        	 // The entry is added only if missing, so a second tap before the response cannot
        	 // store a duplicate.
        	 if (selected.get((Integer) view.getTag(), -1) == -1) {
        		 selected.put((Integer) view.getTag(), position);  
             }  
       }
		}else{
			((BaseActivity)mContext).showToast("操作失败。请检查网络...");
		}
   }
	/**
	 * Returns the last item's cursor widened to Long, or null when the list is empty.
	 */
	public Long getLastCursor() {
		Long cursor = null;
		if (mModels != null && mModels.size() > 0) {
			SearchBean bean = mModels.get(mModels.size() - 1);
			cursor=(long) bean.getCursor();
		}
		return cursor;
	}
	
	/**
	 * Caches the views of one inflated row so rebinding skips the findViewById lookups; it is
	 * stored as the row view's tag.
	 */
	static class ViewHolder {
		ScaleImageView iv;
		FormSiteLogo from_site;
		TextView sItemTitle;
		TextView sdiscountPrice;
		RelativeLayout listItem;
		ImageView sale_over;
		ImageView sale_not_start;
		ImageView special_tag;
		CheckableLinearLayout mLikeLinearLayout;
		RelativeLayout mShareLinearLayout;
		RelativeLayout toView;
		CheckBox mLikeImageView;
		ImageView iv_search_add_a;
	}
}
