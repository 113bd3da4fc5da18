// Stand-in for the Banner library's com.youth.banner.loader.ImageLoader (no registry serves 1.4.x):
// the app's loader subclasses it to show one image path in a page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
