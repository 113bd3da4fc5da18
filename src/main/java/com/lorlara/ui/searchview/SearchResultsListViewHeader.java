package com.lorlara.ui.searchview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Header type of the search results wall (the results page declares one but adds none).
 */
public class SearchResultsListViewHeader extends LinearLayout {

    public SearchResultsListViewHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
