package com.lorlara.ui.searchview;

import android.app.Activity;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Header of a search channel's list: banner, sub-category slots, the more area with its grid, brand logos and the tab row, which the channel fills.
 */
public class SearchListViewHeader extends LinearLayout {

    public SearchListViewHeader(Activity activity, ImageLoader imageLoader) {
        super(activity);
        setOrientation(VERTICAL);
        inflate(activity, R.layout.search_list_header_view, this);
    }
}
