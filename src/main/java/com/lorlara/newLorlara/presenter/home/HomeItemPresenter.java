/*
 * Builds the row views for a home list that mixes fourteen view types. The caller passes the data
 * through setData and asks homeItemFactory for the view at each position, giving that row's type.
 * For each type, a missing convertView leads to inflating that type's layout and building the
 * matching holder. A recycled view instead supplies its holder from its tag, which must be of the
 * matching holder class for the cast to succeed. Either way, the row's HomeTestBean is then bound
 * to the holder.
 */
package com.lorlara.newLorlara.presenter.home;

import android.content.Context;
import android.view.View;

import com.lorlara.R;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.homeview.holder.ActivitysHolder;
import com.lorlara.ui.homeview.holder.BannerHolderNew;
import com.lorlara.ui.homeview.holder.BaoPinHolder;
import com.lorlara.ui.homeview.holder.ItemImageHolder;
import com.lorlara.ui.homeview.holder.NavigationHolder;
import com.lorlara.ui.homeview.holder.NewActivityHolder;
import com.lorlara.ui.homeview.holder.NewProductsHolder;
import com.lorlara.ui.homeview.holder.NewThreeHolder;
import com.lorlara.ui.homeview.holder.OperationHolder;
import com.lorlara.ui.homeview.holder.OverlappHolder;
import com.lorlara.ui.homeview.holder.ProductsHolder;
import com.lorlara.ui.homeview.holder.SlidingHoder;
import com.lorlara.ui.homeview.holder.TimerHolder;

import java.util.List;

/**
 * 主页列表提供的Presenter类
 * <p/>
 */
public class HomeItemPresenter {
    /**
     * The type constants run from 0 to 13 with no gaps, so there are exactly ITEM_TYPE_MAX_COUNT
     * of them.
     */
    public static final int ITEM_TYPE_BANNER = 0;

    public static final int ITEM_TYPE_NAVIGATION = 1;
    public static final int ITEM_TYPE_LIST_PIC = 2;
    public static final int ITEM_TYPE_PRODUCTS = 3;

    public static final int ITEM_TYPE_OPERATION = 4;
    public static final int ITEM_TYPE_BAOPIN = 5;
    public static final int ITEM_TYPE_SINGLE_TEMPLATE = 6;
    public static final int ITEM_TYPE_OVERLAPP = 7;
    public static final int ITEM_TYPE_SLIDING = 8;
    public static final int ITEM_TYPE_ACTIVITYS = 9;
    public static final int ITEM_TYPE_RUFFIAN = 10;
    public static final int ITEM_TYPE_NEWACTIVITY = 11;
    public static final int ITEM_TYPE_PRODUCTSNEW = 12;
    public static final int ITEM_TYPE_PRODUCTSFIVE = 13;

    /**
     * Returned by getHomeItemCount; it equals the number of type constants, not the number of
     * beans.
     */
    private static final int ITEM_TYPE_MAX_COUNT = 14;

    private Context mContext;
    private List<HomeTestBean> beans;
    /**
     * Each holder field is overwritten whenever a row of its type is built or recycled, so it
     * refers to the last such row bound, not to any fixed row.
     */
    NavigationHolder nHolder = null;
    BannerHolderNew bHolder = null;
    OperationHolder oHolder = null;
    ItemImageHolder iHolder = null;
    ProductsHolder pHolder = null;
    OverlappHolder olHolder = null;
    SlidingHoder sHolder = null;
    TimerHolder tHolder = null;
    BaoPinHolder bpHolder = null;
    ActivitysHolder aHolder = null;
    NewActivityHolder newActivityHolder = null;
    NewProductsHolder newProductsHolder = null;
    NewThreeHolder newThreeHolder = null;
    /**
     * Passed only to TimerHolder.
     */
    private MyListView mListView;
    /**
     * Passed only to BannerHolderNew; it stays false unless the four-argument constructor sets it.
     */
    private boolean view_search_show = false;

    public HomeItemPresenter(Context context, MyListView listView) {
        this.mContext = context;
        mListView = listView;
    }

    public HomeItemPresenter(Context context, MyListView listView, boolean view_show, int supplierId) {
        this.mContext = context;
        mListView = listView;
        // Sets the search flag that the banner holder receives.
        this.view_search_show = view_show;
    }

    public void setData(List<HomeTestBean> beans){
        // The list is stored as given, and homeItemFactory reads from it by position, so setData
        // must be called before the first view is requested.
        this.beans = beans;
    }
    /**
     * @return ListView所有的itemcount
     */
    public int getHomeItemCount() {
        return ITEM_TYPE_MAX_COUNT;
    }

    /**
     * @param convertView
     * @param itemViewType
     * @return 根据itemViewType进行多样化itemview的获取
     */
    public View homeItemFactory(int position, View convertView, int itemViewType) {
        // Read before the switch, so position must be within beans even when the type matches no
        // case.
        HomeTestBean itemBean = beans.get(position);
        switch (itemViewType) {
            case ITEM_TYPE_BANNER:// 主页的banner
                // A holder is constructed only for a newly inflated view; a recycled view supplies
                // its holder through getTag.
                if (convertView == null) {
                    convertView = View.inflate(mContext,
                            R.layout.home_list_header_new, null);
                    // The banner holder receives the bean both in its constructor and in
                    // setContent below, plus the search flag.
                    bHolder = new BannerHolderNew(convertView, mContext, itemBean, view_search_show);
                } else {
                    bHolder = (BannerHolderNew) convertView.getTag();
                }
                // The null check keeps a recycled view without a tag from being bound.
                if (bHolder != null) {
                    bHolder.setContent(itemBean);
                }
                break;
            case ITEM_TYPE_NAVIGATION:// 分类导航栏
                if (convertView == null) {
                    convertView = View.inflate(mContext,
                            R.layout.item_navigation_home, null);
                    nHolder = new NavigationHolder(convertView, mContext, itemBean);
                } else {
                    nHolder = (NavigationHolder) convertView.getTag();
                }
                if (nHolder != null) {
                    nHolder.setContent(itemBean);
                }
                break;
            case ITEM_TYPE_LIST_PIC:// 阅读更多
                if (convertView == null) {
                    convertView = View.inflate(mContext,
                            R.layout.item_single_home, null);
                    iHolder = new ItemImageHolder(convertView, mContext);
                } else {
                    iHolder = (ItemImageHolder) convertView.getTag();
                }
                if (iHolder != null) {
                    iHolder.setContent(itemBean);
                }
                break;
            case ITEM_TYPE_PRODUCTS:// 每日好货
                if (convertView == null) {
                    convertView = View.inflate(mContext,
                            R.layout.item_product_home, null);
                    // ProductsHolder is built with the whole bean list, while setContent gets this
                    // row's bean and position.
                    pHolder = new ProductsHolder(convertView, mContext, beans);
                } else {
                    pHolder = (ProductsHolder) convertView.getTag();
                }
                if (pHolder != null) {
                    pHolder.setContent(itemBean, position);
                }
                break;

            case ITEM_TYPE_OPERATION://频道管理
                if (convertView == null) {
                    convertView = View.inflate(mContext,
                            R.layout.item_operation_home, null);
                    oHolder = new OperationHolder(convertView, mContext);
                } else {
                    oHolder = (OperationHolder) convertView.getTag();
                }

                if (oHolder != null) {
                    // The banner, navigation, single-picture and operation holders bind the bean
                    // alone; the other types also receive the position.
                    oHolder.setContent(itemBean);
                }
                break;

            case ITEM_TYPE_BAOPIN:// 每日爆款适配器
                if (convertView == null) {
                    convertView = View.inflate(mContext,
                            R.layout.home_baopin_adapter, null);
                    bpHolder = new BaoPinHolder(convertView, mContext);
                } else {
                    bpHolder = (BaoPinHolder) convertView.getTag();
                }

                if (bpHolder != null) {
                    bpHolder.setContent(itemBean, position);
                }
                break;

            case ITEM_TYPE_OVERLAPP:// 实惠酒水

                if (convertView == null) {
                    convertView = View.inflate(mContext,
                            R.layout.item_overlapp_home, null);
                    olHolder = new OverlappHolder(convertView, mContext,
                            itemBean);
                } else {
                    olHolder = (OverlappHolder) convertView.getTag();
                }

                if (olHolder != null) {
                    olHolder.setContent(itemBean, position);
                }
                break;

            case ITEM_TYPE_SLIDING:// 促销活动
                if (convertView == null) {
                    convertView = View.inflate(mContext,
                            R.layout.item_sliding_home, null);
                    sHolder = new SlidingHoder(convertView, mContext, itemBean);
                } else {
                    sHolder = (SlidingHoder) convertView.getTag();
                }
                if (sHolder != null) {
                    sHolder.setContent(itemBean, position);
                }
                break;
            case ITEM_TYPE_ACTIVITYS:// 种类
                if (convertView == null) {
                    convertView = View.inflate(mContext,
                            R.layout.item_activity_home, null);
                    aHolder = new ActivitysHolder(convertView, mContext, itemBean);
                } else {
                    aHolder = (ActivitysHolder) convertView.getTag();
                }
                if (aHolder != null) {
                    aHolder.setContent(itemBean, position);
                }
                break;
            case ITEM_TYPE_RUFFIAN:// 秒杀
                if (convertView == null) {
                    convertView = View.inflate(mContext,
                            R.layout.item_runffish_activity_layout, null);
                    // The countdown holder receives the list view that was given to this
                    // presenter.
                    tHolder = new TimerHolder(convertView, mContext, mListView);
                } else {
                    tHolder = (TimerHolder) convertView.getTag();
                }
                if (tHolder != null) {
                    tHolder.setContent(itemBean, position);
                }
                break;
            case ITEM_TYPE_NEWACTIVITY:// newActivity
                if (convertView == null) {
                    convertView = View.inflate(mContext,
                            R.layout.item_newactivity_layout, null);
                    // The holders for types 11 to 13 each take the bean at construction and again
                    // in setContent.
                    newActivityHolder = new NewActivityHolder(convertView, mContext, itemBean);
                } else {
                    newActivityHolder = (NewActivityHolder) convertView.getTag();
                }
                if (newActivityHolder != null) {
                    newActivityHolder.setContent(itemBean, position);
                }
                break;
            case ITEM_TYPE_PRODUCTSNEW:// newProducts
                if (convertView == null) {
                    convertView = View.inflate(mContext,
                            R.layout.layout_a_line_view, null);
                    newProductsHolder = new NewProductsHolder(convertView, mContext, itemBean);
                } else {
                    newProductsHolder = (NewProductsHolder) convertView.getTag();
                }
                if (newProductsHolder != null) {
                    newProductsHolder.setContent(itemBean, position);
                }
                break;
            case ITEM_TYPE_PRODUCTSFIVE:// newThree
                if (convertView == null) {
                    convertView = View.inflate(mContext,
                            R.layout.item_newthree_layout, null);
                    newThreeHolder = new NewThreeHolder(convertView, mContext, itemBean);
                } else {
                    newThreeHolder = (NewThreeHolder) convertView.getTag();
                }
                if (newThreeHolder != null) {
                    newThreeHolder.setContent(itemBean, position);
                }
                break;

            // For a type outside 0 to 13, convertView is returned unchanged, which is null when
            // nothing was recycled.
            default:
                break;

        }
        // Returns the newly inflated view or the recycled one that was passed in.
        return convertView;
    }



}
