package com.lorlara.newLorlara.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.utils.GlideUtil;

/**
 * The views of one CommonAdapter row, looked up once per row view and kept with it.
 */
public class CommonHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private final Context mContext;

    private CommonHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /** The holder of convertView, or a new row inflated from layoutId when there is none. */
    static CommonHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new CommonHolder(context, parent, layoutId);
        }
        return (CommonHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
    }

    /** Loads the image at url, fading in over the loading colour. */
    public void setImageByUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        GlideUtil.getInstance().displayImage(mContext, url, view, true);
    }

    /** Loads the image at url over a white placeholder. */
    public void setImageWithWhite(int viewId, String url) {
        ImageView view = getView(viewId);
        GlideUtil.getInstance().displayWithWhite(mContext, url, view);
    }
}
