/*
 * Binds a home-feed row holding an optional title area and a horizontally scrolling list of
 * sliding items. The constructor looks up the views and attaches a horizontal LinearLayoutManager
 * and a SlidingRecyclerAdapter seeded with the bean's items. It then installs the item click
 * handler and tags the view with the holder. setContent later swaps in another bean's items and
 * title. The click handler reports the item's target through the shared report map and hands that
 * target to ActivityUtil; it does nothing when the target is empty.
 */
package com.lorlara.ui.homeview.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.TemplateRecyclerView;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.data.beans.SlidingBean;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.view.SlidingRecyclerAdapter;

import java.util.List;

public class SlidingHoder {

	private Context mContext;
	private LinearLayout ll_title_layout;
	private TextView title;
	private TextView subTitle;
	TemplateRecyclerView slidingRecycler;
	private SlidingRecyclerAdapter slidingAdapter;
	private LinearLayoutManager manager;
	
	/**
	 * The adapter, layout manager and listener are created once per holder, so a recycled row
	 * keeps them and only its data changes through setContent. Without a view, nothing is set up.
	 */
	public SlidingHoder(View convertView, Context context,HomeTestBean bean) {
		mContext = context;
		if (convertView != null) {
			ll_title_layout = (LinearLayout) convertView
					.findViewById(R.id.ll_title_layout);
			title = (TextView) convertView.findViewById(R.id.titie);
			subTitle = (TextView) convertView.findViewById(R.id.subtitle);
			slidingRecycler = (TemplateRecyclerView) convertView.findViewById(R.id.gl_sliding_container);
			List<SlidingBean> datas = bean.getSlidingBeans();
			slidingAdapter = new SlidingRecyclerAdapter(mContext, datas);
			manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
			slidingRecycler.setLayoutManager(manager);
			slidingRecycler.setAdapter(slidingAdapter);
			
			slidingAdapter.setOnSlidingItemClick(new SlidingRecyclerAdapter.SlidingItemClickListener() {
				@Override
				public void onItemClick(View v, SlidingBean bean) {
					String targetUrl = bean.getTargetUrl();
					if(!TextUtils.isEmpty(targetUrl)) {
						// The static report map is shared, so it is cleared before use.
						ReportDataUtilNew.mHashMap.clear();
						ReportDataUtilNew.mHashMap.put("target", targetUrl);
						ReportDataUtilNew.upReportData(mContext, "app_operation_click", ReportDataUtilNew.mHashMap);
						ActivityUtil.GoToOtherView(mContext,targetUrl);
					}
				}
			});
			
			convertView.setTag(this);
		}
	}

	/**
	 * notifyDataSetChanged is called after setData so the recycler redraws with the new bean's
	 * items instead of the ones it was built or last bound with.
	 */
	public void setContent(HomeTestBean bean, int position) {

		dealTitle(bean.getTitle(), bean.getSubTitle(), ll_title_layout, title,
				subTitle);
		List<SlidingBean> datas = bean.getSlidingBeans();
		slidingAdapter.setData(datas);
		slidingAdapter.notifyDataSetChanged();
	}

	/**
	 * Same title handling as in ProductsHolder: the area is hidden when both texts are empty.
	 * Otherwise it gets full-size params with a 15-pixel top margin, and each text is shown only
	 * when non-empty.
	 */
	private void dealTitle(String title, String subTitle,
			LinearLayout titleArea, TextView titleView, TextView subTitleView) {
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {
			titleArea.setVisibility(View.GONE);
		} else {
			titleArea.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subTitle)) {
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				params1.setMargins(0, 15, 0, 0);
				titleArea.setLayoutParams(params1);
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title);
				subTitleView.setVisibility(View.VISIBLE);
				subTitleView.setText(subTitle);
			} else {
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				params1.setMargins(0, 15, 0, 0);
				titleArea.setLayoutParams(params1);
				if (!TextUtils.isEmpty(title)) {
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(title);
				} else {
					titleView.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(subTitle)) {
					subTitleView.setVisibility(View.VISIBLE);
					subTitleView.setText(subTitle);
				} else {
					subTitleView.setVisibility(View.GONE);
				}
			}
		}
	}

}
