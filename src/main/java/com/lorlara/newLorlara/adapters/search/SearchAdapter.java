/*
 * Holds its own copy of the suggested words and shows each in a plain TextView. The view is built
 * in code and reused through convertView.
 */
package com.lorlara.newLorlara.adapters.search;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlara.ui.searchview.SearchNewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggested search words while the user types, one per row.
 */
public class SearchAdapter extends BaseAdapter {
    private final SearchNewActivity mActivity;
    private final List<String> mWords = new ArrayList<String>();

    public SearchAdapter(SearchNewActivity activity) {
        mActivity = activity;
    }

    public void initData(List<String> words) {
        // The words are copied into mWords, so later changes to the caller's list do not reach the
        // adapter. Passing null just empties it, and both cases redraw the list.
        mWords.clear();
        if (words != null) {
            mWords.addAll(words);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mWords.size();
    }

    @Override
    public String getItem(int position) {
        return mWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        // Style is set only when a view is created. A recycled TextView keeps its style, and only
        // the text changes.
        if (tv == null) {
            tv = new TextView(mActivity);
            // Side padding is 15 dp and the top and bottom padding two thirds of that: at density
            // 3.0, 45 px and 30 px. setTextSize(14) is in sp.
            int pad = (int) (15 * mActivity.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad * 2 / 3, pad, pad * 2 / 3);
            tv.setTextSize(14);
            tv.setTextColor(Color.parseColor("#333333"));
        }
        tv.setText(mWords.get(position));
        return tv;
    }
}
