// Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage (no registry serves the SDK).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    final Object image;

    public UMImage(Context context, int resId) {
        this.image = resId;
    }

    public UMImage(Context context, String url) {
        this.image = url;
    }
}
