/*
 * Binds one product tile in a home list and runs a once-per-second countdown for items that have
 * not started yet. setContent sets padding, an optional icon, the image, the name with a promotion
 * prefix, prices and the buy or sold-out badge, and a click listener that reports the click and
 * then opens a detail screen. An item that has not started shows its pre-start layout and is added
 * as a map to list. The runnable reads those maps on each tick, updates the countdown text while
 * the list is not scrolling, and once the start time is reached restores the badges and drops the
 * entry.
 */
package com.lorlara.ui.homeview.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.HomeHeaderIconImageView;
import com.lorlara.customui.HomeProductImgViewPadding;
import com.lorlara.customui.HomeProductRelativeLayout;
import com.lorlara.data.beans.HomeBaoPinBean;
import com.lorlara.ui.ProductDetailsActivity;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.homeview.bean.HomeBean;
import com.lorlara.ui.special.SpecialProductDetailsActivity;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.ReportDataUtil;
import com.lorlara.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaoPinHolderF {

	private Context mContext;
	public ImageView product_img, buy_img,sal_over;
	public TextView  sale_price,total_price;
	public TextView  product_name;
	public TextView lines;
	public HomeHeaderIconImageView icon;
	public LinearLayout ll_item_five_baopin;
	public HomeProductImgViewPadding nomore;
	public RelativeLayout begin_time_layout,price_layout;
	public HomeProductRelativeLayout tqkk_layout;
	public TextView begin_time;
	
	/**
	 * The list view is read for isMovingStop, so countdown text is only redrawn while scrolling
	 * has stopped.
	 */
	private MyListView mList;
	private FrameLayout convertView;
	/**
	 * Used only to build the "template_page_" key in click reports.
	 */
	private String currentId;
	public BaoPinHolderF(View convertView,Context context,String currentId,MyListView listview) {
		super();
		mContext = context;
		mList = listview;
		this.currentId = currentId;
		
		if (convertView != null) {
			
			// The cast throws ClassCastException if the row's root view is not a FrameLayout.
			this.convertView = (FrameLayout) convertView;
			product_img = (ImageView) convertView.findViewById(R.id.product_img);
			product_name = (TextView) convertView.findViewById(R.id.product_name);
			sale_price = (TextView) convertView.findViewById(R.id.sale_price);
			total_price = (TextView) convertView.findViewById(R.id.total_price);
			buy_img = (ImageView) convertView.findViewById(R.id.buy_img);
			lines = (TextView) convertView.findViewById(R.id.lines);
			
			sal_over = (ImageView) convertView.findViewById(R.id.sal_over);
			
			
			tqkk_layout = (HomeProductRelativeLayout) convertView.findViewById(R.id.tqkk_layout);
			begin_time = (TextView) convertView.findViewById(R.id.begin_time);
			
		}
	}
	/**
	 * Created on the first not-yet-started bind with the no-argument constructor, so it posts to
	 * the looper of the thread that called setContent.
	 */
	private Handler timeHandler;
	/**
	 * Each map holds the countdown text view, the pre-start layout, the bean, the buy icon, the
	 * sold-out icon and the show flag under fixed string keys that run reads back.
	 */
	List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			for (int i = 0; i < list.size(); i++) {
				final Map<String,Object> map = list.get(i);
				HomeBaoPinBean bean = (HomeBaoPinBean) map.get("bean");
				
				// For example, with a start stamp of 5000 and a remaining time of 2000, the first
				// tick shows 3000 and raises the remaining time to 3000. After three ticks the
				// result is 0, so the else branch ends the countdown for that item.
				long lastTime = bean.getStartStamp() - bean.getRemainingTime();
				if (lastTime> 0) {
					// Only the redraw waits for scrolling to stop; the remaining time still
					// advances, so the countdown does not fall behind.
					if (mList.isMovingStop) {
						((TextView) map.get("textview")).setText(TimeUtils
								.setTime(lastTime));// 剩余时间
					}
					// 大于0即为即将开始
					bean.setRemainingTime(bean.getRemainingTime() + 1000);
				} else {
					((HomeProductRelativeLayout) map.get("layout"))
							.setVisibility(View.GONE);
					// The show flag was set at bind time; when it is false, neither badge is
					// restored after the start.
					boolean show = (Boolean) map.get("show");
					if (show) {// 显示buy_img、sal_over
						ImageView buy_img = (ImageView) map.get("imageview");
						ImageView sal_over = (ImageView) map.get("sal_over");
						if (bean.getTotalAmount() > 0) {
							sal_over.setVisibility(View.GONE);
							buy_img.setVisibility(View.VISIBLE);
						} else {
							sal_over.setVisibility(View.VISIBLE);
							buy_img.setVisibility(View.GONE);
						}
					}
					// Decrementing i keeps the loop on the element that shifted into the removed
					// slot.
					list.remove(i--);
					
				}
				
			}
			// Reschedules only while entries remain, so the chain stops by itself once every item
			// has started.
			if(list.size()>0){
				timeHandler.postDelayed(this, 1000);
			}else{
				timeHandler.removeCallbacks(this);
			}
		}
		
	};

	public void setContent(final HomeBean hb, HomeBaoPinBean product) {
		if (product != null) {
			
			// Non-template products get an extra 10-pixel top padding on the row.
			if(product.isNotModelProduct()){
				convertView.setPadding(0, 10, 0 ,10);
			}else{
				convertView.setPadding(0, 0, 0 ,10);
			}
			// 图标
			if(product.getBussinessType() == 6){
				String iconUrl = product.getMszyImg();
				HomeHeaderIconImageView icon = (HomeHeaderIconImageView)convertView.findViewById(R.id.icon);
				if(iconUrl != null && !"".equals(iconUrl)){
					GlideUtil.getInstance().displayWithWhite(mContext, iconUrl, icon);
				}
			}
			
			// 商品图片
			GlideUtil.getInstance().displayWithWhite( mContext,product.getPhoto(),product_img);

			final String id = product.getId();
			final boolean isSpecial = product.isSpecial();
			final String skuId = product.getOfferItemId();
			
			// 标题(product_name这个控件，需要把标题渲染成红色的，即promotion这个字段)
			if (product.getPromotion()!=null && !"".equals(product.getPromotion())) {
				// The promotion text is shown in front of the name in a pink colour, and the name
				// follows in black.
				product_name.setText(Html.fromHtml("<font color='#ff1b66'>" + product.getPromotion() + " </font>" + "<font color='#000000'>" + product.getName() + "</font>"));
			}else {
				product_name.setText(product.getName());
			}
			
			// 促销价
			sale_price.setText(product.getSaleprice());
			// 原价
			total_price.setText(product.getPrice());
			
			// 是否显示购买/售罄标识
			boolean show = false;
			// 购物车图标
			if ((sale_price.getText().toString() != null && !"".equals(sale_price.getText().toString())) || (product_name.getText().toString() != null && !"".equals(product_name.getText().toString())) || (total_price.getText().toString() != null && !"".equals(total_price.getText().toString()))) {
				show = true;
				lines.setVisibility(View.VISIBLE);
				buy_img.setVisibility(View.VISIBLE);
				total_price.getPaint().setFlags(total_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线
			}else {
				buy_img.setVisibility(View.GONE);
				lines.setVisibility(View.GONE);
				sal_over.setVisibility(View.GONE);
			}
			 
			// Items not yet started hide both badges and join the countdown list. The first such
			// item creates the handler, and each one schedules the next tick.
			list.clear();
			// An item that has not started shows only the pre-start layout; its buy or sold-out
			// badge is chosen later by the runnable.
			if (product.getIsComing()){// 即将开始
				
				sal_over.setVisibility(View.GONE);
				tqkk_layout.setVisibility(View.VISIBLE);
				buy_img.setVisibility(View.GONE);
				
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("textview", begin_time);
				map.put("layout",tqkk_layout);
				map.put("bean", product);
				map.put("imageview", buy_img);
				map.put("sal_over", sal_over);
				map.put("show", show);
				list.add(map);
				
				
				if(timeHandler == null){
					timeHandler = new Handler();
				}
				// Removing pending callbacks before posting keeps a rebind from starting a second
				// one-second chain on this handler.
				timeHandler.removeCallbacks(runnable);
				timeHandler.postDelayed(runnable, 1000);
			} else {
				// Items in promotion check total stock, and others check real stock; a value above
				// 0 shows the buy icon, and otherwise the sold-out icon is shown.
				if (show) {// 活动不同 显示标识不一样
					if (product.isInPromotion()) {
						if (product.getTotalAmount()>0) {
							sal_over.setVisibility(View.GONE);
							buy_img.setVisibility(View.VISIBLE);
						} else {
							sal_over.setVisibility(View.VISIBLE);
							buy_img.setVisibility(View.GONE);
						}
					} else {
						if (product.getRealTotalAmount()>0) {
							sal_over.setVisibility(View.GONE);
							buy_img.setVisibility(View.VISIBLE);
						} else {
							sal_over.setVisibility(View.VISIBLE);
							buy_img.setVisibility(View.GONE);
						}
					}
				}
			}
			
			
			final String productId = id;
			
			// Each tap first reports a resource click, with a target string of type and product
			// id, and then starts the matching detail screen.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Special items also pass the SKU id to their detail screen; regular items
					// pass only the product id.
					if (isSpecial) {// 跳转特卖
						String s = "type=SPECIALDETAIL&target=" + productId;
						ReportDataUtil.updataOperateResource(mContext, "template_page_" + currentId, "operation", ""+hb.getResPosition(), hb.getTemplateId(), "product_"+0, "0", "resource_click", s);
						Intent it = new Intent(mContext,SpecialProductDetailsActivity.class);
						it.putExtra("id", id);
						it.putExtra("skuId", skuId);
						mContext.startActivity(it);
					} else {
						String s = "type=PRODUCT&target=" + productId;
						ReportDataUtil.updataOperateResource(mContext, "template_page_" + currentId, "operation", ""+hb.getResPosition(), hb.getTemplateId(), "product_"+0, "0", "resource_click", s);
						Intent it = new Intent(mContext, ProductDetailsActivity.class);
						it.putExtra("id", id);
						mContext.startActivity(it);
					}
					
				}
			});
			
		}
	}
	
	
}
