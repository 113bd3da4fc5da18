package com.lorlara.ui.pay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorlara.customui.PaySuccessAdapterImgTwo;
import com.lorlara.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers on the pay-success page, one picture each: its normal picture, or its success picture
 * once the user has shared it (updataData).
 */
public class PaySuccessAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<PaySuccessBean> mList = new ArrayList<PaySuccessBean>();

    public PaySuccessAdapter(Context context) {
        mContext = context;
    }

    public void addDataToFooter(List<PaySuccessBean> data) {
        if (data != null) {
            mList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /** The offer at this index was shared: it shows its success picture from now on. */
    public void updataData(int position) {
        if (position >= 0 && position < mList.size()) {
            mList.get(position).setClick(true);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PaySuccessBean getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new PaySuccessAdapterImgTwo(mContext);
        image.setAdjustViewBounds(true);
        PaySuccessBean bean = mList.get(position);
        GlideUtil.getInstance().displayImage(mContext, bean.isClick() ? bean.getSuccessImgURL() : bean.getNormalImgURL(), image, false);
        return image;
    }
}
