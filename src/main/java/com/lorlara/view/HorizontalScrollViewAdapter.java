/*
 * Adapter that fills item_sliding rows with a SlidingBean's image and name, loading images through
 * the Universal Image Loader instance and display options that the caller supplies. getView
 * inflates a row only when no recycled view is passed. It caches the row's four views in a
 * ViewHolder kept in the view's tag and rebinds them for every position.
 */
package com.lorlara.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.SlidingBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HorizontalScrollViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<SlidingBean> mDatas;


    private ImageLoader mImageLoader;
    private DisplayImageOptions mOption;

    /**
     * The loader and options are held by reference and used for every row, so the caller decides
     * caching and placeholder behaviour.
     */
    public HorizontalScrollViewAdapter(Context context, List<SlidingBean> datas
            , ImageLoader mImageLoader, DisplayImageOptions mOption) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mImageLoader = mImageLoader;
        this.mOption = mOption;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem has no such check and needs a non-null list and
        // a valid position.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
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
            convertView = mInflater.inflate(R.layout.item_sliding, null);

            viewHolder.mImg = (ImageView) convertView
                    .findViewById(R.id.iv_sliding_item);

            viewHolder.product_name = (TextView) convertView.findViewById(
                    R.id.tv_sliding_txt);
            viewHolder.product_price = (TextView) convertView.findViewById(
                    R.id.tv_sliding_price);
            viewHolder.discount_price = (TextView) convertView.findViewById(
                    R.id.tv_sliding_discount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Called on every bind, whether the row is recycled or new, so the image follows the
        // current position.
        mImageLoader.displayImage(mDatas.get(position).getImageUrl(), viewHolder.mImg, mOption);
        viewHolder.product_name.setText(mDatas.get(position).getPositionName());
        viewHolder.product_price.setText("¥98");
        viewHolder.discount_price.setText("¥98");
        return convertView;
    }

    private class ViewHolder {
        ImageView mImg;
        TextView product_name;
        TextView product_price;
        TextView discount_price;
    }

}
