/*
 * Shows a product entry as a grid: a title area with the same separator toggle as
 * NewActivityHolder, above a MyGridView filled through a NewThreeGVAdapter with the bean's
 * ProductBean list. The constructor finds the views, builds the adapter from the bean's list and
 * stores the holder in the root's tag. setContent then applies the titles and hands the adapter
 * the current product list before setting it on the grid again.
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
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.view.NewActivityRecyclerAdapter;
import com.lorlara.view.wheelview.NewThreeGVAdapter;

import java.util.List;

public class NewThreeHolder {

    private NewThreeGVAdapter mNewThreeGVAdapter;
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
     * Toggled against the title area by dealTitle: shown only when both title and subtitle are
     * empty, and hidden otherwise.
     */
    private View view_lina;

    /**
     * @param viewRoot 根视图
     * @param context  上下文对象
     */
    public NewThreeHolder(View viewRoot, Context context, HomeTestBean itemBean) {
        this.mContext = context;
        // Only the root is checked. The bean is dereferenced for its product list, so the
        // constructor needs a non-null bean.
        if (viewRoot != null) {
            ll_title_layout = (LinearLayout) viewRoot.findViewById(R.id.ll_title_layout);
            view_lina = viewRoot.findViewById(R.id.view_lina);
            title = (TextView) viewRoot.findViewById(R.id.titie);
            subTitle = (TextView) viewRoot.findViewById(R.id.subtitle);
            hsv_gv_container = (MyGridView) viewRoot.findViewById(R.id.hsv_gv_container);
            iv_activity_image = (ImageView) viewRoot.findViewById(R.id.iv_activity_image);
            gl_sliding_container = (RecyclerView) viewRoot.findViewById(R.id.hsv_activitys_container);
            //新版运营位
            List<ProductBean> beanlist = itemBean.getProductNewBean();
            // One adapter per holder. Later binds replace its data through setData instead of
            // building a new adapter.
            mNewThreeGVAdapter = new NewThreeGVAdapter(mContext, beanlist);
            viewRoot.setTag(this); // 将ViewHolder存储在View中（即将控件的引用存储在View中）
        }
    }

    /**
     * Each call reads the product list from the bean it is given, so a recycled row shows the
     * entry now at that spot.
     */
    public void setContent(final HomeTestBean itemBean, final int position) {
        dealTitle(itemBean.getTitle(), itemBean.getSubTitle(), ll_title_layout, title, subTitle);//处理标题
        final List<ProductBean> productList = itemBean.getProductNewBean();
        // Setting the same adapter again after setData makes the grid reload its cells from the
        // new list.
        mNewThreeGVAdapter.setData(productList);
        hsv_gv_container.setAdapter(mNewThreeGVAdapter);
    }

    /**
     * 处理标题
     */
    private void dealTitle(String title, String subTitle, LinearLayout titleArea, TextView titleView, TextView subTitleView) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {// 主标题与副标题均不存在
            titleArea.setVisibility(View.GONE);
            view_lina.setVisibility(View.VISIBLE);
        } else {
            // The separator is hidden as soon as either text exists, so it never shows at the same
            // time as the title area.
            view_lina.setVisibility(View.GONE);
            titleArea.setVisibility(View.VISIBLE);
            // 主标题与副标题只存在其中一个
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(subTitle)) {
                // New params on each bind replace any left by a previous bind of this recycled
                // row.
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
