/*
 * Supplies banner images to a carousel that can be scrolled without end. getCount reports an
 * unbounded count when there are several banners. getView folds each position back onto the banner
 * list with a modulo, sizes the image to the screen width at a fixed aspect ratio, and loads it
 * through GlideUtil with a placeholder.
 */
package com.lorlara.ui.homeview.banner;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorlara.R;
import com.lorlara.data.beans.HomeBundleBean;
import com.lorlara.utils.GlideUtil;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private List<HomeBundleBean> mHomeBannerBeans;
    private Context mContext;
    private LayoutInflater mInflater;
    public ImageAdapter(Context context, List<HomeBundleBean> homeBannerBeans) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mHomeBannerBeans = homeBannerBeans;
    }
    public void setData(List<HomeBundleBean> homeBannerBean) {
        mHomeBannerBeans = homeBannerBean;
    }
    @Override
    public int getCount() {
    	// With more than one banner, the count is Integer.MAX_VALUE so the carousel can keep
    	// scrolling. A single banner reports 1, so it does not repeat; no banners report 0.
    	if(mHomeBannerBeans == null || mHomeBannerBeans.isEmpty()) {
    		return 0;
    	}
    	if(mHomeBannerBeans.size() == 1) {
    		return 1;
    	}
        return Integer.MAX_VALUE;
    }
    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not a banner bean, since positions run far past the
        // list size.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.home_banner_item, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.banner_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The new object is discarded at once; the application's display metrics replace it on the
        // next line.
        DisplayMetrics dm = new DisplayMetrics();  
        dm=mContext.getApplicationContext().getResources().getDisplayMetrics();  
        int screenWidth = dm.widthPixels;  
        int screenHeight = dm.heightPixels;  
        android.view.ViewGroup.LayoutParams laParams = viewHolder.imageView  
                .getLayoutParams();  
        // Keeps a 720:316 aspect ratio. Multiplying before dividing keeps integer precision: a
        // 1080 px wide screen gives 316 * 1080 / 720 = 474 px.
        laParams.height = 316 * screenWidth / 720;
        laParams.width = screenWidth;
        viewHolder.imageView.setLayoutParams(laParams);
        try{
            // position % size maps the unbounded index onto a real banner; for example, position 7
            // with 3 banners shows index 1. Any exception from loading is caught and only triggers
            // System.gc().
            GlideUtil.getInstance().displayImage(mContext, viewHolder.imageView, mHomeBannerBeans.get(position % mHomeBannerBeans.size()).getPhoto_url(), R.drawable.default_header_icon, R.drawable.default_header_icon, false);
        }catch (Exception e){
            System.gc();
        }
        return convertView;
    } /**
     * 存放列表项控件句柄
     */
    public class ViewHolder {
        ImageView imageView;
    }
}
