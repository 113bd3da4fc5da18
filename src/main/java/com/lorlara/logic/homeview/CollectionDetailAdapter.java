/*
 * Binds ProductBean rows of a product list: title, a name with an optional discount tag, sale
 * badges, like state, and prices with a currency symbol, where amounts of 10000 or more are shown
 * in units of 万 with two decimals. Exchange rates come from static lists held by MyApplication or
 * HomeMainFragment. If neither is set, getRatesFromLoacl reads a JSON file in app data and
 * SetRateInfo parses it into the CurrencyBeans field. Like taps update the item at once, refresh
 * the list, then send a PUT or DELETE whose response reaches putHandler. Buy taps open a detail
 * screen chosen by IsSpecial.
 */
package com.lorlara.logic.homeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.CurrencyBean;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.logic.shoppingcart.ShoppingCartNewHelper;
import com.lorlara.newLorlara.base.CommonAdapter;
import com.lorlara.newLorlara.base.CommonHolder;
import com.lorlara.newLorlara.view.personal.LoginActivity;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.homeview.HomeMainFragment;
import com.lorlara.ui.main.MyApplication;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CollectionDetailAdapter extends  CommonAdapter<ProductBean>  {
	public CollectionDetailAdapter(Context context, List<ProductBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	/**
	 * Environment.getDataDirectory() is usually "/data", which gives
	 * "/data/data/com.lorlara/lorlara/tempfile/".
	 */
	private final String FILE_PATH_MAIN ="/data"+Environment.getDataDirectory()
			+"/com.lorlara/lorlara/tempfile/";
	/**
	 * Holds the last entry built by SetRateInfo; each parsed currency replaces it.
	 */
	public CurrencyBean mCurrencyItem=null;
	/**
	 * Rate list read by convert; it can point at the static list of MyApplication or
	 * HomeMainFragment rather than a list of its own, so SetRateInfo clearing it clears that
	 * shared list too.
	 */
	private List<CurrencyBean> CurrencyBeans;
	private boolean mBusy = false;

	@Override
	public void addProduct(List<ProductBean> datas) {
		super.addProduct(datas);
	}

	@Override
	public void setProducts(List<ProductBean> datas) {
		super.setProducts(datas);
	}

	@Override
	public void convert(CommonHolder helper, final ProductBean item,int position) {
		TextView textTitle = helper.getView(R.id.sItemTitle);
		textTitle.setText(item.title);
		RelativeLayout top_area=helper.getView(R.id.top_area);
		TextView tv_productName=helper.getView(R.id.productName);
		final Button like_btn=helper.getView(R.id.like_btn);
		ImageView sale_over=helper.getView(R.id.sale_over);
		ImageView sale_not_start=helper.getView(R.id.not_start);
		Button buy_btn=helper.getView(R.id.buy_btn);
		TextView sdiscountPrice=helper.getView(R.id.sdiscountPrice);
		TextView soriginalPrice=helper.getView(R.id.soriginalPrice);
		// The first row gets a 30-pixel top margin and the others none; both branches set margins
		// so that a reused row view does not keep the other case's value.
		if(position==0){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) top_area.getLayoutParams();
			params.setMargins(30, 30, 30, 0);  //substitute parameters for left, top, right, bottom
			top_area.setLayoutParams(params);  //causes layout update
		}
		else{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) top_area.getLayoutParams();
			params.setMargins(30, 0, 30, 0);  //substitute parameters for left, top, right, bottom
			top_area.setLayoutParams(params);  //causes layout update
		}
		// Finds the rate for the item's currency code, ignoring case; the loop has no break, so
		// the last matching entry wins, and with no match mCurrencyBean stays a freshly created
		// bean.
		String currency=item.getCurrency();
		CurrencyBeans = MyApplication.mCurrencyBeans;
		CurrencyBean mCurrencyBean = new CurrencyBean();
		if (CurrencyBeans != null) {
			for (CurrencyBean p : CurrencyBeans) {
				if (currency.equalsIgnoreCase(p.getCode())) {
					mCurrencyBean = p;
				}
			}
		} else {
			CurrencyBeans = HomeMainFragment.mCurrencyBeans;
			if(CurrencyBeans==null){
				CurrencyBeans=MyApplication.mCurrencyBeans;
			}
			if(CurrencyBeans==null){
				getRatesFromLoacl();
			}
			if(CurrencyBeans!=null) {
				for (CurrencyBean p : CurrencyBeans) {
					if (currency.equalsIgnoreCase(p.getCode())) {
						mCurrencyBean = p;
					}
				}
			}
		}
		// A non-empty discountDesc puts a bracketed red tag ending in 折 before the black product
		// name.
		if (TextUtils.isEmpty(item.discountDesc)) {
			tv_productName.setText(Html.fromHtml("<font color='#000000'>" + item.productName + "</font>"));
		} else {
			tv_productName.setText(Html.fromHtml("<font color='#c11933'>[</font>"
					+ "<font color='#c11933'>" + item.discountDesc + "折</font><font color='#c11933'>]  </font>"
					+ "<font color='#000000'>" + item.productName + "</font>"));
		}
		// An upcoming item shows only the not-started badge; otherwise the sold-out badge shows
		// exactly when totalAmount is the string "0".
		if (item.IsComing) {
			sale_over.setVisibility(View.INVISIBLE);
			sale_not_start.setVisibility(View.VISIBLE);
		} else {
			sale_not_start.setVisibility(View.INVISIBLE);
			if (item.totalAmount.equalsIgnoreCase("0")) {
				sale_over.setVisibility(View.VISIBLE);
			} else {
				sale_over.setVisibility(View.INVISIBLE);
			}
		}
		if(item.IsLiked){
			like_btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bl_sd_icon_like_02));
		}
		else{
			like_btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bl_sd_icon_like));
		}
		like_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the connectivity result in the shared static UrlUtil.isConnected before
				// acting on it.
				UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
				if (UrlUtil.isConnected) {
					if(ShoppingCartNewHelper.iSLogined()){
						// The flag and the list are updated before the request is sent, so the
						// icon flips at once; putHandler does not touch the item, so a failed
						// request leaves the new state shown.
						if(item.IsLiked){
							item.setIsLiked(false);
							notifyDataSetChanged();
							NetUtil.deleteData(UrlUtil.Endpoint+"user/likes/"+ item.itemID,null,putHandler);
						}
						else{
							item.setIsLiked(true);
							notifyDataSetChanged();
							NetUtil.putData(UrlUtil.Endpoint+"user/likes/" + item.itemID, null,putHandler);
						}
					}
					else{
						// A user who is not logged in is sent to LoginActivity, and the like state
						// stays as it was.
						Intent intent = new Intent(mContext,LoginActivity.class);
						mContext.startActivity(intent);
					}
				}
				else {
					T.showLong(mContext, "网络无连接...");
				}
			}
		});
		buy_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Special items open SpecialProductDetailsActivity with the item ID and
				// offerItemId as skuId; others open ProductDetailsActivity with the ID and from
				// set to 1.
				if(item!=null){
					boolean  isSpecial=item.IsSpecial;
					if(isSpecial){
						Intent it = new Intent(mContext,  SpecialProductDetailsActivity.class);
						it.putExtra("id", item.getItemID());
						it.putExtra("skuId", item.offerItemId);
						mContext.startActivity(it);
					}else{
						Intent it = new Intent(mContext,  ProductDetailsActivity.class);
						it.putExtra("id", item.itemID);
						it.putExtra("from", 1);
						mContext.startActivity(it);
					}
				}
			}
		});
		// currency_value stays null when no rate string is found, which skips the estimated price
		// below.
		Float currency_value=null;
		if(mCurrencyBean!=null&&mCurrencyBean.getRefePrice()!=null) {
			currency_value = Float.valueOf(mCurrencyBean.getRefePrice());
		}
		// Float.valueOf throws on null or non-numeric text, and nothing in this method catches it.
		Float internationalFreight =Float.valueOf(item.internationalFreight);
		Float overseasFreight = Float.valueOf(item.overseasFreight);
		Float homeFreight =Float.valueOf(item.homeFreight);
		Float weight =Float.valueOf(item.weight);
		Float mDiscountPrice= Float.valueOf(item.discountPrice);
		Float tax = Float.valueOf(item.tax);
		Float tariff =Float.valueOf(item.tariff);
		int total_kg_count=0;
		// Weight is divided by 1000 to get kilograms; for example 1200 gives 1.2, which is above
		// its int part 1, so total_kg_count is 2, while exactly 2.0 stays 2.
		Float mWeight=weight/1000;
		// round the weight up to whole kilograms
		if(mWeight>Float.valueOf(String.valueOf(mWeight.intValue()))){
			total_kg_count=mWeight.intValue()+1;
		}
		else{
			total_kg_count=mWeight.intValue();
		}
		if(currency_value!=null&&!"".equals(currency_value)) {
			// Estimate = discount price × rate × (1 + tax + tariff) + weight ×
			// internationalFreight / 500 + overseasFreight + homeFreight × whole kilograms,
			// rounded to one decimal by scaling by 10; for example price 100, rate 0.5, tax 0.1,
			// tariff 0.1, weight 1200, internationalFreight 50, overseasFreight 10 and homeFreight
			// 5 give 60 + 120 + 10 + 10 = 200.0.
			Float mlast_price = Math.round(Float.valueOf(mDiscountPrice * currency_value * (1 + tax + tariff) + weight * internationalFreight / 500 + overseasFreight + homeFreight * total_kg_count) * 10) / 10f;
			sdiscountPrice.setText(String.format(mContext.getString(R.string.last_price_about), String.valueOf(mlast_price)));
		}
		// The symbol comes from HomeMainFragment's list when it is set, keeping the last match;
		// otherwise a fixed table maps a few codes, with USD and HKD both giving $ and GRP treated
		// like GBP, and any other code leaves the symbol empty.
		String currency_tv=item.currency.trim();
		String currency_logo="";
		if(HomeMainFragment.mCurrencyBeans!=null){
			for (int i=0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
				if (currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode())) {
					currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
				}
			}
		}
		else {
			if (currency_tv.equalsIgnoreCase("USD")) {
				currency_logo = "$";
			} else if (currency_tv.equalsIgnoreCase("HKD")) {
				currency_logo = "$";
			} else if (currency_tv.equalsIgnoreCase("JPY")) {
				currency_logo = "円";
			} else if (currency_tv.equalsIgnoreCase("EUR")) {
				currency_logo = "€";
			} else if (currency_tv.equalsIgnoreCase("RMB")) {
				currency_logo= "¥";
			} else if (currency_tv.equalsIgnoreCase("GRP") || currency_tv.equalsIgnoreCase("GBP")) {
				currency_logo = "£";
			}else if (currency_tv.equalsIgnoreCase("KRW")) {
				currency_logo = "₩";
			}
		}
		String discountPriceValue1 = item.discountPrice;
		String originalPriceValue1 = item.originalPrice;
		// The struck-out original price is hidden when both price strings are equal as text
		// ignoring case, so "100" and "100.0" count as different.
		if (discountPriceValue1.equalsIgnoreCase(originalPriceValue1)) {
			soriginalPrice.setVisibility(View.INVISIBLE);
		} else {
			soriginalPrice.setVisibility(View.VISIBLE);
		}
		// JPY puts the symbol after the number and all other currencies put it before. Prices of
		// 10000 or more are divided by 10000 and rounded to two decimals with the 万 suffix, so
		// 25000 becomes 2.5万, while smaller prices show the raw string unchanged.
		if(currency_tv.equalsIgnoreCase("JPY")){
			Float discount_price=Float.valueOf(item.discountPrice)/10000;
			Float org_price=Float.valueOf(item.originalPrice)/10000;
			if(discount_price>=1){
				discount_price=Math.round(discount_price*100)/100f;
				sdiscountPrice.setText(discount_price + "万" + currency_logo);
			}
			else{
				sdiscountPrice.setText(item.discountPrice+currency_logo);
			}
			if(org_price>=1){
				// Strike-through is added to the paint's existing flags, in each branch.
				soriginalPrice.getPaint().setFlags(soriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				org_price=Math.round(org_price*100)/100f;
				soriginalPrice.setText("原价:" + org_price + "万" + currency_logo);
			}
			else{
				soriginalPrice.getPaint().setFlags(soriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				soriginalPrice.setText("原价:" + item.originalPrice +currency_logo);
			}
		}
		else {
			Float discount_price=Float.valueOf(item.discountPrice)/10000;
			Float org_price=Float.valueOf(item.originalPrice)/10000;
			if(discount_price>=1){
				discount_price=Math.round(discount_price*100)/100f;
				sdiscountPrice.setText(currency_logo + discount_price + "万");
			}
			else{
				sdiscountPrice.setText(currency_logo+item.discountPrice);
			}
			if(org_price>=1){
				soriginalPrice.getPaint().setFlags(soriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				org_price=Math.round(org_price*100)/100f;
				soriginalPrice.setText("原价:" + currency_logo + org_price + "万");
			}
			else {
				soriginalPrice.getPaint().setFlags(soriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				soriginalPrice.setText("原价:" + currency_logo + item.originalPrice);
			}
		}
		helper.setImageWithWhite(R.id.sItemIcon1,item.productImgUrl);
	}
	/**
	 * Receives like and unlike responses; for what codes 200, 0 and 201 it parses the "code" field
	 * of the JSON body and prints any JSONException, and every message is then passed to the base
	 * Handler.
	 */
	private  Handler putHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200:
				case 0:
				case 201:
					String result = (String) msg.obj;
					JSONObject messageContents_obj;
					int SyncFlag = 0;
					if (result != null) {
						messageContents_obj = JsonHelper.loadJSON(result);
						try {
							SyncFlag = messageContents_obj.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Reads tempdata1 under FILE_PATH_MAIN in 2048-byte chunks until read returns 0 or less, then
	 * hands the trimmed text to SetRateInfo. A missing file does nothing, and any exception is
	 * swallowed, leaving CurrencyBeans null or partly filled.
	 */
	private void getRatesFromLoacl(){
		try{
			File files = new File(FILE_PATH_MAIN, "tempdata1");
			if(files.exists()){
				InputStream instreamChannelInfo=new FileInputStream(FILE_PATH_MAIN+"/tempdata1");
				try {
				byte[] buffer = new byte[2048];
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				int readBytes=0;
				while (true) {
					readBytes = instreamChannelInfo.read(buffer);
					if (readBytes <= 0) {
						break;
					}
					byteStream.write(buffer, 0, readBytes);
				}
				SetRateInfo(byteStream.toString().trim());
				} finally {
					instreamChannelInfo.close();
				}
			}
		}
		catch (Exception e){
		}
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	/**
	 * Expects a top object whose "data" value is re-parsed as JSON holding "rates", whose value is
	 * re-parsed again holding a "currencies" array of objects with name, code and rate. An
	 * existing list is cleared before refilling, so entries from earlier calls do not pile up.
	 */
	public void SetRateInfo(String jsonString) throws JSONException {
		JSONObject messageContents_obj;
		String dataString;
		String rateString;
		JSONObject ratesString_obj;
		messageContents_obj=JsonHelper.loadJSON(jsonString);
		dataString = messageContents_obj.getString("data");
		messageContents_obj=JsonHelper.loadJSON(dataString);
		rateString=messageContents_obj.getString("rates");
		ratesString_obj=JsonHelper.loadJSON(rateString);
		if (CurrencyBeans == null) {
			CurrencyBeans = new ArrayList<CurrencyBean>();
		}
		else{
			CurrencyBeans.clear();
		}
		JSONArray currency_list=ratesString_obj.getJSONArray("currencies");
		int currency_length=currency_list.length();
		for (int i = 0; i < currency_length; i++) {
			mCurrencyItem = new CurrencyBean();
			JSONObject obj = JsonHelper.getJSONObject(currency_list, i);
			mCurrencyItem.setName(JsonHelper.getString(obj, "name"));
			mCurrencyItem.setCode(JsonHelper.getString(obj, "code"));
			mCurrencyItem.setRefePrice(JsonHelper.getString(obj, "rate"));
			CurrencyBeans.add(mCurrencyItem);
		}
	}
}
