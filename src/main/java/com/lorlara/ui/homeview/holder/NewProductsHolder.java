/*
 * Binds a product entry: a title bar above a list of ProductBean rows, shown through a
 * NewProductsAdapter in a MyListViewUtil. The constructor builds the adapter from the bean's
 * product list and stores the holder in the root's tag. setContent writes both texts, runs
 * dealTitle to show or hide them, and then hands the current product list to the adapter and
 * attaches it to the list.
 */
package com.lorlara.ui.homeview.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.MyListViewUtil;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.data.beans.ProductBean;
import com.lorlara.view.NewProductsAdapter;

import java.util.List;

public class NewProductsHolder {

    private NewProductsAdapter mNewProductsAdapter;
    private Context mContext;
    /**
     * Here the title area is a RelativeLayout, which is why this holder's dealTitle takes a plain
     * View.
     */
    private RelativeLayout ll_title_layout;//标题父布局
    private TextView title_text;//标题
    private TextView title_bottom_text;//子标题
    private TextView subTitle;
    private MyListViewUtil a_lina_lv;//商品列表
    private ImageView iv_activity_image;//活动样式图片
    public RecyclerView gl_sliding_container;//新版滑动运营位

    /**
     * @param viewRoot 根视图
     * @param context  上下文对象
     */
    public NewProductsHolder(View viewRoot, Context context, HomeTestBean itemBean) {
        this.mContext = context;
        // Only the root is checked. The bean is dereferenced for its product list, so it must not
        // be null.
        if (viewRoot != null) {
            ll_title_layout = (RelativeLayout) viewRoot.findViewById(R.id.ll_title_layout);
            a_lina_lv = (MyListViewUtil) viewRoot.findViewById(R.id.a_lina_lv);
            title_text = (TextView) viewRoot.findViewById(R.id.title_text);
            title_bottom_text = (TextView) viewRoot.findViewById(R.id.title_bottom_text);
            List<ProductBean> beanlist = itemBean.getProductNewBean();
            // Built once per holder; binds refill it through setData.
            mNewProductsAdapter = new NewProductsAdapter(mContext, beanlist);
            viewRoot.setTag(this); // 将ViewHolder存储在View中（即将控件的引用存储在View中）
        }
    }

    public void setContent(final HomeTestBean itemBean, final int position) {
        List<ProductBean> beanlist = itemBean.getProductNewBean();
        // The texts are written before dealTitle runs. dealTitle then hides whichever one is
        // empty, and when both are present it sets the same text again.
        title_text.setText(itemBean.getTitle());
        title_bottom_text.setText(itemBean.getSubTitle());
        dealTitle(itemBean.getTitle(), itemBean.getSubTitle(), ll_title_layout, title_text, title_bottom_text);//处理标题
        // The adapter gets the list for this bind and is set on the list again, so the list
        // reloads its rows from that data.
        mNewProductsAdapter.setData(beanlist);
        a_lina_lv.setAdapter(mNewProductsAdapter);
    }

    /**
     * 处理标题
     */
    private void dealTitle(String title, String subTitle, View titleArea, TextView titleView, TextView subTitleView) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {// 主标题与副标题均不存在
            // With both texts empty, nothing takes the place of the title bar: this holder has no
            // separator view.
            titleArea.setVisibility(View.GONE);
        } else {
            titleArea.setVisibility(View.VISIBLE);
            // 主标题与副标题只存在其中一个
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(subTitle)) {
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                        android.view.ViewGroup.LayoutParams.FILL_PARENT);
                params1.setMargins(0, 15, 0, 0);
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
                params1.setMargins(0, 15, 0, 0);
                titleArea.setLayoutParams(params1);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(subTitle);
            }
        }
    }
}
