/*
 * Binds one promotional product item to a reused list row and handles taps on it. The constructor
 * looks up the row's views and stores the holder as the view's tag. setContent fills the title
 * area, prices, image and status badges, then sets two click listeners. A row tap opens a detail
 * screen if the network is up; a buy tap reports an analytics event, then either posts a one-item
 * checkout request or adds the item to the cart. Checkout replies come back through a static
 * Handler that reaches the holder by soft reference and either opens the cart screen or shows an
 * error.
 */
package com.lorlara.ui.homeview.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.CartSyncBean;
import com.lorlara.data.beans.HomeBaoPinBean;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.homeview.HomeMainFragment;
import com.lorlara.ui.shoppingcart.CartSecondViewActivity;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.AddCartUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.JsonHelper;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.lorlara.utils.Util;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;

public class BaoPinHolder {

	private Context mContext; 
	public ImageView img;
	public ImageView img_over,img_jjks,to_buy;
	public TextView txt_title, txt_other_prie,txt_now_prie,txt_1,txt_remaining_time;
	public TextView tv_line_baopin;
	public LinearLayout ll_item_four_baopin;
	/**
	 * One cart helper per holder, used by the buy tap when the item's checkout rule is not 1.
	 */
	private AddCartUtil addCartUtil;
	private LinearLayout ll_title_layout;
	private TextView title;
	private TextView subTitle;
	
	/**
	 * With a null convertView every view field stays null, so setContent would then fail on its
	 * first view access.
	 */
	public BaoPinHolder(View convertView,Context context) {
		mContext = context;
		addCartUtil = new AddCartUtil(mContext);
		
		if (convertView != null) {
			ll_title_layout=(LinearLayout)convertView.findViewById(R.id.ll_title_layout);
			title=(TextView)convertView.findViewById(R.id.titie);
			subTitle=(TextView)convertView.findViewById(R.id.subtitle);
			
			img = (ImageView) convertView.findViewById(R.id.img);
			img_over = (ImageView) convertView.findViewById(R.id.img_over);
			img_jjks = (ImageView) convertView.findViewById(R.id.img_jjks);
			to_buy = (ImageView) convertView.findViewById(R.id.to_buy);
			
			txt_1 = (TextView) convertView.findViewById(R.id.txt_1);//活动状态
			txt_remaining_time = (TextView) convertView.findViewById(R.id.txt_remaining_time);//倒计时:
			txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			txt_now_prie = (TextView) convertView.findViewById(R.id.txt_now_prie);//现在的价格
			txt_other_prie = (TextView) convertView.findViewById(R.id.txt_other_prie);//原始价格
			
			tv_line_baopin = (TextView) convertView.findViewById(R.id.tv_line_baopin);
			ll_item_four_baopin = (LinearLayout) convertView.findViewById(R.id.ll_item_four_baopin);
			// Storing the holder as the tag lets the adapter get it back when the row view is
			// reused.
			convertView.setTag(this);
		}  
	}

	public void setContent(HomeTestBean itemBean,final int position) {

		final HomeBaoPinBean model = itemBean.getBaopinBean4();
		dealTitle(itemBean.getTitle(), itemBean.getSubTitle(), ll_title_layout, title, subTitle);
		
		// The tag is overwritten with the current item's offer id on every bind, so a recycled row
		// never keeps an old item's id.
		txt_remaining_time.setTag(model.getOfferItemId());
		
		// Rows are reused, so both badges are reset here; statue and the block below then show
		// only what applies to this item.
		img_over.setVisibility(View.GONE);
		img_jjks.setVisibility(View.GONE);
		
		boolean isFirstPosition = model.getIsFirstPosition();
		if (isFirstPosition) {
			tv_line_baopin.setVisibility(View.GONE);
		} else {
			tv_line_baopin.setVisibility(View.VISIBLE);
		}
		statue(model);// 活动状态
		
		// This runs after statue and tests <= 0 where statue tests == 0. For example, with a real
		// stock of -1, statue hides img_over and shows the normal-price text, and this block then
		// shows img_over again.
		if (!model.isInPromotion()) {
			if (model.getRealTotalAmount() <= 0) {// 已售罄
				img_jjks.setVisibility(View.GONE);
				img_over.setVisibility(View.VISIBLE);
			} else {// 开始中
				img_over.setVisibility(View.GONE);
			}
		}
		
		String currency = model.getCurrency();
		txt_title.setText(model.getName());
		
		// 现在的价格
		String saleprice = Util.setPrice(model.getSaleprice());
		// The price is formatted by Util.setPrice, then getCurrency adds the currency symbol
		// before it, or after it for JPY.
		txt_now_prie.setText(getCurrency(currency,saleprice));
		
		String price = Util.setPrice(model.getPrice());
		txt_other_prie.setText(getCurrency(currency,price));
		// Strike-through is added to the paint's existing flags.
		txt_other_prie.getPaint().setFlags(txt_other_prie.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
		
		GlideUtil.getInstance().displayImage(mContext, img,
				model.getPhoto(), R.drawable.default_icon,
				R.drawable.default_icon,false);
		
		// Both listeners are replaced on each bind, so they capture the model and position of the
		// item now in the row.
		ll_item_four_baopin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (model != null) {
					toProduct(model.isSpecial(),model.getId(),model.getOfferItemId(),position);
				}
			}
		});
		
		to_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (model != null) {
					// The report map is a shared static, so it is cleared first to drop keys left
					// by earlier reports.
					ReportDataUtilNew.mHashMap.clear();
					ReportDataUtilNew.mHashMap.put("productId", model.getId());
					ReportDataUtilNew.mHashMap.put("productName", model.getName());
					ReportDataUtilNew.upReportData(mContext,"app_tab_add_cart",ReportDataUtilNew.mHashMap);
					
					// Rule 1 checks out a single unit right away; any other value adds the item to
					// the cart through AddCartUtil, passing the id and the total amount as a
					// string.
					if (model.getCheckout_rule() == 1) {
						checkout(model);
					}else{
						addCartUtil.addProduct2Cart(model.getId(), model.getTotalAmount()+"","","");
					}
				}
				
			}
		});
		
	}
	
	/**
	 * Hides the whole area when both texts are empty. Otherwise it sets MATCH_PARENT params with a
	 * 15-pixel top margin and shows each non-empty text, hiding the empty one. For example, title
	 * "A" with an empty subtitle gives a visible area, a visible title and a GONE subtitle.
	 */
	private void dealTitle(String title,String subTitle,LinearLayout titleArea,TextView titleView,TextView subTitleView){
        if(TextUtils.isEmpty(title)&&TextUtils.isEmpty(subTitle)){
              titleArea.setVisibility(View.GONE);
        }else{
              titleArea.setVisibility(View.VISIBLE);

               if(!TextUtils.isEmpty(title)&&!TextUtils.isEmpty(subTitle)){
                    LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params1.setMargins(0, 15, 0, 0);
                    titleArea.setLayoutParams(params1);
                   titleView.setVisibility(View.VISIBLE);
                   titleView.setText(title);
                   
                   subTitleView.setVisibility(View.VISIBLE);
                   subTitleView.setText(subTitle);
               }else{
                   LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                   params1.setMargins(0, 15, 0, 0);
                   titleArea.setLayoutParams(params1);
                   if(!TextUtils.isEmpty(title)){
                       titleView.setVisibility(View.VISIBLE);
                      titleView.setText(title);
                   }else{
                       titleView.setVisibility(View.GONE);
                   }
                   if(!TextUtils.isEmpty(subTitle)){
                       subTitleView.setVisibility(View.VISIBLE);
                      subTitleView.setText(subTitle);
                   }else{
                       subTitleView.setVisibility(View.GONE);
                   }
              }
        }

    }
	
	private void checkout(HomeBaoPinBean data) {
		// The connectivity result is stored in the static UrlUtil.isConnected, which other code
		// can read. When offline, nothing is sent and no message is shown.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
		if(UrlUtil.isConnected){
			// 购物车批量
			JSONArray mCartUploadDataBean = new JSONArray();
			StringWriter out = new StringWriter();
			
			// Integer.valueOf throws NumberFormatException if the offer item id is null or not
			// numeric, and that exception is not caught here.
			int offerId = Integer.valueOf(data.getOfferItemId());
			int quantity = 1;
			// The body is a JSON array holding one CartSyncBean with quantity 1, serialized by
			// json-simple into the StringWriter.
			mCartUploadDataBean.add(new CartSyncBean(offerId, quantity));
			try {
				mCartUploadDataBean.writeJSONString(out);
			} catch (IOException e) {
				e.printStackTrace();
			}
			String data_str = out.toString();
			Log.i("checkout",data_str);
			
			// The POST response is delivered asynchronously to mRequestCheckoutHandler, which
			// handles it by status code.
			NetUtil.getNetInfoByPost(UrlUtil.Endpoint
					+ "v2/trade/checkout",
					data_str, mRequestCheckoutHandler);
		}
	}
	
	// 跳转商品详情页
	private void toProduct(boolean isSpecial, final String productId,
			final String offeritemId, final int position) {
		// Special items open the special detail screen with both the product id and the SKU id;
		// other items open the regular detail screen with the id only. When offline, a short toast
		// is shown instead.
		UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
		if (UrlUtil.isConnected) {
			if (isSpecial) {// 跳转特卖
				String s = "type=SPECIALDETAIL&target=" + productId;
				Intent it = new Intent(mContext,SpecialProductDetailsActivity.class);
				it.putExtra("id", productId);
				it.putExtra("skuId", offeritemId);
				mContext.startActivity(it);
			} else {
				String s = "type=PRODUCT&target=" + productId;
				Intent it = new Intent(mContext, ProductDetailsActivity.class);
				it.putExtra("id", productId);
				mContext.startActivity(it);
			}
		}else {
			T.showShort(mContext, "加载失败，请检查网络再试...");
		}
	}
	
	
	/**
	 * Sets the badges, the status label and the countdown text and colour from three inputs: the
	 * promotion flag, the coming flag and the stock and time values. Items not in promotion get
	 * grey text: "ended" when real stock is 0, otherwise "back to normal price". Items in
	 * promotion are split into "starts in" and "ends in" cases.
	 */
	private void  statue(HomeBaoPinBean model){
		
		if (!model.isInPromotion()) {// 非活动特价
			img_jjks.setVisibility(View.GONE);// 即将开始
			txt_1.setVisibility(View.GONE);
			if (model.getRealTotalAmount()==0) {
				img_over.setVisibility(View.VISIBLE);
				txt_remaining_time.setText("活动已结束");// 剩余时间
				txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.mszy_hui));
			} else {
				img_over.setVisibility(View.GONE);
				txt_remaining_time.setText("恢复平时售价");// 剩余时间
				txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.mszy_hui));
			}
		} else {
			if(model.getIsComing()){// 活动即将开始
				model.setInPromotion(true);
				img_jjks.setVisibility(View.VISIBLE);// 即将开始
				img_over.setVisibility(View.GONE);
				txt_1.setText("距离开始还有:");
				
				if(model.getRealTotalAmount()==0){
					
					// Start stamp minus elapsed remaining time is the time left before the start.
					// For example, 10000 - 4000 = 6000 > 0 keeps the label visible in the
					// highlight colour; a result of 0 or less hides the label and shows the grey
					// ended text.
					if(model.getStartStamp()-model.getRemainingTime()>0){
						txt_1.setVisibility(View.VISIBLE);
						txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.title_bg));
					}else{
						txt_1.setVisibility(View.GONE);
						txt_remaining_time.setText("活动已结束");// 剩余时间
						txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.mszy_hui));
					}
				}else{
					txt_1.setVisibility(View.VISIBLE);
					txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.title_bg));
				}
				
				
			}else{
				model.setInPromotion(true);
				img_jjks.setVisibility(View.GONE);
				// The in-progress branch tests getTotalAmount, while the other branches test
				// getRealTotalAmount.
				if (model.getTotalAmount() == 0) {// 已抢完
					img_over.setVisibility(View.VISIBLE);
					txt_1.setText("距离结束还有:");
					txt_1.setVisibility(View.GONE);
					txt_remaining_time.setText("活动已结束");// 剩余时间
					txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.mszy_hui));
				} else {
					img_over.setVisibility(View.GONE);
					
					// A positive end stamp minus remaining time means the sale is still running;
					// otherwise the label is hidden and the text says the normal price is back.
					if(model.getEndStamp()-model.getRemainingTime()>0){
						txt_1.setVisibility(View.VISIBLE);
						txt_1.setText("距离结束还有:");
						txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.title_bg));
					}else{
						txt_1.setVisibility(View.GONE);
						txt_remaining_time.setTextColor(mContext.getResources().getColor(R.color.mszy_hui));
						txt_remaining_time.setText("已恢复平时售价");// 剩余时间
					}
				}
				
			}
		}
		
	}
	/**
	 * Being a static class with a soft reference, the handler does not keep the holder strongly
	 * reachable while a request is pending. If the reference has been cleared, the message is
	 * dropped without calling super.handleMessage.
	 */
	static class RequestCheckoutHandler extends Handler{
		SoftReference<BaoPinHolder> wrfHolders;
		public RequestCheckoutHandler(BaoPinHolder holder) {
			wrfHolders = new SoftReference<BaoPinHolder>(holder);
		}
		 public void handleMessage(android.os.Message msg) {
			 BaoPinHolder pinHolder = wrfHolders.get();
			if (pinHolder != null) {
				switch (msg.what) {
				// Codes 0, 200 and 201 parse the reply the same way. JSON code 200 opens the cart
				// screen with the raw reply, 401 goes to UrlUtil.ConvertErrorInfo with the
				// context, and any other code shows the converted "data" string as a toast.
				case 0:
				case 200: {
						String jsonString = (String) msg.obj;
						if (jsonString != null){
							JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
							// If "code" is missing, LoginFlag stays 0, which leads to the branch
							// that reads "data"; a missing "data" is caught as a JSONException.
							int LoginFlag = 0;
							try {
								LoginFlag = messageContents_obj.getInt("code");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (LoginFlag == 200) {
									try {
										// Any exception from opening the cart screen is swallowed,
										// so a failure here leaves the user on the current screen
										// with no message.
										CartSecondViewActivity.onStar(
												pinHolder.mContext, jsonString);
									} catch (Exception e) {
										
									}
								
							} else {
								try {
									if (LoginFlag == 401) {
										UrlUtil.ConvertErrorInfo(pinHolder.mContext);
									} else {
										String  dataString = messageContents_obj.getString("data");
										T.showShort(pinHolder.mContext, UrlUtil.ConvertErrorInfo(dataString));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
					break;
				case 201:
					String jsonString = (String) msg.obj;
					if (jsonString != null){
						
						JSONObject messageContents_obj = JsonHelper.loadJSON(jsonString);
						int LoginFlag = 0;
						try {
							LoginFlag = messageContents_obj.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (LoginFlag == 200) {
							
							try {
								CartSecondViewActivity.onStar(pinHolder.mContext, jsonString);
							} catch (Exception e) {
								
							}
						} else {
							
							try {
								if (LoginFlag == 401) {
									UrlUtil.ConvertErrorInfo(pinHolder.mContext);
								} else {
									String  dataString = messageContents_obj.getString("data");
									T.showShort(pinHolder.mContext, UrlUtil.ConvertErrorInfo(dataString));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					
					
					break;
				// Codes 400, 404, 500 and 600 all show the same server-error toast; any other code
				// does nothing.
				case 400:
					T.showShort(pinHolder.mContext, "操作失败，服务器异常");
					
					break;
				case 404:
					T.showShort(pinHolder.mContext, "操作失败，服务器异常");
					
					break;
				case 500:
					T.showShort(pinHolder.mContext, "操作失败，服务器异常");
					
					break;
				case 600:
					T.showShort(pinHolder.mContext, "操作失败，服务器异常");
					break;
				}
				
				super.handleMessage(msg);
			}
		}
	}
	/**
	 * This field initializer runs before the constructor body, giving each holder its own handler
	 * bound to that holder.
	 */
	private RequestCheckoutHandler mRequestCheckoutHandler = new RequestCheckoutHandler(BaoPinHolder.this);
	
	/**
	 * Trims the code first, so a null currency throws NullPointerException. When the shared
	 * currency list is loaded, a case-insensitive match on code supplies the symbol; the last
	 * match wins, and no match gives an empty symbol. The built-in table is used only when the
	 * list is null, not when it is empty. For example, "usd" with "12.00" gives "$12.00".
	 */
	private String getCurrency(String currency,String price) {
		String currency_tv = currency.trim();
		String currency_logo = "";
		if (HomeMainFragment.mCurrencyBeans!=null) {
			for (int i = 0; i < HomeMainFragment.mCurrencyBeans.size(); i++) {
				if(currency_tv.equalsIgnoreCase(HomeMainFragment.mCurrencyBeans.get(i).getCode())){
					currency_logo = HomeMainFragment.mCurrencyBeans.get(i).getSymbol();
				}
			}
		}else {
			if (currency_tv.equalsIgnoreCase("USD")) {
				currency_logo = "$";
			}else if (currency_tv.equalsIgnoreCase("HKD")) {
				currency_logo = "$";
			}else if(currency_tv.equalsIgnoreCase("JPY")){
				currency_logo = "円";
			}else if (currency_tv.equalsIgnoreCase("EUR")) {
				currency_logo = "€";
			} else if (currency_tv.equalsIgnoreCase("RMB")) {
				currency_logo = "¥";
			} else if (currency_tv.equalsIgnoreCase("GRP") || currency_tv.equalsIgnoreCase("GBP")) {
				currency_logo = "£";
			} else if (currency_tv.equalsIgnoreCase("KRW")) {
				currency_logo = "₩";
			}
		}
		
		
		// JPY puts the symbol after the amount, so "500" becomes "500円"; every other code puts the
		// symbol in front.
		if (currency_tv.equalsIgnoreCase("JPY")) {
			return price+currency_logo;
		}else {
			return currency_logo+price;
		}
	}
}
