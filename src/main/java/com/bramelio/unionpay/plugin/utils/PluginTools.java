/*
 * Two independent static helpers with no shared state: a native constant lookup and an asset image
 * loader.
 */
package com.bramelio.unionpay.plugin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;

public class PluginTools {

    /**
     * 插件常量（秘钥、服务器地址），由动态库 cross_unionpay_plugin 提供；库未加载时调用抛出 UnsatisfiedLinkError
     */
    public static native String getConstant(String key);

    /**
     * 从 assets 读取图片：带 .9 分块信息的返回 NinePatchDrawable，否则 BitmapDrawable；读取失败返回 null
     */
    public static Drawable getNinePatchDrawableFromAssets(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // decodeStream gives null for data that is not a decodable image, and the method then
            // returns null; only a bitmap decoded with nine-patch chunk data takes the branch
            // below.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            byte[] chunk = bitmap.getNinePatchChunk();
            if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                // new Rect() means zero padding, and fileName is passed as the drawable's source
                // name.
                return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), fileName);
            }
            // Passing Resources lets the BitmapDrawable scale for the screen density.
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed on every path, including the early return for a null bitmap and
            // the exception path.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
