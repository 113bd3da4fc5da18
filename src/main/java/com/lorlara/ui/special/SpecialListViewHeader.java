package com.lorlara.ui.special;

import android.app.Activity;
import android.widget.LinearLayout;

import com.lorlara.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Header of the flash-sale list: the two tabs (now on sale, coming soon).
 */
public class SpecialListViewHeader extends LinearLayout {

    public SpecialListViewHeader(Activity activity, ImageLoader imageLoader) {
        super(activity);
        setOrientation(VERTICAL);
        inflate(activity, R.layout.home_header_two, this);
    }
}
