/*
 * Builds the rows of a list of orders awaiting payment, each showing order number, up to four
 * product thumbnails, paid or unpaid status and, for unpaid orders, a set of selectable payment
 * methods. Pages of orders enter through addDataToFooter, which skips ids already held, and
 * getView renders each order from mModels. Choosing a method row writes that method into the
 * order's bean, and the pay button hands the bean and its method to the registered
 * onItemClickLinster. After a payment, updateState marks the order paid and refreshes the list.
 */
package com.lorlara.ui.topay;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.CartSecondProductImg;
import com.lorlara.customui.MyLinearLayout;
import com.lorlara.newLorlara.view.ordermanager.OrderManagerActivity2;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ToPayListAdapter extends BaseAdapter{

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups; it is stored
	 * as the row view's tag.
	 */
	static class ViewHolder {
		TextView order_number;
		TextView card_pay_desc;
		CartSecondProductImg product_img_1;
		CartSecondProductImg product_img_2;
		CartSecondProductImg product_img_3;
		CartSecondProductImg product_img_4;
		TextView payment_status;
		TextView to_pay;
		View tip_text;
		TextView pay_success;
		MyLinearLayout product_lay;
		private LinearLayout pay_layout;
	}

	private ToPayActivity mContext;
	private LayoutInflater mInflater;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Backing list for every adapter query; it starts empty and is only appended to or cleared,
	 * never replaced.
	 */
	private List<ToPayBean> mModels = new ArrayList<ToPayBean>();
	
	public ToPayListAdapter(ToPayActivity context, ImageLoader mImageLoader) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// Loading, empty-URI and failure cases all show the same grey placeholder; images use
		// RGB_565 and are cached on disk but not in memory.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.color.grey_color_1)
		.showImageForEmptyUri(R.color.grey_color_1)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.color.grey_color_1)
		.cacheInMemory(false)
		.cacheOnDisk(true).build();
		
		imageLoader = mImageLoader;
	}
	
	/**
	 * Scratch list reused by addDataToFooter to hold the new items that survive the duplicate
	 * check.
	 */
	private List<ToPayBean> mList;
	/**
	 * Appends only items whose id is not already in mModels, so reloading an overlapping page adds
	 * no duplicates. Example: mModels holds ids A and B and data holds A and C; mList starts as A,
	 * C, the A match removes A, and only C is appended. A null data list changes nothing and fires
	 * no refresh.
	 */
	public void addDataToFooter(List<ToPayBean> data) {
		if(data != null){
			if(mModels == null){
				mModels = new ArrayList<ToPayBean>();
			}
			if(mList==null){
				mList = new ArrayList<ToPayBean>();
			} else {
				mList.clear();
			}
			mList.addAll(data);
			for(ToPayBean item:data){
				for(ToPayBean mItem:mModels){
					if(mItem.getId().equals(item.getId())){
						mList.remove(item);
					}
				}
			}
		    // Inserting at index size appends the filtered items after all existing ones.
		    mModels.addAll(mModels.size(),mList);
			notifyDataSetChanged();
		}
	}
	
	

	/**
	 * Empties the list but keeps the same instance, then redraws so the view shows no rows.
	 */
	public void clean() {
		if(mModels != null  && mModels.size() > 0){
			mModels.clear();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mModels != null && mModels.size() > 0 ? mModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null, which getView treats as a row with nothing to bind.
		return mModels!=null && position>=mModels.size() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A fresh holder is built on every call but is replaced by the row's tag when convertView
		// is recycled.
		ViewHolder mViewHolder = new ViewHolder();
		if (convertView == null) {
			// Inflated without a parent, so the layout's own root layout parameters are not
			// applied against the list.
			convertView = mInflater.inflate(R.layout.to_pay_adapter, null);
			mViewHolder.order_number = (TextView) convertView
					.findViewById(R.id.order_number);
			mViewHolder.card_pay_desc = (TextView) convertView
					.findViewById(R.id.card_pay_desc);
			mViewHolder.product_img_1 = (CartSecondProductImg) convertView
					.findViewById(R.id.product_img_1);
			mViewHolder.product_img_2 = (CartSecondProductImg) convertView
					.findViewById(R.id.product_img_2);
			mViewHolder.product_img_3 = (CartSecondProductImg) convertView
					.findViewById(R.id.product_img_3);
			mViewHolder.product_img_4 = (CartSecondProductImg) convertView
					.findViewById(R.id.product_img_4);
			mViewHolder.payment_status = (TextView) convertView
					.findViewById(R.id.payment_status);
			mViewHolder.to_pay = (TextView) convertView
					.findViewById(R.id.to_pay);
			mViewHolder.tip_text = convertView
					.findViewById(R.id.tip_text);
			mViewHolder.pay_success = (TextView) convertView
					.findViewById(R.id.pay_success);
			mViewHolder.product_lay = (MyLinearLayout) convertView
					.findViewById(R.id.product_lay);
			mViewHolder.pay_layout = (LinearLayout) convertView
					.findViewById(R.id.pay_layout);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Every binding below is applied on each call, because a recycled row still carries the
		// previous order's visibility, text and listeners.
		final ToPayBean bean = (ToPayBean) getItem(position);
		
		if(bean!=null){
			// Holds the check boxes of this row only, so selecting a method clears the other
			// methods in the same order and no other order.
			List<CheckBox> checkBoxList = new ArrayList<CheckBox>();
			final ViewHolder holder = mViewHolder;
			final List<ToPayProductBean> products = bean.getProductList();
			final int length = products != null ? products.size() : 0;
			// All four slots are hidden first, then as many are shown as there are products,
			// capped at four; with no products the slots keep whatever a recycled row last set.
			if(products!=null && length>0){
				mViewHolder.product_img_1.setVisibility(View.GONE);
				mViewHolder.product_img_2.setVisibility(View.GONE);
				mViewHolder.product_img_3.setVisibility(View.GONE);
				mViewHolder.product_img_4.setVisibility(View.GONE);
				if(length==1){
					mViewHolder.product_img_1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(products.get(0).getPhoto(),mViewHolder.product_img_1, options, animateFirstListener);
				} else if(length == 2){
					mViewHolder.product_img_1.setVisibility(View.VISIBLE);
					mViewHolder.product_img_2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(products.get(0).getPhoto(),mViewHolder.product_img_1, options, animateFirstListener);
					imageLoader.displayImage(products.get(1).getPhoto(),mViewHolder.product_img_2, options, animateFirstListener);
				}else if(length == 3){
					mViewHolder.product_img_1.setVisibility(View.VISIBLE);
					mViewHolder.product_img_2.setVisibility(View.VISIBLE);
					mViewHolder.product_img_3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(products.get(0).getPhoto(),mViewHolder.product_img_1, options, animateFirstListener);
					imageLoader.displayImage(products.get(1).getPhoto(),mViewHolder.product_img_2, options, animateFirstListener);
					imageLoader.displayImage(products.get(2).getPhoto(),mViewHolder.product_img_3, options, animateFirstListener);
				}else{
					mViewHolder.product_img_1.setVisibility(View.VISIBLE);
					mViewHolder.product_img_2.setVisibility(View.VISIBLE);
					mViewHolder.product_img_3.setVisibility(View.VISIBLE);
					mViewHolder.product_img_4.setVisibility(View.VISIBLE);
					imageLoader.displayImage(products.get(0).getPhoto(),mViewHolder.product_img_1, options, animateFirstListener);
					imageLoader.displayImage(products.get(1).getPhoto(),mViewHolder.product_img_2, options, animateFirstListener);
					imageLoader.displayImage(products.get(2).getPhoto(),mViewHolder.product_img_3, options, animateFirstListener);
				}
			}
			
			// Payment method codes offered for this order; their count drives how many method rows
			// are built.
			List<Integer> paytypes = bean.getPaymentMethods();
			int size = paytypes != null ? paytypes.size() : 0;
			// State 0 is unpaid and state 1 is paid, as the existing comments and updateState
			// show.
			if (bean.getState() == 0) {//未支付
				
				// Clears method rows left over from an earlier bind of this recycled row,
				// otherwise rows would pile up on each scroll.
				if(mViewHolder.pay_layout != null){
					mViewHolder.pay_layout.removeAllViews();
				}
				
				mViewHolder.payment_status.setText("待支付");
				mViewHolder.pay_success.setVisibility(View.GONE);
				mViewHolder.to_pay.setVisibility(View.VISIBLE);
				
				boolean iscardPay = false;
				if(paytypes != null && paytypes.size() > 0){
					
					for (int i = 0; i <  size; i++) {
						
						// Records whether code 6, the stored-value card, is among the offered
						// methods, which decides the extra card row and the notice text below.
						if(paytypes.get(i) == 6 && !iscardPay){
							iscardPay = true;
						}
						
						// The first method is preselected and written into the bean, so pressing
						// pay without touching a method still sends a valid method.
						if(i == 0){
							//默认第一个选中，例将支付方式设为第一个
							bean.setPayMethod(paytypes.get(0));
							createMethod(paytypes.get(i), bean,holder.pay_layout,checkBoxList,true,0);
						}else{
							createMethod(paytypes.get(i), bean,holder.pay_layout,checkBoxList,false,0);
						}
					}
					
					// When no card method is offered, code 7 adds a greyed, unselectable card row
					// and the notice says cards cannot buy cross-border goods; otherwise the
					// notice says card payments carry no invoice.
					if(!iscardPay){
						//如果没有储值卡支付，则展示一个不可点击不可选择的储值卡
						createMethod(7, bean,holder.pay_layout,checkBoxList,false,0);//此处payType传7,表示最后一个虚拟的储值卡
						mViewHolder.card_pay_desc.setText("根据有关部门规定,储值卡暂不支持购买跨境商品.");
					}else{
						mViewHolder.card_pay_desc.setText("如使用储值卡支付将不会开具发票,储值卡发票在购卡或充值时开具");
					}
				}
			} else if (bean.getState() == 1) {//在线支付已经支付，
				
				if(mViewHolder.pay_layout != null){
					mViewHolder.pay_layout.removeAllViews();
				}
				
				mViewHolder.payment_status.setText("已支付");
				mViewHolder.pay_success.setVisibility(View.VISIBLE);
				mViewHolder.to_pay.setVisibility(View.GONE);
			}

			final String tradeid = bean.getTradeid();
			// The report map is a shared static, so it is cleared before refilling; the report is
			// sent on every bind of the row, including rebinds during scrolling.
			ReportDataUtilNew.mHashMap.clear();
			ReportDataUtilNew.mHashMap.put("orderNumber", tradeid);
			ReportDataUtilNew.mHashMap.put("orderPrice", bean.getTotalPrice());
			ReportDataUtilNew.upReportData(mContext, "app_order",ReportDataUtilNew.mHashMap);
			
			mViewHolder.order_number.setText(tradeid);
			// A long press copies the trade id to the clipboard and shows a toast; returning false
			// leaves the long click unconsumed.
			mViewHolder.order_number.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ClipboardManager c = (ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					c.setPrimaryClip(ClipData.newPlainText(null,
							tradeid));
					T.showShort(mContext,"已复制");
					return false;
				}
			});

			mViewHolder.to_pay.setText("立即支付 ¥"+bean.getTotalPrice());
			// Opens the order manager screen and finishes this activity; the new-task flag is
			// added to the launching intent.
			mViewHolder.pay_success.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext,OrderManagerActivity2.class);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(it);
					mContext.finish();
					
				}
			});
			// Sends the bean together with the method last written into it by a default or a user
			// selection; nothing happens if no listener is set.
			mViewHolder.to_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClick != null) {
						onItemClick.topay(bean, bean.getPayMethod());
					}
				}
			});
			// Tapping the products only navigates for a paid order; for an unpaid order the tap
			// does nothing.
			mViewHolder.product_lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(bean.getState() == 1){
						Intent it = new Intent(mContext,OrderManagerActivity2.class);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(it);
						mContext.finish();
					}
				}
			});
		}
		return convertView;
	}
	
	private String zhifubaoStr;
	/**
	 * 创建一个支付方式条目并加入pay_layoutS，其CheckBox加入checkBoxList
	 * @param payType 支付方式
	 */
	private void createMethod(final int payType,final ToPayBean bean,LinearLayout pay_layoutS,final List<CheckBox> checkBoxList,boolean isfirst,int state){
		RelativeLayout pay_layout = (RelativeLayout) mInflater.inflate(R.layout.pay_method_item, null);

		// The row is attached before it is configured, so the order of items in pay_layoutS
		// follows the call order.
		pay_layoutS.addView(pay_layout);
		final CheckBox alipay_select = (CheckBox) pay_layout.findViewById(R.id.alipay_select);
		TextView alipay_txt = (TextView) pay_layout.findViewById(R.id.alipay_txt);
		ImageView img_alipay = (ImageView) pay_layout.findViewById(R.id.img_alipay);
		View view_line = pay_layout.findViewById(R.id.view_line);
		
		if(state == 1){
			//不可点击
			pay_layout.setClickable(false);
			alipay_select.setClickable(false);
		}else{
			pay_layout.setClickable(true);
			alipay_select.setClickable(true);
		}

		// Each code picks a label and icon; codes 1, 2 and 4 only set an icon and keep the
		// layout's default text.
		if (payType == 0) {
			alipay_txt.setText("支付宝支付");
			img_alipay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_alioay));
		} else if (payType == 1) {
			img_alipay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bl_sc_bt_yl));
		} else if (payType == 3) {
			alipay_txt.setText(zhifubaoStr);
			img_alipay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bl_sc_bt_zfb));
		} else if (payType == 2) {
			img_alipay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bl_sc_bt_yl));
		} else if (payType == 4) {
			img_alipay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bl_sc_bt_yl));
		}else if (payType == 5) {
			alipay_txt.setText("微信支付");
			img_alipay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_wechat));
		}else if (payType == 6) {
			alipay_txt.setText("储值卡支付");
			img_alipay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_card));
			view_line.setVisibility(View.GONE);
		}else if(payType == 7){//此处为增加一个虚拟的储值卡支付，且不可点击，不可选择
			
			alipay_txt.setText("储值卡支付");
			alipay_txt.setTextColor(Color.parseColor("#999999"));
			alipay_select.setVisibility(View.GONE);
			img_alipay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_card2));
			view_line.setVisibility(View.GONE);
			
		}
		
		// Only the first method gets the selected background; isfirst also writes the method into
		// the bean again, matching what getView already set.
		if(isfirst){
			//设置加载时默认选中第一个
			bean.setPayMethod(payType);
			alipay_select.setBackground(mContext.getResources().getDrawable(R.drawable.isclick));
		}else{
			alipay_select.setBackground(mContext.getResources().getDrawable(R.drawable.noclick));
		}
		
		checkBoxList.add(alipay_select);
		
		// Tapping the row or its check box selects this method: the bean takes the code, every box
		// in the row's list is reset, then this box is marked selected.
		pay_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.setPayMethod(payType);//只要选择了，就给bean传一个支付方式，默认选中的时候也传对应的方式
				if(state == 0){
					hiddenCheckBox(checkBoxList);
					if (!alipay_select.isSelected()) {
						alipay_select.setSelected(true);
						alipay_select.setBackground(mContext.getResources().getDrawable(R.drawable.isclick));
					}
				}
			}
		});
		alipay_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.setPayMethod(payType);
				if(state == 0){
					hiddenCheckBox(checkBoxList);
					if (!alipay_select.isSelected()) {
						alipay_select.setSelected(true);
						alipay_select.setBackground(mContext.getResources().getDrawable(R.drawable.isclick));
					}
				}
			}
		});
		
		// The virtual card row loses both click listeners after they are set, so tapping it never
		// changes the bean's method.
		if(payType == 7){
			pay_layout.setOnClickListener(null);
			alipay_select.setOnClickListener(null);
		}
	}


	@SuppressLint("NewApi")
	private void hiddenCheckBox(List<CheckBox> checkBoxList){
		for(int i=0;i<checkBoxList.size();i++){
			CheckBox cb = checkBoxList.get(i);
			if(cb != null){
				cb.setSelected(false);
				cb.setBackground(mContext.getResources().getDrawable(R.drawable.noclick));
			}
		}
	}
	
	/**
	 * Returns the id of the last loaded order, or null when nothing is loaded.
	 */
	public String getlastCursor(){
		String cursor = null;
		if(mModels != null && mModels.size() > 0){
			cursor = mModels.get(mModels.size()-1).getId();
		}
		return cursor;
	}
	
	private onItemClickLinster onItemClick;

	public interface onItemClickLinster {
		public void topay(ToPayBean bean, int payMethod);
	}

	public onItemClickLinster getOnItemClick() {
		return onItemClick;
	}

	public void setOnItemClick(onItemClickLinster onItemClick) {
		this.onItemClick = onItemClick;
	}
	
	/**
	 * Finds the first order with the given id, marks it paid and copies its chosen method into its
	 * pay type, then redraws. A null or empty id, or an empty list, returns with no refresh; null
	 * entries are skipped.
	 */
	public void updateState(String id){
		if(id==null||"".equals(id)){return;}
		if (mModels == null || mModels.size() == 0) {
			return;
		}
		for (int i = 0, n = mModels.size(); i < n; i++) {
			ToPayBean bean = mModels.get(i);
			if (bean == null) {
				continue;
			}
			if(!bean.getId().equals(id)){
				continue;
			}
			bean.setState(1);
			bean.setPayType(bean.getPayMethod());
			break;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The URI list is
	 * static and synchronized, so it is shared by all adapters in the process, and later loads of
	 * the same URI show without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Failed or empty loads pass a null bitmap and are neither animated nor remembered.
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
