/*
 * Drives an auto-rotating image banner built from a home bean's bundle list, optionally with a
 * search box laid over it. Each constructor collects photo_url from every HomeBundleBean, starts
 * the banner with a 3000 ms delay and itself as the click listener, and stores itself as the
 * view's tag. setContent repeats this for a new bean. A banner click looks up the bundle at the
 * clicked position, checks connectivity, reports an app_banner_click event and opens that bundle's
 * target.
 */
package com.lorlara.ui.homeview.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.HomeBundleBean;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.newLorlara.fragments.home.HomeFragment;
import com.lorlara.newLorlara.models.home.HomeMenu;
import com.lorlara.newLorlara.utils.ActivityUtils;
import com.lorlara.ui.homeview.loader.GlideImageLoader;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.NetUtil;
import com.lorlara.utils.ReportDataUtilNew;
import com.lorlara.utils.T;
import com.lorlara.utils.UrlUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerHolderNew implements OnBannerListener {
    private Context mContext;
    private boolean  view_search_show=false;//搜索框是否显示在轮播图上

    /**
     * Kept as a field because OnBannerClick indexes into it by the clicked position, so it must
     * stay in the same order as the image list given to the banner.
     */
    List<HomeBundleBean> bundleBeans;
    private Banner imageBanner;

    private View view_search;
    private TextView tv_search_desc;

    /**
     * Banner-only variant: the search view is looked up, but its visibility is left as the layout
     * defines it.
     */
    public BannerHolderNew(View convertView, Context context, final HomeTestBean bean) {
        this.mContext = context;
        if (null != convertView) {
            bundleBeans = bean.getBundleBeans();
            imageBanner = (Banner) convertView.findViewById(R.id.image_banner);
            view_search=convertView.findViewById(R.id.view_search);

            // Images are taken in bundle order, so banner position i maps back to
            // bundleBeans.get(i) when clicked.
            int size  = bundleBeans.size();
            List<String> images = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                String photo_url = bundleBeans.get(i).photo_url;
                images.add(photo_url);
            }
            // Slides advance every 3000 ms, and this holder receives clicks through
            // OnBannerListener.
            imageBanner.setImages(images).setImageLoader(new GlideImageLoader()).setDelayTime(3000).setOnBannerListener(this).start();
            convertView.setTag(this);
        }
    }

    /**
     * The search box is shown only when view_search_show is true and HomeFragment.homeMenuList is
     * non-empty, and hidden when the flag is false. If the flag is true but the menu list is null
     * or empty, its visibility is left untouched.
     */
    public BannerHolderNew(View convertView, final Context context,final HomeTestBean bean,boolean view_search_show) {
        this.mContext = context;
        if (null != convertView) {
            bundleBeans = bean.getBundleBeans();
            imageBanner = (Banner) convertView.findViewById(R.id.image_banner);
            view_search=convertView.findViewById(R.id.view_search);
            tv_search_desc=(TextView)convertView.findViewById(R.id.tv_search_desc);

            //首页,搜索框显示在banner上,需要先判断是否显示
            if(view_search_show){
                final List<HomeMenu> homeMenus= HomeFragment.homeMenuList;
                if((homeMenus!=null)&&(homeMenus.size()>0)){
                    // The hint text places the bean's name between two fixed strings.
                    tv_search_desc.setText("搜索"+bean.getName()+"商品");
                    view_search.setVisibility(View.VISIBLE);
                    view_search.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ReportDataUtilNew.mHashMap.clear();
                            // The reported channel is the tab id of the menu at
                            // HomeFragment.mState - 1, read at click time, so mState is used as a
                            // 1-based index into homeMenus.
                            ReportDataUtilNew.mHashMap.put("channelId",homeMenus.get(HomeFragment.mState-1).getTabId());
                            ReportDataUtilNew.upReportData(context,"app_tab_search_click",ReportDataUtilNew.mHashMap);
                            // A supplier id of 0 calls searchActivity with 0 as the last argument,
                            // and any other id with 1; the id itself is passed in both cases.
                            if(bean.getSupplierId()==0){
                                ActivityUtils.searchActivity((Activity) context,bean.getSupplierId(),0);
                            }else {
                                ActivityUtils.searchActivity((Activity) context,bean.getSupplierId(),1);
                            }
                        }
                    });
                }
            }else{
                view_search.setVisibility(View.GONE);
            }
            int size  = bundleBeans.size();
            List<String> images = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                String photo_url = bundleBeans.get(i).photo_url;
                images.add(photo_url);
            }
            imageBanner.setImages(images).setImageLoader(new GlideImageLoader()).setDelayTime(3000).setOnBannerListener(this).start();
            convertView.setTag(this);
        }
    }

    /**
     * Replaces the bundle list and restarts the banner with the new images; it relies on
     * imageBanner having been found, that is, on a holder built from a non-null view.
     */
    public void setContent(HomeTestBean bean) {
        bundleBeans = bean.getBundleBeans();
        int size  = bundleBeans.size();
        List<String> images = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String photo_url = bundleBeans.get(i).photo_url;
            images.add(photo_url);
        }
        imageBanner.setImages(images).setImageLoader(new GlideImageLoader()).setDelayTime(3000).setOnBannerListener(this).start();
    }

    @Override
    public void OnBannerClick(int position) {
        // Clicks are ignored when there is no context or the bundle list is null or empty.
        if(mContext!=null&&bundleBeans!=null&&bundleBeans.size()>0){
            String targetUrl = bundleBeans.get(position).getTarget();
            // The result is written to the shared UrlUtil.isConnected field rather than a local,
            // so other code reading that field sees this latest check.
            UrlUtil.isConnected = NetUtil.isNetworkConnected(mContext);
            if (UrlUtil.isConnected) {
                HashMap<String, String> params = new HashMap<String, String>();
                // The shared static report map is cleared before use so keys from other events are
                // not sent with this banner click.
                ReportDataUtilNew.mHashMap.clear();
                ReportDataUtilNew.mHashMap.put("target",targetUrl);
                ReportDataUtilNew.upReportData(mContext,"app_banner_click",ReportDataUtilNew.mHashMap);
                ActivityUtil.GoToOtherView(mContext, targetUrl);
            } else {
                T.showShort(mContext,"加载失败，请检查网络再试...");
            }
        }
    }
}
