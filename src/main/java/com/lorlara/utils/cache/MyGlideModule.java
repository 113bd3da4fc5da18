/*
 * Sets Glide's caching when Glide applies this module. It places the disk cache in the app's image
 * cache directory with a fixed size limit. It asks for RGB_565 decoding, and sizes the memory
 * cache and bitmap pool 20% above Glide's own computed defaults.
 */
package com.lorlara.utils.cache;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.lorlara.utils.FileManager;

/**
 * 设置图片缓存
 */
public class MyGlideModule implements GlideModule {
	// 磁盘缓存大小，单位字节
	private int diskCacheSize = 1024 * 1024 * 100;

	/**
	 * Runs on the builder before Glide is created, so these settings apply to every later load.
	 */
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// 设置图片缓存路径
		String glideCachePath = FileManager.getImageCachePath(context);

		// diskCacheSize is 1024 * 1024 * 100 = 104,857,600 bytes; least recently used entries are
		// evicted beyond that.
		builder.setDiskCache(new DiskLruCacheFactory(glideCachePath, diskCacheSize));
		// Prefers 2 bytes per pixel instead of 4, which halves bitmap memory for images that don't
		// need alpha.
		builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);

		MemorySizeCalculator calculator = new MemorySizeCalculator(context);
		int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
		int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

		// Scales the device-based defaults, e.g. a default of 10,000,000 bytes gives 12,000,000;
		// the int cast drops any fraction.
		int customMemoryCacheSize = (int) (1.2 * defaultMemoryCacheSize);
		int customBitmapPoolSize = (int) (1.2 * defaultBitmapPoolSize);

		builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
		builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
	}

	/**
	 * No custom loaders or decoders are registered.
	 */
	@Override
	public void registerComponents(Context context, Glide glide) {
	}
}
