/*
 * Banner image loader that center-crops each page and hands the page's path to GlideUtil.
 */
package com.lorlara.ui.homeview.loader;

import android.content.Context;
import android.widget.ImageView;

import com.lorlara.utils.GlideUtil;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads a banner page's picture (a URL) with Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Any path object is passed in its string form, and a null path is passed on as null.
        GlideUtil.getInstance().displayImage(context, path == null ? null : path.toString(), imageView, false);
    }
}
