/*
 * Holds the StateBean rows for the order-state list and binds each one to a state_adapter row. A
 * row shows the tip, the detail with its time on a second line, the time description, and an icon
 * loaded through Universal Image Loader. The activity appends pages with addDataToFooter, empties
 * the rows with clear on a refresh, and reads getlastCursor to build the next page request. Icons
 * fade in only on the first completed load of each URL, tracked in a static list shared by every
 * adapter instance.
 */
package com.lorlara.ui.msg;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.MsgImg;
import com.lorlara.ui.msg.bean.StateBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 订单状态 适配器
 */
public class OrderStateListAdapter extends BaseAdapter {
    private Context mContext;

    private List<StateBean> mModels = new ArrayList<StateBean>();
    private LayoutInflater mInflater;

    public OrderStateListAdapter(Context ctx, ImageLoader imageLoader) {
        mInflater = LayoutInflater.from(ctx);
        mContext = ctx;
        this.imageLoader = imageLoader;

        // Loading, empty and failed images all show the same grey colour. Decoded bitmaps are
        // cached on disk only and use RGB_565, which takes two bytes per pixel instead of four.
        // The view is reset before loading so a recycled row never briefly shows the previous
        // icon.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.grey_color_1) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.color.grey_color_1)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.color.grey_color_1)// 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(false).// 设置下载的图片是否缓存在内存中
                cacheOnDisk(true).// 设置下载的图片是否缓存在SD卡中
                resetViewBeforeLoading(true).// 设置图片在下载前是否重置，复位
                build();
    }

    public void addDataToFooter(List<StateBean> data) {
        // An empty or null page still notifies, so a preceding clear() is reflected on screen.
        if (data == null || data.size() == 0) {
            notifyDataSetChanged();
            return;
        }

        if (mModels == null) {
            mModels = new ArrayList<StateBean>();
        }

        // Adding at the current size appends, keeping earlier pages above the new one and the
        // cursor on the newest last row.
        mModels.addAll(mModels.size(), data);
        notifyDataSetChanged();
    }

    public void clear() {
        if (mModels != null && mModels.size() > 0) {
            mModels.clear();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mModels != null ? mModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing. The activity's click handler
        // checks for that null before navigating.
        return position >= getCount() ? null : mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        // Inflation and view lookups happen only for new rows. Recycled rows reuse the ViewHolder
        // stored in the tag.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.state_adapter, null);
            mViewHolder = new ViewHolder();

            mViewHolder.icon = (MsgImg) convertView.findViewById(R.id.icon);
            mViewHolder.tip = (TextView) convertView.findViewById(R.id.tip);
            mViewHolder.detail = (TextView) convertView.findViewById(R.id.detail);
            mViewHolder.timeDesc = (TextView) convertView.findViewById(R.id.timeDesc);

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        StateBean model = mModels.get(position);
        if (model != null) {

            mViewHolder.tip.setText(model.getTip());
            // Detail and detail time are joined with a newline, and string concatenation turns a
            // missing value into the text "null".
            mViewHolder.detail.setText(model.getDetail()+"\n"+model.getDetailTime());
            mViewHolder.timeDesc.setText(model.getTimeDesc());

            imageLoader.displayImage(model.getIcon(), mViewHolder.icon,options, animateFirstListener);
        }

        return convertView;
    }

    public String getlastCursor() {
        // Returns an empty string when there are no rows. The activity avoids calling this in that
        // case.
        String cursor = "";
        if (mModels != null && mModels.size() > 0) {
            cursor = mModels.get(
                    mModels.size() - 1).getId();
        }
        return cursor;
    }


    static class ViewHolder {


        MsgImg icon;
        TextView tip;
        TextView detail;
        TextView timeDesc;

    }



    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared across adapter instances and image-loader
         * callback threads. It grows by one entry for each distinct icon URL.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The first time a URL finishes loading it fades in over 500 ms and is recorded.
                // Later loads of the same URL, such as after row recycling, appear without
                // animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
