/*
 * List adapter that shows strings, one scan_code_to_buy_adapter row per item, and highlights the
 * entry equal to currentStr. Items arrive only through addDataToFooter, which appends them and
 * refreshes the list; until then the list is null and getCount returns 0. getView reuses rows
 * through ViewHolder tags and sets the image visibility and colors for each position.
 */
package com.lorlara.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlara.R;

import java.util.ArrayList;
import java.util.List;

public class ScanCodeToBuyAdapter extends BaseAdapter {

    /**
     * Public and created on demand; it stays null until the first non-empty addDataToFooter call.
     */
    public List<String> mList;

    private Context mContext;
    private Resources rescorces;
    private String currentStr;

    public ScanCodeToBuyAdapter(Context context, String currentStr) {
        this.mContext = context;
        this.rescorces = mContext.getResources();
        this.currentStr = currentStr;
    }

    /**
     * Null or empty input is ignored with no refresh; otherwise the items are appended at the end
     * in their given order.
     */
    public void addDataToFooter(List<String> data) {
        if (data != null && data.size() != 0) {
            if (mList == null) {
                mList = new ArrayList<String>();
            }
            mList.addAll(mList.size(), data);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the three views looked up once per inflated row, stored as the row's tag.
     */
    protected static class ViewHolder {
        TextView str;
        ImageView img;
        LinearLayout lin;
    }

    @Override
    public int getCount() {
        if (mList == null || mList.size() <= 0) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end or a null item gives null.
        if (position < mList.size() && mList.get(position) != null) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.scan_code_to_buy_adapter, null);
            holder = new ViewHolder();
            holder.str = (TextView) convertView.findViewById(R.id.str);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.lin = (LinearLayout) convertView.findViewById(R.id.lin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String model = mList.get(position);
        if (model != null) {
            if (rescorces == null) {
                rescorces = mContext.getResources();
            }
            // With one item the image is hidden and highlight colors are set, though the
            // currentStr check below decides the final colors. With more items every row but the
            // last shows the image, so with 3 items rows 0 and 1 show it and row 2 hides it.
            if (mList.size() == 1) {
                holder.img.setVisibility(View.GONE);
                holder.lin.setBackgroundColor(rescorces.getColor(R.color.fix_base_color));
                holder.str.setTextColor(rescorces.getColor(R.color.white));
            } else {
                if (position == mList.size() - 1) {
                    holder.img.setVisibility(View.GONE);
                } else {
                    holder.img.setVisibility(View.VISIBLE);
                }
            }

            // Both branches set the colors on every bind, because a recycled row keeps whatever
            // its previous position set.
            if (model.equals(currentStr)) {
                holder.lin.setBackgroundColor(rescorces.getColor(R.color.fix_base_color));
                holder.str.setTextColor(rescorces.getColor(R.color.white));
            } else {
                holder.lin.setBackgroundDrawable(null);
                holder.str.setTextColor(rescorces.getColor(R.color.black));
            }
		    holder.str.setText(model);
        }
        return convertView;
    }

}
