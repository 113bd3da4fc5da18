/*
 * Wraps Glide image loading behind one shared instance, so screens can load URLs, resources, files
 * and GIFs into an ImageView with preset placeholders, error images, caching and transforms. Each
 * display method builds one Glide request chain and hands it to into(), which loads
 * asynchronously, and every method except displayFile first checks the context for null. Every
 * method returns void, and the class keeps no state besides the instance. The other methods pass
 * through to Glide's request manager or cache to pause, resume, clear or destroy work, and the
 * nested constants supply the thumbnail ratio.
 */
package com.lorlara.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorlara.R;
import com.lorlara.utils.image.CircleTransform;
import com.lorlara.utils.image.CornerTransform;

import java.io.File;

public class GlideUtil {

	/**
	 * Created lazily by getInstance; it is the only field, so every caller shares a helper with no
	 * state of its own.
	 */
	private static GlideUtil mInstance;
	
	private GlideUtil() {
	}
	
	/**
	 * The second null check inside the class lock makes two threads that race past the first check
	 * still create at most one instance.
	 */
	public static GlideUtil getInstance() {
		if(mInstance == null) {
			synchronized (GlideUtil.class) {
				if(mInstance == null) {
					mInstance = new GlideUtil();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Uses the loading color as both placeholder and error image. RESULT disk caching stores the
	 * decoded, resized image rather than the downloaded bytes, and isFade only switches Glide's
	 * cross-fade on or off.
	 */
	public void displayImage(Context context, String url, final ImageView iv, boolean isFade){
		if (context != null) {
			if(isFade)
			{
				Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().error(R.color.community_loading_color).
				placeholder(R.color.community_loading_color).into(iv);
			}
			else
			{
				Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.color.community_loading_color).
				placeholder(R.color.community_loading_color).into(iv);
			}
		}
	}
	
	
	/**
	 * Same chain as the Context overload, but Glide.with(Activity) binds the request to that
	 * activity's lifecycle, so it pauses and is cleared together with the activity.
	 */
	public void displayImage(Activity context, String url, final ImageView iv, boolean isFade){
		if (context != null) {
			if(isFade)
			{
				Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().error(R.color.community_loading_color).
				placeholder(R.color.community_loading_color).into(iv);
			}
			else
			{
				Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.color.community_loading_color).
				placeholder(R.color.community_loading_color).into(iv);
			}
		}
	}
	public void displayWithWhite(Context context, String url, final ImageView iv){
		if (context != null) {
			// White serves as both placeholder and error image, and SOURCE caching keeps the
			// original downloaded data on disk.
			Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.color.white).
			placeholder(R.color.white).into(iv);
		}
	}
	
	public void displayWithWhiteAsGif(Context context, String url, final ImageView iv){
		if (context != null) {
			// asGif makes the load fail, and so show the white error image, when the data is not a
			// GIF.
			Glide.with(context).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.color.white).
			placeholder(R.color.white).into(iv);
		}
	}

	/**
	 * 加载图片
	 * @param context
	 * @param iv
	 * @param url	图片地址
	 * @param placeHolder	站位图
	 * @param error	错误图
	 * @param hasAnim	是否使用缩放动画
	 */
	public void displayImage(Context context, final ImageView iv, String url, int placeHolder, int error,boolean hasAnim){
		if (context != null) {
			// Both branches cross-fade. hasAnim additionally passes the scale_image animation
			// resource, and the caller supplies its own placeholder and error resources.
			if(hasAnim)
			{
				Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().animate(R.anim.scale_image).error(error).
				placeholder(placeHolder).into(iv);
			}
			else
			{
				Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().error(error).
				placeholder(placeHolder).into(iv);
			}
		}
	}
	
	public void displayImage(Activity activity,ImageView iv, String url, int placeHolder, int errorHolder,int width, int height){
		if(activity != null){
				// override(width, height) makes Glide decode to that pixel size instead of the
				// ImageView's measured size, and the request is bound to the activity's lifecycle.
				Glide.with(activity).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().
				error(errorHolder).placeholder(placeHolder).override(width, height).into(iv);
		}
	}
	
	
	public void displayResouce(Context context, ImageView iv, int resouce){
		if (context != null) {
			// Loads a drawable resource id with no placeholder set, so the loading color appears
			// only if decoding fails.
			Glide.with(context).load(resouce).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().
			error(R.color.community_loading_color).into(iv);
		}
	}

	/**
	 * 显示文件
	 * @param context
	 * @param placeHolder
	 * @param iv
	 * @param imageFile
	 * @param width
	 * @param height
	 */
	public void displayFile(Context context,int placeHolder,ImageView iv,File imageFile,int width ,int height){
		// No disk strategy is set here, so Glide's default caching applies, and the image is
		// decoded at the given width and height.
		Glide.with(context).load(imageFile).override(width, height).placeholder(placeHolder).into(iv);
	}
	
	/**
	 * 缩率图
	 * @param context
     * @param imageView
	 * @param imgUrl
	 */
	public void loadThumbnailImage(Context context, ImageView imageView, String imgUrl){
		if (context != null) {
			// thumbnail(0.5f) also runs a load at half the target size, which is shown until the
			// full image arrives. ALL caches both the source and the transformed result on disk.
			Glide.with(context).load(imgUrl).error(R.color.community_loading_color).crossFade().priority(Priority.NORMAL).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(Contants.THUMB_SIZE).into(imageView);
		}
	}
	
	/**
	 * 设置具体大小
	 * @param context
	 * @param imageView
	 * @param imgUrl
	 * @param withSize
	 * @param heightSize
	 */
	public void loadOverrideImage(Context context, ImageView imageView, String imgUrl, int withSize, int heightSize){
		if (context != null) {
			// Decodes at exactly withSize by heightSize, showing the loading color only on error.
			Glide.with(context).load(imgUrl).error(R.color.community_loading_color).crossFade().priority(Priority.NORMAL).diskCacheStrategy(DiskCacheStrategy.ALL).override(withSize, heightSize).into(imageView);
		}
	}
	
	/**
	 * 加载圆角图片，对原图进行裁剪与压缩操作
	 * @param context
	 * @param imageView
	 * @param imgUrl
	 * @param ctype 0-圆形，1-方形
	 * @param redius 弧角的大小
	 */
	public void loadCircleImage(Context context, ImageView imageView, String imgUrl, int ctype,int redius){
		if (context != null) {
			// A ctype of 0 crops to a circle and ignores redius, and 1 rounds the corners by
			// redius. Any other value starts no load, so the ImageView is left as it was.
			if(ctype == 0)
			{
				Glide.with(context).load(imgUrl).error(R.color.community_loading_color).crossFade().priority(Priority.NORMAL).diskCacheStrategy(DiskCacheStrategy.ALL).bitmapTransform(new CircleTransform(context)).into(imageView);
			}
			else if(ctype == 1)
			{
				Glide.with(context).load(imgUrl).error(R.color.community_loading_color).crossFade().priority(Priority.NORMAL).diskCacheStrategy(DiskCacheStrategy.ALL).bitmapTransform(new CornerTransform(context, redius)).into(imageView);
			}
			
		}
	}
	/**
	 * 加载头像
	 * @param context
	 * @param iv
	 * @param url
	 */
	public void displayWithAvator(Context context, ImageView iv, String url){
		if (context != null) {
			// Shows the default head drawable while loading and on failure, and the loaded image
			// is cropped to a circle by CircleTransform.
			Glide.with(context).load(url).placeholder(R.drawable.bl_login_head_2).bitmapTransform(new CircleTransform(context)).error(R.drawable.bl_login_head_2).into(iv);
		}
	}
	
	public void displaySelfAvator(Activity activity, ImageView iv, String uri){
		if (activity != null) {
			// An activity-bound circular load with SOURCE caching. No placeholder is set, so
			// default_header appears only on error.
			Glide.with(activity).load(uri).crossFade().priority(Priority.NORMAL).priority(Priority.NORMAL).error(R.drawable.default_header).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new CircleTransform(activity)).into(iv);
		}
	}
	
	/**
	 * 显示gif
	 * @param context
	 * @param iv
	 * @param url
	 */
	public void displayGif(Context context, ImageView iv, String url){
		if (context != null) {
			// Decodes the URL as an animated GIF, with ALL disk caching and the loading color on
			// error.
			Glide.with(context).load(url).asGif().error(R.color.community_loading_color).crossFade().priority(Priority.NORMAL).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv);
		}
	}
	/**
	 * 开始加载
	 * @param context
	 */
	public void resumeRequests(Context context){
		if (context != null) {
			// Restarts the requests that pauseRequests paused on the same request manager.
			Glide.with(context).resumeRequests();
		}
	}
	/**
	 * 暂停加载
	 * @param context
	 */
	public void pauseRequests(Activity context){
		if (context != null) {
			// Holds back the loads of this activity's request manager until resumeRequests is
			// called.
			Glide.with(context).pauseRequests();
		}
	}
	/**
	 * 清空磁盘缓存
	 * @param context
	 */
	public void clearDiskCache(final Context context){
		if (context != null) {
			// Glide requires clearDiskCache to run off the main thread, hence the new thread; the
			// method returns before the cache is actually cleared.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Glide.get(context).clearDiskCache();
				}
			}).start();
		}
	}
	/**
	 * 清空内存缓存
	 * @param context
	 */
	public void clearMemory(Context context){
		if (context != null) {
			// Runs on the calling thread, since Glide expects clearMemory to be called on the main
			// thread, unlike clearDiskCache.
			Glide.get(context).clearMemory();
		}
	}
	
	public void onDestory(Activity activity){
		if (activity != null) {
			// Calls the request manager's destroy callback directly, which cancels and clears the
			// requests it tracks for this activity.
			Glide.with(activity).onDestroy();
		}
	}

	/**
	 * THUMB_SIZE is the scale factor that loadThumbnailImage passes to thumbnail(), where 0.5
	 * means half the target size.
	 */
	static class Contants{
		/*模糊数值*/
		public static final int BLUR_VALUE = 20;
		/*圆角的半径*/
		public static final int CORNER_RADIUS = 20;
		/*******设置加载缩率图的比率**********/
		public static final float THUMB_SIZE = 0.5f;
	}
}
