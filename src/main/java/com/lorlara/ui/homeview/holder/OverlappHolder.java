/*
 * Shows a cover-flow of cards with an optional title area for one home-screen row. The constructor
 * does all one-time work: it looks up views, configures the FancyCoverFlow, builds the adapter
 * from the bean's list, selects a starting position and stores itself as the view's tag.
 * setContent later only refreshes the title and swaps the adapter's data. A tap opens a card's
 * target URL only when the tapped card is the current selection.
 */
package com.lorlara.ui.homeview.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.data.beans.OverlappBean;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.view.FancyCoverFlow;
import com.lorlara.view.MyFancyCoverFlowAdapter;

import java.util.LinkedList;

public class OverlappHolder{
   public FancyCoverFlow listview;
   private Context mContext;
   MyFancyCoverFlowAdapter mOverlappAdapter;
   private LinearLayout ll_title_layout;
   private TextView title;
   private TextView subTitle;
   private View convertView;

   /**
    * The adapter is created only in this branch, so setContent needs a holder built from a
    * non-null view.
    */
   public OverlappHolder(View convertView, Context context, HomeTestBean bean) {
      mContext = context;
      if (convertView != null) {
         this.convertView = convertView;
         listview = (FancyCoverFlow) convertView.findViewById(R.id.hsv_overlapp_container);
         ll_title_layout = (LinearLayout) convertView.findViewById(R.id.ll_title_layout);
         title = (TextView) convertView.findViewById(R.id.titie);
         subTitle = (TextView) convertView.findViewById(R.id.subtitle);
         LinkedList<OverlappBean> list = bean.getOverlappBeans();
         // 获取初始状态下能使中间的卡片位于第一个卡片的位置
         int num = Integer.MAX_VALUE / 2 % list.size();
         int selectPosition = Integer.MAX_VALUE / 2 - num;
         listview.setUnselectedAlpha(1f);
         listview.setUnselectedSaturation(0.9f);
         listview.setUnselectedScale(0.75f);
         listview.setSpacing(0);
         listview.setMaxRotation(0);
         listview.setScaleDownGravity(0.5f);
         listview.setActionDistance(Integer.MAX_VALUE);
         mOverlappAdapter = new MyFancyCoverFlowAdapter(mContext, list);
         listview.setAdapter(mOverlappAdapter);
         listview.setSelection(selectPosition);
         listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                  int position, long id) {
               // Taps on cards other than the selected one do nothing here, and a card with an
               // empty target URL is ignored too.
               int selectedItemPosition = listview.getSelectedItemPosition();
               if (selectedItemPosition == position) {
                  OverlappBean item = (OverlappBean) listview.getItemAtPosition(position);
                  if (item != null) {
                     String targetUrl = item.getTargetUrl();
                     if(!TextUtils.isEmpty(targetUrl)){
                        // The report map is static, so it is cleared before use to keep earlier
                        // keys out of this event.
                        ReportDataUtilNew.mHashMap.clear();
                        ReportDataUtilNew.mHashMap.put("target", targetUrl);
                        ReportDataUtilNew.upReportData(mContext, "app_operation_click", ReportDataUtilNew.mHashMap);
                        ActivityUtil.GoToOtherView(mContext, targetUrl);
                     }
                  }
               }
            }
         });
         convertView.setTag(this);
      }
   }
   
   /**
    * Returns the view given to the constructor, or null if that view was null.
    */
   public View getConvertView(){
      return convertView;
   }

   /**
    * The adapter gets the new list, but the selection set in the constructor is kept and not
    * recomputed for the new list's size.
    */
   public void setContent(HomeTestBean bean, int position) {
      dealTitle(bean.getTitle(), bean.getSubTitle(), ll_title_layout, title,
            subTitle);
      LinkedList<OverlappBean> list = bean.getOverlappBeans();
      mOverlappAdapter.setDatas(list);
      mOverlappAdapter.notifyDataSetChanged();
   }

   /**
    * Same rules as the title handling in OperationHolder: hidden when both texts are empty,
    * otherwise a 15-pixel top margin with only the non-empty texts shown.
    */
   private void dealTitle(String title, String subTitle,
         LinearLayout titleArea, TextView titleView, TextView subTitleView) {
      if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {
         titleArea.setVisibility(View.GONE);
      } else {
         titleArea.setVisibility(View.VISIBLE);
         if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subTitle)) {
            LayoutParams params1 = new LayoutParams(
                  LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params1.setMargins(0, 15, 0, 0);
            titleArea.setLayoutParams(params1);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
         } else {
            LayoutParams params1 = new LayoutParams(
                  LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
