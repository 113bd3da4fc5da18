/*
 * Binds a home entry with a title area above a grid of navigation items. Unlike the image holder,
 * the constructor needs the bean as well: it creates a HomeGridViewAdapter from the bean's
 * navigation list and attaches it to the grid once. setContent then reapplies the titles, sets the
 * column count and swaps the adapter's data. When there is no title at all, the 10 px top gap is
 * put on the grid instead of the title area.
 */
package com.lorlara.ui.homeview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.ui.homeview.HomeGridViewAdapter;
import com.lorlara.ui.homeview.bean.HomeNavigationBean;
import com.lorlara.view.WrapperGridView;

import java.util.List;

public class NavigationHolder {
	private Context mContext;
	private LinearLayout ll_title_layout;//标题父布局
	private TextView title;//标题
	private TextView subTitle;//子标题
	public WrapperGridView gv_navigation_gridview;//第一个Navigation
	/**
	 * Created only when the constructor gets both a root and a bean. setContent uses it without a
	 * check, so the holder must be built with both.
	 */
	HomeGridViewAdapter homeGridViewAdapter;

	/**
	 * @param viewRoot 根视图
	 * @param context  上下文对象
	 */
	public NavigationHolder(View viewRoot, Context context, HomeTestBean itemBean) {
		this.mContext = context;
		// Both the root and the bean are required. If either is null, no view is looked up, no
		// adapter is made and no tag is stored.
		if (viewRoot != null && itemBean != null) {
			ll_title_layout = (LinearLayout) viewRoot.findViewById(R.id.ll_title_layout);
			title = (TextView) viewRoot.findViewById(R.id.titie);
			subTitle = (TextView) viewRoot.findViewById(R.id.subtitle);
			gv_navigation_gridview = (WrapperGridView) viewRoot.findViewById(R.id.gv_navigation_gridview);
			List<HomeNavigationBean> navigations = itemBean.getNavigations();
			homeGridViewAdapter = new HomeGridViewAdapter(mContext,navigations );
			gv_navigation_gridview.setAdapter(homeGridViewAdapter);
			viewRoot.setTag(this); // 将ViewHolder存储在View中（即将控件的引用存储在View中）
		}
	}

	/**
	 * A null bean leaves whatever the row showed from its previous bind.
	 */
	public void setContent(HomeTestBean itemBean) {
		if (itemBean != null) {
			dealTitle(gv_navigation_gridview,itemBean.getTitle(), itemBean.getSubTitle(), ll_title_layout, title, subTitle);//处理标题
			// The column count is read from the bean on each bind, so a reused row can switch, for
			// example, from 4 to 5 columns.
			gv_navigation_gridview.setNumColumns(itemBean.getColumnCount());
			List<HomeNavigationBean> navigations = itemBean.getNavigations();
			// setData replaces the list inside the existing adapter, and notifyDataSetChanged
			// makes the grid redraw from that list without a new adapter.
			homeGridViewAdapter.setData(navigations);
			homeGridViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 处理标题
	 */
	private void dealTitle(GridView gridView,String title, String subTitle, LinearLayout titleArea, TextView titleView, TextView subTitleView) {
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {// 主标题与副标题均不存在
			titleArea.setVisibility(View.GONE);
			LinearLayout.LayoutParams  params1= new  LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT);
			params1.setMargins(0,10,0, 0);
			gridView.setLayoutParams(params1);
		} else {
			titleArea.setVisibility(View.VISIBLE);
			// 主标题与副标题只存在其中一个
			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(subTitle)) {
				LinearLayout.LayoutParams  params1= new  LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.FILL_PARENT);
				params1.setMargins(0,10,0, 0);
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
				LinearLayout.LayoutParams  params1= new  LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.FILL_PARENT);
				params1.setMargins(0,10,0, 0);
				titleArea.setLayoutParams(params1);
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title);
				subTitleView.setVisibility(View.VISIBLE);
				subTitleView.setText(subTitle);
			}
		}
	}
}
