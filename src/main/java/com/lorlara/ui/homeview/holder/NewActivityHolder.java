/*
 * Binds an activity entry: a large image that opens the activity's target when tapped, a title
 * area, a separator view shown only when there is no title, and a grid of activity items. The
 * constructor finds the views, builds a NewActivityGVAdapter from the bean's activity list and
 * stores the holder in the root's tag. On each bind, setContent loads the image via GlideUtil and
 * applies the titles. It then installs a click listener that checks the network first, and finally
 * gives the adapter the current activity list and sets it on the grid.
 */
package com.lorlara.ui.homeview.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.MyGridView;
import com.lorlara.data.beans.ActivitysBean;
import com.lorlara.data.beans.ActivitysItem;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.T;
import com.lorlara.view.NewActivityGVAdapter;
import com.lorlara.view.NewActivityRecyclerAdapter;

import java.util.List;

public class NewActivityHolder {

    private NewActivityGVAdapter mNewActivityGVAdapter;
    private Context mContext;
    private LinearLayout ll_title_layout;//标题父布局
    private TextView title;//标题
    private TextView subTitle;//子标题
    private MyGridView hsv_gv_container;//新版运营位模板
    private ImageView iv_activity_image;//活动样式图片
    private GridLayoutManager gridLayoutManager;
    public RecyclerView gl_sliding_container;//新版滑动运营位
    private NewActivityRecyclerAdapter activityAdapter;
    /**
     * Toggled against the title area by dealTitle: visible only when both title and subtitle are
     * empty.
     */
    private View view_lina;

    /**
     * @param viewRoot 根视图
     * @param context  上下文对象
     */
    public NewActivityHolder(View viewRoot, Context context, HomeTestBean itemBean) {
        this.mContext = context;
        // Only the root is checked. itemBean and its getActivitysNewBean() result are
        // dereferenced, so the constructor needs a bean that carries an activity bean.
        if (viewRoot != null) {
            ll_title_layout = (LinearLayout) viewRoot.findViewById(R.id.ll_title_layout);
            view_lina = viewRoot.findViewById(R.id.view_lina);
            title = (TextView) viewRoot.findViewById(R.id.titie);
            subTitle = (TextView) viewRoot.findViewById(R.id.subtitle);
            hsv_gv_container = (MyGridView) viewRoot.findViewById(R.id.hsv_gv_container);
            iv_activity_image = (ImageView) viewRoot.findViewById(R.id.iv_activity_image);
            gl_sliding_container = (RecyclerView) viewRoot.findViewById(R.id.hsv_activitys_container);
            //新版运营位
            ActivitysBean bean = itemBean.getActivitysNewBean();
            List<ActivitysItem> activityList = bean.getActivityList();
            // Created once per holder; each later bind reuses it through setData.
            mNewActivityGVAdapter = new NewActivityGVAdapter(mContext, activityList);
            viewRoot.setTag(this); // 将ViewHolder存储在View中（即将控件的引用存储在View中）
        }
    }

    /**
     * The activity bean is read again on each bind, so a recycled row takes the image, URL and
     * list of the entry now shown.
     */
    public void setContent(final HomeTestBean itemBean, final int position) {
        ActivitysBean bean = itemBean.getActivitysNewBean();
        //显示图片
        GlideUtil.getInstance().displayImage(mContext, iv_activity_image, bean.getImageUrl(), R.drawable.default_newactivity_icon, R.drawable.default_newactivity_icon, false);
        dealTitle(itemBean.getTitle(), itemBean.getSubTitle(), ll_title_layout, title, subTitle);//处理标题
        // Captured as a final local, so the listener, which runs later, uses this bind's URL. Each
        // bind installs a new listener in place of the old one.
        final String targetUrl = bean.getTargetUrl();
        iv_activity_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked at click time. When offline, only a short toast appears
                // and nothing is reported or opened. When online but the URL is empty, the tap
                // does nothing.
                boolean networkConnected = NetUtil.isNetworkConnected(mContext);
                if (networkConnected) {
                    if (!TextUtils.isEmpty(targetUrl)) {
                        // The shared static map is cleared so no key from an earlier report rides
                        // along with this click event.
                        ReportDataUtilNew.mHashMap.clear();
                        ReportDataUtilNew.mHashMap.put("target", targetUrl);//设置目标值
                        ReportDataUtilNew.upReportData(mContext, "app_operation_click", ReportDataUtilNew.mHashMap);
                        ActivityUtil.GoToOtherView(mContext, targetUrl);
                    }
                } else {
                    T.showShort(mContext, "网络连接失败，请稍候再试");
                }
            }
        });
        final List<ActivitysItem> activityList = bean.getActivityList();
        // The same adapter object is set again after setData, which makes the grid reload its
        // items from the new list.
        mNewActivityGVAdapter.setData(activityList);
        hsv_gv_container.setAdapter(mNewActivityGVAdapter);
    }

    /**
     * 处理标题
     */
    private void dealTitle(String title, String subTitle, LinearLayout titleArea, TextView titleView, TextView subTitleView) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {// 主标题与副标题均不存在
            titleArea.setVisibility(View.GONE);
            view_lina.setVisibility(View.VISIBLE);
        } else {
            view_lina.setVisibility(View.GONE);
            titleArea.setVisibility(View.VISIBLE);
            // 主标题与副标题只存在其中一个
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(subTitle)) {
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                        android.view.ViewGroup.LayoutParams.FILL_PARENT);
                params1.setMargins(0, 10, 0, 0);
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
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                        android.view.ViewGroup.LayoutParams.FILL_PARENT);
                params1.setMargins(0, 10, 0, 0);
                titleArea.setLayoutParams(params1);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(subTitle);
            }
        }
    }
}
