package com.lorlara.utils;

import android.content.Context;

import java.io.File;

/**
 * Where Glide keeps its disk cache (MyGlideModule), and what the "clear cache" entry measures.
 */
public class FileManager {
	public static String getImageCachePath(Context context) {
		return context.getCacheDir().getAbsolutePath() + File.separator + "image_cache";
	}
}
