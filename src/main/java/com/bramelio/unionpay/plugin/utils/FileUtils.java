/*
 * Streams one asset into a file in 8192-byte chunks and returns no result to the caller.
 */
package com.bramelio.unionpay.plugin.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 将 assets 中的文件复制到 dest；失败时删除不完整的 dest
     */
    public static void assetToFile(Context context, String assetName, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            // FileOutputStream truncates any existing dest before the copy starts.
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure, including a missing asset, deletes dest and is swallowed, so a caller
            // can only tell that the copy failed because dest is absent afterwards.
            dest.delete();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
