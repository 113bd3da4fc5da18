package com.lorlara.newLorlara.utils.fresco;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads a network image into a SimpleDraweeView: ImageLoadBuilder.Start(context, view, url)
 * then build() (still image) or buildGif() (animated if the image is a GIF). The loading is done
 * by Glide, since the view is an ImageView.
 */
public class ImageLoadBuilder {
    private final Context mContext;
    private final SimpleDraweeView mView;
    private final String mUrl;

    private ImageLoadBuilder(Context context, SimpleDraweeView view, String url) {
        mContext = context;
        mView = view;
        mUrl = url;
    }

    public static ImageLoadBuilder Start(Context context, SimpleDraweeView view, String url) {
        return new ImageLoadBuilder(context, view, url);
    }

    public void build() {
        Glide.with(mContext).load(mUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).into(mView);
    }

    /** A GIF plays; any other image shows still. The source is cached, as GIF frames need it. */
    public void buildGif() {
        Glide.with(mContext).load(mUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mView);
    }
}
