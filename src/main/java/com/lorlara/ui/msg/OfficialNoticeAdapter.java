/*
 * Binds OfficialNoticeBean items to list rows. Type 1 notices are drawn as a picture row and every
 * other type as a text row with an icon, both inside one inflated layout whose unused half is
 * hidden. Items are appended through addDataToFooter and emptied through clear, and each call ends
 * with notifyDataSetChanged so the list redraws. Images load through the ImageLoader passed in by
 * the caller, and a shared listener fades each image URI in only the first time it loads.
 */
package com.lorlara.ui.msg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.MsgImg;
import com.lorlara.customui.MsgOfficlalNoticeImg;
import com.lorlara.ui.msg.bean.OfficialNoticeBean;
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
 * 官方公告列表适配器 (OfficialNotice)
 */
public class OfficialNoticeAdapter extends BaseAdapter {

    private List<OfficialNoticeBean> mModels = new ArrayList<OfficialNoticeBean>();
    private LayoutInflater mInflater = null;
    private Context mContext;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public OfficialNoticeAdapter(Context context, ImageLoader imageLoader) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.imageLoader = imageLoader;
        // Grey placeholders cover loading, empty and failed images. Disk-only caching, RGB_565 (2
        // bytes per pixel) and in-sample scaling keep bitmaps small, and resetViewBeforeLoading
        // clears a recycled row's old image before the new one arrives.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.grey_color_1)
                .showImageForEmptyUri(R.color.grey_color_1)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.color.grey_color_1)
                .cacheInMemory(false)
                .cacheOnDisk(true).resetViewBeforeLoading(true)
                .build();
    }

    /**
     * 把list集合中的数据加到adapter中
     * @param data
     */
    public void addDataToFooter(List<OfficialNoticeBean> data){
        if(data != null && data.size() != 0){
            if (mModels == null) {
                mModels = new ArrayList<OfficialNoticeBean>();
            }
            // Inserting at mModels.size() appends, so new pages land below existing rows; addAll
            // copies the references, so clearing the caller's list afterwards leaves these rows in
            // place.
            mModels.addAll(mModels.size(), data);
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }
    public void clear(){
        if (mModels != null && mModels.size() > 0) {
            mModels.clear();
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mModels!=null?mModels.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return position<getCount()?mModels.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Views are looked up once per inflated row and cached in its tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.official_notice_adapter, null);
            mViewHolder = new ViewHolder();
            mViewHolder.txt_img = (MsgImg) convertView.findViewById(R.id.txt_img);
            mViewHolder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            mViewHolder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            mViewHolder.txt_layout = (LinearLayout) convertView.findViewById(R.id.txt_layout);
            mViewHolder.img_img = (MsgOfficlalNoticeImg) convertView.findViewById(R.id.img_img);
            mViewHolder.img_title = (TextView) convertView.findViewById(R.id.img_title);
            mViewHolder.img_subtitle = (TextView) convertView.findViewById(R.id.img_subtitle);
            mViewHolder.img_layout = (RelativeLayout) convertView.findViewById(R.id.img_layout);
            mViewHolder.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        OfficialNoticeBean model = mModels.get(position);
        if (model != null) {
            // Each branch sets the visibility of both layouts, so a recycled row switches style
            // correctly whichever style it showed before.
            if(model.getType() == 1){
                mViewHolder.date.setText(model.getTimeDesc());
                // 图片风格
                mViewHolder.img_layout.setVisibility(View.VISIBLE);
                mViewHolder.txt_layout.setVisibility(View.GONE);
                mViewHolder.img_title.setText(model.getTitle());
                mViewHolder.img_subtitle.setText(model.getSubTitle());
                imageLoader.displayImage(model.getPhoto(), mViewHolder.img_img, options, animateFirstListener); // 显示图片
            } else {
                mViewHolder.date.setText(model.getTimeDesc());
                // 文字风格
                mViewHolder.img_layout.setVisibility(View.GONE);
                mViewHolder.txt_layout.setVisibility(View.VISIBLE);
                mViewHolder.txt_content.setText(model.getContent());
                mViewHolder.txt_title.setText(model.getTip());
                imageLoader.displayImage(model.getIcon(), mViewHolder.txt_img, options, animateFirstListener); // 显示图片
            }
        }

        return convertView;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, this list is shared by every adapter instance and grows by one
         * entry per distinct URI. A URI therefore fades in only on its first load in the process;
         * the same icon shown in a later row appears at once.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
    
    /**
     * Returns the id of the last model, or the initial value when there are no models.
     */
    public String getlastCursor(){
        String cursor="";
        if(mModels!=null&&mModels.size()>0){
            cursor=mModels.get(mModels.size()-1).getId();
        }
        return cursor;
    }

    /**
     * txt_ views belong to the text style and img_ views to the picture style; date is shared by
     * both.
     */
    static class ViewHolder {
        MsgImg txt_img;
        TextView txt_content;
        TextView txt_title;
        LinearLayout txt_layout;
        MsgOfficlalNoticeImg img_img;
        TextView img_title;
        TextView img_subtitle;
        RelativeLayout img_layout;
        TextView date;
    }
}
