/*
 * Binds a home-screen activity block made of a header image, an optional title and subtitle row,
 * and a horizontal RecyclerView of activity items. The constructor finds the views in convertView,
 * builds the adapter from the bean's activity list, wires item clicks and stores itself as the
 * view's tag. setContent then refreshes the image, titles, click target and adapter data for a
 * given bean. The header image and each item follow the same click path: check connectivity,
 * report an app_operation_click event with the target URL, then open that URL.
 */
package com.lorlara.ui.homeview.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.TemplateRecyclerView;
import com.lorlara.data.beans.ActivitysBean;
import com.lorlara.data.beans.ActivitysItem;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.T;
import com.lorlara.view.ActivityRecyclerAdapter;

import java.util.List;

@SuppressWarnings("ALL")
public class ActivitysHolder {
    private Context mContext;

    private TextView title;

    private TextView subTitle;

    private ActivityRecyclerAdapter activityAdapter;

    private ImageView iv_activity_image;

    public TemplateRecyclerView gl_sliding_container;

    private LinearLayout ll_title_layout;

    private LinearLayoutManager manager;

    public ActivitysHolder(View convertView, Context context, HomeTestBean itemBean) {
        this.mContext = context;
        // Horizontal and not reversed, so activity items scroll sideways in list order.
        manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        // Views are looked up and the holder is tagged only for a non-null convertView. Otherwise
        // every view field stays null, so setContent needs a holder built from a real view.
        if (null != convertView) {
            ll_title_layout=(LinearLayout)convertView.findViewById(R.id.ll_title_layout);

            title = (TextView) convertView
                    .findViewById(R.id.titie);
            subTitle = (TextView) convertView
                    .findViewById(R.id.subtitle);

            iv_activity_image = (ImageView) convertView.findViewById(R.id.iv_activity_image);
            gl_sliding_container = (TemplateRecyclerView)convertView.findViewById(R.id.hsv_activitys_container);
            // The initial item list comes from the bean given to the constructor; setContent later
            // pushes in the list of whichever bean it receives.
            ActivitysBean bean = itemBean.getActivitysBean();
            List<ActivitysItem> activityList = bean.getActivityList();
            activityAdapter=new ActivityRecyclerAdapter(mContext,activityList);
            gl_sliding_container.setLayoutManager(manager);
            // One listener serves all items; the adapter passes the clicked ActivitysItem, and
            // that item's own target URL decides where to go.
            activityAdapter.setOnActivityItemClick(new ActivityRecyclerAdapter.ActivityItemClickListener() {

                @Override
                public void onItemClick(View v, ActivitysItem bean) {
                    boolean isConnected = NetUtil.isNetworkConnected(mContext);
                    if (isConnected) {
                        // Items with an empty target URL do nothing when clicked and are not
                        // reported.
                        if (!TextUtils.isEmpty(bean.getTargetUrl())) {
                            // mHashMap is a shared static map, so it is cleared first to keep keys
                            // from earlier reports out of this event.
                            ReportDataUtilNew.mHashMap.clear();
                            ReportDataUtilNew.mHashMap.put("target",bean.getTargetUrl());
                            ReportDataUtilNew.upReportData(mContext,"app_operation_click",ReportDataUtilNew.mHashMap);
                            ActivityUtil.GoToOtherView(mContext, bean.getTargetUrl());
                        }
                    }else{
                        T.showShort(mContext,"网络连接失败，请稍候再试");
                    }
                }
            });
            // Storing the holder as the tag lets code that holds the view get this holder back
            // through getTag.
            convertView.setTag(this);
        }
    }

    /**
     * A null ActivitysBean leaves every view exactly as it was from the previous bind.
     */
    public void setContent(HomeTestBean itemBean, int position) {
        final ActivitysBean bean = itemBean.getActivitysBean();
        if (bean != null) {
            GlideUtil.getInstance().displayImage(mContext,iv_activity_image,bean.getImageUrl(),R.drawable.default_banner_icon,R.drawable.default_banner_icon,false);
            dealTitle(itemBean.getTitle(),itemBean.getSubTitle(),ll_title_layout,title,subTitle);
            // Kept in a final local so the anonymous listener keeps this bind's URL. Each later
            // setContent replaces the listener with one for the new bean.
            final String targetUrl=bean.getTargetUrl();
            iv_activity_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isConnected = NetUtil.isNetworkConnected(mContext);
                    if (isConnected) {
                        if (!TextUtils.isEmpty(targetUrl)) {
                            ReportDataUtilNew.mHashMap.clear();
                            ReportDataUtilNew.mHashMap.put("target",targetUrl);
                            ReportDataUtilNew.upReportData(mContext,"app_operation_click",ReportDataUtilNew.mHashMap);
                            ActivityUtil.GoToOtherView(mContext, targetUrl);
                        }
                    }else{
                        T.showShort(mContext,"网络连接失败，请稍候再试");
                    }
                }
            });
            List<ActivitysItem> activityList = bean.getActivityList();
            // New data goes into the existing adapter, which is then set on the RecyclerView
            // again, so one adapter instance is reused across binds.
            activityAdapter.setData(activityList);
            gl_sliding_container.setAdapter(activityAdapter);
        }
    }

    /**
     * Hides the whole row when both texts are empty. Otherwise it shows the row with a 15-pixel
     * top margin and only the non-empty text views. Example: t = "Deals" and st = "" keep the row,
     * set and show title, and hide subTitle.
     */
    private void dealTitle(String t,String st,LinearLayout line,TextView title,TextView subTitle){
        if(TextUtils.isEmpty(t)&&TextUtils.isEmpty(st)){
            line.setVisibility(View.GONE);
        }else{
            line.setVisibility(View.VISIBLE);
            // With both texts present, the row gets the same margin as in the one-text branch
            // below, and both views are shown.
            if(!TextUtils.isEmpty(t)&&!TextUtils.isEmpty(st)){
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, 15, 0, 0);
                line.setLayoutParams(lp);

                title.setVisibility(View.VISIBLE);
                title.setText(t);

                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(st);
            }else{
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, 15, 0, 0);
                line.setLayoutParams(lp);
                if(!TextUtils.isEmpty(t)){
                    title.setVisibility(View.VISIBLE);
                    title.setText(t);
                }else{
                    title.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(st)){
                    subTitle.setVisibility(View.VISIBLE);
                    subTitle.setText(st);
                }else{
                    subTitle.setVisibility(View.GONE);
                }
            }
        }
    }
}
