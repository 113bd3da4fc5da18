/*
 * Binds one home-list entry made of a single image with an optional title and subtitle. The
 * constructor looks up the child views once and stores the holder in the root view's tag.
 * setContent is then called on each bind: it fills the title area, sizes and places the image from
 * the bean, loads it through GlideUtil, and installs a click that reports the target URL and then
 * opens it.
 */
package com.lorlara.ui.homeview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.ui.homeview.bean.HomeItemBean;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.ReportDataUtilNew;

public class ItemImageHolder {

	private Context mContext;
	public LinearLayout ll_title_layout;//标题父布局
	public LinearLayout rl_layout_title;//标题父布局
	public TextView title;//标题
	public TextView subTitle;//子标题
	public ImageView iv_home_image;//广告配图
	public RelativeLayout rl_image;//广告配图

	/**
	 * @param viewRoot 根视图
	 * @param context  上下文对象
	 */
	public ItemImageHolder(View viewRoot, Context context) {
		this.mContext = context;
		// setContent needs a holder built from a non-null root, because with a null root every
		// view field stays null.
		if (viewRoot != null) {
			iv_home_image = (ImageView) viewRoot.findViewById(R.id.iv_operation_one);
			rl_image = (RelativeLayout) viewRoot.findViewById(R.id.rl_operation_one_layout);
			ll_title_layout = (LinearLayout) viewRoot.findViewById(R.id.ll_title_layout);
			rl_layout_title = (LinearLayout) viewRoot.findViewById(R.id.rl_layout_title);
			title = (TextView) viewRoot.findViewById(R.id.titie);
			subTitle = (TextView) viewRoot.findViewById(R.id.subtitle);
			viewRoot.setTag(this); // 将ViewHolder存储在View中（即将控件的引用存储在View中）
		}
	}

	/**
	 * Runs on every bind. The click listener and the image layout params are replaced each time,
	 * so a recycled row shows only the current bean's image and target.
	 */
	public void setContent(HomeTestBean itemBean) {
		dealTitle(itemBean.getTitle(), itemBean.getSubTitle(), ll_title_layout, title, subTitle);//处理标题
		// Final so the anonymous listener can capture it; the URL is read from this bean when the
		// click happens.
		final HomeItemBean itemImageBean = itemBean.getItemBean();
		iv_home_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mHashMap is a shared static map, so it is cleared before each report to keep
				// keys from earlier reports out of this event.
				ReportDataUtilNew.mHashMap.clear();
				ReportDataUtilNew.mHashMap.put("target", itemImageBean.getTargetURL());//设置目标值
				ReportDataUtilNew.upReportData(mContext, "app_operation_click", ReportDataUtilNew.mHashMap);
				ActivityUtil.GoToOtherView(mContext, itemImageBean.getTargetURL());
			}
		});
		// Size and left offset come straight from the bean, in pixels. For example, width 300,
		// height 150 and x 20 give a 300x150 image that is 20 px from the left and 10 px from the
		// top.
		RelativeLayout.LayoutParams rlayoutParams = new RelativeLayout.LayoutParams(itemImageBean.getWidth(), itemImageBean.getHeigh());
		rlayoutParams.setMargins(itemImageBean.getX(), 10, 0, 0);
		iv_home_image.setLayoutParams(rlayoutParams);
		// The same default drawable serves as both the placeholder and the error image.
		GlideUtil.getInstance().displayImage(mContext, iv_home_image, itemImageBean.getImageURL(), R.drawable.default_banner_icon, R.drawable.default_banner_icon, false);
	}

	/**
	 * 处理标题
	 */
	private void dealTitle( String title, String subTitle, LinearLayout titleArea, TextView titleView, TextView subTitleView) {
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {// 主标题与副标题均不存在
			titleArea.setVisibility(View.GONE);
		} else {
			titleArea.setVisibility(View.VISIBLE);
			// 主标题与副标题只存在其中一个
			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(subTitle)) {
				// FILL_PARENT is the older name for MATCH_PARENT. New params are set on each bind,
				// replacing those from a previous one.
				LinearLayout.LayoutParams  params1= new  LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.FILL_PARENT);
				params1.setMargins(0,15,0, 0);
				titleArea.setLayoutParams(params1);
				if (!TextUtils.isEmpty(title)) {
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(title);
				} else { //title不存在
					titleView.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(subTitle)) {
					subTitleView.setVisibility(View.VISIBLE);
					subTitleView.setText(subTitle);
				} else { //subTitle不存在
					subTitleView.setVisibility(View.GONE);
				}
			} else { // title和subTitle均存在
				// Same params as the single-text branch. Only the visibility handling differs:
				// both views are shown.
				LinearLayout.LayoutParams  params1= new  LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.FILL_PARENT);
				params1.setMargins(0,15,0, 0);
				titleArea.setLayoutParams(params1);
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title);
				subTitleView.setVisibility(View.VISIBLE);
				subTitleView.setText(subTitle);
			}
		}
	}
}
