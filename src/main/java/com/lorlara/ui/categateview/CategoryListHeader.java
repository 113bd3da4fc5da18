package com.lorlara.ui.categateview;

import android.app.Activity;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Header of the category page's list: sub-category slots, the more area with its grid and the brand logos, which the page fills.
 */
public class CategoryListHeader extends LinearLayout {

    public CategoryListHeader(Activity activity, ImageLoader imageLoader) {
        super(activity);
        setOrientation(VERTICAL);
        inflate(activity, R.layout.category_list_header_view, this);
    }
}
