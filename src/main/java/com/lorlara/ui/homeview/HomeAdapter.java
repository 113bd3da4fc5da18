/*
 * Adapter for sale rows built in code, each with a picture, a name line and a remind toggle. Pages
 * of beans are appended with addDataToFooter, and the last bean's cursor gives the point to page
 * from. setStatus flips a sale's reminded flag. A tap on a row's remind text goes to the listener
 * set through setOnItemClick, along with the bean and position.
 */
package com.lorlara.ui.homeview;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.data.beans.TmHomeListBean;
import com.lorlara.ui.categateview.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Sales timeline of the old home page: picture, name, promotion, and a remind button whose tap
 * goes to the listener (setTiXing). needShowTime marks a sale the user is reminded of.
 */
public class HomeAdapter extends BaseAdapter {

    public interface onItemClikLintener {
        void setTiXing(TmHomeListBean bean, int position);
    }

    private final FragmentActivity mActivity;
    private final ImageLoader mImageLoader;
    /**
     * Appended to by addDataToFooter and emptied by clear; getCount, getItem and getlastCursor all
     * read it.
     */
    private final List<TmHomeListBean> mList = new ArrayList<TmHomeListBean>();
    private onItemClikLintener mListener;

    public HomeAdapter(FragmentActivity activity, ImageLoader imageLoader, MyListView listView) {
        mActivity = activity;
        mImageLoader = imageLoader;
    }

    public void setOnItemClick(onItemClikLintener listener) {
        mListener = listener;
    }

    public void addDataToFooter(ArrayList<TmHomeListBean> data) {
        // A null page is ignored and triggers no refresh.
        if (data != null) {
            mList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /** Marks whether the user is reminded of the sale with this id. */
    public void setStatus(String id, boolean reminded) {
        for (TmHomeListBean bean : mList) {
            // Every bean with this id is updated, not only the first, and beans without an id
            // never match. The list is not notified here, so rows show the new text when getView
            // next binds them.
            if (bean.getId() != null && bean.getId().equals(id)) {
                bean.setNeedShowTime(reminded);
            }
        }
    }

    /** Cursor of the last sale, -1 when there is none to page from. */
    public long getlastCursor() {
        if (mList.isEmpty() || mList.get(mList.size() - 1).getCursor() == null) {
            return -1;
        }
        // The cursor is a boxed value, unboxed here. For example, a last sale with cursor 57 gives
        // 57, and an empty list gives -1.
        return mList.get(mList.size() - 1).getCursor();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public TmHomeListBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are built in code on first use, with sizes in dp times density. At density 3
            // the picture is 480 px tall and the padding is 30 px.
            float dp = mActivity.getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(mActivity);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding((int) (10 * dp), (int) (10 * dp), (int) (10 * dp), (int) (10 * dp));
            ImageView image = new ImageView(mActivity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (160 * dp)));
            LinearLayout line = new LinearLayout(mActivity);
            line.setGravity(Gravity.CENTER_VERTICAL);
            TextView name = new TextView(mActivity);
            name.setTextColor(Color.parseColor("#333333"));
            line.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView remind = new TextView(mActivity);
            remind.setTextColor(Color.parseColor("#C11933"));
            remind.setPadding((int) (8 * dp), (int) (4 * dp), 0, (int) (4 * dp));
            line.addView(remind);
            row.addView(line);
            // The tag keeps the three child views in the fixed order image, name, remind; the
            // binding below reads them as 0, 1 and 2.
            row.setTag(new View[]{image, name, remind});
            convertView = row;
        }
        View[] views = (View[]) convertView.getTag();
        final TmHomeListBean bean = mList.get(position);
        // Each bind overwrites the picture, text and listener, since a recycled row still holds
        // the previous item's. The name line joins name and promotion with two spaces, e.g. "Tea
        // Half price", or shows the name alone when the promotion is empty.
        mImageLoader.displayImage(bean.getPhoto(), (ImageView) views[0]);
        ((TextView) views[1]).setText(TextUtils.isEmpty(bean.getPromotion())
                ? bean.getName() : bean.getName() + "  " + bean.getPromotion());
        TextView remind = (TextView) views[2];
        remind.setText(bean.getNeedShowTime() ? "取消提醒" : "提醒我");
        // A new listener per bind captures this row's bean and position; with no listener set, the
        // tap does nothing.
        remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.setTiXing(bean, position);
                }
            }
        });
        return convertView;
    }
}
