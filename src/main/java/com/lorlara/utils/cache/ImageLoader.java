package com.lorlara.utils.cache;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

/**
 * Shows network images through the app's image loader, cached in memory and on disk.
 */
public class ImageLoader {
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public ImageLoader(Context context) {
	}

	/**
	 * Displays the image at url in imageView; with onlyFromCache nothing is fetched, and the view
	 * changes only when the image was saved on disk before.
	 */
	public void DisplayImage(String url, ImageView imageView, boolean onlyFromCache) {
		com.nostra13.universalimageloader.core.ImageLoader loader =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!onlyFromCache) {
			loader.displayImage(url, imageView, options);
			return;
		}
		File cached = loader.getDiskCache().get(url);
		if (cached != null && cached.exists()) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(cached.getAbsolutePath()));
		}
	}
}
